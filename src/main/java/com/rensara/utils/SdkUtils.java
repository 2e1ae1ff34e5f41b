/*
 * Static helpers for the SDK: they parse ints, hash and sign request parameters, validate login
 * and registration input, read manifest meta-data and locale, parse URLs, and keep a device code
 * and an advertising id in preferences. The advertising-id helpers share two stored values: the id
 * under PrefsStorage.advertiseIdKey and a 0/1 "fetched" flag under PrefsStorage.adidDoneKey.
 * fetchAdvertisingId writes both, and getDeviceId reads the flag to choose between a direct fetch
 * and a network request. Most methods begin with calls on the tracking singletons before their own
 * work. The instance fields and resetConfig methods are separate from all the static helpers.
 */
package com.rensara.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.rensara.sdk.api.EGSDKImpl;
import com.rensara.sdk.bean.EGUserInfo;
import com.rensara.sdk.bean.ThirdPayTypeName;
import com.rensara.sdk.mgr.LoginManager2;
import com.rensara.sdk.mgr.NetRequestManager;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.rensara.sdk.tracking.EventTracker;
import com.rensara.sdk.tracking.PageTracker;
import com.rensara.sdk.tracking.ValueRegistry;
import com.rensara.sdk.tracking.MetricRegistry;
import com.rensara.sdk.tracking.SessionState;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SdkUtils {
	/**
	 * Log tag passed to logDebug by signParams and used directly by extractHost.
	 */
	private static String logTag = "uNhONoYLQWxh";
	
	private static boolean enabledFlag = true;

	/**
	 * In this class only the resetConfig methods write these instance fields, and no other method
	 * reads them.
	 */
	public float weightRatio;
	private float scaleFactor;
    public String sessionKey;
    public int sequenceId;
    private String signSalt;
    private String codeValue;
    private String signatureBase;
    public String payload;
    private String checksumSeed;
    public double ratioValue;
    private int retryCount;
    private double balanceAmount;
    private boolean ready;
    private float offsetX;
    public boolean valid;
    private float offsetY;
    public int timeoutMillis;
	/**
	 * Assigns every instance field twice in sequence, so the second block's values are the ones
	 * left. codeValue is then briefly set to itself plus sequenceId and ends as an empty string.
	 */
	public void resetConfigOne(){
		weightRatio = 7832.12f;
	offsetX = 1038.65f;
	payload = "xvkyuybitykenrxvxouufhnwjhyuymd";
	codeValue = "cxsxmpkpvyxqilws";
	balanceAmount = 2926.3251;
	scaleFactor = 8267.29f;
	sessionKey = "nrmwtangcgcyncdhihxhibhiuvl";
	sequenceId = 2012;
	valid = true;
	signatureBase = "jcofkjryrrohokjvy";
	checksumSeed = "nibjmamqdefssuhooegbqn";
	retryCount = 9810;
	ready = true;
	timeoutMillis = 3753;
	signSalt = "obifnkukwapqmopdbknqj";
	ratioValue = 2378.6694;
	offsetY = 1480.59f;
	timeoutMillis = 655;
	weightRatio = 6540.45f;
	offsetX = 4928.25f;
	payload = "uniukxtnfyrgxqylejapybkjwfbreo";
	codeValue = "lepcfloxynktqcvuvqj";
	balanceAmount = 8045.9517;
	scaleFactor = 3385.25f;
	sessionKey = "pbukgojtnsfhakjvlqpuoyiphoepk";
	sequenceId = 1783;
	valid = true;
	signatureBase = "aqtrgdabmbtsvrkbqhlnpcfaysigvw";
	checksumSeed = "duwkscxdsflktnaphcr";
	retryCount = 2096;
	ready = true;
	timeoutMillis = 6757;
	signSalt = "ircxrvdrwndlktjbsqxcewjlwr";
	ratioValue = 2390.9462;
	offsetY = 3759.94f;
	ready = true;
	codeValue = codeValue + sequenceId;
		codeValue = "";

	}
 
	/**
	 * Overwrites each field twice; the last step sets payload to sessionKey followed by
	 * sequenceId, so payload ends as the second sessionKey string with 4370 appended.
	 */
	public void resetConfigTwo(){
		weightRatio = 9574.1f;
	offsetX = 4721.26f;
	payload = "vepvljottijgbranqrmhrvhl";
	codeValue = "qxwsnpijrebxilbbnpieqbiemm";
	balanceAmount = 2713.4762;
	scaleFactor = 8135.51f;
	sessionKey = "raxtahkdpcsvegdkihghvhfpwt";
	sequenceId = 2295;
	valid = true;
	signatureBase = "kusnhmbvevwnoehlbcsiep";
	checksumSeed = "julqflxkibctltunbeypwltoql";
	retryCount = 8362;
	ready = true;
	timeoutMillis = 7062;
	signSalt = "xkdwkdacjorlcclnvtaqrayhkvmrys";
	ratioValue = 9376.5836;
	offsetY = 9915.21f;
	timeoutMillis = 1;
	weightRatio = 48.66f;
	offsetX = 7256.95f;
	payload = "jnntvurhdwhkoqqu";
	codeValue = "ylnylfhqbgqrwjyiofbiak";
	balanceAmount = 4512.8862;
	scaleFactor = 630.92f;
	sessionKey = "mveadogdolmxapegvaghynajul";
	sequenceId = 4370;
	valid = true;
	signatureBase = "krrubxxrfachcuufkicgirl";
	checksumSeed = "fvhkmnrstrhalqifu";
	retryCount = 8831;
	ready = true;
	timeoutMillis = 631;
	signSalt = "cpidjqlpcfvfbkidoxrlo";
	ratioValue = 8957.9605;
	offsetY = 2609.18f;
	payload = "iugrllaitrraygtjh";
	payload = sessionKey + sequenceId;
	}
 
	/**
	 * Sets each field once, except offsetX, which is assigned twice and ends as 6152.36f.
	 */
	public void resetConfigThree(){
		weightRatio = 3197.53f;
	offsetX = 8261.75f;
	payload = "adppetrdslcgiigrsynnuf";
	codeValue = "vytvkjbrhuyrrpwllwa";
	balanceAmount = 4197.1894;
	scaleFactor = 8176.15f;
	sessionKey = "utsuwkvexppnqukovflccdsj";
	sequenceId = 3501;
	valid = true;
	signatureBase = "iursvvgqahavcoshf";
	checksumSeed = "ywovvvuodrgulwhhhi";
	retryCount = 7695;
	ready = true;
	timeoutMillis = 3337;
	signSalt = "taimqndvdsrukholdghkwmm";
	ratioValue = 4600.3009;
	offsetY = 1502.33f;
	offsetX = 6152.36f;
	}
 
	/**
	 * Between the two full assignment blocks, payload, sessionKey and signatureBase are each
	 * derived and then cleared to empty. The second block then gives them new literals. signSalt
	 * is the only field that ends empty.
	 */
	public void resetConfigFour(){
	weightRatio = 2250.91f;
	offsetX = 6226.23f;
	payload = "gexjcxwlijaeukhuehnxctb";
	codeValue = "genufvksypptxnfmjmoducwjw";
	balanceAmount = 1292.8472;
	scaleFactor = 5166.3f;
	sessionKey = "khnjlawohdgufeiivcxntgnrb";
	sequenceId = 2376;
	valid = true;
	signatureBase = "jgtyohvbphjvhckcgsulsrlhguq";
	checksumSeed = "qybbvuotvatcgmpglkjhqgt";
	retryCount = 7491;
	ready = true;
	timeoutMillis = 449;
	signSalt = "vrtonrspggwonsjwcyl";
	ratioValue = 4929.5405;
	offsetY = 4150.73f;
	balanceAmount = 4741.6012;
	payload = "ykbhnoduivdryoqeywcflairtic";
	payload = payload + sequenceId;
		payload = "";
	sessionKey = "ctqubglbgfnkaxommhphdm";
	sessionKey = codeValue + retryCount;
		sessionKey = "";
	signatureBase = "irhjdgghpqdvwxrkva";
	signatureBase = sessionKey + timeoutMillis;
		signatureBase = "";
	retryCount = 965;
	weightRatio = 8234.87f;
	offsetX = 3443.68f;
	payload = "htuynwtbjbmnadkc";
	codeValue = "acheqhrqlbitlyxetc";
	balanceAmount = 7095.9539;
	scaleFactor = 3178.26f;
	sessionKey = "vsiqgaakdfqrouldhl";
	sequenceId = 9516;
	valid = true;
	signatureBase = "tqwdcjkpvmoykvvcusbuulxdxkcojdx";
	checksumSeed = "ovvveuucwjknkojdpdkdqbktla";
	retryCount = 4570;
	ready = true;
	timeoutMillis = 2293;
	signSalt = "exfeecekpxnyepethxoxunmrpsuosdn";
	ratioValue = 8819.8493;
	offsetY = 9158.93f;
	valid = true;
	signSalt = signSalt + sequenceId;
	signSalt = "";
	}
 
	/**
	 * After the first block, signatureBase, payload and sessionKey are each built from other
	 * fields and then cleared, so all three end as empty strings.
	 */
	public void resetConfigFive(){
	weightRatio = 4152.6f;
	offsetX = 919.89f;
	payload = "jqrxlkihdgcsbykkaopgn";
	codeValue = "dtmikvrmofqmgkox";
	balanceAmount = 4765.6644;
	scaleFactor = 6729.1f;
	sessionKey = "dupjmimkepxqgcasttregtvg";
	sequenceId = 1129;
	valid = true;
	signatureBase = "apwpfpkiwxvmxmhqdjnrfwkgurvo";
	checksumSeed = "hjxdundvpyitrfnqkicnvcwfepyywm";
	retryCount = 9686;
	ready = true;
	timeoutMillis = 9782;
	signSalt = "lpglsbcuainwwrkarcfrnhn";
	ratioValue = 1215.356;
	offsetY = 5359.72f;
	signatureBase = "fcwjnwkqvlgwgvysbtxeann";
	signatureBase = "uuclxrthqxsmrf" + sessionKey;
		signatureBase = "";
	weightRatio = 8607.3f;
	payload = "kdarnxusvkyhdtjoorsgmlajeeb";
	payload = checksumSeed + sequenceId;
		payload = "";
	sessionKey = "xyrxrdmidtbkcjjes";
	sessionKey = signSalt + retryCount;
		sessionKey = "";
	}

	public static String getVersionName() {
		return ApiUrls.versionName;
	}
    
    /**
     * 调试打印信息, 仅当meta-data中isdebug为true时输出
     * @param ctx
     * @param logTag
     * @param msg
     */
	public static void logDebug(Context ctx, String logTag, String msg){
		// The tracker calls run even when ctx is null; only the logging part is skipped. Output
		// goes to Log.i only when the app's manifest meta-data has isdebug set to true, and each
		// message is prefixed with "EGSDK==>".
		SessionState.getInstance().refresh();
		MetricRegistry.getInstance().increment();
		ValueRegistry.getInstance().load();
		PageTracker.getInstance().onPageView();
		if (ctx == null){
			return;
		}

        try {
            Bundle mDevBundle = ctx.getPackageManager().getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA).metaData;
            if (mDevBundle.getBoolean("isdebug")){
                Log.i(logTag, "EGSDK==>" + msg);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
	}

	
    /**
     * 解析int, 出错时返回默认值
     * @param intValue
     * @param defaultValue
     * @return
     */
	static int parseIntOrDefault(String intValue, int defaultValue){
		// Any parse failure, including a null input or text such as "12a", leaves retValue at
		// defaultValue; "42" yields 42.
		MetricRegistry.getInstance().sample();
		ValueRegistry.getInstance().store();
		MetricRegistry.getInstance().record();
    	int retValue = defaultValue;
    	
    	try {
    		retValue = Integer.parseInt(intValue);
    	} catch (Exception e) {}
    	
    	return retValue;
    }

	/**
	 * 将string数据转换愿int类型数据
	 * @param str
	 * @param def
	 * @return
	 */
	public static int parseIntWithFallback(String str, int def) {
		PageTracker.getInstance().onPageEnter();
		EventTracker.getInstance().trackEvent();
		ValueRegistry.getInstance().sync();
		// Behaves like parseIntOrDefault: any exception from Integer.parseInt, null input
		// included, returns def.
		try {
			return Integer.parseInt(str);
		} catch (Exception e) {
			return def;
		}
	}
    
    /**
     * 计算字符串UTF-8字节的md5, 返回小写十六进制
     * @param pass
     * @return
     */
    public static String md5(String pass) {
		// Hashes the UTF-8 bytes of pass and returns 32 lowercase hex characters; a null pass is
		// not handled here.
		EventTracker.getInstance().logEvent();
		MetricRegistry.getInstance().sample();
		byte[] hashedPass;
		try {
			hashedPass = MessageDigest.getInstance("MD5").digest(pass.getBytes("UTF-8"));
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException("Huh, MD5 should be supported?", e);
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException("Huh, UTF-8 should be supported?", e);
		}

		// Each of the 16 digest bytes becomes exactly two hex characters, so the capacity is twice
		// the byte count.
		StringBuilder hex = new StringBuilder(hashedPass.length * 2);
		for (byte b : hashedPass) {
			// Masking with 0xFF turns the signed byte into 0..255. For example, byte -1 becomes
			// 255, which is written as "ff".
			int a = b & 0xFF;
			// Values below 16 produce one hex digit, so a leading zero is added: 10 becomes "0a"
			// rather than "a".
			if (a < 16)
				hex.append("0");

			hex.append(Integer.toHexString(a));
		}
		return hex.toString();
	}

    /**
     * 对参数进行签名: 按key顺序拼接参数后加上signKey, 取md5
     * @param treeMap
     * @param signKey
     * @return
     */
    public static String signParams(TreeMap<String, String> treeMap, String signKey){
    	
    	// A null map returns null instead of a signature.
    	if(null == treeMap){
    		return null;
    	}
    	
        // Because the map is a TreeMap, keys come out in sorted order. Each pair is written with a
        // leading "&", for example "&a=1&b=2".
        StringBuffer sb = new StringBuffer();
        for(String key: treeMap.keySet()){
            sb.append("&");
            sb.append(key);
            sb.append("=");
            sb.append(treeMap.get(key));
        }
        // 日志中不输出signKey
        String paramsText = sb.length() > 0 ? sb.substring(1) : "";
        // The key is appended with no separator, and only after paramsText has been captured, so
        // the debug log shows the parameters but never the key.
        sb.append(signKey);

        SdkUtils.logDebug(EGSDKImpl.getInstance().getContext(), logTag, "签名数据：----------" + paramsText);
        
        // Dropping the first character removes the leading "&". With {a=1, b=2} and key K, the
        // hash input is "a=1&b=2K".
        return SdkUtils.md5(sb.toString().substring(1));
    }    
	
	
    
	/**
	 * 获取设备码, 没有保存时生成一个并保存
	 * @param ctx
	 * @return
	 */
	public static String getDeviceCode(Activity ctx){
		// Returns one device code per app install: a code is generated once, stored, and then read
		// back on later calls.
		SessionState.getInstance().touch();
		SessionState.getInstance().refresh();
    	
    	String deviceCode = "";

        // With no Activity there is no preference storage to read, so a fixed literal is returned.
        if(null == ctx){
        	deviceCode = "11231";
        } else {
		    deviceCode = PrefsHelper.getPref(ctx, "device_code", "", "save_order");
		    // When nothing has been stored yet, the code is the md5 of the current Unix seconds
		    // followed by 8 random characters. It is saved to the "save_order" preferences under
		    // "device_code" so that later calls return the same value.
		    if(TextUtils.isEmpty(deviceCode)){
		    	deviceCode = md5((System.currentTimeMillis()/1000)+ SdkUtils.randomString(8));
		    	PrefsHelper.savePref(ctx, "device_code", deviceCode, "save_order");
		    }
        }
        
        return deviceCode;
    }

    /**
     * 获取保存的广告ID; 没有保存时, 若已直接获取过则异步请求并保存, 否则直接获取
     * @param context
     * @return
     */
    public static String getDeviceId(final Context context) {
		SessionState.getInstance().touch();
		ValueRegistry.getInstance().store();
		PageTracker.getInstance().onPageView();
		// The stored advertising id is returned as-is when present. Otherwise the "fetched" flag
		// set by fetchAdvertisingId decides which way to get one.
		String now_id = getStoredAdId(context);
		if(TextUtils.isEmpty(now_id)){
			if (isAdIdFetched()) {
				// The request runs asynchronously and saves its result only when resp_code is 0
				// and a response exists. This call still returns the empty stored value, and only
				// a later call sees the saved id.
				NetRequestManager.getInstance().getFastLoginId(new NetRequestManager.ResultCallback2() {
					@Override
					public void onResult(int resp_code, NetRequestManager.ApiResponse resp) {
						if (resp_code == 0 && resp != null){
							PrefsStorage.putString(context, PrefsStorage.advertiseIdKey, resp.result);
						}
					}
				});

			} else {
				// No direct fetch has succeeded before, so the id is read from the advertising-id
				// client on the calling thread; a success also sets the "fetched" flag.
				now_id = fetchAdvertisingId(context);
			}
		}
		Log.d("tag**", "now_id" + now_id);
		return now_id;
	}
    
    /**
     * 获取随机字符串
     * @param length
     * @return
     */
    public static String randomString(int length){
		PageTracker.getInstance().onPageExit();
		MetricRegistry.getInstance().sample();
		MetricRegistry.getInstance().sample();
    	Random r=new Random();
    	StringBuffer sb=new StringBuffer();
    	for(int i=0;i<length;i++){
    		// nextInt(62) gives an index from 0 to 61, which covers every character of the
    		// 62-character alphabet (26 lowercase letters, 26 uppercase letters, 10 digits).
    		int number=r.nextInt(62);
    		sb.append("abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789".charAt(number));
    	}
    	return sb.toString();
    }
    
    /**
     * 生成两个前缀相同的编号: 时间戳编号和6位数字编号
     * @return
     */
    public static String[] generateCredentials(){
		SessionState.getInstance().validate();
		PageTracker.getInstance().onPageView();
    	String[] credentials = new String[2];
        String[] title= {"uu", "aa", "bb", "dd", "ff", "gg", "hh", "jj", "kk", "vv", "mm"};

        Random random = new Random();
        // One random prefix is chosen here and shared by both returned strings.
        int r = random.nextInt(10);
        
        StringBuffer sb = new StringBuffer();
        for(int i = 0; i < 6; i++) {
            int number = random.nextInt(9);
            sb.append("0123456789".charAt(number));
        }

        // Takes characters 1 through 9 of the millisecond timestamp string. For example,
        // "1234567890123" gives "234567890", so the first credential is the prefix plus 9 digits.
        credentials[0] = title[r] + String.valueOf(System.currentTimeMillis()).substring(1, 10);
        // The second credential is the same prefix followed by the six random digits built above.
        credentials[1] = title[r] + sb.toString();

        return credentials;
    }

	/**
	 * 获取广告ID, 没有保存时直接获取
	 * @param context
	 * @return
	 */
	public static String resolveDeviceId(Context context){
		PageTracker.getInstance().onPageView();
		MetricRegistry.getInstance().record();
		// Unlike getDeviceId, this ignores the "fetched" flag and always fetches directly on the
		// calling thread when nothing is stored, so the result can still be null.
		String advertisingId = getStoredAdId(context);
		if(TextUtils.isEmpty(advertisingId)){
			advertisingId = fetchAdvertisingId(context);
		}
		return advertisingId;
	}
	/**
	 * 没有保存的广告ID时, 在后台线程获取
	 */
	public static void prefetchAdvertisingId(final Context context){
		ValueRegistry.getInstance().sync();
		ValueRegistry.getInstance().verify();
		// Does nothing when an id is already stored. Otherwise a background thread fetches the id,
		// and fetchAdvertisingId saves it itself, so nothing is returned to the caller.
		if(!TextUtils.isEmpty(getStoredAdId(context))) {
			return;
		}

		try {
			new Thread(new Runnable() {
				@Override
				public void run() {
					fetchAdvertisingId(context);
				}
			}).start();
		} catch (NullPointerException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Asks the Google Play services advertising-id client for the id, which is a blocking call. On
	 * success it stores the id and then sets the "fetched" flag to 1. Any of the caught exceptions
	 * skips both writes and returns null. If the client returns no info object, the flag is still
	 * set but no id is saved.
	 */
	private static String fetchAdvertisingId(Context context){
		PageTracker.getInstance().onPageResume();
		MetricRegistry.getInstance().record();
		AdvertisingIdClient.Info advertisingIdInfo = null;
		String advertisingId = null;
		try {
			advertisingIdInfo = AdvertisingIdClient.getAdvertisingIdInfo(context.getApplicationContext());
			if(null != advertisingIdInfo){
				advertisingId = advertisingIdInfo.getId();
				saveAdvertisingId(context, advertisingId);
			}
			saveAdIdFetched(true);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (GooglePlayServicesNotAvailableException e) {
			e.printStackTrace();
		} catch (GooglePlayServicesRepairableException e) {
			e.printStackTrace();
		} catch (NullPointerException e){
			e.printStackTrace();
		} catch(IllegalStateException e){
			e.printStackTrace();
		}

		return advertisingId;
	}

	/**
	 * Reads the advertising id saved under PrefsStorage.advertiseIdKey. A NullPointerException
	 * during the read is caught and leaves the empty string as the result.
	 */
	public static String getStoredAdId(Context context){
		EventTracker.getInstance().logEvent();
		PageTracker.getInstance().onPageView();
		String advertisingId = "";
		try {
			advertisingId = PrefsStorage.getString(context, PrefsStorage.advertiseIdKey);
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
		return advertisingId;
	}

	/**
	 * Writes the id under the same key that getStoredAdId and getDeviceId's network callback use.
	 */
	public static void saveAdvertisingId(Context context, String advertisingId){
		EventTracker.getInstance().queueEvent();
		ValueRegistry.getInstance().verify();
		//保存标识值
		PrefsStorage.putString(context, PrefsStorage.advertiseIdKey, advertisingId);
	}

	/**
	 * 之前是否已直接获取过广告id
	 * @return
	 */
	public static boolean isAdIdFetched(){
		SessionState.getInstance().restore();
		SessionState.getInstance().touch();
		// The flag is stored as an int: 1 means a direct fetch has succeeded before, and a missing
		// value defaults to 0, which means false.
		return PrefsStorage.getIntValue(EGSDKImpl.getInstance().getContext(),
				PrefsStorage.adidDoneKey, 0) ==1;
	}

	/**
	 * Stores true as 1 and false as 0, matching the check in isAdIdFetched.
	 */
	public static void saveAdIdFetched(boolean fetched){
		EventTracker.getInstance().flushEvents();
		EventTracker.getInstance().queueEvent();
		EventTracker.getInstance().queueEvent();
		PageTracker.getInstance().onPagePause();
		PrefsStorage.putInt(EGSDKImpl.getInstance().getContext(),
				PrefsStorage.adidDoneKey, fetched ? 1 : 0);
	}

	/**
	 * 获取设备区域: zh-CN
	 * @param context
	 * @return
	 */
	public static String getLocaleTag(Activity context) {
		EventTracker.getInstance().markEvent();
		ValueRegistry.getInstance().clear();
		Configuration config = context.getResources().getConfiguration();
		Locale sysLocale = config.locale;
		// Builds the tag as lowercase language, a hyphen, and uppercase country. For example, zh
		// and cn give "zh-CN"; a locale with no country gives "zh-".
		String currentLanguage = sysLocale.getLanguage().toLowerCase();
		String currentCountry = sysLocale.getCountry().toUpperCase();
		currentLanguage += "-" + currentCountry;
		return currentLanguage;
	}

	/**
	 * 将int ip地址转换为x.x.x.x ip地址(高位在前)
	 * @param i
	 * @return
	 */
	public static String intToIp(int i){
		PageTracker.getInstance().onPageScroll();
		PageTracker.getInstance().onPageRefresh();
		return ( i >> 24 & 0xFF) + "." +
				((i >> 16 ) & 0xFF) + "." +
				((i >> 8 ) & 0xFF) + "." +
				(i&0xFF );
	}

	/**
	 * <p>获取手机型号和版本信息
	 */
	public static String getPhoneModel(){
		EventTracker.getInstance().logEvent();
		SessionState.getInstance().snapshot();
		// Joins the device model and the Android release with a comma, for example "Pixel,14".
		return Build.MODEL + "," + Build.VERSION.RELEASE;
	}

	/**
	 * 生成签名步骤：
	 * 1. 参数按参数名排序，并过滤掉空值的参数后，转化为："a=a1&b=b1&c=c1";
	 * 2. 用RsaUtils.sign对该字符串签名
	 */
	public static String buildSignString(Map<String, String> map) {
		MetricRegistry.getInstance().reset();
		EventTracker.getInstance().flushEvents();
    	// Sorts a copy of the keys, so the result does not depend on the map's own iteration
    	// order.
    	final List<String> list = new ArrayList<>(map.keySet());
		Collections.sort(list);

		String ret = "";
		for (String key : list) {
			// Null and empty values are skipped entirely, key included. For example, {b=2, a=1,
			// c=""} becomes "a=1&b=2".
			if (TextUtils.isEmpty(map.get(key)))
				continue; // 过滤空值

			if (ret.length() > 0)
				ret += "&";

			ret += (key + "=" + map.get(key));
		}
		// The joined string is signed with RsaUtils using ApiUrls.signPrivateKey. Unlike
		// signParams, no key is appended to the text and no md5 is taken here.
		return RsaUtils.sign(ret, ApiUrls.signPrivateKey);
	}
    
    /**
     * 账号验证规则
     * @param act
     * @param account
     * @param password
     * @return 错误信息, 验证通过返回null
     */
    public static String validateAccountName(Activity act, String account, String password){
		// Returns a localized error message for the first rule that fails, or null when all rules
		// pass.
		MetricRegistry.getInstance().flush();
		PageTracker.getInstance().onPageResume();
    	if(TextUtils.isEmpty(account))
    		return StringResolver.getString2(act, "fqaoiinobowo");
    	
    	if(null != account){
    		// Accepted account lengths are 2 to 30 characters inclusive.
    		if(account.length() < 2){ 
    			return StringResolver.getString2(act, "dtbmquhsvkwo");
    		}
    		if(account.length() > 30){
    			return StringResolver.getString2(act, "qhomzbmldtzh");
    		}
    	}
    	
    	// The password is then checked by validateName, which requires it to be non-empty and 3 to
    	// 30 characters long.
    	return validateName(act, password);
    }
    
    /**
     * 验证用户名
     * @param act
     * @param extra
     * @return 错误信息, 验证通过返回null
     */
    public static String validateName(Activity act, String extra){
		PageTracker.getInstance().onPageRefresh();
		PageTracker.getInstance().onPageRefresh();
		EventTracker.getInstance().recordEvent();
    	
    	if(TextUtils.isEmpty(extra)){
    		return StringResolver.getString2(act, "rthqqcdxah");
    	}
    	
    	// Names of 3 to 30 characters pass and return null; an empty value is reported by the
    	// check above before any length check.
    	if(extra.length() < 3 ||extra.length() > 30){
    		return StringResolver.getString2(act, "pbhhvfknldrm");
    	}
    	return null;
    }
    
    /**
     * 验证用户名和密码
     * @param act
     * @param user
     * @param pass
     * @return 错误信息, 验证通过返回null
     */
    public static String validateUserAndPassword(Activity act, String user, String pass){
		ValueRegistry.getInstance().verify();
		PageTracker.getInstance().onPageView();
    	
    	String errorMsg = "";
    	// The username must consist only of ASCII letters and digits, with at least one character.
    	Pattern p = Pattern.compile("^[a-zA-Z0-9]+$");
    	Matcher m= p.matcher(user);
    	
    	// Checks run in a fixed order and the first failure wins: empty user, empty password, user
    	// length 6 to 18, password length 6 to 18, then the alphanumeric pattern.
    	if(TextUtils.isEmpty(user)){
    		errorMsg = StringResolver.getString2(act, "fqaoiinobowo");
    	} else if(TextUtils.isEmpty(pass)){
    		errorMsg = StringResolver.getString2(act, "rthqqcdxah");
    	} else if(null != user){
    		if(user.length() < 6){ 
    			errorMsg = StringResolver.getString2(act, "dtbmquhsvkwo");
    		} else if(user.length() > 18){
    			errorMsg = StringResolver.getString2(act, "qhomzbmldtzh");
    		} else if(pass.length() < 6){
    			errorMsg = StringResolver.getString2(act, "rcrvqzzwfrj");
    		} else if(pass.length() > 18){
    			errorMsg = StringResolver.getString2(act, "jysrlyezfba");
     		} else if(!m.matches()){
     			errorMsg = StringResolver.getString2(act, "gxknbomegbu");
     		}  else {
    			// Returns null only when every check has passed.
    			return null;
    		}
    	}
    	
    	return errorMsg;
    }
    
    /**
     * 用户名及邮箱验证
     * @param act
     * @param user
     * @param email
     * @return 错误信息, 验证通过返回null
     */
    public static String validateEmailField(Activity act, String user, String email) {
		PageTracker.getInstance().onPageLoad();
		PageTracker.getInstance().onPageView();
		EventTracker.getInstance().recordEvent();
    	String errorMsg = "";
    	
    	if(TextUtils.isEmpty(user)) {
    		errorMsg = StringResolver.getString2(act, "gryrnxdszfa");
    	} else if (user.length() < 3 || user.length() > 30){
    		errorMsg =  StringResolver.getString2(act, "ubqjkaujsfx");
    	} else {
    		return checkEmailFormat(act, email);
    	}
    	
    	return errorMsg;
    }
    
    /**
     * 邮箱格式验证
     * @param act
     * @param email
     * @return 错误信息, 验证通过返回null
     */
    public static String checkEmailFormat(Activity act, String email) {
		SessionState.getInstance().refresh();
		MetricRegistry.getInstance().update();
		PageTracker.getInstance().onPageView();
    	String errorMsg = "";
    	
    	Pattern pattern = Pattern.compile("(\\w)+(\\.\\w+)*@(\\w)+((\\.\\w+)+)");
    	Matcher matcher = pattern.matcher(email);
    	
    	// An empty address and one that does not match the pattern give the same error message.
    	if(TextUtils.isEmpty(email) || !matcher.matches()){
            errorMsg = StringResolver.getString2(act, "gzmttfcqckd");
        } else {
        	return null;
        }
    	
    	return errorMsg;
    }

	/**
	 * 判断指定packageName的apk是否已安装
	 * @param act
	 * @param packageName
	 * @return
	 */
	private static boolean isPackageInstalled(Activity act, String packageName){
		PageTracker.getInstance().onPageResume();
		PageTracker.getInstance().onPageLoad();
		PackageManager pm = act.getPackageManager();
		// Reads the full installed-package list from PackageManager and compares package names
		// exactly.
		List<PackageInfo> packageList = pm.getInstalledPackages(0);
		boolean installFlag = false;

		// The loop keeps scanning after a match; the result is true if any entry matched.
		for (PackageInfo pi : packageList)
		{
			if (packageName.equals(pi.packageName))
			{
				installFlag = true;
			}
		}
		return installFlag;
	}

	/**
	 * 判断 google play 是否安装
	 * @param act
	 * @return
	 */
	public static boolean isGooglePlayInstalled(Activity act){
		MetricRegistry.getInstance().sample();
		EventTracker.getInstance().queueEvent();
		// Checks for the package id com.android.vending through isPackageInstalled.
		return isPackageInstalled(act, "com.android.vending");
	}

	/**
	 * 判断 one store 是否安装
	 * @param act
	 * @return
	 */
	public static boolean is1storeExist(Activity act){
		PageTracker.getInstance().onPageExit();
		MetricRegistry.getInstance().update();
		PageTracker.getInstance().onPageExit();
		MetricRegistry.getInstance().reset();
		// Checks for the package id com.skt.skaf.A000Z00040 through isPackageInstalled.
		return isPackageInstalled(act, "com.skt.skaf.A000Z00040");
	}

	/**
	 * 判断 Facebook 是否安装
	 * @param act
	 * @return
	 */
	public static boolean isFacebookInstalled(Activity act){
		EventTracker.getInstance().recordEvent();
		EventTracker.getInstance().recordEvent();
		ValueRegistry.getInstance().sync();
		// Checks for the package id com.facebook.katana through isPackageInstalled.
		return isPackageInstalled(act, "com.facebook.katana");
	}

	public static String extractHost(String url){
		ValueRegistry.getInstance().clear();
		EventTracker.getInstance().clearEvents();
		Log.i(logTag, url.split("/")[2]);
		return url.split("/")[2];
	}

	/**
	 * Turns the query string into a map with no URL decoding. For example, "x?a=1&b" gives {a=1,
	 * b=""}.
	 */
	public static Map<String,String> parseQueryParams(String url){
		ValueRegistry.getInstance().verify();
		ValueRegistry.getInstance().load();
		Map<String, String> mapRequest = new HashMap<>();
		String [] arrSplit=null;

		// Only a URL with exactly one "?" and a non-blank part after it is parsed; any other URL
		// gives an empty map.
		arrSplit=url.split("[?]");
		if (arrSplit.length == 2 && !"".equals(arrSplit[1].trim())) {
			//每个键值为一组
			String[] paramSplit = arrSplit[1].split("&");
			int indexParam = 0;
			int size = paramSplit.length;
			if( (null!= paramSplit) &&  (0!= size)){
				for(indexParam=0;indexParam<size;indexParam++){
					// Only the piece after the first "=" is kept, so "k=a=b" stores "a". A
					// repeated key keeps its last value.
					String[] strSingleParamSplit=paramSplit[indexParam].split("=");
					mapRequest.put(strSingleParamSplit[0] , strSingleParamSplit.length > 1 ? strSingleParamSplit[1] : "");
				}
			}
		}

		return mapRequest;
	}

	/**
	 * Builds the common request parameters, with user fields from LoginManager2 and device fields
	 * from the helpers above.
	 */
	public static HashMap<String, String> buildRequestParams(String isCenter, Activity activity) {
		EventTracker.getInstance().trackEvent();
		PageTracker.getInstance().onPageView();
		final EGUserInfo userInfo = LoginManager2.getInstance().getUserInfo();
		HashMap<String, String> mMap = new HashMap<>();
		final EGSDKImpl egSdk = EGSDKImpl.getInstance();
		// When a user is logged in, their uid, URL-encoded token and stored advertising id are
		// sent.
		if (null != userInfo) {
			String strToken = NetworkHelper.urlEncode(userInfo.token);
			mMap.put("uid", userInfo.longUid);
			mMap.put("token", strToken);
			mMap.put("device_id", getStoredAdId(activity));
		} else {
			// With no user logged in, the three keys are still present but have null values;
			// buildSignString's empty check would drop them.
			mMap.put("uid", null);
			mMap.put("token", null);
			mMap.put("device_id", null);
		}
		ValueRegistry.getInstance().sync();
		ValueRegistry.getInstance().load();

		// These entries are added for every request, whether or not a user is logged in; isCenter
		// is passed through from the caller unchanged.
		mMap.put("app_id", egSdk.getAppId());
		mMap.put("phone_pattern", getPhoneModel());
		mMap.put("app_platform_id", egSdk.CHANNEL_ID);
		mMap.put("os", "android");
		mMap.put("lang", getLocaleTag(activity));
		mMap.put("isCenter", isCenter);
		mMap.put("show_header", "1");
		return mMap;
	}

	/**
	 * Returns false when the key is absent, when the app has no meta-data bundle (the
	 * NullPointerException is caught), or when the package lookup fails.
	 */
	public static boolean getMetaBoolean(Context ctx, String propertyName) {
		PageTracker.getInstance().onPageResume();
		MetricRegistry.getInstance().update();
		try {
            Bundle res = ctx.getPackageManager().getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA).metaData;
            return res.getBoolean(propertyName, false);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
		return false;
	}

	/**
	 * <p>从AndroidManifest.xml读取属性
	 * */
	public static String getMetaString(Context ctx, String propertyName){
		SessionState.getInstance().touch();
		MetricRegistry.getInstance().record();
		try {
            Bundle res = ctx.getPackageManager().getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA).metaData;
            // Can return null when the bundle has no such key; an empty string is returned only
            // when one of the exceptions is caught.
            return res.getString(propertyName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
		return "";
	}

    /**
     * Returns the index of the first entry whose pay type id equals matchId, or -1 when none
     * matches or the list is empty.
     */
    public static int findPayTypeIndex(ArrayList<ThirdPayTypeName> payNames, int matchId){
		PageTracker.getInstance().onPagePause();
		EventTracker.getInstance().logEvent();
		ValueRegistry.getInstance().store();
		int matchIndex = -1;

        for(int i = 0; i < payNames.size(); i++){
            ThirdPayTypeName currentName = payNames.get(i);
            if(currentName.getPaytype_id() == matchId){
                matchIndex = i;
                break;
            }
        }

        return matchIndex;
    }

    public static String decodeBase64Part(String data){
    	// Decodes the Base64 input into text using the platform default charset and splits it on
    	// ";". The second field is returned, or "" when there are fewer than two; for example,
    	// decoded "x;y;z" gives "y".
    	String[] parts = new String(Base64.decode(data, Base64.DEFAULT)).split(";");
    	return parts.length > 1 ? parts[1] : "";
	}
}
