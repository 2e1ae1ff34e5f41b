/*
 * Tests how the SDK routes a payment. It can go to a Google Play order, a chooser dialog, a
 * third-party list, or EG points with password, recharge and bind screens. Routing depends on the
 * server's third-pay answer, the synced rolelevel, the goods type and whether the user is a guest.
 * Google Play outcomes are set through BillingClient's static products and purchases lists, which
 * startGame empties. login, config and info set up state, and payPaths returns the /pay/ requests
 * recorded since it last ran, then clears them. Every code the game receives is appended to
 * payCodes; the tests assert 0 for success and 2 for failure.
 */
package com.rensara.sdk;

import static org.junit.Assert.*;

import android.view.View;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.rensara.sdk.activity.NewMainDialogActivity;
import com.rensara.sdk.api.EGSDK;
import com.rensara.sdk.api.EGSDKImpl;
import com.rensara.sdk.fragment.PayBandingEGAccountFragment;
import com.rensara.sdk.fragment.PayChoosePaymentFragment;
import com.rensara.sdk.fragment.PayChoosePaymentFragment2;
import com.rensara.sdk.fragment.PayEGPointInputPwdFragment;
import com.rensara.sdk.fragment.PayFragmentB;
import com.rensara.sdk.mgr.LoginManager2;
import com.rensara.sdk.mgr.NetRequestManager;
import com.rensara.utils.PrefsHelper;
import com.rensara.utils.SdkUtils;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

public class PayTest extends SdkTestBase {
    /**
     * Codes from pay callbacks, in arrival order.
     */
    protected final List<Integer> payCodes = new ArrayList<>();

    /** Logs in a guest, or the EG account when name is set, and connects billing as the game's onResume does. */
    protected static void login(String name, int points) {
        // A null name logs in a guest. Otherwise the account is created on the server with the
        // given points and logged in with md5 of its password.
        if (name == null) {
            EGSDKImpl.getInstance().loginFastDevice();
        } else {
            server.addAccount(name, "secret1", points);
            NetRequestManager.getInstance().login(name, SdkUtils.md5("secret1"), null);
        }
        await(() -> LoginManager2.getInstance().isLoggedIn());
        EGSDK.getInstance().onResume();
        idle();
        // Clears the login requests, so payPaths and awaits see only what the test causes next.
        server.paths.clear();
    }

    /** The server's pay config as the SDK syncs it. */
    protected static void config(String thirdpay, String rolelevel) {
        // Sets the server's answers, then waits until both values are stored in prefs. A following
        // pay then uses them instead of the startGame values, third pay "no" and rolelevel "0".
        server.thirdpay = thirdpay;
        server.rolelevel = rolelevel;
        // Static helper, so the game activity comes from the SDK instead of the test's field.
        android.app.Activity game = EGSDKImpl.getInstance().getContext();
        NetRequestManager.getInstance().syncConfig("1", "2", game);
        await(() -> thirdpay.equals(PrefsHelper.getThirdPayStatus(game)) && rolelevel.equals(PrefsHelper.getOlConfig(game, "rolelevel", "")));
        server.paths.clear();
    }

    protected static Map<String, String> info(String type, String level) {
        // Fills every field a pay call needs. goods_type is "inapp" or "subs", and role_level is
        // compared with rolelevel. Removing any one field, such as role_id, makes pay fail at
        // once.
        Map<String, String> m = new HashMap<>();
        m.put("goods_id", "gem1");
        m.put("goods_name", "Gems");
        m.put("role_id", "r1");
        m.put("server_id", "s1");
        m.put("pay_description", "cp1");
        m.put("goods_type", type);
        m.put("role_level", level);
        return m;
    }

    protected static void click(NewMainDialogActivity dialog, String id) {
        View v = viewNamed(dialog, id);
        // performClick also works on hidden views, so the visibility check ensures the test taps
        // only what a player could see.
        assertEquals(View.VISIBLE, v.getVisibility());
        v.performClick();
        idle();
    }

    /**
     * Three payment types, ids 1, 110 and 10016, with priorities 1 to 3 and sale 1. One test
     * rewrites sale to 0.8 to show a discount.
     */
    protected static final String LIST = "[" + row(1, 1) + "," + row(110, 2) + "," + row(10016, 3) + "]";

    protected static String row(int id, int priority) {
        // For example, row(1, 1) gives
        // {"paytype_id":1,"icon":"","name":"P1","priority":1,"app_id":1,"sale":1}.
        return "{\"paytype_id\":" + id + ",\"icon\":\"\",\"name\":\"P" + id + "\",\"priority\":" + priority + ",\"app_id\":1,\"sale\":1}";
    }

    private void pay(Map<String, String> info) {
        EGSDK.getInstance().pay(info, payCodes::add);
    }

    @Test
    public void cpGooglepayUnpaidReportsFail() {
        login(null, 0);
        // With no purchase in BillingClient, the order is created but nothing is paid, so the
        // callback gets 2.
        EGSDK.getInstance().cpGooglepay(info("inapp", "1"), payCodes::add);
        await(() -> !payCodes.isEmpty());
        assertEquals(List.of("/pay/eg_point_order"), payPaths());
        assertEquals(2, (int) payCodes.get(0));
    }

    @Test
    public void cpGooglepayPaidIsVerifiedByServerThenConsumed() throws Exception {
        login(null, 0);
        BillingClient.products.add(new SkuDetails("{\"type\":\"inapp\"}"));
        // A known inapp product and a purchase for gem1 let the order complete. The server
        // verifies it and the callback gets 0.
        BillingClient.purchases.add(new Purchase("{\"orderId\":\"GPA.1\",\"productId\":\"gem1\",\"purchaseToken\":\"t1\"}", "sig"));
        EGSDK.getInstance().cpGooglepay(info("inapp", "1"), payCodes::add);
        await(() -> !payCodes.isEmpty());
        assertEquals(0, (int) payCodes.get(0));
        assertEquals(List.of("/pay/eg_point_order", "/pay/google_verify"), payPaths());
    }

    @Test
    public void cpGooglepayOrderRefusedByServerReportsFail() {
        login(null, 0);
        // The server refuses /pay/purchase_order with 3000, and the game sees one 2.
        server.fail.put("/pay/purchase_order", 3000);
        EGSDK.getInstance().cpGooglepay(info("inapp", "1"), payCodes::add);
        await(() -> !payCodes.isEmpty());
        assertEquals("[2]", payCodes.toString());
    }

    @Test
    public void destroyWhileServerVerifiesPurchaseStillConsumesIt() throws Exception {
        login(null, 0);
        BillingClient.products.add(new SkuDetails("{\"type\":\"inapp\"}"));
        BillingClient.purchases.add(new Purchase("{\"orderId\":\"GPA.3\",\"productId\":\"gem1\",\"purchaseToken\":\"t3\"}", "sig"));
        EGSDK.getInstance().cpGooglepay(info("inapp", "1"), payCodes::add);
        // Waits, without running the main looper, until the order is made and its purchase step posted.
        for (int i = 0; i < 1000 && ShadowLog.getLogsForTag("AppEventsLogger").stream()
                .noneMatch(l -> l.msg.startsWith("platform_createorder_success")); i++) Thread.sleep(10);
        // The server holds its answers: the game is destroyed mid-verification.
        server.hold = true;
        // Runs the posted step. Its verify request now waits at the server while destroy runs.
        // Releasing hold then shows the purchase still finishes with 0.
        idle();
        EGSDK.getInstance().destroy();
        server.hold = false;
        await(() -> !payCodes.isEmpty());
        assertEquals("[0]", payCodes.toString());
    }

    @Test
    public void payFailsWithoutRequestWhenNotLoggedIn() {
        pay(info("inapp", "1"));
        // All four calls are refused without a login. Only three codes arrive, because
        // setRoleMessage takes no callback. No /pay/ request is sent.
        EGSDK.getInstance().cpGooglepay(info("inapp", "1"), payCodes::add);
        EGSDK.getInstance().cpOfficialpay(info("inapp", "1"), payCodes::add);
        EGSDK.getInstance().setRoleMessage(info("inapp", "1"));
        idle();
        assertEquals("[2, 2, 2]", payCodes.toString());
        assertTrue(server.paths.stream().noneMatch(p -> p.startsWith("/pay/")));
    }

    @Test
    public void payWithMissingFieldFailsWithoutRequest() {
        login(null, 0);
        Map<String, String> m = info("inapp", "1");
        m.remove("role_id");
        pay(m);
        // Asserted without waiting: the missing field is refused synchronously.
        assertEquals("[2]", payCodes.toString());
        assertTrue(server.paths.stream().noneMatch(p -> p.startsWith("/pay/")));
    }

    @Test
    public void payRoutesByServerConfig() {
        login(null, 0);
        // "no": the server's third-pay check answers no, so Google Play (unpaid → 2).
        pay(info("inapp", "1"));
        await(() -> !payCodes.isEmpty());
        assertEquals(List.of("/pay/thirdpay_user", "/pay/eg_point_order"), payPaths());
        // "yes" at a level not above rolelevel: Google Play at once.
        config("yes", "5");
        // Config is synced within a second of the last Google Play order, so the test waits out
        // the debounce. Level 5 is not above rolelevel 5, so no thirdpay_user request is sent.
        afterDebounce();
        pay(info("inapp", "5"));
        await(() -> payCodes.size() == 2);
        assertEquals(List.of("/pay/eg_point_order"), payPaths());
        // Subscriptions always go to Google Play.
        config("only", "5");
        afterDebounce();
        // Even under "only" and above rolelevel, a subscription still goes to a Google Play order.
        pay(info("subs", "9"));
        await(() -> payCodes.size() == 3);
        assertEquals(List.of("/pay/eg_point_order"), payPaths());
        // Three Google Play orders, each unpaid, so three failures.
        assertEquals("[2, 2, 2]", payCodes.toString());
        // "only": EG points; a guest must bind an EG account first.
        pay(info("inapp", "1"));
        assertTrue(screen(nextDialog()) instanceof PayBandingEGAccountFragment);
        // "yes" above rolelevel: the chooser with the server's list.
        config("yes", "5");
        // Level 6 is above rolelevel 5, so the chooser opens. It stays open and reports nothing
        // yet, so payCodes still holds three codes.
        pay(info("inapp", "6"));
        NewMainDialogActivity dialog = nextDialog();
        assertTrue(screen(dialog) instanceof PayChoosePaymentFragment);
        assertFalse(dialog.isFinishing());
        assertEquals(3, payCodes.size());
    }

    @Test
    public void payWithServerThirdPayYesOpensChooser() {
        login(null, 0);
        // Only the server's third-pay answer changes, without a config sync. rolelevel stays "0",
        // so level 1 is above it.
        server.thirdpay = "yes";
        pay(info("inapp", "1"));
        NewMainDialogActivity dialog = nextDialog();
        assertTrue(screen(dialog) instanceof PayChoosePaymentFragment);
        // PayPal → the third-party list.
        click(dialog, "eg_new_choose_payment_paypal_btn");
        assertTrue(screen(dialog) instanceof PayChoosePaymentFragment2);
    }

    @Test
    public void chooserGoogleButtonStartsGooglePlay() {
        login(null, 0);
        server.thirdpay = "yes";
        // Clearing after the dialog opens leaves payPaths only the requests the Google button
        // sends.
        server.paylist = LIST;
        pay(info("inapp", "1"));
        NewMainDialogActivity dialog = nextDialog();
        server.paths.clear();
        click(dialog, "eg_new_choose_payment_google_pay_btn");
        await(() -> !payCodes.isEmpty());
        assertEquals("[2]", payCodes.toString());
        assertEquals(List.of("/pay/eg_point_order"), payPaths());
        // Choosing Google Play closes the chooser; the unpaid order reports 2.
        assertTrue(dialog.isFinishing());
    }

    @Test
    public void chooserEgPointsButtonShowsPasswordScreen() {
        login("ann", 500);
        server.thirdpay = "yes";
        server.paylist = LIST;
        pay(info("inapp", "1"));
        NewMainDialogActivity dialog = nextDialog();
        click(dialog, "svxhnoagks");
        // Awaited, because the password screen can appear after a worker's result.
        await(() -> screen(dialog) instanceof PayEGPointInputPwdFragment);
    }

    @Test
    public void cpOfficialpayOpensThirdPartyListOrGooglePlay() {
        login(null, 0);
        EGSDK.getInstance().cpOfficialpay(info("inapp", "1"), payCodes::add);
        await(() -> !payCodes.isEmpty());
        // Under "no", cpOfficialpay behaves like pay: it checks third pay, then places an unpaid
        // Google Play order.
        assertEquals(List.of("/pay/thirdpay_user", "/pay/eg_point_order"), payPaths());
        server.thirdpay = "yes";
        EGSDK.getInstance().cpOfficialpay(info("inapp", "1"), payCodes::add);
        NewMainDialogActivity dialog = nextDialog();
        assertTrue(screen(dialog) instanceof PayChoosePaymentFragment2);
        // Under "yes" the third-party list opens directly and adds no code. With sale 1 the
        // discount label thvcjcjyw is invisible.
        assertEquals("[2]", payCodes.toString());
        assertEquals("gem1", textOf(dialog, "smvozlrlgreg"));
        assertEquals("$0.99", textOf(dialog, "zviqkwdgalu"));
        assertEquals(View.INVISIBLE, viewNamed(dialog, "thvcjcjyw").getVisibility());
    }

    @Test
    public void thirdPartyListWithDiscountedFirstTypeShowsSalePrice() {
        login(null, 0);
        server.thirdpay = "yes";
        server.paylist = LIST.replace("\"sale\":1", "\"sale\":0.8");
        EGSDK.getInstance().cpOfficialpay(info("inapp", "1"), payCodes::add);
        NewMainDialogActivity dialog = nextDialog();
        assertTrue(screen(dialog) instanceof PayChoosePaymentFragment2);
        // Sale 0.8 keeps the list price $0.99, shows "(20% OFF )" from (1 - 0.8) × 100, and shows
        // 0.99 × 0.8 = 0.792 as $0.79.
        assertEquals("$0.99", textOf(dialog, "rgsykodsvbm"));
        assertEquals("(20% OFF )", textOf(dialog, "thvcjcjyw"));
        assertEquals("$0.79", textOf(dialog, "zviqkwdgalu"));
        assertEquals("gem1", textOf(dialog, "smvozlrlgreg"));
    }

    @Test
    public void egPointPasswordPaysAndThirdWrongPasswordFails() {
        login("bob", 500);
        // Under "only" with rolelevel 0, an account with 500 points goes straight to the password
        // screen.
        config("only", "0");
        pay(info("inapp", "1"));
        NewMainDialogActivity dialog = nextDialog();
        assertTrue(screen(dialog) instanceof PayEGPointInputPwdFragment);
        typeInto(dialog, "gfelizjj", "wrong1");
        for (int i = 1; i <= 3; i++) {
            click(dialog, "quqfrgnke");
            // A final copy of i for the lambdas below.
            int n = i;
            await(() -> server.paths.stream().filter("/pay/resume_point"::equals).count() == n);
            await(() -> n < 3 || !payCodes.isEmpty());
            // Each wrong submit sends one resume_point request. The first two leave payCodes
            // empty; the third fails the payment with 2.
            assertEquals(n < 3 ? "[]" : "[2]", payCodes.toString());
        }
        // A new pay opens a new dialog; the right password succeeds, which gives [2, 0].
        pay(info("inapp", "1"));
        dialog = nextDialog();
        typeInto(dialog, "gfelizjj", "secret1");
        click(dialog, "quqfrgnke");
        await(() -> payCodes.size() == 2);
        assertEquals("[2, 0]", payCodes.toString());
    }

    @Test
    public void egPointPayWithShortPointsOpensRecharge() {
        login("cid", 10);
        config("only", "0");
        pay(info("inapp", "1"));
        // The test expects 10 points to be too few, so the recharge screen PayFragmentB opens.
        assertTrue(screen(nextDialog()) instanceof PayFragmentB);
    }

    @Test
    public void payBandingBindsGuestThenChecksPoints() {
        login(null, 0);
        config("only", "0");
        pay(info("inapp", "1"));
        NewMainDialogActivity dialog = nextDialog();
        typeInto(dialog, "ibioxykky", "dan123");
        typeInto(dialog, "wpkscapxtks", "secret1");
        click(dialog, "horlclrb");
        // After binding, the SDK asks for point_and_price, and the user is now marked as bound.
        await(() -> server.paths.contains("/pay/point_and_price"));
        assertTrue(LoginManager2.getInstance().getUserInfo().isBindAcc());
        // A new EG account has no points: on to recharge, in the same dialog.
        await(() -> screen(dialog) instanceof PayFragmentB);
    }

    @Test
    public void getGoogleSubsReportsQueryResult() {
        login(null, 0);
        List<Integer> codes = new ArrayList<>();
        EGSDK.getInstance().getGoogleSubs(codes::add);
        await(() -> !codes.isEmpty());
        // With no purchases set up, the query still reports 0.
        assertEquals("[0]", codes.toString());
    }

    @Test
    public void setRoleMessageVerifiesUnfinishedPurchaseWithRoleInfo() throws Exception {
        login(null, 0);
        BillingClient.purchases.add(new Purchase("{\"orderId\":\"GPA.2\",\"productId\":\"gem1\",\"purchaseToken\":\"t2\"}", "sig"));
        // An unfinished purchase is verified with the role info from info(): eg_order_id is "0"
        // and player_role_id is "r1".
        EGSDK.getInstance().setRoleMessage(info("inapp", "1"));
        awaitRequest("/pay/google_verify");
        Map<String, String> sent = server.last.get("/pay/google_verify");
        assertEquals("0", sent.get("eg_order_id"));
        assertEquals("r1", sent.get("player_role_id"));
    }

    /** Google Play pay ignores a second order within 1 s. */
    protected static void afterDebounce() {
        try {
            // Sleeps one second; an interrupt is rethrown unchecked.
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    protected List<String> payPaths() {
        List<String> l = new ArrayList<>();
        // Under the list's lock, copies only the /pay/ paths, then clears every recorded path.
        // Each call therefore returns only the requests made since the previous call.
        synchronized (server.paths) {
            for (String p : server.paths) if (p.startsWith("/pay/")) l.add(p);
            server.paths.clear();
        }
        return l;
    }
}
