/*
 * Runs the uninstaller end to end. setUp lays out an installed app and its install.log by hand,
 * and each test loads a log into UninstallManager through initialize2. It then calls
 * UnInstaller.uninstall and checks what is left on disk. The flags set in setUp and the cleared
 * manager instance are static, so setUp resets them and tearDown turns the flags off again,
 * keeping tests in one JVM apart. The first test instead produces its install and log by running
 * an install through InstallTest.
 */
package com.zerog.ia.uninstaller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileWriter;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.zerog.ia.installer.InstallTest;
import com.zerog.ia.installer.actions.InstallUninstaller;

import unnamed.UninstallManager;
import unnamed.ZeroGUtil;

/**
 * Runs the uninstaller over an install.log in silent and suppressed mode: no question, and the
 * last paths are deleted in-process (no remove.sh).
 */
public class UninstallerRunTest {
   @Rule
   public TemporaryFolder temp = new TemporaryFolder();

   public File app;
   public File uninstallDir;

   @Before
   public void setUp() throws Exception {
      ZeroGUtil.setSuppressed(true);
      UnInstaller.silent = true;
      // Clears the stored manager so getInstance builds a new one for this test rather than
      // handing back the previous test's.
      UninstallManager.instance = null;
      app = temp.newFolder("app");
      uninstallDir = new File(app, "Uninstall");
      new File(app, "lib").mkdirs();
      uninstallDir.mkdirs();
      write(new File(app, "a.txt"), "a");
      write(new File(app, "lib/b.txt"), "b");
      write(new File(uninstallDir, "uninstaller.jar"), "jar");
      String actions = "com.zerog.ia.installer.actions.";
      // The log lists each action in install order. A header line gives the installer class,
      // locale and product name, then one line per action gives its class, its other fields and
      // the path it made.
      write(new File(uninstallDir, "install.log"),
            "com.zerog.ia.installer.Installer en_US Test Product\n"
            + actions + "InstallDirectory false " + app + "\n"
            + actions + "InstallFile 1 " + new File(app, "a.txt") + "\n"
            + actions + "InstallDirectory false " + new File(app, "lib") + "\n"
            + actions + "InstallFile 1 " + new File(app, "lib/b.txt") + "\n"
            + actions + "InstallUninstaller 1 2 2 " + uninstallDir + "\n"
            + actions + "InstallDirectory false " + uninstallDir + "\n"
            + actions + "InstallFile 3 " + new File(uninstallDir, "uninstaller.jar") + "\n");
   }

   @After
   public void tearDown() {
      ZeroGUtil.setSuppressed(false);
      UnInstaller.silent = false;
   }

   @Test
   public void removesAnInstallWhoseLastPieceIsTheUninstaller() throws Exception {
      InstallTest core = new InstallTest();
      core.temp = temp;
      core.setUp();
      // The install goes to a folder of its own under the temporary root, apart from the app
      // folder setUp built.
      core.app = new File(temp.getRoot(), "installed");
      // A run's class path holds the installer archive, which carries the launcher's jar.
      File resource = temp.newFolder("resource", "makeExecutable");
      write(new File(resource, "lax.jar"), "jar");
      String roots = ZeroGUtil.classPathRoots;
      // Adds the parent of makeExecutable so makeExecutable/lax.jar is found under the class-path
      // roots; the old value is kept in roots.
      ZeroGUtil.classPathRoots += File.pathSeparator + resource.getParent();
      try {
         core.newProject();
         core.add(core.installDir, InstallTest.file("a.txt", "a.txt"));
         core.add(core.installDir, new InstallUninstaller());
         core.payload("a.txt", "a".getBytes());
         core.install();
      } finally {
         // In finally, so a failing install still tears down the helper and puts classPathRoots
         // back for later tests.
         core.tearDown();
         ZeroGUtil.classPathRoots = roots;
      }
      UninstallManager manager = UninstallManager.getInstance();
      manager.initialize2(new File(core.app, "install.log"));
      UnInstaller.uninstall(manager);
      // The log sits in the install folder itself, yet the whole folder is gone, uninstaller
      // included.
      assertFalse(core.app.exists());
   }

   @Test
   public void offersAFolderWithUserFilesButNotTheFoldersAboveTheUninstaller() throws Exception {
      // A file the log does not list, so lib cannot be emptied and removed.
      write(new File(app, "lib/user.txt"), "mine");
      UninstallManager manager = UninstallManager.getInstance();
      manager.initialize2(new File(uninstallDir, "install.log"));
      UnInstaller.uninstall(manager);
      // Only lib is reported: app also stays because it holds lib, but it lies above the Uninstall
      // folder and is not offered.
      assertEquals(1, manager.getFileList().size());
      assertEquals(new File(app, "lib").getPath(), manager.getFileList().elementAt(0));
      assertTrue(new File(app, "lib/user.txt").exists());
      assertFalse(new File(app, "a.txt").exists());
      assertFalse(uninstallDir.exists());
   }

   public static void write(File file, String text) throws Exception {
      FileWriter out = new FileWriter(file);
      out.write(text);
      out.close();
   }
}
