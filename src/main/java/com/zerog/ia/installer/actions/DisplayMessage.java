/*
 * Holds the settings of a message step and hands them to the panel it creates. The message is kept
 * raw and goes through installer variable substitution on each read; justification, alignment and
 * the Exit flag come back as stored.
 */
package com.zerog.ia.installer.actions;

import com.zerog.ia.api.priv.InstallPanel;
import com.zerog.ia.installer.InstallPiece;
import com.zerog.ia.installer.installpanels.DisplayMessagePanel;

/**
 * Message step: shows a text with the given justification and alignment; the Exit button can be
 * disabled while it shows.
 */
public class DisplayMessage extends InstallPanelAction {
   public String message = "";
   public int justification = 0;
   public int alignment = 0;
   public boolean exitEnabled = true;

   public String getVisualNameSelf() {
      return "Display Message";
   }

   public InstallPanel createInstallPanel() {
      return new DisplayMessagePanel(this);
   }

   /**
    * Substitution runs on every call, so a variable changed after setMessage shows its new value.
    * The field itself always keeps the raw text.
    */
   public String getMessage() {
      return InstallPiece.variables.substitute(message);
   }

   public void setMessage(String message) {
      this.message = message;
   }

   public int getJustification() {
      return justification;
   }

   public void setJustification(int justification) {
      this.justification = justification;
   }

   public int getAlignment() {
      return alignment;
   }

   public void setAlignment(int alignment) {
      this.alignment = alignment;
   }

   public boolean isExitEnabled() {
      return exitEnabled;
   }

   public void setExitEnabled(boolean exitEnabled) {
      this.exitEnabled = exitEnabled;
   }
}
