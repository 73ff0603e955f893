package com.zerog.ia.installer;

/**
 * A condition attached to a piece: the piece installs only while every rule's checkSelf() is true.
 * The piece holding the rule is its container.
 */
public abstract class Rule extends InstallPiece {
   public boolean enabled = true;
   public String result;
   /**
    * Transient, so the link to the holding piece is not saved with the rule.
    */
   public transient InstallPiece container;

   public static String[] getSerializableProperties() {
      // The container is left out, so it must be set again after loading.
      return new String[] {"enabled", "result", "description"};
   }

   public abstract boolean checkSelf();

   public void setContainer(InstallPiece container) {
      this.container = container;
   }

   public InstallPiece getContainer() {
      return this.container;
   }

   /**
    * Only links the rule to its piece; a rule is kept in the piece's rules, not among its visual
    * children.
    */
   public void setVisualParent(InstallPiece newVisualParent) {
      // Does not add the rule to the parent's children.
      this.visualParent = newVisualParent;
   }

   public void setResult(String result) {
      this.result = result;
   }

   public String getResult() {
      return this.result;
   }

   public void setEnabled(boolean enabled) {
      this.enabled = enabled;
   }

   public boolean getEnabled() {
      return this.enabled;
   }
}
