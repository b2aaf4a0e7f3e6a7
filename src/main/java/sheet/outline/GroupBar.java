package sheet.outline;

import app.editor2.SheetView;

import java.awt.Color;
import java.awt.Graphics;
import java.util.Vector;

import javax.swing.JComponent;

/**
 * The bar beside the row headers (or above the column headers) that shows the outline groups of
 * a sheet as brackets, one column (or row) of 15 pixels per level. The position says which side
 * of the sheet it is on: 0 top/left, 1 right, 2 bottom.
 * <p>
 * Stand-in for the outline bar drawing: it paints one plain bracket per group with a box at its
 * summary end (minus when expanded, plus when collapsed).
 */
public class GroupBar extends JComponent {

	/** Pixels per level. */
	public static final int LEVEL_SIZE = 15;

	private SheetView view;

	private OutlineGroup group;

	private final int position;

	private final boolean isRow;

	public GroupBar(SheetView view, OutlineGroup group, int position, boolean isRow) {
		this.view = view;
		this.group = group;
		this.position = position;
		this.isRow = isRow;
	}

	public OutlineGroup getGroup() {
		return group;
	}

	public SheetView getView() {
		return view;
	}

	public int getPosition() {
		return position;
	}

	public boolean isRow() {
		return isRow;
	}

	/** The thickness of the bar: 15 pixels per level plus 6, at the given scale. */
	private int thickness(float scale) {
		int size = group == null ? 0 : group.getSize();
		return Math.round((LEVEL_SIZE * size + 6) * scale);
	}

	/** The height of a column bar at the given scale. */
	public int getScaledHeight(float scale) {
		return thickness(scale);
	}

	/** The width of a row bar at the given scale. */
	public int getScaledWidth(float scale) {
		return thickness(scale);
	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		if (group == null || view == null) {
			return;
		}
		g.setColor(Color.DARK_GRAY);
		Vector all = new Vector();
		for (int k = 0; k < group.getGroupCount(); k++) {
			all.add(group.getRangeAt(k));
		}
		for (int k = 0; k < all.size(); k++) {
			GroupRange r = (GroupRange) all.get(k);
			int lane = (r.getLevel() - 1) * LEVEL_SIZE + LEVEL_SIZE / 2;
			int from = isRow ? view.getRowY(0, r.getStart(), false) : view.getColumnX(0, r.getStart(), false);
			int to = isRow ? view.getRowY(0, r.getEnd() + 1, false) : view.getColumnX(0, r.getEnd() + 1, false);
			if (isRow) {
				if (!r.isCollapsed()) {
					g.drawLine(lane, from, lane, to);
				}
				g.drawRect(lane - 4, to, 8, 8);
				g.drawLine(lane - 2, to + 4, lane + 2, to + 4);
				if (r.isCollapsed()) {
					g.drawLine(lane, to + 2, lane, to + 6);
				}
			} else {
				if (!r.isCollapsed()) {
					g.drawLine(from, lane, to, lane);
				}
				g.drawRect(to, lane - 4, 8, 8);
				g.drawLine(to + 2, lane, to + 6, lane);
				if (r.isCollapsed()) {
					g.drawLine(to + 4, lane - 2, to + 4, lane + 2);
				}
			}
		}
	}

	/** Lets go of the view and the outline. */
	public void dispose() {
		if (group != null) {
			group.detachBar(this);
		}
		view = null;
		group = null;
	}
}
