/*
 * Bounding values and start/end borders of one layout section; clearEdges drops only the borders.
 */
package app.table.layout;

import app.cell.border.Border;

class EdgeBounds {
	protected float minX;
	protected float minY;
	protected float maxX;
	protected float maxY;
	protected Border startBorder;
	protected Border endBorder;

	public void clearEdges() {
		startBorder = null;
		endBorder = null;
	}
}
