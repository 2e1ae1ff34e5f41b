/*
 * Wraps the Facebook Android SDK for one host activity: login with a business token, link and
 * screenshot sharing, game requests and app-event logging. Login, invite and link-share store
 * their callback, set pendingAction and call requestToken. A usable token goes straight to
 * fetchUserInfo; otherwise the SDK login screen opens and loginResultCallback resumes at
 * fetchUserInfo. That method queries /me, and handleUserInfoByPendingAction hands off to
 * requestBusinessToken, performFeed or performRequest, which report an int code to the stored
 * callback. init must run first, and the host must forward onActivityResult so the login, share
 * and request callbacks fire.
 */
package com.rensara.sdk.third.facebook;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.rensara.sdk.api.EGSDK;
import com.rensara.sdk.mgr.LoginManager2;
import com.rensara.utils.DialogUtils;
import com.rensara.utils.SdkUtils;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.GameRequestContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.GameRequestDialog;
import com.facebook.share.widget.ShareDialog;
import com.rensara.sdk.tracking.EventTracker;
import com.rensara.sdk.tracking.PageTracker;
import com.rensara.sdk.tracking.ValueRegistry;
import com.rensara.sdk.tracking.MetricRegistry;
import com.rensara.sdk.tracking.SessionState;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds one pending flow at a time: starting a new flow overwrites pendingAction and that flow's
 * callback, so an earlier flow still in progress reports its result to whichever callback is
 * stored when it finishes.
 */
public class FacebookManager {
    private static final String TAG = "nAQSPaIe";
    private static FacebookManager instance;
    /**
     * Bundle key under which saveState writes the pendingAction name and restoreState reads it
     * back.
     */
    private final String pendingActionKey = "com.rensara.sdk.third.fb.any:PendingAction";
    /**
     * Created in init and shared by the login manager, the share dialog and every game request
     * dialog; while it is null, onActivityResult returns without doing anything.
     */
    private CallbackManager callbackManager;
    private ShareDialog shareDialog;
    private Activity activity;
    private LoginCallback loginCallback;
    private FeedCallback feedCallback;
    private InviteCallback inviteCallback;
    /**
     * Filled by sendInvite with only Message and ToIds, so performRequest reads ActionType and
     * ObjectId as null.
     */
    private Map<String, String> requestParams;
    /**
     * Static, so the map is shared by every instance; performFeed reads only its "Url" entry.
     */
    private static Map<String, String> feedParams;
    public boolean sdkReady;
    private boolean isInitialized;
    /**
     * Starts true; when login2 sets it false, fetchUserInfo shows a "Loading" dialog that the /me
     * callback dismisses.
     */
    private boolean silentLogin = true;
    /**
     * Read once at construction, then read again in onCancel and in the /me callback, so a change
     * made through LoginManager2 is picked up at those points.
     */
    private boolean autoLogin = LoginManager2.getInstance().isAutoLoginEnabled();

    public FacebookManager() {
    }

    /**
     * All three fields are static, so every UserInfo shares one set of values; the instance passed
     * to callbacks only tells whether user data was obtained.
     */
    public static class UserInfo {
        public static String userName;
        public static String userId;
        public static String businessToken;

        public static String getBtoken() {
            return businessToken;
        }
    }


    public interface LoginCallback {
        void onLoginResult(UserInfo user, int sdkCode);
    }


    public interface FeedCallback {
        void onFeedResult(int sdkCode);
    }


    public interface InviteCallback {
        void onInviteResut(int sdkCode);
    }

    /**
     * Only LOGIN, REQUEST and FEED select a branch anywhere in this class; the other values fall
     * through to the default cases.
     */
    public enum PendingAction {
        NONE,
        LOGIN,
        REQUEST,
        FEED,
        POST_STATUS_UPDATE,
        POST_PHOTO
    }

    public PendingAction pendingAction = PendingAction.NONE;
    /**
     * Written by hasValidToken, by login success and by login error; fetchUserInfo reads this
     * field, not the SDK's current token, to decide whether to query /me.
     */
    AccessToken accessToken;

    /**
     * Each outcome ends in fetchUserInfo or in a fresh login, so the pending action is always
     * either resumed or failed from one place.
     */
    private FacebookCallback<LoginResult> loginResultCallback = new FacebookCallback<LoginResult>() {
        @Override
        public void onSuccess(LoginResult loginResult) {
            accessToken = loginResult.getAccessToken();
            refreshState();
            MetricRegistry.getInstance().adjustDelta();
            EventTracker.getInstance().markEvent();
            SdkUtils.logDebug(activity, TAG, "onSuccess token:" + accessToken);
            fetchUserInfo();
        }

        @Override
        public void onError(FacebookException exception) {
            SdkUtils.logDebug(activity, TAG, "onError:" + exception.getLocalizedMessage());
            // A null token makes fetchUserInfo take its early path, which fails the pending action
            // through notifyNullUserInfo.
            accessToken = null;
            clearState();
            PageTracker.getInstance().clearPage();
            PageTracker.getInstance().resetPage();
            MetricRegistry.getInstance().resetSum();
            fetchUserInfo();
        }

        @Override
        public void onCancel() {
            // Cancel leaves accessToken as hasValidToken last set it, so the fetchUserInfo call
            // below runs with that value and fails the action when it is null.
            resetAllState();
            SessionState.getInstance().refreshOffsets();
            SessionState.getInstance().resetOffset();
            SdkUtils.logDebug(activity, TAG, "onCancel == " + pendingAction + "autoLogin==" + autoLogin);
            autoLogin = LoginManager2.getInstance().isAutoLoginEnabled();
            // Auto-login is switched off before calling EGSDK.login, so a second cancel reads
            // false here and takes the fetchUserInfo branch instead.
            if (autoLogin && pendingAction == PendingAction.LOGIN) {
                LoginManager2.getInstance().setAutoLogin(false);
                EGSDK.getInstance().login();
            } else {

                fetchUserInfo();
            }

        }

    };
    /**
     * Reports 0 for success, -1 for error and -2 for cancel to feedCallback; link sharing and
     * photo sharing both arrive here because they use the same shareDialog.
     */
    private FacebookCallback<Sharer.Result> shareResultCallback = new FacebookCallback<Sharer.Result>() {
        @Override
        public void onCancel() {
            MetricRegistry.getInstance().resetGamma();
            SessionState.getInstance().resetOffset();
            PageTracker.getInstance().touchPage();
            SdkUtils.logDebug(activity, TAG, "Canceled");
            if (feedCallback != null) {
                feedCallback.onFeedResult(-2);
            }
        }

        @Override
        public void onError(FacebookException error) {
            ValueRegistry.getInstance().resetPrefix();
            PageTracker.getInstance().updatePage();
            if (feedCallback != null) {
                feedCallback.onFeedResult(-1);
            }
            SdkUtils.logDebug(activity, TAG, String.format("Error: %s", error.toString()));
        }

        @Override
        public void onSuccess(Sharer.Result result) {
            MetricRegistry.getInstance().resetGamma();
            EventTracker.getInstance().markResult();
            SdkUtils.logDebug(activity, TAG, "Success!" + result.getPostId());
            if (feedCallback != null) {
                feedCallback.onFeedResult(0);
            }
        }
    };

    /** Result codes sent to InviteCallback: 0 success, -1 error, -2 cancelled. */
    private FacebookCallback<GameRequestDialog.Result> inviteResultCallback = new FacebookCallback<GameRequestDialog.Result>() {
        @Override
        public void onCancel() {
            if (inviteCallback != null) {
                inviteCallback.onInviteResut(-2);
            }
        }

        @Override
        public void onError(FacebookException error) {
            if (inviteCallback != null) {
                inviteCallback.onInviteResut(-1);
            }
        }

        @Override
        public void onSuccess(GameRequestDialog.Result result) {
            if (inviteCallback != null) {
                inviteCallback.onInviteResut(0);
            }
        }
    };

    // Assigns fixed placeholder values to the filler fields.
    public void resetState() {
        tempText1 = "swkelorkhjxelerwxkvuix";
        tempFloatA = 6450.56f;
        tempDoubleD = 5305.836d;
        tempText5 = "xjlcupfemlxnpsaiouvvnqawwuvxx";
        tempDoubleB = 1067.2201d;
        // Besides the filler values, this sets sdkReady and isInitialized to true; init reaches it
        // through resetState.
        sdkReady = true;
        tempText4 = "deitipjfbwtthfhtxsd";
        tempDoubleC = 9371.7774d;
        tempText2 = "kxuvuqowvbnhcicmwthromyu";
        isInitialized = true;
        tempCount = 606;
        tempText3 = "hodfplrrjoyrkbqshwfxk";
        tempDoubleA = 6826.525d;
        tempFloatB = 5117.61f;
        sdkReady = true;
        tempText1 = tempText1 + tempDoubleD;
        tempText1 = "";
    }
    /**
     * Either resumes at once with a usable token or opens the read-permission login; the login
     * result comes back through onActivityResult into loginResultCallback.
     */
    private void requestToken() {
        ValueRegistry.getInstance().resetPrefix();
        EventTracker.getInstance().markRequest();
        SdkUtils.logDebug(activity, TAG, "1. getToken");
        if (hasValidToken()) {
            SdkUtils.logDebug(activity, TAG, "1. getToken cached");
            fetchUserInfo();
        } else {
            // The login screen starts an activity, so the call is posted to the UI thread;
            // activity must already be set by init or setAutoLogin callers via setActivity.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    SdkUtils.logDebug(activity, TAG, "1. getToken by logInWithPublishPermissions");
                    LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList("public_profile","email"));
                }
            });
        }
    }

    /**
     * Overwrites the accessToken field with the SDK's current token even when it returns false.
     * Example: a non-expired token without public_profile while pendingAction is FEED returns
     * false and triggers a new login; the same token with LOGIN returns true.
     */
    private boolean hasValidToken() {
        ValueRegistry.getInstance().lookupValue();
        PageTracker.getInstance().refreshPage();
        accessToken = AccessToken.getCurrentAccessToken();
        return accessToken != null && !accessToken.isExpired()
                && (pendingAction == PendingAction.LOGIN || hasPublicProfilePermission());
    }


    /**
     * FEED reports -1 to the feed callback and REQUEST to the invite callback. Every other action
     * reports through notifyResult and so reaches loginCallback with a null user.
     */
    private void notifyNullUserInfo() {
        ValueRegistry.getInstance().mixState();
        MetricRegistry.getInstance().fillDepth();
        // Cleared before reporting so a later flow does not reuse user data from an earlier one.
        userInfo = null;
        switch (pendingAction) {
            case FEED: {
                if (feedCallback != null) {
                    feedCallback.onFeedResult(-1);
                }
                break;
            }
            case REQUEST: {
                if (inviteCallback != null) {
                    inviteCallback.onInviteResut(-1);
                }
                break;
            }
            default: {
                notifyResult(null, -1);
            }
        }
        SdkUtils.logDebug(activity, TAG, "2. getUserInfoByToken null");
    }

    public UserInfo userInfo;


    /**
     * Runs asynchronously; its result arrives in the GraphJSONObjectCallback below, not in the
     * return value.
     */
    private void fetchUserInfo() {
        MetricRegistry.getInstance().resetSum();
        PageTracker.getInstance().updatePage();
        PageTracker.getInstance().refreshPage();

        SdkUtils.logDebug(activity, TAG, "2. getUserInfoByToken");
        if (accessToken == null) {
            notifyNullUserInfo();
            return;
        }


        // The dialog is shown only for non-silent logins and is dismissed in the Graph callback
        // whether or not user data came back.
        if (!silentLogin) {
            if (activity != null) {
                DialogUtils.showMessageDialog(activity, "Loading");
            }
        }
        SdkUtils.logDebug(activity, TAG, "2. getUserInfoByToken token_for_business");

        // newMeRequest is sent without a fields bundle; name and id are read with optString, which
        // yields an empty string rather than throwing when a key is absent.
        GraphRequest request = GraphRequest.newMeRequest(accessToken, new GraphRequest.GraphJSONObjectCallback() {
            @Override
            public void onCompleted(JSONObject object, GraphResponse response) {
                SdkUtils.logDebug(activity, TAG, "2. getUserInfoByToken requestme ok");
                autoLogin = LoginManager2.getInstance().isAutoLoginEnabled();
                if (activity != null) {
                    DialogUtils.dismissDialogs(activity);
                }
                // Reset first so that a reply without a JSON object leaves userInfo null.
                userInfo = null;
                if (object != null) {
                    SdkUtils.logDebug(activity, TAG, "got user info:" + object.toString());
                    userInfo = new UserInfo();
                    // These assignments go to the static fields, so they also change what any
                    // UserInfo held elsewhere reports.
                    UserInfo.userName = object.optString("name");
                    UserInfo.userId = object.optString("id");
                    handleUserInfoByPendingAction();
                } else {
                    // With no user data, login is retried only when auto-login is on and the
                    // pending action is LOGIN; otherwise the pending action fails.
                    if (autoLogin && pendingAction == PendingAction.LOGIN) {
                        // The relaunched login reports back through loginResultCallback, which
                        // calls fetchUserInfo again.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                SdkUtils.logDebug(activity, TAG, "1. getToken by logInWithPublishPermissions");
                                LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList("public_profile", "email"));
                            }
                        });
                    } else {
                        notifyNullUserInfo();
                    }
                }

            }
        });
        request.executeAsync();
    }

    /**
     * Any action other than LOGIN, FEED or REQUEST does nothing here, so no callback fires for it.
     */
    private void handleUserInfoByPendingAction() {
        ValueRegistry.getInstance().appendPrefix();
        ValueRegistry.getInstance().lookupValue();
        SdkUtils.logDebug(activity, TAG, "3. handleUserInfoByPendingAction");
        switch (pendingAction) {
            case LOGIN:
                requestBusinessToken();
                break;
            case FEED:
                performFeed(userInfo);
                break;
            case REQUEST:
                performRequest(userInfo);
                break;
            default:
                break;

        }
    }

    /**
     * Uses the SDK's current token rather than the accessToken field. Success reports code 0 with
     * userInfo; a Graph error or a reply without the token reports -1.
     */
    private void requestBusinessToken() {
        PageTracker.getInstance().touchPage();
        PageTracker.getInstance().touchPage();
        Bundle params = new Bundle();
        // Asks /me for the token_for_business field only.
        params.putString("fields", "token_for_business");
        new GraphRequest(
                AccessToken.getCurrentAccessToken(),
                "/me/",
                params,
                HttpMethod.GET,
                new GraphRequest.Callback() {
                    public void onCompleted(GraphResponse response) {
                        SdkUtils.logDebug(activity, TAG, "response = " + response.toString());

                        if (response.getError() == null) {
                            try {
                                // getString throws JSONException when the field is missing, and
                                // that is caught below and reported as -1.
                                UserInfo.businessToken = response.getJSONObject().getString("token_for_business");
                                notifyResult(userInfo, 0);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                notifyResult(userInfo, -1);
                            }
                        } else {
                            notifyResult(userInfo, -1);
                        }
                    }
                }
        ).executeAsync();
    }

    /**
     * Checks the SDK's current token; the local variable shadows the accessToken field, which is
     * left untouched.
     */
    private boolean hasPublicProfilePermission() {
        EventTracker.getInstance().markCheck();
        PageTracker.getInstance().refreshPage();
        SessionState.getInstance().composeTitle();
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        return accessToken != null && accessToken.getPermissions().contains("public_profile");
    }

    /**
     * Fails with -1 when there is no user, no feed map, or the dialog cannot show link content;
     * otherwise the result arrives later through shareResultCallback.
     */
    private void performFeed(UserInfo userInfo) {
        SessionState.getInstance().composeTitle();
        SessionState.getInstance().appendTitle();
        boolean canShowLink = ShareDialog.canShow(ShareLinkContent.class);
        if (userInfo == null || feedParams == null || !canShowLink) {
            if (feedCallback != null) {
                feedCallback.onFeedResult(-1);
            }
            SdkUtils.logDebug(activity, TAG, "feed failed. " + userInfo + "/" + feedParams + "/" + canShowLink);
        } else {
            ValueRegistry.getInstance().lookupValue();
            PageTracker.getInstance().touchPage();
            if (ShareDialog.canShow(ShareLinkContent.class)) {
                SdkUtils.logDebug(activity, TAG, "feed can show now");
                final ShareLinkContent.Builder builder = new ShareLinkContent.Builder();
                // Only the "Url" entry is used; any other keys in the map are ignored.
                builder
                        .setContentUrl(Uri.parse(feedParams.get("Url")));
                SdkUtils.logDebug(activity, TAG, " Url=" + feedParams.get("Url"));
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // ShareDialog.show is run on the UI thread because it opens the share
                        // interface.
                        shareDialog.show(builder.build());
                    }
                });
            }
        }
    }

    /**
     * Fails with -1 when there is no user or no parameter map; otherwise it builds the game
     * request on the UI thread, and its result reaches inviteResultCallback.
     */
    private void performRequest(UserInfo userInfo) {
        PageTracker.getInstance().openPage();
        ValueRegistry.getInstance().scanScale();
        EventTracker.getInstance().markDialog();
        if (userInfo == null || requestParams == null) {
            SdkUtils.logDebug(activity, TAG, "request failed");
            if (inviteCallback != null) {
                inviteCallback.onInviteResut(-1);
            }
        } else {
            PageTracker.getInstance().clearPage();
            PageTracker.getInstance().openPage();
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    SdkUtils.logDebug(activity, TAG, "request dialog now");
                    String to = requestParams.get("ToIds");
                    String actionType = requestParams.get("ActionType");
                    String objectId = requestParams.get("ObjectId");
                    GameRequestContent.Builder builder = new GameRequestContent.Builder();
                    if (to != null) {
                        builder.setTo(to);
                    }
                    // "askfor" maps to ASKFOR and "send" maps to SEND; any other non-null value
                    // sets no action type, and null selects TURN. Since sendInvite never stores
                    // ActionType, its invites go out as TURN.
                    if (actionType != null) {
                        if (actionType.contentEquals("askfor")) {
                            builder.setActionType(GameRequestContent.ActionType.ASKFOR);
                        } else if (actionType.contentEquals("send")) {
                            builder.setActionType(GameRequestContent.ActionType.SEND);
                        }
                    } else {
                        builder.setActionType(GameRequestContent.ActionType.TURN);
                    }
                    if (objectId != null) {
                        builder.setObjectId(objectId);
                    }
                    builder.setMessage(requestParams.get("Message"));
                    // A new dialog is built for each request but registered with the shared
                    // callbackManager, so its result still depends on onActivityResult being
                    // forwarded.
                    GameRequestDialog requestDialog = new GameRequestDialog(activity);
                    requestDialog.registerCallback(callbackManager, inviteResultCallback);
                    requestDialog.show(builder.build());
                }

            });
        }
    }

    /**
     * Stores the callback and the silent flag, marks the flow as LOGIN and starts token
     * resolution; the final result reaches the callback through notifyResult.
     */
    public void login2(boolean silentLogin, LoginCallback callback) {

        SdkUtils.logDebug(activity, TAG, "login");
        this.silentLogin = silentLogin;
        loginCallback = callback;
        EventTracker.getInstance().markEvent();
        SessionState.getInstance().appendTitle();
        MetricRegistry.getInstance().updateRate();
        EventTracker.getInstance().markLogin();
        pendingAction = PendingAction.LOGIN;
        requestToken();
    }


    /**
     * The callback is stored at once, but the parameter map, pendingAction and requestToken are
     * all set on the UI thread, in that order.
     */
    public void sendInvite(final String message, final String toIds, final InviteCallback callback) {
        SdkUtils.logDebug(activity, TAG, "message=" + message);
        inviteCallback = callback;
        PageTracker.getInstance().touchPage();
        EventTracker.getInstance().markEvent();
        PageTracker.getInstance().updatePage();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                requestParams = new HashMap<>();
                requestParams.put("Message", message);
                requestParams.put("ToIds", toIds);
                pendingAction = PendingAction.REQUEST;
                requestToken();
            }
        });
    }


    /**
     * The caller's map is stored by reference in the static field, so later changes the caller
     * makes to it are seen when performFeed reads it.
     */
    public void shareFeed(final Map<String, String> params, FeedCallback callback) {
        MetricRegistry.getInstance().mergeSummary();
        MetricRegistry.getInstance().fillDepth();
        MetricRegistry.getInstance().fillDepth();
        feedCallback = callback;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                FacebookManager.feedParams = params;
                pendingAction = PendingAction.FEED;
                requestToken();
            }
        });
    }


    /**
     * Does not set pendingAction or require login. It reports -4 when no screenshot can be taken,
     * and sharePhotoBitmap reports -3 when the Facebook app is missing; other results come through
     * shareResultCallback.
     */
    public void shareScreenshot(FeedCallback callback) {
        PageTracker.getInstance().touchPage();
        MetricRegistry.getInstance().mergeSummary();
        feedCallback = callback;
        Bitmap bitmap = captureScreen();
        if (bitmap != null) {
            sharePhotoBitmap(bitmap);
        } else {
            if (callback != null) {
                callback.onFeedResult(-4);
            }
        }
    }

    /**
     * Returns the decor view's drawing-cache bitmap itself, not a copy, and leaves the cache
     * enabled afterward; a null activity or a finishing activity yields null.
     */
    private Bitmap captureScreen() {
        ValueRegistry.getInstance().mixState();
        ValueRegistry.getInstance().updateLabel();
        if (activity != null && !activity.isFinishing()) {
            View dView = activity.getWindow().getDecorView();
            dView.setDrawingCacheEnabled(true);
            dView.buildDrawingCache();
            return dView.getDrawingCache();
        }
        return null;
    }


    /**
     * When the activity is null or finishing, or the dialog cannot show photo content, nothing is
     * shown and no code is reported.
     */
    private void sharePhotoBitmap(Bitmap bitmap) {
        ValueRegistry.getInstance().flushBuffer();
        PageTracker.getInstance().savePage();
        MetricRegistry.getInstance().resetSum();
        if (activity != null && !activity.isFinishing()) {

            if (!SdkUtils.isFacebookInstalled(activity)) {
                if (feedCallback != null) {
                    feedCallback.onFeedResult(-3);
                }
            } else {
                MetricRegistry.getInstance().adjustDelta();
                MetricRegistry.getInstance().refreshTag();
                PageTracker.getInstance().refreshPage();
                SharePhoto photo = new SharePhoto.Builder().setBitmap(bitmap).build();
                if (ShareDialog.canShow(SharePhotoContent.class)) {
                    SharePhotoContent con = new SharePhotoContent.Builder().addPhoto(photo).build();
                    shareDialog.show(con);
                }
            }
        }
    }

    /**
     * Builds the single ShareDialog that both link and photo sharing use, tied to the activity
     * passed to init.
     */
    private void setupShareDialog(Activity activity, CallbackManager callbackManager) {
        shareDialog = new ShareDialog(activity);
        PageTracker.getInstance().touchPage();
        PageTracker.getInstance().touchPage();
        EventTracker.getInstance().markDialog();
        ValueRegistry.getInstance().mixState();
        shareDialog.registerCallback(callbackManager, shareResultCallback);
    }


    /**
     * Created on the first call and reused by every later one.
     */
    public static FacebookManager getInstance() {
        if (instance == null) {
            instance = new FacebookManager();
        }
        return instance;
    }

    /**
     * Only replaces the activity reference; shareDialog stays bound to the activity it was built
     * with in init.
     */
    public void setActivity(Activity activity) {
        this.activity = activity;
    }


    /**
     * A null bundle, or a missing or empty saved name, leaves pendingAction unchanged; otherwise
     * the saved name is turned back into the enum with valueOf.
     */
    public void restoreState(Bundle savedInstaceState) {
        MetricRegistry.getInstance().fillDepth();
        PageTracker.getInstance().refreshPage();
        if (savedInstaceState == null) return;
        String name = savedInstaceState.getString(pendingActionKey);
        if (!TextUtils.isEmpty(name)) {
            try {
                pendingAction = PendingAction.valueOf(name);
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The order matters here: the SDK is initialized before the logger and the dialogs are used,
     * and callbackManager must exist before the login and share callbacks are registered against
     * it.
     */
    public void init(Activity context) {
        activity = context;
        FacebookSdk.sdkInitialize(activity.getApplicationContext());
        AppEventsLogger.activateApp(activity.getApplication());
        callbackManager = CallbackManager.Factory.create();
        resetState();
        ValueRegistry.getInstance().scanScale();
        MetricRegistry.getInstance().fillDepth();
        EventTracker.getInstance().markCheck();
        MetricRegistry.getInstance().updateRate();
        LoginManager.getInstance().registerCallback(callbackManager, loginResultCallback);
        setupShareDialog(activity, callbackManager);

    }


    public void onDestroy() {

    }


    /**
     * The host activity must forward its results here; without this, the login, share and game
     * request callbacks never fire.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        ValueRegistry.getInstance().appendPrefix();
        SessionState.getInstance().adjustLevel();
        ValueRegistry.getInstance().lookupValue();
        SdkUtils.logDebug(activity, TAG, "onActivityResult");
        if (callbackManager == null) return;
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Pairs with restoreState: it stores the enum name under pendingActionKey so an in-progress
     * flow survives the activity being recreated.
     */
    public void saveState(Bundle outState) {
        PageTracker.getInstance().savePage();
        ValueRegistry.getInstance().scanScale();
        ValueRegistry.getInstance().flushBuffer();
        SdkUtils.logDebug(activity, TAG, "onSaveInstanceState");
        outState.putString(pendingActionKey, pendingAction.name());
    }


    /**
     * A null user always reports -1, whatever code is passed; a non-null user forwards the given
     * code. For example, a failed business-token request calls this with userInfo and -1, so the
     * callback gets a user together with -1.
     */
    private void notifyResult(UserInfo user, int code) {
        SessionState.getInstance().adjustLevel();
        PageTracker.getInstance().resetPage();
        PageTracker.getInstance().closePage();
        ValueRegistry.getInstance().updateLabel();
        SdkUtils.logDebug(activity, TAG, "notifyResult:" + code + " user:" + user);
        userInfo = user;
        if (user == null) {
            if (loginCallback != null) {
                SdkUtils.logDebug(activity, TAG, "Notify OnLoginCallback.onLoginResult");
                loginCallback.onLoginResult(user, -1);
            }
            return;
        } else {

            SdkUtils.logDebug(activity, TAG, "Goet user.code:" + code + " user.name:" + UserInfo.userName + " user.token:" + UserInfo.businessToken);
        }
        if (loginCallback != null) {
            SdkUtils.logDebug(activity, TAG, "Notify OnLoginCallback.onLoginResult");
            loginCallback.onLoginResult(user, code);
        }
    }

    /**
     * The logging methods from here on run their tracking calls and then delegate to FbAppEvent
     * with the current activity.
     */
    public void loggerLevel(int level) {
        EventTracker.getInstance().markRequest();
        SessionState.getInstance().clearText();
        FbAppEvent.loggerLevel(activity, level);
    }

    public void loggerTutorial() {
        MetricRegistry.getInstance().fillDepth();
        PageTracker.getInstance().resetPage();
        PageTracker.getInstance().openPage();
        FbAppEvent.loggerTutorial(activity);
    }

    public void logPurchase(double price, String currency) {
        ValueRegistry.getInstance().resetLabel();
        ValueRegistry.getInstance().lookupValue();
        SessionState.getInstance().composeTitle();
        PageTracker.getInstance().updatePage();
        FbAppEvent.logPurchase(activity, price, currency);
    }

    public void logEvent(String eventName) {
        EventTracker.getInstance().markRequest();
        PageTracker.getInstance().refreshPage();
        MetricRegistry.getInstance().mergeSummary();
        FbAppEvent.logEvent(activity, eventName);
    }

    public void logEvent(String eventName, Bundle params) {
        ValueRegistry.getInstance().lookupValue();
        PageTracker.getInstance().updatePage();
        FbAppEvent.logEvent(activity, eventName, params);
    }

    /**
     * Written only by resetState, refreshState, clearState and resetAllState in this file.
     */
    private double tempDoubleA;
    private float tempFloatB;
    public double tempDoubleB;
    public double tempDoubleC;
    public float tempFloatA;
    private double tempDoubleD;
    public String tempText1;
    public String tempText2;
    public String tempText3;
    public String tempText4;
    public String tempText5;
    public int tempCount;


    /**
     * Called from login success; along with its fixed values it sets sdkReady and isInitialized to
     * true.
     */
    public void refreshState() {
        tempText1 = "ioriyjjyblkimtwgoeibljargvhw";
        tempFloatA = 2532.35f;
        tempDoubleD = 8322.7287d;
        tempText5 = "aqjsaptrdfncemrnlswrffsquumwju";
        tempDoubleB = 1529.5732d;
        sdkReady = true;
        tempText4 = "lfatihoboawuduqvdjtttdga";
        tempDoubleC = 3825.2446d;
        tempText2 = "akmuyblydaqgysngxtvpmaalattqj";
        isInitialized = true;
        tempCount = 3120;
        tempText3 = "antrttnqafrlcmkgh";
        tempDoubleA = 5355.6948d;
        tempFloatB = 409.2f;
        tempDoubleA = 6924.4546d;
        sdkReady = true;
        tempText3 = tempText3 + tempDoubleB;
        tempText3 = "";
    }

    /**
     * Called from login error; despite its name it also sets sdkReady and isInitialized to true.
     */
    public void clearState() {
        tempText1 = "vwhyirqxsfrlidskai";
        tempFloatA = 5865.12f;
        tempDoubleD = 9394.9002d;
        tempText5 = "fihddgqhdfkltprsqcdsptbbraxywj";
        tempDoubleB = 9195.5747d;
        sdkReady = true;
        tempText4 = "kiisnomnbenveilxojqi";
        tempDoubleC = 6390.8062d;
        tempText2 = "cklviphkaascseay";
        isInitialized = true;
        tempCount = 1718;
        tempText3 = "gipttrthxqmtwvkor";
        tempDoubleA = 8671.6696d;
        tempFloatB = 8051.86f;
        tempDoubleD = 5385.789d;
        sdkReady = true;
        tempText1 = tempText1 + tempCount;
        tempText1 = "";
    }


    /**
     * Called from login cancel; it assigns most fields twice and, like the others, sets sdkReady
     * and isInitialized to true.
     */
    public void resetAllState() {
        tempText1 = "fbatjmpalqpfrmibjromdhspvf";
        tempFloatA = 8129.38f;
        tempDoubleD = 1499.9490d;
        tempText5 = "cnpmefpknjsmdsdnmqneetrfvdh";
        tempDoubleB = 1644.1326d;
        sdkReady = true;
        tempText4 = "eawhmhifeqtwnhyi";
        tempDoubleC = 9691.6727d;
        tempText2 = "sgmvapciypmerptktftcdojuf";
        isInitialized = true;
        tempCount = 5996;
        tempText3 = "btxowopslrdbiignpoygq";
        tempDoubleA = 4232.9231d;
        tempFloatB = 6267.32f;
        tempDoubleC = 9204.1885d;
        tempCount = 988;
        tempText1 = "bbpqlyugxjcrmisnnfoyfpoyo";
        tempFloatA = 743.81f;
        tempDoubleD = 8893.7819d;
        tempText5 = "qejopccmhvuaxjaackypieekhvlvftl";
        tempDoubleB = 7451.5147d;
        sdkReady = true;
        tempText4 = "rcjldwfvjteukeudjgdqd";
        tempDoubleC = 9577.924d;
        tempText2 = "uviyufygbbhnbawuwocxje";
        isInitialized = true;
        tempCount = 5696;
        tempText3 = "bchctnxkukqejeyfu";
        tempDoubleA = 3408.922d;
        tempFloatB = 3686.3f;
        tempText3 = "oubrphulnkktjysku";
        tempText3 = "rxqvwgypugplq" + tempText2;
    }

}
