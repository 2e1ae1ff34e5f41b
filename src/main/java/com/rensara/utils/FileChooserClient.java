/*
 * Handles a WebView's file-upload requests for a host Activity. It launches a file picker with
 * startActivityForResult and stores the page's callback on the activity, so the activity can
 * answer it when the result comes back. The three openFileChooser overloads take the single-Uri
 * callback, and each starts the same ACTION_GET_CONTENT chooser under requestCode.
 * onShowFileChooser takes the Uri[] callback and launches the intent built from the WebView's
 * FileChooserParams under fileChooserRequestCode. Callbacks go into CenterActivity's fileCallback
 * and filePathsCallback fields, so whatever handles the activity's results must deliver them
 * there. Each entry point first runs one resetConfig method and several tracker calls.
 */
package com.rensara.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.rensara.sdk.activity.CenterActivity;
import com.rensara.sdk.tracking.EventTracker;
import com.rensara.sdk.tracking.PageTracker;
import com.rensara.sdk.tracking.MetricRegistry;
import com.rensara.sdk.tracking.SessionState;
import com.rensara.sdk.tracking.ValueRegistry;

/**
 * 文件浏览器功能
 */
public class FileChooserClient extends WebChromeClient {
    /**
     * Each openFileChooser overload replaces this with the latest single-Uri callback.
     */
    private ValueCallback<Uri> uploadMessage;
    private Activity activity = null;
    /**
     * Two separate request codes let the activity's onActivityResult tell the openFileChooser
     * picker apart from the onShowFileChooser picker. Both default to 0 until the constructor sets
     * them.
     */
    private int requestCode = 0;
    private int fileChooserRequestCode = 0;
    /**
     * Within this class the cached fields are written only by the resetConfig methods, which each
     * openFileChooser overload runs first.
     */
    public int cachedCodeA;
    private String cachedTextB;
    private float cachedFloatC;
    private double cachedDoubleB;
    public int cachedCodeC;
    private double cachedDoubleA;
    private int cachedCodeB;
    private int cachedCodeD;
    private float cachedFloatB;
    private int cachedCodeE;
    public float cachedFloatA;
    private boolean cachedFlagB;
    public boolean cachedFlagA;
    private double cachedDoubleD;
    private double cachedDoubleC;
    public String cachedTextA;

    /**
     * The values set before the loop are mostly overwritten inside it. cachedCodeB, for example,
     * goes 8838, then 552, then 8462.
     */
    public void resetConfigA() {
        this.cachedCodeA = 7423;
        this.cachedFlagB = true;
        this.cachedFloatB = 3404.32F;
        this.cachedDoubleA = 2500.9823;
        this.cachedCodeD = 235;
        this.cachedFloatC = 9342.73F;
        this.cachedDoubleB = 157.6507;
        this.cachedCodeE = 8085;
        this.cachedTextA = "aobhkogskrngnpvwtctgunstconjmye";
        this.cachedCodeC = 3178;
        this.cachedDoubleC = 4792.2854;
        this.cachedFlagA = true;
        this.cachedCodeB = 8838;
        this.cachedTextB = "kdcbjlhahpkicfrj";
        this.cachedDoubleD = 9081.9846;
        this.cachedFloatA = 6324.98F;
        this.cachedFloatC = 3477.6F;
        this.cachedCodeB = 552;
        // The loop bound is 552, but the check below returns once i reaches 39, so the body runs
        // exactly 40 times and writes the same constants each time.
        for (int i = 0; i < 552; i++) {
            this.cachedCodeA = 5531;
            this.cachedFlagB = true;
            this.cachedFloatB = 2871.1F;
            this.cachedDoubleA = 3130.8386;
            this.cachedCodeD = 7775;
            this.cachedFloatC = 3060.55F;
            this.cachedDoubleB = 6348.854;
            this.cachedCodeE = 4532;
            this.cachedTextA = "aeepywlgfypvmuhgtqypcnlnpqkbb";
            this.cachedCodeC = 8680;
            this.cachedDoubleC = 8728.5577;
            this.cachedFlagA = true;
            this.cachedCodeB = 8462;
            this.cachedTextB = "dxxbfwgaxaxoemqiqyedqd";
            this.cachedDoubleD = 4228.7602;
            this.cachedFloatA = 5746.92F;
            this.cachedDoubleD = 8227.9183;
            this.cachedDoubleC = 7751.3226;
            this.cachedFloatB = 6279.26F;
            // At i = 39 the method returns, so the loop never reaches its 552 bound.
            if (i >= 39) {
                return;
            }
        }
    }

    /**
     * Runs from the two-argument openFileChooser. It sets each cached field once, apart from
     * cachedFlagB, which is written twice.
     */
    public void resetConfigB() {
        this.cachedCodeA = 1383;
        this.cachedFlagB = true;
        this.cachedFloatB = 4598.4F;
        this.cachedDoubleA = 9659.2395;
        this.cachedCodeD = 9500;
        this.cachedFloatC = 2762.75F;
        this.cachedDoubleB = 3781.1461;
        this.cachedCodeE = 6861;
        this.cachedTextA = "kkcxjvtkystyprgrklh";
        this.cachedCodeC = 4753;
        this.cachedDoubleC = 2834.5646;
        this.cachedFlagA = true;
        this.cachedCodeB = 3600;
        this.cachedTextB = "ucnpmrejuoavubmvykb";
        this.cachedDoubleD = 2725.7743;
        this.cachedFloatA = 2828.76F;
        this.cachedFlagB = true;
        // This appends cachedCodeA (1383) to the text, but the next line clears it, so cachedTextB
        // always ends empty.
        this.cachedTextB = cachedTextB + cachedCodeA;
        cachedTextB = "";
    }

    /**
     * Runs from the three-argument openFileChooser. After it returns, cachedTextB is empty, just
     * as resetConfigB leaves it.
     */
    public void resetConfigC() {
        this.cachedCodeA = 9503;
        this.cachedFlagB = true;
        this.cachedFloatB = 1666.56F;
        this.cachedDoubleA = 6005.9721;
        this.cachedCodeD = 4701;
        this.cachedFloatC = 2204.74F;
        this.cachedDoubleB = 7820.5766;
        this.cachedCodeE = 4802;
        this.cachedTextA = "wwbiypgubhqtvpjco";
        this.cachedCodeC = 9598;
        this.cachedDoubleC = 8979.3817;
        this.cachedFlagA = true;
        this.cachedCodeB = 2076;
        this.cachedTextB = "dtxqysgmtbwdpsfyjacecgxoilqk";
        this.cachedDoubleD = 5104.8423;
        this.cachedFloatA = 77.92F;
        this.cachedFlagA = true;
        // cachedDoubleA is 6005.9721 here, and its decimal text is appended before the field is
        // cleared on the next line.
        this.cachedTextB = cachedTextB + cachedDoubleA;
        cachedTextB = "";
    }

    /**
     * The activity is used for every launch. onShowFileChooser casts it to CenterActivity
     * unconditionally, so it must be a CenterActivity or a subclass for that path.
     */
    public FileChooserClient(Activity activity, int requestCode, int fileChooserRequestCode) {
        this.activity = activity;
        this.requestCode = requestCode;
        this.fileChooserRequestCode = fileChooserRequestCode;
    }

    public void openFileChooser(ValueCallback<Uri> uploadMsg) {
        resetConfigA();
        MetricRegistry.getInstance().updateRate();
        SessionState.getInstance().appendTitle();
        // The check compares exact classes, so a subclass of CenterActivity never receives
        // fileCallback, although the picker is still launched.
        if (activity.getClass() == CenterActivity.class) {
            ((CenterActivity) activity).fileCallback = uploadMsg;
        }

        this.uploadMessage = uploadMsg;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        // The result returns through the activity's onActivityResult under requestCode, not
        // fileChooserRequestCode.
        activity.startActivityForResult(Intent.createChooser(intent,
                StringResolver.getString2(activity, "bdxnneuxxnjv")), requestCode);
    }

    /**
     * Takes a raw ValueCallback, and acceptType is not used, so the chooser is identical to the
     * one-argument overload's.
     */
    public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
        resetConfigB();
        PageTracker.getInstance().markPage();
        MetricRegistry.getInstance().fillDepth();
        if (activity.getClass() == CenterActivity.class) {
            ((CenterActivity) activity).fileCallback = uploadMsg;
        }

        this.uploadMessage = uploadMsg;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        activity.startActivityForResult(Intent.createChooser(intent,
                StringResolver.getString2(activity, "bdxnneuxxnjv")), requestCode);
    }

    /**
     * acceptType and capture are ignored; this overload behaves like the other two, apart from the
     * resetConfig and tracker calls it makes.
     */
    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
        resetConfigC();
        SessionState.getInstance().resetOffset();
        PageTracker.getInstance().resetPage();

        if (activity.getClass() == CenterActivity.class) {
            ((CenterActivity) activity).fileCallback = uploadMsg;
        }
        this.uploadMessage = uploadMsg;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        activity.startActivityForResult(Intent.createChooser(intent,
                StringResolver.getString2(activity, "bdxnneuxxnjv")), requestCode);
    }

    /**
     * Returning true commits this client to answering filePathCallback later, through the
     * activity; returning false leaves the callback unused.
     */
    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                     WebChromeClient.FileChooserParams fileChooserParams) {
        MetricRegistry.getInstance().refreshTag();
        ValueRegistry.getInstance().resetPrefix();
        ValueRegistry.getInstance().rebuildLabel();
        // An earlier request still waiting is answered with null, which WebView treats as a
        // cancel, before the new callback replaces it. That way no callback is left unanswered.
        if (((CenterActivity) activity).filePathsCallback != null) {
            ((CenterActivity) activity).filePathsCallback.onReceiveValue(null);
            ((CenterActivity) activity).filePathsCallback = null;
        }

        ((CenterActivity) activity).filePathsCallback = filePathCallback;
        EventTracker.getInstance().recordEvent();
        PageTracker.getInstance().updatePath();
        PageTracker.getInstance().clearPath();
        SessionState.getInstance().refreshOffsets();
        // Unlike the openFileChooser overloads, this intent comes from the page's
        // FileChooserParams, so the accept types and multiple-selection choices carry through.
        Intent intent = fileChooserParams.createIntent();
        // The callback is stored before the launch so that it is already in place when
        // onActivityResult delivers the result under fileChooserRequestCode.
        try {
            activity.startActivityForResult(intent, fileChooserRequestCode);
        } catch (ActivityNotFoundException e) {  // 没有可用的文件选择器
            ((CenterActivity) activity).filePathsCallback = null;
            // Clearing the stored callback first matters, because returning false means the
            // activity must never invoke it. The toast text is resolved from a string key.
            DialogUtils.showToast(activity, StringResolver.getString2(activity, "zoesyaumxyef"));
            return false;
        }
        // Reached only when the picker activity actually started, so the stored callback is left
        // for the result handler to answer.
        return true;
    }
}
