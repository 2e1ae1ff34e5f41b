/*
 * Declares hooks named after Android Activity lifecycle callbacks, state saving and activity
 * results, for classes reacting to them.
 */
package com.rensara.sdk.mgr;

import android.content.Intent;
import android.os.Bundle;

public interface LifecycleListener {
    void onCreate(Bundle savedInstanceState);

    void onStart();

    void onResume();

    void onPause();

    void onStop();

    void onSaveInstanceState(Bundle outState);

    void onActivityResult(int requestCode, int resultCode, Intent data);
}
