package com.zerog.ia.installer.steps;

import com.zerog.ia.installer.InstallPiece;
import com.zerog.ia.installer.Installer;
import com.zerog.ia.installer.Step;
import com.zerog.ia.installer.StepUI;

import java.beans.Beans;

import unnamed.LocaleStrings;
import unnamed.PieceClassInfo;
import unnamed.ChooseInstallSetUI;

/**
 * The Class ChooseInstallSet.
 */
public class ChooseInstallSet extends Step {

    /** The preceding step. */
    public boolean precedingStep = false;

    /** The feature id. */
    public long featureID = 2L;

    /** Step() read canBeEnabled before featureID was set. */
    public ChooseInstallSet() {
        enabled = canBeEnabled();
    }

    /** The class. */
    public static Class chooseInstallSetClass;

    static {
        // The class literal is cached in a static field and resolved through loadClass only on
        // first use; the step is registered under its display name when the class is initialized.
        PieceClassInfo.register(com.zerog.ia.installer.steps.ChooseInstallSet.chooseInstallSetClass == null
                ? (com.zerog.ia.installer.steps.ChooseInstallSet.chooseInstallSetClass = loadClass(
                        "com.zerog.ia.installer.steps.ChooseInstallSet"))
                : com.zerog.ia.installer.steps.ChooseInstallSet.chooseInstallSetClass,
                "Choose Install Set", null);
    }

    /**
     * Method getSerializableProperties. This method returns an array containing the names of all the properties that need to be serialized for
     * this class.
     * 
     * @return String[] - the list of serializable properties
     */
    public static String[] getSerializableProperties() {
        return new String[] { "enabled", "title", "description"};
    }

    /**
     * Method getEnabled.
     * 
     * @return boolean - whether the step is enabled for installation or not
     */
    public boolean getEnabled() {
        // The runtime variable is consulted only outside design time, so the designer always sees
        // the stored enabled flag.
        if (!Beans.isDesignTime()) {
            // Setting STEP_CHOOSE_INSTALL_SET to "off" in any letter case, with surrounding spaces
            // trimmed, hides this step whatever the stored flag says.
            String property = InstallPiece.variables.substitute("$STEP_CHOOSE_INSTALL_SET$").trim();
            if (property.equalsIgnoreCase("off"))
                return false;
        }
        return super.getEnabled();
    }

    /**
     * Method setDefaultLocaleStrings. Sets the default locale-based strings for this step.
     */
    public void setDefaultLocaleStrings() {
        this.setTitle(LocaleStrings.getString("ChooseInstallSet.Title"));
    }

    /**
     * Method canBeEnabled.
     * 
     * @return boolean - whether the step can be enabled for installation
     */
    public boolean canBeEnabled() {
        // The step can be enabled only when it can be shown and the installer reports feature 2
        // (the featureID default) as enabled.
        return canBeShown() && Installer.featureIsEnabled(this.featureID);
    }

    /**
     * Method canBeShown.
     * 
     * @return boolean - whether this step can be shown
     */
    public boolean canBeShown() {
        return super.canBeShown();
    }

    /**
     * Gets the step ui.
     * 
     * @return the step ui
     */
    public StepUI getStepUI() {
        // The UI is created lazily on first request and reused afterwards; this override is not
        // synchronized, unlike some sibling steps.
        if (this.stepUI == null) {
            this.stepUI = new ChooseInstallSetUI(this);
        }
        return super.getStepUI();
    }

    /**
     * Gets the allows customize install sets.
     * 
     * @return the allows customize install sets
     */
    public boolean allowsCustomizeInstallSets() {
        return this.getInstaller().getAllowCustomizeInstallSets();
    }

    /**
     * Gets the previous step.
     * 
     * @return the previous step
     * @see com.zerog.ia.installer.Step#getPreviousStep()
     */
    public Step getPreviousStep() {
        // When precedingStep is set, going back returns this same step instead of the real
        // predecessor.
        if (this.precedingStep) {
            return this;
        }
        return super.getPreviousStep();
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
            // A missing class is rethrown as an Error, so registration failures surface during
            // static initialization.
            throw new NoClassDefFoundError(cnfe.getMessage());
        }
    }
}
