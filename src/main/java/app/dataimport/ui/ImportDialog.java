/*
 * Lets the user choose where imported data is placed, either at a cell typed as a formula
 * reference on an existing sheet or on a new sheet, and then starts the import. The
 * QueryDefinition constructor builds a WebImportItem for the active sheet. The TextWizardDialog
 * constructor only keeps the wizard, so the importer stays null and the new-sheet radio and
 * properties button are disabled. On OK, the wizard path hands the start cell and target sheet
 * back to the wizard. The query path checks the sheet name, size limits and range, then closes and
 * runs a DoorSession through AutoFilter.
 */
package app.dataimport.ui;

import emo.ss1.Sheet;
import app.editor.IWorkbook;
import app.door.check.SheetReference;
import app.db.check.report.ErrorReporter;
import app.door.check.web.WebQuerySettings;
import app.allocation.DataToolDriver;
import app.allocation.TextWizardDialog;
import app.ui.PushButton;
import app.ui.FormulaField;
import app.ui.KeyNavDialog;
import app.ui.MnemonicLabel;
import app.ui.RadioGroup;
import app.ui.RadioIconButton;
import app.ui.SelectionListener;

import emo.commonkit.font.FontUtil;
import emo.doors.AppDocument;
import emo.doors.event.DoorEvent;
import emo.ss1.cellops.CellValueUtil;
import app.sheet.util.SheetUtil;
import app.system.MessageDialog;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

/**
 * <code>ImportDialog</code> is the dialog for choosing where imported data
 * is placed, and then performing the import.
 */
public class ImportDialog extends KeyNavDialog implements ActionListener, SelectionListener {
    private static final long serialVersionUID = 1L;
    private TextWizardDialog importSource;
    private WebImportItem importer;
	private QueryDefinition defaultArgs;
	private IWorkbook workbook;
	private int dialogX;
	private int dialogWidth, dialogHeight;
	private MnemonicLabel locationLabel;
	private RadioIconButton existingSheetRadio;
	private RadioIconButton newSheetRadio;
	private FormulaField targetField;
	private PushButton  propertiesButton;
	/**
	 * True only when built from a wizard; it picks which branch the OK handler runs.
	 */
	private boolean hasImportSource;
	private ImportDialog self;
	
	/** 
	 * Constructs this dialog.
	 * @param frame The frame associated with this dialog.
	 * @param modal Whether the dialog is modal.
	 * @param book The workbook to operate the dialog on.
	 * @param defaultArgs The import arguments.
	 */
	public ImportDialog(Frame frame, boolean modal, IWorkbook book, QueryDefinition defaultArgs) {
		super(frame, modal);
		workbook = book;
		self = this;
		this.defaultArgs = defaultArgs;
		// The importer exists only in this constructor; buildControls uses a null importer to
		// disable the new-sheet and properties controls.
		importer = new WebImportItem(book, book.getActiveSheet(), defaultArgs);
		buildUi();
	}
	
	/** 
	 * Constructs this dialog.
	 * @param frame The frame associated with this dialog.
	 * @param modal Whether the dialog is modal.
	 * @param importSource The import source used to import the data.
	 */
	public ImportDialog(Frame frame, boolean modal, TextWizardDialog importSource) {
		super(frame, modal);
		this.importSource = importSource;
		// In this mode defaultArgs and importer stay null, so only the existing-sheet path can be
		// used.
		workbook = importSource.getData().getWorkbook();
		hasImportSource = true;		
		self = this;
		buildUi();
	}

	
    /**
     * Creates all the user interface widgets for this dialog.
     */
    private void buildUi() {
    	// buildControls must run first because it computes dialogWidth and dialogHeight, which
    	// init then uses to size the dialog.
    	buildControls();
    	addListeners();
    	init(dialogX, dialogWidth, dialogHeight);
    }

    private void buildControls() {
		
		setTitle("导入数据");
		
		int INDENT = 10;
		int LABEL_HEIGHT = 20;
		int BUTTON_HEIGHT = 22;
		int BUTTON_WIDTH = 74;
		int BUTTON_MARGIN = 6;
		int TEXT_FIELD_WIDTH = 180;

		int x = 0;
		int y = 0;		

		locationLabel = new MnemonicLabel("数据的放置位置");
		// Widens the buttons if the properties caption, measured in the label font plus the
		// margin, would not fit in 74 pixels.
		int minWidth = FontUtil.getFontMetrics(locationLabel.getFont()).stringWidth("属性(P)...") + BUTTON_MARGIN;
		if (BUTTON_WIDTH < minWidth) {
			BUTTON_WIDTH = minWidth; 
		}
		locationLabel.layoutIn(contentPanel, x, y);
		x += INDENT;
		y += LABEL_HEIGHT;

		existingSheetRadio = new RadioIconButton("现有工作表(E)", true, 'E');
		existingSheetRadio.placeIn(contentPanel, x, y);
		x += INDENT;
		y += LABEL_HEIGHT;

		targetField = new FormulaField("", TEXT_FIELD_WIDTH,false);
		targetField.bindTo(contentPanel, x, y, null,0, self);
		// Prefills the field with a one-cell reference to the active sheet's cursor cell, prefixed
		// with "=" so evaluate() can read it.
		targetField.setText("=".concat(SheetUtil.formatRange(workbook.getActiveSheet().getCursorCol(), workbook.getActiveSheet().getCursorRow(), 1, 1)));

		y += targetField.getPreferredSize().height;
		newSheetRadio = new RadioIconButton("新建工作表(N)", false, 'N');		
		// The new-sheet option is unavailable when the workbook already holds 65536 sheets or
		// there is no importer.
		if (workbook.getSheets().size() == 65536 || importer == null) {
			newSheetRadio.setEnabled(false);
		}
		newSheetRadio.placeIn(contentPanel, INDENT, y);		
		y += LABEL_HEIGHT;

		if (workbook.getApplication().isShared()) {
			newSheetRadio.setEnabled(false);
		}
		
		new RadioGroup(new RadioIconButton[] { existingSheetRadio,
			newSheetRadio }, this, this);

		// This is the bottom of the left column; it is later compared with the bottom of the
		// button column.
		this.dialogHeight = y;

		x = 210;
		y = 0;
		defaultButton = new PushButton("确定");
		defaultButton.added(contentPanel, x, y, BUTTON_WIDTH, self);
		y += BUTTON_MARGIN + BUTTON_HEIGHT;
		altButton = new PushButton("取消");
		altButton.added(contentPanel, x, y, BUTTON_WIDTH, self);
		y += BUTTON_MARGIN + BUTTON_HEIGHT;
		propertiesButton = new PushButton("属性(P)...", 'P', contentPanel, x, y, BUTTON_WIDTH, self);
		if(importer == null) {
			propertiesButton.setEnabled(false);
		}
		
		// For example, with a field height h the left column ends at 60 + h and the buttons at 56
		// + 22 = 78, so the height is max(60 + h, 78) and the width is 210 + BUTTON_WIDTH.
		this.dialogWidth = x + BUTTON_WIDTH;
		this.dialogHeight = Math.max(dialogHeight, y + BUTTON_HEIGHT) ;
	}
	
    
    /**
     * Adds listeners to user interface widgets for this dialog.
     */
    private void addListeners() {
    	
    	existingSheetRadio.addActionListener(this);
    	newSheetRadio.addActionListener(this);
    	propertiesButton.addActionListener(this);
    	defaultButton.addActionListener(this);
    }

    /**
     * Called when the user presses this dialog's OK or properties button.
     * @param ev The action event 
     */
    public void actionPerformed(ActionEvent ev) {
		WebQuerySettings settings;
		Object object = ev.getSource();
		if (object == defaultButton) {
			
			if (hasImportSource){
				DataToolDriver curItem = importSource.getData();
				// A null result means the typed reference could not be evaluated; the dialog stays
				// open so the user can correct it.
				DoorEvent startEvent =  (DoorEvent)targetField.evaluate();
				if (startEvent == null) {
					MessageDialog.showMessage(this, "w10111");
					targetField.transferFocus();
					return;			
				}
				
				importSource.setStartX(startEvent.getX());
				importSource.setStartY(startEvent.getY());
				
				int sheetIndex = startEvent.getSheetIndex();
				// A null document id targets the current application; otherwise the document is
				// looked up, and if it is not found the dialog closes without importing.
				AppDocument book = startEvent.getDocumentId() == null ? workbook.getApplication() : workbook.getApplication().getMainControl().getDoorManager()
					.findDocument(startEvent.getDocumentId());
				if (book == null) {
					close(); // cancel importing
					return;
				}
				IWorkbook targetBook = book.getWorkbook();				
				Sheet targetSheet = targetBook.getSheet(sheetIndex);
				curItem.setTarget(targetBook, targetSheet);
				
				// The wizard applies its split and is dismissed here; the return skips the
				// query-import path below.
				importSource.applyFixedWidthSplit();
				importSource.dismiss();
				close();
				return;
			}			
			
			settings = importer.getSettings();

			//检查表名是否合法
			if (settings.isCustomName()) {
				// A custom name is rejected if it is empty or only whitespace, or if building a
				// SheetReference from it throws once spaces become underscores.
				if(settings.getName().length() == 0 || 
					settings.getName().trim().length() == 0){
					MessageDialog.showMessage(this, "w10118");
					return;
				}
				try {
					new SheetReference(
						settings.getName().replaceAll(
							" ", "_")); // replace blank with
										// underscore
				} catch (Exception e) {
					MessageDialog.showErrorCode("w10118");
					return;
				}
			}

			if (existingSheetRadio.isSelected()) {
				DoorEvent startEvent = (DoorEvent)targetField.evaluate();
				if (startEvent == null) {
					MessageDialog.showMessage(this, "w10111");
					targetField.transferFocus();
					return;			
				}
				
				// Warns when the result would exceed the limits measured from the start cell; any
				// answer other than cancel continues.
				if (defaultArgs.exceedsLimits(settings.isIncludeRowNumbers(), settings.isIncludeFieldNames(), 
						startEvent.getRow(), startEvent.getColumn(), workbook)){
					int rv = MessageDialog.showMessage(self, "w20241");
					if (rv == JOptionPane.CANCEL_OPTION)
						return;
				}			
				
				if (!AutoFilter.validateRange(workbook, targetField.getText())){
					targetField.editor.requestFocus();
					return;
				}
				
				// The reference is evaluated again and passed to the importer as the placement
				// start.
				importer.setCellFormat((DoorEvent)targetField.evaluate());				
			} else if (newSheetRadio.isSelected()) {
				importer.setEnabled(true);
			}
			
			// The dialog closes before the import runs, so a DataException is reported after it is
			// gone.
			close();
			try {
				DoorSession importItem = new DoorSession(workbook, defaultArgs, importer);
				AutoFilter.executeItem(workbook, workbook.getActiveSheet(), importItem);
			} catch (DataException e2) {
				ErrorReporter.report(e2, self);
				return;
			}
		} else if (object == propertiesButton) {
			// The null check matters in wizard mode, where there are no settings to edit.
			if(importer != null){
				ExternalDataDialog dialog = new ExternalDataDialog(self, 
					workbook, importer.getSettings());
				dialog.show();	
			}
		}
	}
    
    /**
     * Called when one of the two import location radios is selected.
     * @param group The radio group in which a button was selected.
     * @param id The ID of the radio button selected in the radio group
     */
    public void selected(RadioGroup group, int id) {
    	// Id 1 disables the reference field; any other id enables it and moves focus to its
    	// editor.
    	if (id == 1) {
    		targetField.setEnabled(false);
    	} else {
    		targetField.setEnabled(true);
    		targetField.editor.requestFocus();
    	}
    }

}
