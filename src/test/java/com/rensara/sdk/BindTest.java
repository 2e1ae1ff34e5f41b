/*
 * Drives the SDK's bind flows under Robolectric: each test logs in a guest or a stored account,
 * opens the bind dialog through EGSDK.bindingUser, taps views by resource name and waits for
 * callbacks and recorded server requests. Bind callback codes collect in bindCodes and login codes
 * in the inherited loginCodes, so assertions compare whole sequences in order. The private guest
 * and account helpers set up the login state each test starts from.
 */
package com.rensara.sdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import com.facebook.login.LoginManager;
import com.rensara.sdk.activity.NewMainDialogActivity;
import com.rensara.sdk.api.EGSDK;
import com.rensara.sdk.fragment.LoginBandTipsFragment;
import com.rensara.sdk.fragment.LoginBindAccountFragment;
import com.rensara.sdk.fragment.LoginBindEmailFragment;
import com.rensara.sdk.fragment.LoginBindFragment;
import com.rensara.sdk.mgr.AccountStore;
import com.rensara.sdk.mgr.LoginManager2;
import com.rensara.utils.PrefsHelper;
import com.rensara.utils.SdkUtils;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class BindTest extends SdkTestBase {
    /**
     * JUnit makes a new test instance for every test, so this list starts empty in each one.
     */
    private final List<Integer> bindCodes = new ArrayList<>();
    private final EGSDK.BindindCallback bindCallback = (code, user) -> bindCodes.add(code);

    @Test
    public void guestPastTheLoginThresholdIsOfferedTheUpgrade() {
        SdkUtils.saveAdIdFetched(true);
        NewMainDialogActivity entry = entryScreen();
        // Sets the stored guest login count to the parsed bind-times value, so the following guest
        // logins are at the threshold and the second login shows the tips screen.
        PrefsHelper.saveGuestLoginCount(entry, Integer.parseInt(PrefsHelper.getBindTimes(entry)));
        tap(entry, "jqzxnhwiyo");
        await(() -> !loginCodes.isEmpty());
        assertTrue(entry.isFinishing());
        EGSDK.getInstance().login();
        NewMainDialogActivity tips = nextDialog();
        assertTrue(screen(tips) instanceof LoginBandTipsFragment);
        tap(tips, "gniezvbzju");
        assertTrue(screen(tips) instanceof LoginBindFragment);
        tap(tips, "bkbrwokgt");
        assertTrue(screen(tips) instanceof LoginBandTipsFragment);
        tap(tips, "ktqryypswq");
        await(() -> loginCodes.size() == 2);
        // One 0 comes from the first guest login and one from leaving the tips screen.
        assertEquals(Arrays.asList(0, 0), loginCodes);
        assertTrue(tips.isFinishing());
    }

    @Test
    public void bindCentreBindsFacebookToTheGuestAndLogsItIn() {
        guest();
        EGSDK.getInstance().bindingUser("bindAccount", bindCallback);
        NewMainDialogActivity dialog = openDialog(nextStarted());
        assertTrue(screen(dialog) instanceof LoginBindFragment);
        tap(dialog, "jfunehchaht");
        // Feeds a Facebook login result straight into onActivityResult with
        // LoginManager.REQUEST_CODE, so no real Facebook login runs.
        EGSDK.getInstance().onActivityResult(LoginManager.REQUEST_CODE, Activity.RESULT_OK, new Intent()
                .putExtra("token", "t").putExtra("id", "fb2").putExtra("name", "Cy").putExtra("token_for_business", "b2"));
        await(() -> loginCodes.size() == 2 && !bindCodes.isEmpty());
        // The bind request for this flow must carry third_type "2".
        assertEquals("2", server.last.get("/user/bind_third").get("third_type"));
        assertEquals(Arrays.asList(0, 0), loginCodes);
        assertEquals(Arrays.asList(0), bindCodes);
        assertTrue(dialog.isFinishing());
    }

    @Test
    public void googleUnbindIsRefusedWithinAnHourOfBinding() {
        account("amy");
        EGSDK.getInstance().bindingUser("bindAccount", bindCallback);
        NewMainDialogActivity dialog = openDialog(nextStarted());
        tap(dialog, "xtudyllwb");
        EGSDK.getInstance().onActivityResult(9002, Activity.RESULT_OK, new Intent().putExtra("id", "g2"));
        awaitRequest("/user/bind_third");
        await(() -> viewNamed(dialog, "kxuzjozfdzx").getVisibility() == View.VISIBLE);
        tap(dialog, "kxuzjozfdzx");
        assertEquals(str("vgfqdkxkkr"), lastToast());
        // Moves the stored bind time back by 3601 seconds, one second past an hour: a time of T
        // becomes T - 3601, so the second tap is allowed and /user/third_bind is sent.
        PrefsHelper.savePref(dialog, "4bind_time", String.valueOf(PrefsHelper.getBindTime(dialog, 4) - 3601), "eg_bind_time");
        tap(dialog, "kxuzjozfdzx");
        awaitRequest("/user/third_bind");
        await(() -> viewNamed(dialog, "kxuzjozfdzx").getVisibility() == View.GONE);
        assertEquals("4", server.last.get("/user/third_bind").get("third_type"));
        assertEquals(str("imzblpfpfdd"), lastToast());
    }

    @Test
    public void bindEgAccountReportsToTheBindCallback() {
        guest();
        EGSDK.getInstance().bindingUser("bindEmail", bindCallback);
        NewMainDialogActivity dialog = openDialog(nextStarted());
        assertTrue(screen(dialog) instanceof LoginBindAccountFragment);
        tap(dialog, "eg_new_bind_eg_close_btn");
        // Closing the bind-account screen reports code 1 to the bind callback.
        assertEquals(Arrays.asList(1), bindCodes);
        EGSDK.getInstance().bindingUser("bindEmail", bindCallback);
        dialog = openDialog(nextStarted());
        typeInto(dialog, "ibioxykky", "guest1");
        typeInto(dialog, "wpkscapxtks", "secret1");
        tap(dialog, "horlclrb");
        await(() -> bindCodes.size() == 2 && loginCodes.size() == 2);
        // The 1 from the closed screen stays first, followed by 0 from the successful bind.
        assertEquals(Arrays.asList(1, 0), bindCodes);
        assertEquals(Arrays.asList(0, 0), loginCodes);
        assertEquals("guest1", AccountStore.getInstance().getFirstAccount().account);
    }

    @Test
    public void bindEmailNeedsLoginAValidEmailAndThenReportsItBound() {
        EGSDK.getInstance().bindingUser("bindEmail", bindCallback);
        // With no one logged in, bindingUser only shows a toast and, as the next line checks,
        // starts no activity.
        assertEquals(str("zrfpiobrb"), lastToast());
        assertNull(nextStarted());
        account("amy");
        EGSDK.getInstance().bindingUser("bindEmail", bindCallback);
        NewMainDialogActivity dialog = nextDialog();
        assertTrue(screen(dialog) instanceof LoginBindEmailFragment);
        typeInto(dialog, "ufgzmayutsq", "amy@mail");
        tap(dialog, "bqiswyzfz");
        assertEquals(str("gzmttfcqckd"), lastToast());
        typeInto(dialog, "ufgzmayutsq", "amy@mail.com");
        tap(dialog, "bqiswyzfz");
        await(() -> dialog.isFinishing());
        assertEquals("amy@mail.com", server.last.get("/user/bind_email").get("email"));
        assertEquals(str("htfncxfhdr"), lastToast());
        EGSDK.getInstance().bindingUser("bindEmail", bindCallback);
        await(() -> bindCodes.size() == 2);
        // The awaited list holds exactly two codes, both 4.
        assertEquals(Arrays.asList(4, 4), bindCodes);
    }

    /** A guest login on a new device id (ad id fetched before, so the server hands out one). */
    private void guest() {
        SdkUtils.saveAdIdFetched(true);
        loginAsGuest();
    }

    /** An EG account login through the SDK's stored-account auto login. */
    private void account(String name) {
        server.addAccount(name, "secret1", 0);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The stored password is the md5 of "secret1", matching the password registered on the
        // server above.
        AccountStore.getInstance().addAccount(new AccountStore.Account(name, "", SdkUtils.md5("secret1"), "0"));
        LoginManager2.getInstance().setAutoLogin(true);
        EGSDK.getInstance().login();
        await(() -> loginCodes.contains(0));
        // Clears the recorded paths so later awaitRequest calls only see requests made by the test
        // itself.
        server.paths.clear();
    }
}
