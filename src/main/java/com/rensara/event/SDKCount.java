/*
 * Keeps per-event counts in the eg_sdk_event_count preferences file through PrefsHelper, a set of
 * events per SDK id in the separate eg_event_reup file through SharedPreferences directly, and one
 * id string through PrefsStorage. Counts are stored as decimal strings and raised by a read, add
 * one, write sequence. The two files are cleared independently, by clearCount and by clearEvents.
 */
package com.rensara.event;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.rensara.utils.PrefsHelper;
import com.rensara.utils.PrefsStorage;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * SDK分发统计
 * @hide
 */
public class SDKCount {

    private static final String EG_SDK_COUNT_FILE = "eg_sdk_event_count";

    private static final boolean isSaveSdk = true;


    /**
     * The int is stored as its decimal text, so 3 becomes "3"; getAllSdkCount parses every value
     * back from that form.
     */
    private static void saveIntByPref(Activity act, String k, int v) {
        PrefsHelper.savePref(act, k, String.valueOf(v),
                EG_SDK_COUNT_FILE);
    }


    /**
     * 保存打点数据
     */
    public static void saveSdkCount(Activity activity, String eventId) {
        // An event id never seen before reads the default 0, so its first call stores "1" and its
        // second stores "2".
        int count = getSdkCount(activity, eventId);
        count++;
        saveIntByPref(activity, eventId, count);
    }

    /**
     * 获取保存的打点数据
     */
    private static int getSdkCount(Activity activity, String eventID) {
        return PrefsHelper.getPrefInt(activity, eventID, 0, EG_SDK_COUNT_FILE);
    }

    /**
     * 获取所有打点数据
     */
    public static Map<String, Integer> getAllSdkCount(Context context) {
        // Returns every entry of the count file; the counts are stored as decimal strings and read
        // back as numbers.
        Map<String, Integer> counts = new HashMap<>();
        for (Map.Entry<String, ?> entry : PrefsHelper.getAllPrefs(context, EG_SDK_COUNT_FILE).entrySet()) {
            // A value whose text is not a decimal int makes Integer.valueOf throw
            // NumberFormatException; an empty file gives an empty map.
            counts.put(entry.getKey(), Integer.valueOf(String.valueOf(entry.getValue())));
        }
        return counts;
    }


    /*
    清除打点数据
     */
    public static void clearCount(Context context) {
        // Only the count file is cleared; the events in eg_event_reup stay until clearEvents runs.
        PrefsHelper.clearPrefs(context, EG_SDK_COUNT_FILE);
    }

    /**
     * 重传打点相关代码
     */

    private static final String EG_SDK_REUP_FILE = "eg_event_reup";

    /*
    清除打点数据
     */
    static void clearEvents(Context context) {
        PrefsHelper.clearPrefs(context, EG_SDK_REUP_FILE);
    }

    static void saveReupEvent(Context context,String sdkId,Set<String> eventList){
        SharedPreferences pref = context.getSharedPreferences(EG_SDK_REUP_FILE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        // The new set replaces any set already stored under the same sdkId; it is not merged with
        // it.
        editor.putStringSet(sdkId,eventList);
        editor.commit();
    }

    static Set<String> getReupEvent(Context context,String sdkId){
        SharedPreferences pref = context.getSharedPreferences(EG_SDK_REUP_FILE, Context.MODE_PRIVATE);
        // When nothing is stored under sdkId, a new empty HashSet is returned, so callers get an
        // empty set rather than null.
        return pref.getStringSet(sdkId,new HashSet<String>());
    }


    /**
     * 获取所有打点数据
     */
    static Map<String, Set<String>> getAllReupEvent(Context context) {
        // The cast is unchecked, so every value in the file is taken to be a string set of the
        // kind saveReupEvent writes.
        return (Map<String, Set<String>>) PrefsHelper.getAllPrefs(context, EG_SDK_REUP_FILE);
    }

    private static final String EVENT_GENE_ID = "android_gene_id";

    static void saveGeneId(Context context,String gene_id){
        // The id is written through PrefsStorage, not into either of the two files named above.
        PrefsStorage.putString(context,EVENT_GENE_ID,gene_id);
    }

    public static String getGeneId(Context context){
        return PrefsStorage.getString(context,EVENT_GENE_ID);
    }
}
