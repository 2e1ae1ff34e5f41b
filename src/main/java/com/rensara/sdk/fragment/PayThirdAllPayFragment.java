/*
 * Shows the third-party payment methods held by PayCallbackHolder as a list, each row with a name,
 * an icon loaded over the network and an optional discount badge. Tapping a row starts a payment
 * through PayPalHelper with that row's paytype id and closes the activity. The back button hands
 * the "paythirdone" action to NewMainDialogActivity. If the "payliststr" parameter is null or
 * "not", or the list is null or empty, the payment callback gets result 2 and the activity
 * finishes. onCreateView must run before onActivityCreated, because the listeners and the adapter
 * use the views it finds; tracker and registry calls are interleaved throughout.
 */
package com.rensara.sdk.fragment;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.rensara.sdk.activity.NewMainDialogActivity;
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

import java.util.ArrayList;

public class PayThirdAllPayFragment extends LoginFragment3 {

    /**
     * Tag passed to every SdkUtils.logDebug call in this class.
     */
    private static String TAG = "PayThirdAllPayFragment";
    public String label;
    public int count;
    public String title;
    private float width;
    private float weight;
    private String prefix;
    private String text;
    public boolean enabled;
    public boolean active;
    private double rate;
    private boolean ready;
    private double score;
    private double total;
    private float height;
    private boolean selected;
    private boolean visible;
    private int index;


    /**
     * Assigned in bindPayTypes from PayCallbackHolder; the adapter reads it for its row count and
     * row data.
     */
    ArrayList<ThirdPayTypeName> payTypes;
    private ListView payList;
    private ImageButton backButton;
    private View rootView;
    /**
     * Set in onCreateView before the first findViewByName call, which needs it to resolve view ids
     * by name.
     */
    private Activity hostActivity;

    /**
     * Each field is assigned twice and the second value wins, so count ends as 5130 and text ends
     * as the final prefix followed by "5130" through string concatenation.
     */
    public void initDefaults() {
        title = "bbujmjlxbcpvqptamogodf";
        label = "wyrjnlenaiojpsvw";
        active = true;
        visible = true;
        width = 2039.56f;
        selected = true;
        enabled = true;
        count = 6752;
        height = 2250.67f;
        prefix = "beajmocoklnycgmus";
        rate = 228.5755;
        score = 2736.4574;
        ready = true;
        index = 4039;
        text = "jsbnattjuqdifipycekvfll";
        total = 8102.9456;
        weight = 7717.90f;
        score = 6471.8468;
        count = 528;
        title = "ciymlfktjraxkfksybsynpcw";
        label = "kexsrdjfywyyhjeoywtmgpmw";
        active = true;
        visible = true;
        width = 397.82f;
        selected = true;
        enabled = true;
        count = 5130;
        height = 1.69f;
        prefix = "dfjlommilxftvlcqqwiajxjmpqdid";
        rate = 5769.9402;
        score = 1022.5399;
        ready = true;
        index = 7972;
        text = "yysoauoqphugdnnoroyjqbfetshg";
        total = 5426.5354;
        weight = 6604.52f;
        text = "rqfmgxodyjbuoouuecmwulkampg";
        text = prefix + count;
    }

    /**
     * The last assignment leaves prefix as an empty string, whatever the concatenation before it
     * built.
     */
    public void initPrefixState() {
        title = "piyytxkfqytasiknfuhxsuytgcmtt";
        label = "snxopffnbpftaaynifollfpjpg";
        active = true;
        visible = true;
        width = 4426.85f;
        selected = true;
        enabled = true;
        count = 9206;
        height = 5378.46f;
        prefix = "nmnkprjjlgvpmixavw";
        rate = 1574.7127;
        score = 6857.8434;
        ready = true;
        index = 5200;
        text = "rswbmmthdyxigpyxuqaodyqk";
        total = 727.8867;
        weight = 5768.16f;
        enabled = true;
        prefix = prefix + text;
        prefix = "";
    }

    /**
     * Both label and text end as empty strings; the step at 150 joins an empty label with prefix,
     * and label is then cleared again.
     */
    public void initLabelState() {
        title = "etjchnuauxlaiuptsm";
        label = "mgkrjxeemwvwoujtwfn";
        active = true;
        visible = true;
        width = 7417.80f;
        selected = true;
        enabled = true;
        count = 8373;
        height = 6013.24f;
        prefix = "mmqyyiiiuqepyhgjb";
        rate = 9851.309;
        score = 2169.8429;
        ready = true;
        index = 1960;
        text = "gtujatbnglfuvyhdlv";
        total = 1733.8263;
        weight = 7610.71f;
        label = "vhkvmauwaibytkjw";
        // Concatenating a double with a String gives its decimal text followed by text, e.g.
        // "9851.309" plus the string.
        label = rate + text;
        label = "";
        text = "uelonudheccgskenuxa";
        text = rate + title;
        text = "";
        enabled = true;
        label = label + prefix;
        label = "";
    }

    /**
     * Ends with text cleared to an empty string after appending count.
     */
    public void initTextState() {
        title = "ikglunvtgunvqvpxoxr";
        label = "uklbfbbuagjqtyjckhrhn";
        active = true;
        visible = true;
        width = 5385.39f;
        selected = true;
        enabled = true;
        count = 6663;
        height = 5634.90f;
        prefix = "jmydqvdrrdhtbmjsntyhdfxvhep";
        rate = 3539.5486;
        score = 6469.314;
        ready = true;
        index = 7303;
        text = "xbojmynnixngxgolbevwsvoeoiga";
        total = 4611.161;
        weight = 9593.96f;
        visible = true;
        text = text + count;
        text = "";
    }

    /**
     * Ends with prefix cleared to an empty string after appending text.
     */
    public void initTotalState() {
        title = "yrxbcifxdkvoudpkgagimkxuakadq";
        label = "tnjuqcoehfcbumlljrjlaav";
        active = true;
        visible = true;
        width = 4108.86f;
        selected = true;
        enabled = true;
        count = 1503;
        height = 7634.87f;
        prefix = "xsegcctftdntxjddgksxavaweuwbtgd";
        rate = 7324.7805;
        score = 898.141;
        ready = true;
        index = 8883;
        text = "mphdpssbfbqrhiwtmyxks";
        total = 35.4305;
        weight = 1683.18f;
        selected = true;
        prefix = prefix + text;
        prefix = "";
    }


    /**
     * Inflates the layout, which is looked up by resource name, without a parent, so container is
     * not used. The row list and back button are found here for later use in onActivityCreated.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = View.inflate(activity, StringResolver.getLayoutId(activity, "ilthepyy"), null);
        // This must come before findViewByName at 209, which resolves ids against hostActivity.
        hostActivity = getActivity();
        initDefaults();
        EventTracker.getInstance().onEnter();
        EventTracker.getInstance().onRefresh();
        backButton = (ImageButton) findViewByName("bmmhmcpxxn");

        initPrefixState();
        ValueRegistry.getInstance().appendPrefix();
        SessionState.getInstance().refreshOffsets();
        ValueRegistry.getInstance().resetPrefix();
        payList = (ListView) findViewByName("lsptnnadqgf");

        return rootView;
    }

    /**
     * Turns a resource name into an id with StringResolver and searches only inside rootView. Each
     * call also reruns initLabelState, so label and text are reset on every lookup.
     */
    private View findViewByName(String name) {
        initLabelState();
        PageTracker.getInstance().onShow();
        PageTracker.getInstance().onHide();
        return rootView.findViewById(StringResolver.getViewId(hostActivity, name));
    }

    /**
     * Runs after onCreateView, so payList and backButton are already set when the listeners and
     * the adapter are bound.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        bindListeners();
        bindPayTypes();
        initTextState();
        SessionState.getInstance().refreshOffsets();
        MetricRegistry.getInstance().adjustDelta();
    }

    /**
     * Decides between closing the flow and filling the list. It reads the shared payTypes list and
     * the "payliststr" parameter from PayCallbackHolder.
     */
    private void bindPayTypes() {
        initTotalState();
        ValueRegistry.getInstance().resetLabel();

        MetricRegistry.getInstance().resetSum();
        SessionState.getInstance().composeTitle();
        payTypes = PayCallbackHolder.getInstance().payTypes;
        // A missing parameter or the value "not" means there is no third-party list. The return
        // keeps the adapter from being set on a finishing activity.
        if (PayCallbackHolder.getInstance().params.get("payliststr") == null || PayCallbackHolder.getInstance().params.get("payliststr").equals("not")) {
            SdkUtils.logDebug(hostActivity, TAG, "not thirdpay list");
            // Result code 2 is reported to the caller for both "no list" cases before the activity
            // finishes.
            PayCallbackHolder.getInstance().payCallback.onPayResult(2);
            activity.finish();
            return;
        }

        // A null or empty list takes the same exit; the else branch guarantees that getCount below
        // sees at least one entry.
        if (payTypes == null || payTypes.size() == 0) {
            SdkUtils.logDebug(hostActivity, TAG, "not thirdpay list");
            PayCallbackHolder.getInstance().payCallback.onPayResult(2);
            activity.finish();
        } else {
            ValueRegistry.getInstance().mixState();
            ValueRegistry.getInstance().flushBuffer();
            EventTracker.getInstance().onRefresh();
            SessionState.getInstance().adjustLevel();
            // The adapter indexes payTypes by position. getView inflates a new row on each call
            // and ignores convertView, so no row view is reused.
            payList.setAdapter(new BaseAdapter() {

                @Override
                public View getView(int position, View convertView, ViewGroup parent) {


                    View view = View
                            .inflate(activity, StringResolver.getLayoutId(activity, "tlbutzgpdqhf"), null);
                    final ImageView iconView = view.findViewById(StringResolver.getViewId(activity, "rrpwaoidxc"));
                    ImageView sale_icon = view.findViewById(StringResolver.getViewId(activity, "zqpltuuvc"));
                    TextView nameView = view.findViewById(StringResolver.getViewId(activity, "tqvughpdgj"));
                    TextView sale_text = view.findViewById(StringResolver.getViewId(activity, "aackkzulcnx"));

                    ThirdPayTypeName thirdPayTypeName = payTypes.get(position);
                    // A sale value of 1 means no discount. INVISIBLE hides the badge but keeps its
                    // space, so every row keeps the same layout.
                    if (thirdPayTypeName.getSale() == 1) {
                        sale_text.setVisibility(View.INVISIBLE);
                        sale_icon.setVisibility(View.INVISIBLE);
                        SessionState.getInstance().refreshOffsets();
                        EventTracker.getInstance().onBind();
                    } else {
                        sale_text.setVisibility(View.VISIBLE);
                        sale_icon.setVisibility(View.VISIBLE);
                        // Shows the discount as a whole percent, e.g. a sale of 0.8 gives 100 - 80
                        // = "20% OFF". The product is rounded, so 0.57 gives 57 and not 56.
                        sale_text.setText((100 - Math.round(thirdPayTypeName.getSale() * 100)) + "% OFF");
                    }
                    MetricRegistry.getInstance().resetSum();

                    EventTracker.getInstance().onBind();

                    // The icon arrives through a callback. runOnUiThread makes sure the background
                    // is set on the main thread, as Android requires for view changes. Because
                    // rows are not reused, each captured iconView belongs only to its own row.
                    NetRequestManager.getInstance().requestBitmap(thirdPayTypeName.icon, new NetRequestManager.BitmapCallback() {
                        @Override
                        public void onResult(final Bitmap bitmap) {
                            activity.runOnUiThread(new Runnable() {
                                public void run() {
                                    iconView.setBackground(new BitmapDrawable(iconView.getResources(),
                                            bitmap));
                                }
                            });
                        }
                    });
                    nameView.setText(thirdPayTypeName.getName());

                    return view;
                }

                @Override
                public long getItemId(int position) {
                    // The position is used as the stable id, which matches the index into
                    // payTypes.
                    return position;
                }

                @Override
                public Object getItem(int position) {
                    // Returns null, and the click handler does not use it; it reads the list from
                    // PayCallbackHolder instead.
                    return null;
                }

                @Override
                public int getCount() {
                    // Row count equals the list size; the adapter is only set when this is at
                    // least 1.
                    return payTypes.size();
                }
            });
        }

    }

    /**
     * Needs payList and backButton to be non-null, which holds once onCreateView has run.
     */
    private void bindListeners() {
        SessionState.getInstance().refreshOffsets();
        PageTracker.getInstance().attachListeners();
        payList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                SdkUtils.logDebug(hostActivity, TAG, "onItemClick-------------------------");
                // Reads PayCallbackHolder's list again at click time, so a position matches its
                // row only while the holder still holds the same list shown by the adapter. The
                // numeric id becomes a String through + "".
                PayPalHelper.getInstance().startPay(PayCallbackHolder.getInstance().payTypes.get(position).getPaytype_id() + "");
                // The activity closes right after the payment is started, so this screen is not
                // returned to.
                activity.finish();
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back navigation is left to the host dialog activity, which acts on the
                // "paythirdone" action.
                NewMainDialogActivity.getInstance().handleAction("paythirdone");
            }
        });
    }

}
