package com.zerog.ia.installer;

import com.zerog.ia.installer.util.ExternalPropertyLoader;
import com.zerog.ia.installer.util.VariableManager;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.Label;
import java.awt.Panel;
import java.awt.event.ActionEvent;

import unnamed.GridBagPanel;
import unnamed.StartEvent;

/**
 * Base of the step screens: a title over mainPanel, shown as one card of the StepMaster.
 */
public abstract class StepUI extends Panel {
    public static Font baseFont = new Font("Dialog", Font.PLAIN, 12);
    public static Color titleColor = new Color(0, 0, 128);
    /**
     * The same store every install piece reads and writes.
     */
    public static VariableManager variables = InstallPiece.variables;

    public Step ownerStep;
    public StepMaster stepMaster;
    public GridBagPanel mainPanel = new GridBagPanel();
    public Label titleLabel;
    public int buf = 10;
    public boolean nextStepCanHavePreviousButton = true;

    public StepUI(Step ownerStep) {
        this(ownerStep, true);
    }

    /**
     * With showTitle false the screen has no title line; it builds its own heading.
     */
    public StepUI(Step ownerStep, boolean showTitle) {
        this.ownerStep = ownerStep;
        this.stepMaster = ownerStep.getStepMaster();
        // buf sets the vertical gap between the title and mainPanel.
        setLayout(new BorderLayout(0, buf));
        if (showTitle) {
            titleLabel = new Label(ownerStep.getTitle(), Label.RIGHT);
            // Bold only when an override locale is set; otherwise plain, size 16.
            titleLabel.setFont(new Font(baseFont.getName(), ExternalPropertyLoader.hasOverrideLocale() ? Font.BOLD : Font.PLAIN, 16));
            titleLabel.setForeground(titleColor);
            add(titleLabel, BorderLayout.NORTH);
        }
        add(mainPanel, BorderLayout.CENTER);
    }

    public Step getOwnerStep() {
        return ownerStep;
    }

    /**
     * Fires the step's start event; for the install-progress step this is what starts installing.
     */
    public void stepUIShown() {
        if (titleLabel != null) {
            // Re-read on every showing, so a title changed after construction appears.
            titleLabel.setText(ownerStep.getTitle());
        }
        // Fired each time the screen is shown, not only the first time.
        ownerStep.processEvent(new StartEvent(ownerStep));
    }

    public void stepUIHidden() {
    }

    public void stepUIActionPerformed(ActionEvent ae) {
    }

    public void CustomizeAfterInstallerKnown() {
    }

    public void customizeAfterFrameKnown() {
    }

    public void setNextStepCanHavePreviousButton(boolean v) {
        nextStepCanHavePreviousButton = v;
    }
}
