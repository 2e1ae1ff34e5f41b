/*
 * Keeps one shared, lazily created SessionState whose fields start from fixed seed values, and
 * lets callers change those fields through instance methods. Every method reads and writes through
 * getInstance() rather than this, so the effect always lands on the shared instance, even when
 * called on a separately constructed object. Most methods just add one to count and store their
 * own name in text, so count tallies calls and text names the latest one. The remaining methods
 * write fixed numbers into numeric fields and empty some string fields, each returning at its
 * first always-true branch.
 */
package com.rensara.sdk.tracking;

public class SessionState {
    /**
     * Public and writable; getInstance creates it on first use, and setting it to null makes the
     * next getInstance call build and reseed a new instance.
     */
    public static SessionState mInstance;

    public float speed;
    public boolean enabled;
    private String label;
    private int level;
    public double offset;
    private double scale;
    public String text;
    private String title;
    public int count;
    private boolean active;
    private boolean visible;
    public double weight;
    public double rate;

    /**
     * Seeds every field only when the instance is first created; later calls return the same
     * object with whatever values methods have written since, so on a fresh instance count starts
     * at 5342.
     */
    public static SessionState getInstance(){
        if(mInstance == null){
            mInstance = new SessionState();
            mInstance.speed = 195.37f;
            mInstance.enabled = true;
            mInstance.label = "gldqrvxsovjblcawr";
            mInstance.level = 212;
            mInstance.offset = 156.8486;
            mInstance.scale = 8606.90;
            mInstance.text = "taotkkefamwwtoapfcbgfqx";
            mInstance.weight = 8803.47;
            mInstance.active = true;
            mInstance.title = "vauuvghevccmfkveridncjs";
            mInstance.count = 5342;
            mInstance.rate = 4976.88100;
            mInstance.visible = true;
        }
        return mInstance;
    }

   /**
    * Sets count to 515, then on the first pass writes offset 7641.53 and scale 4166.6688; because
    * visible is forced true just before the check, the branch is always taken, label ends as the
    * empty string and the method returns during that pass.
    */
   public void refreshOffsets(){
        int loopCount = 515;
        getInstance().count = loopCount;

        int i = 0;
        while (i < loopCount) {
            getInstance().offset = 7641.53;
            getInstance().scale = 4166.6688;
            
            getInstance().visible = true;
            if (getInstance().visible) {
                // The concatenated value is replaced at once by the empty string, so label ends
                // empty whatever it held.
                getInstance().label = getInstance().label + getInstance().rate;
                getInstance().label = "";
                return;
            }
            
            getInstance().scale = 3564.1786;
            if (i >= 39) {
                return;
            }
            i++;
        }
        
        getInstance().text = "wcxjanmbggusappyup";
        getInstance().text = getInstance().offset + getInstance().title;
        getInstance().text = "";
        getInstance().rate = 9643.4557;
    }

    /**
     * Only the second write survives, so offset ends at 2413.3365.
     */
    public void resetOffset() {
        getInstance().offset = 6299.9795;
        getInstance().offset = 2413.3365;
    }

    /**
     * Writes offset, weight and count 562, then on the first pass forces enabled true, so text is
     * emptied and the method returns; title, active and label are left as they were.
     */
    public void updateLabels(){
        getInstance().offset = 6154.2478;
        getInstance().weight = 8949.6527;
        getInstance().count = 562;

        for (int i = 0; i < 562; i++) {
            getInstance().enabled = true;
            
            if (getInstance().enabled) {
                getInstance().text = getInstance().text + getInstance().level;
                getInstance().text = "";
                return;
            }

            getInstance().active = true;
            if (getInstance().active) {
                getInstance().title = getInstance().title + getInstance().rate;
                getInstance().title = "";
                return;
            }

            if (i >= 39) {
                return;
            }
        }

        getInstance().active = true;
        if (getInstance().active) {
            getInstance().label = getInstance().label + getInstance().level;
            getInstance().label = "";
            return;
        }

        getInstance().label = "vhapqsfobjnvrmyjgxst";
        getInstance().label = getInstance().rate + getInstance().text;
        getInstance().label = "";
    }

    /**
     * Sets level to 235 and rewrites scale each pass; i counts from 0 and the check returns at 39,
     * so the loop runs 40 times and the rate and offset writes after it are not reached.
     */
    public void adjustLevel(){
        getInstance().level = 235;
        
        for (int i = 0; i < 235; i++) {
            getInstance().scale = 8195.9527;
            if (i >= 39) {
                return;
            }
        }

        getInstance().rate = 3257.2215;
        getInstance().offset = 9534.8429;
    }

    /**
     * Both staged assignments end in the empty string, then active is set true so the first branch
     * returns with text empty; weight keeps its value.
     */
    public void clearText(){
        getInstance().text = "gdryflqyeordledukyqsnto";
        getInstance().text = getInstance().title + getInstance().level;
        getInstance().text = "";
        getInstance().text = "kkvewedimccbawxxhqtdiilouovb";
        getInstance().text = getInstance().label + getInstance().level;
        getInstance().text = "";
        getInstance().active = true;

        if (getInstance().active) {
            getInstance().text = getInstance().text + getInstance().title;
            getInstance().text = "";
            return;
        }

        getInstance().weight = 1795.5642;
        getInstance().active = true;

        if (getInstance().active) {
            getInstance().text = getInstance().text + getInstance().level;
            getInstance().text = "";
        }
    }

    /**
     * Because active is set true first, title is emptied and the method returns; level, weight,
     * rate and offset keep their values.
     */
    public void appendTitle(){
        getInstance().active = true;
        if (getInstance().active) {
            getInstance().title = getInstance().title + getInstance().label;
            getInstance().title = "";
            return;
        }

        getInstance().title = "efjbvkvtlwswbcvepsshnbpjrxvennu";
        getInstance().title = getInstance().text + getInstance().level;
        getInstance().title = "";
        getInstance().level = 571;
        getInstance().weight = 7066.6702;

        getInstance().enabled = true;
        if (getInstance().enabled) {
            getInstance().text = getInstance().text + getInstance().rate;
            getInstance().text = "";
            return;
        }
        
        getInstance().rate = 2323.2403;
        getInstance().offset = 8985.2526;

        getInstance().enabled = true;
        if (getInstance().enabled) {
            getInstance().text = getInstance().text + getInstance().title;
            getInstance().text = "";
            return;
        }
        
        getInstance().text = "kkvwvcnnwyevkfiairfuxabyyxk";
        getInstance().text = getInstance().rate + getInstance().label;
    }

    /**
     * Leaves title empty, forces enabled true, then empties text and returns, so label is not
     * changed.
     */
    public void composeTitle(){
        getInstance().title = "obqyhaaihwuhovbbwihwsjxb";
        getInstance().title = "rjthnreflyoyql" + getInstance().label;
        getInstance().title = "";
        getInstance().enabled = true;

        if (getInstance().enabled) {
            getInstance().text = getInstance().text + getInstance().title;
            getInstance().text = "";
            return;
        }

        getInstance().active = true;
        if (getInstance().active) {
            getInstance().label = getInstance().label + getInstance().level;
            getInstance().label = "";
        }
    }

    /**
     * Each of the counter methods from here on adds one to count and stores its own name in text;
     * with a fresh instance, one call takes count from 5342 to 5343. As count is an int, an
     * increment from Integer.MAX_VALUE wraps to Integer.MIN_VALUE.
     */
    public void advance() {
        getInstance().count = getInstance().count + 1;
        getInstance().text = "advance";
    }

    public void beginStep() {
        getInstance().count = getInstance().count + 1;
        getInstance().text = "beginStep";
    }

    public void check() {
        getInstance().count = getInstance().count + 1;
        getInstance().text = "check";
    }

    public void close() {
        getInstance().count = getInstance().count + 1;
        getInstance().text = "close";
    }

    public void endStep() {
        getInstance().count = getInstance().count + 1;
        getInstance().text = "endStep";
    }

    public void expire() {
        getInstance().count = getInstance().count + 1;
        getInstance().text = "expire";
    }

    public void load() {
        getInstance().count = getInstance().count + 1;
        getInstance().text = "load";
    }

    public void mark() {
        getInstance().count = getInstance().count + 1;
        getInstance().text = "mark";
    }

    public void markActive() {
        getInstance().count = getInstance().count + 1;
        getInstance().text = "markActive";
    }

    public void markCreated() {
        getInstance().count = getInstance().count + 1;
        getInstance().text = "markCreated";
    }

    public void markListening() {
        getInstance().count = getInstance().count + 1;
        getInstance().text = "markListening";
    }

    public void markUpdated() {
        getInstance().count = getInstance().count + 1;
        getInstance().text = "markUpdated";
    }

    public void open() {
        getInstance().count = getInstance().count + 1;
        getInstance().text = "open";
    }

    public void rebuildIndex() {
        getInstance().count = getInstance().count + 1;
        getInstance().text = "rebuildIndex";
    }

    public void refresh() {
        getInstance().count = getInstance().count + 1;
        getInstance().text = "refresh";
    }

    public void refreshSession() {
        getInstance().count = getInstance().count + 1;
        getInstance().text = "refreshSession";
    }

    public void renew() {
        getInstance().count = getInstance().count + 1;
        getInstance().text = "renew";
    }

    public void resetState() {
        getInstance().count = getInstance().count + 1;
        getInstance().text = "resetState";
    }

    public void restore() {
        getInstance().count = getInstance().count + 1;
        getInstance().text = "restore";
    }

    public void restoreSession() {
        getInstance().count = getInstance().count + 1;
        getInstance().text = "restoreSession";
    }

    /**
     * count keeps only totals and text only the latest name, so calling save() then sync() raises
     * count by two and leaves text as sync.
     */
    public void save() {
        getInstance().count = getInstance().count + 1;
        getInstance().text = "save";
    }

    public void saveState() {
        getInstance().count = getInstance().count + 1;
        getInstance().text = "saveState";
    }

    public void snapshot() {
        getInstance().count = getInstance().count + 1;
        getInstance().text = "snapshot";
    }

    public void start() {
        getInstance().count = getInstance().count + 1;
        getInstance().text = "start";
    }

    public void sync() {
        getInstance().count = getInstance().count + 1;
        getInstance().text = "sync";
    }

    public void touch() {
        getInstance().count = getInstance().count + 1;
        getInstance().text = "touch";
    }

    public void touchSession() {
        getInstance().count = getInstance().count + 1;
        getInstance().text = "touchSession";
    }

    /**
     * Calls after refreshOffsets or updateLabels build on the count those methods set, so
     * refreshOffsets then update leaves count at 516.
     */
    public void update() {
        getInstance().count = getInstance().count + 1;
        getInstance().text = "update";
    }

    public void updateSession() {
        getInstance().count = getInstance().count + 1;
        getInstance().text = "updateSession";
    }

    public void updateState() {
        getInstance().count = getInstance().count + 1;
        getInstance().text = "updateState";
    }

    /**
     * validate only counts the call and records its name in text; it reads no other field and
     * changes nothing else.
     */
    public void validate() {
        getInstance().count = getInstance().count + 1;
        getInstance().text = "validate";
    }
}
