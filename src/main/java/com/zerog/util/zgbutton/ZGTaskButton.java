/*
 * Selectable task button that toggles a selected state on each in-bounds click, reports the change
 * to item listeners and then sends an action event carrying its label. Selection goes through a
 * ZeroGButtonGroup, by default a static group shared by buttons built without one, and the group's
 * current button cannot be deselected by clicking it. Mouse events set the pressed and hovered
 * flags, and paint picks a look from the enabled, pressed, hovered and selected states. It uses
 * the painter's images when a painter is set and drawn borders otherwise. Preferred size follows
 * the down image, a fixed default or the label's font metrics.
 */
package com.zerog.util.zgbutton;

import java.awt.AWTEvent;
import java.awt.AWTEventMulticaster;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.ItemSelectable;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import unnamed.ZeroGButtonPainter;
import unnamed.ZeroGImageButton;
import unnamed.ZeroGButtonGroup;

public class ZGTaskButton extends ZeroGImageButton
    implements ItemSelectable
{

    /**
     * Each color is read once at class load from a system property through Color.getColor, which
     * yields null when the property is unset or not a number.
     */
    public static final Color borderTopColor = Color.getColor("ia.designer.color.button.border.top");
    public static final Color interiorColor = Color.getColor("ia.designer.color.button.interior");
    public static final Color borderBottomColor = Color.getColor("ia.designer.color.button.border.bottom");
    public static final Color highlightColor1 = Color.getColor("ia.designer.color.button.highlight1");
    public static final Color highlightColor2 = Color.getColor("ia.designer.color.button.highlight2");
    public static final Color mouseOverHighlightColor1 = Color.getColor("ia.designer.color.button.mouseover.highlight1");
    public static final Color mouseOverHighlightColor2 = Color.getColor("ia.designer.color.button.mouseover.highlight2");
    public ZeroGButtonGroup group;
    /**
     * Shared by every button made with the no-argument or two-argument constructor, so their
     * selection is coordinated through this one group object.
     */
    public static ZeroGButtonGroup defaultGroup = new ZeroGButtonGroup();
    /**
     * Chain of listeners built by AWTEventMulticaster; transient, so it is left out of
     * serialization.
     */
    public transient ItemListener itemListener;
    public boolean initiallyEnabled;
    public boolean selected;

    public ZGTaskButton()
    {
        this("", new ZeroGButtonPainter());
    }

    public ZGTaskButton(String label, ZeroGButtonPainter painter)
    {
        this(label, painter, defaultGroup);
    }

    public ZGTaskButton(String label, ZeroGButtonPainter painter, ZeroGButtonGroup group)
    {
        super(label, painter);
        initiallyEnabled = true;
        selected = false;
        this.group = group;
        if (selected && this.group != null)
        {
            this.group.setSelectedButton(this);
        }
        // 529 combines the item, mouse and component event masks.
        enableEvents(529L);
        // Each press requests keyboard focus for the button.
        super.addMouseListener(new MouseAdapter() {

            public void mousePressed(MouseEvent event)
            {
                requestFocus();
            }
        });
    }

    /**
     * Sets the flag only, with no group update, no item event and no repaint; select is the path
     * that keeps the group in step.
     */
    public synchronized void setSelected(boolean b)
    {
        selected = b;
    }

    /**
     * Selecting makes this the group's button; deselecting is refused while the group still names
     * this button, which forces b back to true. Example: in a group whose selected button is this
     * one, select(false) leaves selected true. Without a group the flag simply follows b.
     */
    public synchronized void select(boolean b)
    {
        if (group != null)
        {
            if (b)
            {
                group.setSelectedButton(this);
            } else
            if (group.getSelectedButton() == this)
            {
                b = true;
            }
        }
        setSelected(b);
        repaint();
    }

    public synchronized boolean isSelected()
    {
        return selected;
    }

    /**
     * While selected, returns the label as the only selected object; otherwise null, as
     * ItemSelectable permits when nothing is selected.
     */
    public Object[] getSelectedObjects()
    {
        if (selected)
        {
            Object retval[] = new Object[1];
            retval[0] = super.label;
            return retval;
        } else
        {
            return null;
        }
    }

    public synchronized void addItemListener(ItemListener l)
    {
        itemListener = AWTEventMulticaster.add(itemListener, l);
        enableEvents(AWTEvent.ITEM_EVENT_MASK);
    }

    public synchronized void removeItemListener(ItemListener l)
    {
        itemListener = AWTEventMulticaster.remove(itemListener, l);
    }

    public void paint(Graphics g)
    {
        // Starts from the component size minus one; when a painter is present, the down image's
        // size replaces it.
        int xsize = getSize().width - 1;
        int ysize = getSize().height - 1;
        FontMetrics fontMetrics;
        if (getFont() != null)
            fontMetrics = getFontMetrics(getFont());
        else
            fontMetrics = null;
        // Mode 2 draws the button here, mode 1 hands painting to the painter component, and any
        // other mode draws nothing.
        if (super.displayMode == 2)
        {
            ZeroGButtonPainter painter = (ZeroGButtonPainter)super.painter;
            if (painter != null)
            {
                // Image.getHeight and getWidth return -1 while the image is still loading, so
                // xsize and ysize can be negative on early paints.
                ysize = painter.getDownImage().getHeight(this);
                xsize = painter.getDownImage().getWidth(this);
            }
            if (!isEnabled())
            {
                if (painter != null)
                {
                    g.drawImage(painter.getUpImage(), 0, 0, this);
                    g.setColor(Color.white);
                    // The baseline centres the text vertically: for ysize 30, font height 16 and
                    // max descent 4 it is 15 + 8 - 4 + 1 = 20.
                    g.drawString(super.label, 15, ysize / 2 + fontMetrics.getHeight() / 2 - fontMetrics.getMaxDescent() + 1);
                } else
                {
                    drawTopBorder(borderTopColor, g);
                    drawBottomBorder(borderBottomColor, g);
                    drawFace(Color.lightGray, g);
                    drawFrame(borderBottomColor, g);
                }
                g.setColor(Color.lightGray);
            } else
            {
                // Background is forced to light gray on every enabled paint; the rounded fills
                // below use it, so a background set elsewhere is overwritten here.
                setBackground(Color.lightGray);
                // Eight cases follow from the pressed, hovered and selected flags; the selected
                // cases show the down image or face and place the label at x 18 instead of 15.
                if (super.pressed)
                {
                    if (super.hovered)
                    {
                        if (selected)
                        {
                            if (painter != null)
                            {
                                g.drawImage(painter.getDownImage(), 0, 0, this);
                                // In this case the label is drawn only inside the fill block, so
                                // with noFill set the down image shows without text.
                                if (!super.noFill)
                                {
                                    g.setColor(getBackground());
                                    // The inset leaves a 3-pixel margin: for a 100x30 down image
                                    // it fills 94x24 from (3,3) with 3-pixel rounded corners.
                                    g.fillRoundRect(3, 3, xsize - 6, ysize - 6, 3, 3);
                                    g.setColor(Color.white);
                                    g.drawString(super.label, 18, ysize / 2 + fontMetrics.getHeight() / 2 - fontMetrics.getMaxDescent() + 2);
                                }
                            } else
                            {
                                drawTopBorder(highlightColor1, g);
                                drawBottomBorder(highlightColor2, g);
                                drawFace(borderBottomColor, g);
                                drawFrame(interiorColor, g);
                                g.setColor(Color.white);
                                g.drawString(super.label, 18, ysize / 2 + fontMetrics.getHeight() / 2 - fontMetrics.getMaxDescent() + 2);
                            }
                        } else
                        {
                            if (painter != null)
                            {
                                g.drawImage(painter.getDownImage(), 0, 0, this);
                                g.setColor(Color.white);
                                g.drawString(super.label, 15, ysize / 2 + fontMetrics.getHeight() / 2 - fontMetrics.getMaxDescent() + 2);
                            } else
                            {
                                drawTopBorder(highlightColor1, g);
                                drawBottomBorder(highlightColor2, g);
                                drawFace(borderBottomColor, g);
                                drawFrame(interiorColor, g);
                                g.setColor(Color.white);
                                g.drawString(super.label, 15, ysize / 2 + fontMetrics.getHeight() / 2 - fontMetrics.getMaxDescent() + 1);
                            }
                            // If the group still names this button, the flag is restored during
                            // paint, so the next paint shows the selected look.
                            if (group != null && group.getSelectedButton() == this)
                            {
                                selected = true;
                            }
                        }
                    } else
                    if (selected)
                    {
                        if (painter != null)
                        {
                            g.drawImage(painter.getDownImage(), 0, 0, this);
                            if (!super.noFill)
                            {
                                g.setColor(getBackground());
                                g.fillRoundRect(3, 3, xsize - 6, ysize - 6, 3, 3);
                            }
                            g.setColor(Color.white);
                            g.drawString(super.label, 18, ysize / 2 + fontMetrics.getHeight() / 2 - fontMetrics.getMaxDescent() + 2);
                        } else
                        {
                            drawTopBorder(borderTopColor, g);
                            drawBottomBorder(borderBottomColor, g);
                            drawFace(borderBottomColor, g);
                            drawFrame(interiorColor, g);
                            g.setColor(Color.white);
                            g.drawString(super.label, 18, ysize / 2 + fontMetrics.getHeight() / 2 - fontMetrics.getMaxDescent() + 2);
                        }
                    } else
                    {
                        if (painter != null)
                        {
                            // Pressed but with the pointer off the button while unselected, the
                            // armed image is shown.
                            g.drawImage(painter.getArmedImage(), 0, 0, this);
                            g.setColor(Color.white);
                            g.drawString(super.label, 15, ysize / 2 + fontMetrics.getHeight() / 2 - fontMetrics.getMaxDescent() + 1);
                        } else
                        {
                            drawTopBorder(borderTopColor, g);
                            drawBottomBorder(borderBottomColor, g);
                            drawFace(borderBottomColor, g);
                            drawFrame(interiorColor, g);
                            g.setColor(Color.white);
                            g.drawString(super.label, 15, ysize / 2 + fontMetrics.getHeight() / 2 - fontMetrics.getMaxDescent() + 1);
                        }
                        if (group != null && group.getSelectedButton() == this)
                        {
                            selected = true;
                        }
                    }
                } else
                if (super.hovered)
                {
                    if (selected)
                    {
                        if (painter != null)
                        {
                            g.drawImage(painter.getDownImage(), 0, 0, this);
                            if (!super.noFill)
                            {
                                g.setColor(getBackground());
                                g.fillRoundRect(3, 3, xsize - 6, ysize - 6, 3, 3);
                            }
                            g.setColor(Color.white);
                            g.drawString(super.label, 18, ysize / 2 + fontMetrics.getHeight() / 2 - fontMetrics.getMaxDescent() + 2);
                        } else
                        {
                            drawTopBorder(mouseOverHighlightColor1, g);
                            drawBottomBorder(mouseOverHighlightColor2, g);
                            drawFace(interiorColor, g);
                            drawFrame(borderBottomColor, g);
                            g.setColor(Color.white);
                            g.drawString(super.label, 18, ysize / 2 + fontMetrics.getHeight() / 2 - fontMetrics.getMaxDescent() + 2);
                        }
                    } else
                    {
                        if (painter != null)
                        {
                            // Hovering an unselected button shows the rollover image or the
                            // highlight borders.
                            g.drawImage(painter.getRolloverImage(), 0, 0, this);
                            g.setColor(Color.white);
                            g.drawString(super.label, 15, ysize / 2 + fontMetrics.getHeight() / 2 - fontMetrics.getMaxDescent() + 1);
                        } else
                        {
                            drawTopBorder(highlightColor1, g);
                            drawBottomBorder(highlightColor2, g);
                            drawFace(borderBottomColor, g);
                            drawFrame(interiorColor, g);
                            g.setColor(Color.white);
                            g.drawString(super.label, 15, ysize / 2 + fontMetrics.getHeight() / 2 - fontMetrics.getMaxDescent() + 1);
                        }
                        // Only the pressed or hovered unselected cases resync the flag from the
                        // group; the idle unselected case below does not.
                        if (group != null && group.getSelectedButton() == this)
                        {
                            selected = true;
                        }
                    }
                } else
                if (selected)
                {
                    if (painter != null)
                    {
                        g.drawImage(painter.getDownImage(), 0, 0, this);
                        if (!super.noFill)
                        {
                            g.setColor(getBackground());
                            g.fillRoundRect(3, 3, xsize - 6, ysize - 6, 3, 3);
                        }
                        g.setColor(Color.white);
                        g.drawString(super.label, 18, ysize / 2 + fontMetrics.getHeight() / 2 - fontMetrics.getMaxDescent() + 2);
                    } else
                    {
                        drawTopBorder(borderTopColor, g);
                        drawBottomBorder(borderBottomColor, g);
                        drawFace(interiorColor, g);
                        drawFrame(borderBottomColor, g);
                        g.setColor(Color.white);
                        g.drawString(super.label, 18, ysize / 2 + fontMetrics.getHeight() / 2 - fontMetrics.getMaxDescent() + 2);
                    }
                } else
                {
                    // Enabled, idle and unselected: the up image, or the default border colors.
                    if (painter != null)
                    {
                        g.drawImage(painter.getUpImage(), 0, 0, this);
                        g.setColor(Color.white);
                        g.drawString(super.label, 15, ysize / 2 + fontMetrics.getHeight() / 2 - fontMetrics.getMaxDescent() + 1);
                    } else
                    {
                        drawTopBorder(borderTopColor, g);
                        drawBottomBorder(borderBottomColor, g);
                        drawFace(borderBottomColor, g);
                        drawFrame(interiorColor, g);
                        g.setColor(Color.white);
                        g.drawString(super.label, 15, ysize / 2 + fontMetrics.getHeight() / 2 - fontMetrics.getMaxDescent() + 1);
                    }
                }
            }
        } else
        if (super.displayMode == 1)
        {
            // Painting is delegated entirely to the painter component.
            super.painter.paint(g);
        }
    }

    /**
     * Each case tests the point against the minimum size rather than the current bounds, then the
     * event continues up the superclass chain for listeners and base handling.
     */
    public void processMouseEvent(MouseEvent event)
    {
        switch (event.getID())
        {
        case MouseEvent.MOUSE_PRESSED:
            // Strict bounds: a press at x 0 or y 0, or outside the minimum size, leaves pressed
            // unset and requests no repaint.
            if (event.getX() < getMinimumSize().width && event.getX() > 0 && event.getY() > 0 && event.getY() < getMinimumSize().height)
            {
                super.pressed = true;
                repaint();
                break;
            }
            break;

        case MouseEvent.MOUSE_RELEASED:
            // A release inside the bounds toggles selection, fires the matching item event, then
            // sends the action event with the label as its command. The group's selected button
            // stays selected and fires no item event.
            if (event.getX() < getMinimumSize().width && event.getX() > 0 && event.getY() > 0 && event.getY() < getMinimumSize().height)
            {
                // Only an in-bounds release clears pressed; a release outside leaves it as it was
                // and just repaints below.
                super.pressed = false;
                if (isSelected())
                {
                    select(false);
                    // The group can refuse select(false), so the flag is read again before
                    // DESELECTED is fired.
                    if (!isSelected())
                    {
                        fireItemEvent(new ItemEvent(this, ItemEvent.ITEM_STATE_CHANGED, this, ItemEvent.DESELECTED));
                    }
                } else
                {
                    select(true);
                    fireItemEvent(new ItemEvent(this, ItemEvent.ITEM_STATE_CHANGED, this, ItemEvent.SELECTED));
                }
                if (super.actionListener != null)
                {
                    // The action event goes to the superclass's actionListener after the item
                    // event, with the label as its command.
                    super.actionListener.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, super.label));
                }
            }
            repaint();
            break;

        case MouseEvent.MOUSE_ENTERED:
            if (event.getX() < getMinimumSize().width && event.getX() > 0 && event.getY() > 0 && event.getY() < getMinimumSize().height)
            {
                super.hovered = true;
            }
            repaint();
            break;

        case MouseEvent.MOUSE_EXITED:
            // Exit also uses strict comparisons, so an exit reported exactly on the edge, such as
            // x equal to the minimum width, keeps hovered set.
            if (event.getX() > getMinimumSize().width || event.getX() < 0 || event.getY() < 0 || event.getY() > getMinimumSize().height)
            {
                super.hovered = false;
            }
            repaint();
            break;

        case MouseEvent.MOUSE_DRAGGED:
            // Drags use inclusive bounds; hovered follows whether the pointer is over the button,
            // which for a held press switches paint between the down and armed looks.
            if (event.getX() <= getMinimumSize().width && event.getX() >= 0 && event.getY() >= 0 && event.getY() <= getMinimumSize().height)
            {
                super.hovered = true;
            } else
            {
                super.hovered = false;
            }
            repaint();
            break;
        }
        super.processMouseEvent(event);
    }

    /**
     * Delivers the event synchronously to the registered listeners; with none registered it does
     * nothing.
     */
    public void fireItemEvent(ItemEvent event)
    {
        if (itemListener != null)
        {
            itemListener.itemStateChanged(event);
        }
    }

    /**
     * Stores the result in the superclass's preferred size fields as well as returning it. Mode 2
     * uses the down image's size, possibly -1 while loading, or 100x30 without a painter; other
     * modes size to the label.
     */
    public Dimension getPreferredSize()
    {
        if (super.displayMode == 2)
        {
            ZeroGButtonPainter painter = (ZeroGButtonPainter)super.painter;
            if (painter != null)
            {
                super.preferredHeight = painter.getDownImage().getHeight(this);
                super.preferredWidth = painter.getDownImage().getWidth(this);
            } else
            {
                super.preferredWidth = 100;
                super.preferredHeight = 30;
            }
        } else
        {
            FontMetrics fontMetrics;
            if (getFont() != null)
                fontMetrics = getFontMetrics(getFont());
            else
                fontMetrics = null;
            // Example: a label 40 pixels wide in a font 16 pixels high gives 41x18.
            super.preferredWidth = fontMetrics.stringWidth(super.label) + 1;
            super.preferredHeight = fontMetrics.getHeight() + 2;
        }
        return new Dimension(super.preferredWidth, super.preferredHeight);
    }
}
