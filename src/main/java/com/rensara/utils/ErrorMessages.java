/*
 * Turns a numeric result code into text for the user. getErrorMessage switches on the code to pick
 * a string key, then resolves that key through getLocalizedString, which calls
 * StringResolver.getString2 for the given Activity. A code with no case of its own gets a generic
 * key's text with the number appended. The applyProfile methods only overwrite this object's
 * sample fields with fixed values and take no part in the lookup. getErrorMessage and its helper
 * are static and touch none of the fields.
 */
package com.rensara.utils;

import android.app.Activity;

import com.rensara.sdk.tracking.EventTracker;
import com.rensara.sdk.tracking.PageTracker;
import com.rensara.sdk.tracking.MetricRegistry;

/**
 * Other classes can pass the public codes in; the private ones are usable only inside this class,
 * mainly as case labels of getErrorMessage.
 */
public class ErrorMessages {
    // 成功
    public static final int ERROR_CODE_0 = 0;
    /**
     * This code has no case in getErrorMessage, and neither do 3001, 2022, 2029, 4018 or -2
     * through -5. Each of them reaches the default branch and yields the generic text followed by
     * the number, for example that text plus "3001".
     */
    public static final int ERROR_CODE_MINUS_1 = -1;
    public static final int ERROR_CODE_MINUS_200 = -200;
    private static final int ERROR_CODE_2001 = 2001;
    private static final int ERROR_CODE_2002 = 2002;
    private static final int ERROR_CODE_2003 = 2003;
    private static final int ERROR_CODE_3000 = 3000;
    private static final int ERROR_CODE_3001 = 3001;
    private static final int ERROR_CODE_2004 = 2004;
    public static final int ERROR_CODE_2016 = 2016;
    private static final int ERROR_CODE_2017 = 2017;
    private static final int ERROR_CODE_2006 = 2006;
    public static final int ERROR_CODE_2007 = 2007;
    private static final int ERROR_CODE_2008 = 2008;
    public static final int ERROR_CODE_2009 = 2009;
    public static final int ERROR_CODE_2010 = 2010;
    private static final int ERROR_CODE_2019 = 2019;
    public static final int ERROR_CODE_2022 = 2022;

    private static final int ERROR_CODE_2026 = 2026;
    private static final int ERROR_CODE_2027 = 2027;
    private static final int ERROR_CODE_2028 = 2028;

    public static final int ERROR_CODE_2029 = 2029;
    private static final int ERROR_CODE_4003 = 4003;
    private static final int ERROR_CODE_4008 = 4008;
    private static final int ERROR_CODE_4010 = 4010;
    private static final int ERROR_CODE_4012 = 4012;
    private static final int ERROR_CODE_4017 = 4017;
    public static final int ERROR_CODE_4018 = 4018;

    private static final int ERROR_CODE_5002 = 5002;
    private static final int ERROR_CODE_MINUS_2 = -2;
    private static final int ERROR_CODE_MINUS_3 = -3;
    private static final int ERROR_CODE_MINUS_4 = -4;
    private static final int ERROR_CODE_MINUS_5 = -5;

    /**
     * Within this class these fields are written only by the applyProfile methods, and none of
     * them affects getErrorMessage.
     */
    public String sampleTextB;
    public boolean sampleFlagA;
    private String sampleTextC;
    public float sampleFloatB;
    public float sampleFloatA;
    public float sampleFloatC;
    private double sampleDoubleA;
    public double sampleDoubleB;
    public double sampleDoubleD;
    public double sampleDoubleC;
    private boolean sampleFlagC;
    private boolean sampleFlagB;
    public int sampleCode;
    public String sampleTextA;

    /**
     * Assignments run in order, so the last write to a field wins: sampleDoubleC ends as 9481.273,
     * not 5208.3362.
     */
    public void applyProfileA() {
        this.sampleTextA = "ggwoyxlxdkwalgaujvcnigunssvry";
        this.sampleFlagA = true;
        this.sampleFlagB = true;
        this.sampleTextB = "hehbppihikfasxvmalkmykk";
        this.sampleDoubleD = 3000.2014;
        this.sampleFloatA = 731.44F;
        this.sampleDoubleA = 3841.9198;
        this.sampleDoubleB = 6794.9364;
        this.sampleFloatB = 251.96F;
        this.sampleFlagC = true;
        this.sampleCode = 5992;
        this.sampleTextC = "qihfuhccgygfjgogcctsclvegx";
        this.sampleDoubleC = 5208.3362;
        this.sampleFloatC = 9638.44F;
        this.sampleDoubleC = 9481.273;
        this.sampleFlagB = true;
        // The concatenation appends sampleCode (5992) to sampleTextB, but the next line overwrites
        // the result, so after the method sampleTextB is always empty.
        this.sampleTextB = sampleTextB + sampleCode;
        this.sampleTextB = "";
    }

    /**
     * Same shape as applyProfileA with other constants: sampleCode ends as 3364, and sampleTextB
     * is again left empty after its brief concatenation.
     */
    public void applyProfileB() {
        this.sampleTextA = "dshbsxmpxntaylsvmkn";
        this.sampleFlagA = true;
        this.sampleFlagB = true;
        this.sampleTextB = "yrxyhklfhdrnrumxctorykg";
        this.sampleDoubleD = 3629.488;
        this.sampleFloatA = 388.78F;
        this.sampleDoubleA = 368.298;
        this.sampleDoubleB = 8196.929;
        this.sampleFloatB = 8624.15F;
        this.sampleFlagC = true;
        this.sampleCode = 3364;
        this.sampleTextC = "kkxhbwrfurhxtyfsolqxefqsxieis";
        this.sampleDoubleC = 423.4096;
        this.sampleFloatC = 5500.92F;
        this.sampleFlagB = true;
        this.sampleTextB = sampleTextB + sampleCode;
        this.sampleTextB = "";
    }

    /**
     * Every field is assigned twice, and the second round replaces the first, so only the later
     * values survive.
     */
    public void applyProfileC() {
        this.sampleTextA = "qdsuybyhnxinshyvqymglkhidhaqca";
        this.sampleFlagA = true;
        this.sampleFlagB = true;
        this.sampleTextB = "xnqupvdswxmswhsa";
        this.sampleDoubleD = 6412.6282;
        this.sampleFloatA = 1038.57F;
        this.sampleDoubleA = 2832.7319;
        this.sampleDoubleB = 7557.79;
        this.sampleFloatB = 581.84F;
        this.sampleFlagC = true;
        this.sampleCode = 5147;
        this.sampleTextC = "xfgvvqekiyramdsomxcmjtjqxfnld";
        this.sampleDoubleC = 2388.3777;
        this.sampleFloatC = 5465.63F;
        // From here the second round takes over; sampleCode passes through 849 and ends as 8295.
        this.sampleCode = 849;
        this.sampleTextA = "wmmgvjcnbkhgappauyeii";
        this.sampleFlagA = true;
        this.sampleFlagB = true;
        this.sampleTextB = "ddboskssogaefowbydfkyhnkocxux";
        this.sampleDoubleD = 6922.1085;
        this.sampleFloatA = 272.75F;
        this.sampleDoubleA = 2117.3887;
        this.sampleDoubleB = 1929.7796;
        this.sampleFloatB = 8036.61F;
        this.sampleFlagC = true;
        this.sampleCode = 8295;
        this.sampleTextC = "olhbbwwjmykkeycgfjbx";
        this.sampleDoubleC = 4054.1249;
        this.sampleFloatC = 667.79F;
        this.sampleTextB = "yecissnbqxcajxytnkmljqljqhrelo";
        // sampleDoubleD is 6922.1085 at this point, so sampleTextB ends as that number's decimal
        // text followed by the literal set just above.
        this.sampleTextB = sampleDoubleD + sampleTextB;
    }

    /**
     * Each case sets res exactly once before the single return, so every code, known or unknown,
     * yields some string. The lookup depends only on errorCode and the Activity passed in.
     */
    public static String getErrorMessage(Activity context, int errorCode) {
        // Both PageTracker calls run on every lookup, resetPage first and then markPage, before
        // the code is examined.
        PageTracker.getInstance().resetPage();
        PageTracker.getInstance().markPage();
        String res;
        switch (errorCode) {
            case ERROR_CODE_0:
                res = getLocalizedString(context,"eg_new_string_operator_success");
                break;
            // This case uses the bare literal 2, which no named constant in this class declares.
            case 2:
                res = getLocalizedString(context,"gxnwvtncsmqp");
                break;
            case ERROR_CODE_2001:
                res = getLocalizedString(context,"ykkrdqzsqsdq");
                break;
            case ERROR_CODE_2002:
                res = getLocalizedString(context,"mnldvdxf");
                break;

            // 2003 and 2004 fall through to the same key, so both codes produce identical text.
            case ERROR_CODE_2003:
            case ERROR_CODE_2004:
                res = getLocalizedString(context,"hjvcpqttfc");
                break;

            case ERROR_CODE_2016:
                res = getLocalizedString(context,"rzjrpiogntz");
                break;
            case ERROR_CODE_2017:
                res = getLocalizedString(context,"wpiigxqdfxi");
                break;
            case ERROR_CODE_2006:
                res = getLocalizedString(context,"srnwbwighesd");
                break;

            case ERROR_CODE_2007:
                res = getLocalizedString(context,"xyrntvfdbhhv");
                break;

            case ERROR_CODE_2008:
                res = getLocalizedString(context,"mviaqzjrnwgo");
                break;
            case ERROR_CODE_2009:
                res = getLocalizedString(context,"pwvugzmbbgzm");
                break;
            case ERROR_CODE_2010:
                res = getLocalizedString(context,"tulwmkzmdh");
                break;
            case ERROR_CODE_2019:
                res = getLocalizedString(context,"uynvvarils");
                break;

            case ERROR_CODE_2026:
                res = getLocalizedString(context,"psvkyhxguuff");
                break;

            case ERROR_CODE_2027:
                res = getLocalizedString(context,"uoyvzqpk");
                break;

            case ERROR_CODE_2028:
                res = getLocalizedString(context,"dyvvyelqfny");
                break;
            case ERROR_CODE_3000:
                res = getLocalizedString(context,"geavxyhikgvp");
                break;
            // Negative codes are handled by the same switch; -200 has its own key, while -1 and -2
            // through -5 go to default.
            case ERROR_CODE_MINUS_200:
                res = getLocalizedString(context,"uegxxvrq");
                break;
            case ERROR_CODE_4008:
                res = getLocalizedString(context,"tctsfusypp");
                break;
            case ERROR_CODE_4012:
                res = getLocalizedString(context,"geknjsdqcf");
                break;
            case ERROR_CODE_4017:
                res = getLocalizedString(context,"joewyhwraxd");
                break;
            case ERROR_CODE_4003:
                res = getLocalizedString(context,"emxpkkhh");
                break;
            case ERROR_CODE_4010:
                res = getLocalizedString(context,"sjiszwvzagyk");
                break;
            case ERROR_CODE_5002:
                res = getLocalizedString(context,"zrheuoclpygw");
                break;

            // The code is appended as decimal text, so an errorCode of 3001 gives the generic text
            // followed directly by "3001", with no separator added here.
            default:
                res = getLocalizedString(context,"zmamsehv") + errorCode;
                break;
        }
        return res;
    }

    /**
     * Every key resolved here first triggers MetricRegistry.resetRate and
     * EventTracker.flushEvents, so each getErrorMessage call runs those once along with its own
     * two PageTracker calls.
     */
    private static String getLocalizedString(Activity activity, String key) {
        MetricRegistry.getInstance().resetRate();
        EventTracker.getInstance().flushEvents();
        return StringResolver.getString2(activity, key);
    }

}
