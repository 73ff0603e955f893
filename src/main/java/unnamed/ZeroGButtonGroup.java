package unnamed;

import com.zerog.util.zgbutton.ZGTaskButton;

/**
 * Group of ZGTaskButtons of which at most one is selected: selecting a button clears the previous
 * one.
 */
public class ZeroGButtonGroup
{
   public ZGTaskButton selectedButton = null;

   public synchronized void setSelectedButton(ZGTaskButton button)
   {
      // Reselecting the same button leaves it selected; null only clears the old one.
      if (selectedButton != null && selectedButton != button)
      {
         selectedButton.setSelected(false);
         selectedButton.repaint();
      }
      selectedButton = button;
   }

   public ZGTaskButton getSelectedButton()
   {
      return selectedButton;
   }
}
