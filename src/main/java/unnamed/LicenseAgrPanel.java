/*
 * Shows the licence text read-only above an accept box and a decline box in one group, so only one
 * is ticked at a time. The first choice comes from the step's default. Both boxes report to
 * itemStateChanged, which, like stepUIShown, enables Next exactly when accept is ticked.
 */
package unnamed;

import com.zerog.ia.installer.StepUI;
import com.zerog.ia.installer.steps.LicenseAgr;

import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.TextArea;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * Licence screen: the licence text and an accept / decline choice. Next stays disabled while the
 * licence is declined.
 */
public class LicenseAgrPanel extends StepUI implements ItemListener
{

    public LicenseAgr licenseAgr;
    public TextArea licenseArea;
    public CheckboxGroup choiceGroup = new CheckboxGroup();
    public Checkbox acceptBox;
    public Checkbox declineBox;

    public LicenseAgrPanel(LicenseAgr licenseAgr)
    {
        super(licenseAgr);
        this.licenseAgr = licenseAgr;
        licenseArea = new TextArea(licenseAgr.getLicenseText(), 10, 50, TextArea.SCROLLBARS_VERTICAL_ONLY);
        licenseArea.setEditable(false);
        // True ticks accept and false ticks decline, so exactly one box starts ticked.
        boolean agree = licenseAgr.getAgreeWithLicenseByDefault();
        acceptBox = new Checkbox(LocaleStrings.getString("LicenseAgrUI.acceptStr"), choiceGroup, agree);
        declineBox = new Checkbox(LocaleStrings.getString("LicenseAgrUI.declineStr"), choiceGroup, !agree);
        // In a group only the box that becomes ticked fires an event, so both boxes need the
        // listener to catch a change either way.
        acceptBox.addItemListener(this);
        declineBox.addItemListener(this);
        mainPanel.addComponent(licenseArea, 0, 0, 1, 1, GridBagConstraints.BOTH,
            new Insets(0, 0, buf, 0), GridBagConstraints.CENTER, 1, 1);
        mainPanel.addComponent(acceptBox, 0, 1, 1, 1, GridBagConstraints.NONE,
            new Insets(0, 0, 0, 0), GridBagConstraints.WEST, 0, 0);
        mainPanel.addComponent(declineBox, 0, 2, 1, 1, GridBagConstraints.NONE,
            new Insets(0, 0, 0, 0), GridBagConstraints.WEST, 0, 0);
    }

    /**
     * StepMaster.setButtons enables Next before this runs, so the choice is applied here.
     */
    public void stepUIShown()
    {
        stepMaster.getNextBttn().setEnabled(acceptBox.getState());
        super.stepUIShown();
    }

    public void itemStateChanged(ItemEvent ie)
    {
        // It reads the accept box, not the event, so the same line works for a click on either
        // box.
        stepMaster.getNextBttn().setEnabled(acceptBox.getState());
    }

}
