package com.zerog.ia.installer.steps;

import com.zerog.ia.installer.InstallPiece;
import com.zerog.ia.installer.Step;
import com.zerog.ia.installer.StepUI;

import java.beans.Beans;

import unnamed.InstallCompleteStepUI;
import unnamed.LocaleStrings;
import unnamed.PieceClassInfo;

/**
 * The Class InstallComplete.
 */
public class InstallComplete extends Step {

    /** The display text. */
    public String displayText;

    /** The class. */
    public static Class installCompleteClass;

    static {
        // Registers the step under its display name when the class is initialized.
        PieceClassInfo.register(com.zerog.ia.installer.steps.InstallComplete.installCompleteClass == null
                ? (com.zerog.ia.installer.steps.InstallComplete.installCompleteClass = loadClass(
                        "com.zerog.ia.installer.steps.InstallComplete"))
                : com.zerog.ia.installer.steps.InstallComplete.installCompleteClass,
                "Install Complete", null);
    }

    /**
     * Method getSerializableProperties.
     * 
     * @return String[]
     */
    public static String[] getSerializableProperties() {
        return new String[] { "enabled", "title", "displayText", "description"};
    }

    /**
     * Method getEnabled.
     * 
     * @return boolean
     */
    public boolean getEnabled() {
        if (!Beans.isDesignTime()) {
            // Setting STEP_INSTALL_COMPLETE to "off" in any letter case hides this step at run
            // time.
            String property = InstallPiece.variables.substitute("$STEP_INSTALL_COMPLETE$").trim();
            if (property.equalsIgnoreCase("off")) {
                return false;
            }
        }
        return super.getEnabled();
    }

    /**
     * Method setDefaultLocaleStrings.
     */
    public void setDefaultLocaleStrings() {
        this.setTitle(LocaleStrings.getString("InstallComplete.Title"));
        this.setDisplayText(LocaleStrings.getString("InstallComplete.DisplayText"));
    }

    /**
     * Method setDisplayText.
     * 
     * @param text
     *            the text
     */
    public void setDisplayText(String text) {
        this.displayText = text;
    }

    /**
     * Method getDisplayText.
     * 
     * @return String
     */
    public String getDisplayText() {
        // Installer variables are expanded on every read, while the stored raw text keeps its
        // placeholders for serialization.
        return InstallPiece.variables.substitute(this.displayText);
    }

    /**
     * Method getDefaultDisplayText.
     * 
     * @return String
     */
    public String getDefaultDisplayText() {
        // Returns the localized default without changing the stored text.
        return LocaleStrings.getString("InstallComplete.DisplayText");
    }

    /**
     * Gets the step ui.
     * 
     * @return the step ui
     */
    public synchronized StepUI getStepUI() {
        // The UI is created once, under the step's lock.
        if (this.stepUI == null) {
            this.stepUI = new InstallCompleteStepUI(this);
        }
        return super.getStepUI();
    }

    /**
     * Method getExternalizedProperties. This method returns an array containing the names of all the string properties that need to be translated
     * for this step.
     * 
     * @return String[] - array of externalized properties
     */
    public String[] getExternalizedProperties() {
        return new String[] { "Title", "DisplayText"};
    }

    /**
     * Load class.
     * 
     * @param className
     *            the class name
     * 
     * @return the class
     */
    public static Class loadClass(String className) {
        try {
            return Class.forName(className);
        }
        catch (ClassNotFoundException cnfe) {
            throw new NoClassDefFoundError(cnfe.getMessage());
        }
    }
}
