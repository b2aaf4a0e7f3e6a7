package emo.eiobeans;

import java.awt.GridLayout;

import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.plaf.basic.BasicArrowButton;

/**
 * The spin button control placed on a sheet (form control type 7): an up and a down arrow that
 * step its value by the increment between the minimum and the maximum value; its place and size
 * on the sheet and the cell its value is linked to.
 */
public class EIOSpinButton extends JPanel implements IBean {

	private double value;

	private int minimumValue;

	private int maximumValue = 100;

	private int increment = 1;

	public EIOSpinButton() {
		super(new GridLayout(2, 1));
		BasicArrowButton up = new BasicArrowButton(SwingConstants.NORTH);
		BasicArrowButton down = new BasicArrowButton(SwingConstants.SOUTH);
		up.addActionListener(e -> setValue(this.value + this.increment));
		down.addActionListener(e -> setValue(this.value - this.increment));
		add(up);
		add(down);
	}

	/** Sets the value, kept between the minimum and the maximum value. */
	public void setValue(double value) {
		double v = Math.max(this.minimumValue, Math.min(this.maximumValue, value));
		this.value = v;
	}

	public void setMinimumValue(int minimumValue) {
		this.minimumValue = minimumValue;
		setValue(this.value);
	}

	public void setMaximumValue(int maximumValue) {
		this.maximumValue = maximumValue;
		setValue(this.value);
	}

	/** The step of one click on an arrow. */
	public void setIncrement(int increment) {
		this.increment = increment;
	}
}
