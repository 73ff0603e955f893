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
      assertEquals("my_Action", config.allocateName("my Action", first));
      assertEquals("my_Action_1", config.allocateName("my Action", second));
      assertEquals(second, config.getObject("my_Action_1"));
      config.removeObject("my_Action");
      assertNull(config.getObject("my_Action"));
      assertEquals("my_Action", config.allocateName("my.Action", second));
   }
}
