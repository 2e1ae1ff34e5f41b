// Stand-in for the Facebook SDK's LoginManager: login starts an activity for a result, and the account comes back in the result Intent.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * logInWithReadPermissions starts ACTION_LOGIN (string list extra "permissions") for REQUEST_CODE.
 * The result Intent, handed by the host to CallbackManager.onActivityResult, carries the account
 * in string extras: "token" and "id" (both required), "name", "email", "token_for_business".
 * RESULT_CANCELED gives onCancel; a result without "token" or "id" gives onError; otherwise the
 * token (with the permissions asked for) becomes the current AccessToken and onSuccess follows.
 */
public class LoginManager {
    public static final String ACTION_LOGIN = "com.facebook.login.LOGIN";
    public static final int REQUEST_CODE = 0xface;
    private static LoginManager instance;
    private ArrayList<String> permissions = new ArrayList<>();

    public static LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        this.permissions = new ArrayList<>(permissions);
        activity.startActivityForResult(new Intent(ACTION_LOGIN).putStringArrayListExtra("permissions", this.permissions), REQUEST_CODE);
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        callbackManager.registerCallback(REQUEST_CODE, new CallbackManager.Callback() {
            @Override
            public boolean onActivityResult(int resultCode, Intent data) {
                if (resultCode == Activity.RESULT_CANCELED) {
                    callback.onCancel();
                } else if (data == null || data.getStringExtra("token") == null || data.getStringExtra("id") == null) {
                    callback.onError(new FacebookException("no account in the login result"));
                } else {
                    Map<String, String> user = new HashMap<>();
                    for (String key : new String[]{"id", "name", "email", "token_for_business"}) {
                        if (data.getStringExtra(key) != null) {
                            user.put(key, data.getStringExtra(key));
                        }
                    }
                    AccessToken accessToken = new AccessToken(permissions, new JSONObject(user));
                    AccessToken.setCurrentAccessToken(accessToken);
                    callback.onSuccess(new LoginResult(accessToken));
                }
                return true;
            }
        });
    }
}
