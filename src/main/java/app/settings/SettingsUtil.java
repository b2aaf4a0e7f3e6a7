package app.settings;

import app.base.text.model.CalcContext;
import app.base.text.model.FormulaDescriptor;
import app.data.format.FormatSpec;
import app.editor.preview.Measurable;
import app.editor.toolstate.TextDocumentView;
import app.table.selection.NumberingStore;

/**
 * The style settings of a text view for the style pane and its dialogs.
 */
public final class SettingsUtil {

	private SettingsUtil() {
	}

	/** The view's style settings: the style at its caret (the normal style when none is named). */
	public static Measurable loadSpec(TextDocumentView view) {
		FormatSpec current = null;
		CalcContext model = view == null ? null : view.getContext();
		if (model != null) {
			NumberingStore store = model.getStore();
			long caret = view.getCaret() == null ? 0L : view.getCaret().getDot();
			int id = store.styleIdOf(model.descriptorAt(caret));
			current = store.getStyle(id < 0 ? 0 : id);
		}
		return new Measurable(view, current);
	}

	/** A copy of the named style of the view's model, to be edited (null when there is none). */
	public static FormatSpec buildSpec(String name, TextDocumentView view) {
		if (name == null || view == null || view.getContext() == null) {
			return null;
		}
		NumberingStore store = view.getContext().getStore();
		int id = store.idOf(name);
		if (id < 0) {
			return null;
		}
		FormatSpec spec = new FormatSpec(name, new FormulaDescriptor(store.attributesOf(id)));
		spec.setIndex(id);
		return spec;
	}

    /** The font settings the font dialog (app.font.dialog.FormatDialog) edits for the view: those of its text at the selection. */
    public static app.solid.image.style.BorderStyle getFontSettings(TextDocumentView view) {
        return app.wp.util.settings.SettingsUtil.getFontStyle(view);
    }

    /** The language of the text the view shows: the text keeps none of its own, so the program's. */
    public static java.util.Locale getLocale(TextDocumentView view) {
        return java.util.Locale.getDefault();
    }
}
