/*
 * Drives EditUnixBash against temporary folders to show where an environment setting is written
 * and what the listener is told. The editor helper points the user and system profile folders at
 * the given folders and turns off the shell check, so the tests run under any login shell. Each
 * write appends a commented block to a profile. It also reports one record to the listener: a path
 * and two marker lines joined by "::". The tests collect these in records.
 */
package com.zerog.ia.installer.util.editors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.util.Vector;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class EditUnixTest {
   @Rule
   public TemporaryFolder tmp = new TemporaryFolder();

   /**
    * Collects the records the listener gets; JUnit makes a new test object per test, so it starts
    * empty each time.
    */
   Vector records = new Vector();

   /** A bash editor whose home and system folder are temporary folders. */
   EditUnixBash editor(final File home, final File etc) {
      EditUnixBash editor = new EditUnixBash() {
         public String getProfileDirectory(boolean currentUser) {
            // With false as the last argument of write the system folder is used, with true the
            // user one, as the three tests show.
            return currentUser ? home.getPath() : etc.getPath();
         }

         public boolean editorNotCompatibleWithCurrentShell() {
            return false;
         }
      };
      editor.setListener(new EnvironmentEditorListener() {
         public void editPerformed(String record, boolean active) {
            assertTrue(active);
            records.addElement(record);
         }
      });
      return editor;
   }

   static String read(File f) throws Exception {
      // Decodes with the platform default charset, enough for the ASCII these tests write.
      return new String(Files.readAllBytes(f.toPath()));
   }

   @Test
   public void systemProfileGetsTheBlockAndTheListenerTheRecord() throws Exception {
      File etc = tmp.newFolder("etc");
      File profile = new File(etc, "profile");
      FileWriter w = new FileWriter(profile);
      // Written with no trailing newline, so the first assertion shows the editor starts its block
      // on a new line.
      w.write("umask 022");
      w.close();

      // With 1 the new value goes after the existing ${PATH}, as the quoted line asserted below
      // shows.
      editor(tmp.newFolder("home"), etc).write("Acme", "PATH", "/opt/app/bin", 1, false);

      String text = read(profile);
      assertTrue(text.startsWith("umask 022\n# New environment setting added by Acme on "));
      assertTrue(text.contains("\nPATH=\"${PATH}:/opt/app/bin\"\nexport PATH\n# End comments by "));
      assertEquals(1, records.size());
      String[] parts = ((String) records.elementAt(0)).split("::");
      assertEquals(profile.getAbsolutePath(), parts[0]);
      // Both markers are whole lines of the file, so an uninstall can cut the block out.
      assertTrue(text.contains("\n" + parts[1] + "\n"));
      assertTrue(text.endsWith("\n" + parts[2] + "\n"));
   }

   @Test
   public void unwritableSystemFolderFallsBackToTheUserProfile() throws Exception {
      File home = tmp.newFolder("home");
      // A plain file where the system folder should be, so no profile can be created inside it.
      File notAFolder = tmp.newFile("etc");

      // With 3 the variable is set to the value alone, unquoted.
      editor(home, notAFolder).write("Acme", "JAVA_HOME", "/opt/jdk", 3, false);

      assertFalse(new File(notAFolder, "profile").exists());
      File userProfile = new File(home, ".bash_profile");
      assertTrue(read(userProfile).contains("\nJAVA_HOME=/opt/jdk\nexport JAVA_HOME\n"));
      assertTrue(((String) records.elementAt(0)).startsWith(userProfile.getAbsolutePath() + "::"));
   }

   @Test
   public void secondEditKeepsTheFirstAndGetsItsOwnMarkers() throws Exception {
      File home = tmp.newFolder("home");
      EditUnixBash editor = editor(home, tmp.newFolder("etc"));
      // With 2 the value goes in front of the existing one, giving A="1:${A}".
      editor.write("Acme", "A", "1", 2, true);
      editor.write("Acme", "B", "2", 2, true);

      String text = read(new File(home, ".bash_profile"));
      assertTrue(text.indexOf("A=\"1:${A}\"") < text.indexOf("B=\"2:${B}\""));
      String first = ((String) records.elementAt(0)).split("::")[1];
      String second = ((String) records.elementAt(1)).split("::")[1];
      // Each edit gets its own start marker, so the two blocks in the same profile can be told
      // apart.
      assertFalse(first.equals(second));
   }
}
