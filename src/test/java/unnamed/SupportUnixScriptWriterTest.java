package unnamed;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermissions;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SupportUnixScriptWriterTest {
   @Rule
   public TemporaryFolder tmp = new TemporaryFolder();

   static String permissions(File f) throws Exception {
      return PosixFilePermissions.toString(Files.getPosixFilePermissions(f.toPath()));
   }

   @Test
   public void launcherIsWrittenWithTheGivenPermissions() throws Exception {
      File launcher = new File(tmp.getRoot(), "MyApp");
      ZeroGUnixScriptWriter.writeWithPermissions(launcher.getPath(), new ByteArrayInputStream("#!/bin/sh\nexec java\n".getBytes()), "0750");
      assertEquals("#!/bin/sh\nexec java\n", new String(Files.readAllBytes(launcher.toPath())));
      assertEquals("rwxr-x---", permissions(launcher));
   }

   @Test
   public void plainWriteReplacesAnOldLauncherAndMakesItExecutable() throws Exception {
      File launcher = tmp.newFile("MyApp");
      Files.write(launcher.toPath(), "an older and longer launcher".getBytes());
      ZeroGUnixScriptWriter.write(launcher.getPath(), new ByteArrayInputStream("#!/bin/sh\n".getBytes()));
      assertEquals("#!/bin/sh\n", new String(Files.readAllBytes(launcher.toPath())));
      assertEquals("rwxr-xr-x", permissions(launcher));
   }
}
