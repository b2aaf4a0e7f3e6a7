/*
 * Input field with a capped text length of 128 unless another maximum is passed.
 */
package emo.chart.dialog.wizard;

import app.ui.InputField;

public class LimitedTextField extends InputField
{
	public LimitedTextField(String value, int columns)
	{
		this(value, columns, 128);
	}

	public LimitedTextField(String value, int columns, int maxLength)
	{
		super(value, columns);
		setMaxLength(maxLength);
	}
}
