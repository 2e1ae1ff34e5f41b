/*
 * Tests cover the SDK's web pages: account centre, terms, feedback form, activity page and advert.
 * Each is opened by an EGSDK call that starts an activity, which the test then builds the way the
 * system would. The test inspects it through the last URL its WebView loaded and the JsBridge it
 * registered as eg_user. Other tests check refusals: pages that need a login, feedback with a
 * field left empty, adverts before the third launch, and adverts hidden by a no-more-show mark.
 * adCodes gathers every advert result code.
 */
package com.rensara.sdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import com.rensara.sdk.activity.AdvertiseActivity;
import com.rensara.sdk.activity.CenterActivity;
import com.rensara.sdk.activity.DisclaimersActivity;
import com.rensara.sdk.activity.FeedbackFormActivity;
import com.rensara.sdk.activity.WebActivity;
import com.rensara.sdk.api.EGSDK;
import com.rensara.sdk.mgr.JsBridge;
import com.rensara.sdk.mgr.LoginManager2;
import com.rensara.utils.PrefsHelper;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class WebTest extends SdkTestBase {
    private final List<Integer> adCodes = new ArrayList<>();

    /** Waits for the SDK to start an activity of that class and opens it, as the system would. */
    private <T extends Activity> T open(Class<T> type) {
        await(() -> shadowOf(game).peekNextStartedActivity() != null);
        Intent intent = nextStarted();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static String url(Activity a) {
        // Finds the page's WebView by view name and reads the last URL Robolectric saw it load.
        return shadowOf((WebView) viewNamed(a, "ostcmfaorh")).getLastLoadedUrl();
    }

    private static JsBridge bridge(Activity a) {
        // The object registered under eg_user, which the page script calls.
        return (JsBridge) shadowOf((WebView) viewNamed(a, "ostcmfaorh")).getJavascriptInterface("eg_user");
    }

    @Test
    public void accountCentreBridgeGivesTheTokenReportsRechargeAndLogsOut() {
        loginAsGuest();
        EGSDK.getInstance().openUCenter();
        CenterActivity centre = open(CenterActivity.class);
        assertTrue(url(centre).startsWith(server.url()));
        JsBridge js = bridge(centre);
        // Checks the token is not null first, so the equality below cannot pass as null equals
        // null.
        assertNotNull(loginUsers.get(0).cp_token);
        assertEquals(loginUsers.get(0).cp_token, js.getToken());
        // The two recharge results show different toasts and leave the centre open.
        js.SuccessRecharge(1);
        assertEquals(str("oibgidwoillp"), lastToast());
        js.SuccessRecharge(0);
        assertEquals(str("ebohlzbp"), lastToast());
        assertFalse(centre.isFinishing());
        // A logout from the page closes the centre and sends 3 as the latest login code.
        js.logout();
        idle();
        assertTrue(centre.isFinishing());
        assertEquals(3, (int) loginCodes.get(loginCodes.size() - 1));
    }

    @Test
    public void accountCentreHidesTheToolbarOnlyOnItsOwnHost() {
        loginAsGuest();
        EGSDK.getInstance().openUCenter();
        CenterActivity centre = open(CenterActivity.class);
        WebView web = (WebView) viewNamed(centre, "ostcmfaorh");
        // A page on another host keeps the toolbar visible; the centre's own start URL hides it.
        shadowOf(web).getWebViewClient().onPageStarted(web, "https://help.example.com/faq", null);
        assertEquals(View.VISIBLE, viewNamed(centre, "bfkkmiagapi").getVisibility());
        shadowOf(web).getWebViewClient().onPageStarted(web, url(centre), null);
        assertEquals(View.GONE, viewNamed(centre, "bfkkmiagapi").getVisibility());
    }

    @Test
    public void accountPagesNeedALogin() {
        Map<String, Object> act = new HashMap<>();
        // Logged out, each call does nothing beyond a toast: no activity starts and no
        // activity-page request is sent.
        EGSDK.getInstance().openUCenter();
        assertEquals(str("zrfpiobrb"), lastToast());
        EGSDK.getInstance().openCSForm(new HashMap<>());
        EGSDK.getInstance().openActivityPage(act);
        idle();
        assertNull(nextStarted());
        assertFalse(server.paths.contains("/ad/activity"));
    }

    @Test
    public void termsPageLoadsTheDisclaimersInTheDeviceLanguage() {
        EGSDK.getInstance().openURL();
        DisclaimersActivity terms = open(DisclaimersActivity.class);
        // The lang value follows the device locale, so only the prefix is checked.
        assertTrue(url(terms).startsWith(server.url() + "/template/disclaimers.html?lang="));
    }

    @Test
    public void feedbackFormPostsTheMessageWithTheGameProps() {
        loginAsGuest();
        Map<String, String> props = new HashMap<>();
        props.put("role_id", "r7");
        EGSDK.getInstance().openCSForm(props);
        FeedbackFormActivity form = open(FeedbackFormActivity.class);
        typeInto(form, "bazsrpkodqaj", "Lost gems");
        typeInto(form, "pkjghvnfagc", "My gems are gone");
        tap(form, "tvttuxffi");
        awaitRequest("/user/feedback");
        await(form::isFinishing);
        // The form fields, the game's role_id and the logged-in user's cp_uid must all reach
        // /user/feedback.
        Map<String, String> p = server.last.get("/user/feedback");
        assertEquals(Arrays.asList("Lost gems", "My gems are gone", "r7", loginUsers.get(0).cp_uid),
                Arrays.asList(p.get("subject"), p.get("content"), p.get("role_id"), p.get("uid")));
        assertEquals(str("hsbdegak"), lastToast());
    }

    @Test
    public void feedbackWithAnEmptyFieldIsRefused() {
        loginAsGuest();
        EGSDK.getInstance().openCSForm(new HashMap<>());
        FeedbackFormActivity form = open(FeedbackFormActivity.class);
        // With only the subject filled, the form shows a toast. The content-only case below must
        // also stay open and send nothing.
        typeInto(form, "bazsrpkodqaj", "Lost gems");
        tap(form, "tvttuxffi");
        assertEquals(str("vwwiiaqayuir"), lastToast());
        typeInto(form, "bazsrpkodqaj", "");
        typeInto(form, "pkjghvnfagc", "My gems are gone");
        tap(form, "tvttuxffi");
        assertFalse(form.isFinishing());
        assertFalse(server.paths.contains("/user/feedback"));
    }

    @Test
    public void activityPageOpensTheUrlTheServerGives() {
        loginAsGuest();
        Map<String, Object> act = new HashMap<>();
        act.put("role_id", "r7");
        EGSDK.getInstance().openActivityPage(act);
        WebActivity page = open(WebActivity.class);
        assertEquals(server.url() + "/page/activity", url(page));
        // params is JSON holding the caller's role_id and the logged-in user's longUid.
        String params = server.last.get("/ad/activity").get("params");
        assertTrue(params, params.contains("\"role_id\":\"r7\"") && params.contains(LoginManager2.getInstance().userInfo.longUid));
    }

    @Test
    public void activityPageAskedTwiceLeavesNoWaitDialogWhenTheLastIsCancelled() {
        loginAsGuest();
        // While hold is set, both activity-page requests stay pending, each with its own wait
        // dialog open.
        server.hold = true;
        EGSDK.getInstance().openActivityPage(new HashMap<>());
        Dialog first = ShadowDialog.getLatestDialog();
        EGSDK.getInstance().openActivityPage(new HashMap<>());
        // Cancels the second wait dialog. When both replies arrive, the first dialog must be
        // closed too, not left behind.
        ShadowDialog.getLatestDialog().cancel();
        server.hold = false;
        // One wait per reply, so each started activity is taken off the queue.
        await(() -> nextStarted() != null);
        await(() -> nextStarted() != null);
        assertFalse(first.isShowing());
    }

    /** The SDK counts each init as a launch; the advert is asked for from the third one. */
    private void launchTwiceMore() {
        EGSDK.getInstance().init(game, "1", "2", null);
        EGSDK.getInstance().init(game, "1", "2", null);
        // Clears the paths the launches sent, so the advert checks see only advert requests.
        idle();
        server.paths.clear();
    }

    @Test
    public void advertFromTheThirdLaunchShowsAndClosingItReportsOne() {
        server.ads = "[{\"id\":\"7\"}]";
        launchTwiceMore();
        EGSDK.getInstance().openAdvertise(game, adCodes::add);
        AdvertiseActivity ad = open(AdvertiseActivity.class);
        assertTrue(ad.getIntent().getStringExtra("ad_data").contains("\"id\":\"7\""));
        assertEquals(server.url() + "/template/ad_pic.html", url(ad));
        assertTrue(adCodes.isEmpty());
        // Given a URL with a bare os and an empty app_id, the SDK starts an activity whose
        // href_url has os=android and app_id=1, the app id the launches used.
        bridge(ad).clickBanner("self", "https://example.com/gift?os&app_id=");
        String href = shadowOf(ad).getNextStartedActivity().getStringExtra("href_url");
        assertTrue(href, href.startsWith("https://example.com/gift?") && href.contains("os=android") && href.contains("app_id=1"));
        // Closing the advert is the only thing that reports, and it reports 1; opening reports
        // nothing.
        bridge(ad).close("adv");
        assertTrue(ad.isFinishing());
        assertEquals(Arrays.asList(1), adCodes);
    }

    @Test
    public void noAdvertBeforeTheThirdLaunchOrWithoutAdsReportsOne() {
        server.ads = "[{\"id\":\"7\"}]";
        // Before the third launch the SDK answers 1 at once and sends no advert request.
        EGSDK.getInstance().openAdvertise(game, adCodes::add);
        assertEquals(Arrays.asList(1), adCodes);
        assertFalse(server.paths.contains("/ad/advertise"));
        // With an empty ad list the request is sent but nothing opens, and the code is still 1.
        server.ads = "[]";
        launchTwiceMore();
        EGSDK.getInstance().openAdvertise(game, adCodes::add);
        await(() -> adCodes.size() == 2);
        assertEquals(Arrays.asList(1, 1), adCodes);
        assertTrue(server.paths.contains("/ad/advertise"));
        assertNull(nextStarted());
    }

    @Test
    public void advertHiddenAfterNoMoreShowUntilTheMarkExpires() {
        server.ads = "[{\"id\":\"7\"}]";
        launchTwiceMore();
        EGSDK.getInstance().openAdvertise(game, adCodes::add);
        AdvertiseActivity ad = open(AdvertiseActivity.class);
        // Marking advert 7 no-more-show and closing it makes the next open report without starting
        // anything.
        bridge(ad).noMoreShow("7", true);
        bridge(ad).close("adv");
        EGSDK.getInstance().openAdvertise(game, adCodes::add);
        await(() -> adCodes.size() == 2);
        assertNull(nextStarted());
        // Moves the mark to two days ago, in seconds (now minus 2 × 86400), so it has expired: the
        // advert opens again and adds no code.
        PrefsHelper.saveAdvId(game, "7", String.valueOf(System.currentTimeMillis() / 1000 - 2 * 86400));
        EGSDK.getInstance().openAdvertise(game, adCodes::add);
        open(AdvertiseActivity.class);
        assertEquals(2, adCodes.size());
    }

    @Test
    public void newAdvertShownBesideOthersMarkedNoMoreShow() {
        server.ads = "[{\"id\":\"7\"},{\"id\":\"8\"}]";
        launchTwiceMore();
        // Marks advert 7 and an unlisted id 9 with the current time in seconds. Advert 8 is
        // unmarked, so the page still opens and no code is sent.
        String today = String.valueOf(System.currentTimeMillis() / 1000);
        PrefsHelper.saveAdvId(game, "7", today);
        PrefsHelper.saveAdvId(game, "9", today);
        EGSDK.getInstance().openAdvertise(game, adCodes::add);
        open(AdvertiseActivity.class);
        assertTrue(adCodes.isEmpty());
    }
}
