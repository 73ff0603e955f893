/*
 * Tests FindFileOrFolder's name matching and the two space figures of CheckDiskSpace. The
 * required-space test builds a small installer tree, Installer holding an InstallSet holding an
 * InstallBundle, adds two InstallFiles to it, and writes a zip whose entries carry their payloads.
 * It then expects the total of those entries. Each test starts from the variable store reset in
 * freshVariables.
 */
package com.zerog.ia.installer.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zerog.ia.installer.InstallTest;
import com.zerog.ia.installer.InstallBundle;
import com.zerog.ia.installer.InstallSet;
import com.zerog.ia.installer.Installer;
import com.zerog.ia.installer.util.VariableManager;
import com.zerog.ia.installer.util.magicfolders.MagicFolder;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import unnamed.ZeroGZipFile;

public class InstallPanelActionTest {
   @Rule
   public TemporaryFolder tmp = new TemporaryFolder();

   @Before
   public void freshVariables() {
      // gives an empty variable store with substitution on
      VariableManager.getInstance().setInstaller(null);
   }

   @Test
   public void findPatternMatchesWholeNamesWithWildcards() {
      FindFileOrFolder find = new FindFileOrFolder();
      // A star stands for any run of characters and a question mark for exactly one; the whole
      // name must match, so "notes.txt.bak" fails even though it begins with a match.
      find.setFilenamePattern("*.t?t");
      assertTrue(find.matches("notes.txt"));
      assertFalse(find.matches("notes.txt.bak"));
      // Plus signs and brackets are taken literally: "aab.(1)" fails, though a regular expression
      // "a+b" would accept it.
      find.setFilenamePattern("a+b.(1)");
      assertTrue(find.matches("a+b.(1)"));
      assertFalse(find.matches("aab.(1)"));
   }

   @Test
   public void diskSpaceIsReadAtTheNearestExistingFolder() throws Exception {
      File notYet = new File(tmp.getRoot(), "not/yet/there");
      // The install folder lies three levels below the temporary root, and none of those levels
      // exist.
      VariableManager.getInstance().setVariable("USER_INSTALL_DIR", notYet.getPath());
      CheckDiskSpace check = new CheckDiskSpace();
      // a folder that does not exist yet has no usable space of its own
      assertTrue(check.getAvailableSpace() > 0);
   }

   @Test
   public void theSpaceNeededCountsTheFilesAsTheyAreInTheArchive() throws Exception {
      Installer installer = new Installer();
      InstallSet set = new InstallSet();
      InstallBundle bundle = new InstallBundle();
      installer.addInstallChild(set);
      set.addInstallChild(bundle);
      File zip = tmp.newFile("installer.zip");
      ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
      // For i = 1 and 2 the entries payload/1.txt and payload/2.txt hold 1000 and 2000 zero bytes,
      // so the expected total is 3000.
      for (int i = 1; i <= 2; i++) {
         InstallFile file = InstallTest.file(i + ".txt", i + ".txt");
         // Each file is added both to a ghost directory of the installer and to the bundle.
         installer.getGhostDirectory(MagicFolder.get(155)).addVisualChild(file);
         bundle.addInstallChild(file);
         out.putNextEntry(new ZipEntry("payload/" + i + ".txt"));
         out.write(new byte[i * 1000]);
      }
      out.close();
      // The zip is opened only after the stream is closed, so its central directory has been
      // written.
      installer.zipFile = new ZeroGZipFile(zip.getPath());
      CheckDiskSpace check = new CheckDiskSpace();
      check.setInstaller(installer);
      // ZipOutputStream deflates by default, and runs of zero bytes shrink far below 3000, so this
      // total matches only if the entries' uncompressed sizes are summed.
      assertEquals(3000, check.getRequiredSpace());
   }
}
