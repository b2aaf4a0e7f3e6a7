package app.system;

import static app.system.Program.onEdt;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import app.collab.DocumentModel;
import app.dnd2.OfficeContext;
import app.shape.impl.ShapeObject;

/** Slide show options, build mode and sheet design mode: commands whose paths read values nothing stored. */
public class ShowDesignModesTest {

    /** Runs the slide show command (key, subkey, value) on the event thread, as its menu item does. */
    private static void slideShowCommand(AppSystem app, int key, int subkey, int value) throws Exception {
        onEdt(() -> app.getActionRouter().dispatch(6, key, 0, null, subkey, value));
    }

    private static DocumentModel model(AppSystem app) {
        return ((OfficeContext) app.getActionRouterState()).getDocumentModel();
    }

    /** Slide show > narration off (260, option 1) and manual advance (260, option 2) change the show settings. */
    @Test
    public void showOptions() throws Exception {
        AppSystem app = Program.start();
        emo.doors.AppDocument doc = Program.newDocument(app, 3);
        slideShowCommand(app, 260, 1, 0);
        slideShowCommand(app, 260, 2, 2);
        onEdt(() -> {
            assertFalse(model(app).isNarrationOn());
            assertTrue(model(app).isManualAdvance());
        });
        Program.close(app, doc);
    }

    /** Build mode (270) on a presentation with a drawn object goes through its slides and sets the mode. */
    @Test
    public void buildMode() throws Exception {
        AppSystem app = Program.start();
        emo.doors.AppDocument doc = Program.newDocument(app, 3);
        onEdt(() -> {
            ShapeObject rect = new ShapeObject(model(app).getCurrentSlide().getChangeLog(), 1, 1, null, null);
            rect.setBounds(100, 100, 200, 100);
            model(app).getCurrentSlide().addObject(rect);
        });
        slideShowCommand(app, 270, 2, 0);
        onEdt(() -> assertTrue(app.getState().hasFlag(2 << 8)));
        Program.close(app, doc);
    }

    /** Design mode (82 checked) on a new book: the sheet goes to object mode and every sheet's drawing layer, shown or not, to design mode. */
    @Test
    public void designMode() throws Exception {
        AppSystem app = Program.start();
        emo.ss1.Sheet sheet = Program.newSheet(app);
        onEdt(() -> ((ToggleAction) app.systemConfig.getAction(82)).perform(-1, -1, null, null, 0, 1));
        onEdt(() -> {
            assertTrue(sheet.isObjectMode());
            emo.ss1.Sheet last = (emo.ss1.Sheet) sheet.getWorkbook().getSheets().lastElement();
            assertTrue(((app.comment.CellExtension) last.getExtension()).isDesignMode());
        });
        onEdt(() -> ((ToggleAction) app.systemConfig.getAction(82)).perform(-1, -1, null, null, 0, 0));
        Program.close(app, app.getDoorManager().getActiveDocument());
    }
}
