package sheet.fill;

import app.editor.Workbook2;

/** Fill up (2) or left (3): the last cell of each line is the source (AbstractFill names its undo step by it). */
public class ButtonAction extends SimpleFill {

    protected ButtonAction(Workbook2 sheet, int direction) {
        super(sheet, direction);
    }
}
