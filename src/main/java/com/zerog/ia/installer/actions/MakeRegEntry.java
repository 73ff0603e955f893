/*
 * Writes one Windows registry entry at install time and removes the key segments that entry
 * created at uninstall time. writeRegistryEntry counts how many segments of the key already exist
 * before createSubkey runs, then logs "count key" through the InstallInfoManager.
 * receiveUninstallData later splits that record and hands both parts to removeRegistryKey, which
 * deletes only the segments beyond that count, deepest first. Key, value name and value are stored
 * raw and resolved against the shared install variables on every getter call, so installSelf, the
 * log description and the remedial text all see the current values.
 */
package com.zerog.ia.installer.actions;

import com.zerog.ia.installer.FileAction;
import com.zerog.ia.installer.IAStatus;
import com.zerog.ia.installer.InstallPiece;
import com.zerog.ia.installer.Installer;
import com.zerog.ia.installer.util.InstallInfoManager;
import com.zerog.util.nativelib.win32.Registry;

import java.util.StringTokenizer;
import java.util.Vector;

import unnamed.PieceClassInfo;
import unnamed.ZeroGUtil;

/**
 * Action that writes a key, value name and value into the Windows registry.
 * Blank fields become empty strings. The created key segments are recorded
 * so that they can be removed again at uninstall time.
 */
public class MakeRegEntry extends FileAction {
    static {
        // Registers the class under its display label and icon so the action can be offered in the
        // builder.
        PieceClassInfo.register(MakeRegEntry.class, "Set Win32 Registry Entry", "com/zerog/ia/installer/images/actions/MakeRegEntry.gif");
    }

    public static String[] getSerializableProperties() {
        return new String[] {"userLabel", "valueName", "value", "key", "unixPermissions", "sourceName", "description", "overrideUnixPermissions", "sourcePath", "shouldUninstall", "destinationName"};
    }

    public static int getUninstallSequenceNum() {
        return 10500;
    }

    public static boolean getUninstallReverse() {
        return true;
    }

    /**
     * Uninstall data has the form "&lt;segments present before install&gt; &lt;key&gt;";
     * the displayed name is the key.
     */
    public static String getUninstallDisplayName(String originalData) {
        // Only the text after the first space is returned, so "2 HKEY_LOCAL_MACHINE\Software\X"
        // displays as "HKEY_LOCAL_MACHINE\Software\X"; a non-numeric prefix makes parseInt throw.
        int n = originalData.indexOf(" ");
        int n2 = Integer.parseInt(originalData.substring(0, n));
        return originalData.substring(n + 1);
    }

    public static String[] receiveUninstallData(String data) {
        // Splitting at the first space keeps keys that contain spaces whole; data with no space
        // makes substring throw before the try block is reached.
        int n = data.indexOf(" ");
        int segsWerePres = Integer.parseInt(data.substring(0, n));
        String key = data.substring(n + 1);

        // Any failure, including subkeys left under the key, is printed and the key is returned so
        // the caller knows what stayed behind.
        try {
            removeRegistryKey(segsWerePres, key);
        } catch (Exception e) {
            e.printStackTrace();
            return new String[] {key};
        }
        /* Removal succeeded, so return a zero-length array */
        return new String[0];
    }

    /**
     * Deletes the key segments that did not exist before the install.
     */
    public static void removeRegistryKey(int segsWerePres, String key) throws Exception {
        boolean topKeyValid = true;
        int topKey = 0;
        // An unrecognised top-level name leaves topKeyValid false, and the method only logs
        // without throwing, so receiveUninstallData treats it as a success.
        try {
            topKey = Registry.parseTopKey(key);
        } catch (IllegalArgumentException iae) {
            topKeyValid = false;
        }
        if (topKeyValid) {
            System.err.println("MakeRegEntry: topKey was valid for key: " + key);
            System.err.println("MakeRegEntry: topKey = " + topKey);
            int nSlashIndex = key.indexOf('\\');
            // A key with no backslash, or one that ends right after the first backslash, names
            // only a root, and nothing is deleted.
            if (nSlashIndex != -1 && nSlashIndex + 1 < key.length()) {
                String remainingKey = key.substring(nSlashIndex + 1);
                int hKey = Registry.openKey(topKey, "", Registry.KEY_ALL_ACCESS);
                int subKey = 0;
                try {
                    // If the key no longer exists, opening it fails and the method returns
                    // quietly, which the caller also counts as a successful removal.
                    subKey = Registry.openKey(hKey, remainingKey, Registry.KEY_ALL_ACCESS);
                } catch (Exception e) {
                    System.err.println("exception opening the key, returning");
                    return;
                }
                /* Make sure that we have no subkeys before attempting to delete */
                int nSubkeys = Registry.queryKeySubKeyCnt(subKey);
                Registry.closeKey(subKey);
                System.err.println("Subkeys = " + nSubkeys);
                if (nSubkeys != 0) {
                    throw new Exception("the key had subkeys and could not be removed");
                }
                System.err.println("MakeRegEntry: deleting a subkey for " + remainingKey);
                int nExisting = Registry.countExistingKeySegs(key);
                // Subtracting the segments present before install from those present now gives the
                // number this install created.
                int nSegsToDel = nExisting - segsWerePres;
                System.err.println(" MakeRegEntry: existing = " + nExisting);
                System.err.println("MakeRegEntry: segsWerePresent = " + segsWerePres);
                System.err.println("MakeRegEntry: segsToDel = " + nSegsToDel);
                StringTokenizer st = new StringTokenizer(remainingKey, "\\");
                Vector vKeySegs = new Vector();
                while (st.hasMoreElements()) {
                    vKeySegs.addElement(st.nextElement());
                }
                // Deletes from the deepest created segment upward, and each pass joins the first i
                // + segsWerePres segments. With segments A, B, C, segsWerePres 1 and a current
                // count of 3, nSegsToDel is 2: the first pass deletes "A\B\C", the second "A\B",
                // and "A" stays.
                for (int i = nSegsToDel; i > 0; --i) {
                    String toDel = "";
                    for (int j = 0; j < i + segsWerePres; ++j) {
                        toDel = toDel + vKeySegs.elementAt(j) + "\\";
                    }
                    // Drops the backslash appended after the last joined segment.
                    toDel = ZeroGUtil.stripTrailingSeparators(toDel);
                    System.err.println("deleting " + toDel);
                    Registry.deleteKey(hKey, toDel);
                }
                Registry.closeKey(hKey);
            }
        } else {
            System.err.println("MakeRegEntry: topKey wasn't valid for key: " + key);
        }
    }

    public static boolean canBeDisplayed() {
        // Both canBeDisplayed and hasInstallPermissions depend only on the registryFeature flag.
        return Installer.featureIsEnabled(registryFeature);
    }

    public boolean hasInstallPermissions() {
        return Installer.featureIsEnabled(registryFeature);
    }

    public static boolean canBeStartupAction() {
        return true;
    }

    public static boolean canBePreAction() {
        return true;
    }

    public static boolean canBePostAction() {
        return true;
    }

    public String getVisualNameSelf() {
        if (this.userLabel.equals("")) {
            return "Set Win32 Registry Entry: <No Name Indicated>";
        }
        return "Set Win32 Registry Entry: " + this.userLabel;
    }

    public String[] getExternalizedProperties() {
        return new String[] {"Key", "ValueName", "Value"};
    }

    public void setDestinationName(String name) {
        // Blank or whitespace-only names are ignored and the existing label stays; name must not
        // be null because trim is called on it.
        if (!name.trim().equals("")) {
            this.setUserLabel(name);
        }
    }

    /**
     * These inherited file properties have no effect on this action, and the values passed to
     * these setters are discarded.
     */
    public void setUnixPermissions(String unixPermissions) {
    }

    public void setSourceName(String sourceName) {
    }

    public void setSourcePath(String sourcePath) {
    }

    public void setOverrideUnixPermissions(boolean override) {
    }

    public void setUserLabel(String userLabel) {
        this.userLabel = userLabel;
    }

    public String getUserLabel() {
        return this.userLabel;
    }

    public void setKey(String key) {
        this.key = key;
    }

    /**
     * Install builder variables in the key, value name and value are
     * substituted by their current values.
     */
    public String getKey() {
        return this.resolveVariables(this.key);
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getValue() {
        return this.resolveVariables(this.value);
    }

    public void setValueName(String valueName) {
        this.valueName = valueName;
    }

    public String getValueName() {
        return this.resolveVariables(this.valueName);
    }

    private String resolveVariables(String text) {
        // With no variables table the raw text is returned unchanged; with one, a null
        // substitution result becomes an empty string.
        if (InstallPiece.variables != null) {
            String resolved = InstallPiece.variables.substitute(text);
            if (resolved == null || resolved == "") {
                resolved = "";
            }
            return resolved;
        }
        return text;
    }

    public String getLogDescription() {
        // Each getter resolves variables again, so the line shows the values current at logging
        // time.
        return "Make Registry Entry: " + "     Key: " + this.getKey() + ", Value Name: " + this.getValueName() + ", Value Data: " + this.getValue();
    }

    public IAStatus installSelf() throws Exception {
        IAStatus iAStatus = new IAStatus(this, 95);
        InstallInfoManager infoManager = this.getInstaller().getInstallInfoManager();
        // The installer's InstallInfoManager is passed so that the pre-existing segment count is
        // recorded for uninstall; any non-empty error turns the status into a failure with
        // remedial text that quotes the resolved entry for manual entry.
        String error = MakeRegEntry.writeRegistryEntry(this.getKey(), this.getValueName(), this.getValue(), infoManager);
        if (!error.equals("")) {
            iAStatus.addEntryWithoutDetail(error, 97);
            iAStatus.setRemedialText("This action has failed.  To ensure full functionality for this application, please edit your registry to include the following entry: Key: " + this.getKey() + ", Value Name: " + this.getValueName() + ", Value Data: " + this.getValue());
        }
        return iAStatus;
    }

    /**
     * Writes the entry and returns an error description, or an empty string on success.
     */
    public static String writeRegistryEntry(String path, String valueName, String data, InstallInfoManager infoManager) throws Exception {
        String error = "";
        // Outside the Windows family, or when isSuppressed() is true, nothing is written and the
        // empty error string signals success.
        if (ZeroGUtil.isWindowsFamily && !ZeroGUtil.isSuppressed()) {
            boolean lOkay;
            // A null or empty path is skipped without an error as well.
            if (path != null && !path.equals("")) {
                // Null data and a null value name become empty strings, so the later equals call
                // and the concatenations still work.
                if (data == null) {
                    data = "";
                }
                if (valueName == null) {
                    valueName = "";
                }
                lOkay = true;
                int nTopKey = 0;
                try {
                    nTopKey = Registry.parseTopKey(path);
                } catch (IllegalArgumentException iae) {
                    System.err.println("MakeRegEntry: key = " + path);
                    System.err.println("MakeRegEntry: valueName = " + valueName);
                    System.err.println("MakeRegEntry: value = " + data);
                    // The else branch below appends to this text again, so an invalid top key
                    // returns both messages joined.
                    error = error + ": key = " + path + "; valueName = " + valueName + "value = " + data;
                    iae.printStackTrace();
                    lOkay = false;
                }
                if (lOkay) {
                    int hKey;
                    int nSlashIndex = path.indexOf('\\');
                    if (nSlashIndex != -1 && nSlashIndex + 1 < path.length()) {
                        String remainingKey = path.substring(nSlashIndex + 1);
                        // The count is taken before createSubkey, so it records only segments that
                        // existed beforehand, and it is logged even if the write below later
                        // fails.
                        int nExisting = Registry.countExistingKeySegs(nTopKey, remainingKey);
                        if (infoManager != null) {
                            infoManager.logForClass(MakeRegEntry.class, nExisting + " " + path, true);
                        }
                        hKey = Registry.createSubkey(nTopKey, remainingKey, true);
                        // An empty value name sets the key's own value through setKeyValue;
                        // otherwise a named value is written.
                        if (valueName.equals("")) {
                            Registry.setKeyValue(hKey, data);
                        } else {
                            Registry.setValue(hKey, valueName, data);
                        }
                        Registry.closeKey(hKey);
                    }
                } else {
                    System.err.println("MakeRegEntry: key = " + path);
                    System.err.println("MakeRegEntry: valueName = " + valueName);
                    System.err.println("MakeRegEntry: value = " + data);
                    System.err.println("MakeRegEntry: topKey wasn't valid for key: " + path);
                    error = error + "topKey wasn't valid for key:  " + path + "; valueName = " + valueName + "value = " + data;
                }
            }
        }
        return error;
    }

    /**
     * Feature bit passed to Installer.featureIsEnabled to decide display and install permission.
     */
    public static long registryFeature = 512;
    public String userLabel = "";
    public String key = "";
    public String valueName = "";
    public String value = "";
}
