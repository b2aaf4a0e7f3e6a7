package sheet.outline;

import app.editor2.SheetView;

import java.awt.Color;
import java.awt.Graphics;

import javax.swing.JComponent;

/**
 * The strip of level buttons (1, 2, 3, ...) of the row or column outline of a sheet.
 * <p>
 * Stand-in for the level button drawing: it paints one numbered box per level.
 */
public class GroupHeader extends JComponent {

	private SheetView view;

	private OutlineGroup group;

	private final boolean isRow;

	/** The number of levels shown when last refreshed. */
	private int levelCount;

	public GroupHeader(SheetView view, OutlineGroup group, boolean isRow) {
		this.view = view;
		this.group = group;
		this.isRow = isRow;
		this.levelCount = group == null ? 0 : group.getSize();
	}

	public OutlineGroup getGroup() {
		return group;
	}

	public boolean isRow() {
		return isRow;
	}

	/** The number of level buttons shown. */
	public int getLevelCount() {
		return levelCount;
	}

	/** Takes the level count from the outline again and repaints. */
	public void refresh() {
		levelCount = group == null ? 0 : group.getSize();
		revalidate();
		repaint();
	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		g.setColor(Color.DARK_GRAY);
		for (int i = 0; i < levelCount; i++) {
			int p = i * GroupBar.LEVEL_SIZE + 3;
			if (isRow) {
				g.drawRect(p, 2, 11, 11);
				g.drawString(String.valueOf(i + 1), p + 3, 12);
			} else {
				g.drawRect(2, p, 11, 11);
				g.drawString(String.valueOf(i + 1), 5, p + 10);
			}
		}
	}

	/** Lets go of the view and the outline. */
	public void dispose() {
		view = null;
		group = null;
	}
}
