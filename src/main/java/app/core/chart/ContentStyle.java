package app.core.chart;

import emo.interfaces.graphics.SolidContentInterface;

/**
 * The attributes of a chart kept with its drawn object: the chart's fill and line sets (from
 * SolidContentInterface), the plot area fill, number format, line spacing, size and draw mode.
 */
public interface ContentStyle extends SolidContentInterface {

	/** The fill set of the plot area. */
	int getPlotFillLib();

	/** Whether the chart may be edited. */
	boolean isEditable();

	void setDrawMode(boolean on);

	void setLineSpacing(float lineSpacing);

	void setNumberFormat(int format);

	void setSize(float width, float height);

	/** The size set by setSize. */
	float getWidth();

	float getHeight();

	/** Whether the content is stretched over the width of its frame (the dialog's align type 1). */
	boolean isStretched();

	/** The content's width as a fraction of its frame's width (0.456 is 45 percent). */
	float getPercentWidth();

	void setStretched(boolean stretched);

	void setPercentWidth(float fraction);

	/** Sets the elements of the equation the content shows. */
	void setData(app.core.content.ContentData[] data);
}
