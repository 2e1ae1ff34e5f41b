/*
 * Keeps a static counter and a last-name label in one lazily created instance: every public method
 * adds one to count and stores its own name in tag, so together they tally calls and remember
 * which method ran last. getInstance seeds that instance with count 0 and an empty tag on first
 * use, and every method goes through it, so even the very first call starts counting from zero. No
 * method reads tag or checks count before writing, so calls may come in any order, repeats are
 * allowed, and none of them can fail.
 */
package com.rensara.sdk.tracking;

/**
 * Holds one shared set of values. Every method reads and writes the instance from getInstance(),
 * never this. Setting mInstance to null makes the next call seed it again.
 */
public class PageTracker {
    /**
     * Public and static, so any code can read it or set it to null; the methods keep no reference
     * of their own, so a replaced or cleared instance takes effect on the very next call.
     */
    public static PageTracker mInstance;

    /**
     * Number of method calls since the instance was seeded; public, so outside code can also read
     * or overwrite it directly. As an int it wraps from 2147483647 to -2147483648 on the next
     * increment.
     */
    public int count;

    /**
     * Name of the most recently called method, always the same literal as that method's name;
     * private, so only code in this class can read it.
     */
    private String tag;

    public static PageTracker getInstance() {
        // The null check runs on every call, so after mInstance is cleared the next caller gets a
        // fresh instance with count 0 instead of an error.
        if (mInstance == null) {
            mInstance = new PageTracker();
            mInstance.count = 0;
            // Without this line tag would start as null; after seeding it holds an empty string
            // until the first method call replaces it.
            mInstance.tag = "";
        }
        return mInstance;
    }

    /**
     * From a freshly seeded instance, one call leaves count at 1 and tag "advancePage"; every
     * method below follows the same two steps.
     */
    public void advancePage() {
        // The left-hand getInstance() is evaluated before the right-hand read, but both return the
        // same object, so if mInstance was null it is seeded once and count goes from 0 to 1.
        getInstance().count = getInstance().count + 1;
        // tag is overwritten, not appended to: after advancePage then applyOffsets only
        // "applyOffsets" remains, while count has risen by two.
        getInstance().tag = "advancePage";
    }

    public void applyOffsets() {
        getInstance().count = getInstance().count + 1;
        getInstance().tag = "applyOffsets";
    }

    /**
     * Takes no arguments and returns nothing; its only effects are count plus one and tag set to
     * "attachListeners".
     */
    public void attachListeners() {
        getInstance().count = getInstance().count + 1;
        getInstance().tag = "attachListeners";
    }

    /**
     * Nothing checks whether a page was already begun, so two beginPage calls in a row add two and
     * leave tag "beginPage".
     */
    public void beginPage() {
        getInstance().count = getInstance().count + 1;
        getInstance().tag = "beginPage";
    }

    public void bindPage() {
        getInstance().count = getInstance().count + 1;
        getInstance().tag = "bindPage";
    }

    public void bindPageEvents() {
        getInstance().count = getInstance().count + 1;
        getInstance().tag = "bindPageEvents";
    }

    /**
     * No condition is tested here: count rises by one even when tag already reads "checkPage".
     */
    public void checkPage() {
        getInstance().count = getInstance().count + 1;
        getInstance().tag = "checkPage";
    }

    /**
     * None of the clear methods resets count; it only drops when mInstance is set to null or count
     * is assigned directly.
     */
    public void clearCache() {
        getInstance().count = getInstance().count + 1;
        getInstance().tag = "clearCache";
    }

    /**
     * clearPage and clearPages differ only in the tag literal they store; their effect on count is
     * identical.
     */
    public void clearPage() {
        getInstance().count = getInstance().count + 1;
        getInstance().tag = "clearPage";
    }

    public void clearPageStack() {
        getInstance().count = getInstance().count + 1;
        getInstance().tag = "clearPageStack";
    }

    public void clearPages() {
        getInstance().count = getInstance().count + 1;
        getInstance().tag = "clearPages";
    }

    public void clearPath() {
        getInstance().count = getInstance().count + 1;
        getInstance().tag = "clearPath";
    }

    public void clearPending() {
        getInstance().count = getInstance().count + 1;
        getInstance().tag = "clearPending";
    }

    /**
     * No closed state is kept beyond the tag, so a later openPage or another closePage is accepted
     * and counted.
     */
    public void closePage() {
        getInstance().count = getInstance().count + 1;
        getInstance().tag = "closePage";
    }

    /**
     * With count at 5, commit makes it 6 and sets tag to "commit".
     */
    public void commit() {
        getInstance().count = getInstance().count + 1;
        getInstance().tag = "commit";
    }

    public void commitPage() {
        getInstance().count = getInstance().count + 1;
        getInstance().tag = "commitPage";
    }

    public void commitPages() {
        getInstance().count = getInstance().count + 1;
        getInstance().tag = "commitPages";
    }

    public void commitState() {
        getInstance().count = getInstance().count + 1;
        getInstance().tag = "commitState";
    }

    public void countPage() {
        getInstance().count = getInstance().count + 1;
        getInstance().tag = "countPage";
    }

    /**
     * endPage may run before any beginPage; nothing pairs the two, and each adds one.
     */
    public void endPage() {
        getInstance().count = getInstance().count + 1;
        getInstance().tag = "endPage";
    }

    /**
     * Never blocks or waits; the call is counted and its name recorded, whatever the current count
     * is.
     */
    public void ensurePageReady() {
        getInstance().count = getInstance().count + 1;
        getInstance().tag = "ensurePageReady";
    }

    public void ensureReady() {
        getInstance().count = getInstance().count + 1;
        getInstance().tag = "ensureReady";
    }

    public void enter() {
        getInstance().count = getInstance().count + 1;
        getInstance().tag = "enter";
    }

    public void enterPage() {
        getInstance().count = getInstance().count + 1;
        getInstance().tag = "enterPage";
    }

    public void finishPage() {
        getInstance().count = getInstance().count + 1;
        getInstance().tag = "finishPage";
    }

    /**
     * Writes nothing out; the increment and the tag are its whole effect.
     */
    public void flush() {
        getInstance().count = getInstance().count + 1;
        getInstance().tag = "flush";
    }

    public void flushBuffer() {
        getInstance().count = getInstance().count + 1;
        getInstance().tag = "flushBuffer";
    }

    public void flushPage() {
        getInstance().count = getInstance().count + 1;
        getInstance().tag = "flushPage";
    }

    /**
     * Adds one regardless of how many flush methods ran before it; flush, flushPage and flushPages
     * each count separately.
     */
    public void flushPages() {
        getInstance().count = getInstance().count + 1;
        getInstance().tag = "flushPages";
    }

    public void flushViews() {
        getInstance().count = getInstance().count + 1;
        getInstance().tag = "flushViews";
    }

    public void indexPages() {
        getInstance().count = getInstance().count + 1;
        getInstance().tag = "indexPages";
    }

    /**
     * Does not reseed: count keeps its current value plus one, unlike the null branch in
     * getInstance, which starts from 0.
     */
    public void initPage() {
        getInstance().count = getInstance().count + 1;
        getInstance().tag = "initPage";
    }

    /**
     * leave and leavePage store different tag literals, though both add exactly one to count.
     */
    public void leave() {
        getInstance().count = getInstance().count + 1;
        getInstance().tag = "leave";
    }

    public void leavePage() {
        getInstance().count = getInstance().count + 1;
        getInstance().tag = "leavePage";
    }

    public void loadPage() {
        getInstance().count = getInstance().count + 1;
        getInstance().tag = "loadPage";
    }

    public void loadSnapshot() {
        getInstance().count = getInstance().count + 1;
        getInstance().tag = "loadSnapshot";
    }

    public void logPage() {
        getInstance().count = getInstance().count + 1;
        getInstance().tag = "logPage";
    }

    /**
     * Three calls to mark on a fresh instance give count 3 and tag "mark".
     */
    public void mark() {
        getInstance().count = getInstance().count + 1;
        getInstance().tag = "mark";
    }

    public void markDialog() {
        getInstance().count = getInstance().count + 1;
        getInstance().tag = "markDialog";
    }

    public void markEnd() {
        getInstance().count = getInstance().count + 1;
        getInstance().tag = "markEnd";
    }

    public void markLoad() {
        getInstance().count = getInstance().count + 1;
        getInstance().tag = "markLoad";
    }

    /**
     * A run of markPageEnter then markPageExit after this leaves count two higher than before and
     * tag "markPageExit".
     */
    public void markPage() {
        getInstance().count = getInstance().count + 1;
        getInstance().tag = "markPage";
    }

    public void markPageEnter() {
        getInstance().count = getInstance().count + 1;
        getInstance().tag = "markPageEnter";
    }

    public void markPageExit() {
        getInstance().count = getInstance().count + 1;
        getInstance().tag = "markPageExit";
    }

    public void markPageLeave() {
        getInstance().count = getInstance().count + 1;
        getInstance().tag = "markPageLeave";
    }

    public void markPageRefresh() {
        getInstance().count = getInstance().count + 1;
        getInstance().tag = "markPageRefresh";
    }

    /**
     * Records no state object despite the name; only the shared count and tag change.
     */
    public void markPageState() {
        getInstance().count = getInstance().count + 1;
        getInstance().tag = "markPageState";
    }

    public void markPageView() {
        getInstance().count = getInstance().count + 1;
        getInstance().tag = "markPageView";
    }

    public void markPageVisit() {
        getInstance().count = getInstance().count + 1;
        getInstance().tag = "markPageVisit";
    }

    public void markResult() {
        getInstance().count = getInstance().count + 1;
        getInstance().tag = "markResult";
    }

    public void markSettings() {
        getInstance().count = getInstance().count + 1;
        getInstance().tag = "markSettings";
    }

    public void markStart() {
        getInstance().count = getInstance().count + 1;
        getInstance().tag = "markStart";
    }

    /**
     * Keeps no shown flag, so a second call adds one again instead of being ignored.
     */
    public void markToastShown() {
        getInstance().count = getInstance().count + 1;
        getInstance().tag = "markToastShown";
    }

    public void markVisible() {
        getInstance().count = getInstance().count + 1;
        getInstance().tag = "markVisible";
    }

    public void markVisit() {
        getInstance().count = getInstance().count + 1;
        getInstance().tag = "markVisit";
    }

    public void mergeValues() {
        getInstance().count = getInstance().count + 1;
        getInstance().tag = "mergeValues";
    }

    /**
     * onHide and onShow do not cancel out: calling both raises count by two.
     */
    public void onHide() {
        getInstance().count = getInstance().count + 1;
        getInstance().tag = "onHide";
    }

    public void onPageBind() {
        getInstance().count = getInstance().count + 1;
        getInstance().tag = "onPageBind";
    }

    public void onPageClear() {
        getInstance().count = getInstance().count + 1;
        getInstance().tag = "onPageClear";
    }

    public void onPageEnter() {
        getInstance().count = getInstance().count + 1;
        getInstance().tag = "onPageEnter";
    }

    public void onPageExit() {
        getInstance().count = getInstance().count + 1;
        getInstance().tag = "onPageExit";
    }

    public void onPageInit() {
        getInstance().count = getInstance().count + 1;
        getInstance().tag = "onPageInit";
    }

    public void onPageLoad() {
        getInstance().count = getInstance().count + 1;
        getInstance().tag = "onPageLoad";
    }

    public void onPagePause() {
        getInstance().count = getInstance().count + 1;
        getInstance().tag = "onPagePause";
    }

    /**
     * Counted the same as every other method; onPageRefresh and refreshPage store different tags
     * but change count alike.
     */
    public void onPageRefresh() {
        getInstance().count = getInstance().count + 1;
        getInstance().tag = "onPageRefresh";
    }

    public void onPageResume() {
        getInstance().count = getInstance().count + 1;
        getInstance().tag = "onPageResume";
    }

    public void onPageScroll() {
        getInstance().count = getInstance().count + 1;
        getInstance().tag = "onPageScroll";
    }

    public void onPageTabs() {
        getInstance().count = getInstance().count + 1;
        getInstance().tag = "onPageTabs";
    }

    public void onPageView() {
        getInstance().count = getInstance().count + 1;
        getInstance().tag = "onPageView";
    }

    public void onShow() {
        getInstance().count = getInstance().count + 1;
        getInstance().tag = "onShow";
    }

    public void openPage() {
        getInstance().count = getInstance().count + 1;
        getInstance().tag = "openPage";
    }

    /**
     * Does not stop later calls from counting, so no resume method is needed before the next
     * increment.
     */
    public void pause() {
        getInstance().count = getInstance().count + 1;
        getInstance().tag = "pause";
    }

    public void pausePage() {
        getInstance().count = getInstance().count + 1;
        getInstance().tag = "pausePage";
    }

    public void pauseTimer() {
        getInstance().count = getInstance().count + 1;
        getInstance().tag = "pauseTimer";
    }

    /**
     * No stack is kept, so popPage on a fresh instance still yields count 1, with no empty-stack
     * case.
     */
    public void popPage() {
        getInstance().count = getInstance().count + 1;
        getInstance().tag = "popPage";
    }

    public void prepare() {
        getInstance().count = getInstance().count + 1;
        getInstance().tag = "prepare";
    }

    public void publishMetrics() {
        getInstance().count = getInstance().count + 1;
        getInstance().tag = "publishMetrics";
    }

    public void pushEntry() {
        getInstance().count = getInstance().count + 1;
        getInstance().tag = "pushEntry";
    }

    public void pushPage() {
        getInstance().count = getInstance().count + 1;
        getInstance().tag = "pushPage";
    }

    /**
     * Stores "record", which the recordX tags below start with, but each of those stores its full
     * method name.
     */
    public void record() {
        getInstance().count = getInstance().count + 1;
        getInstance().tag = "record";
    }

    public void recordInsert() {
        getInstance().count = getInstance().count + 1;
        getInstance().tag = "recordInsert";
    }

    public void recordListenerSetup() {
        getInstance().count = getInstance().count + 1;
        getInstance().tag = "recordListenerSetup";
    }

    public void recordListenersReady() {
        getInstance().count = getInstance().count + 1;
        getInstance().tag = "recordListenersReady";
    }

    public void recordListenersStart() {
        getInstance().count = getInstance().count + 1;
        getInstance().tag = "recordListenersStart";
    }

    /**
     * With count at 2147483647, this call wraps it to -2147483648 while tag still becomes
     * "recordLookup".
     */
    public void recordLookup() {
        getInstance().count = getInstance().count + 1;
        getInstance().tag = "recordLookup";
    }

    public void recordOpen() {
        getInstance().count = getInstance().count + 1;
        getInstance().tag = "recordOpen";
    }

    public void recordPage() {
        getInstance().count = getInstance().count + 1;
        getInstance().tag = "recordPage";
    }

    public void recordPageChange() {
        getInstance().count = getInstance().count + 1;
        getInstance().tag = "recordPageChange";
    }

    public void recordPageCreate() {
        getInstance().count = getInstance().count + 1;
        getInstance().tag = "recordPageCreate";
    }

    /**
     * From count 7, recordPages gives 8 and tag "recordPages".
     */
    public void recordPages() {
        getInstance().count = getInstance().count + 1;
        getInstance().tag = "recordPages";
    }

    public void recordRelateListener() {
        getInstance().count = getInstance().count + 1;
        getInstance().tag = "recordRelateListener";
    }

    public void recordReorder() {
        getInstance().count = getInstance().count + 1;
        getInstance().tag = "recordReorder";
    }

    public void recordResult() {
        getInstance().count = getInstance().count + 1;
        getInstance().tag = "recordResult";
    }

    public void recordSave() {
        getInstance().count = getInstance().count + 1;
        getInstance().tag = "recordSave";
    }

    public void recordView() {
        getInstance().count = getInstance().count + 1;
        getInstance().tag = "recordView";
    }

    /**
     * Only counts and renames; the instance is not reread from scratch or replaced.
     */
    public void refresh() {
        getInstance().count = getInstance().count + 1;
        getInstance().tag = "refresh";
    }

    public void refreshCache() {
        getInstance().count = getInstance().count + 1;
        getInstance().tag = "refreshCache";
    }

    public void refreshPage() {
        getInstance().count = getInstance().count + 1;
        getInstance().tag = "refreshPage";
    }

    public void refreshPageState() {
        getInstance().count = getInstance().count + 1;
        getInstance().tag = "refreshPageState";
    }

    public void releasePage() {
        getInstance().count = getInstance().count + 1;
        getInstance().tag = "releasePage";
    }

    public void releaseState() {
        getInstance().count = getInstance().count + 1;
        getInstance().tag = "releaseState";
    }

    /**
     * resetPage, resetPages and resetState do not zero count; each adds one like any other method.
     */
    public void resetPage() {
        getInstance().count = getInstance().count + 1;
        getInstance().tag = "resetPage";
    }

    public void resetPageEvents() {
        getInstance().count = getInstance().count + 1;
        getInstance().tag = "resetPageEvents";
    }

    public void resetPages() {
        getInstance().count = getInstance().count + 1;
        getInstance().tag = "resetPages";
    }

    public void resetState() {
        getInstance().count = getInstance().count + 1;
        getInstance().tag = "resetState";
    }

    public void resetViews() {
        getInstance().count = getInstance().count + 1;
        getInstance().tag = "resetViews";
    }

    /**
     * Needs no earlier pausePage; the count rises by one either way.
     */
    public void resumePage() {
        getInstance().count = getInstance().count + 1;
        getInstance().tag = "resumePage";
    }

    public void resumeTimer() {
        getInstance().count = getInstance().count + 1;
        getInstance().tag = "resumeTimer";
    }

    public void rotateValues() {
        getInstance().count = getInstance().count + 1;
        getInstance().tag = "rotateValues";
    }

    public void savePage() {
        getInstance().count = getInstance().count + 1;
        getInstance().tag = "savePage";
    }

    /**
     * From count 10, show gives 11 and tag "show".
     */
    public void show() {
        getInstance().count = getInstance().count + 1;
        getInstance().tag = "show";
    }

    public void startPage() {
        getInstance().count = getInstance().count + 1;
        getInstance().tag = "startPage";
    }

    public void stopPage() {
        getInstance().count = getInstance().count + 1;
        getInstance().tag = "stopPage";
    }

    /**
     * Syncs nothing outside the instance; the two field writes are its only work.
     */
    public void syncPage() {
        getInstance().count = getInstance().count + 1;
        getInstance().tag = "syncPage";
    }

    public void touchPage() {
        getInstance().count = getInstance().count + 1;
        getInstance().tag = "touchPage";
    }

    /**
     * track and trackPage change the same two fields; only the tag literal differs.
     */
    public void track() {
        getInstance().count = getInstance().count + 1;
        getInstance().tag = "track";
    }

    public void trackChange() {
        getInstance().count = getInstance().count + 1;
        getInstance().tag = "trackChange";
    }

    public void trackCheck() {
        getInstance().count = getInstance().count + 1;
        getInstance().tag = "trackCheck";
    }

    public void trackClose() {
        getInstance().count = getInstance().count + 1;
        getInstance().tag = "trackClose";
    }

    /**
     * Does not clear mInstance, so the next call keeps counting on the same object.
     */
    public void trackDestroy() {
        getInstance().count = getInstance().count + 1;
        getInstance().tag = "trackDestroy";
    }

    public void trackEnter() {
        getInstance().count = getInstance().count + 1;
        getInstance().tag = "trackEnter";
    }

    public void trackExit() {
        getInstance().count = getInstance().count + 1;
        getInstance().tag = "trackExit";
    }

    public void trackFocus() {
        getInstance().count = getInstance().count + 1;
        getInstance().tag = "trackFocus";
    }

    public void trackOpen() {
        getInstance().count = getInstance().count + 1;
        getInstance().tag = "trackOpen";
    }

    public void trackPage() {
        getInstance().count = getInstance().count + 1;
        getInstance().tag = "trackPage";
    }

    public void trackPageEnter() {
        getInstance().count = getInstance().count + 1;
        getInstance().tag = "trackPageEnter";
    }

    public void trackPageExit() {
        getInstance().count = getInstance().count + 1;
        getInstance().tag = "trackPageExit";
    }

    public void trackPageLayout() {
        getInstance().count = getInstance().count + 1;
        getInstance().tag = "trackPageLayout";
    }

    /**
     * trackPageRefresh, onPageRefresh and refreshPage all add one; tag tells them apart.
     */
    public void trackPageRefresh() {
        getInstance().count = getInstance().count + 1;
        getInstance().tag = "trackPageRefresh";
    }

    public void trackPageSetup() {
        getInstance().count = getInstance().count + 1;
        getInstance().tag = "trackPageSetup";
    }

    public void trackPageShow() {
        getInstance().count = getInstance().count + 1;
        getInstance().tag = "trackPageShow";
    }

    public void trackPageStart() {
        getInstance().count = getInstance().count + 1;
        getInstance().tag = "trackPageStart";
    }

    /**
     * Takes no amount; only the call itself is counted.
     */
    public void trackPrice() {
        getInstance().count = getInstance().count + 1;
        getInstance().tag = "trackPrice";
    }

    public void trackRender() {
        getInstance().count = getInstance().count + 1;
        getInstance().tag = "trackRender";
    }

    public void trackScroll() {
        getInstance().count = getInstance().count + 1;
        getInstance().tag = "trackScroll";
    }

    public void trackStart() {
        getInstance().count = getInstance().count + 1;
        getInstance().tag = "trackStart";
    }

    /**
     * Leaves later calls unaffected; the next method still adds one.
     */
    public void trackStop() {
        getInstance().count = getInstance().count + 1;
        getInstance().tag = "trackStop";
    }

    public void trackView() {
        getInstance().count = getInstance().count + 1;
        getInstance().tag = "trackView";
    }

    public void unbindPage() {
        getInstance().count = getInstance().count + 1;
        getInstance().tag = "unbindPage";
    }

    /**
     * updateCounter and updateCounters each add exactly one, never a variable amount.
     */
    public void updateCounter() {
        getInstance().count = getInstance().count + 1;
        getInstance().tag = "updateCounter";
    }

    public void updateCounters() {
        getInstance().count = getInstance().count + 1;
        getInstance().tag = "updateCounters";
    }

    public void updateLabels() {
        getInstance().count = getInstance().count + 1;
        getInstance().tag = "updateLabels";
    }

    public void updatePage() {
        getInstance().count = getInstance().count + 1;
        getInstance().tag = "updatePage";
    }

    /**
     * With count at 0 after a reset through mInstance = null, updatePages yields 1.
     */
    public void updatePages() {
        getInstance().count = getInstance().count + 1;
        getInstance().tag = "updatePages";
    }

    public void updatePath() {
        getInstance().count = getInstance().count + 1;
        getInstance().tag = "updatePath";
    }

    /**
     * Reads count before writing it, so the stored result is the value seen plus one.
     */
    public void updateState() {
        getInstance().count = getInstance().count + 1;
        getInstance().tag = "updateState";
    }
}
