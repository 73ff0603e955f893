package com.zerog.ia.installer;

import com.zerog.ia.installer.actions.CustomConsoleAction;
import com.zerog.ia.installer.actions.InstallPanelAction;
import com.zerog.ia.installer.util.IACommandLineParser;
import com.zerog.ia.installer.util.ZipLayer;

import java.beans.XMLDecoder;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

import unnamed.ConsolePrinter;
import unnamed.ZeroGUiMode;
import unnamed.ZeroGZipOutput;

/**
 * Starts the installer: "-i gui|console|silent" picks the interface and "-Dname=value" sets
 * installer variables. The project is read from project.xml in installer.zip on the class path.
 * "-b project.xml [-o installer.zip]" builds that archive from a project instead.
 */
public class Main {
   public static final String PROJECT_ENTRY = "project.xml";
   public static String[] arguments = new String[0];
   public static IACommandLineParser commandLine;

   public static void main(String[] args) throws IOException {
      // Stored before initialize, which parses these arguments.
      arguments = args;
      try {
         // A bad switch prints usage and exits with status 1 before any installer is made.
         initialize();
      } catch (IllegalArgumentException e) {
         System.err.println(e.getMessage());
         System.err.println("usage: Main [-i gui|console|silent] [-Dname=value ...]");
         System.err.println("       Main -b project.xml [-o installer.zip]");
         System.exit(1);
      }
      // With -b the archive is built and nothing is installed; -o defaults to installer.zip.
      if (commandLine.isSet("b")) {
         String zip = commandLine.getValue("o");
         build(commandLine.getValue("b"), zip == null ? "installer.zip" : zip);
         return;
      }
      // Read through the system class loader, so installer.zip must be on the class path.
      Installer installer = loadInstaller(ClassLoader.getSystemResourceAsStream(PROJECT_ENTRY));
      if (ZeroGUiMode.getMode() == ZeroGUiMode.GUI) {
         AAMgr.getInstance().initialize(installer);
         // The frame must exist, from AAMgr.initialize above, before the installer is prepared for
         // it.
         installer.prepareAWTInstaller(AAMgr.getInstance().getAAFrame());
      } else {
         if (ZeroGUiMode.getMode() == ZeroGUiMode.CONSOLE) {
            // Only console mode needs the console manager; silent mode goes straight to
            // prepareConsoleInstaller.
            ConsoleBasedAAMgr.getInstance().initAAMgr(installer);
         }
         installer.prepareConsoleInstaller();
      }
      start(installer);
      // In GUI mode the wizard still runs after start returns, so no exit here; other modes end
      // with status 0.
      if (ZeroGUiMode.getMode() != ZeroGUiMode.GUI) {
         Installer.exitInstaller(0);
      }
   }

   /**
    * The one-time set-up: reads the command line and sets the interface mode, which must be
    * known before an Installer is made.
    */
   public static synchronized void initialize() {
      // Later calls keep the first parse and mode.
      if (commandLine != null) {
         return;
      }
      commandLine = new IACommandLineParser(arguments, "i:b:o:");
      String ui = commandLine.getValue("i");
      if ("console".equalsIgnoreCase(ui)) {
         ZeroGUiMode.setMode(ZeroGUiMode.CONSOLE);
      } else if ("silent".equalsIgnoreCase(ui) || commandLine.isSet("b")) {
         ZeroGUiMode.setMode(ZeroGUiMode.SILENT);
      }
      if (ZeroGUiMode.getMode() != ZeroGUiMode.GUI) {
         // Any non-GUI mode runs headless, so AWT is never asked for a screen.
         System.setProperty("java.awt.headless", "true");
      }
      // Silent mode turns console printing off.
      ConsolePrinter.setEnabled(ZeroGUiMode.getMode() != ZeroGUiMode.SILENT);
   }

   /**
    * Makes the Installer from a project file and sets the -D variables on it.
    */
   public static Installer loadInstaller(InputStream project) throws IOException {
      // Gives a readable error instead of the failure the decoder would raise on null.
      if (project == null) {
         throw new IOException(PROJECT_ENTRY + " not found on the class path");
      }
      XMLDecoder decoder = new XMLDecoder(project);
      Installer installer = (Installer)decoder.readObject();
      decoder.close();
      // External properties are loaded before the -D values, so a -D value is written last.
      installer.loadAllExternalProperties();
      Properties properties = commandLine.getProperties();
      for (Enumeration e = properties.keys(); e.hasMoreElements(); ) {
         String name = (String)e.nextElement();
         // Every -D pair becomes an installer variable, set as a string.
         InstallPiece.variables.setVariable(name, properties.getProperty(name));
      }
      return installer;
   }

   /**
    * Writes the installer archive: every piece's payload through zipTo, the custom code that
    * pieces carry, then the project itself.
    */
   public static void build(String project, String zip) throws IOException {
      // Loading here also applies any -D variables given on the command line.
      Installer installer = loadInstaller(new FileInputStream(project));
      ZeroGZipOutput archive = new ZeroGZipOutput(zip);
      ZipLayer zipLayer = new ZipLayer(archive, installer);
      try {
         installer.zipTo(zipLayer);
         installer.zipCustomCode(archive);
      } catch (Exception e) {
         // Only the message text of the cause is kept in the IOException.
         throw new IOException(e.toString());
      }
      // The project file is read again because the decoder has consumed and closed the first
      // stream.
      InputStream in = new FileInputStream(project);
      // Stored under the name main reads back from the class path.
      archive.addEntry(PROJECT_ENTRY, in, ZeroGZipOutput.DEFLATED);
      in.close();
      // Comes after the last entry is added.
      zipLayer.finishZip();
   }

   /**
    * What runs after the licence check: the wizard, the console phases, or a silent install.
    */
   public static void start(Installer installer) {
      if (ZeroGUiMode.getMode() == ZeroGUiMode.GUI) {
         // Steps are prepared before the step master starts.
         installer.prepareSteps(true);
         installer.getStepMaster().go();
         AAMgr.getInstance().startStartupSequence();
      } else if (ZeroGUiMode.getMode() == ZeroGUiMode.CONSOLE) {
         ConsoleBasedAAMgr.getInstance().runStartup();
      } else {
         // Order is fixed: startup, rules, install-set choice, pre-install, install, post-install.
         runActions(installer.getStartupActions());
         installer.checkRulesOrFail();
         installer.ensureInstallSetChosen();
         runActions(installer.getPreInstallActions());
         installer.install();
         runActions(installer.getPostInstallActions());
      }
   }

   /**
    * The silent run of a startup, pre-install or post-install list, as ConsoleBasedAAMgr runs it
    * less the panels and console actions: each action whose rules pass is installed and its
    * status logged.
    */
   private static void runActions(Vector actions) {
      for (Enumeration e = actions.elements(); e.hasMoreElements(); ) {
         Action action = (Action)e.nextElement();
         // Panels and console actions need a user, so silent runs skip them.
         if (!(action instanceof InstallPanelAction) && !(action instanceof CustomConsoleAction) && action.checkRulesSelf()) {
            // This status is what gets logged if installSelf throws.
            IAStatus status = new IAStatus(action, 95);
            try {
               status = action.installSelf();
            } catch (Throwable t) {
               status.addEntryWithoutDetail(t.toString(), 97);
               // A thrown action moves report level -3 to -2; other levels stay.
               if (status.getReportLevel() == -3) {
                  status.setReportLevel(-2);
               }
               System.err.println("Exception running install action:\n    " + t);
            }
            // Logged whether the action returned or threw.
            IAStatusLog.getInstance().addStatus(status);
         }
      }
   }
}
