/*
 * Abstract AWT component that holds the shared state of a button: label, font, display mode, an
 * optional painter component, and pressed and hovered flags. Mouse events update the two flags and
 * request repaints, then pass on to the inherited handler for listeners. processEvent routes each
 * incoming event to the matching Component handler by its type.
 */
package com.zerog.util.zgbutton;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.event.ComponentEvent;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

public abstract class ZGButton extends Component
{

    public int displayMode;
    public String label;
    public boolean pressed;
    public boolean hovered;
    public Component painter;
    public Font customFont;

    public ZGButton()
    {
        this("");
        // Repeats the mask already set by the delegated constructor; 20 combines the focus and
        // mouse event masks, so those events reach processEvent even with no listeners registered.
        enableEvents(20L);
    }

    public ZGButton(String label)
    {
        displayMode = 2;
        pressed = false;
        hovered = false;
        painter = null;
        // Captures whatever font the component reports at construction; while this stays null,
        // getFont falls back to the inherited font.
        customFont = super.getFont();
        this.label = label;
        enableEvents(20L);
    }

    public synchronized String getLabel()
    {
        return label;
    }

    public void setFont(Font font)
    {
        customFont = font;
        super.setFont(font);
    }

    public Font getFont()
    {
        if (customFont != null)
        {
            return customFont;
        } else
        {
            return super.getFont();
        }
    }

    public void invalidate()
    {
        super.invalidate();
    }

    public void update(Graphics g)
    {
        // Calls paint directly, so repaint requests go straight to paint instead of through
        // Component.update.
        paint(g);
    }

    public void paint(Graphics g)
    {
        super.paint(g);
    }

    public Dimension getPreferredSize()
    {
        return super.getPreferredSize();
    }

    public Dimension getMinimumSize()
    {
        return super.getMinimumSize();
    }

    public void processMouseEvent(MouseEvent event)
    {
        switch (event.getID())
        {
        case MouseEvent.MOUSE_PRESSED:
            pressed = true;
            repaint();
            break;

        case MouseEvent.MOUSE_RELEASED:
            if (pressed)
            {
                pressed = false;
                repaint();
            }
            break;

        case MouseEvent.MOUSE_ENTERED:
            hovered = true;
            repaint();
            break;

        case MouseEvent.MOUSE_EXITED:
            // Leaving the component cancels a press as well as the hover, so a later release does
            // not find pressed still set.
            if (pressed)
            {
                pressed = false;
                repaint();
            }
            if (hovered)
            {
                hovered = false;
                repaint();
            }
            break;
        }
        super.processMouseEvent(event);
    }

    public void processEvent(AWTEvent event)
    {
        if (event instanceof FocusEvent)
        {
            super.processFocusEvent((FocusEvent)event);
        } else
        if (event instanceof MouseEvent)
        {
            processMouseEvent((MouseEvent)event);
            // Moves and drags also go to the motion listeners.
            if (event.getID() == MouseEvent.MOUSE_MOVED || event.getID() == MouseEvent.MOUSE_DRAGGED)
            {
                super.processMouseMotionEvent((MouseEvent)event);
            }
        } else
        if (event instanceof KeyEvent)
        {
            super.processKeyEvent((KeyEvent)event);
        } else
        if (event instanceof ComponentEvent)
        {
            // Checked last because focus, key and mouse events are all ComponentEvent subclasses
            // and would otherwise be caught here; event types outside these four branches are not
            // passed on.
            super.processComponentEvent((ComponentEvent)event);
        }
    }
}
