/*
 * Drives ZGTaskButton with synthetic mouse events rather than a real pointer. click sends a press
 * and release at (10, 10), inside the face. showsLabel paints a button into a 100 by 30 image and
 * looks for a white pixel, which the tests take as the label being drawn. Selection is read back
 * from the button and from the shared ZeroGButtonGroup, and listener calls are collected in
 * vectors.
 */
package com.zerog.util.zgbutton;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Frame;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.Vector;

import org.junit.After;
import org.junit.Test;

import unnamed.ZeroGButtonGroup;
import unnamed.ZeroGButtonPainter;

/**
 * Themed task buttons sharing a ZeroGButtonGroup: a click selects a button, clears the group's
 * previous one, shows its label and reports the label to the action listener; a click on the
 * selected button keeps it selected.
 */
public class ZGTaskButtonTest
{
   /**
    * Holds the buttons of the first test so pack can lay them out; disposed after every test.
    */
   public Frame frame = new Frame();

   @After
   public void closeFrame()
   {
      frame.dispose();
   }

   @Test
   public void clickSelectsOneButtonOfTheGroup()
   {
      ZeroGButtonGroup group = new ZeroGButtonGroup();
      ZGTaskButton install = new ZGTaskButton("Install", new ZeroGButtonPainter(), group);
      ZGTaskButton build = new ZGTaskButton("Build", new ZeroGButtonPainter(), group);
      // Collects action commands; only build has the listener, so clicks on install add nothing.
      final Vector commands = new Vector();
      build.addActionListener(new ActionListener()
      {
         public void actionPerformed(ActionEvent e)
         {
            commands.addElement(e.getActionCommand());
         }
      });
      Panel panel = new Panel();
      panel.add(install);
      panel.add(build);
      frame.add(panel);
      frame.pack();
      // Preferred width is 100, the same width showsLabel paints into.
      assertEquals(100, install.getPreferredSize().width);

      click(install);
      assertTrue(install.isSelected());
      assertSame(install, group.getSelectedButton());
      // The selected look shows the white label over the face and its inner fill, idle and
      // hovered.
      assertTrue(showsLabel(install));
      // A mouse-entered event at (10, 10) puts the button in its hovered look before it is painted
      // again.
      install.dispatchEvent(new MouseEvent(install, MouseEvent.MOUSE_ENTERED, 0L, 0, 10, 10, 0, false));
      assertTrue(showsLabel(install));

      click(build);
      assertTrue(build.isSelected());
      assertFalse(install.isSelected());
      assertSame(build, group.getSelectedButton());
      // The action command is the button's label.
      assertEquals("Build", commands.elementAt(0));
   }

   @Test
   public void pressOutsideTheFaceIsIgnored()
   {
      ZGTaskButton button = new ZGTaskButton("Run", new ZeroGButtonPainter(), new ZeroGButtonGroup());
      // Sized to its preferred width, 100, so x = 150 below lies outside the button.
      button.setSize(button.getPreferredSize());
      // Press and release both at x = 150, beyond the 100-pixel face, so no selection follows.
      button.dispatchEvent(new MouseEvent(button, MouseEvent.MOUSE_PRESSED, 0L, 0, 150, 10, 1, false));
      button.dispatchEvent(new MouseEvent(button, MouseEvent.MOUSE_RELEASED, 0L, 0, 150, 10, 1, false));
      assertFalse(button.isSelected());
   }

   @Test
   public void clickOnTheSelectedButtonKeepsItSelected()
   {
      ZGTaskButton button = new ZGTaskButton("Run", new ZeroGButtonPainter(), new ZeroGButtonGroup());
      button.setSize(button.getPreferredSize());
      final Vector states = new Vector();
      button.addItemListener(new ItemListener()
      {
         public void itemStateChanged(ItemEvent e)
         {
            states.addElement(Integer.valueOf(e.getStateChange()));
         }
      });
      click(button);
      click(button);
      assertTrue(button.isSelected());
      // Exactly one event, SELECTED: the second click sends neither DESELECTED nor a second
      // SELECTED.
      assertEquals(1, states.size());
      assertEquals(Integer.valueOf(ItemEvent.SELECTED), states.elementAt(0));
   }

   public static boolean showsLabel(ZGTaskButton button)
   {
      // TYPE_INT_RGB has no alpha, so getRGB reports every pixel as opaque and white reads as
      // 0xFFFFFFFF; the all-zero black start never matches.
      BufferedImage face = new BufferedImage(100, 30, BufferedImage.TYPE_INT_RGB);
      button.paint(face.getGraphics());
      boolean label = false;
      for (int x = 0; x < 100; x++)
         for (int y = 0; y < 30; y++)
            label |= face.getRGB(x, y) == 0xFFFFFFFF;
      return label;
   }

   public static void click(ZGTaskButton button)
   {
      // Press then release at the same point inside the face; the tests rely on this pair, not on
      // a MOUSE_CLICKED event.
      button.dispatchEvent(new MouseEvent(button, MouseEvent.MOUSE_PRESSED, 0L, 0, 10, 10, 1, false));
      button.dispatchEvent(new MouseEvent(button, MouseEvent.MOUSE_RELEASED, 0L, 0, 10, 10, 1, false));
   }
}
