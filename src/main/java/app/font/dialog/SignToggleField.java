/*
 * Edits a signed spacing or position as a magnitude in the spinner plus a sign in an
 * AutoCompleteComboBox, where index 0 means no value, 1 positive and 2 negative. The sign is held
 * both in signIndex and in the sign of increment. Key, mouse, focus, combo and arrow events end in
 * pushValue, which writes the signed value to the controller's model and preview; updating and
 * ignoreActions stop the combo events these updates raise from pushing again.
 */
package app.font.dialog;

import app.solid.image.font.FontListSource;
import app.ui.AutoCompleteComboBox;
import app.ui.NumberSpinner;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

class SignToggleField extends NumberSpinner implements ActionListener, FocusListener, KeyListener, MouseListener {

	private static final long serialVersionUID = 1L;

	SpacingPanel controller;

	protected int signIndex;
	private AutoCompleteComboBox signCombo;	
	private boolean ignoreActions;	
	private boolean signed;	
	boolean updating, skipSetValue;	
	private boolean boundToPrimary, keyDown, mouseDown;	// true: setPrimarySpacing, false: setSecondarySpacing


	SignToggleField(double init, double intval, int places, int mPlaces, AutoCompleteComboBox signCombo, boolean signed, boolean boundToPrimary,
			SpacingPanel controller) {

		super(0, intval, places, mPlaces, " \u78c5", null);

		this.controller = controller;
		this.signCombo = signCombo;
		this.boundToPrimary = boundToPrimary;

		// A negative init is stored as a positive magnitude with a negative increment, which is
		// how the sign is carried.
		if (init < 0) {
			increment = -intval;
			init = -init;
		}
		this.signed = signed;
		setValue(init);
		
		addListeners();
	}

	private void addListeners() {
		signCombo.addActionListener(this);
		textField.addFocusListener(this);
		upButton.addMouseListener(this);	// nb: don't add to spinner itself
		downButton.addMouseListener(this);	// "
		textField.addKeyListener(this);
	}

	public void keyPressed(KeyEvent e) {
		keyDown = true;
	}

	public void keyReleased(KeyEvent ke) {
		keyDown = false;	
		updating = true;

		if (textField.getText().trim().length() < 1) {
			signCombo.setSelectedIndex(0);
		}
		else {
			signed = false;
			int key = ke.getKeyCode();
			if (key == KeyEvent.VK_UP || key == KeyEvent.VK_DOWN)
				signCombo.setSelectedIndex(increment > 0 ? 1 : 2);
			else if (key != KeyEvent.VK_DELETE && key != KeyEvent.VK_BACK_SPACE) {
				// Typing into a field with no sign makes it positive, so a number typed after no
				// sign pushes a positive value.
				if (signCombo.getSelectedIndex() == 0 && increment < 0)
					increment = -increment;
				signCombo.setSelectedIndex(increment > 0 ? 1 : 2);
				signIndex = increment > 0 ? 1 : 2;
				if (boundToPrimary)
					controller.model.setSpacing((float) getSignedValue());
				else
					controller.model.setPosition((float) getSignedValue());
			}
		}
		updating = false;
	}

	public void keyTyped(KeyEvent arg0) {
		return;
	}

	public void mousePressed(MouseEvent arg0) {
		mouseDown = true;
	}

	public void mouseReleased(MouseEvent arg0) {
		mouseDown = false;
		updating = true;
		pushValue();
		updating = false;
	}

	public void mouseClicked(MouseEvent arg0) {
		return;
	}

	public void mouseEntered(MouseEvent arg0) {
		return;
	}

	public void mouseExited(MouseEvent arg0) {
		return;
	}

	public void focusGained(FocusEvent arg0) {
		return;
	}

	public void focusLost(FocusEvent arg0) {
		if (controller.model == null) return;
		String fTemp = textField.getText();
		updating = true;
		// Re-parses the text and pushes it if in range, then puts back the text exactly as typed.
		setValue(getValue(true));
		updating = false;
		updateState();
		textField.setText(fTemp);
	}

	@Override
	public void setValue(double d) {	// come here also via step(up/dn)
		if (skipSetValue) return;
		d = FontListSource.normalize((float)d);
		if (d==0)  {
			lastText = "";
			textField.setText("");
			setSignIndex(signed ? -1 : 0);
			signed = false;
		}
		else {
			super.setValue(d);
			setSignIndex(increment > 0 ? 1 : 2);
		}

		// Values at either bound are not pushed from here, only those strictly between them.
		if (updating && d < getMaximum() && d > getMinimum())
			pushValue();
	}

	@Override
	protected void step(boolean up) {
		updating = true;
		int len = textField.getText().length();
		// Text that reads as 0: up shows one positive step, down selects no sign.
		if (len !=0 && getValue() == 0) {
			if (up) {
				increment = Math.abs(increment);
				setValue(increment);
			}
			else {
				signCombo.setSelectedIndex(0);
				setValue(0);
			}
			updating = false;
			return;
		}
		// Empty text starts at one step in the arrow's direction: down with increment 0.5 turns it
		// to -0.5 and shows 0.5 with sign 2, i.e. -0.5; skipSetValue makes setValue ignore calls
		// during super.step.
		if (len==0) {
			if ((up && increment < 0) || (!up && increment > 0))
				increment = -increment;
			setValue(Math.abs(increment));
			skipSetValue = true;
			super.step(up);
			skipSetValue = false;
			updating = false;
			return;
		}
		super.step(up);
		updating = false;
	}

	private void setSignIndex(int i) {
		// signIndex is updated before the combo, so the combo event this raises finds them equal
		// and applySignChange is not repeated.
		if (signIndex != i) {
			signIndex = i;
			if (signCombo != null) signCombo.setSelectedIndex(i);
		}
	}

	@Override
	public void actionPerformed(ActionEvent ae) {
		
		if (updating) return;

		Object o = ae.getSource();
		int i = signCombo.getSelectedIndex();
		if (o != signCombo) {				// spinner arrows
			// Arrow clicks first apply the combo's sign under ignoreActions, so the combo event
			// raised meanwhile does not push, then let NumberSpinner step.
			if (!keyDown) {
				ignoreActions = true;
				applySignChange(i);
				ignoreActions = false;
				super.actionPerformed(ae);	// NumberSpinner increment/decrement
				if (signed) return;
			}
		}
		else {								// combo
			if (signIndex != i) {
				applySignChange(i);
			}
			if (!ignoreActions)
				pushValue();
		}
	}

	private void pushValue() {
		float f = (float) getSignedValue();
		if (signCombo.getSelectedIndex() == 0 && f != 0)
			signCombo.setSelectedIndex(increment > 0 ? 1 : 2);	// correct blunder

		if (boundToPrimary)
			controller.model.setSpacing(f);
		else
			controller.model.setPosition(f);

		// Repaint waits until no key or button is held, but the model still reaches the preview
		// each time.
		if (!keyDown && !mouseDown) controller.previewPanel.repaint();
		controller.previewPanel.applyModel(controller.model);
	}


	/**
	 * Picking the sign increment already has shows one step; picking the other flips increment and
	 * keeps the magnitude, or one step if it is 0. E.g. showing 3 with sign 1 and increment 0.5,
	 * choosing 2 gives increment -0.5 and signed value -3.
	 */
	protected void applySignChange(int selectedIndex) {
		if (selectedIndex == 0)
			setValue(0);
		else if (selectedIndex != signIndex) {
			double v = increment;
			if ((selectedIndex == 1 && v > 0) || (selectedIndex == 2 && v < 0)) {
				setValue(Math.abs(v));
			}
			else if ((selectedIndex == 1 && v < 0) || (selectedIndex == 2 && v > 0)) {
				this.increment = -v;
				setValue(Math.abs(getSignedValue()));
				if (getSignedValue() == 0) {
					setValue(Math.abs(v));
				}
			}
		}
	}

	public double getSignedValue() {
		if (signIndex == 0)
			return 0;
		double v = getValue();
		return signIndex == 1 ? v : -v; 
	}

	public void detachListeners() {
		textField.removeKeyListener(this);
		textField.removeFocusListener(this);
		upButton.removeMouseListener(this);
		downButton.removeMouseListener(this);
		// signCombo is cleared so that setSignIndex leaves the combo alone afterwards.
		if (signCombo != null) {
			signCombo.removeActionListener(this);
			signCombo = null;
		}
	}
}
