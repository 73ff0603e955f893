package unnamed;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;

import org.junit.Test;

public class SupportHtmlReaderTest {
   static String read(String html) throws Exception {
      return HtmlReader.readText(new ByteArrayInputStream(html.getBytes("UTF-8")));
   }

   @Test
   public void licencePageBecomesPlainText() throws Exception {
      assertEquals("Licence\nYou & we agree.\nline one\nline two\nfirst\nsecond\n",
            read("<html><head><title>Licence Agreement</title><style>p {color:red}</style></head>"
                  + "<body><h1>Licence</h1><p>You &amp; <b>we</b>\n   agree.</p>line one<br>line two"
                  + "<ul><li>first</li><li>second</li></ul></body></html>"));
   }
}
