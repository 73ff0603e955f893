package com.zerog.ia.installer;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.Window;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Vector;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipFile;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import unnamed.ZeroGUiMode;

/**
 * The starts, each in its own JVM as a user runs them: the installer build, the licence check in
 * each mode, and, behind the check, the example installed, its launcher run and its uninstaller.
 */
public class MainStartTest {
   @ClassRule
   public static TemporaryFolder temp = new TemporaryFolder();
   static File installerZip;

   @BeforeClass
   public static void buildExample() throws Exception {
      installerZip = new File(temp.getRoot(), "installer.zip");
      run(null, null, "com.zerog.ia.installer.Main", "-b", "examples/project.xml", "-o", installerZip.getPath());
   }

   @Test
   public void buildWritesTheProjectAndThePayload() throws Exception {
      ZipFile zip = new ZipFile(installerZip);
      assertNotNull(zip.getEntry(Main.PROJECT_ENTRY));
      assertNotNull(zip.getEntry("examples/payload/README.txt"));
      assertNotNull(zip.getEntry("examples/payload/samples.zip"));
      assertNotNull(zip.getEntry("target/example/hello.jar"));
      assertNotNull(zip.getEntry("makeExecutable/lax.jar"));
      zip.close();
   }

   @Test
   public void everyModeEndsAtTheLicenceCheck() throws Exception {
      for (String mode : new String[] {"silent", "console"}) {
         File dir = temp.newFolder();
         String out = run(dir, "", "com.zerog.ia.installer.Main", "-i", mode, "-DUSER_INSTALL_DIR=" + dir + "/app");
         assertFalse(out.contains("Disk Space Information"));
         assertFalse(new File(dir, "app").exists());
      }
      File dir = temp.newFolder();
      String out = run(dir, null, RefusalDialogCloser.class.getName(), "-i", "gui", "-DUSER_INSTALL_DIR=" + dir + "/app");
      assertTrue(out, out.contains("refusal shown in unnamed.MessageDialog"));
      assertFalse(new File(dir, "app").exists());
   }

   @Test
   public void silentInstallRunsTheLauncherAndTheUninstallerRemovesIt() throws Exception {
      File dir = temp.newFolder();
      File app = new File(dir, "app");
      run(dir, null, BehindTheCheck.class.getName(), "-i", "silent", "-DUSER_INSTALL_DIR=" + app);
      for (String name : new String[] {"README.txt", "lib/hello.jar", "docs/guide.txt", "samples/first.txt", "HelloExample"}) {
         assertTrue(name, new File(app, name).exists());
      }
      assertTrue(exec(dir, "sh", app + "/HelloExample", "one").contains("Hello from Example App: one"));

      exec(dir, "sh", app + "/UninstallerData/Uninstall_Example_App", "-i", "silent");
      assertFalse(new File(app, "README.txt").exists());
      assertFalse(new File(app, "lib").exists());
      assertFalse(new File(app, "HelloExample").exists());
      assertFalse(new File(app, "samples").exists());
   }

   @Test
   public void consoleInstallRunsEveryPhaseAndTheRule() throws Exception {
      File dir = temp.newFolder();
      File app = new File(dir, "app");
      String out = run(dir, "\n\n\n", BehindTheCheck.class.getName(), "-i", "console", "-DUSER_INSTALL_DIR=" + app, "-DINSTALL_DOCS=no");
      int greeting = out.indexOf("Installing Example App into " + app);
      int space = out.indexOf("Disk Space Information");
      int status = out.indexOf("Installation status: ");
      assertTrue(out, greeting >= 0 && space > greeting && status > space);
      assertTrue(new File(app, "README.txt").exists());
      assertFalse(new File(app, "docs").exists());
   }

   /** Main's own steps with the licence check left out, as decided for tests. */
   public static class BehindTheCheck {
      public static void main(String[] args) throws IOException {
         Main.arguments = args;
         Main.initialize();
         Installer installer = Main.loadInstaller(ClassLoader.getSystemResourceAsStream(Main.PROJECT_ENTRY));
         if (ZeroGUiMode.getMode() == ZeroGUiMode.GUI) {
            AAMgr.getInstance().initialize(installer);
            installer.parentFrame = AAMgr.getInstance().getAAFrame();
         } else if (ZeroGUiMode.getMode() == ZeroGUiMode.CONSOLE) {
            ConsoleBasedAAMgr.getInstance().initAAMgr(installer);
         }
         Main.start(installer);
         if (ZeroGUiMode.getMode() != ZeroGUiMode.GUI) {
            Installer.exitInstaller(0);
         }
      }
   }

   /**
    * Runs Main and closes the dialog it shows, so the refusal can end the run. Once it has seen the dialog
    * shown, it keeps closing it (on the event thread) until the process ends: a hide that lands before the
    * modal wait is set up ends nothing, and that wait only ends at a later hide.
    */
   public static class RefusalDialogCloser {
      public static void main(String[] args) throws IOException {
         Thread closer = new Thread() {
            public void run() {
               boolean told = false;
               while (true) {
                  for (final Window w : Window.getWindows()) {
                     if (w instanceof Dialog && (told || w.isShowing())) {
                        if (!told) {
                           System.out.println("refusal shown in " + w.getClass().getName());
                           told = true;
                        }
                        EventQueue.invokeLater(new Runnable() {
                           public void run() {
                              w.setVisible(false);
                           }
                        });
                     }
                  }
                  try {
                     Thread.sleep(100);
                  } catch (InterruptedException e) {
                     return;
                  }
               }
            }
         };
         closer.setDaemon(true);
         closer.start();
         Main.main(args);
      }
   }

   static String run(File dir, String input, String mainClass, String... args) throws Exception {
      String cp = System.getProperty("java.class.path") + File.pathSeparator + new File("target/resource").getAbsolutePath()
            + File.pathSeparator + installerZip.getAbsolutePath();
      Vector<String> cmd = new Vector<String>();
      cmd.add(new File(System.getProperty("java.home"), "bin/java").getPath());
      cmd.add("-cp");
      cmd.add(cp);
      cmd.add(mainClass);
      for (String a : args) {
         cmd.add(a);
      }
      return command(dir, input, cmd.toArray(new String[0]));
   }

   static String exec(File dir, String... cmd) throws Exception {
      return command(dir, null, cmd);
   }

   static String command(File dir, String input, String[] cmd) throws Exception {
      File log = File.createTempFile("out", ".txt", temp.getRoot());
      ProcessBuilder pb = new ProcessBuilder(cmd).redirectErrorStream(true).redirectOutput(log);
      if (dir != null) {
         pb.directory(dir);
      }
      Process p = pb.start();
      OutputStream in = p.getOutputStream();
      if (input != null) {
         in.write(input.getBytes());
      }
      in.close();
      boolean ended = p.waitFor(120, TimeUnit.SECONDS);
      if (!ended) {
         p.destroyForcibly();
      }
      assertTrue("timed out: " + String.join(" ", cmd), ended);
      FileInputStream f = new FileInputStream(log);
      String out = new String(f.readAllBytes());
      f.close();
      return out;
   }
}
