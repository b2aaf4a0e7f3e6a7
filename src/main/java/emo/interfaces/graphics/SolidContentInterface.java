package emo.interfaces.graphics;

/**
 * The content a drawn object shows (ISolidObject.getDataByPointer): text, picture, chart or
 * control data, with the attribute sets of its fill and line.
 */
public interface SolidContentInterface {

	/** The kind of content (text, picture, chart...). */
	int getContentType();

	/** True when there is something to show. */
	boolean hasContent();

	int getFillAttLib();

	void setFillAttLib(int lib);

	int getLineAttLib();

	void setLineAttLib(int lib);

	int getLineOtherLib();

	void setLineOtherLib(int lib);

	/** The chart model of a chart content, or null. */
	Object getChart();
}
