package com.zerog.ia.api.priv;

import com.zerog.ia.api.pub.CustomCodePanelProxy;

import java.awt.Panel;

/**
 * One installer panel shown by AAMgr: setupUI says whether it shows (false skips it), and
 * okToContinue / okToGoPrevious can veto leaving it.
 */
public abstract class InstallPanel extends Panel {
   public abstract boolean setupUI(CustomCodePanelProxy proxy);

   public abstract String getTitle();

   public void panelIsDisplayed() {
   }

   /**
    * By default the user may leave the panel in either direction.
    */
   public boolean okToContinue() {
      return true;
   }

   /**
    * Returning false keeps the user on this panel.
    */
   public boolean okToGoPrevious() {
      return true;
   }
}
