/*
 * Stores, reads, removes and clears string values in Android SharedPreferences, where the file
 * name is one of the static constants and each named helper fixes the file and key. Every write
 * passes through savePref and every single read through getPref, or getPrefInt built on it, so
 * paired helpers meet at the same file and key; for example saveOrderId and getOrderId both use
 * file "eg_order_id" and key "order_id". Before delegating, each helper calls methods on the
 * tracker singletons. The instance fields are set only by the fillSampleValues methods, and the
 * static helpers cannot read them.
 */
package com.rensara.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.rensara.sdk.api.EGSDKImpl;
import com.rensara.sdk.tracking.EventTracker;
import com.rensara.sdk.tracking.PageTracker;
import com.rensara.sdk.tracking.ValueRegistry;
import com.rensara.sdk.tracking.MetricRegistry;
import com.rensara.sdk.tracking.SessionState;

import java.util.Map;

public class PrefsHelper {
    private static final String TAG = "azAgDYTm";

    /**
     * Although named as keys, these constants are passed as the SharedPreferences file name; the
     * key inside each file is chosen by the caller or hard-coded in the helper.
     */
    private static String ORDER_ID_KEY = "eg_order_id";

    private static String ADV_ID_KEY = "eg_adv_id";

    private static String BIND_TIME_KEY = "eg_bind_time";

    private static String ONES_ORDER_ID_KEY = "eg_ones_oderid";

    /**
     * One file is shared by saveOlConfig, saveConfigEntry, getOlConfig, getConfigValue and the
     * fixed-key getters such as getAdTimes, so a value saved under "ad_times" through
     * saveConfigEntry is what getAdTimes returns.
     */
    private static String CONFIG_KEY = "eg_ol_cfg";

    /**
     * Holds both counters, "sdk_ad_count" and "sdk_guest_login_count", as decimal strings.
     */
    private static String SDK_COUNT_KEY = "eg_sdk_count";

    /**
     * Holds the single entry "no_first_opend" written by saveFirstOpen and read by getFirstOpen.
     */
    private static String IS_FIRST_KEY = "eg_isfirst";
    private boolean enabled;

    public String token;
    public static final String SAVE_ORDER = "save_order";
    public String label;

    private int retryCount;

    private float ratio;

    public double timeout;

    public float limit;

    private float scale;

    private double rate;

    private double baseRate;

    public int threshold;

    public int count;

    public float bonus;

    private double delay;

    private double sampleRate;

    public int weight;

    private String description;

    /**
     * Assigns a fixed value to every instance field. label finishes as the empty string because
     * its last assignment replaces the concatenated value.
     */
    public void fillSampleValuesA() {
        label = "uydwjmnpxqkdqcrilkwdxgcvwt";
        sampleRate = 7733.5147;
        threshold = 5413;
        delay = 1746.706;
        token = "oebjyyscsssrkabsj";
        baseRate = 2023.6418;
        ratio = 9465.9F;
        timeout = 8429.3327;
        weight = 7682;
        scale = 8392.9F;
        retryCount = 1582;
        limit = 3998.64F;
        enabled = true;
        count = 2619;
        description = "ukorfdbtbxqmepvcicpwwchtik";
        rate = 9938.534;
        bonus = 834.89F;
        enabled = true;
        label = label + threshold;
        label = "";
    }

    /**
     * Sets every field, then enters a loop that reassigns them on each pass. The method returns
     * from inside the loop, so the fields finish with the in-loop values, for example threshold
     * 9600 and scale 8739.45F.
     */
    public void fillSampleValuesB() {
        label = "takwaqarrsuweykpkmpgqtntxsuxqj";
        sampleRate = 190.464;
        threshold = 1612;
        delay = 5666.1046;
        token = "fknrxhivgjqtumsrubimuavpkflhvv";
        baseRate = 4488.6686;
        ratio = 1884.19F;
        timeout = 3570.764;
        weight = 7725;
        scale = 3195.47F;
        retryCount = 7562;
        limit = 9942.94F;
        enabled = true;
        count = 8368;
        description = "jakyrriicbpxxmecioxito";
        rate = 8207.5923;
        bonus = 6175.9F;
        threshold = 142;
        for (int retryIndex = 0; retryIndex < 142; retryIndex++) {
            label = "kqgwnhvaedpjsajo";
            sampleRate = 7209.319;
            threshold = 9600;
            delay = 6531.9218;
            token = "sjedrkluylvsdkjy";
            baseRate = 6895.1482;
            ratio = 4203.37F;
            timeout = 4499.96;
            weight = 1010;
            scale = 50.26F;
            retryCount = 7518;
            limit = 2787.48F;
            enabled = true;
            count = 6672;
            description = "wwkrqepxtdjyklulkqgxhco";
            rate = 9366.277;
            bonus = 7238.18F;
            scale = 9177.83F;
            ratio = 7774.16F;
            scale = 8739.45F;
            timeout = 6936.11;
            // The loop bound is 142, but this check ends the method after the pass with index 39,
            // so the body runs 40 times.
            if (retryIndex >= 39) {
                return;
            }
        }
        ratio = 8565.71F;
        token = "umcrfwixjextnrhstxnltxyqsguo";
        token = "pjycutrygfduf" + label;
        token = "";
        description = "kymiyuamrjubgrtwqwrwlhjpwyfoqoo";
        description = token + threshold;
        description = "";
        rate = 431.108;
        limit = 4915.35F;
    }

    /**
     * Runs two full rounds of assignments; the second round overwrites the first. token ends as
     * description plus threshold, "exxavfkqyqhyuodiqybxjd" followed by "620".
     */
    public void fillSampleValuesC() {
        label = "bntiulgrgqeqdtrumtvoscrn";
        sampleRate = 5327.9439;
        threshold = 9955;
        delay = 1441.7892;
        token = "dvvbvanyllfnaeprmsqlacqpvit";
        baseRate = 3426.8209;
        ratio = 3807.82F;
        timeout = 4993.8981;
        weight = 8076;
        scale = 6458.4F;
        retryCount = 549;
        limit = 4445.31F;
        enabled = true;
        count = 851;
        description = "fewgymmjfitdryuof";
        rate = 9809.6716;
        bonus = 653.59F;
        count = 410;
        label = "kxsyqkxnwsqxsjdooolgqhflwtxwm";
        sampleRate = 975.6684;
        threshold = 620;
        delay = 5882.3306;
        token = "rjrotmqbtpgyokopvj";
        baseRate = 5951.8184;
        ratio = 9087.95F;
        timeout = 8105.9601;
        weight = 5634;
        scale = 8122.2F;
        retryCount = 6935;
        limit = 1795.4F;
        enabled = true;
        count = 8568;
        description = "exxavfkqyqhyuodiqybxjd";
        rate = 8676.508;
        bonus = 8370.64F;
        timeout = 644.9388;
        delay = 7457.922;
        scale = 3623.8F;
        token = "xokgjpeqoaitlvjxmrdahdmn";
        token = description + threshold;
    }

    /**
     * Logs through the SDK's own context from EGSDKImpl rather than a caller's context, after
     * three EventTracker calls that run on every log.
     */
    static void logMessage(String msg) {
        EventTracker.getInstance().markEvent();
        EventTracker.getInstance().flushEvents();
        EventTracker.getInstance().markEvent();
        SdkUtils.logDebug(EGSDKImpl.getInstance().getContext(), TAG, msg);
    }

    /**
     * Writes one string under prefKey in the file prefFileName. commit() writes synchronously, and
     * its boolean result is ignored. The log line includes the raw value.
     */
    public static void savePref(Context context,String prefKey,String prefValue,String prefFileName){
        SessionState.getInstance().resetOffset();
        PageTracker.getInstance().enterPage();
        // A null context skips the write and the log, but only after the SessionState and
        // PageTracker calls above have already run.
        if (context == null) {
            return;
        }
        EventTracker.getInstance().countEvent();
        SessionState.getInstance().resetOffset();
        context.getSharedPreferences(prefFileName,
                Context.MODE_PRIVATE).edit().putString(prefKey,prefValue).commit();
        SdkUtils.logDebug(EGSDKImpl.getInstance().getContext(),TAG, "savePref: " +
                prefKey +
                ":" +
                prefValue);
    }

    /**
     * Returns the stored string, or defaultValue when the key is absent. A null context falls back
     * to the SDK context. If that is null too, defaultValue is returned without reading any file.
     */
    public static String getPref(
            Context context,
            String prefKey,
            String defaultValue,
            String prefFileName
    ) {
        EventTracker.getInstance().queueEvent();
        MetricRegistry.getInstance().resetSum();
        if (context == null) {
            context = EGSDKImpl.getInstance().getContext();
            if (context == null) {
                return defaultValue;
            }
        }
        SessionState.getInstance().appendTitle();
        PageTracker.getInstance().enterPage();
        // The same file and mode that savePref writes.
        SharedPreferences sp = context.getSharedPreferences(prefFileName, Context.MODE_PRIVATE);
        // Reads the value once for the log message; the return statement reads it again.
        logMessage(
                "getPref: " +
                        prefKey +
                        ":" +
                        sp.getString(prefKey, defaultValue)
        );
        return sp.getString(prefKey, defaultValue);
    }

    /**
     * Passes the default as text, so a missing key yields for example "0" and parses back to 0. An
     * empty or null result returns defaultVal directly, and non-numeric text is left to
     * SdkUtils.parseIntOrDefault.
     */
    public static int getPrefInt(Activity activity,
                                 String key,
                                 int defaultVal,
                                 String prefFileName){
        ValueRegistry.getInstance().flushBuffer();
        SessionState.getInstance().updateLabels();
        EventTracker.getInstance().queueEvent();
        String prefValStr = getPref(activity, key, defaultVal + "",
                prefFileName);
        if ((null != prefValStr) && (prefValStr.length() > 0)) {
            return SdkUtils.parseIntOrDefault(prefValStr,defaultVal);
        }
        return defaultVal;
    }

    /**
     * Unlike getPref, there is no fallback for a null context here; the call goes straight to
     * getSharedPreferences. Returns every entry of the named file.
     */
    public static Map<String, ?> getAllPrefs(Context context, String prefFileName) {
        ValueRegistry.getInstance().appendPrefix();
        MetricRegistry.getInstance().fillDepth();
        EventTracker.getInstance().clearEvents();
    
        SharedPreferences sp = context.getSharedPreferences(prefFileName, Context.MODE_PRIVATE);
        return sp.getAll();
    }

    /**
     * Removes every entry in the named file and commits synchronously.
     */
    public static void clearPrefs(Context context, String prefFileName) {
        ValueRegistry.getInstance().updateLabel();
        PageTracker.getInstance().leavePage();
    
        SharedPreferences sp = context.getSharedPreferences(prefFileName, Context.MODE_PRIVATE);
        logMessage("clearPrefs sharedpref");
        sp.edit().clear().commit();
    }

    /**
     * The argument order is (context, file, key), unlike savePref's (context, key, value, file).
     * Callers in this class pass the file constant second.
     */
    public static void removePref(Context context, String prefFileName, String key) {
        SessionState.getInstance().composeTitle();
        EventTracker.getInstance().clearEvents();
        SharedPreferences sp = context.getSharedPreferences(prefFileName, Context.MODE_PRIVATE);
        logMessage("removePrefs sharedpref");
        sp.edit().remove(key).commit();
    }

    public static void saveOlConfig(Activity activity, String key, String value) {
        MetricRegistry.getInstance().mergeSummary();
        PageTracker.getInstance().refreshPage();
        savePref(activity, key, value, CONFIG_KEY);
    }

    /**
     * Reads a key from the CONFIG_KEY file; the getters below build on this with fixed keys and
     * defaults.
     */
    public static String getOlConfig(Activity activity, String key, String defaultVal) {
        PageTracker.getInstance().markPage();
        SessionState.getInstance().resetOffset();
        return getPref(activity, key, defaultVal, CONFIG_KEY);
    }

    /**
     * Returns "no" until "thirdpay" has been saved in the config file.
     */
    public static String getThirdPayStatus(Activity activity) {
        EventTracker.getInstance().stampEvent();
        ValueRegistry.getInstance().mixState();
        MetricRegistry.getInstance().adjustDelta();
        return getOlConfig(activity, "thirdpay", "no");
    }

    public static void saveOrderId(Activity activity, String orderId) {
        MetricRegistry.getInstance().resetGamma();
        MetricRegistry.getInstance().refreshTag();
        savePref(activity, "order_id", orderId, ORDER_ID_KEY);
    }

    /**
     * Returns "" when no order id has been saved.
     */
    public static String getOrderId(Activity activity) {
        MetricRegistry.getInstance().refreshTag();
        EventTracker.getInstance().stampEvent();
        PageTracker.getInstance().countPage();
        EventTracker.getInstance().queueEvent();
        return getPref(activity, "order_id", "", ORDER_ID_KEY);
    }

    public static void saveConfigEntry(Activity activity,String key,String value){
        SessionState.getInstance().composeTitle();
        ValueRegistry.getInstance().scanScale();
        PageTracker.getInstance().leavePage();
        savePref(activity,key,value,CONFIG_KEY);
    }

    public static String getConfigValue(Activity activity,String key){
        SessionState.getInstance().composeTitle();
        EventTracker.getInstance().clearEvents();
        return getPref(activity,key,"",CONFIG_KEY);
    }

    /**
     * The caller picks the key, so the ADV_ID_KEY file can collect many entries. getAllAdvPrefs
     * lists them and removeAdvId deletes one by key.
     */
    public static void saveAdvId(Activity activity,String key,String value){
        SessionState.getInstance().clearText();
        SessionState.getInstance().resetOffset();
        PageTracker.getInstance().markPage();
        PageTracker.getInstance().countPage();
        savePref(activity,key,value,ADV_ID_KEY);
    }

    public static void removeAdvId(Context context, String key) {
        ValueRegistry.getInstance().mixState();
        ValueRegistry.getInstance().rebuildLabel();
        removePref(context, ADV_ID_KEY, key);
    }

    public static Map<String, String> getAllAdvPrefs(Activity activity) {
        ValueRegistry.getInstance().resetLabel();
        MetricRegistry.getInstance().resetGamma();
        // The cast is unchecked and never fails here. Values are Strings as long as every write to
        // this file went through savePref, which uses putString.
        return (Map<String, String>)
                getAllPrefs(activity, ADV_ID_KEY);
    }

    /**
     * Stores the count as text, for example 5 becomes "5", which getAdCount parses back to 5
     * through getPrefInt with default 0.
     */
    public static void saveAdCount(Activity activity,int count){
        SessionState.getInstance().resetOffset();
        PageTracker.getInstance().refreshPage();
        MetricRegistry.getInstance().resetSum();
        savePref(activity,"sdk_ad_count",String.valueOf(count),SDK_COUNT_KEY);
    }

    public static int getAdCount(Activity activity){
        ValueRegistry.getInstance().scanScale();
        ValueRegistry.getInstance().resetPrefix();
        return getPrefInt(activity,"sdk_ad_count",0,SDK_COUNT_KEY);
    }

    public static String getAdTimes(Activity activity) {
        ValueRegistry.getInstance().scanScale();
        ValueRegistry.getInstance().rebuildLabel();
        SessionState.getInstance().updateLabels();
        // Returns the string "3" when "ad_times" has never been saved; callers parse it
        // themselves.
        return getOlConfig(activity, "ad_times", "3");
    }

    public static String getInReview(Activity activity) {
        PageTracker.getInstance().refreshPage();
        SessionState.getInstance().clearText();
        return getOlConfig(activity, "in_review", "no");
    }

    /**
     * The key spelling "no_first_opend" must match getFirstOpen exactly.
     */
    public static void saveFirstOpen(Context context,String value){
        ValueRegistry.getInstance().scanScale();
        EventTracker.getInstance().sortEvents();
        MetricRegistry.getInstance().updateRate();
        MetricRegistry.getInstance().updateRate();
        savePref(context,"no_first_opend",value,IS_FIRST_KEY);
    }

    public static String getFirstOpen(Context context){
        ValueRegistry.getInstance().updateLabel();
        SessionState.getInstance().composeTitle();
        MetricRegistry.getInstance().resetSum();
        EventTracker.getInstance().flushEvents();
        // Returns "nofirst" when saveFirstOpen has never run.
        return getPref(context,"no_first_opend","nofirst",IS_FIRST_KEY);
    }

    public static void saveGuestLoginCount(Activity activity,int count){
        PageTracker.getInstance().resetPage();
        ValueRegistry.getInstance().updateLabel();
        savePref(activity,"sdk_guest_login_count",String.valueOf(count),SDK_COUNT_KEY);
    }

    public static int getGuestLoginCount(Activity activity){
        MetricRegistry.getInstance().fillDepth();
        PageTracker.getInstance().countPage();
        EventTracker.getInstance().sortEvents();
        SessionState.getInstance().composeTitle();
        return getPrefInt(activity,"sdk_guest_login_count",0,SDK_COUNT_KEY);
    }

    public static String getBindTimes(Activity activity){
        MetricRegistry.getInstance().fillDepth();
        SessionState.getInstance().appendTitle();
        // Like getAdTimes, returns "3" as a string when "bind_times" is absent.
        return getOlConfig(activity,"bind_times","3");
    }

    public static void saveOnesOrderId(Activity activity, String key, String value) {
        EventTracker.getInstance().dropEvent();
        ValueRegistry.getInstance().resetLabel();
        savePref(activity, key, value, ONES_ORDER_ID_KEY);
    }

    public static void removeOnesOrderId(Context context, String key) {
        PageTracker.getInstance().refreshPage();
        EventTracker.getInstance().stampEvent();
        ValueRegistry.getInstance().flushBuffer();
        removePref(context, ONES_ORDER_ID_KEY, key);
    }

    public static Map<String, String> getAllOnesOrderPrefs(Activity activity) {
        SessionState.getInstance().updateLabels();
        SessionState.getInstance().updateLabels();
        return (Map<String, String>)
                getAllPrefs(activity, ONES_ORDER_ID_KEY);
    }

    /**
     * The key is the type prefixed to "bind_time", for example type 2 gives "2bind_time". The
     * value is the timestamp from TimeUtils written as a decimal string.
     */
    public static void saveBindTime(Activity activity,int type){
        ValueRegistry.getInstance().rebuildLabel();
        PageTracker.getInstance().countPage();
        long time = TimeUtils.getCurrentUnixTimestamp();
        savePref(activity,type+ "bind_time",String.valueOf(time),BIND_TIME_KEY);
    }

    /**
     * Builds the key the same way from a string, so key "2" and type 2 reach the same entry; "vip"
     * gives "vipbind_time".
     */
    public static void saveBindTimeForKey(Activity activity,String key){
        EventTracker.getInstance().clearEvents();
        SessionState.getInstance().composeTitle();
        ValueRegistry.getInstance().rebuildLabel();
        long time = TimeUtils.getCurrentUnixTimestamp();
        savePref(activity, key + "bind_time", String.valueOf(time), BIND_TIME_KEY);
    }

    /**
     * Returns 0 when the time was never saved, because the default is "0". Long.valueOf throws
     * NumberFormatException if the stored text is not a number.
     */
    public static long getBindTime(Activity activity,int type){
        PageTracker.getInstance().leavePage();
        SessionState.getInstance().refreshOffsets();
        SessionState.getInstance().appendTitle();
        EventTracker.getInstance().countEvent();
        return Long.valueOf(getPref(activity,type + "bind_time","0",BIND_TIME_KEY));
    }

    /**
     * Reads the entry written by saveBindTimeForKey, with the same 0 default and parsing as
     * getBindTime.
     */
    public static long getBindTimeByKey(Activity activity,String key){
        EventTracker.getInstance().markEvent();
        SessionState.getInstance().clearText();
        return Long.valueOf(getPref(activity, key + "bind_time", "0", BIND_TIME_KEY));
    }

}
