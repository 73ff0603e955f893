/*
 * Builds a fresh CheckDiskSpace bound to the console installer and prints the install folder with
 * the required and free space in bytes. When more space is needed than is free, it asks the user
 * to go back or quit.
 */
package com.zerog.ia.installer.consoles;

import com.zerog.ia.api.pub.CustomCodeConsoleAction;
import com.zerog.ia.api.pub.PreviousRequestException;
import com.zerog.ia.installer.ConsoleBasedAAMgr;
import com.zerog.ia.installer.Installer;
import com.zerog.ia.installer.actions.CheckDiskSpace;

import java.io.IOException;

import unnamed.ConsolePrinter;

/**
 * Console twin of the disk-space panel: the size the chosen pieces need against the free space
 * of the install folder.
 */
public class CheckDiskSpaceConsoleUI extends CustomCodeConsoleAction implements ZGCoreConsoleInterface {

   public String getTitle() {
      return "Disk Space Information";
   }

   public void executeConsoleAction() throws PreviousRequestException {
      CheckDiskSpace check = new CheckDiskSpace();
      check.setInstaller(ConsoleBasedAAMgr.getInstance().installer);
      long needed = check.getRequiredSpace();
      long free = check.getAvailableSpace();
      ConsolePrinter.out.println("Install Location:      " + check.getInstallDirectory());
      ConsolePrinter.out.println("Required Disk Space:   " + needed + " Bytes");
      ConsolePrinter.out.println("Available Disk Space:  " + free + " Bytes");
      // Equal sizes count as enough; only a strict shortage reaches the prompt.
      if (needed > free) {
         ConsolePrinter.out.println();
         ConsolePrinter.out.print("There is not enough disk space. Type BACK to go back, or press ENTER to quit: ");
         ConsolePrinter.out.flush();
         // Any other answer, including an empty line, exits with code 1. The match ignores case
         // and surrounding spaces.
         if (readLine().trim().equalsIgnoreCase("back")) {
            throw new PreviousRequestException();
         }
         Installer.exitInstaller(1);
      }
   }

   /**
    * Reads bytes up to a newline or end of input, casting each byte to a char. A carriage return
    * before the newline stays in the result, and the caller's trim removes it.
    */
   static String readLine() {
      StringBuffer line = new StringBuffer();
      try {
         int c;
         while ((c = System.in.read()) >= 0 && c != '\n') {
            line.append((char)c);
         }
      } catch (IOException e) {
         // an unreadable input counts as an empty answer
      }
      return line.toString();
   }
}
