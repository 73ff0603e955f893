/*
 * Sets one installer variable to a stored value when the action is installed. Both `name` and
 * `value` start as "". `installSelf` calls `applyVariable`, which does nothing while either one is
 * still "", and otherwise calls `setUserVariable`. That method records the pair on the action and
 * writes it into the shared `InstallPiece.variables`. Availability follows the `featureSet` bit.
 */
package com.zerog.ia.installer.actions;

import com.zerog.ia.installer.Action;
import com.zerog.ia.installer.IAStatus;
import com.zerog.ia.installer.InstallPiece;
import com.zerog.ia.installer.Installer;

import unnamed.PieceClassInfo;

public class EditVariableTable extends Action {
    public static long featureSet = 128L;
    public String name;
    public Object value;

    static {
        PieceClassInfo.register(EditVariableTable.class, "Set InstallAnywhere Variable", "com/zerog/ia/installer/images/actions/EditVariableTable.gif");
    }

    public EditVariableTable() {
        this.name = "";
        this.value = "";
    }

    public Object getValue() {
        return this.value;
    }

    public String getName() {
        return this.name;
    }

    public void setName(final String name) {
        this.name = name;
    }

    public void setValue(final Object value) {
        this.value = value;
    }

    /**
     * An empty name gives the placeholder text; otherwise the label is followed by the variable
     * name, e.g. "Set InstallAnywhere Variable: FOO".
     */
    public String getVisualNameSelf() {
        if (this.name.equals("")) {
            return "Set InstallAnywhere Variable: <No Variable Indicated>";
        }
        return "Set InstallAnywhere Variable: " + this.name;
    }

    public void applyVariable() {
        if (!this.name.equals("") && !this.value.equals("")) {
            this.setUserVariable(this.name, this.value);
        }
    }

    public void setUserVariable(String variableName, Object value) {
        // After this step `getName` and `getValue` return the arguments whether or not they
        // differed before.
        if (!this.getName().equals(variableName) || !this.getValue().equals(value)) {
            this.setName(variableName);
            this.setValue(value);
        }
        // A failure from `setVariable` is only logged, so `installSelf` still returns its usual
        // status.
        try {
            InstallPiece.variables.setVariable(variableName, value);
        }
        catch (Exception e) {
            System.err.println("Error setting user variable: setVariable failed for unknown reasons.");
            e.printStackTrace();
        }
    }

    public IAStatus installSelf() throws Exception {
        this.applyVariable();
        // The returned status uses code 99 and report level -3 whether or not the variable was
        // written.
        final IAStatus iaStatus = new IAStatus(this, 99);
        iaStatus.setReportLevel(-3);
        return iaStatus;
    }

    public static boolean canBeDisplayed() {
        return Installer.featureIsEnabled(EditVariableTable.featureSet);
    }

    public boolean hasInstallPermissions() {
        return Installer.featureIsEnabled(EditVariableTable.featureSet);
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
}
