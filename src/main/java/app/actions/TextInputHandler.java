/*
 * Routes typed or inserted text into the cell editor of the current sheet view. If a
 * CellEditorComponent is already editing, the text goes straight into it. Otherwise the active
 * cell is first checked with isEditBlocked, editing is started, and the text is inserted.
 * insertChar converts a character through FontUtils.getPunctuation and uses the options' current
 * style. LinkNotifier is told about the input after each attempt, unless the method returned
 * early.
 */
package app.actions;

import app.door.check.DoorCheck;
import app.editor.CellEditor;
import app.editor.QueryHelper;
import app.editor2.SheetView;
import app.formula.eval.DoorHitUtil;
import app.doors.shift.DoorShifter;
import app.ui.ComboRenderer;
import app.media.CloneableValue;
import app.ui.record.macro.LinkNotifier;
import app.sheet.cellvalue.ChartContent;
import app.link.area.EmbeddedObject;
import app.solid.image.SolidPictureContent;
import emo.text.input.CellEditorComponent;

import emo.commonkit.font.FontUtils;
import emo.interfaces.macro.MacroComponent;
import app.system.AppSystem;
import app.system.MessageDialog;

public class TextInputHandler implements QueryHelper, ComboRenderer {
    public String text = "";
    private AppSystem system;

    public TextInputHandler(AppSystem system) {
        this.system = system;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void insertText(String text, String style) {
        this.insertTextAt(text, style, -1);
    }

    public void insertTextAt(String text, String style, int position) {
        // The cast throws ClassCastException if the current page is not a SheetView. A null page
        // simply ends the call.
        SheetView sheet = (SheetView)this.system.getCurrentPage();
        if (sheet == null) {
            return;
        }

        // While the view's toggle button is selected, input is dropped entirely, and no
        // notification is sent.
        if (sheet.getToggleButton() != null && sheet.getToggleButton().isSelected()) {
            return;
        }

        int row = sheet.getActiveRow();
        int col = sheet.getActiveColumn();
        // When a style is null, the one-argument insertText is used, so the editor's own style
        // applies.
        if (sheet != null && sheet.isEditing() && sheet.getCellEditor() instanceof CellEditorComponent) {
            if (style == null) {
                ((CellEditorComponent)sheet.getCellEditor()).insertText(text);
            } else {
                ((CellEditorComponent)sheet.getCellEditor()).insertText(text, style);
            }
        } else if (!this.isEditBlocked(sheet, row, col) && sheet.startEditing(row, col, null)) {
            CellEditor editor = sheet.getCellEditor();
            if (editor instanceof CellEditorComponent) {
                if (style == null) {
                    ((CellEditorComponent)editor).insertText(text);
                } else {
                    ((CellEditorComponent)editor).insertText(text, style);
                }
            }
        }

        // Listeners are notified whether or not the text actually reached an editor.
        LinkNotifier.notifyInput(this.system, text, style);
    }

    public void insertChar(int ch) {
        String style = this.system.getOptions().getCurrentStyle();
        this.insertText(FontUtils.getPunctuation(ch, false), style);
    }

    // Returns true (after showing the reason) when the cell cannot take typed input.
    public boolean isEditBlocked(SheetView sheet, int row, int col) {
        // Content type is checked before the book lock. A cell holding a chart in a locked book
        // therefore reports the chart's code.
        Object content = sheet.getValueAt(row, col);
        if (content instanceof EmbeddedObject) {
            MessageDialog.showErrorCode("w10505");
            return true;
        } else if (content instanceof SolidPictureContent) {
            MessageDialog.showErrorCode("w10867");
            return true;
        } else if (content instanceof MacroComponent) {
            MessageDialog.showErrorCode("w10868");
            return true;
        } else if (content instanceof ChartContent) {
            MessageDialog.showErrorCode("w10866");
            return true;
        } else if (content instanceof CloneableValue) {
            MessageDialog.showErrorCode("w10869");
            return true;
        } else if (sheet.getBook().isLocked()) {
            MessageDialog.showErrorCode("w11392");
            return true;
        } else if (DoorCheck.checkOpening(sheet.getBook(), row, col) != 1) {
            if (DoorHitUtil.selectedSheetsIntersect(sheet.getBook(), row, col, row, col)) {
                MessageDialog.showErrorCode("w10941");
                return true;
            } else {
                return DoorShifter.tryRemoveDoor(sheet.getBook().getActiveSheet(), row, col, true) ? false : true;
            }
        } else {
            MessageDialog.showErrorCode("w10013");
            return true;
        }
    }
}
