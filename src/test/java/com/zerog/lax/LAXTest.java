/*
 * Tests the LaunchAnywhere launcher. makeApp builds an app folder holding a copy of the compiled
 * Target class and a Run.lax naming it, and each test launches it and reads back what Target
 * wrote. One test calls LAX.main in this JVM; the other runs the Unix shell script through a
 * symbolic link in a new process. Both expect the same arguments and install-folder property.
 */
package com.zerog.lax;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileWriter;
import java.io.InputStream;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class LAXTest {
   @Rule
   public TemporaryFolder temp = new TemporaryFolder();

   /** The class the .lax file names; it writes what it was given to the file named last. */
   public static class Target {
      /**
       * The result file is the last argument, so the $CMD_LINE_ARGUMENTS$ passed through by the
       * launcher decide where the output goes.
       */
      public static void start(String[] args) throws Exception {
         FileWriter out = new FileWriter(args[args.length - 1]);
         out.write(String.join("|", args) + "|" + System.getProperty("lax.root.install.dir"));
         out.close();
      }
   }

   /** app/Run.lax runs Target over app/classes, with the lines given added. */
   public File makeApp(String extra) throws Exception {
      File app = temp.newFolder("app");
      File classFile = new File(app, "classes/com/zerog/lax/LAXTest$Target.class");
      classFile.getParentFile().mkdirs();
      // The class file is copied out of the test classes so the launcher loads Target from
      // app/classes, the class path the .lax file gives.
      InputStream in = Target.class.getResourceAsStream("LAXTest$Target.class");
      Files.copy(in, classFile.toPath());
      in.close();
      File lax = new File(app, "Run.lax");
      FileWriter w = new FileWriter(lax);
      // A comment and a blank line come first, so the parser must read past them; "two words" is
      // quoted to stay one argument.
      w.write("#   launcher properties\n\nlax.class.path=classes:lax.jar\n"
            + "lax.main.class=com.zerog.lax.LAXTest$Target\nlax.main.method=start\n"
            + "lax.command.line.args=-x \"two words\" $CMD_LINE_ARGUMENTS$\nlax.root.install.dir=/opt/app\n" + extra);
      w.close();
      return app;
   }

   @Test
   public void runsTheMainClassOfTheLaxFileOverItsClassPath() throws Exception {
      File app = makeApp("");
      File lax = new File(app, "Run.lax");
      File result = new File(app, "result.txt");
      String classPath = System.getProperty("java.class.path");
      ClassLoader loader = Thread.currentThread().getContextClassLoader();
      try {
         LAX.main(new String[] {lax.getPath(), result.getPath()});
         // The relative entries of lax.class.path come back resolved against the app folder and
         // joined with the platform separator.
         assertEquals(new File(app, "classes").getPath() + File.pathSeparator + new File(app, "lax.jar").getPath(),
               System.getProperty("java.class.path"));
      } finally {
         // The launcher changed java.class.path, as asserted above, so it and the context loader
         // are put back for the tests that follow.
         System.setProperty("java.class.path", classPath);
         Thread.currentThread().setContextClassLoader(loader);
      }
      // Trace: -x, then two words as one argument, then the result path in place of
      // $CMD_LINE_ARGUMENTS$, then the lax.root.install.dir property, /opt/app.
      assertEquals("-x|two words|" + result.getPath() + "|/opt/app", new String(Files.readAllBytes(result.toPath())));
   }

   @Test
   public void theUnixLauncherRunsThroughALinkToIt() throws Exception {
      // Points the script at the java of the JVM running the tests.
      File app = makeApp("lax.nl.current.vm=" + System.getProperty("java.home") + "/bin/java\n");
      // Copies the script and lax.jar from target/resource, so this test needs the build to have
      // produced them first.
      Files.copy(new File("target/resource/launchanywheres/laxunix.sh").toPath(), new File(app, "Run").toPath());
      Files.copy(new File("target/resource/lax.jar").toPath(), new File(app, "lax.jar").toPath());
      File link = new File(temp.getRoot(), "Shortcut");
      // The link sits outside the app folder, so the script has to follow it back to find Run.lax
      // and lax.jar beside the real file.
      Files.createSymbolicLink(link.toPath(), new File(app, "Run").toPath());
      File result = new File(temp.getRoot(), "result.txt");
      // sh runs the script through the link, and exit code 0 is expected.
      assertEquals(0, new ProcessBuilder("sh", link.getPath(), result.getPath()).inheritIO().start().waitFor());
      assertEquals("-x|two words|" + result.getPath() + "|/opt/app", new String(Files.readAllBytes(result.toPath())));
   }
}
