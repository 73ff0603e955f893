/*
 * Checks the lightweight radio buttons. A press and release pair is dispatched to each button, and
 * the test then reads the button states, the group's selection and the item events.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.util.Vector;

import org.junit.Test;

/**
 * The lightweight radio buttons in a ZeroRadioButtonGroup: a click turns a button on and the
 * previous one off; a click on the button that is on leaves it on.
 */
public class ZeroRadioButtonTest
{
   @Test
   public void clickMovesTheSelection()
   {
      ZeroRadioButtonGroup group = new ZeroRadioButtonGroup();
      ZeroRadioButton first = button("First", true, group);
      ZeroRadioButton second = button("Second", false, group);
      // Only second's events are recorded, and its first event must be SELECTED.
      final Vector events = new Vector();
      second.addItemListener(new ItemListener()
      {
         public void itemStateChanged(ItemEvent e)
         {
            events.addElement(e);
         }
      });
      assertSame(first, group.getSelected());

      click(second);
      assertTrue(second.getState());
      assertFalse(first.getState());
      assertSame(second, group.getSelected());
      assertEquals(ItemEvent.SELECTED, ((ItemEvent) events.elementAt(0)).getStateChange());

      // A click on the button that is already on leaves it on and keeps it as the group's
      // selection.
      click(second);
      assertTrue(second.getState());
      assertSame(second, group.getSelected());
   }

   @Test
   public void ungroupedButtonToggles()
   {
      // With a null group the button toggles on each click, like a checkbox.
      ZeroRadioButton box = button("Box", false, null);
      click(box);
      assertTrue(box.getState());
      click(box);
      assertFalse(box.getState());
   }

   public static ZeroRadioButton button(String label, boolean state, ZeroRadioButtonGroup group)
   {
      ZeroRadioButton button = new ZeroRadioButton(label, state, group);
      // Sized so the point (5, 5) used by click lies inside the button.
      button.setSize(100, 21);
      return button;
   }

   public static void click(ZeroRadioButton button)
   {
      // Press then release at the same point, sent straight to the button with no window around
      // it.
      button.dispatchEvent(new MouseEvent(button, MouseEvent.MOUSE_PRESSED, 0L, 0, 5, 5, 1, false));
      button.dispatchEvent(new MouseEvent(button, MouseEvent.MOUSE_RELEASED, 0L, 0, 5, 5, 1, false));
   }
}
