package com.zerog.util.expanders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SupportExpandersTest {
   @Rule
   public TemporaryFolder tmp = new TemporaryFolder();

   Vector recorded = new Vector();
   long bytes = 0;

   ExpandListener listener = new ExpandListener() {
      public void onExpandProgress(ExpandEvent e) {
         bytes += e.getBytesExpanded();
      }

      public void recordUninstallEntry(String path, boolean record) {
         recorded.addElement(new File(path).getName());
      }
   };

   static byte[] zip(String[] names) throws IOException {
      ByteArrayOutputStream bytes = new ByteArrayOutputStream();
      ZipOutputStream out = new ZipOutputStream(bytes);
      for (int i = 0; i < names.length; i++) {
         out.putNextEntry(new ZipEntry(names[i]));
         if (!names[i].endsWith("/"))
            out.write(("data of " + names[i]).getBytes());
         out.closeEntry();
      }
      out.close();
      return bytes.toByteArray();
   }

   @Test
   public void zipResourceIsExpandedIntoTheDestination() throws Exception {
      ExpandToDiskInterface expander = new ExpanderFactory().getExpander("resources/docs.zip");
      expander.setExpandListener(listener);
      File dest = tmp.newFolder("dest");

      expander.expand(new ByteArrayInputStream(zip(new String[] {"doc/", "doc/a.txt", "doc/img/b.gif"})), dest.getPath(), "", "docs.zip");

      assertEquals("data of doc/img/b.gif", new String(Files.readAllBytes(new File(dest, "doc/img/b.gif").toPath())));
      assertTrue(new File(dest, "doc/a.txt").isFile());
      assertEquals("[doc, a.txt, b.gif]", recorded.toString());
      // Events carry increments: they add up to the bytes written.
      assertEquals("data of doc/a.txtdata of doc/img/b.gif".length(), bytes);
   }

   @Test
   public void unknownTypeIsWrittenUntouchedUnderItsSourceName() throws Exception {
      ExpandToDiskInterface expander = new ExpanderFactory().getExpander("setup/readme.sit");
      assertTrue(expander instanceof ExpandToDisk);
      expander.setExpandListener(listener);
      File dest = tmp.newFolder("dest");

      expander.expand(new ByteArrayInputStream("raw".getBytes()), dest.getPath(), "", "readme.sit");

      assertEquals("raw", new String(Files.readAllBytes(new File(dest, "readme.sit").toPath())));
      assertEquals("[readme.sit]", recorded.toString());
      assertEquals(3, bytes);
   }

   @Test
   public void entryLeavingTheDestinationIsRefused() throws Exception {
      File dest = tmp.newFolder("dest");
      try {
         new ExpandZip().expand(new ByteArrayInputStream(zip(new String[] {"../evil.txt"})), dest.getPath(), "", "x.zip");
         fail();
      } catch (IOException expected) {
      }
      assertFalse(new File(tmp.getRoot(), "evil.txt").exists());
   }
}
