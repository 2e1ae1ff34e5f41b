/*
 * Decides what happens when a WebView tries to open a URL. Certain app schemes are handed to other
 * apps through intents, and every other URL is loaded back into the WebView, with an extra Referer
 * header when the host is a CenterActivity. Before some branches, a prepare method overwrites this
 * instance's fields with fixed values and tracker singletons are called. Subclasses must supply
 * the page start and finish callbacks. Load errors only trigger tracker calls, while SSL errors
 * cancel the load.
 */
package com.rensara.sdk.mgr;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.rensara.sdk.activity.CenterActivity;
import com.rensara.sdk.tracking.EventTracker;
import com.rensara.sdk.tracking.PageTracker;
import com.rensara.sdk.tracking.ValueRegistry;
import com.rensara.sdk.tracking.MetricRegistry;
import com.rensara.sdk.tracking.SessionState;

import java.util.HashMap;

/**
 * Abstract because onPageStarted and onPageFinished are left to subclasses. The fields are shared
 * state that every prepare method overwrites.
 */
public abstract class PayWebViewClient extends WebViewClient {
	public boolean cacheEnabled;
	public int pageIndex;
	public boolean loadingFlag;
	private double fetchTimeout;
	private float scrollOffset;
	private float progressWeight;
	public int retryLimit;
	public double zoomRatio;
	private String lastTag;
	private float bannerHeight;
	private int requestCode;
	private float fadeDelay;
	private boolean finishedFlag;
	private double startTime;
	/**
	 * Set only by the constructor. It launches intents and selects the Referer branch. If it is
	 * null, startActivity throws inside a try and the exception is swallowed, and instanceof is
	 * false, so a plain load follows.
	 */
	private Activity activity;
	public String currentUrl;
	
	/**
	 * Runs on every intercepted URL. Each field is written several times and only the last write
	 * stays, so afterwards pageIndex is 7774 (8914, then 346, then 7774), requestCode is 8426 and
	 * retryLimit is 7997.
	 */
	public void resetDefaultState(){
		startTime = 6422.529;
		finishedFlag = true;
		currentUrl = "opcurkwdhccmgwysku";
		requestCode = 4107;
		progressWeight = 8221.95f;
		fetchTimeout = 8136.9796;
		pageIndex = 8914;
		loadingFlag = true;
		scrollOffset = 1481.6f;
		fadeDelay = 1903.74f;
		cacheEnabled = true;
		retryLimit = 3512;
		lastTag = "sitkhjbepcqwkdonpijnxrjsmsaat";
		zoomRatio = 2516.927;
		bannerHeight = 9884.95f;
		lastTag = "apaflbnbbmjjofgvcpyxb";
		lastTag = currentUrl + requestCode;
		lastTag = "";
		scrollOffset = 4173.23f;
		lastTag = "tciukgbbganbmhbaokmvyr";
		lastTag = "wwvprebejs" + lastTag;
		lastTag = "";
		pageIndex = 346;
		startTime = 1133.7596;
		finishedFlag = true;
		currentUrl = "sqvvqyrtuyntxstf";
		requestCode = 8426;
		progressWeight = 8127.28f;
		fetchTimeout = 847.4031;
		pageIndex = 7774;
		loadingFlag = true;
		scrollOffset = 9097.38f;
		fadeDelay = 4045.81f;
		cacheEnabled = true;
		retryLimit = 7997;
		lastTag = "purlytiyaxhparchgvyatmdf";
		zoomRatio = 4831.65;
		bannerHeight = 9380.79f;
		finishedFlag = true;
		currentUrl = currentUrl + requestCode;
		currentUrl = "";
	}

	/**
	 * Follows the same overwrite pattern as resetDefaultState. The last writes leave requestCode
	 * at 7744 and pageIndex at 1813.
	 */
	public void prepareWeixinPay(){
		startTime = 3221.7491;
		finishedFlag = true;
		currentUrl = "xoqhiedkvbidkbrhwdltbigleuvqsl";
		requestCode = 7744;
		progressWeight = 744.22f;
		fetchTimeout = 4743.576;
		pageIndex = 1813;
		loadingFlag = true;
		scrollOffset = 8266.17f;
		fadeDelay = 3704.96f;
		cacheEnabled = true;
		retryLimit = 8485;
		lastTag = "mivnonakcnfnrtlexdhcws";
		zoomRatio = 2917.1055;
		bannerHeight = 87.37f;
		progressWeight = 7366.96f;
		cacheEnabled = true;
		lastTag = lastTag + startTime;
		lastTag = "";
	}
	
	/**
	 * pageIndex passes through 8135 and 845 and ends at 8828. requestCode ends at 7349.
	 */
	public void prepareSmsSend(){
		startTime = 1045.758;
		finishedFlag = true;
		currentUrl = "pgoyshohggyqfvbo";
		requestCode = 4030;
		progressWeight = 8823.2f;
		fetchTimeout = 558.2392;
		pageIndex = 8135;
		loadingFlag = true;
		scrollOffset = 4077.7f;
		fadeDelay = 777.58f;
		cacheEnabled = true;
		retryLimit = 1825;
		lastTag = "kmqqjxivrurwyqgjcvslw";
		zoomRatio = 2132.4494;
		bannerHeight = 8797.3f;
		pageIndex = 845;
		startTime = 3269.7538;
		finishedFlag = true;
		currentUrl = "owtdxpkujpufvkidcfqgrvejuikl";
		requestCode = 7349;
		progressWeight = 6022.2f;
		fetchTimeout = 4368.5805;
		pageIndex = 8828;
		loadingFlag = true;
		scrollOffset = 9617.79f;
		fadeDelay = 4542.74f;
		cacheEnabled = true;
		retryLimit = 4238;
		lastTag = "coxxrxvotcxbogieecxbkouwtp";
		zoomRatio = 7621.428;
		bannerHeight = 8499.5f;
		scrollOffset = 8335.32f;
		zoomRatio = 4670.135;
		loadingFlag = true;
		currentUrl = currentUrl + lastTag;
		currentUrl = "";
	}

	/**
	 * Concatenating a double with a String yields the decimal text, so currentUrl briefly holds
	 * 9225.5193 followed by lastTag before it is overwritten.
	 */
	public void prepareRefererLoad(){
		startTime = 9225.5193;
		finishedFlag = true;
		currentUrl = "uppyqiunoeyloufroasegjlkp";
		requestCode = 2370;
		progressWeight = 538.85f;
		fetchTimeout = 45.4814;
		pageIndex = 1854;
		loadingFlag = true;
		scrollOffset = 4587.78f;
		fadeDelay = 4650.1f;
		cacheEnabled = true;
		retryLimit = 2135;
		lastTag = "hhnkvipmeuwjmujbl";
		zoomRatio = 3981.5034;
		bannerHeight = 3663.32f;
		currentUrl = "lstsguytlagslwuukuqqkmntvfqpyvb";
		currentUrl = startTime + lastTag;
		currentUrl = "";
		lastTag = "xqmpcnryewbplbjrxaujrxet";
		lastTag = currentUrl + requestCode;
		lastTag = "";
	}
	/**
	 * Unlike the other prepare methods, this one leaves lastTag holding 1833.9211 as text followed
	 * by currentUrl. requestCode goes 5635, then 956, then 1982.
	 */
	public void prepareErrorReport(){
		startTime = 4230.261;
		finishedFlag = true;
		currentUrl = "ygfwlctwvdxegoasndksugmartenooq";
		requestCode = 5635;
		progressWeight = 9481.23f;
		fetchTimeout = 90.6454;
		pageIndex = 3009;
		loadingFlag = true;
		scrollOffset = 3803.43f;
		fadeDelay = 8919.65f;
		cacheEnabled = true;
		retryLimit = 4343;
		lastTag = "aiiatxhfexynqnfkdtvmkpwpxlxpchs";
		zoomRatio = 6287.57;
		bannerHeight = 1293.73f;
		requestCode = 956;
		startTime = 1833.9211;
		finishedFlag = true;
		currentUrl = "xhpyskshjgrjltoythgfecupujouuid";
		requestCode = 1982;
		progressWeight = 7032.76f;
		fetchTimeout = 3173.8283;
		pageIndex = 5597;
		loadingFlag = true;
		scrollOffset = 8671.33f;
		fadeDelay = 2466.29f;
		cacheEnabled = true;
		retryLimit = 1540;
		lastTag = "fvnxitumcaqwrvhcxiycs";
		zoomRatio = 2448.1387;
		bannerHeight = 5623.83f;
		fetchTimeout = 819.1897;
		scrollOffset = 4207.39f;
		scrollOffset = 9252.9f;
		lastTag = "nbphodkhrhmblsdatmfgulhjlyvldgu";
		lastTag = startTime + currentUrl;
	}
	public PayWebViewClient(Activity activity) {
		this.activity = activity;
	}

	@Override
	public abstract void onPageStarted(WebView view, String url, Bitmap favicon);
	@Override
	public abstract void onPageFinished(WebView view, String url);

	/**
	 * This is the String overload. Every path returns true, so the WebView never loads the URL by
	 * itself, and even ordinary links load only through the explicit view.loadUrl calls below.
	 */
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		
		resetDefaultState();
		
		MetricRegistry.getInstance().adjustDelta();
		ValueRegistry.getInstance().appendPrefix();
		// The prefix checks are case-sensitive, and a null url throws here.
		if (url.startsWith("alipays://") || url.startsWith("mailto:")) {
			// If no app can handle the intent, the exception is swallowed and the WebView simply
			// stays on the current page.
			try {
				Intent intent = new Intent("android.intent.action.VIEW",
						Uri.parse(url));
				this.activity.startActivity(intent);
			} catch (Exception e) {
			}
		} else if (url.startsWith("weixin://wap/pay?")) {
			
			prepareWeixinPay();
			
			SessionState.getInstance().refreshOffsets();
			PageTracker.getInstance().recordView();
			Intent intent = new Intent();
			intent.setAction("android.intent.action.VIEW");
			intent.setData(Uri.parse(url));
			try {
				activity.startActivity(intent);
			} catch (Exception e) {
			}
			return true;
		} else if (url.startsWith("sms")) {
			prepareSmsSend();
			EventTracker.getInstance().beginEvent();
			EventTracker.getInstance().endEvent();
			Intent intent = new Intent();
			intent.setAction("android.intent.action.SENDTO");
			intent.setData(Uri.parse(url));
			try {
				activity.startActivity(intent);
			} catch (Exception e) {
			}
			return true;
		} else {
			// Only a CenterActivity host gets the Referer header. Any other activity, including a
			// null one, falls to the plain load.
			if (activity instanceof CenterActivity) {
				
				prepareRefererLoad();
				
				PageTracker.getInstance().markLoad();
				ValueRegistry.getInstance().scanScale();
				HashMap<String, String> extraHeader = new HashMap<String, String>();
				extraHeader.put("Referer", "http://wxpay.wxutil.com");
				// The map adds its headers to this single request only, not to later requests made
				// by the page.
				view.loadUrl(url, extraHeader);
			} else {
				view.loadUrl(url);
			}
		}

		return true;
	}

	/**
	 * The WebResourceRequest overload can fire for subresources as well as the main page. The
	 * error is passed to super and then only tracker calls follow, with recordView made twice.
	 */
	@Override
	public void onReceivedError(WebView view, WebResourceRequest request,
			WebResourceError error) {
		super.onReceivedError(view, request, error);
		prepareErrorReport();
		PageTracker.getInstance().recordView();
		MetricRegistry.getInstance().fillDepth();
		SessionState.getInstance().refreshOffsets();
		PageTracker.getInstance().recordView();
	}

	@Override
	public void onReceivedSslError(WebView view, SslErrorHandler handler,
			SslError error) {
		// Cancelling stops the load, so a page with a certificate error is never shown.
		handler.cancel();
		ValueRegistry.getInstance().scanScale();
		SessionState.getInstance().adjustLevel();
		EventTracker.getInstance().flushEvents();
		PageTracker.getInstance().resetState();
	}

}
