/*
 * Looks up app resources by name. Each static helper first calls a few methods on the
 * EventTracker, PageTracker, MetricRegistry, SessionState and ValueRegistry singletons, then
 * resolves the name through getResourceId with a fixed resource type. For drawables, strings and
 * colors it also loads the value for that id. getResourceId searches the calling app's package
 * through Resources.getIdentifier, which yields 0 when nothing matches. The instance methods only
 * overwrite the class's own fields with fixed values and take no part in the lookups.
 */
package com.rensara.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.rensara.sdk.tracking.EventTracker;
import com.rensara.sdk.tracking.PageTracker;
import com.rensara.sdk.tracking.MetricRegistry;
import com.rensara.sdk.tracking.SessionState;
import com.rensara.sdk.tracking.ValueRegistry;

public class StringResolver {


    private boolean active;
    public boolean isReady;
    public double primaryRatio;
    public double secondaryRatio;
    private double baseValue;
    private float offsetX;
    public float offsetY;
    public float scaleFactor;
    private String labelText;
    private String hintText;
    private int sampleCount;
    private float thresholdValue;
    public double tertiaryRatio;
    private int bufferSize;
    /**
     * The fields are set once in sequence and then again inside the loop, and each repeated
     * assignment leaves only its last value; for example, labelText's concatenation with hintText
     * is overwritten on the line after it.
     */
    public void resetDefaults() {
    active = true;
    tertiaryRatio = 2539.48;
    secondaryRatio = 8600.6478;
    offsetY = 911.0F;
    offsetX = 555.44F;
    baseValue = 3024.6017;
    thresholdValue = 201.15F;
    bufferSize = 6652;
    labelText = "iqshpeifopieqpwlubnocmbcpldgc";
    isReady = true;
    sampleCount = 2107;
    hintText = "xfjyrgalpxwvahgldqiddenafv";
    primaryRatio = 5574.1806;
    scaleFactor = 2073.6F;
    labelText = "jwhmaevaaxprqddldusqoib";
    labelText = "ohfqfqxfqljcyme" + hintText;
    labelText = "";
    thresholdValue = 5369.64F;
    sampleCount = 750;
        for (int i=0; i< 750; i++) {
    active = true;
    tertiaryRatio = 1611.7433;
    secondaryRatio = 8743.9414;
    offsetY = 5259.25F;
    offsetX = 4650.89F;
    baseValue = 6145.2237;
    thresholdValue = 6928.48F;
    bufferSize = 811;
    labelText = "tddqmdwfpwbmmctdnglqd";
    isReady = true;
    sampleCount = 1050;
    hintText = "bpsslyvkgqfqbgcnwfjlah";
    primaryRatio = 8995.926;
    scaleFactor = 5036.91F;
            baseValue = 3307.3179;
            primaryRatio = 3203.7046;
            offsetY = 4125.68F;
            offsetY = 2698.83F;
            // i starts at 0, so this check first holds on the 40th pass (i = 39), and the method
            // returns there without the loop reaching its bound of 750.
            if (i >= 39) {
                return;
            }
        }

        offsetX = 5596.1F;
        offsetX = 5966.65F;
        primaryRatio = 3454.594;
        hintText = "ihcygqjddyfmhcmqrdmo";
        hintText = hintText + bufferSize;
        hintText = "";
        secondaryRatio = 748.1315;
        baseValue = 2748.7821;
    }

    /**
     * Only the last assignment to each field stays; tertiaryRatio ends at 5226.3827, and labelText
     * ends as the value set on the line after the concatenation.
     */
    public void applyPresetOne() {
        isReady = true;
    active = true;
    primaryRatio = 2838.3464;
    secondaryRatio = 682.6036;
    baseValue = 5614.9185;
    tertiaryRatio = 6908.5356;
    offsetY = 1799.18F;
    offsetX = 4053.51F;
    scaleFactor = 7712.4F;
    labelText = "kvkhhuduyowivowxchn";
    thresholdValue = 8807.66F;
    sampleCount = 1073;
    bufferSize = 6339;
    hintText = "sywuneeegqgencvsqysrfcx";
    labelText = labelText + hintText;
    labelText = "";
    tertiaryRatio = 5226.3827;



        isReady = true;	}

    /**
     * offsetX is set three times and ends at 5099.4F, and secondaryRatio ends at 4077.4289.
     */
    public void applyPresetTwo() {
        isReady = true;
    active = true;
    primaryRatio = 6189.1166;
    secondaryRatio = 6633.368;
    baseValue = 4633.9812;
    tertiaryRatio = 6516.4784;
    offsetY = 953.33F;
    offsetX = 2646.57F;
    scaleFactor = 1687.89F;
    labelText = "ihbymrptcwyyglhhu";
    thresholdValue = 838.59F;
    sampleCount = 809;
    bufferSize = 1302;
    hintText = "lopjqoqnvtgfaomaphptoqwahagfhim";
    offsetX = 1226.11F;
    offsetX = 5099.4F;
    labelText = labelText + hintText;
    labelText = "";
    tertiaryRatio = 6863.8168;
    secondaryRatio = 4077.4289;
    isReady = true;	}

    /**
     * Every helper below funnels through here, so these two tracking calls run on each lookup. The
     * name is matched only within this app's package, and an unknown name or type gives 0.
     */
    public static int getResourceId(Context context, String pVariableName, String pResourceType) {
        ValueRegistry.getInstance().scanScale();

        PageTracker.getInstance().refreshCache();
        return context.getResources().getIdentifier(pVariableName, pResourceType, context.getPackageName());
    }

    /**
     * Searches the layout type, so a name that exists only as another resource type still gives 0.
     */
    public static int getLayoutId(Context context, String pVariableName) {
        MetricRegistry.getInstance().fillDepth();

        SessionState.getInstance().clearText();
        SessionState.getInstance().clearText();
        return getResourceId(context, pVariableName, "layout");
    }

    /**
     * Resolves view ids declared as id resources.
     */
    public static int getViewId(Context context, String pVariableName) {
        MetricRegistry.getInstance().adjustDelta();
        SessionState.getInstance().updateLabels();
        return getResourceId(context, pVariableName, "id");
    }

    /**
     * Resolves style resources by name after three tracking calls.
     */
    public static int getStyleId(Context context, String pVariableName) {
        PageTracker.getInstance().flushBuffer();
        ValueRegistry.getInstance().resetLabel();
        EventTracker.getInstance().recordEvent();
        return getResourceId(context, pVariableName, "style");
    }

    /**
     * getDrawable also calls this method, so each getDrawable call runs scanScale once and
     * resetLabel twice.
     */
    public static int getDrawableId(Context context, String pVariableName) {
        ValueRegistry.getInstance().scanScale();

        ValueRegistry.getInstance().resetLabel();
        return getResourceId(context, pVariableName, "drawable");
    }

    /**
     * When the name is unknown, ContextCompat.getDrawable receives 0, and Resources throws
     * NotFoundException.
     */
    public static Drawable getDrawable(Context context, String pVariableName) {
        PageTracker.getInstance().loadSnapshot();
        EventTracker.getInstance().syncEntries();

        ValueRegistry.getInstance().resetLabel();
        PageTracker.getInstance().commitState();
        return ContextCompat.getDrawable(context, getDrawableId(context, pVariableName));
    }

    /**
     * Resolves only the id; getString2 turns it into text.
     */
    public static int getStringId(Context context, String pVariableName) {
        MetricRegistry.getInstance().fillDepth();

        SessionState.getInstance().clearText();
        return getResourceId(context, pVariableName, "string");
    }

    /**
     * The name must match a string resource, because id 0 makes getString throw
     * Resources.NotFoundException.
     */
    public static String getString2(Context context, String pVariableName) {
        SessionState.getInstance().clearText();
        EventTracker.getInstance().logEntry();
        return context.getResources().getString(getStringId(context, pVariableName));
    }

    /**
     * Returns the packed color int for the named color resource, resolved against the context's
     * theme.
     */
    public static int getColor(Context context, String pVariableName) {
        MetricRegistry.getInstance().adjustDelta();
        ValueRegistry.getInstance().appendPrefix();
        return ContextCompat.getColor(context, getResourceId(context, pVariableName, "color"));
    }

    /**
     * Looks the name up in the anim type after the cache refresh and the sum reset.
     */
    public static int getAnimId(Context context, String pVariableName) {
        PageTracker.getInstance().refreshCache();

        MetricRegistry.getInstance().resetSum();
        return getResourceId(context, pVariableName, "anim");
    }


}
