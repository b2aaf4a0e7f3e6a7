package app.system;

import static app.system.Program.onEdt;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

import app.collab.DocumentModel;
import app.dnd2.OfficeContext;
import app.shape.impl.ShapeObject;

/** The presentation window's slide navigation and undo steps, in a new presentation made as File > New makes it. */
public class PresentationNavigationTest {

    private static OfficeContext window(AppSystem app) {
        return (OfficeContext) app.getActionRouterState();
    }

    private static void assertCurrent(AppSystem app, int index) throws Exception {
        onEdt(() -> assertEquals(index, window(app).getDocumentModel().getCurrentIndex()));
    }

    /**
     * Commands 90/91 step to the previous/next slide; with their toggle state on (1) they go to the first/last
     * slide.
     */
    @Test
    public void slideCommandsMoveCurrentSlide() throws Exception {
        AppSystem app = Program.start();
        emo.doors.AppDocument doc = Program.newDocument(app, 3);
        onEdt(() -> {
            window(app).addDefaultPage();
            window(app).addDefaultPage();
        });
        assertCurrent(app, 2);
        Program.command(app, 90);
        assertCurrent(app, 1);
        Program.command(app, 91);
        assertCurrent(app, 2);
        onEdt(() -> app.getToolStates().setState(90, 1));
        Program.command(app, 90);
        assertCurrent(app, 0);
        onEdt(() -> app.getToolStates().setState(91, 1));
        Program.command(app, 91);
        assertCurrent(app, 2);
        Program.close(app, doc);
    }

    /** Command 89 (Navigator) shows the slides tab of the side pane and gives it the keys. */
    @Test
    public void navigatorShowsSlides() throws Exception {
        AppSystem app = Program.start();
        emo.doors.AppDocument doc = Program.newDocument(app, 3);
        Program.command(app, 89);
        onEdt(() -> {
            assertEquals(0, window(app).getNavState());
            assertEquals(0, window(app).getTabIndex());
        });
        Program.close(app, doc);
    }

    /** Command 19 undoes the last step (a rectangle put on the slide goes), command 18 redoes it. */
    @Test
    public void undoRedoSteps() throws Exception {
        AppSystem app = Program.start();
        emo.doors.AppDocument doc = Program.newDocument(app, 3);
        onEdt(() -> {
            DocumentModel model = window(app).getDocumentModel();
            ShapeObject rect = new ShapeObject(model.getCurrentSlide().getChangeLog(), 1, 1, null, null);
            rect.setBounds(100, 100, 200, 100);
            model.fireUndoableEditUpdate(model.addObject(rect), "插入");
            assertEquals(1, model.getCurrentSlide().getObjectCount());
        });
        Program.command(app, 19);
        onEdt(() -> assertEquals(0, window(app).getDocumentModel().getCurrentSlide().getObjectCount()));
        Program.command(app, 18);
        onEdt(() -> assertEquals(1, window(app).getDocumentModel().getCurrentSlide().getObjectCount()));
        Program.close(app, doc);
    }
}
