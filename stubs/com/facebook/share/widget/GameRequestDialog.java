// Stand-in for the Facebook SDK's GameRequestDialog: show() starts the request activity for a result, and the result Intent decides the outcome.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.model.GameRequestContent;

/**
 * show() starts ACTION_REQUEST for REQUEST_CODE. A RESULT_OK result Intent with the string extra
 * "request_id" gives onSuccess with that id; any other result gives onCancel.
 */
public class GameRequestDialog {
    public static final String ACTION_REQUEST = "com.facebook.share.GAME_REQUEST";
    public static final int REQUEST_CODE = 0xface + 2;
    private final Activity activity;

    public GameRequestDialog(Activity activity) {
        this.activity = activity;
    }

    public static final class Result {
        private final String requestId;

        Result(String requestId) {
            this.requestId = requestId;
        }

        public String getRequestId() {
            return requestId;
        }
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<Result> callback) {
        callbackManager.registerCallback(REQUEST_CODE, new CallbackManager.Callback() {
            @Override
            public boolean onActivityResult(int resultCode, Intent data) {
                if (resultCode == Activity.RESULT_OK && data != null && data.getStringExtra("request_id") != null) {
                    callback.onSuccess(new Result(data.getStringExtra("request_id")));
                } else {
                    callback.onCancel();
                }
                return true;
            }
        });
    }

    public void show(GameRequestContent content) {
        activity.startActivityForResult(new Intent(ACTION_REQUEST), REQUEST_CODE);
    }
}
