package unnamed;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.jar.JarOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Builds a jar holding the entries named in a list (one name a line), read from a source archive,
 * or from the class path when there is no archive.
 */
public class JarBuilder {
   public OutputStream out;
   public InputStream nameList;
   public File sourceArchive;

   public JarBuilder(OutputStream out, InputStream nameList, File sourceArchive) {
      this.out = out;
      this.nameList = nameList;
      this.sourceArchive = sourceArchive;
   }

   /**
    * A listed name that cannot be found stops the build with FileNotFoundException. The output
    * stream is finished but left open.
    */
   public void build() throws IOException {
      // Opened once, and closed in the finally even when a name is missing.
      ZipFile archive = sourceArchive == null ? null : new ZipFile(sourceArchive);
      JarOutputStream jar = new JarOutputStream(out);
      // Names are decoded with the platform default charset.
      BufferedReader names = new BufferedReader(new InputStreamReader(nameList));
      try {
         String name;
         while ((name = names.readLine()) != null) {
            // Spaces around a name and blank lines are ignored, so a trailing newline does no
            // harm.
            name = name.trim();
            if (name.length() == 0)
               continue;
            ZipEntry entry = archive == null ? null : archive.getEntry(name);
            // Without an archive the name is a system class-path resource name: '/' separators and
            // no leading slash.
            InputStream in = archive == null ? ClassLoader.getSystemResourceAsStream(name) : entry == null ? null : archive.getInputStream(entry);
            if (in == null)
               throw new FileNotFoundException("JarBuilder: " + name + " not found");
            // Entries are written in list order; a name listed twice makes putNextEntry throw a
            // ZipException.
            jar.putNextEntry(new ZipEntry(name));
            in.transferTo(jar);
            in.close();
            jar.closeEntry();
         }
         // Reached only when every name was found, so a failed build leaves the jar unfinished.
         jar.finish();
      } finally {
         if (archive != null)
            archive.close();
      }
   }
}
