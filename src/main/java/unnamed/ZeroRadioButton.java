package unnamed;

import java.awt.AWTEvent;
import java.awt.AWTEventMulticaster;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.ItemSelectable;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

/**
 * Lightweight AWT selectable control. With no group it paints a square check box, and with a group
 * it paints a round radio button. The label is drawn to the right of the button in both cases.
 */
public class ZeroRadioButton extends Component implements ItemSelectable
{	
	// Button label
	public String label;
	
	// Button state
	public boolean state;
	
	// Controls enabled state of button
	public boolean enabled = true;
	
	// Pressed state; used to draw button down strobe
	public boolean pressed = false;
	
	// TRUE if mouse is "inside" button
	public boolean mouseInside = false;
	
	// Button group
	public ZeroRadioButtonGroup group;

	// Set when the button must be cleared before the next paint
	public boolean needsRedraw = false;
	
	/**
	 * Transient, so registered listeners are not serialized with the component.
	 */
	public transient ItemListener itemListener;
	
	public transient MouseListener mouseListener;
	
	/**
	 * Creates a new zerorb button with blank label and false state.
	 */
	public ZeroRadioButton()
	{
		this("", false, null);
	}
	
	/**
	 * Construct a new zerorb button with given label and false state.
	 * @param label		Label for zerorb
	 */
	public ZeroRadioButton(String label)
	{
		this(label, false, null);
	}
	
	/**
	 * Construct a new zerorb button with given label and state.
	 * @param label		Label for zerorb
	 * @param state		Default state
	 */
	public ZeroRadioButton(String label, boolean state)
	{
		this(label, state, null);
	}
	
	/**
	 * Construct a new zerorb button with given label and state to be
	 * a member of group <i>group</i>.
	 * @param label		Label for zerorb
	 * @param state		Default state
	 * @param group		Button group
	 */
	public ZeroRadioButton(String label, boolean state, ZeroRadioButtonGroup group)
	{
		this.label = label;
		this.state = state;
		this.group = group;
		
		// Set font to parent's font.
		if(getParent() != null)
			setFont(getParent().getFont());
		
		// If default state is "on," set state of all other buttons
		// in group to off or retain at least "on."
		if(state && ( group != null))
			group.setSelected(this);
		
		// Mouse events are enabled here so presses reach processMouseEvent even with no listener
		// registered. Motion events are needed so drags keep mouseInside current.
		enableEvents(AWTEvent.MOUSE_EVENT_MASK);
		enableEvents(AWTEvent.MOUSE_MOTION_EVENT_MASK);
	}
	
	/**
	 * Same as the constructor above, with the last two arguments in the other order.
	 */
	public ZeroRadioButton(String label, ZeroRadioButtonGroup group, boolean state) 
	{
		this(label, state, group);		
	}

	public synchronized void setState(boolean state)
	{
		this.state = state;
		
		if(isVisible())
			repaint();
	}
	
	public boolean getState()
	{
		return state;
	}
	
	/**
	 * Within a group, deselecting the currently selected button is refused and its state is forced
	 * back to true. Once a button in a group is on, a click cannot leave the group with none
	 * selected.
	 */
	public void select(boolean state)
	{
		// If new state is "on," all others must be off
		if(group != null)
		{
			if(state)
				group.setSelected(this);
			else if(group.getSelected() == this)
				state = true;
		}
		
		setState(state);
	}
	
	/**
	 * needsRedraw makes paint clear the area first. The disabled label leaves a white copy one
	 * pixel down and to the right, which drawing the enabled label alone would not cover.
	 */
	public void setEnabled(boolean enabled)
	{
		this.enabled = enabled;
		super.setEnabled(enabled);
		
		if(isVisible())
		{
			// Only repaint if it's been drawn before
			needsRedraw = true;
			repaint();
		}
	}
	
	/**
	 * Returns an array containing the label of this button
	 * if the state is "on," else returns null.
	 */
	public Object[] getSelectedObjects()
	{
		// Returns the label, not the component. Returns null when off.
		if(state)
		{
			Object[] result = new Object[1];
			result[0] = label;
			return result;
		}
			
		return null;
	}
	
	public void setGroup(ZeroRadioButtonGroup g)
	{
		if(group != null)
			group.setSelected(null);
		
		synchronized(this)
		{
			group = g;
		}
	}
	
	public void addItemListener(ItemListener listener)
	{
		// Listeners are chained through AWTEventMulticaster. Item events are enabled only once a
		// listener exists.
		itemListener = AWTEventMulticaster.add(itemListener, listener);
		enableEvents(AWTEvent.ITEM_EVENT_MASK);
	}
	
	public void removeItemListener(ItemListener listener)
	{
		itemListener = AWTEventMulticaster.remove(itemListener, listener);
	}
	
	public void processEvent(AWTEvent e)
	{
		if(e instanceof ItemEvent)
		{
			fireItemStateChanged((ItemEvent) e);
		}
		else if(e instanceof MouseEvent)
		{
			processMouseEvent((MouseEvent) e);
			// Drags are handled above too; moves and drags then reach the motion listeners.
			if(e.getID() == MouseEvent.MOUSE_MOVED || e.getID() == MouseEvent.MOUSE_DRAGGED)
				processMouseMotionEvent((MouseEvent) e);
		}
		else
		{
			super.processEvent(e);
		}
	}
	
	public void processMouseEvent(MouseEvent e)
	{
		switch(e.getID())
		{
			case MouseEvent.MOUSE_PRESSED:
			{
				requestFocus();
				pressed = true;
				updateInside(e);
				repaint();
				break;
			}
			case MouseEvent.MOUSE_RELEASED:
			{
				// A release with no matching press on this component is ignored.
				if(!pressed)
					// Should never happen
					break;
					
				pressed = false;
				
				// If we press the mouse, drag out of the checkbox, then release
				// the mouse, don't do anything.
				if(!updateInside(e))
				{
					repaint();
					break;
				}

				// Can't do stuff if not enabled
				if (!enabled)
					break;
					
				// Activate mouse click event
				if (mouseListener != null)
					mouseListener.mouseClicked(e);

				// If current selection is "on," set current state to "off"
				// and vice-versa.
				select(!state);
								
				if(state)
				{
					fireItemStateChanged(new ItemEvent(this, ItemEvent.ITEM_STATE_CHANGED,
													   this, ItemEvent.SELECTED));
				}
				else
				{
					// Can't deselect from within ourselves. Only select() can do that!
					fireItemStateChanged(new ItemEvent(this, ItemEvent.ITEM_STATE_CHANGED,
													   this, ItemEvent.DESELECTED));
				}
				
				updateInside(e);
				repaint();
				break;
			}
			case MouseEvent.MOUSE_DRAGGED:
			{
				// Keep mouseInside variable high to reflect where the mouse is situated
				if(mouseInside != updateInside(e))
					repaint();
					
				break;
			}
			default:
				break;
		}
		
		// Listeners added through addMouseListener are reached only by this call. The public
		// mouseListener field is separate and is invoked above only on a completed click.
		super.processMouseEvent(e);
	}
	
	public void fireItemStateChanged(ItemEvent e)
	{
		if(itemListener != null)
			itemListener.itemStateChanged(e);
	}
	
	public String paramString()
	{
		String str = super.paramString();
		String label = this.label;
		
		if(label != null)
			str += ",label=" + label;
			
		return str + ",state=" + state;
	}
	
	/**
 	 *  Update mouse status, return new mouse status 
	 */
	public boolean updateInside(MouseEvent e)
	{
		// Both bounds are inclusive, so x == width or y == height still counts as inside.
		mouseInside = (e.getX() >= 0 && e.getX() <= getSize().width &&
		   			   e.getY() >= 0 && e.getY() <= getSize().height);
		return mouseInside;
	}
		
	public Dimension getPreferredSize()
	{
		// Width is the label width plus 30, which leaves room for the 16-pixel button and the text
		// starting at x = 20. A label 50 pixels wide gives 80x21. Height is always 21.
		if(getFont() != null)
		{
			FontMetrics fm = getFontMetrics(getFont());
			return (new Dimension(fm.stringWidth(label) + 30, 21));
		}
		
		// Assume default font size
		return (new Dimension(100, 21));
	}
	
	public Dimension getMinimumSize()
	{
		return (getPreferredSize());
	}
	
	public void paint(Graphics g)
	{
		Color white = Color.white;
		Color lightgray = Color.lightGray;
		Color gray = Color.gray;
		Color black = Color.black;
		
		// Clear button before calling repaint in order to remove existing shapes
		if(needsRedraw)
		{
			g.clearRect(0,0, getSize().width - 1, getSize().height - 1);
			needsRedraw = false;
		}	
		
		if(group == null)
		{
			g.setColor(gray);
			g.fillRect(0, 2, 15, 1);
			g.fillRect(0, 2, 1, 15);
			
			g.setColor(white);
			g.fillRect(0, 17, 16, 1);
			g.fillRect(15, 2, 1, 16);
			
			g.setColor(black);
			g.fillRect(1, 3, 13, 1);
			g.fillRect(1, 3, 1, 13);
			
			g.setColor(enabled ? lightgray : gray);
			g.fillRect(14, 3, 1, 14);
			g.fillRect(1, 16, 14, 1);
			
			
			// The face is white when enabled, unless the mouse is pressed and still inside. It is
			// light gray while pressed inside or while disabled.
			if((enabled && !pressed) || (enabled && pressed && !mouseInside))
				g.setColor(white);
			else
				g.setColor(lightgray);
			
			g.fillRect(2, 4, 12, 12);
			
			if(state)
			{
				g.setColor(black);
				g.fillRect(5, 8, 1, 3);
				g.fillRect(6, 9, 1, 3);
				g.fillRect(7, 10, 1, 3);
				g.fillRect(8, 9, 1, 3);
				g.fillRect(9, 8, 1, 3);
				g.fillRect(10, 7, 1, 3);
				g.fillRect(11, 6, 1, 3);
			}
		}
		else
		{
			g.setColor(gray);
		
			// Top and left edge
			g.fillRect(3, 14, 1, 1);
			g.fillRect(2, 12, 1, 2);
			g.fillRect(1, 7, 1, 6);
			g.fillRect(2, 6, 1, 2);
			g.fillRect(3, 5, 1, 1);
			g.fillRect(4, 4, 2, 1);
			g.fillRect(5, 3, 6, 1);
			g.fillRect(10, 4, 2, 1);
			g.fillRect(12, 5, 1, 1);
			
			// Light hi-lite
			g.setColor(lightgray);
			g.fillRect(13, 6, 1, 2);
			g.fillRect(14, 7, 1, 6);
			g.fillRect(13, 12, 1, 2);
			g.fillRect(12, 14, 1, 1);
			
			g.fillRect(10, 15, 2, 1);
			g.fillRect(5, 16, 6, 1);
			g.fillRect(4, 15, 2, 1);
			
			// Black shadow
			g.setColor(black);
			g.fillRect(3, 12, 1, 2);
			g.fillRect(2, 8, 1, 4);
			g.fillRect(3, 6, 1, 2);
			g.fillRect(4, 5, 2, 1);
			g.fillRect(6, 4, 4, 1);
			g.fillRect(10, 5, 2, 1);
			
			// Gray inner edge
			g.setColor(gray);
			g.fillRect(12, 6, 1, 2);
			g.fillRect(13, 8, 1, 4);
			g.fillRect(12, 12, 1, 2);
			g.fillRect(10, 14, 2, 1);
			g.fillRect(6, 15, 4, 1);
			g.fillRect(4, 14, 2, 1);
			
			// Fill with right color
			if((enabled && !pressed) || (enabled && pressed && !mouseInside))
				g.setColor(white);
			else
				g.setColor(lightgray);
			
			// Center rectangle
			g.fillRect(6, 5, 4, 10);
			// Left rectangle
			g.fillRect(3, 8, 3, 4);
			// Right rectangle
			g.fillRect(10, 8, 3, 4);
			// Top left square
			g.fillRect(4, 6, 2, 2);
			// Top right square
			g.fillRect(10, 6, 2, 2);
			// Bottom left square
			g.fillRect(4, 12, 2, 2);
			// Bottom right square
			g.fillRect(10, 12, 2, 2);
			
			if(state)
			{				
				g.setColor(black);
				g.fillRect(6, 7, 4, 6);
				g.fillRect(5, 8, 1, 4);
				g.fillRect(10, 8, 1, 4);
			}
		}
			
		Font font = getFont();
		
		if(font != null)
		{
			getFontMetrics(font);
			g.setFont(font);
			if(enabled)
			{
				g.setColor(getForeground());
				// The baseline is fixed at y = 14, which lines up with the 21-pixel preferred
				// height.
				g.drawString(label, 20, 14);
			}
			else
			{
				// Disabled labels are embossed: a white copy offset by one pixel, then gray on
				// top.
				g.setColor(white);
				g.drawString(label, 21, 15);
				g.setColor(gray);
				g.drawString(label, 20, 14);
			}
		}
	}
}
