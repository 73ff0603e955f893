/*
 * Drives the console installer through its startup, pre-install, install and post-install phases,
 * with System.in fed from a byte array and System.out captured. The user steps are named by class
 * in CustomConsoleAction, so the answers they read and whether "back" has been used live in static
 * fields that setUp clears. setUp and tearDown also reset the UI mode, the status log,
 * Main.commandLine and the shared install folder, so tests do not leak into one another.
 */
package com.zerog.ia.installer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zerog.ia.api.pub.CustomCodeConsoleAction;
import com.zerog.ia.api.pub.PreviousRequestException;
import com.zerog.ia.installer.actions.CustomConsoleAction;
import com.zerog.ia.installer.actions.InstallFile;
import com.zerog.ia.installer.actions.InstallUninstaller;
import com.zerog.ia.installer.actions.PrintToConsole;
import com.zerog.ia.installer.util.IACommandLineParser;
import com.zerog.ia.installer.util.magicfolders.CustomizableMF;
import com.zerog.ia.installer.util.magicfolders.MagicFolder;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Vector;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import unnamed.ZeroGUiMode;

/**
 * The console installer's phases on fed standard input, started as Main starts them after the
 * licence check.
 */
public class ConsoleTest {
   @Rule
   public TemporaryFolder temp = new TemporaryFolder();

   /**
    * Every line a step reads, in order, including the "back" that sends the run back a step.
    */
   public static Vector answers = new Vector();
   public static boolean wentBack;

   /**
    * Captured when the test object is made, before any test swaps the streams, so tearDown can put
    * them back.
    */
   public InputStream savedIn = System.in;
   public PrintStream savedOut = System.out;
   public IACommandLineParser savedCommandLine;

   /** A user's console step: asks one question; "back" goes back, once. */
   public static class Ask extends CustomCodeConsoleAction {
      public String getTitle() {
         // The number is one more than the answers taken so far, so the four prompts of the run
         // read Question 1 to Question 4 even though the startup step is asked twice.
         return "Question " + (answers.size() + 1);
      }

      public void executeConsoleAction() throws PreviousRequestException {
         StringBuffer line = new StringBuffer();
         int c;
         try {
            // Reads one byte at a time so that only one line is taken from System.in and the rest
            // is left for the next step; end of input also ends the line.
            while ((c = System.in.read()) >= 0 && c != '\n') {
               line.append((char)c);
            }
         } catch (java.io.IOException e) {
            throw new RuntimeException(e);
         }
         answers.addElement(line.toString());
         // The answer is recorded before the throw, which is why "back" is among the answers; only
         // the first "back" goes back, so the repeated step cannot loop.
         if (line.toString().equals("back") && !wentBack) {
            wentBack = true;
            throw new PreviousRequestException();
         }
      }
   }

   /** A step that is not shown: setup says no. */
   public static class Hidden extends Ask {
      /**
       * With setup false the step is passed over, both going forward and going back, so it never
       * reads a line.
       */
      public boolean setup() {
         return false;
      }
   }

   @Before
   public void setUp() throws Exception {
      ZeroGUiMode.setMode(ZeroGUiMode.CONSOLE);
      // The status log is a shared singleton; statuses from earlier tests would otherwise count in
      // this run.
      IAStatusLog.getInstance().statuses.removeAllElements();
      savedCommandLine = Main.commandLine;
      Main.commandLine = new IACommandLineParser(new String[] {"-i", "console"}, "i:b:o:");
      ConsoleBasedAAMgr manager = ConsoleBasedAAMgr.getInstance();
      // Drops the phase lists the manager singleton kept, so initAAMgr fills them from this test's
      // Installer only.
      manager.startupV = manager.preInstallV = manager.postInstallV = manager.currentV = null;
      answers.removeAllElements();
      wentBack = false;
   }

   @After
   public void tearDown() {
      // Put back even when an assertion failed, so later tests read and print normally.
      System.setIn(savedIn);
      System.setOut(savedOut);
      ZeroGUiMode.setMode(ZeroGUiMode.GUI);
      // The magic folders are shared: the install folder goes back to its default.
      MagicFolder.get(155).setPath(null);
      ((CustomizableMF)MagicFolder.get(155)).setMagicFolderPath("$PRODUCT_NAME$");
      // The install writes its log in the working folder, as a run does.
      new File("install.log.temp").delete();
      Main.commandLine = savedCommandLine;
   }

   @Test
   public void phasesRunInOrderAndBackReturnsToTheStartupStep() throws Exception {
      File app = new File(temp.getRoot(), "app");
      Installer installer = new Installer();
      installer.setProductName("Console Test");
      InstallSet set = new InstallSet();
      installer.addVisualChild(set);
      installer.addInstallChild(set);
      InstallBundle bundle = new InstallBundle();
      installer.addVisualChild(bundle);
      set.addInstallChild(bundle);
      installer.setInstallationDestinationPath(app.getPath());
      InstallFile file = new InstallFile();
      file.setDestinationName("a.txt");
      file.setSourceStream(new ByteArrayInputStream("streamed".getBytes()));
      // A piece needs both a visual parent (where it goes on disk) and an install parent (the
      // bundle that decides whether it is installed).
      installer.getGhostDirectory(MagicFolder.get(155)).addVisualChild(file);
      bundle.addInstallChild(file);
      InstallUninstaller uninstaller = new InstallUninstaller();
      installer.getGhostDirectory(MagicFolder.get(155)).addVisualChild(uninstaller);
      bundle.addInstallChild(uninstaller);
      // Back from the pre-install question passes over the hidden step to the startup question.
      installer.setStartupActions(new Vector(Arrays.asList(ask(), ask(Hidden.class))));
      installer.setPreInstallActions(new Vector(Arrays.asList(ask())));
      PrintToConsole post = new PrintToConsole();
      post.setTheString("post-install for $PRODUCT_NAME$");
      installer.setPostInstallActions(new Vector(Arrays.asList(post)));
      // Strings are loaded before the manager is set up and the run starts, as Main does before
      // its licence check.
      installer.loadAllExternalProperties();
      ConsoleBasedAAMgr.getInstance().initAAMgr(installer);

      // Trace: startup asks "one", the hidden step is skipped, pre-install reads "back" and goes
      // back to the startup question, which reads "two", then pre-install reads "three".
      System.setIn(new ByteArrayInputStream("one\nback\ntwo\nthree\n".getBytes()));
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      // Auto-flush, so everything printed is in the buffer when Main.start returns.
      System.setOut(new PrintStream(out, true));
      Main.start(installer);
      // Restored before the asserts, so a failure message goes to the real console.
      System.setOut(savedOut);

      assertEquals(Arrays.asList("one", "back", "two", "three"), answers);
      assertEquals("streamed", new String(Files.readAllBytes(new File(app, "a.txt").toPath())));
      assertTrue(new File(app, "install.log").exists());
      String text = out.toString();
      int at = 0;
      // Each text must appear after the end of the one before it, so this checks their order and
      // not just that they are present.
      for (String step : new String[] {"Question 1", "Question 2", "Question 3", "Question 4",
            "Disk Space Information", "Installing...",
            // The progress bar: no other output breaks into it.
            "[========================|=========================]\n[--------------------------------------------------]",
            "Installation status: ",
            "post-install for Console Test"}) {
         // indexOf gives -1 when the text is missing from the rest of the output, which fails the
         // next >= at check.
         int next = text.indexOf(step, at);
         assertTrue(step + " after " + at + " in:\n" + text, next >= at);
         at = next + step.length();
      }
   }

   public static CustomConsoleAction ask() {
      return ask(Ask.class);
   }

   /**
    * Only the class name is stored, so any step class used here needs a no-argument constructor.
    */
   public static CustomConsoleAction ask(Class step) {
      CustomConsoleAction action = new CustomConsoleAction();
      action.setConsoleActionClassFullName(step.getName());
      return action;
   }
}
