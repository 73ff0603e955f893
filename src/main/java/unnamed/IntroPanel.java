/*
 * Shows the intro step's display text in a PromptArea that fills the main panel, with 10-pixel
 * margins on the left, right and bottom.
 */
package unnamed;

import com.zerog.ia.installer.StepUI;
import com.zerog.ia.installer.steps.Intro;

import java.awt.GridBagConstraints;
import java.awt.Insets;

/**
 * Introduction screen: the step's display text, read again each time it is shown.
 */
public class IntroPanel extends StepUI
{

    public Intro intro;
    public PromptArea messagePanel;

    public IntroPanel(Intro intro)
    {
        super(intro);
        this.intro = intro;
        messagePanel = new PromptArea(intro.getDisplayText(), 1, 4);
        mainPanel.addComponent(messagePanel, 0, 0, 1, 1, GridBagConstraints.BOTH,
            new Insets(0, 10, 10, 10), GridBagConstraints.CENTER, 1, 1);
    }

    public void stepUIShown()
    {
        // The text is read again here, so changes made after construction appear before the base
        // class runs.
        messagePanel.updateText(intro.getDisplayText());
        super.stepUIShown();
    }

}
