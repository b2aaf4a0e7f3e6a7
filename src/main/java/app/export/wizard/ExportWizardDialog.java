/*
 * Runs the multi-page export wizard inside one modal dialog, swapping a single page panel in and
 * out of contentPanel2 as the user moves forward or back. The window title serves as the page
 * marker that goToNextStep and goToPreviousStep compare against, and the default button's text
 * 完成(F) marks the last page, so these strings must stay in step with those checks. File formats go
 * from the type page straight to the new-table page and then to a save dialog. ODBC, JDBC and
 * saved-query targets pass through a source page whose connection is tested before the new-table
 * page appears. The ExportController carries the chosen type, table name and data source across
 * pages.
 */
package app.export.wizard;

import app.editor.IWorkbook;
import app.database.sync.ExportController;
import app.dataimport.ui.DataException;
import app.dataimport.ui.DataSource;
import app.db.check.report.ErrorReporter;
import app.dialog4.FileChooser;
import app.dialog4.FileFilter;
import app.savedialog.SaveAsDialog;
import app.ui.PushButton;
import app.ui.KeyNavDialog;

import emo.doors.AppDocument;
import app.system.MessageDialog;

import java.awt.Color;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JPanel;

/**
 * 导出向导，用于将数据导出为数据库文件或导出到现有的数据库
 * 
 */
public class ExportWizardDialog extends KeyNavDialog implements ActionListener {
	
	private static final long serialVersionUID = 1L;
	
	private ExportController controller;
	
	/**
	 * Created first in initUI because its preferred size fixes the size of every page; the same
	 * instance is reused on each visit to the table page.
	 */
	private NewTablePanel newTablePanel;
	private ExportTypePanel typePanel;
	/**
	 * The three source pages are built on first visit and then kept, so a user who returns to one
	 * sees the earlier selection.
	 */
	private OdbcSourcePanel odbcPanel;
	private DataSourcePanel jdbcPanel;
	private SavedQueryPanel queryPanel;
	
	private PushButton backButton;
	private JPanel contentPanel2;
	
	/**
	 * Copied from newTablePanel's preferred width and height and applied to every page and to the
	 * button row below it.
	 */
	private int pw;
	private int ph;
	
	private Color panelBG;
	private DataSource selectedExporter;//被选中的数据源

	public ExportWizardDialog(Frame parentWindow, boolean axChooser,
			ExportController controller) {
		super(parentWindow, true);
		this.controller = controller;
		// Read before initUI runs because contentPanel2 and every page are painted with this
		// background.
		panelBG = this.contentPanel.getBackground();
		initUI();
	}
	
	private void initUI() {
		newTablePanel = new NewTablePanel(this, controller, panelBG);
		newTablePanel.setOpaque(true);
		newTablePanel.setBackground(panelBG);
		pw = newTablePanel.preferredWidth;
		ph = newTablePanel.preferredHeight;
		int timesY = 0;
		
		//放置主panel
		contentPanel2 = new JPanel();
		contentPanel2.setLayout(null);
		contentPanel2.setOpaque(true);
		contentPanel2.setBackground(panelBG);
		contentPanel2.setBounds(0, timesY, pw, ph);
		// Kept hidden until a later page shows it; only typePanel is added to contentPanel2 here.
		newTablePanel.setVisible(false);
		this.contentPanel.add(contentPanel2);
		
		typePanel = new ExportTypePanel(this, controller, pw, ph);
		typePanel.setBounds(0, 0, pw, ph);
		typePanel.setBackground(panelBG);
		contentPanel2.setOpaque(true);
		contentPanel2.add(typePanel);

		setTitle("选择导出方式");
		timesY += ph + 6;

		// Buttons are laid out right to left, each 74 px wide with an 8 px gap. With pw 400,
		// Cancel sits at x 326, Next at 244 and Back at 162.
		int imgWTimes = pw - 74;
		this.altButton = new PushButton("取消", 'C');
		this.altButton.setBounds(imgWTimes, timesY, 74, 22);
		this.contentPanel.add(altButton);
		altButton.addActionListener(this);
		imgWTimes -= (74 + 8);
		
		this.defaultButton = new PushButton("下一步(N) >", 'N');
		this.defaultButton.setBounds(imgWTimes, timesY, 74, 22);
		this.contentPanel.add(defaultButton);
		defaultButton.addActionListener(this);
		imgWTimes -= (74 + 8);
		
		this.backButton = new PushButton("< 上一步(B)", 'B');
		this.backButton.setBounds(imgWTimes, timesY, 74, 22);
		this.contentPanel.add(backButton);
		backButton.addActionListener(this);
		// Disabled on the first page, because there is no earlier page to return to.
		backButton.setEnabled(false);
		timesY += 22;

		// The height passed is the page height plus the 6 px gap plus the 22 px button row.
		this.init(-1, pw, timesY);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		Object source = e.getSource();
		if (source == defaultButton) {
			// The label reads 完成(F) only on the new-table page, so this branch is the final
			// submit.
			if ("完成(F)".equalsIgnoreCase(defaultButton.getText())) {
				int eType = controller.getExportType();
				//先验证新表面板的输入，不通过则不继续执行
				if(!this.newTablePanel.isInputValid()){
					return;
				}
				if (eType == controller.TYPE_DBF
						|| eType == controller.TYPE_MDB
						|| eType == controller.TYPE_ACCDB
						|| eType == controller.TYPE_HTML) {
					// For file formats the dialog closes first and the save dialog opens after it;
					// the save result only decides the early return.
					controller.setTableName(this.newTablePanel.getTableName());
					this.close();
					if(!this.saveDatabaseFile()){
						return;
					}
				}
				else {
					controller.setTableName(newTablePanel.getTableName());
					// The data source is read again from the panel that matches the type, not from
					// selectedExporter; that panel was created when the source page was shown.
					if(eType == controller.TYPE_ODBC){
						controller.setDataSource(odbcPanel.getSelectedDataSource());
					}
					else if(eType == controller.TYPE_JDBC){
						controller.setDataSource(jdbcPanel.getDataSource());
					}
					else if(eType == controller.TYPE_QUERY){
						controller.setDataSource(queryPanel.getSelectedDataSource());
					}
					this.close();
				}
			} else{
				this.goToNextStep();
			}
		}
		else if (source == backButton) {
			this.goToPreviousStep();
		}
		else if (source == altButton) {
			this.close();
		}
	}

	/**
	 * 弹出保存对话框，把数据导出为选定类型的数据库文件
	 * @return 是否导出成功
	 */
	private boolean saveDatabaseFile(){
		// The filter follows the export type, and any other type returns false before the dialog
		// appears. A null selected file also gives false; otherwise the result is whatever
		// exportToFile reports for the file and its filter.
		FileFilter defaultFilter = null;
		FileChooser.setRemember(true);
		IWorkbook workbook = controller.getWorkbook();
		AppDocument doc = workbook.getDocument();
		SaveAsDialog saveDialog = new SaveAsDialog(doc.getMainControl(), doc.getMainControl().getFrame(), workbook.getFileName(), doc);
		saveDialog.setTitle("保存为数据库文件");
		if(controller.getExportType() == controller.TYPE_DBF){
			defaultFilter = new FileFilter("dbf", "DBF 4（dBase IV）");
		}
		else if(controller.getExportType() == controller.TYPE_MDB){
			defaultFilter = new FileFilter("mdb", "Access 数据库");
		}
		else if(controller.getExportType() == controller.TYPE_ACCDB){
			defaultFilter = new FileFilter("accdb", "Access 数据库");
		}
		else if(controller.getExportType() == controller.TYPE_HTML){
			defaultFilter = new FileFilter("html", "网页文件");
		}
		else{
			return false;
		}
		saveDialog.addFileType(defaultFilter);
		saveDialog.selectFileType(defaultFilter);
		saveDialog.show();
		File file = saveDialog.getSelectedFile();
		if(file == null){
			return false;
		}
		return controller.exportToFile(file, defaultFilter);
	}
	
	/**
	 * 把导出向导放到下一步：到数据表选择或创建
	 */
	private void goToNextStep() {
		String dTitle = this.getTitle();
		int eType = controller.getExportType();
		// The title identifies the current page; this branch leaves the type page.
		if ("选择导出方式".equalsIgnoreCase(dTitle)) {
			// Cleared before the next page is added, because every page is placed at 0,0 and would
			// otherwise overlap the previous one.
			contentPanel2.removeAll();
			contentPanel2.setLayout(null);
			contentPanel2.setOpaque(true);
			contentPanel2.setBackground(panelBG);

			// File formats skip the source page, so Next turns into 完成(F) straight away.
			if (eType == controller.TYPE_DBF
					|| eType == controller.TYPE_MDB
					|| eType == controller.TYPE_ACCDB
					|| eType == controller.TYPE_HTML) {
				this.setTitle("导出为新表");
				backButton.setEnabled(true);

				newTablePanel.setVisible(true);
				newTablePanel.setBounds(0, 0, pw, ph);
				newTablePanel.refreshFields();
				newTablePanel.repaint();

				contentPanel2.add(newTablePanel);

				defaultButton.setText("完成(F)");
				defaultButton.setMnemonic('F');
			} else {
				// Connection-based types move to their source page; Next keeps its label, so
				// pressing it again reaches the connection check below.
				if (eType == controller.TYPE_ODBC) {
					this.setTitle("用户 ODBC");
					if (odbcPanel == null) {
						odbcPanel = new OdbcSourcePanel(this, controller, pw, ph);
						odbcPanel.setOpaque(true);
						odbcPanel.setBackground(panelBG);
					}
					odbcPanel.setVisible(true);
					odbcPanel.setBounds(0, 0, pw, ph);
					odbcPanel.repaint();

					contentPanel2.add(odbcPanel);
				} else if (eType == controller.TYPE_JDBC) {
					this.setTitle("JDBC");
					if (jdbcPanel == null) {
						jdbcPanel = new DataSourcePanel(this, controller, pw, ph);
						jdbcPanel.setOpaque(true);
						jdbcPanel.setBackground(panelBG);
					}
					jdbcPanel.updateButtons();
					jdbcPanel.setVisible(true);
					jdbcPanel.setBounds(0, 0, pw, ph);
					
					contentPanel2.add(jdbcPanel);
				} else if (eType == controller.TYPE_QUERY) {
					this.setTitle("查询");
					if (queryPanel == null) {
						queryPanel = new SavedQueryPanel(this, controller, pw, ph);
						queryPanel.setOpaque(true);
						queryPanel.setBackground(panelBG);
					}
					queryPanel.updateButtons();
					queryPanel.setVisible(true);
					queryPanel.setBounds(0, 0, pw, ph);
					
					contentPanel2.add(queryPanel);
				}
				backButton.setEnabled(true);
			}
		} else if (eType == controller.TYPE_ODBC
				|| eType == controller.TYPE_JDBC
				|| eType == controller.TYPE_QUERY) {
			
			//点击数据类型的"下一步"按钮
			//判断是否能连接上数据库
			if(eType == controller.TYPE_ODBC){
				// Reached from a source page. The chosen source is captured from the panel that
				// matches the type; if that panel is absent, the earlier value is kept.
				if(odbcPanel != null){
					this.selectedExporter = odbcPanel.getSelectedDataSource();
				}
			}
			else if(eType == controller.TYPE_JDBC){
				if(this.jdbcPanel != null){
					this.selectedExporter = jdbcPanel.getDataSource();
				}
			}
			else if(eType == controller.TYPE_QUERY){
				if(this.queryPanel != null){
					this.selectedExporter = queryPanel.getSelectedDataSource();
				}
			}
			// A null source keeps the user on the source page, because contentPanel2 has not been
			// cleared yet.
			if(this.selectedExporter == null){
				//还没选择
				return;
			}
			
			try {
				// A null connection shows the error-code dialog and a DataException goes to
				// ErrorReporter; in both cases the page stays as it is.
				Object connection = selectedExporter.connect(controller.getWorkbook());
				if(connection == null){
					MessageDialog.showErrorCode("c11596");
					return;
				}
			} catch (DataException ex) {
				ErrorReporter.report(ex, null);
				return;
			}
			
			// The source page is replaced by the table page only after the connection succeeds.
			contentPanel2.removeAll();
			contentPanel2.setLayout(null);
			contentPanel2.setOpaque(true);
			contentPanel2.setBackground(panelBG);
			this.setTitle("导出为新表");
			backButton.setEnabled(true);

			newTablePanel.setVisible(true);
			newTablePanel.setBounds(0, 0, pw, ph);
			// Only this route refreshes the table name, in addition to the fields that the
			// file-format route also refreshes.
			newTablePanel.refreshTableName();
			newTablePanel.refreshFields();
			newTablePanel.repaint();

			contentPanel2.add(newTablePanel);
			defaultButton.setText("完成(F)");
			defaultButton.setMnemonic('F');
		} else {
			// Any other combination of title and type leaves the content area empty.
			contentPanel2.removeAll();
			contentPanel2.setLayout(null);
			contentPanel2.setOpaque(true);
			contentPanel2.setBackground(panelBG);
		}
		contentPanel2.repaint();
	}
	
	/**回到上一步*/
	private void goToPreviousStep() {
		// Cleared up front, so every branch below must add a page. On the type page itself nothing
		// is added, but the Back button is disabled there, so a click cannot reach that case.
		contentPanel2.removeAll();
		contentPanel2.setLayout(null);
		contentPanel2.setOpaque(true);
		contentPanel2.setBackground(panelBG);
		
		String dTitle = this.getTitle();
		int eType = controller.getExportType();
		
		// Source pages go back to the type page and disable Back again.
		if(!"导出为新表".equalsIgnoreCase(dTitle)){
			if ("用户 ODBC".equalsIgnoreCase(dTitle)
					|| "JDBC".equalsIgnoreCase(dTitle)
					|| "查询".equalsIgnoreCase(dTitle)) {
				
				this.setTitle("选择导出方式");
				backButton.setEnabled(false);
				typePanel.setBounds(0, 0, pw, ph);
				typePanel.repaint();
				
				contentPanel2.add(typePanel);
				defaultButton.setText("下一步(N) >");
				defaultButton.setMnemonic('N');
				defaultButton.setEnabled(true);
			}
		} else{
			// From the table page, file formats return to the type page and connection types
			// return to their source page.
			if (eType == controller.TYPE_DBF
					|| eType == controller.TYPE_MDB
					|| eType == controller.TYPE_ACCDB
					|| eType == controller.TYPE_HTML) {
				
				this.setTitle("选择导出方式");
				backButton.setEnabled(false);
				typePanel.setBounds(0, 0, pw, ph);
				typePanel.repaint();
				
				contentPanel2.add(typePanel);
				defaultButton.setText("下一步(N) >");
				defaultButton.setMnemonic('N');
			} else {
				if (eType == controller.TYPE_ODBC) {
					this.setTitle("用户 ODBC");
					if (odbcPanel == null) {
						odbcPanel = new OdbcSourcePanel(this, controller, pw, ph);
						odbcPanel.setOpaque(true);
						odbcPanel.setBackground(panelBG);
					}
					odbcPanel.setVisible(true);
					odbcPanel.setBounds(0, 0, pw, ph);
					
					odbcPanel.repaint();
					contentPanel2.add(odbcPanel);
					
				} else if (eType == controller.TYPE_JDBC) {
					this.setTitle("JDBC");
					if (jdbcPanel == null) {
						jdbcPanel = new DataSourcePanel(this, controller, pw, ph);
						jdbcPanel.setOpaque(true);
						jdbcPanel.setBackground(panelBG);
					}
					jdbcPanel.updateButtons();
					jdbcPanel.setVisible(true);
					jdbcPanel.setBounds(0, 0, pw, ph);
					contentPanel2.add(jdbcPanel);
				} else if (eType == controller.TYPE_QUERY) {
					this.setTitle("查询");
					if (queryPanel == null) {
						queryPanel = new SavedQueryPanel(this, controller, pw, ph);
						queryPanel.setOpaque(true);
						queryPanel.setBackground(panelBG);
					}
					queryPanel.updateButtons();
					queryPanel.setVisible(true);
					queryPanel.setBounds(0, 0, pw, ph);
					
					contentPanel2.add(queryPanel);
				}
				// Forgets the tested source, so Next on the source page must connect again.
				this.selectedExporter = null;
				defaultButton.setText("下一步(N) >");
				defaultButton.setMnemonic('N');
				defaultButton.setEnabled(true);
			}
		}

		contentPanel2.repaint();
	}
	
	/**
	 * Returns the source last read on a source page, which is set before its connection is tried;
	 * it is null after Back from the table page.
	 */
	DataSource getSelectedExporter() {
		return selectedExporter;
	}

	/** The connections of the wizard: the model gives the connection of the chosen data source. */
	ExportController getConnectionPool() {
		return controller;
	}
}
