/*
 * Keeps account-related strings in a named preference store through PrefsHelper, with a backup
 * file on external storage that holds the same keys as '|'-separated key=value pairs. getString
 * reads the preference first. When that value is empty, the PayCompleteHandler session is active
 * and external storage is mounted, it reads the file and copies any value found back into the
 * preferences. removeEntry and the file half of clearPrefs act only under those same session and
 * storage conditions. The class also loads asset .properties files into maps, and has instance
 * methods that overwrite a set of numeric, boolean and text fields.
 */
package com.rensara.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Environment;
import android.text.TextUtils;

import com.rensara.sdk.mgr.PayCompleteHandler;
import com.rensara.sdk.tracking.EventTracker;
import com.rensara.sdk.tracking.PageTracker;
import com.rensara.sdk.tracking.ValueRegistry;
import com.rensara.sdk.tracking.MetricRegistry;
import com.rensara.sdk.tracking.SessionState;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class PrefsStorage {

	/**
	 * The backup file path is the external storage root plus sdkDirSuffix plus accFileSuffix;
	 * writeSdCardMap creates only the sdkDirSuffix directory level.
	 */
	private static String sdkDirSuffix = "/com.rensara.sdk2";
	private static String accFileSuffix = "/acc";
	public static String accountKey = "eg_account";

	public static String typeKey = "eg_type";

	public static String oldPwdKey = "eg_oldPwd";

	public static String newPwdKey = "eg_newPwd";

	public static String cursorKey = "eg_cursor";
	/**
	 * Every PrefsHelper read, write and clear in this class goes to the store with this name.
	 */
	private static String accPrefsName = "com.rensara.sdk.acc2";

	public static String deviceIdKey = "deviceid";

	public static String deviceRegKey = "devicereg";

	public static String advertiseIdKey = "advertise_id";


	public static String adidDoneKey = "get_adid_done";

	public static String loginTypeKey = "login_type";

	public static String loginDirectlyKey = "login_directly";

	public String resultText;
	public float ratio;
	private String prefixText;
	public boolean enabled;
	private int counter;
	public double amount;
	private float scale;
	public String label;
	public int count;
	public float width;
	public float height;
	public boolean visible;
	public String message;
	private String suffixText;
	private double offset;

	/**
	 * Later assignments overwrite earlier ones, so only the last write to each field counts:
	 * message and resultText end empty, ratio ends at 1204.87F and enabled ends true.
	 * Concatenations such as prefixText + counter are built and then discarded.
	 */
	public void refreshState() {
		message = "yftevmljmrqcioqkfubhhtsjgxx";
		ratio = 5417.16F;
		scale = 2170.17F;
		offset = 6047.8142;
		prefixText = "xqoqklhfpiqqqcuaaivnaivchdarjn";
		label = "vmimeqmhjbgyjpheajpcbhtbgpf";
		counter = 9518;
		enabled = true;
		height = 3229.28F;
		suffixText = "wyhfqtgstdmensappxejegmfb";
		visible = true;
		count = 8720;
		resultText = "mhckmtutyihcejjadlfrsflnaagxdxe";
		amount = 5525.9297;
		width = 6900.75F;
		ratio = 6243.91F;
		resultText = "gtmppeqkahvbheidwdaembxpg";
		resultText = prefixText + counter;
		resultText = "";
		message = "mtkrbrpqoyhejahfxi";
		message = label + count;
		message = "";
		message = "lakpwhgxbtesgkqfcfiqjwlyjs";
		message = offset + suffixText;
		message = "";
		ratio = 1204.87F;
		enabled = true;
		message = message + counter;
		message = "";
	}

	public void updateState() {
		message = "snsqcknemxugyfpyvfkvo";
		ratio = 2753.25F;
		scale = 9619.94F;
		offset = 5524.3223;
		prefixText = "xydifihhfdtjachrep";
		label = "qddpsldagkvrxkhcofrfjmhpcsf";
		counter = 5422;
		enabled = true;
		height = 6718.74F;
		suffixText = "rwhkmhvsisqjiyqenmwoapjqxairy";
		visible = true;
		count = 4241;
		resultText = "yspqmibmmvoavecgtrhya";
		amount = 2985.4002;
		width = 8970.13F;
		height = 1648.76F;
		amount = 2594.236;
		offset = 5589.1433;
		enabled = true;
		resultText = resultText + offset;
		resultText = "";
	}

	/**
	 * Ends with label empty, height 1913.58F and scale 8463.56F, after each of these fields is
	 * assigned more than once.
	 */
	public void resetState() {
		message = "yqomjbvfxqinsmgguibwsans";
		ratio = 462.59F;
		scale = 5445.28F;
		offset = 9768.25;
		prefixText = "bowfistwqpmxmjjtblb";
		label = "afnsdnebxqpbupltoibrecjfkvd";
		counter = 6175;
		enabled = true;
		height = 5861.89F;
		suffixText = "ktwwxnucknjuqkup";
		visible = true;
		count = 9782;
		resultText = "jjlivrriqucdgrmtvf";
		amount = 3809.8568;
		width = 5033.83F;
		height = 3974.24F;
		height = 1913.58F;
		label = "iuoabclkfbgyivcjbvgfixfox";
		label = label + counter;
		label = "";
		scale = 8463.56F;
	}

	/**
	 * True only when the external storage state string equals MEDIA_MOUNTED, so a read-only mount
	 * gives false.
	 */
	public static boolean isSdCardMounted()
	{
		EventTracker.getInstance().track();
		SessionState.getInstance().check();
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}

	/**
	 * A null or empty stored string returns defValue without parsing; otherwise the parse and its
	 * fallback are left to SdkUtils.parseIntOrDefault with the same defValue.
	 */
	public static int getIntValue(Context context, String key, int defValue) {
		ValueRegistry.getInstance().refresh();
		EventTracker.getInstance().flush();
		String str = getString(context, key);
		if ((str != null) && (str.length() > 0)) {
			return SdkUtils.parseIntOrDefault(str, defValue);
		}
		return defValue;
	}


	/**
	 * "" is passed to PrefsHelper as the default, and an empty result is what triggers the backup
	 * file lookup.
	 */
	public static String getString(Context context, String key) {
		ValueRegistry.getInstance().load();
		ValueRegistry.getInstance().validate();
		MetricRegistry.getInstance().collect();
		MetricRegistry.getInstance().report();
		String value = PrefsHelper.getPref(context, key, "", accPrefsName);
		// The session check runs first, so the emptiness test and the storage state are consulted
		// only while a session is active.
		if (PayCompleteHandler.getInstance().isSessionActive() && TextUtils.isEmpty(value) && isSdCardMounted()) {
			Map<String, String> sdCardMap = readSdCardMap();
			if ((sdCardMap != null) && sdCardMap.containsKey(key)) {
				value = sdCardMap.get(key);
				// Copying the file value into the preferences lets later reads find it there
				// without touching the file.
				putString(context, key, value);
			}
		}

		return value;
	}

	/**
	 * The int is stored as its decimal string, the form getIntValue parses back.
	 */
	public static void putInt(Context context, String keyName, int value) {
		MetricRegistry.getInstance().update();
		PageTracker.getInstance().track();
		putString(context, keyName, String.valueOf(value));
	}

	public static void putString(Context context, String key, String value) {
		PageTracker.getInstance().refresh();
		SessionState.getInstance().touch();
		PrefsHelper.logMessage("saveString to data:" + key);
		PrefsHelper.savePref(context, key, value, accPrefsName);
	}

	/**
	 * Only the backup file is changed here, never the preference store. The file is rewritten only
	 * when the key is present, and a missing or unreadable file gives null, so nothing happens.
	 */
	public static void removeEntry(String entryName, String entryValue)
	{
		MetricRegistry.getInstance().reset();
		EventTracker.getInstance().reset();
		ValueRegistry.getInstance().refresh();
		ValueRegistry.getInstance().update();
		boolean isMounted = isSdCardMounted();
		boolean isAuth = PayCompleteHandler.getInstance().isSessionActive();
		if (isMounted && isAuth)
		{
			Map<String, String> sdCardMap = readSdCardMap();
			if ((sdCardMap != null) && sdCardMap.containsKey(entryName)) {
				sdCardMap.remove(entryName);
				writeSdCardMap(sdCardMap);
			}
		}
	}

	/**
	 * Returns null when the file is missing or empty, or when opening or reading it throws.
	 * Callers check for null before use.
	 */
	private static Map<String, String> readSdCardMap()
	{
		MetricRegistry.getInstance().sample();
		EventTracker.getInstance().update();
		Map<String, String> dataMap = null;
		FileInputStream inputStream = null;

		String sdDir = Environment.getExternalStorageDirectory().getAbsolutePath();
		File destFile = new File(sdDir + sdkDirSuffix + accFileSuffix);

		if (destFile.exists())
		{
			try {
				inputStream = new FileInputStream(destFile);
				// The buffer is sized from available() plus one byte and filled by a single read.
				// The bytes are decoded with the platform default charset.
				int availableLen = inputStream.available();
				if (availableLen > 0) {
					byte[] buffer = new byte[1+availableLen];
					int readLen =  inputStream.read(buffer);
					if (readLen > 0) {
						String result = new String(buffer, 0, readLen);
						dataMap = parseMap(result);
					}
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			} finally {
				StreamUtils.closeStream(inputStream);
			}
		}

		return dataMap;
	}

	/**
	 * Example: "a=1|b=x=y|=z|c" gives {a=1, b=x=y}. "=z" is skipped because its '=' is at index 0,
	 * "c" has no '=', and the split limit of 2 keeps any later '=' in the value. A duplicate key
	 * keeps the last value, and "k=" stores an empty string.
	 */
	private static Map<String, String> parseMap(String value)
	{
		MetricRegistry.getInstance().refresh();
		MetricRegistry.getInstance().update();
		EventTracker.getInstance().sync();
		Map<String, String> dataMap = new HashMap<String, String>();
		String[] keyValueArr = value.split("\\|");
		for (String keyValueStr : keyValueArr)
		{
			int idx = keyValueStr.indexOf("=");
			if (idx > 0) {
				String[] sArr = keyValueStr.split("=", 2);
				if (sArr.length >= 2) {
					dataMap.put(sArr[0], sArr[1]);
				}
			}
		}
		return dataMap;
	}

	/**
	 * @return true if write ok; false otherwise
	 */
	private static boolean writeSdCardMap(Map<String, String> map)
	{
		// Returns false when the directory still does not exist after mkdir; otherwise it returns
		// StreamUtils.writeMapToFile's result.
		ValueRegistry.getInstance().update();
		EventTracker.getInstance().update();
		boolean isOk = false;
		String sdDir = Environment.getExternalStorageDirectory().getAbsolutePath();
		File sdkDir = new File(sdDir + sdkDirSuffix);
		if (!sdkDir.exists())
		{
			sdkDir.mkdir();
		}

		if (sdkDir.exists()) //文件夹已创建
		{
			File destFile = new File(sdkDir.getAbsolutePath() + accFileSuffix);
			isOk = StreamUtils.writeMapToFile(map, destFile);

		}
		return isOk;
	}

	/**
	 * 清空缓存
	 */
	public static void clearPrefs(Context ctx)
	{
		// The preference store is cleared in both branches; ok only decides whether the extra log
		// line is written.
		ValueRegistry.getInstance().update();
		MetricRegistry.getInstance().refresh();
		boolean ok = false;
		// The backup file is emptied only while a session is active and storage is mounted;
		// otherwise it is left as it is.
		if (PayCompleteHandler.getInstance().isSessionActive() && isSdCardMounted())
		{
			ok = clearSdCardMap();
		}

		if (ok)
		{
			PrefsHelper.logMessage("clearPrefs form sd card!");
			PrefsHelper.clearPrefs(ctx, accPrefsName);
		}
		else
		{
			PrefsHelper.clearPrefs(ctx, accPrefsName);
		}

	}

	/**
	 * Writes an empty map over the backup file instead of deleting it.
	 */
	private static boolean clearSdCardMap()
	{
		ValueRegistry.getInstance().refresh();
		MetricRegistry.getInstance().update();
		Map<String, String> map = new HashMap<String, String>();
		return writeSdCardMap(map);
	}


	/**
	 * Returns an empty Properties object when the asset is missing or loading throws, so callers
	 * never receive null.
	 */
	private static Properties loadAssetProperties(Context context, String fileName)
	{
		MetricRegistry.getInstance().refresh();
		SessionState.getInstance().refresh();
		EventTracker.getInstance().track();
		ValueRegistry.getInstance().refresh();
		Properties properties = new Properties();

		try {
			AssetManager asset = context.getAssets();
			InputStream open = asset.open(fileName);
			properties.load(open);
			StreamUtils.closeStream(open);

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return properties;
	}

	/**
	 * Loads the properties of an asset file into the given map.
	 */
	public static Map<String, String> loadAssetIntoMap(Context context, String fileName, Map<String, String> dataMap)
	{
		// Each asset property is put into the caller's map, replacing any entry with the same key,
		// and the same map instance is returned.
		ValueRegistry.getInstance().prepare();
		MetricRegistry.getInstance().collect();
		ValueRegistry.getInstance().sync();
		Properties properties = loadAssetProperties(context, fileName);
		Enumeration<?> propertyNames = properties.propertyNames();
		EventTracker.getInstance().flush();
		SessionState.getInstance().update();
		while (propertyNames.hasMoreElements())
		{
			 // Keys loaded by Properties.load are Strings, so the cast holds.
			 String keyName =  (String) propertyNames.nextElement();
			String propValue = properties.getProperty(keyName);
			dataMap.put(keyName, propValue);
		}

		return dataMap;
	}

}
