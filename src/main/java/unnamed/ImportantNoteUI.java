/*
 * Shows the step's note text, read once when the screen is built, in a read-only area of 10 rows
 * and 50 columns with only a vertical scroll bar.
 */
package unnamed;

import com.zerog.ia.installer.StepUI;
import com.zerog.ia.installer.steps.ImportantNote;

import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.TextArea;

/**
 * Important-information screen: the note file's text, read-only.
 */
public class ImportantNoteUI extends StepUI
{

    public ImportantNote importantNote;
    public TextArea noteArea;

    public ImportantNoteUI(ImportantNote importantNote)
    {
        super(importantNote);
        this.importantNote = importantNote;
        noteArea = new TextArea(importantNote.getContent(), 10, 50, TextArea.SCROLLBARS_VERTICAL_ONLY);
        noteArea.setEditable(false);
        // Fill BOTH with weights of 1 lets the area take all the panel's space.
        mainPanel.addComponent(noteArea, 0, 0, 1, 1, GridBagConstraints.BOTH,
            new Insets(0, 0, 0, 0), GridBagConstraints.CENTER, 1, 1);
    }

}
