package app.data.page;

/**
 * A label sheet layout (mail merge labels): the rows and columns of labels, the size of a label
 * and the pitch from one label to the next (pitch larger than the size: a gap), the top and side
 * margins of the page (points) and the paper type (index 0..11 of the paper tables).
 */
public class LabelSheetLayout {

	public int rows;
	public int columns;
	public float cellWidth;
	public float cellHeight;
	public float horizontalPitch;
	public float verticalPitch;
	public float topMargin;
	public float sideMargin;
	public int paperType;
}
