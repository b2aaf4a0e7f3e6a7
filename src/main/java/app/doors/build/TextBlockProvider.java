package app.doors.build;

import app.core.content.ContentData;
import emo.doors.AttrStore;
import emo.doors.ChangeLog;

/**
 * The document object of a whole equation (RootElement.toModel): its attribute record and range
 * in the text, the style colours and the drawable parts.
 */
public class TextBlockProvider extends DoorObject {

	private AttrStore store;
	private int record = -1;
	private int start;
	private int end;
	private int[] colors = new int[0];
	private ContentData[] drawables = new ContentData[0];

	public TextBlockProvider(ChangeLog log) {
		super(log, -1);
	}

	/** The attribute record (in store) and the text range start..end the block covers. */
	public void setRange(AttrStore store, int record, int start, int end) {
		this.store = store;
		this.record = record;
		this.start = start;
		this.end = end;
		setAttr(record);
	}

	public AttrStore getStore() {
		return store;
	}

	public int getRecord() {
		return record;
	}

	public int getStart() {
		return start;
	}

	public int getEnd() {
		return end;
	}

	public void setColors(int[] colors) {
		this.colors = colors == null ? new int[0] : colors;
	}

	public int[] getColors() {
		return colors;
	}

	public void setDrawables(ContentData[] drawables) {
		this.drawables = drawables == null ? new ContentData[0] : drawables;
	}

	public ContentData[] getDrawables() {
		return drawables;
	}
}
