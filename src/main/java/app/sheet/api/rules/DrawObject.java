package app.sheet.api.rules;

import app.format.condition.view.FormatRange;
import app.print.setup.PrintOptionsBase;
import app.view.draw.items.ObjectView;
import emo.ss1.Sheet;

/**
 * A conditional format of a sheet (its format range: ranges and rule) as the format API's item.
 */
public class DrawObject extends PrintOptionsBase implements ObjectView {

    public DrawObject(Sheet sheet, FormatRange format) {
        super(sheet, format);
    }
}
