/*
 * Describes an ad placement by id, type, app id, priority, phone type and a state flag. The
 * six-argument constructor sets all six, setters exist for all but state, and toString prints
 * them. Seventeen further fields get literal values only from five public methods, each of which
 * assigns all seventeen. getAd_id and getAd_type first run one of those methods and then call
 * event, value or page tracking singletons, so reading either id changes those seventeen fields.
 * The remaining accessors only read or write their own field.
 */
package com.rensara.sdk.bean;

import com.rensara.sdk.tracking.EventTracker;
import com.rensara.sdk.tracking.PageTracker;
import com.rensara.sdk.tracking.ValueRegistry;

public class AdConfig {
    private int limit;

    private boolean clickable;
    public int frequency;
    private int priority;
    public String summary;
    private String ad_id;
    public float ecpm;
    private int amount;
    private double score;
    private boolean loaded;
    private float rate;

    private boolean verified;
    public int weight;
    public String tag;
    private String ad_type;

    public boolean available;
    private int capacity;

    private boolean online;
    public float bidRate;
    private boolean paused;

    private int app_id;
    private int phone_type;
    private boolean state;

    /**
     * Assigns loaded twice. Summary briefly holds summary plus tag,
     * "hhsaoxmobtikaoqvjpdjwooxrnjwnrtqoplvdwhmeaya", and ends empty.
     */
    public void clearCounters() {
        amount = 2622;
        loaded = true;
        weight = 1016;
        limit = 4820;
        clickable = true;
        available = true;
        paused = true;
        verified = true;
        rate = 8947.58F;
        summary = "hhsaoxmobtikaoqvjpdjwooxrn";
        ecpm = 4789.1F;
        frequency = 1304;
        online = true;
        capacity = 4599;
        tag = "jwnrtqoplvdwhmeaya";
        score = 7954.7515;
        bidRate = 7983.52F;
        loaded = true;
        summary = summary + tag;
        summary = "";
    }

    /**
     * Overwrites rate and score near the end, leaving 8939.86 and 9978.741. Summary briefly holds
     * "kdremcmokwifqigkndhqxmsk7221" (summary plus amount) and ends empty.
     */
    public void initTracking() {
        amount = 7221;
        loaded = true;
        weight = 633;
        limit = 1084;
        clickable = true;
        available = true;
        paused = true;
        verified = true;
        rate = 3505.1F;
        summary = "kdremcmokwifqigkndhqxmsk";
        ecpm = 6227.75F;
        frequency = 7712;
        online = true;
        capacity = 6434;
        tag = "bsowkjvmmgwytayaynmfgyiajcttw";
        score = 1623.268;
        bidRate = 7676.97F;
        rate = 8939.86F;
        score = 9978.741;
        loaded = true;
        summary = summary + amount;
        summary = "";
    }


    /**
     * Makes two full passes, and the later values stand. Capacity goes 8394, then 117, then 7312,
     * and limit ends at 510.
     */
    public void clearLimits() {
        amount = 3716;
        loaded = true;
        weight = 2882;
        limit = 8425;
        clickable = true;
        available = true;
        paused = true;
        verified = true;
        rate = 5.3F;
        summary = "dhalrndmaesjcoobmsfpdbtydqckudg";
        ecpm = 3199.89F;
        frequency = 673;
        online = true;
        capacity = 8394;
        tag = "jhomlosbjwepsiyoshkehsd";
        score = 1121.673;
        bidRate = 7295.27F;
        summary = "jjlmenrqjmktjrsfcmekmrogk";
        summary = tag + weight;
        summary = "";
        capacity = 117;
        amount = 3862;
        loaded = true;
        weight = 2205;
        limit = 510;
        clickable = true;
        available = true;
        paused = true;
        verified = true;
        rate = 6290.6F;
        summary = "kroiqewkqymirwtroviwtsojlmdp";
        ecpm = 522.82F;
        frequency = 6058;
        online = true;
        capacity = 7312;
        tag = "ubnpfilragciivlaruortgw";
        score = 8282.7285;
        bidRate = 6440.19F;
        rate = 2862.65F;
        verified = true;
        // Score 8282.7285 is appended to give "kroiqewkqymirwtroviwtsojlmdp8282.7285", which the
        // next line replaces with empty.
        summary = summary + score;
        summary = "";
    }

    /**
     * Score ends at 9052.92. Tag ends empty after briefly holding its literal followed by amount
     * 1309.
     */
    public void resetMetrics() {
        amount = 1309;
        loaded = true;
        weight = 789;
        limit = 4324;
        clickable = true;
        available = true;
        paused = true;
        verified = true;
        rate = 6427.53F;
        summary = "wktjylpkdfklarruuwknwka";
        ecpm = 5566.54F;
        frequency = 7330;
        online = true;
        capacity = 1880;
        tag = "xnbvifvowqsekndpuojihnxolikt";
        score = 4072.2188;
        bidRate = 2639.42F;
        score = 9052.92;
        loaded = true;
        tag = tag + amount;
        tag = "";
    }

    /**
     * Paused is assigned twice. Tag briefly holds its literal followed by amount 8246 and then
     * ends empty.
     */
    public void refreshCounters() {
        amount = 8246;
        loaded = true;
        weight = 3652;
        limit = 8170;
        clickable = true;
        available = true;
        paused = true;
        verified = true;
        rate = 3465.94F;
        summary = "isbyuvfcysxtrjqokvvgv";
        ecpm = 6075.55F;
        frequency = 4726;
        online = true;
        capacity = 2994;
        tag = "jmekogxtteluxkfenqhikxloygfrh";
        score = 3573.4438;
        bidRate = 2414.75F;
        paused = true;
        tag = tag + amount;
        tag = "";
    }

    /**
     * Leaves every field at its Java default (null, 0, 0.0 or false) until a setter or one of the
     * assigning methods runs.
     */
    public AdConfig() {
    }

    /**
     * Stores each argument as given, with no checks, so null ids are kept.
     */
    public AdConfig(String ad_id, String ad_type, int app_id, int priority, int phone_type, boolean state) {
        this.ad_id = ad_id;
        this.ad_type = ad_type;
        this.app_id = app_id;
        this.priority = priority;
        this.phone_type = phone_type;
        this.state = state;
    }

    /**
     * Runs clearCounters before the event flush and reset. clearCounters does not assign ad_id, so
     * the stored id is returned.
     */
    public String getAd_id() {
        clearCounters();
        EventTracker.getInstance().flushEvents();
        EventTracker.getInstance().resetEvents();
        return ad_id;
    }

    public void setAd_id(String ad_id) {
        this.ad_id = ad_id;
    }

    /**
     * Runs initTracking before the value sync, page mark and event record calls. initTracking does
     * not assign ad_type, so the stored value is returned.
     */
    public String getAd_type() {
        initTracking();
        ValueRegistry.getInstance().syncValues();
        PageTracker.getInstance().markPage();
        EventTracker.getInstance().recordEvent();
        return ad_type;
    }

    public void setAd_type(String ad_type) {
        this.ad_type = ad_type;
    }

    public int getApp_id() {
        return app_id;
    }

    public void setApp_id(int app_id) {
        this.app_id = app_id;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public int getPhone_type() {
        return phone_type;
    }

    public void setPhone_type(int phone_type) {
        this.phone_type = phone_type;
    }

    /**
     * Omits state. For example, new AdConfig("a", "b", 1, 2, 3, true) prints AdConfig{ad_id='a',
     * ad_type='b', app_id=1, priority=2, phone_type=3}, and a null id prints as ad_id='null'.
     */
    @Override
    public String toString() {
        return "AdConfig{" +
                "ad_id='" + ad_id + '\'' +
                ", ad_type='" + ad_type + '\'' +
                ", app_id=" + app_id +
                ", priority=" + priority +
                ", phone_type=" + phone_type +
                '}';
    }

}
