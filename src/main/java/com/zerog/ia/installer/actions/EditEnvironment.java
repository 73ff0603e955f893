/*
 * Stores a variable, value, directive and user flag. At install time it picks the editors for the
 * running platform, substitutes installer variables into the value, and lets each editor write the
 * setting under the product name, with this action as listener. Edits reported back through
 * editPerformed are logged under this class. At uninstall, each logged record goes to
 * receiveUninstallData on its own.
 */
package com.zerog.ia.installer.actions;

import com.zerog.ia.installer.Action;
import com.zerog.ia.installer.IAStatus;
import com.zerog.ia.installer.InstallPiece;
import com.zerog.ia.installer.util.editors.EditUnixBash;
import com.zerog.ia.installer.util.editors.EditUnixCsh;
import com.zerog.ia.installer.util.editors.EditUnixSh;
import com.zerog.ia.installer.util.editors.EditUnixTcsh;
import com.zerog.ia.installer.util.editors.EditUnixZsh;
import com.zerog.ia.installer.util.editors.EditWin95;
import com.zerog.ia.installer.util.editors.EditWinnt;
import com.zerog.ia.installer.util.editors.EnvironmentEditor;
import com.zerog.ia.installer.util.editors.EnvironmentEditorListener;
import com.zerog.util.nativelib.win32.Registry;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.Vector;

import unnamed.PieceClassInfo;
import unnamed.ZeroGUtil;

/**
 * Makes an environment variable permanent through the environment editors: autoexec.bat on
 * Windows 95/98, the registry on Windows NT/2000, the shell start-up files elsewhere. Directive
 * 1 appends, 2 prepends, 3 replaces. Every edit the editors report is logged for uninstall.
 */
public class EditEnvironment extends Action implements EnvironmentEditorListener {
    public String variable = "";
    public String value = "";
    public int directive = 1;
    public boolean currentUser = false;

    static {
        PieceClassInfo.register(EditEnvironment.class, "Set Environment Variable", null);
    }

    public static int getUninstallSequenceNum() {
        return 10400;
    }

    public void setVariable(String variable) {
        this.variable = variable;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setDirective(int directive) {
        this.directive = directive;
    }

    public void setCurrentUser(boolean currentUser) {
        this.currentUser = currentUser;
    }

    public String getVisualNameSelf() {
        return "Set Environment Variable: " + this.variable;
    }

    public IAStatus installSelf() throws Exception {
        Vector editors = new Vector();
        // A Windows platform that none of these tests matches gets no editor, so the loop writes
        // nothing and the step still returns status 95.
        if (ZeroGUtil.isWin95 || ZeroGUtil.isWin98) {
            editors.addElement(new EditWin95());
        } else if (ZeroGUtil.isWinNt || ZeroGUtil.isWin2000) {
            editors.addElement(new EditWinnt());
        } else if (ZeroGUtil.isNotWindowsFamily) {
            // Each editor writes its system file; only the one for the login shell also writes
            // the user's file.
            editors.addElement(new EditUnixSh());
            editors.addElement(new EditUnixBash());
            editors.addElement(new EditUnixZsh());
            editors.addElement(new EditUnixCsh());
            editors.addElement(new EditUnixTcsh());
        }
        // Substituted once, so every editor receives the same value.
        String newValue = InstallPiece.variables.substitute(this.value);
        for (int i = 0; i < editors.size(); i++) {
            EnvironmentEditor editor = (EnvironmentEditor) editors.elementAt(i);
            // Set before write, so any edit the editor reports during the write reaches
            // editPerformed.
            editor.setListener(this);
            editor.write(getInstaller().getProductName(), this.variable, newValue, this.directive, this.currentUser);
        }
        return new IAStatus(this, 95);
    }

    public void editPerformed(String record, boolean active) {
        // An edit reported as inactive is logged with the uninstall flag false, whatever
        // getShouldUninstall returns.
        getInstaller().getInstallInfoManager().logForClass(EditEnvironment.class, record, active && getShouldUninstall());
    }

    /**
     * A registry record "[key=K][variable=V][value=X]" takes X back out of V (or removes V when
     * it holds only X); a file record "path SEP SEP begin SEP SEP end" (SEP is the path
     * separator) removes the lines from the begin marker through the end marker. Returns the
     * record when that fails.
     */
    public static String[] receiveUninstallData(String record) {
        try {
            // Records starting with "[key=" are registry records; any other record is read as a
            // file record.
            if (record.startsWith("[key=")) {
                String variable = recordField(record, "variable");
                String added = recordField(record, "value");
                int key = Registry.openKey(recordField(record, "key"), Registry.KEY_ALL_ACCESS);
                String current = Registry.getStringValue(key, variable);
                // Example with added C:\app: current C:\bin;C:\app matches ";C:\app" and becomes
                // C:\bin. Current C:\app;C:\bin falls to the last branch and also becomes C:\bin.
                // A value that is absent or equal to C:\app is deleted.
                if (current == null || current.equals(added)) {
                    Registry.deleteKeyValue(key, variable);
                } else if (current.indexOf(";" + added) != -1) {
                    Registry.setValue(key, variable, current.replace(";" + added, ""));
                } else {
                    Registry.setValue(key, variable, current.replace(added + ";", ""));
                }
                Registry.closeKey(key);
            } else {
                // Example, if the separator were ':': the record /home/u/.profile::# begin::# end
                // gives the file /home/u/.profile, the begin marker "# begin" and the end marker
                // "# end".
                String sep = ZeroGUtil.PATH_SEPARATOR + ZeroGUtil.PATH_SEPARATOR;
                int first = record.indexOf(sep);
                int second = record.indexOf(sep, first + sep.length());
                File file = new File(record.substring(0, first));
                Vector lines = new Vector();
                // The whole file is read and closed first, because the FileWriter below truncates
                // it.
                BufferedReader in = new BufferedReader(new FileReader(file));
                for (String line; (line = in.readLine()) != null;) {
                    lines.addElement(line);
                }
                in.close();
                int begin = lines.indexOf(record.substring(first + sep.length(), second));
                int end = lines.indexOf(record.substring(second + sep.length()));
                // Markers must equal whole lines, and the first match of each is used. If the
                // begin marker is missing, or the end marker is missing or comes before it, the
                // file is left as is and the record still counts as done.
                if (begin != -1 && end >= begin) {
                    PrintWriter out = new PrintWriter(new FileWriter(file));
                    for (int i = 0; i < lines.size(); i++) {
                        if (i < begin || i > end) {
                            out.println(lines.elementAt(i));
                        }
                    }
                    out.close();
                }
            }
            // An empty array marks the record as handled. Any exception, including one from a
            // malformed record, returns the record instead.
            return new String[0];
        } catch (Exception e) {
            e.printStackTrace();
            return new String[] {record};
        }
    }

    private static String recordField(String record, String name) {
        // Example: in "[key=K1][variable=V]" with name "variable", indexOf gives 8, plus 8 plus 2
        // gives 18, and the field runs from there to the next "]", giving "V".
        int start = record.indexOf("[" + name + "=") + name.length() + 2;
        return record.substring(start, record.indexOf("]", start));
    }
}
