/*
 * Edits four merge options passed in as a list: index 0 is the replacement text for invalid data,
 * and indices 1 to 3 are Booleans for keeping the background, keeping page settings and checking
 * the source again. initLayout copies them into fields and controls. The replacement radio buttons
 * and arrow keys route through applyFillMode to enable or disable the text input. The two push
 * buttons send results to the CommandHandler as property 57 and close. applyFillMode and run share
 * focusTarget, and run executes later on the event thread to place focus.
 */
package app.merge.ui;

import app.command.CommandHandler;
import app.ui.IconCheckBox;
import app.ui.KeyNavDialog;
import app.ui.RadioIconButton;
import app.ui.InputField;
import app.ui.RadioGroup;
import app.ui.GroupTitleLabel;
import app.ui.PushButton;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

public class MergeSettingsDialog extends KeyNavDialog implements ActionListener, Runnable, KeyListener {
	private List settings;
	private String fillText;
	private boolean keepBackground;
	private boolean keepPageSettings;
	private boolean checkSource;
	private boolean fillEnabled;
	private int dialogState;
	private int focusTarget;
	private int width;
	private RadioIconButton replaceBlankBox;
	private RadioIconButton replaceTextBox;
	private RadioGroup replaceGroup;
	private InputField fillInput;
	private IconCheckBox keepBackgroundBox;
	private IconCheckBox keepPageBox;
	private GroupTitleLabel spacerLabel;
	private IconCheckBox validateBox;
	private PushButton checkSourceButton;
	private CommandHandler parentView;

	public MergeSettingsDialog(Frame parentFrame, List values, boolean isModal, CommandHandler parentView) {
		super(parentFrame, isModal);
		this.setTitle("合并设置");
		this.settings = values;
		this.parentView = parentView;
		initLayout();
		show();
	}

	private void initLayout() {
		int y = 0;
		int labelWidth = 0;
		this.width = 320;
		// The list needs at least four elements: a String or null first, then three non-null
		// Booleans, or the casts and unboxing fail.
		this.fillText = (String) settings.get(0);
		this.keepBackground = ((Boolean) settings.get(1)).booleanValue();
		this.keepPageSettings = ((Boolean) settings.get(2)).booleanValue();
		this.checkSource = ((Boolean) settings.get(3)).booleanValue();
		// Null or empty text selects the blank option; for example, "" checks the first radio
		// button and disables the input.
		this.fillEnabled = ((fillText != null) && (fillText.length() >= 1));
		labelWidth = 100;
		this.replaceBlankBox = new RadioIconButton("合并时非法数据用空格代替(I)", !fillEnabled, 'I');
		this.replaceBlankBox.placeIn(this.contentPanel, 0, y);
		y += 20;
		this.replaceTextBox = new RadioIconButton("合并时非法数据用给定字符串代替(M)", fillEnabled, 'M');
		this.replaceTextBox.placeIn(this.contentPanel, 0, y);
		this.replaceGroup = new RadioGroup(new RadioIconButton[] { replaceBlankBox, replaceTextBox }, this, null);
		this.replaceBlankBox.addActionListener(this);
		this.replaceTextBox.addActionListener(this);
		this.replaceBlankBox.addKeyListener(this);
		this.replaceTextBox.addKeyListener(this);
		y += 23;
		this.fillInput = new InputField(fillEnabled ? fillText : "", labelWidth);
		this.fillInput.addWithLabel(this.contentPanel, 20, y, null, 0, this);
		this.fillInput.setEnabled(fillEnabled);
		if (fillEnabled) {
			this.fillInput.setText(fillText);
		}
		y += 20;
		new GroupTitleLabel("", width).added(this.contentPanel, 0, y);
		this.keepBackgroundBox = new IconCheckBox("合并后保留文档背景(B)", keepBackground, 'B', this);
		this.keepBackgroundBox.showAt(this.contentPanel, 0, y += 16);
		this.keepPageBox = new IconCheckBox("合并后保留页面设置(P)", keepPageSettings, 'P', this);
		this.keepPageBox.showAt(this.contentPanel, 0, y += 20);
		this.spacerLabel = new GroupTitleLabel("", width);
		this.spacerLabel.added(this.contentPanel, 0, y += 20);
		this.validateBox = new IconCheckBox("合并前再次检查数据源的有效性(C)", checkSource, 'C', this);
		this.validateBox.showAt(this.contentPanel, 0, y += 16);
		y += 28;
		this.defaultButton = new PushButton("确定", this.contentPanel, this.width - 74, y, this);
		this.checkSourceButton = new PushButton("检查数据源(D)...", 'D', this.contentPanel, 0, y, 110, this);
		this.defaultButton.addActionListener(this);
		this.checkSourceButton.addActionListener(this);
		this.init(this.dialogState, this.width, y += 22);
	}

	@Override
	public void keyTyped(KeyEvent e) {
	}

	@Override
	public void keyPressed(KeyEvent e) {
		Object source = e.getSource();
		int code = e.getKeyCode();
		// Any arrow key on a replacement button switches to the other button's mode, so on the
		// blank button it enables the input and on the text button it disables it.
		if ((code == KeyEvent.VK_UP) || (code == KeyEvent.VK_LEFT) || (code == KeyEvent.VK_DOWN)
				|| (code == KeyEvent.VK_RIGHT)) {
			if (source == replaceBlankBox) {
				applyFillMode(1);
			} else if (source == replaceTextBox) {
				applyFillMode(0);
			}
		}
	}

	@Override
	public void keyReleased(KeyEvent e) {
	}

	@Override
	public void run() {
		if (focusTarget == 1) {
			fillInput.requestFocus();
		} else if (focusTarget == 2) {
			replaceBlankBox.requestFocus();
		}
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		Object source = e.getSource();
		if (source == checkSourceButton) {
			// The original settings list is passed with argument 1, so changes made in this dialog
			// are not included.
			parentView.applyProperty(settings, 57, 1);
			close();
		} else if (source == defaultButton) {
			// With the blank option chosen, the first element stays null, which initLayout reads
			// back as that option.
			String text = null;
			if (fillEnabled) {
				text = fillInput.getText();
			}
			List data = new ArrayList(4);
			data.add(text);
			data.add(Boolean.valueOf(keepBackgroundBox.isSelected()));
			data.add(Boolean.valueOf(keepPageBox.isSelected()));
			data.add(Boolean.valueOf(validateBox.isSelected()));
			parentView.applyProperty(data, 57, 0);
			close();
		} else if (source == replaceBlankBox) {
			applyFillMode(0);
		} else if (source == replaceTextBox) {
			applyFillMode(1);
		}
	}

	/**
	 * Mode 0 disables the input and later focuses the blank button. Mode 1 enables the input,
	 * selects its text and focuses it now, then again through run after the current event.
	 */
	private void applyFillMode(int mode) {
		if (mode == 0) {
			fillEnabled = false;
			fillInput.setEnabled(false);
			focusTarget = 2;
			SwingUtilities.invokeLater(this);
		} else if (mode == 1) {
			fillEnabled = true;
			fillInput.setEnabled(true);
			focusTarget = 1;
			SwingUtilities.invokeLater(this);
			fillInput.selectAll();
			fillInput.requestFocus();
		}
	}

	@Override
	protected void extraAction() {
		// Undoes all six add-listener calls made in initLayout before dropping references.
		defaultButton.removeActionListener(this);
		checkSourceButton.removeActionListener(this);
		replaceBlankBox.removeActionListener(this);
		replaceTextBox.removeActionListener(this);
		replaceBlankBox.removeKeyListener(this);
		replaceTextBox.removeKeyListener(this);
		fillText = null;
		replaceGroup = null;
		replaceTextBox = null;
		replaceBlankBox = null;
		fillInput = null;
		validateBox = null;
		keepPageBox = null;
		keepBackgroundBox = null;
		spacerLabel = null;
		checkSourceButton = null;
		parentView = null;
		settings = null;
	}
}
