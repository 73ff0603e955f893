/*
 * Shows the message of a DisplayMessage action in a PromptArea that uses the action's
 * justification and alignment values. The area is built on the first setupUI call; later calls
 * only replace its text. Every call also enables or disables the installer's exit button from the
 * action through the AAMgr singleton.
 */
package com.zerog.ia.installer.installpanels;

import com.zerog.ia.api.pub.CustomCodePanelProxy;
import com.zerog.ia.installer.AAMgr;
import com.zerog.ia.installer.ZGInstallPanel;
import com.zerog.ia.installer.actions.DisplayMessage;
import com.zerog.ia.installer.actions.InstallPanelAction;

import java.awt.GridBagConstraints;
import java.awt.Insets;

import unnamed.PromptArea;

public class DisplayMessagePanel extends ZGInstallPanel
{
    public PromptArea textField;
    public boolean inited;

    public DisplayMessagePanel(final InstallPanelAction installPanelAction) {
        super(installPanelAction);
        this.inited = false;
    }

    public boolean setupUI(final CustomCodePanelProxy customCodePanelProxy) {
        if (!this.inited) {
            final String message = ((DisplayMessage)this.action).getMessage();
            final int justification = ((DisplayMessage)this.action).getJustification();
            final int alignment = ((DisplayMessage)this.action).getAlignment();
            this.textField = new PromptArea(message, justification, alignment);
            this.addComponent(this.textField, 0, 0, 1, 1, GridBagConstraints.BOTH, new Insets(0, 10, 10, 10), GridBagConstraints.CENTER, 1.0, 1.0);
        }
        else {
            this.textField.setText(((DisplayMessage)this.action).getMessage());
        }
        // This runs on every setupUI call, not just the first, so the exit button state follows
        // the action each time the panel is set up.
        AAMgr.getInstance().setExitButtonEnabled(((DisplayMessage)this.action).isExitEnabled());
        // The assignment's value is returned, so setupUI always reports true.
        return this.inited = true;
    }

    public String getTitle() {
        return ((DisplayMessage)this.action).getStepTitle();
    }
}
