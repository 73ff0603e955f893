/*
 * Base for wizard-step actions. Subclasses supply createInstallPanel, and getInstallPanel builds
 * the panel on first use and caches it. The prompt, additional text and step title are stored raw
 * and substituted with installer variables on every read.
 */
package com.zerog.ia.installer.actions;

import com.zerog.ia.api.priv.InstallPanel;
import com.zerog.ia.installer.Action;
import com.zerog.ia.installer.InstallPiece;

/**
 * Action shown as a panel of the install wizard. The panel is made once, since AAMgr compares
 * panels by identity.
 */
public abstract class InstallPanelAction extends Action {
   /**
    * Transient, so a deserialized action has no panel and builds a new one on first use.
    */
   public transient InstallPanel installPanel = null;
   public String prompt = "";
   public String additionalText = "";
   public String stepTitle = "";

   public InstallPanel getInstallPanel() {
      if (installPanel == null) {
         installPanel = createInstallPanel();
      }
      return installPanel;
   }

   public abstract InstallPanel createInstallPanel();

   public String getPrompt() {
      return InstallPiece.variables.substitute(prompt);
   }

   public void setPrompt(String prompt) {
      this.prompt = prompt;
   }

   public String getAdditionalText() {
      return InstallPiece.variables.substitute(additionalText);
   }

   public void setAdditionalText(String additionalText) {
      this.additionalText = additionalText;
   }

   public String getStepTitle() {
      return InstallPiece.variables.substitute(stepTitle);
   }

   public void setStepTitle(String stepTitle) {
      this.stepTitle = stepTitle;
   }
}
