package emo.ss.dialog.format;

import app.actions.OptionsProvider;
import app.actions.ViewOptions;
import app.editor.SheetControl;
import app.paste.CellRange;
import app.solid.image.CellStyle;
import app.system.AppSystem;
import app.ui.PushButton;
import app.ui.KeyNavDialog;
import emo.doors.undo.CompoundEdit;
import emo.ss1.Sheet;
import emo.ss1.cellops.StyleOps;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * 自动套用格式 of a sheet (Format > 自动套用格式..., command 149): the presets and the parts to apply (CellFormatPanel)
 * on the selected range. Stand-in for the presets' own style tables, which are not in this tree: as the page's preview
 * (AutoFormatPreview) shows them, a preset shades the range's first and last rows and first column in its colour (图案),
 * makes them bold (字体) and rules every cell (边框); 无 takes those away; 宽度/高度 fits the columns. The number and
 * alignment parts have no table to take from and are left as they are.
 */
public class SheetFormatDialog extends KeyNavDialog implements OptionsProvider, ActionListener {

    /** The choices, kept from one opening to the next. */
    private static final ViewOptions options = new ViewOptions();
    private static int savedState;

    private final SheetControl control;
    private final AppSystem system;
    private final CellFormatPanel page;

    public SheetFormatDialog(Frame owner, SheetControl control) {
        super(owner, true);
        this.control = control;
        this.system = control.getSheet().getDocument().getMainControl();
        setTitle("自动套用格式");
        page = new CellFormatPanel(system, this, this);
        page.setBounds(0, 0, 370, 225);
        contentPanel.add(page);
        defaultButton = new PushButton("确定", contentPanel, 215, 233, this);
        defaultButton.addActionListener(this);
        altButton = new PushButton("取消", contentPanel, 296, defaultButton.getY(), this);
        savedState = init(savedState, 370, defaultButton.getY() + 22);
        show();
    }

    public SheetControl getControl() {
        return control;
    }

    public ViewOptions getOptions() {
        return options;
    }

    /** Formats the selected range of the sheet with the preset and parts chosen, as one undo step. */
    public void apply(AppSystem system, ViewOptions chosen) {
        Sheet sheet = control.getSheet();
        CellRange range = (CellRange) sheet.getSelectedRanges().lastElement();
        int level = chosen.getLevel();
        // whole rows or columns are formatted as far as the sheet holds values
        int endRow = Math.min(range.getEndRow(), Math.max(range.getStartRow(), sheet.getLastRow()));
        int endCol = Math.min(range.getEndCol(), Math.max(range.getStartCol(), sheet.getLastColumn()));
        CompoundEdit edit = new CompoundEdit();
        for (int r = range.getStartRow(); r <= endRow; r++) {
            for (int c = range.getStartCol(); c <= endCol; c++) {
                boolean edge = r == range.getStartRow() || r == endRow || c == range.getStartCol();
                CellStyle style = new CellStyle(sheet.getDocument());
                style.fillSet = chosen.isVisibleE();
                style.fillColor = edge ? AutoFormatPreview.headColor(level) : null;
                style.boldSet = chosen.isVisibleB();
                style.bold = edge && level > 0;
                style.topBorderSet = style.bottomBorderSet = style.leftBorderSet = style.rightBorderSet = chosen.isVisibleD();
                style.topBorderStyle = style.bottomBorderStyle = style.leftBorderStyle = style.rightBorderStyle = level > 0 ? 1 : -1;
                edit.addEdit(StyleOps.applyStyleToRange(sheet.getWorkbook(), sheet, r, c, r, c, style, 4));
            }
        }
        edit.end();
        app.sheet.util.EmbedHelper.embedInto(edit, sheet.getWorkbook(), "自动套用格式");
        if (chosen.isFlag()) {
            control.adjustColumnWidth(range, true);
        }
        ((java.awt.Component) system.getCurrentPage()).repaint();
    }

    public void actionPerformed(ActionEvent event) {
        if (event.getSource() == defaultButton) {
            apply(system, page.getSettings());
            close();
        }
    }
}
