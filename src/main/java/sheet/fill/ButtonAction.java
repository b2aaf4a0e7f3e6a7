package sheet.fill;

import app.editor.IWorkbook;

/** Fill up (2) or left (3): the last cell of each line is the source (AbstractFill names its undo step by it). */
public class ButtonAction extends SimpleFill {

    protected ButtonAction(IWorkbook sheet, int direction) {
        super(sheet, direction);
    }
}
