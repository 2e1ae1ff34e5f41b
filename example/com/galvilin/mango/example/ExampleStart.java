/*
 * Runs the example activity under Robolectric against a local GameServer and waits until the
 * server has logged a /config/sync request. It then builds the activity that the game started next
 * and prints that activity's visible views.
 */
package com.galvilin.mango.example;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.rensara.sdk.activity.NewMainDialogActivity;
import java.io.File;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import server.GameServer;

/**
 * Starts the example game under Robolectric (the Android host here) against the stand-in server
 * and prints what the SDK did: the requests of its start and the login screen that it opened.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleStart {
    @Test
    public void start() throws Exception {
        GameServer server = new GameServer();
        server.start(0);
        // Set before buildActivity, so the property is already there when onCreate runs the SDK's
        // init.
        System.setProperty("eg.server", server.url());
        // The screenshot folders that the SDK watches, as a device has them.
        new File(Environment.getExternalStorageDirectory(), "DCIM/Screenshots").mkdirs();
        new File("/storage/sdcard0/Pictures/Screenshots").mkdirs();
        ExampleActivity game = Robolectric.buildActivity(ExampleActivity.class).setup().get();
        // At most 300 rounds of idling the main looper and sleeping 10 ms, so about 3 seconds,
        // after which the test goes on whether or not /config/sync arrived.
        for (int i = 0; i < 300 && !server.paths.contains("/config/sync"); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        System.out.println("Requests that reached the server at start: " + server.paths);
        Intent intent = shadowOf(game).getNextStartedActivity();
        NewMainDialogActivity dialog =
                Robolectric.buildActivity(NewMainDialogActivity.class, intent).setup().get();
        // Runs what the dialog posted during setup before its fragments and views are read.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("Screen opened: " + intent.getStringExtra("Action") + " ("
                + dialog.getSupportFragmentManager().getFragments().get(0).getClass().getSimpleName() + ")");
        print(dialog.getWindow().getDecorView());
        server.stop();
    }

    /**
     * Walks the tree depth first; a view not shown is skipped together with all its children.
     */
    private static void print(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view.isClickable() || view instanceof TextView) {
            // Ids of 0 or less, such as View.NO_ID (-1), have no resource entry and print as an
            // empty name.
            String id = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : "";
            String text = view instanceof TextView ? ((TextView) view).getText().toString() : "";
            System.out.println("  " + (view.isClickable() ? "button " : "") + view.getClass().getSimpleName()
                    + " " + id + (text.isEmpty() ? "" : ": " + text));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
