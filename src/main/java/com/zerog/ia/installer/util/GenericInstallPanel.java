/*
 * Install panel that shows one localized message in a centered label filling the whole panel,
 * under a localized title.
 */
package com.zerog.ia.installer.util;

import com.zerog.ia.api.priv.GridBagInstallPanel;
import com.zerog.ia.api.pub.CustomCodePanelProxy;

import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.Label;

import unnamed.LocaleStrings;

public class GenericInstallPanel extends GridBagInstallPanel {
   /**
    * Read once from LocaleStrings when the class loads, so every instance shows the same text.
    */
   public static final String message;
   public Label messageLabel;

   public GenericInstallPanel() {
      this.createLabel();
      this.layoutLabel();
   }

   public boolean setupUI(CustomCodePanelProxy proxy) {
      // Always accepts, so the panel needs nothing from the proxy.
      return true;
   }

   private void createLabel() {
      this.messageLabel = new Label(message, Label.CENTER);
   }

   private void layoutLabel() {
      this.addComponent(this.messageLabel, 0, 0, 1, 1, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), GridBagConstraints.CENTER, 1.0D, 1.0D);
   }

   public String getTitle() {
      return LocaleStrings.getString("GenericInstallPanel.title");
   }

   static {
      message = LocaleStrings.getString("GenericInstallPanel.message");
   }
}
