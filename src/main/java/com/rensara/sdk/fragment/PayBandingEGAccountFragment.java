/*
 * Lets a user bind an account by entering a name and password, then logs in with that account and
 * passes control on to the EG point payment flow. onCreateView inflates the layout and looks up
 * six views, and onActivityCreated attaches their listeners. The bind button validates the input,
 * checks the agreement box, hashes the password and sends a bind request whose result goes to
 * bindCallback. When the bind succeeds, the callback logs in with the same name and hash, saves
 * the account and calls EgPointPayFlow; any failure closes the progress dialog and shows a toast
 * for the error code. The fragment also reports lifecycle steps to tracking singletons and
 * reassigns fixed values to its numeric, boolean and string fields.
 */
package com.rensara.sdk.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.rensara.sdk.activity.DisclaimersActivity;
import com.rensara.sdk.bean.EGUserInfo;
import com.rensara.sdk.mgr.NetRequestManager;
import com.rensara.sdk.mgr.EGCallback;
import com.rensara.sdk.mgr.PayCompleteHandler;
import com.rensara.sdk.pay.egpoint.EgPointPayFlow;
import com.rensara.utils.DialogUtils;
import com.rensara.utils.ErrorMessages;
import com.rensara.utils.PrefsHelper;
import com.rensara.utils.SdkUtils;
import com.rensara.utils.StringResolver;
import com.rensara.sdk.tracking.EventTracker;
import com.rensara.sdk.tracking.MetricRegistry;
import com.rensara.sdk.tracking.PageTracker;
import com.rensara.sdk.tracking.SessionState;
import com.rensara.sdk.tracking.ValueRegistry;

public class PayBandingEGAccountFragment
  extends LoginFragment3
{
  private static final String TAG = "PayBandingEGAccountFragment";
  private Activity hostActivity;
  /**
   * accountName, password and encodedPassword live in fields because bindCallback and its nested
   * login callback read them after the request returns.
   */
  private String accountName;
  private ImageView agreeCheckBox;
  private EditText accountInput;
  private Button bindButton;
  private ImageButton closeButton;
  private String password;
  private String encodedPassword;
  private EditText passwordInput;
  private View rootView;
  private Button agreementButton;
  public double ratioA;
  public double ratioB;
  private double ratioC;
  private double ratioD;
  private double ratioE;
  public float sizeA;
  private float sizeB;
  private float sizeC;
  private int countA;
  private boolean flagA;
  private boolean flagB;
  private boolean flagC;
  private String tokenA;
  private String tokenB;
  private String tokenC;
  
  /**
   * Called from onCreateView; assigns fixed values to each scalar and string field, and the last
   * assignment to tokenA overrides the value built just before it.
   */
  public void initFields()
  {
    this.ratioA = 9615.541D;
    this.ratioB = 3898.3902D;
    this.tokenA = "sgfffibqjjkfacuvgpdoqqqhacm";
    this.sizeC = 9565.37F;
    this.ratioD = 5789.8021D;
    this.flagB = true;
    this.ratioC = 4361.2259D;
    this.tokenB = "ysrmsbxetrsarkripbe";
    this.sizeA = 8731.7F;
    this.flagA = true;
    this.flagC = true;
    this.countA = 1610;
    this.tokenC = "cnljvgvcheywqhgo";
    this.ratioE = 5017.7623D;
    this.sizeB = 8804.27F;
    this.tokenA = "vgcgjvwwekdftadoyukll";
    this.tokenA = ("pncijmlf" + this.tokenB);
    this.tokenA = "";
  }
  
  /**
   * Runs once per findViewByName call, so six times while onCreateView looks up its views; the
   * next line overwrites the concatenated value of tokenB.
   */
  public void resetFieldsB()
  {
    this.ratioA = 8338.259D;
    this.ratioB = 3396.987D;
    this.tokenA = "txghtsptleombohy";
    this.sizeC = 8832.6F;
    this.ratioD = 9564.6365D;
    this.flagB = true;
    this.ratioC = 7488.8392D;
    this.tokenB = "lctvycedpthlhksvylaw";
    this.sizeA = 4514.42F;
    this.flagA = true;
    this.flagC = true;
    this.countA = 7108;
    this.tokenC = "pqncnhmertgtajfxiphtfhph";
    this.ratioE = 8559.9142D;
    this.sizeB = 9328.66F;
    this.ratioB = 6836.3841D;
    this.ratioD = 7316.9361D;
    this.flagB = true;
    this.tokenB = (this.tokenB + this.countA);
    this.tokenB = "";
  }
  
  /**
   * Runs after the listeners are attached in onActivityCreated and sets the same fields to another
   * fixed set.
   */
  public void resetFieldsC()
  {
    this.ratioA = 862.2423D;
    this.ratioB = 6926.3558D;
    this.tokenA = "bpygwlctpkowupffbjs";
    this.sizeC = 7481.62F;
    this.ratioD = 2757.1755D;
    this.flagB = true;
    this.ratioC = 2322.3568D;
    this.tokenB = "wvwnpvntrsssdueupoxdqbgrfk";
    this.sizeA = 9919.16F;
    this.flagA = true;
    this.flagC = true;
    this.countA = 3152;
    this.tokenC = "iydgvexbvnsbpffhkyftpyyapon";
    this.ratioE = 1517.87D;
    this.sizeB = 9569.39F;
    this.ratioB = 2979.7944D;
    this.ratioE = 1447.3889D;
    this.flagC = true;
    this.tokenB = (this.tokenB + this.countA);
    this.tokenB = "";
  }
  
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    // Inflated without a parent through the inherited activity field, while view ids are later
    // resolved against hostActivity.
    this.rootView = View.inflate(this.activity, StringResolver.getLayoutId(this.activity, "uxhftyrf"), null);
    // Must be assigned before the lookups below, because findViewByName uses it to resolve ids.
    this.hostActivity = getActivity();
    
    initFields();
    EventTracker.getInstance().trackViewSetup();
    ValueRegistry.getInstance().registerLayout();
    SessionState.getInstance().markCreated();
    ValueRegistry.getInstance().registerViews();
    // Each lookup resolves an id by name; the six fields filled here are the ones initListeners
    // attaches listeners to.
    this.bindButton = ((Button)findViewByName("horlclrb"));
    this.agreementButton = ((Button)findViewByName("wleoigkqk"));
    this.agreeCheckBox = ((ImageView)findViewByName("svyvopxwppe"));
    this.passwordInput = ((EditText)findViewByName("wpkscapxtks"));
    this.accountInput = ((EditText)findViewByName("ibioxykky"));
    this.closeButton = ((ImageButton)findViewByName("zyrnlupfzdyl"));
    return this.rootView;
  }
  
  /**
   * Resolves an id by name and searches rootView, so rootView and hostActivity must be set first;
   * each call also reruns resetFieldsB and bumps three trackers.
   */
  private View findViewByName(String name)
  {
    resetFieldsB();
    EventTracker.getInstance().trackViewLookup();
    ValueRegistry.getInstance().registerLookup();
    MetricRegistry.getInstance().countLookup();
    return this.rootView.findViewById(StringResolver.getViewId(this.hostActivity, name));
  }
  
  @Override
  public void onActivityCreated(Bundle savedInstanceState)
  {
    // The superclass runs first and the listeners are attached afterwards, which depends on
    // onCreateView having filled every view field.
    super.onActivityCreated(savedInstanceState);
    initListeners();
    resetFieldsC();
    EventTracker.getInstance().trackActivityCreated();
    EventTracker.getInstance().trackActivityCreated();
  }
  
  private void initListeners()
  {
    PageTracker.getInstance().recordListenerSetup();
    EventTracker.getInstance().trackListenerSetup();
    SdkUtils.logDebug(this.hostActivity, "PayBandingEGAccountFragment", "initListeners...");
    this.bindButton.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View view)
      {
        // Both inputs are read on every click, so any edits made since the last attempt are used.
        PayBandingEGAccountFragment.this.password = PayBandingEGAccountFragment.this.passwordInput.getText().toString();
        PayBandingEGAccountFragment.this.accountName = PayBandingEGAccountFragment.this.accountInput.getText().toString();
        // validateUserAndPassword returns null when the pair is acceptable; any non-null text is
        // shown as a toast and no bind request is sent.
        String errorMessage = SdkUtils.validateUserAndPassword(PayBandingEGAccountFragment.this.activity, PayBandingEGAccountFragment.this.accountName, PayBandingEGAccountFragment.this.password);
        if (errorMessage != null)
        {
          DialogUtils.showToast(PayBandingEGAccountFragment.this.activity, errorMessage);
          return;
        }
        // The agreement box must be ticked before binding
        if ("no".equals(PayBandingEGAccountFragment.this.agreeCheckBox.getTag()))
        {
          // Only a tag equal to "no" blocks here; any other tag value, including none, lets the
          // bind continue.
          DialogUtils.showToast(PayBandingEGAccountFragment.this.activity, StringResolver.getString2(PayBandingEGAccountFragment.this.activity, "dwefrdfp"));
          return;
        }
        // The MD5 hash, not the plain password, is sent for both the bind and the follow-up login;
        // the plain text is kept for saveAccountAndLogin.
        PayBandingEGAccountFragment.this.encodedPassword = SdkUtils.md5(PayBandingEGAccountFragment.this.password);
        // This dialog stays open while the requests run; bindCallback or its nested login callback
        // dismisses it on each result it handles.
        DialogUtils.showMessageDialog(PayBandingEGAccountFragment.this.activity);
        NetRequestManager.getInstance().bindingRegister(PayBandingEGAccountFragment.this.accountName, PayBandingEGAccountFragment.this.encodedPassword, PayBandingEGAccountFragment.this.bindCallback);
      }
    });
    EventTracker.getInstance().trackBindListener();
    SessionState.getInstance().markUpdated();
    ValueRegistry.getInstance().registerDrawables();
    // Both drawables are loaded once here and captured by the checkbox listener, so a tap does not
    // resolve them again.
    final Drawable checkedDrawable = StringResolver.getDrawable(this.activity, "kygydxpizwzr");
    final Drawable uncheckedDrawable = StringResolver.getDrawable(this.activity, "tbqeqyfs");
    this.agreeCheckBox.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View view)
      {
        // The tag holds the checkbox state: "yes" switches to "no" with the unchecked background,
        // and any other tag switches to "yes". For example, a box tapped while it has no tag
        // becomes "yes" and shows as checked.
        if ("yes".equals(PayBandingEGAccountFragment.this.agreeCheckBox.getTag()))
        {
          PayBandingEGAccountFragment.this.agreeCheckBox.setTag("no");
          PayBandingEGAccountFragment.this.agreeCheckBox.setBackground(uncheckedDrawable);
        }
        else
        {
          PayBandingEGAccountFragment.this.agreeCheckBox.setTag("yes");
          PayBandingEGAccountFragment.this.agreeCheckBox.setBackground(checkedDrawable);
        }
      }
    });
    this.agreementButton.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View view)
      {
        Intent intent = new Intent(PayBandingEGAccountFragment.this.activity, DisclaimersActivity.class);
        PayBandingEGAccountFragment.this.activity.startActivity(intent);
      }
    });
    this.closeButton.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View view)
      {
        // Back handling is delegated to PayCompleteHandler with the host activity.
        PayCompleteHandler.getInstance().handleBackPress(PayBandingEGAccountFragment.this.hostActivity);
      }
    });
  }
  
  /**
   * Created along with the fragment and passed to bindingRegister; code 0 means the bind succeeded
   * and leads to a login with the same account name and hashed password.
   */
  private NetRequestManager.ResultCallback2 bindCallback = new NetRequestManager.ResultCallback2()
  {
    @Override
    public void onResult(int code, NetRequestManager.ApiResponse response)
    {
      PageTracker.getInstance().recordResult();
      SessionState.getInstance().markUpdated();
      MetricRegistry.getInstance().countResult();
      MetricRegistry.getInstance().countResponse();
      if (code == 0)
      {
        // The progress dialog shown before binding stays open until this login answers.
        NetRequestManager.getInstance().login(PayBandingEGAccountFragment.this.accountName, PayBandingEGAccountFragment.this.encodedPassword, new EGCallback.LoginCallback()
        {
          @Override
          public void onLoginResult(int loginCode, EGUserInfo userInfo)
          {
            // Dismissed before loginCode is checked, so the dialog closes whether the login
            // succeeds or fails.
            DialogUtils.dismissDialogs(PayBandingEGAccountFragment.this.activity);
            if (loginCode != 0)
            {
              DialogUtils.showToast(PayBandingEGAccountFragment.this.activity, ErrorMessages.getErrorMessage(PayBandingEGAccountFragment.this.activity, loginCode));
              return;
            }
            // On success the plain password, loginCode 0 and the returned user info are saved. The
            // payment flow then continues with the third-party pay status read from preferences
            // and the banding success code.
            PayBandingEGAccountFragment.this.saveAccountAndLogin(PayBandingEGAccountFragment.this.accountName, PayBandingEGAccountFragment.this.password, loginCode, userInfo);
            EgPointPayFlow.handlePayChoice(PrefsHelper.getThirdPayStatus(PayBandingEGAccountFragment.this.activity), EgPointPayFlow.CODE_BANDING_SUCCESS);
          }
        });
      }
      else
      {
        // When the bind fails, the dialog closes and ErrorMessages turns the bind error code into
        // a message.
        DialogUtils.dismissDialogs(PayBandingEGAccountFragment.this.activity);
        DialogUtils.showToast(PayBandingEGAccountFragment.this.activity, ErrorMessages.getErrorMessage(PayBandingEGAccountFragment.this.activity, code));
      }
    }
  };
}
