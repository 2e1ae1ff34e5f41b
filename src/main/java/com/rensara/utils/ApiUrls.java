/*
 * Holds the endpoint addresses, signing material and event names an SDK uses, all computed once as
 * static fields when the class is first initialised, plus a group of instance settings filled in
 * by one of three profile methods. Java runs static initialisers top to bottom, so each address is
 * built from prefixes declared above it and then joined with a fixed path. Only secondaryPrefix,
 * baseUrl and webBaseUrl pass through server, so the eg.server property redirects those and the
 * addresses built on them, while the rootPath and rootSubPath families keep rootPrefix. Each
 * profile method assigns every instance field, so the one called last decides all of them.
 */
package com.rensara.utils;

import com.galvilin.mango.BuildConfig;

/**
 * Static fields are initialised in the order written; moving a derived address above the field it
 * concatenates would make it read null and produce text such as "null/user/login".
 */
public class ApiUrls {
    /**
     * Private and read directly by the rootPath and rootSubPath fields below, so unlike baseUrl it
     * is never replaced by the eg.server property.
     */
    private static final String rootPrefix = SdkUtils.decodeBase64Part("");
    /**
     * Calling server before its declaration is fine, because a static method call does not depend
     * on field order; when the property is set it replaces this prefix entirely, so secondaryPathA
     * and secondaryPathB start with the property value.
     */
    public static final String secondaryPrefix = server(SdkUtils.decodeBase64Part(""));

    /**
     * Each constant holds whatever SdkUtils.decodeBase64Part returns for its argument, fixed once
     * at class initialisation.
     */
    public static final String constantA01 = SdkUtils.decodeBase64Part("");
    public static final String constantA02 = SdkUtils.decodeBase64Part("");
    public static final String constantA03 = SdkUtils.decodeBase64Part("");
    public static final String constantA04 = SdkUtils.decodeBase64Part("");
    public static final String constantA05 = SdkUtils.decodeBase64Part("");
    public static final String constantA06 = SdkUtils.decodeBase64Part("");
    public static final String constantA07 = SdkUtils.decodeBase64Part("");
    public static final String constantA08 = SdkUtils.decodeBase64Part("");


    /**
     * rootPathA and rootPathB each append one decoded segment to rootPrefix and act as parents for
     * the groups below.
     */
    public static final String rootPathA = rootPrefix + SdkUtils.decodeBase64Part("");
    public static final String rootPathB = rootPrefix + SdkUtils.decodeBase64Part("");
    /**
     * rootPathC through rootPathZ extend rootPathB, so a change to rootPathB's segment shifts all
     * of them.
     */
    public static final String rootPathC = rootPathB + SdkUtils.decodeBase64Part("");

    public static final String rootPathD = rootPathB + SdkUtils.decodeBase64Part("");
    public static final String rootPathE = rootPathB + SdkUtils.decodeBase64Part("");
    public static final String rootPathF = rootPathB + SdkUtils.decodeBase64Part("");
    public static final String rootPathG = rootPathB + SdkUtils.decodeBase64Part("");
    public static final String rootPathH = rootPathB + SdkUtils.decodeBase64Part("");
    public static final String rootPathI = rootPathB + SdkUtils.decodeBase64Part("");
    /**
     * Unlike its neighbours this field is not final, so other code may reassign it at runtime; the
     * value computed here holds only until then.
     */
    public static String rootPathJ = rootPathB + SdkUtils.decodeBase64Part("");
    public static final String rootPathK = rootPathB + SdkUtils.decodeBase64Part("");
    public static final String rootPathL = rootPathB + SdkUtils.decodeBase64Part("");
    public static final String rootPathM = rootPathB + SdkUtils.decodeBase64Part("");
    public static final String rootPathN = rootPathB + SdkUtils.decodeBase64Part("");
    public static final String rootPathO = rootPathB + SdkUtils.decodeBase64Part("");
    public static final String rootPathP = rootPathB + SdkUtils.decodeBase64Part("");
    public static final String rootPathQ = rootPathB + SdkUtils.decodeBase64Part("");
    public static final String rootPathR = rootPathB + SdkUtils.decodeBase64Part("");
    public static final String rootPathS = rootPathB + SdkUtils.decodeBase64Part("");
    public static final String rootPathT = rootPathB + SdkUtils.decodeBase64Part("");
    public static final String rootPathU = rootPathB + SdkUtils.decodeBase64Part("");
    public static final String rootPathV = rootPathB + SdkUtils.decodeBase64Part("");
    public static final String rootPathW = rootPathB + SdkUtils.decodeBase64Part("");
    public static final String rootPathX = rootPathB + SdkUtils.decodeBase64Part("");
    public static final String rootPathY = rootPathB + SdkUtils.decodeBase64Part("");
    public static final String rootPathZ = rootPathB + SdkUtils.decodeBase64Part("");

    /**
     * rootSubPathA to rootSubPathJ extend rootPathA, while the three after them hang directly off
     * rootPrefix.
     */
    public static final String rootSubPathA = rootPathA + SdkUtils.decodeBase64Part("");
    public static final String rootSubPathB = rootPathA + SdkUtils.decodeBase64Part("");
    public static final String rootSubPathC = rootPathA + SdkUtils.decodeBase64Part("");
    public static final String rootSubPathD = rootPathA + SdkUtils.decodeBase64Part("");
    public static final String rootSubPathE = rootPathA + SdkUtils.decodeBase64Part("");
    public static final String rootSubPathF = rootPathA + SdkUtils.decodeBase64Part("");
    public static final String rootSubPathG = rootPathA + SdkUtils.decodeBase64Part("");
    public static final String rootSubPathH = rootPathA + SdkUtils.decodeBase64Part("");
    public static final String rootSubPathI = rootPathA + SdkUtils.decodeBase64Part("");
    public static final String rootSubPathJ = rootPathA + SdkUtils.decodeBase64Part("");
    public static final String rootSubPathK = rootPrefix + SdkUtils.decodeBase64Part("");
    public static final String rootSubPathL = rootPrefix + SdkUtils.decodeBase64Part("");
    public static final String rootSubPathM = rootPrefix + SdkUtils.decodeBase64Part("");

    /**
     * These inherit the eg.server override through secondaryPrefix: with the property set, each
     * becomes the property value followed by its decoded segment.
     */
    public static final String secondaryPathA = secondaryPrefix + SdkUtils.decodeBase64Part("");
    public static final String secondaryPathB = secondaryPrefix + SdkUtils.decodeBase64Part("");

    // The system property eg.server (e.g. http://127.0.0.1:8080, no trailing slash) points the
    // SDK at a server on this machine; unset, the hidden values are kept.
    private static String server(String hidden) {
        // The property is read only while a field calling server is being initialised, so setting
        // eg.server after this class has loaded leaves the stored addresses unchanged.
        return System.getProperty("eg.server", hidden);
    }

    /**
     * Must stay above the endpoint fields that append to it; with eg.server set, loginUrl below
     * becomes the property value followed by /user/login.
     */
    public static final String baseUrl = server(rootPrefix);
    public static final String webBaseUrl = server(SdkUtils.decodeBase64Part(""));
    /**
     * Built from webBaseUrl, so it follows the same override and gains /template/disclaimers.html
     * on whichever base is in effect.
     */
    public static final String disclaimersUrl = webBaseUrl + "/template/disclaimers.html";
    /**
     * sdkVersion and versionName both take the build's VERSION_NAME, so they always hold the same
     * text.
     */
    public static final String sdkVersion = BuildConfig.VERSION_NAME;
    public static final String versionName = BuildConfig.VERSION_NAME;
    /**
     * Kept as the text "1" rather than a number, so callers use it as a string.
     */
    public static final String cpId = "1";
    public static final String signKey = SdkUtils.decodeBase64Part("");

    /**
     * Every path below starts with a slash and is appended directly to baseUrl, grouped by first
     * segment (user, pay, config, report, ad); a base ending in a slash would yield a doubled
     * slash.
     */
    public static final String loginUrl = baseUrl + "/user/login";
    public static final String registerUrl = baseUrl + "/user/register";
    public static final String bindingRegisterUrl = baseUrl + "/user/binding_register";
    public static final String changePwdByEmailUrl = baseUrl + "/user/change_pwd_by_email";
    public static final String getBindEmailUrl = baseUrl + "/user/get_bind_email";
    public static final String bindEmailUrl = baseUrl + "/user/bind_email";
    public static final String fastRegisterPath = baseUrl + "/user/fast_register";
    public static final String fastDeviceLoginUrl = baseUrl + "/user/fast_device_login";
    public static final String fbRegisterUrl = baseUrl + "/user/fb_register";
    public static final String fastLoginIdUrl = baseUrl + "/user/fast_login_id";
    public static final String bindInfoUrl = baseUrl + "/user/bind_info";
    public static final String thirdUnbindUrl = baseUrl + "/user/third_bind";
    public static final String bindThirdUrl = baseUrl + "/user/bind_third";
    public static final String feedbackUrl = baseUrl + "/user/feedback";
    public static final String pointAndPriceUrl = baseUrl + "/pay/point_and_price";
    public static final String thirdpayUserUrl = baseUrl + "/pay/thirdpay_user";
    public static final String egPointOrderUrl = baseUrl + "/pay/eg_point_order";
    public static final String purchaseOrderUrl = baseUrl + "/pay/purchase_order";
    public static final String resumePointUrl = baseUrl + "/pay/resume_point";
    public static final String googlePayVerifyUrl = baseUrl + "/pay/google_verify";
    public static final String oneStoreGoodsUrl = baseUrl + "/pay/onestore_goods";
    public static final String typedPayUrl = baseUrl + "/pay/typed";
    public static final String wechatPayUrl = baseUrl + "/pay/wechat";
    public static final String syncConfigUrl = baseUrl + "/config/sync";
    public static final String googleKeyUrl = baseUrl + "/config/google_key";
    public static final String platformInfoUrl = baseUrl + "/config/platform_info";
    public static final String eventUrl = baseUrl + "/report/event";
    public static final String eventSyncUrl = baseUrl + "/report/event_sync";
    public static final String referrerUrl = baseUrl + "/report/referrer";
    public static final String deviceCodeUrl = baseUrl + "/report/device_code";
    public static final String uploadEventUrl = baseUrl + "/report/upload_event";
    public static final String advertiseUrl = baseUrl + "/ad/advertise";
    public static final String adConfigUrl = baseUrl + "/ad/config";
    public static final String activityUrl = baseUrl + "/ad/activity";

    /**
     * The eleven decoded parts are joined in the order written, so reordering them changes the
     * result; the field is not final and can be reassigned.
     */
    public static String signPrivateKey = SdkUtils.decodeBase64Part("")
            + SdkUtils.decodeBase64Part("")
            + SdkUtils.decodeBase64Part("")
            + SdkUtils.decodeBase64Part("")
            + SdkUtils.decodeBase64Part("")
            + SdkUtils.decodeBase64Part("")
            + SdkUtils.decodeBase64Part("")
            + SdkUtils.decodeBase64Part("")
            + SdkUtils.decodeBase64Part("")
            + SdkUtils.decodeBase64Part("")
            + SdkUtils.decodeBase64Part("");
    /**
     * Groups fifteen decoded keys, keyA to keyO, with five literal event names, all static and
     * usable without an instance.
     */
    public static class Keys {
        public static final String keyA = SdkUtils.decodeBase64Part("");
        public static final String keyB = SdkUtils.decodeBase64Part("");
        public static final String keyC = SdkUtils.decodeBase64Part("");
        public static final String keyD = SdkUtils.decodeBase64Part("");
        public static final String keyE = SdkUtils.decodeBase64Part("");
        public static final String keyF = SdkUtils.decodeBase64Part("");
        public static final String keyG = SdkUtils.decodeBase64Part("");
        public static final String keyH = SdkUtils.decodeBase64Part("");
        public static final String keyI = SdkUtils.decodeBase64Part("");
        public static final String keyJ = SdkUtils.decodeBase64Part("");
        public static final String keyK = SdkUtils.decodeBase64Part("");
        public static final String keyL = SdkUtils.decodeBase64Part("");
        public static final String keyM = SdkUtils.decodeBase64Part("");
        public static final String keyN = SdkUtils.decodeBase64Part("");
        public static final String keyO = SdkUtils.decodeBase64Part("");
        /**
         * Because these five are final and initialised with literals, Java treats them as
         * compile-time constants and copies them into calling code, so changing one needs those
         * callers recompiled.
         */
        public static final String EVENT_LOGIN_START = "login_start";
        public static final String EVENT_LOGIN_SUCCESS = "login_success";
        public static final String facebookLogin = "facebook_login";
        public static final String googleLogin = "google_login";
        public static final String loginViewCreated = "login_view_created";
    }

    /**
     * Instance state, separate from the static constants; a new instance holds Java defaults
     * (zero, false, null) until a setup method runs.
     */
    private float floatSettingA;
    private int intSettingA;
    private String textSettingB;
    private float floatSettingB;
    private int intSettingB;
    public double doubleSettingD;
    private double doubleSettingB;
    private double doubleSettingC;
    private boolean flagSettingA;
    private boolean flagSettingB;
    private boolean flagSettingC;

    public int intSettingC;
    private String textSettingA;
    public double doubleSettingA;
    public float floatSettingC;
    /**
     * Assigns all fifteen instance fields; since the second and third profiles also assign all
     * fifteen, whichever of the three runs last fully determines the state.
     */
    public void setupFirstProfile() {
        this.floatSettingA = 3274.38f;
        this.intSettingA = 7200;
        this.textSettingB = "";
        this.floatSettingB = 7387.41f;
        this.intSettingB = 1440;
        this.doubleSettingD = 6413.9393;
        this.doubleSettingB = 2088.9099;
        this.doubleSettingC = 654.3513;
        this.flagSettingA = true;
        this.flagSettingB = true;
        this.flagSettingC = true;
        this.intSettingC = 5904;
        this.textSettingA = "nxxcleenfiofedkk";
        this.doubleSettingA = 350.9102;
        this.floatSettingC = 2711.39f;
        // floatSettingA and floatSettingB are set a second time here, so after the call they hold
        // 743.17f and 1205.87f, not the values assigned above.
        this.floatSettingA = 743.17f;
        this.floatSettingB = 1205.87f;
    }

    /**
     * Assigns the same fifteen fields; textSettingB is assigned three times and only its
     * assignment on the final line remains after the call.
     */
    public void setupSecondProfile() {
        this.floatSettingA = 6860.71f;
        this.intSettingA = 437;
        this.textSettingB = "";
        this.floatSettingB = 3179.52f;
        this.intSettingB = 3070;
        this.doubleSettingD = 8647.562;
        this.doubleSettingB = 3078.9269;
        this.doubleSettingC = 7393.445;
        this.flagSettingA = true;
        this.flagSettingB = true;
        this.flagSettingC = true;
        this.intSettingC = 2581;
        this.textSettingA = "";
        this.doubleSettingA = 6428.1723;
        this.floatSettingC = 5697.81f;
        this.flagSettingA = true;
        this.textSettingB = this.textSettingB + this.intSettingA;
        this.textSettingB = "";
    }

    /**
     * Assigns all fifteen fields once, then assigns doubleSettingC and doubleSettingD again at the
     * end.
     */
    public void setupThirdProfile() {
        this.floatSettingA = 9694.98f;
        this.intSettingA = 7203;
        this.textSettingB = "";
        this.floatSettingB = 3074.77f;
        this.intSettingB = 7156;
        this.doubleSettingD = 5680.3585;
        this.doubleSettingB = 3158.8292;
        this.doubleSettingC = 542.473;
        this.flagSettingA = true;
        this.flagSettingB = true;
        this.flagSettingC = true;
        this.intSettingC = 658;
        this.textSettingA = "";
        this.doubleSettingA = 280.2355;
        this.floatSettingC = 5168.90f;
        // These later assignments win, so the call leaves doubleSettingC at 1427.4557 and
        // doubleSettingD at 6819.3018.
        this.doubleSettingC = 1427.4557;
        this.doubleSettingD = 6819.3018;
    }
}
