/*
 * Holds the settings of a serial-number step as plain fields, which the panel it creates reads and
 * writes through the getters and setters. No getter substitutes installer variables, so each value
 * comes back exactly as stored.
 */
package com.zerog.ia.installer.actions;

import com.zerog.ia.api.priv.InstallPanel;
import com.zerog.ia.installer.installpanels.SerialNumberInstallPanel;

/**
 * Serial-number step. The seed, product count, static string and digit count are held encoded
 * (SerialNumberManager decodes them); the two variable names receive the entered serial number
 * and the list of matching products.
 */
public class SetSerialNumber extends InstallPanelAction {
   /**
    * This class only stores the four ...Str fields; it neither decodes nor validates them, and all
    * start empty.
    */
   public String seedStr = "";
   public String noOfProductsStr = "";
   public String staticStringStr = "";
   public String noOfDigitsStr = "";
   /**
    * Stored and returned only; nothing in this class acts on it.
    */
   public boolean prefix = false;
   /**
    * Both fields hold names of installer variables, not their values, and default to empty.
    */
   public String serialNumberEntered = "";
   public String matchingProduct = "";
   /**
    * Defaults to false; this class only carries the flag for the panel.
    */
   public boolean allowBlankInput = false;

   public String getVisualNameSelf() {
      return "Set Serial Number";
   }

   public InstallPanel createInstallPanel() {
      return new SerialNumberInstallPanel(this);
   }

   public String getSeedStr() {
      return seedStr;
   }

   public void setSeedStr(String seedStr) {
      this.seedStr = seedStr;
   }

   public String getNoOfProductsStr() {
      return noOfProductsStr;
   }

   public void setNoOfProductsStr(String noOfProductsStr) {
      this.noOfProductsStr = noOfProductsStr;
   }

   public String getStaticStringStr() {
      return staticStringStr;
   }

   public void setStaticStringStr(String staticStringStr) {
      this.staticStringStr = staticStringStr;
   }

   public String getNoOfDigitsStr() {
      return noOfDigitsStr;
   }

   public void setNoOfDigitsStr(String noOfDigitsStr) {
      this.noOfDigitsStr = noOfDigitsStr;
   }

   public boolean getPrefix() {
      return prefix;
   }

   public void setPrefix(boolean prefix) {
      this.prefix = prefix;
   }

   public String getSerialNumberEntered() {
      return serialNumberEntered;
   }

   public void setSerialNumberEntered(String serialNumberEntered) {
      this.serialNumberEntered = serialNumberEntered;
   }

   public String getMatchingProduct() {
      return matchingProduct;
   }

   public void setMatchingProduct(String matchingProduct) {
      this.matchingProduct = matchingProduct;
   }

   public boolean getAllowBlankInput() {
      return allowBlankInput;
   }

   public void setAllowBlankInput(boolean allowBlankInput) {
      this.allowBlankInput = allowBlankInput;
   }
}
