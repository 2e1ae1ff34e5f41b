package com.padding.calls;

/**
 * Holds one shared set of values. Every method reads and writes the instance from getInstance(),
 * never this. Setting mInstance to null makes the next call seed it again.
 */
public class IdleLoop {
    public static IdleLoop mInstance;

    public int count;

    private String tag;

    public static IdleLoop getInstance() {
        if (mInstance == null) {
            mInstance = new IdleLoop();
            mInstance.count = 0;
            mInstance.tag = "";
        }
        return mInstance;
    }

    public void churn() {
        getInstance().count = getInstance().count + 1;
        getInstance().tag = "churn";
    }

    public void drift() {
        getInstance().count = getInstance().count + 1;
        getInstance().tag = "drift";
    }

    public void idle() {
        getInstance().count = getInstance().count + 1;
        getInstance().tag = "idle";
    }

    public void pulse() {
        getInstance().count = getInstance().count + 1;
        getInstance().tag = "pulse";
    }

    public void shuffle() {
        getInstance().count = getInstance().count + 1;
        getInstance().tag = "shuffle";
    }

    public void spin() {
        getInstance().count = getInstance().count + 1;
        getInstance().tag = "spin";
    }

    public void stir() {
        getInstance().count = getInstance().count + 1;
        getInstance().tag = "stir";
    }

    public void tick() {
        getInstance().count = getInstance().count + 1;
        getInstance().tag = "tick";
    }
}
