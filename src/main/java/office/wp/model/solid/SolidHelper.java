package office.wp.model.solid;

import app.base.text.model.CalcContext;
import app.editor.toolstate.DocumentView2;
import emo.interfaces.graphics.ISolidObject;

/**
 * Gives an object inserted into a text document its default settings (part 16): its name.
 */
public class SolidHelper {

    private final CalcContext context;
    private int count;

    public SolidHelper(CalcContext context) {
        this.context = context;
    }

    /** Names the object "name N" (N counts the objects named in this document). */
    public void applyDefaults(String name, DocumentView2 view, ISolidObject object) {
        if (object == null) {
            return;
        }
        count++;
        object.setName(name + " " + count);
    }
}
