package app.editor.handler;

import app.editor.toolstate.DocumentView2;
import app.ui.ComboBox;

import emo.interfaces.graphics.IShapeMediator;

import java.awt.Color;
import java.util.HashMap;
import java.util.Map;

/**
 * The format commands of a text view (DocumentView2.getActions): character formats, paragraph
 * alignment, lists, borders and the commands on the table the caret is in.
 * STAND-IN: the text and table layout engine is not in this tree. Character formats go to the
 * view's TextFormatEditor, merge fields and merging to the mail merge (MailMergeController), line
 * numbering to the page settings, bullets and numbering to the paragraphs (setList); every other command keeps the value it applied by kind (getApplied)
 * and the view is drawn anew.
 */
public class FormatActionsHelper {

	private final Map<String, Object> applied = new HashMap<String, Object>();

	private int changeDepth;

	private void keep(DocumentView2 view, String kind, Object value) {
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
	public void setFontName(DocumentView2 view, Object font) {
		Object name = font instanceof ComboBox ? ((ComboBox) font).getSelected() : font;
		if (name != null) {
			view.getTextEditor().setFontName(view, name.toString());
		}
	}

	public void setFontSize(DocumentView2 view, ComboBox size) {
		view.getTextEditor().setFontSize(view, size);
	}

	public void setBold(DocumentView2 view, boolean on) {
		view.getTextEditor().setBold(view, on);
	}

	public void setItalic(DocumentView2 view, boolean on) {
		view.getTextEditor().setItalic(view, on);
	}

	/** Underline, script style, font colour and highlight: mode 0 type and colour, 1 the type, 2 the colour. */
	public void setUnderlineStyle(DocumentView2 view, int type, Color color, int mode) {
		view.getTextEditor().setUnderline(view, type, color, mode);
	}

	/** The font colour (value: the palette index, -1 none). */
	public void setFontColor(DocumentView2 view, int value, Color color) {
		view.getTextEditor().setFontColor(view, color);
		keep(view, "fontColorIndex", Integer.valueOf(value));
	}

	// ---- paragraphs and cells

	public void setAlignment(DocumentView2 view, int alignment) {
		keep(view, "alignment", Integer.valueOf(alignment));
	}

	public void setVerticalAlignment(DocumentView2 view, int alignment) {
		keep(view, "verticalAlignment", Integer.valueOf(alignment));
	}

	public void setHorizontalCenter(DocumentView2 view, IShapeMediator mediator, boolean center) {
		keep(view, "horizontalCenter", Boolean.valueOf(center));
	}

	public void setTextDirection(DocumentView2 view, int direction, boolean vertical) {
		keep(view, "textDirection", new int[] {direction, vertical ? 1 : 0});
	}

	/** The text direction of an object of the view (the whole view when the object is null). */
	public void setTextDirection(DocumentView2 view, int direction, emo.interfaces.graphics.ISolidObject object) {
		keep(view, "textDirection", new Object[] {Integer.valueOf(direction), object});
	}

	public void setShrinkToFit(DocumentView2 view, boolean on) {
		keep(view, "shrinkToFit", Boolean.valueOf(on));
	}

	public void setWrapText(DocumentView2 view, boolean on) {
		keep(view, "wrapText", Boolean.valueOf(on));
	}

	public void setAutoFit(DocumentView2 view, boolean on) {
		keep(view, "autoFit", Boolean.valueOf(on));
	}

	public void applyNumbering(DocumentView2 view) {
		keep(view, "list", "numbering");
		setList(view.getContext(), view.getSelectionStart(), view.getSelectionEnd(), 1);
	}

	public void applyBullets(DocumentView2 view) {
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
	public void setBorderLine(DocumentView2 view, int line) {
		keep(view, "borderLine", Integer.valueOf(line));
	}

	public void setBorderStyle(DocumentView2 view, int style) {
		keep(view, "borderStyle", Integer.valueOf(style));
	}

	public void applyFillColor(DocumentView2 view, IShapeMediator mediator, Color color, boolean noFill) {
		keep(view, "fillColor", noFill ? null : color);
	}

	public void applyBorderColor(DocumentView2 view, IShapeMediator mediator, Color color, boolean noBorder) {
		keep(view, "borderColor", noBorder ? null : color);
	}

	public void setFormatPainter(DocumentView2 view, int mode) {
		keep(view, "formatPainter", Integer.valueOf(mode));
	}

	/** Applies the style the style box shows (A: 402, B: 404, C: 405). */
	public void applyStyleA(DocumentView2 view, int value) {
		keep(view, "styleA", Integer.valueOf(value));
	}

	public void applyStyleB(DocumentView2 view, int value) {
		keep(view, "styleB", Integer.valueOf(value));
	}

	public void applyStyleC(DocumentView2 view, int value) {
		keep(view, "styleC", Integer.valueOf(value));
	}

	/** Clears the formats of the selection (the kinds named, "" all): what was applied is dropped. */
	public void clearFormats(DocumentView2 view, String kinds) {
		applied.clear();
		if (view != null) {
			view.refresh();
		}
	}

	// ---- changes: a change opened by beginChange draws the view once endChange closes it

	public void beginChange(DocumentView2 view, int what) {
		changeDepth++;
	}

	public void endChange(DocumentView2 view, int what) {
		if (changeDepth > 0) {
			changeDepth--;
		}
		if (changeDepth == 0 && view != null) {
			view.refresh();
		}
	}

	// ---- the table the caret is in

	public void sortAscending(DocumentView2 view) {
		keep(view, "sort", Integer.valueOf(1));
	}

	public void sortDescending(DocumentView2 view) {
		keep(view, "sort", Integer.valueOf(-1));
	}

	public void insertRow(DocumentView2 view) {
		keep(view, "rowsAdded", Integer.valueOf(count("rowsAdded") + 1));
	}

	public void deleteRow(DocumentView2 view) {
		keep(view, "rowsAdded", Integer.valueOf(count("rowsAdded") - 1));
	}

	public void insertColumn(DocumentView2 view) {
		keep(view, "columnsAdded", Integer.valueOf(count("columnsAdded") + 1));
	}

	public void deleteColumn(DocumentView2 view) {
		keep(view, "columnsAdded", Integer.valueOf(count("columnsAdded") - 1));
	}

	public void hideRows(DocumentView2 view) {
		keep(view, "rowsHidden", Boolean.TRUE);
	}

	public void showRows(DocumentView2 view) {
		keep(view, "rowsHidden", Boolean.FALSE);
	}

	/** Freezes or unfreezes the panes as app.text.prefs.FeatureFlags.isFrozen tells. */
	public void setFreezePanes(DocumentView2 view) {
		keep(view, "frozen", Boolean.valueOf(app.text.prefs.FeatureFlags.isFrozen()));
	}

	public void toggleGridlines(DocumentView2 view) {
		keep(view, "gridlines", Boolean.valueOf(!Boolean.TRUE.equals(applied.get("gridlines"))));
	}

	public void toggleHeadings(DocumentView2 view) {
		keep(view, "headings", Boolean.valueOf(!Boolean.TRUE.equals(applied.get("headings"))));
	}

	// ---- comments

	public void editComment(DocumentView2 view) {
		keep(view, "commentEdited", Boolean.TRUE);
	}

	public void deleteComment(DocumentView2 view) {
		keep(view, "commentEdited", Boolean.FALSE);
	}

	// ---- For the app/chart/action handlers: editing commands of the view's selection; values kept by kind as above.

	/** Deletes the selected text of the view. */
	public void deleteSelection(DocumentView2 view) {
		long start = view.getSelectionStart(), end = view.getSelectionEnd();
		if (start != end) {
			view.replaceText("", Math.min(start, end), Math.max(start, end), view.getTextStyle());
		}
	}

	/**
	 * Removes the ranges of the selection layout (count, 0, start, end...) from the view's text,
	 * the last first so the earlier ones keep their places.
	 */
	public void removeRanges(DocumentView2 view, long[] ranges, boolean select, boolean undoable) {
		for (int i = (int) ranges[0]; i >= 1; i--) {
			view.replaceText("", ranges[2 * i], ranges[2 * i + 1], view.getTextStyle());
		}
	}

	public void selectAll(DocumentView2 view) {
		view.selectAll();
	}

	/** Starts the format painter from the view's selection. */
	public void startFormatPaint(DocumentView2 view) {
		keep(view, "formatPaint", Integer.valueOf(1));
	}

	public void pasteSpecial(DocumentView2 view, Object mediator, Object source) {
		keep(view, "pasteSpecial", source);
	}

	public void openLink(DocumentView2 view) {
		keep(view, "openLink", view.getSelectedText());
	}

	public void removeItem(DocumentView2 view) {
		keep(view, "removeItem", Integer.valueOf(count("removeItem") + 1));
	}

	public void applyColor(DocumentView2 view, String color) {
		keep(view, "color", color);
	}

	public void applyFontSize(DocumentView2 view, int size) {
		keep(view, "fontSize", Integer.valueOf(size));
	}

	public void applyValue(DocumentView2 view, Object item) {
		keep(view, "value", item);
	}

	public void applyStyle(DocumentView2 view, Object item) {
		keep(view, "style", item);
	}

	/** Insert merge field (468): the field named by the picked item goes in at the caret. */
	public void applyText(DocumentView2 view, Object item) {
		merge(view).insertMergeField((String) item, view.getCaret().getPosition());
	}

	public void applyNumber(DocumentView2 view, Object item) {
		keep(view, "number", item);
	}

	public void applyRange(DocumentView2 view, Object item) {
		keep(view, "range", item);
	}

	// The text document commands (app.command.DocumentCommandHandler). STAND-IN like the rest of
	// this class: each keeps what it applied by kind (getApplied) and the view is drawn anew.
	public void runDefaultAction(DocumentView2 view) { keep(view, "defaultAction", Boolean.TRUE); }
	public void dispatchAction(DocumentView2 view, int actionId) { keep(view, "action", Integer.valueOf(actionId)); }
	public void applyFormat(DocumentView2 view, long start, long end, Object style) { keep(view, "format", new Object[] { Long.valueOf(start), Long.valueOf(end), style }); }
	public void applyAction37(DocumentView2 view, Object value, int flags) { keep(view, "action37", value); }
	/** The protection chosen (Tools > Protect's DocumentProtectDialog: 0 the mode, 1 the protected sections, 2 the password): the document takes it. */
	public void applyProtection(DocumentView2 view, Object value) {
		java.util.List options = (java.util.List) value;
		app.dragdrop.DropValidator.applyProtection(view, ((Integer) options.get(0)).intValue(), (String) options.get(2), (boolean[]) options.get(1), null);
	}
	/** The password asked for before the protection is lifted was given (element 0 true; true too where none is set): the protection goes. */
	public void applyPassword(DocumentView2 view, Object value) {
		keep(view, "password", value);
		if (value instanceof java.util.List && Boolean.TRUE.equals(((java.util.List) value).get(0))) {
			app.dragdrop.DropValidator.applyProtection(view, 0, null, null, null);
		}
	}
	/** The data source range picked in MailMergeDialog (element 0) becomes the document's mail merge source. */
	public void applyAction56(DocumentView2 view, Object value) { merge(view).setRange((emo.doors.event.DoorEvent) ((java.util.List) value).get(0)); }
	public void applyAction62(DocumentView2 view, Object value) { keep(view, "action62", value); }
	/** Merge to new document (MergeDialog): the records chosen ({-1} all, {-2} the current one, else from..to). */
	public void applyAction119(DocumentView2 view, Object value) { merge(view).mergeSelected((app.editor.view.DocumentEditor) view, (int[]) value); }
	public void applyAction120(DocumentView2 view, Object value) { keep(view, "action120", value); }
	public void applyAction77(DocumentView2 view, int kind, Object value) { keep(view, "action77", value); }
	/** The merge settings (MergeSettingsDialog) go to the document's mail merge. */
	public void applyAction57(DocumentView2 view, Object value) { merge(view).applySettings((java.util.List) value); }
	public void cancelAction57(DocumentView2 view) { keep(view, "action57", null); }
	/** The envelope options (EnvelopeDialog's PrintSettings): kept, the dialog opens on them again (475). */
	public void applyPrintSettings(DocumentView2 view, Object settings) { keep(view, "printSettings", settings); }
	public void runMergeCommand(DocumentView2 view) { keep(view, "merge", Boolean.TRUE); }
	public void runCommand285(DocumentView2 view, int subType) { keep(view, "command285", Integer.valueOf(subType)); }
	public void runCommand286(DocumentView2 view, int subType) { keep(view, "command286", Integer.valueOf(subType)); }
	public void runCommand287(DocumentView2 view, int subType) { keep(view, "command287", Integer.valueOf(subType)); }
	public void setCommandEnabled(DocumentView2 view, boolean on) { keep(view, "commandEnabled", Boolean.valueOf(on)); }
	/** The record of the document's mail merge shown (merge navigation, records from 1). */
	public void selectAt(DocumentView2 view, int index) { merge(view).goToRecord(index); }
	public void selectFirst(DocumentView2 view) { merge(view).goToFirstRecord(); }
	public void selectPrevious(DocumentView2 view) { merge(view).goToPreviousRecord(); }
	public void selectNext(DocumentView2 view) { merge(view).goToNextRecord(); }
	public void selectLast(DocumentView2 view) { merge(view).goToLastRecord(); }

	private static app.mailmerge.MailMergeController merge(DocumentView2 view) {
		return (app.mailmerge.MailMergeController) view.getContext().getHandler(7);
	}
	public void leaveObjectMode(DocumentView2 view, boolean keepSelection) { keep(view, "objectMode", Boolean.FALSE); }
	/** Markup (tracked changes shown): cleared, toggled; resetSelection drops the revision selection. */
	public void clearMarkup(DocumentView2 view) { keep(view, "markup", null); }
	public void toggleMarkup(DocumentView2 view) { keep(view, "markup", Boolean.valueOf(!Boolean.TRUE.equals(applied.get("markup")))); }
	public void resetSelection(DocumentView2 view) { keep(view, "revisionSelection", null); }
	/** A protected document asks its password first (the owner's unprotect dialog, as Tools > Protect's 否 does): true once the protection is off. */
	public boolean confirmUnprotect(DocumentView2 view, app.command.DocumentCommandHandler owner) {
		if (app.dragdrop.DropValidator.isProtected(view.getContext())) {
			owner.showInfoDialog(1);
		}
		return !app.dragdrop.DropValidator.isProtected(view.getContext());
	}
	/**
	 * Puts the caret at the start of the page (from 0) and scrolls the view to it, keeping the offset
	 * within the page (0 to 1) as far as the caret stays in sight.
	 */
	public void goToPage(DocumentView2 view, int page, float offset) {
		int h = Math.max(1, view.getPageSize().height);
		int p = Math.max(0, Math.min(view.getPageCount() - 1, page));
		long start = view.getPageStart(p);
		view.setSelection(start, start);
		view.scrollTo(view.getVisibleRect().x, (int) ((p + offset) * h));
		view.showCaret();
	}
	// ---- more forms the callers use (the kind of each is kept like the formats above; see keep)

	/** A character format by command (e.g. superscript, strike) switched on or off. */
	public void applyCharFormat(app.editor.toolstate.DocumentView2 a0, int a1, boolean a2) {
		keep(a0, "charFormat" + a1, Boolean.valueOf(a2));
	}

	/** The layout (wrapping, placement) of the object in the text. */
	public void applyLayout(app.editor.toolstate.DocumentView2 a0, Object a1, emo.interfaces.graphics.ISolidObject a2) {
		keep(a0, "layout", new Object[] {a1, a2});
	}

	public void applyMultilevelList(app.editor.toolstate.DocumentView2 a0) {
		keep(a0, "list", "multilevel");
	}

	/** Opens a change (beginChange). */
	public void begin(app.editor.toolstate.DocumentView2 a0, int a1) {
		beginChange(a0, a1);
	}

	/** Closes the change begin opened (endChange). */
	public void end(app.editor.toolstate.DocumentView2 a0, int a1) {
		endChange(a0, a1);
	}

	/** Indents the paragraphs one step more (the count of steps is kept as "indent"). */
	public void increaseIndent(app.editor.toolstate.DocumentView2 a0, boolean a1) {
		keep(a0, "indent", Integer.valueOf(count("indent") + 1));
	}

	/** Indents the paragraphs one step less (never below 0). */
	public void decreaseIndent(app.editor.toolstate.DocumentView2 a0, boolean a1) {
		keep(a0, "indent", Integer.valueOf(Math.max(0, count("indent") - 1)));
	}

	/** Border and shading of the selection: the shading colour (none when a3). */
	public void setBorderShading(app.editor.toolstate.DocumentView2 a0, emo.interfaces.graphics.IShapeMediator a1, java.awt.Color a2, boolean a3) {
		keep(a0, "borderShading", a3 ? null : a2);
	}

	/** The character scale (percent level). */
	public void setCharScale(app.editor.toolstate.DocumentView2 a0, int a1) {
		keep(a0, "charScale", Integer.valueOf(a1));
	}

	public void setFontColor(app.editor.toolstate.DocumentView2 a0, java.awt.Color a1) {
		a0.getTextEditor().setFontColor(a0, a1);
	}

	/** The font name (a2: from the font box); same as setFontName(view, font). */
	public void setFontName(app.editor.toolstate.DocumentView2 a0, Object a1, boolean a2) {
		setFontName(a0, a1);
	}

	public void setLineSpacing(app.editor.toolstate.DocumentView2 a0, int a1) {
		keep(a0, "lineSpacing", Integer.valueOf(a1));
	}

	/** The paragraph direction: true left to right, false right to left. */
	public void setParagraphDirection(app.editor.toolstate.DocumentView2 a0, boolean a1) {
		keep(a0, "paragraphDirection", Boolean.valueOf(a1));
	}

	/** Switches the tracking of changes (revision marks) of the view's input. */
	public void setRevisionMode(app.editor.toolstate.DocumentView2 a0, boolean a1) {
		if (a0 != null) {
			a0.getInputModel().setTrackingChanges(a1);
		}
		keep(a0, "revisionMode", Boolean.valueOf(a1));
	}

	/** The shading colour of the selection (none when a3): the fill colour. */
	public void setShading(app.editor.toolstate.DocumentView2 a0, emo.interfaces.graphics.IShapeMediator a1, java.awt.Color a2, boolean a3) {
		applyFillColor(a0, a1, a2, a3);
	}

	public void setTableDirection(app.editor.toolstate.DocumentView2 a0, int a1, Object a2, boolean a3) {
		keep(a0, "tableDirection", new Object[] {Integer.valueOf(a1), a2, Boolean.valueOf(a3)});
	}

	/** The text colour (a1: the palette index): setFontColor. */
	public void setTextColor(app.editor.toolstate.DocumentView2 a0, int a1, java.awt.Color a2) {
		setFontColor(a0, a1, a2);
	}

	/** Underline type and colour (a3: the mode, as setUnderlineStyle). */
	public void setUnderline(app.editor.toolstate.DocumentView2 a0, int a1, java.awt.Color a2, int a3) {
		setUnderlineStyle(a0, a1, a2, a3);
	}

	// The page and print commands of the text view (app.command.FormatActionHandler); stand-ins
	// like the rest: kept by kind. "pageSettings" is the DocSettings applied last (ItemUtil reads it).
	public void setSelecting(DocumentView2 view, boolean on) { view.setSelecting(on); }
	public void applySettings(DocumentView2 view, java.util.Vector operations) {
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
	public void refreshView(DocumentView2 view, int what) { view.refresh(); }
	public void pasteFormat(DocumentView2 view, Object source) { keep(view, "pastedFormat", source); }
	public void beginCommand(DocumentView2 view, int what) { applied.put("command", Integer.valueOf(what)); }
	public void setFitWidth(DocumentView2 view, boolean on) { keep(view, "fitWidth", Boolean.valueOf(on)); }
	public void setFitHeight(DocumentView2 view, boolean on) { keep(view, "fitHeight", Boolean.valueOf(on)); }
	public void setScaleWidth(DocumentView2 view, float scale) { keep(view, "scaleWidth", Float.valueOf(scale)); }
	public void setScaleHeight(DocumentView2 view, float scale) { keep(view, "scaleHeight", Float.valueOf(scale)); }
}
