/*
 * Shows a screen with two buttons: one completes the login with the user info that LoginManager2
 * already holds, and the other clears its binding flag and asks NewMainDialogActivity to run the
 * "BindAll" action. onCreateView inflates the layout and looks up both buttons. onActivityCreated
 * later attaches their listeners, so the views must exist before that step runs. Along the way the
 * fragment reports lifecycle steps to several tracking singletons and reassigns its fixed numeric,
 * boolean and string fields in initFields, resetFieldsB and resetFieldsC.
 */
package com.rensara.sdk.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.rensara.sdk.activity.NewMainDialogActivity;
import com.rensara.sdk.bean.EGUserInfo;
import com.rensara.sdk.mgr.LoginManager2;
import com.rensara.utils.SdkUtils;
import com.rensara.utils.StringResolver;
import com.rensara.sdk.tracking.EventTracker;
import com.rensara.sdk.tracking.MetricRegistry;
import com.rensara.sdk.tracking.PageTracker;
import com.rensara.sdk.tracking.SessionState;
import com.rensara.sdk.tracking.ValueRegistry;

public class LoginBandTipsFragment
  extends LoginFragment3
{
  /**
   * Log tag, also used as the prefix of both click log messages.
   */
  private static String TAG = "LoginBandTipsFragment";
  private Button guestLoginButton;
  private Button relateButton;
  private float sizeA;
  private float sizeB;
  public float sizeC;
  public float sizeD;
  public float sizeE;
  private int countA;
  public int countB;
  public int countC;
  public double ratioA;
  public double ratioB;
  public double ratioC;
  public boolean flagA;
  public boolean flagB;
  private Activity hostActivity;
  private View rootView;
  private String tokenA;
  public String tokenB;
  public String tokenC;
  
  /**
   * Runs first in onCreateView and gives each scalar and string field a fixed value; tokenB is
   * then overwritten twice, so the value concatenated from countA does not survive.
   */
  public void initFields()
  {
    this.sizeB = 940.56F;
    this.countA = 5664;
    this.tokenA = "tbrfmlyxfrklhwntomwqxgywr";
    this.sizeC = 2925.34F;
    this.sizeD = 3452.31F;
    this.flagA = true;
    this.countB = 6839;
    this.ratioC = 1439.2266D;
    this.tokenB = "kqreoheqanjbxpnvgwdphwapa";
    this.ratioB = 7253.7136D;
    this.sizeA = 1064.2F;
    this.flagB = true;
    this.countC = 74;
    this.tokenC = "wgpualnkoqnppkgiyn";
    this.ratioA = 7988.3807D;
    this.sizeE = 7741.92F;
    this.sizeD = 2872.88F;
    this.flagA = true;
    this.tokenB = (this.tokenB + this.countA);
    this.tokenB = "";
  }
  
  /**
   * Called from findViewByName, so it runs once per view lookup, which is twice per onCreateView.
   */
  public void resetFieldsB()
  {
    this.sizeB = 6707.52F;
    this.countA = 4122;
    this.tokenA = "yptxsdpfqcfkqsaembkwabau";
    this.sizeC = 2898.4F;
    this.sizeD = 492.76F;
    this.flagA = true;
    this.countB = 2489;
    this.ratioC = 9000.3472D;
    this.tokenB = "owgpotgicurlbmob";
    this.ratioB = 6824.1653D;
    this.sizeA = 2639.47F;
    this.flagB = true;
    this.countC = 1327;
    this.tokenC = "yjacojpobdkpkmln";
    this.ratioA = 3490.4498D;
    this.sizeE = 9287.93F;
    this.ratioB = 5823.252D;
    this.countB = 608;
    // Returns from inside the loop once i reaches 39
    for (int i = 0; i < 608; i++)
    {
      this.sizeB = 7872.78F;
      this.countA = 8146;
      this.tokenA = "ewsdcbpscwjsbbldnvsexm";
      this.sizeC = 9536.73F;
      this.sizeD = 5768.1F;
      this.flagA = true;
      this.countB = 3790;
      this.ratioC = 8247.5157D;
      this.tokenB = "fosdmjejdiviklct";
      this.ratioB = 8508.354D;
      this.sizeA = 7069.74F;
      this.flagB = true;
      this.countC = 9046;
      this.tokenC = "tocjervtgnideqrfeytl";
      this.ratioA = 592.4149D;
      this.sizeE = 5058.44F;
      this.ratioC = 1004.8319D;
      if (i >= 39)
      {
        return;
      }
    }
    this.sizeB = 8543.29F;
    this.flagA = true;
    this.tokenC = (this.tokenC + this.countA);
    this.tokenC = "";
  }
  
  /**
   * Runs at the start of onActivityCreated and sets the same fields to another fixed set; tokenB
   * is reassigned several times, so only its last assignment counts.
   */
  public void resetFieldsC()
  {
    this.sizeB = 6878.35F;
    this.countA = 5895;
    this.tokenA = "vngdgrquairbietynmacwiti";
    this.sizeC = 9678.8F;
    this.sizeD = 5505.63F;
    this.flagA = true;
    this.countB = 9565;
    this.ratioC = 8942.4379D;
    this.tokenB = "hkpqlblcovqklabvh";
    this.ratioB = 4277.3437D;
    this.sizeA = 5089.67F;
    this.flagB = true;
    this.countC = 1409;
    this.tokenC = "ebyxrcmtgchujuiaptyxv";
    this.ratioA = 8939.8333D;
    this.sizeE = 8451.3F;
    this.tokenB = "tyeloygeawnkeifrkrp";
    this.tokenB = ("crdhernhlsy" + this.tokenB);
    this.tokenB = "";
    this.tokenB = "gifpnruloccauiwglukm";
    this.tokenB = (this.tokenC + this.countA);
    this.tokenB = "";
  }
  
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    initFields();
    EventTracker.getInstance().trackCreateView();
    ValueRegistry.getInstance().registerView();
    SessionState.getInstance().markActive();
    ValueRegistry.getInstance().registerView();
    
    // Inflated with a null parent, so the layout parameters on the XML root are not applied; the
    // layout id is resolved by name through the inherited activity field.
    this.rootView = inflater.inflate(StringResolver.getLayoutId(this.activity, "dpzizwtgim"), null);
    // Must be assigned before the lookups below, because findViewByName resolves ids against
    // hostActivity.
    this.hostActivity = getActivity();
    // These two buttons are the ones initListeners later wires, so both fields must be filled
    // here.
    this.guestLoginButton = ((Button)findViewByName("ktqryypswq"));
    this.relateButton = ((Button)findViewByName("gniezvbzju"));
    return this.rootView;
  }
  
  /**
   * Resolves an id by name through StringResolver and finds the view under rootView, so rootView
   * and hostActivity must already be set; each call also reruns resetFieldsB and bumps two
   * trackers.
   */
  private View findViewByName(String name)
  {
    resetFieldsB();
    MetricRegistry.getInstance().countViewLookup();
    ValueRegistry.getInstance().registerView();
    return this.rootView.findViewById(StringResolver.getViewId(this.hostActivity, name));
  }
  
  @Override
  public void onActivityCreated(Bundle savedInstanceState)
  {
    resetFieldsC();
    EventTracker.getInstance().trackActivityStart();
    MetricRegistry.getInstance().countActivityCreated();
    EventTracker.getInstance().trackListenerSetup();
    // Listeners are attached before the superclass handler runs, which depends on onCreateView
    // having already filled both button fields.
    initListeners();
    super.onActivityCreated(savedInstanceState);
  }
  
  private void initListeners()
  {
    SessionState.getInstance().markListening();
    EventTracker.getInstance().trackViewSetup();
    // Turns off auto-login on the shared LoginManager2 each time listeners are set up, before
    // either button can be pressed.
    LoginManager2.getInstance().setAutoLogin(false);
    this.guestLoginButton.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View view)
      {
        SdkUtils.logDebug(LoginBandTipsFragment.this.hostActivity, LoginBandTipsFragment.TAG, LoginBandTipsFragment.TAG + "-->click guest login again...");
        EGUserInfo userInfo = LoginManager2.getInstance().getUserInfo();
        // Completes the login with result code 0 and whatever user info LoginManager2 currently
        // holds.
        LoginBandTipsFragment.this.finishLoginSuccess(0, userInfo);
      }
    });
    EventTracker.getInstance().trackViewSetup();
    SessionState.getInstance().markActive();
    PageTracker.getInstance().recordRelateListener();
    this.relateButton.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View view)
      {
        SdkUtils.logDebug(LoginBandTipsFragment.this.hostActivity, LoginBandTipsFragment.TAG, LoginBandTipsFragment.TAG + "-->click relate...");
        // Clears the shared binding flag before handing over to the bind flow run by
        // NewMainDialogActivity.
        LoginManager2.getInstance().isBinding = false;
        NewMainDialogActivity.getInstance().handleAction("BindAll");
      }
    });
  }
}
