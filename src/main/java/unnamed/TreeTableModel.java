/*
 * Presents a one-column table whose data is provided by subclasses through getRowCount and
 * getValueAt. Any tree-model event it hears as a TreeModelListener is turned into a full table
 * refresh.
 */
package unnamed;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.table.DefaultTableModel;

public class TreeTableModel extends DefaultTableModel
  implements TreeModelListener
{

  public Object model;
  
  public TreeTableModel(Object model)
  {
    super();
    this.model = model;
  }

  public boolean isCellEditable(int row, int col)
  {
    return true;
  }

  public int getColumnCount()
  {
    return 1;
  }

  /**
   * Every column reports the same class, loaded by name once and cached in the static field on
   * first use. If that class is absent, loading fails with NoClassDefFoundError.
   */
  public Class getColumnClass(int col)
  {
    if (ttBooleanClass == null) 
      ttBooleanClass = classForName("com.zerog.util.zgtreetable.TTBoolean");
    return ttBooleanClass;
  }

  /**
   * Column index 0 gives the name "Column 0".
   */
  public String getColumnName(int col)
  {
    return (new StringBuffer("Column ")).append((new Integer(col)).toString()).toString();
  }

  public int getRowCount()
  {
    return 0;
  }

  public Object getValueAt(int row, int col)
  {
    return null;
  }

  public void setValueAt(Object value, int row, int col)
  {
  }

  public void treeNodesChanged(TreeModelEvent e)
  {
    fireDataChanged();
  }

  public void treeNodesInserted(TreeModelEvent e)
  {
    fireDataChanged();
  }

  public void treeNodesRemoved(TreeModelEvent e)
  {
    fireDataChanged();
  }

  public void treeStructureChanged(TreeModelEvent e)
  {
    fireDataChanged();
  }

  public void fireDataChanged()
  {
    // TableModelEvent.HEADER_ROW tells listeners the whole structure changed.
    TableModelEvent tme = new TableModelEvent(this, TableModelEvent.HEADER_ROW);
    newDataAvailable(tme);
  }

  /**
   * Turns the checked ClassNotFoundException into an unchecked error, so that callers such as
   * getColumnClass need no throws clause.
   */
  public static Class classForName(String className)
  {
    Class loadedClass;
    try
    {
      loadedClass = Class.forName(className);
    }
    catch(ClassNotFoundException e)
    {
      throw new NoClassDefFoundError(e.getMessage());
    }
    return loadedClass;
  }

    public static Class ttBooleanClass;
}
