/*
 * Checks that magic folders resolve through the shared VariableManager. setUp clears it, sets the
 * home and product variables, then calls MagicFolder.setInitializePaths. The tests read folders by
 * id through MagicFolder.get and compare their paths with the expansions of the matching
 * variables. This works both ways: a folder defines a variable, and a variable set later moves the
 * folder.
 */
package com.zerog.ia.installer.util.magicfolders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assume.assumeTrue;

import com.zerog.ia.installer.util.MagicFolderChoice;
import com.zerog.ia.installer.util.VariableManager;

import java.io.File;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import unnamed.ZeroGUtil;

public class MagicFolderTest {
   @Rule
   public TemporaryFolder tmp = new TemporaryFolder();

   private VariableManager vm;
   private String home;

   @Before
   public void setUp() throws Exception {
      vm = VariableManager.getInstance();
      vm.setInstaller(null);
      home = tmp.newFolder("home").getPath();
      vm.setVariable("prop.user.home", home);
      vm.setVariable("PRODUCT_NAME", "Demo");
      MagicFolder.setInitializePaths(null, true);
   }

   @Test
   public void installFolderFollowsHomeProductAndItsVariable() {
      // The folder got with 155 is an InstallDirMF. With the home variable set and PRODUCT_NAME
      // Demo, its path is home, the separator, then Demo.
      InstallDirMF installDir = (InstallDirMF) MagicFolder.get(155);
      assertEquals(home + File.separator + "Demo", installDir.getPath());
      assertEquals(home + File.separator + "Demo" + "/lib", vm.substitute("$USER_INSTALL_DIR$/lib"));
      assertEquals(home, vm.substitute("$USER_HOME$"));

      // The install folder step sets the variable: the folder moves with it.
      vm.setVariable("USER_INSTALL_DIR", "/opt/chosen");
      assertEquals("/opt/chosen", MagicFolder.get(155).getPath());

      // A project setting replaces the chosen path; an absolute one stands alone.
      installDir.setMagicFolderPath("/srv/demo");
      assertEquals("/srv/demo", installDir.getPath());
      // No assertion follows; this replaces the absolute setting with a relative one naming the
      // product variable.
      installDir.setMagicFolderPath("$PRODUCT_NAME$");
   }

   @Test
   public void shortcutFolderKeepsOnlyThisPlatformsChoice() {
      // Skipped, not failed, on any platform but Linux.
      assumeTrue(ZeroGUtil.isLinux);
      ShortcutsMF shortcuts = (ShortcutsMF) MagicFolder.get(158);
      // The Windows choice is set, but on Linux $USER_SHORTCUTS$ still comes from the relative
      // path below, joined to home.
      shortcuts.setWin32MagicFolder(MagicFolder.get(255));
      shortcuts.setSolarisMagicFolderPath("links");
      assertEquals(home + File.separator + "links", vm.substitute("$USER_SHORTCUTS$"));
      assertEquals(994, shortcuts.getMagicFolder().getId());
      // Clears the path again; nothing is asserted after it.
      shortcuts.setSolarisMagicFolderPath("");
   }

   @Test
   public void aChoiceGivesUpItsLastFolder() {
      MagicFolderChoice choice = new MagicFolderChoice();
      choice.addFolder(MagicFolder.get(155));
      // Removing the only folder leaves the choice with no items.
      choice.removeFolder(MagicFolder.get(155));
      assertEquals(0, choice.getItemCount());
   }
}
