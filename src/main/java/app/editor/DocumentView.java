package app.editor;

import emo.doors.AppDocument;
import emo.system.link.ClipItem;

/**
 * A view of a clip item's content copied into a document at a scale (Sheet.createItemView through
 * SheetRangeUtil.createCopiedSheet). STAND-IN: it keeps the document, the item and the scale;
 * nothing is laid out or drawn.
 */
public class DocumentView {

	private final AppDocument document;

	private final ClipItem item;

	private final float scale;

	public DocumentView(AppDocument document, ClipItem item, float scale) {
		this.document = document;
		this.item = item;
		this.scale = scale;
	}

	public AppDocument getDocument() {
		return this.document;
	}

	public ClipItem getItem() {
		return this.item;
	}

	public float getScale() {
		return this.scale;
	}
}
