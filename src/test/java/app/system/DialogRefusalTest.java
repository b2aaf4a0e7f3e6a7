package app.system;

import static org.junit.Assert.assertTrue;
import static app.system.Program.onEdt;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import org.junit.Test;

import app.editor2.SheetView;
import app.ui.FormulaField;
import emo.ss.dialog.pivot.PivotGuideOneDialog;
import emo.ss.dialog.pivot.PivotGuideThreeDialog;
import emo.ss.dialog.pivot.RangeSourceDialog;

/** Dialogs that refuse an input with a message and stay open for the user to correct it. */
public class DialogRefusalTest {

    /**
     * Job 17: the pivot wizard's range step (Next on the first step) refuses a range that is no
     * range, stays open, and goes on to the layout step with the list's range.
     */
    @Test
    public void pivotRangeStepStaysAfterRefusal() throws Exception {
        AppSystem app = Program.start();
        Program.newSheet(app);
        onEdt(() -> {
            SheetView view = (SheetView) app.getCurrentPage();
            Program.typeColumn(view, "Qty", "1", "2");
            Program.key(view, KeyEvent.VK_RIGHT, 0);
            Program.typeColumn(view, "Name", "a", "b");
            Program.key(view, KeyEvent.VK_LEFT, InputEvent.SHIFT_DOWN_MASK);
        });
        PivotGuideOneDialog first = Program.open(app, 531, PivotGuideOneDialog.class);
        Program.clickLater(first, "下一步");
        RangeSourceDialog range = Program.window(RangeSourceDialog.class);
        onEdt(() -> Program.all(range, FormulaField.class).get(0).setText("no range"));
        Program.clickLater(range, "下一步");
        MessageDialog refused = Program.window(MessageDialog.class);
        Program.click(refused, "确定");
        Program.closed(refused);
        Thread.sleep(500);
        assertTrue(range.isShowing());
        onEdt(() -> Program.all(range, FormulaField.class).get(0).setText("A1:B3"));
        Program.clickLater(range, "下一步");
        PivotGuideThreeDialog layout = Program.window(PivotGuideThreeDialog.class);
        Program.clickLater(layout, "取消");
        Program.closed(layout);
        Program.close(app, app.getDoorManager().getActiveDocument());
    }
}
