/*
 * Checks how the config allocates and frees unique names, and that a reference name set before a
 * piece has an installer is registered in that installer's config once it is set.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.zerog.ia.installer.Installer;
import com.zerog.ia.installer.util.PropertyData;

import org.junit.Test;

public class ZeroGConfigTest {
   @Test
   public void namesStayUniqueUntilUnregistered() {
      ZeroGConfig config = new ZeroGConfig();
      Object first = new Object();
      Object second = new Object();
      // The space becomes an underscore, and a second claim on the same name gets _1 appended.
      assertEquals("my_Action", config.allocateName("my Action", first));
      assertEquals("my_Action_1", config.allocateName("my Action", second));
      assertEquals(second, config.getObject("my_Action_1"));
      config.removeObject("my_Action");
      assertNull(config.getObject("my_Action"));
      // After removal the base name is free again, and the dot maps to an underscore just as the
      // space did.
      assertEquals("my_Action", config.allocateName("my.Action", second));
   }

   @Test
   public void aNameGivenBeforeTheInstallerIsRegisteredOnceItIsSet() {
      PropertyData data = new PropertyData("lax.version", "4.0");
      data.setReferenceName("laxVersion");
      // Read while no installer is set; the name must still be registered once setInstaller runs.
      data.getReferenceName();
      Installer installer = new Installer();
      data.setInstaller(installer);
      assertEquals("laxVersion", data.getReferenceName());
      assertEquals(data, installer.getConfig().getObject("laxVersion"));
   }
}
