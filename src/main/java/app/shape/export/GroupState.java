package app.shape.export;

/**
 * Where a group of drawn objects sat on its sheet when it was read: the cells of its corners
 * and the place in them (0..1), its rotation and flips. The sheet shape converter keeps one per
 * group object id (SheetShapeConverter.groupStates) and lays the group out from it.
 */
public class GroupState {

	public int startRow;

	public int startColumn;

	public int endRow;

	public int endColumn;

	public float startHorScale;

	public float startVerScale;

	public float endHorScale;

	public float endVerScale;

	public float rotateAngle;

	public boolean horizontalFlip;

	public boolean verticalFlip;
}
