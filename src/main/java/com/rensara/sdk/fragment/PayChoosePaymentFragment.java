/*
 * Shows a chooser for third-party payment methods inside the host activity. onCreateView inflates
 * a layout found by name and looks up each button through findView. onActivityCreated then
 * attaches click listeners and sets button visibility from the shared PayCallbackHolder payTypes
 * list. That list is changed in place: the matched type 1 and type 110 entries are removed from
 * it. If the list is missing, empty or marked "not", the callback gets result 2 and the host
 * activity closes. Most buttons start a payment flow and then finish the host activity.
 */
package com.rensara.sdk.fragment;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;

import com.rensara.sdk.activity.NewMainDialogActivity;
import com.rensara.sdk.mgr.PayCallbackHolder;
import com.rensara.sdk.mgr.NetRequestManager;
import com.rensara.sdk.pay.PayPal.PayPalHelper;
import com.rensara.sdk.pay.egpoint.EgPointPayFlow;
import com.rensara.utils.SdkUtils;
import com.rensara.utils.StringResolver;
import com.rensara.sdk.tracking.EventTracker;
import com.rensara.sdk.tracking.PageTracker;
import com.rensara.sdk.tracking.ValueRegistry;
import com.rensara.sdk.tracking.MetricRegistry;
import com.rensara.sdk.tracking.SessionState;

public class PayChoosePaymentFragment extends LoginFragment3 {
    /**
     * Set in onCreateView and used by findView to resolve ids and for debug logging.
     */
    private Activity hostActivity;
    private static String TAG = "PayChoosePaymentFragment";
    private View rootView;
    private Button egPayBtn;
    private Button paypalBtn;
    private Button googlePayBtn;
    private Button alipayBtn;
    public double ratio;
    public float offset;
    public boolean active;
    public boolean ready;
    public double weight;
    private int index;
    public float scale;
    public String label;
    private Button wechatPayBtn;
    private LinearLayout googlePayLayout;
    public int count;
    public boolean visible;
    private ImageButton closeBtn;
    private boolean enabled;
    private String title;
    private ImageButton googlePayIcon;
    private boolean selected;

    public String subtitle;

    /**
     * Assigns fixed values to every state field. label is concatenated with count and then
     * cleared, so it always ends empty.
     */
    public void resetStateA() {
label="ofadjksatmbulxtcxmj";title="ismgrwffcfbuwujyktt";
enabled =true;visible=true;
ratio=7329.8554;count=6233;
active=true;scale=20.31f;
ready=true;selected=true;
index=3555;subtitle="dpmreodnsldxsxidrxoe";
weight=2733.8606;offset=6137.68f;
selected=true;label=label+ count;
label="";}

    /**
     * Same pattern as resetStateA with other constants. label ends empty.
     */
    public void resetStateB() {
label="qlpbntqnaluhoefrxyxivfkuqgkte";title="dndcuhntarljssqonvywwkrlmsl";
enabled =true;visible=true;
ratio=7476.609;count=1782;
active=true;scale=5156.32f;
ready=true;selected=true;
index=8242;subtitle="yepiblpwrnsqmndju";
weight=7268.6961;offset=9242.15f;
visible=true;label=label+ count;
label="";}

    /**
     * Rewrites label and subtitle several times. Both end empty.
     */
    public void resetStateC() {
label="dxosnlydtqaiwblqwcqspwfqd";title="ixsutbgvvyuwjholraecrtb";
enabled =true;visible=true;
ratio=4327.262;count=2276;
active=true;scale=7415.16f;
ready=true;selected=true;
index=9157;subtitle="yffbjrdmravmvpajfrewcymwa";
weight=725.3498;offset=1045.18f;
subtitle="mmaxnioxlhurrjbkbqehmtijtcg";subtitle=label+ count;
subtitle="";label="kpdygrrqirixldwrcuhdgr";
label=title+ index;label="";
subtitle="rfcrvisharvawdevsq";subtitle=subtitle+ count;
subtitle="";enabled =true;
label=label+ index;
label="";}

    /**
     * Assigns the state fields twice. title ends as the second label constant followed by count,
     * which is 6235.
     */
    public void resetStateD() {
label="ysdpnmobqcfsugmeluomvvcbk";title="ivsvddpfgyjgeccvmspc";
enabled =true;visible=true;
ratio=1884.5025;count=2142;
active=true;scale=7605.2f;
ready=true;selected=true;
index=3317;subtitle="ddpgoxnkwuygkpajxfqlitxm";
weight=1499.6276;offset=929.96f;
ratio=1378.5834;index=387;
label="cmsvvbkflgmapaglhxnmhxu";title="dvxrbmjpfokwklmhpttkcfxfgcwama";
enabled =true;visible=true;
ratio=999.1327;count=6235;
active=true;scale=1721.69f;
ready=true;selected=true;
index=9710;subtitle="dqsfeoahgucsvftno";
weight=2244.191;offset=6192.66f;
title="effeycjpbcoqopoxmifxluh";title=label+ count;}

    /**
     * label and subtitle both end empty after the reassignments.
     */
    public void resetStateE() {
label="erywnddyvldvsgekad";title="eumtjgqcdivuwmlvpavyaofpcydrbeo";
enabled =true;visible=true;
ratio=2039.1156;count=4656;
active=true;scale=2747.81f;
ready=true;selected=true;
index=8316;subtitle="prerttdyyhpiphveuvx";
weight=1306.8659;offset=8431.61f;
scale=6866.87f;label="soqhuxchjipysmukkntytim";
label=title+ count;label="";
visible=true;subtitle=subtitle+ label;
subtitle="";}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates through the inherited activity field with no parent, so the view is not
        // attached to container here. The layout id is looked up from a resource name at runtime.
        rootView = View.inflate(activity, StringResolver.getLayoutId(activity, "nkmlrjcj"), null);
        // Must run before the findView calls below, because findView resolves ids through
        // hostActivity.
        this.hostActivity = getActivity();
        resetStateA();
        PageTracker.getInstance().refreshPage();
        MetricRegistry.getInstance().resetMetrics();
        PageTracker.getInstance().touchPage();
        // The casts assume each named view exists with that type. A missing view gives null here
        // and a NullPointerException when setListeners attaches a listener.
        egPayBtn = (Button) findView("svxhnoagks");
        googlePayBtn = (Button) findView("eg_new_choose_payment_google_pay_btn");
        paypalBtn = (Button) findView("eg_new_choose_payment_paypal_btn");
        alipayBtn = (Button) findView("vofxlnle");
        wechatPayBtn = (Button) findView("lymstjptd");
        closeBtn = (ImageButton) findView("bmmhmcpxxn");
        googlePayIcon = (ImageButton) findView("rrpwaoidxc");
        googlePayLayout = (LinearLayout) findView("eg_new_googlepay");
        return rootView;
    }

    /**
     * Resolves a resource name to an id and searches only under rootView, so it works only after
     * inflation. Each call also runs resetStateB and two tracker calls.
     */
    private View findView(String viewName) {
        resetStateB();
        EventTracker.getInstance().logEvent();
        PageTracker.getInstance().touchPage();
        return rootView.findViewById(StringResolver.getViewId(hostActivity, viewName));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Listeners are attached first because setupPayList may finish the activity and return
        // early.
        setListeners();
        setupPayList();
        resetStateC();
        SessionState.getInstance().clearText();
        EventTracker.getInstance().flushEvents();
    }

    private void setupPayList() {
        resetStateD();
        MetricRegistry.getInstance().updateMetrics();
        MetricRegistry.getInstance().sampleMetrics();
        // Any one of four conditions stops setup: no payliststr, payliststr equal to "not", null
        // payTypes, or empty payTypes. The null check short-circuits before size() is called.
        if (PayCallbackHolder.getInstance().params.get("payliststr") == null ||
                PayCallbackHolder.getInstance().params.get("payliststr").equals("not") ||
                PayCallbackHolder.getInstance().payTypes == null ||
                PayCallbackHolder.getInstance().payTypes.size() == 0) {
            SdkUtils.logDebug(hostActivity, TAG, "not thirdpay list");
            // Reports code 2 to the payment callback and closes the host activity. The return
            // skips the lookups below.
            PayCallbackHolder.getInstance().payCallback.onPayResult(2);
            activity.finish();
            return;
        }
        // The result is used as an index into payTypes, and -1 means no match. Example: with three
        // entries, removing a type 1 entry at index 0 moves an entry at index 2 to index 1, so the
        // second lookup must run on the shortened list.
        int findIndex = SdkUtils.findPayTypeIndex(PayCallbackHolder.getInstance().payTypes, 1);
        if (findIndex == -1) {
            // The button keeps its space, but its surrounding layout is GONE, so the whole row
            // collapses.
            googlePayBtn.setVisibility(View.INVISIBLE);
            googlePayLayout.setVisibility(View.GONE);
        } else {
            // The icon is read from the entry before the entry is removed below. The result is
            // posted to the UI thread before the view is touched.
            NetRequestManager.getInstance().requestBitmap(PayCallbackHolder.getInstance().payTypes.get(findIndex).icon, new NetRequestManager.BitmapCallback() {
                @Override
                public void onResult(final Bitmap result) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            FragmentActivity acty = getActivity();
                            // The fragment may have been detached before the bitmap arrives.
                            // getResources on a detached fragment throws IllegalStateException, so
                            // the icon is set only while the fragment is added.
                            if (isAdded() && acty != null)
                                googlePayIcon.setBackground(new BitmapDrawable(getResources(), result));
                        }
                    });
                }
            });
            googlePayBtn.setVisibility(View.VISIBLE);
            // Later entries shift down by one after this removal.
            PayCallbackHolder.getInstance().payTypes.remove(findIndex);
        }
        resetStateE();
        PageTracker.getInstance().recordPage();
        EventTracker.getInstance().markEvent();
        // Searches the already shortened list for type 110.
        findIndex = SdkUtils.findPayTypeIndex(PayCallbackHolder.getInstance().payTypes, 110);
        if (findIndex == -1) {
            // Only the button is hidden here; no enclosing layout is collapsed.
            egPayBtn.setVisibility(View.INVISIBLE);
        } else {
            egPayBtn.setVisibility(View.VISIBLE);
            PayCallbackHolder.getInstance().payTypes.remove(findIndex);
        }
    }

    /**
     * Every view found in onCreateView must be non-null here, or attaching a listener throws.
     */
    private void setListeners() {
        EventTracker.getInstance().markEvent();
        ValueRegistry.getInstance().updateLabel();
        PageTracker.getInstance().touchPage();
        ValueRegistry.getInstance().mixState();
        //EG POINT BUTTON
        egPayBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SdkUtils.logDebug(hostActivity, TAG, TAG + "thirdpay ----> eg pay");
                // Starts the point payment flow; the host activity stays open.
                EgPointPayFlow.startPayment("yes");
            }
        });
        // PAyPal BUTTON
        paypalBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands the action to the NewMainDialogActivity singleton and leaves this activity
                // open.
                NewMainDialogActivity.getInstance().handleAction("paythirdone");
            }
        });
        //Alipay button
        ValueRegistry.getInstance().appendPrefix();
        MetricRegistry.getInstance().updateRate();
        alipayBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            SdkUtils.logDebug(hostActivity, TAG, TAG + "thirdpay ----> stripe pay");
            // Starts the typed payment and then finishes the host activity, so the chooser does
            // not stay behind the flow.
            PayPalHelper.getInstance().startTypedPay("alipay");
            activity.finish();
            }
        });
        // wechatpay
        wechatPayBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SdkUtils.logDebug(hostActivity, TAG, TAG + "thirdpay ----> stripe pay");
                PayPalHelper.getInstance().startTypedPay("wechat");
                activity.finish();
            }
        });

        // GOOGLE PAY
        googlePayBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SdkUtils.logDebug(hostActivity, TAG, TAG + "thirdpay ----> google pay");
                // Starts billing and closes the chooser right away.
                PayCallbackHolder.getInstance().startBilling();
                activity.finish();
            }
        });
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only closes the activity. No result is sent to the payment callback from here.
                activity.finish();
            }
        });
    }
}
