/*
 * Writes log lines made of the class name, a space and the message to a PrintWriter over the
 * stream given to setOutputStream. Every logging call is gated by isEnabled and by the active
 * flag. Entries marked deferred are held in pendingEntries and written only by close, ahead of the
 * final flush.
 */
package com.zerog.ia.installer.util;

import com.zerog.ia.installer.Installer;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class InstallInfoManager {
   public Installer installer;
   public OutputStream outputStream = null;
   public InputStream inputStream = null;
   public Vector pendingEntries;
   public static InstallInfoManager instance = null;
   public static Hashtable infoTable = null;
   public PrintWriter writer = null;

   public InstallInfoManager(Installer installer) {
      this.installer = installer;
      this.pendingEntries = new Vector();
   }

   public void setOutputStream(OutputStream outputStream) {
      this.outputStream = outputStream;
      // A writer that is already open is flushed and closed before the new one replaces it.
      this.openWriter();
   }

   public void logForObject(Object source, String message, boolean active) {
      if (this.isEnabled()) {
         // Logs under the runtime class of source, not the declared type.
         this.logForClass(source.getClass(), message, active);
      }

   }

   public void logForClass(Class type, String message, boolean active) {
      if (this.isEnabled()) {
         // Passes deferred as false, so only direct logEntry calls can queue entries.
         this.logEntry(type, message, false, active);
      }

   }

   public void logEntry(Class type, String message, boolean deferred, boolean active) {
      if (this.isEnabled()) {
         if (!active) {
            return;
         }

         if (deferred) {
            // Each pending entry is a two-element Vector holding the class name and then the
            // message, the layout that flushPending reads back.
            Vector entry = new Vector(2);
            entry.addElement(type.getName());
            entry.addElement(message);
            this.pendingEntries.addElement(entry);
         } else {
            this.writeLine(type.getName(), message);
         }

      }
   }

   private void writeLine(String className, String message) {
      this.writer.println(className + " " + message);
   }

   private void flushPending() {
      Enumeration entries = this.pendingEntries.elements();

      while(entries.hasMoreElements()) {
         Vector entry = (Vector)entries.nextElement();
         this.writeLine((String)entry.elementAt(0), (String)entry.elementAt(1));
      }

   }

   public boolean isEnabled() {
      // Logging is on only while the installer reports exactly 40 percent progress.
      return this.installer.getProgressPercent() == 40;
   }

   private void openWriter() {
      if (this.outputStream != null) {
         if (this.writer != null) {
            this.writer.flush();
            this.writer.close();
         }

         this.writer = new PrintWriter(this.outputStream);
      }

   }

   public void close() {
      if (this.writer != null) {
         // Deferred entries are written before the flush so they end up in the stream.
         this.flushPending();
         this.writer.flush();
         this.writer.close();
      }

   }
}
