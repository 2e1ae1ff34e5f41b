/*
 * Builds a payment-method chooser: onCreateView inflates a layout and looks up a close button, a
 * price header and four pay rows, each with an icon and a name, by resource name.
 * onActivityCreated then binds click listeners and fills the screen from the shared
 * PayCallbackHolder. Its payTypes list is matched to the rows by position, and the first entry's
 * sale factor sets the price header. A row click starts payment through PayPalHelper with that
 * entry's paytype_id and closes the activity. The close button reports result 1 and an empty or
 * missing list reports result 2, both through payCallback. The scratch fields and their
 * sample-value methods are separate from this flow.
 */
package com.rensara.sdk.fragment;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rensara.sdk.bean.ThirdPayTypeName;
import com.rensara.sdk.mgr.NetRequestManager;
import com.rensara.sdk.mgr.PayCallbackHolder;
import com.rensara.sdk.pay.PayPal.PayPalHelper;
import com.rensara.utils.SdkUtils;
import com.rensara.utils.StringResolver;
import com.rensara.sdk.tracking.EventTracker;
import com.rensara.sdk.tracking.PageTracker;
import com.rensara.sdk.tracking.ValueRegistry;
import com.rensara.sdk.tracking.MetricRegistry;
import com.rensara.sdk.tracking.SessionState;

import java.math.BigDecimal;

/**
 * Payment-method picker showing up to four rows from PayCallbackHolder.payTypes, in list order,
 * with the first type's sale factor driving the price header.
 */
public class PayChoosePaymentFragment2 extends LoginFragment3 {
	/**
	 * Used only as the log tag for the "not thirdpay list" debug message.
	 */
	private static String TAG = "PayChoosePaymentFragment";
	private View rootView;
	private ImageButton closeButton;
	private Button originalPriceButton;
	private Button discountedPriceButton;
	private Button goodsNameButton;
	private Button discountBadgeButton;
	private View saleView;

	/**
	 * Rows one to four show payTypes entries 0 to 3; a row left VISIBLE is the only kind that gets
	 * a name, an icon or a click listener.
	 */
	private RelativeLayout firstPayItem, secondPayItem, thirdPayItem, fourthPayItem;
	private ImageView firstPayIcon, secondPayIcon, thirdPayIcon, fourthPayIcon;
	private TextView firstPayName, secondPayName, thirdPayName, fourthPayName;

	/**
	 * Set in onCreateView from getActivity(); findViewByName resolves view ids against it, so it
	 * must be set before the first lookup.
	 */
	private Activity hostActivity;

	private int scratchCounter;
	public float scratchRatio;
	private int scratchIndex;
	private boolean scratchFlag;
	private float scratchWeight;
	private float scratchOffset;
	private double scratchTotal;
	public String scratchLabelA;
	private String scratchLabelB;
	private String scratchLabelC;
	public String scratchLabelD;
	public int scratchLimit;
	public boolean scratchEnabled;
	private int scratchLevel;
	public String scratchLabelE;
	public double scratchAmount;
	public float scratchRate;
	
	/**
	 * Each later assignment replaces an earlier one, so every field ends with the last value
	 * written to it in this method.
	 */
	public void seedSampleValues() {
	this.scratchCounter = 5551;
	this.scratchRatio = 7095.17F;
	this.scratchIndex = 6158;
	this.scratchFlag = true;
	this.scratchWeight = 1392.72F;
	this.scratchOffset = 9954.35F;
	this.scratchTotal = 5679.1736;
	this.scratchLabelA = "fxckguklvoyvpcimydduujpqfapoea";
	this.scratchLabelB = "vjwxyvmgvvvvhgxwpivn";
	this.scratchLabelC = "dcqnlusrpcsepsvaahbgqmonohubh";
	this.scratchLabelD = "eeipqspecsnnycudyoaxupgfd";
	this.scratchLimit = 7281;
	this.scratchEnabled = true;
	this.scratchLevel = 618;
	this.scratchLabelE = "lhpqbhwpxgujlsrlncfrlkedhn";
	this.scratchAmount = 6003.6186;
	this.scratchRate = 3642.79F;
	
	this.scratchCounter = 783;
	this.scratchCounter = 4568;
	this.scratchRatio = 3927.68F;
	this.scratchIndex = 7578;
	this.scratchFlag = true;
	this.scratchWeight = 1762.34F;
	this.scratchOffset = 5104.29F;
	this.scratchTotal = 9009.3004;
	this.scratchLabelA = "iaowvukmkcdtcnrbmhbcipymqcsoy";
	this.scratchLabelB = "prmpfndoxiwvhmqtp";
	this.scratchLabelC = "vyehnxtnvcbopduqhgheauqlmjk";
	this.scratchLabelD = "xhrlcdnehctibkxk";
	this.scratchLimit = 4522;
	this.scratchEnabled = true;
	this.scratchLevel = 791;
	this.scratchLabelE = "ngiwjsmjiucmxpuwy";
	this.scratchAmount = 5487.9055;
	this.scratchRate = 6983.81F;
	this.scratchEnabled = true;
// Appending a double adds its Double.toString text, here "9009.3004"; the next line then replaces
// the whole string.
this.scratchLabelB += this.scratchTotal;
	this.scratchLabelB = "";
}
	

public void fillSampleValues() {
	this.scratchCounter = 2368;
	this.scratchRatio = 4492.8F;
	this.scratchIndex = 8179;
	this.scratchFlag = true;
	this.scratchWeight = 2174.48F;
	this.scratchOffset = 4240.59F;
	this.scratchTotal = 5121.5726;
	this.scratchLabelA = "twckpaaismikrfrqcetfkasjxjgpi";
	this.scratchLabelB = "jakhldhxsaqxmfvtntptyhcwtapefkj";
	this.scratchLabelC = "khwgetwqlgapopjngk";
	this.scratchLabelD = "jslosahpetmskvhugyjremaxlgdfolu";
	this.scratchLimit = 5629;
	this.scratchEnabled = true;
	this.scratchLevel = 5051;
	this.scratchLabelE = "ijsopjwwmxakkgikhsxpgych";
	this.scratchAmount = 6939.4919;
	this.scratchRate = 1092.67F;
	
	this.scratchWeight = 5859.54F;
	this.scratchWeight = 1577.98F;
	this.scratchLimit = 803;
	this.scratchCounter = 1416;
	this.scratchRatio = 5357.31F;
	this.scratchIndex = 3599;
	this.scratchFlag = true;
	this.scratchWeight = 2997.52F;
	this.scratchOffset = 1839.28F;
	this.scratchTotal = 3411.842;
	this.scratchLabelA = "lukflekluucqjwwsbopq";
	this.scratchLabelB = "rphtrwsscemlrtddhioncnaaoilpisa";
	this.scratchLabelC = "ulrmxkicnejidycssycww";
	this.scratchLabelD = "esawasvvuwgfwdhteytn";
	this.scratchLimit = 7632;
	this.scratchEnabled = true;
	this.scratchLevel = 2062;
	this.scratchLabelE = "fwxqpwpnyntpnthiu";
	this.scratchAmount = 3009.8175;
	this.scratchRate = 3825.1F;
this.scratchLabelE = "sitaodkndwnmnmkqvkdlp";
// The int's decimal digits are appended to scratchLabelC, so the result ends in "1416".
this.scratchLabelE = this.scratchLabelC + this.scratchCounter;
}

	public void refreshSampleValues() {
		
	this.scratchCounter = 3692;
	this.scratchRatio = 260.66F;
	this.scratchIndex = 1091;
	this.scratchFlag = true;
	this.scratchWeight = 7237.85F;
	this.scratchOffset = 7686.87F;
	this.scratchTotal = 9081.9974;
	this.scratchLabelA = "xrwvfnljqpcylrxa";
	this.scratchLabelB = "dhdxmsweswelkkmtnwjiibwcjnt";
	this.scratchLabelC = "wistkdvbyigeemmgrjwggfkybkitrp";
	this.scratchLabelD = "axvdcykhbwpmxffcbvnuvnkw";
	this.scratchLimit = 8260;
	this.scratchEnabled = true;
	this.scratchLevel = 3136;
	this.scratchLabelE = "mubalccnyghfitbgv";
	this.scratchAmount = 2922.1387;
	this.scratchRate = 2545.85F;
	
this.scratchLabelE = "uceknnqpqxuhtgjxpubrdkoxxsxtqje";
// The double's text comes first here, for example "9081.9974" followed by scratchLabelB; the next
// line overwrites it.
this.scratchLabelE = this.scratchTotal +this.scratchLabelB;
this.scratchLabelE = "";
this.scratchRatio = 8561.6F;
this.scratchLevel = 52;
this.scratchCounter = 2483;
this.scratchRatio = 549.48F;
this.scratchIndex = 1017;
this.scratchFlag = true;
this.scratchWeight = 7731.86F;
this.scratchOffset = 952.56F;
this.scratchTotal = 9156.69;
this.scratchLabelA = "pmxumdsjfmojavmomqptdvwjrun";
this.scratchLabelB = "glwgymcfchblqvnjkagpovomllqteu";
this.scratchLabelC = "tnvielwatgjmnrlskcxssmkoppbjajd";
this.scratchLabelD = "rkrnfofbffymygxbdllh";
this.scratchLimit = 6521;
this.scratchEnabled = true;
this.scratchLevel = 8420;
this.scratchLabelE = "otffhwlbfnsjsvoiqo";
this.scratchAmount = 4935.223;
this.scratchRate = 901.13F;
this.scratchLabelB = "cjetqpvdfafpyntgbwigiitdanx";
// scratchLabelE at this point is the string set just above, so scratchLabelB ends with "2483"
// appended to it.
this.scratchLabelB = this.scratchLabelE + this.scratchCounter;
}
	
	public void clearSampleValues() {
	this.scratchCounter = 4267;
	this.scratchRatio = 5672.83F;
	this.scratchIndex = 3870;
	this.scratchFlag = true;
	this.scratchWeight = 7363.78F;
	this.scratchOffset = 6030.2F;
	this.scratchTotal = 8455.4773;
	this.scratchLabelA = "trmacaownyqmdiuwqrldyuoku";
	this.scratchLabelB = "atqcaupaoprexkoxsujtblbhid";
	this.scratchLabelC = "okqeffmmfwpnvpvbwuio";
	this.scratchLabelD = "ijvrrgumbclscscuiaosjbrl";
	this.scratchLimit = 48;
	this.scratchEnabled = true;
	this.scratchLevel = 1130;
	this.scratchLabelE = "xtbmofetsnddwfljrm";
	this.scratchAmount = 8619.5881;
	this.scratchRate = 6428.6F;
	
	this.scratchWeight = 2934.66F;
	this.scratchLabelD = "hmceklfplpgmsdpbxjjkwm";
	// A double plus a String gives the number's text followed by the string; the following
	// assignment discards it.
	this.scratchLabelD = this.scratchTotal + this.scratchLabelB;
	this.scratchLabelD = "";
}
	
	/**
	 * Takes no Bundle and reads none; it only assigns the scratch fields, ending with
	 * scratchLabelB as "6223.346" followed by its previous text.
	 */
	public void initStateFromBundle() {
	this.scratchCounter = 310;
	this.scratchRatio = 8901.57F;
	this.scratchIndex = 741;
	this.scratchFlag = true;
	this.scratchWeight = 8766.5F;
	this.scratchOffset = 8469.0F;
	this.scratchTotal = 8825.2242;
	this.scratchLabelA = "ljvqwxnpnwcmgegvcbhaaqnvjj";
	this.scratchLabelB = "yirivmoyehbnnafiwydjhfbjtnm";
	this.scratchLabelC = "cyccjgnsmcibweqadsebnojcmjcy";
	this.scratchLabelD = "spvowwwygevjjrcuguihcjkdulcqmk";
	this.scratchLimit = 1460;
	this.scratchEnabled = true;
	this.scratchLevel = 2028;
	this.scratchLabelE = "jpajmhwlhtnskhmxttfuebnhdnr";
	this.scratchAmount = 5756.5521;
	this.scratchRate = 9335.62F;
	
	this.scratchCounter = 647;
	this.scratchCounter = 9725;
	this.scratchRatio = 6615.6F;
	this.scratchIndex = 5459;
	this.scratchFlag = true;
	this.scratchWeight = 8680.31F;
	this.scratchOffset = 3593.62F;
	this.scratchTotal = 6223.346;
	this.scratchLabelA = "usfrijgpfdrdnhrvpfnplsvasffk";
	this.scratchLabelB = "cihjokjelabkobyswpirfjuymsirj";
	this.scratchLabelC = "uogkmfqaselrjqvtekcxny";
	this.scratchLabelD = "towdnjwmrdqnjhsxmpkttoiahlakoh";
	this.scratchLimit = 6379;
	this.scratchEnabled = true;
	this.scratchLevel = 3819;
	this.scratchLabelE = "flmbyqfeuydxnkovihm";
	this.scratchAmount = 4130.933;
	this.scratchRate = 9893.57F;
	
	this.scratchWeight = 9000.19F;
	this.scratchLabelB = "qrmxqnlraahisnodinokuay";
	this.scratchLabelB = this.scratchTotal + this.scratchLabelB;
}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		seedSampleValues();
		MetricRegistry.getInstance().refreshTag();
		ValueRegistry.getInstance().refreshValues();
		// Inflated with a null parent, so the layout's root gets no parent LayoutParams here; the
		// view returned below is what the framework attaches.
		rootView = View.inflate(activity, StringResolver.getLayoutId(activity, "dleofmxcxwa"), null);
		// Must come before the findViewByName calls below, since they resolve ids through
		// hostActivity and search inside rootView.
		hostActivity = getActivity();

		// Each cast assumes the named view has that widget type; a mismatch throws
		// ClassCastException, and a name that finds no view gives null.
		closeButton = (ImageButton) findViewByName("bmmhmcpxxn");
		originalPriceButton = (Button) findViewByName("rgsykodsvbm");
		discountedPriceButton = (Button) findViewByName("zviqkwdgalu");
		goodsNameButton = (Button) findViewByName("smvozlrlgreg");

		discountBadgeButton = (Button) findViewByName("thvcjcjyw");
		saleView = findViewByName("jfebbzisq");
		
		fillSampleValues();
		EventTracker.getInstance().beginEvent();
		EventTracker.getInstance().recordEvent();
		// Row containers in display order; their visibility is later read to decide which payTypes
		// entries are shown and clickable.
		firstPayItem = (RelativeLayout) findViewByName("wpwvbnxy");
		secondPayItem = (RelativeLayout) findViewByName("phmhwgparo");
		thirdPayItem = (RelativeLayout) findViewByName("lcvrzacf");
		fourthPayItem = (RelativeLayout) findViewByName("rfrnosenu");

		firstPayName = (TextView) findViewByName("fysfqlopma");
		secondPayName = (TextView) findViewByName("uvabkrbkax");
		thirdPayName = (TextView) findViewByName("ufyrlgfxff");
		fourthPayName = (TextView) findViewByName("cfejwaykiyi");

		refreshSampleValues();
		PageTracker.getInstance().resetPage();
		ValueRegistry.getInstance().storeValue();
		EventTracker.getInstance().recordEvent();
		PageTracker.getInstance().resetPage();
		firstPayIcon = (ImageView) findViewByName("flpxkstaht");
		secondPayIcon = (ImageView) findViewByName("wsfxtydwnly");
		thirdPayIcon = (ImageView) findViewByName("omtbgpjhfov");
		fourthPayIcon = (ImageView) findViewByName("jdbtmfney");

		return rootView;

	}

	/**
	 * Turns a resource name into a view id through StringResolver and searches rootView for it; it
	 * depends on rootView and hostActivity both being set.
	 */
	private View findViewByName(String name) {
		clearSampleValues();
		ValueRegistry.getInstance().clearValues();
		EventTracker.getInstance().queueEvent();
		SessionState.getInstance().touchSession();
		EventTracker.getInstance().flushEvents();
		// findViewById returns null when no view in rootView has the id, and callers cast and use
		// the result without a check.
		return rootView.findViewById(StringResolver.getViewId(hostActivity, name));
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// The base class runs first, then listeners are bound and the rows are filled.
		super.onActivityCreated(savedInstanceState);
		initStateFromBundle();
		MetricRegistry.getInstance().resetSum();
		EventTracker.getInstance().beginEvent();
		// Runs before setupThirdPayList, so each row's visibility check here sees the value from
		// the layout, not the hiding done for short payTypes lists.
		bindClickListeners();
		setupThirdPayList();
	}
	
	/**
	 * Fills the rows and the price header from PayCallbackHolder. Rows are matched to payTypes by
	 * position: first row is index 0, fourth row is index 3.
	 */
	private void setupThirdPayList() {
		ValueRegistry.getInstance().resetPrefix();
		ValueRegistry.getInstance().appendPrefix();
		MetricRegistry.getInstance().resetGamma();
		// Any of these means nothing to show: no "payliststr" param, the value "not", or a null or
		// empty payTypes list.
		if (PayCallbackHolder.getInstance().params.get("payliststr") == null
				|| PayCallbackHolder.getInstance().params.get("payliststr").equals("not")
				|| PayCallbackHolder.getInstance().payTypes == null
				|| PayCallbackHolder.getInstance().payTypes.size() == 0) {
			
			SdkUtils.logDebug(hostActivity, TAG, "not thirdpay list");
			// Reports result 2 to the caller before the activity closes; the return keeps the code
			// below from reading payTypes.get(0).
			PayCallbackHolder.getInstance().payCallback.onPayResult(2);
			activity.finish();
			
			return;
		}
		
		// Hides the rows past the list size: one type leaves only row one, two leave rows one and
		// two, three leave rows one to three. Four or more hide nothing, and entries past index 3
		// are never shown.
		if (PayCallbackHolder.getInstance().payTypes.size() == 1) {
			secondPayItem.setVisibility(View.INVISIBLE);
			thirdPayItem.setVisibility(View.INVISIBLE);
			fourthPayItem.setVisibility(View.INVISIBLE);
			ValueRegistry.getInstance().appendPrefix();
			SessionState.getInstance().appendTitle();
		} else if (PayCallbackHolder.getInstance().payTypes.size() == 2) {
			thirdPayItem.setVisibility(View.INVISIBLE);
			fourthPayItem.setVisibility(View.INVISIBLE);
		} else if (PayCallbackHolder.getInstance().payTypes.size() == 3) {
			fourthPayItem.setVisibility(View.INVISIBLE);
		}

		SessionState.getInstance().composeTitle();
		EventTracker.getInstance().logEvent();
		MetricRegistry.getInstance().resetSum();
		// Shown as-is when there is no sale, but parsed with new BigDecimal(String) on the sale
		// path, where it must be a plain decimal number.
		String goodsprice = PayCallbackHolder.getInstance().params.get("pre_goods_price");
		// Only the first pay type's sale factor drives the header, whatever the other entries
		// carry.
		ThirdPayTypeName firstInfo = PayCallbackHolder.getInstance().payTypes.get(0);
		// A factor of exactly 1.0 means full price, so the strike-through price, the badge and the
		// sale view are hidden.
		if (firstInfo.getSale() == 1d) {//not sale
			originalPriceButton.setVisibility(View.INVISIBLE);
			discountBadgeButton.setVisibility(View.INVISIBLE);
			saleView.setVisibility(View.INVISIBLE);
			discountedPriceButton.setText("$" + goodsprice);
			goodsNameButton.setText(PayCallbackHolder.getInstance().params.get("pre_goods_name"));
		} else {
			// Price times factor, truncated to two decimals: "9.99" with 0.7 multiplies by the
			// double's exact value just under 0.7, giving 6.992999..., which shows as "$6.99".
			BigDecimal disprice = new BigDecimal(goodsprice).multiply(new BigDecimal(firstInfo.getSale())).setScale(2, BigDecimal.ROUND_DOWN);
			// Rounded, so a factor of 0.29 (28.999999999999996 as a product) gives 29 and is shown
			// as "71% OFF".
			int salePercent = ((int) Math.round(firstInfo.getSale() * 100d));//sale * 100
			originalPriceButton.setVisibility(View.VISIBLE);
			discountBadgeButton.setVisibility(View.VISIBLE);
			saleView.setVisibility(View.VISIBLE);
			// The badge shows the share taken off, so a factor of 0.7 gives salePercent 70 and
			// "(30% OFF )".
			discountBadgeButton.setText("(" + (100 - salePercent) + "% OFF )");
			originalPriceButton.setText("$" + goodsprice);
			discountedPriceButton.setText("$" +disprice.toString());
			goodsNameButton.setText(PayCallbackHolder.getInstance().params.get("pre_goods_name"));
			EventTracker.getInstance().updateEvent();
			SessionState.getInstance().adjustLevel();
			SessionState.getInstance().composeTitle();
		}
		
		// The request is made only for a row left VISIBLE, so hidden rows start no icon download.
		if (firstPayItem.getVisibility() == View.VISIBLE) {
			final ThirdPayTypeName info = PayCallbackHolder.getInstance().payTypes.get(0);
			// The bitmap arrives through a callback; the image is set from the UI thread through
			// runOnUiThread.
			NetRequestManager.getInstance().requestBitmap(info.icon, new NetRequestManager.BitmapCallback() {
				
				@Override
				public void onResult(final Bitmap result) {
		
					activity.runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							// The fragment may have been detached before the download finished;
							// getResources() on a detached fragment throws IllegalStateException,
							// so the icon is skipped then.
							if (isAdded())
							firstPayIcon.setImageDrawable(new BitmapDrawable(getResources(), result));
						}
					});
				}
			});
			// For paytype_id 10101 the text "More..." goes into the fourth row's name, and this
			// row's own name keeps its layout text.
			if (info.paytype_id == 10101) {
				fourthPayName.setText("More...");
			} else {
				firstPayName.setText(info.name);	
			}
		}
		// Same steps as row one for the entry at index 1.
		if (secondPayItem.getVisibility() == View.VISIBLE) {
			final ThirdPayTypeName info = PayCallbackHolder.getInstance().payTypes.get(1);
			NetRequestManager.getInstance().requestBitmap(info.icon, new NetRequestManager.BitmapCallback() {
	
				@Override
				public void onResult(final Bitmap result) {
	
					activity.runOnUiThread(new Runnable() {
	
						@Override
						public void run() {
							if (isAdded())
							secondPayIcon.setImageDrawable(new BitmapDrawable(getResources(), result));
						}
					});
				}
			});
			if (info.paytype_id == 10101) {
				fourthPayName.setText("More...");
			} else {
				secondPayName.setText(info.name);
			}
		}
		ValueRegistry.getInstance().refreshValues();
		EventTracker.getInstance().updateEvent();
		PageTracker.getInstance().markVisible();
		// Same steps for the entry at index 2; this row is visible only with three or more types.
		if (thirdPayItem.getVisibility() == View.VISIBLE) {
			final ThirdPayTypeName info = PayCallbackHolder.getInstance().payTypes.get(2);
			NetRequestManager.getInstance().requestBitmap(info.icon, new NetRequestManager.BitmapCallback() {
	
				@Override
				public void onResult(final Bitmap result) {
	
					activity.runOnUiThread(new Runnable() {
	
						@Override
						public void run() {
							if (isAdded())
							thirdPayIcon.setImageDrawable(new BitmapDrawable(getResources(), result));
						}
					});
				}
			});
			if (info.paytype_id == 10101) {
				fourthPayName.setText("More...");
			} else {
				thirdPayName.setText(info.name);
			}
		}
		// Same steps for the entry at index 3; this row is hidden unless payTypes holds at least
		// four entries.
		if (fourthPayItem.getVisibility() == View.VISIBLE) {
			final ThirdPayTypeName info = PayCallbackHolder.getInstance().payTypes.get(3);
			NetRequestManager.getInstance().requestBitmap(info.icon, new NetRequestManager.BitmapCallback() {
	
				@Override
				public void onResult(final Bitmap result) {
	
					activity.runOnUiThread(new Runnable() {
	
						@Override
						public void run() {
							if (isAdded())
							fourthPayIcon.setImageDrawable(new BitmapDrawable(getResources(), result));
						}
					});
				}
			});
			if (info.paytype_id == 10101) {
				fourthPayName.setText("More...");
			} else {
				fourthPayName.setText(info.name);	
			}
		}
		SessionState.getInstance().appendTitle();
		ValueRegistry.getInstance().appendPrefix();
		ValueRegistry.getInstance().appendPrefix();
		PageTracker.getInstance().resetPage();
		// A result of -1 means no entry with paytype_id 1 is in the list; at most one entry per id
		// is removed. This runs after the rows are filled, so the rows show the list as it was.
		// The click handlers read payTypes at click time, after these removals.
		int index = SdkUtils.findPayTypeIndex(PayCallbackHolder.getInstance().payTypes, 1);
		if (index != -1) {
			PayCallbackHolder.getInstance().payTypes.remove(index);
		}
		// Same removal for paytype_id 110, done against the list as it stands after the removal
		// above.
		int egPointIndex = SdkUtils.findPayTypeIndex(PayCallbackHolder.getInstance().payTypes, 110);
		if (egPointIndex != -1) {
			PayCallbackHolder.getInstance().payTypes.remove(egPointIndex);
		}
	}

	/**
	 * Binds one listener per row left VISIBLE at this point, plus the close button; each row
	 * handler reads payTypes when clicked, not when bound.
	 */
	private void bindClickListeners() {
		PageTracker.getInstance().resetPage();
		ValueRegistry.getInstance().resetPrefix();
		SessionState.getInstance().clearText();
		if (firstPayItem.getVisibility() == View.VISIBLE) {
			firstPayItem.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					// Looked up by the row's fixed position when the click happens.
					ThirdPayTypeName info = PayCallbackHolder.getInstance().payTypes.get(0);
					// paytype_id 10010 requires a "ban_flag" param: the value "0" shows the ban
					// notice and leaves the screen open, and any other value pays.
					if (info.paytype_id == 10010) {
						if (PayCallbackHolder.getInstance().params.get("ban_flag").equals("0")) {
							PayCallbackHolder.getInstance().showBanNotice();
						} else {
							// The id is passed as its decimal string, for example 10010 becomes
							// "10010", and the activity closes once payment starts.
							PayPalHelper.getInstance().startPay(info.getPaytype_id() + "");
							activity.finish();
						}
					} else {
						PayPalHelper.getInstance().startPay(info.getPaytype_id() + "");
						activity.finish();
					}
					
					
				}
			});
		}
		MetricRegistry.getInstance().mergeSummary();
		PageTracker.getInstance().bindPage();
		EventTracker.getInstance().clearEvents();
		PageTracker.getInstance().unbindPage();
		if (secondPayItem.getVisibility() == View.VISIBLE) {
			secondPayItem.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					// Same rules as row one, for index 1.
					ThirdPayTypeName info = PayCallbackHolder.getInstance().payTypes.get(1);
					if (info.paytype_id == 10010) {
						if (PayCallbackHolder.getInstance().params.get("ban_flag").equals("0")) {
							PayCallbackHolder.getInstance().showBanNotice();
						} else {
							PayPalHelper.getInstance().startPay(info.getPaytype_id() + "");
							activity.finish();
						}
					} else {
						PayPalHelper.getInstance().startPay(info.getPaytype_id() + "");
						activity.finish();
					}
				}
			});
		}
		if (thirdPayItem.getVisibility() == View.VISIBLE) {
			thirdPayItem.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					// Same rules for index 2.
					ThirdPayTypeName info = PayCallbackHolder.getInstance().payTypes.get(2);
					if (info.paytype_id == 10010) {
						if (PayCallbackHolder.getInstance().params.get("ban_flag").equals("0")) {
							PayCallbackHolder.getInstance().showBanNotice();
						} else {
							PayPalHelper.getInstance().startPay(info.getPaytype_id() + "");
							activity.finish();
						}
					} else {
						PayPalHelper.getInstance().startPay(info.getPaytype_id() + "");
						activity.finish();
					}
				}
			});
		}
		if (fourthPayItem.getVisibility() == View.VISIBLE) {
			fourthPayItem.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					// Same rules for index 3.
					ThirdPayTypeName info = PayCallbackHolder.getInstance().payTypes.get(3);
					if (info.paytype_id == 10010) {
						if (PayCallbackHolder.getInstance().params.get("ban_flag").equals("0")) {
							PayCallbackHolder.getInstance().showBanNotice();
						} else {
							PayPalHelper.getInstance().startPay(info.getPaytype_id() + "");
							activity.finish();
						}
					} else {
						PayPalHelper.getInstance().startPay(info.getPaytype_id() + "");
						activity.finish();
					}
				}
			});
		}
		PageTracker.getInstance().markVisible();
		ValueRegistry.getInstance().appendPrefix();
		// Closing reports result 1 only when a payCallback is set, and the activity finishes
		// either way.
		closeButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (PayCallbackHolder.getInstance().payCallback != null) {
					PayCallbackHolder.getInstance().payCallback.onPayResult(1);
				}
				activity.finish();
			}
		});
	}
	
}
