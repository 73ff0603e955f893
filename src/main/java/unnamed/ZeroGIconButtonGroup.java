package unnamed;

/**
 * Group of ZeroGIconButton buttons of which at most one is selected. When the group
 * holds exactly one button, selecting that button again deselects it.
 */
public class ZeroGIconButtonGroup {
    /** Number of buttons added to the group. */
    public int b = 0;

    /** Currently selected button, or null. */
    public ZeroGIconButton a = null;

    public ZeroGIconButtonGroup() {
        super();
    }

    /** Registers one more button with the group. */
    public void a() {
        b++;
    }
    
    public ZeroGIconButton b() {
        return c();
    }

    public ZeroGIconButton c() {
    	return a;
    }

    public synchronized void a(ZeroGIconButton button) {
        b(button);
    }

    /**
     * A button of another group is refused; null clears the selection when the group counts more
     * than one button.
     */
    public synchronized void b(ZeroGIconButton button) {
        // Buttons of another group are ignored.
        if(null != button) 
       		if(button.h != this) {
				System.out.println("justLeaving");
				return;
			}
        ZeroGIconButton previouslySelected = a;
        a = button;

		// b counts add calls, not distinct buttons; a count of one switches to toggle behaviour.
		if (b != 1) {
			// Deselect the previous button and select the new one.
			if (previouslySelected != null && previouslySelected != button)
				previouslySelected.b(false);
			if (button != null && previouslySelected != button && !button.b())
				button.a(true);
		} else if (previouslySelected == button) {
			// A lone button toggles off when selected again.
			button.a(false);
            // The lone button is deselected, so no button stays selected.
            a = null;
		} else {
			button.a(true);
        }
    }
    
}
