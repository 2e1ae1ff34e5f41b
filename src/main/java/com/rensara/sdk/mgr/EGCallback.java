/*
 * Nested callback interfaces that hand asynchronous SDK results back to the caller. Most pass an
 * int result code together with a payload (user info, bind info, ad configs, advert info or a
 * URL); the order-check and uid callbacks pass only a map.
 */
package com.rensara.sdk.mgr;

import com.rensara.sdk.bean.AdConfig;
import com.rensara.sdk.bean.AdvInfo;
import com.rensara.sdk.bean.BindInfo;
import com.rensara.sdk.bean.EGUserInfo;

import java.util.ArrayList;
import java.util.Map;

public interface EGCallback {

    /**
     * Interfaces nested in an interface are implicitly public and static, so callers implement
     * EGCallback.LoginCallback and the others without any outer instance.
     */
    interface LoginCallback {
        public void onLoginResult(int code, EGUserInfo userInfo);
    }

    interface BindInfoCallback {
        public void onBindInfoResult(int code, BindInfo bindInfo);
    }

    interface CheckOneOrderCallback {
        public void onCheckOsResult(Map<String, Boolean> map);
    }
    interface AdConfigCallback {
        public void onResult(int code, ArrayList<AdConfig> list);
    }
    interface AdvCallback {
        public void onAdvResult(int code, AdvInfo info);
    }

    interface ActCallBack {
        public void getActUrl(int code, String url);
    }

    interface GetFbCPUidCallback {
        public void onGetUidResult(Map<String, String> map);
    }

}
