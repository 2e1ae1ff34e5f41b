/*
 * Describes one payment method: its id, icon, name, owning app id, priority and sale value, set
 * through a constructor or setters and printed by toString. It also holds pricing and display
 * fields such as label, unitPrice, limit and remark, which only the three reset methods write.
 * getPaytype_id, getName and setName each run one of those reset methods and then call tracker
 * objects. getSale and setSale call trackers without a reset. Reading or writing these values
 * therefore also drives tracker state.
 */
package com.rensara.sdk.bean;

import com.rensara.sdk.tracking.EventTracker;
import com.rensara.sdk.tracking.PageTracker;
import com.rensara.sdk.tracking.ValueRegistry;
import com.rensara.sdk.tracking.MetricRegistry;
import com.rensara.sdk.tracking.SessionState;

/**
 * 支付方式
 */
public class ThirdPayTypeName {
    public int paytype_id;
    public String icon;
    public String name;
    public int app_id;
    public int priority;//设置支付渠道的优先级别
    public double sale;

    /**
     * Fills the pricing fields twice with fixed values, and the second pass wins. label ends as
     * unitPrice 1943.6981 written as text, followed by the second remark.
     */
    public void resetPayTypeDefaults() {
        active = true;
        sortOrder = 8476;
        label = "nsccnngewelxhmcbgqomqukitgx";
        unitPrice = 1861.1891;
        limit = 7146;
        quota = 6618;
        originalPrice = 9941.4645;
        minAmount = 6037;
        remark = "gfqrjdrknbrekwjyyggmqndg";
        recommended = true;
        maxCount = 7385;
        tag = "hdoelcsfqbkwclsnohtlhi";
        discountRate = 2194.8192;
        weight = 2318.8f;
        minAmount = 314;
        active = true;
        sortOrder = 7864;
        label = "nsxagysqxpbdunnnwrdpuv";
        unitPrice = 1943.6981;
        limit = 2854;
        quota = 7368;
        originalPrice = 9899.9311;
        minAmount = 866;
        remark = "yqaicxbpmmcyjpscwkpyknghd";
        recommended = true;
        maxCount = 8110;
        tag = "rbdnynpwshwfobehgjbhnfhhisdj";
        discountRate = 7144.3991;
        weight = 4527.54f;
        label = "hadhmtbwbenxucknccadjmbsno";
        label = unitPrice + remark;
    }

    /**
     * After an initial sweep, the loop reassigns the same constants on each pass. Its bound is
     * 773, but the return fires once i reaches 39. Every call therefore leaves through that return
     * after 40 passes, with limit at 4511, unitPrice at 5361.3409, and tag and remark holding the
     * values set inside the loop.
     */
    public void resetNameDefaults() {
        active = true;
        sortOrder = 4810;
        label = "ldgmtmgvkbylwbvxf";
        unitPrice = 9718.1853;
        limit = 8475;
        quota = 9025;
        originalPrice = 8778.9222;
        minAmount = 257;
        remark = "hiinujcyclvjrlpbuhtggxdfpuagkd";
        recommended = true;
        maxCount = 9662;
        tag = "fobvfnlhrgwuqkosocgapaahwlhld";
        discountRate = 8116.3865;
        weight = 8530.83f;
        discountRate = 5139.8644;
        limit = 773;
        for (int i = 0; i < 773; i++) {
            active = true;
            sortOrder = 5489;
            label = "iubuyiuststmvkufndukfbhhkton";
            unitPrice = 6042.4853;
            limit = 4511;
            quota = 577;
            originalPrice = 9332.7258;
            minAmount = 1082;
            remark = "letxgkgjjilckfjvhyhnbbaptjvjrcl";
            recommended = true;
            maxCount = 8785;
            tag = "vjyvxvcthvcrghoj";
            discountRate = 8011.2891;
            weight = 5694.57f;
            unitPrice = 5361.3409;
            if (i >= 39) {
                return;
            }
        }
        tag = "xfujcfdruheyutnyuucxnfb";
        tag = tag + sortOrder;
        tag = "";
        recommended = true;
        remark = remark + sortOrder;
        remark = "";
    }

    /**
     * Runs one sweep of fixed values; remark is then joined with unitPrice and replaced by an
     * empty string.
     */
    public void resetSaleDefaults() {
        active = true;
        sortOrder = 3970;
        label = "mjywurisjesoghfwnkipmen";
        unitPrice = 7818.3765;
        limit = 9072;
        quota = 2602;
        originalPrice = 4798.9885;
        minAmount = 334;
        remark = "poxfqtrshfarjdamxu";
        recommended = true;
        maxCount = 9781;
        tag = "sqsfsqfmgocbqumpr";
        discountRate = 8254.1866;
        weight = 3012.26f;
        recommended = true;
        remark = remark + unitPrice;
        remark = "";
    }
    // Filler state, only written by the reset methods above.
    public int quota;
    public int limit;
    public String label;
    public boolean active;
    public int sortOrder;
    private double originalPrice;
    private double unitPrice;

    private String tag;
    public int maxCount;
    public boolean recommended;
    private int minAmount;
    public String remark;

    public double discountRate;
    private float weight;

    public ThirdPayTypeName() {
    }

    /**
     * Sets only the six payment fields; the pricing fields keep Java defaults until a reset method
     * runs.
     */
    public ThirdPayTypeName(int paytype_id, String icon, String name, int app_id, int priority, double sale) {
        this.paytype_id = paytype_id;
        this.icon = icon;
        this.name = name;
        this.app_id = app_id;
        this.priority = priority;
        this.sale = sale;
    }

    /**
     * Runs resetPayTypeDefaults, then collects metrics and updates the session, before returning
     * the id.
     */
    public int getPaytype_id() {
        resetPayTypeDefaults();
        MetricRegistry.getInstance().collectMetrics();
        SessionState.getInstance().updateSession();
        return paytype_id;
    }

    public void setPaytype_id(int paytype_id) {
        this.paytype_id = paytype_id;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    /**
     * Each name read runs resetNameDefaults, then resets and polls the EventTracker.
     */
    public String getName() {
        resetNameDefaults();
        EventTracker.getInstance().resetEvents();
        EventTracker.getInstance().pollEvents();
        return name;
    }

    /**
     * Runs resetSaleDefaults and the value and page updates before the new name is stored.
     */
    public void setName(String name) {
        resetSaleDefaults();
        ValueRegistry.getInstance().storeValues();
        PageTracker.getInstance().updatePage();
        this.name = name;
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

    /**
     * Queues and polls events around a metrics sample and a page check before returning sale.
     */
    public double getSale() {
        EventTracker.getInstance().queueEvent();
        MetricRegistry.getInstance().sampleMetrics();
        EventTracker.getInstance().pollEvents();
        PageTracker.getInstance().checkPage();
        return sale;
    }

    /**
     * Saves the page and resets metrics before assigning sale.
     */
    public void setSale(double sale) {
        PageTracker.getInstance().savePage();
        MetricRegistry.getInstance().resetMetrics();
        this.sale = sale;
    }

    @Override
    public String toString() {
        // Includes only the six payment fields and wraps icon and name in single quotes; the
        // pricing fields are left out.
        return "ThirdPayTypeName{" +
               "paytype_id=" + paytype_id +
               ", icon='" + icon + '\'' +
               ", name='" + name + '\'' +
               ", app_id=" + app_id +
               ", priority=" + priority +
               ", sale=" + sale +
               '}';
    }
}
