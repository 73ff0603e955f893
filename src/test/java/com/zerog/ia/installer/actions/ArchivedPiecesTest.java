package com.zerog.ia.installer.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.zerog.ia.installer.InstallTest;
import com.zerog.ia.installer.Installer;
import com.zerog.ia.installer.Main;
import com.zerog.ia.installer.util.ZipLayer;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Random;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import unnamed.ZeroGZipFile;

/**
 * Pieces that carry an archive: a project with a folder tree, a file named by absolute path, the
 * example's zip to expand and a console action's code archive, built by Main.build and installed
 * silently from the installer.zip made.
 */
public class ArchivedPiecesTest {
   @Rule
   public TemporaryFolder temp = new TemporaryFolder();

   public InstallTest core = new InstallTest();
   public File zip;

   @Before
   public void setUp() throws Exception {
      core.temp = temp;
      core.setUp();
      File payload = temp.newFolder("payload");
      new File(payload, "tree/sub").mkdirs();
      Files.write(new File(payload, "tree/top.txt").toPath(), "top".getBytes());
      Files.write(new File(payload, "tree/sub/deep.txt").toPath(), "deep".getBytes());
      Files.write(new File(payload, "file.txt").toPath(), "file".getBytes());
      Files.write(new File(payload, "code.jar").toPath(), InstallTest.zipOf("demo/Hello.class", "code"));
      String project = "<java><object class=\"com.zerog.ia.installer.Installer\">"
            + "<void method=\"addVisualChild\"><object class=\"com.zerog.ia.installer.InstallSet\" id=\"S\"/></void>"
            + "<void method=\"addInstallChild\"><object idref=\"S\"/></void>"
            + "<void method=\"addVisualChild\"><object class=\"com.zerog.ia.installer.InstallBundle\" id=\"B\"/></void>"
            + "<void idref=\"S\"><void method=\"addInstallChild\"><object idref=\"B\"/></void></void>"
            + "<void method=\"getGhostDirectory\" id=\"G\"><object class=\"com.zerog.ia.installer.util.magicfolders.MagicFolder\" method=\"get\"><int>155</int></object></void>"
            + "<void idref=\"G\"><void method=\"addVisualChild\"><object class=\"com.zerog.ia.installer.actions.InstallDirCont\" id=\"T\">"
            + "<void property=\"sourcePath\"><string>" + payload + "</string></void><void property=\"sourceName\"><string>tree</string></void>"
            + "</object></void><void method=\"addVisualChild\"><object class=\"com.zerog.ia.installer.actions.ExpandFile\" id=\"E\">"
            + "<void property=\"sourcePath\"><string>examples/payload</string></void><void property=\"sourceName\"><string>samples.zip</string></void>"
            + "</object></void><void method=\"addVisualChild\"><object class=\"com.zerog.ia.installer.actions.InstallFile\" id=\"F\">"
            + "<void property=\"sourcePath\"><string>" + payload + "</string></void><void property=\"sourceName\"><string>file.txt</string></void>"
            + "<void property=\"destinationName\"><string>file.txt</string></void></object></void></void>"
            + "<void idref=\"B\"><void method=\"addInstallChild\"><object idref=\"T\"/></void><void method=\"addInstallChild\"><object idref=\"E\"/></void>"
            + "<void method=\"addInstallChild\"><object idref=\"F\"/></void></void>"
            + "<void property=\"preInstallActions\"><object class=\"java.util.Vector\"><void method=\"add\">"
            + "<object class=\"com.zerog.ia.installer.actions.CustomConsoleAction\"><void property=\"consoleActionClassFullName\"><string>demo.Hello</string></void>"
            + "<void property=\"codeArchive\"><string>" + payload + "/code.jar</string></void></object></void></object></void>"
            + "</object></java>";
      Files.write(new File(temp.getRoot(), "project.xml").toPath(), project.getBytes("UTF-8"));
      // The project's classes come from the class path, as in a run of Main.
      Thread.currentThread().setContextClassLoader(Main.class.getClassLoader());
      zip = new File(temp.getRoot(), "installer.zip");
      Main.build(new File(temp.getRoot(), "project.xml").getPath(), zip.getPath());
   }

   @After
   public void tearDown() {
      core.tearDown();
   }

   /** What Main does with the archive on the class path, then the silent start. */
   public void install() throws Exception {
      ZeroGZipFile archive = new ZeroGZipFile(zip.getPath());
      Installer installer = Main.loadInstaller(archive.getInputStream(archive.getEntry(Main.PROJECT_ENTRY)));
      installer.zipFile = archive;
      installer.setInstallationDestinationPath(core.app.getPath());
      Main.start(installer);
   }

   @Test
   public void theBuildCarriesTheCodeArchiveOfAConsoleAction() throws Exception {
      assertNotNull(new ZeroGZipFile(zip.getPath()).getEntry("demo/Hello.class"));
   }

   @Test(timeout = 20000)
   public void aFolderBuildEndsWhenTheArchiveStopsReadingItsPipe() throws Exception {
      // more than the pipe's 64 KB
      byte[] data = new byte[200000];
      new Random(1).nextBytes(data);
      Files.write(new File(temp.getRoot(), "payload/tree/big.bin").toPath(), data);
      InstallDirCont tree = new InstallDirCont();
      tree.setSourcePath(new File(temp.getRoot(), "payload").getPath());
      tree.setSourceName("tree");
      tree.zipTo(new ZipLayer(null, null) {
         public void addStream(String path, InputStream in, String a, String name, String b, Object piece, int size) {
            throw new IllegalStateException("archive closed");
         }
      });
   }

   @Test
   public void installDirContInstallsItsTree() throws Exception {
      install();
      assertEquals("top", InstallTest.read(new File(core.app, "tree/top.txt")));
      assertEquals("deep", InstallTest.read(new File(core.app, "tree/sub/deep.txt")));
   }

   @Test
   public void installFileNamedByAbsolutePathIsBuiltAndInstalled() throws Exception {
      install();
      assertEquals("file", InstallTest.read(new File(core.app, "file.txt")));
   }

   @Test
   public void expandFileExpandsAZip() throws Exception {
      install();
      assertEquals("The first sample.\n", InstallTest.read(new File(core.app, "samples/first.txt")));
   }
}
