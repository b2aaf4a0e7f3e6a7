package sheet.outline;

/**
 * One row or column group of an outline: the span start..end at a level (1 is the outermost) and
 * whether it is collapsed.
 */
public class GroupRange implements Cloneable {

	private int start;

	private int end;

	private int level;

	private boolean collapsed;

	public GroupRange(int start, int end, int level) {
		this.start = start;
		this.end = end;
		this.level = level;
	}

	public int getStart() {
		return start;
	}

	public int getEnd() {
		return end;
	}

	public int getLevel() {
		return level;
	}

	public boolean isCollapsed() {
		return collapsed;
	}

	public void setCollapsed(boolean collapsed) {
		this.collapsed = collapsed;
	}

	/** The stored state: 1 when collapsed, 0 when expanded. */
	public int getState() {
		return collapsed ? 1 : 0;
	}

	public boolean contains(int index) {
		return index >= start && index <= end;
	}

	public boolean intersects(int from, int to) {
		return start <= to && end >= from;
	}

	@Override
	public Object clone() {
		try {
			return super.clone();
		} catch (CloneNotSupportedException e) {
			return new GroupRange(start, end, level);
		}
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof GroupRange)) {
			return false;
		}
		GroupRange r = (GroupRange) o;
		return r.start == start && r.end == end && r.level == level;
	}

	@Override
	public int hashCode() {
		return (start * 31 + end) * 31 + level;
	}
}
