package com.rensara.sdk.bean;

import java.util.HashMap;
import java.util.Map;

/**
 * Accounts bound to the current user, keyed by account type: "0" EG (value is the account name),
 * "2" Facebook, "4" Google.
 */
public class BindInfo {
    private int code;
    private Map<String, String> bindInfoMap = new HashMap<>();

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public Map<String, String> getBindInfoMap() {
        return bindInfoMap;
    }

    public void setBindInfoMap(Map<String, String> bindInfoMap) {
        this.bindInfoMap = bindInfoMap;
    }
}
