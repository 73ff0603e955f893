package unnamed;

import java.awt.CardLayout;
import java.awt.Panel;

/**
 * Panel that shows one of its named children at a time. Children are added with add(name, c) or
 * add(c, name).
 */
public class CardPanel extends Panel
{
   public CardLayout cardLayout = new CardLayout();

   public CardPanel()
   {
      setLayout(cardLayout);
   }

   public void showCard(String name)
   {
      // CardLayout ignores a name that was never added, so nothing changes then.
      cardLayout.show(this, name);
   }
}
