package unnamed;

/**
 * Group of ZeroGIconButtons of which at most one is selected. When the group
 * holds exactly one button, selecting that button again deselects it.
 */
public class ZeroGIconButtonGroup {
    /** Number of buttons added to the group. */
    public int count = 0;

    /** Currently selected button, or null. */
    public ZeroGIconButton selected = null;

    public ZeroGIconButtonGroup() {
        super();
    }

    /** Registers one more button with the group. */
    public void registerButton() {
        // Nothing here decrements count, so a button never leaves the group.
        count++;
    }
    
    public ZeroGIconButton getSelected() {
        return getSelectedButton();
    }

    public ZeroGIconButton getSelectedButton() {
    	return selected;
    }

    public synchronized void setSelected(ZeroGIconButton button) {
        setSelectedButton(button);
    }

    /**
     * A button of another group is refused; null clears the selection when the group counts more
     * than one button.
     */
    public synchronized void setSelectedButton(ZeroGIconButton button) {
        // Buttons of another group are ignored.
        if(null != button) 
       		if(button.group != this) {
				System.out.println("justLeaving");
				return;
			}
        // The new selection is stored before the buttons are notified, so their listeners see it
        // through getSelected.
        ZeroGIconButton previouslySelected = selected;
        selected = button;

		// count counts registerButton calls, not distinct buttons; a count of one makes the button toggle.
		if (count != 1) {
			// Deselect the previous button and select the new one.
			if (previouslySelected != null && previouslySelected != button)
				previouslySelected.select(false);
			// Skipped when the button's state is already true, as when select set it first.
			if (button != null && previouslySelected != button && !button.getState())
				button.setState(true);
		} else if (previouslySelected == button) {
			// A lone button toggles off when selected again.
			button.setState(false);
            // The lone button is deselected, so no button stays selected.
            selected = null;
		} else {
			// With one registered button, a new selection simply turns that button on.
			button.setState(true);
        }
    }
    
}
