package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

/**
 * Special check box cell renderer
 */
public class CheckBoxCellRenderer extends JCheckBox implements TableCellRenderer
{
	/**
	 * Blank placeholder returned for cells with a null value or that isRenderable rejects.
	 */
	public JPanel panel;
	public int preferredWidth;
	
	public CheckBoxCellRenderer(int preferredWidth)
	{
		super();
		// Initialize our panel. We go through all these loops because we want 
		// to paint a place holder for those rows where the check box is not 
		// active for the current row.
		panel = new JPanel();
		this.preferredWidth = preferredWidth;
		panel.setBackground(Color.white);
		panel.setOpaque(false);
		// The placeholder panel is sized 1x1.
		panel.setSize(new Dimension(1,1));
		setBackground(Color.white);
		setOpaque(false);
		setHorizontalAlignment(SwingConstants.CENTER);
	}
	
	public Component getTableCellRendererComponent(JTable table, Object value, boolean selected, boolean focus, int row, int col)
	{
		if (value != null && isRenderable(table, row, col))
		{
			// The value must be a Boolean, otherwise this throws ClassCastException.
			super.setSelected(((Boolean) value).booleanValue());
			super.setFocusPainted(false);
			return this;
		}
		return panel;
	}
	
	/**
	 * Get the preferred size of the control.
	 */
	public Dimension getPreferredSize()
	{
		// Height follows the look and feel and width is fixed to preferredWidth. The size, minimum
		// and maximum all report this same value.
		Dimension d = super.getPreferredSize();
		if (d != null)
			d = new Dimension(preferredWidth, d.height);
		
		return d;
	}
	
	/**
	 * Reports the preferred size regardless of the bounds actually set.
	 */
	public Dimension getSize()
	{
		return getPreferredSize();
	}
	
	public Dimension getMaximumSize()
	{
		return getPreferredSize();
	}
	
	public Dimension getMinimumSize()
	{
		return getPreferredSize();
	}
	
	public int getWidth()
	{
		return preferredWidth;
	}
	
	/**
	 * Template method to determine if the cell can be rendered.
	 */
	public boolean isRenderable(JTable table, int row, int col)
	{
		return true;
	}
}
