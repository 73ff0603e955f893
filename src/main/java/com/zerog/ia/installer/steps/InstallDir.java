package com.zerog.ia.installer.steps;

import com.zerog.ia.installer.InstallPiece;
import com.zerog.ia.installer.Step;
import com.zerog.ia.installer.StepUI;

import java.beans.Beans;

import unnamed.InstallDirUI;
import unnamed.LocaleStrings;
import unnamed.PieceClassInfo;

/**
 * The Class InstallDir.
 */
public class InstallDir extends Step {

    /** The allow manual if path entry. */
    public boolean allowManualIFPathEntry = true;

    /** The title. */
    public String title;

    /** The class. */
    public static Class installDirClass;

    static {
        // Registers the step under its display name when the class is initialized.
        PieceClassInfo.register(com.zerog.ia.installer.steps.InstallDir.installDirClass == null
                ? (com.zerog.ia.installer.steps.InstallDir.installDirClass = loadClass(
                        "com.zerog.ia.installer.steps.InstallDir"))
                : com.zerog.ia.installer.steps.InstallDir.installDirClass,
                "Choose Install Folder", null);
    }

    /**
     * Method getSerializableProperties.
     * 
     * @return String[]
     */
    public static String[] getSerializableProperties() {
        return new String[] { "enabled", "title", "description", "allowManualIFPathEntry"};
    }

    /**
     * Method getEnabled.
     * 
     * @return boolean
     */
    public boolean getEnabled() {
        if (!Beans.isDesignTime()) {
            // Setting STEP_CHOOSE_INSTALL_DIR to "off" in any letter case hides this step at run
            // time.
            String property = InstallPiece.variables.substitute("$STEP_CHOOSE_INSTALL_DIR$").trim();
            if (property.equalsIgnoreCase("off")) {
                return false;
            }
        }
        return super.getEnabled();
    }

    /**
     * Method setTitle.
     * 
     * @param titleString
     *            the string
     */
    public void setTitle(String titleString) {
        // Stores the title in this class's own field, so getTitle here reads only what this setter
        // stored.
        this.title = titleString;
    }

    /**
     * Method getTitle.
     * 
     * @return String
     */
    public String getTitle() {
        // Variables are substituted on every read; the raw title is kept for serialization and
        // translation.
        return InstallPiece.variables.substitute(this.title);
    }

    /**
     * Method getAllowManualIFPathEntry.
     * 
     * @return boolean
     */
    public boolean getAllowManualIFPathEntry() {
        return this.allowManualIFPathEntry;
    }

    /**
     * Method setAllowManualIFPathEntry.
     * 
     * @param allow
     *            the allow
     */
    public void setAllowManualIFPathEntry(boolean allow) {
        this.allowManualIFPathEntry = allow;
    }

    /**
     * Method setDefaultLocaleStrings.
     */
    public void setDefaultLocaleStrings() {
        this.setTitle(LocaleStrings.getString("InstallDir.Title"));
    }

    /**
     * Gets the step ui.
     * 
     * @return the step ui
     */
    public synchronized StepUI getStepUI() {
        if (this.stepUI == null) {
            this.stepUI = new InstallDirUI(this);
        }
        return super.getStepUI();
    }

    /**
     * Update installer.
     */
    public void UpdateInstaller() {
    }

    /**
     * Method getExternalizedProperties. This method returns an array containing the names of all the string properties that need to be translated
     * for this step.
     * 
     * @return String[] - the list of externalized properties
     */
    public String[] getExternalizedProperties() {
        return new String[] { "Title"};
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
