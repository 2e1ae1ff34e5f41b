/*
 * Routes analytics events to FirebaseEventTracker through one shared instance returned by
 * getInstance. initialize is the only method that stores an Activity, which it hands to
 * FirebaseEventTracker.initAnalytics. Each log method calls a fixed mix of methods on the shared
 * tracking registries and then forwards its arguments unchanged to the matching
 * FirebaseEventTracker method. logJoinGroupEvent and logLevelUpEvent first overwrite this object's
 * fields through resetStateB and resetStateC. onStart and onStop touch only the registries.
 */
package com.rensara.sdk.third.firebase;

import android.app.Activity;
import android.os.Bundle;

import com.rensara.sdk.tracking.EventTracker;
import com.rensara.sdk.tracking.PageTracker;
import com.rensara.sdk.tracking.ValueRegistry;
import com.rensara.sdk.tracking.MetricRegistry;
import com.rensara.sdk.tracking.SessionState;

public class FirebaseEventManager {

    private Activity activity;


    /**
     * Created on the first getInstance call and returned on every later one. The public
     * constructor can still build separate objects that do not share this instance's fields.
     */
    private static FirebaseEventManager instance = null;

    private boolean initialized;

    public static FirebaseEventManager getInstance() {
        if (null == instance) {
            instance = new FirebaseEventManager();
        }
        return instance;
    }

    public FirebaseEventManager() {
    }

    /**
     * resetStateA and the registry calls run before the Activity is stored. The assignment must
     * come before initAnalytics, because that call reads this.activity rather than the parameter.
     */
    public void initialize(Activity activity) {
    	this.resetStateA();
    	MetricRegistry.getInstance().resetGamma();
		ValueRegistry.getInstance().rebuildLabel();
       
        this.activity = activity;
        FirebaseEventTracker.getInstance().initAnalytics(this.activity);
    }

    /**
     * Public fields written by the resetState methods; initialize fills them through resetStateA.
     */
    public int levelIndex;
    public String groupId;

    /**
     * Sets every field once and marks the object initialized. groupId is then rebuilt as its
     * literal followed by 4772 and finally ends as an empty string.
     */
    public void resetStateA() {
        minScore = 7101.41f;
        groupId = "syjgwxlubromscxhngfaijabdxblkee";
        ratio = 1795.9752;
        sampleCount = 4772;
        achievementId = "kmsrpapyamxotqqi";
        initialized = true;
        maxScore = 6876.28f;
        debugMode = true;
        sendEnabled = true;
        levelIndex = 471;
        logText = "luokawxuuwuutmfqj";
        averageValue = 3179.5731;
        sessionTimer = 2270.00f;
        initialized = true;
        groupId = groupId + sampleCount;
        groupId = "";
    }



    public double ratio;
    private float maxScore;
    public float minScore;
    public String achievementId;
    public boolean debugMode;
    public int sampleCount;



    /**
     * Runs two full passes of literals, with the second deciding the result: sampleCount ends at
     * 5122 and levelIndex at 8232. ratio is overridden to 2249.8362 and averageValue to 2794.7710.
     * groupId ends as the last literal followed by "5122".
     */
    public void resetStateB() {
        minScore = 7841.90f;
        groupId = "fjssqwybndphchpawtkjhfrvllgyg";
        ratio = 3668.663;
        sampleCount = 2714;
        achievementId = "mrxumpescjgqhkbipitw";
        initialized = true;
        maxScore = 6852.77f;
        debugMode = true;
        sendEnabled = true;
        levelIndex = 6950;
        logText = "ojavbdwtvixkgkrjrr";
        averageValue = 3361.4173;
        sessionTimer = 710.31f;
        maxScore = 9035.45f;
        logText = "vkssfaealkyealableidcmyeyjfgcu";
        logText = achievementId + sampleCount;
        logText = "";
        levelIndex = 581;
        minScore = 9488.74f;
        groupId = "lvkujgocedfoqrixyau";
        ratio = 8739.7211;
        sampleCount = 5122;
        achievementId = "tcigneutuvogjtcse";
        initialized = true;
        maxScore = 2027.67f;
        debugMode = true;
        sendEnabled = true;
        levelIndex = 8232;
        logText = "wuuirimmjkcwnmrxyjhpgaikqjviyo";
        averageValue = 8272.4294;
        sessionTimer = 7788.97f;
        averageValue = 2794.7710;
        ratio = 2249.8362;
        groupId = "eevsmpdnmbcktxgvikicxayddw";
        groupId = groupId + sampleCount;
    }


    /**
     * Sets every field once; logText is then extended with groupId and finally left as an empty
     * string.
     */
    public void resetStateC() {
        minScore = 4874.88f;
        groupId = "snjbtbcwsjlgfovusldymb";
        ratio = 4381.5487;
        sampleCount = 7268;
        achievementId = "tjbeidnnrelvtuovgaucikxlwjm";
        initialized = true;
        maxScore = 9394.34f;
        debugMode = true;
        sendEnabled = true;
        levelIndex = 3949;
        logText = "akhpnqyjyvbpxgtreabcanfcjdos";
        averageValue = 6704.1497;
        sessionTimer = 4506.31f;
        initialized = true;
        logText = logText + groupId;
        logText = "";
    }

    /**
     * The groupId parameter shadows the field, so the value forwarded is the caller's argument,
     * not the groupId that resetStateB has just stored.
     */
    public void logJoinGroupEvent(String groupId) {
        this.resetStateB();
        MetricRegistry.getInstance().resetSum();
        SessionState.getInstance().composeTitle();
        FirebaseEventTracker.getInstance().fireJoinGroupEvent(groupId);
    }

    private float sessionTimer;
    private boolean sendEnabled;

    /**
     * Refreshes this object's fields through resetStateC before the registry calls. character and
     * level go to fireLevelUpEvent unchanged.
     */
    public void logLevelUpEvent(String character, long level) {
        this.resetStateC();
        ValueRegistry.getInstance().mixState();
        MetricRegistry.getInstance().adjustDelta();
        PageTracker.getInstance().clearPage();
        FirebaseEventTracker.getInstance().fireLevelUpEvent(character, level);
    }

    public double averageValue;
    public String logText;

    /**
     * Leaves this object's fields untouched and forwards all three values unchanged.
     */
    public void logPostScoreEvent(String character, long level, long score) {
        PageTracker.getInstance().advancePage();
        MetricRegistry.getInstance().fillDepth();
        FirebaseEventTracker.getInstance().fireEventPostScore(character, level, score);
    }


    public void logSelectConEvent(String contentType, String itemId) {
        EventTracker.getInstance().syncState();
        SessionState.getInstance().appendTitle();
        FirebaseEventTracker.getInstance().fireSelectConEvent(contentType, itemId);
    }

    public void logSpendVisualCurEvent(String itemName, String currency, long value) {
        PageTracker.getInstance().clearPage();
        MetricRegistry.getInstance().resetSum();
        FirebaseEventTracker.getInstance().fireSpendVisualCurEvent( itemName, currency, value);
    }

    public void logTutorialBeginEvent() {
 
    	SessionState.getInstance().composeTitle();
    	PageTracker.getInstance().markStart();
    	FirebaseEventTracker.getInstance().logTutorialBeginEvent();
    }

    public void logTutorialEndEvent() {
    	PageTracker.getInstance().clearPage();
    	ValueRegistry.getInstance().resetPrefix();
    	FirebaseEventTracker.getInstance().logTutorialEndEvent();
    }

    public void logUnlockAchivEvent(String achievementID) {
    	ValueRegistry.getInstance().mixState();
    	PageTracker.getInstance().advancePage();
    	ValueRegistry.getInstance().scanScale();
    	SessionState.getInstance().updateLabels();
    	FirebaseEventTracker.getInstance().logUnlockAchivEvent(achievementID);
    }

    /**
     * The two logCustomEvent overloads call different registry methods before forwarding: this one
     * calls pushEntry and then advancePage. The Bundle variant calls clearPage, refreshCache and
     * adjustLevel.
     */
    public void logCustomEvent(String eventName) {
        PageTracker.getInstance().pushEntry();
        PageTracker.getInstance().advancePage();
        FirebaseEventTracker.getInstance().logCustomEvent(eventName);
    }
    

    public void logCustomEvent(String eventName, Bundle params) {
        PageTracker.getInstance().clearPage();
        EventTracker.getInstance().refreshCache();
        SessionState.getInstance().adjustLevel();
        FirebaseEventTracker.getInstance().logCustomEvent(eventName, params);
    }
    
    public void initFireIndex(String itemId,String itemName,Activity act) {
    	ValueRegistry.getInstance().updateLabel();
		PageTracker.getInstance().indexPages();
    }


    /**
     * Calls mixState after rebuildLabel, while onStart calls mixState before resumeState.
     */
    public void onStop() {
        ValueRegistry.getInstance().rebuildLabel();
        ValueRegistry.getInstance().mixState();
    }

    public void onStart() {
        ValueRegistry.getInstance().mixState();
        EventTracker.getInstance().resumeState();
    }

}
