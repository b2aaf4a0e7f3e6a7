package app.system;

import static org.junit.Assert.assertEquals;
import static app.system.Program.onEdt;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;

import org.junit.Test;

import app.editor2.SheetView;
import app.ui.splitter.SheetTabBar;

/** Scrolling a sheet: its scroll bars, the mouse wheel, the tab bar's scroll buttons. */
public class SheetScrollTest {

    /** The rows' bar moved to 20 shows row 21 first, the columns' bar moved to 10 column K; a wheel notch down scrolls on by its rows. */
    @Test
    public void scrollBarsAndWheelScroll() throws Exception {
        AppSystem app = Program.start();
        Program.newSheet(app);
        onEdt(() -> {
            SheetView view = (SheetView) app.getCurrentPage();
            view.getVerticalScrollBar().setValue(20);
            view.getHorizontalScrollBar().setValue(10);
            assertEquals(20, view.getFirstRow(0));
            assertEquals(10, view.getFirstColumn(0));
            MouseWheelEvent wheel = new MouseWheelEvent(view, MouseEvent.MOUSE_WHEEL, System.currentTimeMillis(), 0, 200, 200, 0,
                    false, MouseWheelEvent.WHEEL_UNIT_SCROLL, 3, 1);
            view.dispatchEvent(wheel);
            assertEquals(23, view.getFirstRow(0));
        });
        Program.close(app, app.getDoorManager().getActiveDocument());
    }

    /** The tab bar's buttons: > shows the tabs from the second sheet's, >| from the last one's, |< from the first one's again. */
    @Test
    public void tabScrollButtons() throws Exception {
        AppSystem app = Program.start();
        Program.newSheet(app);
        onEdt(() -> {
            SheetView view = (SheetView) app.getCurrentPage();
            SheetTabBar tabs = view.getTabBar();
            click(tabs.getComponent(2));
            assertEquals(1, tabs.getFirstTab());
            click(tabs.getComponent(3));
            assertEquals(view.getWorkbook().getSheetCount() - 1, tabs.getFirstTab());
            click(tabs.getComponent(0));
            assertEquals(0, tabs.getFirstTab());
        });
        Program.close(app, app.getDoorManager().getActiveDocument());
    }

    private static void click(Component button) {
        Program.mouse(button, MouseEvent.MOUSE_PRESSED, 5, 5, 1);
        Program.mouse(button, MouseEvent.MOUSE_RELEASED, 5, 5, 1);
    }
}
