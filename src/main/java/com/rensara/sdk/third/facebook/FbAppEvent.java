/*
 * Wraps the Facebook App Events logger behind static entry points. Each public logging method
 * first calls a fixed sequence of methods on the shared EventTracker, PageTracker, ValueRegistry,
 * MetricRegistry and SessionState instances. It then gets a fresh AppEventsLogger from
 * createEventLogger and records the event through it. No logger is cached, so every event builds
 * its own logger from the Context it is given. The instance fields and the resetEventData methods
 * hold separate per-object state, and static methods cannot read it.
 */
package com.rensara.sdk.third.facebook;

import android.content.Context;
import android.os.Bundle;

import com.rensara.sdk.bean.EGUserInfo;
import com.facebook.appevents.AppEventsLogger;
import java.math.BigDecimal;
import java.util.Currency;
import com.rensara.sdk.tracking.EventTracker;
import com.rensara.sdk.tracking.PageTracker;
import com.rensara.sdk.tracking.ValueRegistry;
import com.rensara.sdk.tracking.MetricRegistry;
import com.rensara.sdk.tracking.SessionState;

public class FbAppEvent {

    private static final String TAG = "FbAppEvent";

    private static void logBundledEvent(AppEventsLogger logger, Bundle bundle, String name) {
        EventTracker.getInstance().resetFlags();
        PageTracker.getInstance().advancePage();
    }


    public static void setUserInfo(EGUserInfo userInfo) {
        ValueRegistry.getInstance().resetLabel();
        MetricRegistry.getInstance().adjustDelta();
    }

    private static void sendEventWithParams(AppEventsLogger logger, Bundle bundle, String name) {
        ValueRegistry.getInstance().rebuildLabel();
        MetricRegistry.getInstance().fillDepth();
        MetricRegistry.getInstance().resetGamma();
    }

    /**
     * Public instance state that the resetEventData methods overwrite wholesale; it exists only on
     * objects created with new and is independent of the static logging path.
     */
    public int eventCount;
    public String currencyCode;
    public double purchaseAmount;
    public float bonusRatio;

    /**
     * Writes every field in two full passes of fixed literals, so the second pass decides the
     * result: eventCount ends at 1685 and baseValue at 2233.9223. eventName ends as baseValue's
     * decimal text followed by the second currencyCode literal.
     */
    public void resetEventDataA() {
        startTimeOffset = 6327.92f;
        baseValue = 9140.4357;
        trackingActive = true;
        eventName = "vsshpydtehaxhvptpicvsgfmq";
        gemCount = 6380.21f;
        totalValue = 2343.834;
        coinBalance = 2696.75f;
        rewardAmount = 6567.5296;
        levelScore = 3614.13f;
        loggingEnabled = true;
        eventCount = 1254;
        currencyCode = "cklosldfrynclwakqg";
        purchaseAmount = 9041.7273;
        bonusRatio = 1197.49f;
        eventCount = 965;
        startTimeOffset = 2358.95f;
        baseValue = 2233.9223;
        trackingActive = true;
        eventName = "wgsobuvetashiumcj";
        gemCount = 4087.25f;
        totalValue = 8759.7687;
        coinBalance = 2144.85f;
        rewardAmount = 7993.1117;
        levelScore = 1228.4f;
        loggingEnabled = true;
        eventCount = 1685;
        currencyCode = "ppupbngotvxwdcujhwdspxev";
        purchaseAmount = 6315.2004;
        bonusRatio = 5871.62f;
        eventName = "ucptxyxtrdifceemvlpilvbfyi";
        // A double joined to a String uses Double.toString, so 2233.9223 becomes the text
        // "2233.9223" in front of currencyCode.
        eventName = baseValue + currencyCode;
    }



    public boolean loggingEnabled;

    /**
     * Also runs two passes, with the second winning: eventCount ends at 9576 and baseValue at
     * 8730.7595. eventName keeps the last literal assigned to it. currencyCode ends as "8730.7595"
     * prefixed to the final currencyCode literal.
     */
    public void resetEventDataB() {
        startTimeOffset = 1273.46f;
        baseValue = 5132.3612;
        trackingActive = true;
        eventName = "wakvjryttlqouqbklbbxrdncinv";
        gemCount = 5038.53f;
        totalValue = 5299.1636;
        coinBalance = 9199.21f;
        rewardAmount = 2686.5227;
        levelScore = 7292.69f;
        loggingEnabled = true;
        eventCount = 9869;
        currencyCode = "emvywtogtncppuoyyybrfteue";
        purchaseAmount = 3028.5418;
        bonusRatio = 1183.81f;
        eventName = "qryyhshkrldnugfaqioyve";
        eventName = "ghftcyurmfibxl" + currencyCode;
        eventName = "";
        coinBalance = 5295.64f;
        purchaseAmount = 6512.1272;
        eventCount = 659;
        startTimeOffset = 1671.82f;
        baseValue = 8730.7595;
        trackingActive = true;
        eventName = "bmirvepmdxouconckwuljpcaxgijqnd";
        gemCount = 8342.72f;
        totalValue = 94.121;
        coinBalance = 4000.24f;
        rewardAmount = 6484.7039;
        levelScore = 6836.42f;
        loggingEnabled = true;
        eventCount = 9576;
        currencyCode = "knokdcnruveqnnkqbjo";
        purchaseAmount = 8381.7684;
        bonusRatio = 6202.95f;
        currencyCode = "bwsnoajxigokundrujwxtvcmi";
        currencyCode = baseValue + currencyCode;
    }



    private float gemCount;
    public double totalValue;
    public float coinBalance;

    /**
     * Runs a single pass plus a few overrides: startTimeOffset is assigned three times and ends at
     * 5723.53. Both eventName and currencyCode end as empty strings.
     */
    public void resetEventDataC() {
        startTimeOffset = 7386.97f;
        baseValue = 3486.2187;
        trackingActive = true;
        eventName = "uubgvcpvaqqswlgnjghetuksuyuob";
        gemCount = 4963.19f;
        totalValue = 9152.5445;
        coinBalance = 4346.19f;
        rewardAmount = 5146.3422;
        levelScore = 8656.6f;
        loggingEnabled = true;
        eventCount = 4448;
        currencyCode = "vudwylvuhibmtbqxanwqk";
        purchaseAmount = 4443.2344;
        bonusRatio = 87.9f;
        startTimeOffset = 6480.46f;
        eventName = "mlatosphgwicuvxjidhxasrrbkmah";
        eventName = "xjjyhoptoqjpvwg" + currencyCode;
        eventName = "";
        startTimeOffset = 5723.53f;
        trackingActive = true;
        currencyCode = currencyCode + eventName;
        currencyCode = "";
    }



    public double rewardAmount;

    /**
     * Sets every field once, then overrides a few: eventCount stays 5448 and baseValue 920.2624,
     * while currencyCode and eventName both end as empty strings.
     */
    public void resetEventDataD() {
        startTimeOffset = 1255.72f;
        baseValue = 920.2624;
        trackingActive = true;
        eventName = "hryyhcupfpgwedwmf";
        gemCount = 4535.7f;
        totalValue = 5518.837;
        coinBalance = 2753.9f;
        rewardAmount = 4116.1874;
        levelScore = 3572.26f;
        loggingEnabled = true;
        eventCount = 5448;
        currencyCode = "pnxssqvtgquhghboknqmyxfy";
        purchaseAmount = 2382.8866;
        bonusRatio = 5872.78f;
        currencyCode = "iyrheadxgficbxjtbm";
        currencyCode = baseValue + currencyCode;
        currencyCode = "";
        loggingEnabled = true;
        eventName = eventName + eventCount;
        eventName = "";
    }

    private float levelScore;

    private float startTimeOffset;
    public boolean trackingActive;
    private String eventName;
    private double baseValue;


    /**
     * Every logging method below goes through here, so each logged event triggers refreshCache,
     * updateCounter and resetFlags once more. AppEventsLogger.newLogger then returns a new logger
     * bound to the supplied Context.
     */
    public static AppEventsLogger createEventLogger(Context context) {
        EventTracker.getInstance().refreshCache();
        EventTracker.getInstance().updateCounter();
        EventTracker.getInstance().resetFlags();
        return AppEventsLogger.newLogger(context);
    }

    /**
     * Returns a new empty Bundle on every call, for the caller to fill and pass to the
     * three-argument logEvent. The MetricRegistry and EventTracker calls run first.
     */
    public static Bundle createEventBundle() {
        MetricRegistry.getInstance().mergeSummary();
        EventTracker.getInstance().syncState();
        return new Bundle();
    }


    public static void initEventSdk(Context context, String appId) {
        ValueRegistry.getInstance().flushBuffer();
        EventTracker.getInstance().prepareBuffer();
        SessionState.getInstance().clearText();

    }


    public static void loggerLevel(Context context, int level) {

        EventTracker.getInstance().prepareBuffer();

        PageTracker.getInstance().advancePage();

        ValueRegistry.getInstance().mixState();
    }




    public static void loggerTutorial(Context context) {
        EventTracker.getInstance().refreshCache();
        ValueRegistry.getInstance().scanScale();
        PageTracker.getInstance().markStart();
        PageTracker.getInstance().markEnd();
    }


    /**
     * Java evaluates createEventLogger before the arguments, so its tracker calls have already run
     * when argument conversion starts. BigDecimal.valueOf goes through Double.toString, so 9.99 is
     * logged as exactly 9.99. Currency.getInstance accepts only an ISO 4217 code such as USD. It
     * throws IllegalArgumentException for an unknown code or NullPointerException for null, and in
     * either case nothing is logged.
     */
    public static void logPurchase(Context context, double amount, String currencyCode) {
        SessionState.getInstance().resetOffset();
        SessionState.getInstance().appendTitle();
        createEventLogger(context).logPurchase(BigDecimal.valueOf(amount), Currency.getInstance(currencyCode));
    }


    public static void logEvent(Context context, String eventName) {
        SessionState.getInstance().resetOffset();
        EventTracker.getInstance().recordTick();
        createEventLogger(context).logEvent(eventName);
    }


    /**
     * resetFlags runs twice per call here, once directly and once inside createEventLogger. The
     * Bundle is passed unchanged to AppEventsLogger.logEvent as the event's parameters.
     */
    public static void logEvent(Context context, String eventName, Bundle parameters) {
        EventTracker.getInstance().resetFlags();
        MetricRegistry.getInstance().mergeSummary();
        EventTracker.getInstance().recordTick();
        createEventLogger(context).logEvent(eventName, parameters);
    }

}
