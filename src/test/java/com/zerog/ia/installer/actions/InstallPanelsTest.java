/*
 * Drives four panel actions through the live install frame and checks the variables each one sets.
 * Each test configures an action and passes it to show. It then fills the panel's widgets and
 * calls pressNext, which reports whether an alert appeared. If the action is still AAMgr's
 * currentPiece after Next, the input was refused. Stored values are read back with variable. The
 * frame belongs to the AAMgr singleton, so closeFrame disposes it after every test.
 */
package com.zerog.ia.installer.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.zerog.ia.installer.AAMgr;
import com.zerog.ia.installer.InstallPiece;
import com.zerog.ia.installer.Installer;
import com.zerog.ia.installer.installpanels.CreateDialogPanel;
import com.zerog.ia.installer.installpanels.DisplayMessagePanel;
import com.zerog.ia.installer.installpanels.GetPasswordInstallPanel;
import com.zerog.ia.installer.installpanels.SerialNumberInstallPanel;

import java.awt.Button;
import java.awt.EventQueue;
import java.awt.TextField;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.util.Vector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import unnamed.MessageDialog;
import unnamed.ZeroGUiMode;

/**
 * Window tests (run under Xvfb): each panel action runs as the first startup action, as Main.start
 * has AAMgr run it, and is answered through its widgets and the Next button.
 */
public class InstallPanelsTest {
   /**
    * A new Installer per test, given its startup actions by show.
    */
   public Installer installer;
   public InstallPanelAction action;

   @Before
   public void guiInstaller() {
      // The mode is set for each test, since the panels under test are shown as windows.
      ZeroGUiMode.setMode(ZeroGUiMode.GUI);
      installer = new Installer();
   }

   @After
   public void closeFrame() {
      AAMgr.getInstance().getAAFrame().dispose();
   }

   public void show(InstallPanelAction action) {
      this.action = action;
      Vector startup = new Vector();
      startup.addElement(action);
      // a panel after it, so that Next has somewhere to go
      startup.addElement(new DisplayMessage());
      // The actions are set on the installer before AAMgr is initialized with it and the startup
      // sequence is started.
      installer.setStartupActions(startup);
      AAMgr.getInstance().initialize(installer);
      AAMgr.getInstance().startStartupSequence();
   }

   /**
    * Presses Next on the event thread and closes the alert it may show; true when one was shown.
    */
   public boolean pressNext() throws Exception {
      // A one-element array, so the anonymous Runnable can flag that the Next handler has returned
      // while this thread polls it.
      final boolean[] done = { false };
      final Button next = AAMgr.getInstance().getAAFrame().getNavigationPanel().getNextButton();
      // invokeLater rather than invokeAndWait: a refused input opens a modal alert that blocks the
      // handler, and this thread must keep running so it can close that alert.
      EventQueue.invokeLater(new Runnable() {
         public void run() {
            try {
               next.dispatchEvent(new ActionEvent(next, ActionEvent.ACTION_PERFORMED, null));
            } finally {
               // Set in finally, so the polling loop ends even when the handler throws.
               done[0] = true;
            }
         }
      });
      boolean alert = false;
      // Polls every 50 ms until the handler returns, queueing a hide for each MessageDialog found
      // showing; one dialog seen in several polls is queued more than once.
      while (!done[0]) {
         for (final Window w : Window.getWindows()) {
            if (w instanceof MessageDialog && w.isShowing()) {
               alert = true;
               // run from the alert's own modal loop, so it always finds that loop to end
               EventQueue.invokeLater(new Runnable() {
                  public void run() {
                     w.setVisible(false);
                  }
               });
            }
         }
         Thread.sleep(50);
      }
      return alert;
   }

   public String variable(String name) {
      // Substitutes "$NAME$" through the shared variable store, so the value comes back as the
      // install pieces see it.
      return InstallPiece.variables.substitute("$" + name + "$");
   }

   @Test
   public void aPasswordIsRefusedUntilItMatchesAndThenStoredWithItsPlace() throws Exception {
      GetPassword password = new GetPassword();
      // Two entries; the matching hash is the second, which decides the index checked below.
      password.getPasswordsList().addElement("0123456789abcdef0123456789abcdef");
      // the MD5 of "secret"
      password.getPasswordsList().addElement("5eb65d433a752f20d1da4eb86c784c8a");
      password.setPasswordEntered("PWD");
      password.setMatchingPasswordInd("PWD_IND");
      show(password);
      GetPasswordInstallPanel panel = (GetPasswordInstallPanel) password.getInstallPanel();
      panel.passwordTF.setText("wrong");
      // "wrong" matches neither entry, so an alert is shown and the password action stays current.
      assertTrue(pressNext());
      assertSame(password, AAMgr.getInstance().currentPiece);
      panel.passwordTF.setText("secret");
      assertFalse(pressNext());
      assertNotSame(password, AAMgr.getInstance().currentPiece);
      assertEquals("secret", variable("PWD"));
      // 2 is the one-based position in the list of the entry that matched.
      assertEquals("2", variable("PWD_IND"));
   }

   @Test
   public void aSerialNumberIsCheckedWithTheProjectsEncodedSettings() throws Exception {
      SetSerialNumber serial = new SetSerialNumber();
      // seed 4711, one product, static string ACME in front, 8 digits, as a project holds them
      serial.setSeedStr("oL|\\");
      serial.setNoOfProductsStr("1");
      serial.setStaticStringStr("7Np~");
      serial.setNoOfDigitsStr("4");
      serial.setPrefix(true);
      serial.setSerialNumberEntered("SN");
      serial.setMatchingProduct("SN_PRODUCT");
      show(serial);
      SerialNumberInstallPanel panel = (SerialNumberInstallPanel) serial.getInstallPanel();
      // The prefix and length have the expected layout, but the number is refused: an alert is
      // shown and the panel stays current.
      panel.serialNumberTF.setText("ACME12340000");
      assertTrue(pressNext());
      assertSame(serial, AAMgr.getInstance().currentPiece);
      panel.serialNumberTF.setText("ACME12343984");
      assertFalse(pressNext());
      assertEquals("ACME12343984", variable("SN"));
      // The product index is stored as 1, the only product configured.
      assertEquals("1", variable("SN_PRODUCT"));
   }

   @Test
   public void aMessageShowsWithItsVariablesAndCanLockExit() throws Exception {
      DisplayMessage message = new DisplayMessage();
      // Set before show, so substitution at display time sees the value.
      InstallPiece.variables.setVariable("WHO", "Ann");
      message.setMessage("Hello $WHO$");
      // Next is never pressed; the test checks only the substituted text, that the panel is
      // showing, and that Exit is disabled.
      message.setExitEnabled(false);
      show(message);
      assertEquals("Hello Ann", ((DisplayMessagePanel) message.getInstallPanel()).textField.text);
      assertTrue(message.getInstallPanel().isShowing());
      assertFalse(AAMgr.getInstance().getAAFrame().getNavigationPanel().getExitButton().isEnabled());
   }

   @Test
   public void userInputJoinsTheFieldsIntoItsVariable() throws Exception {
      CreateDialog dialog = new CreateDialog();
      // Two labels give two text fields in componentFields, in label order.
      dialog.getLabels().addElement("Name");
      dialog.getLabels().addElement("Colour");
      dialog.setResultVariable("ANSWERS");
      show(dialog);
      Vector fields = ((CreateDialogPanel) dialog.getInstallPanel()).componentFields;
      ((TextField) fields.elementAt(0)).setText("Ann, B");
      ((TextField) fields.elementAt(1)).setText("blue");
      // Both answers are accepted, so no alert appears.
      assertFalse(pressNext());
      // a comma inside an answer is escaped so it is not taken for the separator
      assertEquals("Ann\\, B,blue", variable("ANSWERS"));
   }
}
