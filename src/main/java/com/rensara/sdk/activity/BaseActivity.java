/*
 * Base activity that registers each instance with PayCompleteHandler in onCreate. In onDestroy it
 * resets its own fields, then resets shared state in SessionState, ValueRegistry, PageTracker and
 * EventTracker, and cancels background work through BackgroundTaskManager, all before the
 * framework's own teardown. The resetState methods only write instance fields of this class.
 */
package com.rensara.sdk.activity;

import android.app.Activity;
import android.os.Bundle;

import com.rensara.sdk.mgr.PayCompleteHandler;
import com.rensara.utils.BackgroundTaskManager;
import com.rensara.sdk.tracking.EventTracker;
import com.rensara.sdk.tracking.PageTracker;
import com.rensara.sdk.tracking.ValueRegistry;
import com.rensara.sdk.tracking.SessionState;

/**
 * 所有Activity的基类
 * 
 * @hide
 */
public class BaseActivity extends Activity {
    private int indexValue;
    public float scaleA;
    public float scaleB;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every activity registers with PayCompleteHandler right after the framework's onCreate.
        PayCompleteHandler.getInstance().registerActivity(this);
    }

    private boolean isInitA;

    public String labelText;

    private double weightA;


    public double ratioB;

    public float scaleD;

    /**
     * Assigns fixed values to every field, several of them twice, so the later value wins:
     * indexValue ends at 383, weightA at 3119.9154 and codeA at 9505. labelText is assigned three
     * times and is finally replaced by secondLabel joined with indexValue.
     */
    public void resetStateA(){
        indexValue = 7074;
        isInitA = true;
        scaleC = 7334.65F;
        scaleB = 7138.77F;
        scaleD = 9710.3F;
        weightA = 6387.7389;
        labelText = "axxagrmbsifmwpiyuqft";
        ratioB = 639.1891;
        secondLabel = "bnoderwhpfeykntrscktwehllok";
        ratioC = 1353.388;
        isActive = true;
        codeA = 6360;
        isEnabled = true;
        countA = 3862;
        keyText = "ntsjcfeyemwifhbfvtywsddtm";
        ratioD = 9347.1404;
        scaleA = 6103.9F;
        weightA = 9906.3586;
        codeA = 74;
        indexValue = 383;
        isInitA = true;
        scaleC = 9761.1F;
        scaleB = 9247.25F;
        scaleD = 1398.82F;
        weightA = 3119.9154;
        labelText = "qxiuedkkaatkmpqjslbq";
        ratioB = 1624.104;
        secondLabel = "gantngepnmtgtkigebkbbfrapkh";
        ratioC = 3959.2644;
        isActive = true;
        codeA = 9505;
        isEnabled = true;
        countA = 7551;
        keyText = "jdaeytvkjoxmyrnhbfvyydadchnot";
        ratioD = 5028.6233;
        scaleA = 8481.18F;
        labelText = "gqdxyoyilhypymvhvryyfmtljcxr";
        // String concatenation turns the int into decimal text, so a secondLabel of "ab" with
        // indexValue 383 gives "ab383".
        labelText=secondLabel+indexValue;
    }

    private double ratioC;

    private double ratioD;

    private int codeA;

    public boolean isActive;

    public String secondLabel;

    public boolean isEnabled;

    public int countA;

    private String keyText;

    private float scaleC;



    /**
     * Sets the same fields to another group of values. labelText is first rebuilt from itself plus
     * secondLabel and then set to the empty string, so it ends empty.
     */
    public void resetStateB(){
        indexValue = 8949;
        isInitA = true;
        scaleC = 6198.8F;
        scaleB = 8272.5F;
        scaleD = 4913.19F;
        weightA = 2916.4724;
        labelText = "rkttqyirmmylxfekibhgdbv";
        ratioB = 8430.804;
        secondLabel = "pquuvdrtwxtxopij";
        ratioC = 894.2034;
        isActive = true;
        codeA = 9741;
        isEnabled = true;
        countA = 8888;
        keyText = "wvqovgsxuismgfhmmryidu";
        ratioD = 8195.3112;
        scaleA = 9950.56F;
        isEnabled = true;
        labelText=labelText+secondLabel;
        labelText="";
    }

    /**
     * Works like resetStateB, but keyText is the field that ends as the empty string, after
     * briefly holding its text followed by 4953.
     */
    public void resetStateC(){
        indexValue = 4953;
        isInitA = true;
        scaleC = 8864.96F;
        scaleB = 9455.15F;
        scaleD = 6376.96F;
        weightA = 3417.142;
        labelText = "arqhukwobibkppitinf";
        ratioB = 297.4012;
        secondLabel = "yulwdowmlmnxxsvxw";
        ratioC = 3921.5926;
        isActive = true;
        codeA = 3223;
        isEnabled = true;
        countA = 7049;
        keyText = "baxsgclemmkkttrgioqtggdruij";
        ratioD = 5523.8302;
        scaleA = 7113.1F;
        isEnabled = true;
        keyText=keyText+indexValue;
        keyText="";
    }
    /**
     * Later assignments override earlier ones, so keyText and secondLabel both end empty, weightA
     * ends at 5026.3648 and ratioB ends at 655.4822.
     */
    public void resetStateD(){
        indexValue = 4952;
        isInitA = true;
        scaleC = 6853.67F;
        scaleB = 7157.67F;
        scaleD = 6909.88F;
        weightA = 9627.5601;
        labelText = "wwmowugeogrcknekvxlqfukjtey";
        ratioB = 7718.1441;
        secondLabel = "rdgsnlnexplvfujxqikirdtowmki";
        ratioC = 2814.7789;
        isActive = true;
        codeA = 7945;
        isEnabled = true;
        countA = 5581;
        keyText = "gduplyvllucvlvykauyhasaugp";
        ratioD = 6778.1594;
        scaleA = 3891.37F;
        weightA = 5026.3648;
        keyText="rbwrouqtpcgkwfuefcgmrx";
        keyText="knfmgnllwl"+labelText;
        keyText="";
        keyText="ueuklfpykarnnttnrknyjmmlhi";
        keyText=weightA+secondLabel;
        keyText="";
        secondLabel="foyhmvjdjlrjlevtsffpk";
        secondLabel=ratioB+keyText;
        secondLabel="";
        ratioB = 655.4822;
    }

    @Override
    protected void onDestroy() {
        // resetStateA runs first, so these fields already hold its values while the shared
        // singletons are reset.
        resetStateA();
        SessionState.getInstance().adjustLevel();
        ValueRegistry.getInstance().flushBuffer();
        PageTracker.getInstance().resetPages();
        EventTracker.getInstance().clearEvents();
        BackgroundTaskManager.cancelBackground();
        // The framework's onDestroy runs last, after the shared state has been reset and the
        // background tasks cancelled.
        super.onDestroy();
    }
}
