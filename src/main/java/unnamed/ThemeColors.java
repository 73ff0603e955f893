package unnamed;

import java.awt.Color;
import java.awt.SystemColor;

/**
 * The colours the installer's own widgets paint with, taken from the desktop's system colours.
 */
public class ThemeColors
{
   /**
    * Background of the installer frame.
    */
   public static Color getBackground()
   {
      // Background and control background both map to SystemColor.control, so they always match.
      return SystemColor.control;
   }

   public static Color getControlBackground()
   {
      return SystemColor.control;
   }

   public static Color getControlForeground()
   {
      return SystemColor.controlText;
   }

   public static Color getSelectionBackground()
   {
      // Read from SystemColor on every call; nothing is cached here.
      return SystemColor.textHighlight;
   }

   public static Color getSelectionForeground()
   {
      return SystemColor.textHighlightText;
   }
}
