package app.api.style;



/** The API (automation) view of the FontStyle of a shape, implemented by app.drawing.style.FontStyle. */
public interface IFontStyle {

	boolean isBold();

	void setBold(boolean flag);

	boolean isItalic();

	void setItalic(boolean flag);

	boolean isUnderline();

	void setUnderline(boolean flag);

	boolean isStrikethrough();

	void setStrikethrough(boolean flag);

	boolean isSuperscript();

	void setSuperscript(boolean flag);

	boolean isSubscript();

	void setSubscript(boolean flag);

	boolean isShadow();

	void setShadow(boolean flag);

	void setLabel(String label);

	String getLabel();

	void reset();

	void clearLabel();

}
