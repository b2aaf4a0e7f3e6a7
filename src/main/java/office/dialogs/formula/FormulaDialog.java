package office.dialogs.formula;

import java.awt.Frame;
import java.util.List;

import javax.swing.JDialog;

/**
 * The symbol dialog of the symbol drop-down (command 110, item 0; its other items insert a punctuation
 * code): the symbol chooser (SymbolDialog); OK inserts the chosen symbols in their font into the target:
 * the equation being edited (the help provider), a text view, or a cell's input (TextInputHandler), as
 * the handlers do with the String[] {text, font} result of query 110.
 */
public class FormulaDialog extends app.dialog.symbol.SymbolDialog {

    private Object values;
    private office.core.doc.editor.DialogListener listener;

    private Object target;

    public FormulaDialog(Frame owner, boolean modal, Object target) {
        super(owner, modal);
        this.target = target;
        String text = getSymbols();
        if (!isConfirmed() || text.isEmpty()) {
            return;
        }
        if (target instanceof app.core.common.ToolProvider) {
            ((app.core.common.ToolProvider) target).insert(text, getSymbolFontName());
        } else if (target instanceof app.editor.toolstate.DocumentView2) {
            ((app.editor.toolstate.DocumentView2) target).insertText(text, getSymbolFontName());
        } else if (target instanceof app.actions.TextInputHandler) {
            ((app.actions.TextInputHandler) target).insertText(text, getSymbolFontName());
        }
    }

    /** The help provider or text view the formula goes to. */
    public Object getTarget() {
        return target;
    }


    /** What the dialog was opened with. */
    public Object getValues() {
        return values;
    }

    /** Who receives what the dialog applies. */
    public office.core.doc.editor.DialogListener getListener() {
        return listener;
    }
}
