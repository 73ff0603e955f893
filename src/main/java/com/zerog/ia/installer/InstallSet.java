package com.zerog.ia.installer;

import java.util.Enumeration;
import java.util.Vector;

import unnamed.PieceClassInfo;

/**
 * A choice the user can make in the Choose Install Set step (Typical, Minimal...): its install
 * children are the bundles that install when the set is chosen.
 */
public class InstallSet extends InstallPiece implements ShortName {
   public String installSetName;
   public String shortName;
   public String imagePath;
   public String imageName;

   static {
      // Runs once when the class loads, registering the piece under "Install Set".
      PieceClassInfo.register(InstallSet.class, "Install Set", null);
   }

   /**
    * A new set starts with placeholder name and description, never null ones.
    */
   public InstallSet() {
      setInstallSetName("Untitled");
      setDescription("Enter Install Set description here.");
   }

   public String getInstallSetName() {
      return this.installSetName;
   }

   public void setInstallSetName(String installSetName) {
      this.installSetName = installSetName;
   }

   public String getVisualNameSelf() {
      return this.installSetName;
   }

   public void setShortName(String shortName) {
      this.shortName = shortName;
   }

   /**
    * With no short name set, the visual name cut to 7 characters is used, as InstallBundle does.
    */
   public String getShortName() {
      String vN = getVisualName();
      if (this.shortName == null || this.shortName.length() == 0) {
         // "Typical Install" gives "Typical"; a name of 7 or fewer characters is returned whole.
         return vN.length() > 7 ? vN.substring(0, 7) : vN;
      }
      return this.shortName;
   }

   public String getImagePath() {
      return this.imagePath;
   }

   public void setImagePath(String imagePath) {
      this.imagePath = imagePath;
   }

   public String getImageName() {
      return this.imageName;
   }

   public void setImageName(String imageName) {
      this.imageName = imageName;
   }

   public void setVariant(String variant) {
      this.variant = variant;
   }

   public String[] getExternalizedProperties() {
      // The property names the user sees and may have translated.
      return new String[] {"InstallSetName", "Description"};
   }

   /**
    * The install children that are bundles.
    */
   public Enumeration getInstallBundles() {
      Vector bundles = new Vector();
      Enumeration children = getInstallChildren();
      // A piece with no children yields an empty enumeration, not null.
      while (children != null && children.hasMoreElements()) {
         Object child = children.nextElement();
         // Children that are not bundles are skipped.
         if (child instanceof InstallBundle) {
            bundles.addElement(child);
         }
      }
      return bundles.elements();
   }
}
