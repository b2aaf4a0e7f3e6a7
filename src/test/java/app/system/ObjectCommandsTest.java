package app.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static app.system.Program.onEdt;

import org.junit.Test;

import emo.interfaces.graphics.ISolidObject;
import app.sheet.util.EmbedHelper;

/** Commands on the drawn objects selected in a sheet, and the custom animation command of a presentation. */
public class ObjectCommandsTest {

    /** Inserts a shape (command 103) and waits until the sheet holds count objects. */
    private static ISolidObject[] insertShape(AppSystem app, int count) throws Exception {
        Program.command(app, 103);
        return waitObjects(app, count);
    }

    /** The sheet's objects once there are count of them (or after 10 s). */
    private static ISolidObject[] waitObjects(AppSystem app, int count) throws Exception {
        ISolidObject[][] all = new ISolidObject[1][];
        for (int i = 0; i < 100; i++) {
            Thread.sleep(100);
            onEdt(() -> all[0] = app.getShapeMediator().getModel().getCurrentObjects());
            if ((all[0] == null ? 0 : all[0].length) == count) {
                break;
            }
        }
        return all[0] == null ? new ISolidObject[0] : all[0];
    }

    /** Delete (-35) with a drawn object selected takes it off the sheet, as a step on the undo list. */
    @Test
    public void deleteRemovesSelectedObject() throws Exception {
        AppSystem app = Program.start();
        Program.newSheet(app);
        emo.doors.Document2 doc = app.getDoorManager().getActiveDocument();
        assertEquals(1, insertShape(app, 1).length);
        Object[] inserted = new Object[1];
        onEdt(() -> inserted[0] = EmbedHelper.resolveUndoManager(app).getLastEdit());
        Program.command(app, -35);
        assertEquals(0, waitObjects(app, 0).length);
        onEdt(() -> assertNotSame(inserted[0], EmbedHelper.resolveUndoManager(app).getLastEdit()));
        Program.close(app, doc);
    }
}
