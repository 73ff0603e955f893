package com.zerog.ia.installer;

/**
 * Put on the install sets the user did not choose, so that nothing installs through them.
 */
public class DoNotInstallRule extends Rule {
   /**
    * Always false, so a piece holding this rule never installs.
    */
   public boolean checkSelf() {
      return false;
   }

   public String getVisualNameSelf() {
      return "Do Not Install";
   }
}
