/*
 * Shows the installer's closing screen. It displays the step's text and replaces the navigation
 * buttons with a single Done button that hides the installer frame and exits with status 0. The
 * constructor lays out the message, and stepUIShown refreshes it each time the step appears. Only
 * showDoneButton adds the button and registers this object as its listener, so it must run before
 * the user can finish.
 */
package unnamed;

import com.zerog.ia.installer.AAMgr;
import com.zerog.ia.installer.Installer;
import com.zerog.ia.installer.StepMaster;
import com.zerog.ia.installer.StepUI;
import com.zerog.ia.installer.steps.InstallComplete;

import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class InstallCompleteStepUI extends StepUI implements ActionListener
{

    public InstallComplete installComplete;
    public SizedButton doneButton = null;
    public GridBagPanel navPanel = null;
    public PromptArea messagePanel;

    public InstallCompleteStepUI(InstallComplete installComplete)
    {
        super(installComplete);
        this.installComplete = installComplete;
        messagePanel = new PromptArea(this.installComplete.getDisplayText(), 1, 4);
        mainPanel.addComponent(messagePanel, 0, 0, 1, 1, GridBagConstraints.BOTH,
            new Insets(0, 10, 10, 10), GridBagConstraints.CENTER, 1, 1);

    }

    public void stepUIShown()
    {
        // The display text is read again on each showing, so changes made after construction
        // appear.
        messagePanel.updateText(this.installComplete.getDisplayText());
        super.stepUIShown();
    }

    public void showDoneButton()
    {
        GridBagPanel panel = stepMaster.getNavPanel();
        // removeAll drops every navigation control, including previous and next, so Done is the
        // only one left.
        panel.removeAll();
        doneButton = new SizedButton(StepMaster.NEXT_STR, StepMaster.buttonTextV);
        doneButton.setLabel(StepMaster.DONE_STR);
        panel.addComponent(doneButton, 0, 1, 1, 1, GridBagConstraints.NONE,
            new Insets(0, 0, 0, 0), GridBagConstraints.EAST, 1.0, 0.0);
        doneButton.addActionListener(this);
        // The panel's children changed at run time, so it is invalidated and validated to
        // recompute the layout before repainting.
        panel.invalidate();
        panel.validate();
        panel.repaint();
        panel.requestFocus();
        doneButton.requestFocus();

    }

    /**
     * Order matters: the current step is told it is hidden, then the frame is hidden and disposed,
     * and only then does the installer exit with status 0.
     */
    private void finishInstall()
    {
        stepMaster.getCurrentStep().getStepUI().stepUIHidden();
        AAMgr.getInstance().getAAFrame().setVisible(false);
        AAMgr.getInstance().getAAFrame().dispose();
        Installer.exitInstaller(0);
    }

    /**
     * Any action delivered here, which comes from the Done button, ends the installer.
     */
    public void actionPerformed(ActionEvent ae)
    {
        finishInstall();
    }

}
