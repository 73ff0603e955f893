/*
 * Checks that LicenseAgr turns an HTML licence into plain text. Head content such as title and
 * style is dropped, tags are removed and entities decoded. Runs of white space, line breaks
 * included, fold into one space, while headings, paragraphs, br and list items each end a line.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import com.zerog.ia.installer.Installer;
import com.zerog.ia.installer.steps.LicenseAgr;

import java.io.FileOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class HtmlReaderTest {
   @Rule
   public TemporaryFolder temp = new TemporaryFolder();

   @Test
   public void anHtmlLicenceIsShownAsPlainText() throws Exception {
      FileOutputStream out = new FileOutputStream(temp.newFile("licence.html"));
      out.write(("<html><head><title>Licence Agreement</title><style>p {color:red}</style></head>"
            + "<body><h1>Licence</h1><p>You &amp; <b>we</b>\n   agree.</p>line one<br>line two"
            + "<ul><li>first</li><li>second</li></ul></body></html>").getBytes("UTF-8"));
      out.close();
      LicenseAgr licence = new LicenseAgr();
      // The mode is static, so setInstaller runs under SILENT and GUI is restored in finally to
      // keep later tests out of silent mode.
      ZeroGUiMode.setMode(ZeroGUiMode.SILENT);
      try {
         licence.setInstaller(new Installer());
      } finally {
         ZeroGUiMode.setMode(ZeroGUiMode.GUI);
      }
      licence.setPath(temp.getRoot().getPath());
      licence.setFileName("licence.html");
      // Trace: "You &amp; <b>we</b>\n   agree." becomes "You & we agree.", the newline and three
      // spaces folded into one space.
      assertEquals("Licence\nYou & we agree.\nline one\nline two\nfirst\nsecond\n", licence.getLicenseText());
   }
}
