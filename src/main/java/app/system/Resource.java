package app.system;

import emo.system.link.ClipItem;

/**
 * The payload of an in-application drag (ClipData, DragDropHub.wrap): the clip item the drag
 * carries and its kind.
 */
public class Resource {

	/** The clip item the drag carries. */
	public ClipItem clipItem;

	private int kind;

	public Resource(ClipItem clipItem, int kind) {
		this.clipItem = clipItem;
		this.kind = kind;
	}

	public ClipItem getClipItem() {
		return clipItem;
	}

	/**
	 * True when the resource carries no roots of its own (the dragged data is attached to the
	 * drag source, e.g. items moved inside one panel).
	 */
	public boolean hasAttachment() {
		return clipItem == null || clipItem.getRoots() == null;
	}

	/** Lets go of the clip item when the drag is over. */
	public void release() {
		if (clipItem != null) {
			clipItem.dispose();
		}
		clipItem = null;
	}
}
