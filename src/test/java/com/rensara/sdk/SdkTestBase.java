package com.rensara.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import com.android.billingclient.api.BillingClient;
import com.facebook.AccessToken;
import com.rensara.sdk.activity.NewMainDialogActivity;
import com.rensara.sdk.api.EGSDK;
import com.rensara.sdk.fragment.LoginFragment;
import com.rensara.sdk.fragment.LoginFragment2;
import com.rensara.utils.PrefsHelper;
import com.rensara.utils.StringResolver;
import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import server.GameServer;

/**
 * Starts the stand-in server once (ApiUrls reads its address once), gives each test a fresh SDK
 * in a fresh game activity, and waits for the SDK's worker threads through the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {
    protected static final GameServer server = startServer();

    protected FragmentActivity game;
    /** Codes that reached the game's LoginCallback, in order. */
    protected final List<Integer> loginCodes = new ArrayList<>();
    protected final List<EGSDK.UserInfo> loginUsers = new ArrayList<>();

    private static GameServer startServer() {
        try {
            GameServer s = new GameServer();
            s.start(0);
            System.setProperty("eg.server", s.url());
            return s;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @Before
    public void startGame() throws Exception {
        resetSingletons();
        server.thirdpay = "no";
        server.rolelevel = "0";
        server.paylist = "";
        server.ads = "[]";
        server.fail.clear();
        server.hold = false;
        BillingClient.products.clear();
        BillingClient.purchases.clear();
        AccessToken.setCurrentAccessToken(null);
        // The screenshot folders that the SDK watches from onResume, as a device has them.
        new File(Environment.getExternalStorageDirectory(), "DCIM/Screenshots").mkdirs();
        new File("/storage/sdcard0/Pictures/Screenshots").mkdirs();
        game = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        EGSDK.getInstance().init(game, "1", "2", null);
        EGSDK.getInstance().setLoginCallback((code, user) -> {
            loginCodes.add(code);
            loginUsers.add(user);
        });
        // The start's reports run on their own threads; none may land after the clear.
        await(() -> server.paths.containsAll(Arrays.asList("/report/event_sync", "/report/event",
                "/config/google_key", "/config/sync")));
        await(() -> PrefsHelper.getOlConfig(game, "rolelevel", null) != null);
        server.paths.clear();
    }

    /** Lets the SDK's worker threads finish and post while this test's application stands. */
    @After
    public void settle() throws InterruptedException {
        for (int i = 0; i < 30; i++) {
            idle();
            Thread.sleep(10);
        }
    }

    /** The SDK keeps its state in static singletons; each test starts with none. */
    private static void resetSingletons() throws Exception {
        for (String name : new String[] {"api.EGSDK", "api.EGSDKImpl", "mgr.LoginManager2",
                "mgr.PayCompleteHandler", "mgr.PayCallbackHolder", "mgr.NetRequestManager",
                "mgr.BindInfoHolder", "mgr.AccountStore", "mgr.AdvManager",
                "activity.NewMainDialogActivity", "pay.gp.BillingManager",
                "third.google.GoogleLogin", "third.facebook.FacebookManager"}) {
            for (Field f : Class.forName("com.rensara.sdk." + name).getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers()) && !f.getType().isPrimitive()
                        && f.getType() == f.getDeclaringClass()) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    protected static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        idle();
    }

    /** Waits until the SDK asks the server for the path. */
    protected static void awaitRequest(String path) {
        await(() -> server.paths.contains(path));
    }

    /** The next activity that the game activity started, or null. */
    protected Intent nextStarted() {
        return shadowOf(game).getNextStartedActivity();
    }

    /** Opens the SDK dialog that the SDK asked for (its intent), as the system would. */
    protected NewMainDialogActivity openDialog(Intent intent) {
        NewMainDialogActivity dialog =
                Robolectric.buildActivity(NewMainDialogActivity.class, intent).setup().get();
        idle();
        return dialog;
    }

    /** The SDK dialog that the game opened next, once the SDK asked for it (often from a worker thread). */
    protected NewMainDialogActivity nextDialog() {
        await(() -> shadowOf(game).peekNextStartedActivity() != null);
        Intent intent = nextStarted();
        assertEquals(NewMainDialogActivity.class.getName(), intent.getComponent().getClassName());
        return openDialog(intent);
    }

    /** The SDK dialog's current screen. */
    protected static Fragment screen(NewMainDialogActivity dialog) {
        idle();
        List<Fragment> list = dialog.getSupportFragmentManager().getFragments();
        return list.isEmpty() ? null : list.get(list.size() - 1);
    }

    /** The entry screen that login() opens on a fresh install. */
    protected NewMainDialogActivity entryScreen() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        EGSDK.getInstance().login();
        NewMainDialogActivity dialog = openDialog(nextStarted());
        assertTrue(screen(dialog) instanceof LoginFragment2);
        return dialog;
    }

    /** Entry screen → EG button → "Login" screen, name and password typed, login pressed. */
    protected NewMainDialogActivity loginWithAccount(String name, String pwd) {
        NewMainDialogActivity dialog = entryScreen();
        tap(dialog, "eg_new_login_entry_eglogin");
        assertTrue(screen(dialog) instanceof LoginFragment);
        typeInto(dialog, "udcqlpxpg", name);
        typeInto(dialog, "sqxrpuna", pwd);
        tap(dialog, "mkcsmmsfz");
        return dialog;
    }

    /** The activity's view with that resource name. */
    protected static View viewNamed(Activity activity, String name) {
        return activity.findViewById(
                activity.getResources().getIdentifier(name, "id", activity.getPackageName()));
    }

    protected static void tap(Activity activity, String name) {
        viewNamed(activity, name).performClick();
        idle();
    }

    protected static void typeInto(Activity activity, String name, String text) {
        ((TextView) viewNamed(activity, name)).setText(text);
    }

    protected static String textOf(Activity activity, String name) {
        return ((TextView) viewNamed(activity, name)).getText().toString();
    }

    /** Logs in as a new device guest with the entry screen's fast button; waits for the game's callback. */
    protected void loginAsGuest() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        EGSDK.getInstance().login();
        tap(openDialog(nextStarted()), "jqzxnhwiyo");
        await(() -> loginCodes.contains(0));
        server.paths.clear();
    }

    /** The SDK string with that resource name. */
    protected String str(String name) {
        return StringResolver.getString2(game, name);
    }

    protected static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
