/*
 * Checks that IAStatusLog's exit value follows its worst visible status: 0 with a plain status, 1
 * after an entry at 98, -1 once an entry at 96 is merged into a logged status, and 1 again when
 * that status's report level is set to -3. It empties the shared log before and after.
 */
package com.zerog.ia.installer;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class IAStatusLogTest {
   @Test
   public void exitValueFollowsTheWorstStatus() {
      IAStatusLog log = IAStatusLog.getInstance();
      log.statuses.removeAllElements();
      IAStatus ok = new IAStatus("Copy");
      log.addStatus(ok);
      assertEquals(0, log.getExitValue());

      IAStatus warned = new IAStatus("Registry");
      warned.addEntryWithoutDetail("key kept", 98);
      log.addStatus(warned);
      assertEquals(1, log.getExitValue());

      // A status merged into another carries its entries along.
      IAStatus fatal = new IAStatus("Uninstaller");
      fatal.addEntryWithoutDetail("no space", 96);
      ok.merge(fatal);
      assertEquals(96, ok.getSuccessLevel());
      assertEquals(-1, log.getExitValue());

      // Statuses hidden by their report level do not count.
      ok.setReportLevel(-3);
      assertEquals(1, log.getExitValue());
      log.statuses.removeAllElements();
   }
}
