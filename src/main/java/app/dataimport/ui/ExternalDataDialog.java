/*
 * Builds a modal dialog that shows an ExternalDataSettings object as a name field, check boxes, a
 * refresh-interval spinner and three row-change radio buttons. On OK it validates the input,
 * writes it back into the settings and applies it to the external data range found on the sheet.
 * Every constructor stores the sheet and kind, then initialize runs buildControls,
 * captureEnableStates and the base init in that order, because each step needs what the one before
 * produced. The save-query check box gates the rest of the form: clearing it disables the other
 * controls while the enable flags remember their earlier states, and checking it again restores
 * them. If the box is cleared at OK and a range is found, the range's filter is removed and
 * reapplied at the active cell, and the settings are left unchanged.
 */
package app.dataimport.ui;

import emo.ss1.Sheet;
import app.editor.IWorkbook;
import app.door.check.SheetReference;
import app.spreadsheet.model.external.ExternalDataSettings;
import app.ui.PushButton;
import app.ui.IconCheckBox;
import app.ui.InputField;
import app.ui.KeyNavDialog;
import app.ui.MnemonicLabel;
import app.ui.NumberSpinner;
import app.ui.RadioGroup;
import app.ui.RadioIconButton;
import app.ui.ComponentUtil2;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JSeparator;

import emo.commonkit.font.FontUtil;
import app.system.MessageDialog;

// Properties dialog for an external data range.
public class ExternalDataDialog extends KeyNavDialog implements ActionListener, ItemListener {

    private static final long serialVersionUID = 1L;

    /**
     * Each of these flags holds whether its control was enabled when refreshEnabledStates last
     * disabled the form. Checking the save-query box then restores that same state rather than
     * enabling everything.
     */
    private boolean passwordSaveEnabled;
    private boolean backgroundRefreshEnabled;
    private boolean refreshIntervalEnabled;
    private boolean autoRefreshEnabled;
    private boolean deleteExternalEnabled;
    private boolean fieldNamesEnabled;
    private boolean keepOrderEnabled;
    private boolean rowNumberEnabled;
    private boolean cellFormatEnabled;
    private boolean columnWidthEnabled;
    /**
     * Whether the spinner and minutes label should be enabled on restore; it starts as the
     * refresh-interval box's selection and is later taken from the spinner's own enabled state
     * each time the form is disabled.
     */
    private boolean refreshTimerOn;

    /**
     * Both are computed by buildControls and handed to init as the content size: contentWidth is
     * the widest row-change label plus 20, and contentHeight is the button row plus 22.
     */
    private int contentWidth, contentHeight;
    /**
     * Always this dialog, assigned in initialize and passed to nameInput.addWithLabel.
     */
    private ExternalDataDialog dialog;

    private ExternalDataSettings settings;

    private IconCheckBox saveQueryCheck;
    private IconCheckBox savePasswordCheck;
    private IconCheckBox allowBackgroundRefresh;
    private IconCheckBox refreshIntervalCheck;
    private IconCheckBox autoRefreshCheck;
    private IconCheckBox deleteExternalCheck;
    private IconCheckBox includeFieldNames;
    private IconCheckBox keepLayout;
    private IconCheckBox includeRowNumbers;
    private IconCheckBox keepCellFormat;
    private IconCheckBox adjustColumnWidth;

    private MnemonicLabel nameLabel, queryDefLabel, minutesLabel;
    private MnemonicLabel refreshControlLabel, formatLabel, rowChangeLabel;

    private RadioIconButton insertCellOption, insertRowOption, overwriteOption;
    private NumberSpinner refreshSpinner;
    private InputField nameInput;

    private JSeparator topSeparator, refreshSeparator, formatSeparator;
    /**
     * True for every constructor except the Frame/IWorkbook pair. When the save-query box is
     * cleared, true disables the form at once, while false first asks the user through message
     * w20164.
     */
    private boolean fixedTarget;
    private Sheet sheet;

    private int initialIndex;
    /**
     * With 1, the data format and layout section is left out and the auto-refresh box uses its
     * file wording; with 2, the options in disableFixedOptions are forced and locked. Any other
     * value, including the 0 the shorter constructors leave, shows the full form.
     */
    private byte dialogKind;
    /**
     * The range being edited; only the last constructor supplies it, and while it is null it is
     * looked up with AutoFilter.findItemAtCell when OK is pressed.
     */
    private DoorSession externalData;

    public ExternalDataDialog(Frame frame, IWorkbook workbook, ExternalDataSettings settings) {
        this(frame, workbook, settings, (byte) 0);
    }

    /**
     * Targets the workbook's active sheet and leaves fixedTarget false, so clearing the save-query
     * box prompts the user.
     */
    public ExternalDataDialog(Frame frame, IWorkbook workbook, ExternalDataSettings settings, byte kind) {
        super(frame, true);
        this.sheet = workbook.getActiveSheet();
        this.dialogKind = kind;
        initialize(settings);
        // defaultButton is only created inside buildControls, so the focus request has to come
        // after initialize.
        defaultButton.grabFocus();
    }

    public ExternalDataDialog(Dialog dialog, IWorkbook workbook, ExternalDataSettings settings) {
        this(dialog, workbook, settings, (byte) 0);
    }

    public ExternalDataDialog(Dialog dialog, IWorkbook workbook, ExternalDataSettings settings, byte kind) {
        super(dialog, true);
        this.sheet = workbook.getActiveSheet();
        this.dialogKind = kind;
        this.fixedTarget = true;
        initialize(settings);
        defaultButton.grabFocus();
    }

    /**
     * dialogKind is not set here and stays 0, so the full form is shown.
     */
    public ExternalDataDialog(Frame frame, Sheet sheet, ExternalDataSettings settings) {
        super(frame, true);
        this.sheet = sheet;
        this.fixedTarget = true;
        initialize(settings);
        defaultButton.grabFocus();
    }

    public ExternalDataDialog(Frame frame, Sheet sheet, DoorSession externalData, byte kind) {
        super(frame, true);
        this.dialogKind = kind;
        this.sheet = sheet;
        this.fixedTarget = true;
        this.externalData = externalData;
        // The settings edited here come from the session's definition rather than from the caller,
        // so OK writes straight into the object that getSettings returned.
        initialize(externalData.getDefinition().getSettings());
        defaultButton.grabFocus();
    }

    /**
     * Settings must be stored before buildControls reads them to seed every control,
     * captureEnableStates needs the built controls, and init needs the size buildControls
     * computed, so these calls cannot be reordered.
     */
    private void initialize(ExternalDataSettings settings) {
        this.settings = settings;
        this.dialog = this;
        buildControls();
        captureEnableStates();
        init(initialIndex, contentWidth, contentHeight);
    }

    //Constructs all controls for the dialog
    private void buildControls() {
        // Rows are laid out top to bottom with a running ypos, mostly 20 units per row and 10 on
        // each side of a section separator, with xpos 0 for section labels and 10 for indented
        // rows. For dialogKind 1 the buttons land at ypos 188 and contentHeight is 210; otherwise
        // the format section pushes the buttons to 348 and contentHeight to 370.
        setTitle("\u5916\u90e8\u6570\u636e\u533a\u57df\u5c5e\u6027"); // External data range properties

        insertCellOption = new RadioIconButton("\u5982\u679c\u6709\u65b0\u6570\u636e\uff0c\u5219\u63d2\u5165\u5355\u5143\u683c\uff0c\u5e76\u5220\u9664\u6ca1\u6709\u4f7f\u7528\u7684\u5355\u5143\u683c(C)", false, 'C'); // Insert cells for new data, delete unused cells
        insertRowOption = new RadioIconButton("\u5982\u679c\u6709\u65b0\u6570\u636e\uff0c\u5219\u63d2\u5165\u6574\u884c\uff0c\u6e05\u9664\u6ca1\u6709\u4f7f\u7528\u7684\u5355\u5143\u683c(W)", false, 'W'); // Insert entire rows for new data, clear unused cells
        overwriteOption = new RadioIconButton("\u7528\u65b0\u6570\u636e\u8986\u76d6\u539f\u5355\u5143\u683c\u5185\u5bb9\uff0c\u5e76\u6e05\u9664\u6ca1\u6709\u4f7f\u7528\u7684\u5355\u5143\u683c\u5185\u5bb9(O)", false, 'O'); // Overwrite existing cells with new data, clear unused cells
        // The content width follows the longest of the three row-change labels: preferred widths
        // of 300, 320 and 310 give 320 + 20 = 340, which then sizes the name field, the separators
        // and the button positions.
        contentWidth = Math.max(Math.max(insertCellOption.getPreferredSize().width, insertRowOption.getPreferredSize().width), overwriteOption.getPreferredSize().width) + 20;

        int xpos = 0;
        int ypos = 0;
        nameLabel = new MnemonicLabel("\u540d\u79f0(N):", 'N');
        // The field gets the width left over after its label, so label and field together span
        // contentWidth.
        nameInput = new InputField(settings.getName(), contentWidth - nameLabel.getPreferredSize().width);
        nameInput.addWithLabel(contentPanel, xpos, ypos, nameLabel, nameLabel.getPreferredSize().width, dialog);
        onItemRemoved(nameInput, 'N');
        ypos += 20;
        queryDefLabel = new MnemonicLabel("\u67e5\u8be2\u5b9a\u4e49");//Query Definition
        queryDefLabel.layoutIn(contentPanel, xpos, ypos);
        xpos += queryDefLabel.getPreferredSize().width;
        ypos += 10;
        topSeparator = new JSeparator();
        // Each separator starts right after its section label, 10 units below the label's y, and
        // fills the rest of contentWidth.
        ComponentUtil2.addPreferred(topSeparator, contentPanel, xpos, ypos, contentWidth - queryDefLabel.getPreferredSize().width, topSeparator.getPreferredSize().height);
        int colGap = 0;
        int colWidth;
        // colGap is the widest of these three left-column labels plus 25, and the right-hand
        // controls (spinner, keepLayout, keepCellFormat) start at 10 + colGap. Widths of 80, 96
        // and 72 give a colGap of 121 and a second column at x 131.
        colWidth = FontUtil.getFontMetrics(nameInput.getFont()).stringWidth("\u5237\u65b0\u9891\u7387(R)");// Refresh frequency (R)
        if (colGap < colWidth)
            colGap = colWidth;
        colWidth = FontUtil.getFontMetrics(nameInput.getFont()).stringWidth("\u5305\u542b\u5b57\u6bb5\u540d(E)");// Include field names (E)
        if (colGap < colWidth)
            colGap = colWidth;
        colWidth = FontUtil.getFontMetrics(nameInput.getFont()).stringWidth("\u5305\u542b\u884c\u53f7(U)");// Include row numbers (U)
        if (colGap < colWidth)
            colGap = colWidth;
        colGap += 25;

        xpos = 10;
        ypos += 10;
        saveQueryCheck = new IconCheckBox("\u4fdd\u5b58\u67e5\u8be2\u5b9a\u4e49(Q)", (settings.isSaveQuery()), 'Q', this);// Save query definition (Q)
        saveQueryCheck.showAt(contentPanel, xpos, ypos);
        onItemRemoved(saveQueryCheck, 'Q');

        ypos += 20;
        savePasswordCheck = new IconCheckBox("\u4fdd\u5b58\u5bc6\u7801(P)", (settings.isSavePassword()), 'P', this); // Save password (P)
        savePasswordCheck.showAt(contentPanel, xpos, ypos);
        onItemRemoved(savePasswordCheck, 'P');

        xpos = 0;
        ypos += 20;
        refreshControlLabel = new MnemonicLabel("\u5237\u65b0\u63a7\u4ef6"); //Refresh Control
        refreshControlLabel.layoutIn(contentPanel, xpos, ypos);
        xpos += refreshControlLabel.getPreferredSize().width;

        ypos += 10;
        refreshSeparator = new JSeparator();
        ComponentUtil2.addPreferred(refreshSeparator, contentPanel, xpos, ypos, contentWidth - refreshControlLabel.getPreferredSize().width, refreshSeparator.getPreferredSize().height);

        xpos = 10;
        ypos += 10;
        allowBackgroundRefresh = new IconCheckBox("\u5141\u8bb8\u540e\u53f0\u5237\u65b0(B)", (settings.isBackgroundRefresh()), 'B', this); // Enable background refresh (B)
        allowBackgroundRefresh.showAt(contentPanel, xpos, ypos);
        onItemRemoved(allowBackgroundRefresh, 'B');

        ypos += 20;
        refreshIntervalCheck = new IconCheckBox("\u5237\u65b0\u9891\u7387(R)", (settings.isPeriodicRefresh()), 'R', this); // Refresh frequency (R)
        refreshIntervalCheck.showAt(contentPanel, xpos, ypos);
        onItemRemoved(refreshIntervalCheck, 'R');

        xpos += colGap;
        // The spinner is seeded from the stored interval, and its text is capped at 5 characters
        // to match the five-digit upper limit of 99999 set just after.
        refreshSpinner = new NumberSpinner(settings.getRefreshInterval(), 1, 60);
        refreshSpinner.added(contentPanel, xpos, ypos);
        refreshSpinner.getTextField().setMaxLength(5);
        refreshSpinner.setLimit(1.0, 99999.0, true, false, 1.0);

        minutesLabel = new MnemonicLabel("\u5206\u949f");// Minutes
        // The minutes label sits 68 units to the right of the spinner, so at x 10 + colGap + 68.
        int interval = 68;
        xpos += interval;
        minutesLabel.layoutIn(contentPanel, xpos, ypos);

        xpos = 10;
        ypos += 20;
        // The alternate wording is used when dialogKind is 1.
        autoRefreshCheck = new IconCheckBox((dialogKind != 1) ? "\u6253\u5f00\u7535\u5b50\u8868\u683c\u6587\u6863\u65f6\uff0c\u81ea\u52a8\u5237\u65b0(I)" : "\u6253\u5f00\u6587\u4ef6\u65f6\uff0c\u81ea\u52a8\u5237\u65b0(I)", (settings.isRefreshOnOpen()), 'I', this);// Refresh automatically when opening the spreadsheet / file (I)
        autoRefreshCheck.showAt(contentPanel, xpos, ypos);
        onItemRemoved(autoRefreshCheck, 'I');

        xpos += 10;
        ypos += 20;
        // Indented to x 20 under the auto-refresh box; itemStateChanged enables it only while
        // auto-refresh is selected.
        deleteExternalCheck = new IconCheckBox("\u4fdd\u5b58\u6587\u4ef6\u4e4b\u524d\u5220\u9664\u5916\u90e8\u6570\u636e(D)", (settings.isRemoveBeforeSave()), 'D', this);// Remove external data before saving the file (D)
        deleteExternalCheck.showAt(contentPanel, xpos, ypos);
        onItemRemoved(deleteExternalCheck, 'D');

        xpos = 0;
        ypos += 20;
        // The five format check boxes exist only when dialogKind is not 1 and stay null otherwise,
        // which is why every later use of them sits behind this same test. The row-change radios
        // are always created but are only placed and preselected here.
        if (dialogKind != 1) {
            formatLabel = new MnemonicLabel("\u6570\u636e\u683c\u5f0f\u53ca\u5e03\u5c40");
            formatLabel.layoutIn(contentPanel, xpos, ypos);
            xpos += formatLabel.getPreferredSize().width;

            ypos += 10;
            formatSeparator = new JSeparator();
            ComponentUtil2.addPreferred(formatSeparator, contentPanel, xpos, ypos, contentWidth - formatLabel.getPreferredSize().width, formatSeparator.getPreferredSize().height);

            xpos = 10;
            ypos += 10;
            includeFieldNames = new IconCheckBox("\u5305\u542b\u5b57\u6bb5\u540d(E)", (settings.isIncludeFieldNames()), 'E', this);
            includeFieldNames.showAt(contentPanel, xpos, ypos);
            onItemRemoved(includeFieldNames, 'E');

            xpos += colGap;
            keepLayout = new IconCheckBox("\u4fdd\u7559\u5217\u6392\u5e8f/\u7b5b\u9009/\u5e03\u5c40(L)", (settings.isKeepLayout()), 'L', this);
            keepLayout.showAt(contentPanel, xpos, ypos);
            onItemRemoved(keepLayout, 'L');

            xpos = 10;
            ypos += 20;
            includeRowNumbers = new IconCheckBox("\u5305\u542b\u884c\u53f7(U)", (settings.isIncludeRowNumbers()), 'U', this);
            includeRowNumbers.showAt(contentPanel, xpos, ypos);
            onItemRemoved(includeRowNumbers, 'U');

            xpos += colGap;
            keepCellFormat = new IconCheckBox("\u4fdd\u7559\u5355\u5143\u683c\u683c\u5f0f(S)", (settings.isKeepCellFormat()), 'S', this);
            keepCellFormat.showAt(contentPanel, xpos, ypos);
            onItemRemoved(keepCellFormat, 'S');

            xpos = 10;
            ypos += 20;
            adjustColumnWidth = new IconCheckBox("\u8c03\u6574\u5217\u5bbd(A)", (settings.isAdjustColumnWidth()), 'A', this);
            adjustColumnWidth.showAt(contentPanel, xpos, ypos);
            onItemRemoved(adjustColumnWidth, 'A');

            ypos += 20;
            rowChangeLabel = new MnemonicLabel("\u6570\u636e\u533a\u57df\u4e2d\u7684\u884c\u6570\u662f\u5426\u968f\u5237\u65b0\u800c\u6539\u53d8:"); //$NON-NLS-1$
            rowChangeLabel.layoutIn(contentPanel, xpos, ypos);

            xpos += 10;
            ypos += 20;
            insertCellOption.placeIn(contentPanel, xpos, ypos);

            ypos += 20;
            insertRowOption.placeIn(contentPanel, xpos, ypos);

            ypos += 20;
            overwriteOption.placeIn(contentPanel, xpos, ypos);

            new RadioGroup(new RadioIconButton[]{insertCellOption, insertRowOption, overwriteOption}, this, null);
            // A stored mode of 1 selects inserting cells, 2 inserting rows and 3 overwriting; any
            // other value leaves all three unselected.
            if (settings.getRowChangeMode() == 1)
                insertCellOption.setSelected(true);
            else if (settings.getRowChangeMode() == 2)
                insertRowOption.setSelected(true);
            else if (settings.getRowChangeMode() == 3)
                overwriteOption.setSelected(true);

            ypos += 20;
        }
        ypos += 8;
        altButton = new PushButton("\u53d6\u6d88");
        // The buttons are right-aligned: the alternate button sits at contentWidth - 74 and the
        // default button 81 units to its left. A contentWidth of 340 puts them at 266 and 185.
        xpos = contentWidth - 74;
        altButton.added(contentPanel, xpos, ypos, this);
        defaultButton = new PushButton("\u786e\u5b9a");
        xpos -= 81;
        defaultButton.added(contentPanel, xpos, ypos, this);
        contentHeight = ypos + 22;
    }

    // Remembers the initial enabled states and registers the listeners
    private void captureEnableStates() {
        // The flags are read before anything is disabled, so they hold the states the controls
        // were built with; for the same reason disableFixedOptions runs only after them.
        passwordSaveEnabled = savePasswordCheck.isEnabled();
        backgroundRefreshEnabled = allowBackgroundRefresh.isEnabled();
        refreshIntervalEnabled = refreshIntervalCheck.isEnabled();
        refreshTimerOn = refreshIntervalCheck.isSelected();
        refreshSpinner.setEnabled(refreshTimerOn);
        minutesLabel.setEnabled(refreshTimerOn);
        autoRefreshEnabled = autoRefreshCheck.isEnabled();
        // This flag takes the auto-refresh box's selection, not an enabled state, so the delete
        // box starts enabled only when auto-refresh is on.
        deleteExternalEnabled = autoRefreshCheck.isSelected();
        deleteExternalCheck.setEnabled(deleteExternalEnabled);
        if (dialogKind != 1) {
            fieldNamesEnabled = includeFieldNames.isEnabled();
            keepOrderEnabled = keepLayout.isEnabled();
            rowNumberEnabled = includeRowNumbers.isEnabled();
            cellFormatEnabled = keepCellFormat.isEnabled();
            columnWidthEnabled = adjustColumnWidth.isEnabled();
            if (dialogKind == 2)
                disableFixedOptions();
        }
        // Applies the save-query gating once at setup, so a form opened with the box cleared
        // starts disabled, and for a non-fixed target this is where the user is first asked. The
        // listeners are attached only afterwards.
        refreshEnabledStates();
        autoRefreshCheck.addItemListener(this);
        refreshIntervalCheck.addItemListener(this);
        saveQueryCheck.addActionListener(this);
        defaultButton.addActionListener(this);
    }

    // Fixes the options that cannot be changed for dialog kind 2
    private void disableFixedOptions() {
        // For dialogKind 2, password saving is set off, field names on, row numbers off and
        // keep-layout off, and each box is locked. refreshEnabledStates calls this again after a
        // restore, because restoring from the flags would otherwise unlock them.
        savePasswordCheck.setSelected(false);
        savePasswordCheck.setEnabled(false);
        includeFieldNames.setSelected(true);
        includeFieldNames.setEnabled(false);
        includeRowNumbers.setSelected(false);
        includeRowNumbers.setEnabled(false);
        keepLayout.setSelected(false);
        keepLayout.setEnabled(false);
    }

    /**
     * The next run of refreshEnabledStates sets the field's state again, except when the user's
     * reply keeps the query definition.
     */
    public void setNameInputEnabled(boolean state) {
        nameInput.setEnabled(state);
    }

    // Handles the save-query check box and the OK button.
    public void actionPerformed(ActionEvent event) {
        // Only the save-query box and the default button are handled; events from any other source
        // do nothing.
        Object src = event.getSource();

        //Process the saveQueryCheck events
        if (src == saveQueryCheck)
            refreshEnabledStates();
        // handle the process of the OK button
        else if (src == defaultButton) {
            // A nonzero spinner error code keeps the dialog open: code 2 shows message w10085, any
            // other nonzero code shows w10326, and focus goes back to the spinner.
            if (refreshSpinner.getErrorCode() != 0) {
                MessageDialog.showErrorCode((refreshSpinner.getErrorCode() == 2) ? "w10085" : "w10326");
                refreshSpinner.requestFocus();
                return;
            }

            IWorkbook wb = sheet.getWorkbook();
            // Without a saved query definition, the range is processed here and the dialog closes
            if (!saveQueryCheck.isSelected()) {
                if (externalData == null)
                    externalData = AutoFilter.findItemAtCell(wb, sheet);
                // If no range is found, control falls through and the settings are written just as
                // when the box is checked.
                if (externalData != null) {
                    // The four bounds values go straight to removeFilter. setSuppressed(false) is
                    // in force only around the removal, and it is true again before applyAt runs
                    // at the sheet's active row and column.
                    int index[] = externalData.getBounds();
                    AutoFilter.setSuppressed(false);
                    AutoFilter.removeFilter(wb, sheet, index[0], index[1], index[2], index[3]);
                    AutoFilter.setSuppressed(true);
                    AutoFilter.applyAt(wb, sheet, sheet.getActiveRow(), sheet.getActiveColumn());
                    wb.refreshView();
                    // Returns without touching the settings, so nothing entered in the form is
                    // written on this path.
                    this.close();
                    return;
                }
            }

            // The int cast drops any fraction from the spinner value.
            int interval = (int) refreshSpinner.getValue();
            String name = nameInput.getText();

            if (saveQueryCheck.isSelected()) {
                // An empty or whitespace-only name is rejected with message w10118, and focus goes
                // back to the field.
                if (name.length() == 0 || name.trim().length() == 0) {
                    MessageDialog.showMessage(this, "w10118");
                    nameInput.requestFocus();
                    return;
                }
                try {
                    // The name is tested as a sheet reference with each space replaced by an
                    // underscore, so "Sales Q1" is tested as "Sales_Q1". Any exception rejects it,
                    // but the name stored below keeps its spaces.
                    new SheetReference(name.replaceAll(" ", "_")); //test for a valid name
                } catch (Exception e1) {
                    MessageDialog.showErrorCode("w10118");
                    nameInput.requestFocus();
                    return;
                }
            }

            settings.setName(nameInput.getText()); // apply the settings
            settings.setSaveQuery(saveQueryCheck.isSelected());
            settings.setSavePassword(savePasswordCheck.isSelected());
            settings.setBackgroundRefresh((allowBackgroundRefresh.isSelected()));
            settings.setPeriodicRefresh((refreshIntervalCheck.isSelected()));
            settings.setRefreshInterval(interval);
            settings.setRefreshOnOpen(autoRefreshCheck.isSelected());
            settings.setRemoveBeforeSave(deleteExternalCheck.isSelected());
            // Skipped for dialogKind 1, where these check boxes were never created, so the stored
            // format options stay as they were.
            if (dialogKind != 1) {
                settings.setIncludeFieldNames((includeFieldNames.isSelected()));
                settings.setKeepLayout(keepLayout.isSelected());
                settings.setIncludeRowNumbers(includeRowNumbers.isSelected());
                settings.setKeepCellFormat(keepCellFormat.isSelected());
                settings.setAdjustColumnWidth(adjustColumnWidth.isSelected());
            }
            // If no radio is selected, as with a stored mode outside 1 to 3 that the user did not
            // change, the stored row-change mode is left as it was.
            if (insertCellOption.isSelected())
                settings.setRowChangeMode(1);
            else if (insertRowOption.isSelected())
                settings.setRowChangeMode(2);
            else if (overwriteOption.isSelected())
                settings.setRowChangeMode(3);

            // The lookup is repeated because this point is reached both with the save-query box
            // checked and after the cleared-box path found no range.
            if (externalData == null)
                externalData = AutoFilter.findItemAtCell(wb, sheet);
            if (externalData != null) {
                // The interval is passed in either case; only the flag follows the
                // refresh-interval box. applySettings then receives the workbook and the sheet's
                // index.
                if (refreshIntervalCheck.isSelected())
                    externalData.setRefresh(interval, true);
                else
                    externalData.setRefresh(interval, false);
                externalData.applySettings(wb, sheet.getIndex());
            }

            this.close();
            wb.refreshView();
        }
    }

    // Enables or disables the controls according to the save-query check box
    private void refreshEnabledStates() {
        // With the box checked, each control is re-enabled from the flag captured when it was last
        // disabled, while the name field and the radios are always enabled. Both disabling
        // branches first copy each control's current enabled state into its flag and then disable
        // it, so checking the box again returns the form to how it was.
        if (saveQueryCheck.isSelected()) {
            nameInput.setEnabled(true);
            savePasswordCheck.setEnabled(passwordSaveEnabled);
            allowBackgroundRefresh.setEnabled(backgroundRefreshEnabled);
            refreshIntervalCheck.setEnabled(refreshIntervalEnabled);
            refreshSpinner.setEnabled(refreshTimerOn);
            minutesLabel.setEnabled(refreshTimerOn);
            autoRefreshCheck.setEnabled(autoRefreshEnabled);
            deleteExternalCheck.setEnabled(deleteExternalEnabled);

            if (dialogKind != 1) {
                includeFieldNames.setEnabled(fieldNamesEnabled);
                keepLayout.setEnabled(keepOrderEnabled);
                includeRowNumbers.setEnabled(rowNumberEnabled);
                keepCellFormat.setEnabled(cellFormatEnabled);
                adjustColumnWidth.setEnabled(columnWidthEnabled);
            }
            insertCellOption.setEnabled(true);
            insertRowOption.setEnabled(true);
            overwriteOption.setEnabled(true);
        }
        else if (fixedTarget) {
            nameInput.setEnabled(false);
            passwordSaveEnabled = savePasswordCheck.isEnabled();
            savePasswordCheck.setEnabled(false);
            backgroundRefreshEnabled = allowBackgroundRefresh.isEnabled();
            allowBackgroundRefresh.setEnabled(false);
            refreshIntervalEnabled = refreshIntervalCheck.isEnabled();
            refreshIntervalCheck.setEnabled(false);
            // Records the spinner's enabled state, which itemStateChanged ties to the
            // refresh-interval box's selection.
            refreshTimerOn = refreshSpinner.isEnabled();
            refreshSpinner.setEnabled(false);
            minutesLabel.setEnabled(false);
            autoRefreshEnabled = autoRefreshCheck.isEnabled();
            autoRefreshCheck.setEnabled(false);
            deleteExternalEnabled = deleteExternalCheck.isEnabled();
            deleteExternalCheck.setEnabled(false);

            if (dialogKind != 1) {
                fieldNamesEnabled = includeFieldNames.isEnabled();
                includeFieldNames.setEnabled(false);
                rowNumberEnabled = includeRowNumbers.isEnabled();
                includeRowNumbers.setEnabled(false);
                keepOrderEnabled = keepLayout.isEnabled();
                keepLayout.setEnabled(false);
                cellFormatEnabled = keepCellFormat.isEnabled();
                keepCellFormat.setEnabled(false);
                columnWidthEnabled = adjustColumnWidth.isEnabled();
                adjustColumnWidth.setEnabled(false);
            }
            insertCellOption.setEnabled(false);
            insertRowOption.setEnabled(false);
            overwriteOption.setEnabled(false);
        }
        else {
            // ask the user; a reply of 2 keeps the query definition
            if (MessageDialog.showErrorCode(
                    "w20164") == 2) {
                // The box is set back on and dialogKind 2's locked options are applied here,
                // because this return skips the shared code at the end, including the focus
                // request.
                saveQueryCheck.setSelected(true);
                if (dialogKind == 2)
                    disableFixedOptions();
                return;
            }

            nameInput.setEnabled(false);
            passwordSaveEnabled = savePasswordCheck.isEnabled();
            savePasswordCheck.setEnabled(false);
            backgroundRefreshEnabled = allowBackgroundRefresh.isEnabled();
            allowBackgroundRefresh.setEnabled(false);
            refreshIntervalEnabled = refreshIntervalCheck.isEnabled();
            refreshIntervalCheck.setEnabled(false);
            refreshTimerOn = refreshSpinner.isEnabled();
            refreshSpinner.setEnabled(false);
            minutesLabel.setEnabled(false);
            autoRefreshEnabled = autoRefreshCheck.isEnabled();
            autoRefreshCheck.setEnabled(false);
            deleteExternalEnabled = deleteExternalCheck.isEnabled();
            deleteExternalCheck.setEnabled(false);

            if (dialogKind != 1) {
                fieldNamesEnabled = includeFieldNames.isEnabled();
                includeFieldNames.setEnabled(false);
                keepOrderEnabled = keepLayout.isEnabled();
                keepLayout.setEnabled(false);
                rowNumberEnabled = includeRowNumbers.isEnabled();
                includeRowNumbers.setEnabled(false);
                cellFormatEnabled = keepCellFormat.isEnabled();
                keepCellFormat.setEnabled(false);
                columnWidthEnabled = adjustColumnWidth.isEnabled();
                adjustColumnWidth.setEnabled(false);
            }
            insertCellOption.setEnabled(false);
            insertRowOption.setEnabled(false);
            overwriteOption.setEnabled(false);
        }

        // Runs after every branch that did not return, since restoring from the flags would
        // re-enable the boxes that kind 2 keeps locked.
        if (dialogKind == 2)
            disableFixedOptions();

        saveQueryCheck.requestFocus();
    }

    /**
     * The delete box follows the auto-refresh selection. The spinner and minutes label follow the
     * refresh-interval selection, with focus moving to the spinner when it is turned on so the
     * interval can be typed at once, and back to the box when it is turned off.
     */
    public void itemStateChanged(ItemEvent event) {
        Object src = event.getSource();
        if (src == autoRefreshCheck) {
            deleteExternalCheck.setEnabled(autoRefreshCheck.isSelected());
            autoRefreshCheck.requestFocus();
        } else if (src == refreshIntervalCheck) {
            boolean status = refreshIntervalCheck.isSelected();
            refreshSpinner.setEnabled(status);
            minutesLabel.setEnabled(status);

            if (status)
                refreshSpinner.requestFocus();
            else
                refreshIntervalCheck.requestFocus();
        }
    }
}
