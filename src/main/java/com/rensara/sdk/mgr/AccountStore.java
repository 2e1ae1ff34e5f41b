/*
 * Keeps an ordered in-memory list of saved logins (name, old and new password, type) and mirrors
 * it into preference storage as indexed keys plus a count. getInstance creates the single instance
 * on first call and loads the list. Each mutating method edits the list and, when it changed
 * something, calls saveAccounts to rewrite the stored keys. Position 0 is the current account:
 * added and reordered entries go there, and getFirstAccount and clearCurrentCredentials act on it.
 * The settings methods and tracker calls run at fixed points inside loading and saving.
 */
package com.rensara.sdk.mgr;

import android.content.Context;

import com.rensara.sdk.api.EGSDKImpl;
import com.rensara.utils.PrefsStorage;
import com.rensara.sdk.tracking.EventTracker;
import com.rensara.sdk.tracking.MetricRegistry;
import com.rensara.sdk.tracking.PageTracker;
import com.rensara.sdk.tracking.SessionState;
import com.rensara.sdk.tracking.ValueRegistry;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AccountStore {
    public static final String TAG = "AccountMgr";
    private static AccountStore instance;

    /**
     * Overwrites every settings field with fixed values, with the last assignment winning. token
     * is concatenated with suffix and then set to an empty string, so it ends empty.
     */
    public void initDefaults() {
        this.maxRetries = 5005;
        this.timeoutSeconds = 4478;
        this.token = "omsucebbsmfaadfvrupn";
        this.suffix = "pdfpcpgniotmunldrypyxbgufuu";
        this.active = true;
        this.rate = 2537.1568;
        this.scaleFactor = 1001.5642;
        this.limit = 1853.97F;
        this.enabled = true;
        this.priority = 7554;
        this.label = "bilmwhetoaouejknwcqkqwxsisoep";
        this.balance = 8467.9585;
        this.threshold = 7375.39F;
        this.enabled = true;
        this.token = this.token + this.suffix;
        this.token = "";
    }

    /**
     * limit is assigned three times, so it ends as 9082.66F.
     */
    public void resetSettings() {
        this.maxRetries = 173;
        this.timeoutSeconds = 2769;
        this.token = "hpvvkxlxhmckglort";
        this.suffix = "lbyyfbyeoekxgkxxsbicqohneliul";
        this.active = true;
        this.rate = 7185.2338;
        this.scaleFactor = 7576.124;
        this.limit = 5080.2F;
        this.enabled = true;
        this.priority = 9973;
        this.label = "eerbcdfaacunefqw";
        this.balance = 7576.626;
        this.threshold = 8780.3F;
        this.limit = 6677.12F;
        this.limit = 9082.66F;
    }



    /**
     * Every field is assigned twice. label is built after maxRetries was reassigned, so it ends as
     * its last literal followed by 7825.
     */
    public void updateSettings() {
        this.maxRetries = 300;
        this.timeoutSeconds = 5045;
        this.token = "wsrrsrev" + "virw" + "cgnqj" + "dhvnxbot";
        this.suffix = "ofkbvpbitrpnprsltvvlqf";
        this.active = true;
        this.rate = 3341.3679;
        this.scaleFactor = 9281.2376;
        this.limit = 859.49F;
        this.enabled = true;
        this.priority = 7693;
        this.label = "nvylujsxvyoboytj";
        this.balance = 5060.98;
        this.threshold = 7562.38F;
        this.priority = 151;
        this.maxRetries = 7825;
        this.timeoutSeconds = 8751;
        this.token = "jmmuwebcnayikwrsdplbjhvd";
        this.suffix = "okdnmptoolkcxttgjpyfoqilwmsjard";
        this.active = true;
        this.rate = 9864.4866;
        this.scaleFactor = 3800.4123;
        this.limit = 9106.95F;
        this.enabled = true;
        this.priority = 793;
        this.label = "jkcohqlwpvjuwbiqxmlwyqwrw";
        this.balance = 4025.1442;
        this.threshold = 1563.66F;
        this.label = "gpcqtswjbuwtdukfowhdoouggytmvbn";
        this.label = this.label + this.maxRetries;
    }

    /**
     * label is cleared midway and then reassigned. suffix ends as its last literal followed by
     * 2377, the second maxRetries value.
     */
    public void configureSettings() {
        this.maxRetries = 2506;
        this.timeoutSeconds = 9662;
        this.token = "dlaaackrrkxsygbtslipgvpa";
        this.suffix = "vyvlvdhjlagbgwygmwonoqwuecw";
        this.active = true;
        this.rate = 4262.692;
        this.scaleFactor = 1451.8924;
        this.limit = 3134.54F;
        this.enabled = true;
        this.priority = 141;
        this.label = "jtgayxbhxosyvvbsgjmcjkjptqnuqk";
        this.balance = 6274.646;
        this.threshold = 9009.72F;
        this.label = "byxijxwhlecysnldgokjoniomfr";
        this.label = "qrltbyjc" + this.label;
        this.label = "";
        this.priority = 712;
        this.maxRetries = 2377;
        this.timeoutSeconds = 6458;
        this.token = "dsdqpubfeyykykmepxxcealqd";
        this.suffix = "edlbbqjiaadlxwesmamoxeuifmtsp";
        this.active = true;
        this.rate = 5776.5667;
        this.scaleFactor = 2856.844;
        this.limit = 5392.41F;
        this.enabled = true;
        this.priority = 6588;
        this.label = "urawfajjqfeuhwmmwur";
        this.balance = 2077.695;
        this.threshold = 7033.92F;
        this.suffix = "chmsnlodftomdmpdejndh";
        this.suffix = this.suffix + this.maxRetries;
    }

    /**
     * Within this class, these settings fields are assigned only by the four settings methods
     * above.
     */
    private int maxRetries;
    public int timeoutSeconds;
    private String token;
    public String suffix;
    public boolean active;
    public double rate;
    public double scaleFactor;
    private float limit;
    private boolean enabled;
    private int priority;
    public String label;
    public double balance;
    private float threshold;
    /**
     * Index 0 is the current account. The list is created in loadAccounts, and the methods below
     * expect it to exist.
     */
    public List<Account> accounts;

    /**
     * Lazy creation, so the first caller also pays for reading every stored account.
     */
    public static AccountStore getInstance() {
        if (instance == null) {
            instance = new AccountStore();
            instance.loadAccounts();
        }
        return instance;
    }

    /**
     * Every storage access in this class gets its context through this method.
     */
    public static Context getContext() {
        return EGSDKImpl.getInstance().getContext();
    }

    // Accounts are kept as indexed preference keys; cursorKey holds how many were written.
    private void loadAccounts() {
        initDefaults();

        SessionState.getInstance().appendTitle();
        SessionState.getInstance().composeTitle();

        Context context = getContext();
        // A missing count defaults to 0, which yields an empty list.
        int size = PrefsStorage.getIntValue(context, PrefsStorage.cursorKey, 0);
        accounts = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            String account = PrefsStorage.getString(context, PrefsStorage.accountKey + i);
            String old_pwd = PrefsStorage.getString(context, PrefsStorage.oldPwdKey + i);
            String new_pwd = PrefsStorage.getString(context, PrefsStorage.newPwdKey + i);
            String type = PrefsStorage.getString(context, PrefsStorage.typeKey + i);
            // Entries with a null or empty name are dropped, so later entries move down one
            // position in the list.
            if (account != null && account.length() >= 1) {
                accounts.add(new Account(account, old_pwd, new_pwd, type));
            }
        }

        resetSettings();
        EventTracker.getInstance().trackLoad();
        MetricRegistry.getInstance().resetSum();
        EventTracker.getInstance().trackSync();
        ValueRegistry.getInstance().resetPrefix();
    }

    public void saveAccounts() {
        Context context = getContext();
        // A null list is treated as "nothing saved" and wipes the preferences instead of writing
        // keys.
        if (accounts == null) {
            PrefsStorage.clearPrefs(context);
            return;
        }

        updateSettings();
        ValueRegistry.getInstance().rebuildLabel();
        EventTracker.getInstance().trackAccess();

        // count is the next free storage index. Because skipped entries do not advance it, stored
        // indices stay contiguous from 0.
        int count = 0;
        for (int i = 0; i < accounts.size(); i++) {
            if (accounts.get(i).account == null || accounts.get(i).account.length()<1){
                continue;
            }
            PrefsStorage.putString(context, PrefsStorage.accountKey + count, accounts.get(i).account);
            PrefsStorage.putString(context, PrefsStorage.oldPwdKey + count, accounts.get(i).old_pwd);
            PrefsStorage.putString(context, PrefsStorage.newPwdKey + count, accounts.get(i).new_pwd);
            PrefsStorage.putString(context, PrefsStorage.typeKey + count, accounts.get(i).type);
            count++;
        }

        configureSettings();
        MetricRegistry.getInstance().mergeSummary();
        EventTracker.getInstance().trackSync();
        PageTracker.getInstance().recordSave();
        SessionState.getInstance().refreshOffsets();
        // The count is written after all entries. loadAccounts reads only indices below it, so
        // keys left at higher indices from an earlier, longer save are ignored. For example,
        // saving 3 entries and then 2 leaves index 2 in storage, but it is not read.
        PrefsStorage.putInt(context, PrefsStorage.cursorKey, count);
    }

    public Account getFirstAccount() {
        EventTracker.getInstance().trackAccess();
        SessionState.getInstance().appendTitle();
        MetricRegistry.getInstance().fillDepth();
        MetricRegistry.getInstance().refreshTag();
        // Returns null for an empty list rather than throwing.
        if (accounts.size() <= 0) return null;
        return accounts.get(0);
    }

    public void moveToFront(int i){
        // Index 0 is already in front, and out-of-range indices are ignored. For example, [a,b,c]
        // with i=2 becomes [c,a,b] and is saved.
        if(i>0 && i<accounts.size()) {
            PageTracker.getInstance().recordReorder();
            EventTracker.getInstance().trackSync();
            Account acc = accounts.get(i);
            accounts.remove(i);
            accounts.add(0, acc);
            saveAccounts();
        }
    }

    public void clearCurrentCredentials() {
        ValueRegistry.getInstance().updateLabel();
        ValueRegistry.getInstance().resetPrefix();
        Account acc = getFirstAccount();
        if (acc == null) return;
        // Only the passwords are blanked. The name and type stay, so the account still appears in
        // the list.
        acc.new_pwd = "";
        acc.old_pwd = "";
        saveAccounts();
    }

    public void addAccount(Account acc) {
        EventTracker.getInstance().trackInsert();
        SessionState.getInstance().adjustLevel();

        // Names match with case-sensitive contentEquals.
        if(accounts.size()>0 && accounts.get(0).account!=null && acc.account!=null && accounts.get(0).account.contentEquals(acc.account)){
            accounts.remove(0);
        }

        // Removes every other entry with the same name, so after the insert below each name
        // appears once. For example, [a,b,c] plus a new b gives [b,a,c].
        Iterator<Account> iter = accounts.iterator();
        while(iter.hasNext()){
            Account a = iter.next();
            if(a!=null && a.account!=null && acc.account!=null && a.account.contentEquals(acc.account)){
                iter.remove();
            }
        }

        PageTracker.getInstance().recordInsert();
        MetricRegistry.getInstance().refreshTag();

        // The new account becomes current even if its name is null. saveAccounts then skips it
        // when writing.
        accounts.add(0,acc);
        saveAccounts();
    }

    public void removeAccount(int i) {
        SessionState.getInstance().adjustLevel();
        SessionState.getInstance().composeTitle();

        if(accounts==null) return;
        // An index at or past the end is a no-op. A negative index reaches remove and throws
        // IndexOutOfBoundsException.
        if(i>=accounts.size()) return;
        accounts.remove(i);

        saveAccounts();
    }

    public Account getAccount(int i){
        EventTracker.getInstance().trackRead();
        MetricRegistry.getInstance().updateRate();
        // The null and empty checks guard only the list. An out-of-range i on a non-empty list
        // throws IndexOutOfBoundsException.
        return accounts!=null && accounts.size()>0 ? accounts.get(i) : null;
    }

    public int getAccountCount(){
        return accounts.size();
    }

    public Account findAccount(String name){
        SessionState.getInstance().updateLabels();
        SessionState.getInstance().adjustLevel();
        ValueRegistry.getInstance().resetLabel();
        MetricRegistry.getInstance().resetSum();
        if(accounts==null || name==null)
            return null;

        PageTracker.getInstance().recordLookup();
        ValueRegistry.getInstance().resetLabel();

        // Returns the first entry whose name matches exactly. Null entries and null names are
        // skipped.
        for(Account a:accounts){
            if(a==null || a.account==null || a.account==null)
                continue;
            if(a.account.contentEquals(name)){
                return a;
            }
        }
        return null;
    }

    /**
     * A plain mutable holder. The store reads and writes its fields directly.
     */
    public static class Account {
        public String account;
        public String old_pwd;
        public String new_pwd;
        public String type;

        public Account(String account, String old_pwd, String new_pwd, String type) {
            this.account = account;
            this.old_pwd = old_pwd;
            this.new_pwd = new_pwd;
            this.type = type;
        }

        /**
         * Leaves every field null. An Account with no name is not persisted by saveAccounts.
         */
        public Account(){
            account= null;
            old_pwd= null;
            new_pwd= null;
            type= null;
        }
    }

}
