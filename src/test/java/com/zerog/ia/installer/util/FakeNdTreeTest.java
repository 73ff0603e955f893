/*
 * Tests FakeNdTree with the Provider, which supplies four string nodes in two columns. Each test
 * adds the tree to a Frame, packs it and calls rebuild before checking, so the node list and row
 * components exist and have a layout. The tests cover a mouse click on a checkbox, a press on a
 * row, and Enter with and without a selected node. The listener in the first test writes states
 * back into the provider, so the state drawn after the click is read from there.
 */
package com.zerog.ia.installer.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Frame;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.Hashtable;
import java.util.Vector;

import org.junit.After;
import org.junit.Test;

import unnamed.ZeroRadioButton;

/**
 * The checkbox tree: a click on a node's checkbox is reported to the tree's item listener with the
 * node, the listener's new state is shown, and the node becomes the selected one.
 */
public class FakeNdTreeTest
{
   /**
    * JUnit builds a fresh test instance per test, so each test gets its own Frame, disposed in
    * closeFrame.
    */
   public Frame frame = new Frame();

   @After
   public void closeFrame()
   {
      frame.dispose();
   }

   /**
    * Nodes are strings; "A" has the children "A1" and "A2", "B" follows "A".
    */
   public static class Provider implements FakeNdTreeProvider
   {
      /**
       * A node counts as checked when it has any entry here; it starts empty, so every box starts
       * unchecked.
       */
      public Hashtable states = new Hashtable();

      public Object getFirstRootNode()
      {
         return "A";
      }

      public Object getFirstChild(Object node)
      {
         // Only A has children; null for every other node ends the descent.
         return node.equals("A") ? "A1" : null;
      }

      public Object getNextSibling(Object node)
      {
         // A is followed by B and A1 by A2; null ends a chain of siblings.
         return node.equals("A") ? "B" : node.equals("A1") ? "A2" : null;
      }

      public int getColCount()
      {
         return 2;
      }

      public int getColWidth(int col)
      {
         // Widths of 150 and 50 add up to the preferred width of 200 checked below.
         return col == 0 ? 150 : 50;
      }

      public String getColText(Object node, int col)
      {
         return col == 0 ? (String) node : "";
      }

      public boolean getNodeState(Object node)
      {
         return states.get(node) != null;
      }
   }

   @Test
   public void clickOnCheckboxIsReported()
   {
      final Provider provider = new Provider();
      final Vector clicked = new Vector();
      FakeNdTree tree = new FakeNdTree();
      tree.setProvider(provider);
      tree.addItemListener(new ItemListener()
      {
         public void itemStateChanged(ItemEvent e)
         {
            clicked.addElement(e.getItem());
            provider.states.put(e.getItem(), Boolean.TRUE);
         }
      });
      frame.add(tree);
      frame.pack();
      tree.rebuild();
      // The four nodes are A, A1, A2 and B.
      assertEquals(4, tree.nodes.size());
      assertEquals(200, tree.getPreferredSize().width);
      // Four rows of 20 pixels give a height of 80.
      assertEquals(80, tree.getPreferredSize().height);

      // Depth first: A, A1, A2, B.
      ZeroRadioButton box = (ZeroRadioButton) tree.nodeComponents.elementAt(1);
      // A1 is one level deep, and its box sits at x = 20.
      assertEquals(20, box.getLocation().x);
      // A press and a release at (5, 5) inside the box make a click; the listener records A1 and
      // marks it checked in the provider.
      box.dispatchEvent(new MouseEvent(box, MouseEvent.MOUSE_PRESSED, 0L, 0, 5, 5, 1, false));
      box.dispatchEvent(new MouseEvent(box, MouseEvent.MOUSE_RELEASED, 0L, 0, 5, 5, 1, false));

      assertEquals("A1", clicked.elementAt(0));
      // The box shows as checked because the provider now reports A1 as checked.
      assertTrue(box.getState());
      assertSame("A1", tree.selectedNode);
   }

   @Test
   public void pressOnARowSelectsItsNode()
   {
      FakeNdTree tree = new FakeNdTree();
      tree.setProvider(new Provider());
      frame.add(tree);
      frame.pack();
      tree.rebuild();
      // y = 3 * 20 + 5 = 65 lies in the fourth 20-pixel row, which is B; x = 100 falls in the
      // first, 150-pixel column.
      tree.mousePressed(new MouseEvent(tree, MouseEvent.MOUSE_PRESSED, 0L, 0, 100, 3 * 20 + 5, 1, false));
      assertSame("B", tree.selectedNode);
   }

   @Test
   public void enterTogglesOnlyASelectedNode()
   {
      final Vector toggled = new Vector();
      FakeNdTree tree = new FakeNdTree();
      tree.setProvider(new Provider());
      tree.addItemListener(new ItemListener()
      {
         public void itemStateChanged(ItemEvent e)
         {
            toggled.addElement(e.getItem());
         }
      });
      frame.add(tree);
      frame.pack();
      tree.rebuild();
      KeyEvent enter = new KeyEvent(tree, KeyEvent.KEY_RELEASED, 0L, 0, KeyEvent.VK_ENTER, '\n');
      // No node is selected yet, so Enter reports nothing.
      tree.keyReleased(enter);
      assertEquals(0, toggled.size());
      tree.setSelectedNode("A2");
      // With A2 selected, Enter reports A2 to the listener.
      tree.keyReleased(enter);
      assertEquals("A2", toggled.elementAt(0));
   }
}
