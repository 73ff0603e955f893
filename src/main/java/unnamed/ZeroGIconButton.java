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
 * ZeroGIconButtonGroup behave like radio buttons.
 */
public class ZeroGIconButton extends Component implements ItemSelectable {
    /** Image shown normally. */
    public Image normalImage;

    /** Image shown while pressed or selected; may be null. */
    public Image pressedImage;

    /** Image shown while the mouse is over the button; may be null. */
    public Image hoverImage;

    /** Image shown while disabled; may be null. */
    public Image disabledImage;

    /** Image currently displayed. */
    public Image currentImage;
    
    /** Off-screen buffer and its graphics. */
    public Image offscreenImage;
    public Graphics offscreenGraphics;
    
    /** Group the button belongs to. */
    public ZeroGIconButtonGroup group;
    
    /** Whether the button is enabled. */
    public boolean enabled = true;

    /** Current selected (pressed) state. */
    public boolean state = false;
    
    /** Last committed selected state. */
    public boolean committedState = false;
    
    /**
     * Fixed size: normal image plus 2 px of bevel per side, so a 32x32 image gives 36x36.
     * getSize() returns this object itself.
     */
    public Dimension fixedSize;
    
    /** Text identifying the button. */
    public String label;
    
    public transient MouseListener mouseListener;
    public transient ItemListener itemListener;
    public transient ActionListener actionListener;
    

    /**
     * pressed, disabled and hover may be null; normal may not, since its size is read here.
     */
    public ZeroGIconButton(Image normal, Image pressed, Image disabled, Image hover) {
        super();
        normalImage = normal;
        pressedImage = pressed;
        disabledImage = disabled;
        hoverImage = hover;
        currentImage = normal;
        
        // The image must be loaded here; AWT reports -1 for an unknown width or height.
        fixedSize = new Dimension(normal.getWidth(this) + 4, normal.getHeight(this) + 4);
        
        // Mouse events are enabled so processEvent sees them even with no listener registered.
        enableEvents(AWTEvent.MOUSE_EVENT_MASK);
        enableEvents(AWTEvent.MOUSE_MOTION_EVENT_MASK);
    }

    /**
     * Returns the normal image while the button is grouped and selected, otherwise null.
     */
    public Object[] getSelectedObjects() {
    	// Only a grouped button reports a selection; an ungrouped one returns null even while
    	// state is true.
    	if (group != null && state) {
			Object items[] = new Object[1];
			items[0] = normalImage;
			return items;
		} else {
			return null;
		}
    }
    
    public void addItemListener(ItemListener listener) {
        itemListener = AWTEventMulticaster.add(itemListener, listener);
        enableEvents(AWTEvent.ITEM_EVENT_MASK);
    }

    public void removeItemListener(ItemListener listener) {
        itemListener = AWTEventMulticaster.remove(itemListener, listener);
    }
    

    /**
     * Ignores any size a layout sets, so layouts always see the image plus bevel.
     */
    public Dimension getSize() {
        return fixedSize;
    }
    
    /**
     * Puts the button into a group and registers it there.
     */
    public void setGroup(ZeroGIconButtonGroup group) {
    	// Each call counts once in the group, so joining twice counts the button twice.
    	this.group = group;
    	// group must not be null; setGroup(null) throws before anything is registered.
    	group.registerButton();
	}
    
    /**
     * Listeners chain through AWTEventMulticaster, so each is called in turn; adding null changes
     * nothing.
     */
    public synchronized void addActionListener(ActionListener listener) {
        actionListener = AWTEventMulticaster.add(actionListener, listener);
    }

    public synchronized void addMouseListener(MouseListener listener) {
        mouseListener = AWTEventMulticaster.add(mouseListener, listener);
    }

    public synchronized void removeMouseListener(MouseListener listener) {
        mouseListener = AWTEventMulticaster.remove(mouseListener, listener);
    }
    

    /** Fires selection events */
    public void fireItemStateChanged(ItemEvent itemevent) {
        // Listeners run synchronously on the caller's thread, inside setState's lock when fired
        // from there.
        if(itemListener != null)
            itemListener.itemStateChanged(itemevent);
    }

    /** Fires the click event */
    public void fireActionPerformed(ActionEvent actionevent) {
        if(actionListener != null)
            actionListener.actionPerformed(actionevent);
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setEnabled(boolean enabled) {
        // Only this class's flag changes; Component's own enabled state is left as it is.
        this.enabled = enabled;
        // Disabling without a disabled image keeps whatever image is showing.
        if(this.enabled)
            setCurrentImage(normalImage);
        else
            setCurrentImage(disabledImage != null ? disabledImage : getCurrentImage());
        repaint();
    }

    /** Sets the selected state, firing item and action events when it changes in a group. */
    public synchronized void setState(boolean selected) {
        // Events fire only in a group and only when the state differs from committedState.
        if(group != null && committedState != selected) {
            if(selected)
                fireItemStateChanged(new ItemEvent(this, ItemEvent.ITEM_STATE_CHANGED, this, ItemEvent.SELECTED));
            else
                fireItemStateChanged(new ItemEvent(this, ItemEvent.ITEM_STATE_CHANGED, this, ItemEvent.DESELECTED));
            fireActionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, ""));
        }
        // Both states are stored after the events, so a listener calling getState() sees the state
        // the caller left.
        this.state = selected;
        this.committedState = selected;
        // A disabled button, or one without a pressed image, keeps its current image.
        if(enabled && pressedImage != null)
            setCurrentImage(this.state ? pressedImage : normalImage);
        if(isVisible())
            repaint();
    }

    /** Selects or deselects the button through its group; the group's selected button stays selected. */
    public void select(boolean selected) {
        // state is set before asking the group, so the group skips calling setState(true) here and
        // the events fire once from setState(state).
        state = selected;
        // group.setSelected may call select(false) on the previously selected button, which
        // re-enters this method for that button.
        if(group != null) {
            if(selected)
                group.setSelected(this);
            else
            if(group.getSelected() == this)
                state = true;
        }
        // An ungrouped button only stores state and updates its image here; no events fire.
        setState(state);
    }

    public boolean isEnabled() {
        return enabled;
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

    public boolean getState() {
        return state;
    }

    private void setCurrentImage(Image image) {
        currentImage = image;
    }

    public Image getCurrentImage() {
        return currentImage;
    }
    
    public void processEvent(AWTEvent awtevent) {
        // A disabled button drops every event, not only mouse events.
        if(!enabled)
            return;
        
        // Motion events are MouseEvents too, so drags are handled in processMouseEvent.
        if(awtevent instanceof MouseEvent)
            processMouseEvent((MouseEvent)awtevent);
        else
            super.processEvent(awtevent);
    }

    public void processMouseEvent(MouseEvent mouseevent) {
        switch(mouseevent.getID()) {
        case MouseEvent.MOUSE_PRESSED: // 501
        	setCurrentImage(pressedImage == null ? normalImage : pressedImage);
            // Pressing only sets state; committedState keeps the old one so a release outside reverts.
            state = true;
            if(mouseListener != null)
                mouseListener.mousePressed(mouseevent);
            break;
        case MouseEvent.MOUSE_RELEASED: // 502
            // Releasing outside the bounds restores state from committedState without events.
            if(mouseevent.getX() < 0 || mouseevent.getX() > getSize().width || mouseevent.getY() < 0 || mouseevent.getY() > getSize().height) {
                state = committedState;
            } else {
                fireActionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, ""));
                // An ungrouped button ends deselected. A click that changes a grouped button fires
                // ActionEvent twice: here and in setState.
                select(group != null);
            }
            if(mouseListener != null) {
                mouseListener.mouseReleased(mouseevent);
                // mouseClicked follows mouseReleased on every release, inside or outside the
                // bounds.
                mouseListener.mouseClicked(mouseevent);
            }
            break;

        case MouseEvent.MOUSE_ENTERED: // 504
            if(hoverImage != null)
                setCurrentImage(enabled ? hoverImage : getCurrentImage());
            if(mouseListener != null)
                mouseListener.mouseEntered(mouseevent);
            break;

        case MouseEvent.MOUSE_EXITED: // 505
            // Without a pressed image, leaving the button always returns to the normal image, even
            // when it is selected.
            if(pressedImage != null) {
                if(enabled)
                    setCurrentImage(state ? pressedImage : normalImage);
            } else {
            	setCurrentImage(normalImage);
            }
            if(mouseListener != null)
                mouseListener.mouseExited(mouseevent);
            break;

        case MouseEvent.MOUSE_DRAGGED:
            if(mouseevent.getX() < 0 || mouseevent.getX() > getSize().width || mouseevent.getY() < 0 || mouseevent.getY() > getSize().height) {
                // Dragging out shows the normal image unless committed; dragging back in shows the
                // pressed one.
                setCurrentImage(!committedState ? normalImage : getCurrentImage());
                state = committedState;
            } else {
                setCurrentImage(pressedImage == null ? normalImage : pressedImage);
                state = true;
            }
            break;
        default:break;
        }
        // Repaints after every mouse event, including ones that changed nothing.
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
        if(offscreenImage == null) {
            // createImage returns null until the component is displayable, so the first paint must
            // come after it is shown.
            offscreenImage = createImage(getSize().width, getSize().height);
            offscreenGraphics = offscreenImage.getGraphics();
        }
        
        // The edge colours swap with state: selected looks sunken (dark top-left), unselected raised.
        Color outerBottomRight = state ? Color.white : Color.black;
        Color innerBottomRight = state ? Color.lightGray : Color.darkGray;
        Color outerTopLeft = state ? Color.black : Color.white;
        Color innerTopLeft = state ? Color.darkGray : Color.lightGray;
        
        offscreenGraphics.setColor(outerBottomRight);
        // For 36x36 the outer edges are row and column 35 and the inner ones 34; the top-left
        // lines stop short, so those corners keep the bottom-right colour.
        offscreenGraphics.drawLine(0, getSize().height - 1, getSize().width, getSize().height - 1);
        offscreenGraphics.drawLine(getSize().width - 1, 0, getSize().width - 1, getSize().height);
        offscreenGraphics.setColor(innerBottomRight);
        offscreenGraphics.drawLine(1, getSize().height - 2, getSize().width - 2, getSize().height - 2);
        offscreenGraphics.drawLine(getSize().width - 2, 1, getSize().width - 2, getSize().height - 2);
        offscreenGraphics.setColor(outerTopLeft);
        offscreenGraphics.drawLine(0, 0, getSize().width - 2, 0);
        offscreenGraphics.drawLine(0, 0, 0, getSize().height - 2);
        offscreenGraphics.setColor(innerTopLeft);
        offscreenGraphics.drawLine(1, 1, getSize().width - 3, 1);
        offscreenGraphics.drawLine(1, 1, 1, getSize().height - 3);

        // The image sits inside the 2 px bevel, matching the 4 px added to the size.
        offscreenGraphics.drawImage(getCurrentImage(), 2, 2, this);

        // Everything is drawn into the buffer first, so the screen gets a single copy per paint.
        super.paint(offscreenGraphics);
        graphics.drawImage(offscreenImage, 0, 0, this);
    }

}
