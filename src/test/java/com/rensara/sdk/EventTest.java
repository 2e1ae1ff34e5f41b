/*
 * Checks that the SDK forwards game events, purchases and Firebase events to the analytics
 * loggers, and that the Facebook share, screenshot and invite actions report their result codes.
 * Logged output is read back per tag from Robolectric's captured log lines. For Facebook actions
 * the test acts as the system: it reads the next intent the game started and feeds a result back
 * through EGSDK.onActivityResult. Between steps it idles the main looper so that posted work runs.
 * Each action's callback appends its code to fbCodes or to the test's own list, so the assertions
 * compare codes in the order they arrived.
 */
package com.rensara.sdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import com.facebook.AccessToken;
import com.facebook.login.LoginManager;
import com.facebook.share.widget.GameRequestDialog;
import com.facebook.share.widget.ShareDialog;
import com.rensara.event.SDKCount;
import com.rensara.sdk.api.EGSDK;
import com.rensara.sdk.mgr.LoginManager2;
import com.rensara.sdk.third.facebook.FacebookManager;
import com.rensara.sdk.third.firebase.FirebaseEventManager;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

public class EventTest extends SdkTestBase {
    /**
     * Codes from the Facebook callbacks, in arrival order. As asserted here, 0 is success, -1 is a
     * cancelled sign-in or an unreadable profile, -2 is a cancelled share and -3 means the
     * Facebook app is not installed.
     */
    private final List<Integer> fbCodes = new ArrayList<>();
    /**
     * Share parameters; left empty unless a test puts "Url" in it.
     */
    private final Map<String, String> feed = new HashMap<>();

    /**
     * Keeps only the message text of lines logged under the tag, in logging order, so tests can
     * assert on positions.
     */
    private static List<String> log(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(l -> l.msg).collect(Collectors.toList());
    }

    /** Hands the Facebook sign-in result back to the SDK, as the game's onActivityResult would. */
    private void facebookSignsIn() {
        // Precondition: the next started activity must be the Facebook login. Reading it consumes
        // that intent, so the following nextStarted call sees what the SDK opens after sign-in.
        assertEquals(LoginManager.ACTION_LOGIN, nextStarted().getAction());
        EGSDK.getInstance().onActivityResult(LoginManager.REQUEST_CODE, Activity.RESULT_OK,
                new Intent().putExtra("token", "t1").putExtra("id", "42").putExtra("name", "Ann"));
        // Lets the posted continuation after sign-in run, so the pending share or invite starts
        // its dialog.
        idle();
    }

    @Test
    public void gameEventsAndPurchasesReachAppsFlyerAndFacebook() {
        // Clears every tag, so indices 0 to 2 below count only these three calls.
        ShadowLog.clear();
        EGSDK.getInstance().logEvent("stage5");
        EGSDK.getInstance().logEvent("boss", "id=3");
        EGSDK.getInstance().logPurchase(4.99, "EUR");
        List<String> l = log("AppsFlyer");
        // Each call produces exactly one AppsFlyer line. An event with no parameters logs an empty
        // map, and a string parameter appears under the key params.
        assertEquals(3, l.size());
        assertEquals("logEvent stage5 {}", l.get(0));
        assertEquals("logEvent boss {params=id=3}", l.get(1));
        // Only the parts are checked, because the order of keys in the purchase map is not fixed.
        assertTrue(l.get(2), l.get(2).startsWith("logEvent af_purchase ")
                && l.get(2).contains("af_revenue=4.99") && l.get(2).contains("af_currency=EUR"));
        // Indexed from the end, so only the last three Facebook lines must match and any earlier
        // ones are allowed. The purchase maps to fb_mobile_purchase with its amount and currency.
        List<String> fb = log("AppEventsLogger");
        assertEquals("stage5", fb.get(fb.size() - 3));
        assertTrue(fb.get(fb.size() - 2), fb.get(fb.size() - 2).startsWith("boss Bundle[{params=id=3}"));
        assertEquals("fb_mobile_purchase 4.99 EUR", fb.get(fb.size() - 1));
    }

    @Test
    public void firebaseEventsAreLoggedWithTheirParameters() {
        FirebaseEventManager f = FirebaseEventManager.getInstance();
        Bundle extra = new Bundle();
        extra.putString("map", "m2");
        ShadowLog.clear();
        f.logJoinGroupEvent("g1");
        f.logLevelUpEvent("hero", 5);
        f.logPostScoreEvent("hero", 6, 900);
        f.logSelectConEvent("item", "sword");
        f.logSpendVisualCurEvent("sword", "gem", 30);
        f.logTutorialBeginEvent();
        f.logTutorialEndEvent();
        f.logUnlockAchivEvent("a1");
        f.logCustomEvent("boss_down");
        f.logCustomEvent("map_open", extra);
        List<String> l = log("FA");
        // Each row gives the expected event name, then every key=value pair that must appear in
        // that event's log line.
        String[][] want = {{"join_group", "group_id=g1"}, {"level_up", "character=hero", "level=5"},
                {"post_score", "character=hero", "level=6", "score=900"},
                {"select_content", "content_type=item", "item_id=sword"},
                {"spend_virtual_currency", "item_name=sword", "virtual_currency_name=gem", "value=30"},
                {"tutorial_begin"}, {"tutorial_complete"}, {"unlock_achievement", "achievement_id=a1"},
                {"boss_down"}, {"map_open", "map=m2"}};
        // Exactly one FA line per call, in call order. The "Logging event: name," prefix stops a
        // name from matching a longer name.
        assertEquals(want.length, l.size());
        for (int i = 0; i < want.length; i++) {
            assertTrue(l.get(i), l.get(i).startsWith("Logging event: " + want[i][0] + ","));
            for (int j = 1; j < want[i].length; j++) {
                assertTrue(l.get(i), l.get(i).contains(want[i][j]));
            }
        }
        assertEquals(2, (int) SDKCount.getAllSdkCount(game).get("firebase_event_name"));
    }

    @Test
    public void shareFeedSignsInToFacebookThenSharesTheLink() {
        feed.put("Url", "https://example.com/game");
        // No access token is set at the start, so sharing must sign in to Facebook first.
        FacebookManager.getInstance().shareFeed(feed, fbCodes::add);
        // Runs the posted sign-in start before facebookSignsIn reads it.
        idle();
        facebookSignsIn();
        assertEquals(ShareDialog.ACTION_SHARE, nextStarted().getAction());
        EGSDK.getInstance().onActivityResult(ShareDialog.REQUEST_CODE, Activity.RESULT_OK,
                new Intent().putExtra("post_id", "p1"));
        // A post_id with RESULT_OK gives one success code.
        assertEquals(Arrays.asList(0), fbCodes);
    }

    @Test
    public void shareFeedReportsCancelledShareAndCancelledSignIn() {
        feed.put("Url", "https://example.com/game");
        FacebookManager.getInstance().shareFeed(feed, fbCodes::add);
        idle();
        // A cancelled sign-in carries no data intent, reports -1 and opens no share dialog.
        EGSDK.getInstance().onActivityResult(LoginManager.REQUEST_CODE, Activity.RESULT_CANCELED, null);
        idle();
        // The cancel stored no token, so the second share goes through sign-in again before
        // reaching the share dialog.
        FacebookManager.getInstance().shareFeed(feed, fbCodes::add);
        idle();
        facebookSignsIn();
        // This time the share dialog itself is cancelled, which reports -2.
        EGSDK.getInstance().onActivityResult(ShareDialog.REQUEST_CODE, Activity.RESULT_CANCELED, null);
        assertEquals(Arrays.asList(-1, -2), fbCodes);
    }

    @Test
    public void shareScreenshotNeedsTheFacebookApp() {
        FacebookManager.getInstance().shareScreenshot(fbCodes::add);
        // The missing app is reported before anything starts, so no idle is needed before the
        // assertion.
        assertEquals(Arrays.asList(-3), fbCodes);
        PackageInfo fb = new PackageInfo();
        fb.packageName = "com.facebook.katana";
        // Registers the Facebook package with the shadow package manager, so the app check passes
        // on the second call.
        shadowOf(game.getPackageManager()).installPackage(fb);
        FacebookManager.getInstance().shareScreenshot(fbCodes::add);
        // No sign-in is needed here: the share dialog is the very next activity started.
        assertEquals(ShareDialog.ACTION_SHARE, nextStarted().getAction());
        EGSDK.getInstance().onActivityResult(ShareDialog.REQUEST_CODE, Activity.RESULT_OK,
                new Intent().putExtra("post_id", "p2"));
        assertEquals(Arrays.asList(-3, 0), fbCodes);
    }

    @Test
    public void sendInviteSignsInToFacebookThenSendsTheRequest() {
        FacebookManager.getInstance().sendInvite("Join me", "7,8", fbCodes::add);
        idle();
        facebookSignsIn();
        assertEquals(GameRequestDialog.ACTION_REQUEST, nextStarted().getAction());
        EGSDK.getInstance().onActivityResult(GameRequestDialog.REQUEST_CODE, Activity.RESULT_OK,
                new Intent().putExtra("request_id", "r1"));
        assertEquals(Arrays.asList(0), fbCodes);
    }

    @Test
    public void failedInviteSignInOrProfileReachesTheActionsOwnCallback() {
        List<Integer> invite = new ArrayList<>();
        // The invite gets its own list, so the test can show that the later feed failure never
        // reaches it.
        FacebookManager.getInstance().sendInvite("Join me", "7,8", invite::add);
        idle();
        EGSDK.getInstance().onActivityResult(LoginManager.REQUEST_CODE, Activity.RESULT_CANCELED, null);
        idle();
        assertEquals(Arrays.asList(-1), invite);
        // A token whose profile can't be read: only the feed fails.
        AccessToken.setCurrentAccessToken(new AccessToken(Arrays.asList("public_profile"), new JSONObject()));
        // The feed map is empty here; the -1 arrives only after idling.
        FacebookManager.getInstance().shareFeed(feed, fbCodes::add);
        idle();
        assertEquals(Arrays.asList(-1), fbCodes);
        assertEquals(Arrays.asList(-1), invite);
    }

    @Test
    public void printscreenReportsTheRoleOfTheLoggedInUser() {
        // loginAsGuest clears the recorded paths, so the wait below only succeeds on a new
        // request.
        loginAsGuest();
        EGSDK.getInstance().printscreen("role9");
        awaitRequest("/user/print_screen_logs");
        Map<String, String> p = server.last.get("/user/print_screen_logs");
        // The server keeps the last parameters per path. uid must equal the SDK's longUid, and
        // cp_uid must equal the user given to the game's callback.
        assertEquals(Arrays.asList("role9", loginUsers.get(0).cp_uid, LoginManager2.getInstance().userInfo.longUid),
                Arrays.asList(p.get("printscreen_msg"), p.get("cp_uid"), p.get("uid")));
    }
}
