package unnamed;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.zerog.ia.installer.InstallBundle;
import com.zerog.ia.installer.InstallPiece;
import com.zerog.ia.installer.InstallSet;
import com.zerog.ia.installer.Installer;
import com.zerog.ia.installer.StepMaster;
import com.zerog.ia.installer.steps.ChooseInstallSet;
import com.zerog.ia.installer.steps.InstallDir;
import com.zerog.ia.installer.steps.Intro;
import com.zerog.ia.installer.steps.LicenseAgr;

import java.awt.Checkbox;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;

import org.junit.Before;
import org.junit.Test;

/**
 * Window tests (run under Xvfb): the wizard's StepMaster is a Frame.
 */
public class WizardScreensTest {
   public Installer installer;

   @Before
   public void guiInstaller() {
      // UI mode 1 makes the Installer build its StepMaster, as Main does for -i gui
      ZeroGUiMode.setMode(1);
      installer = new Installer();
   }

   @Test
   public void showingAStepFiresItsStartEvent() throws Exception {
      Intro intro = new Intro();
      intro.setInstaller(installer);
      final boolean[] started = { false };
      intro.addListener(new InstallEventAdapter() {
         public void onStart(StartEvent e) {
            started[0] = true;
         }
      });
      intro.getStepUI().stepUIShown();
      assertTrue(started[0]);
   }

   @Test
   public void nextIsBlockedWhileTheLicenceIsDeclined() {
      LicenseAgr licence = new LicenseAgr();
      licence.setInstaller(installer);
      LicenseAgrPanel panel = (LicenseAgrPanel) licence.getStepUI();
      StepMaster stepMaster = installer.getStepMaster();
      // StepMaster.setButtons enables Next before the screen is shown
      stepMaster.getNextBttn().setEnabled(true);
      panel.stepUIShown();
      assertFalse(stepMaster.getNextBttn().isEnabled());

      panel.acceptBox.setState(true);
      panel.acceptBox.dispatchEvent(new ItemEvent(panel.acceptBox, ItemEvent.ITEM_STATE_CHANGED, panel.acceptBox, ItemEvent.SELECTED));
      assertTrue(stepMaster.getNextBttn().isEnabled());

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
      InstallPiece.variables.setVariable("STEP_INTRODUCTION", "off");
      try {
         installer.getStepMaster().setFirstStep(intro);
         assertSame(installDir, installer.getStepMaster().getFirstStep());
      } finally {
         InstallPiece.variables.setVariable("STEP_INTRODUCTION", "");
      }
   }

   @Test
   public void customizingInstallsOnlyTheTickedBundles() {
      InstallSet typical = new InstallSet();
      InstallBundle app = new InstallBundle();
      InstallBundle help = new InstallBundle();
      installer.addVisualChild(typical);
      installer.addVisualChild(app);
      installer.addVisualChild(help);
      installer.addInstallChild(typical);
      typical.addInstallChild(app);
      typical.addInstallChild(help);
      ChooseInstallSet step = new ChooseInstallSet();
      step.setInstaller(installer);
      ZeroGbb chooser = (ZeroGbb) step.getStepUI();
      chooser.e = typical;
      chooser.f.CustomizeAfterInstallerKnown();
      // what the Customize button does: every install set is switched off
      chooser.a();
      ((Checkbox) chooser.f.boxes.elementAt(chooser.f.bundles.indexOf(help))).setState(false);
      chooser.f.stepUIActionPerformed(new ActionEvent(installer.getStepMaster().getNextBttn(), ActionEvent.ACTION_PERFORMED, null));
      assertTrue(app.evalInstallRules());
      assertFalse(help.evalInstallRules());
   }
}
