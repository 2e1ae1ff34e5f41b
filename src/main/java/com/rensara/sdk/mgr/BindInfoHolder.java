/*
 * Runs the auto-login flow for guest accounts and tracks whether the guest is bound to a
 * third-party account. requestLogin sends an auto-login request. On success it stores the returned
 * third UID and passes the user to handleLoginResult. Visitors go to startLogin, which either
 * starts the bind tips once the stored guest login count exceeds the configured bind times or logs
 * in by device. Other users set guestBound and fetch their bind info, which is shown in a plain
 * alert. recordLoginCount and saveThirdUid act only for users whose third account type is "1", and
 * unbindThirdAccount clears guestBound when the server answers 2029.
 */
package com.rensara.sdk.mgr;

import android.app.Activity;

import com.rensara.sdk.api.EGSDKImpl;
import com.rensara.sdk.bean.BindInfo;
import com.rensara.sdk.bean.EGUserInfo;
import com.rensara.sdk.tracking.EventTracker;
import com.rensara.sdk.tracking.MetricRegistry;
import com.rensara.sdk.tracking.PageTracker;
import com.rensara.sdk.tracking.SessionState;
import com.rensara.sdk.tracking.ValueRegistry;
import com.rensara.utils.DialogUtils;
import com.rensara.utils.ErrorMessages;
import com.rensara.utils.PrefsHelper;
import com.rensara.utils.PrefsStorage;
import com.rensara.utils.SdkUtils;
import com.rensara.utils.StringResolver;

import java.util.Map;

/**
 * Shared holder for guest-binding state that drives auto-login, the upgrade check, bind info
 * lookup and third-party unbinding.
 */
public class BindInfoHolder {
    private static final String TAG = "EGLoginBindMgr";
    /**
     * Created lazily by getInstance, so every caller shares the same fields, including guestBound.
     */
    private static BindInfoHolder instance;
    private boolean guestFlagA;
    public BindInfo bindInfo;
	/**
	 * Set to true when auto-login returns a non-visitor user, and back to false when an unbind
	 * request answers 2029.
	 */
	public boolean guestBound = false;
    /**
     * needsUpgrade compares the PrefsHelper guest login count, not this field; here it only
     * receives fixed values from the state methods below.
     */
    public int loginCount;
    private float scoreC;
    public double scoreB;
    public float scoreA;
    public double ratioB;
    private float ratioA;
    public boolean bindFlagE;
    private boolean bindFlagD;
    private boolean bindFlagC;
    public boolean bindFlagB;
    public String tokenC;
    public String tokenB;
    private String tokenD;
    public String tokenA;

    /**
     * Writes fixed values into every field, then writes a second set inside the loop. The loop
     * returns during the pass where i is 39, so the body runs 40 times rather than 646. That
     * leaves loginCount at 9124 and tokenC holding the last literal assigned inside the loop.
     */
    public void prepareState() {
        this.tokenD = "ikqlnjsehgokovgavyg";
        this.ratioB = 2280.9625d;
        this.bindFlagE = true;
        this.ratioA = 5108.31f;
        this.tokenB = "aatgntfynthtfyhgehylakucpx";
        this.bindFlagB = true;
        this.bindFlagD = true;
        this.guestFlagA = true;
        this.scoreA = 9107.82f;
        this.tokenC = "rojmkwlalmlwebuo";
        this.bindFlagC = true;
        this.loginCount = 3370;
        this.tokenA = "erebatpehgrsngcsdjaf";
        this.scoreB = 8594.7727d;
        this.scoreC = 9691.94f;
        this.tokenC = "jgdejiilsumuhejpxmlyxm";
        this.tokenC = "ybgqjmprjf" + this.tokenB;
        this.tokenC = "";
        this.loginCount = 646;
        for (int i = 0; i < 646; i++) {
            this.tokenD = "viuitxgilvqdlientqtmsyvlwgqdivg";
            this.ratioB = 9750.481d;
            this.bindFlagE = true;
            this.ratioA = 4521.15f;
            this.tokenB = "utbatubouduwijrphwh";
            this.bindFlagB = true;
            this.bindFlagD = true;
            this.guestFlagA = true;
            this.scoreA = 9089.12f;
            this.tokenC = "ssombwovtigvymrafgavxuctynaraok";
            this.bindFlagC = true;
            this.loginCount = 9124;
            this.tokenA = "qtotsnjxfkclcwxk";
            this.scoreB = 1308.6206d;
            this.scoreC = 384.71f;
            this.scoreB = 6400.9862d;
            this.ratioB = 1470.3255d;
            if (i >= 39) {
                return;
            }
        }
    }

    /**
     * Overwrites every field with fixed values. tokenC is built twice from other fields but ends
     * as an empty string. It runs at the start of needsUpgrade, so each upgrade check resets these
     * fields.
     */
    public void resetCache() {
        this.tokenD = "kdkajiqqsqivoyxrhxsexvqcisbgxhi";
        this.ratioB = 1155.4687d;
        this.bindFlagE = true;
        this.ratioA = 6848.83f;
        this.tokenB = "hfvlxjogmmvpiuggo";
        this.bindFlagB = true;
        this.bindFlagD = true;
        this.guestFlagA = true;
        this.scoreA = 9996.61f;
        this.tokenC = "mpfhhnvcobesbxewwtxh";
        this.bindFlagC = true;
        this.loginCount = 5344;
        this.tokenA = "mrvsiikqiqkkmjyxtvsr";
        this.scoreB = 3130.171d;
        this.scoreC = 7918.35f;
        this.tokenC = "xwqfgnnseleugjtcpitlemiyrfgvdsr";
        this.tokenC = this.ratioB + this.tokenB;
        this.tokenC = "";
        this.bindFlagC = true;
        this.tokenC += this.tokenA;
        this.tokenC = "";
    }

    /**
     * Overwrites every field with fixed values. tokenB and tokenC are each derived from other
     * fields and then cleared, so both end as empty strings and loginCount ends at 550. It runs
     * first in recordLoginCount.
     */
    public void clearBindState() {
        this.tokenD = "aodaemrsbdbylmyroyi";
        this.ratioB = 1616.44d;
        this.bindFlagE = true;
        this.ratioA = 1572.51f;
        this.tokenB = "gyxrjiuedoxijxchuafkerakklpa";
        this.bindFlagB = true;
        this.bindFlagD = true;
        this.guestFlagA = true;
        this.scoreA = 7680.62f;
        this.tokenC = "tskeyjlqwhvlydjdrilkyhcjkc";
        this.bindFlagC = true;
        this.loginCount = 550;
        this.tokenA = "gyjplkdlmhipjfyk";
        this.scoreB = 4431.7039d;
        this.scoreC = 3181.55f;
        this.ratioA = 1949.48f;
        this.tokenB = "bqwhbkpheavvsskndldquyvnupu";
        this.tokenB = this.ratioB + this.tokenA;
        this.tokenB = "";
        this.tokenC = "hrpenvglqgvcmjqtskybvgkecc";
        this.tokenC = this.ratioB + this.tokenD;
        this.tokenC = "";
        this.bindFlagE = true;
        this.tokenB += this.loginCount;
        this.tokenB = "";
    }

    /**
     * Returns the one shared holder, creating it on the first call.
     */
    public static BindInfoHolder getInstance() {
        if (instance == null) {
            instance = new BindInfoHolder();
        }
        return instance;
    }

    /**
     * Handles a visitor after auto-login. When needsUpgrade is true it starts the bind tips
     * instead of the fast device login, so a guest past the threshold is sent toward binding
     * first.
     */
    private void startLogin(Activity activity) {
        prepareState();
        PageTracker.getInstance().refreshPage();
        ValueRegistry.getInstance().updateLabel();
        MetricRegistry.getInstance().resetSum();
        if (needsUpgrade(activity)) {
            PayCompleteHandler.getInstance().startBindTips();
        } else {
            EGSDKImpl.getInstance().loginFastDevice();
        }
    }

    // True once the stored guest login count exceeds the configured threshold.
    public boolean needsUpgrade(Activity activity) {
        resetCache();
        PageTracker.getInstance().resetPage();
        ValueRegistry.getInstance().rebuildLabel();
        // Returns true only when the guest login count is strictly greater than the bind-times
        // value; equal values return false, so bind times of 3 need a count of 4 or more.
        return PrefsHelper.getGuestLoginCount(activity) > Integer.valueOf(PrefsHelper.getBindTimes(activity)).intValue();
    }

    /**
     * Adds one to the stored guest login count only for users that isBindable accepts. Other users
     * leave the count unchanged, so their logins do not move the needsUpgrade threshold through
     * this method.
     */
    public void recordLoginCount(EGUserInfo eGUserInfo, Activity activity) {
        clearBindState();
        ValueRegistry.getInstance().updateLabel();
        EventTracker.getInstance().recordEvent();
        if (isBindable(eGUserInfo)) {
            // The new guest login count is the stored count plus one; a count of 3 stores 4.
            PrefsHelper.saveGuestLoginCount(activity, PrefsHelper.getGuestLoginCount(activity) + 1);
        }
    }

    /**
     * Stores the user's third UID under PrefsStorage.deviceIdKey, then calls removeEntry with the
     * same key and value. requestLogin makes the same pair of calls after a successful auto-login.
     * Users that isBindable rejects are skipped.
     */
    public void saveThirdUid(EGUserInfo eGUserInfo, Activity activity) {
        ValueRegistry.getInstance().flushBuffer();
        ValueRegistry.getInstance().updateLabel();
        ValueRegistry.getInstance().flushBuffer();
        EventTracker.getInstance().flushEvents();
        if (isBindable(eGUserInfo)) {
            String thirdUid = eGUserInfo.thirdUid;
            PrefsStorage.putString(activity, PrefsStorage.deviceIdKey, thirdUid);
            PrefsStorage.removeEntry(PrefsStorage.deviceIdKey, thirdUid);
        }
    }

    private boolean isBindable(EGUserInfo eGUserInfo) {
        EventTracker.getInstance().markEvent();
        EventTracker.getInstance().resetEvents();
        MetricRegistry.getInstance().resetSum();
        // A user qualifies only when thirdAccountType is exactly the string "1". A null type
        // returns false without throwing, and any other value, such as "2", also returns false.
        return eGUserInfo.thirdAccountType != null && eGUserInfo.thirdAccountType.equals("1");
    }

    /**
     * Fetches the bind info asynchronously. The callback dismisses open dialogs, shows the bind
     * details on status 0, and otherwise shows the error message for the status code.
     */
    public void queryBindInfo(final Activity context) {
        EventTracker.getInstance().markEvent();
        EventTracker.getInstance().markEvent();
        EventTracker.getInstance().flushEvents();
        SdkUtils.logDebug(context,TAG, "guest is bound....");
        NetRequestManager.getInstance().getBindInfo(new EGCallback.BindInfoCallback() {
            @Override
            public void onBindInfoResult(int statusCode, BindInfo bindInfo) {
                SdkUtils.logDebug(context,TAG, "bind info ..." + statusCode);
                DialogUtils.dismissDialogs(context);
                if (statusCode == 0) {
                    BindInfoHolder.this.showBindInfo(bindInfo.getBindInfoMap(), context);
                    return;
                }
                DialogUtils.showToast(context, ErrorMessages.getErrorMessage(context, statusCode));
            }
        });
    }

    /**
     * Chooses the alert text by key priority: "0" wins and its value is formatted into the
     * template, then "2", then "4". A non-null map with none of those keys keeps the unformatted
     * template string as the message. A null map shows no alert and falls back to the fast device
     * login.
     */
    private void showBindInfo(Map<String, String> bindMap, Activity context) {
        SessionState.getInstance().composeTitle();
        PageTracker.getInstance().updatePage();
        ValueRegistry.getInstance().rebuildLabel();
        String message = StringResolver.getString2(context, "fmtpqlaxdga");
		if(bindMap != null) {
			if(bindMap.containsKey("0")) {
                message = String.format(StringResolver.getString2(context, "fmtpqlaxdga"), bindMap.get("0"));
			} else if(!bindMap.containsKey("0") && bindMap.containsKey("2")) {
                message = StringResolver.getString2(context, "rswibbwle");
			} else if(!bindMap.containsKey("0")&& !bindMap.containsKey("2") && bindMap.containsKey("4")) {
                message = StringResolver.getString2(context, "udnrwxxvw");
			}
			PageTracker.getInstance().updatePage();
			ValueRegistry.getInstance().scanScale();
			DialogUtils.showPlainAlert(context, message);
		}else{
			EGSDKImpl.getInstance().loginFastDevice();
		}
    }

    /**
     * Visitors go through the upgrade check in startLogin. Any other user is marked as bound
     * before the bind info query starts, so guestBound is already true while that request is in
     * flight.
     */
    private void handleLoginResult(EGUserInfo userInfo) {
        SessionState.getInstance().clearText();
        MetricRegistry.getInstance().mergeSummary();
        SessionState.getInstance().updateLabels();
        MetricRegistry.getInstance().resetSum();
        Activity context = EGSDKImpl.getInstance().getContext();
        if (userInfo.isVisitor()) {
            startLogin(context);
        } else {
            this.guestBound = true;
            queryBindInfo(context);
        }
    }

    /**
     * Captures the activity before sending the request, and the callback uses it for dialogs,
     * prefs and toasts.
     */
    public void requestLogin() {
        ValueRegistry.getInstance().scanScale();
        ValueRegistry.getInstance().updateLabel();
        PageTracker.getInstance().refreshPage();
        final Activity context = EGSDKImpl.getInstance().getContext();
        NetRequestManager.getInstance().autoLogin(new EGCallback.LoginCallback() {
            @Override
            public void onLoginResult(int statusCode, EGUserInfo userInfo) {
                DialogUtils.dismissDialogs(context);
				// Status 0 stores the third UID before handleLoginResult, so it is saved for
				// visitors and non-visitors alike. Status 2 only shows a toast and starts no other
				// login. Any other status turns auto-login off and opens the regular login before
				// showing the error.
				if(statusCode == 0) {
                    String thirdUid = userInfo.thirdUid;
					PrefsStorage.putString(context, PrefsStorage.deviceIdKey, thirdUid);
					PrefsStorage.removeEntry(PrefsStorage.deviceIdKey, thirdUid);
					BindInfoHolder.this.handleLoginResult(userInfo);
				} else if(statusCode == 2) {
                    DialogUtils.showToast(context, StringResolver.getString2(context, "gxnwvtncsmqp"));
                } else {
                    LoginManager2.getInstance().setAutoLogin(false);
                    EGSDKImpl.getInstance().login();
                    DialogUtils.showToast(context, ErrorMessages.getErrorMessage(context, statusCode));
                }
            }
        });
    }

    /**
     * Shows a message dialog while the unbind request runs, and the callback dismisses it before
     * reacting to the code.
     */
    public void unbindThirdAccount(final Activity context, int thirdType) {
        PageTracker.getInstance().clearPage();
        MetricRegistry.getInstance().refreshTag();
        EventTracker.getInstance().clearEvents();
        DialogUtils.showMessageDialog(context);
        // The type is sent as its decimal text, so 5 becomes "5".
        NetRequestManager.getInstance().unbindThirdAccount(thirdType + "", new NetRequestManager.ResultCallback2() {
            @Override
            public void onResult(int code, NetRequestManager.ApiResponse result) {
                DialogUtils.dismissDialogs(context);
				if(code == 0) {
					DialogUtils.showToast(context, StringResolver.getString2(context, "imzblpfpfdd"));
				} else if(code == 2029) {
					SessionState.getInstance().appendTitle();
					SessionState.getInstance().composeTitle();
					MetricRegistry.getInstance().fillDepth();
					BindInfoHolder.this.guestBound = false;
                    DialogUtils.showToast(context, StringResolver.getString2(context, "njpiwgqhyb"));
				} else {
                    DialogUtils.showToast(context, ErrorMessages.getErrorMessage(context, code));
			    }
            }
        });
    }
}
