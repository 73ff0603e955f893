package unnamed;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Label;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Read-only text of several lines, wrapped at word boundaries to the component's width. Line
 * breaks in the text start a new line. justification places each line as Label.LEFT, CENTER or
 * RIGHT; alignment places the block 0 top, 1 middle or 2 bottom (any other value is top).
 */
public class PromptArea extends Component
{
   public String text;
   public int justification = Label.LEFT;
   public int alignment = 0;
   /**
    * Width used for the preferred size until the component has been laid out.
    */
   public static int defaultWidth = 300;

   public PromptArea(String text)
   {
      this.text = text;
   }

   public PromptArea(String text, int justification, int alignment)
   {
      this(text);
      this.justification = justification;
      this.alignment = alignment;
   }

   public void setText(String text)
   {
      this.text = text;
      // invalidate makes the next layout ask again for the height of the new text.
      invalidate();
      repaint();
   }

   public void updateText(String text)
   {
      setText(text);
   }

   /**
    * Breaks the text into lines no wider than width; a single word wider than that gets a line
    * of its own.
    */
   public Vector getLines(FontMetrics metrics, int width)
   {
      Vector lines = new Vector();
      if (text == null)
         return lines;
      // '\r' becomes a space, so "\r\n" ends a line like "\n"; breaks come back as tokens so that
      // two in a row can be seen.
      StringTokenizer paragraphs = new StringTokenizer(text.replace('\r', ' '), "\n", true);
      // Two breaks in a row give an empty line; one break only ends the line before it.
      String previous = "\n";
      while (paragraphs.hasMoreTokens())
      {
         String paragraph = paragraphs.nextToken();
         if (paragraph.equals("\n"))
         {
            // "a\n\nb" gives "a", "", "b"; a leading break gives an empty first line, and a
            // trailing one adds nothing.
            if (previous.equals("\n"))
               lines.addElement("");
            previous = paragraph;
            continue;
         }
         previous = paragraph;
         String line = "";
         StringTokenizer words = new StringTokenizer(paragraph, " \t");
         while (words.hasMoreTokens())
         {
            String word = words.nextToken();
            String longer = line.length() == 0 ? word : line + " " + word;
            // The length test puts a word that is too wide at the start of a line on a line of its
            // own, not after an empty line.
            if (line.length() > 0 && metrics.stringWidth(longer) > width)
            {
               lines.addElement(line);
               line = word;
            }
            else
               line = longer;
         }
         // A paragraph of nothing but spaces or tabs gives an empty line.
         lines.addElement(line);
      }
      return lines;
   }

   public Dimension getPreferredSize()
   {
      // The width is 0 until the component is laid out, so defaultWidth stands in; after that the
      // height follows the real width.
      int width = getSize().width > 0 ? getSize().width : defaultWidth;
      FontMetrics metrics = getFontMetrics(getFont());
      // Height is lines times line height: 3 lines at 15 pixels give 45.
      return new Dimension(width, getLines(metrics, width).size() * metrics.getHeight());
   }

   /**
    * Any width will do, since the text wraps; the height is that of the text at the current width.
    */
   public Dimension getMinimumSize()
   {
      return new Dimension(0, getPreferredSize().height);
   }

   public void paint(Graphics g)
   {
      Dimension size = getSize();
      FontMetrics metrics = getFontMetrics(getFont());
      Vector lines = getLines(metrics, size.width);
      int height = lines.size() * metrics.getHeight();
      int y = 0;
      // Text taller than the area gives a negative y for middle and bottom, so the first lines
      // start above the top.
      if (alignment == 1)
         y = (size.height - height) / 2;
      else if (alignment == 2)
         y = size.height - height;
      g.setColor(getForeground());
      g.setFont(getFont());
      for (int i = 0; i < lines.size(); i++)
      {
         String line = (String) lines.elementAt(i);
         int x = 0;
         // Centring splits the spare width: a 100-pixel line in 300 pixels starts at 100.
         if (justification == Label.CENTER)
            x = (size.width - metrics.stringWidth(line)) / 2;
         else if (justification == Label.RIGHT)
            x = size.width - metrics.stringWidth(line);
         // drawString takes the baseline, so each line is moved down by the font's ascent.
         g.drawString(line, x, y + i * metrics.getHeight() + metrics.getAscent());
      }
   }
}
