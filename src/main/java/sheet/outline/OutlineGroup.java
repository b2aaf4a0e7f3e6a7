package sheet.outline;

import app.paste.CellRange;
import emo.doors.ChangeLog;
import emo.ss1.Sheet;

import java.awt.Component;
import java.util.Vector;

/**
 * The row or column outline (grouping) levels of a sheet.
 * <p>
 * The levels are kept in the change log under attribute 217 (rows) or 218 (columns): slot 2 the
 * group flag (non-zero while groups exist), slot 3 the summary position (1 = summary above or
 * left), slot 4 the level of every row or column (int[]), slot 5 + k the state of group k. The
 * groups are the runs of rows or columns whose level is at least 1, 2, ... up to 7.
 */
public class OutlineGroup {

	private final ChangeLog log;

	private final boolean rows;

	public OutlineGroup(ChangeLog log, boolean rows) {
		this.log = log;
		this.rows = rows;
	}

	/** The most levels an outline has. */
	public static final int MAX_LEVEL = 7;

	/** Bars and headers showing this outline. */
	private final Vector<Component> views = new Vector<Component>();

	/** The groups, built from the levels; null until first asked. */
	private Vector<GroupRange> ranges;

	private int attrId() {
		return rows ? 217 : 218;
	}

	public ChangeLog getLog() {
		return log;
	}

	public boolean isRows() {
		return rows;
	}

	/** The level of every row or column (0 = ungrouped); never null. */
	public int[] getLevels() {
		Object v = log == null ? null : log.getAttribute(attrId(), 4);
		return v instanceof int[] ? (int[]) v : new int[0];
	}

	private void setLevels(int[] levels) {
		int max = 0;
		int last = -1;
		for (int i = 0; i < levels.length; i++) {
			if (levels[i] > 0) {
				last = i;
				max = Math.max(max, levels[i]);
			}
		}
		int[] kept = new int[last + 1];
		System.arraycopy(levels, 0, kept, 0, kept.length);
		Vector<GroupRange> old = getRanges();
		log.setAttribute(attrId(), 4, kept);
		log.setAttribute(attrId(), 2, Integer.valueOf(max > 0 ? 1 : 0));
		ranges = null;
		// groups that survive keep their collapsed state
		Vector<GroupRange> now = getRanges();
		for (int k = 0; k < now.size(); k++) {
			GroupRange r = now.get(k);
			int i = old.indexOf(r);
			if (i >= 0) {
				r.setCollapsed(old.get(i).isCollapsed());
			} else {
				r.setCollapsed(false);
			}
		}
		storeStates();
	}

	private void storeStates() {
		Vector<GroupRange> list = getRanges();
		for (int k = 0; k < list.size(); k++) {
			log.setAttribute(attrId(), 5 + k, Integer.valueOf(list.get(k).getState()));
		}
	}

	private Vector<GroupRange> getRanges() {
		if (ranges == null) {
			ranges = new Vector<GroupRange>();
			int[] levels = getLevels();
			for (int level = 1; level <= MAX_LEVEL; level++) {
				int start = -1;
				for (int i = 0; i <= levels.length; i++) {
					boolean in = i < levels.length && levels[i] >= level;
					if (in && start < 0) {
						start = i;
					} else if (!in && start >= 0) {
						ranges.add(new GroupRange(start, i - 1, level));
						start = -1;
					}
				}
			}
			for (int k = 0; k < ranges.size(); k++) {
				Object st = log == null ? null : log.getAttribute(attrId(), 5 + k);
				if (st instanceof Integer) {
					ranges.get(k).setCollapsed(((Integer) st).intValue() != 0);
				}
			}
		}
		return ranges;
	}

	/** The number of groups. */
	public int getGroupCount() {
		return getRanges().size();
	}

	public GroupRange getRangeAt(int index) {
		return getRanges().get(index);
	}

	/** The number of level buttons: the deepest level plus one, or 0 without groups. */
	public int getSize() {
		int max = 0;
		for (int l : getLevels()) {
			max = Math.max(max, l);
		}
		return max == 0 ? 0 : max + 1;
	}

	/** The groups at a level. */
	public Vector getGroupsAt(int level) {
		Vector v = new Vector();
		for (GroupRange r : getRanges()) {
			if (r.getLevel() == level) {
				v.add(r);
			}
		}
		return v;
	}

	/** The groups at a level that lie inside the given group. */
	public Vector getRowsIn(GroupRange range, int level) {
		Vector v = new Vector();
		for (GroupRange r : getRanges()) {
			if (r.getLevel() == level && r.getStart() >= range.getStart() && r.getEnd() <= range.getEnd()) {
				v.add(r);
			}
		}
		return v;
	}

	/** The group of another level with the same span as range, or null. */
	public GroupRange findPair(GroupRange range) {
		for (GroupRange r : getRanges()) {
			if (r != range && r.getLevel() != range.getLevel() && r.getStart() == range.getStart()
					&& r.getEnd() == range.getEnd()) {
				return r;
			}
		}
		return null;
	}

	private int spanStart(CellRange cr) {
		return rows ? cr.getRowStart() : cr.getColStart();
	}

	private int spanEnd(CellRange cr) {
		return rows ? cr.getRowEnd() : cr.getColEnd();
	}

	/** The deepest expanded groups touching the span of cr (the ones a collapse hides). */
	public Vector findRangesIn(CellRange cr) {
		return findIn(cr, false);
	}

	/** The collapsed groups touching the span of cr (the ones an expand shows). */
	public Vector findHiddenRangesIn(CellRange cr) {
		return findIn(cr, true);
	}

	private Vector findIn(CellRange cr, boolean collapsed) {
		int from = spanStart(cr);
		int to = spanEnd(cr);
		Vector v = new Vector();
		int deepest = 0;
		for (GroupRange r : getRanges()) {
			if (r.intersects(from, to) && r.isCollapsed() == collapsed) {
				deepest = Math.max(deepest, r.getLevel());
			}
		}
		for (GroupRange r : getRanges()) {
			if (r.intersects(from, to) && r.isCollapsed() == collapsed && (collapsed || r.getLevel() == deepest)) {
				v.add(r);
			}
		}
		return v;
	}

	/** Groups the span of cr one level deeper. */
	public void updateRange(Sheet sheet, CellRange cr) {
		changeLevels(spanStart(cr), spanEnd(cr), 1);
	}

	/** Ungroups the span of cr by one level. */
	public void applyState(Sheet sheet, CellRange cr) {
		changeLevels(spanStart(cr), spanEnd(cr), -1);
	}

	private void changeLevels(int from, int to, int delta) {
		if (from < 0 || to < from) {
			return;
		}
		int[] levels = getLevels();
		int[] next = new int[Math.max(levels.length, to + 1)];
		System.arraycopy(levels, 0, next, 0, levels.length);
		for (int i = from; i <= to; i++) {
			next[i] = Math.max(0, Math.min(MAX_LEVEL, next[i] + delta));
		}
		setLevels(next);
	}

	/** Clears the outline inside the span of cr. */
	public void applyRange(Sheet sheet, CellRange cr) {
		int[] levels = getLevels().clone();
		int to = Math.min(spanEnd(cr), levels.length - 1);
		for (int i = Math.max(0, spanStart(cr)); i <= to; i++) {
			levels[i] = 0;
		}
		setLevels(levels);
	}

	/** Clears the outline inside each range of the list. */
	public void applyRanges(Sheet sheet, Vector list) {
		for (int i = 0; i < list.size(); i++) {
			applyRange(sheet, (CellRange) list.get(i));
		}
	}

	/** Removes every group. */
	public void clear() {
		setLevels(new int[0]);
	}

	/** Forgets the groups built so far; they are built again from the change log. */
	public void reset() {
		ranges = null;
	}

	/**
	 * Writes a raw value into slot index of the outline attribute; a group instead gives its
	 * collapsed state to the group of the same span and level.
	 */
	public void setSlot(int index, Object value) {
		if (value instanceof GroupRange) {
			int i = getRanges().indexOf(value);
			if (i >= 0) {
				getRanges().get(i).setCollapsed(((GroupRange) value).isCollapsed());
				storeStates();
			}
			return;
		}
		log.setAttribute(attrId(), index, value);
		ranges = null;
	}

	/** Summary rows below their detail (the default) or above it. */
	public void setSummaryBelow(boolean below) {
		log.setAttribute(attrId(), 3, Integer.valueOf(below ? 0 : 1));
	}

	public boolean isSummaryBelow() {
		Object v = log == null ? null : log.getAttribute(217, 3);
		return !(v instanceof Integer) || ((Integer) v).intValue() == 0;
	}

	public boolean isSummaryRight() {
		Object v = log == null ? null : log.getAttribute(218, 3);
		return !(v instanceof Integer) || ((Integer) v).intValue() == 0;
	}

	/** Registers a bar or header that shows this outline. */
	public void addHeader(Component view) {
		if (view != null && !views.contains(view)) {
			views.add(view);
		}
	}

	/** Shows this outline in the bar again and repaints it. */
	public void addBar(GroupBar bar) {
		addHeader(bar);
		refreshGroup(bar);
	}

	public void attachBar(GroupBar bar) {
		ranges = null;
		addBar(bar);
	}

	public void reattachBar(GroupBar bar) {
		attachBar(bar);
	}

	public void detachBar(GroupBar bar) {
		views.remove(bar);
		if (bar != null) {
			bar.repaint();
		}
	}

	public void removeBar(GroupBar bar) {
		detachBar(bar);
	}

	/** Rebuilds the groups and repaints the bar and every registered view. */
	public void refreshGroup(GroupBar bar) {
		ranges = null;
		if (bar != null) {
			bar.repaint();
		}
		for (Component c : views) {
			c.repaint();
		}
	}

	/** Sets where the summary rows of the outline stand: below their detail or above it. */
	public void apply(boolean below) {
		setSummaryBelow(below);
	}
}
