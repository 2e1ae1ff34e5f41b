/*
 * Wraps Firebase Analytics behind a lazily created shared instance. initAnalytics obtains the
 * FirebaseAnalytics object from an Activity. Each event method then fills a Bundle with standard
 * Firebase parameters, logs the event and stores a named count through SDKCount. Before logging,
 * the event methods call into the PageTracker, ValueRegistry, MetricRegistry, EventTracker or
 * SessionState singletons, and some first rewrite this object's fields through the reset methods.
 * The activity and firebaseAnalytics fields are set by initAnalytics, so it has to run before any
 * event method.
 */
package com.rensara.sdk.third.firebase;

import android.app.Activity;
import android.os.Bundle;

import com.rensara.event.SDKCount;
import com.rensara.sdk.api.EGSDKImpl;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.rensara.sdk.tracking.EventTracker;
import com.rensara.sdk.tracking.PageTracker;
import com.rensara.sdk.tracking.ValueRegistry;
import com.rensara.sdk.tracking.MetricRegistry;
import com.rensara.sdk.tracking.SessionState;

/**
 * A singleton wrapper over Firebase Analytics API
 */
public class FirebaseEventTracker {

    private static final String TAG = "xuYJhrpEYMM";

    /**
     * Shared instance created on the first getInstance call and returned by every later call.
     */
    private static FirebaseEventTracker gaEventTracker ;



    /**
     * Obtained once by initAnalytics; every event method dereferences it, so calling one before
     * initAnalytics throws a NullPointerException.
     */
    private FirebaseAnalytics firebaseAnalytics;
    /**
     * Last activity given to initAnalytics, used as the context for SDKCount by every event method
     * except the sign-up path.
     */
    private Activity activity;

    public double amount;
    public boolean enabledFlag;
    private double offsetValue;
    public boolean visibleFlag;
    private float scaleFactor;
    private boolean activeFlag;
    private String label;
    private String caption;
    private boolean syncFlag;
    public boolean primaryFlag;
    public float weight;
    public int counter;
    private double rangeValue;
    private double seedValue;


    public FirebaseEventTracker() {

    }


    // The following state methods only overwrite the instance's fields with fixed values.
    public void initConfig(){

 seedValue = 2156.8317;
 primaryFlag = true;
 scaleFactor = 737.28F;
 offsetValue = 3067.5774;
 rangeValue = 1332.8273;
 activeFlag = true;
 enabledFlag = true;
 syncFlag = true;
 label = "arahayixnsfkyhxf";
 visibleFlag = true;
 counter = 1782;
 caption = "gdeownrwtcdwpigkkewfeosach";
 amount = 6511.916;
 weight = 3323.98F;
 caption = "vmifqknfuqscsbyexrqmgpygbg";
 // Appending the double seedValue to label converts it with Double.toString, but the next line
 // overwrites caption again, so only that last assignment remains after the method returns.
 caption = seedValue + label;
 caption = "";



    }

    public void resetAccountState() {

seedValue = 1098.4357;
primaryFlag = true;
scaleFactor = 9153.51F;
offsetValue = 4969.5598;
rangeValue = 9888.6651;
activeFlag = true;
enabledFlag = true;
syncFlag = true;
label = "dlsvsrsqldgqkymgjogwdalwitmut";
visibleFlag = true;
counter = 9385;
caption = "rmplrftqbrvomcbp";
amount = 7775.5339;
weight = 9780.31F;
label = "gyqmreqblkakcwqpaqtoetogxn" ;
	label = caption + counter ;
	label = "" ;


syncFlag = true;	
	label = label + counter ;
		label = "";



    }

    public  void resetLogRegState(){

seedValue = 6987.4005;
primaryFlag = true;
scaleFactor = 8467.6F;
offsetValue = 4303.6338;
rangeValue = 4506.6106;
activeFlag = true;
enabledFlag = true;
syncFlag = true;
label = "kcqnqqnviyvothdrniyewicyqq";
visibleFlag = true;
counter = 5938;
caption = "xayiymvhqyvfouxgdon";
amount = 3616.7001;
weight = 9741.59F;
scaleFactor = 1254.73F;
amount = 8095.1795;






    }

    /**
     * The second block reassigns every field written by the first, so the values from the second
     * block are the ones left behind, apart from label, which ends cleared.
     */
    public void resetGroupState(){

seedValue = 717.4289;
primaryFlag = true;
scaleFactor = 4111.21F;
offsetValue = 8795.2561;
rangeValue = 7470.973;
activeFlag = true;
enabledFlag = true;
syncFlag = true;
label = "utatdqtqtflsmtugqifxljhqx";
visibleFlag = true;
counter = 5671;
caption = "hlsjhehtvnkjbvvq";
amount = 1621.5063;
weight = 5030.64F;
counter = 789;
seedValue = 8788.373;
primaryFlag = true;
scaleFactor = 3589.51F;
offsetValue = 8200.4736;
rangeValue = 9180.229;
activeFlag = true;
enabledFlag = true;
syncFlag = true;
label = "ranhenytutyxtkrfpxxyyweb";
visibleFlag = true;
counter = 7499;
caption = "ymsrpmvjshhsxqgjbb";
amount = 6087.6183;
weight = 270.14F;
primaryFlag = true;
label = label + caption ;
	label = "" ;
    }

    /**
     * Returns the existing instance when one is set; otherwise it constructs one and stores it for
     * later calls.
     */
    public static FirebaseEventTracker getInstance(){
       if(gaEventTracker == null) {
           gaEventTracker = new FirebaseEventTracker();
       }

       return gaEventTracker;
    }

    /**
     * An initialization method for instance
     * @param activity the activity used to obtain FirebaseAnalytics and for event counting
     * @return the FirebaseAnalytics instance
     */
    public FirebaseAnalytics initAnalytics(Activity activity){
        // initConfig runs on every call, so calling initAnalytics again resets the fields to its
        // fixed values.
        initConfig();
        PageTracker.getInstance().ensurePageReady();
        ValueRegistry.getInstance().flushBuffer();
        // The activity is replaced on every call, even when firebaseAnalytics already exists.
        this.activity = activity;
        // Only the first call fetches FirebaseAnalytics; later calls keep that object even when a
        // different activity is passed.
        if (firebaseAnalytics == null) {
            firebaseAnalytics = FirebaseAnalytics.getInstance(activity);
        }

        return firebaseAnalytics;
    }


    /**
     * Delegates with the fixed method name "EGAccount" and an empty bundle, so both
     * resetAccountState and resetLogRegState run before the event is logged.
     */
    public void firelogRegEventByAcc() {
        resetAccountState();
        ValueRegistry.getInstance().resetPrefix();
        EventTracker.getInstance().trackAccountEvent();
        fireLogRegByType("EGAccount",new Bundle());
    }
    /**
     * The caller's bundle is modified in place and must not be null, because putString is called
     * on it directly.
     */
    public void fireLogRegByType(String method, Bundle bundle){
        resetLogRegState();
        MetricRegistry.getInstance().resetGamma();
        SessionState.getInstance().refreshOffsets();
        bundle.putString(FirebaseAnalytics.Param.SIGN_UP_METHOD,method);
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SIGN_UP, bundle);
        // The count key joins the prefix and the method name without a separator, so "EGAccount"
        // is recorded as "firebase_sign_upEGAccount". This is the one path that takes its context
        // from EGSDKImpl rather than the stored activity.
        SDKCount.saveSdkCount(EGSDKImpl.getInstance().getContext(),"firebase_sign_up" + method );
    }

    public void fireJoinGroupEvent(String groupId){
        resetGroupState();

        PageTracker.getInstance().flushPages();
        PageTracker.getInstance().commitPages();

        // A new bundle is built per call, so group ids from earlier calls are never carried over.
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.GROUP_ID, groupId);
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.JOIN_GROUP, bundle);

        SDKCount.saveSdkCount(this.activity,"firebase_join_group");

    }

    public void fireLevelUpEvent(String character, long level){
        MetricRegistry.getInstance().adjustDelta();
        ValueRegistry.getInstance().updateLabel();

        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.CHARACTER,character);
        // The level is stored as a long under the standard LEVEL parameter, so the logged type is
        // a long.
        bundle.putLong(FirebaseAnalytics.Param.LEVEL,level);
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.LEVEL_UP,bundle);

        SDKCount.saveSdkCount(this.activity,"firebase_level_up");

    }

    public void fireEventPostScore(String character, long level, long score){
        ValueRegistry.getInstance().appendPrefix();
        MetricRegistry.getInstance().refreshTag();

        // CHARACTER, LEVEL and SCORE are all placed in one bundle and sent as a single POST_SCORE
        // event.
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.CHARACTER,character);
        bundle.putLong(FirebaseAnalytics.Param.LEVEL,level);
        bundle.putLong(FirebaseAnalytics.Param.SCORE,score);
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.POST_SCORE,bundle);

        SDKCount.saveSdkCount(this.activity,"firebase_post_score");

    }

    public void fireSelectConEvent(String contentType,String itemId) {
        ValueRegistry.getInstance().flushBuffer();
        EventTracker.getInstance().recordSelection();
        ValueRegistry.getInstance().scanScale();
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, contentType);
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, itemId);
        // The content type and item id are passed through unchanged, including null, which
        // Bundle.putString accepts.
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT,bundle);

        SDKCount.saveSdkCount(this.activity,"firebase_select_content");

    }

    public void fireSpendVisualCurEvent(String itemName, String virtualCurrencyName, long value){
        MetricRegistry.getInstance().fillDepth();
        PageTracker.getInstance().markPageView();
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME,itemName);
        bundle.putString(FirebaseAnalytics.Param.VIRTUAL_CURRENCY_NAME,virtualCurrencyName);
        // The spent amount goes under the standard VALUE parameter as a long, so fractional
        // amounts cannot be expressed through this method.
        bundle.putLong(FirebaseAnalytics.Param.VALUE,value);
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SPEND_VIRTUAL_CURRENCY,bundle);

        SDKCount.saveSdkCount(this.activity,"firebase_spend_virtual_currency");

    }

    public void logTutorialBeginEvent(){
        PageTracker.getInstance().markPageView();
        PageTracker.getInstance().clearPageStack();
        // Tutorial events carry no parameters, so a null bundle is passed to logEvent.
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.TUTORIAL_BEGIN, null);

        SDKCount.saveSdkCount(this.activity,"firebase_tutorial_begin");

    }

    public void logTutorialEndEvent(){
        MetricRegistry.getInstance().resetGamma();
        EventTracker.getInstance().completeTutorialStep();
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.TUTORIAL_COMPLETE, null);

        SDKCount.saveSdkCount(this.activity,"firebase_tutorial_complete");

    }

    /**
     * Every unlock is counted under one key, whatever the achievement id, so the count does not
     * tell achievements apart.
     */
    public void logUnlockAchivEvent(String achId){
        EventTracker.getInstance().noteAchievement();
        ValueRegistry.getInstance().resetPrefix();
        ValueRegistry.getInstance().updateLabel();
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ACHIEVEMENT_ID,achId);
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.UNLOCK_ACHIEVEMENT,bundle);

        SDKCount.saveSdkCount(this.activity,"firebase_unlock_achievement");

    }

    /**
     * Both overloads record the same count key whatever eventName is, so counts from different
     * custom events are added together.
     */
    public void logCustomEvent(String eventName){
        EventTracker.getInstance().trackAccountEvent();
        EventTracker.getInstance().noteAchievement();
        firebaseAnalytics.logEvent(eventName,null);

        SDKCount.saveSdkCount(this.activity,"firebase_event_name");
    }

    /**
     * The bundle is handed to logEvent without being copied or checked.
     */
    public void logCustomEvent(String eventName,Bundle bundle){
        MetricRegistry.getInstance().mergeSummary();
        MetricRegistry.getInstance().updateRate();
        firebaseAnalytics.logEvent(eventName,bundle);

        SDKCount.saveSdkCount(this.activity,"firebase_event_name");
    }
  }
