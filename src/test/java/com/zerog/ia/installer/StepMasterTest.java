package com.zerog.ia.installer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.zerog.ia.installer.steps.ChooseInstallSet;
import com.zerog.ia.installer.steps.InstallDir;
import com.zerog.ia.installer.steps.Intro;
import com.zerog.ia.installer.steps.LicenseAgr;
import com.zerog.ia.installer.util.IACommandLineParser;
import com.zerog.ia.installer.util.magicfolders.CustomizableMF;
import com.zerog.ia.installer.util.magicfolders.MagicFolder;

import java.awt.Checkbox;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.InputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import unnamed.InstallDirUI;
import unnamed.ZeroGUiMode;
import unnamed.ChooseInstallSetUI;

/**
 * Window tests (run under Xvfb): projects read as Main reads them, their steps walked with
 * StepMaster's own buttons after prepareSteps and go().
 */
public class StepMasterTest {
   public IACommandLineParser savedCommandLine;

   @Before
   public void setUp() {
      ZeroGUiMode.setMode(ZeroGUiMode.GUI);
      savedCommandLine = Main.commandLine;
   }

   @After
   public void tearDown() {
      Main.commandLine = savedCommandLine;
      InstallPiece.variables.setVariable("STEP_INTRODUCTION", "");
      MagicFolder.get(155).setPath(null);
      ((CustomizableMF)MagicFolder.get(155)).setMagicFolderPath("$PRODUCT_NAME$");
   }

   /** Main's steps for the window mode after the check, with the -D settings given. */
   public StepMaster start(InputStream project, String... settings) throws Exception {
      Main.commandLine = new IACommandLineParser(settings, "i:b:o:");
      Installer installer = Main.loadInstaller(project);
      installer.setAllowCustomizeInstallSets(true);
      installer.prepareSteps(true);
      installer.getStepMaster().go();
      return installer.getStepMaster();
   }

   public void press(Component button) {
      button.dispatchEvent(new ActionEvent(button, ActionEvent.ACTION_PERFORMED, ""));
   }

   @Test
   public void aShownFrameHoldsItsNavigation() {
      AAFrame frame = new AAFrame("Frame");
      frame.showFrame();
      assertTrue(frame.getNavigationPanel().isShowing());
      frame.dispose();
   }

   @Test
   public void theStandardWindowStartsWhenTheRulesAreMet() throws Exception {
      Main.commandLine = new IACommandLineParser(new String[0], "i:b:o:");
      Installer installer = Main.loadInstaller(new FileInputStream("examples/project.xml"));
      installer.prepareSteps(false);
      installer.getStepMaster().go();
      assertTrue(installer.getStepMaster().getCurrentStep() instanceof Intro);
   }

   @Test
   public void theInstallSetChooserCanBeTheFirstStep() throws Exception {
      StepMaster stepMaster = start(new FileInputStream("examples/project.xml"), "-DSTEP_INTRODUCTION=off");
      assertTrue(stepMaster.getCurrentStep() instanceof ChooseInstallSet);
   }

   @Test
   public void customizeShowsThePickedSetAndPreviousLeadsBackThroughTheChooser() throws Exception {
      StepMaster stepMaster = start(new FileInputStream("examples/project.xml"));
      press(stepMaster.getNextBttn());
      ChooseInstallSetUI chooser = (ChooseInstallSetUI)stepMaster.getCurrentStep().getStepUI();
      chooser.choiceButtons[1].select(true);
      press(chooser.customizeBttn);
      assertFalse(((Checkbox)chooser.customizeUI.boxes.elementAt(1)).getState());

      press(stepMaster.getNextBttn());
      assertTrue(stepMaster.getCurrentStep() instanceof InstallDir);
      press(stepMaster.getPrevBttn());
      assertSame(stepMaster.getMainPanel(), chooser.customizeUI.getParent());
      press(stepMaster.getPrevBttn());
      assertSame(stepMaster.getMainPanel(), chooser.getParent());
      assertFalse(((InstallPiece)chooser.customizeUI.bundles.elementAt(0)).getInstallParentsVector().contains(chooser.getOwnerStep().getInstaller()));
      press(stepMaster.getPrevBttn());
      assertTrue(stepMaster.getCurrentStep() instanceof Intro);
   }

   @Test
   public void aBlankInstallFolderKeepsTheDefaultAndALicenceStepIsShown() throws Exception {
      StepMaster stepMaster = start(new ByteArrayInputStream(("<java><object class=\"com.zerog.ia.installer.Installer\">"
            + "<void property=\"productName\"><string>Steps</string></void>"
            + "<void method=\"addVisualChild\"><object class=\"com.zerog.ia.installer.steps.InstallDir\"/></void>"
            + "<void method=\"addVisualChild\"><object class=\"com.zerog.ia.installer.steps.LicenseAgr\"/></void>"
            + "<void method=\"addVisualChild\"><object class=\"com.zerog.ia.installer.steps.Intro\"/></void>"
            + "</object></java>").getBytes()));
      String folder = stepMaster.getCurrentStep().getInstaller().getInstallDir().getPath();
      ((InstallDirUI)stepMaster.getCurrentStep().getStepUI()).pathField.setText("");
      press(stepMaster.getNextBttn());
      assertEquals(folder, stepMaster.getCurrentStep().getInstaller().getInstallDir().getPath());
      assertTrue(stepMaster.getCurrentStep() instanceof LicenseAgr);
   }
}
