/*
 * Keeps one shared ValueRegistry whose flags, numbers and strings are seeded on first access and
 * then rewritten by its methods. getInstance() creates it lazily, and every method works on that
 * shared object rather than on this. The short methods from clear() onward each add one to the
 * private int counter and put their own name into buffer. The longer methods assign fixed values
 * and build strings by joining text with numbers, then overwrite them with the empty string. Where
 * they test a flag, they first set it to true, so only the true branch of such a test is taken.
 */
package com.rensara.sdk.tracking;

public class ValueRegistry {
    /**
     * Public and non-final, so assigning null makes the next getInstance() rebuild the object with
     * its seed values.
     */
    public static ValueRegistry mInstance;

    public boolean enabled;

    /**
     * Ends as the name of the last short method called, or "" after a longer method that clears
     * it.
     */
    public String buffer;

    private boolean active;

    public boolean visible;

    public String label;

    /**
     * Seeded 9677 and never reassigned; it is only read, as text appended to prefix, buffer or
     * label.
     */
    private int limit;

    public boolean dirty;

    public String prefix;

    public float scale;

    /**
     * Seeded 931.7082; mixState replaces it with 5397.7894, and the other methods only read it.
     */
    public double weight;

    public float offset;

    /**
     * Seeded 9069.26; updateLabel's 5565.9208 is the only later write.
     */
    private double threshold;

    /**
     * Seeded 388.1158; every later write to it sits in a branch that is not taken, so it keeps
     * that value.
     */
    public double ratio;

    public boolean ready;

    /**
     * Seeded 3047 and raised by one per short-method call, wrapping to Integer.MIN_VALUE after
     * Integer.MAX_VALUE. The writes of 625, 332 and 674 sit in branches that the forced-true flags
     * keep from running.
     */
    private int counter;

    /**
     * Creates the object and assigns all fifteen instance fields only while mInstance is null;
     * later calls return it unchanged. A first call gives counter 3047 and limit 9677.
     */
    public static ValueRegistry getInstance() {
        if (mInstance == null) {
            mInstance = new ValueRegistry();
            mInstance.scale = 6784.28F;
            mInstance.weight = 931.7082;
            mInstance.buffer = "gffermojnvmgbgehlmrgxstwop";
            mInstance.counter = 3047;
            mInstance.prefix = "ylnplrmkhgoejdngkddcjwlxvfcraye";
            mInstance.ready = true;
            mInstance.visible = true;
            mInstance.active = true;
            mInstance.offset = 3563.14F;
            mInstance.threshold = 9069.26;
            mInstance.enabled = true;
            mInstance.limit = 9677;
            mInstance.ratio = 388.1158;
            mInstance.dirty = true;
            mInstance.label = "rtwwfnojxqjxsvqs";
        }
        return mInstance;
    }

    /**
     * Appends weight to buffer and then clears it, so buffer ends "" and active ends true; no
     * other field changes.
     */
    public void flushBuffer() {
        getInstance().active = true;
        if (getInstance().active) {
            getInstance().buffer = getInstance().buffer + getInstance().weight;
            getInstance().buffer = "";
        }
    }

    /**
     * Leaves buffer and label empty and ready true. threshold + prefix joins a double to a String,
     * giving the threshold's text followed by prefix, and is then discarded. The dirty branch is
     * not reached because ready is true at the test.
     */
    public void resetLabel() {
        getInstance().buffer = "pxhgiriaqvblndqjclnge";
        getInstance().buffer = getInstance().threshold + getInstance().prefix;
        getInstance().buffer = "";
        getInstance().ready = true;
        if (getInstance().ready) {
            getInstance().label = getInstance().label + getInstance().ratio;
            getInstance().label = "";
        } else {
            getInstance().dirty = true;
            if (getInstance().dirty) {
                getInstance().buffer = getInstance().buffer + getInstance().weight;
                getInstance().buffer = "";
            }
        }
    }

    /**
     * Clears prefix and sets dirty true. The 625-step loop is in the else of a test on dirty,
     * which was just set true, so it does not run. Inside it, each pass would leave at its first
     * check, so the i >= 39 exit and the later checks would not be reached either.
     */
    public void appendPrefix() {
        getInstance().dirty = true;
        if (getInstance().dirty) {
            getInstance().prefix = getInstance().prefix + getInstance().limit;
            getInstance().prefix = "";
        } else {
            getInstance().counter = 625;
            for (int i = 0; i < 625; i = i + 1) {
                getInstance().ratio = 7608.4559;
                getInstance().dirty = true;
                if (getInstance().dirty) {
                    getInstance().prefix = getInstance().prefix + getInstance().limit;
                    getInstance().prefix = "";
                    break;
                }
                getInstance().active = true;
                if (getInstance().active) {
                    getInstance().label = getInstance().label + getInstance().counter;
                    getInstance().label = "";
                    break;
                }
                getInstance().visible = true;
                if (getInstance().visible) {
                    getInstance().buffer = getInstance().buffer + getInstance().limit;
                    getInstance().buffer = "";
                    break;
                }
                getInstance().dirty = true;
                if (getInstance().dirty) {
                    getInstance().prefix = getInstance().prefix + getInstance().counter;
                    getInstance().prefix = "";
                    break;
                }
                if (i >= 39) {
                    break;
                }
            }
        }
    }

    /**
     * Clears label after two overwritten assignments and sets threshold to 5565.9208.
     */
    public void updateLabel() {
        getInstance().label = "rtfhwkleiowlomxncgrgnc";
        getInstance().label = "ghencbay" + getInstance().buffer;
        getInstance().label = "";
        getInstance().threshold = 5565.9208;
    }

    /**
     * Ends with prefix, buffer and label empty, scale 8118.71 and active true. Because active is
     * set true before its test, the nested else chain that would set counter to 332 or ratio to
     * 2967.4395 is not entered.
     */
    public void resetPrefix() {
        getInstance().prefix = "rwqiabkqcnerxegigdjesmixp";
        getInstance().prefix = getInstance().label + getInstance().limit;
        getInstance().prefix = "";
        getInstance().scale = 8118.71F;
        getInstance().buffer = "ligllotnbocwfvgyjxevwrxiegswlba";
        getInstance().buffer = getInstance().weight + getInstance().prefix;
        getInstance().buffer = "";
        getInstance().active = true;
        if (getInstance().active) {
            getInstance().label = getInstance().label + getInstance().limit;
            getInstance().label = "";
        } else {
            getInstance().counter = 332;
            getInstance().dirty = true;
            if (getInstance().dirty) {
                getInstance().prefix = getInstance().prefix + getInstance().weight;
                getInstance().prefix = "";
            } else {
                getInstance().active = true;
                if (getInstance().active) {
                    getInstance().label = getInstance().label + getInstance().threshold;
                    getInstance().label = "";
                } else {
                    getInstance().dirty = true;
                    if (getInstance().dirty) {
                        getInstance().buffer = getInstance().buffer + getInstance().weight;
                        getInstance().buffer = "";
                    } else {
                        getInstance().ratio = 2967.4395;
                        getInstance().buffer = "lhtnqlecbtgsyydbme";
                        getInstance().buffer = getInstance().threshold + getInstance().label;
                    }
                }
            }
        }
    }

    /**
     * Ends with prefix and label empty and dirty true. buffer, threshold and weight are only read,
     * and ratio is untouched because the else branch is not taken.
     */
    public void rebuildLabel() {
        getInstance().prefix = "xfuiswwjgycxfxlisuywcmn";
        getInstance().prefix = "sgqnxqgiukhlq" + getInstance().buffer;
        getInstance().prefix = "";
        getInstance().label = "jxtfvvthfxddbonnpsoydkwjuxepe";
        getInstance().label = "obbhbrjdeuipsi" + getInstance().label;
        getInstance().label = "";
        getInstance().label = "himpppkhaebahqgqvh";
        getInstance().label = getInstance().weight + getInstance().buffer;
        getInstance().label = "";
        getInstance().dirty = true;
        if (getInstance().dirty) {
            getInstance().prefix = getInstance().prefix + getInstance().threshold;
            getInstance().prefix = "";
        } else {
            getInstance().ratio = 1085.1918;
            getInstance().label = "nluldhpcgixdwdsmpnhmbhnsnfdbd";
            getInstance().label = "ulitycoidccpfi" + getInstance().prefix;
            getInstance().label = "";
        }
    }

    /**
     * Ends with prefix and buffer empty and ready true. With ready just set, the 674-pass loop and
     * the scale writes after it do not run, so scale and counter keep their values.
     */
    public void scanScale() {
        getInstance().prefix = "vkxtpsgujxfjbkvdgkpnut";
        getInstance().prefix = getInstance().weight + getInstance().label;
        getInstance().prefix = "";
        getInstance().buffer = "wcfcpfbqurrlswyfswmwl";
        getInstance().buffer = getInstance().buffer + getInstance().limit;
        getInstance().buffer = "";
        getInstance().ready = true;
        if (getInstance().ready) {
            getInstance().prefix = getInstance().prefix + getInstance().counter;
            getInstance().prefix = "";
        } else {
            getInstance().counter = 674;
            for (int i = 0; i < 674; i = i + 1) {
                getInstance().scale = 6020.27F;
                getInstance().enabled = true;
                if (getInstance().enabled) {
                    getInstance().prefix = getInstance().prefix + getInstance().limit;
                    getInstance().prefix = "";
                    return;
                }
                if (i >= 39) {
                    return;
                }
            }
            getInstance().scale = 9742.19F;
            getInstance().scale = 7120.83F;
        }
    }

    /**
     * Sets weight to 5397.7894 and leaves label and prefix empty; each string built from buffer,
     * limit or counter is overwritten on the next line.
     */
    public void mixState() {
        getInstance().label = "xhavfdjnxswlmvjjbyeltjvmwpvh";
        getInstance().label = getInstance().buffer + getInstance().limit;
        getInstance().label = "";
        getInstance().weight = 5397.7894;
        getInstance().prefix = "jetqbnwbvwnotulqkvnqqc";
        getInstance().prefix = getInstance().label + getInstance().counter;
        getInstance().prefix = "";
        getInstance().label = "bjhppcyklukfhbnydylbhsoeosws";
        getInstance().label = getInstance().buffer + getInstance().limit;
        getInstance().label = "";
        getInstance().prefix = "jatdodhjhpdglcutwbslt";
        getInstance().prefix = getInstance().prefix + getInstance().counter;
        getInstance().prefix = "";
    }

    /**
     * From the seed state, clear then verify leaves counter at 3049 and buffer "verify"; buffer
     * holds only the latest name.
     */
    public void clear() {
        getInstance().counter = getInstance().counter + 1;
        getInstance().buffer = "clear";
    }

    public void clearValues() {
        getInstance().counter = getInstance().counter + 1;
        getInstance().buffer = "clearValues";
    }

    public void compute() {
        getInstance().counter = getInstance().counter + 1;
        getInstance().buffer = "compute";
    }

    public void cycleState() {
        getInstance().counter = getInstance().counter + 1;
        getInstance().buffer = "cycleState";
    }

    /**
     * Returns nothing; like its neighbours it only counts the call and records its name.
     */
    public void getPageBind() {
        getInstance().counter = getInstance().counter + 1;
        getInstance().buffer = "getPageBind";
    }

    public void initValues() {
        getInstance().counter = getInstance().counter + 1;
        getInstance().buffer = "initValues";
    }

    public void load() {
        getInstance().counter = getInstance().counter + 1;
        getInstance().buffer = "load";
    }

    public void loadValue() {
        getInstance().counter = getInstance().counter + 1;
        getInstance().buffer = "loadValue";
    }

    public void loadValues() {
        getInstance().counter = getInstance().counter + 1;
        getInstance().buffer = "loadValues";
    }

    public void lookupValue() {
        getInstance().counter = getInstance().counter + 1;
        getInstance().buffer = "lookupValue";
    }

    public void markClick() {
        getInstance().counter = getInstance().counter + 1;
        getInstance().buffer = "markClick";
    }

    public void merge() {
        getInstance().counter = getInstance().counter + 1;
        getInstance().buffer = "merge";
    }

    public void prepare() {
        getInstance().counter = getInstance().counter + 1;
        getInstance().buffer = "prepare";
    }

    public void recalculate() {
        getInstance().counter = getInstance().counter + 1;
        getInstance().buffer = "recalculate";
    }

    public void refresh() {
        getInstance().counter = getInstance().counter + 1;
        getInstance().buffer = "refresh";
    }

    public void refreshValues() {
        getInstance().counter = getInstance().counter + 1;
        getInstance().buffer = "refreshValues";
    }

    public void registerDrawables() {
        getInstance().counter = getInstance().counter + 1;
        getInstance().buffer = "registerDrawables";
    }

    public void registerLayout() {
        getInstance().counter = getInstance().counter + 1;
        getInstance().buffer = "registerLayout";
    }

    public void registerLookup() {
        getInstance().counter = getInstance().counter + 1;
        getInstance().buffer = "registerLookup";
    }

    public void registerView() {
        getInstance().counter = getInstance().counter + 1;
        getInstance().buffer = "registerView";
    }

    public void registerViews() {
        getInstance().counter = getInstance().counter + 1;
        getInstance().buffer = "registerViews";
    }

    public void remove() {
        getInstance().counter = getInstance().counter + 1;
        getInstance().buffer = "remove";
    }

    /**
     * Restores no seed values; only counter and buffer change.
     */
    public void reset() {
        getInstance().counter = getInstance().counter + 1;
        getInstance().buffer = "reset";
    }

    public void resetValues() {
        getInstance().counter = getInstance().counter + 1;
        getInstance().buffer = "resetValues";
    }

    public void save() {
        getInstance().counter = getInstance().counter + 1;
        getInstance().buffer = "save";
    }

    public void scanResults() {
        getInstance().counter = getInstance().counter + 1;
        getInstance().buffer = "scanResults";
    }

    public void shiftValues() {
        getInstance().counter = getInstance().counter + 1;
        getInstance().buffer = "shiftValues";
    }

    public void shuffleState() {
        getInstance().counter = getInstance().counter + 1;
        getInstance().buffer = "shuffleState";
    }

    public void sort() {
        getInstance().counter = getInstance().counter + 1;
        getInstance().buffer = "sort";
    }

    public void store() {
        getInstance().counter = getInstance().counter + 1;
        getInstance().buffer = "store";
    }

    public void storeValue() {
        getInstance().counter = getInstance().counter + 1;
        getInstance().buffer = "storeValue";
    }

    public void storeValues() {
        getInstance().counter = getInstance().counter + 1;
        getInstance().buffer = "storeValues";
    }

    public void sync() {
        getInstance().counter = getInstance().counter + 1;
        getInstance().buffer = "sync";
    }

    public void syncValues() {
        getInstance().counter = getInstance().counter + 1;
        getInstance().buffer = "syncValues";
    }

    public void update() {
        getInstance().counter = getInstance().counter + 1;
        getInstance().buffer = "update";
    }

    public void updateValues() {
        getInstance().counter = getInstance().counter + 1;
        getInstance().buffer = "updateValues";
    }

    /**
     * Checks no field; it adds one to counter and records its name in buffer, like the other short
     * methods.
     */
    public void validate() {
        getInstance().counter = getInstance().counter + 1;
        getInstance().buffer = "validate";
    }

    public void validateValues() {
        getInstance().counter = getInstance().counter + 1;
        getInstance().buffer = "validateValues";
    }

    public void verify() {
        getInstance().counter = getInstance().counter + 1;
        getInstance().buffer = "verify";
    }
}
