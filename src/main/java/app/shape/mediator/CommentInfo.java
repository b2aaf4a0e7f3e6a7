package app.shape.mediator;

import java.awt.Color;

import emo.interfaces.graphics.IShapeMediator;
import emo.interfaces.graphics.ISolidObject;
import emo.interfaces.graphics.IToolbarInfo;

/**
 * What the drawing toolbar shows for the selection of a sheet's drawn objects (comments, shapes,
 * charts): the toolbar asks it which buttons apply. It reads the selection of its mediator; the
 * chart-sheet flag is set by the caller.
 */
public class CommentInfo implements IToolbarInfo {

	private IShapeMediator mediator;
	private boolean sheetChart;

	public CommentInfo(IShapeMediator mediator) {
		this.mediator = mediator;
	}

	private ISolidObject[] selection() {
		return this.mediator == null ? null : this.mediator.getSelectedObjects();
	}

	private boolean single(int objectType) {
		ISolidObject[] objects = selection();
		return objects != null && objects.length == 1 && objects[0] != null && objects[0].getObjectType() == objectType;
	}

	public void setSheetChart(boolean sheetChart) {
		this.sheetChart = sheetChart;
	}

	public boolean isSheetChart() {
		return this.sheetChart;
	}

	public boolean isInGroup() {
		ISolidObject[] objects = selection();
		return objects != null && objects.length > 0 && objects[0] != null && objects[0].getParentObject() != null;
	}

	public boolean isInCANVAS() {
		return false;
	}

	public boolean isSingleStruct() {
		ISolidObject[] objects = selection();
		return objects != null && objects.length == 1;
	}

	public boolean isEquationSingle() {
		return false;
	}

	/** A lone chart (type 3) is selected. */
	public boolean isChartEdit() {
		return single(3);
	}

	public boolean isWPEmbedLayout() {
		return false;
	}

	public boolean isSingleSmartArt() {
		return false;
	}

	public boolean isSSCommondEditing() {
		return this.mediator != null && this.mediator.getView() != null && this.mediator.getView().isEditing();
	}

	/** A lone comment (type 10) is selected. */
	public boolean isInCommentObject() {
		return single(10);
	}

	public boolean isEmbedPicture() {
		return false;
	}

	public boolean docFieldContentLocked() {
		return false;
	}

	public Color getShadowColor() {
		return null;
	}

	/** The 3D side colour of the selection: comments and their text have no 3D format, so none. */
	public Color get3DSideColor() {
		return null;
	}

	public int getLineInfo() {
		return -1;
	}

	public int getFillInfo() {
		return -1;
	}

	public int getLineStyleIndex() {
		return -1;
	}

	public void setMediator(Object mediator) {
		this.mediator = mediator instanceof IShapeMediator ? (IShapeMediator) mediator : null;
	}

	/** Line buttons apply when something is selected. */
	public boolean canEnable4Line() {
		ISolidObject[] objects = selection();
		return objects != null && objects.length > 0;
	}

	public int getLineDash() {
		return -1;
	}

	public int getArrowType() {
		return -1;
	}

	public boolean isSelectObjectInTextBox() {
		return false;
	}

	public boolean isEditing() {
		return isSSCommondEditing();
	}

	public void dispose() {
		this.mediator = null;
	}
}
