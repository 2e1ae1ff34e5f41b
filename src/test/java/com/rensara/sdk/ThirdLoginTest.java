/*
 * Tests walk the SDK's login dialog by tapping views found by resource name and by handing crafted
 * result Intents to onActivityResult. They then check callback codes, toasts, the requests the
 * recording server saw, and the local AccountStore. Third-party logins, password reset by email,
 * choosing and deleting stored accounts, switching accounts and logout each get their own tests.
 * Private helpers build the starting states: a guest login, an account with a bound email, and two
 * stored accounts. Each test starts from the base class's game, server and loginCodes.
 */
package com.rensara.sdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import com.facebook.login.LoginManager;
import com.rensara.sdk.activity.NewMainDialogActivity;
import com.rensara.sdk.api.EGSDK;
import com.rensara.sdk.fragment.FindPwdByEmailFragment;
import com.rensara.sdk.fragment.LoginFragment;
import com.rensara.sdk.fragment.LoginSwitchAccountFragment;
import com.rensara.sdk.mgr.AccountStore;
import com.rensara.sdk.mgr.NetRequestManager;
import com.rensara.utils.SdkUtils;
import java.util.Arrays;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

public class ThirdLoginTest extends SdkTestBase {
    @Test
    public void facebookLoginFromTheEntryScreenLogsTheGameIn() {
        NewMainDialogActivity dialog = entryScreen();
        tap(dialog, "eg_new_login_entry_facebook");
        // The result uses the Facebook LoginManager request code. The server must receive the
        // token_for_business extra, not the id, as third_id.
        EGSDK.getInstance().onActivityResult(LoginManager.REQUEST_CODE, Activity.RESULT_OK, new Intent()
                .putExtra("token", "t").putExtra("id", "fb1").putExtra("name", "Ann").putExtra("token_for_business", "b1"));
        await(() -> !loginCodes.isEmpty());
        assertEquals(Arrays.asList(0), loginCodes);
        assertEquals("b1", server.last.get("/user/fb_register").get("third_id"));
        // A successful third-party login also closes the dialog activity.
        assertTrue(dialog.isFinishing());
    }

    @Test
    public void googleLoginFromTheEntryScreenLogsTheGameIn() {
        NewMainDialogActivity dialog = entryScreen();
        tap(dialog, "eg_new_login_entry_google");
        // The id and name extras go on to /user/fast_register. The test pins third_type to "4" and
        // third_id to the id extra.
        EGSDK.getInstance().onActivityResult(9002, Activity.RESULT_OK, new Intent().putExtra("id", "g1").putExtra("name", "Bo"));
        await(() -> !loginCodes.isEmpty());
        assertEquals(Arrays.asList(0), loginCodes);
        assertEquals("4", server.last.get("/user/fast_register").get("third_type"));
        assertEquals("g1", server.last.get("/user/fast_register").get("third_id"));
        assertTrue(dialog.isFinishing());
    }

    @Test
    public void failedGoogleSignInShowsLoginFailedAndKeepsTheScreen() {
        NewMainDialogActivity dialog = entryScreen();
        tap(dialog, "eg_new_login_entry_google");
        // An Intent with only a status extra and no id must not log in: it shows a toast, sends no
        // register request, gives no callback and leaves the screen open.
        EGSDK.getInstance().onActivityResult(9002, Activity.RESULT_OK, new Intent().putExtra("status", 12501));
        // Lets the posted toast run before it is read.
        idle();
        assertEquals(str("gxnwvtncsmqp"), lastToast());
        assertTrue(loginCodes.isEmpty());
        assertFalse(server.paths.contains("/user/fast_register"));
        assertFalse(dialog.isFinishing());
    }

    @Test
    public void findPasswordByEmailSendsTheResetAndReturnsToLogin() {
        NewMainDialogActivity dialog = emailScreen();
        // Fills the name and email fields by view name and submits. A matching pair sends the
        // reset request and goes back to LoginFragment with a toast.
        typeInto(dialog, "kwhbojrksp", "amy");
        typeInto(dialog, "szykfjqjzwf", "amy@mail.com");
        tap(dialog, "esfydszktfqr");
        awaitRequest("/user/change_pwd_by_email");
        await(() -> screen(dialog) instanceof LoginFragment);
        assertEquals(str("caoeepiwu"), lastToast());
    }

    @Test
    public void findPasswordRefusesAnInvalidOrUnmatchedEmail() {
        NewMainDialogActivity dialog = emailScreen();
        typeInto(dialog, "kwhbojrksp", "amy");
        // An address with no dotted domain is refused on the device: there is a toast and no
        // request.
        typeInto(dialog, "szykfjqjzwf", "amy@mail");
        tap(dialog, "esfydszktfqr");
        assertEquals(str("gzmttfcqckd"), lastToast());
        assertFalse(server.paths.contains("/user/change_pwd_by_email"));
        // A well-formed address that is not amy's bound one does reach the server, but the screen
        // stays on FindPwdByEmailFragment.
        typeInto(dialog, "szykfjqjzwf", "bob@mail.com");
        tap(dialog, "esfydszktfqr");
        awaitRequest("/user/change_pwd_by_email");
        // Waits until the toast is no longer the format error, meaning the server's reply has been
        // shown.
        await(() -> !str("gzmttfcqckd").equals(lastToast()));
        assertTrue(screen(dialog) instanceof FindPwdByEmailFragment);
    }

    @Test
    public void storedAccountListPicksAndDeletesOnTheSwitchScreen() {
        pickAndDelete(storedAccounts());
    }

    @Test
    public void storedAccountListPicksAndDeletesOnTheLoginScreen() {
        NewMainDialogActivity dialog = storedAccounts();
        // The same drop-down also exists on LoginFragment, reached from the switch screen through
        // the entry button.
        tap(dialog, "eg_new_login_entry_eglogin");
        assertTrue(screen(dialog) instanceof LoginFragment);
        pickAndDelete(dialog);
    }

    @Test
    public void switchAccountGivesLogoutThenTheNewLogin() {
        guest();
        server.addAccount("amy", "secret1", 0);
        // switchAccount reports 3 straight away, before the switch screen opens; a later login
        // then adds 0.
        EGSDK.getInstance().switchAccount();
        assertEquals(Arrays.asList(0, 3), loginCodes);
        NewMainDialogActivity dialog = openDialog(nextStarted());
        assertTrue(screen(dialog) instanceof LoginSwitchAccountFragment);
        typeInto(dialog, "udcqlpxpg", "amy");
        typeInto(dialog, "sqxrpuna", "secret1");
        tap(dialog, "mkcsmmsfz");
        await(() -> loginCodes.size() == 3);
        assertEquals(Arrays.asList(0, 3, 0), loginCodes);
        // The account just logged in with becomes the first stored account.
        assertEquals("amy", AccountStore.getInstance().getFirstAccount().account);
    }

    @Test
    public void logoutGivesThreeAndOnlyToastsWhenNotLoggedIn() {
        guest();
        EGSDK.getInstance().egLogout();
        assertEquals(Arrays.asList(0, 3), loginCodes);
        // A second logout, once logged out, adds no code and only shows a toast.
        EGSDK.getInstance().egLogout();
        assertEquals(Arrays.asList(0, 3), loginCodes);
        assertEquals(str("zrfpiobrb"), lastToast());
    }

    /** A guest login on a new device id (ad id fetched before, so the server hands out one). */
    private void guest() {
        SdkUtils.saveAdIdFetched(true);
        loginAsGuest();
    }

    private NewMainDialogActivity emailScreen() {
        server.addAccount("amy", "secret1", 0);
        NetRequestManager.getInstance().login("amy", md5("secret1"), (c, u) ->
                NetRequestManager.getInstance().bindEmail("amy@mail.com", null));
        awaitRequest("/user/bind_email");
        NewMainDialogActivity dialog = entryScreen();
        tap(dialog, "eg_new_login_entry_eglogin");
        // This view opens FindPwdByEmailFragment from the login fragment.
        tap(dialog, "ezgixsqffr");
        assertTrue(screen(dialog) instanceof FindPwdByEmailFragment);
        return dialog;
    }

    /** The switch screen that login() opens once accounts are stored (amy last used). */
    private NewMainDialogActivity storedAccounts() {
        // Added bob first and amy second; amy ends up at the top, so row 1 of the drop-down is
        // bob.
        AccountStore.getInstance().addAccount(new AccountStore.Account("bob", "o", md5("secret2"), "0"));
        AccountStore.getInstance().addAccount(new AccountStore.Account("amy", "o", md5("secret1"), "0"));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        EGSDK.getInstance().login();
        NewMainDialogActivity dialog = openDialog(nextStarted());
        assertTrue(screen(dialog) instanceof LoginSwitchAccountFragment);
        return dialog;
    }

    /** Picks bob from the drop-down, then deletes amy; the list stays so after a restart. */
    private void pickAndDelete(NewMainDialogActivity dialog) {
        ListView list = accountList(dialog);
        // Builds row 1's view through the adapter and clicks its named child. Choosing bob fills
        // the name field and moves bob to the front of the store.
        click(list.getAdapter().getView(1, null, list), "zxdkvnrs");
        assertEquals("bob", textOf(dialog, "udcqlpxpg"));
        assertEquals("bob", AccountStore.getInstance().getFirstAccount().account);
        // The list is reopened: bob is now row 0 and amy row 1, so clicking the delete child on
        // row 1 removes amy and leaves a count of 1.
        list = accountList(dialog);
        click(list.getAdapter().getView(1, null, list), "kyklhqkzy");
        assertEquals(1, list.getAdapter().getCount());
        // After the reload, the single remaining bob shows that the deletion was saved, not only
        // removed from memory.
        reloadAccounts();
        assertEquals(1, AccountStore.getInstance().accounts.size());
        assertEquals("bob", AccountStore.getInstance().getFirstAccount().account);
    }

    private static ListView accountList(NewMainDialogActivity dialog) {
        tap(dialog, "eg_new_egaccount_list_image_btn");
        // The drop-down is read as the content view of the latest popup window Robolectric
        // recorded.
        return (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    private static void click(View item, String name) {
        // Resolves the view name to an id in the item's own package, clicks it, then runs posted
        // work.
        item.findViewById(item.getResources().getIdentifier(name, "id", item.getContext().getPackageName())).performClick();
        idle();
    }

    /** The stored list as the next start of the game reads it. */
    private static void reloadAccounts() {
        // Sets AccountStore's static instance field to null by reflection, so later getInstance
        // calls do not reuse the in-memory object.
        ReflectionHelpers.setStaticField(AccountStore.class, "instance", null);
    }

    /**
     * Hashes a password the same way it is stored locally and sent to login.
     */
    private static String md5(String s) {
        return SdkUtils.md5(s);
    }
}
