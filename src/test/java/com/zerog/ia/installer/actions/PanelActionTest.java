package com.zerog.ia.installer.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zerog.ia.installer.util.VariableManager;

import java.io.File;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class PanelActionTest {
   @Rule
   public TemporaryFolder tmp = new TemporaryFolder();

   @Before
   public void freshVariables() {
      // gives an empty variable store with substitution on
      VariableManager.getInstance().setInstaller(null);
   }

   @Test
   public void getUserInputStoresItsAnswerInItsVariable() throws Exception {
      CreateDialog dialog = new CreateDialog();
      dialog.setResultVariable("$CHOSEN$");
      dialog.setValue(CreateDialog.escapeValue("red, green") + ",blue");
      dialog.installSelf();
      assertEquals("red\\, green,blue", VariableManager.getInstance().substitute("$CHOSEN$"));
   }

   @Test
   public void findPatternMatchesWholeNamesWithWildcards() {
      FindFileOrFolder find = new FindFileOrFolder();
      find.setFilenamePattern("*.t?t");
      assertTrue(find.matches("notes.txt"));
      assertFalse(find.matches("notes.txt.bak"));
      find.setFilenamePattern("a+b.(1)");
      assertTrue(find.matches("a+b.(1)"));
      assertFalse(find.matches("aab.(1)"));
   }

   @Test
   public void diskSpaceIsReadAtTheNearestExistingFolder() throws Exception {
      File notYet = new File(tmp.getRoot(), "not/yet/there");
      VariableManager.getInstance().setVariable("USER_INSTALL_DIR", notYet.getPath());
      CheckDiskSpace check = new CheckDiskSpace();
      // a folder that does not exist yet has no usable space of its own
      assertTrue(check.getAvailableSpace() > 0);
   }
}
