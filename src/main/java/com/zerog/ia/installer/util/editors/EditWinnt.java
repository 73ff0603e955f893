/*
 * Edits environment variables in the Windows registry, under the machine-wide Session Manager key
 * or the current user's Environment key. write picks which keys to edit. editRegistry reads the
 * existing value, combines it with the new one by directive, writes it back and reports each write
 * to the listener, which must be set first. readRegistryValue opens, reads and closes a key,
 * turning registry errors into null.
 */
package com.zerog.ia.installer.util.editors;

import com.zerog.ia.installer.actions.MakeRegEntry;
import com.zerog.util.nativelib.win32.Registry;
import com.zerog.util.nativelib.win32.Win32Exception;

public class EditWinnt extends EnvironmentEditor {
    public EnvironmentEditorListener listener;

    public void setListener(EnvironmentEditorListener l) {
        this.listener = l;
    }

    /**
     * With currentUserFlag false the machine key is written first, and the user key only if the
     * variable then exists there. A Win32Exception leaves isEnv true, so the user key is
     * still written; any other failure returns before it. With true only the user key is written.
     */
    public void write(String authorName, String variable, String variableValue, int directive, boolean currentUserFlag) {
        boolean isEnv = true;
        if (!currentUserFlag) {
            try {
                editRegistry(authorName, variable, variableValue, directive, false);
                // This check reads the current user's key, not the machine key that was just
                // written.
                isEnv = variableExists(getRegistryKey(true), variable);
            } catch (Win32Exception ex) {
                System.err.println("EditEnvironment tried to verify the key HKEY_LOCAL_MACHINE\\SYSTEM\\CurrentControlSet\\Control\\Session Manager\\Environment");
            } catch (Exception e) {
                System.err.println("Edit Windows NT: Can't edit the environment for all users!");
                e.printStackTrace();
                return;
            }
        }
        if (isEnv) {
            try {
                editRegistry(authorName, variable, variableValue, directive, true);
            } catch (Win32Exception ex) {
                System.err.println("EditEnvironment tried to verify the key HKEY_CURRENT_USER\\Environment");
            } catch (Exception e) {
                System.err.println("Edit Windows NT: Can't edit the environment!");
            }
        }
    }

    private void editRegistry(String installerAuthor, String variable, String value, int addModDir, boolean currentUser) throws Exception {
        new MakeRegEntry();
        String registryKey = getRegistryKey(currentUser);
        boolean allAccounts = false;
        String originalContents = readRegistryValue(registryKey, variable);
        // A user key lacking the variable takes the machine value as its base, and the report then
        // shows the combined result.
        if (currentUser && originalContents == null) {
            originalContents = readRegistryValue("HKEY_LOCAL_MACHINE\\SYSTEM\\CurrentControlSet\\Control\\Session Manager\\Environment", variable);
            allAccounts = true;
        }
        // There is nothing to extend at either key, so append or prepend becomes a replace.
        if (originalContents == null) {
            addModDir = 3;
        }
        // A replace reports the given value, whatever base was found.
        if (addModDir == 3) {
            allAccounts = false;
        }
        // Example: user PATH missing, machine PATH C:\a, append C:\b. The user key receives
        // C:\a;C:\b, and that full string is reported.
        String newValue = combineValue(value, originalContents, addModDir);
        MakeRegEntry.writeRegistryEntry(registryKey, variable, newValue, null);
        this.listener.editPerformed("[key=" + registryKey + "]" + "[variable=" + variable + "]" + "[value=" + (allAccounts ? newValue : value) + "]", true);
    }

    public String getRegistryKey(boolean currentUser) {
        return currentUser ? "HKEY_CURRENT_USER\\Environment" : "HKEY_LOCAL_MACHINE\\SYSTEM\\CurrentControlSet\\Control\\Session Manager\\Environment";
    }

    /**
     * Directive 1 appends and 2 prepends with a semicolon, and 3 replaces. Any other code yields
     * an empty string.
     */
    public String combineValue(String value, String originalContents, int addModDir) {
        switch (addModDir) {
            case 1:
                return originalContents + ";" + value;
            case 2:
                return value + ";" + originalContents;
            case 3:
                return value;
            default:
                return "";
        }
    }

    private boolean variableExists(String path, String value) throws Exception {
        return readRegistryValue(path, value) != null;
    }

    /**
     * Returns null when the key or the value is absent, or the value is not a string.
     */
    private String readRegistryValue(String path, String value) throws Win32Exception {
        // Zero marks a key that was never opened, so finally closes only a handle that openKey
        // returned.
        int key = 0;
        try {
            key = Registry.openKey(path, Registry.KEY_READ);
            return Registry.getStringValue(key, value);
        } catch (Win32Exception e) {
            return null;
        } finally {
            if (key != 0) {
                Registry.closeKey(key);
            }
        }
    }
}
