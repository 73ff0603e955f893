/*
 * Modal warning dialog over the installer frame, showing a localized exit message with Cancel and
 * OK buttons. The static shown flag lets only one instance be visible at a time: a second one
 * asked to show disposes itself instead. Either button clears the flag and disposes the dialog,
 * and only the cancel button then exits the installer with status 0.
 */
package com.zerog.ia.installer.util;

import com.zerog.ia.installer.AAMgr;
import com.zerog.ia.installer.Installer;
import com.zerog.ia.installer.StepUI;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.GridBagConstraints;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import unnamed.GridBagPanel;
import unnamed.LocaleStrings;
import unnamed.SizedButton;

public class ExitDialog extends Dialog implements ActionListener {

    public SizedButton okButton;
    public SizedButton cancelButton;
    public Label exitLabel;
    /**
     * Shared by all instances; set when one is shown, cleared only by a button press.
     */
    public static boolean shown = false;

    public ExitDialog() {
        super(AAMgr.getInstance().getAAFrame(), LocaleStrings.getString("StepUI.dialog.warnTitle"), true);
        createControls();
        layoutControls();
        addListeners();
    }

    private void createControls() {
        // Offsets the dialog 75 pixels right and 70 down from the frame's on-screen corner; the
        // frame must be showing, since getLocationOnScreen throws otherwise.
        setLocation(AAMgr.getInstance().getAAFrame().getLocationOnScreen().x + 75, AAMgr.getInstance().getAAFrame().getLocationOnScreen().y + 70);
        exitLabel = new Label(LocaleStrings.getString("StepUI.dialog.exitLbl"), Label.CENTER);
        okButton = new SizedButton(LocaleStrings.getString("StepUI.dialog.okButton"));
        cancelButton = new SizedButton(LocaleStrings.getString("StepUI.dialog.cancelButton"));
        exitLabel.setFont(StepUI.baseFont);
    }

    public void setVisible(boolean visible) {
        if (visible) {
            if (shown == false) {
                shown = true;
                super.setVisible(visible);
            } else {
                // Another dialog is already up, so this one is discarded rather than stacked.
                dispose();
            }
        } else {
            super.setVisible(visible);
        }
    }

    private void layoutControls() {
        // One row of two equal cells 10 pixels apart, with cancel to the left of OK.
        Panel buttonPanel = new Panel(new GridLayout(1, 2, 10, 0));
        buttonPanel.add(cancelButton);
        buttonPanel.add(okButton);
        GridBagPanel gbl = new GridBagPanel();
        int internalSpace = 10;
        gbl.addComponent(exitLabel, 0, 0, 1, 1, GridBagConstraints.HORIZONTAL, new Insets(internalSpace, internalSpace, 0, internalSpace), GridBagConstraints.CENTER, 1.0, 1.0);
        // Buttons keep their preferred size and sit at the bottom, below the label.
        gbl.addComponent(buttonPanel, 0, 1, 1, 1, GridBagConstraints.NONE, new Insets(internalSpace, internalSpace, internalSpace, internalSpace), GridBagConstraints.SOUTH, 0.0, 1.0);
        add(gbl);
        pack();
    }

    private void addListeners() {
        okButton.addActionListener(this);
        cancelButton.addActionListener(this);
    }

    public void actionPerformed(ActionEvent actionEvent) {
        Component eventSource = (Component) actionEvent.getSource();
        // Cleared before disposal so the next ExitDialog can show.
        shown = false;
        dispose();
        // Only the cancel button exits; OK just closes the dialog.
        if (eventSource == cancelButton) {
            Installer.exitInstaller(0);
        }
    }
}
