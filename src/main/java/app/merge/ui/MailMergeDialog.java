/*
 * Lets the user pick a spreadsheet cell range as the mail-merge data source and passes it to the
 * owning CommandHandler. The constructor takes the starting range as the first element of the
 * given list, and initLayout shows it as formatted text in a formula field. Pressing OK
 * re-evaluates that field into a DoorEvent. actionPerformed then rejects missing, multi-sheet,
 * protected or header-only ranges, asks about a non-text header row through isRangeValid, and caps
 * the record count through truncateRange before applying the range as property 56 and closing.
 */
package app.merge.ui;

import emo.ss1.Sheet;
import app.editor.FormulaValue;
import app.formula.shared.SharedFormula;
import app.mailmerge.MailMergeController;
import app.command.CommandHandler;
import app.solid.image.RangeArea;
import app.sheet.util.RangeFactory;
import app.sheet.util.SheetUtil;
import app.ui.KeyNavDialog;
import app.ui.MnemonicLabel;
import app.ui.FormulaField;
import app.ui.TextLabel;
import app.ui.GroupTitleLabel;
import app.ui.PushButton;
import app.system.IconLoader;
import app.system.AppSystem;
import app.system.MessageDialog;

import emo.doors.event.DoorEvent;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

public class MailMergeDialog extends KeyNavDialog implements ActionListener {
	private AppSystem app;
	private DoorEvent doorEvent;
	private CommandHandler parentView;
	private static int lastState;
	private FormulaField rangeField;
	private MnemonicLabel iconLabel;
	private TextLabel helpText;

	public MailMergeDialog(AppSystem app, Frame parentFrame, List valueList, boolean isModal, CommandHandler parentView) {
		super(parentFrame, isModal);
		this.app = app;
		this.setTitle("邮件合并");
		// The list must hold at least one element, and that first element must be a DoorEvent or
		// null, or the cast fails.
		doorEvent = (DoorEvent) valueList.get(0);
		this.parentView = parentView;
		initLayout();
		show();
	}

	private void initLayout() {
		String rangeText = "";
		// A null event leaves the field empty, while an event whose sheet cannot be found gives
		// null field text.
		if (doorEvent != null) {
			doorEvent.setIndex(-1);
			Sheet currentSheet = MailMergeController.findSheet(app, doorEvent);
			if (currentSheet == null) {
				rangeText = null;
			} else {
				RangeArea rangeArea = RangeFactory.toRangeArea(app, doorEvent);
				rangeText = app.getExtensionHost().formatRangeSummary(rangeArea, currentSheet, 0, 0);
			}
		}
		// 显示图标
		iconLabel = new MnemonicLabel();
		iconLabel.setIcon(IconLoader.loadIcon(1659));
		iconLabel.setBounds(0, 6, 30, 30);
		iconLabel.layoutIn(contentPanel, 0, 6);
		// 显示说明文字
		helpText = new TextLabel("请单击折叠图标，在电子表格文档中选择所需的单元格区域作数据源，第一行数据将作为字段名，其余行则作为数据记录。如果想合并到电子邮件，需填入“电子邮箱”、“电子邮件”、“邮箱地址”、“邮件地址”、“e-mail”或“email”字段名，并填入相应的电子邮件地址作为数据记录。",
				275, 96, true);
		helpText.setOpaque(false);
		helpText.setBackground(contentPanel.getBackground());
		helpText.addWithLabel(contentPanel, 30, 6, null, 0, null);
		// 选择单元格区域文字框
		int y = 114;
		new GroupTitleLabel("选择单元格区域", 305).added(contentPanel, 0, y);
		y += 20;
		rangeField = new FormulaField(rangeText, 275, 64);
		rangeField.bindTo(contentPanel, 30, y, null, 0, this);
		// 确定取消按钮
		y += 24 + 14;
		defaultButton = new PushButton("确定", contentPanel, 150, y, this);
		altButton = new PushButton("取消", contentPanel, 231, y, this);
		y += 22;
		// init receives the previous state and its result is stored in the static field, so each
		// new dialog starts from the state the last one left.
		lastState = init(lastState, 305, y);
		defaultButton.addActionListener(this);
		// 设置焦点
		setDefaultFocus(rangeField.editor);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		Object source = e.getSource();
		if (source == defaultButton) {
			// The field text is parsed again here, so a range the user typed or picked replaces
			// the one passed to the constructor.
			doorEvent = (DoorEvent) rangeField.evaluate();
			Sheet sheet = MailMergeController.findSheet(app, doorEvent);
			if ((doorEvent == null) || (doorEvent.getStartSheet() < 0)
					|| ((sheet != null) && (sheet.isProtected()))) {
				MessageDialog.showMessage(this, "w10071");
				rangeField.editor.requestFocus();
				return;
			} else if (doorEvent.getEndSheet() != doorEvent.getStartSheet()) {
				MessageDialog.showMessage(this, "w11008");
				rangeField.editor.requestFocus();
				return;
			} else if ((doorEvent == null) || (doorEvent.getEndRow() == -1)
					|| (doorEvent.getEndRow() == doorEvent.getStartRow())) {
				// A range with no rows after the header row triggers a question. The dialog closes
				// only when the answer is non-zero, and nothing is applied either way.
				if (MessageDialog.showMessage(this, "q50435") != 0) {
					close();
				}
				return;
			} else if (((sheet == null) || (isRangeValid(doorEvent) == true)) && (truncateRange(doorEvent) == false)) {
				List list = new ArrayList(1);
				list.add(doorEvent);
				parentView.applyProperty(list, 56, 0);
				close();
			}
		}
	}

	/** 检查数据区域的首行是否是文本 */
	private boolean isRangeValid(DoorEvent d) {
		int row = d.getStartRow();
		int startCol = d.getStartCol();
		Sheet sheet = MailMergeController.findSheet(app, d);
		// For example, columns 2 to 5 give colCount 4, so cells 2 through 5 of the header row are
		// checked.
		int colCount = d.getEndCol() - startCol + 1;
		boolean isTextRow = true;
		for (int i = 0; i < colCount; i++) {
			if (isCellValid(sheet, row, startCol + i) == false) {
				isTextRow = false;
				break;
			}
		}
		// A failing header blocks the merge only when the answer is 1; any other answer accepts
		// the range.
		if ((isTextRow == false) && (MessageDialog.showMessage(this, "q50993") == 1)) {
			return false;
		} else {
			return true;
		}
	}

	/** 检查单元格的字Type是否是文本 */
	private boolean isCellValid(Sheet sheet, int row, int col) {
		int type = sheet.getCellType(row, col);
		// Only cell type 3 passes, and only when it holds a string, number or formula value.
		if (type != 3) {
			return false;
		} else {
			Object value = sheet.getCellValue(row, col);
			if (!((value instanceof String) || (value instanceof Number) || (value instanceof FormulaValue)
					|| (value instanceof SharedFormula))) {
				return false;
			} else {
				return true;
			}
		}
	}

	/** 如果当前数据区域有多于1000个记录，只保留前1000个数据，返回是否截断了数据区域 */
	private boolean truncateRange(DoorEvent d) {
		Sheet sheet = MailMergeController.findSheet(app, d);
		int startRow = d.getStartRow();
		int endRow = d.getEndRow();
		int rowCount = 0;
		if (sheet == null) {
			return true;
		}
		boolean hasFilter = SheetUtil.hasActiveFilter(sheet.getBook(), sheet);
		boolean isLastNotSaved = false; // 是否已在第1000个可见记录处截断
		if (hasFilter) {
			// Counting starts below the header row. With a filter, only visible rows count. When
			// the 1000th visible record is reached, the end row moves to it and the field is
			// updated. Any later visible row shows a message and returns true. With rows 0 to 1500
			// all visible, row 1000 becomes the end and row 1001 stops the loop.
			for (int r = startRow + 1; r <= endRow; r++) {
				if (sheet.isRowHidden(r) == false) {
					rowCount++;
					if (isLastNotSaved) {
						MessageDialog.showMessage(this, "c10317");
						return true;
					}
				}
				if ((rowCount == 1000) && (isLastNotSaved == false)) {
					d.setEndRow(r);
					String str = app.getExtensionHost().formatRangeStart(app, d, 0, 0);
					rangeField.setText(str);
					isLastNotSaved = true;
				}
			}
			return false;
		} else if ((endRow - startRow) > 1000) {
			MessageDialog.showMessage(this, "c10317");
			d.setEndRow(startRow + 1000);
			RangeArea rangeArea = RangeFactory.toRangeArea(app, d);
			String str = app.getExtensionHost().formatRangeSummary(rangeArea, sheet, 0, 0);
			rangeField.setText(str);
			return true;
		} else {
			return false;
		}
	}

	@Override
	protected void extraAction() {
		// Only the listener registered in initLayout is removed before the references are dropped.
		defaultButton.removeActionListener(this);
		doorEvent = null;
		parentView = null;
		rangeField = null;
		iconLabel = null;
		helpText = null;
	}

	@Override
	protected String getHelpId(Object key) {
		// Every key maps to the same help topic.
		return "邮件合并";
	}
}
