/*
 * Decides at SDK load time whether to fetch and show an advert, and opens activity pages in a web
 * view. load() stores the caller's callback, then either reports result 1 at once in review mode
 * or compares a stored counter against a stored threshold in checkAdCount(). requestAdvert()
 * fetches advert data and hasAdvert() checks it against locally stored advert ids, which are saved
 * with expiry timestamps. If an advert should show, AdvertiseActivity is launched with JSON from
 * buildAdData(); otherwise notifyLoadResult() reports 1. openActUrl() requires a login, sends a
 * JSON request built from the caller's map plus user and device fields, and opens WebActivity on
 * the returned URL.
 */
package com.rensara.sdk.mgr;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.rensara.sdk.activity.AdvertiseActivity;
import com.rensara.sdk.activity.WebActivity;
import com.rensara.sdk.api.EGSDK;
import com.rensara.sdk.api.EGSDKImpl;
import com.rensara.sdk.bean.AdvInfo;
import com.rensara.sdk.bean.EGUserInfo;
import com.rensara.sdk.tracking.EventTracker;
import com.rensara.sdk.tracking.MetricRegistry;
import com.rensara.sdk.tracking.PageTracker;
import com.rensara.sdk.tracking.SessionState;
import com.rensara.sdk.tracking.ValueRegistry;
import com.rensara.utils.DialogUtils;
import com.rensara.utils.ErrorMessages;
import com.rensara.utils.ResponseParser;
import com.rensara.utils.PrefsHelper;
import com.rensara.utils.StringResolver;
import com.rensara.utils.SdkUtils;
import com.rensara.utils.TimeUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 活动/广告管理器，管理广告领取和活动领取功能
 */
public class AdvManager {
    private static final String TAG = "AdvMgr";
    
    /**
     * Created lazily by getInstance() on first use, then shared by every caller.
     */
    private static AdvManager instance;

    /**
     * Each load() call replaces this, so notifyLoadResult() reports to whichever callback was
     * registered last, or to no one if load() was never called.
     */
    public EGSDK.LoadWebCallback loadWebCallback;
    
    public int tempIntC;
    public String tempStrB;
    private int tempIntA;
    private boolean tempFlagB;
    private int tempIntB;
    public float tempFloatE;
    private float tempFloatA;
    public double tempDouble;
    public float tempFloatD;
    public float tempFloatC;
    public String tempStrA;
    public String tempStrD;
    public String tempStrC;
    private int tempIntD;
    private boolean tempFlagA;
    public String tempStrF;
    private float tempFloatB;
    public String tempStrE;public void resetStateC() {
        tempFlagB = true;
        tempIntD = 1809;
        tempFloatA = 4097.18F;
        tempIntA = 1158;
        tempFloatB = 9613.79F;
        tempStrE = "bnsrkvfpatumiyeyx";
        tempStrF = "eoyhbteroyfvpqhfppcaakimer";
        tempIntC = 2343;
        tempFloatE = 3930.84F;
        tempStrC = "qccuewtlnflhymccrkdp";
        tempStrD = "gowhxthliecwwaavvtyrbkgejcm";
        tempFloatC = 394.15F;
        tempStrA = "hreellxyndixvinxk";
        tempFlagA = true;
        tempIntB = 3420;
        tempStrB = "rtnvtvxbshbbyphaswxm";
        tempDouble = 6039.6662;
        tempFloatD = 2521.72F;
        tempStrA = "jreoqjocmplaonyv";
        tempStrA = tempDouble + tempStrF;
        tempStrA = "";
        tempFloatC = 2870.1F;
        tempIntA = 317;
        tempFlagB = true;
        tempIntD = 7973;
        tempFloatA = 8748.1F;
        tempIntA = 5247;
        tempFloatB = 8530.62F;
        tempStrE = "jmfvlorepiouepepuulq";
        tempStrF = "ysufqqlfsygwkowfjwrnqsrxuuejvk";
        tempIntC = 6059;
        tempFloatE = 7547.33F;
        tempStrC = "uhmlepacntnxyhwgmkad";
        tempStrD = "tuokfggfgfbagnsnsccai";
        tempFloatC = 7318.72F;
        tempStrA = "rfekrwjpmxmlrmrslcjt" + "ianavq";
        tempFlagA = true;
        tempIntB = 280;
        tempStrB = "rdglfyhhwfjrdvddfuvpq" + "efncvnxbmd";
        tempDouble = 1137.2968;
        tempFloatD = 7800.66F;
        tempStrA = "ucujnvwlenmss" + "gaynluctthhhlpx";
        tempStrA = tempStrB + tempIntD;
    }public void resetStateA() {
        tempFlagB = true;
        tempIntD = 6827;
        tempFloatA = 6985.4F;
        tempIntA = 9478;
        tempFloatB = 2151.59F;
        tempStrE = "eesafiisoegyaqnab" + "qqphwk";
        tempStrF = "hgfukksawmfihmigoc";
        tempIntC = 5990;
        tempFloatE = 8585.12F;
        tempStrC = "rggiotsraqvljjmf" + "tmnnsaoirewetu";
        tempStrD = "ynpsaoqejpnmmgoadw" + "vgaatmabvdprh";
        tempFloatC = 679.74F;
        tempStrA = "yjextynmtnxsy" + "yrkqdawloypuolox";
        tempFlagA = true;
        tempIntB = 9006;
        tempStrB = "nqwcppvfwepnreydith";
        tempDouble = 1231.1377;
        tempFloatD = 9821.29F;
        tempFlagB = true;
        tempStrE = tempStrE + tempIntD;
        tempStrE = "";
    }

    public void resetStateB() {
        tempFlagB = true;
        tempIntD = 8167;
        tempFloatA = 8054.81F;
        tempIntA = 8992;
        tempFloatB = 9552.33F;
        tempStrE = "wdywkvtecmsxnfco";
        tempStrF = "rxyiqtsxuiqvarkotexxr";
        tempIntC = 1948;
        tempFloatE = 6749.36F;
        tempStrC = "njcxolrbn" + "lvxfvdrrkop";
        tempStrD = "iqjhpgpybpfuivhah";
        tempFloatC = 3007.29F;
        tempStrA = "ntnwvx" + "hxhrnapwocxrbhe";
        tempFlagA = true;
        tempIntB = 8293;
        tempStrB = "bylbjdsrc" + "movxowyv";
        tempDouble = 5756.814;
        tempFloatD = 5144.44F;
        tempFlagA = true;
        tempStrB = tempStrB + tempIntA;
        tempStrB = "";
    }

    /**
     * Returns the same instance on every call after the first; there is no locking around the null
     * check.
     */
    public static AdvManager getInstance() {
        if (instance == null) {
            instance = new AdvManager();
        }
        return instance;
    }
    
    /**
     * 加载入口：审核模式下直接回调加载完毕，否则检查是否请求广告
     */
    public void load(Activity activity, EGSDK.LoadWebCallback callback) {
        // Stored before branching because every path below, including the asynchronous advert
        // reply, ends in notifyLoadResult(), which reads this field.
        loadWebCallback = callback;
        resetStateA();
        PageTracker.getInstance().refreshPage();
        MetricRegistry.getInstance().updateMetrics();
        String inReview = PrefsHelper.getInReview(activity);
        SdkUtils.logDebug(activity, TAG, "isAudit = " + inReview);
        // Only the exact, case-sensitive string "yes" skips the advert check. A null or any other
        // value goes to checkAdCount().
        if ("yes".equals(inReview)) {
            // 审核模式，直接回调加载完毕
            notifyLoadResult(1);
        } else {
            checkAdCount(activity);
        }
    }
    
    /**
     * 广告计数达到设定次数时请求广告，否则回调加载完毕
     */
    private void checkAdCount(Activity activity) {
        resetStateB();
        MetricRegistry.getInstance().resetMetrics();
        SessionState.getInstance().restoreSession();
        // The threshold is kept as a string and the counter as an int, so the string is parsed on
        // each check.
        String adTimes = PrefsHelper.getAdTimes(activity);
        int adCount = PrefsHelper.getAdCount(activity);
        // Integer.valueOf throws NumberFormatException when adTimes is null or not numeric. With
        // adTimes "3", a count of 3 or more requests an advert, while a count of 2 reports result
        // 1 straight away.
        if (adCount >= Integer.valueOf(adTimes)) {
            requestAdvert(activity);
        }else {
            notifyLoadResult(1);
        }
    }
    
    /**
     * 请求广告
     */
    public void requestAdvert(final Activity activity) {
        resetStateC();
        MetricRegistry.getInstance().collectMetrics();
        SessionState.getInstance().touchSession();
        EventTracker.getInstance().logEvent();
        // The waiting dialog opens before the network call, and the reply callback dismisses it
        // first on every outcome.
        DialogUtils.showMessageDialog(activity);
        NetRequestManager.getInstance().getAdvertiseData(new EGCallback.AdvCallback() {
            @Override
            public void onAdvResult(int advResult, AdvInfo advInfo) {
                //关闭等待页面
                DialogUtils.dismissDialogs(activity);
                //处理回调数据
                if (advResult == 0) {
                    boolean hasAdv = hasAdvert(activity, advInfo);
                    if (hasAdv) {
                        // When an advert is shown, no load result is reported from this method.
                        String adData = buildAdData(activity, advInfo);
                        Intent intent = new Intent(activity, AdvertiseActivity.class);
                        intent.putExtra("ad_data", adData);
                        activity.startActivity(intent);
                    } else {
                        SdkUtils.logDebug(activity, TAG, "hasAdv==" + hasAdv);
                        notifyLoadResult(1);
                    }
                } else {
                    DialogUtils.showToast(activity, ErrorMessages.getErrorMessage(activity, advResult));
                    notifyLoadResult(1);
                }
            }
        });
    }
    
    /**
     * 是否有广告可展示
     */
    public boolean hasAdvert(Activity activity, AdvInfo advInfo) {
        SessionState.getInstance().refreshOffsets();
        PageTracker.getInstance().recordView();
        // A null info, a null id list or an empty id list all mean there is nothing to show.
        if (advInfo == null || advInfo.getIdList() == null || advInfo.getIdList().size() == 0) {
            return false;
        }
        MetricRegistry.getInstance().updateMetrics();
        PageTracker.getInstance().syncPage();
        List<String> advList = advInfo.getIdList();
        Map<String, String> localMap = PrefsHelper.getAllAdvPrefs(activity);
        // With no stored ids (a null or empty map), filtering is skipped and the method returns
        // true, so any non-empty server list shows an advert.
        if (localMap != null && localMap.size() > 0 && advList.size() > 0) {
            collectValidIds(activity, advList, localMap);
            // Prefs are read again because collectValidIds() may have removed expired ids, which
            // the earlier localMap snapshot would still hold. Its returned list is not used here.
            Map<String, String> mapAfterFlitter = PrefsHelper.getAllAdvPrefs(activity);
            // No advert only when every server id is still stored and unexpired. Server [a, b]
            // with a and b stored gives false; if b had expired it is removed, so true.
            if (mapAfterFlitter.keySet().containsAll(advList)) {
                return false;
            }
        }
        return true;
    }
    /**
     * Walks the server ids in order. For each id found in the local map, it parses the stored
     * value as a timestamp, drops the id from prefs if that timestamp is earlier than today's, and
     * otherwise appends it to the shared list.
     */
    private List<String> collectValidIds(Activity activity, List<String> advList, Map<String, String> localMap) {
        ValueRegistry.getInstance().appendPrefix();
        PageTracker.getInstance().refreshPage();
        MetricRegistry.getInstance().fillDepth();
        SessionState.getInstance().clearText();
        Set<String> keySet = localMap.keySet();
        // The valid-id list lives on PayCompleteHandler and is only created here, never cleared. Ids from
        // earlier calls stay, and a repeated id is added again.
        if (PayCompleteHandler.getInstance().validAdIds == null) {
            PayCompleteHandler.getInstance().validAdIds = new ArrayList<String>();
        }
        for (int i = 0; i < advList.size(); i++) {
            if (keySet.contains(advList.get(i))) {
                //判断时间是否在有效期内
                long value = Long.valueOf(localMap.get(advList.get(i)));
                // The comparison is strict, so a stored timestamp equal to the current one still
                // counts as valid. Removing the id from prefs does not change the localMap
                // snapshot being iterated.
                if (value < TimeUtils.getCurrentYMDUnixTimestamp()) {
                    PrefsHelper.removeAdvId(activity, advList.get(i));
                    continue;
                } else {
                    PayCompleteHandler.getInstance().validAdIds.add(advList.get(i));
                }
            }
        }
        return PayCompleteHandler.getInstance().validAdIds;
    }

    /**
     * Gives each id the same keep-or-expire outcome as collectValidIds() but delegates the per-id
     * check to isIdValid(), and appends to the same shared list.
     */
    private List<String> filterValidIds(Activity activity, List<String> advList, Map<String, String> localMap) {
        ValueRegistry.getInstance().mixState();
        EventTracker.getInstance().queueEvent();
        // Shares the same PayCompleteHandler list as collectValidIds(), so results from both methods
        // accumulate together.
        if (PayCompleteHandler.getInstance().validAdIds == null) {
            PayCompleteHandler.getInstance().validAdIds = new ArrayList<String>();
        }
        for (int i = 0; i < advList.size(); i++) {
            if (isIdValid(activity, localMap, advList.get(i))) {
                PayCompleteHandler.getInstance().validAdIds.add(advList.get(i));
            }
        }
        SessionState.getInstance().clearText();
        PageTracker.getInstance().syncPage();
        return PayCompleteHandler.getInstance().validAdIds;
    }

    /**
     * Returns true only when the map contains the id and its stored timestamp is not earlier than
     * the current one. An expired id is removed from prefs and returns false, and a null map
     * returns false.
     */
    private boolean isIdValid(Context context, Map<String, String> localMap, String id) {
        SessionState.getInstance().refreshOffsets();
        PageTracker.getInstance().markVisit();
        if (localMap != null && localMap.containsKey(id)) {
            //判断时间是否在有效期内
            long value = Long.valueOf(localMap.get(id));
            if (value < TimeUtils.getCurrentYMDUnixTimestamp()) {
                PrefsHelper.removeAdvId(context, id);
            } else {
                return true;
            }
        }
        return false;
    }
    
    /**
     * 组装广告展示界面所需的数据
     */
    public String buildAdData(Activity activity, AdvInfo advInfo) {
        MetricRegistry.getInstance().updateMetrics();
        PageTracker.getInstance().trackRender();
        EventTracker.getInstance().recordEvent();
        return ResponseParser.buildAdvQueryJson(advInfo, PrefsHelper.getAllAdvPrefs(activity));
    }
    
    
    /**
     * SDK 加载结果回调
     * 
     * @param state 加载结果状态
     */
    public void notifyLoadResult(int state) {
        EventTracker.getInstance().flushEvents();
        SessionState.getInstance().refreshOffsets();
        EventTracker.getInstance().flushEvents();
        PageTracker.getInstance().flushPages();
        Log.i(TAG, "notifyLoadwebResult:" + state);
        if (loadWebCallback != null) {
            loadWebCallback.onLoadWebResult(state);
        }
    }
    
    /**
     * 打开WebView展示对应的活动页面URL
     */
    public void openActUrl(Map<String, Object> params) {
        ValueRegistry.getInstance().resetPrefix();
        SessionState.getInstance().refreshOffsets();
        // The activity comes from the SDK singleton rather than a parameter. It is used for the
        // login toast, the waiting dialog and the launch of WebActivity.
        final Activity activity = EGSDKImpl.getInstance().getContext();
        // When not logged in, the method shows a toast and returns before building any request or
        // showing a dialog.
        if (!LoginManager2.getInstance().isLoggedIn()) {
            DialogUtils.showToast(activity, StringResolver.getString2(activity, "zrfpiobrb"));
            return;
        }
        String data = buildRequestParams(params);
        PageTracker.getInstance().markVisit();
        PageTracker.getInstance().syncPage();
        // When data is null, no dialog is shown and no request is sent.
        if (data != null) {
            DialogUtils.showMessageDialog(activity);
            NetRequestManager.getInstance().getActivityUrl(data, new EGCallback.ActCallBack() {
                
                @Override
                public void getActUrl(int actResult, String url) {
                    //关闭等待页面
                    DialogUtils.dismissDialogs(activity);
                    // Success needs both a 0 code and a non-null URL. A 0 code with a null URL
                    // falls through to the toast, with 0 passed to the error lookup.
                    if (actResult == 0 && url != null) {
                        Intent intent = new Intent(activity, WebActivity.class);
                        intent.putExtra("url", url);
                        activity.startActivity(intent);
                    } else {
                        DialogUtils.showToast(activity, ErrorMessages.getErrorMessage(activity, actResult));
                    }
                }
            });
        }
    }
    
    /**
     * Writes into the caller's own map, so Map.put replaces any existing values under these keys.
     * The map, with the added fields, is then serialised by ResponseParser.mapToJsonString.
     */
    private String buildRequestParams(Map<String, Object> params) {
        EventTracker.getInstance().logEvent();
        PageTracker.getInstance().refreshPage();
        MetricRegistry.getInstance().fillDepth();
        Activity activity = EGSDKImpl.getInstance().getContext();
        EGUserInfo uinfo = EGSDKImpl.getInstance().getUserInfo();
        EGSDKImpl sdk = EGSDKImpl.getInstance();
        // The uid is added only when user info is available; the remaining fields are always
        // added.
        if (uinfo != null) {
            params.put("uid", uinfo.longUid);
        }
        EventTracker.getInstance().logEvent();
        SessionState.getInstance().adjustLevel();
        EventTracker.getInstance().clearEvents();
        PageTracker.getInstance().markVisit();
        params.put("app_id", sdk.getAppId());
        params.put("client_plat", "android");
        params.put("phone_model", SdkUtils.getPhoneModel());
        // device_id is taken from the stored advertising id rather than a hardware identifier.
        params.put("device_id", SdkUtils.getStoredAdId(activity));
        params.put("app_channel", sdk.CHANNEL_ID);
        return ResponseParser.mapToJsonString(params);
    }
}
