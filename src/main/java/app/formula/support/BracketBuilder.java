package app.formula.support;

import app.actions.StyleSet;
import app.base.text.model.CalcContext;
import app.editor.toolstate.TextDocumentView;
import app.formula.shared.DocumentSettings;

/**
 * Inserts a bracket template (the texts inside, between the left and right bracket kinds) into a
 * text. Stand-in for the equation layout: the texts are inserted as plain text and the bracket
 * kinds are kept as the attributes of the inserted span (StyleSet.setLeftBracket/setRightBracket).
 */
public final class BracketBuilder {

    private BracketBuilder() {
    }

    public static void insert(TextDocumentView view, CalcContext context, StyleSet styles, long position, String[] texts,
            int left, int right) {
        if (context == null || position < 0) {
            return;
        }
        StringBuilder text = new StringBuilder();
        if (texts != null) {
            for (String t : texts) {
                if (t != null) {
                    text.append(t);
                }
            }
        }
        context.insert(position, text.toString(), null);
        DocumentSettings settings = new DocumentSettings();
        if (styles != null) {
            styles.setLeftBracket(settings, left);
            styles.setRightBracket(settings, right);
        }
        context.setAttributes(position, Math.max(1, text.length()), settings);
        if (view != null) {
            view.refresh();
        }
    }
}
