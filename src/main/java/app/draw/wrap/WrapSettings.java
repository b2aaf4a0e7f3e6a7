/*
 * Declares, as an interface only, the wrapping values of a picture or shape: four float distances
 * (top, bottom, left, right) and two int values, a wrap style and a wrap text. Each value has a
 * getter and a setter and is paired with a changed flag, and only the four distances also carry an
 * unset flag.
 */
package app.draw.wrap;

/** The text wrapping settings of a picture or shape as the wrapping tab (WrapSettingsPanel) reads and writes them. */
public interface WrapSettings {

	float getTopDistance();

	void setTopDistance(float value);

	boolean isTopDistanceChanged();

	void setTopDistanceChanged(boolean changed);

	boolean isTopDistanceUnset();

	void setTopDistanceUnset(boolean unset);

	float getBottomDistance();

	void setBottomDistance(float value);

	boolean isBottomDistanceChanged();

	void setBottomDistanceChanged(boolean changed);

	boolean isBottomDistanceUnset();

	void setBottomDistanceUnset(boolean unset);

	float getLeftDistance();

	void setLeftDistance(float value);

	boolean isLeftDistanceChanged();

	void setLeftDistanceChanged(boolean changed);

	boolean isLeftDistanceUnset();

	void setLeftDistanceUnset(boolean unset);

	float getRightDistance();

	void setRightDistance(float value);

	boolean isRightDistanceChanged();

	void setRightDistanceChanged(boolean changed);

	boolean isRightDistanceUnset();

	void setRightDistanceUnset(boolean unset);

	/**
	 * The wrap style and wrap text are int values, and no meanings for them are declared in this
	 * interface.
	 */
	int getWrapStyle();

	void setWrapStyle(int value);

	boolean isWrapStyleChanged();

	void setWrapStyleChanged(boolean changed);

	int getWrapText();

	void setWrapText(int value);

	boolean isWrapTextChanged();

	void setWrapTextChanged(boolean changed);

}
