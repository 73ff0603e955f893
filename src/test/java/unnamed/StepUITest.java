/*
 * Drives installer wizard steps and their UIs with the GUI mode set before each test, so each new
 * Installer has a StepMaster whose buttons the tests read and press. Tests call step UI callbacks
 * directly or dispatch AWT events, then check the effects: a start event, a blocked Next button, a
 * skipped first step, the bundles left to install, and progress pausing while the exit dialog
 * shows. The mode and InstallPiece.variables are static, so the test that sets a variable resets
 * it in finally.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.zerog.ia.installer.InstallBundle;
import com.zerog.ia.installer.InstallPiece;
import com.zerog.ia.installer.InstallSet;
import com.zerog.ia.installer.Installer;
import com.zerog.ia.installer.StepMaster;
import com.zerog.ia.installer.actions.None;
import com.zerog.ia.installer.steps.ChooseInstallSet;
import com.zerog.ia.installer.steps.InstallDir;
import com.zerog.ia.installer.steps.InstallProgress;
import com.zerog.ia.installer.steps.Intro;
import com.zerog.ia.installer.steps.LicenseAgr;

import java.awt.Checkbox;
import java.awt.EventQueue;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;

import org.junit.Before;
import org.junit.Test;

/**
 * Window tests (run under Xvfb): the wizard's StepMaster is a Frame.
 */
public class StepUITest {
   /**
    * Built afresh for each test in guiInstaller.
    */
   public Installer installer;

   @Before
   public void guiInstaller() {
      // The GUI mode makes the Installer build its StepMaster, as Main does for -i gui
      ZeroGUiMode.setMode(ZeroGUiMode.GUI);
      installer = new Installer();
   }

   @Test
   public void showingAStepFiresItsStartEvent() throws Exception {
      Intro intro = new Intro();
      intro.setInstaller(installer);
      // A one-element array lets the anonymous listener set a flag that the test reads afterwards.
      final boolean[] started = { false };
      intro.addListener(new InstallEventAdapter() {
         public void onStart(StartEvent e) {
            started[0] = true;
         }
      });
      // Calling stepUIShown directly takes the place of the wizard showing the step; the start
      // event must have reached the listener by the time it returns.
      intro.getStepUI().stepUIShown();
      assertTrue(started[0]);
   }

   @Test
   public void exitDuringTheInstallShowsItsDialogAndPausesTheInstallUntilItCloses() throws Exception {
      final None action = new None();
      installer.addVisualChild(action);
      InstallProgress step = new InstallProgress();
      step.setInstaller(installer);
      final InstallProgressStepUI ui = (InstallProgressStepUI) step.getStepUI();
      ui.addProgressListeners();
      final int[] progressEvents = { 0 };
      action.addListener(new InstallEventAdapter() {
         public void onProgress(ActionProgressEvent e) {
            progressEvents[0]++;
         }
      });
      final boolean[] running = { true, false };
      // The install thread is inside a window update (holding the tree lock) when exit is
      // pressed, then reports progress.
      ui.installThread = new Thread() {
         public void run() {
            try {
               synchronized (ui.getTreeLock()) {
                  running[1] = true;
                  sleep(500);
               }
               while (running[0]) {
                  action.processEvent(new ActionProgressEvent(action, 0.01f));
                  sleep(20);
               }
            } catch (InterruptedException e) {
            }
         }
      };
      // Daemon, so a thread left looping cannot keep the JVM alive after the test.
      ui.installThread.setDaemon(true);
      ui.installThread.start();
      // Waits until the thread holds the tree lock, so the exit press arrives while it is inside
      // that window.
      while (!running[1])
         Thread.sleep(10);
      final ActionEvent exit = new ActionEvent(installer.getStepMaster().getExitBttn(), ActionEvent.ACTION_PERFORMED, "");
      // The exit runs on the event dispatch thread as a real press would; invokeLater leaves the
      // test thread free to search for the dialog meanwhile.
      EventQueue.invokeLater(new Runnable() {
         public void run() {
            ui.stepUIActionPerformed(exit);
         }
      });
      MessageDialog dialog = null;
      // Polls every window for up to 100 rounds of 50 ms until a showing MessageDialog turns up.
      for (int i = 0; i < 100 && dialog == null; i++) {
         Thread.sleep(50);
         Window[] windows = Window.getWindows();
         for (int w = 0; w < windows.length; w++)
            if (windows[w] instanceof MessageDialog && windows[w].isShowing())
               dialog = (MessageDialog) windows[w];
      }
      assertNotNull(dialog);
      // After 200 ms to settle, the progress count is sampled and must stay the same over another
      // 300 ms, which shows the install is held while the dialog is up.
      Thread.sleep(200);
      int seen = progressEvents[0];
      Thread.sleep(300);
      assertEquals(seen, progressEvents[0]);
      // Cancel in the dialog declines cancelling the install, which goes on.
      final java.awt.Button keepGoing = dialog.buttons[1];
      // invokeAndWait makes sure the dialog has handled the press before the wait for new progress
      // starts.
      EventQueue.invokeAndWait(new Runnable() {
         public void run() {
            keepGoing.dispatchEvent(new ActionEvent(keepGoing, ActionEvent.ACTION_PERFORMED, ""));
         }
      });
      // Waits up to 100 rounds of 20 ms for progress to resume.
      for (int i = 0; i < 100 && progressEvents[0] == seen; i++)
         Thread.sleep(20);
      // Cleared before the assertions, so the thread stops reporting whether they pass or fail.
      running[0] = false;
      assertTrue(progressEvents[0] > seen);
      assertFalse(ui.cancelled);
   }

   @Test
   public void nextIsBlockedWhileTheLicenceIsDeclined() {
      LicenseAgr licence = new LicenseAgr();
      licence.setInstaller(installer);
      LicenseAgrPanel panel = (LicenseAgrPanel) licence.getStepUI();
      StepMaster stepMaster = installer.getStepMaster();
      // StepMaster.setButtons enables Next before the screen is shown
      stepMaster.getNextBttn().setEnabled(true);
      // Shown with neither box ticked, the panel must turn Next off again.
      panel.stepUIShown();
      assertFalse(stepMaster.getNextBttn().isEnabled());

      // Checkbox.setState alone fires no ItemEvent, so the state change is also dispatched; the
      // panel's item handler is what enables Next.
      panel.acceptBox.setState(true);
      panel.acceptBox.dispatchEvent(new ItemEvent(panel.acceptBox, ItemEvent.ITEM_STATE_CHANGED, panel.acceptBox, ItemEvent.SELECTED));
      assertTrue(stepMaster.getNextBttn().isEnabled());

      // Ticking decline through the same two steps must disable Next once more.
      panel.declineBox.setState(true);
      panel.declineBox.dispatchEvent(new ItemEvent(panel.declineBox, ItemEvent.ITEM_STATE_CHANGED, panel.declineBox, ItemEvent.SELECTED));
      assertFalse(stepMaster.getNextBttn().isEnabled());
   }

   @Test
   public void aSwitchedOffFirstStepGivesWayToTheNext() {
      Intro intro = new Intro();
      InstallDir installDir = new InstallDir();
      installer.addVisualChild(intro);
      installer.addVisualChild(installDir);
      intro.setInstaller(installer);
      installDir.setInstaller(installer);
      // With STEP_INTRODUCTION set to "off", setFirstStep has to pass over intro to the next
      // visual child, installDir.
      InstallPiece.variables.setVariable("STEP_INTRODUCTION", "off");
      try {
         installer.getStepMaster().setFirstStep(intro);
         assertSame(installDir, installer.getStepMaster().getFirstStep());
      } finally {
         // Reset in finally because the variables are shared static state that later tests see.
         InstallPiece.variables.setVariable("STEP_INTRODUCTION", "");
      }
   }

   @Test
   public void customizingInstallsOnlyTheTickedBundles() {
      InstallSet typical = new InstallSet();
      InstallBundle app = new InstallBundle();
      InstallBundle help = new InstallBundle();
      // Each piece is a visual child of the installer and part of the install tree: installer
      // holds typical, which holds app and help.
      installer.addVisualChild(typical);
      installer.addVisualChild(app);
      installer.addVisualChild(help);
      installer.addInstallChild(typical);
      typical.addInstallChild(app);
      typical.addInstallChild(help);
      ChooseInstallSet step = new ChooseInstallSet();
      step.setInstaller(installer);
      ChooseInstallSetUI chooser = (ChooseInstallSetUI) step.getStepUI();
      // The set is chosen first; CustomizeAfterInstallerKnown then builds the bundle list and
      // checkboxes that the lookup below uses.
      chooser.selectedSet = typical;
      chooser.customizeUI.CustomizeAfterInstallerKnown();
      // what the Customize button does: every install set is switched off
      chooser.excludeAllInstallSets();
      ((Checkbox) chooser.customizeUI.boxes.elementAt(chooser.customizeUI.bundles.indexOf(help))).setState(false);
      // Next on the customize UI applies the ticks: app, still ticked, passes its install rules
      // and help does not.
      chooser.customizeUI.stepUIActionPerformed(new ActionEvent(installer.getStepMaster().getNextBttn(), ActionEvent.ACTION_PERFORMED, null));
      assertTrue(app.evalInstallRules());
      assertFalse(help.evalInstallRules());
   }
}
