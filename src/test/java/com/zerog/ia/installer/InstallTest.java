/*
 * Builds small projects in memory or from XML text, packs their payload into a real installer.zip
 * in a temporary folder, and runs them silently through Main.start. It then checks the files on
 * disk, the install log and installer variables. Tests use newProject (or loadInstaller), then
 * add, then payload, then install, in that order. payload needs the Installer because it sets its
 * zipFile, and add needs bundle from newProject. The UI mode, status log, Main.commandLine and the
 * shared install folder are set in setUp and put back in tearDown.
 */
package com.zerog.ia.installer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.zerog.ia.installer.actions.EditVariableTable;
import com.zerog.ia.installer.actions.Exec;
import com.zerog.ia.installer.actions.ExtractZip;
import com.zerog.ia.installer.actions.InstallDirectory;
import com.zerog.ia.installer.actions.InstallFile;
import com.zerog.ia.installer.actions.InstallUninstaller;
import com.zerog.ia.installer.rules.CompareVariable;
import com.zerog.ia.installer.rules.FileChk;
import com.zerog.ia.installer.rules.LocaleChk;
import com.zerog.ia.installer.rules.PlatformChk;
import com.zerog.ia.installer.util.ExternalPropertyLoader;
import com.zerog.ia.installer.util.IACommandLineParser;
import com.zerog.ia.installer.util.magicfolders.CustomizableMF;
import com.zerog.ia.installer.util.magicfolders.MagicFolder;

import java.beans.Beans;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import unnamed.ZeroGUiMode;
import unnamed.ZeroGUtil;
import unnamed.ZeroGZipFile;
import unnamed.ZeroGZipOutput;

/**
 * Silent installs of small projects, built as Main builds them and run from where Main.start
 * goes on after the licence check.
 */
public class InstallTest {
   @Rule
   public TemporaryFolder temp = new TemporaryFolder();

   public Installer installer;
   /**
    * The bundle add puts pieces into; the install set test replaces it so that later pieces belong
    * to a second set.
    */
   public InstallBundle bundle;
   public GhostDirectory installDir;
   public File app;
   public IACommandLineParser savedCommandLine;

   @Before
   public void setUp() throws Exception {
      ZeroGUiMode.setMode(ZeroGUiMode.SILENT);
      IAStatusLog.getInstance().statuses.removeAllElements();
      // What Main.initialize leaves behind; InstallUninstaller calls it again mid-install.
      savedCommandLine = Main.commandLine;
      Main.commandLine = new IACommandLineParser(new String[0], "i:b:o:");
      // Not created here: the install makes it, unless a test makes it first to place files there.
      app = new File(temp.getRoot(), "app");
   }

   @After
   public void tearDown() {
      ZeroGUiMode.setMode(ZeroGUiMode.GUI);
      // The magic folders are shared: the install folder goes back to its default.
      MagicFolder.get(155).setPath(null);
      ((CustomizableMF)MagicFolder.get(155)).setMagicFolderPath("$PRODUCT_NAME$");
      // The install writes its log in the working folder, as a run does.
      new File("install.log.temp").delete();
      Main.commandLine = savedCommandLine;
   }

   /** One install set with one bundle; the install folder points at app. */
   public void newProject() {
      installer = new Installer();
      installer.setProductName("Core Test");
      InstallSet set = new InstallSet();
      installer.addVisualChild(set);
      // The set is both drawn under and installed by the Installer; the bundle is drawn under the
      // Installer but installed through the set.
      installer.addInstallChild(set);
      bundle = new InstallBundle();
      installer.addVisualChild(bundle);
      set.addInstallChild(bundle);
      installer.setInstallationDestinationPath(app.getPath());
      // The install folder's ghost directory, which the destination path above points at app.
      installDir = installer.getGhostDirectory(MagicFolder.get(155));
   }

   @Test
   public void installsAFolderAFileAndAZipAndLogsEachItemOnce() throws Exception {
      newProject();
      InstallDirectory lib = new InstallDirectory();
      lib.setDestinationName("lib");
      // Pieces under lib land in app/lib, because the folder is their visual parent.
      add(installDir, lib);
      add(lib, file("readme.txt", "readme.txt"));
      ExtractZip docs = new ExtractZip();
      docs.setSourcePath("payload");
      docs.setSourceName("docs.zip");
      add(installDir, docs);
      add(installDir, new InstallUninstaller());
      // Name and bytes in pairs: payload/readme.txt holds "hello" and payload/docs.zip holds a
      // one-entry zip.
      payload("readme.txt", "hello".getBytes(), "docs.zip", zipOf("docs/a.txt", "abc"));
      install();

      assertEquals("hello", read(new File(app, "lib/readme.txt")));
      assertEquals("abc", read(new File(app, "docs/a.txt")));
      assertTrue(new File(app, "uninstaller.jar").exists());
      List<String> log = Files.readAllLines(new File(app, "install.log").toPath());
      // Same size as a set of the same lines means no line is written twice.
      assertEquals(log.size(), new HashSet<String>(log).size());
      // The first line gives the Installer class, the current locale and the product name.
      assertEquals("com.zerog.ia.installer.Installer " + installer.getExternalPropertyLoader().getCurrentLocale() + " Core Test", log.get(0));
      String actions = "com.zerog.ia.installer.actions.";
      assertTrue(log.contains(actions + "InstallDirectory false " + new File(app, "lib")));
      assertTrue(log.contains(actions + "InstallFile 5 " + new File(app, "lib/readme.txt")));
      assertTrue(log.contains(actions + "ExtractZip 3 " + new File(app, "docs/a.txt")));
      // The fourth line is the uninstaller's; only its start and end are fixed here.
      assertTrue(log.get(3).startsWith(actions + "InstallUninstaller 1 ") && log.get(3).endsWith(" 1 " + app));
      // The uninstaller's own launcher, installed after its scheduled pieces.
      assertTrue(log.contains(actions + "MakeExecutable " + new File(app, "New_Uninstaller")));

      // The status log that exitInstaller writes, in the user's home on this platform.
      InstallPiece.variables.setVariable("IA_INSTALL_LOG", "on");
      // The file name carries the product name with its space as '_', hence
      // Core_Test_InstallLog.log under the temporary root.
      InstallPiece.variables.setVariable("USER_HOME", temp.getRoot().getPath());
      IAStatusLog.getInstance().writeLogFile();
      String statusLog = read(new File(temp.getRoot(), "Core_Test_InstallLog.log"));
      assertTrue(statusLog, statusLog.contains("Installation: Successful"));
      assertTrue(statusLog, statusLog.contains(new File(app, "docs/a.txt").getPath()));
   }

   @Test
   public void aZipFromASetStreamWhoseEntryCannotBeWrittenFailsTheInstall() throws Exception {
      newProject();
      ExtractZip docs = new ExtractZip();
      // The zip comes from a stream set on the action, not from the archive, so there is no source
      // path.
      docs.setSourceStream(new ByteArrayInputStream(zipOf("docs/a.txt", "abc")));
      add(installDir, docs);
      // a folder already stands where the entry's file goes
      new File(app, "docs/a.txt").mkdirs();
      // An archive with no entries, so the installer still gets a zipFile.
      payload();
      install();

      // The entry that could not be written shows as a WARNING status for the whole install.
      assertEquals("WARNING", InstallPiece.variables.substitute("$IA_INSTALLER_STATUS$"));
   }

   @Test
   public void failingRulesStopTheirPieceOrFolder() throws Exception {
      newProject();
      // KIND is full, so the rule "$KIND$ equals lite" below is false and compared.txt is not
      // installed.
      InstallPiece.variables.setVariable("KIND", "full");
      InstallFile compared = file("a.txt", "compared.txt");
      CompareVariable compare = new CompareVariable();
      compare.setOperandOne("$KIND$");
      compare.setOperandTwo("lite");
      compare.setOperation("equals");
      compared.addRule(compare);
      add(installDir, compared);
      // Install only if the file is not there yet: a file the user has is kept.
      InstallFile kept = file("a.txt", "kept.txt");
      // A FileChk left as made; the kept.txt placed below must survive.
      kept.addRule(new FileChk());
      add(installDir, kept);
      InstallDirectory notHere = new InstallDirectory();
      notHere.setDestinationName("nothere");
      PlatformChk platform = new PlatformChk();
      // Listing the running OS under do-not-install skips the folder, and with it under.txt, on
      // whatever machine runs the test.
      platform.getDoNotInstallOnPlatformList().addElement(System.getProperty("os.name"));
      notHere.addRule(platform);
      add(installDir, notHere);
      add(notHere, file("a.txt", "under.txt"));
      // ours.txt carries the current locale and is installed; other.txt carries xx_XX and is left
      // out.
      String locale = installer.getExternalPropertyLoader().getCurrentLocale().toString();
      add(installDir, localeFile("other.txt", "xx_XX"));
      add(installDir, localeFile("ours.txt", locale));
      app.mkdirs();
      Files.write(new File(app, "kept.txt").toPath(), "mine".getBytes());
      // Every InstallFile here reads the same payload/a.txt; only the destination names differ.
      payload("a.txt", "new".getBytes());
      install();

      assertFalse(new File(app, "compared.txt").exists());
      assertEquals("mine", read(new File(app, "kept.txt")));
      assertFalse(new File(app, "nothere").exists());
      assertFalse(new File(app, "other.txt").exists());
      assertEquals("new", read(new File(app, "ours.txt")));
   }

   @Test
   public void aFolderThatCannotBeMadeSkipsItsContentsButNotItsSiblings() throws Exception {
      newProject();
      InstallDirectory blocked = new InstallDirectory();
      blocked.setDestinationName("blocked");
      add(installDir, blocked);
      add(blocked, file("a.txt", "inside.txt"));
      add(installDir, file("a.txt", "beside.txt"));
      app.mkdirs();
      // A plain file stands where the folder should go, so the folder cannot be made.
      Files.write(new File(app, "blocked").toPath(), "a file".getBytes());
      payload("a.txt", "x".getBytes());
      install();

      assertTrue(new File(app, "beside.txt").exists());
      // The file in its place is left as it was, not replaced by a folder.
      assertTrue(new File(app, "blocked").isFile());
      assertNotEquals("SUCCESS", InstallPiece.variables.substitute("$IA_INSTALLER_STATUS$"));
   }

   @Test
   public void aSetRefusedByItsRulesGivesWayAndTheUnchosenSetIsLeftOut() throws Exception {
      newProject();
      // The first set is the one newProject made; typical.txt below goes to its bundle.
      InstallSet typical = (InstallSet)installer.getInstallSetsEnum().nextElement();
      add(installDir, file("a.txt", "typical.txt"));
      // "a" equals "b" is false, so the typical set is refused and the install has to give way to
      // the other one.
      CompareVariable never = new CompareVariable();
      never.setOperandOne("a");
      never.setOperandTwo("b");
      never.setOperation("equals");
      typical.addRule(never);
      InstallSet minimal = new InstallSet();
      installer.addVisualChild(minimal);
      installer.addInstallChild(minimal);
      // bundle now points at the second set's bundle, so the next add goes to the minimal set.
      bundle = new InstallBundle();
      installer.addVisualChild(bundle);
      minimal.addInstallChild(bundle);
      add(installDir, file("a.txt", "minimal.txt"));
      payload("a.txt", "x".getBytes());
      install();

      assertEquals(minimal, installer.getSelectedInstallSet());
      assertTrue(new File(app, "minimal.txt").exists());
      assertFalse(new File(app, "typical.txt").exists());
   }

   @Test
   public void commandLineValuesReachTheDestinationOfAProjectFile() throws Exception {
      File dest = new File(temp.getRoot(), "chosen");
      // -DDEST gives the variable DEST, which the XML destination $DEST$/app refers to.
      Main.commandLine = new IACommandLineParser(new String[] {"-i", "silent", "-DDEST=" + dest}, "i:b:o:");
      // The project's classes come from the class path, as in a run of Main.
      Thread.currentThread().setContextClassLoader(Main.class.getClassLoader());
      // G is the install folder's ghost directory, got by calling getGhostDirectory inside the
      // XML, and file F is put under it and into bundle B.
      String project = "<java><object class=\"com.zerog.ia.installer.Installer\">"
            + "<void property=\"installationDestinationPath\"><string>$DEST$/app</string></void>"
            + "<void method=\"addVisualChild\"><object class=\"com.zerog.ia.installer.InstallSet\" id=\"S\"/></void>"
            + "<void method=\"addInstallChild\"><object idref=\"S\"/></void>"
            + "<void method=\"addVisualChild\"><object class=\"com.zerog.ia.installer.InstallBundle\" id=\"B\"/></void>"
            + "<void idref=\"S\"><void method=\"addInstallChild\"><object idref=\"B\"/></void></void>"
            + "<void method=\"getGhostDirectory\" id=\"G\"><object class=\"com.zerog.ia.installer.util.magicfolders.MagicFolder\" method=\"get\"><int>155</int></object></void>"
            + "<void idref=\"G\"><void method=\"addVisualChild\"><object class=\"com.zerog.ia.installer.actions.InstallFile\" id=\"F\">"
            + "<void property=\"sourcePath\"><string>payload</string></void>"
            + "<void property=\"sourceName\"><string>a.txt</string></void>"
            + "<void property=\"destinationName\"><string>a.txt</string></void>"
            + "</object></void></void>"
            + "<void idref=\"B\"><void method=\"addInstallChild\"><object idref=\"F\"/></void></void>"
            + "</object></java>";
      installer = Main.loadInstaller(new ByteArrayInputStream(project.getBytes("UTF-8")));
      // After loading, because payload sets the zipFile of the loaded Installer.
      payload("a.txt", "d".getBytes());
      Main.start(installer);

      assertEquals("d", read(new File(dest, "app/a.txt")));
   }

   @Test
   public void anExecThatCannotRunYetIsRetriedOnTheNextPass() throws Exception {
      newProject();
      File ran = new File(temp.getRoot(), "ran");
      Exec touch = new Exec();
      // $BIN$ is empty until the action after this one sets it: "/touch" cannot run.
      touch.setCommandLineArgs("$BIN$/touch " + ran);
      // With waiting on, the install sees whether the process started before it moves on.
      touch.setWaitForProcess(true);
      // Added under the Installer itself and before bin, so the Exec is reached before BIN has a
      // value.
      add(installer, touch);
      EditVariableTable bin = new EditVariableTable();
      bin.setName("BIN");
      // Whichever of the two folders holds touch on this machine.
      bin.setValue(new File("/usr/bin/touch").exists() ? "/usr/bin" : "/bin");
      add(installer, bin);
      install();

      // The file exists only if the Exec ran after bin had set BIN.
      assertTrue(ran.exists());
   }

   @Test
   public void aDeletedFolderTakesItsLinkButNotWhatItPointsTo() throws Exception {
      File kept = temp.newFolder("kept");
      new File(kept, "k.txt").createNewFile();
      File old = temp.newFolder("old");
      // The link sits inside the folder to delete and points outside it, at kept.
      Files.createSymbolicLink(new File(old, "link").toPath(), kept.toPath());
      newProject();
      add(installer, new Delete(old));
      install();

      assertFalse(old.exists());
      assertTrue(new File(kept, "k.txt").exists());
      // The folder is gone: it cannot be listed, and the caller hears of it.
      assertFalse(Delete.deleteDirectory(old));
   }

   @Test
   public void silentRunsThePreAndPostInstallActionsAndAFolderSetToVariablesIsResolved() throws Exception {
      newProject();
      // Pre-install sets the folder variable, still holding $PRODUCT_NAME$, before the install
      // works out where pieces go.
      installer.getPreInstallActions().addElement(variable("USER_MAGIC_FOLDER_2", app + "/$PRODUCT_NAME$"));
      installer.getPostInstallActions().addElement(variable("AFTER", "ran"));
      // A file under the folder that USER_MAGIC_FOLDER_2 sets; the test expects it in app/Core
      // Test, with the product name put in.
      add(installer.getGhostDirectory(MagicFolder.get(1002)), file("a.txt", "a.txt"));
      payload("a.txt", "x".getBytes());
      install();

      assertEquals("x", read(new File(app, "Core Test/a.txt")));
      assertEquals("ran", InstallPiece.variables.substitute("$AFTER$"));
   }

   @Test
   public void externalStringsAreReadFromALocalesFolderOnTheClassPath() throws Exception {
      newProject();
      File locales = temp.newFolder("locales");
      Files.write(new File(locales, "custom_en").toPath(), "Installer.title=Core Test\n".getBytes());
      // The cached archive, jar and folder paths are static, so they are saved and put back in
      // finally for later tests.
      String zipPath = ZeroGUtil.cachedZipPath, jarPath = ZeroGUtil.cachedJarPath, dirPath = ZeroGUtil.cachedDirPath;
      // The folder is where the class path search looks first, as for an installer run unpacked.
      ZeroGUtil.cachedZipPath = null;
      ZeroGUtil.cachedJarPath = null;
      ZeroGUtil.cachedDirPath = temp.getRoot().getPath();
      try {
         ExternalPropertyLoader strings = new ExternalPropertyLoader(installer);
         // The current locale is reported as not available, yet the string is still read from
         // custom_en.
         assertFalse(strings.isCurrentLocaleAvailable());
         assertEquals("Core Test", strings.getString("Installer.title"));
      } finally {
         ZeroGUtil.cachedZipPath = zipPath;
         ZeroGUtil.cachedJarPath = jarPath;
         ZeroGUtil.cachedDirPath = dirPath;
      }
   }

   @Test
   public void editsOfALocaleThatCannotBeSavedAreKept() throws Exception {
      newProject();
      // The locale files are looked for next to this file, in the projlocales folder made below.
      installer.setInstallerFile(new File(temp.getRoot(), "proj.xml"));
      // A folder in the place of the English file: writing it fails.
      new File(temp.getRoot(), "projlocales/custom_en").mkdirs();
      // Design time makes the loader act as the designer, which saves edits on a locale change; it
      // is turned off in finally because it is JVM-wide.
      Beans.setDesignTime(true);
      try {
         ExternalPropertyLoader strings = new ExternalPropertyLoader(installer);
         strings.putString("Installer.title", "Core Test");
         // Saving English fails, so the switch to French does not happen and the edit stays in
         // memory.
         strings.setCurrentLocale(Locale.FRENCH);
         assertEquals(Locale.ENGLISH, strings.getCurrentLocale());
         assertEquals("Core Test", strings.getString("Installer.title"));
      } finally {
         Beans.setDesignTime(false);
      }
   }

   public static EditVariableTable variable(String name, String value) {
      EditVariableTable variable = new EditVariableTable();
      variable.setName(name);
      variable.setValue(value);
      return variable;
   }

   /**
    * Draws the piece under parent and installs it through the current bundle, so newProject must
    * run first.
    */
   public void add(InstallPiece parent, InstallPiece piece) {
      parent.addVisualChild(piece);
      bundle.addInstallChild(piece);
   }

   public static InstallFile file(String source, String destination) {
      InstallFile file = new InstallFile();
      // Matches the "payload/" prefix that payload gives every archive entry.
      file.setSourcePath("payload");
      file.setSourceName(source);
      file.setDestinationName(destination);
      return file;
   }

   public static InstallFile localeFile(String destination, String locale) {
      InstallFile file = file("a.txt", destination);
      LocaleChk rule = new LocaleChk();
      rule.getLocales().addElement(locale);
      file.addRule(rule);
      return file;
   }

   /** Writes installer.zip with the entries payload/name and hands it to the installer. */
   public void payload(Object... entries) throws Exception {
      File zip = new File(temp.getRoot(), "installer.zip");
      ZeroGZipOutput out = new ZeroGZipOutput(zip.getPath());
      for (int i = 0; i < entries.length; i += 2) {
         out.addEntry("payload/" + entries[i], new ByteArrayInputStream((byte[])entries[i + 1]), ZeroGZipOutput.DEFLATED);
      }
      out.close();
      // Opened, not read into memory: the install takes its files from this archive.
      installer.zipFile = new ZeroGZipFile(zip.getPath());
   }

   /** The project is complete: what Main does up to the licence check, then the silent start. */
   public void install() {
      installer.loadAllExternalProperties();
      Main.start(installer);
   }

   public static String read(File file) throws Exception {
      // Tests write ASCII text, so UTF-8 gives back the same string.
      return new String(Files.readAllBytes(file.toPath()), "UTF-8");
   }

   /**
    * An in-memory zip with one entry, used as payload content or as a source stream.
    */
   public static byte[] zipOf(String name, String text) throws Exception {
      ByteArrayOutputStream bytes = new ByteArrayOutputStream();
      ZipOutputStream out = new ZipOutputStream(bytes);
      out.putNextEntry(new ZipEntry(name));
      out.write(text.getBytes());
      out.close();
      return bytes.toByteArray();
   }
}
