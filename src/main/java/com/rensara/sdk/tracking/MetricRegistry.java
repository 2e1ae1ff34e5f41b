/*
 * Keeps one shared MetricRegistry whose float, double, int, boolean and String fields are seeded
 * on first access and then rewritten by its methods. getInstance() builds that object lazily.
 * Every method reads and writes fields through getInstance() rather than this, so calling a method
 * on any MetricRegistry changes the shared object's fields. The long run of short methods each add
 * one to the int size and store their own name in tag. The longer methods near the top write fixed
 * numbers and build strings that they overwrite at once; where they test open or locked, they set
 * it to true just before the test.
 */
package com.rensara.sdk.tracking;

public class MetricRegistry {
    /**
     * Public and non-final, so assigning null here makes the next getInstance() call build a new
     * object with the seed values again.
     */
    public static MetricRegistry mInstance;

    public float alpha;

    private double beta;

    public float capacity;

    public double rate;

    /**
     * Seeded true, and the methods only ever assign true to it.
     */
    public boolean locked;

    /**
     * Seeded true, and every method that writes it assigns true right before testing it, so the
     * branches guarded by a false open are not entered.
     */
    public boolean open;

    public String summary;

    private float delta;

    private float gamma;

    public float margin;

    /**
     * Holds the name of the last short method called; refreshTag, updateRate, fillDepth and
     * adjustDelta leave it as the empty string instead.
     */
    private String tag;

    public int depth;

    /**
     * Starts at 9052 and rises by one per short-method call; as an int it wraps from
     * Integer.MAX_VALUE to Integer.MIN_VALUE.
     */
    public int size;

    public float bias;

    /**
     * Written by resetGamma, updateRate, fillDepth and resetSum; the last write each method
     * reaches is the value that stays, e.g. 3236.8345 after resetGamma.
     */
    private double sum;

    /**
     * Creates the object and assigns all fifteen instance fields only when mInstance is null;
     * later calls return the same object without touching its fields. A first call yields, for
     * example, size 9052 and depth 5580.
     */
    public static MetricRegistry getInstance() {
        if (mInstance == null) {
            mInstance = new MetricRegistry();
            mInstance.size = 9052;
            mInstance.capacity = 4438.46F;
            mInstance.rate = 5404.6585;
            mInstance.delta = 6966.3F;
            mInstance.alpha = 3201.96F;
            mInstance.margin = 1724.92F;
            mInstance.depth = 5580;
            mInstance.tag = "qvrqtmyyycekmtqx";
            mInstance.bias = 5468.8F;
            mInstance.gamma = 1418.98F;
            mInstance.open = true;
            mInstance.sum = 4321.4486;
            mInstance.summary = "tnbxeykyhgsddbkwqxqgpytgiyflgx";
            mInstance.beta = 7436.8311;
            mInstance.locked = true;
        }
        return mInstance;
    }

    /**
     * Each string built from tag plus size, or summary plus depth, is replaced by "" on the next
     * line, so both end empty. open is set true before its test, so only the first branch runs,
     * and bias, beta and locked keep their values.
     */
    public void refreshTag() {
        getInstance().tag = "yfjbkhvuqotiduytdhkoys";
        getInstance().tag = getInstance().tag + getInstance().size;
        getInstance().tag = "";
        getInstance().summary = "npdvbajuiwxacokxneefndet";
        getInstance().summary = getInstance().summary + getInstance().depth;
        getInstance().summary = "";
        getInstance().open = true;
        if (getInstance().open) {
            getInstance().tag = getInstance().tag + getInstance().summary;
            getInstance().tag = "";
        } else {
            getInstance().bias = 9639.67F;
            getInstance().beta = 6820.4681;
            getInstance().locked = true;
            if (getInstance().locked) {
                getInstance().tag = getInstance().tag + getInstance().rate;
                getInstance().tag = "";
            }
        }
    }

    /**
     * Writes fixed values: gamma 3117.7, delta 4437.89, and sum twice, so sum keeps the second
     * value 3236.8345.
     */
    public void resetGamma() {
        getInstance().gamma = 3117.7F;
        getInstance().sum = 2018.389;
        getInstance().delta = 4437.89F;
        getInstance().sum = 3236.8345;
    }

    /**
     * Ends with summary empty and locked true; tag and size are only read, so they keep their
     * values.
     */
    public void mergeSummary() {
        getInstance().summary = "abqdwyjvhoqmqoqus";
        getInstance().summary = getInstance().summary + getInstance().size;
        getInstance().summary = "";
        getInstance().summary = "eyiitslycpllllaefvuuype";
        getInstance().summary = getInstance().tag + getInstance().size;
        getInstance().summary = "";
        getInstance().locked = true;
        if (getInstance().locked) {
            getInstance().summary = getInstance().summary + getInstance().tag;
            getInstance().summary = "";
        }
    }

    /**
     * Writes rate 6925.6568 and fixed gamma, beta, alpha and sum. Because open is forced true, the
     * else that would set gamma to 2403.8 is not taken, gamma stays 198.61, and tag ends empty.
     */
    public void updateRate() {
        getInstance().gamma = 198.61F;
        getInstance().beta = 3777.8402;
        getInstance().alpha = 2077.47F;
        getInstance().sum = 130.2914;
        getInstance().rate = 6925.6568;
        getInstance().open = true;
        if (getInstance().open) {
            getInstance().tag = getInstance().tag + getInstance().rate;
            getInstance().tag = "";
        } else {
            getInstance().gamma = 2403.8F;
        }
    }

    /**
     * Sets depth to 185 and loops up to 185 times. open is set true inside the first pass, so the
     * method returns at i = 0 after one bias write. Trace: sum 4518.7803, gamma 9575.61, depth
     * 185, bias 4971.62, summary and tag empty. The trailing sum write of 2783.9643 and the i >=
     * 39 exit are not reached.
     */
    public void fillDepth() {
        getInstance().sum = 4518.7803;
        getInstance().gamma = 9575.61F;
        getInstance().summary = "swassceghfeucnhtpcdcotpmagh";
        getInstance().summary = getInstance().rate + getInstance().tag;
        getInstance().summary = "";
        getInstance().depth = 185;
        for (int i = 0; i < 185; i = i + 1) {
            getInstance().bias = 4971.62F;
            getInstance().open = true;
            if (getInstance().open) {
                getInstance().tag = getInstance().tag + getInstance().summary;
                getInstance().tag = "";
                return;
            }
            getInstance().open = true;
            if (getInstance().open) {
                getInstance().tag = getInstance().tag + getInstance().summary;
                getInstance().tag = "";
                return;
            }
            if (i >= 39) {
                return;
            }
        }
        getInstance().sum = 2783.9643;
    }

    /**
     * Fixed writes only: sum 3450.6041 and gamma 6512.95, with no flags or strings touched.
     */
    public void resetSum() {
        getInstance().sum = 3450.6041;
        getInstance().gamma = 6512.95F;
    }

    /**
     * Sets delta to 3152.56 and clears tag; gamma is left as is because open is true at the test.
     */
    public void adjustDelta() {
        getInstance().delta = 3152.56F;
        getInstance().open = true;
        if (getInstance().open) {
            getInstance().tag = getInstance().tag + getInstance().size;
            getInstance().tag = "";
        } else {
            getInstance().gamma = 6048.24F;
        }
    }

    /**
     * From the seed state, addSample then commit leaves size at 9054 and tag "commit", so tag
     * records only the latest of these calls.
     */
    public void addSample() {
        getInstance().size = getInstance().size + 1;
        getInstance().tag = "addSample";
    }

    public void collect() {
        getInstance().size = getInstance().size + 1;
        getInstance().tag = "collect";
    }

    public void collectMetrics() {
        getInstance().size = getInstance().size + 1;
        getInstance().tag = "collectMetrics";
    }

    public void commit() {
        getInstance().size = getInstance().size + 1;
        getInstance().tag = "commit";
    }

    public void compact() {
        getInstance().size = getInstance().size + 1;
        getInstance().tag = "compact";
    }

    public void countActivityCreated() {
        getInstance().size = getInstance().size + 1;
        getInstance().tag = "countActivityCreated";
    }

    public void countLookup() {
        getInstance().size = getInstance().size + 1;
        getInstance().tag = "countLookup";
    }

    public void countResponse() {
        getInstance().size = getInstance().size + 1;
        getInstance().tag = "countResponse";
    }

    public void countResult() {
        getInstance().size = getInstance().size + 1;
        getInstance().tag = "countResult";
    }

    public void countViewLookup() {
        getInstance().size = getInstance().size + 1;
        getInstance().tag = "countViewLookup";
    }

    /**
     * Raises size by one, the same as increment; e.g. 9052 becomes 9053.
     */
    public void decrement() {
        getInstance().size = getInstance().size + 1;
        getInstance().tag = "decrement";
    }

    public void flush() {
        getInstance().size = getInstance().size + 1;
        getInstance().tag = "flush";
    }

    public void increment() {
        getInstance().size = getInstance().size + 1;
        getInstance().tag = "increment";
    }

    public void initMetrics() {
        getInstance().size = getInstance().size + 1;
        getInstance().tag = "initMetrics";
    }

    public void mark() {
        getInstance().size = getInstance().size + 1;
        getInstance().tag = "mark";
    }

    public void prune() {
        getInstance().size = getInstance().size + 1;
        getInstance().tag = "prune";
    }

    public void publish() {
        getInstance().size = getInstance().size + 1;
        getInstance().tag = "publish";
    }

    public void recompute() {
        getInstance().size = getInstance().size + 1;
        getInstance().tag = "recompute";
    }

    public void record() {
        getInstance().size = getInstance().size + 1;
        getInstance().tag = "record";
    }

    public void recordLookup() {
        getInstance().size = getInstance().size + 1;
        getInstance().tag = "recordLookup";
    }

    public void recordResult() {
        getInstance().size = getInstance().size + 1;
        getInstance().tag = "recordResult";
    }

    public void recordView() {
        getInstance().size = getInstance().size + 1;
        getInstance().tag = "recordView";
    }

    public void refresh() {
        getInstance().size = getInstance().size + 1;
        getInstance().tag = "refresh";
    }

    public void register() {
        getInstance().size = getInstance().size + 1;
        getInstance().tag = "register";
    }

    public void report() {
        getInstance().size = getInstance().size + 1;
        getInstance().tag = "report";
    }

    /**
     * Restores no seed values; only size and tag change.
     */
    public void reset() {
        getInstance().size = getInstance().size + 1;
        getInstance().tag = "reset";
    }

    public void resetAll() {
        getInstance().size = getInstance().size + 1;
        getInstance().tag = "resetAll";
    }

    public void resetBeta() {
        getInstance().size = getInstance().size + 1;
        getInstance().tag = "resetBeta";
    }

    public void resetCount() {
        getInstance().size = getInstance().size + 1;
        getInstance().tag = "resetCount";
    }

    public void resetMetrics() {
        getInstance().size = getInstance().size + 1;
        getInstance().tag = "resetMetrics";
    }

    public void resetRate() {
        getInstance().size = getInstance().size + 1;
        getInstance().tag = "resetRate";
    }

    public void resetTag() {
        getInstance().size = getInstance().size + 1;
        getInstance().tag = "resetTag";
    }

    public void rollover() {
        getInstance().size = getInstance().size + 1;
        getInstance().tag = "rollover";
    }

    public void sample() {
        getInstance().size = getInstance().size + 1;
        getInstance().tag = "sample";
    }

    public void sampleMetrics() {
        getInstance().size = getInstance().size + 1;
        getInstance().tag = "sampleMetrics";
    }

    public void scaleValues() {
        getInstance().size = getInstance().size + 1;
        getInstance().tag = "scaleValues";
    }

    public void snapshot() {
        getInstance().size = getInstance().size + 1;
        getInstance().tag = "snapshot";
    }

    public void sync() {
        getInstance().size = getInstance().size + 1;
        getInstance().tag = "sync";
    }

    public void tick() {
        getInstance().size = getInstance().size + 1;
        getInstance().tag = "tick";
    }

    public void trackActivity() {
        getInstance().size = getInstance().size + 1;
        getInstance().tag = "trackActivity";
    }

    public void unregister() {
        getInstance().size = getInstance().size + 1;
        getInstance().tag = "unregister";
    }

    public void update() {
        getInstance().size = getInstance().size + 1;
        getInstance().tag = "update";
    }

    public void updateAlpha() {
        getInstance().size = getInstance().size + 1;
        getInstance().tag = "updateAlpha";
    }

    public void updateMetrics() {
        getInstance().size = getInstance().size + 1;
        getInstance().tag = "updateMetrics";
    }

    public void updateTag() {
        getInstance().size = getInstance().size + 1;
        getInstance().tag = "updateTag";
    }

    /**
     * size is the only total this changes.
     */
    public void updateTotals() {
        getInstance().size = getInstance().size + 1;
        getInstance().tag = "updateTotals";
    }
}
