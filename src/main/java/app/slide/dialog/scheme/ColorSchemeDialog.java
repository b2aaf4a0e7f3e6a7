/*
 * Edits the current slide's colour scheme through a shared colors array. The constructor fills it
 * from the slide's palette, or from the first built-in scheme when there is no model, slide or
 * palette. It lays out one button per colour name, spaced 24 pixels apart, with apply and cancel
 * buttons below. In actionPerformed, a colour button edits its entry. Apply turns the array into a
 * new Palette on the slide, marks the model changed, closes the dialog and then sends "scheme" to
 * the owner. Cancel only closes.
 */
package app.slide.dialog.scheme;

import app.collab.DocumentModel;
import app.solid.image.Palette;
import app.ui.PushButton;
import app.ui.KeyNavDialog;

import java.awt.Color;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;

/**
 * Edits the colour scheme of the current slide: one button per scheme colour (a click picks
 * another colour); OK gives the slide the scheme and tells the owner (an ActionListener) with
 * command "scheme".
 */
public class ColorSchemeDialog extends KeyNavDialog implements ActionListener {

	private static final long serialVersionUID = 1L;

	private static final String[] NAMES = { "背景", "文本和线条", "阴影", "标题文本", "填充", "强调", "强调文字和超链接", "强调文字和已访问的超链接" };

	private final DocumentModel model;
	private final ActionListener owner;
	private final JButton[] buttons = new JButton[NAMES.length];
	private final Color[] colors = new Color[NAMES.length];

	public ColorSchemeDialog(Frame frame, DocumentModel model, Object owner) {
		super(frame, true);
		this.model = model;
		// An owner that is not an ActionListener is kept as null, so no "scheme" event is sent.
		this.owner = owner instanceof ActionListener ? (ActionListener) owner : null;
		setTitle("编辑配色方案");
		DocumentModel.Slide slide = model == null ? null : model.getCurrentSlide();
		Palette p = slide == null ? null : slide.getPalette();
		if (p == null) {
			p = app.present.collab.slide.SlideRef.getColorSchemes()[0];
		}
		for (int i = 0; i < NAMES.length; i++) {
			// A missing palette entry becomes white, and the chooser only stores non-null results,
			// so every entry in colors is non-null.
			colors[i] = p.getColor(i) != null ? p.getColor(i) : Color.white;
			buttons[i] = new JButton(NAMES[i]);
			buttons[i].setBackground(colors[i]);
			buttons[i].setBounds(0, i * 24, 220, 22);
			buttons[i].addActionListener(this);
			contentPanel.add(buttons[i]);
		}
		// With the 8 names this gives 8 × 24 + 6 = 198, and init then sizes the area to 220 by 198
		// + 22 = 220.
		int y = NAMES.length * 24 + 6;
		defaultButton = new PushButton("应用", contentPanel, 64, y, this);
		altButton = new PushButton("取消", contentPanel, 146, y, this);
		defaultButton.addActionListener(this);
		altButton.addActionListener(this);
		init(-1, 220, y + 22);
		show();
	}

	public void actionPerformed(ActionEvent e) {
		Object src = e.getSource();
		for (int i = 0; i < buttons.length; i++) {
			if (src == buttons[i]) {
				Color c = ui.colorchooser.ColorChooser.showDialog(0, this, NAMES[i], colors[i]);
				if (c != null) {
					colors[i] = c;
					buttons[i].setBackground(c);
				}
				// Returning here keeps a colour-button click from reaching the apply and cancel
				// checks.
				return;
			}
		}
		if (src == defaultButton) {
			DocumentModel.Slide slide = model == null ? null : model.getCurrentSlide();
			if (slide != null) {
				slide.applyPalette(new Palette(colors));
				// model is non-null here, because slide can only be non-null when model is.
				model.setChanged(true);
				// the slide and its strip are drawn in the new colours
				model.getAppContext().repaint();
			}
			// The dialog closes even when there is no slide, and the owner is told only after
			// closing.
			close();
			if (owner != null) {
				owner.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "scheme"));
			}
		} else if (src == altButton) {
			close();
		}
	}
}
