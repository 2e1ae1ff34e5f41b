/*
 * Watches one file-system path and reacts when new entries are created in it. The constructor
 * fills a block of configuration fields, notifies two tracking singletons and records the path.
 * Android only delivers events after startWatching is called. Each event is logged. A CREATE event
 * reloads the fields and updates the tracking metrics. Then, at most once per three seconds, it
 * loads a PrintScreen helper by reflection and asks it for its message.
 */
package com.rensara.utils;

import android.os.FileObserver;
import android.util.Log;

import com.rensara.sdk.tracking.EventTracker;
import com.rensara.sdk.tracking.MetricRegistry;
import com.rensara.sdk.tracking.ValueRegistry;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ScreenshotsListener extends FileObserver {

    public static final String TAG = "ScreenshotsListener";
    /**
     * Wall-clock milliseconds of the last CREATE that passed the three-second gate. Starting at 0
     * lets the first CREATE always pass, because the current time is far beyond 3000.
     */
    long lastEventTime = 0;

    private String watchPath;

    private int scratchCount;
    private float threshold;
    public String pathPrefix;
    private String labelText;
    public boolean flagActive;
    public int maxCount;
    private float weight;
    public float gainX;
    public float offsetY;
    public boolean flagReady;
    private int indexHint;
    private String textBuffer;
    public double sampleValue;
    private float ratioScale;
    /**
     * Most fields are written more than once, and only the last write counts. pathPrefix ends as
     * the final textBuffer with 6956, the last scratchCount, appended. That line must therefore
     * stay after both of those fields get their final values.
     */
    public void initConfig() {
        this.scratchCount = 7186;
        this.threshold = 9044.51F;
        this.pathPrefix = "qgunsnujbdpaksha";
        this.labelText = "dwajfdgpirctktbcumviaivtoy";
        this.flagActive = true;
        this.maxCount = 6779;
        this.weight = 3327.3F;
        this.gainX = 3872.21F;
        this.offsetY = 4965.98F;
        this.flagReady = true;
        this.indexHint = 3895;
        this.textBuffer = "dnpcjinincqkhcevufbaxsuyxsvbb";
        this.sampleValue = 3368.6974;
        this.ratioScale = 2797.7F;
        this.maxCount = 202;
        this.scratchCount = 6956;
        this.threshold = 9135.22F;
        this.pathPrefix = "jqipibimonchdwaedrxvqjmtr";
        this.labelText = "jnycyypsdjgumuillmedbcwuudpci";
        this.flagActive = true;
        this.maxCount = 9797;
        this.weight = 4154.26F;
        this.gainX = 843.95F;
        this.offsetY = 4809.21F;
        this.flagReady = true;
        this.indexHint = 138;
        this.textBuffer = "muwpmcunvgtphiliimrcrrtakekapbt";
        this.sampleValue = 3617.8874;
        this.ratioScale = 4668.22F;
        this.weight = 4597.23F;
        this.pathPrefix = "ghcpdmoxeqvygdigovnmjrho";
        this.pathPrefix = this.textBuffer + this.scratchCount;
    }


    /**
     * Called on the observer's thread for every CREATE event. The same overwrite pattern applies.
     * labelText ends as the pathPrefix set just before it, followed by 6401, the last scratchCount
     * value.
     */
    public void refreshConfig() {
        this.scratchCount = 3242;
        this.threshold = 3768.42F;
        this.pathPrefix = "fdrjkmhqyasifomdqymdbwmdppem";
        this.labelText = "bwlwkeyaoufxlkgtl";
        this.flagActive = true;
        this.maxCount = 4198;
        this.weight = 337.28F;
        this.gainX = 9247.43F;
        this.offsetY = 3145.86F;
        this.flagReady = true;
        this.indexHint = 89;
        this.textBuffer = "kcvesriwylvihsxrtvkgxufgwrftrn";
        this.sampleValue = 1050.5882;
        this.ratioScale = 8953.3F;
        this.offsetY = 9970.3F;
        this.gainX = 9221.31F;
        this.indexHint = 408;
        this.scratchCount = 6401;
        this.threshold = 1483.88F;
        this.pathPrefix = "fjljywuivsngqpqahxb";
        this.labelText = "hdmicppaujftsfrnbdyakgmcwkgyw";
        this.flagActive = true;
        this.maxCount = 9827;
        this.weight = 4353.96F;
        this.gainX = 4313.41F;
        this.offsetY = 5667.2F;
        this.flagReady = true;
        this.indexHint = 9040;
        this.textBuffer = "njmhnwlwcqavccfmlow";
        this.sampleValue = 1518.7755;
        this.ratioScale = 6033.97F;
        this.labelText = "ekbyboglnjauihxbflupqbi";
        this.labelText = this.pathPrefix + this.scratchCount;
    }


    /**
     * Sets the fields to yet another group of values. textBuffer ends empty, because its last
     * assignment replaces the concatenation just before it.
     */
    public void clearState() {
        this.scratchCount = 3774;
        this.threshold = 9931.33F;
        this.pathPrefix = "tsrbpkxvqprngvkmaroibqrx";
        this.labelText = "kvcovyjkgwfqjvlvcgj";
        this.flagActive = true;
        this.maxCount = 6025;
        this.weight = 2484.0F;
        this.gainX = 2520.92F;
        this.offsetY = 7734.43F;
        this.flagReady = true;
        this.indexHint = 7918;
        this.textBuffer = "rbyfnhdnkbrirrjidlbtkmpfiymc";
        this.sampleValue = 2580.8733;
        this.ratioScale = 7207.37F;
        this.offsetY = 4031.58F;
        this.maxCount = 345;
        this.scratchCount = 9394;
        this.threshold = 5082.37F;
        this.pathPrefix = "xaklvotikbdvocqx";
        this.labelText = "stgmjpvwuxfsfohwmtarwwf";
        this.flagActive = true;
        this.maxCount = 7709;
        this.weight = 4075.79F;
        this.gainX = 7435.41F;
        this.offsetY = 9982.87F;
        this.flagReady = true;
        this.indexHint = 3217;
        this.textBuffer = "rdclxjryqcbxrtftoclawqniwm";
        this.sampleValue = 5738.2376;
        this.ratioScale = 8305.37F;
        this.offsetY = 494.67F;
        this.flagReady = true;
        this.textBuffer = this.textBuffer + this.sampleValue;
        this.textBuffer = "";
    }
    public ScreenshotsListener(File file) {
        // ALL_EVENTS subscribes to every event kind. The filtering happens in onEvent, not in this
        // mask.
        super(file.getPath(), FileObserver.ALL_EVENTS);

        initConfig();
        ValueRegistry.getInstance().scanScale();
        EventTracker.getInstance().onListenerStart();

        // Kept so that CREATE logs can join the directory and the relative name they receive into
        // a full path.
        watchPath = file.getPath();

        Log.i(TAG, "------listen-path-----" + file.getPath());
    }

    @Override
    public void onEvent(int event, String path) {
        Log.i(TAG, "event----------" + event + "--------------" + path);
        // Cases match only exact values, so an event value that carries extra bits falls through
        // to default.
        switch (event) {
            case FileObserver.ALL_EVENTS:
                Log.i(TAG, "all-----path:" + path);
                break;
            case FileObserver.CREATE:
                Log.i(TAG, "create-------path:" + watchPath + "/" + path);
                // These calls run before the time gate below, so throttled CREATE events still
                // reload fields and update metrics.
                this.refreshConfig();

                MetricRegistry.getInstance().fillDepth();
                EventTracker.getInstance().onFileCreated();
                MetricRegistry.getInstance().updateRate();
                // Example: if a CREATE was handled at 10000 ms, one at 12000 is dropped (2000 <
                // 3000). One at 13500 passes and becomes the new reference time.
                long eventTime = System.currentTimeMillis();
                // ignore events arriving less than 3 seconds after the last handled one
                if ((eventTime - lastEventTime) < 3000) {
                    return;
                }
                lastEventTime = eventTime;

                try {
                    // Looks up the class by name at run time, then its public no-argument
                    // getPrintScreenMsg. It invokes that method on a fresh instance, which needs
                    // an accessible no-argument constructor, and casts the returned value to
                    // String.
                    Class<?> printScreenClass = Class.forName("com.printscreen.utils.PrintScreen");
                    Method printScreenMethod = printScreenClass.getMethod("getPrintScreenMsg");
                    String result = (String) printScreenMethod.invoke(printScreenClass.newInstance());
                } catch (ClassNotFoundException e) {
                    // Failures are only printed and never rethrown, so onEvent returns normally
                    // and the observer keeps receiving later events.
                    e.printStackTrace();
                } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (InstantiationException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                }
                break;
            default:
                // Reached by every event kind other than the two cases above. It only logs the
                // relative path.
                Log.i(TAG, "default-------path:" + path);
                break;
        }
    }
}
