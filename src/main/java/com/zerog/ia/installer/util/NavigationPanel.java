/*
 * Bottom bar with exit, back and next buttons in one row, labelled with StepMaster strings, under
 * an etched line drawn along its top edge.
 */
package com.zerog.ia.installer.util;

import com.zerog.ia.installer.StepMaster;

import java.awt.Button;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.Insets;

import unnamed.GridBagPanel;
import unnamed.SizedButton;

public class NavigationPanel extends GridBagPanel {
   public SizedButton exitButton;
   public SizedButton backButton;
   public SizedButton nextButton;

   public NavigationPanel() {
      this.createButtons();
      this.layoutButtons();
   }

   public void createButtons() {
      this.exitButton = new SizedButton(StepMaster.EXIT_STR, StepMaster.buttonTextV);
      this.backButton = new SizedButton(StepMaster.PREV_STR, StepMaster.buttonTextV);
      this.nextButton = new SizedButton(StepMaster.NEXT_STR, StepMaster.buttonTextV);
   }

   public void layoutButtons() {
      // Only the exit button has horizontal weight, so it takes the spare width and stays at the
      // left while back and next sit together at the right; only next has a right inset of 10.
      this.addComponent(this.exitButton, 0, 0, 1, 1, GridBagConstraints.NONE, new Insets(10, 10, 10, 0), GridBagConstraints.WEST, 1.0D, 0.0D);
      this.addComponent(this.backButton, 1, 0, 1, 1, GridBagConstraints.NONE, new Insets(10, 10, 10, 0), GridBagConstraints.EAST, 0.0D, 0.0D);
      this.addComponent(this.nextButton, 2, 0, 1, 1, GridBagConstraints.NONE, new Insets(10, 10, 10, 10), GridBagConstraints.EAST, 0.0D, 0.0D);
   }

   public void update(Graphics g) {
      // Calls paint directly instead of going through the inherited update.
      this.paint(g);
   }

   public void paint(Graphics g) {
      // The children paint first, so the two lines are drawn over them.
      super.paint(g);
      int margin = 10;
      // Both lines run from 10 pixels inside the left edge to 10 pixels inside the right edge: a
      // darker one at y 0 and a brighter one at y 1.
      int right = super.getSize().width - margin;
      // Etched separator line along the top edge
      g.setColor(super.getBackground().darker());
      g.drawLine(margin, 0, right, 0);
      g.setColor(super.getBackground().brighter());
      g.drawLine(margin, 1, right, 1);
   }

   public Button getExitButton() {
      return this.exitButton;
   }

   public void setExitBttn(SizedButton button) {
      this.exitButton = button;
   }

   public void setExitBttnText(String text) {
      // Relabels whichever button the field holds now, including one set by setExitBttn.
      this.exitButton.setLabel(text);
   }

   public Button getBackButton() {
      return this.backButton;
   }

   public void setBackBttn(SizedButton button) {
      this.backButton = button;
   }

   public void setBackBttnText(String text) {
      this.backButton.setLabel(text);
   }

   public Button getNextButton() {
      return this.nextButton;
   }

   public void setNextBttn(SizedButton button) {
      this.nextButton = button;
   }

   public void setNextBttnText(String text) {
      this.nextButton.setLabel(text);
   }
}
