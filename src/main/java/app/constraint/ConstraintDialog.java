/*
 * A dialog for adding or changing one solver constraint shown in a ConstraintListView. loadState
 * fills the fields, blank for adding or from the selected constraint for changing. OK and Add both
 * pass the fields to context.addConstraint, which returns an error code. On success a clone of
 * context.pendingConstraint is added to the list or replaces the selected item. Add then clears
 * the fields for another entry, while OK hides this dialog and shows the owner again.
 */
package app.constraint;

import app.ui.PushButton;
import app.ui.AutoCompleteComboBox;
import app.ui.FormulaField;
import app.ui.KeyNavDialog;
import app.ui.MnemonicLabel;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * 计划求解的约束对话框(添加,改变)
 * */
public class ConstraintDialog extends KeyNavDialog implements ActionListener,
		ItemListener {

	/**
	 * Passed to init, which returns the value stored back here.
	 */
	private int windowState;

	private boolean adding;

	private ConstraintListView owner;

	Solver context;

	private int rowIndex;

	private String refText;

	private int operatorIndex;

	private String valueText;

	private FormulaField refField;

	private FormulaField valueField;

	private AutoCompleteComboBox operatorBox;

	private PushButton addButton;

	/**
	 * 构造器,完成一些必要工作
	 * */
	public ConstraintDialog(Frame frame, ConstraintListView dlg, Solver context,
			boolean adding, boolean modal) {
		super(frame, modal);

		this.adding = adding;
		owner = dlg;
		this.context = context;

		setTitle(adding ? "添加约束" : "改变约束");

		loadState();

		refField = new FormulaField(refText, 105, 48);
		refField.bindTo(contentPanel, 0, 0, new MnemonicLabel("单元格引用位置", 'R'), -1, this);

		valueField = new FormulaField(valueText, 105, 48);
		valueField.bindTo(contentPanel, 161, 0, new MnemonicLabel("约束值(C):", 'C'), -1, this);

		// The position in this array is the operator index saved in a Constraint.
		operatorBox = new AutoCompleteComboBox(new String[] { "<=", "=", ">=",
				"int", "bin" }, 40);
		operatorBox.attachAt(contentPanel, 113, 20);
		operatorBox.setSelectedIndex(operatorIndex);
		operatorBox.addItemListener(this);

		defaultButton = new PushButton("确定", contentPanel, 14, 48, this);
		defaultButton.addActionListener(this);
		defaultButton.setFocusable(true);

		altButton = new PushButton("取消", contentPanel, 96, 48, this);

		addButton = new PushButton("添加(A)", 'A', contentPanel, 178, 48, this);
		addButton.addActionListener(this);

		windowState = init(windowState, 266, 70);

	}

	/**
	 * 读取当前选中的约束框中的数据
	 * */
	public void loadState() {

		if (adding) {
			// 添加约束，当前只需要初始化，约束数据为空

			operatorIndex = 0;
			refText = "";
			valueText = "";

		} else {
			// 改变约束

			rowIndex = owner.getSelectedIndex();
			// In change mode the constraint is read at the list's selected index.
			Constraint constraint = (Constraint) context.constraints
					.get(rowIndex);

			// 左边
			refText = context.formatRangeText(constraint.getRange());
			// 对应操作符
			operatorIndex = constraint.getOperator();
			// 右边
			valueText = context.formatRightSide(constraint);

		}
	}

	/**
	 * 执行完一些操作后的结果
	 * */
	public void actionPerformed(ActionEvent e) {

		Object obj = e.getSource();
		if (obj == addButton) {

			if (validateAndSave()) {
				// 执行相关操作

				refField.setText("");
				valueField.setText("");
				operatorBox.setSelectedIndex(0);
			}
		} else if (obj == defaultButton) {
			if (validateAndSave()) {
				setVisible(false);
				owner.show();
			}
		}
	}

	/**
	 * 对数据进行验证及更改
	 * */
	private boolean validateAndSave() {
		String rhs = refField.getText();
		operatorIndex = operatorBox.getSelectedIndex();
		String lhs = valueField.getText();
		// The reference text goes first and the value text second. Codes 10, 13 and 14 focus the
		// reference field, and 11 and 12 the value field; any other code counts as success.
		int errorCode = context.addConstraint(rhs, operatorIndex, lhs);
		// 校验失败时提示错误并聚焦到对应的输入框
		if (errorCode == 10) {
			app.system.MessageDialog.showErrorCode("q11356");
			refField.editor.requestFocus();
			return false;
		}
		if (errorCode == 11) {
			app.system.MessageDialog.showErrorCode("q11357");
			valueField.editor.requestFocus();
			return false;
		}
		if (errorCode == 12) {
			app.system.MessageDialog.showErrorCode("q11358");
			valueField.editor.requestFocus();
			return false;
		}
		if (errorCode == 13) {
			app.system.MessageDialog.showErrorCode("q11359");
			refField.editor.requestFocus();
			return false;
		}
		if (errorCode == 14) {
			app.system.MessageDialog.showErrorCode("q11360");
			refField.editor.requestFocus();
			return false;
		}
		// Cloned so that the list item does not share the object held in pendingConstraint.
		Constraint ct = (Constraint) context.pendingConstraint.clone();
		if (adding)
			owner.addItem(ct);
		else {
			owner.replaceItem(ct);
			// After one replace, later saves from this dialog add new items instead of replacing
			// again.
			adding = true;
		}
		return true;
	}

	/**
	 * 处理父窗口所需要做的一些额外工作
	 * */
	@Override
	protected void extraAction() {
		// However the dialog is dismissed this way, the owner list is shown again.
		owner.show();
	}

	/**
	 * 当在对约束数据作出一定的修改时，监听者所做的一些事情如某个按钮弹起或压下
	 * */
	public void itemStateChanged(ItemEvent ie) {

		int inx = operatorBox.getSelectedIndex();
		// "int" and "bin" take no typed value, so the value field gets fixed text.
		if (inx == 3) {
			valueField.setText("整数");
		} else if (inx == 4) {
			valueField.setText("二进制");
		}
	}
}
