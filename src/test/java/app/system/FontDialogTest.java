package app.system;

import static org.junit.Assert.assertEquals;
import static app.system.Program.onEdt;

import org.junit.Test;

import app.actions.StyleSet;
import app.base.text.model.FormulaDescriptor;
import app.dialog.casechange.CaseChangeDialog;
import app.dialog.controls.DirectionButton;
import app.editor.toolstate.AppLookup;
import app.dropcap.ui.DropCapDialog;
import app.font.dialog.FormatDialog;
import app.solid.image.style.BorderStyle;
import app.text.direction.TextDirectionDialog;

/** Job 25 in a text document: the font dialog, change case, drop cap and text direction. */
public class FontDialogTest {

    /** The attributes of the run holding the offset. */
    private static FormulaDescriptor format(AppSystem app, long offset) {
        return AppLookup.getActiveView(app).getContext().getItemAt(offset).getDescriptor();
    }

    /** Format > Font opens on the plain text's default fonts; the size typed in the dialog goes to the selected text. */
    @Test
    public void fontSizeIsApplied() throws Exception {
        AppSystem app = Program.start();
        emo.doors.AppDocument doc = Program.textDocument(app, "Hello");
        onEdt(() -> AppLookup.getActiveView(app).setSelection(0, 5));
        FormatDialog dialog = Program.open(app, 138, FormatDialog.class);
        onEdt(() -> assertEquals(BorderStyle.defaultAsianName, Program.field(dialog, "\u4e2d\u6587\u5b57\u4f53").getText()));
        onEdt(() -> Program.field(dialog, "字号").setText("20"));
        Program.ok(dialog);
        onEdt(() -> assertEquals(20f, new StyleSet(null).getFontSize(format(app, 2)), 0f));
        Program.close(app, doc);
    }

    /** The fonts per script and the East Asian font choice of a run leave its width scale and alignments as they were. */
    @Test
    public void scriptFontsKeepAlignment() throws Exception {
        StyleSet set = new StyleSet(null);
        FormulaDescriptor run = new FormulaDescriptor();
        set.setCharScale(run, 2f);
        set.setVerticalAlign(run, 1);
        set.setHorizontalAlign(run, 2);
        set.setComplexFont(run, "Arial");
        set.setSymbolFont(run, "Wingdings");
        set.setUseAsianFont(run, true);
        assertEquals(2f, set.getCharScale(run), 0f);
        assertEquals(1, set.getVerticalAlign(run));
        assertEquals(2, set.getHorizontalAlign(run));
    }

    /** Format > Change case: upper case turns the selected text into capitals. */
    @Test
    public void caseIsChanged() throws Exception {
        AppSystem app = Program.start();
        emo.doors.AppDocument doc = Program.textDocument(app, "hello world");
        onEdt(() -> AppLookup.getActiveView(app).setSelection(0, 11));
        CaseChangeDialog dialog = Program.open(app, 161, CaseChangeDialog.class);
        Program.click(dialog, "全部大写");
        Program.ok(dialog);
        onEdt(() -> assertEquals("HELLO WORLD", AppLookup.getActiveView(app).getText()));
        Program.close(app, doc);
    }

    /** Format > Drop cap: the paragraph's first letter is dropped over the lines chosen. */
    @Test
    public void dropCapIsSet() throws Exception {
        AppSystem app = Program.start();
        emo.doors.AppDocument doc = Program.textDocument(app, "Drop");
        onEdt(() -> AppLookup.getActiveView(app).setSelection(0, 4));
        DropCapDialog dialog = Program.open(app, 158, DropCapDialog.class);
        onEdt(() -> Program.all(dialog, DirectionButton.class).get(1).doClick());
        onEdt(() -> Program.field(dialog, "下沉行数").setText("2"));
        Program.ok(dialog);
        onEdt(() -> {
            assertEquals(1, format(app, 0).getValue(StyleSet.DROP_CAP, 0));
            assertEquals(2, format(app, 0).getValue(StyleSet.DROP_LINES, 0));
        });
        Program.close(app, doc);
    }

    /** Format > Text direction (command 159, item 15): the selected text takes the direction chosen. */
    @Test
    public void textDirectionIsSet() throws Exception {
        AppSystem app = Program.start();
        emo.doors.AppDocument doc = Program.textDocument(app, "Text");
        onEdt(() -> AppLookup.getActiveView(app).setSelection(0, 4));
        javax.swing.SwingUtilities.invokeLater(() -> ((app.ui.CommandAction) app.systemConfig.getAction(159)).perform(-1, -1, null, null, 15, 0));
        TextDirectionDialog dialog = Program.window(TextDirectionDialog.class);
        onEdt(() -> Program.all(dialog, DirectionButton.class).get(1).doClick());
        Program.ok(dialog);
        onEdt(() -> assertEquals(1, new StyleSet(null).getDirection(format(app, 1))));
        Program.close(app, doc);
    }

    /**
     * Format > Paragraph: 段前分页 ticked on 换行和分页 for the second paragraph puts it on a page of its own, and shows
     * ticked when the dialog opens again.
     */
    @Test
    public void paragraphBreakIsKept() throws Exception {
        AppSystem app = Program.start();
        emo.doors.AppDocument doc = Program.textDocument(app, "Text\nMore");
        onEdt(() -> AppLookup.getActiveView(app).setSelection(6, 6));
        app.options.ParagraphDialog dialog = Program.open(app, 94, app.options.ParagraphDialog.class);
        Program.click(dialog, "段前分页");
        Program.ok(dialog);
        onEdt(() -> assertEquals(1, AppLookup.getActiveView(app).getPageOf(6)));
        app.options.ParagraphDialog again = Program.open(app, 94, app.options.ParagraphDialog.class);
        onEdt(() -> assertEquals(true, Program.button(again, "段前分页").isSelected()));
        onEdt(() -> again.altButton.doClick());
        Program.closed(again);
        Program.close(app, doc);
    }

    /**
     * Format > Paragraph opened on a paragraph without 段前分页 (after the second one got it) shows it unticked,
     * and 确定 with nothing changed gives it none: the 2 pages stay 2.
     */
    @Test
    public void paragraphDialogShowsParagraphsOwn() throws Exception {
        AppSystem app = Program.start();
        emo.doors.AppDocument doc = Program.textDocument(app, "Text\nMore\nLast");
        onEdt(() -> AppLookup.getActiveView(app).setSelection(6, 6));
        app.options.ParagraphDialog dialog = Program.open(app, 94, app.options.ParagraphDialog.class);
        Program.click(dialog, "段前分页");
        Program.ok(dialog);
        onEdt(() -> AppLookup.getActiveView(app).setSelection(12, 12));
        app.options.ParagraphDialog other = Program.open(app, 94, app.options.ParagraphDialog.class);
        onEdt(() -> assertEquals(false, Program.button(other, "段前分页").isSelected()));
        Program.ok(other);
        onEdt(() -> assertEquals(2, AppLookup.getActiveView(app).getPageCount()));
        Program.close(app, doc);
    }
}
