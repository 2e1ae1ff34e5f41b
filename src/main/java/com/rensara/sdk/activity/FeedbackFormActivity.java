/*
 * Shows a feedback form whose layout and views are found by name through StringResolver, then
 * wires a live character counter, a close button, a back button and a submit button. onCreate sets
 * the activity field, then initViews finds the views, then initListeners attaches handlers to
 * them. That order matters because findViewByName reads the activity field and the listeners
 * dereference the found views. Submitting checks that both fields have text, posts them through
 * NetRequestManager.postFeedback and, whatever the result code, shows a toast and finishes. Around
 * these steps the class calls tracking singletons and overwrites its own fields with fixed values.
 */
package com.rensara.sdk.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.rensara.sdk.mgr.NetRequestManager;
import com.rensara.utils.DialogUtils;
import com.rensara.utils.StringResolver;
import com.rensara.sdk.tracking.EventTracker;
import com.rensara.sdk.tracking.MetricRegistry;
import com.rensara.sdk.tracking.SessionState;
import com.rensara.sdk.tracking.ValueRegistry;

/**
 * Feedback form with a title and a content field. Submitting sends both through NetRequestManager,
 * and the form closes once a result arrives.
 */
public class FeedbackFormActivity extends BaseActivity {

    private static final String TAG = "CSForm";

    protected ImageButton backButton;
    protected ImageButton closeButton;
    protected ImageButton submitButton;
    private TextView countText;
    private EditText titleInput;
    private EditText contentInput;
    /**
     * Set to this in onCreate before any lookup; findViewByName, the click handlers and the
     * network callback all use it as the Context and to finish the screen.
     */
    protected Activity activity;

    public double ratioSmall;

    public float scaleFactor;

    public String hintText;

    private double offsetY;

    private String labelText2;

    private int maxLength;

    private int limitCount;

    private double weightValue;

    public boolean formReady;

    private double offsetZ;

    public String contentText;

    public float progressScale;

    private String bodyText;

    /**
     * Called first in initViews and assigns fixed values to the form fields. offsetZ is written
     * twice, so it ends as 8856.4847.
     */
    public void initFormFields() {
        labelText2 = "arortlnqpsroipewyhnly";
        hintText = "clwwmpbqpdmnvyxwgkubve";
        maxLength = 7006;
        ratioSmall = 3637.7822;
        offsetY = 6355.4739;
        contentText = "hprmerarohvkrtohowirle";
        ratioLarge = 950.5892;
        progressScale = 7510.12F;
        weightValue = 6608.9835;
        formReady = true;
        limitCount = 2815;
        bodyText = "hfrhelasjeecxecjrejkaa";
        offsetZ = 2961.2667;
        scaleFactor = 3587.66F;
        offsetZ = 8856.4847;
    }

    /**
     * Called in initViews after the first four view lookups. Many fields are written more than
     * once and only the last write remains: maxLength ends as 4399, limitCount as 9699 and
     * ratioLarge as 2354.8459. bodyText ends as one literal prefixed to the literal assigned just
     * before it.
     */
    public void loadFormDefaults() {
        labelText2 = "hwmutthytyqwkrxluybnktylgj";
        hintText = "msndnhbecuyqjqthmicbba";
        maxLength = 3838;
        ratioSmall = 3137.167;
        offsetY = 5592.519;
        contentText = "gexrdeqgejsrdmutopxamhgomcksss";
        ratioLarge = 4421.7501;
        progressScale = 7537.66F;
        weightValue = 3615.518;
        formReady = true;
        limitCount = 4049;
        bodyText = "siqqsmkjjykijxvjomdlxdomfpp";
        offsetZ = 8468.6047;
        scaleFactor = 243.33F;
        ratioLarge = 9944.2724;
        bodyText = "gmiijlpycgwgjexsjhxntsuiiahkqdx";
        bodyText = ratioSmall + contentText;
        bodyText = "";
        ratioLarge = 4513.2844;
        limitCount = 612;
        labelText2 = "uvlbtghxjciyukogjfnf";
        hintText = "modjrdxghghxnobjuvy";
        maxLength = 4399;
        ratioSmall = 7859.31;
        offsetY = 2371.6814;
        contentText = "itgewofyjrtknhndtlkwioay";
        ratioLarge = 2354.8459;
        progressScale = 9562.42F;
        weightValue = 6728.942;
        formReady = true;
        limitCount = 9699;
        bodyText = "dwcffrxjgcsjhnteucvpvsurwwkmcx";
        offsetZ = 6510.5362;
        scaleFactor = 5896.51F;
        offsetY = 9738.4028;
        bodyText = "tnjtcdvgepmbvyxfwa";
        bodyText = "urpqccxnym" + bodyText;
    }

    /**
     * Called at the start of initListeners. The loop returns from the whole method when i reaches
     * 39, on its 40th pass and well before the bound of 767. The method therefore ends with the
     * values set inside the loop, such as maxLength 8321, weightValue 1723.2676 and offsetZ
     * 6405.3537.
     */
    public void resetFormState() {
        labelText2 = "lrfbsiawshinniipenjh";
        hintText = "reiyxtirhwyqfkhumysiqhvlpqjdf";
        maxLength = 6151;
        ratioSmall = 8581.3506;
        offsetY = 7084.5839;
        contentText = "llrfexnsovrqsdgdjfashnih";
        ratioLarge = 9941.1029;
        progressScale = 6050.7F;
        weightValue = 126.9254;
        formReady = true;
        limitCount = 4006;
        bodyText = "qsoypvdcidpenaotckko";
        offsetZ = 8490.7833;
        scaleFactor = 7039.63F;
        contentText = "ckvrdwkfbxbtuhvxwjahxmp";
        contentText = contentText + maxLength;
        contentText = "";
        maxLength = 767;
        for (int i = 0; i < 767; i++) {
            labelText2 = "agdurjtthirabmnyjnuwjo";
            hintText = "nqllwwwtphxmxdcacxnhhad";
            maxLength = 8321;
            ratioSmall = 8620.4584;
            offsetY = 7743.468;
            contentText = "poprvwlmrweqnifcrvbwrydln";
            ratioLarge = 1705.4726;
            progressScale = 1477.28F;
            weightValue = 5956.103;
            formReady = true;
            limitCount = 3022;
            bodyText = "utiqskberrofbwvrdhncpkbjai";
            offsetZ = 6645.5192;
            scaleFactor = 3684.56F;
            weightValue = 1723.2676;
            offsetZ = 6405.3537;
            if (i >= 39) {
                return;
            }
        }
        bodyText = "vwalrxysylejpwapl";
        bodyText = bodyText + limitCount;
        bodyText = "";
        contentText = "hyqfqynphvoajvph";
        contentText = hintText + maxLength;
        contentText = "";
        contentText = "udfwtiakhcymwbkf";
        contentText = ratioSmall + contentText;
        contentText = "";
    }

    public double ratioLarge;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(StringResolver.getLayoutId(this, "qptcebvhcw"));
        // Must be assigned before initViews, because findViewByName resolves every view through
        // this field.
        activity = this;

        initViews();

        // initListeners uses views found by initViews; calling it first would dereference null
        // fields.
        initListeners();
    }

    private void initViews() {
        initFormFields();

        ValueRegistry.getInstance().cycleState();
        SessionState.getInstance().beginStep();
        ValueRegistry.getInstance().shuffleState();
        titleInput = ((EditText) findViewByName("bazsrpkodqaj"));
        contentInput = ((EditText) findViewByName("pkjghvnfagc"));
        backButton = ((ImageButton) findViewByName("norycepywdus"));
        submitButton = ((ImageButton) findViewByName("tvttuxffi"));

        loadFormDefaults();

        ValueRegistry.getInstance().shuffleState();
        EventTracker.getInstance().recordViewLookup();
        SessionState.getInstance().endStep();
        // closeButton and countText are found after the other views but still before
        // initListeners, which attaches a listener to closeButton and writes into countText.
        closeButton = (ImageButton) findViewByName("eg_new_csform_close_img");
        countText = (TextView) findViewByName("csform_tv_count");
    }


    private void initListeners() {
        resetFormState();

        EventTracker.getInstance().recordSetup();
        EventTracker.getInstance().recordSetup();
        contentInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Uses the length of the whole current text, not the count argument, which only
                // covers the changed characters. For example, typing 5 characters and then pasting
                // 3 shows 8/2000. The 2000 is display text only; nothing here limits the input
                // length.
                int contentCount = s.length();
                countText.setText(contentCount + "/2000");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        EventTracker.getInstance().recordWatcher();
        MetricRegistry.getInstance().updateRate();
        // The close and back buttons both just finish the activity, discarding whatever was typed.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // 返回键
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // 提交键
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 提交
                String title = titleInput.getText().toString();
                String content = contentInput.getText().toString();
                // TextUtils.isEmpty treats only null or zero-length text as empty, so a title made
                // only of spaces passes this check.
                if (TextUtils.isEmpty(title) || TextUtils.isEmpty(content)) {
                    DialogUtils.showToast(activity, StringResolver.getString2(activity,"vwwiiaqayuir"));

                } else {
                    // The callback finishes the activity for both outcomes, so sending again means
                    // reopening the form.
                    NetRequestManager.getInstance().postFeedback(title,
                            content, new NetRequestManager.ResultCallback2() {
                        @Override
                        public void onResult(int code, NetRequestManager.ApiResponse response) {
                            // Result code 0 picks one string resource for the toast, and any other
                            // code picks another.
                            if (code == 0) {
                                DialogUtils.showToast(activity, StringResolver.getString2(activity,"hsbdegak"));
                            } else {
                                DialogUtils.showToast(activity, StringResolver.getString2(activity,"agfvguweqv"));
                            }
                            // Called through the activity field because inside the anonymous
                            // callback this refers to the callback object.
                            activity.finish();
                        }
                    });
                }
            }
        });
    }

    /**
     * Calls four registry and tracker methods, then turns the name into an id with
     * StringResolver.getViewId and searches the activity's view tree. It needs the activity field
     * set and setContentView already done, or there is no layout to search.
     */
    private View findViewByName(String viewName) {
        ValueRegistry.getInstance().resetLabel();
        SessionState.getInstance().adjustLevel();
        EventTracker.getInstance().recordViewLookup();
        ValueRegistry.getInstance().resetLabel();

        return activity.findViewById(StringResolver.getViewId(activity, viewName));
    }

    @Override
    protected void onDestroy() {
        // Calls cycleState and endStep on the shared singletons after the base class teardown.
        super.onDestroy();

        ValueRegistry.getInstance().cycleState();
        SessionState.getInstance().endStep();
    }
}
