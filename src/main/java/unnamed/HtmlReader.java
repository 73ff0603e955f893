package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import javax.swing.text.MutableAttributeSet;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.parser.ParserDelegator;

/**
 * Reads an HTML document as plain text: the text of the body, with a line break for each break tag
 * and around each block (paragraph, heading, list item, table row...). Title, style and script
 * text is left out.
 */
public class HtmlReader {
   public static String readText(InputStream in) throws IOException {
      final StringBuffer text = new StringBuffer();
      HTMLEditorKit.ParserCallback callback = new HTMLEditorKit.ParserCallback() {
         // True while inside title, style or script; each start tag sets it and each end tag
         // clears it.
         boolean hidden = false;

         public void handleText(char[] data, int pos) {
            if (!hidden)
               text.append(data);
         }

         public void handleStartTag(HTML.Tag tag, MutableAttributeSet a, int pos) {
            // Any other start tag clears hidden again.
            hidden = tag == HTML.Tag.TITLE || tag == HTML.Tag.STYLE || tag == HTML.Tag.SCRIPT;
            if (tag.isBlock())
               endLine();
         }

         public void handleEndTag(HTML.Tag tag, int pos) {
            // Any end tag shows text again.
            hidden = false;
            if (tag.isBlock())
               endLine();
         }

         public void handleSimpleTag(HTML.Tag tag, MutableAttributeSet a, int pos) {
            if (tag == HTML.Tag.BR)
               text.append('\n');
         }

         // A break is added only after text that does not already end in one, so nested blocks
         // give a single break and the result never starts with one: "<p><p>x" gives "x".
         void endLine() {
            if (text.length() > 0 && text.charAt(text.length() - 1) != '\n')
               text.append('\n');
         }
      };
      try {
         // true makes the parser ignore a charset declared in the document; InputStreamReader
         // decodes with the platform default charset.
         new ParserDelegator().parse(new InputStreamReader(in), callback, true);
      } finally {
         // The stream is closed even when parsing fails.
         in.close();
      }
      return text.toString();
   }
}
