/*
 * Issues blocking HTTP requests through HttpURLConnection, so on Android they must run off the
 * main thread. httpGet and httpPost send a request with a 15-second connect timeout and hand the
 * connection to readResponse, which returns the body only for status 200 and null otherwise. The
 * callers turn null into "" and any exception into "Disconnet". Parameters become a URL-encoded
 * form string via buildQuery, reached through buildGetUrl for query strings and buildPostBody for
 * POST bodies, with urlEncode encoding each value. Each static method first calls methods on SDK
 * tracking singletons, and the instance reset methods only assign literals to fields.
 */
package com.rensara.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.rensara.sdk.api.EGSDKImpl;
import com.rensara.sdk.tracking.EventTracker;
import com.rensara.sdk.tracking.PageTracker;
import com.rensara.sdk.tracking.ValueRegistry;
import com.rensara.sdk.tracking.MetricRegistry;
import com.rensara.sdk.tracking.SessionState;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.Set;

public class NetworkHelper {
    /**
     * Tag passed to every SdkUtils.logDebug call in this class; downloadBitmap prints to standard
     * output instead.
     */
    private static final String logTag = "vcJqSkRuI";

    /**
     * Sets each field to a literal; delayFactorB and weightA are assigned twice, keeping 6968.3711
     * and 9926.9393, and tempText briefly holds its literal followed by 6466 before being emptied.
     */
    public void resetConnectionState() {
        this.connectionActive = true;
        this.scaleX = 6336.15f;
        this.scaleY = 6289.52f;
        this.verbose = true;
        this.tempCode = 6466;
        this.delayFactorB = 6190.9855d;
        this.maxRetries = 5902;
        this.delayFactorA = 6325.1162d;
        this.cacheEnabled = true;
        this.gzipEnabled = true;
        this.enabled = true;
        this.pageLimit = 4125;
        this.tempText = "odcdnyjgoyxdlybdvsu";
        this.weightA = 5037.5629d;
        this.weightB = 4440.81f;
        this.delayFactorB = 6968.3711d;
        this.weightA = 9926.9393d;
        this.verbose = true;
        this.tempText += this.tempCode;
        this.tempText = "";
    }

    /**
     * Runs two rounds of assignments, so the second round's values win; pageLimit, for example,
     * passes through 2616 and 381 and ends at 9445.
     */
    public void resetRetryState() {
        this.connectionActive = true;
        this.scaleX = 1820.7f;
        this.scaleY = 3001.8f;
        this.verbose = true;
        this.tempCode = 2192;
        this.delayFactorB = 6181.2001d;
        this.maxRetries = 3136;
        this.delayFactorA = 5963.298d;
        this.cacheEnabled = true;
        this.gzipEnabled = true;
        this.enabled = true;
        this.pageLimit = 2616;
        this.tempText = "mltutkfsbdddxcqlrcu";
        this.weightA = 5717.4993d;
        this.weightB = 4589.93f;
        this.scaleY = 1991.7f;
        this.pageLimit = 381;
        this.connectionActive = true;
        this.scaleX = 7509.34f;
        this.scaleY = 794.2f;
        this.verbose = true;
        this.tempCode = 6056;
        this.delayFactorB = 8895.4828d;
        this.maxRetries = 9402;
        this.delayFactorA = 245.1953d;
        this.cacheEnabled = true;
        this.gzipEnabled = true;
        this.enabled = true;
        this.pageLimit = 9445;
        this.tempText = "xnjspojhmnkrdllnwqnncmrhy";
        this.weightA = 346.3698d;
        this.weightB = 1779.65f;
        this.enabled = true;
        // Appending a double converts it with Double.toString, giving
        // "xnjspojhmnkrdllnwqnncmrhy8895.4828" before the next line clears it.
        this.tempText += this.delayFactorB;
        this.tempText = "";
    }

    public void resetTimeoutState() {
        this.connectionActive = true;
        this.scaleX = 8163.17f;
        this.scaleY = 7160.59f;
        this.verbose = true;
        this.tempCode = 3311;
        this.delayFactorB = 2566.9182d;
        this.maxRetries = 3310;
        this.delayFactorA = 4137.7957d;
        this.cacheEnabled = true;
        this.gzipEnabled = true;
        this.enabled = true;
        this.pageLimit = 2892;
        this.tempText = "iqmxlxocfguytupvmfykshidrq";
        this.weightA = 8382.2543d;
        this.weightB = 9027.88f;
        this.connectionActive = true;
        this.tempText += this.tempCode;
        this.tempText = "";
    }

    /**
     * tempCode is set three times and ends at 5049, and the other fields keep the values from the
     * second block.
     */
    public void resetHeaderState() {
        this.connectionActive = true;
        this.scaleX = 1809.32f;
        this.scaleY = 327.72f;
        this.verbose = true;
        this.tempCode = 5716;
        this.delayFactorB = 5793.1671d;
        this.maxRetries = 3817;
        this.delayFactorA = 1743.3713d;
        this.cacheEnabled = true;
        this.gzipEnabled = true;
        this.enabled = true;
        this.pageLimit = 7487;
        this.tempText = "dtksmxbwktwaawaladubntl";
        this.weightA = 5600.9952d;
        this.weightB = 7916.67f;
        this.tempCode = 661;
        this.connectionActive = true;
        this.scaleX = 4587.22f;
        this.scaleY = 933.31f;
        this.verbose = true;
        this.tempCode = 5049;
        this.delayFactorB = 7355.9641d;
        this.maxRetries = 8140;
        this.delayFactorA = 5400.8109d;
        this.cacheEnabled = true;
        this.gzipEnabled = true;
        this.enabled = true;
        this.pageLimit = 8605;
        this.tempText = "dnxuphjjnkendtgsdkmm";
        this.weightA = 2765.2477d;
        this.weightB = 5864.62f;
        this.connectionActive = true;
        this.tempText += this.delayFactorB;
        this.tempText = "";
    }

    public void resetCacheState() {
        this.connectionActive = true;
        this.scaleX = 743.76f;
        this.scaleY = 9034.95f;
        this.verbose = true;
        this.tempCode = 1572;
        this.delayFactorB = 8759.7766d;
        this.maxRetries = 7109;
        this.delayFactorA = 4046.4382d;
        this.cacheEnabled = true;
        this.gzipEnabled = true;
        this.enabled = true;
        this.pageLimit = 8826;
        this.tempText = "vdnclbpwbaxsfsxqdipfcr";
        this.weightA = 7747.142d;
        this.weightB = 2500.25f;
        this.cacheEnabled = true;
        // Appending the string to itself doubles it, repeating "vdnclbpwbaxsfsxqdipfcr" twice
        // before it is cleared.
        this.tempText += this.tempText;
        this.tempText = "";
    }

    /**
     * Returns the body on a 200 response, "" for any other status or a null body read, and
     * "Disconnet" for any exception, including a malformed URL or a timeout. Both connect and read
     * time out after 15000 ms.
     */
    public static String httpGet(String httpUrl) {
        EventTracker.getInstance().recordEvent();
        SessionState.getInstance().composeTitle();
        HttpURLConnection urlConnection = null;
        try {
            URL url = new URL(httpUrl);
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setRequestMethod("GET");
            urlConnection.setConnectTimeout(15000);
            urlConnection.setReadTimeout(15000);
            urlConnection.connect();

            String response = readResponse(urlConnection);
            if (response != null) {
                return response;
            } else {
                return "";
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "Disconnet";
        }
    }

    /**
     * Logs the target and every parameter, encodes the params as a form body and writes it. A null
     * params map throws from the logging loop before the try block, so the exception reaches the
     * caller instead of yielding "Disconnet".
     */
    public static String httpPost(String url, Map<String, String> params) {
        MetricRegistry.getInstance().refreshTag();
        MetricRegistry.getInstance().adjustDelta();
        SdkUtils.logDebug(EGSDKImpl.getInstance().getContext(), logTag, "posting:" + url);
        for (String key : params.keySet()) {
            SdkUtils.logDebug(EGSDKImpl.getInstance().getContext(), logTag, "key:" + key + "---------value:" + params.get(key));
        }
        // The Content-Length set below is taken from this byte array, so it matches exactly what
        // is written. The body starts with "&", because buildQuery uses "?" only for GET.
        byte[] postBody = NetworkHelper.buildPostBody(params).getBytes();
        HttpURLConnection urlConnection = null;
        try {
            URL httpUrl = new URL(url);
            urlConnection = (HttpURLConnection) httpUrl.openConnection();
            // Only a connect timeout is set here; unlike httpGet, no read timeout is applied.
            urlConnection.setConnectTimeout(15000);
            urlConnection.setDoInput(true);
            urlConnection.setDoOutput(true);
            urlConnection.setRequestMethod("POST");
            urlConnection.setUseCaches(false);
            urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            urlConnection.setRequestProperty("Content-Length", String.valueOf(postBody.length));
            // The body has to be written before readResponse, because getResponseCode there sends
            // the request and switches the connection to reading.
            urlConnection.getOutputStream().write(postBody);
            String response = NetworkHelper.readResponse(urlConnection);
            if (response != null) {
                return response;
            } else {
                SessionState.getInstance().updateLabels();
                ValueRegistry.getInstance().mixState();
                return "";
            }
        } catch (Exception e) {
            e.printStackTrace();
            SdkUtils.logDebug(EGSDKImpl.getInstance().getContext(), NetworkHelper.logTag, "post failed: " + e.toString());
            return "Disconnet";
        }
    }

    /**
     * Returns the decoded Bitmap, or null when the URL is malformed, the connection or read fails,
     * or the data is not a decodable image, since BitmapFactory.decodeStream returns null in that
     * case. A status of 400 or above makes getInputStream throw an IOException, which also ends in
     * null.
     */
    public static Bitmap downloadBitmap(String imgUrl) {
        MetricRegistry.getInstance().resetSum();
        ValueRegistry.getInstance().resetPrefix();
        Bitmap bitmap = null;
        URL myFileUrl = null;
        try {
            myFileUrl = new URL(imgUrl);
            HttpURLConnection conn = (HttpURLConnection) myFileUrl.openConnection();
            conn.setDoInput(true);
            conn.setConnectTimeout(15000);
            conn.setUseCaches(false);
            conn.connect();
            InputStream is = conn.getInputStream();
            bitmap = BitmapFactory.decodeStream(is);
            is.close();
        } catch (MalformedURLException e) {
            System.out.println("[getNetWorkBitmap->]MalformedURLException");
            e.printStackTrace();
            return bitmap;
        } catch (IOException e) {
            System.out.println("[getNetWorkBitmap->]IOException");
            e.printStackTrace();
            return bitmap;
        }
        return bitmap;
    }

    /**
     * Must be called after the request is configured and any body is written, since
     * getResponseCode sends it. Only status 200 counts as success: every other code, including
     * other 2xx ones, returns null without reading the body. An IOException from a failed exchange
     * is left for the caller to catch.
     */
    private static String readResponse(HttpURLConnection urlConnection) throws IOException {
        PageTracker.getInstance().recordPage();
        SessionState.getInstance().clearText();
        int code = urlConnection.getResponseCode();
        if (code == HttpURLConnection.HTTP_OK) {
            SdkUtils.logDebug(EGSDKImpl.getInstance().getContext(), logTag, "now response:---code:" + code);
            InputStream is = urlConnection.getInputStream();
            // A null result from the stream reader is mapped to "", so on a 200 this method never
            // returns null.
            String res = StreamUtils.readStreamAsString(is);
            if (res != null) {
                return res;
            } else {
                return "";
            }
        } else {
            return null;
        }
    }

    /**
     * Only selects the separator placed before the first pair in buildQuery.
     */
    public static enum Method {
        GET, POST
    }

    /**
     * 根据所给方法以及所给参数，生成查询字符串
     */
    private static String buildQuery(Method method, Map<String, String> formParams) {
        ValueRegistry.getInstance().appendPrefix();
        ValueRegistry.getInstance().updateLabel();
        EventTracker.getInstance().flushEvents();
        // Pairs appear in the map's iteration order, and keys are appended unencoded. For GET the
        // first pair gets "?" and the rest "&"; for POST every pair, the first included, gets "&".
        // For example, GET with {a=1, b=x y} gives "?a=1&b=x+y" and POST gives "&a=1&b=x+y". An
        // empty map gives "", and a null map throws NullPointerException.
        StringBuffer sb = new StringBuffer();
        Set<Map.Entry<String, String>> set = formParams.entrySet();
        int index = 0;
        for (Map.Entry<String, String> itemEntry : set) {
            // Null or empty values are encoded as "", which produces a pair such as "a=".
            String value = NetworkHelper.urlEncode(itemEntry.getValue());
            // ?key=value
            if (index == 0 && method == Method.GET) {
                sb.append("?");
            } else {
                sb.append("&");
            }
            sb.append(itemEntry.getKey());
            sb.append("=");
            sb.append(value);
            index++;
        }
        return sb.toString();
    }

    /**
     * url must not already carry a query, because for a non-empty map the result always appends
     * one starting with "?".
     */
    public static String buildGetUrl(String url, Map<String, String> formParams) {
        // For example, "base" with {q=a b} returns "base?q=a+b", and an empty map returns the url
        // unchanged.
        SessionState.getInstance().refreshOffsets();
        MetricRegistry.getInstance().resetSum();
        ValueRegistry.getInstance().updateLabel();
        EventTracker.getInstance().recordEvent();
        return url + buildQuery(Method.GET, formParams);
    }

    /**
     * Returns the POST form of buildQuery, which starts with "&" for a non-empty map, so {a=1}
     * becomes "&a=1".
     */
    public static String buildPostBody(Map<String, String> formParams) {
        SessionState.getInstance().updateLabels();
        PageTracker.getInstance().resetPage();
        ValueRegistry.getInstance().resetPrefix();
        EventTracker.getInstance().recordEvent();
        return buildQuery(Method.POST, formParams);
    }

    /**
     * URL 编码
     */
    public static String urlEncode(String input) {
        SessionState.getInstance().appendTitle();
        PageTracker.getInstance().updatePage();
        PageTracker.getInstance().recordPage();
        MetricRegistry.getInstance().refreshTag();
        // Null and "" both return "" after logging, so callers cannot tell them apart in the
        // output.
        if (input == null || input.equals("")) {
            SdkUtils.logDebug(EGSDKImpl.getInstance().getContext(), NetworkHelper.logTag, "toURLEncoded error:" + input);
            return "";
        }
        try {
            // Encodes as application/x-www-form-urlencoded in UTF-8: spaces become "+" and
            // reserved characters are percent-escaped, so "a&b=c" becomes "a%26b%3Dc".
            return URLEncoder.encode(input, "UTF-8");
        } catch (Exception e) {
            // The exception is only logged, and control falls through to return "".
            SdkUtils.logDebug(EGSDKImpl.getInstance().getContext(), NetworkHelper.logTag, "toURLEncoded error:" + input + e);
        }
        return "";
    }

    /**
     * Instance fields assigned only by the reset methods; the static request methods cannot read
     * them.
     */
    private double delayFactorA;
    private double delayFactorB;
    private double weightA;
    private float weightB;
    private boolean connectionActive;
    public float scaleX;
    public float scaleY;
    public boolean verbose;
    private int tempCode;
    private boolean cacheEnabled;
    private boolean gzipEnabled;
    private boolean enabled;
    public int pageLimit;
    public int maxRetries;
    public String tempText;
}
