package com.zerog.ia.installer.installpanels;

import com.zerog.ia.api.pub.CustomCodePanelProxy;
import com.zerog.ia.installer.ZGInstallPanel;
import com.zerog.ia.installer.actions.CheckDiskSpace;
import com.zerog.ia.installer.actions.InstallPanelAction;

import java.awt.GridBagConstraints;
import java.awt.Insets;

import unnamed.PromptArea;

/**
 * Shows only when the install folder lacks room: the required and the available space. Next
 * checks again, so freeing space lets the install go on.
 */
public class CheckDiskSpacePanel extends ZGInstallPanel {
   public PromptArea textTW;

   public CheckDiskSpacePanel(InstallPanelAction action) {
      super(action);
   }

   public boolean setupUI(CustomCodePanelProxy proxy) {
      // Returns true only when there is a shortage to show.
      return showShortage();
   }

   public boolean okToContinue() {
      // Sizes are recomputed and the text refreshed on every call.
      return !showShortage();
   }

   /**
    * Returns false when there is room; otherwise shows the figures and returns true.
    */
   private boolean showShortage() {
      CheckDiskSpace check = (CheckDiskSpace) getAction();
      long required = check.getRequiredSpace();
      long available = check.getAvailableSpace();
      if (required <= available) {
         return false;
      }
      String text = getString("CheckDiskSpace.message") + "\n\n"
            + getString("CheckDiskSpace.installFolder") + " " + check.getInstallDirectory() + "\n"
            + getString("CheckDiskSpace.required") + " " + (required / 1024) + " KB\n"
            + getString("CheckDiskSpace.available") + " " + (available / 1024) + " KB";
      // The text area is added once and updated afterwards, so repeated checks do not stack
      // components.
      if (textTW == null) {
         textTW = new PromptArea(text);
         addComponent(textTW, 0, 0, 1, 1, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), GridBagConstraints.NORTHWEST, 1.0, 1.0);
      } else {
         textTW.setText(text);
      }
      return true;
   }

   public String getTitle() {
      return getString("CheckDiskSpace.title");
   }
}
