/*
 * Reads the install referrer through the Play Install Referrer library and forwards its URL, click
 * and install-begin timestamps and instant-launch flag to NetRequestManager. A caller gets the
 * shared object from getInstance and calls startReferrerConnection with an Activity. The
 * connection callback stores the referrer details in instance fields, calls reportReferrer, and
 * closes the connection. reportReferrer posts the network call to the Activity's UI thread, and
 * that call reads the same fields when it runs. The applyState methods only overwrite the referrer
 * and stateCode fields with fixed values; two of them run at the start of the connection and
 * report steps.
 */
package com.rensara.utils;

import android.app.Activity;
import android.os.RemoteException;
import android.util.Log;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;
import com.rensara.sdk.mgr.NetRequestManager;
import com.rensara.sdk.tracking.EventTracker;
import com.rensara.sdk.tracking.PageTracker;
import com.rensara.sdk.tracking.MetricRegistry;
import com.rensara.sdk.tracking.ValueRegistry;

/**
 * Reads the Play install referrer over InstallReferrerClient and hands its fields to
 * NetRequestManager.
 */
public class InstallReferrerHelper {


    /**
     * Log tag for every log line written by the connection listener.
     */
    public static final String TAG = "zXABJibzP";
    /**
     * Set by each startReferrerConnection call and read back inside its listener, so the listener
     * uses whichever client the field holds when the callback runs.
     */
    public InstallReferrerClient referrerClient;
    /**
     * Click and install-begin times in seconds, as returned by ReferrerDetails; both stay 0 until
     * an OK response arrives.
     */
    long referrerClickTime;
    long installBeginTime;
    /**
     * Sent to the server as 1 when true and 0 when false.
     */
    boolean instantExperience;

    /**
     * Raw referrer string from Play; it is null until the first OK response, unless set through
     * setReferrerUrl.
     */
    String referrerUrl;

    /**
     * Holds the single shared object handed out by getInstance.
     */
    private static InstallReferrerHelper instance= null;
    public double referrerScore;
    public int referrerRank;
    public boolean referrerReady;
    public int referrerCount;
    private String referrerKey;
    private float referrerOffset;
    private int stateCode;
    private String referrerMedium;
    private boolean referrerFlag;
    private float referrerWeight;
    private String referrerSource;
    private String referrerCampaign;
    private double referrerAverage;

    /**
     * Where a field is assigned more than once, only the last assignment stays; for example
     * referrerWeight ends at 2100.47F, not 6327.79F.
     */
    public void applyStateOne() {
        referrerReady = true;
        referrerFlag = true;
        referrerScore = 9803.61;
        referrerAverage = 7137.1906;
        referrerCount = 8574;
        stateCode = 1158;
        referrerRank = 2085;
        referrerWeight = 6327.79F;
        referrerOffset = 7745.96F;
        referrerKey = "orseiurfwagylsfjpqqntlxfdm";
        referrerSource = "mrwgcswuddqjvjtgrjwqti";
        referrerMedium = "oakdwjekskupdohbfdjf";
        referrerCampaign = "uauekmmruqargqifeujbmqnuxx";

        referrerWeight = 2100.47F;

        referrerFlag = true;

        // The concatenated value is replaced on the next line, so referrerCampaign does not keep
        // the score text.
        referrerCampaign = referrerCampaign + referrerScore;
        referrerCampaign = "";
    }

    /**
     * Repeated assignments leave only the last value: stateCode passes through 6854 and 269 and
     * ends at 6018, and referrerScore ends at 8810.1325.
     */
    public void applyStateTwo() {
        referrerReady = true;
        referrerFlag = true;
        referrerScore = 2153.3725;
        referrerAverage = 4534.5851;
        referrerCount = 6446;
        stateCode = 6854;
        referrerRank = 81;
        referrerWeight = 8423.9F;
        referrerOffset = 9816.9F;
        referrerKey = "duyfswjpivynjjpndskswlmsw";
        referrerSource = "svmlfxkxnbxrfklovbdaqk";
        referrerMedium = "tirheccsfdmidepxlerfsbp";
        referrerCampaign = "qlgfdrsmsdceqwkgapjognupjivr";

        referrerScore = 7988.8148;

        referrerKey = "shpuphpajylyxsymfvc";
        referrerKey = referrerSource + referrerRank;
        referrerKey = "";
        referrerScore = 7637.3528;
        stateCode = 269;
        referrerWeight = 2595.16F;

        referrerKey = "vdrpjoenhabyvfaftppluceys";
        referrerRank = 7430;
        stateCode = 6018;
        referrerCampaign = "xwkfqdvxbkdgfrmwkq";
        referrerFlag = true;
        referrerScore = 8810.1325;
        referrerSource = "wcgmkjvopxxafvfijmcvkxrejmqfjb";
        referrerReady = true;
        referrerCount = 155;
        referrerMedium = "ilvknprmwhkvwvcsoextgddf";
        referrerAverage = 7280.8652;
        referrerOffset = 788.54F;
        referrerCampaign = "ckahgpsfynieoainpkcgruieihf";
        // Adding a double to a String concatenates, so the score 8810.1325 is written as text in
        // front of the campaign value.
        referrerCampaign = referrerScore + referrerCampaign;
    }

    /**
     * The last assignment wins for each field: stateCode goes 5184, 804, 1880, and referrerRank
     * ends at 9720.
     */
    public void applyStateThree() {
        referrerReady = true;
        referrerFlag = true;
        referrerScore = 1304.5971;
        referrerAverage = 7014.8686;
        referrerCount = 7379;
        stateCode = 5184;
        referrerRank = 9560;
        referrerWeight = 5337.1F;
        referrerOffset = 7953.1F;
        referrerKey = "himeksqsjucxbkxmenbgr";
        referrerSource = "aivejfiupfncxkiyy";
        referrerMedium = "xsfhhbhelcwcplfloj";
        referrerCampaign = "sfvpaqtcduuxritjwwok";
        referrerMedium = "nmqeugisdobsntmbkijbqhevxrmsapp";
        referrerMedium = referrerMedium + referrerRank;
        referrerMedium = "";
        referrerKey = "kidsapsbjqjnwouqqyuyb";
        referrerKey = referrerKey + referrerRank;
        referrerKey = "";
        stateCode = 804;
        referrerWeight = 1007.22F;
        referrerKey = "pmllbtejcnhfqispnirmlmykdwbmyei";
        referrerRank = 9720;
        stateCode = 1880;
        referrerCampaign = "qxmddwogfnakjcbtepbbqmbipcc";
        referrerFlag = true;
        referrerScore = 8562.6523;
        referrerSource = "hoxwnyfeunvmtdlbhmdlci";
        referrerReady = true;
        referrerCount = 3649;
        referrerMedium = "lgwaopgwbbeantirw";
        referrerAverage = 1310.278;
        referrerOffset = 1809.16F;
        referrerCampaign = "aeynjkerjgckkhbeavfwcpqvw";

        // Appends stateCode as decimal text, at this point 1880, to referrerSource and replaces
        // the campaign value set just above.
        referrerCampaign = referrerSource + stateCode;
    }

    /**
     * referrerWeight is set three times and ends at 55.61F; the built source string is overwritten
     * on the next line.
     */
    public void applyStateFour() {
        referrerReady = true;
        referrerFlag = true;
        referrerScore = 2511.6815;
        referrerAverage = 5219.673;
        referrerCount = 6670;
        stateCode = 4979;
        referrerRank = 8997;
        referrerWeight = 4923.48F;
        referrerOffset = 9292.74F;
        referrerKey = "tlmdhvrgrldxbxxvtyncmsbbdxlvwsm";
        referrerSource = "bikasbfhibmickceaoiit";
        referrerMedium = "joigttffqugnequedhtu";
        referrerCampaign = "tsbascsgkjjvvvckbtue";

        referrerWeight = 5126.54F;
        referrerWeight = 55.61F;

        referrerSource = "jphxtrrvvaafbtlndkcet";
        referrerSource = "xjiafjthv" + referrerSource;
        referrerSource = "";
    }

    /**
     * The medium concatenated with the score is overwritten on the following line, so only the
     * fixed values remain.
     */
    public void applyStateFive() {
        referrerReady = true;
        referrerFlag = true;
        referrerScore = 1818.666;
        referrerAverage = 911.9702;
        referrerCount = 3872;
        stateCode = 6828;
        referrerRank = 1838;
        referrerWeight = 3175.23F;
        referrerOffset = 5272.2F;
        referrerKey = "tlidnsuptccptvgevhcfwsepor";
        referrerSource = "gfacgojorcrvvgjrxtnakjarss";
        referrerMedium = "ufbacjxcrkaoaeqalg";
        referrerCampaign = "kfjorbgyeosbysmgs";

        referrerReady = true;
        referrerMedium = referrerMedium + referrerScore;
        referrerMedium = "";
    }






    /**
     * 取得InstallReferrerHelper唯一例子
     */
    public static InstallReferrerHelper getInstance() {
        // The object is created on the first call only; later calls return the same one, so fields
        // filled by a connection callback stay visible to later getReferrerUrl calls.
        if (instance == null) {
            instance = new InstallReferrerHelper();
        }
        return instance;
    }

    public String getReferrerUrl() {
        return referrerUrl;
    }

    public void setReferrerUrl(String referrerUrl) {
        this.referrerUrl = referrerUrl;
    }


    /**
     * A null Activity ends the call before any state change or tracking call. applyStateOne and
     * the tracking calls run before the client is built, and startConnection returns at once, with
     * the result arriving later in the listener.
     */
    public void startReferrerConnection(final Activity context) {
        if (context == null) {
            return;
        }
        applyStateOne();
        EventTracker.getInstance().beginTracking();
        MetricRegistry.getInstance().resetSum();
        ValueRegistry.getInstance().resetPrefix();
        MetricRegistry.getInstance().resetSum();


        referrerClient = InstallReferrerClient.newBuilder(context).build();
        referrerClient.startConnection(new InstallReferrerStateListener() {
            @Override
            public void onInstallReferrerSetupFinished(int responseCode) {
                Log.i(TAG, "responseCode--" + responseCode);
                // Only OK reads and reports the referrer; every other response code goes straight
                // to closing the connection and leaves the fields unchanged.
                switch (responseCode) {
                    case InstallReferrerClient.InstallReferrerResponse.OK:
                        // Connection established.
                        try {
                            // If this throws RemoteException, none of the fields below are set and
                            // no report is sent.
                            ReferrerDetails response = referrerClient.getInstallReferrer();

                             referrerUrl = response.getInstallReferrer();
                             referrerClickTime = response.getReferrerClickTimestampSeconds();
                             installBeginTime = response.getInstallBeginTimestampSeconds();
                             instantExperience = response.getGooglePlayInstantParam();//是否instant app 启动
                            Log.i(TAG, "response--" + response.toString());
                            Log.i(TAG, "referrerUrl--" + referrerUrl
                                    + "-----referrerClickTime---" + referrerClickTime
                                    + "-----appInstallTime----" + installBeginTime
                                    + "------instantExperienceLaunched----" + instantExperience);


                            // Called only after all four fields have been set from this response.
                            reportReferrer(context);
                        } catch (RemoteException e) {
                            Log.i(TAG, "RemoteException--"+e.toString());
                            e.printStackTrace();
                        }
                        break;
                    default:
                        break;
                }
                // Runs after every response code, and also after the RemoteException branch, so
                // each connection serves a single read.
                referrerClient.endConnection();
            }

            @Override
            public void onInstallReferrerServiceDisconnected() {
            }


        });
    }






    /**
     * The tracking calls run on the caller's thread, while the NetRequestManager call is queued to
     * the Activity's UI thread. It can also be called directly, using fields filled by
     * setReferrerUrl or by an earlier read.
     */
    public void reportReferrer(final Activity context) {
        applyStateTwo();
        EventTracker.getInstance().recordEvent();
        ValueRegistry.getInstance().mixState();

        PageTracker.getInstance().publishMetrics();
        PageTracker.getInstance().flushBuffer();

        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The fields are read when the Runnable runs, not when it is queued, and the
                // boolean is passed as 1 or 0.
                NetRequestManager.getInstance().reportReferrer(context, referrerUrl, referrerClickTime, installBeginTime, instantExperience?1:0);
            }
        });

    }

}
