/*
 * Runs a supplied Runnable on an AsyncTask worker thread, then calls record and commit on the
 * EventTracker singleton; execute arguments are ignored.
 */
package com.rensara.utils;

import android.os.AsyncTask;

import com.rensara.sdk.tracking.EventTracker;

/**
 * AsyncTask that runs a Runnable in the background.
 */

class BackgroundRunnerTask extends AsyncTask<String, Integer, String> {

	private Runnable runnable = null;

	public BackgroundRunnerTask(Runnable run) {
		this.runnable = run;
	}

	@Override
	protected String doInBackground(String... params) {
		runnable.run();
        EventTracker.getInstance().record();
        EventTracker.getInstance().commit();
		return null;
	}
}
