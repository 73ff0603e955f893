package com.zerog.ia.installer;

import java.awt.Font;

import com.zerog.ia.api.priv.GridBagInstallPanel;
import com.zerog.ia.installer.actions.InstallPanelAction;

import unnamed.LocaleStrings;

/**
 * Base of the built-in install panels: each panel shows and edits what its action holds.
 */
public abstract class ZGInstallPanel extends GridBagInstallPanel {
   public InstallPanelAction action;

   public ZGInstallPanel(InstallPanelAction action) {
      this.action = action;
      // Gives every built-in panel the same plain 12-point Dialog font.
      setFont(new Font("Dialog", Font.PLAIN, 12));
   }

   public InstallPanelAction getAction() {
      return action;
   }

   public String getString(String key) {
      return LocaleStrings.getString(key);
   }

   public void setNextButtonEnabled(boolean enabled) {
      AAMgr.getInstance().setNextButtonEnabled(enabled);
   }

   /**
    * Acts as a click on Next, so it does nothing while Next is disabled.
    */
   public void clickNextButton() {
      // Checks the frame's Next button itself, so a panel cannot skip past a disabled Next.
      if (AAMgr.getInstance().getAAFrame().getNavigationPanel().getNextButton().isEnabled()) {
         AAMgr.getInstance().onNextClicked();
      }
   }
}
