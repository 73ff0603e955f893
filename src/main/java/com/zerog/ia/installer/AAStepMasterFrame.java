/*
 * Extends the installer frame with a card panel holding an "AAFrame" card for the inherited
 * content and a "StepMaster" card for the main steps, and keeps the window from shrinking below
 * its size when first shown. The overridden initComponents and layoutComponents run from the
 * inherited constructor, so cardPanel exists before layout moves the content panel into it.
 */
package com.zerog.ia.installer;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;

import unnamed.CardPanel;

public final class AAStepMasterFrame extends AAFrame implements ComponentListener {
    /**
     * Each frame keeps its own minimum size, first-show flag and current card.
     */
    public int frameWidth;
    public int frameHeight;
    public CardPanel cardPanel;
    public String currentStepName = null;
    public boolean firstShow = true;

    public AAStepMasterFrame(String title) {
        super(title);
    }

    public void initComponents() {
        super.initComponents();
        cardPanel = new CardPanel();
    }

    public void layoutComponents() {
        super.layoutComponents();
        cardPanel.add("AAFrame", super.getContentPane());
        // A Frame uses BorderLayout by default, so the card panel fills the window.
        this.add(cardPanel, BorderLayout.CENTER);
    }

    public void addStepMasterPanel(Container panel) {
        cardPanel.add("StepMaster", panel);
    }

    /**
     * Remembers the card name, so asking again for the current card does nothing.
     */
    public void showCard(String cardName) {
        if (currentStepName == null || !currentStepName.equals(cardName)) {
            cardPanel.showCard(currentStepName = cardName);
        }
    }

    public void setVisible(boolean newStatus) {
        super.setVisible(newStatus);
        // On first show only, the packed size is recorded as the minimum and only then does the
        // resize listener start.
        if (firstShow
                && newStatus) {
            addComponentListener(this);
            frameWidth = this.getSize().width;
            frameHeight = this.getSize().height;
            firstShow = false;
        }
    }

    public void componentHidden(ComponentEvent e) {
    }

    public void componentMoved(ComponentEvent e) {
    }

    public void componentShown(ComponentEvent e) {
    }

    /**
     * Example: with a 500x400 minimum, resizing to 450x600 snaps back to 500x600.
     */
    public void componentResized(ComponentEvent e) {
        if (this.getSize().width < frameWidth) {
            if (this.getSize().height < frameHeight) {
                this.setSize(frameWidth, frameHeight);
            } else {
                this.setSize(frameWidth, this.getSize().height);
            }
        } else if (this.getSize().height < frameHeight) {
            this.setSize(this.getSize().width, frameHeight);
        }
    }
}
