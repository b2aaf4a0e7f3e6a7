package app.editor.handler;

import app.editor.toolstate.TextDocumentView;
import app.ui.ComboBox;

import emo.interfaces.graphics.IShapeMediator;

import java.awt.Color;
import java.util.HashMap;
import java.util.Map;

/**
 * The format commands of a text view (TextDocumentView.getActions): character formats, paragraph
 * alignment, lists, borders and the commands on the table the caret is in.
 * STAND-IN: the text and table layout engine is not in this tree. Character formats go to the
 * view's TextFormatEditor, merge fields and merging to the mail merge (MailMergeController), line
 * numbering to the page settings, bullets and numbering to the paragraphs (setList); every other command keeps the value it applied by kind (getApplied)
 * and the view is drawn anew.
 */
public class FormatActionsHelper {

	private final Map<String, Object> applied = new HashMap<String, Object>();

	private int changeDepth;

	private void keep(TextDocumentView view, String kind, Object value) {
		applied.put(kind, value);
		if (view != null && changeDepth == 0) {
			view.refresh();
		}
	}

	/** The value last applied for the kind ("alignment", "borderLine", "rowsHidden", ...); null when none. */
	public Object getApplied(String kind) {
		return applied.get(kind);
	}

	private int count(String kind) {
		Object v = applied.get(kind);
		return v instanceof Integer ? ((Integer) v).intValue() : 0;
	}

	// ---- character formats

	/** Sets the font name: a name or the font box showing it. */
	public void setFontName(TextDocumentView view, Object font) {
		Object name = font instanceof ComboBox ? ((ComboBox) font).getSelected() : font;
		if (name != null) {
			view.getTextEditor().setFontName(view, name.toString());
		}
	}

	public void setFontSize(TextDocumentView view, ComboBox size) {
		view.getTextEditor().setFontSize(view, size);
	}

	public void setBold(TextDocumentView view, boolean on) {
		view.getTextEditor().setBold(view, on);
	}

	public void setItalic(TextDocumentView view, boolean on) {
		view.getTextEditor().setItalic(view, on);
	}

	/** Underline, script style, font colour and highlight: mode 0 type and colour, 1 the type, 2 the colour. */
	public void setUnderlineStyle(TextDocumentView view, int type, Color color, int mode) {
		view.getTextEditor().setUnderline(view, type, color, mode);
	}

	/** The font colour (value: the palette index, -1 none). */
	public void setFontColor(TextDocumentView view, int value, Color color) {
		view.getTextEditor().setFontColor(view, color);
		keep(view, "fontColorIndex", Integer.valueOf(value));
	}

	// ---- paragraphs and cells

	public void setAlignment(TextDocumentView view, int alignment) {
		keep(view, "alignment", Integer.valueOf(alignment));
	}

	public void setVerticalAlignment(TextDocumentView view, int alignment) {
		keep(view, "verticalAlignment", Integer.valueOf(alignment));
	}

	public void setHorizontalCenter(TextDocumentView view, IShapeMediator mediator, boolean center) {
		keep(view, "horizontalCenter", Boolean.valueOf(center));
	}

	public void setTextDirection(TextDocumentView view, int direction, boolean vertical) {
		keep(view, "textDirection", new int[] {direction, vertical ? 1 : 0});
	}

	/** The text direction of an object of the view (the whole view when the object is null). */
	public void setTextDirection(TextDocumentView view, int direction, emo.interfaces.graphics.ISolidObject object) {
		keep(view, "textDirection", new Object[] {Integer.valueOf(direction), object});
	}

	public void setShrinkToFit(TextDocumentView view, boolean on) {
		keep(view, "shrinkToFit", Boolean.valueOf(on));
	}

	public void setWrapText(TextDocumentView view, boolean on) {
		keep(view, "wrapText", Boolean.valueOf(on));
	}

	public void setAutoFit(TextDocumentView view, boolean on) {
		keep(view, "autoFit", Boolean.valueOf(on));
	}

	public void applyNumbering(TextDocumentView view) {
		keep(view, "list", "numbering");
		setList(view.getContext(), view.getSelectionStart(), view.getSelectionEnd(), 1);
	}

	public void applyBullets(TextDocumentView view) {
		keep(view, "list", "bullets");
		setList(view.getContext(), view.getSelectionStart(), view.getSelectionEnd(), 2);
	}

	/**
	 * Puts the paragraphs from start to end (whole paragraphs, with their marks) into the list of the kind
	 * (StyleSet.LIST_KIND: 1 numbered, 2 bullets; 0 takes them out of their list); the view numbers them or
	 * puts a bullet before them.
	 */
	public static void setList(app.base.text.model.CalcContext context, long start, long end, int kind) {
		setParagraphs(context, start, end, app.actions.StyleSet.LIST_KIND, kind);
	}

	/** Gives the paragraphs from start to end (whole paragraphs, with their marks) the value of the paragraph attribute key. */
	public static void setParagraphs(app.base.text.model.CalcContext context, long start, long end, int key, int value) {
		app.formula.shared.DocumentSettings list = new app.formula.shared.DocumentSettings();
		list.putValue(key, value);
		setParagraphs(context, start, end, list);
	}

	/** Gives the paragraphs from start to end (whole paragraphs, with their marks) the paragraph attributes of the list. */
	public static void setParagraphs(app.base.text.model.CalcContext context, long start, long end, app.formula.shared.DocumentSettings list) {
		if (context == null) {
			return;
		}
		String text = context.getTextRange(0, context.getLength(0));
		int from = (int) Math.max(0, Math.min(start, text.length()));
		int to = (int) Math.max(from, Math.min(end, text.length()));
		while (from > 0 && "\r\n\f".indexOf(text.charAt(from - 1)) < 0) {
			from--;
		}
		while (to < text.length() && "\r\n\f".indexOf(text.charAt(to)) < 0) {
			to++;
		}
		context.setRangeFormat(from, Math.min(text.length(), to + 1) - from, list);
		if (context.getView() != null) {
			context.getView().repaint();
		}
	}

	/** Sets a border line of the selected cells (0..4: the sides and the inside lines). */
	public void setBorderLine(TextDocumentView view, int line) {
		keep(view, "borderLine", Integer.valueOf(line));
	}

	public void setBorderStyle(TextDocumentView view, int style) {
		keep(view, "borderStyle", Integer.valueOf(style));
	}

	public void applyFillColor(TextDocumentView view, IShapeMediator mediator, Color color, boolean noFill) {
		keep(view, "fillColor", noFill ? null : color);
	}

	public void applyBorderColor(TextDocumentView view, IShapeMediator mediator, Color color, boolean noBorder) {
		keep(view, "borderColor", noBorder ? null : color);
	}

	public void setFormatPainter(TextDocumentView view, int mode) {
		keep(view, "formatPainter", Integer.valueOf(mode));
	}

	/** Applies the style the style box shows (A: 402, B: 404, C: 405). */
	public void applyStyleA(TextDocumentView view, int value) {
		keep(view, "styleA", Integer.valueOf(value));
	}

	public void applyStyleB(TextDocumentView view, int value) {
		keep(view, "styleB", Integer.valueOf(value));
	}

	public void applyStyleC(TextDocumentView view, int value) {
		keep(view, "styleC", Integer.valueOf(value));
	}

	/** Clears the formats of the selection (the kinds named, "" all): what was applied is dropped. */
	public void clearFormats(TextDocumentView view, String kinds) {
		applied.clear();
		if (view != null) {
			view.refresh();
		}
	}

	// ---- changes: a change opened by beginChange draws the view once endChange closes it

	public void beginChange(TextDocumentView view, int what) {
		changeDepth++;
	}

	public void endChange(TextDocumentView view, int what) {
		if (changeDepth > 0) {
			changeDepth--;
		}
		if (changeDepth == 0 && view != null) {
			view.refresh();
		}
	}

	// ---- the table the caret is in

	public void sortAscending(TextDocumentView view) {
		keep(view, "sort", Integer.valueOf(1));
	}

	public void sortDescending(TextDocumentView view) {
		keep(view, "sort", Integer.valueOf(-1));
	}

	public void insertRow(TextDocumentView view) {
		keep(view, "rowsAdded", Integer.valueOf(count("rowsAdded") + 1));
	}

	public void deleteRow(TextDocumentView view) {
		keep(view, "rowsAdded", Integer.valueOf(count("rowsAdded") - 1));
	}

	public void insertColumn(TextDocumentView view) {
		keep(view, "columnsAdded", Integer.valueOf(count("columnsAdded") + 1));
	}

	public void deleteColumn(TextDocumentView view) {
		keep(view, "columnsAdded", Integer.valueOf(count("columnsAdded") - 1));
	}

	public void hideRows(TextDocumentView view) {
		keep(view, "rowsHidden", Boolean.TRUE);
	}

	public void showRows(TextDocumentView view) {
		keep(view, "rowsHidden", Boolean.FALSE);
	}

	/** Freezes or unfreezes the panes as app.text.prefs.PaneFreezeState.isFrozen tells. */
	public void setFreezePanes(TextDocumentView view) {
		keep(view, "frozen", Boolean.valueOf(app.text.prefs.PaneFreezeState.isFrozen()));
	}

	public void toggleGridlines(TextDocumentView view) {
		keep(view, "gridlines", Boolean.valueOf(!Boolean.TRUE.equals(applied.get("gridlines"))));
	}

	public void toggleHeadings(TextDocumentView view) {
		keep(view, "headings", Boolean.valueOf(!Boolean.TRUE.equals(applied.get("headings"))));
	}

	// ---- comments

	public void editComment(TextDocumentView view) {
		keep(view, "commentEdited", Boolean.TRUE);
	}

	public void deleteComment(TextDocumentView view) {
		keep(view, "commentEdited", Boolean.FALSE);
	}

	// ---- For the app/chart/action handlers: editing commands of the view's selection; values kept by kind as above.

	/** Deletes the selected text of the view. */
	public void deleteSelection(TextDocumentView view) {
		long start = view.getSelectionStart(), end = view.getSelectionEnd();
		if (start != end) {
			view.replaceText("", Math.min(start, end), Math.max(start, end), view.getTextStyle());
		}
	}

	/**
	 * Removes the ranges of the selection layout (count, 0, start, end...) from the view's text,
	 * the last first so the earlier ones keep their places.
	 */
	public void removeRanges(TextDocumentView view, long[] ranges, boolean select, boolean undoable) {
		for (int i = (int) ranges[0]; i >= 1; i--) {
			view.replaceText("", ranges[2 * i], ranges[2 * i + 1], view.getTextStyle());
		}
	}

	public void selectAll(TextDocumentView view) {
		view.selectAll();
	}

	/** Starts the format painter from the view's selection. */
	public void startFormatPaint(TextDocumentView view) {
		keep(view, "formatPaint", Integer.valueOf(1));
	}

	public void pasteSpecial(TextDocumentView view, Object mediator, Object source) {
		keep(view, "pasteSpecial", source);
	}

	public void openLink(TextDocumentView view) {
		keep(view, "openLink", view.getSelectedText());
	}

	public void removeItem(TextDocumentView view) {
		keep(view, "removeItem", Integer.valueOf(count("removeItem") + 1));
	}

	public void applyColor(TextDocumentView view, String color) {
		keep(view, "color", color);
	}

	public void applyFontSize(TextDocumentView view, int size) {
		keep(view, "fontSize", Integer.valueOf(size));
	}

	public void applyValue(TextDocumentView view, Object item) {
		keep(view, "value", item);
	}

	public void applyStyle(TextDocumentView view, Object item) {
		keep(view, "style", item);
	}

	/** Insert merge field (468): the field named by the picked item goes in at the caret. */
	public void applyText(TextDocumentView view, Object item) {
		merge(view).insertMergeField((String) item, view.getCaret().getPosition());
	}

	public void applyNumber(TextDocumentView view, Object item) {
		keep(view, "number", item);
	}

	public void applyRange(TextDocumentView view, Object item) {
		keep(view, "range", item);
	}

	// The text document commands (app.command.DocumentCommandHandler). STAND-IN like the rest of
	// this class: each keeps what it applied by kind (getApplied) and the view is drawn anew.
	public void runDefaultAction(TextDocumentView view) { keep(view, "defaultAction", Boolean.TRUE); }
	public void dispatchAction(TextDocumentView view, int actionId) { keep(view, "action", Integer.valueOf(actionId)); }
	public void applyFormat(TextDocumentView view, long start, long end, Object style) { keep(view, "format", new Object[] { Long.valueOf(start), Long.valueOf(end), style }); }
	public void applyAction37(TextDocumentView view, Object value, int flags) { keep(view, "action37", value); }
	/** The protection chosen (Tools > Protect's DocumentProtectDialog: 0 the mode, 1 the protected sections, 2 the password): the document takes it. */
	public void applyProtection(TextDocumentView view, Object value) {
		java.util.List options = (java.util.List) value;
		app.dragdrop.DropValidator.applyProtection(view, ((Integer) options.get(0)).intValue(), (String) options.get(2), (boolean[]) options.get(1), null);
	}
	/** The password asked for before the protection is lifted was given (element 0 true; true too where none is set): the protection goes. */
	public void applyPassword(TextDocumentView view, Object value) {
		keep(view, "password", value);
		if (value instanceof java.util.List && Boolean.TRUE.equals(((java.util.List) value).get(0))) {
			app.dragdrop.DropValidator.applyProtection(view, 0, null, null, null);
		}
	}
	/** The data source range picked in MailMergeDialog (element 0) becomes the document's mail merge source. */
	public void applyAction56(TextDocumentView view, Object value) { merge(view).setRange((emo.doors.event.DoorEvent) ((java.util.List) value).get(0)); }
	public void applyAction62(TextDocumentView view, Object value) { keep(view, "action62", value); }
	/** Merge to new document (MergeDialog): the records chosen ({-1} all, {-2} the current one, else from..to). */
	public void applyAction119(TextDocumentView view, Object value) { merge(view).mergeSelected((app.editor.view.DocumentEditor) view, (int[]) value); }
	public void applyAction120(TextDocumentView view, Object value) { keep(view, "action120", value); }
	public void applyAction77(TextDocumentView view, int kind, Object value) { keep(view, "action77", value); }
	/** The merge settings (MergeSettingsDialog) go to the document's mail merge. */
	public void applyAction57(TextDocumentView view, Object value) { merge(view).applySettings((java.util.List) value); }
	public void cancelAction57(TextDocumentView view) { keep(view, "action57", null); }
	/** The envelope options (EnvelopeDialog's PrintSettings): kept, the dialog opens on them again (475). */
	public void applyPrintSettings(TextDocumentView view, Object settings) { keep(view, "printSettings", settings); }
	public void runMergeCommand(TextDocumentView view) { keep(view, "merge", Boolean.TRUE); }
	public void runCommand285(TextDocumentView view, int subType) { keep(view, "command285", Integer.valueOf(subType)); }
	public void runCommand286(TextDocumentView view, int subType) { keep(view, "command286", Integer.valueOf(subType)); }
	public void runCommand287(TextDocumentView view, int subType) { keep(view, "command287", Integer.valueOf(subType)); }
	public void setCommandEnabled(TextDocumentView view, boolean on) { keep(view, "commandEnabled", Boolean.valueOf(on)); }
	/** The record of the document's mail merge shown (merge navigation, records from 1). */
	public void selectAt(TextDocumentView view, int index) { merge(view).goToRecord(index); }
	public void selectFirst(TextDocumentView view) { merge(view).goToFirstRecord(); }
	public void selectPrevious(TextDocumentView view) { merge(view).goToPreviousRecord(); }
	public void selectNext(TextDocumentView view) { merge(view).goToNextRecord(); }
	public void selectLast(TextDocumentView view) { merge(view).goToLastRecord(); }

	private static app.mailmerge.MailMergeController merge(TextDocumentView view) {
		return (app.mailmerge.MailMergeController) view.getContext().getHandler(7);
	}
	public void leaveObjectMode(TextDocumentView view, boolean keepSelection) { keep(view, "objectMode", Boolean.FALSE); }
	/** Markup (tracked changes shown): cleared, toggled; resetSelection drops the revision selection. */
	public void clearMarkup(TextDocumentView view) { keep(view, "markup", null); }
	public void toggleMarkup(TextDocumentView view) { keep(view, "markup", Boolean.valueOf(!Boolean.TRUE.equals(applied.get("markup")))); }
	public void resetSelection(TextDocumentView view) { keep(view, "revisionSelection", null); }
	/** A protected document asks its password first (the owner's unprotect dialog, as Tools > Protect's 否 does): true once the protection is off. */
	public boolean confirmUnprotect(TextDocumentView view, app.command.DocumentCommandHandler owner) {
		if (app.dragdrop.DropValidator.isProtected(view.getContext())) {
			owner.showInfoDialog(1);
		}
		return !app.dragdrop.DropValidator.isProtected(view.getContext());
	}
	/**
	 * Puts the caret at the start of the page (from 0) and scrolls the view to it, keeping the offset
	 * within the page (0 to 1) as far as the caret stays in sight.
	 */
	public void goToPage(TextDocumentView view, int page, float offset) {
		int h = Math.max(1, view.getPageSize().height);
		int p = Math.max(0, Math.min(view.getPageCount() - 1, page));
		long start = view.getPageStart(p);
		view.setSelection(start, start);
		view.scrollTo(view.getVisibleRect().x, (int) ((p + offset) * h));
		view.showCaret();
	}
	// ---- more forms the callers use (the kind of each is kept like the formats above; see keep)

	/** A character format by command (e.g. superscript, strike) switched on or off. */
	public void applyCharFormat(app.editor.toolstate.TextDocumentView a0, int a1, boolean a2) {
		keep(a0, "charFormat" + a1, Boolean.valueOf(a2));
	}

	/** The layout (wrapping, placement) of the object in the text. */
	public void applyLayout(app.editor.toolstate.TextDocumentView a0, Object a1, emo.interfaces.graphics.ISolidObject a2) {
		keep(a0, "layout", new Object[] {a1, a2});
	}

	public void applyMultilevelList(app.editor.toolstate.TextDocumentView a0) {
		keep(a0, "list", "multilevel");
	}

	/** Opens a change (beginChange). */
	public void begin(app.editor.toolstate.TextDocumentView a0, int a1) {
		beginChange(a0, a1);
	}

	/** Closes the change begin opened (endChange). */
	public void end(app.editor.toolstate.TextDocumentView a0, int a1) {
		endChange(a0, a1);
	}

	/** Indents the paragraphs one step more (the count of steps is kept as "indent"). */
	public void increaseIndent(app.editor.toolstate.TextDocumentView a0, boolean a1) {
		keep(a0, "indent", Integer.valueOf(count("indent") + 1));
	}

	/** Indents the paragraphs one step less (never below 0). */
	public void decreaseIndent(app.editor.toolstate.TextDocumentView a0, boolean a1) {
		keep(a0, "indent", Integer.valueOf(Math.max(0, count("indent") - 1)));
	}

	/** Border and shading of the selection: the shading colour (none when a3). */
	public void setBorderShading(app.editor.toolstate.TextDocumentView a0, emo.interfaces.graphics.IShapeMediator a1, java.awt.Color a2, boolean a3) {
		keep(a0, "borderShading", a3 ? null : a2);
	}

	/** The character scale (percent level). */
	public void setCharScale(app.editor.toolstate.TextDocumentView a0, int a1) {
		keep(a0, "charScale", Integer.valueOf(a1));
	}

	public void setFontColor(app.editor.toolstate.TextDocumentView a0, java.awt.Color a1) {
		a0.getTextEditor().setFontColor(a0, a1);
	}

	/** The font name (a2: from the font box); same as setFontName(view, font). */
	public void setFontName(app.editor.toolstate.TextDocumentView a0, Object a1, boolean a2) {
		setFontName(a0, a1);
	}

	public void setLineSpacing(app.editor.toolstate.TextDocumentView a0, int a1) {
		keep(a0, "lineSpacing", Integer.valueOf(a1));
	}

	/** The paragraph direction: true left to right, false right to left. */
	public void setParagraphDirection(app.editor.toolstate.TextDocumentView a0, boolean a1) {
		keep(a0, "paragraphDirection", Boolean.valueOf(a1));
	}

	/** Switches the tracking of changes (revision marks) of the view's input. */
	public void setRevisionMode(app.editor.toolstate.TextDocumentView a0, boolean a1) {
		if (a0 != null) {
			a0.getInputModel().setTrackingChanges(a1);
		}
		keep(a0, "revisionMode", Boolean.valueOf(a1));
	}

	/** The shading colour of the selection (none when a3): the fill colour. */
	public void setShading(app.editor.toolstate.TextDocumentView a0, emo.interfaces.graphics.IShapeMediator a1, java.awt.Color a2, boolean a3) {
		applyFillColor(a0, a1, a2, a3);
	}

	public void setTableDirection(app.editor.toolstate.TextDocumentView a0, int a1, Object a2, boolean a3) {
		keep(a0, "tableDirection", new Object[] {Integer.valueOf(a1), a2, Boolean.valueOf(a3)});
	}

	/** The text colour (a1: the palette index): setFontColor. */
	public void setTextColor(app.editor.toolstate.TextDocumentView a0, int a1, java.awt.Color a2) {
		setFontColor(a0, a1, a2);
	}

	/** Underline type and colour (a3: the mode, as setUnderlineStyle). */
	public void setUnderline(app.editor.toolstate.TextDocumentView a0, int a1, java.awt.Color a2, int a3) {
		setUnderlineStyle(a0, a1, a2, a3);
	}

	// The page and print commands of the text view (app.command.FormatActionHandler); stand-ins
	// like the rest: kept by kind. "pageSettings" is the DocSettings applied last (ItemUtil reads it).
	public void setSelecting(TextDocumentView view, boolean on) { view.setSelecting(on); }
	public void applySettings(TextDocumentView view, java.util.Vector operations) {
		Object last = operations == null || operations.isEmpty() ? null : operations.get(operations.size() - 1);
		keep(view, "pageSettings", last);
		// line numbers changed (part 4: 271 on 2 / off 0; 274 numbering by page 0, section 1, continuous 2) go to
		// the document's page settings, which the page setup's line number dialog works on
		if (last instanceof app.dialog.DocSettings && ((app.dialog.DocSettings) last).isModified(4) && view != null) {
			app.system.AppSystem system = view.getSystem();
			emo.file.print.DocumentInfo info = emo.file.print.DocumentInfo.create(
					system.getDoorManager().getActiveDocument(), null, system.viewMode);
			info.setLineNumbering(((app.dialog.DocSettings) last).getInt(271));
			info.setLineRestart(((app.dialog.DocSettings) last).getInt(274));
		}
	}
	public void refreshView(TextDocumentView view, int what) { view.refresh(); }
	public void pasteFormat(TextDocumentView view, Object source) { keep(view, "pastedFormat", source); }
	public void beginCommand(TextDocumentView view, int what) { applied.put("command", Integer.valueOf(what)); }
	public void setFitWidth(TextDocumentView view, boolean on) { keep(view, "fitWidth", Boolean.valueOf(on)); }
	public void setFitHeight(TextDocumentView view, boolean on) { keep(view, "fitHeight", Boolean.valueOf(on)); }
	public void setScaleWidth(TextDocumentView view, float scale) { keep(view, "scaleWidth", Float.valueOf(scale)); }
	public void setScaleHeight(TextDocumentView view, float scale) { keep(view, "scaleHeight", Float.valueOf(scale)); }
}
