package unnamed;

import java.awt.AWTEvent;
import java.awt.AWTEventMulticaster;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.ItemSelectable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

/**
 * Image button used on the Choose Install Set page. Buttons sharing a
 * ZeroGIconButtonGroup group behave like radio buttons.
 */
public class ZeroGIconButton extends Component implements ItemSelectable {
    /** Image shown normally. */
    public Image a;

    /** Image shown while pressed or selected; may be null. */
    public Image b;

    /** Image shown while the mouse is over the button; may be null. */
    public Image c;

    /** Image shown while disabled; may be null. */
    public Image d;

    /** Image currently displayed. */
    public Image e;
    
    /** Off-screen buffer and its graphics. */
    public Image f;
    public Graphics g;
    
    /** Group the button belongs to. */
    public ZeroGIconButtonGroup h;
    
    /** Whether the button is enabled. */
    public boolean i = true;

    /** Current selected (pressed) state. */
    public boolean j = false;
    
    /** Last committed selected state. */
    public boolean k = false;
    
    /**
     * Fixed size: normal image plus 2 px of bevel per side, so a 32x32 image gives 36x36.
     * getSize() returns this object itself.
     */
    public Dimension l;
    
    /** Text identifying the button. */
    public String m;
    
    public transient MouseListener n;
    public transient ItemListener o;
    public transient ActionListener p;
    

    public ZeroGIconButton(Image normal, Image pressed, Image disabled, Image hover) {
        super();
        a = normal;
        b = pressed;
        d = disabled;
        c = hover;
        e = normal;
        
        // The image must be loaded here; AWT reports -1 for an unknown width or height.
        l = new Dimension(normal.getWidth(this) + 4, normal.getHeight(this) + 4);
        
        // Mouse events are enabled so processEvent sees them even with no listener registered.
        enableEvents(AWTEvent.MOUSE_EVENT_MASK);
        enableEvents(AWTEvent.MOUSE_MOTION_EVENT_MASK);
    }

    /**
     * Returns the normal image while the button is grouped and selected, otherwise null.
     */
    public Object[] getSelectedObjects() {
    	if (h != null && j) {
			Object items[] = new Object[1];
			items[0] = a;
			return items;
		} else {
			return null;
		}
    }
    
    public void addItemListener(ItemListener itemlistener) {
        o = AWTEventMulticaster.add(o, itemlistener);
        enableEvents(AWTEvent.ITEM_EVENT_MASK);
    }

    public void removeItemListener(ItemListener itemlistener) {
        o = AWTEventMulticaster.remove(o, itemlistener);
    }
    

    public Dimension getSize() {
        return l;
    }
    
    /**
     * Puts the button into a group and registers it there.
     */
    public void a(ZeroGIconButtonGroup group) {
    	// Each call counts once in the group, so joining twice counts the button twice.
    	this.h = group;
    	group.a();
	}
    
    public synchronized void a(ActionListener actionlistener) {
        p = AWTEventMulticaster.add(p, actionlistener);
    }

    public synchronized void addMouseListener(MouseListener mouselistener) {
        n = AWTEventMulticaster.add(n, mouselistener);
    }

    public synchronized void removeMouseListener(MouseListener mouselistener) {
        n = AWTEventMulticaster.remove(n, mouselistener);
    }
    

    /** Fires selection events */
    public void a(ItemEvent itemevent) {
        if(o != null)
            o.itemStateChanged(itemevent);
    }

    /** Fires the click event */
    public void a(ActionEvent actionevent) {
        if(p != null)
            p.actionPerformed(actionevent);
    }

    public String a() {
        return m;
    }

    public void a(String s) {
        m = s;
    }

    public void setEnabled(boolean enabled) {
        this.i = enabled;
        if(this.i)
            a(a);
        else
            a(d != null ? d : c());
        repaint();
    }

    /** Sets the selected state, firing item and action events when it changes in a group. */
    public synchronized void a(boolean selected) {
        // Events fire only in a group and only when the state differs from the committed k. 701, 1
        // and 2 are ItemEvent's ITEM_STATE_CHANGED, SELECTED and DESELECTED; 1001 is
        // ACTION_PERFORMED.
        if(h != null && k != selected) {
            if(selected)
                a(new ItemEvent(this, 701, this, 1));
            else
                a(new ItemEvent(this, 701, this, 2));
            a(new ActionEvent(this, 1001, ""));
        }
        // j and k are stored after the events, so a listener calling b() sees j as the caller left
        // it.
        this.j = selected;
        this.k = selected;
        if(i && b != null)
            a(this.j ? b : a);
        if(isVisible())
            repaint();
    }

    /** Selects or deselects the button through its group; the group's selected button stays selected. */
    public void b(boolean flag) {
        // j is set before asking the group, so the group skips calling a(true) here and the events
        // fire once from a(j).
        j = flag;
        if(h != null) {
            if(flag)
                h.a(this);
            else
            if(h.b() == this)
                j = true;
        }
        a(j);
    }

    public boolean isEnabled() {
        return i;
    }

    public Dimension getMaximumSize() {
        return getSize();
    }

    public Dimension getMinimumSize() {
        return getSize();
    }

    public Dimension getPreferredSize() {
        return getSize();
    }

    public boolean b() {
        return j;
    }

    private void a(Image image) {
        e = image;
    }

    public Image c() {
        return e;
    }
    
    public void processEvent(AWTEvent awtevent) {
        // A disabled button drops every event, not only mouse events.
        if(!i)
            return;
        
        if(awtevent instanceof MouseEvent)
            processMouseEvent((MouseEvent)awtevent);
        else
            super.processEvent(awtevent);
    }

    public void processMouseEvent(MouseEvent mouseevent) {
        switch(mouseevent.getID()) {
        case MouseEvent.MOUSE_PRESSED: // 501
        	a(b == null ? a : b);
            // Pressing only sets j; k keeps the committed state so a release outside can revert.
            j = true;
            if(n != null)
                n.mousePressed(mouseevent);
            break;
        case MouseEvent.MOUSE_RELEASED: // 502
            // Releasing outside the bounds restores j from k without events.
            if(mouseevent.getX() < 0 || mouseevent.getX() > getSize().width || mouseevent.getY() < 0 || mouseevent.getY() > getSize().height) {
                j = k;
            } else {
                a(new ActionEvent(this, 1001, ""));
                // An ungrouped button ends deselected. A click that changes a grouped button fires
                // ActionEvent twice: here and in a(boolean).
                b(h != null);
            }
            if(n != null) {
                n.mouseReleased(mouseevent);
                n.mouseClicked(mouseevent);
            }
            break;

        case MouseEvent.MOUSE_ENTERED: // 504
            if(c != null)
                a(i ? c : c());
            if(n != null)
                n.mouseEntered(mouseevent);
            break;

        case MouseEvent.MOUSE_EXITED: // 505
            if(b != null) {
                if(i)
                    a(j ? b : a);
            } else {
            	a(a);
            }
            if(n != null)
                n.mouseExited(mouseevent);
            break;

        case MouseEvent.MOUSE_DRAGGED:
            if(mouseevent.getX() < 0 || mouseevent.getX() > getSize().width || mouseevent.getY() < 0 || mouseevent.getY() > getSize().height) {
                // Dragging out shows the normal image unless committed; dragging back in shows the
                // pressed one.
                a(!k ? a : c());
                j = k;
            } else {
                a(b == null ? a : b);
                j = true;
            }
            break;
        default:break;
        }
        repaint();
        super.processMouseEvent(mouseevent);
    }
    
    public void repaint() {
        // Paints at once through getGraphics instead of queueing; nothing happens while the
        // component has no graphics.
        Graphics graphics = getGraphics();
        if(graphics != null)
            update(graphics);
    }

    public void update(Graphics graphics) {
        // update skips the background clear and just paints.
        paint(graphics);
    }

    /** Draws a bevelled border and the current image off-screen, then copies it onto the component. */
    public void paint(Graphics graphics) {
        // The off-screen buffer is created once, at the fixed size.
        if(f == null) {
            f = createImage(getSize().width, getSize().height);
            g = f.getGraphics();
        }
        
        // The edge colours swap with j: selected looks sunken (dark top-left), unselected raised.
        Color white = j ? Color.white : Color.black;
        Color grey = j ? Color.lightGray : Color.darkGray;
        Color black = j ? Color.black : Color.white;
        Color darkGrey = j ? Color.darkGray : Color.lightGray;
        
        g.setColor(white);
        g.drawLine(0, getSize().height - 1, getSize().width, getSize().height - 1);
        g.drawLine(getSize().width - 1, 0, getSize().width - 1, getSize().height);
        g.setColor(grey);
        g.drawLine(1, getSize().height - 2, getSize().width - 2, getSize().height - 2);
        g.drawLine(getSize().width - 2, 1, getSize().width - 2, getSize().height - 2);
        g.setColor(black);
        g.drawLine(0, 0, getSize().width - 2, 0);
        g.drawLine(0, 0, 0, getSize().height - 2);
        g.setColor(darkGrey);
        g.drawLine(1, 1, getSize().width - 3, 1);
        g.drawLine(1, 1, 1, getSize().height - 3);

        // The image sits inside the 2 px bevel, matching the 4 px added to the size.
        g.drawImage(c(), 2, 2, this);

        super.paint(g);
        graphics.drawImage(f, 0, 0, this);
    }

}
