package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class ModelZeroGConfigTest {
   @Test
   public void namesStayUniqueUntilUnregistered() {
      ZeroGConfig config = new ZeroGConfig();
      Object first = new Object();
      Object second = new Object();
      assertEquals("my_Action", config.register("my Action", first));
      assertEquals("my_Action_1", config.register("my Action", second));
      assertEquals(second, config.lookup("my_Action_1"));
      config.unregister("my_Action");
      assertNull(config.lookup("my_Action"));
      assertEquals("my_Action", config.register("my.Action", second));
   }
}
