package com.zerog.ia.api.pub;

/**
 * A console step: setup() says whether it is shown, then executeConsoleAction() prints and prompts.
 * Subclasses are made by name with newInstance(); the proxy is set before that.
 */
public abstract class CustomCodeConsoleAction {
   /**
    * Shared by every console action, so setting it affects all of them.
    */
   protected static CustomCodeConsoleProxy cccp;

   public static void setCustomCodeConsoleProxy(CustomCodeConsoleProxy proxy) {
      cccp = proxy;
   }

   /**
    * Returning false skips the step.
    */
   public boolean setup() {
      return true;
   }

   public abstract String getTitle();

   public abstract void executeConsoleAction() throws PreviousRequestException;
}
