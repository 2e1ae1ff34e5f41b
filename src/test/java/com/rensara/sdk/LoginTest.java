/*
 * Drives the SDK's login dialog by tapping and filling views by resource name, and checks three
 * things: what the game's LoginCallback receives, which requests the server saw, and which toast
 * or screen follows. Per-path failure codes in server.fail force the error branches. Every test
 * starts from entryScreen, which calls login() and opens the dialog the SDK asked for. Results
 * that arrive from worker threads are waited for with await. As asserted, a successful login sends
 * code 0 and the back key sends 1.
 */
package com.rensara.sdk;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;

import android.os.Environment;
import com.rensara.sdk.activity.NewMainDialogActivity;
import com.rensara.sdk.fragment.LoginFragment2;
import com.rensara.sdk.fragment.LoginRegFragment;
import com.rensara.utils.ErrorMessages;
import com.rensara.utils.SdkUtils;
import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import org.junit.Test;
import org.robolectric.shadows.ShadowEnvironment;

public class LoginTest extends SdkTestBase {
    /** Login screen → register tab → "Reg" screen, name and password typed, register pressed. */
    private NewMainDialogActivity register(String name, String pwd) {
        NewMainDialogActivity dialog = entryScreen();
        // The two taps must come in this order: the second view exists only on the screen the
        // first tap opens, so LoginRegFragment is checked before typing.
        tap(dialog, "eg_new_login_entry_eglogin");
        tap(dialog, "jomaszwnpor");
        assertTrue(screen(dialog) instanceof LoginRegFragment);
        typeInto(dialog, "vhonjgxvoh", name);
        typeInto(dialog, "sazobntwgxck", pwd);
        // Returns without waiting; each caller awaits the outcome it expects.
        tap(dialog, "eg_reg_btn_register");
        return dialog;
    }

    @Test
    public void fastButtonLogsInAsDeviceGuest() {
        tap(entryScreen(), "jqzxnhwiyo");
        // The login result is posted from a worker thread, so the test waits on loginCodes instead
        // of asserting at once.
        await(() -> !loginCodes.isEmpty());
        assertEquals(asList(0), loginCodes);
        assertNotNull(loginUsers.get(0).cp_uid);
        assertTrue(server.paths.contains("/user/fast_device_login"));
        // A new guest is signed in with a device login only; no account is registered.
        assertFalse(server.paths.contains("/user/register"));
    }

    @Test
    public void deviceLoginSucceedsWhenTheBindInfoFails() {
        // bind_info fails with 2001, yet the callback still gets 0, so that failure does not stop
        // the login.
        server.fail.put("/user/bind_info", 2001);
        tap(entryScreen(), "jqzxnhwiyo");
        await(() -> !loginCodes.isEmpty());
        assertEquals(asList(0), loginCodes);
    }

    @Test
    public void failedDeviceIdFetchOpensTheLoginAgain() {
        SdkUtils.saveAdIdFetched(true);
        // With the ad id marked as already fetched and fast_login_id failing, the SDK opens a
        // fresh LoginFragment2 dialog and never sends a device login.
        server.fail.put("/user/fast_login_id", 2001);
        tap(entryScreen(), "jqzxnhwiyo");
        assertTrue(screen(nextDialog()) instanceof LoginFragment2);
        assertFalse(server.paths.contains("/user/fast_device_login"));
    }

    @Test
    public void code2022RetriesOnceWithTheOldPasswordHash() {
        // Every /user/login answers 2022. The SDK retries exactly once, so two requests are made,
        // and the second password is md5 of the password followed by the name:
        // md5("secret1oldhash1"). The 2022 message is then shown and the callback gets nothing.
        server.fail.put("/user/login", 2022);
        NewMainDialogActivity dialog = loginWithAccount("oldhash1", "secret1");
        String error = ErrorMessages.getErrorMessage(dialog, 2022);
        await(() -> error.equals(lastToast()));
        // frequency iterates the shared list, so its monitor is held while counting.
        synchronized (server.paths) {
            assertEquals(2, Collections.frequency(server.paths, "/user/login"));
        }
        // server.last keeps only the latest parameters, so this is the retry's password.
        assertEquals(SdkUtils.md5("secret1oldhash1"), server.last.get("/user/login").get("password"));
        assertTrue(loginCodes.isEmpty());
    }

    @Test
    public void fastButtonSendsTheDeviceIdLeftOnTheSdCardWhole() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File acc = new File(Environment.getExternalStorageDirectory(), "com.rensara.sdk2/acc");
        acc.getParentFile().mkdirs();
        // The file holds "deviceid=ZGV2LTQ=". The expected old_device_id is everything after the
        // first '=', "ZGV2LTQ=", with its trailing '=' kept.
        Files.write(acc.toPath(), "deviceid=ZGV2LTQ=".getBytes());
        tap(entryScreen(), "jqzxnhwiyo");
        await(() -> !loginCodes.isEmpty());
        assertEquals("ZGV2LTQ=", server.last.get("/user/fast_device_login").get("old_device_id"));
    }

    @Test
    public void accountLoginGivesTheGameTheUser() {
        // Creates the account on the server with 0 points.
        server.addAccount("loginok1", "secret1", 0);
        NewMainDialogActivity dialog = loginWithAccount("loginok1", "secret1");
        await(() -> !loginCodes.isEmpty());
        assertEquals(asList(0), loginCodes);
        assertNotNull(loginUsers.get(0).cp_token);
        assertEquals("loginok1", server.last.get("/user/login").get("login_name"));
        // On success the dialog finishes itself.
        assertTrue(dialog.isFinishing());
    }

    @Test
    public void wrongPasswordShowsTheErrorAndClearsTheField() {
        server.addAccount("loginbad1", "secret1", 0);
        // The test expects the server's 2007 message. The dialog stays open and the password field
        // sqxrpuna is emptied.
        NewMainDialogActivity dialog = loginWithAccount("loginbad1", "wrong11");
        String error = ErrorMessages.getErrorMessage(dialog, 2007);
        await(() -> error.equals(lastToast()));
        assertTrue(loginCodes.isEmpty());
        assertFalse(dialog.isFinishing());
        assertEquals("", textOf(dialog, "sqxrpuna"));
    }

    @Test
    public void registerCreatesTheAccountAndLogsIn() {
        NewMainDialogActivity dialog = register("newplayer1", "secret1");
        await(() -> !loginCodes.isEmpty());
        assertEquals(asList(0), loginCodes);
        // Registration comes first, then a login with the same name.
        assertTrue(server.paths.indexOf("/user/register") < server.paths.indexOf("/user/login"));
        assertEquals("newplayer1", server.last.get("/user/login").get("login_name"));
        assertTrue(dialog.isFinishing());
    }

    @Test
    public void registerWithATakenNameShowsTheError() {
        server.addAccount("takenname1", "secret1", 0);
        NewMainDialogActivity dialog = register("takenname1", "secret2");
        String error = ErrorMessages.getErrorMessage(dialog, 2003);
        await(() -> error.equals(lastToast()));
        assertTrue(loginCodes.isEmpty());
        // A taken name gives 2003, and no login is attempted.
        assertFalse(server.paths.contains("/user/login"));
    }

    @Test
    public void emptyOrInvalidFieldsAreRefusedBeforeAnyRequest() {
        NewMainDialogActivity dialog = loginWithAccount("", "secret1");
        // Asserted without awaiting: the empty name is refused synchronously with toast
        // fqaoiinobowo.
        assertEquals(str("fqaoiinobowo"), lastToast());

        // "short" is refused with dtbmquhsvkwo and "badname!1" with gxknbomegbu. "goodname1" after
        // tapping tgbcoajliqh is refused with dwefrdfp, each synchronously.
        dialog = register("short", "secret1");
        assertEquals(str("dtbmquhsvkwo"), lastToast());
        typeInto(dialog, "vhonjgxvoh", "badname!1");
        tap(dialog, "eg_reg_btn_register");
        assertEquals(str("gxknbomegbu"), lastToast());
        typeInto(dialog, "vhonjgxvoh", "goodname1");
        tap(dialog, "tgbcoajliqh");
        tap(dialog, "eg_reg_btn_register");
        assertEquals(str("dwefrdfp"), lastToast());
        // Runs any posted work before confirming that no request went out.
        idle();
        assertFalse(server.paths.contains("/user/login") || server.paths.contains("/user/register"));
        assertTrue(loginCodes.isEmpty());
    }

    @Test
    public void backKeyOnTheDialogCancels() {
        // The back key reports 1 to the callback at once.
        entryScreen().onBackPressed();
        assertEquals(asList(1), loginCodes);
    }
}
