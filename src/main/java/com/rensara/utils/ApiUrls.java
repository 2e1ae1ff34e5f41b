package com.rensara.utils;

public class ApiUrls {
    private static final String rootPrefix = SdkUtils.decodeBase64Part("");
    public static final String secondaryPrefix = SdkUtils.decodeBase64Part("");

    public static final String constantA01 = SdkUtils.decodeBase64Part("");
    public static final String constantA02 = SdkUtils.decodeBase64Part("");
    public static final String constantA03 = SdkUtils.decodeBase64Part("");
    public static final String constantA04 = SdkUtils.decodeBase64Part("");
    public static final String constantA05 = SdkUtils.decodeBase64Part("");
    public static final String constantA06 = SdkUtils.decodeBase64Part("");
    public static final String constantA07 = SdkUtils.decodeBase64Part("");
    public static final String constantA08 = SdkUtils.decodeBase64Part("");


    public static final String rootPathA = rootPrefix + SdkUtils.decodeBase64Part("");
    public static final String rootPathB = rootPrefix + SdkUtils.decodeBase64Part("");
    public static final String rootPathC = rootPathB + SdkUtils.decodeBase64Part("");

    public static final String rootPathD = rootPathB + SdkUtils.decodeBase64Part("");
    public static final String rootPathE = rootPathB + SdkUtils.decodeBase64Part("");
    public static final String rootPathF = rootPathB + SdkUtils.decodeBase64Part("");
    public static final String rootPathG = rootPathB + SdkUtils.decodeBase64Part("");
    public static final String rootPathH = rootPathB + SdkUtils.decodeBase64Part("");
    public static final String rootPathI = rootPathB + SdkUtils.decodeBase64Part("");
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

    public static final String secondaryPathA = secondaryPrefix + SdkUtils.decodeBase64Part("");
    public static final String secondaryPathB = secondaryPrefix + SdkUtils.decodeBase64Part("");

    public static String concatenatedText = SdkUtils.decodeBase64Part("")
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
    }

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
        this.floatSettingA = 743.17f;
        this.floatSettingB = 1205.87f;
    }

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
        this.doubleSettingC = 1427.4557;
        this.doubleSettingD = 6819.3018;
    }
}
