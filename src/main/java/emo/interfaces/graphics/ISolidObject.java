package emo.interfaces.graphics;

import emo.doors.AttrStore;
import emo.doors.ChangeLog;

/**
 * A drawn object of a document (shape, picture, chart, comment box, control): its kind, its
 * bounds, the attribute rows of its fill, line and text, and for comments the cell it belongs to.
 */
public interface ISolidObject {

	/** The content (picture, chart, text, control data) the object shows. */
	Object getDataByPointer();

	int getObjectType();

	int getShapeType();

	IBaseShape getShapeByPointer();

	int getObjectID();

	String getName();

	float getX();

	float getY();

	float getWidth();

	float getHeight();

	void setBounds(float x, float y, float width, float height);

	void moveByValue(float x, float y, float width, float height, int mode);

	float getRotateAngle();

	void setRotateAngle(float angle);

	boolean isHorizontalFlip();

	boolean isVerticalFlip();

	/** The sheet data (change log) the object belongs to. */
	ChangeLog getCellObjectSheet();

	AttrStore getShareAttLib();

	int getFillAttRow();

	int getFillAttLib();

	void setFillAttLib(int lib);

	int getLineAttRow();

	int getLineAttLib();

	void setLineAttLib(int lib);

	int getLineOtherLib();

	int getTextAttRow();

	int getTextAttLib();

	boolean isSelected();

	boolean isCanFormat();

	boolean isGroup();

	boolean isComposite();

	/** The objects of a group, or null. */
	ISolidObject[] getObjects();

	ISolidObject getParentObject();

	boolean hasContent();

	int getHide();

	int getPlaceHolderType();

	int getLayoutType();

	boolean isPGFreeTable();

	boolean isInkMark();

	int getCellPosition();

	void setCellPosition(int position);

	int getColumnNumber();

	void setColumnNumber(int column);

	int getStartRow();

	int getStartColumn();

	int getEndRow();

	int getEndColumn();

	// comments

	int getCommentRow();

	void setCommentRow(int row);

	int getCommentColumn();

	void setCommentColumn(int column);

	int getCommentVisible();

	void setCommentVisible(int visible);

	void clearOrganizeInfo();
}
