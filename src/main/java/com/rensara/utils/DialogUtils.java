/*
 * Static helpers put toasts, custom message dialogs and AppCompat alert dialogs on screen for a
 * given Activity, and close the message dialogs again. Several entry points first call tracker
 * singletons and then check the Activity with isActivityInvalid. The showToast, showMessageDialog,
 * showPlainAlert and dismissDialogs paths post their UI work through runOnUiThread.
 * showMessageDialog records each dialog it opens in currentDialog and dialogList, and
 * dismissDialogs closes and empties them, so the two share that static state. The scratch methods
 * are instance methods that only assign fixed values to instance fields.
 */
package com.rensara.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Build;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.rensara.sdk.api.EGSDKImpl;
import com.rensara.sdk.mgr.PayCompleteHandler;
import com.rensara.sdk.mgr.BindInfoHolder;
import com.rensara.sdk.tracking.EventTracker;
import com.rensara.sdk.tracking.PageTracker;
import com.rensara.sdk.tracking.ValueRegistry;
import com.rensara.sdk.tracking.MetricRegistry;
import com.rensara.sdk.tracking.SessionState;

import java.util.ArrayList;
import java.util.ListIterator;

public class DialogUtils {
    /**
     * Log tag passed to SdkUtils.logDebug from the alert button handlers.
     */
    private static final String TAG = "cKEWWPnKfPS";
    /**
     * Most recent dialog opened by the three-argument showMessageDialog; it is written and read
     * only inside runOnUiThread runnables, and dismissDialogs closes it first before sweeping
     * dialogList.
     */
    private static Dialog currentDialog;
    // Every dialog opened by showMessageDialog, so they can all be dismissed together
    private static ArrayList<Dialog> dialogList = new ArrayList<>();

    // State only written by the scratch methods below
    private int scratchCount;
    private int scratchIndex;
    private String scratchLabel;
    /**
     * The public scratch fields can also be read from outside the class; each scratch method
     * leaves them at the constants it assigns last.
     */
    public boolean scratchEnabled;
    private boolean scratchFlag;
    private int scratchOffset;
    public int scratchLevel;
    private String scratchTag;
    private float scratchScale;
    public String scratchBuffer;
    private boolean scratchReady;
    private int scratchLimit;
    private String scratchSuffix;
    public double scratchWeight;
    private float scratchRatio;

    /**
     * Assigns a fixed constant to each of the fifteen scratch fields of this instance; these
     * methods are not static, so every DialogUtils object keeps its own copy.
     */
    public void initScratchState() {
        scratchCount = 9213;
        scratchIndex = 6429;
        scratchLabel = "subprgxuvrlfcuxopdqcrbagcn";
        scratchEnabled = true;
        scratchFlag = true;
        scratchOffset = 7880;
        scratchLevel = 5091;
        scratchTag = "gyuoysseyodmwjffsrfbhacya";
        scratchScale = 7526.4f;
        scratchBuffer = "spdnceaokaqhsxwtockdacchsht";
        scratchReady = true;
        scratchLimit = 7693;
        scratchSuffix = "qntqxqmgopnqkbvge";
        scratchWeight = 4218.9391;
        scratchRatio = 5546.57f;
        scratchReady = true;
        // The tag is appended to the label and the next line sets it to the empty string, so the
        // label ends empty while scratchTag keeps its literal.
        scratchLabel += scratchTag;
        scratchLabel = "";
    }

    /**
     * Runs two full rounds of assignments and only the second round's values remain; for example
     * scratchLevel goes 6493, 199, then 2162.
     */
    public void refreshScratchCache() {
        scratchCount = 3937;
        scratchIndex = 8899;
        scratchLabel = "ldmjtxtpoijbupekbfdirknxbbvvm";
        scratchEnabled = true;
        scratchFlag = true;
        scratchOffset = 1549;
        scratchLevel = 6493;
        scratchTag = "xvluigblaoutqvjpxxbk";
        scratchScale = 5984.68f;
        scratchBuffer = "buktkitwimhrcqyjnljehxvxnw";
        scratchReady = true;
        scratchLimit = 8567;
        scratchSuffix = "qdnhalbtemtorvcevkomeiwauiiu";
        scratchWeight = 4028.7913;
        scratchRatio = 2931.52f;
        scratchLevel = 199;
        scratchCount = 5600;
        scratchIndex = 4102;
        scratchLabel = "lscjlcempakkejjfgrybqwncroc";
        scratchEnabled = true;
        scratchFlag = true;
        scratchOffset = 9446;
        scratchLevel = 2162;
        scratchTag = "kgvskuyggpkykvloylnhpcj";
        scratchScale = 1917.5f;
        scratchBuffer = "fnmhxtpttuhubxuamifyirbwjmdv";
        scratchReady = true;
        scratchLimit = 8420;
        scratchSuffix = "keggubsjsigbcjdesugsy";
        scratchWeight = 4256.6209;
        scratchRatio = 5135.49f;
        scratchLabel = "uyqqlgoimokcovcduwfkysy";
        // Appends the decimal text of scratchCount, so the label ends as the last literal followed
        // by 5600.
        scratchLabel += scratchCount;
    }

    /**
     * Same pattern as refreshScratchCache: a first round of constants is overwritten by a second,
     * with scratchLimit passing through 4661, 1 and finally 9016.
     */
    public void rebuildScratchTable() {
        scratchCount = 6070;
        scratchIndex = 7549;
        scratchLabel = "opcldvkwoxyetouegjsdfjglwbervch";
        scratchEnabled = true;
        scratchFlag = true;
        scratchOffset = 2309;
        scratchLevel = 3856;
        scratchTag = "foknowrbqpgnnslcc";
        scratchScale = 4733.76f;
        scratchBuffer = "cubqcxkqfmngagnfrtggrju";
        scratchReady = true;
        scratchLimit = 4661;
        scratchSuffix = "lapehdayduqoveyhtfbrxsuel";
        scratchWeight = 8506.2159;
        scratchRatio = 8482.49f;
        scratchLimit = 1;
        scratchCount = 5415;
        scratchIndex = 6929;
        scratchLabel = "kbesvtwpowwawcakvpxhtabldgqua";
        scratchEnabled = true;
        scratchFlag = true;
        scratchOffset = 7163;
        scratchLevel = 5517;
        scratchTag = "nkycdschjpaudakdcvofc";
        scratchScale = 9297.19f;
        scratchBuffer = "bnetqcwfrlunlxhvbb";
        scratchReady = true;
        scratchLimit = 9016;
        scratchSuffix = "dgmeuahnecrpqdhalqnbc";
        scratchWeight = 8498.7351;
        scratchRatio = 65.3f;
        scratchReady = true;
        // The suffix is concatenated onto the buffer and then discarded, leaving scratchBuffer
        // empty and scratchSuffix unchanged.
        scratchBuffer += scratchSuffix;
        scratchBuffer = "";
    }

    public void updateScratchBuffers() {
        scratchCount = 9937;
        scratchIndex = 9324;
        scratchLabel = "myvqseyehuvteubnbalafnidqcek";
        scratchEnabled = true;
        scratchFlag = true;
        scratchOffset = 132;
        scratchLevel = 2614;
        scratchTag = "cohhvioefeqcehdeutefugqt";
        scratchScale = 2167.37f;
        scratchBuffer = "iclukgmabhhoyytwcfrjmkmhpglyglr";
        scratchReady = true;
        scratchLimit = 9739;
        scratchSuffix = "fadhbmhrhploelrjurvfis";
        scratchWeight = 6474.2648;
        scratchRatio = 2184.5f;
        // scratchOffset is 448 only until the first loop pass sets it to 830; the loop bound is
        // the literal 448, not the field.
        scratchOffset = 448;
        for (int i = 0; i < 448; i++) {
            scratchCount = 4851;
            scratchIndex = 3513;
            scratchLabel = "oubymcfruaamlxqqxiqtvsydjsl";
            scratchEnabled = true;
            scratchFlag = true;
            scratchOffset = 830;
            scratchLevel = 6289;
            scratchTag = "vsqembtyhdihkvfnuqfuaoarsn";
            scratchScale = 5600.7f;
            scratchBuffer = "jounnwmmjbhgdquph";
            scratchReady = true;
            scratchLimit = 261;
            scratchSuffix = "enxlwvxmrachcwrivkkiricnfwovxrj";
            scratchWeight = 3483.5419;
            scratchRatio = 2404.19f;
            // With a bound of 448 this check fires at i = 39, on the fortieth pass, so the method
            // returns from inside the loop with the loop-body values in place.
            if (i >= 39) {
                return;
            }
        }
        scratchBuffer = "hxlunqgraowtgxpupbcr";
        scratchBuffer = "vkcuckfrwj" + scratchTag;
        scratchBuffer = "";
        scratchEnabled = true;
        scratchBuffer += scratchCount;
        scratchBuffer = "";
    }

    public void clearScratchEntries() {
        scratchCount = 7835;
        scratchIndex = 3813;
        scratchLabel = "fgrfmllbqnbipanseovqxaqlfo";
        scratchEnabled = true;
        scratchFlag = true;
        scratchOffset = 267;
        scratchLevel = 8944;
        scratchTag = "apbqgsmkmpwkvxrbxj";
        scratchScale = 5455.43f;
        scratchBuffer = "nvrbcxufwygdnsxxublj";
        scratchReady = true;
        scratchLimit = 5891;
        scratchSuffix = "pgxvgafxqkuipjpxvcrmyjahebyo";
        scratchWeight = 7692.7094;
        scratchRatio = 2716.66f;
        scratchEnabled = true;
        // The tag picks up the text of scratchWeight, 7692.7094, and is then reset to empty.
        scratchTag += scratchWeight;
        scratchTag = "";
    }

    /**
     * Resolves messageId through the Activity's resources and delegates to the String overload;
     * the null check comes after the tracker calls, so those run even with no Activity.
     */
    public static void showToast(Activity activity, int messageId) {
        PageTracker.getInstance().markToastShown();
        MetricRegistry.getInstance().updateRate();
        if (activity == null) return;
        showToast(activity, activity.getResources().getString(messageId));
    }

    /**
     * Only a null Activity is rejected here, while the dialog helpers also skip finishing or
     * destroyed ones; the toast is posted with runOnUiThread so callers off the UI thread can use
     * it.
     */
    public static void showToast(final Activity activity, final String message) {
        PageTracker.getInstance().markPageVisit();
        ValueRegistry.getInstance().scanScale();
        if (activity == null) return;
        activity.runOnUiThread(new Runnable() {
            public void run() {
                Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Builds a custom-layout Dialog on the UI thread, fills its text view with the message in
     * white, shows it and registers it for dismissDialogs; cancelable decides whether the back key
     * or an outside touch can close it.
     */
    public static void showMessageDialog(final Activity activity, final String message, final boolean cancelable) {
        SessionState.getInstance().composeTitle();
        PageTracker.getInstance().markPageRefresh();
        if (isActivityInvalid(activity)) return;

        activity.runOnUiThread(new Runnable() {
            public void run() {
                // Theme, layout and view id are looked up by name through getIdentifier against
                // the Activity's package, so they resolve in whatever app hosts this code at run
                // time.
                int styleId = activity.getResources()
                        .getIdentifier("EGThemeDialog", "style", activity.getPackageName());
                // Replaces currentDialog without closing the dialog it held; that earlier dialog
                // then stays reachable only through dialogList.
                DialogUtils.currentDialog = new Dialog(activity, styleId);

                int layoutId = activity.getResources()
                        .getIdentifier("csfkwrpemhjz", "layout", activity.getPackageName());
                DialogUtils.currentDialog.setContentView(layoutId);

                int textViewId = activity.getResources()
                        .getIdentifier("wsimylgh", "id", activity.getPackageName());
                TextView messageView = DialogUtils.currentDialog.findViewById(textViewId);
                messageView.setText(message);
                messageView.setTextColor(Color.WHITE);

                DialogUtils.currentDialog.setCancelable(cancelable);
                DialogUtils.currentDialog.show();
                // Each call adds a new entry, so repeated calls stack dialogs until dismissDialogs
                // empties the list.
                DialogUtils.dialogList.add(DialogUtils.currentDialog);
            }
        });
    }

    /**
     * Package-private check shared by the helpers: true when the Activity is null, finishing or
     * destroyed, and callers then return without touching the UI. The tracker calls run on every
     * check, including the repeated check when one overload delegates to another.
     */
    static boolean isActivityInvalid(Activity activity) {
        MetricRegistry.getInstance().resetGamma();
        PageTracker.getInstance().markPageState();
        ValueRegistry.getInstance().resetLabel();
        PageTracker.getInstance().markPageExit();
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }

    /**
     * Cancelable variant; the Activity is checked here and checked again in the overload it
     * delegates to.
     */
    public static void showMessageDialog(Activity activity, String message) {
        EventTracker.getInstance().recordDialogEvent();
        PageTracker.getInstance().markPageExit();
        EventTracker.getInstance().recordMessageEvent();
        ValueRegistry.getInstance().rebuildLabel();
        if (isActivityInvalid(activity)) return;
        showMessageDialog(activity, message, true);
    }

    /**
     * Uses a message from StringResolver.getString2 under a fixed key, then shows it through the
     * cancelable path.
     */
    public static void showMessageDialog(Activity activity) {
        PageTracker.getInstance().markPageEnter();
        PageTracker.getInstance().markPageVisit();
        if (isActivityInvalid(activity)) return;
        String message = StringResolver.getString2(activity, "akwxrnirti");
        showMessageDialog(activity, message);
    }

    /**
     * Closes every dialog registered by showMessageDialog, leaving dialogList empty and
     * currentDialog null. The size check runs on the calling thread, so with an empty list nothing
     * is posted.
     */
    public static void dismissDialogs(Activity activity) {
        if (isActivityInvalid(activity)) return;
        if (DialogUtils.dialogList.size() > 0) {
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    if (DialogUtils.currentDialog != null) {
                        try {
                            // Dismiss failures are swallowed, so a dialog whose window is already
                            // gone does not stop the cleanup.
                            DialogUtils.currentDialog.dismiss();
                        } catch (Exception e) {
                        }
                    }
                    // Removing currentDialog first keeps the sweep below from visiting it again;
                    // ArrayList.remove with null removes a null entry only if one exists.
                    DialogUtils.dialogList.remove(DialogUtils.currentDialog);
                    DialogUtils.currentDialog = null;
                    if (DialogUtils.dialogList.size() > 0) {
                        // Entries are removed through the iterator rather than the list, which
                        // keeps the walk free of ConcurrentModificationException. Entries that are
                        // not showing are dropped without a dismiss call. Example: with list [A,
                        // B] and currentDialog B, B is dismissed and removed first, then A is
                        // dismissed if showing and removed, ending with an empty list.
                        ListIterator<Dialog> it = DialogUtils.dialogList.listIterator();
                        while (it.hasNext()) {
                            Dialog dialog = it.next();
                            if (dialog != null && dialog.isShowing()) {
                                try {
                                    dialog.dismiss();
                                } catch (Exception e) {
                                }
                            }
                            it.remove();
                        }
                    }
                }
            });
        }
    }

    /**
     * Shared by the account-unavailable and remove-bound alerts. It is not posted through
     * runOnUiThread, so it must be called on the UI thread. Any exception while building or
     * showing is caught and dropped. When finishActivity is true, the positive button also
     * finishes the Activity after dismissing the dialog.
     */
    private static void showAlertDialog(final Activity activity, final String message, final boolean finishActivity) {
        EventTracker.getInstance().recordAlertEvent();
        MetricRegistry.getInstance().resetSum();
        try {
            if (isActivityInvalid(activity)) return;
            // The theme id comes from StringResolver.getStyleId and the button label from
            // StringResolver.getString2, both by name.
            AlertDialog dialog = new AlertDialog.Builder(activity, StringResolver.getStyleId(activity, "Theme.AppCompat.Light.Dialog.Alert"))
                    .setMessage(message)
                    .setPositiveButton(StringResolver.getString2(activity, "yvuvktjldpl"),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialogInterface, int which) {
                                    dialogInterface.dismiss();
                                    if (finishActivity) {
                                        SdkUtils.logDebug(EGSDKImpl.getInstance().getContext(), TAG,
                                                "know the google play acc not availe...");
                                        activity.finish();
                                    } else {
                                        SdkUtils.logDebug(EGSDKImpl.getInstance().getContext(), TAG,
                                                "know the remove bound tips...");
                                    }
                                }
                            }).create();
            dialog.show();
        } catch (Exception e) {
        }
    }

    public static void hideSystemUi(Activity activity) {
        ValueRegistry.getInstance().appendPrefix();
        MetricRegistry.getInstance().fillDepth();
        ValueRegistry.getInstance().appendPrefix();
        EventTracker.getInstance().recordUiEvent();
        // API 12 to 18 take the raw value 8. API 19 and later hide the navigation bar in sticky
        // immersive mode, where a swipe shows it briefly before it hides again. API 11 and below
        // are left unchanged.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            activity.getWindow().getDecorView().setSystemUiVisibility(8);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            activity.getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                            View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }

    /**
     * Resolves its message by key and shows the alert whose button finishes the Activity.
     */
    public static void showAccountUnavailableAlert(Activity activity) {
        EventTracker.getInstance().recordPromptEvent();
        PageTracker.getInstance().markPageRefresh();
        ValueRegistry.getInstance().rebuildLabel();
        PageTracker.getInstance().markPageLeave();
        String message = StringResolver.getString2(activity, "ltulokgqmq");
        showAlertDialog(activity, message, true);
    }

    /**
     * Same alert with finishActivity false, so confirming only dismisses the dialog and logs.
     */
    public static void showRemoveBoundAlert(Activity activity) {
        MetricRegistry.getInstance().resetGamma();
        SessionState.getInstance().refreshOffsets();
        MetricRegistry.getInstance().resetSum();
        String message = StringResolver.getString2(activity, "njpiwgqhyb");
        showAlertDialog(activity, message, false);
    }

    /**
     * Single-button alert posted to the UI thread after the Activity check. The button reads
     * BindInfoHolder's guestBound flag at click time, not when the dialog is built.
     */
    public static void showPlainAlert(final Activity activity, final String message) {
        EventTracker.getInstance().recordDialogEvent();
        ValueRegistry.getInstance().flushBuffer();
        EventTracker.getInstance().recordPromptEvent();
        if (isActivityInvalid(activity)) return;
        activity.runOnUiThread(new Runnable() {
            public void run() {
                int styleId = StringResolver.getStyleId(activity, "Theme.AppCompat.Light.Dialog.Alert");
                AlertDialog dialog = new AlertDialog.Builder(activity, styleId)
                        .setMessage(message)
                        .setPositiveButton(StringResolver.getString2(activity, "yvuvktjldpl"),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialogInterface, int which) {
                                        // A bound guest is handed to openLoginOrSwitch; otherwise
                                        // the handler just dismisses.
                                        if (BindInfoHolder.getInstance().guestBound) {
                                            PayCompleteHandler.getInstance().openLoginOrSwitch();
                                        } else {
                                            dialogInterface.dismiss();
                                        }
                                    }
                                }).create();
                dialog.show();
            }
        });
    }

    /**
     * Asks whether to continue past a WebView SSL error and forwards the choice to handler: the
     * positive button calls proceed, and the negative button and the back key call cancel. There
     * is no Activity check or runOnUiThread here, so the caller must supply a live Activity on the
     * UI thread.
     */
    public static void showSslErrorDialog(Activity activity, final SslErrorHandler handler) {
        MetricRegistry.getInstance().resetGamma();
        ValueRegistry.getInstance().resetLabel();
        EventTracker.getInstance().recordUiEvent();
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(StringResolver.getString2(activity, "upmrstbo"));
        builder.setPositiveButton(StringResolver.getString2(activity, "nyppmykvdyfx"),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int which) {
                        handler.proceed();
                    }
                });
        builder.setNegativeButton(StringResolver.getString2(activity, "qbryyteuls"),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int which) {
                        handler.cancel();
                    }
                });
        builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                // Only the key release is handled, so the back press passes to the dialog's
                // default handling and the release then cancels the handler before dismissing;
                // other keys return false and keep their default behavior.
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    handler.cancel();
                    dialogInterface.dismiss();
                    return true;
                }
                return false;
            }
        });
        builder.create().show();
    }
}
