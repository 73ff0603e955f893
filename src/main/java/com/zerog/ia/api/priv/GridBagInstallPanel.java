package com.zerog.ia.api.priv;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

/**
 * Install panel laid out with a GridBagLayout.
 */
public abstract class GridBagInstallPanel extends InstallPanel {
   public GridBagConstraints constraints = new GridBagConstraints();

   public GridBagInstallPanel() {
      setLayout(new GridBagLayout());
   }

   public void addComponent(Component c, int x, int y, int w, int h, int fill, Insets insets, int anchor, double wx, double wy) {
      constraints.gridx = x;
      constraints.gridy = y;
      constraints.gridwidth = w;
      constraints.gridheight = h;
      constraints.fill = fill;
      constraints.insets = insets;
      constraints.anchor = anchor;
      constraints.weightx = wx;
      constraints.weighty = wy;
      // the layout keeps a copy of the constraints, so the same object serves every call
      add(c, constraints);
   }
}
