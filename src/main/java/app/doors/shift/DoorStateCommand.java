package app.doors.shift;

import app.paste.CellRange;
import emo.doors.ChangeLog;
import emo.doors.edit.ApplyRevertStep;
import emo.system.link.object.ObjectLinker;

/**
 * Undo/redo command for door (range link) state changes.
 * <p>
 * Encapsulates adding or removing a set of {@link CellRange}s
 * from a {@link RangeLink} in the change-log.
 *
 * @see ApplyRevertStep
 * @see RangeLink
 */
public class DoorStateCommand extends ApplyRevertStep
{

	/**
	 * The link is fetched from category 79 at index on every redo and undo, so that index must
	 * still address the same link.
	 */
	private ChangeLog doc;

	private int index;

	private CellRange[] ranges;

	private boolean replace;

	private boolean clearFirst;

	private static final long serialVersionUID = 1L;

	/**
	 * @param replace
	 *            trye表示删除, 否则表示添加
	 */
	public DoorStateCommand(ChangeLog doc, int index, CellRange[] ranges, boolean replace)
	{
		this(doc, index, ranges, replace, false);
	}

	/**
	 * @param replace
	 *            trye表示删除, 否则表示添加
	 *
	 * @param clearFirst
	 *            是否先清除红外线
	 */
	public DoorStateCommand(ChangeLog doc, int index, CellRange[] ranges,
			boolean replace, boolean clearFirst)
	{
		this.doc = doc;
		this.index = index;
		this.ranges = ranges;
		this.replace = replace;
		this.clearFirst = clearFirst;
	}

	@Override
	public boolean redo()
	{
		// If the base refuses, the ranges stay unchanged and false is returned.
		if (!super.redo())
			return false;
		Object obj = doc.getItem(79, this.index);
		if (obj instanceof RangeLink)
		{
			RangeLink rl = (RangeLink) obj;
			// With replace set, redo removes the ranges and undo adds them back.
			if (this.replace)
			{
				if (this.clearFirst)
					rl.clearRanges();
				rl.removeRanges(this.ranges);
			}
			else
			{
					rl.addRanges(this.ranges);
			}
		}
		// Listeners are notified even when the item is not a RangeLink.
		ObjectLinker.notifyChanged(doc.getDocument(), ObjectLinker.resolveSheet(doc.getDocument()));
		return true;
	}

	@Override
	public boolean undo()
	{
		if (!super.undo())
			return false;
		Object obj = doc.getItem(79, this.index);
		if (obj instanceof RangeLink)
		{
			RangeLink rl = (RangeLink) obj;
			if (this.replace)
			{
				rl.addRanges(this.ranges);
			}
			else if (this.clearFirst)
			{
				rl.clearRanges();
			}
			else
			{
				rl.removeRanges(this.ranges);
			}
		}
		ObjectLinker.notifyChanged(doc.getDocument(), ObjectLinker.resolveSheet(doc.getDocument()));

		return true;
	}
}
