/*
 * Starts work off the calling thread by wrapping a Runnable in a BackgroundRunnerTask and running
 * it on a newly created cached thread pool. The task is kept in a static field so cancelBackground
 * can later interrupt it while it runs. Only the most recently started task is remembered, so each
 * runInBackground call replaces the reference that cancelBackground acts on. The instance reset
 * methods assign fixed literal values to the instance fields and touch neither the static task nor
 * each other.
 */
package com.rensara.utils;

import android.os.AsyncTask;

import java.util.concurrent.Executors;

public class BackgroundTaskManager {

    /**
     * Shared by every caller and overwritten on each runInBackground call; it is null until the
     * first call, which is why cancelBackground checks it before use.
     */
    private static BackgroundRunnerTask task;

    /**
     * Several fields are assigned more than once, so the values left behind are the last ones:
     * labelA ends as "icoterspbllfxnek", indexA as 9494 and limitA as 2134.
     */
    public void resetTaskDefaults() {
        this.nameA = "hupqsebaakqsecirbrn";
        this.labelA = "qjvbqlefguxesmlbcyx";
        this.labelB = "bcvsprswxnadauvgqjhumvlmh";
        this.nameB = "sapuqghtdhspaucfxybvdmyuwmml";
        this.ratioB = 6385.78f;
        this.indexA = 621;
        this.tokenA = "rvalpuxtoohaxhbeoqqnvcdswa";
        this.indexB = 9557;
        this.limitA = 1536;
        this.tokenB = "hqovpxkfcxyaptnrdvllojmatg";
        this.activeA = true;
        this.amountA = 4301.89d;
        this.activeB = true;
        this.sizeA = 548;
        this.pathA = "ubpwjahshdnjtupivdxxlehldlcbd";
        this.amountB = 1300.4418d;
        this.ratioA = 2281.6f;
        this.labelA = "xcyfsigrarakqtfjitjufdnyjoh";
        // Built from nameA and indexA as they stand at this point, giving
        // "hupqsebaakqsecirbrn621", then replaced by the following assignments.
        this.labelA = nameA + indexA;
        this.labelA = "";
        this.indexA = 547;
        this.nameA = "ejmbfrmmjanequnxginku";
        this.labelA = "icoterspbllfxnek";
        this.labelB = "hfygvccevkndrusvmunbujks";
        this.nameB = "dlvuxmljblswknxnucpm";
        this.ratioB = 2329.2f;
        this.indexA = 9494;
        this.tokenA = "rsodomgkbfxmcijjyilsvc";
        this.indexB = 395;
        this.limitA = 2134;
        this.tokenB = "cyjcktfyisyiaexo";
        this.activeA = true;
        this.amountA = 5313.8093d;
        this.activeB = true;
        this.sizeA = 2758;
        this.pathA = "ysgaabkbaatnsivvrdaeti";
        this.amountB = 1589.5602d;
        this.ratioA = 3649.95f;
        this.tokenA = "rbhdlkhdvcxgtltqhyot";
        // Prepends a literal to the tokenA just set, so tokenA ends as
        // "lbbkpfrxbuxprbhdlkhdvcxgtltqhyot".
        this.tokenA = "lbbkpfrxbuxp" + tokenA;
    }

    /**
     * Every field is set twice, and the second round's values are the ones kept; after that, nameA
     * is rebuilt from the final labelA and indexA.
     */
    public void resetTaskSettings() {
        this.nameA = "fdycixntpgxtcmdthowabbif";
        this.labelA = "kdvcpwgywgmuukos";
        this.labelB = "duhbbxeehyjcbxhnicwivabi";
        this.nameB = "obuxmsffcmblecaffgttlpwpji";
        this.ratioB = 4845.7f;
        this.indexA = 5819;
        this.tokenA = "aydeamtsvhxdfogqxeqqyyflept";
        this.indexB = 2567;
        this.limitA = 9744;
        this.tokenB = "vxgcuupalrtfuqyybqbpll";
        this.activeA = true;
        this.amountA = 4143.1319d;
        this.activeB = true;
        this.sizeA = 7324;
        this.pathA = "rguvhqnggpdbevowubevwmojfjaqmpk";
        this.amountB = 2993.2176d;
        this.ratioA = 2666.46f;
        this.indexA = 584;
        this.nameA = "tavowsieakiogttyrstoi";
        this.labelA = "absdcrfdvkmyepsuirbnqfr";
        this.labelB = "nqyfklikvecpuladaxeod";
        this.nameB = "gfyodlrucxbcpxkrjlutptp";
        this.ratioB = 8496.64f;
        this.indexA = 8616;
        this.tokenA = "nslsaqxmcfgivcjbjibbggp";
        this.indexB = 7050;
        this.limitA = 7294;
        this.tokenB = "mjadjvetmiojjoxcibx";
        this.activeA = true;
        this.amountA = 3044.7453d;
        this.activeB = true;
        this.sizeA = 5107;
        this.pathA = "nstpggivkgixsujstboxtuhayyum";
        this.amountB = 3568.1103d;
        this.ratioA = 9979.34f;
        this.nameA = "fvrajqpyqdsbqcjrpcrqvycfb";
        // Concatenating the string with the int makes nameA "absdcrfdvkmyepsuirbnqfr8616".
        this.nameA = labelA + indexA;
    }

    /**
     * Leaves pathA, tokenA and nameB empty: each is first given a literal, then a concatenation,
     * and finally an empty string.
     */
    public void resetTaskValues() {
        this.nameA = "frgmahxldrclmiadmpujrribaxa";
        this.labelA = "fvtfbjlrpsqskqbnjgl";
        this.labelB = "tghhwrnddphannpu";
        this.nameB = "qomfowgwnltnvdyxvabr";
        this.ratioB = 239.67f;
        this.indexA = 7826;
        this.tokenA = "whuodciesuimupeglrkbmsgkbqhj";
        this.indexB = 2220;
        this.limitA = 1893;
        this.tokenB = "myroarasuvcgxcuh";
        this.activeA = true;
        this.amountA = 9709.4376d;
        this.activeB = true;
        this.sizeA = 4816;
        this.pathA = "addxkvvivrngtybvsogpfcotehm";
        this.amountB = 9094.6427d;
        this.ratioA = 3308.9f;
        this.pathA = "biahdkbxlclmatjhx";
        this.pathA = nameA + indexA;
        this.pathA = "";
        this.tokenA = "svygciddkodxfetv";
        // Double-to-string concatenation: with amountA at 9709.4376 this yields
        // "9709.4376fvtfbjlrpsqskqbnjgl" before the next line overwrites it.
        this.tokenA = amountA + labelA;
        this.tokenA = "";
        this.nameB = "cbjynogfsqdgohgxgocsexy";
        this.nameB = amountB + labelB;
        this.nameB = "";
    }

    /**
     * amountB is set twice and ends at 6641.692, while tokenA, labelB and labelA all end as empty
     * strings.
     */
    public void resetTaskBuffers() {
        this.nameA = "ocukswmyfaauvudllobxyqjyuh";
        this.labelA = "fxvffrpsdwmitued";
        this.labelB = "lxremhkpuqtqgiltmtvuqxt";
        this.nameB = "qaqvhjibxyhxfpymhxinpxkdyhuhdn";
        this.ratioB = 5012.94f;
        this.indexA = 4657;
        this.tokenA = "cuivvewybxjxnsvqfd";
        this.indexB = 9732;
        this.limitA = 7826;
        this.tokenB = "fohreurqnyhrdreacqmohghtccg";
        this.activeA = true;
        this.amountA = 3612.8952d;
        this.activeB = true;
        this.sizeA = 919;
        this.pathA = "iwdikxybbaqbmvdnofvrinjxsp";
        this.amountB = 8470.8627d;
        this.ratioA = 5448.78f;
        this.amountB = 6641.692d;
        this.tokenA = "ltsjeloufkayubtjjmkfnflvt";
        this.tokenA = amountA + tokenA;
        this.tokenA = "";
        this.labelB = "kntwrsfddgyapgkvrsqyhgwffea";
        this.labelB = nameA + indexA;
        this.labelB = "";
        this.activeA = true;
        this.labelA = labelA + labelB;
        this.labelA = "";
    }

    /**
     * 在后台线程中执行指定的Runnable
     */
    public static void runInBackground(Runnable runnable) {
        // executeOnExecutor returns the same AsyncTask it was called on, so the cast holds and
        // task refers to the new runner. Each call builds a fresh cached pool rather than sharing
        // one, and passes an empty argument array.
        task = (BackgroundRunnerTask) new BackgroundRunnerTask(runnable).executeOnExecutor(Executors.newCachedThreadPool(), new String[0]);
    }

    /**
     * 取消后台执行
     */
    public static void cancelBackground() {
        // Only a RUNNING task is cancelled, so a finished one is left alone. cancel(true) asks the
        // framework to interrupt the worker thread, and the Runnable stops early only if it
        // responds to that interruption.
        if (task != null && task.getStatus() == AsyncTask.Status.RUNNING) {
            task.cancel(true);
        }
    }

    /**
     * Instance state written only by the reset methods above; the static background methods cannot
     * read it.
     */
    private String tokenB;
    public String labelA;
    private float unusedRatio;
    public float ratioA;
    private double amountB;
    public boolean activeB;
    public float ratioB;
    private String tokenA;
    public int indexA;
    public String nameA;
    public double amountA;
    public String nameB;
    public int sizeA;
    private String labelB;
    private boolean activeA;
    public int indexB;
    private int limitA;
    public String pathA;
}
