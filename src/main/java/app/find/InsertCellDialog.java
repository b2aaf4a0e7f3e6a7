/*
 * Modal dialog that asks which way existing cells shift on insert, then checks the choice and
 * builds the insert command. The constructor stores the source block, the destination and the
 * shared colCount by rowCount size, and may preselect the second option. On OK, actionPerformed
 * runs a clipboard check, then overlap and insert-type checks, and if all pass it stores the
 * workbook's command in the static result. Callers read the outcome from the static fields result,
 * moveRight and inProgress. inProgress is set true on open and false on OK, and goes back to true
 * when an overlap or insert-type check rejects.
 */
package app.find;

import app.editor.IWorkbook;
import app.ui.PushButton;
import app.ui.KeyNavDialog;
import app.ui.RadioGroup;
import app.ui.RadioIconButton;
import app.ui.GroupTitleLabel;

import app.paste.CellRange;
import emo.doors.AppDocument;
import emo.ss1.cellops.SheetOps;
import app.system.AppSystem;
import app.system.MessageDialog;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

public class InsertCellDialog extends KeyNavDialog implements ActionListener {
	private IWorkbook book;
	public static Object result;
	public static boolean moveRight;
	public static boolean inProgress;
	private RadioGroup directionGroup;
	private int srcCol, srcRow, dstCol, dstRow, colCount, rowCount;
	private boolean checkOverlap;
	private static int initResult;

	public InsertCellDialog(Frame parent, IWorkbook book, int srcCol, int srcRow, int colCount, int rowCount,
			int dstCol, int dstRow, boolean checkOverlap) {
		super(parent, true);
		this.book = book;
		this.srcCol = srcCol;
		this.srcRow = srcRow;
		this.dstCol = dstCol;
		this.dstRow = dstRow;
		this.colCount = colCount;
		this.rowCount = rowCount;
		this.checkOverlap = checkOverlap;
		setTitle("插入");

		int w = 155;
		GroupTitleLabel inserLable = new GroupTitleLabel("插入", w);
		inserLable.added(contentPanel, 0, 0);
		RadioIconButton moveRightIcon = new RadioIconButton(" 活动单元格右移(I)", true, 'I');
		moveRightIcon.placeIn(contentPanel, 12, 20);
		RadioIconButton moveDownIcon = new RadioIconButton(" 活动单元格下移(D)", false, 'D');
		moveDownIcon.placeIn(contentPanel, 12, 40);
		directionGroup = new RadioGroup(new RadioIconButton[] { moveRightIcon, moveDownIcon }, this, null);

		defaultButton = new PushButton("确定", contentPanel, 0, 75, this);
		defaultButton.addActionListener(this);
		altButton = new PushButton("取消", contentPanel, 81, 75, this);

		// init gets the value left by the previous dialog, and its return is kept in the static
		// field for the next one.
		initResult = init(initResult, w, 97);
		inProgress = true;

		// Preselect "move down" when the source does not overlap the target to the right
		if (checkOverlap && (srcCol > dstCol + colCount - 1 || srcCol + colCount - 1 < dstCol
				|| srcRow + rowCount - 1 < dstRow)) {
			// Example: srcCol 6, dstCol 1, colCount 3: the target spans columns 1 to 3 and 6 > 3,
			// so the second option starts selected.
			directionGroup.selectIndex(1);
		}
	}

	public void actionPerformed(ActionEvent event) {
		if (event.getSource() == defaultButton) {
			inProgress = false;
			this.close();
			AppSystem system = book.getDocument().getAppSystem();
			// If the clipboard holds data that is not a AppDocument, OK ends here, with inProgress
			// false and result unchanged.
			if (system.getClipboard().getClip(system) != null) {
				if (!(system.getClipboard().getClip(system).getData() instanceof AppDocument)) {
					return;
				}
			}

			// moveRight is true when the radio button at index 1 is selected; it must be set
			// before the checks below, which read it.
			moveRight = (directionGroup.getSelectedIndex() == 1);
			if (app.paste.ClipPasteHelper.getSuppressImage() && checkOverlap) {
				if (app.paste.SheetRangeUtil.isOverlapping(this.colCount, this.rowCount, this.srcCol, this.srcRow,
						this.dstCol, this.dstRow, moveRight, false)) {
					MessageDialog.showErrorCode("w10006");
					inProgress = true;
					return;
				}
			}

			Vector ranges = new Vector();
			// The range end is inclusive: destination (4, 2) with 3 columns and 2 rows covers
			// columns 4 to 6 and rows 2 to 3.
			ranges.add(new CellRange(dstCol, dstRow, dstCol + colCount - 1, dstRow + rowCount - 1));
			// Bit 0 carries the direction and bit 1 is always set, so the flag passed is 3 or 2.
			if (!SheetOps.checkInsertType(book, (moveRight ? 1 : 0) | 2, ranges)) {
				inProgress = true;
				return;
			}
			if (checkOverlap) {
				if (moveRight) {
					// Example: source (2, 1), target (1, 2), 3 by 3: rows 1–3 and 2–4 meet, 1 < 5
					// and the rows differ, so w10005 is shown.
					if (dstRow < srcRow + rowCount && srcRow < dstRow + rowCount && dstCol < srcCol + colCount
							&& dstRow != srcRow) {
						MessageDialog.showErrorCode("w10005");
						inProgress = true;
						return;
					}
				} else {
					if (dstCol < srcCol + colCount && srcCol < dstCol + colCount && dstRow < srcRow + rowCount
							&& dstCol != srcCol) {
						MessageDialog.showErrorCode("w10005");
						inProgress = true;
						return;
					}
				}
			}
			book.prepareRanges(ranges);
			result = book.createCommand(true, moveRight, ranges);
		}
	}
}
