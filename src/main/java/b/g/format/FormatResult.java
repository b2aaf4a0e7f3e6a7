package b.g.format;

import java.awt.Color;

public class FormatResult implements Cloneable
{
	private String formatCode;
	private String displayText;
	private Color color;
	private boolean isText;
	private float textWidth;

	public boolean isText()
	{
		return isText;
	}
	
	public int getTextWidth()
	{
		return (int)textWidth;
	}
	
	public void setTextWidth(float width)
	{
		// Adds 4 to the measured width, and the getter truncates: 10.7 is stored as 14.7 and read
		// as 14.
		this.textWidth = width + 4f;
	}
	
	public String getFormatCode()
	{
		return formatCode;
	}

	public Color getColor()
	{
		return color;
	}

	public String getDisplayText()
	{
		return displayText;
	}
	
	public void setFormatCode(String s)
	{
		formatCode = s;
	}

	/** The id of the number format (the format list's index), 0 when not given. */
	private int formatId;

	public int getFormatId()
	{
		return formatId;
	}

	public void setFormatId(int id)
	{
		formatId = id;
	}

	public void setColor(Color color)
	{
		this.color = color;
	}

	public void setText(boolean b)
	{
		isText = b;
	}

	public void setDisplayText(String text)
	{
		this.displayText = text;
	}

	/** A copy of this result (the fields are values or immutable). */
	@Override
	public Object clone()
	{
		try {
			return super.clone();
		} catch (CloneNotSupportedException e) {
			throw new InternalError(e);
		}
	}

	/** The text the value shows as (getDisplayText). */
	public String getText()
	{
		return getDisplayText();
	}

	/** The text the value shows as (getDisplayText). */
	public String toText()
	{
		return getDisplayText();
	}
}
