/*
 * Shows a tree as indented rows, each with a ZeroRadioButton toggle on the left and column texts
 * to its right, all taken from a FakeNdTreeProvider. rebuild walks the provider depth-first once,
 * placing one button per node and recording nodes and nodeComponents as parallel lists indexed by
 * row. paint walks the same order again to draw backgrounds, texts and connector lines, so both
 * walks must visit nodes identically. The shared rowIndex counter is reset and advanced by each
 * walk. Selection moves by mouse row or the Up and Down keys and is reported as an ActionEvent;
 * toggles are reported as an ItemEvent, after which button states are reloaded from the provider.
 */
package com.zerog.ia.installer.util;

import java.awt.AWTEventMulticaster;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.ItemSelectable;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Vector;

import unnamed.ThemeColors;
import unnamed.ZeroRadioButton;

public class FakeNdTree extends Container implements ItemListener, MouseListener, MouseMotionListener, ItemSelectable, KeyListener, FocusListener {
   /**
    * A value of -1 makes the first rebuild replace it with the font's height.
    */
   public int lineHeight = 20;
   /**
    * Half the font ascent; it raises the horizontal connector lines in paintNodes.
    */
   public int baseline;
   public int rowIndex;
   public FakeNdTreeProvider provider;
   /**
    * Holds the button for the node at the same index in nodes; both are filled only by the first
    * rebuild.
    */
   public Vector nodeComponents;
   public Vector nodes;
   public Font customFont;
   public int indentWidth = 20;
   public Object selectedNode;
   /**
    * Stays 200 by 50 until rebuild computes the real size; every size getter returns it.
    */
   public Dimension preferredSize = new Dimension(200, 50);
   public transient ActionListener actionListener;
   public transient ItemListener itemListener;

   public FakeNdTree() {
      this.setLayout(null);
      this.addMouseListener(this);
      this.addMouseMotionListener(this);
      this.addKeyListener(this);
   }

   public void setProvider(FakeNdTreeProvider provider) {
      this.provider = provider;
   }

   public FakeNdTreeProvider getProvider() {
      return this.provider;
   }

   public synchronized void rebuild() {
      if (this.provider != null) {
         // Buttons are created only while nodes is null, so later calls only reload button states
         // from the provider.
         if (this.nodes == null) {
            this.nodeComponents = new Vector();
            this.nodes = new Vector();
            this.rowIndex = 0;
            Font font = this.getFont();
            FontMetrics metrics = Toolkit.getDefaultToolkit().getFontMetrics(font);
            if (this.lineHeight == -1) {
               this.lineHeight = metrics.getHeight();
            }

            this.baseline = metrics.getAscent() / 2;
            this.createNodes(0, this.provider.getFirstRootNode());
            int totalWidth = 0;

            // Width is the sum of all column widths and height is one lineHeight per row: columns
            // of 150 and 100 with 5 rows at 20 give 250 by 100.
            for(int col = this.provider.getColCount() - 1; col >= 0; --col) {
               totalWidth += this.provider.getColWidth(col);
            }

            this.preferredSize = new Dimension(totalWidth, this.rowIndex * this.lineHeight);
            this.setSize(this.preferredSize);
         }

         this.syncNodeStates();
      }
   }

   public void update(Graphics g) {
      this.paint(g);
   }

   public void paint(Graphics g) {
      // Rows are counted from 0 on each paint so they line up with the button rows.
      this.rowIndex = 0;
      this.paintNodes(g, 0, this.provider.getFirstRootNode());
      // Called last so the child buttons are drawn over the row backgrounds.
      super.paint(g);
   }

   public void paintNodes(Graphics g, int depth, Object node) {
      while(node != null) {
         Object next = this.provider.getNextSibling(node);
         if (node == this.selectedNode) {
            g.setColor(ThemeColors.getSelectionBackground());
            g.fillRect(depth * this.indentWidth, this.rowIndex * this.lineHeight, this.getSize().width - depth * this.indentWidth, this.lineHeight);
            g.setColor(ThemeColors.getSelectionForeground());
         } else {
            g.setColor(this.getBackground());
            g.fillRect(depth * this.indentWidth, this.rowIndex * this.lineHeight, this.getSize().width - depth * this.indentWidth, this.lineHeight);
            g.setColor(Color.black);
         }

         Rectangle clip = g.getClipBounds();
         // The first 20 pixels after the indent are left for the node's button.
         int x = depth * this.indentWidth + 20;

         for(int col = 0; col < this.provider.getColCount(); ++col) {
            String text = this.provider.getColText(node, col);
            // Each column is clipped to its own width, so long text is cut at the column edge; the
            // original clip is restored after the loop.
            g.setClip(x, this.rowIndex * this.lineHeight, this.provider.getColWidth(col), this.lineHeight);
            if (text != null) {
               g.drawString(text, x, (this.rowIndex + 1) * this.lineHeight - 5);
            }

            if (col == 0) {
               // Column 1 starts at the absolute x of column 0's width, whatever the depth: at
               // depth 2 with indent 20, column 0 text starts at 60, and with a first width of 150
               // column 1 starts at 150.
               x = this.provider.getColWidth(0);
            } else {
               x += this.provider.getColWidth(col);
            }
         }

         g.setClip(clip);
         // row keeps this node's row; after the children are painted, rowIndex points past the
         // whole subtree.
         int row = this.rowIndex++;
         Object child = this.provider.getFirstChild(node);
         if (child != null) {
            this.paintNodes(g, depth + 1, child);
         }

         // Connector lines from the parent to this node
         if (depth > 0) {
            g.setColor(Color.gray);
            if (next != null) {
               // With a later sibling, the vertical line runs past this node's subtree down to
               // where that sibling's row begins, then a horizontal line reaches the text.
               g.drawLine(depth * this.indentWidth - 12, row * this.lineHeight - 5, depth * this.indentWidth - 12, this.rowIndex * this.lineHeight - 5);
               g.drawLine(depth * this.indentWidth - 12, (row + 1) * this.lineHeight - this.baseline - 5, depth * this.indentWidth - 1, (row + 1) * this.lineHeight - this.baseline - 5);
            } else {
               // For the last sibling, the vertical line stops at this node's horizontal line.
               g.drawLine(depth * this.indentWidth - 12, row * this.lineHeight - 5, depth * this.indentWidth - 12, (row + 1) * this.lineHeight - this.baseline - 5);
               g.drawLine(depth * this.indentWidth - 12, (row + 1) * this.lineHeight - this.baseline - 5, depth * this.indentWidth - 1, (row + 1) * this.lineHeight - this.baseline - 5);
            }
         }

         node = next;
      }

   }

   public void createNodes(int depth, Object node) {
      while(node != null) {
         // Uses the same depth-first order as paintNodes, so index i in nodes is the node painted
         // in row i.
         Object next = this.provider.getNextSibling(node);
         ZeroRadioButton checkbox = new ZeroRadioButton("");
         checkbox.addItemListener(this);
         checkbox.addFocusListener(this);
         this.add(checkbox);
         this.nodeComponents.addElement(checkbox);
         this.nodes.addElement(node);
         checkbox.setSize(20, this.lineHeight);
         // A 20-pixel-wide button is placed at the row's indent and the row advances before the
         // children are visited.
         checkbox.setLocation(depth * this.indentWidth, this.rowIndex * this.lineHeight);
         ++this.rowIndex;
         Object child = this.provider.getFirstChild(node);
         if (child != null) {
            this.createNodes(depth + 1, child);
         }

         node = next;
      }

   }

   public void syncNodeStates() {
      // Relies on nodes and nodeComponents having matching indexes.
      for(int i = 0; i < this.nodes.size(); ++i) {
         ((ZeroRadioButton)this.nodeComponents.elementAt(i)).select(this.provider.getNodeState(this.nodes.elementAt(i)));
      }

   }

   public Object[] getSelectedObjects() {
      // Always returns one element, which is null when nothing is selected.
      return new Object[]{this.selectedNode};
   }

   /**
    * Null and the current node are ignored, so a click below the last row keeps the selection.
    */
   public void setSelectedNode(Object node) {
      if (node != null) {
         if (node != this.selectedNode) {
            // The repaint and the ActionEvent, with the node as its source, happen only on a real
            // change.
            this.selectedNode = node;
            this.repaint();
            if (this.actionListener != null) {
               this.actionListener.actionPerformed(new ActionEvent(node, ActionEvent.ACTION_PERFORMED, "Node selected"));
            }
         }

      }
   }

   public void itemStateChanged(ItemEvent event) {
      // The source button's index in nodeComponents gives the node in the same row.
      Object node = this.nodes.elementAt(this.nodeComponents.indexOf(event.getSource()));
      // Listeners hear first, so the provider can change state before rebuild reads it back.
      if (this.itemListener != null) {
         // The event has this tree as its source and the node as its item.
         this.itemListener.itemStateChanged(new ItemEvent(this, ItemEvent.ITEM_STATE_CHANGED, node, 0));
      }

      this.rebuild();
      // The toggled row also becomes the selection.
      this.setSelectedNode(node);
   }

   public void mousePressed(MouseEvent event) {
      // The row is y divided by lineHeight: y 47 with lineHeight 20 gives row 2.
      int row = event.getY() / this.lineHeight;
      Object node;
      if (row >= 0 && row < this.nodes.size()) {
         node = this.nodes.elementAt(row);
      } else {
         node = null;
      }

      this.setSelectedNode(node);
      // Taking focus lets the key handlers below receive Enter, Up and Down.
      this.requestFocus();
   }

   public void mouseReleased(MouseEvent event) {
      // Releasing and dragging reuse the press logic, so dragging moves the selection row by row.
      this.mousePressed(event);
   }

   public void mouseDragged(MouseEvent event) {
      this.mousePressed(event);
   }

   public void mouseMoved(MouseEvent event) {
   }

   public void mouseClicked(MouseEvent event) {
   }

   public void mouseEntered(MouseEvent event) {
   }

   public void mouseExited(MouseEvent event) {
   }

   public void keyPressed(KeyEvent event) {
   }

   public void keyReleased(KeyEvent event) {
      int index = this.nodes.indexOf(this.selectedNode);
      // Enter toggles the node, Up and Down move the selection
      switch(event.getKeyCode()) {
      case KeyEvent.VK_ENTER:
         // With no selection there is no node to toggle.
         if (index != -1) {
            // A synthetic event from the row's button goes through the same listener-then-rebuild
            // path as a click.
            this.itemStateChanged(new ItemEvent((ItemSelectable)this.nodeComponents.elementAt(index), ItemEvent.ITEM_STATE_CHANGED, this.selectedNode, 0));
         }
         break;
      case KeyEvent.VK_UP:
         // Requiring index > 0 also makes Up do nothing when there is no selection.
         if (index > 0) {
            this.setSelectedNode(this.nodes.elementAt(index - 1));
         }
         break;
      case KeyEvent.VK_DOWN:
         // With no selection the index is -1, so Down selects the first row.
         if (index < this.nodes.size() - 1) {
            this.setSelectedNode(this.nodes.elementAt(index + 1));
         }
      }

   }

   public void keyTyped(KeyEvent event) {
   }

   public void focusGained(FocusEvent event) {
      // Takes the focus back shortly after a node checkbox received it
      new Thread() {
         public void run() {
            try {
               Thread.sleep(500L);
            } catch (InterruptedException ignored) {
            }

            FakeNdTree.this.requestFocus();
         }
      }.start();
   }

   public void focusLost(FocusEvent event) {
   }

   public synchronized void addActionListener(ActionListener listener) {
      // AWTEventMulticaster chains the listeners; the field returns to null once all are removed.
      this.actionListener = AWTEventMulticaster.add(this.actionListener, listener);
   }

   public synchronized void removeActionListener(ActionListener listener) {
      this.actionListener = AWTEventMulticaster.remove(this.actionListener, listener);
   }

   public synchronized void addItemListener(ItemListener listener) {
      this.itemListener = AWTEventMulticaster.add(this.itemListener, listener);
   }

   public synchronized void removeItemListener(ItemListener listener) {
      this.itemListener = AWTEventMulticaster.remove(this.itemListener, listener);
   }

   public Dimension getSize() {
      // The reported size is fixed to preferredSize, whatever bounds a layout manager sets.
      return this.preferredSize;
   }

   public Dimension getMinimumSize() {
      return this.preferredSize;
   }

   public Dimension getMaximumSize() {
      return this.preferredSize;
   }

   public Dimension getPreferredSize() {
      return this.preferredSize;
   }

   public void setFont(Font font) {
      // The font is only stored, so the inherited component font is left unchanged; getFont falls
      // back to it when nothing is stored.
      this.customFont = font;
   }

   public Font getFont() {
      return this.customFont != null ? this.customFont : super.getFont();
   }

   public void setLineHeight(int lineHeight) {
      // Affects placement only if set before the first rebuild, since buttons are laid out just
      // once.
      this.lineHeight = lineHeight;
   }
}
