package com.zerog.ia.installer.util;

/**
 * The data behind a FakeNdTree: the nodes as first child / next sibling links, the text and width
 * of each column, and whether a node's checkbox is on.
 */
public interface FakeNdTreeProvider {
   public Object getFirstRootNode();

   /**
    * Together with getNextSibling, this walks a node's children in order.
    */
   public Object getFirstChild(Object node);

   public Object getNextSibling(Object node);

   public int getColCount();

   public int getColWidth(int col);

   public String getColText(Object node, int col);

   public boolean getNodeState(Object node);
}
