package app.slide.item.style;

/** The notes item of a slide style. Its colours may be indexes into its palette (see SlideStyleItem). */
public class SlideNoteItem extends SlideStyleItem {

	@Override
	public int getItemType() {
		return 5;
	}

	private boolean visibleNote = true;

	/** Whether the notes (body) of the notes page are shown. */
	public boolean isVisibleNote() {
		return visibleNote;
	}

	public void setVisibleNote(boolean visibleNote) {
		this.visibleNote = visibleNote;
	}
}
