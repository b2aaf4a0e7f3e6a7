package emo.interfaces.graphics;

import java.awt.Color;

/**
 * What the bars show of the drawing objects selected (IAutoShapeManager.objectInfo): where they
 * are, what kind they are, and their line and fill.
 */
public interface IToolbarInfo {
	boolean isInGroup();

	boolean isInCANVAS();

	boolean isSingleStruct();

	boolean isEquationSingle();

	boolean isChartEdit();

	boolean isWPEmbedLayout();

	boolean isSingleSmartArt();

	boolean isSheetChart();

	boolean isSSCommondEditing();

	boolean isInCommentObject();

	boolean isEmbedPicture();

	boolean docFieldContentLocked();

	Color getShadowColor();

	int getLineInfo();

	int getFillInfo();

	int getLineStyleIndex();

	void setMediator(Object mediator);

	boolean canEnable4Line();

	int getLineDash();

	int getArrowType();

	boolean isSelectObjectInTextBox();

	boolean isEditing();

	void dispose();
    /** The 3D side colour of the selection (the colour dialog starts at it), null when none. */
    java.awt.Color get3DSideColor();
}
