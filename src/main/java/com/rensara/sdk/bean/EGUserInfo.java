/*
 * Holds the signed-in user's identifiers, token, binding flags and third-party account details.
 * Its two status checks consult LoginManager2, so binding and visitor status count only while a
 * login is active.
 */
package com.rensara.sdk.bean;

import com.rensara.sdk.mgr.LoginManager2;

public class EGUserInfo {
    public String account;
    public String longUid;
    public String uid;
    public String token;
    public boolean silent = false;
    public boolean emailBound = false;
    public boolean accountBound = false;
    public boolean isRegistEvent = false;
    public boolean isVisitor = false;
    public int code = 2;
    public String thirdUid = null;
    public String thirdAccountType = null;
    public String thirdNickName = null;

    /**
     * Restores the field defaults, including code back to 2, but leaves silent and thirdNickName
     * as they were.
     */
    public void clear() {
        account = null;
        longUid = null;
        uid = null;
        token = null;
        emailBound = false;
        accountBound = false;
        isRegistEvent = false;
        isVisitor = false;
        code = 2;
        thirdAccountType = null;
        thirdUid = null;
    }

    public boolean isBindAcc() {
        return LoginManager2.getInstance().isLoggedIn() && accountBound;
    }

    public boolean isVisitor() {
        return LoginManager2.getInstance().isLoggedIn() && isVisitor;
    }
}
