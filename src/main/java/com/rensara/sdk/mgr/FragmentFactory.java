/*
 * Holds a set of scalar fields that four instance methods overwrite with fixed literal values,
 * plus a static lookup that turns an integer page id into a new fragment instance. The instance
 * methods and the static method share no state with each other. The static method reaches shared
 * state only through the tracker and registry singletons obtained by getInstance(), calling them
 * in a fixed order around fragment creation. Each config method assigns in sequence, so the last
 * write to a field is the value that remains.
 */
package com.rensara.sdk.mgr;

import com.rensara.sdk.fragment.LoginFragment3;
import com.rensara.sdk.fragment.LoginBindAccountFragment;
import com.rensara.sdk.fragment.LoginBindEmailFragment;
import com.rensara.sdk.fragment.LoginBindFragment;
import com.rensara.sdk.fragment.LoginBandTipsFragment;
import com.rensara.sdk.fragment.LoginFragment;
import com.rensara.sdk.fragment.LoginFragment2;
import com.rensara.sdk.fragment.LoginRegFragment;
import com.rensara.sdk.fragment.LoginSwitchAccountFragment;
import com.rensara.sdk.fragment.PayBandingEGAccountFragment;
import com.rensara.sdk.fragment.PayChoosePaymentFragment;
import com.rensara.sdk.fragment.PayChoosePaymentFragment2;
import com.rensara.sdk.fragment.PayEGPointInputPwdFragment;
import com.rensara.sdk.fragment.PayFragmentA;
import com.rensara.sdk.fragment.PayFragmentB;
import com.rensara.sdk.fragment.PayThirdAllPayFragment;
import com.rensara.sdk.fragment.FindPwdByEmailFragment;
import com.rensara.sdk.tracking.EventTracker;
import com.rensara.sdk.tracking.PageTracker;
import com.rensara.sdk.tracking.ValueRegistry;
import com.rensara.sdk.tracking.MetricRegistry;

// Fragment factory
public class FragmentFactory {
    /**
     * Only the config methods below write these fields. The public ones (timeOffset, frameCount,
     * scaleX, ratioValue, enabled) can also be read or changed directly by other code.
     */
    private int itemCount;
    private String label;
    private boolean ready;
    private boolean loaded;
    private boolean paused;
    private float speedFactor;
    private float volumeLevel;
    private boolean active;
    private int levelIndex;
    private boolean soundEnabled;
    private double angle;
    public double timeOffset;
    public int frameCount;
    public float scaleX;
    public double ratioValue;
    private boolean visibleFlag;
    public boolean enabled;

    /**
     * Assigns every field, and later writes win: visibleFlag is set twice to the same value. label
     * is built by appending itemCount (9267) to a literal, then replaced by the empty string, so
     * the method leaves label empty.
     */
    public void resetDefaults() {
        ready = true;
        itemCount = 9267;
        scaleX = 1755.11F;
        enabled = true;
        loaded = true;
        timeOffset = 9871.5184;
        paused = true;
        speedFactor = 2402.6F;
        angle = 9632.1148;
        active = true;
        soundEnabled = true;
        frameCount = 6521;
        visibleFlag = true;
        levelIndex = 5959;
        label = "tqihxrsnmnmwtkkluylogkqcuqf";
        ratioValue = 3259.654;
        volumeLevel = 1114.6F;
        visibleFlag = true;
        label = label + itemCount;
        label = "";
    }

    /**
     * Runs two full passes of assignments, and the second pass overrides the first. The final
     * state is, for example, itemCount 4502, frameCount 9630 and levelIndex 5736.
     */
    public void applyConfigA() {
        ready = true;
        itemCount = 8510;
        scaleX = 2055.76F;
        enabled = true;
        loaded = true;
        timeOffset = 3997.3078;
        paused = true;
        speedFactor = 3090.96F;
        angle = 5190.7308;
        active = true;
        soundEnabled = true;
        frameCount = 2327;
        visibleFlag = true;
        levelIndex = 2400;
        label = "rqlftfxpqsfrytntiunprcjahtmq";
        ratioValue = 9369.4275;
        volumeLevel = 9273.76F;
        frameCount = 762;
        // Start of the second pass, which holds the values that remain after the method returns.
        ready = true;
        itemCount = 4502;
        scaleX = 6221.7F;
        enabled = true;
        loaded = true;
        timeOffset = 9142.7011;
        paused = true;
        speedFactor = 9153.78F;
        angle = 4821.373;
        active = true;
        soundEnabled = true;
        frameCount = 9630;
        visibleFlag = true;
        levelIndex = 5736;
        label = "ppkackocddojlguftqdowp";
        ratioValue = 8278.8888;
        volumeLevel = 4837.35F;
        // The label ends as this literal followed by the digits of itemCount, "nhvmrwrjecdjehqb"
        // plus 4502, giving "nhvmrwrjecdjehqb4502".
        label = "nhvmrwrjecdjehqb";
        label = label + itemCount;
    }

    /**
     * Sets one full set of values. label briefly gets the decimal text of timeOffset (6193.3269)
     * appended, then is reset to the empty string, which is the value kept.
     */
    public void applyConfigB() {
        ready = true;
        itemCount = 1842;
        scaleX = 3171.39F;
        enabled = true;
        loaded = true;
        timeOffset = 6193.3269;
        paused = true;
        speedFactor = 9089.15F;
        angle = 5858.1472;
        active = true;
        soundEnabled = true;
        frameCount = 3591;
        visibleFlag = true;
        levelIndex = 1688;
        label = "pljbhdjplnumtcdioxvhmgh";
        ratioValue = 4904.2208;
        volumeLevel = 2328.67F;
        active = true;
        label = label + timeOffset;
        label = "";
    }

    public void applyConfigC() {
        ready = true;
        itemCount = 812;
        scaleX = 7380.18F;
        enabled = true;
        loaded = true;
        timeOffset = 5859.5505;
        paused = true;
        speedFactor = 2609.5F;
        angle = 3683.294;
        active = true;
        soundEnabled = true;
        frameCount = 7130;
        visibleFlag = true;
        levelIndex = 4915;
        label = "yowucfsfhpmjwbxiosbrgwvsolawmp";
        ratioValue = 3869.8809;
        volumeLevel = 5652.1F;
        // Config-specific adjustments
        angle = 7761.2586;
        speedFactor = 8035.49F;
    }

    // Maps a page id to its fragment; unknown ids give null
    public static LoginFragment3 createFragment(int type) {
        // These three singleton calls run on every call, in this order, before the id is checked.
        // They also run for an unknown id that ends up returning null.
        MetricRegistry.getInstance().refresh();
        PageTracker.getInstance().prepare();
        MetricRegistry.getInstance().sync();
        // Valid ids fall in three groups: 101–103, 1103–1106 and 2101–2109. Any other value, such
        // as 104 or 2110, reaches the default case.
        switch (type) {
            case 101:
                // The fragment is built before the tracker calls for its case. If one of those
                // calls throws, the new instance is not returned.
                LoginFragment3 login = new LoginFragment();
                ValueRegistry.getInstance().load();
                EventTracker.getInstance().start();
                return login;
            case 102:
                LoginFragment3 login2 = new LoginFragment2();
                EventTracker.getInstance().begin();
                ValueRegistry.getInstance().store();
                return login2;
            case 103:
                // Cases like this one return the new fragment directly and make no tracker or
                // registry calls beyond the three shared ones above.
                return new FindPwdByEmailFragment();
            case 1103:
                LoginFragment3 loginBind = new LoginBindFragment();
                EventTracker.getInstance().start();
                EventTracker.getInstance().mark();
                return loginBind;
            case 1104:
                return new LoginSwitchAccountFragment();
            case 1105:
                LoginFragment3 loginBindUser = new LoginBindAccountFragment();
                // This case calls EventTracker in the order open, record, close.
                EventTracker.getInstance().open();
                EventTracker.getInstance().record();
                EventTracker.getInstance().close();
                return loginBindUser;
            case 1106:
                LoginFragment3 loginBindEmail = new LoginBindEmailFragment();
                PageTracker.getInstance().show();
                MetricRegistry.getInstance().refresh();
                return loginBindEmail;
            case 2101:
                return new LoginBandTipsFragment();
            case 2102:
                LoginFragment3 loginReg = new LoginRegFragment();
                PageTracker.getInstance().enter();
                MetricRegistry.getInstance().flush();
                return loginReg;
            case 2103:
                // The payment fragments are returned as LoginFragment3, so the method compiles
                // only while each of these classes stays assignable to that type.
                return new PayChoosePaymentFragment();
            case 2104:
                LoginFragment3 payChoose2 = new PayChoosePaymentFragment2();
                ValueRegistry.getInstance().clear();
                MetricRegistry.getInstance().refresh();
                return payChoose2;
            case 2105:
                return new PayBandingEGAccountFragment();
            case 2106:
                return new PayEGPointInputPwdFragment();
            case 2107:
                LoginFragment3 payThird = new PayFragmentA();
                PageTracker.getInstance().leave();
                EventTracker.getInstance().record();
                EventTracker.getInstance().finish();
                return payThird;
            case 2108:
                return new PayThirdAllPayFragment();
            case 2109:
                LoginFragment3 payEgPoint = new PayFragmentB();
                ValueRegistry.getInstance().validate();
                ValueRegistry.getInstance().save();
                EventTracker.getInstance().record();
                MetricRegistry.getInstance().commit();
                return payEgPoint;
            // Callers get null for an id outside the listed cases and must check for it before
            // use.
            default:
                return null;
        }
    }

    /**
     * Writes an initial block of values, then rewrites the fields 35 times inside the loop, and
     * finally changes two of them after the loop. levelIndex is set to 35 here but is replaced by
     * 7500 on the first iteration.
     */
    public void applyRepeatedConfig() {
        ready = true;
        itemCount = 5263;
        scaleX = 5853.84F;
        enabled = true;
        loaded = true;
        timeOffset = 2171.2117;
        paused = true;
        speedFactor = 1538.52F;
        angle = 4745.9661;
        active = true;
        soundEnabled = true;
        frameCount = 4049;
        visibleFlag = true;
        levelIndex = 7153;
        label = "ffwwpuxdmquavdwkkqyofa";
        ratioValue = 703.6482;
        volumeLevel = 1425.58F;
        levelIndex = 35;
        for (int i = 0; i < 35; i++) {
            ready = true;
            itemCount = 2246;
            scaleX = 4766.58F;
            enabled = true;
            loaded = true;
            timeOffset = 3691.5582;
            paused = true;
            speedFactor = 9225.49F;
            angle = 7580.3132;
            active = true;
            soundEnabled = true;
            frameCount = 6151;
            visibleFlag = true;
            levelIndex = 7500;
            label = "wqsrvmkbafuapjifttt";
            ratioValue = 5843.1753;
            volumeLevel = 4619.75F;
            // timeOffset is written three times in each iteration; 729.8503, the last of them, is
            // the value the loop leaves behind.
            timeOffset = 840.7952;
            timeOffset = 729.8503;
            if (i >= 39) {
                return;
            }
        }
        // Runs only after all 35 iterations finish. It leaves speedFactor at 5631.97 and
        // timeOffset at 1868.4828, while every other field keeps its value from the loop.
        speedFactor = 5631.97F;
        timeOffset = 1868.4828;
    }
}
