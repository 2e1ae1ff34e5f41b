/*
 * Hosts a series of pages as fragments inside one fixed-size dialog-style activity, choosing each
 * page from an action string such as "Login", "Reg" or "GooglePay". The action comes from the
 * launching Intent's "Action" extra, or from other code calling handleAction. navigateTo builds
 * the page with FragmentFactory, records history on backStack according to a page type, and
 * switchFragment swaps the page into the container view. goBack walks that history backwards,
 * while the system back key closes the whole activity. The activity exposes itself through a
 * static instance and forwards lifecycle events and activity results to the Facebook and Google
 * helpers.
 */
package com.rensara.sdk.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.rensara.sdk.api.EGSDKImpl;
import com.rensara.sdk.fragment.LoginFragment3;
import com.rensara.sdk.mgr.PayCompleteHandler;
import com.rensara.sdk.mgr.FragmentFactory;
import com.rensara.sdk.third.facebook.FacebookManager;
import com.rensara.sdk.third.firebase.FirebaseEventTracker;
import com.rensara.sdk.third.google.GoogleLogin;
import com.rensara.utils.SdkUtils;
import com.rensara.utils.StringResolver;
import com.rensara.sdk.tracking.EventTracker;
import com.rensara.sdk.tracking.PageTracker;
import com.rensara.sdk.tracking.ValueRegistry;
import com.rensara.sdk.tracking.MetricRegistry;
import com.rensara.sdk.tracking.SessionState;

import java.util.Stack;

public class NewMainDialogActivity extends FragmentActivity
{
    protected static final String TAG = "NewMainLoginActivity";

    /**
     * Set in onCreate and never reset here, so getInstance returns null before the first onCreate
     * and afterwards the most recently created activity.
     */
    private static NewMainDialogActivity mInstance;

    /**
     * Page history, oldest at the bottom; when the shown page was pushed it is the top entry.
     * Created in onCreate and set to null in onDestroy.
     */
    private Stack<LoginFragment3> backStack = null;
    private FragmentManager fragmentManager;

    /**
     * The page now in the container, kept apart from backStack because pages opened with pageType
     * 0 are shown without being pushed.
     */
    private LoginFragment3 currentFragment;

    private float floatValue;
    private double primaryDouble;
    private boolean primaryFlag;
    private String secondaryText;
    public int publicCounter;
    private int secondaryCounter;
    private String primaryText;
    public String publicText;
    public String publicLabel;
    private double secondaryDouble;
    public String publicSuffix;
    public boolean publicFlag;
    private int primaryCounter;

    public void initSettingsA(){
        primaryText = "sydcednverbpburyufavdohmnupa";
        primaryCounter = 5883;
        primaryDouble = 165.1955;
        secondaryCounter = 4917;
        primaryFlag = true;
        publicText = "msguettatifoqiyq";
        secondaryText = "amocpvjsrgxhwwsaxpiaxbu";
        publicSuffix = "msimlybhwnvxmpgjcskmddwjqdfgikh";
        publicFlag = true;
        publicCounter = 2011;
        publicLabel = "rvwposfwokdivyho";
        secondaryDouble = 1786.2656;
        floatValue = 1019.37F;
        publicText = "jjkqvlfmajidddiwnsqcvmwj";
        publicText = "bsslrqcxm" + publicText;
        publicText = "";
        primaryDouble = 3180.4472;
        secondaryText = "oslvvvxsdqnbdfps";
        secondaryText = primaryDouble + publicSuffix;
        secondaryText = "";
        primaryText = "rjvcmrmcuspcyyobnkst";
        primaryText = "xxpxdliimuecqk" + primaryText;
        primaryText = "";
        primaryFlag = true;
        publicText = publicText + primaryCounter;
        publicText = "";
    }

    public void initSettingsB(){
        primaryText = "gayrmvnaaroqneijshyo";
        primaryCounter = 598;
        primaryDouble = 219.7893;
        secondaryCounter = 4980;
        primaryFlag = true;
        publicText = "clgcmqiqqibcexrsyyjdxuqqd";
        secondaryText = "daxgilyvxnluyxryrmurolqmhejxs";
        publicSuffix = "mpgmtmsrkkwgiuukgry";
        publicFlag = true;
        publicCounter = 7779;
        publicLabel = "igclxnewhnbuagfnapvftjofnhorf";
        secondaryDouble = 5441.5408;
        floatValue = 2760.31F;
        primaryDouble = 6721.256;
        secondaryText = "tgsgiufjowyabymafblvmpoiikfck";
        secondaryText = "mjoiylye" + publicLabel;
        secondaryText = "";
    }

    public void initSettingsC(){
        primaryText = "xxuqmsakwgkompgntjehlduwnakmw";
        primaryCounter = 9684;
        primaryDouble = 4297.604;
        secondaryCounter = 2119;
        primaryFlag = true;
        publicText = "wpajohtfcmivcdlpnlrwsjjdtmsgg";
        secondaryText = "ahkovhigfvxcforletwwgrvvecd";
        publicSuffix = "luocgnipomhyebhrcarehoisn";
        publicFlag = true;
        publicCounter = 6043;
        publicLabel = "monouoqkfwdsqkxnagyikowdejmpds";
        secondaryDouble = 5551.5076;
        floatValue = 2011.27F;
        primaryFlag = true;
        primaryText = primaryText + publicText;
        primaryText = "";
    }

    public static NewMainDialogActivity getInstance() {
        return mInstance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        initSettingsA();
        ValueRegistry.getInstance().prepare();
        SessionState.getInstance().start();
        ValueRegistry.getInstance().refresh();
        MetricRegistry.getInstance().record();
        // requestWindowFeature has to run before setContentView or Android throws an
        // AndroidRuntimeException.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        //是否关闭
        setFinishOnTouchOutside(false);
        // The layout is resolved by resource name at runtime; it must be set before resizeDialog
        // looks up the root view.
        setContentView(StringResolver.getLayoutId(this,"tihbfoon"));
        // Assigned before resizeDialog and the Google and Firebase calls below, which all pass
        // mInstance.
        mInstance = this;
        PayCompleteHandler.getInstance().registerActivity(mInstance);
        // Both must exist before handleIntent triggers the first navigateTo.
        backStack = new Stack<>();
        fragmentManager = getSupportFragmentManager();
        resizeDialog();
        SdkUtils.logDebug(this,TAG,"NewMainLoginActivity--------->fb and google init");
        initSettingsB();
        PageTracker.getInstance().track();
        ValueRegistry.getInstance().update();
        // Binds both sign-in helpers to this activity; onDestroy binds them back to the SDK
        // context.
        FacebookManager.getInstance().setActivity(this);
        GoogleLogin.getInstance().setActivity(this);
        GoogleLogin.getInstance().initialize(mInstance);
        FirebaseEventTracker.getInstance().initAnalytics(mInstance);
        SdkUtils.logDebug(this, TAG, "NewMainLoginActivity--------->结束");
        initSettingsC();
        MetricRegistry.getInstance().flush();
        MetricRegistry.getInstance().increment();
        // On recreation the FragmentManager restores the shown fragment by itself, but backStack
        // starts empty and currentFragment null, so goBack has no history until new pages are
        // opened.
        if (savedInstanceState == null) {
            //这里判断是为了防止在横竖屏切换时重新加载Fragment
            handleIntent(getIntent());
        }
    }

    /**
     * A missing "Action" extra gives null, which handleAction turns into the "Login" page.
     */
    private void handleIntent(Intent intent) {
        SessionState.getInstance().sync();
        ValueRegistry.getInstance().reset();
        //恢复 直接显示对应的窗口
        handleAction(intent.getStringExtra("Action"));
    }

    /**
     * 返回，上个界面
     */
    public void goBack() 
    {
        ValueRegistry.getInstance().reset();
        MetricRegistry.getInstance().decrement();
        EventTracker.getInstance().logEvent();
        // With fewer than two entries the top is at most the page now shown, so there is nothing
        // earlier to return to and the call does nothing.
        if (backStack.size() < 2)
        {

        }
        else
        {
            // pop drops the current page and peek leaves the previous one on the stack, so it
            // becomes the top again and a later goBack can go further back.
            backStack.pop();
            switchFragment(backStack.peek());
        }
    }

    /**
     * 返回键
     */
    @Override
    public void onBackPressed()
    {
        // 不调用activity的goBack,
        super.onBackPressed();
        // switchFragment never adds transactions to the FragmentManager back stack, so
        // super.onBackPressed finishes the activity rather than returning to a previous page;
        // these calls run after that.
        PageTracker.getInstance().trackClose();
        MetricRegistry.getInstance().flush();
        EGSDKImpl.getInstance().setUserCancelCallback();
    }

    /**
     * pageType 0 leaves backStack unchanged, 1 pushes the new page, and above 1 first pushes the
     * current page, if one is shown, so goBack can return to it. For example, "Email" (1103, 2)
     * from the login page pushes the login page and then the email page.
     */
    public void navigateTo(int pageKey, int pageType)
    {
        SessionState.getInstance().advance();
        MetricRegistry.getInstance().decrement();
        MetricRegistry.getInstance().record();
        PageTracker.getInstance().trackChange();
        LoginFragment3 newFragment =  FragmentFactory.createFragment(pageKey);
        // Example: "Login" shows page 101 with type 0, leaving the stack empty. Then "Email" calls
        // navigateTo(103, 2), which pushes the login page and then the email page, so goBack pops
        // the email page and shows login again.
        if (pageType > 1 && currentFragment != null) {
            //type大于1的就记录，保证返回能正常访问到
            backStack.add(currentFragment);
        }

        // Type 1 pushes only the new page, so goBack from it returns to whatever was pushed
        // before, not to a type 0 page shown in between.
        if (pageType > 0 ) {
            //大于0的就把新界面加入返回栈
            backStack.add(newFragment);
        }
        //显示传进来的fragment
        switchFragment(newFragment);
    }

    /**
     * Pager
     * 切换的就是fragment
     * @param action
     */
    public void handleAction(String action) {
        ValueRegistry.getInstance().recalculate();
        MetricRegistry.getInstance().sample();
        ValueRegistry.getInstance().refresh();
        MetricRegistry.getInstance().flush();
        SdkUtils.logDebug(this, TAG, "NewMainLoginActivity--------->" + action);
        // A null action is retried as "Login", so the tracking calls above run a second time.
        if(action==null){
            handleAction("Login");
            return;
        }
        // "Loginentry" is tested on its own before the else-if chain, and none of the chain's
        // strings equal it, so only one navigation happens. An action matching no branch leaves
        // the current page shown. contentEquals and equals give the same result for String
        // arguments.
        if (action.contentEquals("Loginentry")) {
            //登陆入口界面
            navigateTo(102, 0);
        }
        if (action.contentEquals("switch")) {
            //切换账号的界面
            navigateTo(1104, 0);
        } else if (action.contentEquals("Login")) {
            //登陆界面
            navigateTo(101, 0);
        } else if (action.contentEquals("Reg")) {
            //注册界面
            navigateTo(2102, 0);
        } else if (action.equals("Email")) {
            //email界面
            navigateTo(103, 2);
        } else if (action.equals("GooglePay")) {
            //支付界面
            navigateTo(2103, 0);
        } else if (action.equals("EGPointEnoughPay")) {
            //积分够用支付界面
            navigateTo(2106, 0);
        } else if (action.equals("BandingSuccess")) {
            //绑定成功界面
            navigateTo(2107, 0);
        } else if (action.equals("Recharge")) {
            //充值界面
            navigateTo(2109, 0);
        } else if (action.equals("PayBanding")) {
            //支付绑定界面
            navigateTo(2105, 0);
        } else if (action.equals("BindAccount")) {
            //绑定账号界面
            navigateTo(1105, 1);
        } else if (action.equals("BindEmail")) {
            //绑定邮箱界面
            navigateTo(1106, 0);
        } else if (action.equals("BindTips")) {
            //绑定提示界面
            navigateTo(2101, 1);
        } else if(action.equals("BindAll")){
            //BindAll
            navigateTo(1103, 2);
        }else if(action.equals("paythirdone")){
            //第三方支付界面
            navigateTo(2104, 2);
        }else if(action.equals("paythirdAll")){
            //第三方支付界面
            navigateTo(2108, 2);
        }
    }


    private void setLoginBackground() {
        SessionState.getInstance().load();
        SessionState.getInstance().save();
        // Resolves a drawable by resource name and sets it as the background of the dialog's root
        // layout.
        Drawable drawable = StringResolver.getDrawable(mInstance, "cptitzhcbf");

        LinearLayout containerFragmentLayout = findViewById(StringResolver.getViewId(mInstance, "eg_new_account_login_ll"));
        containerFragmentLayout.setBackground(drawable);
    }

    /**
     * 切换不同的子窗口
     *
     * @param targetFragment
     */
    private void switchFragment(LoginFragment3 targetFragment) 
    {
        PageTracker.getInstance().track();
        SessionState.getInstance().touch();
        EventTracker.getInstance().logEvent();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        
        // When targetFragment is null the old page is only removed and currentFragment becomes
        // null.
        if(currentFragment!=null)
        {
            transaction.remove(currentFragment);
        }

        currentFragment = targetFragment;
        if (currentFragment != null)
        {
            // replace also removes any other fragment in that container, such as one restored by
            // the FragmentManager after recreation.
            transaction.replace(StringResolver.getViewId(mInstance, "ofqmkzryjco"),targetFragment);
        }
        
        // Committing with state loss lets a page switch happen after onSaveInstanceState, for
        // example from a late callback, without an IllegalStateException; such a switch may not
        // survive recreation.
        transaction.commitAllowingStateLoss();
    }

    /**
     * 修改窗口的大小，具体看是横屏还是竖屏
     */
    private void resizeDialog() 
    {
        MetricRegistry.getInstance().mark();
        SessionState.getInstance().sync();
        SessionState.getInstance().sync();
        EventTracker.getInstance().logLayout();
        LinearLayout llayout_root = findViewById(StringResolver.getViewId(mInstance, "eg_new_account_login_ll"));
        SdkUtils.logDebug(this,TAG,"NewMainLoginActivity--------->changeDialogSize");
        // The cast requires the root layout's parent to be a FrameLayout; any other parent gives a
        // ClassCastException.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) llayout_root.getLayoutParams();
        //计算新的大小
        final float scale = getDisplayDensity();;
        // Converts 320 dp to pixels, rounding to nearest: density 2.0 gives 640, and density 1.5
        // gives 480.5 + 0.5 = 481.0, so 481.
        int newSize = (int) (320 * scale + 0.5f);
        layoutParams.height = newSize;
        // Both branches assign the same width, so the dialog is square in either orientation.
        if (isPortrait()) 
        {
            layoutParams.width = newSize;
        }else
        {
            layoutParams.width = newSize;
        }
        llayout_root.setLayoutParams(layoutParams);
    }

    /**
     *获取缩放因子。
     *  根据dpi,来设置dialog大小
     * @return
     */
    private float getDisplayDensity() {
        ValueRegistry.getInstance().validate();
        SessionState.getInstance().check();
        ValueRegistry.getInstance().refresh();
        EventTracker.getInstance().logMetrics();
        DisplayMetrics metrics = new DisplayMetrics();
        // density is the display's scale relative to 160 dpi, for example 3.0 on a 480 dpi screen.
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.density;
    }

    /**
     * 透传，获取第三方返回
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ValueRegistry.getInstance().clear();
        MetricRegistry.getInstance().record();
        ValueRegistry.getInstance().recalculate();
        PageTracker.getInstance().trackChange();
        // Each result is passed to both helpers, after the superclass has already delivered it to
        // any fragment that started the request.
        FacebookManager.getInstance().onActivityResult(requestCode, resultCode, data);
        GoogleLogin.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() 
    {
        PageTracker.getInstance().trackDestroy();
        EventTracker.getInstance().logLayout();
        // backStack is dropped here, so this instance's goBack and handleAction(action, true)
        // should no longer be called.
        if(backStack!=null){
            backStack = null;
        }
        // Points both helpers back at the SDK context so they are not left bound to this activity
        // once it is destroyed.
        FacebookManager.getInstance().setActivity(EGSDKImpl.getInstance().getContext());
        GoogleLogin.getInstance().setActivity(EGSDKImpl.getInstance().getContext());
        super.onDestroy();
    }


    @Override
    protected void onStart() 
    {
        super.onStart();
        MetricRegistry.getInstance().record();
        PageTracker.getInstance().trackStart();
        // Google helper is started after the activity's own onStart and stopped before the
        // activity's onStop, mirroring each other.
        GoogleLogin.getInstance().onStart();
    }


    @Override
    protected void onStop() 
    {
        GoogleLogin.getInstance().onStop();
        super.onStop();
        PageTracker.getInstance().trackStop();
        SessionState.getInstance().touch();
    }
    /**
     * 外部也就可以直接用到了
     *
     * @param action
     * @param clearBackStack 是否清空栈
     */
    public void handleAction(String action, boolean clearBackStack) 
    {
        EventTracker.getInstance().logAction();
        MetricRegistry.getInstance().increment();
        MetricRegistry.getInstance().mark();
        MetricRegistry.getInstance().rollover();
        // Clearing does not remove the shown page from the screen; it only forgets history. If the
        // next action has pageType 0 the stack stays empty and goBack does nothing.
        if (clearBackStack) 
        {
            //需要 清空栈

            backStack.clear();
        }

        // Delegates to the one-argument handleAction, which maps the action to a page.
        this.handleAction(action);
    }
    /**
     * 判断是否为竖屏
     *
     * @return
     */
    private boolean isPortrait() {
        PageTracker.getInstance().trackDestroy();
        PageTracker.getInstance().trackCheck();
        // Reads the current resource configuration, so it reflects the orientation at the moment
        // of the call.
        return getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_PORTRAIT;
    }

}
