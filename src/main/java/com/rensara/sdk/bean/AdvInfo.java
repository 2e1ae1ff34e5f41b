/*
 * Holds one advertisement record (a result code, a JSON array payload, id, type, link and resource
 * fields and a list of ids) behind getters and setters. getCode, getType, setType and setIdList do
 * more than read or write. Each first runs one of four reset methods that overwrite the layout and
 * timing fields with fixed values, then calls tracker objects obtained through getInstance. All
 * four reset methods write the same fields, so whichever ran last decides their values. clrea
 * drops the JSON array after flushing events and clearing the page tracker.
 */
package com.rensara.sdk.bean;

import com.rensara.sdk.tracking.EventTracker;
import com.rensara.sdk.tracking.PageTracker;
import com.rensara.sdk.tracking.ValueRegistry;
import com.rensara.sdk.tracking.SessionState;

import java.util.List;

import org.json.JSONArray;

public class AdvInfo {
    private int code;
    private JSONArray jsonArray;
    private String id;
    private String type;
    private String description;
    private String href_type;
    private String href_url;
    private String resource_url;
    private int displayOrder;
    private double startTime;
    private int position;
    public float startScale;
    public boolean autoPlay;
    public boolean loop;
    public float width;
    private float height;
    private float offsetX;
    private List<String> idList;
    // Filler state, only written by the reset methods below.
    public int frameCount;
    public boolean visible;
    public boolean clickable;
    private boolean preloaded;
    public double duration;
    public String title;

    /**
     * Assigns a fixed value to every layout and timing field. loop is set twice, and title briefly
     * holds title plus description before ending as an empty string.
     */
    public void resetTimingState() {
        startTime = 8075.232;
        displayOrder = 7852;
        height = 9782.45f;
        width = 3145.11f;
        preloaded = true;
        clickable = true;
        offsetX = 1391.13f;
        position = 5185;
        title = "oggophwjsniyxhbhpxuqfgmljw";
        autoPlay = true;
        visible = true;
        loop = true;
        frameCount = 2891;
        description = "eocupdggdxtvypiqpqrt";
        duration = 656.767;
        startScale = 9746.47f;
        loop = true;
        title = title + description;
        title = "";
    }

    /**
     * Overwrites the same fields as resetTimingState with different constants. Later assignments
     * win, so startTime ends at 3768.1827, duration at 2066.4574 and description at an empty
     * string.
     */
    public void resetLayoutState() {
        startTime = 4371.4431;
        displayOrder = 4108;
        height = 8607.21f;
        width = 5749.61f;
        preloaded = true;
        clickable = true;
        offsetX = 4208.16f;
        position = 7593;
        title = "jfjvswuxtkisurgn";
        autoPlay = true;
        visible = true;
        loop = true;
        frameCount = 3940;
        description = "tjvavbelixkrohqfyvqitfdekh";
        duration = 9692.1554;
        startScale = 5877.74f;
        duration = 689.8493;
        description = "doqlrlewvawapjnmofidrylghcvc";
        description = startTime + description;
        description = "";
        startTime = 3768.1827;
        duration = 2066.4574;
    }

    /**
     * Runs the same field sweep, then joins description with title and sets description to an
     * empty string, so the joined text does not survive the call.
     */
    public void resetVisibility() {
        startTime = 9404.6123;
        displayOrder = 8419;
        height = 9425.15f;
        width = 9949.75f;
        preloaded = true;
        clickable = true;
        offsetX = 6412.85f;
        position = 6632;
        title = "dmfvthemotdnmfqahuxscun";
        autoPlay = true;
        visible = true;
        loop = true;
        frameCount = 5869;
        description = "ujadtknueqtmtaqivkfwfjkfrsbq";
        duration = 9901.657;
        startScale = 4830.54f;
        visible = true;
        description = description + title;
        description = "";
    }

    /**
     * Runs the field sweep twice in a row, so only the second set of constants remains;
     * frameCount, for example, goes 2500, 176, then 6424. title ends as its last literal followed
     * by 6185, the displayOrder assigned just before.
     */
    public void resetBannerState() {
        startTime = 1714.666;
        displayOrder = 2637;
        height = 1547.91f;
        width = 7782.92f;
        preloaded = true;
        clickable = true;
        offsetX = 8471.79f;
        position = 3605;
        title = "mrnrrlkwyxoxdqsrmkhbb";
        autoPlay = true;
        visible = true;
        loop = true;
        frameCount = 2500;
        description = "vqgpqnnbgqcvhgtymq";
        duration = 5883.6474;
        startScale = 2552.4f;
        frameCount = 176;
        startTime = 7045.2725;
        displayOrder = 6185;
        height = 7522.0f;
        width = 8703.83f;
        preloaded = true;
        clickable = true;
        offsetX = 130.32f;
        position = 6555;
        title = "xuulbucqhyiuxmibqt";
        autoPlay = true;
        visible = true;
        loop = true;
        frameCount = 6424;
        description = "gcsrpjbfdadlrgohpfuxcaygiwblg";
        duration = 5661.5736;
        startScale = 7374.51f;
        duration = 7796.1192;
        title = "vpaqswhgvxxfdqqmuvj";
        title = title + displayOrder;
    }

    public List<String> getIdList() {
        return idList;
    }

    /**
     * Keeps the caller's list reference itself. It then rewrites the banner fields through
     * resetBannerState and flushes and syncs the EventTracker, in that order.
     */
    public void setIdList(List<String> idList) {
        this.idList = idList;
        resetBannerState();
        EventTracker.getInstance().flushEvents();
        EventTracker.getInstance().syncEvents();
    }

    /**
     * Reading the code has side effects. It reruns resetLayoutState and calls ValueRegistry
     * refresh, validate and refresh again around a PageTracker refresh before returning the stored
     * value.
     */
    public int getCode() {
        resetLayoutState();
        ValueRegistry.getInstance().refreshValues();
        PageTracker.getInstance().refreshPage();
        ValueRegistry.getInstance().validateValues();
        ValueRegistry.getInstance().refreshValues();
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public JSONArray getJsonArray() {
        return jsonArray;
    }

    public void setJsonArray(JSONArray jsonArray) {
        this.jsonArray = jsonArray;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Runs resetTimingState and the session, value and page loads before returning type. Each read
     * therefore also resets title, description and the timing fields.
     */
    public String getType() {
        resetTimingState();
        SessionState.getInstance().touchSession();
        ValueRegistry.getInstance().loadValues();
        PageTracker.getInstance().loadPage();
        SessionState.getInstance().refreshSession();
        return type;
    }

    /**
     * The reset and tracker calls happen before the assignment, so they run while the old type is
     * still in place.
     */
    public void setType(String type) {
        resetVisibility();
        EventTracker.getInstance().queueEvent();
        PageTracker.getInstance().markPage();
        this.type = type;
    }

    public String getResource_url() {
        return resource_url;
    }

    public void setResource_url(String resource_url) {
        this.resource_url = resource_url;
    }

    public String getHref_url() {
        return href_url;
    }

    public void setHref_url(String href_url) {
        this.href_url = href_url;
    }

    public String getHref_type() {
        return href_type;
    }

    public void setHref_type(String href_type) {
        this.href_type = href_type;
    }

    /**
     * Only jsonArray is cleared; id, type, the link fields and idList keep their values.
     */
    public void clrea() {
        EventTracker.getInstance().flushEvents();
        PageTracker.getInstance().clearPage();
        jsonArray = null;
    }
}
