/*
 * Registers media-store content observers on both the internal and external image collections and,
 * on each change, queries the newest image to decide whether to report it. startListen records a
 * start time and registers the observers, and stopListen unregisters them; the listener is read
 * only when a change arrives.
 */
package com.rensara.utils;

import android.app.Activity;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

/**
 * Watches the media store for new images whose path contains "screenshot" and hands each path to
 * the listener. Images added before startListen are ignored.
 */
public class ScreenShotListenManager {
    private final Activity activity;
    private OnScreenShotListener listener;
    private ContentObserver internalObserver;
    private ContentObserver externalObserver;
    private long startTime;
    private String lastPath;

    public interface OnScreenShotListener {
        void onShot(String imagePath);
    }

    private ScreenShotListenManager(Activity activity) {
        this.activity = activity;
    }

    public static ScreenShotListenManager newInstance(Activity activity) {
        return new ScreenShotListenManager(activity);
    }

    public void setListener(OnScreenShotListener listener) {
        this.listener = listener;
    }

    public void startListen() {
        // Seconds, to match DATE_ADDED, which the media store keeps in seconds; handleChange
        // compares the two directly.
        startTime = System.currentTimeMillis() / 1000;
        internalObserver = observe(MediaStore.Images.Media.INTERNAL_CONTENT_URI);
        externalObserver = observe(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
    }

    public void stopListen() {
        if (internalObserver != null) activity.getContentResolver().unregisterContentObserver(internalObserver);
        if (externalObserver != null) activity.getContentResolver().unregisterContentObserver(externalObserver);
        // Cleared so that a second stopListen call skips both unregister calls.
        internalObserver = null;
        externalObserver = null;
    }

    private ContentObserver observe(final Uri uri) {
        // A main-looper Handler makes onChange, and so the query and the listener call, run on the
        // main thread.
        ContentObserver observer = new ContentObserver(new Handler(Looper.getMainLooper())) {
            @Override
            public void onChange(boolean selfChange) {
                handleChange(uri);
            }
        };
        // true also delivers changes to URIs below the collection, such as a single new image's
        // URI.
        activity.getContentResolver().registerContentObserver(uri, true, observer);
        return observer;
    }

    private void handleChange(Uri uri) {
        Cursor cursor = null;
        try {
            // Sorted by DATE_ADDED descending, so the first row is the newest image; only that row
            // is examined.
            cursor = activity.getContentResolver().query(uri,
                    new String[] {MediaStore.Images.ImageColumns.DATA, MediaStore.Images.ImageColumns.DATE_ADDED},
                    null, null, MediaStore.Images.ImageColumns.DATE_ADDED + " desc");
            if (cursor == null || !cursor.moveToFirst()) return;
            String path = cursor.getString(0);
            // The same image can be reported more than once, so a repeated path is dropped.
            if (path == null || cursor.getLong(1) < startTime || path.equals(lastPath)
                    || !path.toLowerCase().contains("screenshot")) return;
            lastPath = path;
            if (listener != null) listener.onShot(path);
        } catch (Exception e) {
            // Failures in the query or the listener are printed and swallowed, so the observer
            // stays registered.
            e.printStackTrace();
        } finally {
            if (cursor != null) cursor.close();
        }
    }
}
