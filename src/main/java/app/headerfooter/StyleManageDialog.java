/*
 * Manages the document's named print styles for one target type and runs apply, preview and print
 * with the selected style. loadStyles fills two parallel arrays, styleNames and styleIds, from
 * PrintSettings.listStyles. StyleListModel reads styleNames directly, and each action maps the
 * list's selected index to an id through styleIds. New, rename and delete call refreshList to
 * reload both arrays and reselect. updateButtons runs on every selection change and enables each
 * button from the selection and the system's tool states. New, rename and delete are recorded
 * through PrintStyleRecorder.
 */
package app.headerfooter;

import app.dragdrop.CellRangeInfo;
import app.editor.preview.PreviewSupport;
import app.macro.recorder.print.PrintStyleRecorder;
import app.ui.PushButton;
import app.ui.KeyNavDialog;
import app.ui.SearchableList;
import app.ui.GroupTitleLabel;
import app.sheet.util.DialogFactory;
import app.editor.toolstate.AppLookup;
import app.editor.toolstate.TextDocumentView;

import emo.doors.ChangeLog;
import emo.doors.AppDocument;
import emo.file.print.PrintSession;
import emo.file.print.PrintSettings;
import emo.file.print.SheetPrintSetup;
import emo.file.print.SlidePrintSetup;
import app.system.AppSystem;
import app.system.CommandTarget;
import app.system.DocumentWindow;
import app.system.MessageDialog;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class StyleManageDialog extends KeyNavDialog implements ActionListener
{

	/**
	 * The listener is attached only after buildControls creates the list, and init uses the width
	 * that buildControls sets, so these steps must keep this order.
	 */
	public StyleManageDialog(Frame frm, AppDocument doc, int tgtType)
	{
		super(frm, true);
		frame = frm;
		setTitle("定义打印样式");
		this.doc = doc;
		this.targetType = tgtType;
		loadStyles();
		buildControls();
		styleList.addListSelectionListener(new ListSelectionListener()
		{
			public void valueChanged(ListSelectionEvent e)
			{
				updateButtons();
			}
		});
		updateButtons();
		lastResult = init(lastResult, width, 256);
	}

	public static void show2(Frame frm, AppDocument doc, int tgtType)
	{
		StyleManageDialog dlg = new StyleManageDialog(frm, doc, tgtType);
		dlg.show();
	}

	/**
	 * styleNames[i] names the style whose id is styleIds[i]; when listStyles returns null, both
	 * arrays are null and the model reports an empty list.
	 */
	private void loadStyles()
	{
		Object tmp[] = PrintSettings.listStyles(doc, targetType);
		if (tmp != null)
		{
			styleNames = (String[]) tmp[0];
			styleIds = (int[]) tmp[1];
		}
		else
		{
			styleNames = null;
			styleIds = null;
		}
	}

	/**
	 * Lays out a 200-wide list with five buttons 29 pixels apart to its right, then a titled row
	 * of preview, print and close buttons at y 234.
	 */
	private void buildControls()
	{
		width = 301;
		int y = 0;
		int x = 0;

		GroupTitleLabel tmpLbl = new GroupTitleLabel("当前打印样式(Y):", width);
		tmpLbl.added(contentPanel, 0, 0);
		tmpLbl.setDisplayedMnemonic('Y');
		y += 20;
		// The model reads styleNames from this dialog; refreshList reloads them and has the model tell the list.
		styleList = new SearchableList(new StyleListModel(this), 200, 180, false);
		styleList.addWithMenu(contentPanel, x, y, null, 200, this);
		tmpLbl.setLabelFor(styleList);
		int listWidth = 200;
		x += 7 + listWidth;
		int buttonWidth = 94;
		newButton = new PushButton("新建(N)...", 'N');
		newButton.added(contentPanel, x, y, buttonWidth, this);
		newButton.addActionListener(this);
		modifyButton = new PushButton("修改(M)...", 'M');
		modifyButton.added(contentPanel, x, y += 29, buttonWidth, this);
		modifyButton.addActionListener(this);
		renameButton = new PushButton("重命名(R)...", 'R');
		renameButton.added(contentPanel, x, y += 29, buttonWidth, this);
		renameButton.addActionListener(this);
		deleteButton = new PushButton("删除(D)", 'D');
		deleteButton.added(contentPanel, x, y += 29, buttonWidth, this);
		deleteButton.addActionListener(this);
		applyButton = new PushButton("应用(A)...", 'A');
		applyButton.added(contentPanel, x, y += 29, buttonWidth, this);
		applyButton.addActionListener(this);
		x = 0;
		y = 207;
		tmpLbl = new GroupTitleLabel("应用所选样式进行打印操作", width);
		tmpLbl.added(contentPanel, x, y);
		x = 0;
		y += 27;
		previewButton = new PushButton("打印预览(W)", 'W');
		previewButton.added(contentPanel, x, y, buttonWidth, this);
		previewButton.addActionListener(this);
		x = 101;
		printButton = new PushButton("打印(P)...", 'P');
		printButton.added(contentPanel, x, y, buttonWidth, this);
		printButton.addActionListener(this);
		x = 207;
		altButton = new PushButton("关闭");
		altButton.added(contentPanel, x, y, buttonWidth, this);
	}

	public void actionPerformed(ActionEvent event)
	{
		Object source = event.getSource();
		AppSystem system = this.doc.getSystem();
		if (source == newButton)
		{
			// The suggested name comes from newStyleName, and the existing names go to the name
			// dialog; a null answer leaves everything unchanged.
			String name = StyleNameDialog.ask(this, newStyleName(styleNames), true, styleNames);
			if (name != null)
			{
				PrintSettings.addStyle(doc, targetType, name);
				// refreshList(-1) selects the last entry after the reload.
				refreshList(-1);
				updateButtons();
				PrintStyleRecorder.recordAdd(system, name, targetType);
			}
		}
		else if (source == modifyButton)
		{
			// Edits the stored style in place with the sheet or slide setup dialog; other target
			// types do nothing here.
			int id = styleIds[styleList.getSelectedIndex()];
			PrintSettings info = PrintSettings.getStyle(doc, id, targetType);
			if (targetType == 0)
			{
				SheetPrintSetup dpi = (SheetPrintSetup) DialogFactory.create("b.a3.c.o.h", doc.getWorkbook(), null);
				dpi.showDialog(frame, info);
			}
			else if (targetType == 2)
			{
				SlidePrintSetup dpi = new SlidePrintSetup(doc);
				dpi.showDialog(frame, info);
			}
		}
		else if (source == renameButton)
		{
			String name = StyleNameDialog.ask(this, (String) styleList.getSelectedValue(), false, styleNames);
			if (name != null)
			{
				int index = styleList.getSelectedIndex();
				int id = styleIds[index];
				// The old name is read before refreshList reloads styleNames, so the recorder gets
				// it.
				String oldName = styleNames[index];
				PrintSettings info = PrintSettings.getStyle(doc, id, targetType);
				info.setName(name);
				refreshList(index);
				PrintStyleRecorder.recordRename(system, oldName, name, targetType);
			}
		}
		else if (source == deleteButton)
		{
			// Runs only when confirm returns 0; the delete is recorded before refreshList, while
			// styleNames[index] still holds the removed name.
			if (MessageDialog.confirm(this, "q20857", (String) styleList.getSelectedValue()) == 0)
			{
				int index = styleList.getSelectedIndex();
				int id = styleIds[index];
				PrintSettings.removeStyle(doc, id);
				PrintStyleRecorder.recordDelete(system, styleNames[index], targetType);
				refreshList(index);
				updateButtons();
			}
		}
		else if (source == applyButton)
		{
			int id = styleIds[styleList.getSelectedIndex()];
			PrintSettings info = PrintSettings.getStyle(doc, id, targetType);
			// This dialog closes only if the apply dialog reports OK.
			if (ApplyStyleDialog.open(this, doc, targetType, info))
			{
				close();
			}
		}
		else if (source == previewButton)
		{
			int id = styleIds[styleList.getSelectedIndex()];
			PrintSettings info = PrintSettings.getStyle(doc, id, targetType);
			// Before previewing, the selected style is applied to the selected sheets or the
			// current presentation document, and this dialog is closed.
			String[] tmpToApply = getStyleNamesFor(doc, targetType);
			ApplyStyleDialog.applyStyles(doc, info, tmpToApply, targetType);
			close();
			// In view mode 2 the preview starts here: a blocked document shows a message and
			// disables tool state 13, which also gates the preview button. Otherwise the ChangeLog
			// gets a suffix and view mode 1, and it is opened in a window and handed to
			// startPreview. Other view modes run router action 13 instead.
			if (system.viewMode == 2)
			{
				CommandTarget tgt = system.getActionRouterState();
				PreviewSupport eEx = (PreviewSupport) tgt.queryValue(46, null);
				if (eEx.isBlocked(doc, tgt, null))
				{
					MessageDialog.showMessage(system.getHostFrame(), "w11011");
					system.getToolStates().setEnabled(13, false);
					return;
				}
				ChangeLog log = doc.getChangeLog(15);
				log.setNameSuffix("(预览)");
				log.setViewMode(1);
				system.getActionRouter().setMode(2);
				TextDocumentView dv2 = AppLookup.getDocumentView(system);
				CellRangeInfo cri = (CellRangeInfo)AppLookup.lookupHandler(dv2);
				AppLookup.setPreviewOpen(doc.getSystem(), true);
				if (cri != null) cri.setActive(true);
				DocumentWindow dwin = system.getViewManager().openItem(doc, log, false);
				eEx.startPreview(doc, dwin.getHandler(), tgt);
				if (dv2 != null)
				{
					dv2.getPane().setState(3);
				}
				if (cri != null) cri.setMode(5);
			}
			else
			{
				system.getActionRouter().execute(0, 13, -1, null);
			}
		}
		else if (source == printButton)
		{
			// Stops without closing when the log's handler answers Boolean.FALSE to query 8;
			// otherwise the dialog closes and prints with the selected style name, which is read
			// after close.
			ChangeLog log = (ChangeLog) system.getActionRouterState().queryValue(15, ChangeLog.class);
			Object actionHandler = log.getActionHandler();
			if (actionHandler instanceof CommandTarget && Boolean.FALSE.equals(((CommandTarget) actionHandler).queryValue(8, null)))
			{
				return;
			}
			close();
			PrintSession print = new PrintSession(system, targetType);
			String selectedStyle = (String) styleList.getSelectedValue();
			print.print(system.getHostFrame(), targetType, selectedStyle);
		}
	}

	/**
	 * For type 0, returns the names of the selected sheets, looked up by id; for type 2, returns
	 * one name taken from the current ChangeLog; otherwise returns null, which applyStyles treats
	 * as nothing to do.
	 */
	public static String[] getStyleNamesFor(AppDocument doc, int targetType)
	{
		if (targetType == 0)
		{
			int ids[] = doc.getWorkbook().getSelectedSheetIds();
			int count = ids.length;
			String names[] = new String[count];
			for (int i = 0; i < count; i++)
			{
				names[i] = doc.getWorkbook().getSheetById(ids[i]).getName();
			}
			return names;
		}
		else if (targetType == 2)
		{
			return new String[]
			{ ((ChangeLog) doc.getSystem().getActionRouterState().queryValue(15, null)).getName() };
		}
		return null;
	}

	// Suggests the lowest free number after the custom style prefix.
	public static String newStyleName(String styleNames[])
	{
		if (styleNames == null || styleNames.length == 0)
		{
			return "自定义样式" + 1;
		}
		// Only names made of the prefix followed by an integer count; any other name fails the
		// parse and is skipped.
		int minId = 0x7fffffff;
		int maxId = 0;
		int ids[] = null;
		int i = styleNames.length;
		while (i-- > 0)
		{
			if (styleNames[i].startsWith("自定义样式"))
			{
				int id;
                String theIdStr = styleNames[i].substring("自定义样式".length());
				try
				{
					id = Integer.parseInt(theIdStr);
				}
				catch (Exception exp)
				{
					continue;
				}
				ids = appendId(ids, id);
				if (minId > id)
				{
					minId = id;
				}
				if (maxId < id)
				{
					maxId = id;
				}
			}
		}
		if (ids == null || ids.length == 0)
		{
			return "自定义样式" + 1;
		}
		// The search always starts at 1, whatever the smallest number seen, and returns the first
		// number below maxId that no name uses, else maxId + 1; numbers 1 and 3 give 2, while 1
		// and 2 give 3 because the loop stops before maxId.
		if (minId != 0)
		{
			minId = 0;
		}
		int index = 0;
		for (index = minId + 1; index < maxId; index++)
		{
			boolean used = false;
			int count = ids.length;
			while (count-- > 0)
			{
				if (ids[count] == index)
				{
					used = true;
					break;
				}
			}
			if (!used)
				return "自定义样式" + index;
		}
		return "自定义样式" + (maxId + 1);
	}

	/**
	 * Returns a new array one longer with index at the end; null starts a one-element array.
	 */
	private static int[] appendId(int ids[], int index)
	{
		if (ids == null)
			ids = (new int[] { index });
		else
		{
			int length = ids.length;
			int newIds[] = new int[length + 1];
			System.arraycopy(ids, 0, newIds, 0, length);
			newIds[length] = index;
			ids = newIds;
		}
		return ids;
	}

	/**
	 * Reloads both arrays and notifies the model; a negative or past-the-end index becomes the
	 * last entry, so deleting index 3 of 4 leaves 3 entries and selects index 2. An empty list
	 * leaves the selection untouched.
	 */
	private void refreshList(int selected)
	{
		loadStyles();
		((StyleListModel) styleList.getModel()).reloaded();
		styleList.invalidate();
		int length;
		if (styleNames == null || (length = styleNames.length) <= 0)
		{
			;
		}
		else
		{
			if (selected >= length || selected < 0)
			{
				selected = length - 1;
			}
			styleList.setSelectedIndex(selected);
		}
		styleList.ensureIndexIsVisible(selected);
		styleList.repaint();
	}

	/**
	 * Modify becomes the default button when something is selected, otherwise New does; preview
	 * also needs type 0 or 2 and tool state 13, and print needs tool state 14.
	 */
	private void updateButtons()
	{
		boolean selected = styleList.getSelectedValue() != null;
		setButton(selected ? modifyButton : newButton, altButton);
		modifyButton.setEnabled(selected);
		renameButton.setEnabled(selected);
		deleteButton.setEnabled(selected);
		applyButton.setEnabled(selected);
		previewButton.setEnabled(selected && (targetType == 0 || targetType == 2) && doc.getSystem().getToolStates().isEnabled(13));
		printButton.setEnabled(selected && doc.getSystem().getToolStates().isEnabled(14));
	}

	private int targetType;
	private int styleIds[];
	/**
	 * Package-private so StyleListModel can read it; it must stay parallel to styleIds.
	 */
	String styleNames[];
	private AppDocument doc;
	private Frame frame;
	private PushButton modifyButton;
	private PushButton renameButton;
	private PushButton deleteButton;
	private PushButton newButton;
	private PushButton applyButton;
	private PushButton previewButton;
	private PushButton printButton;
	private SearchableList styleList;
	/**
	 * Carried between instances through init.
	 */
	private static int lastResult;
	private int width;

}
