/*
 * Checks LocaleStrings lookups. A known key returns its English text, and an unknown key returns
 * null rather than the key. A locale with no file of its own gets the English text, and an escaped
 * line break in a value is read as a real newline.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Locale;

import org.junit.Test;

/**
 * The built-in texts read from i18nresources/custom_en.
 */
public class LocaleStringsTest
{
   @Test
   public void defaultTextAndNullForMissingKey()
   {
      assertEquals("Next", LocaleStrings.getString("StepMaster.nextStr"));
      assertEquals("Selected:", LocaleStrings.getString("FolderDialogLayer.selectedStr"));
      assertNull(LocaleStrings.getString("StepMaster.noSuchKey"));
   }

   @Test
   public void localeWithoutFileFallsBackToEnglish()
   {
      assertEquals("Cancel", LocaleStrings.getString("FolderSelectDialog.cancelStr", Locale.JAPAN));
   }

   @Test
   public void escapedLineBreaksAreRead()
   {
      assertEquals("The installation is complete.\n\nClick Done to quit the installer.", LocaleStrings.getString("InstallComplete.DisplayText"));
   }
}
