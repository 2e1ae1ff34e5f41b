/*
 * Tests follow payment through the web: the pay dialog starts H5PayActivity with a pay_url extra,
 * and each test builds that activity itself. Page loads are then faked by calling the WebView
 * client or the JavaScript bridge directly. Results reach payCodes and are compared as the list's
 * string form. Shared pay helpers come from PayTest through the static import.
 */
package com.rensara.sdk;

import static com.rensara.sdk.PayTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import com.rensara.sdk.activity.H5PayActivity;
import com.rensara.sdk.activity.NewMainDialogActivity;
import com.rensara.sdk.api.EGSDK;
import com.rensara.sdk.fragment.PayChoosePaymentFragment2;
import com.rensara.sdk.fragment.PayEGPointInputPwdFragment;
import com.rensara.sdk.fragment.PayFragmentB;
import com.rensara.sdk.fragment.PayThirdAllPayFragment;
import com.rensara.sdk.mgr.JsBridge;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class WebPayTest extends SdkTestBase {
    private final List<Integer> payCodes = new ArrayList<>();

    /** The next H5PayActivity the SDK started, opened, with its web view. */
    private H5PayActivity nextWebPay() {
        // The start can follow a background order request, so the test waits for it before taking
        // the Intent.
        await(() -> shadowOf(game).peekNextStartedActivity() != null);
        Intent intent = nextStarted();
        assertEquals(H5PayActivity.class.getName(), intent.getComponent().getClassName());
        // Runs the activity through create, start and resume with the SDK's own Intent.
        return Robolectric.buildActivity(H5PayActivity.class, intent).setup().get();
    }

    /**
     * Searches the view tree depth first and returns the first WebView it finds, or null if there
     * is none.
     */
    private static WebView webView(View v) {
        if (v instanceof WebView) return (WebView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                WebView w = webView(((ViewGroup) v).getChildAt(i));
                if (w != null) return w;
            }
        }
        return null;
    }

    private static void pageFinished(H5PayActivity page, String url) {
        WebView w = webView(page.getWindow().getDecorView());
        // Calls the registered client's onPageFinished directly, as a real page load would, then
        // runs any posted work.
        shadowOf(w).getWebViewClient().onPageFinished(w, url);
        idle();
    }

    private H5PayActivity openThirdPartyRow() {
        login(null, 0);
        // The thirdpay flag makes the server offer third-party rows on the payment choice screen.
        server.thirdpay = "yes";
        EGSDK.getInstance().cpOfficialpay(info("inapp", "1"), payCodes::add);
        NewMainDialogActivity dialog = nextDialog();
        assertTrue(screen(dialog) instanceof PayChoosePaymentFragment2);
        click(dialog, "wpwvbnxy");
        awaitRequest("/pay/purchase_order");
        return nextWebPay();
    }

    @Test
    public void thirdPartyRowOpensWebPayAndSuccessPageReportsSuccess() {
        H5PayActivity page = openThirdPartyRow();
        String url = page.getIntent().getStringExtra("pay_url");
        // The URL itself is the assertion message, so a failure shows what was actually opened.
        assertTrue(url, url.startsWith("https://pay.gateway.example/stripepay?") && url.contains("channel=10010"));
        // An https success.php page with status 100 gives code 0 and closes the page.
        pageFinished(page, "https://pay.checkout.example/success.php?status=100");
        assertEquals("[0]", payCodes.toString());
        assertTrue(page.isFinishing());
    }

    @Test
    public void allPayListBacksToTheShortListAndItsRowOpensWebPay() {
        login(null, 0);
        server.thirdpay = "yes";
        EGSDK.getInstance().cpOfficialpay(info("inapp", "1"), payCodes::add);
        NewMainDialogActivity dialog = nextDialog();
        // handleAction switches to the full list, and the named back view returns to the short
        // one.
        dialog.handleAction("paythirdAll");
        assertTrue(screen(dialog) instanceof PayThirdAllPayFragment);
        click(dialog, "bmmhmcpxxn");
        assertTrue(screen(dialog) instanceof PayChoosePaymentFragment2);
        dialog.handleAction("paythirdAll");
        idle();
        ListView list = (ListView) viewNamed(dialog, "lsptnnadqgf");
        // Clicks row 2 of the full list (position 2, id 2); its order carries channel 10016.
        list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
        awaitRequest("/pay/purchase_order");
        assertTrue(nextWebPay().getIntent().getStringExtra("pay_url").contains("channel=10016"));
    }

    @Test
    public void webPayResultPageStatusOtherThan100FailsAndBackCancels() {
        H5PayActivity page = openThirdPartyRow();
        // Neither another page name nor a plain http success page sends a code. An https
        // success.php page, even on another host, does, and its status 101 gives 2.
        pageFinished(page, "https://pay.checkout.example/other.php?status=100");
        pageFinished(page, "http://pay.checkout.example/success.php?status=100");
        assertEquals("[]", payCodes.toString());
        pageFinished(page, "https://platform.payhost.example/success.php?status=101");
        assertEquals("[2]", payCodes.toString());
        // Going back after the failure adds 1.
        page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("[2, 1]", payCodes.toString());
    }

    @Test
    public void alipayAndWechatOpenTheServersPayPage() {
        login(null, 0);
        server.thirdpay = "yes";
        server.paylist = LIST;
        H5PayActivity page = null;
        // Each entry holds the row's view name, the order endpoint, and the type value that
        // endpoint must receive.
        for (String[] c : new String[][] {{"vofxlnle", "/pay/typed", "alipay"}, {"lymstjptd", "/pay/wechat", "wechat"}}) {
            EGSDK.getInstance().pay(info("inapp", "1"), payCodes::add);
            NewMainDialogActivity dialog = nextDialog();
            click(dialog, c[0]);
            awaitRequest(c[1]);
            page = nextWebPay();
            assertEquals(c[2], server.last.get(c[1]).get("type"));
            assertTrue(page.getIntent().getStringExtra("pay_url").startsWith(server.url() + "/page/pay?orderId=EG"));
        }
        // WeChat's pay page hands over to the WeChat app, which this device does not have.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        WebView w = webView(page.getWindow().getDecorView());
        // The client must take over the app-scheme URL itself, returning true, and keep the page
        // open instead of crashing.
        assertTrue(shadowOf(w).getWebViewClient().shouldOverrideUrlLoading(w, "weixin://wap/pay?prepayid=wx1"));
        assertFalse(page.isFinishing());
    }

    @Test
    public void rechargeThenJsSuccessRechargeOpensPointPay() {
        login("eve", 10);
        // This config with a 10-point balance shows PayFragmentB, whose named view opens a
        // recharge page with no pay_type.
        config("only", "0");
        EGSDK.getInstance().pay(info("inapp", "1"), payCodes::add);
        NewMainDialogActivity dialog = nextDialog();
        assertTrue(screen(dialog) instanceof PayFragmentB);
        click(dialog, "ilhffivy");
        H5PayActivity page = nextWebPay();
        assertNull(page.getIntent().getStringExtra("pay_type"));
        // The server now reports 500 points for eve; clearing paths makes the wait below match
        // only requests sent after the recharge.
        server.addAccount("eve", "secret1", 500);
        server.paths.clear();
        // The bridge object the page sees as the eg_user JavaScript interface.
        JsBridge bridge = (JsBridge) shadowOf(webView(page.getWindow().getDecorView())).getJavascriptInterface("eg_user");
        // A successful recharge reported from the page asks for points and price, then opens the
        // point-payment password screen.
        bridge.SuccessRecharge(0);
        awaitRequest("/pay/point_and_price");
        assertTrue(screen(nextDialog()) instanceof PayEGPointInputPwdFragment);
    }
}
