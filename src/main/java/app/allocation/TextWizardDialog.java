/*
 * Runs a multi-step wizard that splits or imports text into columns. Step 1 picks the mode and
 * start row, step 2 sets delimiters, step 4 is the fixed-width alternative to step 2, and step 3
 * sets column formats. Every step panel sits at the same bounds in one layered pane, and setStep
 * shows one and hides the rest; the later panels are created on first use and then reused. Back
 * and next move between steps, resyncing scroll and rebuilding the shared DataModel through reset
 * or prepare. Finish validates the target and hands sizes, row flags and formats to the
 * DataToolDriver through applySeparatorSplit or applyFixedWidthSplit, or opens ImportDialog.
 */
package app.allocation;

import app.dataimport.ui.ImportDialog;
import app.ui.PushButton;
import app.ui.KeyNavDialog;
import app.ui.MnemonicLabel;

import emo.doors.event.DoorEvent;
import app.system.AppSystem;
import app.system.MessageDialog;

import java.awt.Color;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JLayeredPane;

public class TextWizardDialog extends KeyNavDialog implements ActionListener {
	
	private static final long serialVersionUID = 1L;
	AppSystem system;
	/**
	 * Static, so the value returned by init is handed to the next dialog's init.
	 */
	private static int windowId;
	/** 当前导入字段的起始列号（一次导入多字段时是第一个字段的列号） */
	private int startColumn;
	/** 当前导入字段的起始行号（第一个字段的行号） */
	private int startRow;
	/** 当前导入字段的终止列号（多字段时是最后一个字段的列号） */
	private int endColumn;
	/** 导入数据的目标起始列号 */
	private int targetColumn;
	/** 导入数据的目标起始行号 */
	private int targetRow;
	/** 上次导入的起始列号 */
	private int lastColumn;
	/** 上次导入的起始行号 */
	private int lastRow;
	/** 是否与已有数据重叠 */
	private boolean overlaps;
	/** 是否按固定宽度拆分 */
	private boolean fixedWidth;
	
	/**
	 * Snapshot of dataModel.isEditable taken in the constructor; it decides whether step 1
	 * validates a start row and which finish path runs.
	 */
	private boolean editable;
	/** 当前向导步骤号 */
	private int step;
	/** 当前选择的导入起始行号 */
	private int currentIndex;
	/** 取出的原始字段个数，为0时表示无原始数据 */
	private int sourceCount;
	/** 目标单元格地址 */
	private String targetAddress;
	/** 取得的原始字段名称 */
	private String sourceName;
	/**
	 * One entry per source field; its length sets endColumn and the column count passed to the
	 * import.
	 */
	private Long[] columnSizes;
	/** 数据框模型 */
	private DataModel dataModel;
	/** 用于防止重复执行完成操作 */
	private boolean inProgress;
	
	private PushButton backButton;
	private PushButton nextButton;
	private PushButton finishButton;

	private JLayeredPane stepContainer; //-- 此容器是为方便切换步骤而加
	/** 步骤一面板（分列方式面板） */
	private SeparatorPanel step1Panel;
	/** 步骤二面板（分隔符号面板） */
	private DelimiterPanel delimiterStep;
	/** 步骤三面板（列字段格式面板） */
	ColumnFormatPanel formatStep;
	/** 步骤二面板（固定宽度面板） */
	private ColumnPreviewPanel fixedWidthStep;

	/**
	 * Supplies source and target positions, checks the target range and performs the import.
	 */
	private DataToolDriver layoutItem;
	
	/** 是否用于导入 */
	private boolean importMode;
	
	/**
	 * editable must be set before initData, which branches on it and may write the selected index
	 * to dataModel; initData also fills sourceName, which the step-1 panel receives, so it runs
	 * before that panel is built. The dialog opens on step 1.
	 */
	public TextWizardDialog(AppSystem sys, Frame parent, boolean modal, DataModel model, DataToolDriver item, boolean flag) {
		super(parent, modal);
		importMode = flag;
		setTitle(importMode ? "文本导入向导 --- 步骤一"
							: "文本分列向导 --- 步骤一");
		system = sys;
		dataModel = model;
		editable = dataModel.isEditable(); //-- 是否资源编辑模式
		layoutItem = item;
		initData();
		stepContainer = new JLayeredPane();
		MnemonicLabel.placeComponent(contentPanel, stepContainer, 0, 0, 635, 325);
		altButton = new PushButton("取消", contentPanel, 318, 333, this);
		backButton = new PushButton("< 上一步(B)", 'B', contentPanel, 399, 333, 74, this);
		backButton.addActionListener(this);
		nextButton = new PushButton("下一步(N) >", 'N', contentPanel, 480, 333, 74, this);
		nextButton.addActionListener(this);
		finishButton = new PushButton("完成(F)", 'F', contentPanel, 561, 333, this);
		finishButton.addActionListener(this);
		step1Panel = new SeparatorPanel(dataModel, sourceName, this);
		MnemonicLabel.placeComponent(stepContainer, step1Panel, 0, 0, 635, 325);
		setFocusTraversalPolicy(app.ui.ComponentUtil2.forMode(1));
		setStep(1);
		windowId = init(windowId, 635, 355);
	} public void actionPerformed(ActionEvent e) {
		// A null event is ignored. Back from step 3 returns to whichever second step matches the
		// mode chosen on step 1, and back from 2 or 4 goes to step 1 and resyncs its scroll row.
		// Panels are created after setStep, so on first entry setStep finds them null and they
		// show through Swing's default visibility once placed.
		if(e == null) return;
		Object source = e.getSource();
		if(source == backButton) {
			//** 转到上一个步骤 **//
			switch(step) {
				case 2:
					setStep(1);
					step1Panel.syncRow();
					step1Panel.refresh();
					break;
				case 3:
					if(step1Panel.getModeIndex() == 0) { //-- 分隔符号方式
						setStep(2);
						if(delimiterStep == null) {
							delimiterStep = new DelimiterPanel(dataModel, this);
							MnemonicLabel.placeComponent(stepContainer, delimiterStep, 0, 0, 635, 325);
						}
						delimiterStep.syncVerticalScroll();
						dataModel.reset();
						delimiterStep.updateState();
					} else {
						// The model's loading flag brackets prepare and the panel update while
						// returning to the fixed-width step, as it does going from step 4 to 3.
						dataModel.setLoading(true);
						setStep(4);
						if(fixedWidthStep == null) {
							fixedWidthStep = new ColumnPreviewPanel(dataModel);
							MnemonicLabel.placeComponent(stepContainer, fixedWidthStep, 0, 0, 635, 325);
						}
						fixedWidthStep.syncVerticalScroll();
						dataModel.prepare();
						fixedWidthStep.updateState();
						dataModel.setLoading(false);
					}
					break;
				case 4:
					setStep(1);
					step1Panel.syncRow();
					step1Panel.refresh();
			}
		} else if(source == nextButton) {
			//** 转到下一个步骤 **//
			switch(step) {
				case 1:
					// In editable mode, leaving step 1 requires the listener checks and a valid
					// start row; checkSelectedRow shows its own error before the click is dropped.
					if(editable && (!super.checkListeners(step1Panel)
									|| !checkSelectedRow())) //-- 提示输入合法的起始行
						return;
					if(step1Panel.getModeIndex() == 0) { //-- 分隔符号方式
						setStep(2);
						if(delimiterStep == null) {
							delimiterStep = new DelimiterPanel(dataModel, this);
							MnemonicLabel.placeComponent(stepContainer, delimiterStep, 0, 0, 635, 325);
						}
						delimiterStep.syncVerticalScroll();
						delimiterStep.updateState();
						showHelp(nextButton, null);
						dataModel.reset();
						// fixedWidth drives replace mode and the write path on finish; finishing
						// straight from step 1 derives it from the mode instead.
						fixedWidth = false;
					} else {
						setStep(4);
						if(fixedWidthStep == null) {
							fixedWidthStep = new ColumnPreviewPanel(dataModel);
							MnemonicLabel.placeComponent(stepContainer, fixedWidthStep, 0, 0, 635, 325);
						}
						fixedWidthStep.syncVerticalScroll();
						dataModel.prepare();
						fixedWidthStep.updateState();
						showHelp(nextButton, null);
						fixedWidth = true;
					}
					break;
				case 2:
					setStep(3);
					if(formatStep == null) {
						formatStep = new ColumnFormatPanel(dataModel, targetAddress, (editable && sourceCount == 0), this);
						MnemonicLabel.placeComponent(stepContainer, formatStep, 0, 0, 635, 325);
					}
					formatStep.applyVerticalScroll();
					dataModel.reset();
					formatStep.rebuildColumns();
					break;
				case 4:
					dataModel.setLoading(true);
					setStep(3);
					if(formatStep == null) {
						formatStep = new ColumnFormatPanel(dataModel, targetAddress, (editable && sourceCount == 0), this);
						MnemonicLabel.placeComponent(stepContainer, formatStep, 0, 0, 635, 325);
					}
					formatStep.applyVerticalScroll();
					dataModel.prepare();
					formatStep.rebuildColumns();
					dataModel.setLoading(false);
			}
		} else if(source == finishButton) {
			//** 完成设置 **//
			if(step == 1 && editable) {
				if(!super.checkListeners(step1Panel)
					|| !checkSelectedRow())
					return;
			}
			// Blocks a second finish while one runs; each failure path below clears it, while the
			// ImportDialog path and a completed finish leave it set.
			if(inProgress) return;
			inProgress = true;
			// With no source fields in editable mode, import mode hides this wizard and shows
			// ImportDialog owned by it, returning without close; outside import mode the
			// fixed-width path runs.
			if(editable && sourceCount == 0) {
				if(importMode) {
					//-- 导入模式，用向导窗口作父窗口打开导入对话框
					setVisible(false);
					new ImportDialog(system.getHostFrame(), true, this).show();
					return;
				}
				if(applyFixedWidthSplit() == false) {
					inProgress = false;
					return;
				}
			} else {
				// A non-empty target text is evaluated and checked against the source span
				// startColumn to endColumn at startRow; on success the driver's chosen cell
				// replaces targetColumn and targetRow.
				if(formatStep != null && formatStep.getTargetText().length() != 0) {
					//-- 有指定目标区域，是否合法？
					if(layoutItem.validateEvent((DoorEvent) (formatStep.getTargetField()).evaluate(), 
												startColumn, startRow, endColumn) == false) {
						formatStep.focusTarget();
						inProgress = false;
						return;
					}
					targetColumn = layoutItem.getChosenColumn();
					targetRow = layoutItem.getChosenRow();
				}
				// Steps 2 and 4 set fixedWidth when entered, and a finish from step 1 never passed
				// through them.
				if(step == 1) {
					fixedWidth = (step1Panel.getModeIndex() != 0);
				}
				if(applySeparatorSplit() == false) {
					inProgress = false;
					return;
				}
			}
			close();
		}
	}
	
    private void initData() {
    	sourceName = "";
    	// Without source fields the source start is 0,0.
    	sourceCount = layoutItem.getSourceCount();
    	if(sourceCount == 0) {
    		startColumn = 0;
    		startRow = 0;
    	} else {
    		startColumn = layoutItem.getStartColumn();
    		startRow = layoutItem.getStartRow();
    	}
    	if(editable) {
    		if(sourceCount == 0) {
    			targetColumn = 0;
    			targetRow = 0;
    		} else {
    			targetColumn = layoutItem.getTargetColumn();
    			targetRow = layoutItem.getTargetRow();
    		}
    		// With -1 as the last position, applySeparatorSplit's same-position test matches only
    		// a target of -1.
    		lastColumn = -1;
    		lastRow = -1;
    		currentIndex = 0;
    		sourceName = layoutItem.getSourceName();
    	}
    	else {
    		// Without editing, the target is the source start and the last position equals it, so
    		// applySeparatorSplit starts its target check one row below the target; the model's
    		// selected index is the start column plus 1.
    		targetColumn = startColumn;
    		targetRow = startRow;
    		lastColumn = targetColumn;
    		lastRow = targetRow;
    		currentIndex = startColumn;
    		dataModel.setSelectedIndex(currentIndex + 1);
    	}
    	
    	columnSizes = layoutItem.getColumnSizes();
    	targetAddress = layoutItem.getTargetAddress(targetColumn, targetRow); 
        // For example, a start column of 2 with 3 field sizes gives an endColumn of 4.
        endColumn = startColumn + columnSizes.length - 1;
    }

    /** 起始行有效时返回true，否则提示错误 */
    private boolean checkSelectedRow() {
    	// Fails when the spinner holds 0 or less or the model's selected index exceeds the row
    	// count, which can follow SeparatorPanel.actionPerformed storing rows+1 for an oversized
    	// entry. Focus returns to the spinner, and the titled message gets the text "1 和 N" with N
    	// as the row count.
    	currentIndex = dataModel.getSelectedIndex();
    	if((step1Panel.rowField != null && step1Panel.rowField.getValue(true) <= 0)
			|| currentIndex > (dataModel.getRows()).length) {
		    if(step1Panel.rowField != null)
			    step1Panel.rowField.getTextField().requestFocusInWindow();
		    MessageDialog.showTitledMessageIn(system.getHostFrame(), "w10327",
								    new StringBuilder("1".concat(" 和 "))
										.append((dataModel.getRows()).length).toString(), "");
	    return false;
    }
    return true;
  }
	
	/** 将step变量值、步骤面板、按钮、标题等一并切换 */
	private void setStep(int step) {
		// Next is the default button on every step except 3, where finish takes over, next is
		// disabled and setButton pairs finish with the cancel button; back is disabled only on
		// step 1. Panels not yet created are skipped.
		defaultButton = nextButton; //-- 到最后为完成按钮，其余为下一步按钮
		this.step = step;
		backButton.setEnabled(true);
		nextButton.setEnabled(true);
		switch(step) {
			case 1:
				setTitle(importMode ? "文本导入向导 --- 步骤一"
									: "文本分列向导 --- 步骤一");
				backButton.setEnabled(false);
				step1Panel.setVisible(true);
				step1Panel.setEnabled(true);
				if(delimiterStep != null) {
					delimiterStep.setVisible(false);
					delimiterStep.setEnabled(false);
				}
				if(formatStep != null) {
					formatStep.setVisible(false);
					formatStep.setEnabled(false);
				}
				if(fixedWidthStep != null) {
					fixedWidthStep.setVisible(false);
					fixedWidthStep.setEnabled(false);
				}
				break;
			case 2:
				setTitle(importMode ? "文本导入向导 --- 步骤二（分隔符号）"
									: "文本分列向导 --- 步骤二（分隔符号）");
				step1Panel.setVisible(false);
				step1Panel.setEnabled(false);
				if(delimiterStep != null) {
					delimiterStep.setVisible(true);
					delimiterStep.setEnabled(true);
				}
				if(formatStep != null) {
					formatStep.setVisible(false);
					formatStep.setEnabled(false);
				}
				if(fixedWidthStep != null) {
					fixedWidthStep.setVisible(false);
					fixedWidthStep.setEnabled(false);
				}
				break;
			case 3:
				setTitle(importMode ? "文本导入向导 --- 步骤三"
									: "文本分列向导 --- 步骤三");
				defaultButton = finishButton;
				nextButton.setEnabled(false);
				step1Panel.setVisible(false);
				step1Panel.setEnabled(false);
				if(delimiterStep != null) {
					delimiterStep.setVisible(false);
					delimiterStep.setEnabled(false);
				}
				if(formatStep != null) {
					formatStep.setVisible(true);
					formatStep.setEnabled(true);
				}
				if(fixedWidthStep != null) {
					fixedWidthStep.setVisible(false);
					fixedWidthStep.setEnabled(false);
				}
				setButton(defaultButton, altButton);
				break;
			case 4:
				setTitle(importMode ? "文本导入向导 --- 步骤二（固定宽度）"
									: "文本分列向导 --- 步骤二（固定宽度）");
				step1Panel.setVisible(false);
				step1Panel.setEnabled(false);
				if(delimiterStep != null) {
					delimiterStep.setVisible(false);
					delimiterStep.setEnabled(false);
				}
				if(formatStep != null) {
					formatStep.setVisible(false);
					formatStep.setEnabled(false);
				}
				if(fixedWidthStep != null) {
					fixedWidthStep.setVisible(true);
					fixedWidthStep.setEnabled(true);
				}
				break;
		}
		// Focus lands on whichever button ended up as the default.
		defaultButton.requestFocus();
	}
	
	/** 按向导设置执行分列导入 */
	private boolean applySeparatorSplit() {
	    //-- 如果数据有更改，需重新取样
	    if(layoutItem.needsRefresh) {
	    	// The flag is cleared before reloading; the selection, column sizes, source start and
	    	// endColumn are then taken from the reloaded driver before sizes are counted.
	    	layoutItem.needsRefresh = false;
	    	layoutItem.reloadData(layoutItem.refreshColumn, layoutItem.refreshRow, layoutItem.refreshFlag);
	    	dataModel.applySelection(layoutItem.getSourceSelection());
	    	dataModel.setColumnSizes(layoutItem.getColumnSizes());
	    	startColumn = layoutItem.getStartColumn();
			startRow = layoutItem.getStartRow();
			columnSizes = layoutItem.getColumnSizes(); //-- 此处须重新设置，以获得最新的字段长度
	        endColumn = startColumn + columnSizes.length - 1;
	    }
	    int sizeCount = columnSizes.length;
	    if(step == 1) { //-- 可能在向导的步骤一中改变
	    	int mode = step1Panel.getModeIndex();
	    	fixedWidth = (mode != 0);
	    	// Mode 1 is fixed width and gets prepareMode on the model before the row flags are
	    	// read.
	    	if(mode == 1) {
	    		dataModel.prepareMode();
	    	}
	    }
	    int[] flags = null;
	    int frameCount = 0; //-- 实际行数
	    flags = dataModel.getRowFlags();
	    // A null flag array triggers reset, which the next call relies on to fill it.
	    if(flags == null) {
	    	dataModel.reset();
	    	flags = dataModel.getRowFlags();
	    }
	    int rowCount = flags.length;
	    // Rows flagged 3 are skipped, so flags [0,3,0] give a frameCount of 2.
	    for(int ti = 0; ti < rowCount; ti++) {
	    	if(flags[ti] != 3) //-- 计算出实际的行数
	    		frameCount++;
	    }
        // The last target column: a targetColumn of 0 with 5 sizes gives 4, and in editable mode
        // it drops by selected index plus 1, so a selected index of 1 gives 2. limitCheckY is the
        // last target row, or targetRow itself when no rows count.
        int limitCheckX = targetColumn + sizeCount - 1;
        if(editable) limitCheckX -= (dataModel.getSelectedIndex() + 1);
		int limitCheckY = (frameCount == 0) ? targetRow : (targetRow + frameCount - 1);
		int lastX = lastColumn;
		int lastY = lastRow;
		int outX, outY;
		if(lastX == targetColumn && lastY == targetRow) {
			//-- 与上次导入位置相同时从下一行开始检查
			outX = targetColumn;
			outY = targetRow + 1;
		} else {
			outX = targetColumn;
			outY = targetRow;
		}
		// Each refusal from here on focuses the target field when step 3 exists, clears inProgress
		// and returns false.
		if(layoutItem.checkBounds(targetColumn, targetRow, limitCheckX, limitCheckY) == false) {
			if(formatStep != null) formatStep.focusTarget();
            inProgress = false;
            return false;
        }
		// Past these limits the user may accept cropping. Sizes shrink so the last index lands on
		// the limit; for example, limitCheckY 1048582 reduces frameCount by 7.
		if(limitCheckX > 16383 || limitCheckY > 1048575) {
			//** 超出表格范围时询问并裁剪导入区域 **//
			if(layoutItem.confirmWarning("w20060") == false) {
				if(formatStep != null) formatStep.focusTarget();
				inProgress = false;
				return false;
			}
			if(limitCheckX > 16383) {
				sizeCount += 16383 - limitCheckX;
			}
			if(limitCheckY > 1048575) {
				frameCount += 1048575 - limitCheckY;
			}
		}
		// When checkTarget fails, overlapsExisting picks which warning the user must confirm.
		// overlaps is a field assigned only here, so when checkTarget passes it keeps the value
		// from an earlier call.
		if(layoutItem.checkTarget(outX, outY, limitCheckX, limitCheckY) == false) {
			//** 会发生数据覆盖 ** //
			overlaps = layoutItem.overlapsExisting(outX, outY, limitCheckX, limitCheckY);
            if(overlaps) {
            	if(layoutItem.confirmWarning("w20506") == false) {
            		if(formatStep != null) formatStep.focusTarget();
                    inProgress = false;
                    return false;
            	}
            }
			else {
				if(layoutItem.confirmWarning("w20009") == false) {
					if(formatStep != null) formatStep.focusTarget();
                    inProgress = false;
                    return false;
                }
			}
        }
		
		// The reserved range uses the possibly cropped sizeCount and frameCount, not the limit
		// values.
		if(overlaps)
			layoutItem.reserveRange(targetColumn, targetRow,
								targetColumn + sizeCount - 1, targetRow + frameCount - 1);
		
		if(editable) {
			// Progress runs 0–100 in steps of 10 before the import starts. TextWizardProgress gets the
			// cropped sizes.
			system.primaryPanel.configure(0, 100, Color.blue, Color.lightGray, "", false, "");
			system.refreshPanel(true);
			system.primaryPanel.setProgress(10);
			if(formatStep != null) {
				layoutItem.setDecimalFormat(formatStep.getDecimalSeparator());
				layoutItem.setThousandsFormat(formatStep.getThousandsSeparator());
			}
			layoutItem.setReplaceMode(fixedWidth);
			layoutItem.setColumnFormats(dataModel.getFormats());
			layoutItem.applyImport(step1Panel.getModeIndex() == 0, sizeCount, frameCount, flags,
						targetColumn, targetRow, dataModel.getCellFlags(), editable ? dataModel.getSelectedIndex() : 0,
						dataModel.isEditable(), dataModel.getSplitFlags(), dataModel.getQuoteFlags());
			TextWizardProgress borders = new TextWizardProgress(this);
			borders.setPriority(1);
			borders.configure(sizeCount, frameCount);
			borders.start();
		} else {
			if(formatStep != null) {
				layoutItem.setDecimalFormat(formatStep.getDecimalSeparator());
				layoutItem.setThousandsFormat(formatStep.getThousandsSeparator());
			}
			layoutItem.setReplaceMode(fixedWidth);
			layoutItem.setColumnFormats(dataModel.getFormats());
			layoutItem.applyImport(step1Panel.getModeIndex() == 0, sizeCount, frameCount, flags,
						targetColumn, targetRow, dataModel.getCellFlags(), editable ? dataModel.getSelectedIndex() : 0,
						dataModel.isEditable(), dataModel.getSplitFlags(), dataModel.getQuoteFlags());
		}
		
		// Split results are written only while the system reports busy. Fixed width writes segment
		// widths, and delimiter mode writes split flags, formats and column types; both shift by
		// selected index plus 1 in editable mode.
		if(system.isBusy()) {
			if(fixedWidth) {
				int rawLen = 0;
				int[] overLine = dataModel.getCellFlags();
				if(overLine != null) {
					rawLen = overLine.length;
				}
				int[] widths = (int[]) null;
				int widthCount = 0;
				int widthLen = 0;
				if(rawLen > 0) {
					widths = new int[rawLen];
				}
				//-- 按断开标记（值为1）计算各段宽度
				for(int ni = 0; ni < rawLen; ni++) {
					widthLen++;
					if(overLine[ni] == 1) {
						widths[widthCount++] = widthLen;
						widthLen = 0;
					}
				}
				if(widths != null) {
					widths[widthCount] = widthLen;
				}
				int offset = editable ? (dataModel.getSelectedIndex() + 1) : 0;
				layoutItem.writeSplit(offset, targetColumn, targetRow, widths, flags);
			}
			else {
				int offset = editable ? (dataModel.getSelectedIndex() + 1) : 0;
				layoutItem.writeColumns(offset, targetColumn, targetRow,
										dataModel.getSplitFlags(), dataModel.getFormats(),
										dataModel.getColumnTypes(), flags);
			}
		}
		return true;
	}
	
	/** 资源编辑模式下无原始字段时执行导入 */
	public boolean applyFixedWidthSplit() {
	    // Runs for editable models without source fields; the column count is one more than the
	    // stored sizes.
	    int maxSize = columnSizes.length + 1;
	    if(step == 1) { //-- 可能在向导的步骤一中改变
	    	int mode = step1Panel.getModeIndex();
	    	fixedWidth = (mode != 0);
	    	if(mode == 1) {
	    		dataModel.prepareMode();
	    	}
	    }
		int limitCheckX = targetColumn + maxSize - 1;
		// Passing either limit shows the same error code, and a nonzero answer aborts; otherwise
		// the sizes are cropped so they end on the limit.
		if(limitCheckX - dataModel.getSelectedIndex() > 16383 
							&& MessageDialog.showErrorCode("w20891") != 0)
			return false;
		int outSize = 0;
		int[] flags = null;
		flags = dataModel.getRowFlags();
		if(flags == null) {
			dataModel.reset();
			flags = dataModel.getRowFlags();
		}
		int dataLength = flags.length;
		for(int ni = 0; ni < dataLength; ni++) {
			if(flags[ni] != 3) //-- 计算出实际的行数
				outSize++;
		}
		int limitCheckY = targetRow + outSize - 1;
		if(limitCheckY > 1048575 && MessageDialog.showErrorCode("w20891") != 0)
			return false;
		if(limitCheckX > 16383) {
			maxSize += 16383 - limitCheckX;
		}
		if(limitCheckY > 1048575) {
			outSize += 1048575 - limitCheckY;
		}
		system.primaryPanel.configure(0, 100, Color.blue, Color.lightGray, "", false, "");
		system.refreshPanel(true);
		system.primaryPanel.setProgress(10);
		// The driver is attached to the system only outside import mode.
		if(!importMode) {
			layoutItem.attachTo(system);
		}
		if(formatStep != null) {
			layoutItem.setDecimalFormat(formatStep.getDecimalSeparator());
			layoutItem.setThousandsFormat(formatStep.getThousandsSeparator());
		}
		layoutItem.setReplaceMode(fixedWidth);
		// Formats and the import are applied only when the model reports no changes, while the
		// progress thread and the writes below run either way.
		if(!dataModel.hasChanges()) {
			layoutItem.setColumnFormats(dataModel.getFormats());
			layoutItem.applyImport(step1Panel.getModeIndex() == 0, maxSize, outSize, dataModel.getRowFlags(),
							targetColumn, targetRow, dataModel.getCellFlags(), dataModel.getSelectedIndex(),
							true, dataModel.getSplitFlags(), dataModel.getQuoteFlags());
		}
		TextWizardProgress borders = new TextWizardProgress(this);
		borders.setPriority(1);
		borders.configure(maxSize, outSize);
		borders.start();
		if(system.isBusy()) {
			int offset = editable ? (dataModel.getSelectedIndex() + 1) : 0;
			if(fixedWidth) {
				// Fixed width writes with an empty width array here, unlike applySeparatorSplit,
				// which derives the widths from cell flags.
				int[] fixed = new int[0];
				layoutItem.writeSplit(offset, targetColumn, targetRow, fixed, flags);
			} else {
				layoutItem.writeColumns(offset, targetColumn, targetRow,
										dataModel.getSplitFlags(), dataModel.getFormats(),
										dataModel.getColumnTypes(), flags);
			}
		}
		return true;
	}
	
	protected SeparatorPanel getStep1Panel() {
		return step1Panel;
	}
	@Override
	protected void extraAction() {
		// step1Panel always exists and is released; the later panels are disposed or released only
		// if they were created.
		backButton = null;
		nextButton = null;
		finishButton = null;
		step1Panel.release();
		step1Panel = null;
		if(delimiterStep != null) {
			delimiterStep.dispose();
			delimiterStep = null;
		}
		if(formatStep != null) {
			formatStep.release();
			formatStep = null;
		}
		if(fixedWidthStep != null) {
			fixedWidthStep.dispose();
			fixedWidthStep = null;
		}
	}

    /** The application the wizard works in. */
    AppSystem getSystem() {
		return system;
    }

    public DataToolDriver getData() {
		return layoutItem;
    }

	/** The first step's panel: its mode index is 0 for delimited text, else fixed width. */
	public SeparatorPanel getSplitSettings() {
		return step1Panel;
	}
	
	/**
	 * Changes the target used by the next finish; targetAddress keeps the value computed in
	 * initData.
	 */
	public void setStartX(int startX) {
		targetColumn = startX;
	}
	
	public void setStartY(int startY) {
		targetRow = startY;
	}
	
	public void dismiss() {
		close();
	}
}
