/*
 * Gives install panels a GridBagLayout and one constraints object, which addComponent passes with
 * each placement to GridBagPanel.addComponent.
 */
package com.zerog.ia.api.priv;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import unnamed.GridBagPanel;

/**
 * Install panel laid out with a GridBagLayout.
 */
public abstract class GridBagInstallPanel extends InstallPanel {
   /**
    * The one constraints object passed to every addComponent call on this panel.
    */
   public GridBagConstraints constraints = new GridBagConstraints();

   public GridBagInstallPanel() {
      setLayout(new GridBagLayout());
   }

   public void addComponent(Component c, int x, int y, int w, int h, int fill, Insets insets, int anchor, double wx, double wy) {
      GridBagPanel.addComponent(this, constraints, c, x, y, w, h, fill, insets, anchor, wx, wy);
   }
}
