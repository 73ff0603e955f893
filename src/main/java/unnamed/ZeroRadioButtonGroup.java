package unnamed;

/**
 * Group of ZeroRadioButtons of which at most one is on: selecting a button turns the previous one
 * off.
 */
public class ZeroRadioButtonGroup
{
   public ZeroRadioButton selected = null;

   /**
    * null turns the selected button off and leaves none selected.
    */
   public synchronized void setSelected(ZeroRadioButton button)
   {
      // Selecting the button that is already selected leaves it on, and the new button's own state
      // is not set here.
      if (selected != null && selected != button)
         selected.setState(false);
      selected = button;
   }

   public ZeroRadioButton getSelected()
   {
      return selected;
   }
}
