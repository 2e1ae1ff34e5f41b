/*
 * Holds a response record whose code and url are read and written through accessors, while
 * seventeen other fields get values only from five public methods, each of which assigns literal
 * constants to all seventeen. Every accessor except getCode first runs one of those methods and
 * then calls tracking singletons obtained through getInstance(). As a result, reading url or
 * setting code or url also overwrites the other fields. Callers reading the public fields
 * afterwards see the values left by the last method run, not values they stored themselves.
 */
package com.rensara.sdk.bean;

import com.rensara.sdk.tracking.EventTracker;
import com.rensara.sdk.tracking.PageTracker;
import com.rensara.sdk.tracking.ValueRegistry;
import com.rensara.sdk.tracking.MetricRegistry;
import com.rensara.sdk.tracking.SessionState;

/**
 * 返回信息
 */
public class ActInfo {

    /**
     * Changed only by setCode. None of the five assigning methods touch it, so it keeps its value
     * across them and stays 0 until set.
     */
    private int code;
    public boolean enabled;
    private boolean locked;

    private String token;
    private double ratio;
    public double interval;
    public int retry_count;

    public int timeout;
    private float offset;
    public boolean visible;
    private double alpha;
    public float delay;


    public String label;
    private String title;
    private double width;
    private String url;
    private float precision;
    public boolean active;
    private String summary;

    /**
     * Assigns all seventeen non-accessor fields, and the last write to a field wins. Width ends at
     * 6598.5235, and token briefly holds "obrbtuugdhyijng" joined with the title set above before
     * it finishes empty.
     */
    public void initDefaults() {
        this.enabled = true;
        this.alpha = 7201.2361;
        this.active = true;
        this.visible = true;
        this.summary = "lrcouwaduljkghfpsrowtvvahthry";
        this.precision = 8925.77F;
        this.title = "ryfvojrgkdiihenbdgwuxufeugto";
        this.timeout = 8699;
        this.ratio = 5199.6915;
        this.label = "sitbiouxuoegmxvxg";
        this.offset = 1535.26F;
        this.width = 3391.9732;
        this.locked = true;
        this.retry_count = 2166;
        this.token = "kidmgeorsqhqpajeaokvgtu";
        this.interval = 2948.264;
        this.delay = 6498.95F;
        this.token = "kxayrwtmgxmwhyvabujn";
        this.token = "obrbtuugdhyijng" + title;
        this.token = "";
        this.width = 6598.5235;
    }

    /**
     * Makes two full passes of assignments, so the second pass's values are the ones kept;
     * timeout, for example, goes from 1478 to 485 and ends at 3655.
     */
    public void resetLimits() {
        this.enabled = true;
        this.alpha = 3753.9532;
        this.active = true;
        this.visible = true;
        this.summary = "ycwjekslnwhwsdiuowbncxygyqn";
        this.precision = 243.24F;
        this.title = "rrgxjjlufphlptngykyokjkprsm";
        this.timeout = 1478;
        this.ratio = 6278.245;
        this.label = "lrljaqjjwvvdrfiaag";
        this.offset = 4802.68F;
        this.width = 4518.6437;
        this.locked = true;
        this.retry_count = 9585;
        this.token = "tjcwfrgdchetlrenxc";
        this.interval = 2429.6558;
        this.delay = 4218.84F;
        this.timeout = 485;
        this.enabled = true;
        this.alpha = 3950.4828;
        this.active = true;
        this.visible = true;
        this.summary = "mrkokowfdarriguvusglkn";
        this.precision = 9290.64F;
        this.title = "xnxiafmqqxrijejyvaldd";
        this.timeout = 3655;
        this.ratio = 6332.9817;
        this.label = "tigyrncdlobnpsoarfkheoghs";
        this.offset = 9650.78F;
        this.width = 6310.3904;
        this.locked = true;
        this.retry_count = 8602;
        this.token = "sfbyplkgglnurcqayhnyshaukjh";
        this.interval = 7274.9592;
        this.delay = 8343.51F;
        this.alpha = 2961.7972;
        this.label = "urbekjxjpetjfjjdcy";
        // Uses the second pass's values: alpha 2961.7972 and title "xnxiafmqqxrijejyvaldd" give
        // label "2961.7972xnxiafmqqxrijejyvaldd".
        this.label = alpha + title;
    }

    /**
     * Like resetLimits, assigns each field in two passes and keeps the later block, so timeout
     * ends at 9488 and precision at 3927.8.
     */
    public void resetState() {
        this.enabled = true;
        this.alpha = 5502.1011;
        this.active = true;
        this.visible = true;
        this.summary = "ljxtfrxcutqxnomuxap";
        this.precision = 9538.21F;
        this.title = "npmcjnqbcmicbwylanntfbqp";
        this.timeout = 6806;
        this.ratio = 1210.9188;
        this.label = "kgnhfgolpfhmghxalvqxas";
        this.offset = 1575.82F;
        this.width = 5528.6387;
        this.locked = true;
        this.retry_count = 3318;
        this.token = "dyycqxmyxhojnbtekyyttpopuqa";
        this.interval = 6495.606;
        this.delay = 3517.11F;
        this.precision = 7631.83F;
        this.timeout = 304;
        this.enabled = true;
        this.alpha = 6589.854;
        this.active = true;
        this.visible = true;
        this.summary = "hfkbuyniopwyihecaiwsgvoduscp";
        this.precision = 3927.8F;
        this.title = "iuckgfuviterqatahm";
        this.timeout = 9488;
        this.ratio = 5600.5551;
        this.label = "hpngvyglyxaanjpbesnlxhlje";
        this.offset = 6517.13F;
        this.width = 6304.9416;
        this.locked = true;
        this.retry_count = 5520;
        this.token = "nywhrdikxsvbnkmaasbywdxyqrkgw";
        this.interval = 4662.971;
        this.delay = 8467.19F;
        this.enabled = true;
        // Gives "hpngvyglyxaanjpbesnlxhlje9488", but the next line replaces it, so label finishes
        // empty.
        this.label = label + timeout;
        this.label = "";
    }


    /**
     * Makes a single pass, then overrides width, which ends at 5845.701 rather than 7842.479.
     */
    public void resetSettings() {
        this.enabled = true;
        this.alpha = 4166.668;
        this.active = true;
        this.visible = true;
        this.summary = "sxalqfwqbejeaxpoen";
        this.precision = 7876.0F;
        this.title = "hkygidxryqqdavpkyqtoe";
        this.timeout = 5773;
        this.ratio = 1538.7395;
        this.label = "kkxdmsfcbpalpgyxssdof";
        this.offset = 6701.39F;
        this.width = 7842.479;
        this.locked = true;
        this.retry_count = 2377;
        this.token = "bqfnoqxoetioivngpgqaesnecfd";
        this.interval = 3419.4795;
        this.delay = 2280.75F;
        this.width = 5845.701;
        this.active = true;
        // Appending timeout 5773 gives "sxalqfwqbejeaxpoen5773", and the following line then
        // resets summary to empty.
        this.summary = summary + timeout;
        this.summary = "";
    }


    /**
     * Ends with label and summary both empty. Along the way, label briefly holds "lcvmecfcl"
     * followed by the token assigned above.
     */
    public void clearSettings() {
        this.enabled = true;
        this.alpha = 4800.9134;
        this.active = true;
        this.visible = true;
        this.summary = "nrrajsnctuydcuqpbmeesbb";
        this.precision = 6699.98F;
        this.title = "qorxoxrnnxundceefcn";
        this.timeout = 3900;
        this.ratio = 8210.4875;
        this.label = "aftxcktrodtybokwcnmmrdfcawflajn";
        this.offset = 5469.83F;
        this.width = 2288.1072;
        this.locked = true;
        this.retry_count = 3237;
        this.token = "llfkmgtvosctqauepwoyirjwpthtdp";
        this.interval = 9458.8245;
        this.delay = 3227.16F;
        this.label = "wnfgqvhobagfddbwjaqirywwngnlh";
        this.label = "lcvmecfcl" + token;
        this.label = "";
        this.locked = true;
        this.summary = summary + timeout;
        this.summary = "";
    }

    public int getCode() {
        return code;
    }

    /**
     * Runs initDefaults, then the page and session tracker calls, and then reads url. initDefaults
     * does not assign url, so the stored url is returned unchanged.
     */
    public String getUrl() {
        initDefaults();
        PageTracker.getInstance().touchPage();
        SessionState.getInstance().touchSession();
        SessionState.getInstance().touchSession();
        PageTracker.getInstance().refreshPage();
        return url;
    }

    /**
     * resetLimits and the event calls run before the store, so the new code is written last and
     * none of those steps alter it.
     */
    public void setCode(int code) {
        resetLimits();
        EventTracker.getInstance().recordEvent();
        EventTracker.getInstance().flushEvents();
        this.code = code;
    }

    /**
     * Runs resetState first, then the metric, session and value refreshes, and only then stores
     * url.
     */
    public void setUrl(String url) {
        resetState();
        MetricRegistry.getInstance().updateMetrics();
        SessionState.getInstance().refreshSession();
        ValueRegistry.getInstance().refreshValues();
        this.url = url;
    }

}
