/*
 * Lets the user pick which sheets (target type 0) or presentation documents (target type 2) get a
 * given print style, then copies that style's settings onto them. The constructor loads the
 * candidate names into a check-list model with a set of indices that start checked. It then builds
 * the check list, a tri-state select-all box and the two buttons, and syncs their state.
 * Check-list changes go through valueChanged to updateButtons, and the select-all box and OK
 * button go through actionPerformed. OK calls the static applyStyles, which StyleManageDialog also
 * calls directly before previewing, and then records the apply.
 */
package app.headerfooter;

import app.dialog.checklist.CheckItem;
import app.dialog.checklist.CheckItemRenderer;
import app.dialog.checklist.CheckListBox;
import emo.ss1.Sheet;
import app.editor.IWorkbook;
import app.macro.recorder.print.PrintStyleRecorder;
import app.ui.PushButton;
import app.ui.IconCheckBox;
import app.ui.KeyNavDialog;
import app.ui.MnemonicLabel;
import app.util.ArrayHelper;
import app.sheet.util.DialogFactory;

import emo.doors.ChangeLog;
import emo.doors.AppDocument;
import emo.doors.DoorsDocument;
import emo.file.print.PrintSettings;
import emo.file.print.SheetPrintSetup;
import app.system.CommandTarget;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class ApplyStyleDialog extends KeyNavDialog implements ActionListener, ListSelectionListener
{
	/**
	 * Order matters: buildControls needs listModel and selectedIndices from loadStyles, and
	 * updateButtons needs the controls that buildControls creates.
	 */
	public ApplyStyleDialog(KeyNavDialog parent, AppDocument doc, int tgtType, PrintSettings printView)
	{
		super(parent, true);
		setTitle("应用打印样式");
		this.doc = doc;
		this.targetType = tgtType;
		this.printView = printView;
		loadStyles();
		buildControls();
		updateButtons();
	}
	
	/**
	 * Reports whether OK was pressed once show returns; confirmed is set only in the OK branch of
	 * actionPerformed, so any other way of closing yields false.
	 */
	public static boolean open(KeyNavDialog parent, AppDocument doc, int tgtType, PrintSettings printView)
	{
		ApplyStyleDialog dlg = new ApplyStyleDialog(parent, doc, tgtType, printView);
		dlg.show();
		return dlg.confirmed;
	}
	
	/**
	 * Fills listModel with unchecked items and sets selectedIndices to the entries that should
	 * start checked; for any other target type the list stays empty.
	 */
	private void loadStyles()
	{
		String[] styleNames = null;
		if (targetType == 0)
		{
			// Hidden and null sheets are skipped, so names go into an oversized array that is then
			// trimmed to count; the workbook's selected sheet indexes, passed through
			// ArrayHelper.copy, become the preselection.
			IWorkbook workbook = doc.getWorkbook();
			Vector styles = workbook.getSheets();
			int size = styles.size();
			styleNames = new String[size];
			int count = 0;
			for (int i = 0; i < size; i++)
			{
				Sheet sheet = (Sheet)styles.get(i);
				if (sheet == null || sheet.isHidden()) continue;
				styleNames[count++] = sheet.getName();
			}
			String[] shownNames = new String[count];
			System.arraycopy(styleNames, 0, shownNames, 0, count);
			styleNames = shownNames;
			selectedIndices = (int[])ArrayHelper.copy(workbook.getSelectedSheetIndexes());
		}
		else if (targetType == 2)
		{
			// Each row of printStyleTable holds an int[] in column 0 and the style name in column
			// 2; the name array grows by one for each kept row.
			Object[][] table = ((DoorsDocument)doc).printStyleTable;
			int length;
			if (table != null && (length = table.length) > 0)
			{
				// The entry whose name equals the current ChangeLog's name starts checked.
				String specialStyle = ((ChangeLog)doc.getSystem().getActionRouterState().queryValue(15, null)).getName();
				for (int i = 0; i < length; i++)
				{
					// only entries that belong to presentation documents
					if (((int[])table[i][0])[1] != 2) continue;
					String style = (String)table[i][2];
					int curLength = 0;
					if (styleNames != null && (curLength = styleNames.length) != 0)
					{
						String[] newStyleLines = new String[curLength + 1];
						System.arraycopy(styleNames, 0, newStyleLines, 0, curLength);
						newStyleLines[curLength] = style;
						styleNames = newStyleLines;
					}
					else
					{
						styleNames = new String[] { style };
					}
					if (!style.equals(specialStyle)) continue;
					// curLength is the position just appended, so if the second kept row matches,
					// index 1 starts checked; a later match replaces an earlier one.
					selectedIndices = new int[] { curLength };
				}
			}
		}
		listModel = new DefaultListModel();
		int count = styleNames == null ? 0 : styleNames.length;
		for (int i = 0; i < count; i++)
		{
			listModel.addElement(new CheckItem(styleNames[i], false));
		}
		
	}
	
	private void buildControls()
	{
		styleList = new CheckListBox(listModel, 300, 100, true);
		styleList.setCellRenderer(new CheckItemRenderer());
		styleList.disableDoubleClick();
		styleList.addTo(contentPanel, 0, 0, 
				new MnemonicLabel(targetType == 0 ? "应用所选打印样式到以下工作表(B):" : "应用所选打印样式到以下简报制作文档(B):", 
						'B'), -1, this);
		styleList.addListSelectionListener(this);
		if (selectedIndices != null)
		{
			int count = selectedIndices.length;
			while (count-- > 0)
			{
				styleList.setChecked(true, selectedIndices[count]);
			}
		}
		int y = 120;
		selectAllBox = new IconCheckBox("全部选择(A)", true, 'A', this, this, true);
		selectAllBox.showAt(contentPanel, 0, y);
		// With a single item, or with every item preselected, tri-state is turned off and the box
		// starts selected.
		if (listModel.getSize() == 1 || (selectedIndices != null && listModel.getSize() == selectedIndices.length))
		{
			selectAllBox.setTriState(false);
			selectAllBox.setSelected(true);
		}
		y += 20;
		defaultButton = new PushButton("确定");
		defaultButton.added(contentPanel, 145, y);
		defaultButton.addActionListener(this);
		altButton = new PushButton("取消");
		altButton.added(contentPanel, 226, y);
		// init receives the previous lastResult and its return is stored back in the static field,
		// so the value carries from one dialog to the next.
		lastResult = init(lastResult, 300, y + 22);
	}
	
	public void actionPerformed(ActionEvent event)
	{
		Object source = event.getSource();
		if (source == defaultButton)
		{
			applySelection();
			confirmed = true;
			PrintStyleRecorder.recordApply(this.doc.getSystem(), this.styleList.getAllSelected(), this.printView, this.targetType);
			close();
		}
		else if (source == selectAllBox)
		{
			// state 0 = none, 1 = partial, 2 = all
			int state = selectAllBox.getState();
			if (state != 1)
			{
				// Before checking everything, the indices checked right now are saved in
				// selectedIndices so a later partial state can restore them; with 2 of 5 checked,
				// selectedCount is 2, tri-state stays on and those two indices are saved.
				boolean select = state == 2;
				int count = listModel.getSize();
				if (select)
				{
					int selectedCount = 0;
					int i = count;
					while (i-- > 0)
					{
						if (styleList.isChecked(i)) selectedCount++;
					}
					selectAllBox.setTriState(count != 1 && selectedCount != count);
					selectedIndices = new int[selectedCount];
					int c = 0;
					i = count;
					while (i-- > 0)
					{
						if (styleList.isChecked(i)) selectedIndices[c++] = i;
					}
				}
				// Every item is checked for state 2 or unchecked for state 0, and OK is enabled
				// only in the first case.
				int i = listModel.getSize();
				while (i-- > 0)
				{
					styleList.setChecked(select, i);
				}
				defaultButton.setEnabled(select);
			}
			else
			{
				// The partial state re-checks the saved indices and enables OK only if at least
				// one index was saved.
				int i = selectedIndices == null ? 0 : selectedIndices.length;
				while (i-- > 0)
				{
					styleList.setChecked(true, selectedIndices[i]);
				}
				defaultButton.setEnabled(selectedIndices != null && selectedIndices.length > 0);
			}
			styleList.repaint();
		}
	}
	
	/**
	 * None checked gives state 0 and disables OK, all checked gives 2, and any other count gives
	 * 1; OK is enabled whenever something is checked.
	 */
	private void updateButtons()
	{
		String[] names = styleList.getAllSelected();
		int length;
		if (names == null || (length = names.length) == 0)
		{
			selectAllBox.setState(0);
			defaultButton.setEnabled(false);
		}
		else
		{
			if (length == listModel.getSize())
			{
				selectAllBox.setState(2);
				defaultButton.setEnabled(true);
			}
			else
			{
				selectAllBox.setState(1);
				defaultButton.setEnabled(true);
			}
		}
	}
	
	public void valueChanged(ListSelectionEvent evt)
	{
		updateButtons();
	}
	
	private void applySelection()
	{
		applyStyles(doc, printView, styleList.getAllSelected(), targetType);
	}
	
	/**
	 * Names are walked from last to first; null or empty names does nothing, names with no
	 * matching sheet or frame are skipped, and other target types do nothing.
	 */
	public static void applyStyles(AppDocument doc, PrintSettings printView, String[] names, int tgtType)
	{
		if (names == null || names.length <= 0)
		{
			return;
		}
		int length = names.length;
		if (tgtType == 0)
		{
			IWorkbook workbook = doc.getWorkbook();
			while (length-- > 0)
			{
				String name = names[length];
				Sheet sheet = workbook.getSheet(name);
				if (sheet != null)
				{
					// The sheet's own settings receive the copy and are then applied to the sheet
					// through the SheetPrintSetup the factory returns.
					PrintSettings.copySettings(printView, sheet.getPrintSettings());
					((SheetPrintSetup)DialogFactory.create("b.a3.c.o.h", workbook, null)).apply(sheet, sheet.getPrintSettings());
				}
			}
		}
		else if (tgtType == 2)
		{
			while (length-- > 0)
			{
				String name = names[length];
				// The frame list is fetched again for each name, and every frame whose ChangeLog
				// name matches gets its own settings object.
				CommandTarget[] targets = doc.getSystem().getViewManager().getFrames(doc, 2);
				int count;
				if (targets == null || (count = targets.length) <= 0)
				{
					continue;
				}
				for (int i = 0; i < count; i++)
				{
					ChangeLog style = (ChangeLog)targets[i].queryValue(15, null);
					if (style.getName().equals(name))
					{
						// A fresh settings object built from the frame's style is overlaid with
						// printView, then orientation, direction, scale, paper type and paper size
						// are set explicitly; landscape is set when flag 1 is clear.
						PrintSettings tmpPV = PrintSettings.createFor(doc, style, 2);
						PrintSettings.copySettings(printView, tmpPV);
						tmpPV.landscape = !(tmpPV.hasFlag(1));
						tmpPV.rightToLeft = tmpPV.hasFlag(2);
						Integer ttPXRtn = (Integer)printView.getScale();
						// A null value fails the instanceof test and falls back to scale 1, paper
						// type 0 or the default width and height; paper sizes are multiplied by
						// 1000, so 0.21 becomes 210.
						tmpPV.scale = (ttPXRtn instanceof Integer) ? ttPXRtn.intValue() : 1;
						Byte byteRtn = (Byte)printView.getPaperType();
						tmpPV.paperType = (byte)(byteRtn instanceof Byte ? byteRtn.byteValue() : 0);
						Double dblRtn = (Double)printView.getPaperWidth();
						tmpPV.paperWidth = (dblRtn instanceof Double) ? dblRtn.doubleValue() * 1000 : PrintSettings.DEFAULT_PAPER_WIDTH;
						dblRtn = (Double)printView.getPaperHeight();
						tmpPV.paperHeight = (dblRtn instanceof Double) ? dblRtn.doubleValue() * 1000 : PrintSettings.DEFAULT_PAPER_HEIGHT;
						applyPrintSettings(targets[i], tmpPV);
					}
				}
			}
		}
	}
	
	// Hands the page settings of the style to the open document view.
	private static void applyPrintSettings(CommandTarget tgt, PrintSettings pv)
	{
		// Width and height are truncated to int and sent with event 261 in the order width,
		// height, orientation, scale.
		Object[] args = new Object[]
		{
				(int) pv.getPaperWidth(),
				(int) pv.getPaperHeight(),
				pv.getOrientation(),
				pv.getScale()
		};
		tgt.notifyEvent(261, args);
	}
	
	private AppDocument doc;
	private int targetType;
	private PrintSettings printView;
	private CheckListBox styleList;
	private IconCheckBox selectAllBox;
	private DefaultListModel listModel;
	/**
	 * Holds the indices that start checked, and later the checked set saved when the select-all
	 * box moves to all.
	 */
	private int[] selectedIndices;
	private boolean confirmed;
	private static int lastResult;
	
}
