/*
 * Counts calls on one lazily built shared object: getInstance creates it with count 0 and an empty
 * tag, and every other method adds one to count and stores its own name in tag. No method but
 * getInstance returns a value, none takes arguments, and none reads tag, so outside the class only
 * count and mInstance show the effect. No call order is needed, since any method seeds the
 * instance itself on first use.
 */
package com.rensara.sdk.tracking;

/**
 * Holds one shared set of values. Every method reads and writes the instance from getInstance(),
 * never this. Setting mInstance to null makes the next call seed it again.
 */
public class EventTracker {
    /**
     * Null until the first call of any method; being public, other code may swap or clear it, and
     * each method then acts on whatever it holds when it runs.
     */
    public static EventTracker mInstance;

    /**
     * Calls counted since the last seed; a plain int, so after 2147483647 it wraps to -2147483648
     * on the next call. Public, so code elsewhere can also set it, and counting goes on from that
     * value.
     */
    public int count;

    /**
     * Name of the most recent method called, or empty just after seeding; only ever written in
     * this class.
     */
    private String tag;

    /**
     * Hands back the same object on each call until mInstance is cleared; the first call after
     * that builds and seeds a fresh one.
     */
    public static EventTracker getInstance() {
        if (mInstance == null) {
            mInstance = new EventTracker();
            // A new object already has count 0, but its tag would be null; the next line makes it
            // empty instead.
            mInstance.count = 0;
            mInstance.tag = "";
        }
        return mInstance;
    }

    /**
     * With mInstance null on entry, the left-hand getInstance on the next line runs first and
     * seeds the object, so count ends at 1 and tag at "begin".
     */
    public void begin() {
        getInstance().count = getInstance().count + 1;
        getInstance().tag = "begin";
    }

    /**
     * From a fresh seed, begin then beginEvent gives count 2 and tag "beginEvent"; tag keeps only
     * the latest name, not a history.
     */
    public void beginEvent() {
        getInstance().count = getInstance().count + 1;
        getInstance().tag = "beginEvent";
    }

    public void beginSession() {
        getInstance().count = getInstance().count + 1;
        getInstance().tag = "beginSession";
    }

    /**
     * Repeat calls are all counted: beginTracking twice from count 2 gives 4.
     */
    public void beginTracking() {
        getInstance().count = getInstance().count + 1;
        getInstance().tag = "beginTracking";
    }

    /**
     * Returns nothing and tests no condition; its only effect is the same step of one and its own
     * name in tag.
     */
    public void check() {
        getInstance().count = getInstance().count + 1;
        getInstance().tag = "check";
    }

    /**
     * Adds one rather than zeroing: from count 5, clear gives 6. Only setting mInstance to null,
     * then calling any method, brings count back, to 1 from a fresh 0.
     */
    public void clear() {
        getInstance().count = getInstance().count + 1;
        getInstance().tag = "clear";
    }

    public void clearEvents() {
        getInstance().count = getInstance().count + 1;
        getInstance().tag = "clearEvents";
    }

    public void clearFlags() {
        getInstance().count = getInstance().count + 1;
        getInstance().tag = "clearFlags";
    }

    /**
     * Holds no queue; the object has just count and tag, so clearQueue changes nothing else.
     */
    public void clearQueue() {
        getInstance().count = getInstance().count + 1;
        getInstance().tag = "clearQueue";
    }

    /**
     * Leaves the object in use: after close, a call such as commit still counts, taking count 7 to
     * 8.
     */
    public void close() {
        getInstance().count = getInstance().count + 1;
        getInstance().tag = "close";
    }

    public void commit() {
        getInstance().count = getInstance().count + 1;
        getInstance().tag = "commit";
    }

    public void commitState() {
        getInstance().count = getInstance().count + 1;
        getInstance().tag = "commitState";
    }

    /**
     * Takes no step number; every call adds exactly one.
     */
    public void completeTutorialStep() {
        getInstance().count = getInstance().count + 1;
        getInstance().tag = "completeTutorialStep";
    }

    public void countEvent() {
        getInstance().count = getInstance().count + 1;
        getInstance().tag = "countEvent";
    }

    public void countEvents() {
        getInstance().count = getInstance().count + 1;
        getInstance().tag = "countEvents";
    }

    /**
     * Dropping is counted like any other call: from count 3, dropEvent gives 4, not 2.
     */
    public void dropEvent() {
        getInstance().count = getInstance().count + 1;
        getInstance().tag = "dropEvent";
    }

    public void end() {
        getInstance().count = getInstance().count + 1;
        getInstance().tag = "end";
    }

    public void endEvent() {
        getInstance().count = getInstance().count + 1;
        getInstance().tag = "endEvent";
    }

    /**
     * No finished state is set; methods called after finish go on adding to the same count.
     */
    public void finish() {
        getInstance().count = getInstance().count + 1;
        getInstance().tag = "finish";
    }

    /**
     * Nothing is sent or written out; count and tag stay in the shared object.
     */
    public void flush() {
        getInstance().count = getInstance().count + 1;
        getInstance().tag = "flush";
    }

    public void flushBindResult() {
        getInstance().count = getInstance().count + 1;
        getInstance().tag = "flushBindResult";
    }

    public void flushEvents() {
        getInstance().count = getInstance().count + 1;
        getInstance().tag = "flushEvents";
    }

    /**
     * Reads nothing back; tag is overwritten, so the name set before this call is lost.
     */
    public void loadRecent() {
        getInstance().count = getInstance().count + 1;
        getInstance().tag = "loadRecent";
    }

    public void log() {
        getInstance().count = getInstance().count + 1;
        getInstance().tag = "log";
    }

    public void logAction() {
        getInstance().count = getInstance().count + 1;
        getInstance().tag = "logAction";
    }

    public void logEntry() {
        getInstance().count = getInstance().count + 1;
        getInstance().tag = "logEntry";
    }

    /**
     * Three logEvent calls from a fresh seed leave count 3 and tag "logEvent".
     */
    public void logEvent() {
        getInstance().count = getInstance().count + 1;
        getInstance().tag = "logEvent";
    }

    public void logFinish() {
        getInstance().count = getInstance().count + 1;
        getInstance().tag = "logFinish";
    }

    public void logLayout() {
        getInstance().count = getInstance().count + 1;
        getInstance().tag = "logLayout";
    }

    public void logMetrics() {
        getInstance().count = getInstance().count + 1;
        getInstance().tag = "logMetrics";
    }

    public void logPause() {
        getInstance().count = getInstance().count + 1;
        getInstance().tag = "logPause";
    }

    public void logQuery() {
        getInstance().count = getInstance().count + 1;
        getInstance().tag = "logQuery";
    }

    public void logResume() {
        getInstance().count = getInstance().count + 1;
        getInstance().tag = "logResume";
    }

    /**
     * Order is not checked: logStart after logFinish is counted just the same.
     */
    public void logStart() {
        getInstance().count = getInstance().count + 1;
        getInstance().tag = "logStart";
    }

    public void logState() {
        getInstance().count = getInstance().count + 1;
        getInstance().tag = "logState";
    }

    public void logStep() {
        getInstance().count = getInstance().count + 1;
        getInstance().tag = "logStep";
    }

    public void logTick() {
        getInstance().count = getInstance().count + 1;
        getInstance().tag = "logTick";
    }

    /**
     * From count 10, mark then markCheck gives 12 with tag "markCheck".
     */
    public void mark() {
        getInstance().count = getInstance().count + 1;
        getInstance().tag = "mark";
    }

    public void markCheck() {
        getInstance().count = getInstance().count + 1;
        getInstance().tag = "markCheck";
    }

    public void markDialog() {
        getInstance().count = getInstance().count + 1;
        getInstance().tag = "markDialog";
    }

    public void markDirty() {
        getInstance().count = getInstance().count + 1;
        getInstance().tag = "markDirty";
    }

    public void markEvent() {
        getInstance().count = getInstance().count + 1;
        getInstance().tag = "markEvent";
    }

    public void markEventStart() {
        getInstance().count = getInstance().count + 1;
        getInstance().tag = "markEventStart";
    }

    /**
     * Holds no login data; the object keeps only the count and the last name.
     */
    public void markLogin() {
        getInstance().count = getInstance().count + 1;
        getInstance().tag = "markLogin";
    }

    public void markPending() {
        getInstance().count = getInstance().count + 1;
        getInstance().tag = "markPending";
    }

    public void markRequest() {
        getInstance().count = getInstance().count + 1;
        getInstance().tag = "markRequest";
    }

    public void markResult() {
        getInstance().count = getInstance().count + 1;
        getInstance().tag = "markResult";
    }

    public void mergeEvents() {
        getInstance().count = getInstance().count + 1;
        getInstance().tag = "mergeEvents";
    }

    public void noteAchievement() {
        getInstance().count = getInstance().count + 1;
        getInstance().tag = "noteAchievement";
    }

    /**
     * Takes no listener or argument; each call is one more in count.
     */
    public void onBind() {
        getInstance().count = getInstance().count + 1;
        getInstance().tag = "onBind";
    }

    public void onEnter() {
        getInstance().count = getInstance().count + 1;
        getInstance().tag = "onEnter";
    }

    /**
     * Receives no file; it counts the same whether or not anything was created.
     */
    public void onFileCreated() {
        getInstance().count = getInstance().count + 1;
        getInstance().tag = "onFileCreated";
    }

    public void onListenerStart() {
        getInstance().count = getInstance().count + 1;
        getInstance().tag = "onListenerStart";
    }

    public void onRefresh() {
        getInstance().count = getInstance().count + 1;
        getInstance().tag = "onRefresh";
    }

    public void open() {
        getInstance().count = getInstance().count + 1;
        getInstance().tag = "open";
    }

    /**
     * No paused flag exists: pause then resume adds two, e.g. 0 to 2.
     */
    public void pause() {
        getInstance().count = getInstance().count + 1;
        getInstance().tag = "pause";
    }

    public void pollEvents() {
        getInstance().count = getInstance().count + 1;
        getInstance().tag = "pollEvents";
    }

    public void prepare() {
        getInstance().count = getInstance().count + 1;
        getInstance().tag = "prepare";
    }

    /**
     * Allocates nothing; the object's size does not change with the number of calls.
     */
    public void prepareBuffer() {
        getInstance().count = getInstance().count + 1;
        getInstance().tag = "prepareBuffer";
    }

    public void prepareEvents() {
        getInstance().count = getInstance().count + 1;
        getInstance().tag = "prepareEvents";
    }

    public void prepareView() {
        getInstance().count = getInstance().count + 1;
        getInstance().tag = "prepareView";
    }

    public void queueEvent() {
        getInstance().count = getInstance().count + 1;
        getInstance().tag = "queueEvent";
    }

    /**
     * Called on a separate object, as in new EventTracker().record(), it still raises the shared
     * count, while that new object's own count stays 0.
     */
    public void record() {
        getInstance().count = getInstance().count + 1;
        getInstance().tag = "record";
    }

    public void recordAlertEvent() {
        getInstance().count = getInstance().count + 1;
        getInstance().tag = "recordAlertEvent";
    }

    public void recordBindResult() {
        getInstance().count = getInstance().count + 1;
        getInstance().tag = "recordBindResult";
    }

    public void recordCreate() {
        getInstance().count = getInstance().count + 1;
        getInstance().tag = "recordCreate";
    }

    public void recordDialogEvent() {
        getInstance().count = getInstance().count + 1;
        getInstance().tag = "recordDialogEvent";
    }

    public void recordEvent() {
        getInstance().count = getInstance().count + 1;
        getInstance().tag = "recordEvent";
    }

    /**
     * Counts one per call, as no list of events is passed in.
     */
    public void recordEvents() {
        getInstance().count = getInstance().count + 1;
        getInstance().tag = "recordEvents";
    }

    public void recordFinish() {
        getInstance().count = getInstance().count + 1;
        getInstance().tag = "recordFinish";
    }

    public void recordFlush() {
        getInstance().count = getInstance().count + 1;
        getInstance().tag = "recordFlush";
    }

    public void recordMark() {
        getInstance().count = getInstance().count + 1;
        getInstance().tag = "recordMark";
    }

    public void recordMessageEvent() {
        getInstance().count = getInstance().count + 1;
        getInstance().tag = "recordMessageEvent";
    }

    public void recordPageStart() {
        getInstance().count = getInstance().count + 1;
        getInstance().tag = "recordPageStart";
    }

    /**
     * If code elsewhere has set count to 100, recordPing makes it 101 and tag "recordPing".
     */
    public void recordPing() {
        getInstance().count = getInstance().count + 1;
        getInstance().tag = "recordPing";
    }

    public void recordPromptEvent() {
        getInstance().count = getInstance().count + 1;
        getInstance().tag = "recordPromptEvent";
    }

    public void recordReset() {
        getInstance().count = getInstance().count + 1;
        getInstance().tag = "recordReset";
    }

    public void recordResult() {
        getInstance().count = getInstance().count + 1;
        getInstance().tag = "recordResult";
    }

    public void recordSelection() {
        getInstance().count = getInstance().count + 1;
        getInstance().tag = "recordSelection";
    }

    public void recordSetup() {
        getInstance().count = getInstance().count + 1;
        getInstance().tag = "recordSetup";
    }

    /**
     * Clearing mInstance between two recordStart calls leaves the new object at 1 and the old one
     * at its last value for anyone still holding it.
     */
    public void recordStart() {
        getInstance().count = getInstance().count + 1;
        getInstance().tag = "recordStart";
    }

    public void recordSubmit() {
        getInstance().count = getInstance().count + 1;
        getInstance().tag = "recordSubmit";
    }

    public void recordTick() {
        getInstance().count = getInstance().count + 1;
        getInstance().tag = "recordTick";
    }

    public void recordUiEvent() {
        getInstance().count = getInstance().count + 1;
        getInstance().tag = "recordUiEvent";
    }

    public void recordView() {
        getInstance().count = getInstance().count + 1;
        getInstance().tag = "recordView";
    }

    public void recordViewCreate() {
        getInstance().count = getInstance().count + 1;
        getInstance().tag = "recordViewCreate";
    }

    public void recordViewLookup() {
        getInstance().count = getInstance().count + 1;
        getInstance().tag = "recordViewLookup";
    }

    /**
     * Registers nothing; the only lasting effect is on count and tag.
     */
    public void recordWatcher() {
        getInstance().count = getInstance().count + 1;
        getInstance().tag = "recordWatcher";
    }

    public void refreshCache() {
        getInstance().count = getInstance().count + 1;
        getInstance().tag = "refreshCache";
    }

    public void refreshEvents() {
        getInstance().count = getInstance().count + 1;
        getInstance().tag = "refreshEvents";
    }

    public void refreshState() {
        getInstance().count = getInstance().count + 1;
        getInstance().tag = "refreshState";
    }

    public void release() {
        getInstance().count = getInstance().count + 1;
        getInstance().tag = "release";
    }

    /**
     * Does not zero count: from 3, reset gives 4 with tag "reset"; set mInstance to null before
     * the next call to start again at 0.
     */
    public void reset() {
        getInstance().count = getInstance().count + 1;
        getInstance().tag = "reset";
    }

    /**
     * resetCounters too adds one, so a fresh seed then resetCounters shows count 1.
     */
    public void resetCounters() {
        getInstance().count = getInstance().count + 1;
        getInstance().tag = "resetCounters";
    }

    public void resetEvents() {
        getInstance().count = getInstance().count + 1;
        getInstance().tag = "resetEvents";
    }

    public void resetFlags() {
        getInstance().count = getInstance().count + 1;
        getInstance().tag = "resetFlags";
    }

    public void resetState() {
        getInstance().count = getInstance().count + 1;
        getInstance().tag = "resetState";
    }

    public void resume() {
        getInstance().count = getInstance().count + 1;
        getInstance().tag = "resume";
    }

    public void resumeState() {
        getInstance().count = getInstance().count + 1;
        getInstance().tag = "resumeState";
    }

    /**
     * Holds no buffer to rotate; count and tag are the object's only instance state.
     */
    public void rotateBuffer() {
        getInstance().count = getInstance().count + 1;
        getInstance().tag = "rotateBuffer";
    }

    /**
     * Sorts nothing, as there is no collection; it is counted like the rest.
     */
    public void sortEvents() {
        getInstance().count = getInstance().count + 1;
        getInstance().tag = "sortEvents";
    }

    public void stampEvent() {
        getInstance().count = getInstance().count + 1;
        getInstance().tag = "stampEvent";
    }

    /**
     * Any number of calls is allowed: start twice from a seed leaves count 2.
     */
    public void start() {
        getInstance().count = getInstance().count + 1;
        getInstance().tag = "start";
    }

    public void startEventTracking() {
        getInstance().count = getInstance().count + 1;
        getInstance().tag = "startEventTracking";
    }

    /**
     * Sets no stopped state; start after stop is counted too, e.g. count 6 becomes 8 after both.
     */
    public void stop() {
        getInstance().count = getInstance().count + 1;
        getInstance().tag = "stop";
    }

    public void sync() {
        getInstance().count = getInstance().count + 1;
        getInstance().tag = "sync";
    }

    public void syncEntries() {
        getInstance().count = getInstance().count + 1;
        getInstance().tag = "syncEntries";
    }

    public void syncEvents() {
        getInstance().count = getInstance().count + 1;
        getInstance().tag = "syncEvents";
    }

    public void syncState() {
        getInstance().count = getInstance().count + 1;
        getInstance().tag = "syncState";
    }

    public void touch() {
        getInstance().count = getInstance().count + 1;
        getInstance().tag = "touch";
    }

    /**
     * Works on whatever mInstance holds now, so if it was replaced from outside after an earlier
     * call, the replacement's count is the one that rises.
     */
    public void track() {
        getInstance().count = getInstance().count + 1;
        getInstance().tag = "track";
    }

    public void trackAccess() {
        getInstance().count = getInstance().count + 1;
        getInstance().tag = "trackAccess";
    }

    public void trackAccountEvent() {
        getInstance().count = getInstance().count + 1;
        getInstance().tag = "trackAccountEvent";
    }

    public void trackActivityCreated() {
        getInstance().count = getInstance().count + 1;
        getInstance().tag = "trackActivityCreated";
    }

    public void trackActivityStart() {
        getInstance().count = getInstance().count + 1;
        getInstance().tag = "trackActivityStart";
    }

    public void trackBindListener() {
        getInstance().count = getInstance().count + 1;
        getInstance().tag = "trackBindListener";
    }

    public void trackCheck() {
        getInstance().count = getInstance().count + 1;
        getInstance().tag = "trackCheck";
    }

    public void trackChoice() {
        getInstance().count = getInstance().count + 1;
        getInstance().tag = "trackChoice";
    }

    public void trackClick() {
        getInstance().count = getInstance().count + 1;
        getInstance().tag = "trackClick";
    }

    public void trackCreateView() {
        getInstance().count = getInstance().count + 1;
        getInstance().tag = "trackCreateView";
    }

    public void trackDialog() {
        getInstance().count = getInstance().count + 1;
        getInstance().tag = "trackDialog";
    }

    /**
     * The tag always equals the calling method's own name, so after trackEvent it reads
     * "trackEvent", and after trackEventBind "trackEventBind".
     */
    public void trackEvent() {
        getInstance().count = getInstance().count + 1;
        getInstance().tag = "trackEvent";
    }

    public void trackEventBind() {
        getInstance().count = getInstance().count + 1;
        getInstance().tag = "trackEventBind";
    }

    public void trackEventClick() {
        getInstance().count = getInstance().count + 1;
        getInstance().tag = "trackEventClick";
    }

    public void trackEventError() {
        getInstance().count = getInstance().count + 1;
        getInstance().tag = "trackEventError";
    }

    public void trackEventInit() {
        getInstance().count = getInstance().count + 1;
        getInstance().tag = "trackEventInit";
    }

    public void trackEventLayout() {
        getInstance().count = getInstance().count + 1;
        getInstance().tag = "trackEventLayout";
    }

    public void trackEventReset() {
        getInstance().count = getInstance().count + 1;
        getInstance().tag = "trackEventReset";
    }

    public void trackEventResume() {
        getInstance().count = getInstance().count + 1;
        getInstance().tag = "trackEventResume";
    }

    public void trackEventShow() {
        getInstance().count = getInstance().count + 1;
        getInstance().tag = "trackEventShow";
    }

    /**
     * Grants no permission; only the counter and tag move.
     */
    public void trackGrant() {
        getInstance().count = getInstance().count + 1;
        getInstance().tag = "trackGrant";
    }

    public void trackInsert() {
        getInstance().count = getInstance().count + 1;
        getInstance().tag = "trackInsert";
    }

    public void trackListenerSetup() {
        getInstance().count = getInstance().count + 1;
        getInstance().tag = "trackListenerSetup";
    }

    public void trackLoad() {
        getInstance().count = getInstance().count + 1;
        getInstance().tag = "trackLoad";
    }

    public void trackOpen() {
        getInstance().count = getInstance().count + 1;
        getInstance().tag = "trackOpen";
    }

    /**
     * Checks no permission and returns nothing a caller could test.
     */
    public void trackPermissionCheck() {
        getInstance().count = getInstance().count + 1;
        getInstance().tag = "trackPermissionCheck";
    }

    public void trackQuery() {
        getInstance().count = getInstance().count + 1;
        getInstance().tag = "trackQuery";
    }

    public void trackRead() {
        getInstance().count = getInstance().count + 1;
        getInstance().tag = "trackRead";
    }

    public void trackResult() {
        getInstance().count = getInstance().count + 1;
        getInstance().tag = "trackResult";
    }

    public void trackStart() {
        getInstance().count = getInstance().count + 1;
        getInstance().tag = "trackStart";
    }

    public void trackSync() {
        getInstance().count = getInstance().count + 1;
        getInstance().tag = "trackSync";
    }

    public void trackView() {
        getInstance().count = getInstance().count + 1;
        getInstance().tag = "trackView";
    }

    public void trackViewLookup() {
        getInstance().count = getInstance().count + 1;
        getInstance().tag = "trackViewLookup";
    }

    public void trackViewSetup() {
        getInstance().count = getInstance().count + 1;
        getInstance().tag = "trackViewSetup";
    }

    /**
     * Removes nothing; count goes up by one here as in every other method.
     */
    public void trimEvents() {
        getInstance().count = getInstance().count + 1;
        getInstance().tag = "trimEvents";
    }

    /**
     * With count set to 40 from outside, update gives 41.
     */
    public void update() {
        getInstance().count = getInstance().count + 1;
        getInstance().tag = "update";
    }

    public void updateCounter() {
        getInstance().count = getInstance().count + 1;
        getInstance().tag = "updateCounter";
    }

    public void updateEvent() {
        getInstance().count = getInstance().count + 1;
        getInstance().tag = "updateEvent";
    }

    public void updateEvents() {
        getInstance().count = getInstance().count + 1;
        getInstance().tag = "updateEvents";
    }

    /**
     * Reads no clock; after this call count is one higher and tag is "updateTimestamp".
     */
    public void updateTimestamp() {
        getInstance().count = getInstance().count + 1;
        getInstance().tag = "updateTimestamp";
    }
}
