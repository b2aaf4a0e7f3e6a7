/*
 * Chart wizard page that lists the readable .ect chart templates in the template folder and
 * applies them to the model's chart. The use button's ChangeListener swaps the scrolling list for
 * a chart preview while the button is held down. The import button copies the chosen files into
 * the template folder, rebuilds the list and applies the first template. loadTemplate opens a
 * template document, finds chart objects from row 250 of sheet 1 onward, copies their attributes
 * onto the chart row and prepares the preview. selectedIndex is shared across these paths, and -1
 * means there is no template.
 */
package emo.chart.dialog.wizard;

import app.chart.wizard.text.ChartWizardText;
import app.dialog3.FileCopier;
import app.dialog4.FileChooser;
import app.dialog4.FileFilter;
import app.sheet.cellvalue.DataAccess;
import app.sheet.util.CellAttributeUtil;
import app.model.chart.CellObjectData;
import app.ui.PushButton;
import app.ui.BasePanel;
import app.ui.KeyNavDialog;
import app.ui.RadioGroup;
import app.ui.SelectionListener;
import app.ui.ComponentUtil2;
import app.ui.ThemeManager;
import emo.chart.control.ChartControl;
import emo.commonkit.font.ChartFont;
import emo.commonkit.font.FontUtil;
import emo.doors.CellOps;
import emo.doors.ChangeLog;
import emo.doors.AppDocument;
import app.system.MessageDialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Vector;

import javax.swing.ButtonModel;
import javax.swing.JScrollPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class TemplatePanel extends BasePanel implements ChangeListener, SelectionListener, ActionListener {
	private PushButton useButton;

	private PushButton importButton;

	/** 模板预览Panel */
	private MultiLineTextPanel previewPanel;

	/** 模板列表Panel */
	protected TemplateListPanel templateList;

	private ChartWizardDialog dialog;

	/** 模板列表的ScrollPane */
	public JScrollPane scrollPane;

	/* 模板文件集合*/
	private File[] templateFiles;
	
	/** 模板工作表*/
	private ChangeLog templateDoc;

	/** 模板对象索引 */
	private int objectIndex;

	/** 选中模板索引 */
	private int selectedIndex = -1;

	public TemplatePanel(KeyNavDialog dialog) {
		//初始化dialog
		setLayout(null);
		setFont(ThemeManager.defaultFont);
		// The dialog must be assigned before listTemplates runs, because that method opens files
		// through the dialog's model.
		this.dialog = (ChartWizardDialog) dialog;

		//		 列出所有模板文件
		templateFiles = listTemplates();

		//		 模板列表初始化
		templateList = new TemplateListPanel(dialog, getTemplateNames());
		scrollPane = templateList.getScrollPane();
		// Each scroll step moves 56 px.
		scrollPane.getVerticalScrollBar().setUnitIncrement(56);
		scrollPane.getViewport().setBackground(ThemeManager.frameBackgroundColor);
		scrollPane.setBounds(0, 0, 365, 280);

		previewPanel = new MultiLineTextPanel();
		previewPanel.setFont(ThemeManager.defaultFont);
		previewPanel.setBounds(1, 1, 365, 280);

		/*
		 *  初始化button 需给使用Button ChangeListner 切换模板列表Panel --> 预览Panel
		 *  以及 导入Button ActionListener --->  导入其他模板操作
		 */
		useButton = new PushButton(ChartWizardText.chartTypeLabels[3], 'V', this, 150, 292, this.dialog);
		useButton.addChangeListener(this);
		// listTemplates returns null when the folder cannot be listed and an empty array when it
		// holds no readable template; both disable the use button.
		if(templateFiles == null || templateFiles.length <= 0) {
			useButton.setEnabled(false);
		}
		importButton = new PushButton("导入其他模板(T)...", 'T', this, 5, 292, this.dialog);
		ChartFont cfont = (ChartFont) FontUtil.getFontMetrics(ThemeManager.defaultFont);
		// Measuring the text with "14" appended gives the import button some margin.
		int width = cfont.stringWidth("导入其他模板(T)...14");
		importButton.setSize(width, importButton.getHeight());
		// The use button fills the rest of the 365 px row. For example, an import width of 120
		// puts it at x 134 with width 231.
		useButton.setBounds(importButton.getWidth() + 14, 292, 365 - importButton.getWidth() - 14,
				useButton.getHeight());
		importButton.addActionListener(this);

		layoutList();
	}

	/**
	 * 把模板列表添加到SmartFocusPolicy
	 */
	protected void layoutList() {
		ComponentUtil2.addPreferred(scrollPane, this, 0, 0, 365, 280);
		repaint();
	}

	/**
	 *状态改变时  列表Panel --> 预览Panel
	 * @param event
	 */
	public void stateChanged(ChangeEvent event) {
		/*
		 *  状态改变时 1. 列表Panel--> 预览Panel ； 2 预览Panel--> 列表panel
		 *  	使用Model对象 重构加载图表
		 */
		ButtonModel model = useButton.getModel();
		// The preview is emptied on every state change of the button model, including on release.
		previewPanel.removeAll();

		// Pressed and armed means the button is held down over itself, which shows the preview.
		// Armed without pressed (released over the button) or pressed without armed (dragged off
		// it) brings the list back. When neither flag is set, nothing changes beyond the
		// removeAll.
		if(model.isPressed() && model.isArmed()) {
			ChartContainer cc = dialog.getModel().getChartContainer();
			cc.setBounds(1, 1, 364, 279);
			/*
			 * 仅在满足以下条件时把图表加入预览Panel
			 */
			if(dialog.getModel().chartKind == 0
					|| (dialog.getModel().chartKind == -1 && dialog.getModel().isChartCreated()
							&& dialog.getModel().getChartType() != 8 && dialog.getModel().getSubType() != 9)) {
				previewPanel.add(cc);
			}

			// 清理Panel
			this.remove(scrollPane);
			this.add(previewPanel);

			// 画图
			ChartControl cc2 = cc.getChart();
			// Attributes are reset before initialize, and the layout is computed in preview mode
			// before it is marked valid and painted.
			CellAttributeUtil.reset(cc2.changeLog, cc2.cellIndex, true);
			cc2.initialize();
			cc2.setPreview(true);
			cc2.setFitToBounds(true);
			cc2.layoutPreview();
			cc2.setLayoutValid(true);
			cc2.repaint();

			previewPanel.repaint();
		} else if((model.isArmed() && !model.isPressed()) || (!model.isArmed() 
				&& model.isPressed())) {
			this.remove(previewPanel);
			this.add(scrollPane);
			this.dialog.repaint();
		}
	}

	/**
	 * 此面板不处理单选框组的选择
	 */
	public void selected(RadioGroup group, int index) {
		return;
	}

	/**
	 * 在list中导入其他模板文件
	 * @param event
	 */
	public void actionPerformed(ActionEvent event) {
		if (event.getSource() == importButton) {
			FileChooser.setImportMode(true);
			//　导入其他模板
			FileFilter fileFilter = new FileFilter("ect", "海川图表模板文件");
			FileChooser fc = new FileChooser(dialog.getModel().sourceSheet.getBook().getSystem(),dialog);
			FileChooser.setMultiSelection(true);
			fc.addFilter(fileFilter);
			fc.setFilter(fileFilter);
			String path = DataAccess.getTemplateFolder();
			// The folder is created first so the chooser opens in a directory that exists.
			new File(path).mkdirs();
			fc.setDirectory(path);
			fc.setTitle("导入图表模板");
			fc.setApproveButton("导入(M)", 'M');

			fc.show();
			File[] files = fc.getSelectedFiles();

			// Even on cancel the list is rebuilt from disk. selectedIndex changes only if the
			// rebuilt list is empty.
			if (files == null || files.length == 0) {
				//cancel后重新获得模板文件列表
				remove(scrollPane);
				templateList.dispose();
				templateFiles = listTemplates();

				//重新添加模板列表
				templateList = new TemplateListPanel(dialog, getTemplateNames());
				scrollPane = templateList.getScrollPane();
				scrollPane.getVerticalScrollBar().setUnitIncrement(56);
				scrollPane.getViewport().setBackground(ThemeManager.frameBackgroundColor);
				ComponentUtil2.addPreferred(scrollPane, this, 0, 0, 365, 280);
				repaint();

				if(templateFiles == null ||templateFiles.length <= 0) {
					useButton.setEnabled(false);
					selectedIndex = -1;
				} 
			} else {
				useButton.setEnabled(true);
				selectedIndex = 0;

				// 1 means ask. The first answer is kept: 0 overwrites that file and every later
				// existing file without asking again, 1 asks again on the next conflict, and any
				// other answer skips the remaining conflicts.
				int confirm = 1;//标识覆盖

				for (int i = 0; i < files.length; i++) {
					File targetFile = new File(path + File.separator + files[i].getName());

					// A new file is copied only if it opens as a document; a file that fails to
					// open shows a message and is not copied. Existing files are not test-opened
					// before being overwritten.
					if (!targetFile.exists()) {
						AppDocument doc = FileCopier.openDocument(dialog.getModel().sourceSheet.getBook().getSystem(), files[i].getAbsolutePath());

						if (doc != null) {
							FileCopier.copyFile(files[i], targetFile, 0, -1);
							// The document was opened only to test it, so it is closed right after
							// the copy.
							dialog.getModel().sourceSheet.getBook().getSystem().getDoorManager().closeDocument(doc);
						} else {
							MessageDialog.showMessage("e10872");
						}
					} else {
						if (confirm == 1) {
							confirm = MessageDialog.showConfirm(fc, "w21259");//replace or not
							if (confirm == 0) {
								FileCopier.copyFile(files[i], targetFile, 0, -1);
							}
						} else if (confirm == 0) {
							FileCopier.copyFile(files[i], targetFile, 0, -1);
						}
					}
				}

				remove(scrollPane);
				templateList.dispose();
				templateFiles = listTemplates();
				templateList = new TemplateListPanel(dialog, getTemplateNames());
				scrollPane = templateList.getScrollPane();
				scrollPane.getVerticalScrollBar().setUnitIncrement(56);
				scrollPane.getViewport()
				.setBackground(ThemeManager.frameBackgroundColor);
				ComponentUtil2.addPreferred(scrollPane, this, 0, 0, 365, 280);
				repaint();

				//应用列表中的第一个模板
				if (templateFiles == null || templateFiles.length <= 0) {
					useButton.setEnabled(false);
					selectedIndex = -1;
					fc.release();
					return;
				}
				// selectedIndex was set to 0 above, so this is the first template of the rebuilt
				// list.
				String file = templateFiles[selectedIndex].getAbsolutePath();

				AppDocument doc = FileCopier.openDocument(dialog.getModel().sourceSheet.getBook().getSystem(), file);
				if (doc == null) return;  //模板文件无法打开

				ChangeLog eucs = doc.getSheetData(1);

				int maxRows = eucs.getRowCount();

				// Chart objects sit from row 250 of sheet 1 onward. Each one found is applied in
				// turn, so the last one determines the model's final chart.
				for (int i = 250; i < maxRows; i++) {
					Object value = eucs.getCellObject(i, 0);
					if (value instanceof CellObjectData) {
						DataAccess.applyTemplate(eucs, i, dialog.getModel().chartSheet, dialog.getModel().chartRow);
						dialog.getModel().cachedChartKind = -1;
						dialog.getModel().updateChart();
						int chartType = dialog.getModel().chartKind;
						//指定做图为预览
						if (chartType == 1 || (chartType == -1 && dialog.getModel().getChartType() == 8)) {
							// Bubble and stock charts show help text chosen by subtype instead of
							// a drawn chart.
							String[] txts = ChartWizardText.bubbleChartUsageHelp[dialog.getModel().getSubType()];
							previewPanel.setLines(txts);
						} else if (chartType == 3||(chartType == -1 &&dialog.getModel().getChartType() == 9)) {
							String[] txts = ChartWizardText.stockChartHelp[dialog.getModel().getSubType()];
							previewPanel.setLines(txts);
						} else {
							ChartControl cc = dialog.getModel().getChartContainer().getChart();
							CellAttributeUtil.reset(cc.changeLog, cc.cellIndex, true);
							cc.initialize();
							cc.setPreview(true);
							cc.setFitToBounds(true);
						}
					}
				}
				
				dialog.getModel().sourceSheet.getBook().getSystem().getDoorManager().closeDocument(doc);
				dialog.getModel().sourceSheet.getBook().getSystem().getDoorManager().refresh();
			}

			fc.release();
			fc = null;
			// Any non-negative selectedIndex, including one kept after a cancel, reloads index 0.
			// -1 skips loading.
			loadTemplate(selectedIndex == -1 ? -1 : 0);
		}
	}

	/**
	 * 解析选中模板并应用到图表
	 */
	protected void loadTemplate(int selectdIndex) {
		// A negative index means no template, and nothing is applied.
		if(selectdIndex < 0) {
			return;
		}	
		if(this.templateFiles == null || this.templateFiles.length <= 0) {
			return;
		}
		this.selectedIndex = selectdIndex;
		String file = templateFiles[selectedIndex].getAbsolutePath();

		AppDocument doc = FileCopier.openDocument(dialog.getModel().sourceSheet.getBook().getSystem(), file);
		// If the file fails to open, the user is warned, the list is rebuilt from disk and the
		// first template is tried instead. If the rebuilt list is empty, the use button is
		// disabled and nothing is loaded.
		if (doc == null) {
			MessageDialog.showMessage("w11002");
			remove(scrollPane);
			templateList.dispose();
			templateFiles = listTemplates();
			templateList = new TemplateListPanel(dialog, getTemplateNames());
			scrollPane = templateList.getScrollPane();
			scrollPane.getVerticalScrollBar().setUnitIncrement(56);
			scrollPane.getViewport()
			.setBackground(ThemeManager.frameBackgroundColor);
			ComponentUtil2.addPreferred(scrollPane, this, 0, 0, 365, 280);
			if (templateFiles == null
					|| templateFiles.length <= 0) {
				useButton.setEnabled(false);
				selectedIndex = -1;
				return;
			}
			file = templateFiles[0].getAbsolutePath();
			selectedIndex = 0;
			doc = FileCopier.openDocument(dialog.getModel().sourceSheet.getBook().getSystem(), file);
		}

		// The template's sheet data is kept in templateDoc after the document is closed below.
		templateDoc = doc.getSheetData(1);
		int maxRows = templateDoc.getRowCount();
		for (int i = 250; i < maxRows; i++) {
			Object value = templateDoc.getCellObject(i, 0);
			if (value instanceof CellObjectData) {
				objectIndex = i;
				// The attribute packs chart type in its upper 16 bits and subtype in its lower 16,
				// as split for setChartType. For example, 0x00090002 gives type 9 and subtype 2.
				int attr = CellAttributeUtil.getAttribute(templateDoc, objectIndex,
						196608, 16209);

				// The chart type is taken from the template only in mode 4.
				if (dialog.getModel().mode == 4) {
					dialog.getModel().setChartType(attr >> 16, attr & 0xFFFF);
				}
				
				/*
				 * 对话框类型为0时，把源对象的索引属性复制到图表
				 */
				if (dialog.getDailogType() == 0) {

					// For type 9 with subtype 2 or 3, the template's packed attribute is written
					// onto the chart row.
					if ((attr >> 16) == 9) {
						if ((attr & 0xFFFF) == 2 || (attr & 0xFFFF) == 3) {
							CellAttributeUtil.setAttribute(dialog.getModel().chartSheet,
									dialog.getModel().chartRow, 196608, 16209, attr);
						}
					}

					// Each of the three source index attributes is skipped when it equals
					// Integer.MAX_VALUE. Otherwise the entry is copied to the end of the chart
					// sheet's list (its current entry count), and the new index is stored on the
					// chart row.
					int priceCodeType = CellAttributeUtil.getIndexAttribute(
							dialog.getModel().sourceSheet, dialog.getModel().sourceRow, 589824);
					if (priceCodeType != Integer.MAX_VALUE) {
						int i2 = CellOps.copyObject(dialog.getModel().sourceSheet.getChangeLog(), 589824, priceCodeType, 
								dialog.getModel().chartSheet, 589824, dialog.getModel().chartSheet.getEntryCount(589824), -1);
						CellAttributeUtil.setAttribute(dialog.getModel().chartSheet,
								dialog.getModel().chartRow, 196608, 16210, i2);
					}

					int shapeIndex = CellAttributeUtil.getIndexAttribute(
							dialog.getModel().sourceSheet, dialog.getModel().sourceRow, 720896);
					if (shapeIndex != Integer.MAX_VALUE) {
						int i2 = CellOps.copyObject(dialog.getModel().sourceSheet.getChangeLog(), 720896, shapeIndex, 
								dialog.getModel().chartSheet, 720896, dialog.getModel().chartSheet.getEntryCount(720896), -1);
						CellAttributeUtil.setAttribute(dialog.getModel().chartSheet,
								dialog.getModel().chartRow, 196608, 16208, i2);
					}

					int priceType = CellAttributeUtil.getIndexAttribute(
							dialog.getModel().sourceSheet, dialog.getModel().sourceRow, 655360);
					if (priceType != Integer.MAX_VALUE) {
						int i2 = CellOps.copyObject(dialog.getModel().sourceSheet.getChangeLog(), 655360, priceType, 
								dialog.getModel().chartSheet, 655360, dialog.getModel().chartSheet.getEntryCount(655360), -1);
						CellAttributeUtil.setAttribute(dialog.getModel().chartSheet,
								dialog.getModel().chartRow, 196608, 16203, i2);
					}

				}
				// For dialog type 4, a non-empty data range is reapplied, using orientation 1 when
				// series are in rows and 2 otherwise.
				if (dialog.getDailogType() == 4) {
					String ref = dialog.getModel().getDataRange();
					if (!ref.equals("")) {
						dialog.getModel().setDataRange(ref,
								dialog.getModel().isSeriesInRows() ? 1 : 2, true);
					}
				}

				DataAccess.applyTemplate(templateDoc, objectIndex, dialog.getModel().chartSheet, dialog.getModel().chartRow);
				// Set to -1 before updateChart, after which chartKind is read to choose how the
				// preview is filled.
				dialog.getModel().cachedChartKind = -1;
				dialog.getModel().updateChart();
				int chartType = dialog.getModel().chartKind;
				//指定做图为预览
				if (chartType == 1 || (chartType == -1 && dialog.getModel().getChartType() == 8)) {
					String[] txts = ChartWizardText.bubbleChartUsageHelp[dialog.getModel().getSubType()];
					previewPanel.setLines(txts);
				} else if (chartType == 3||(chartType == -1 &&dialog.getModel().getChartType() == 9)) {
					String[] txts = ChartWizardText.stockChartHelp[dialog.getModel().getSubType()];
					previewPanel.setLines(txts);
				} else if(chartType == -1){
					// For other types with chartKind -1, the preview text lines are cleared.
					previewPanel.setLines(null);
				} else {
					ChartControl cc = dialog.getModel().getChartContainer().getChart();
					// The chart is rebound to the chart sheet row before being reset and
					// initialized for preview.
					cc.setSource(
							dialog.getModel().chartSheet, dialog.getModel().chartRow);

					CellAttributeUtil.reset(cc.changeLog, cc.cellIndex, true);
					cc.initialize();
					cc.setPreview(true);
					cc.setFitToBounds(true);
				}
			}
		}
		
		// The template document is closed only after every chart row has been processed.
		dialog.getModel().sourceSheet.getBook().getSystem().getDoorManager().closeDocument(doc);
		dialog.getModel().sourceSheet.getBook().getSystem().getDoorManager().refresh();
	}

	/** 列出所有模板 */
	private File[] listTemplates() {
		Vector vector = new Vector();
		String path = DataAccess.getTemplateFolder();
		File folder = new File(path);
		// File.listFiles returns null when the path is not a readable directory, and that null is
		// passed back to the caller.
		File[] files = folder.listFiles();

		if (files == null) {
			return null;
		}

		for (int i = 0; i < files.length; i++) {
			// Only non-hidden .ect files are kept, and each must also open as a document. Each one
			// is closed again after the test.
			if (!files[i].isHidden()
					&& files[i].getName().endsWith(".ect")) {
				AppDocument doc = FileCopier.openDocument(dialog.getModel().sourceSheet.getBook().getSystem(), files[i].getAbsolutePath());
				if (doc != null) {
					vector.add(files[i]);
					dialog.getModel().sourceSheet.getBook().getSystem().getDoorManager().closeDocument(doc);
				}
			}
		}

		int size = vector.size();
		File[] result = new File[size];
		for (int i = 0; i < size; i++) {
			result[i] = (File) vector.elementAt(i);
		}
		if (result == null) {
			return null;
		}
		return result;
	}

	/** 当前模块是否存在模板 */
	public boolean hasTemplates() {
		// Returns false for both a null list and an empty list.
		if(templateFiles != null && templateFiles.length > 0) {
			return true;
		}
		return false;
	}

	/**
	 * 依据文件列表 初始化模板列表项目 数据
	 * @return
	 */
	private String[] getTemplateNames() {
		if (this.templateFiles == null) {
			return null;
		}
		String[] names = new String[templateFiles.length];
		// Fills the names from the last entry backwards and strips only the final extension of
		// regular files. For example, "a.b.ect" becomes "a.b".
		for (int i = names.length; --i >= 0;) {
			names[i] = templateFiles[i].getName();
			if(names[i] !=null && templateFiles[i].isFile() 
					&& names[i].lastIndexOf('.') !=-1) {
				names[i] = names[i].substring(0, names[i].lastIndexOf('.'));
			}
		}
		return names;
	}

	/** 当前选中模板索引 */
	protected int getSelectedIndex() {
		return selectedIndex;
	}

	/** 设置当前选中模板索引（列表选中项改变时由对话框设置） */
	protected void setIndex(int index) {
		// Only records the index; the template is applied through loadTemplate.
		selectedIndex = index;
	}
}
