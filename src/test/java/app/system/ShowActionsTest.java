package app.system;

import static app.system.Program.onEdt;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.event.MouseEvent;

import org.junit.Test;

import app.collab.DocumentModel;
import app.dialog.macrosecurity.MacroSecurityDialog;
import app.dnd2.OfficeContext;
import app.macro.desktop.AppContext;
import app.macro.dialog.MacroAssignDialog;
import app.presentdialog.ActionEditor;
import app.presentdialog.SlideLinkDialog;
import app.shape.impl.ShapeObject;
import app.slideshow.SlideShowWindow;
import app.ui.SearchableList;
import app.ui.TextLabel;
import emo.interfaces.graphics.ISolidObject;

/** What a click on a shape does in the slide show (its assigned macro, its action), and Action Settings with nothing selected (job 36, 40). */
public class ShowActionsTest {

    private static DocumentModel model(AppSystem app) {
        return ((OfficeContext) app.getActionRouterState()).getDocumentModel();
    }

    /** A rectangle at (100, 100), 200 x 100, on the current slide, selected, as a user draws one. */
    private static void drawRectangle(AppSystem app) throws Exception {
        onEdt(() -> {
            ShapeObject rect = new ShapeObject(model(app).getCurrentSlide().getChangeLog(), 1, 1, null, null);
            rect.setBounds(100, 100, 200, 100);
            model(app).getCurrentSlide().addObject(rect);
            model(app).getMediator().setSelectedObjects(new ISolidObject[] {rect});
        });
    }

    /** A click in the show on the slide's point (x, y), as a user's hand gives it. */
    private static void click(SlideShowWindow show, int x, int y) {
        Component screen = show.getContentPane();
        double scale = Math.min(screen.getWidth() / 720.0, screen.getHeight() / 540.0);
        Program.mouse(screen, MouseEvent.MOUSE_PRESSED, (int) ((screen.getWidth() - 720 * scale) / 2 + x * scale),
                (int) ((screen.getHeight() - 540 * scale) / 2 + y * scale), 1);
    }

    /**
     * Assign Macro (553) gives the rectangle a macro; in the show a click on it runs the macro (at the high
     * security level it says so and the show stays), a click beside it goes on (the one slide: the show ends).
     */
    @Test
    public void assignedMacroRunsOnClick() throws Exception {
        AppSystem app = Program.start();
        emo.doors.AppDocument doc = Program.newDocument(app, 3);
        onEdt(() -> AppContext.getDocumentModel().addMacro(doc, "Module1").addMacro("Go"));
        drawRectangle(app);
        MacroAssignDialog assign = Program.open(app, 553, MacroAssignDialog.class);
        onEdt(() -> Program.all(assign, SearchableList.class).get(0).setSelectedValue("Module1.Go", false));
        Program.ok(assign);
        MacroSecurityDialog security = Program.open(app, 758, MacroSecurityDialog.class);
        Program.click(security, "高");
        Program.ok(security);
        try {
            Program.command(app, 60);
            SlideShowWindow show = Program.window(SlideShowWindow.class);
            javax.swing.SwingUtilities.invokeLater(() -> click(show, 200, 150));
            MessageDialog refusal = Program.window(MessageDialog.class);
            onEdt(() -> assertTrue(Program.all(refusal, TextLabel.class).get(0).getText().contains("安全级别为高")));
            Program.ok(refusal);
            onEdt(() -> {
                assertSame(show, ((OfficeContext) app.getActionRouterState()).getShow());
                click(show, 500, 400);
                assertNull(((OfficeContext) app.getActionRouterState()).getShow());
            });
        } finally {
            onEdt(() -> app.getLayoutHelper().setMacroSecurityLevel(0));
        }
        Program.close(app, doc);
    }

    /** Action Settings (261) > 幻灯片... > the third slide: in the show a click on the rectangle of the first slide shows the third. */
    @Test
    public void slideLinkJumpsInShow() throws Exception {
        AppSystem app = Program.start();
        emo.doors.AppDocument doc = Program.newDocument(app, 3);
        Program.command(app, 477);
        Program.command(app, 477);
        onEdt(() -> model(app).setCurrentIndex(0));
        drawRectangle(app);
        ActionEditor settings = Program.open(app, 261, ActionEditor.class);
        javax.swing.SwingUtilities.invokeLater(() -> settings.slideBox.setSelectedIndex(6));
        SlideLinkDialog link = Program.window(SlideLinkDialog.class);
        onEdt(() -> Program.all(link, SearchableList.class).get(0).setSelectedIndex(2));
        Program.ok(link);
        Program.ok(settings);
        Program.command(app, 60);
        SlideShowWindow show = Program.window(SlideShowWindow.class);
        onEdt(() -> {
            assertSame(model(app).getSlide(0), show.getSlide());
            click(show, 200, 150);
            assertSame(model(app).getSlide(2), show.getSlide());
            show.end();
        });
        Program.close(app, doc);
    }

    /** Action Settings (261) and Assign Macro (553) with nothing selected change nothing and throw nothing. */
    @Test
    public void actionSettingsWithoutSelection() throws Exception {
        AppSystem app = Program.start();
        emo.doors.AppDocument doc = Program.newDocument(app, 3);
        onEdt(() -> app.systemConfig.getAction(261).actionPerformed(null));
        onEdt(() -> app.systemConfig.getAction(553).actionPerformed(null));
        Program.close(app, doc);
    }
}
