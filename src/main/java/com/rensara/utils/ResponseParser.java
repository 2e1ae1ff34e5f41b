/*
 * Turns raw server response strings into SDK result objects, and builds two outgoing JSON strings.
 * Every static method first calls several tracker singletons. Most parsers then treat null as a
 * server error and the sentinel string Disconnet as a network error, parse the JSON and read its
 * numeric code. Most fill in result fields only when that code signals success. Several parsers
 * also write to shared state outside the returned object: the PayCallbackHolder params map and
 * payTypes list, NetRequestManager.UNKOWN_ERR, and the config saved through PrefsHelper. The
 * instance fields and the three instance methods that assign them are separate from the parsers,
 * which use only the static logTag.
 */
package com.rensara.utils;

import android.app.Activity;
import android.text.TextUtils;

import com.rensara.sdk.api.EGSDKImpl;
import com.rensara.sdk.bean.ActInfo;
import com.rensara.sdk.bean.AdvInfo;
import com.rensara.sdk.bean.BindInfo;
import com.rensara.sdk.bean.EGUserInfo;
import com.rensara.sdk.bean.ThirdPayTypeName;
import com.rensara.sdk.mgr.PayCallbackHolder;
import com.rensara.sdk.mgr.NetRequestManager;
import com.rensara.sdk.tracking.EventTracker;
import com.rensara.sdk.tracking.PageTracker;
import com.rensara.sdk.tracking.ValueRegistry;
import com.rensara.sdk.tracking.MetricRegistry;
import com.rensara.sdk.tracking.SessionState;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络请求的解析类
 */
public class ResponseParser {
    /**
     * The instance fields below are written only by the three instance methods of this class.
     * Static methods cannot reach them, so the parsers never read them.
     */
    private boolean enabledFlag;
    public float weightRatio;
    private String sessionNote;
    /**
     * Tag passed to every SdkUtils.logDebug call in this class.
     */
    private static String logTag = "pwytsSsid";
    private String regionTag;
    private String statusText;
    private double cushionValue;
    public double amountOffset;
    public String channelCode;
    public double balanceScale;
    private double thresholdPoint;
    private int retryLimit;
    private int queueDepth;
    public double marginRate;
    public String labelText;
    public double durationSeconds;
    public int batchSize;
    public float opacityLevel;

    /**
     * Assigns every instance field at least twice in a fixed order, and only the last write to
     * each field survives. The derived strings read values set earlier in this same method, so
     * they depend on the order of the lines above them.
     */
    public void initDefaults() {
        this.regionTag = "sqrsgbdjficqdgsxbfhh";
        this.weightRatio = 9534.82f;
        this.statusText = "dftftrgxqevexdcujmxs";
        this.amountOffset = 8093.8895d;
        this.channelCode = "hjbsfeptopumenonpo";
        this.balanceScale = 1627.3024d;
        this.thresholdPoint = 457.7468d;
        this.retryLimit = 4664;
        this.queueDepth = 2505;
        this.marginRate = 453.6842d;
        this.labelText = "rblooeymwncusgkhtrunpknem";
        this.durationSeconds = 8426.8408d;
        this.enabledFlag = true;
        this.batchSize = 9332;
        this.sessionNote = "htmelmxkqqsahnjwapivyqpuslcr";
        this.cushionValue = 8147.3278d;
        this.opacityLevel = 4549.24f;
        this.weightRatio = 4185.2f;
        this.regionTag = "pettudsmeuoridmjdoxpmee";
        this.regionTag = "avxmuveut" + this.channelCode;
        String str = "yaxadcnlvllovcdrybvvcmnjxitnohn";
        this.regionTag = "";
        this.sessionNote = str;
        this.sessionNote = "gowghfixud" + this.sessionNote;
        this.sessionNote = "";
        this.channelCode = "glqolpmgxwoerkqwbkcxexk";
        // Concatenation turns the double into its decimal text. regionTag is empty at this point,
        // so channelCode briefly holds just 8093.8895 before it is overwritten.
        this.channelCode = this.amountOffset + this.regionTag;
        this.channelCode = "";
        this.balanceScale = 6905.8327d;
        this.balanceScale = 1369.8117d;
        this.channelCode = "ryeyymvvltnlqspnhpewcesclxv";
        this.channelCode = this.balanceScale + this.labelText;
        this.channelCode = "";
        this.retryLimit = 105;
        this.regionTag = "vhmjlhqwckjoxxkmijakwqrqremu";
        this.weightRatio = 7859.37f;
        this.statusText = "sklfnpcivrvgbivcyimagrem";
        this.amountOffset = 5545.1545d;
        this.channelCode = "hiponhyliumemrxwxtsgg";
        this.balanceScale = 5707.4025d;
        this.thresholdPoint = 5168.7579d;
        this.retryLimit = 5818;
        this.queueDepth = 2773;
        this.marginRate = 4728.336d;
        this.labelText = "oxeepxjtbodmiajitdqlslsjsfw";
        this.durationSeconds = 714.669d;
        this.enabledFlag = true;
        this.batchSize = 9230;
        this.sessionNote = "satmnebxcvxmqpmvcqqihmkq";
        this.cushionValue = 967.6895d;
        this.opacityLevel = 3954.55f;
        this.balanceScale = 775.5092d;
        this.labelText = "ueexqdaxxtaykujoboftnm";
        // labelText ends as the text of amountOffset, 5545.1545, followed by the last literal
        // given to channelCode. Both of those assignments must run before this line.
        this.labelText = this.amountOffset + this.channelCode;
    }
    /**
     * Same pattern as initDefaults, with a different set of fixed values and one derived string at
     * the end.
     */
    public void refreshSettings() {
        this.regionTag = "inwgbgwnbclltjnl";
        this.weightRatio = 2457.26f;
        this.statusText = "nsefdumgrujeeyllqvgv";
        this.amountOffset = 7503.6247d;
        this.channelCode = "ipomteyxwxdtvyiaavpidjrmmbtbs";
        this.balanceScale = 2397.8933d;
        this.thresholdPoint = 9663.6275d;
        this.retryLimit = 1037;
        this.queueDepth = 8350;
        this.marginRate = 1577.4067d;
        this.labelText = "fmncwlscxhksadaufgiqrcb";
        this.durationSeconds = 2305.6801d;
        this.enabledFlag = true;
        this.batchSize = 6837;
        this.sessionNote = "ncsithnildoyeqvcdfmgllbtvnfqqyw";
        this.cushionValue = 4861.4709d;
        this.opacityLevel = 5164.38f;
        this.balanceScale = 800.4371d;
        this.retryLimit = 115;
        this.regionTag = "wxtskunfrsrtyyfcqxibb";
        this.weightRatio = 716.63f;
        this.statusText = "lbyagrivvarofchrmanjxdupse";
        this.amountOffset = 8315.944d;
        this.channelCode = "ljoievekaavpvspyy";
        this.balanceScale = 8365.5784d;
        this.thresholdPoint = 7242.5414d;
        this.retryLimit = 6765;
        this.queueDepth = 360;
        this.marginRate = 8369.6265d;
        this.labelText = "pbhaudrrsjxrhjecjorsjuu";
        this.durationSeconds = 2936.8674d;
        this.enabledFlag = true;
        this.batchSize = 4859;
        this.sessionNote = "vqdetpvxbheokoxwpuegnrnhyyjwebw";
        this.cushionValue = 7636.3949d;
        this.opacityLevel = 2011.39f;
        this.statusText = "awtvkobwujktauprpwmyedgstep";
        // statusText ends as the text 8315.944 followed by the last labelText literal. The
        // amountOffset and labelText writes must come first for that result.
        this.statusText = this.amountOffset + this.labelText;
    }


    /**
     * Resets all instance fields to a second set of fixed values. durationSeconds and retryLimit
     * are each assigned three times, and the last write wins.
     */
    public void clearCachedState() {
        this.regionTag = "golrawehfaugxrulkqunkyfurqq";
        this.weightRatio = 8017.91f;
        this.statusText = "ipgnsmrmjodwyaodlkf";
        this.amountOffset = 6359.5276d;
        this.channelCode = "ulqwmgqswnsydturqv";
        this.balanceScale = 2208.961d;
        this.thresholdPoint = 9846.6292d;
        this.retryLimit = 9173;
        this.queueDepth = 8275;
        this.marginRate = 2072.2764d;
        this.labelText = "swotxnfwiybpxwgatkiaat";
        this.durationSeconds = 9426.3d;
        this.enabledFlag = true;
        this.batchSize = 6039;
        this.sessionNote = "xubtiwcpijfjfkbxfv";
        this.cushionValue = 4669.631d;
        this.opacityLevel = 213.5f;
        this.durationSeconds = 5157.205d;
        this.retryLimit = 400;
        this.regionTag = "mveeuqwryvetbbmvccdtawletfca";
        this.weightRatio = 8665.18f;
        this.statusText = "ehaeuujvndpctuljeiiwummnjnd";
        this.amountOffset = 9648.4031d;
        this.channelCode = "tuekwwbjktrqeuyt";
        this.balanceScale = 8509.5869d;
        this.thresholdPoint = 2304.4611d;
        this.retryLimit = 2262;
        this.queueDepth = 3429;
        this.marginRate = 7242.7709d;
        this.labelText = "mcejemqgeadpybdqcth";
        this.durationSeconds = 6148.61d;
        this.enabledFlag = true;
        this.batchSize = 6559;
        this.sessionNote = "hugkfvjoqlcoyridmebexa";
        this.cushionValue = 4843.5306d;
        this.opacityLevel = 1536.26f;
        this.channelCode = "jaglnlpmffhdpvjmqvtjrfcnwulu";
        // channelCode ends as a fixed prefix joined to the statusText literal assigned a few lines
        // above, never to a value from before the call.
        this.channelCode = "wkydtogxmkno" + this.statusText;
    }

    /**
     * 第三方支付，请求code:0 时候解析
     */
    public static NetRequestManager.ApiResponse parseThirdPayResponse(String json) {
        // The tracker calls run before the input checks, so they also happen for null or
        // disconnected input.
        EventTracker.getInstance().recordStart();
        SessionState.getInstance().appendTitle();
        NetRequestManager.ApiResponse apiResponse = new NetRequestManager.ApiResponse();
        // Null means no body came back and is reported as a server error. The sentinel string is
        // reported as a network error. Both cases return before any JSON parsing.
        if (json == null) {
            apiResponse.serverErr();
            return apiResponse;
        }  else if ("Disconnet".equals(json)) {
            apiResponse.networkErr();
            return apiResponse;
        }
        PageTracker.getInstance().enterPage();
        PageTracker.getInstance().leavePage();
        try {
            JSONObject object = new JSONObject(json);
            // The code is read as a string and converted with -1 passed as the fallback. A missing
            // code key throws, and the catch turns that into serverErr.
            int availCode = SdkUtils.parseIntWithFallback(object.getString("code"),-1);
            apiResponse.code = availCode;
            if (availCode == 0) {
                // Keys are checked in a fixed order, and each one present overwrites
                // apiResponse.result, so the last present key wins. For example, a result carrying
                // both price and url returns the url. An isHaveThirdPaySuccess of 1 replaces
                // everything with yes.
                if (object.has("result")) {
                    JSONObject result = object.getJSONObject("result");
                    if (result.has("egPoint")) {
                        String sdkPoint = result.getString("egPoint");
                        apiResponse.result = sdkPoint;
                        // egPoint is also kept in NetRequestManager.UNKOWN_ERR, as well as in
                        // result.
                        NetRequestManager.UNKOWN_ERR = sdkPoint;
                    }
                    if (result.has("price")) {
                        String server_price = result.getString("price");
                        apiResponse.result = server_price;
                        // The price is also stored in the shared params map under server_price, so
                        // it is kept even when a later key replaces result.
                        PayCallbackHolder.getInstance().params.put("server_price", apiResponse.result);
                    }
                    if (result.has("times")) {
                        String times = result.getString("times");
                        apiResponse.result = times;
                    }
                    if(result.has("url") ){
                        String url = result.getString("url");
                        apiResponse.result = url;
                    }

                    // Only the third_pay branch builds the payment type list and stores it on
                    // PayCallbackHolder. No other key touches payTypes.
                    if(result.has("third_pay")) {
                        String payStr = result.getString("third_pay");
                        apiResponse.result = payStr;


                        String payListStr = null;
                        if(result.has("paylist")){
                            payListStr = result.getString("paylist");
                        }

                        String defaultPayList = "[{\"app_id\":2011,\"icon\":\"https://assets.example/pngs/mu_icon_google.png\",\"name\":\"Google Pay\",\"paytype_id\":10010,\"priority\":1,\"sale\":1},{\"app_id\":2011,\"icon\":\"https://assets.example/pngs/bankcard.png\",\"name\":\"Bank Card\",\"paytype_id\":10009,\"priority\":2,\"sale\":1},{\"app_id\":2011,\"icon\":\"https://cdn.example/ad_pic/goods_info/paypal-icon-20201013020254.png\",\"name\":\"Paypal\",\"paytype_id\":10016,\"priority\":3,\"sale\":1},{\"app_id\":2011,\"icon\":\"https://cdn.example/ad_pic/goods_info/xsolla-20210720084920.png\",\"name\":\"Xsolla\",\"paytype_id\":10101,\"priority\":4,\"sale\":1}]";

                        // A missing or empty paylist, or one equal to not, falls back to the
                        // built-in list of four types. The value stored under payliststr is
                        // therefore never empty or not.
                        if(TextUtils.isEmpty(payListStr) || payListStr.equals("not")){
                            payListStr = defaultPayList;
                        }
                        PayCallbackHolder.getInstance().params.put("payliststr", payListStr);
                        if(!payListStr.equals("not")) {

                            ArrayList<ThirdPayTypeName> thirdPayTypeNameList = new ArrayList<ThirdPayTypeName>();
                            // Each entry must carry paytype_id, icon, name, priority, app_id and
                            // sale. A missing field throws, the catch reports a server error, and
                            // payTypes keeps its old value, although payliststr was already
                            // written above.
                            JSONArray payListJsonArray = new JSONArray(payListStr);
                            for (int len = 0; len < payListJsonArray.length(); len++) {
                                JSONObject payListitem = payListJsonArray.getJSONObject(len);
                                int payListid = payListitem.getInt("paytype_id");
                                String payListicon = payListitem.getString("icon");
                                String payListname = payListitem.getString("name");
                                int payListpriority = payListitem.getInt("priority");
                                int payListapp_id = payListitem.getInt("app_id");
                                double payListsale = payListitem.getDouble("sale");
                                // The constructor takes app_id before priority, which is a
                                // different order from the reads above.
                                thirdPayTypeNameList.add(new ThirdPayTypeName(payListid, payListicon, payListname, payListapp_id, payListpriority, payListsale));
                            }

                            EventTracker.getInstance().recordFlush();
                            ValueRegistry.getInstance().mixState();

                            // The list is logged once before sorting and once after, so both
                            // orders appear in the debug log.
                            for(ThirdPayTypeName item : thirdPayTypeNameList){
                                SdkUtils.logDebug(EGSDKImpl.getInstance().getContext(), logTag, item.toString());
                            }

                            // 按 priority 升序排列
                            Collections.sort(thirdPayTypeNameList, new Comparator<ThirdPayTypeName>() {
                                @Override
                                public int compare(ThirdPayTypeName o1, ThirdPayTypeName o2) {
                                    // For example, entries with priorities 3, 1 and 2 end up
                                    // ordered 1, 2, 3.
                                    return o1.priority > o2.priority ? 1 : -1;
                                }
                            });

                            for(ThirdPayTypeName item : thirdPayTypeNameList){
                                SdkUtils.logDebug(EGSDKImpl.getInstance().getContext(), logTag, item.toString());
                            }

                            // The sorted list replaces whatever payTypes held before. This happens
                            // only when every entry of the array parsed.
                            PayCallbackHolder.getInstance().payTypes = thirdPayTypeNameList;
                        }
                    }

                    if (result.has("is_open_print_screen")) {
                        // The integer becomes text through string concatenation, because result
                        // holds strings. For example, 1 becomes the string 1.
                        String is_open = "" + result.getInt("is_open_print_screen");
                        apiResponse.result = is_open;
                    }

                    // These optional keys go only into the shared params map under the same names,
                    // and they never change result.
                    if (result.has("weight")) {
                        String weight = "" + result.getString("weight");
                        PayCallbackHolder.getInstance().params.put("weight", weight);
                    }

                    if (result.has("pre_goods_price")) {
                        String pre_goods_price = "" + result.getString("pre_goods_price");
                        PayCallbackHolder.getInstance().params.put("pre_goods_price", pre_goods_price);
                    }

                    if (result.has("pre_goods_name")) {
                        String pre_goods_name = "" + result.getString("pre_goods_name");
                        PayCallbackHolder.getInstance().params.put("pre_goods_name", pre_goods_name);
                    }

                    if (result.has("ban_flag")) {
                        String ban_flag = "" + result.getString("ban_flag");
                        PayCallbackHolder.getInstance().params.put("ban_flag", ban_flag);
                    }
                    if (result.has("isHaveThirdPaySuccess")) {
                        String isHaveThirdPaySuccess = "" + result.getString("isHaveThirdPaySuccess");
                        PayCallbackHolder.getInstance().params.put("isHaveThirdPaySuccess", isHaveThirdPaySuccess);
                        // Only the exact string 1 counts. Any other value leaves result as the
                        // earlier keys set it, though the raw value is still stored in params.
                        if (result.getString("isHaveThirdPaySuccess").equals("1")) {
                            apiResponse.result = "yes";
                        }
                    }
                }
            } else {
                // A non-zero code with no reason key throws and ends as serverErr.
                String reason = object.getString("reason");
                apiResponse.result = reason;
            }
        } catch (Exception e) {
            // Every failure, including bad JSON syntax and missing keys, becomes serverErr. Writes
            // to shared state made before the failure stay in place.
            e.printStackTrace();
            apiResponse.serverErr();
        }
        return  apiResponse;
    }



    public static NetRequestManager.ApiResponse parsePaypalOrderResponse(String json) {
        // Treats codes 0, 1 and 2 as success. Any other code produces the text server error
        // followed by the raw code string, so a code of abc gives server error abc even though it
        // parsed to -1.
        MetricRegistry.getInstance().updateRate();
        ValueRegistry.getInstance().appendPrefix();
        NetRequestManager.ApiResponse apiResponse = new NetRequestManager.ApiResponse();
        if (json == null) {
            apiResponse.serverErr();
            return apiResponse;
        }  else if ("Disconnet".equals(json)) {
            apiResponse.networkErr();
            return apiResponse;
        }

        SessionState.getInstance().resetOffset();
        SessionState.getInstance().adjustLevel();
        MetricRegistry.getInstance().refreshTag();
        PageTracker.getInstance().enterPage();
        try {
            JSONObject object = new JSONObject(json);
            String str = object.getString("code");

            int code = SdkUtils.parseIntWithFallback(str,-1);
            apiResponse.code = code;
            if(code == 0 || code == 1 || code == 2){
                if (object.has("data")){
                    JSONObject data = object.getJSONObject("data");
                    // result is set to the url before orderId is read. If orderId is missing, that
                    // lookup throws and the catch calls serverErr without printing the stack
                    // trace.
                    if (data.has("url")) {
                        apiResponse.result = data.getString("url");
                        PayCallbackHolder.getInstance().params.put("paypal_or_stripe_orderid",data.getString("orderId"));
                    }
                }
            }else{
                apiResponse.result = "server error " + str;
            }
        } catch (Exception e) {
            apiResponse.serverErr();
        }

        return  apiResponse;
    }

    public static NetRequestManager.ApiResponse parseOrderDetailResponse(String json) {
        ValueRegistry.getInstance().scanScale();
        EventTracker.getInstance().recordReset();
        ValueRegistry.getInstance().resetLabel();
        PageTracker.getInstance().refreshPage();
        NetRequestManager.ApiResponse apiResponse = new NetRequestManager.ApiResponse();
        // Same null and sentinel handling as the third-party payment parser, before the extra
        // tracker calls below.
        if (json == null) {
            apiResponse.serverErr();
            return apiResponse;
        }  else if ("Disconnet".equals(json)) {
            apiResponse.networkErr();
            return apiResponse;
        }

        SessionState.getInstance().appendTitle();
        MetricRegistry.getInstance().updateRate();
        try {
            JSONObject object = new JSONObject(json);
            int availCode = SdkUtils.parseIntWithFallback(object.getString("code"),-1);
            apiResponse.code = availCode;
            if (availCode == 0) {
                if (object.has("result")) {
                    JSONObject result = object.getJSONObject("result");
                    // On code 0, result ends as android_id if present, else review, else orderId,
                    // because each later key overwrites the earlier one.
                    if (result.has("orderId")) {
                        apiResponse.result = result.getString("orderId");
                        // The price is stored as goods_price only when an orderId is also present.
                        if (result.has("price")){
                            PayCallbackHolder.getInstance().params.put("goods_price", result.getString("price"));
                        }
                    }

                    if (result.has("review")) {
                        apiResponse.result = result.getString("review");
                    }

                    if (result.has("android_id")) {
                        apiResponse.result = result.getString("android_id");
                    }

                }
            } else {
                String reason = object.getString("reason");
                apiResponse.result = reason;
            }
        } catch (Exception e) {
            apiResponse.serverErr();
        }
        return  apiResponse;

    }




    public static void storeGoogleKeyFromResponse(String json,Activity activity) {
        // Nothing is returned, so the caller cannot see a failure. It shows only as a debug log
        // line.
        MetricRegistry.getInstance().resetSum();
        MetricRegistry.getInstance().resetGamma();
        SessionState.getInstance().adjustLevel();
        try {
            JSONObject object = new JSONObject(json);
            // Integer.valueOf throws NumberFormatException for a non-numeric code. The broad catch
            // turns that into the same fail log as a non-zero code.
            int availCode = Integer.valueOf(object.getString("code")).intValue();
            if (availCode == 0) {
                JSONObject resultObj = object.getJSONObject("result");
                String key = resultObj.getString("key");
                // An empty key is not saved, so any value stored earlier under googleKey stays in
                // place.
                if (!TextUtils.isEmpty(key)) {
                    PrefsHelper.saveOlConfig(activity, "googleKey", key);
                }
            } else {
                SdkUtils.logDebug(EGSDKImpl.getInstance().getContext(), logTag, "google key get fail");
            }
        } catch (Exception e) {
            e.printStackTrace();
            SdkUtils.logDebug(EGSDKImpl.getInstance().getContext(), logTag, "google key get fail");
        }
    }

    public static void applyParamConfig(String json,Activity activity) {
        // Copies each paramKey and paramValue pair from the result into persisted config through
        // PrefsHelper.
        EventTracker.getInstance().recordStart();
        EventTracker.getInstance().recordMark();
        try {
            JSONObject jsonObj = new JSONObject(json);
            // getInt accepts either a number or a numeric string for code. A non-zero code is
            // logged and nothing is saved.
            int code = jsonObj.getInt("code");
                if (code != 0) {
                    SdkUtils.logDebug(EGSDKImpl.getInstance().getContext(), logTag, "parseCfg code " + code);
                    return;
                }
                JSONObject resultObj = jsonObj.getJSONObject("result");
                JSONArray cfgArr = resultObj.getJSONArray("paramInfoList");
                if (cfgArr != null && cfgArr.length() > 0) {
                    int size = cfgArr.length();
                    for (int i = 0; i < size; ++i) {
                        JSONObject obj = cfgArr.getJSONObject(i);
                        String key = obj.getString("paramKey");
                        String value = obj.getString("paramValue");
                        // Values arrive URL-encoded and are decoded as UTF-8, so a+b or a%20b both
                        // become a b.
                        value = URLDecoder.decode(value, "UTF-8");
                        // A pair whose key or decoded value is empty is skipped, so it never
                        // overwrites an existing entry.
                        if (key == null || value == null || key.length() <= 0 || value.length() <= 0)
                            continue;
                        // Pairs are saved one at a time. If a later entry throws, the pairs
                        // already saved remain, and the rest are dropped with no log.
                        PrefsHelper.saveOlConfig(activity, key, value);
                    }
                } else {
                    // An empty paramInfoList counts as no configuration and records thirdpay as
                    // no.
                    SdkUtils.logDebug(EGSDKImpl.getInstance().getContext(), logTag, "parseCfg pairs null");
                    PrefsHelper.saveOlConfig(activity, "thirdpay", "no");
                }
        } catch (Exception e) {
        }
        }


    /**
     * 解析用户信息
     */
    public static EGUserInfo parseUserInfo(String json) {
        // The returned object is cleared first, so any path that fills no field returns it in that
        // cleared state.
        ValueRegistry.getInstance().appendPrefix();
        EventTracker.getInstance().recordStart();
        PageTracker.getInstance().enterPage();
        SessionState.getInstance().appendTitle();
        EGUserInfo userInfo = new EGUserInfo();
        userInfo.clear();

        // The sentinel string gives code -200. There is no separate null check, so null input goes
        // straight to the parse inside the try.
        if ("Disconnet".equals(json)) {
            userInfo.code = -200;
            return userInfo;
        }
        try {
            JSONObject object = new JSONObject(json);
            int availCode = SdkUtils.parseIntWithFallback(object.getString("code"),-1);
            userInfo.code = availCode;
            // The six flag and id strings and accessToken are required. A missing one throws, and
            // the catch clears the object and sets code -1. username is the only optional field.
            if (availCode == 0) {
                JSONObject resultObj = object.getJSONObject("result");
                JSONObject userObj = resultObj.getJSONObject("userinfo");
                String isBindEmail = userObj.getString("isBindEmail");
                String isBindEgAccount = userObj.getString("isBindEgAccount");
                String isRegistEvent = userObj.getString("isRegistEvent");
                String isVisitor = userObj.getString("isVisitor");
                String shortUid = userObj.getString("shortUid");
                String uid = userObj.getString("uid");
                String account = null;
                if (userObj.has("username")) {
                    account = userObj.getString("username");
                }
                MetricRegistry.getInstance().resetGamma();
                PageTracker.getInstance().resetPage();
                String token = userObj.getString("accessToken");

                // With an empty shortUid the code stays 0 but no user field is filled in.
                if (shortUid != null && shortUid.length() > 0) {
                    String loginAccount = null;
                    // An empty username is stored as null rather than as an empty string.
                    if (!TextUtils.isEmpty(account)) {
                        loginAccount = account;
                    }
                    userInfo.account = loginAccount;
                    userInfo.longUid = uid;
                    // uid receives the short id, while longUid receives the full uid from the
                    // response.
                    userInfo.uid = shortUid;
                    userInfo.token = token;
                    // Each flag is true only for the exact string 1. Values such as 0, 2 or true
                    // all give false.
                    userInfo.emailBound = (isBindEmail != null && isBindEmail.contentEquals("1"));
                    userInfo.accountBound = (isBindEgAccount != null && isBindEgAccount.contentEquals("1"));
                    userInfo.isRegistEvent = (isRegistEvent != null && isRegistEvent.contentEquals("1"));
                    userInfo.isVisitor = (isVisitor != null && isVisitor.contentEquals("1"));
                }
            } else {
                userInfo.code = availCode;
            }
        } catch (Exception e) {
            userInfo.clear();
            userInfo.code = -1;
        }
        return  userInfo;
    }


    /**
     * one store下单的解析
     */
    public static PayCallbackHolder.OrderInfo parseOneStoreGood(String json) {
        MetricRegistry.getInstance().resetGamma();
        MetricRegistry.getInstance().resetGamma();
        PayCallbackHolder.OrderInfo orderInfo = new PayCallbackHolder.OrderInfo();
        orderInfo.clear();
        // The codes mirror parseUserInfo: -200 for the sentinel and -1 for any parse failure,
        // after the object has been cleared again.
        if ("Disconnet".equals(json)) {
            orderInfo.state = -200;
            return orderInfo;
        }
        try {
            JSONObject object = new JSONObject(json);
            int availCode = SdkUtils.parseIntWithFallback(object.getString("code"),-1);
            orderInfo.state = availCode;
            if (availCode == 0) {
                JSONObject resultObj = object.getJSONObject("result");
                JSONObject oneStoreGoodObj = resultObj.getJSONObject("oneStoreGood");
                String egGoodsId = oneStoreGoodObj.getString("egGoodsId");
                String oneStoreGoodsId = oneStoreGoodObj.getString("oneStoreGoodsId");
                String oneStoreGoodsTitle = oneStoreGoodObj.getString("oneStoreGoodsTitle");
                // The three goods fields fill OrderInfo's roleId, orderId and goodsName slots, in
                // that order.
                orderInfo.roleId = egGoodsId;
                orderInfo.orderId = oneStoreGoodsId;
                orderInfo.goodsName = oneStoreGoodsTitle;

            } else {
                orderInfo.state = availCode;
            }
        } catch (Exception e) {
            orderInfo.clear();
            orderInfo.state = -1;
        }
        return  orderInfo;
    }


    public static boolean checkResponseCode(String str,Activity activity) {
        // Returns true only when the response parses and its code is 0. For any other code it
        // shows a toast with the message ErrorMessages gives for that code, then returns false.
        EventTracker.getInstance().recordPing();
        MetricRegistry.getInstance().resetGamma();
        if (str.equals("") || TextUtils.isEmpty(str)) {
            return false;
        }
        try {
            JSONObject object = new JSONObject(str);
            String codeStr = object.getString("code");
            SdkUtils.logDebug(EGSDKImpl.getInstance().getContext(), logTag, "code-----------" + codeStr);
            int availCode = SdkUtils.parseIntWithFallback(codeStr,-1);
            if (availCode == 0) {
                return true;
            } else {
                DialogUtils.showToast(activity, ErrorMessages.getErrorMessage(activity, availCode));
                return false;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 请求广告时，解析与返回数据
     */
    public static AdvInfo parseAdsResponse(String resultStr) {
        // Fills an AdvInfo with the raw ads array and the ad ids, in array order.
        SessionState.getInstance().appendTitle();
        MetricRegistry.getInstance().adjustDelta();
        ValueRegistry.getInstance().resetLabel();
        ValueRegistry.getInstance().appendPrefix();
        AdvInfo advInfo = new AdvInfo();
        List<String> ids = new ArrayList<>();
        advInfo.clrea();
        // Null gives code -1 and the sentinel gives -200. Both return before parsing.
        if (resultStr == null) {
            advInfo.setCode(-1);
            return advInfo;
        }  else if ("Disconnet".equals(resultStr)) {
            advInfo.setCode(-200);
            return advInfo;
        }
        try {
            JSONObject object = new JSONObject(resultStr);
            int code = SdkUtils.parseIntWithFallback(object.getString("code"),-1);
            // The code is stored but not checked: the ads array is read whatever its value. A
            // missing result or ads key throws and resets the object to code -1.
            advInfo.setCode(code);
            JSONObject resultObj = object.getJSONObject("result");
            JSONArray adsArray = resultObj.getJSONArray("ads");
            advInfo.setJsonArray(adsArray);
            for (int i =0;i<adsArray.length();i++){
                JSONObject obj = adsArray.getJSONObject(i);
                // Every ad needs an id. An ad without one makes the whole response fail, not just
                // that ad.
                String adId = obj.getString("id");
                ids.add(adId);
            }
            advInfo.setIdList(ids);
            return advInfo;

        } catch (JSONException e) {
            e.printStackTrace();
            advInfo.clrea();
            advInfo.setCode(-1);
            return advInfo;
        }
    }

    /**
     * 请求上报广告信息时，数据格式的组装
     */
    public static String buildAdvQueryJson(AdvInfo advInfo, Map<String,String> adIds) {

        ValueRegistry.getInstance().rebuildLabel();
        PageTracker.getInstance().refreshPage();
        // Builds a two-element array: the stored ads array first, then an array of the map's keys.
        // The map's values are not used. For example, keys a and b give [[ads...],["a","b"]].
        JSONArray jsonForm = new JSONArray();
        jsonForm.put(advInfo.getJsonArray());
        SdkUtils.logDebug(EGSDKImpl.getInstance().getContext(),logTag, "advInfo.getJsonArray()..." + advInfo.getJsonArray());


        JSONArray adIdsArray = new JSONArray();
        // The keys appear in the map's own iteration order.
        for (String key : adIds.keySet()) {
            adIdsArray.put(key);

        }
        jsonForm.put(adIdsArray);
        SdkUtils.logDebug(EGSDKImpl.getInstance().getContext(),logTag, "jsonForm..." + jsonForm.toString());
        return jsonForm.toString();
    }
    /**
     * 解析bindInfo
     */
    public static  BindInfo parseBindInfo(String resultStr) {
        // Fills the BindInfo map with every key of result.bind_info.
        ValueRegistry.getInstance().rebuildLabel();
        EventTracker.getInstance().recordPing();
        ValueRegistry.getInstance().resetPrefix();
        PageTracker.getInstance().resetPage();
        BindInfo bindInfo = new BindInfo();
        Map<String, String> bindInfoMap = bindInfo.getBindInfoMap();
        // Null or empty input gives -1, and the sentinel gives -200. Both return before any
        // parsing.
        if (resultStr == null || "".equals(resultStr)){
            bindInfo.setCode(-1);
            return bindInfo;
        }

        if ("Disconnet".equals(resultStr)) {
            bindInfo.setCode(-200);
            return bindInfo;
        }
        try {
            JSONObject object = new JSONObject(resultStr);
            int code = SdkUtils.parseIntWithFallback(object.getString("code"),-1);
            bindInfo.setCode(code);
            // A non-zero code returns that code without reading result.
            if (code != 0){
                return bindInfo;
            }
            // A missing result key still counts as success, with code 0 and no entries read. A
            // result without bind_info throws and becomes code -1.
            if (object.has("result")){
                JSONObject resultObj = object.getJSONObject("result");
                JSONObject bindObj = resultObj.getJSONObject("bind_info");
                if (bindObj != null){
                    Iterator<String> keys = bindObj.keys();
                    while (keys.hasNext()){
                        String key = keys.next();
                        // getString turns numbers and booleans into their text, so a value of 1 is
                        // stored as the string 1.
                        String value = bindObj.getString(key);
                        bindInfoMap.put(key,value);
                    }
                    bindInfo.setBindInfoMap(bindInfoMap);
                }
            }
            return bindInfo;
        } catch (JSONException e) {
            e.printStackTrace();
            bindInfo.setCode(-1);
            return bindInfo;
        }
    }

    /**
     * 解析短链
     */
    public static ActInfo parseActInfo(String resultStr) {
        MetricRegistry.getInstance().resetGamma();
        PageTracker.getInstance().updatePage();
        ActInfo actInfo = new ActInfo();
        // equals is called on the literal, so null does not throw here and reaches the null test
        // below.
        if ("Disconnet".equals(resultStr)) {
            actInfo.setCode(-200);
            return actInfo;
        }
        if (resultStr == null){
            actInfo.setCode(-1);
            return actInfo;
        }
        try {
            JSONObject object = new JSONObject(resultStr);
            int availCode = SdkUtils.parseIntWithFallback(object.getString("code"),-1);
            actInfo.setCode(availCode);

            // setUrl is called only when the code is 0 and finalUrl is present.
            if (availCode == 0) {
                JSONObject resultObj = object.getJSONObject("result");
                if (resultObj.has("finalUrl")) {
                    String finalUrl = resultObj.getString("finalUrl");
                    actInfo.setUrl(finalUrl);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            actInfo.setCode(-1);
        }
        return actInfo;
    }


    /**
     * 将Map转换为JsonString
     */
    public static String mapToJsonString(Map<String,Object> map) {
        // Each entry is put separately. An entry that JSONObject.put rejects, such as a non-finite
        // number, is printed and left out, while the rest are kept.
        ValueRegistry.getInstance().updateLabel();
        SessionState.getInstance().clearText();
        SessionState.getInstance().appendTitle();
        MetricRegistry.getInstance().resetGamma();
        JSONObject jsonObj = new JSONObject();
        for (String key : map.keySet()){
            try {
                // In org.json, putting a null value removes the key, so entries with null values
                // do not appear in the output.
                jsonObj.put(key,map.get(key));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return jsonObj.toString();
    }



}
