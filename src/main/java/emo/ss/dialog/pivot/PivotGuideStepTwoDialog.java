/*
 * Shows a modal wizard step where the user picks one of two page-field options in a radio group,
 * then opens the next or the previous wizard dialog. Both constructors run the same sequence:
 * create the buttons, call init with a state shared by all instances, build the options, then lay
 * out the buttons. The radio group must exist before the buttons are laid out, so a preselected
 * index can be applied there. actionPerformed turns the selection into a boolean and passes it,
 * together with the view and click context, to the next dialog.
 */
package emo.ss.dialog.pivot;

import app.drawing.objects.ClickContext;
import app.editor2.SheetView;
import app.sheet.model.ControlBlock;
import app.ui.PushButton;
import app.ui.ComponentUtil2;
import app.ui.KeyNavDialog;
import app.ui.MnemonicLabel;
import app.ui.IconCheckBox;
import app.ui.RadioGroup;
import app.ui.SelectionListener;
import app.ui.TextLabel;

import app.system.IconLoader;
import app.system.MessageDialog;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class PivotGuideStepTwoDialog extends KeyNavDialog implements ActionListener, SelectionListener {
	/**
	 * Index 0 is the first box built in buildFieldOptions, which starts checked, and index 1 is
	 * the second box.
	 */
	private RadioGroup pageFieldGroup;
	private ClickContext clickContext;

	private PushButton finishButton;
	private PushButton previousButton;

	/**
	 * Static, so every instance shares it: init returns a new value that is stored back and passed
	 * to the next dialog that is created.
	 */
	private static int initState = 0;
	private SheetView sheetView;
	private ControlBlock controlBlock;
	/**
	 * -1 means no preselection, which leaves the first box checked; only the four-argument
	 * constructor changes it.
	 */
	private int selectedIndex = -1;

	public PivotGuideStepTwoDialog(Frame owner, SheetView wb, ClickContext data) {
		super(owner, true);
		sheetView = wb;
		clickContext = data;
		setTitle("\u6570\u636e\u900f\u89c6\u8868\u5411\u5bfc--3 \u6b65\u9aa4\u4e4b 2a");
		createButtons();
		initState = init(initState, 400, 178);
		buildFieldOptions();
		layoutButtons();
	}

	/**
	 * Used to reopen the step with an earlier choice, for example index 1 to check the second box.
	 */
	public PivotGuideStepTwoDialog(Frame owner, SheetView wb, int index, ClickContext data) {
		super(owner, true);
		sheetView = wb;
		clickContext = data;
		selectedIndex = index;
		setTitle("\u6570\u636e\u900f\u89c6\u8868\u5411\u5bfc--3 \u6b65\u9aa4\u4e4b 2a");
		createButtons();
		initState = init(initState, 400, 178);
		buildFieldOptions();
		layoutButtons();
	}

	private void addIconLabel() {
		// -- DrawIcon --
		MnemonicLabel iconLabel = new MnemonicLabel(IconLoader.getIcon(4021));
		// Fills the left area (144 by 150), to the left of the text column that buildFieldOptions
		// starts at x = 160.
		ComponentUtil2.addPreferred(iconLabel, contentPanel, 0, 0, 144, 150);
	}

	private void createButtons() {
		// altButton and defaultButton are inherited fields. They are created before
		// buildFieldOptions because RadioGroup receives defaultButton.
		altButton = new PushButton("\u53d6\u6d88");
		defaultButton = new PushButton("\u4e0b\u4e00\u6b65(N) >", 'N');
	}

	private void buildFieldOptions() {
		// -- DrawIcon --
		addIconLabel();
		int x = 160;
		int y = 45;

		new TextLabel("\u521b\u5efa\u7684\u6570\u636e\u900f\u89c6\u8868\u53ef\u4ee5\u4f7f\u7528\u6e90\u81ea\u4e00\u4e2a\u6216\u591a\u4e2a\u5de5\u4f5c\u8868\u7684\u533a\u57df\uff0c\u4e5f\u53ef\u4ee5\u6ca1\u6709\u9875\u5b57\u6bb5\uff0c\u6216\u5305\u542b\u591a\u8fbe\u56db\u4e2a\u9875\u5b57\u6bb5\u3002",
				contentPanel, x, 0, 400 - x - 8, y);
		// Vertical trace: the first text sits at 0 to 45, the prompt at 51, the first box at 72
		// and the second at 92. Each text is 400 - 160 - 8 = 232 wide.
		y += 6;
		new TextLabel("\u8bf7\u6307\u5b9a\u6240\u9700\u7684\u9875\u5b57\u6bb5\u6570\u76ee:", contentPanel, x, y, 400 - x - 8, 15);
		IconCheckBox box = new IconCheckBox("\u521b\u5efa\u5355\u9875\u5b57\u6bb5(C)", true, 'C');
		y += 21;
		box.showAt(contentPanel, x + 10, y);
		IconCheckBox customBox = new IconCheckBox("\u81ea\u5b9a\u4e49\u9875\u5b57\u6bb5(I)", false, 'I');

		y += 20;
		customBox.showAt(contentPanel, x + 10, y);
		pageFieldGroup = new RadioGroup(new IconCheckBox[] { box, customBox }, this, defaultButton, this);
	}

	private void layoutButtons() {
		int w = 74;
		// Buttons are right-aligned from 400 with 7-pixel gaps: finish at 326, default at 245,
		// previous at 164, alt at 83.
		int x = 400 - w;
		finishButton = new PushButton("\u5b8c\u6210(F)", 'F', contentPanel, x, 156, w, this);

		defaultButton.added(contentPanel, x -= (w + 7), finishButton.getY(), w, this);
		previousButton = new PushButton("< \u4e0a\u4e00\u6b65(B)", 'B', contentPanel, x -= (w + 7), finishButton.getY(),
				w, this);

		altButton.added(contentPanel, x -= (w + 7), finishButton.getY(), w, this);

		if (selectedIndex != -1) {
			// Runs only when the second constructor supplied an index.
			pageFieldGroup.selectIndex(selectedIndex);
		}
		defaultButton.addActionListener(this);
		finishButton.addActionListener(this);
		previousButton.addActionListener(this);
	}

	public void selected(RadioGroup group, int index) {
	}

	@Override
	protected void extraAction() {
		// Drops references to the view, block, buttons and group.
		sheetView = null;
		controlBlock = null;
		finishButton = null;
		previousButton = null;
		pageFieldGroup = null;
	}

	public void actionPerformed(ActionEvent e) {
		Object o = e.getSource();
		if (o == defaultButton) {
			// Fields are copied into locals before close(), so the new dialog still gets them
			// after this one shuts.
			SheetView view = sheetView;
			ControlBlock block = controlBlock;
			// True when the first box is selected. This flag is the only part of the choice that
			// the next dialog receives.
			boolean first = pageFieldGroup.getSelectedIndex() == 0;
			close();
			new PivotGuideTwoDialog(view.getMainControl().getFrame(), view, block,
					first, clickContext).setVisible(true);
		} else if (o == previousButton) {
			SheetView view = sheetView;
			close();
			new PivotGuideOneDialog(view.getMainControl().getFrame(), view, 4, clickContext).setVisible(true);
		} else if (o == finishButton && controlBlock == null) {
			MessageDialog.showErrorCode("w11104");
			SheetView view = sheetView;
			boolean first = pageFieldGroup.getSelectedIndex() == 0;
			close();
			new PivotGuideTwoDialog(view.getMainControl().getFrame(), view, controlBlock,
					first, clickContext).setVisible(true);
		}
	}
}
