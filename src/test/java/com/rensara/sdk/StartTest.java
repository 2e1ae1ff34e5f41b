/*
 * Robolectric tests drive the SDK singleton through start-up: init, the resume and destroy
 * lifecycle calls, storage permission requests and results, and login. They check which request
 * paths the recording server saw, which dialogs show, and which codes reach the callbacks. The
 * game activity, the server and the await and idle helpers come from SdkTestBase. Within this
 * class, the only shared state is the STORAGE array passed to every permission call and the list
 * that gathers permission callback codes.
 */
package com.rensara.sdk;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Bundle;
import androidx.appcompat.app.AlertDialog;
import com.rensara.sdk.activity.NewMainDialogActivity;
import com.rensara.sdk.api.EGSDK;
import com.rensara.sdk.fragment.LoginFragment2;
import com.rensara.sdk.fragment.LoginSwitchAccountFragment;
import com.rensara.sdk.mgr.LoginManager2;
import com.rensara.utils.PrefsHelper;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class StartTest extends SdkTestBase {
    private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Gathers each code the permission callback receives; [0] means exactly one callback with 0,
     * and empty means none was made.
     */
    private final List<Integer> permissionCodes = new ArrayList<>();

    /**
     * Counts how often a path was requested. The stream runs while holding server.paths' own
     * monitor, so the list cannot change in the middle of the count.
     */
    private static int count(String path) {
        synchronized (server.paths) {
            return (int) server.paths.stream().filter(path::equals).count();
        }
    }

    @Test
    public void initReportsStartSyncsConfigAndReportsInstallOnFirstLaunchOnly() {
        // Stores an empty app_install entry before the first init; that init must then send
        // app_install, and the second init must not.
        PrefsHelper.saveConfigEntry(game, "app_install", "");
        EGSDK.getInstance().init(game, "7", "2", null);
        // The event and sync report endpoints are separate, so the wait needs both of them to
        // carry app id 7, plus both config requests.
        await(() -> "7".equals(last("/report/event", "app_id")) && "7".equals(last("/report/event_sync", "app_id"))
                && server.paths.containsAll(asList("/config/google_key", "/config/sync")));
        assertEquals("app_install", last("/report/event", "event_name"));
        assertEquals("app_oncreate", last("/report/event_sync", "event_name"));

        // A different app id, 8, lets any report from this second init be told apart from the
        // first.
        EGSDK.getInstance().init(game, "8", "2", null);
        await(() -> "8".equals(last("/report/event_sync", "app_id")));
        // Lets any late /report/event from the second init get processed first, so the
        // assertNotEquals cannot pass just because it ran too early.
        idle();
        assertNotEquals("8", last("/report/event", "app_id"));
    }

    /**
     * Reads one parameter of the latest request to a path; returns null if that path was never
     * requested.
     */
    private static String last(String path, String param) {
        Map<String, String> params = server.last.get(path);
        return params == null ? null : params.get(param);
    }

    @Test
    public void resumeConnectsBillingAndDestroyReleasesIt() {
        EGSDK.getInstance().onStart();
        EGSDK.getInstance().onResume();
        awaitRequest("/report/upload_event");
        // A second resume on the same session must not upload again; idle lets any such request
        // run before the count is checked.
        EGSDK.getInstance().onResume();
        idle();
        assertEquals(1, count("/report/upload_event"));

        // After destroy and a new init, the next resume counts as a fresh connection and uploads
        // once more, bringing the total to 2.
        EGSDK.getInstance().destroy();
        EGSDK.getInstance().init(game, "1", "2", null);
        EGSDK.getInstance().onResume();
        await(() -> count("/report/upload_event") == 2);

        Bundle state = new Bundle();
        EGSDK.getInstance().onSaveInstanceState(state);
        assertFalse(state.isEmpty());
    }

    @Test
    public void requestedPermissionGrantedInitsAgainAndGivesZero() {
        // The SDK first shows its own dialog; only the positive button leads to the system
        // request, made with code 200.
        EGSDK.getInstance().requestPermission(game, STORAGE);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(200, shadowOf(game).getLastRequestedPermission().requestCode);

        // A granted result for code 200 passes 0 to the callback and runs init again, which shows
        // up as a /config/sync request.
        EGSDK.getInstance().onRequestPermissionsResult(game, 200, STORAGE,
                new int[] {PackageManager.PERMISSION_GRANTED}, permissionCodes::add);
        assertEquals(asList(0), permissionCodes);
        awaitRequest("/config/sync");
    }

    @Test
    public void deniedForGoodShowsSettingsDialogUntilResumeFindsItGranted() {
        // A denied result shows the settings dialog. Resuming while the permission is still denied
        // keeps the dialog open and sends no code.
        EGSDK.getInstance().onRequestPermissionsResult(game, 200, STORAGE,
                new int[] {PackageManager.PERMISSION_DENIED}, permissionCodes::add);
        Dialog settings = ShadowDialog.getLatestDialog();
        assertTrue(settings.isShowing());
        EGSDK.getInstance().onPermissionResume(STORAGE);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(permissionCodes.isEmpty());

        // Grants at the application level through the Robolectric shadow, so the next resume check
        // finds the permission granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        EGSDK.getInstance().onPermissionResume(STORAGE);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(asList(0), permissionCodes);
    }

    @Test
    public void settingsDialogExitFinishesTheActivitiesTheGameAdded() {
        // The registered game activity is the one the negative (exit) button must finish, with no
        // code sent to the callback.
        EGSDK.getInstance().addActivity(game);
        EGSDK.getInstance().onRequestPermissionsResult(game, 200, STORAGE,
                new int[] {PackageManager.PERMISSION_DENIED}, permissionCodes::add);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(game.isFinishing());
        assertTrue(permissionCodes.isEmpty());
    }

    @Test
    public void settingsDialogExitLetsTheFinishedActivitiesGo() {
        ActivityController<Activity> other = Robolectric.buildActivity(Activity.class).setup();
        EGSDK.getInstance().addActivity(other.get());
        EGSDK.getInstance().onRequestPermissionsResult(game, 200, STORAGE,
                new int[] {PackageManager.PERMISSION_DENIED}, permissionCodes::add);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(other.get().isFinishing());
        // Takes a weak reference to the fully destroyed activity and drops the local strong one.
        // If the SDK's activity list still held it, it could never be collected.
        WeakReference<Activity> finished = new WeakReference<>(other.pause().stop().destroy().get());
        other = null;
        // System.gc is only a request, so the loop tries up to five times before the final check.
        for (int i = 0; i < 5 && finished.get() != null; i++) {
            System.gc();
        }
        assertNull(finished.get());
    }

    @Test
    public void loginWithNothingStoredOpensTheEntryScreen() {
        // Storage is granted and nothing is stored, so login must start the dialog activity on the
        // entry fragment.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        EGSDK.getInstance().login();
        assertTrue(screen(openDialog(nextStarted())) instanceof LoginFragment2);
    }

    @Test
    public void autoLoginWithNoStoredAccountOpensTheEntryScreen() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        // Auto-login with no stored account still falls back to the entry fragment.
        LoginManager2.getInstance().setAutoLogin(true);
        EGSDK.getInstance().login();
        assertTrue(screen(nextDialog()) instanceof LoginFragment2);
    }

    @Test
    public void storedAccountLogsInByItselfOnlyWithStoragePermission() {
        server.addAccount("autoplayer1", "secret1", 0);
        loginWithAccount("autoplayer1", "secret1");
        await(() -> loginCodes.contains(0));
        // Clears what the first login recorded, so the checks below see only the second login.
        server.paths.clear();
        loginCodes.clear();

        // With a stored account and the permission granted, login finishes with no UI: code 0, the
        // stored name sent, and no activity started.
        EGSDK.getInstance().login();
        await(() -> !loginCodes.isEmpty());
        assertEquals(asList(0), loginCodes);
        assertEquals("autoplayer1", server.last.get("/user/login").get("login_name"));
        assertNull(nextStarted());

        // The same stored account with storage denied opens the switch-account screen instead of
        // logging in.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(STORAGE);
        EGSDK.getInstance().login();
        assertTrue(screen(openDialog(nextStarted())) instanceof LoginSwitchAccountFragment);
    }
}
