package app.dialog.controls;

import app.ui.RadioIconButton;

import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Icon;
import javax.swing.UIManager;
import javax.swing.plaf.ButtonUI;

/**
 * A picture button of a radio group (text direction, alignment): one choice of the group, drawn
 * by the ButtonUI its dialog gives it (DirectionButtonUI) rather than as a radio circle. A click
 * selects it in the group it is attached to.
 */
public class DirectionButton extends RadioIconButton {

	private final int index;
	private Icon picture;
	private boolean customPainted;

	/** mnemonic, whether it starts selected, and its index in the group. */
	public DirectionButton(char mnemonic, boolean selected, int index) {
		super("", selected, mnemonic);
		this.index = index;
	}

	/** mnemonic, whether it starts selected, and the picture it shows. */
	public DirectionButton(char mnemonic, boolean selected, Icon picture) {
		this(mnemonic, selected, -1);
		this.picture = picture;
	}

	public int getIndex() {
		return index;
	}

	/** Whether the button is drawn by its own UI (no radio circle, no focus frame of its own). */
	public void setCustomPainted(boolean customPainted) {
		this.customPainted = customPainted;
		setFocusPainted(!customPainted);
	}

	public boolean isCustomPainted() {
		return customPainted;
	}

	@Override
	public void updateUI() {
		setUI((ButtonUI) UIManager.getUI(this));
	}

	@Override
	public Icon getIcon() {
		return picture;
	}

	/** Adds the button to p at (x, y) with the size w x h; listener hears its clicks. */
	public void placeIn(Container p, int x, int y, int w, int h, ActionListener listener) {
		setBounds(x, y, w, h);
		p.add(this);
		if (listener != null) {
			addActionListener(listener);
		}
	}

	/** As placeIn (the form DropCapDialog uses). */
	public void addTo(Container p, int x, int y, int w, int h, ActionListener listener) {
		placeIn(p, x, y, w, h, listener);
	}

	/** The caption the button shows (its text). */
	public void setCaption(String caption) {
		setText(caption);
	}

	@Override
	public void fireActionPerformed(ActionEvent event) {
		if (binding != null && binding.getSelectedIndex() != binding.indexOf(this)) {
			binding.select(this, -2, 0, 6);
		}
		super.fireActionPerformed(event);
	}

	/** As placeIn (the form the envelope dialog uses). */
	public void placeAt(Container p, int x, int y, int w, int h, ActionListener listener) {
		placeIn(p, x, y, w, h, listener);
	}

	/** Replaces the picture the button shows. */
	public void setIconImage(Icon picture) {
		this.picture = picture;
		repaint();
	}

	public void setTooltipText(String text) {
		setToolTipText(text);
	}

	/** The text that describes the button's choice (its accessible description). */
	public void setDescription(String text) {
		getAccessibleContext().setAccessibleDescription(text);
	}

	/** Places the button with the bounds given in the container and binds it to the dialog (placeIn). */
	public void placeBounds(Container p, int x, int y, int w, int h, Object dialog) {
		placeIn(p, x, y, w, h, dialog instanceof ActionListener ? (ActionListener) dialog : null);
	}
}
