/*
 * Dialog for a custom auto-filter: two condition rows, each an operator combo and an editable
 * value combo, joined by an And or Or choice. It prefills from the Cell2 returned by
 * settings.getHandler(), and on OK builds a new Cell2, stores it with setHandler and clears the
 * dialog-pending flag. Operators are kept as their index in the strs list, where 0 is the blank
 * entry.
 */
package app.filter;

import app.events.RenderOptions;
import emo.sheet.Cell2;
import app.ui.AutoCompleteComboBox;
import app.ui.KeyNavDialog;
import app.ui.MnemonicLabel;
import app.ui.RadioIconButton;
import app.ui.GroupTitleLabel;
import app.ui.PushButton;
import app.ui.RadioGroup;
import app.ui.SelectionListener;
import app.system.MessageDialog;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultComboBoxModel;

/**
 * 自定义自动筛选方式对话框
 */
public class CustomAutoFilterDialog extends KeyNavDialog implements SelectionListener,
		ActionListener {

	/**
	 * Shared across instances so the next dialog's init receives the state the last one returned.
	 */
	private static int windowState;

	private AutoCompleteComboBox operator1Combo, operator2Combo;
	private AutoCompleteComboBox value1Combo, value2Combo;
	private RadioIconButton andCheck;

	/**
	 * Supplies the initial condition and receives the new one on OK.
	 */
	private RenderOptions settings;

	public CustomAutoFilterDialog(Frame parent, String title, RenderOptions settings, String[] values) {
		super(parent, true);
		buildLayout(title, settings, values);
	}

	@Override
	protected void finalize() {
	}

	private void buildLayout(String title, RenderOptions settings, String[] values) {
		this.settings = settings;

		Cell2 cell = settings.getHandler();

		this.setTitle("自定义自动筛选方式");
		new MnemonicLabel("显示行:").layoutIn(this.contentPanel, 0, 0);

		GroupTitleLabel cellRef = new GroupTitleLabel(title, 405);
		cellRef.added(this.contentPanel, 0, 20);

		// Each value combo gets its own model over the same values array, so the two lists keep
		// separate selections.
		value1Combo = new AutoCompleteComboBox(new DefaultComboBoxModel(values), 190);
		value1Combo.setMaximumRowCount(6);
		value1Combo.setEditable(true);
		value1Combo.setText2("标准一");
		AutoCompleteComboBox ac = value1Combo;
		String value1 = cell.getValue1();
		ac.editorField.setText(value1 == null ? "" : value1.toString());
		value1Combo.attachWithAction(contentPanel, 215, 40, null, 0, this);

		String[] strs = new String[] { "", "等于", "不等于", "大于", "大于等于", "小于", "小于等于", "开始于",
				"非开始于", "结束于", "非结束于", "包含", "不包含" };
		operator1Combo = new AutoCompleteComboBox(strs, 190);
		operator1Combo.setMaximumRowCount(6);
		operator1Combo.setText2("条件一");
		// The stored operator is used directly as a list index, so it must lie between 0 and 12.
		operator1Combo.setSelectedIndex(cell.getOperator1());
		operator1Combo.attachWithAction(this.contentPanel, 5, 40, null, 0, this);

		// Only andCheck is kept in a field, since the Or state is later read as its negation.
		this.andCheck = new RadioIconButton(" 与(A)", !cell.isOr(), 'A');
		this.andCheck.placeIn(this.contentPanel, 50, 60);
		RadioIconButton orCheck = new RadioIconButton(" 或(O)", cell.isOr(), 'O');
		orCheck.placeIn(this.contentPanel, 130, 60);
		new RadioGroup(new RadioIconButton[] { this.andCheck, orCheck }, this,
				this.defaultButton, this);

		operator2Combo = new AutoCompleteComboBox(strs, 190);
		operator2Combo.setMaximumRowCount(6);
		operator2Combo.setText2("条件二");
		operator2Combo.setSelectedIndex(cell.getOperator2());
		operator2Combo.attachWithAction(this.contentPanel, 5, 80, null, 0, this);

		value2Combo = new AutoCompleteComboBox(new DefaultComboBoxModel(values), 190);
		value2Combo.setMaximumRowCount(6);
		value2Combo.setEditable(true);
		value2Combo.setText2("标准二");
		ac = value2Combo;
		String value2 = cell.getValue2();
		ac.editorField.setText(value2 == null ? "" : value2.toString());
		value2Combo.attachWithAction(contentPanel, 215, 80, null, 0, this);

		new MnemonicLabel("可用 ? 代表单个字符").layoutIn(this.contentPanel, 0, 100);
		new MnemonicLabel("可用 * 代表任意多个字符").layoutIn(this.contentPanel, 0, 120);
		this.defaultButton = new PushButton("确定", this.contentPanel, 250, 140, this);
		this.defaultButton.addActionListener(this);
		this.altButton = new PushButton("取消", this.contentPanel, 331, 140, this);

		windowState = super.init(windowState, 405, 162);
	}

	public void selected(RadioGroup rb, int index) {
	}

	public void actionPerformed(ActionEvent ae) {
		// Only the first operator must be non-blank; the second may stay at index 0.
		if (operator1Combo.getSelectedIndex() == 0) {// 如果选择了空选项
			MessageDialog.showErrorCode("w10641");
			operator1Combo.requestFocus();
			return;
		}
		Cell2 cell = new Cell2();
		int index = operator1Combo.getSelectedIndex();
		String txt = value1Combo.editorField.getText().trim();
		// Indexes 7 to 12 are the begins-with, ends-with and contains pairs, odd for the plain
		// form and even for the negated one. An empty value maps odd to 1 (equals) and even to 2
		// (not equals) with '*', so an empty 非开始于 at index 8 becomes not equals '*'.
		if (txt.length() == 0 && index >= 7) {// 开始于、结束于、包含类条件留空时按 * 匹配
			index = (index & 1) != 0 ? 1 : 2;
			txt = "*";
		}
		cell.setOperator1(index);
		cell.setValue1(txt);

		index = operator2Combo.getSelectedIndex();
		txt = value2Combo.editorField.getText().trim();
		if (txt.length() == 0 && index >= 7) {// 开始于、结束于、包含类条件留空时按 * 匹配
			index = (index & 1) != 0 ? 1 : 2;
			txt = "*";
		}
		cell.setOperator2(index);
		cell.setValue2(txt);

		cell.setOr(!this.andCheck.isSelected());
		this.settings.setDialogPending(false);
		this.settings.setHandler(cell);

		this.close();
	}
}
