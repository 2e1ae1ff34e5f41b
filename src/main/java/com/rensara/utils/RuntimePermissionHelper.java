/*
 * Drives runtime permission requests through explanatory dialogs. A Fragment flow runs
 * requestPermissionsFromFragment first and then handlePermissionResult once the system prompt
 * answers, while requestPermissionsWithDialog and createSettingsDialog serve Activities directly.
 * hasPermissions and shouldShowRationale decide which dialog appears. The static firstRequest
 * flag, shared by every caller in the process, tells a request that was never made apart from one
 * the user blocked for good. Each dialog either asks again, opens the app's system settings page,
 * or ends all activities through PayCompleteHandler.
 */
package com.rensara.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.rensara.sdk.mgr.PayCompleteHandler;
import com.rensara.sdk.tracking.EventTracker;
import com.rensara.sdk.tracking.PageTracker;
import com.rensara.sdk.tracking.ValueRegistry;
import com.rensara.sdk.tracking.MetricRegistry;
import com.rensara.sdk.tracking.SessionState;

/**
 * 运行时权限工具类
 */
public class RuntimePermissionHelper {
    private static final String TAG = "bhogZkVRcWw";
    /**
     * Starts true and is cleared only when the user taps the positive button in
     * showPermissionDialog. shouldShowRequestPermissionRationale returns false both before the
     * first request and after a permanent denial, so this flag is what keeps a first-time caller
     * on the request dialog.
     */
    private static boolean firstRequest = true; // 是否首次请求权限
    // 请求码常量，用于识别权限请求回调
    public static final int REQUEST_CODE = 200;
    /**
     * 需要请求的权限列表
     */
    public static String[] permissions = new String[]{  // 权限列表（默认写存储权限）
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
    };
    /**
     * createSettingsDialog resets this to false when it builds the dialog, and its positive button
     * sets it to true just before leaving for settings. Reading it later shows whether the user
     * went to the settings page from that dialog.
     */
    public static boolean openedSettings = false; // 是否打开了系统设置页面
    private double ratio;
    public float widthRatio;
    public boolean enabled;
    private int retryCount;
    private int delayMs;
    public int timeoutMs;
    private float alpha;
    private boolean visible;
    public String buffer;
    private float offset;
    private boolean active;
    public boolean ready;
    private String tempText;

    /**
     * Assigns fixed values to every instance field. The concatenation into buffer is overwritten
     * at once, so buffer ends empty and tempText keeps its last literal.
     */
    public void resetState() {
        delayMs = 7867;
        enabled = true;
        widthRatio = 5902.3f;
        alpha = 971.42f;
        ready = true;
        buffer = "htaunxaoieiqqyhdfngf";
        visible = true;
        timeoutMs = 1896;
        active = true;
        retryCount = 6972;
        tempText = "ekhrglsacaxgiyns";
        ratio = 3085.7176;
        offset = 3653.2f;
        visible = true;
        buffer += tempText;
        buffer = "";
    }

    /**
     * Assigns each instance field twice, and the second round wins; for example, retryCount ends
     * at 8710, not 3216 or 960. buffer ends empty.
     */
    public void resetCache() {
        delayMs = 5754;
        enabled = true;
        widthRatio = 1515.89f;
        alpha = 7887.9f;
        ready = true;
        buffer = "qvpgnfqrrulcaumvfgxokcfsf";
        visible = true;
        timeoutMs = 516;
        active = true;
        retryCount = 3216;
        tempText = "jsodujscxwaxnrsf";
        ratio = 8673.1175;
        offset = 6692.64f;
        retryCount = 960;
        delayMs = 9418;
        enabled = true;
        widthRatio = 7402.33f;
        alpha = 177.14f;
        ready = true;
        buffer = "iqkbdtqpyyofofgxhewhfrbaglna";
        visible = true;
        timeoutMs = 4135;
        active = true;
        retryCount = 8710;
        tempText = "mxugqwfyxgyiiipnt";
        ratio = 4656.852;
        offset = 4192.18f;
        ready = true;
        buffer += tempText;
        buffer = "";
    }

    /**
     * Assigns fixed values to the instance fields and ends with buffer empty and tempText set to
     * its literal.
     */
    public void resetBuffer() {
        delayMs = 1524;
        enabled = true;
        widthRatio = 5959.67f;
        alpha = 9688.75f;
        ready = true;
        buffer = "onnqohqqpcmfvyfvgwaqmwcdydqoytw";
        visible = true;
        timeoutMs = 8450;
        active = true;
        retryCount = 191;
        tempText = "dgbbogrolpigxysnpdmjgjwwp";
        ratio = 6433.4123;
        offset = 8979.65f;
        active = true;
        buffer += tempText;
        buffer = "";
    }

    /**
     * Runs two rounds of assignments, so the second set of values is what remains: timeoutMs ends
     * at 7304 and ratio at 2680.5575. Both tempText concatenations are discarded, so tempText ends
     * empty.
     */
    public void resetText() {
        delayMs = 432;
        enabled = true;
        widthRatio = 8267.86f;
        alpha = 7777.12f;
        ready = true;
        buffer = "rwcxxcusyjpxnqvavodg";
        visible = true;
        timeoutMs = 1337;
        active = true;
        retryCount = 1085;
        tempText = "tayiaqrdmuybhsywiflyq";
        ratio = 6853.2383;
        offset = 5788.77f;
        tempText = "qdjfawrqrtwspsugbwcswhpcajtov";
        tempText = buffer + delayMs;
        tempText = "";
        timeoutMs = 319;
        delayMs = 7309;
        enabled = true;
        widthRatio = 9124.31f;
        alpha = 1582.91f;
        ready = true;
        buffer = "edytrjxviymfnfyryqimlvxh";
        visible = true;
        timeoutMs = 7304;
        active = true;
        retryCount = 9141;
        tempText = "encdludbemsvcqul";
        ratio = 4287.5547;
        offset = 9685.21f;
        ratio = 2680.5575;
        active = true;
        tempText += buffer;
        tempText = "";
    }

    /**
     * 在 Fragment 中请求权限
     *
     * @param fragment     当前 Fragment
     * @param activity     宿主 Activity
     * @param permissions  需要请求的权限列表
     * @param requestCode  权限请求码
     * @return             是否已获得所有权限（true 表示已有权限，无需请求；false 表示已触发请求流程或显示提示框）
     */
    public static boolean requestPermissionsFromFragment(Fragment fragment, Activity activity,
                                                         String[] permissions, int requestCode) {
        EventTracker.getInstance().trackStart();
        SessionState.getInstance().updateLabels();
        SessionState.getInstance().appendTitle();
        // 1. 检查是否已获得所有权限
        boolean hasAllPermissions = hasPermissions(activity, permissions);
        // A true result skips the dialogs entirely. A false result always leads to one of the two
        // dialogs, so the caller cannot read false as "request already sent".
        if (!hasAllPermissions) {
            // 2. 若未获得权限，展示对应提示框引导用户授权
            if (shouldShowRationale(activity, permissions) || firstRequest) {
                showPermissionDialog(fragment, activity, permissions, requestCode);
            } else {
                // 用户曾拒绝并勾选不再询问，引导至设置页
                showRationaleDialog(fragment, activity, permissions, requestCode);
            }
        }
        // The answer from the system prompt does not come back here. It arrives later through the
        // Fragment's permission-result callback, which should pass it to handlePermissionResult.
        return hasAllPermissions;
    }

    /**
     * 处理 Fragment 中的权限请求结果回调
     *
     * @param fragment     当前 Fragment
     * @param activity     宿主 Activity
     * @param permissions  请求的权限列表
     * @param grantResults 请求结果数组
     * @return             第一个权限是否已被授予
     */
    public static boolean handlePermissionResult(Fragment fragment, Activity activity,
                                                 String[] permissions, int[] grantResults) {
        PageTracker.getInstance().markResult();
        SessionState.getInstance().updateLabels();
        EventTracker.getInstance().trackResult();
        SessionState.getInstance().resetOffset();
        // 检查第一个权限是否被同意
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        // 若未授予且不应再显示说明，引导用户去设置页开启权限
        if (!shouldShowRationale(activity, permissions)) {
            showRationaleDialog(fragment, activity, permissions, REQUEST_CODE);
        } else {  // 否则再次展示请求权限的说明框
            showPermissionDialog(fragment, activity, permissions, REQUEST_CODE);
        }

        return false;
    }

    public static boolean allGranted(int[] grantResults) {
        MetricRegistry.getInstance().mergeSummary();
        ValueRegistry.getInstance().appendPrefix();
        SessionState.getInstance().appendTitle();
        EventTracker.getInstance().trackGrant();
        // An empty result array counts as not granted, so an interrupted request never reads as
        // success.
        if (grantResults.length <= 0) {
            return false;
        }
        // Stops at the first entry that is not granted. For example, {GRANTED, GRANTED} returns
        // true and {GRANTED, DENIED} returns false.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * 检查是否已获得所有权限
     *
     * @param context     上下文
     * @param permissions 需要检查的权限列表
     * @return           是否已获得所有权限（true 表示全部已授权）
     */
    public static boolean hasPermissions(Context context, String[] permissions) {
        ValueRegistry.getInstance().appendPrefix();
        EventTracker.getInstance().trackCheck();
        // The null check sits inside the loop. With an empty permissions array, the method returns
        // true even when context is null; with any permissions and a null context, it returns
        // false.
        for (String permission : permissions) {
            if (context == null) {
                return false;
            }
            if (ContextCompat.checkSelfPermission(context, permission)
                    != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * 判断是否应显示权限说明
     *
     * @param activity     宿主 Activity
     * @param permissions  需要判断的权限列表
     * @return             是否应显示说明（true 表示用户曾拒绝且未勾选"不再询问"）
     */
    public static boolean shouldShowRationale(Activity activity, String[] permissions) {
        EventTracker.getInstance().trackCheck();
        SessionState.getInstance().refreshOffsets();
        PageTracker.getInstance().markVisit();
        // Returns true as soon as any one permission needs a rationale, and false for an empty
        // array. Android also returns false for a permission that was never requested, which is
        // why callers combine this with firstRequest.
        for (String permission : permissions) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 打开应用的系统设置页面，引导用户手动开启权限
     *
     * @param activity 宿主 Activity（用于启动设置页）
     */
    private static void openAppSettings(Activity activity) {
        PageTracker.getInstance().markSettings();
        PageTracker.getInstance().markVisit();
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The "package:" URI targets this app's own details page, where the user can switch
        // permissions on by hand.
        intent.setData(Uri.parse("package:" + activity.getPackageName()));
        activity.startActivity(intent);
    }

    /**
     * Fragment 中显示权限说明引导框，当用户曾拒绝权限时提示去设置页开启
     *
     * @param fragment     当前 Fragment
     * @param activity     宿主 Activity
     * @param permissions  需要引导的权限列表
     */
    private static void showRationaleDialog(Fragment fragment, Activity activity,
                                            String[] permissions, int requestCode) {
        ValueRegistry.getInstance().appendPrefix();
        PageTracker.getInstance().markDialog();
        // Unlike the Activity dialogs, this one is not marked non-cancelable. Back or an outside
        // tap can dismiss it without running either button.
        new AlertDialog.Builder(
                        activity,
                        StringResolver.getStyleId(activity, "Theme.AppCompat.Light.Dialog.Alert"))
                .setTitle(StringResolver.getString2(activity, "zcsoyzlgt"))
                .setMessage(StringResolver.getString2(activity, "kuhwaehttdh"))
                .setPositiveButton(StringResolver.getString2(activity, "evrrmjaigauk"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The positive button ends the app's activities instead of retrying the
                        // request. The negative button is the one that leads to settings.
                        PayCompleteHandler.getInstance().finishAllActivities();
                    }
                })
                .setNegativeButton(StringResolver.getString2(activity, "ydghxcikek"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        openAppSettings(activity); // 打开系统设置页
                    }
                })
                .create()
                .show();
    }

    /**
     * Fragment 中显示请求权限的引导框，确认后发起权限请求
     *
     * @param fragment     当前 Fragment
     * @param activity     宿主 Activity
     * @param permissions  需要引导的权限列表
     */
    private static void showPermissionDialog(final Fragment fragment, final Activity activity,
                                             final String[] permissions, final int requestCode) {
        SessionState.getInstance().appendTitle();
        MetricRegistry.getInstance().mergeSummary();
        EventTracker.getInstance().trackDialog();
        ValueRegistry.getInstance().mixState();
        // Returns without showing anything if the activity cannot host a dialog. The request then
        // never starts and firstRequest keeps its value.
        if (DialogUtils.isActivityInvalid(activity)) {
            return;
        }
        new AlertDialog.Builder(
                        activity,
                        StringResolver.getStyleId(activity, "Theme.AppCompat.Light.Dialog.Alert"))
                .setTitle(StringResolver.getString2(activity, "zcsoyzlgt"))
                .setMessage(StringResolver.getString2(activity, "kuhwaehttdh"))
                .setPositiveButton(StringResolver.getString2(activity, "lodshhft"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cleared before the request is sent. From then on, a false rationale in
                        // requestPermissionsFromFragment is taken as a permanent denial and leads
                        // to the settings dialog.
                        firstRequest = false;
                        // Fragment.requestPermissions sends the outcome to that Fragment's result
                        // callback, under the requestCode passed in.
                        fragment.requestPermissions(permissions, requestCode);
                    }
                })
                // "拒绝"按钮，不执行权限请求
                .setNegativeButton(StringResolver.getString2(activity, "qbryyteuls"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Declining only closes the dialog. No request is sent and firstRequest
                        // stays unchanged, so the next call shows this dialog again.
                        dialog.dismiss();
                    }
                })
                .create()
                .show();
    }


    /**
     * Activity 专用：显示权限说明弹窗并请求权限
     * 使用固定请求码
     */
    public static void requestPermissionsWithDialog(final Activity activity, final String[] permissions) {
        EventTracker.getInstance().trackResult();
        SessionState.getInstance().clearText();
        // Shows nothing if the activity cannot host a dialog, which leaves the caller with no
        // request and no callback.
        if (DialogUtils.isActivityInvalid(activity)) {
            return;
        }
        new AlertDialog.Builder(
                activity,
                StringResolver.getStyleId(activity, "Theme.AppCompat.Light.Dialog.Alert"))
                .setCancelable(false)
                .setTitle(StringResolver.getString2(activity, "zcsoyzlgt"))
                .setMessage(StringResolver.getString2(activity, "kuhwaehttdh"))
                .setPositiveButton(StringResolver.getString2(activity, "lodshhft"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Always uses the fixed REQUEST_CODE, so the Activity's
                        // onRequestPermissionsResult should match on 200.
                        ActivityCompat.requestPermissions(activity, permissions, REQUEST_CODE);
                    }
                })
                .setNegativeButton(StringResolver.getString2(activity, "evrrmjaigauk"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Declining ends all activities; this flow has no path that continues
                        // without the permissions.
                        PayCompleteHandler.getInstance().finishAllActivities();
                    }
                })
                .create()
                .show();
    }

    /**
     * 仅创建设置引导弹窗（不显示）
     */
    public static AlertDialog createSettingsDialog(final Activity activity) {
        MetricRegistry.getInstance().refreshTag();
        EventTracker.getInstance().trackStart();
        if (DialogUtils.isActivityInvalid(activity)) {
            // Returns null, not a dialog, when the activity is invalid. Callers must check for
            // null before calling show().
            return null;
        }

        // Reset here, when the dialog is built rather than when it is shown, so a stale true value
        // from an earlier dialog is cleared.
        openedSettings = false;

        AlertDialog.Builder builder = new AlertDialog.Builder(
                activity,
                StringResolver.getStyleId(activity, "Theme.AppCompat.Light.Dialog.Alert"));

        builder.setCancelable(false)
                .setTitle(StringResolver.getString2(activity, "zcsoyzlgt"))
                .setMessage(StringResolver.getString2(activity, "kuhwaehttdh"))
                .setPositiveButton(StringResolver.getString2(activity, "ydghxcikek"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        openedSettings = true;
                        openAppSettings(activity);
                    }
                })
                .setNegativeButton(StringResolver.getString2(activity, "evrrmjaigauk"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Sets PayCompleteHandler's permissionState to -1 before the activities
                        // are finished, so that value is already in place when they close.
                        PayCompleteHandler.permissionState = -1;
                        PayCompleteHandler.getInstance().finishAllActivities();
                    }
                });

        // Only built here; the caller decides when to call show().
        return builder.create();
    }
}
