package sheet.fill;

import app.editor.IWorkbook;

/** Fill up (2) or left (3): the last cell of each line is the source (AbstractFill names its undo step by it). */
public class ReverseFill extends SimpleFill {

    protected ReverseFill(IWorkbook sheet, int direction) {
        super(sheet, direction);
    }
}
