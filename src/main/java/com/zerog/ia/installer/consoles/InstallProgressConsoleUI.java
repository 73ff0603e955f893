/*
 * Checks the install rules, resets the read count and takes the installer's total size. It then
 * hooks an end listener on the Action pieces that adds each finished piece's own size and advances
 * the bar. After install returns, the bar is filled to 50 and the installer status variable is
 * printed.
 */
package com.zerog.ia.installer.consoles;

import com.zerog.ia.api.pub.CustomCodeConsoleAction;
import com.zerog.ia.installer.Action;
import com.zerog.ia.installer.ConsoleBasedAAMgr;
import com.zerog.ia.installer.InstallPiece;
import com.zerog.ia.installer.Installer;
import com.zerog.ia.installer.events.EndEvent;
import com.zerog.ia.installer.exceptions.ListenerUnknownException;

import unnamed.ConsolePrinter;
import unnamed.InstallEventAdapter;

/**
 * The console step that runs the install and prints its progress as a bar of 50 marks.
 */
public class InstallProgressConsoleUI extends CustomCodeConsoleAction implements ZGCoreConsoleInterface {
   private long total;
   private long done;
   private int marks;

   public String getTitle() {
      return "Installing...";
   }

   public void executeConsoleAction() {
      Installer installer = ConsoleBasedAAMgr.getInstance().installer;
      installer.checkRulesOrFail();
      installer.resetSizeRead();
      total = installer.getSize();
      try {
         installer.addListenerToPiecesOfType(Action.class, new InstallEventAdapter() {
            public void onEnd(EndEvent e) {
               done += ((InstallPiece)e.getSource()).getSizeSelf();
               // Example: a total of 2,000,000 with 500,000 done gives 500000*50/2000000 = 12
               // marks. A zero total yields 0 instead of dividing by zero.
               printMarks(total == 0 ? 0 : (int)(done * 50 / total));
            }
         });
      } catch (ListenerUnknownException e) {
         e.printStackTrace();
      }
      ConsolePrinter.out.println("[========================|=========================]");
      ConsolePrinter.out.print("[");
      ConsolePrinter.out.flush();
      ConsoleBasedAAMgr.getInstance().installThread = Thread.currentThread();
      installer.install();
      // Fills the bar even when the finished pieces' sizes add up to less than the total.
      printMarks(50);
      ConsolePrinter.out.println("]");
      ConsolePrinter.out.println();
      ConsolePrinter.out.println("Installation status: " + InstallPiece.variables.substitute("$IA_INSTALLER_STATUS$"));
   }

   private void printMarks(int upTo) {
      // marks persists between calls, so each call prints only the new dashes and never more than
      // 50 in all.
      for (; marks < Math.min(upTo, 50); marks++) {
         ConsolePrinter.out.print("-");
      }
      ConsolePrinter.out.flush();
   }
}
