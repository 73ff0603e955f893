package com.zerog.ia.installer.actions;

import com.zerog.ia.api.priv.InstallPanel;
import com.zerog.ia.installer.installpanels.GetPasswordInstallPanel;

import java.util.Vector;

/**
 * Password step. The list holds the MD5 hex forms of the accepted passwords; the two variable
 * names receive the typed password and the 1-based index of the matching entry.
 */
public class GetPassword extends InstallPanelAction {
   /**
    * The setter keeps the caller's Vector and the getter hands out the same one, so changes on
    * either side show here.
    */
   public Vector passwordsList = new Vector();
   /**
    * Holds a variable name, not a password, and stays empty until configured.
    */
   public String passwordEntered = "";
   public String matchingPasswordInd = "";
   public boolean allowBlankInput = false;

   public String getVisualNameSelf() {
      return "Get Password";
   }

   public InstallPanel createInstallPanel() {
      return new GetPasswordInstallPanel(this);
   }

   public Vector getPasswordsList() {
      return passwordsList;
   }

   public void setPasswordsList(Vector passwordsList) {
      this.passwordsList = passwordsList;
   }

   public String getPasswordEntered() {
      return passwordEntered;
   }

   public void setPasswordEntered(String passwordEntered) {
      this.passwordEntered = passwordEntered;
   }

   public String getMatchingPasswordInd() {
      return matchingPasswordInd;
   }

   public void setMatchingPasswordInd(String matchingPasswordInd) {
      this.matchingPasswordInd = matchingPasswordInd;
   }

   public boolean getAllowBlankInput() {
      return allowBlankInput;
   }

   public void setAllowBlankInput(boolean allowBlankInput) {
      this.allowBlankInput = allowBlankInput;
   }
}
