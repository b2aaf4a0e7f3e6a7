package app.editor.model;

/**
 * The model of a presentation as the editing actions see it (FormatActions: the slides the
 * selected objects sit on). The slide model of the co-editing code (app.collab.PresentationSlides)
 * is one.
 */
public class PresentationModel {

	/** The undo support of the model: its undo manager takes the steps of the editing actions. */
	public static class UndoSupport {
		private final javax.swing.undo.UndoManager manager = new javax.swing.undo.UndoManager();

		public javax.swing.undo.UndoManager getManager() {
			return manager;
		}
	}

	private final UndoSupport undoSupport = new UndoSupport();

	private final java.util.Vector<Object> slides = new java.util.Vector<Object>();

	private int layoutType;

	private int slideSelectionCount;

	private app.editor.model.para.ParagraphStyle paragraphStyle;

	public UndoSupport getUndoSupport() {
		return undoSupport;
	}

	/** The slide at the index, or null (models with slides of their own give theirs). */
	public Object getSlide(int index) {
		return index >= 0 && index < slides.size() ? slides.get(index) : null;
	}

	/** The layout of the presentation's view (5: the design applies to the master or the slides as shown). */
	public int getLayoutType() {
		return layoutType;
	}

	public void setLayoutType(int layoutType) {
		this.layoutType = layoutType;
	}

	/** How many slides are picked in the slide strip. */
	public int getSlideSelectionCount() {
		return slideSelectionCount;
	}

	public void setSlideSelectionCount(int count) {
		this.slideSelectionCount = count;
	}

	/** The paragraph style of the outline (made on first use). */
	public app.editor.model.para.ParagraphStyle getParagraphStyle() {
		if (paragraphStyle == null) {
			paragraphStyle = new app.editor.model.para.ParagraphStyle();
		}
		return paragraphStyle;
	}

	/** The model's mode: 0 while the slides are edited, other values in the views that only show them. */
	private int mode;

	public int getMode() {
		return mode;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	/** The text of the presentation's outline (made on first use). */
	private app.base.text.model.CalcContext calc;

	public app.base.text.model.CalcContext getCalc() {
		if (calc == null) {
			calc = new app.table.selection.DocumentModel();
		}
		return calc;
	}
}
