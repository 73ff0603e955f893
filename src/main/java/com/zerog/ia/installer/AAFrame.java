/*
 * Builds an AWT installer window with a right-aligned title label above a swappable step area, and
 * a navigation bar below, all inside one content panel. The constructor calls initComponents
 * before layoutComponents, so a subclass overriding either one can rely on the fields existing
 * before layout places them. Callers swap the step area's content with showStepPanel, change the
 * heading with setTitleLblText, and display the window with showFrame, which sizes, centres and
 * shows it and then focuses the Next button.
 */
package com.zerog.ia.installer;

import com.zerog.ia.installer.util.ExternalPropertyLoader;
import com.zerog.ia.installer.util.NavigationPanel;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Rectangle;
import java.awt.Toolkit;

import unnamed.CardPanel;
import unnamed.GridBagPanel;

public class AAFrame extends Frame {

    public Label titleLabel;
    public GridBagPanel stepPanel;
    public GridBagPanel contentPanel;
    public NavigationPanel navigationPanel;
    public GridBagConstraints constraints = null;

    public AAFrame(String title) {
        super(title);
        // The frame font is set before any child is built; children without a font of their own
        // take the frame's font through AWT's parent lookup.
        setFont(StepUI.baseFont);
        initComponents();
        layoutComponents();
    }

    public void initComponents() {
        titleLabel = new Label("", Label.RIGHT);
        stepPanel = new GridBagPanel();
        navigationPanel = new NavigationPanel();
        contentPanel = new GridBagPanel();

        // The title is bold only when ExternalPropertyLoader reports an override locale, otherwise
        // plain, and always 16 points in the base font's family.
        int fontStyle = (ExternalPropertyLoader.hasOverrideLocale()) ? Font.BOLD : Font.PLAIN;
        titleLabel.setFont(new Font(StepUI.baseFont.getName(), fontStyle, 16));
        titleLabel.setForeground(StepUI.titleColor);
    }

    public void layoutComponents() {
        // The fixed 470 by 290 preferred size decides how big pack() makes the title and step
        // area, whatever the step card itself prefers.
        GridBagPanel titleAndStepPanel = new GridBagPanel() {

            public Dimension getPreferredSize() {
                return new Dimension(470, 290);
            }
        };
        
        // The title takes weight 1.0 across but 0.0 down, so all extra height goes to the step
        // panel in the row below.
        titleAndStepPanel.addComponent(
                titleLabel,
                0, 0,
                1, 1,
                GridBagConstraints.HORIZONTAL,
                new Insets(0, 0, 0, 0),
                GridBagConstraints.EAST,
                1.0, 0.0);

        titleAndStepPanel.addComponent(
                stepPanel,
                0, 1,
                1, 1,
                GridBagConstraints.BOTH,
                new Insets(10, 0, 0, 0),
                GridBagConstraints.CENTER,
                1.0, 1.0);
        
        // In the outer grid the title-and-step block takes all spare space with 10-pixel side
        // margins, while the navigation bar in row 1 only stretches sideways.
        contentPanel.addComponent(
                titleAndStepPanel,
                0, 0,
                1, 1,
                GridBagConstraints.BOTH,
                new Insets(0, 10, 0, 10),
                GridBagConstraints.CENTER,
                1.0, 1.0);

        contentPanel.addComponent(
                navigationPanel,
                0, 1,
                1, 1,
                GridBagConstraints.HORIZONTAL,
                new Insets(10, 0, 0, 0),
                GridBagConstraints.CENTER,
                1.0, 0.0);

        // Only contentPanel is added to the frame; AAStepMasterFrame later takes it through
        // getContentPane and moves it into a card.
        add(contentPanel);
    }

    public void showStepPanel(CardPanel panel) {
        // The old card is removed first so the step area holds one panel at a time, filling the
        // whole cell.
        stepPanel.removeAll();
        stepPanel.addComponent(
                panel,
                0, 0,
                1, 1,
                GridBagConstraints.BOTH,
                new Insets(0, 0, 0, 0),
                GridBagConstraints.CENTER,
                1.0, 1.0);
    }

    public void setTitleLblText(String text) {
        titleLabel.setText(text);
    }

    public NavigationPanel getNavigationPanel() {
        return navigationPanel;
    }

    public GridBagPanel getContentPane() {
        return contentPanel;
    }

    public void centerOnScreen() {
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        Rectangle frameRect = getBounds();
        // Example: on a 1920x1080 screen a 500x400 frame lands at (710, 340); a frame larger than
        // the screen gets a negative origin.
        int xPos = (screenSize.width - frameRect.width) / 2;
        int yPos = (screenSize.height - frameRect.height) / 2;
        setLocation(xPos, yPos);
    }

    public void showFrame() {
        // pack() must run first so getBounds in centerOnScreen sees the real size; focus is
        // requested only after the frame is visible.
        pack();
        centerOnScreen();
        setVisible(true);
        this.navigationPanel.getNextButton().requestFocus();
    }
}
