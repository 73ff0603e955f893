/*
 * Tests JarBuilder, which writes a jar to a stream from a list of entry names read from another
 * stream. It takes the bytes from a zip archive or, given null, from the class path. archive makes
 * a zip of three entries whose content is their own name. entries reads the result back as
 * name=content strings so a test can compare it in one line.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.Vector;
import java.util.jar.JarInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class JarBuilderTest {
   @Rule
   public TemporaryFolder tmp = new TemporaryFolder();

   /**
    * Each entry's content equals its name, so a wrong copy shows up as a mismatch across the
    * equals sign.
    */
   File archive() throws Exception {
      File zip = tmp.newFile("installer.zip");
      ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
      String[] names = {"a/A.class", "b/B.txt", "c/C.txt"};
      for (int i = 0; i < names.length; i++) {
         out.putNextEntry(new ZipEntry(names[i]));
         out.write(names[i].getBytes());
         out.closeEntry();
      }
      out.close();
      return zip;
   }

   static Vector entries(byte[] jar) throws Exception {
      // If the jar began with a manifest, JarInputStream would take it as the manifest rather than
      // return it from getNextEntry, so it would not appear in the list.
      JarInputStream in = new JarInputStream(new ByteArrayInputStream(jar));
      Vector names = new Vector();
      for (ZipEntry e; (e = in.getNextEntry()) != null;)
         names.addElement(e.getName() + "=" + new String(in.readAllBytes()));
      return names;
   }

   @Test
   public void jarHoldsExactlyTheListedEntries() throws Exception {
      ByteArrayOutputStream jar = new ByteArrayOutputStream();
      // The blank line in the list is skipped, and b/B.txt, which is not listed, stays out;
      // entries come out in list order.
      new JarBuilder(jar, new ByteArrayInputStream("a/A.class\n\nc/C.txt\n".getBytes()), archive()).build();
      assertEquals("[a/A.class=a/A.class, c/C.txt=c/C.txt]", entries(jar.toByteArray()).toString());
   }

   @Test
   public void withoutAnArchiveEntriesComeFromTheClassPath() throws Exception {
      ByteArrayOutputStream jar = new ByteArrayOutputStream();
      // Null archive: the one listed class is read from the test's own class path.
      new JarBuilder(jar, new ByteArrayInputStream("unnamed/JarBuilder.class".getBytes()), null).build();
      assertEquals(1, entries(jar.toByteArray()).size());
   }

   @Test
   public void missingNameStopsTheBuild() throws Exception {
      try {
         // z/Missing.class is not in the archive, so build throws FileNotFoundException, and it
         // must carry a message.
         new JarBuilder(new ByteArrayOutputStream(), new ByteArrayInputStream("a/A.class\nz/Missing.class".getBytes()), archive()).build();
         fail();
      } catch (FileNotFoundException expected) {
         assertNotNull(expected.getMessage());
      }
   }
}
