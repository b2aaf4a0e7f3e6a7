/*
 * Builds a panel of view-option check boxes, combo boxes and radio groups at fixed positions, and
 * later writes back only the options the user changed. buildUi sets a mode flag from the
 * constructor's mode. It then reads current values into snapshot fields, from the active workbook
 * in mode 0 and from DocumentSettings through loadSettings. It creates each control with its
 * snapshot as the starting state, lays the controls out in three columns, and lets updateEnabled
 * enable or disable them by mode. applySettings compares each control with its snapshot, writes
 * the values that differ through DocumentSettings, reports them to ViewOptionsRecorder when the
 * host is busy, and passes the mode-specific rest to one of four save methods. buildUi must run
 * before applySettings, and release leaves the panel unusable.
 */
package emo.system.options;

import app.base.text.model.CalcContext;
import app.editor.IWorkbook;
import app.editor.toolstate.AppLookup;
import app.editor.toolstate.TextDocumentView;
import app.style2.ViewOptionsRecorder;
import app.ui.AutoCompleteComboBox;
import app.ui.BasePanel;
import app.ui.ColorChooserButton;
import app.ui.IconCheckBox;
import app.ui.KeyNavDialog;
import app.ui.MnemonicLabel;
import app.ui.RadioGroup;
import app.ui.RadioIconButton;
import app.ui.GroupTitleLabel;
import app.ui.ThemeManager;
import emo.commonkit.font.ChartFont;
import emo.commonkit.font.FontUtil;
import emo.doors.AppDocument;
import emo.doors.settings.DocumentSettings;
import app.system.AppSystem;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * State lives in three layers: the mode flags, the snapshot fields filled before any control
 * exists, and the controls themselves; every save path reads the last two side by side.
 */
public class ViewOptionsPanel extends BasePanel implements ActionListener {

    /**
     * Set true at the end of buildUi, once every control exists and just before updateEnabled
     * runs.
     */
    boolean initialized;
    private AppSystem host;
    private KeyNavDialog settings;
    /**
     * The constructor's value: 0, 1, 2 and 3 select the four mode flags below, and buildUi leaves
     * every flag false for any other value.
     */
    private int mode;
    private GroupTitleLabel displayGroup;
    private GroupTitleLabel objectGroup;
    private GroupTitleLabel noteGroup;
    private GroupTitleLabel formatGroup;
    private GroupTitleLabel outlineGroup;
    private IconCheckBox taskPanelCheck;
    private IconCheckBox slideTaskPaneCheck;
    private AutoCompleteComboBox pasteCombo;
    private IconCheckBox autoWrapCheck;
    private IconCheckBox statusBarCheck;
    private IconCheckBox pageBreakCheck;
    private IconCheckBox formulaCheck;
    private IconCheckBox hScrollCheck;
    private IconCheckBox vScrollCheck;
    private IconCheckBox iconCheck;
    private IconCheckBox sheetTabCheck;
    private IconCheckBox zeroCheck;
    private IconCheckBox gridCheck;
    private ColorChooserButton colorChooser;
    private MnemonicLabel colorLabel;
    private IconCheckBox headerCheck;
    private IconCheckBox contextMenuCheck;
    private IconCheckBox popupMenuCheck;
    private IconCheckBox blackEndCheck;
    private IconCheckBox borderCheck;
    private IconCheckBox rulerCheck;
    private IconCheckBox bookmarkCheck;
    private IconCheckBox officialMarkCheck;
    private RadioIconButton showAllRadio;
    private RadioIconButton hideAllRadio;
    private RadioIconButton hideRadio;
    private RadioIconButton indicatorRadio;
    private RadioIconButton indicatorNoteRadio;
    private IconCheckBox tabMarkCheck;
    private IconCheckBox hiddenTextCheck;
    private IconCheckBox paragraphMarkCheck;
    private IconCheckBox spaceMarkCheck;
    private IconCheckBox allCheck;
    private Color initialColor;
    private RadioGroup showAllGroup;
    private RadioGroup indicatorGroup;
    private AutoCompleteComboBox displayCombo;
    private GroupTitleLabel pictureGroup;
    private IconCheckBox clearPictureCheck;
    private IconCheckBox smoothPictureCheck;
    /**
     * Fields ending in Initial hold each option's value from when the panel was built; a save
     * method writes an option only when its control now differs from this snapshot.
     */
    private boolean clearPictureInitial;
    private boolean smoothPictureInitial;
    private boolean statusBarInitial;
    private boolean iconInitial;
    private boolean hScrollInitial;
    private boolean vScrollInitial;
    private boolean sheetTabInitial;
    private boolean contextMenuInitial;
    private boolean popupMenuInitial;
    private boolean blackEndInitial;
    private boolean borderInitial;
    private boolean rulerInitial;
    private boolean bookmarkInitial;
    private boolean officialMarkInitial;
    private boolean tabMarkInitial;
    private boolean hiddenTextInitial;
    private boolean paragraphMarkInitial;
    private boolean spaceInitial;
    private boolean allInitial;

    /**
     * Tri-state snapshots where 0 means shown (checked) and 1 means hidden; buildUi derives them
     * from the workbook only in mode 0 with a workbook, and otherwise they keep their default of
     * 0.
     */
    private int formulaMode;
    private int pageBreakMode;
    private int zeroMode;
    private int gridMode;
    private int headerMode;
    /**
     * Index into indicatorGroup (hideRadio, indicatorRadio, indicatorNoteRadio), read from
     * getIntSlot6e; it is selected into the group only in document mode.
     */
    private int indicatorMode;
    /**
     * Selected index of displayCombo, read from getIntSlot6c and written back with setVisibleMode
     * when it changed.
     */
    private int displayMode;
    private boolean taskPanelInitial;
    private boolean slideTaskPaneInitial;
    private boolean autoWrapInitial;
    /**
     * Selected index of pasteCombo, read from getZoomLevel and written back with setZoomLevel.
     */
    private int pasteMode;
    /**
     * 0 when isViewFlagOff was true, otherwise 1; it doubles as the index selected in
     * showAllGroup, so index 0 writes setViewFlagOff(true) again.
     */
    private int showMode;
    /**
     * buildUi sets at most one of these four mode flags; hasFullOptions is set together with the
     * first two only.
     */
    boolean isDocumentMode;
    boolean isSheetMode;
    boolean hasFullOptions;
    boolean isMode2;
    boolean isMode3;

    /**
     * Document of the text view, filled only in sheet mode when AppLookup finds a view;
     * saveSheetOptions passes it on as it stands, null included.
     */
    private CalcContext sheetInfo;

    /**
     * Only stores its arguments; no control exists until initUI runs buildUi, so applyOptions must
     * not be called first.
     */
    public ViewOptionsPanel(AppSystem host, KeyNavDialog settings, int mode) {
        this.host = host;
        this.settings = settings;
        this.mode = mode;
    }

    /** Builds the tab's controls (the options dialog calls this when the tab is first shown). */
    public void initUI() {
        buildUi();
    }

    /** Writes the tab's settings back for the workbook. */
    public void applyOptions(IWorkbook book) {
        applySettings(book);
    }

    /**
     * The order is snapshot, construct, place, select, enable: every control constructor takes its
     * starting state, and the selection calls and updateEnabled touch groups that only exist after
     * placement.
     */
    protected void buildUi() {
        IWorkbook book;
        AppDocument document;
        FontMetrics fig2;
        int groupWidth;
        // Flags are only ever set to true, so a second call keeps those from the first.
        if(this.mode == 0) {
            this.isDocumentMode = true;
            this.hasFullOptions = true;
        }
        else if(this.mode == 1) {
            this.isSheetMode = true;
            this.hasFullOptions = true;
        }
        else if(this.mode == 2) {
            this.isMode2 = true;
        }
        else if(this.mode == 3) {
            this.isMode3 = true;
        }

        this.setLayout(null);
        book = null;
        document = this.host.getDoorManager().getActiveDocument();
        // Only mode 0 with an active document reads the workbook; in every other case book stays
        // null, which loadSettings and updateEnabled both accept.
        if(this.mode == 0 && document != null) {
            book = document.getWorkbook();
            if(book != null) {
                // Each mode is read from the book flag applySettings writes through DocumentSettings
                // (shown -> 0, hidden -> 1).
                this.pageBreakMode = book.getRowCode() != 0 ? 0 : 1;
                this.formulaMode = book.getMarginWidth() != 0 ? 0 : 1;
                this.gridMode = book.isTrackChanges() ? 0 : 1;
                if(this.isDocumentMode) {
                    // initialColor is taken only in document mode, so it stays null whenever there
                    // is no document or no workbook.
                    this.initialColor = book.getColor();
                }
                this.zeroMode = book.getMarginHeight() != 0 ? 0 : 1;
                this.headerMode = book.getHeightCode() != 0 ? 0 : 1;
            }
        }

        // Must follow the workbook reads above and precede the control constructors, which take
        // the snapshot values that loadSettings fills.
        this.loadSettings(book);
        fig2 = (ChartFont)FontUtil.getFontMetrics(ThemeManager.defaultFont);
        // The group title width leaves room for the 8-pixel left offset at which every group label
        // is added.
        groupWidth = OptionsDialog.dialogWidth - 8;
        this.displayGroup = new GroupTitleLabel("\u663E\u793A", groupWidth);
        // 0 builds a checked box and 1 an unchecked one; any other value uses the constructor that
        // also takes this panel and a trailing true. The same three-way choice repeats for page
        // breaks, formulas, zero values and grid.
        if(this.headerMode == 0) {
            this.headerCheck = new IconCheckBox("\u884C\u5934\u5217\u6807(O)", true, 'O', this.settings);
        }
        else if(this.headerMode == 1) {
            this.headerCheck = new IconCheckBox("\u884C\u5934\u5217\u6807(O)", false, 'O', this.settings);
        }
        else {
            this.headerCheck = new IconCheckBox("\u884C\u5934\u5217\u6807(O)", true, 'O', this.settings, this, true);
        }

        if(this.pageBreakMode == 0) {
            this.pageBreakCheck = new IconCheckBox("\u5206\u9875\u7B26(K)", true, 'k', this.settings);
        }
        else if(this.pageBreakMode == 1) {
            this.pageBreakCheck = new IconCheckBox("\u5206\u9875\u7B26(K)", false, 'k', this.settings);
        }
        else {
            this.pageBreakCheck = new IconCheckBox("\u5206\u9875\u7B26(K)", true, 'k', this.settings, this, true);
        }

        if(this.formulaMode == 0) {
            this.formulaCheck = new IconCheckBox("\u516C\u5F0F(R)", true, 'r', this.settings);
        }
        else if(this.formulaMode == 1) {
            this.formulaCheck = new IconCheckBox("\u516C\u5F0F(R)", false, 'r', this.settings);
        }
        else {
            this.formulaCheck = new IconCheckBox("\u516C\u5F0F(R)", true, 'r', this.settings, this, true);
        }

        // Sheet tabs use a plain two-state box fed by sheetTabInitial, unlike the tri-state boxes
        // around it.
        this.sheetTabCheck = new IconCheckBox("\u5DE5\u4F5C\u8868\u6807\u7B7E(E)", this.sheetTabInitial, 'e', this.settings);
        if(this.zeroMode == 0) {
            this.zeroCheck = new IconCheckBox("\u96F6\u503C(Z)", true, 'Z', this.settings);
        }
        else if(this.zeroMode == 1) {
            this.zeroCheck = new IconCheckBox("\u96F6\u503C(Z)", false, 'Z', this.settings);
        }
        else {
            this.zeroCheck = new IconCheckBox("\u96F6\u503C(Z)", true, 'Z', this.settings, this, true);
        }

        if(this.gridMode == 0) {
            this.gridCheck = new IconCheckBox("\u7F51\u683C\u7EBF(G)", true, 'G', this.settings);
        }
        else if(this.gridMode == 1) {
            this.gridCheck = new IconCheckBox("\u7F51\u683C\u7EBF(G)", false, 'G', this.settings);
        }
        else {
            this.gridCheck = new IconCheckBox("\u7F51\u683C\u7EBF(G)", true, 'G', this.settings, this, true);
        }

        // officialMarkCheck is the only snapshot-fed box that is also given this panel as an extra
        // argument.
        this.officialMarkCheck = new IconCheckBox("\u516C\u6587\u57DF\u6807\u8BB0(2)", this.officialMarkInitial, '2', this.settings, this);
        // colorLabelWidth is the label text width plus 2 pixels; chooserWidth is the text width
        // plus 40, with a floor of 76, so a 24-pixel text gives max(64, 76) = 76.
        int colorLabelWidth = 2 + fig2.stringWidth("\u989C\u8272(C):");
        int chooserWidth = Math.max(fig2.stringWidth("\u81EA\u52A8") + 40, 76);
        this.colorLabel = new MnemonicLabel("\u989C\u8272(C):", 'C');
        this.colorChooser = new ColorChooserButton(chooserWidth);
        this.colorChooser.setTextAndMnemonic("\u5176\u4ED6\u989C\u8272(M)...", "\u5176\u4ED6\u989C\u8272", 'M');
        this.iconCheck = new IconCheckBox("\u5C06\u65B0\u5EFA\u5E94\u7528\u7684\u56FE\u6807\u7F6E\u4E8E\u5355\u5143\u683C\u5185(W)", this.iconInitial, 'W', this.settings);
        this.statusBarCheck = new IconCheckBox("\u72B6\u6001\u680F(U)", this.statusBarInitial, 'u', this.settings);
        this.taskPanelCheck = new IconCheckBox("\u542F\u52A8\u4EFB\u52A1\u9762\u677F(1)", this.taskPanelInitial, '1', this.settings);
        this.hScrollCheck = new IconCheckBox("\u6C34\u5E73\u6EDA\u52A8\u6761(H)", this.hScrollInitial, 'h', this.settings);
        this.vScrollCheck = new IconCheckBox("\u5782\u76F4\u6EDA\u52A8\u6761(V)", this.vScrollInitial, 'v', this.settings);
        String[] options = new String[]{"\u4E0D\u663E\u793A", "\u59CB\u7EC8\u663E\u793A", "\u81EA\u52A8\u663E\u793A"};
        // Each combo is as wide as its longest option plus 40 pixels; the array is then reused for
        // the second combo's options.
        int max = Math.max(fig2.stringWidth("\u4E0D\u663E\u793A"), Math.max(fig2.stringWidth("\u59CB\u7EC8\u663E\u793A"), fig2.stringWidth("\u81EA\u52A8\u663E\u793A"))) + 40;
        this.displayCombo = new AutoCompleteComboBox(options, max);
        options = new String[]{"\u4E0D\u663E\u793A", "\u59CB\u7EC8\u663E\u793A", "\u9009\u53D6\u65F6\u663E\u793A"};
        max = Math.max(fig2.stringWidth("\u4E0D\u663E\u793A"), Math.max(fig2.stringWidth("\u59CB\u7EC8\u663E\u793A"), fig2.stringWidth("\u9009\u53D6\u65F6\u663E\u793A"))) + 40;
        this.pasteCombo = new AutoCompleteComboBox(options, max);
        this.borderCheck = new IconCheckBox("\u6B63\u6587\u8FB9\u6846(X)", this.borderInitial, 'X', this.settings);
        this.rulerCheck = new IconCheckBox("\u6807\u5C3A(R)", this.rulerInitial, 'R', this.settings);
        this.bookmarkCheck = new IconCheckBox("\u4E66\u7B7E(O)", this.bookmarkInitial, 'o', this.settings);
        this.blackEndCheck = new IconCheckBox("\u4EE5\u9ED1\u8272\u5E7B\u706F\u7247\u7ED3\u5C3E(B)", this.blackEndInitial, 'b', this.settings);
        this.popupMenuCheck = new IconCheckBox("\u5F39\u51FA\u5F0F\u83DC\u5355\u6309\u94AE(M)", this.popupMenuInitial, 'm', this.settings);
        this.contextMenuCheck = new IconCheckBox("\u53F3\u51FB\u9F20\u6807\u5F39\u51FA\u5FEB\u6377\u83DC\u5355(O)", this.contextMenuInitial, 'o', this.settings);
        this.slideTaskPaneCheck = new IconCheckBox("\u63D2\u5165\u65B0\u5E7B\u706F\u7247\u65F6\uFF0C\u663E\u793A\u5E7B\u706F\u7247\u7248\u5F0F\u4EFB\u52A1\u9762\u677F(2)", this.slideTaskPaneInitial, '2', this.settings);
        this.objectGroup = new GroupTitleLabel("\u5BF9\u8C61", groupWidth);
        // The constructor defaults select hideAllRadio and hideRadio; document mode later
        // overrides them with showMode and indicatorMode.
        this.showAllRadio = new RadioIconButton("\u5168\u90E8\u663E\u793A(L)", false, 'L');
        this.hideAllRadio = new RadioIconButton("\u5168\u90E8\u9690\u85CF(I)", true, 'I');
        this.noteGroup = new GroupTitleLabel("\u6279\u6CE8", groupWidth);
        this.hideRadio = new RadioIconButton("\u4E0D\u663E\u793A(N)", true, 'N');
        this.indicatorRadio = new RadioIconButton("\u663E\u793A\u6307\u793A\u7B26(D)", false, 'd');
        this.indicatorNoteRadio = new RadioIconButton("\u663E\u793A\u6307\u793A\u7B26\u548C\u6279\u6CE8(A)", false, 'a');
        this.formatGroup = new GroupTitleLabel("\u683C\u5F0F\u6807\u8BB0", groupWidth);
        this.tabMarkCheck = new IconCheckBox("\u5236\u8868\u7B26(T)", this.tabMarkInitial, 'T', this.settings);
        this.hiddenTextCheck = new IconCheckBox("\u9690\u85CF\u6587\u5B57(D)", this.hiddenTextInitial, 'd', this.settings);
        this.paragraphMarkCheck = new IconCheckBox("\u6BB5\u843D\u6807\u8BB0(P)", this.paragraphMarkInitial, 'p', this.settings);
        this.spaceMarkCheck = new IconCheckBox("\u7A7A\u683C(S)", this.spaceInitial, 'S', this.settings);
        this.allCheck = new IconCheckBox("\u5168\u90E8(L)", this.allInitial, 'L', this.settings);
        this.outlineGroup = new GroupTitleLabel("\u5927\u7EB2\u89C6\u56FE\u548C\u666E\u901A\u89C6\u56FE\u9009\u9879", groupWidth);
        this.autoWrapCheck = new IconCheckBox("\u7A97\u53E3\u5185\u81EA\u52A8\u6362\u884C(4)", this.autoWrapInitial, '4', this.settings);
        // x positions of the left, middle and right option columns
        int leftX = 16;
        // middleX is leftX plus 8 plus the largest of: 20 plus the widest left-column label, 78
        // plus the colour label (label and minimum chooser), or 142 minus leftX. With narrow
        // labels it floors at 16 + 8 + 126 = 150.
        int middleX = leftX + (8 + Math.max(Math.max(20 + Math.max(fig2.stringWidth("\u72B6\u6001\u680F(U)"),
                Math.max(fig2.stringWidth("\u5DE5\u4F5C\u8868\u6807\u7B7E(E)"),
                Math.max(fig2.stringWidth("\u7F16\u8F91\u680F(F):"),
                fig2.stringWidth("\u5168\u90E8\u663E\u793A(L)")))), 2 + fig2.stringWidth("\u989C\u8272(C):") + 76),
                142 - leftX));
        // halfWidth splits the space to the right of middleX; middleWidth and rightWidth are the
        // widest middle-column and right-column labels plus 20 pixels.
        int halfWidth = (OptionsDialog.dialogWidth - middleX) / 2;
        int middleWidth = 20 + Math.max(fig2.stringWidth("\u542F\u52A8\u4EFB\u52A1\u9762\u677F(1)"),
                Math.max(fig2.stringWidth("\u6C34\u5E73\u6EDA\u52A8\u6761(H)"),
                Math.max(fig2.stringWidth("\u5782\u76F4\u6EDA\u52A8\u6761(V)"),
                fig2.stringWidth("\u663E\u793A\u6307\u793A\u7B26(D)"))));
        int rightWidth = 20 + Math.max(fig2.stringWidth("\u4EE5\u9ED1\u8272\u5E7B\u706F\u7247\u7ED3\u5C3E(B)"),
                fig2.stringWidth("\u5F39\u51FA\u5F0F\u83DC\u5355\u6309\u94AE(M)"));
        int rightX;
        // If the middle column overflows its half, the right column starts 8 pixels after it.
        // Else, if the right column overflows, it is flush with the dialog's right edge. Otherwise
        // it sits after the middle column, but no further right than the dialog width minus the
        // larger of rightWidth and halfWidth. For example, width 450, middleX 150, middleWidth 120
        // and rightWidth 130 give halfWidth 150 and rightX = min(max(278, 150), 300) = 278.
        if(middleWidth > halfWidth) {
            rightX = middleX + middleWidth + 8;
        }
        else if(rightWidth > halfWidth) {
            rightX = OptionsDialog.dialogWidth - rightWidth;
        }
        else {
            int widest = Math.max(rightWidth, halfWidth);
            rightX = Math.min(Math.max(middleX + middleWidth + 8, halfWidth), OptionsDialog.dialogWidth - widest);
        }

        // Rows advance 20 pixels after check-box rows and 23 after rows that hold a combo or a
        // radio group.
        int y = 0;
        this.displayGroup.added(this, 8, y);
        y += 20;
        this.pageBreakCheck.showAt(this, leftX, y);
        this.taskPanelCheck.showAt(this, middleX, y);
        this.borderCheck.showAt(this, rightX, y);
        y += 20;
        this.statusBarCheck.showAt(this, leftX, y);
        this.hScrollCheck.showAt(this, middleX, y);
        this.rulerCheck.showAt(this, rightX, y);
        y += 20;
        this.formulaCheck.showAt(this, leftX, y);
        this.vScrollCheck.showAt(this, middleX, y);
        this.blackEndCheck.showAt(this, rightX, y);
        y += 20;
        this.sheetTabCheck.showAt(this, leftX, y);
        this.bookmarkCheck.showAt(this, middleX, y);
        this.popupMenuCheck.showAt(this, rightX, y);
        y += 20;
        this.zeroCheck.showAt(this, leftX, y);
        this.headerCheck.showAt(this, middleX, y);
        // The context-menu box shares the header row; it stays at rightX only if the header box
        // ends at or before rightX, otherwise it is right-aligned inside groupWidth with an
        // 8-pixel margin.
        int contextMenuX = middleX + this.headerCheck.getWidth() <= rightX ? rightX
                : groupWidth - fig2.stringWidth("\u53F3\u51FB\u9F20\u6807\u5F39\u51FA\u5FEB\u6377\u83DC\u5355(O)") - 8;
        this.contextMenuCheck.showAt(this, contextMenuX, y);
        y += 20;
        this.gridCheck.showAt(this, leftX, y);
        this.iconCheck.showAt(this, middleX, y);
        y += 20;
        // The chooser is attached first and coloured afterwards, and only document mode copies
        // initialColor into it.
        this.colorChooser.attach(this, leftX, y, this.colorLabel, colorLabelWidth, this.settings);
        if(this.isDocumentMode) {
            this.colorChooser.setColor(this.initialColor);
        }

        // officialMarkCheck goes 8 pixels after the chooser's right edge, or at middleX if that
        // lies further right, so a wide chooser does not overlap it.
        int chooserRight = this.colorChooser.getX() + this.colorChooser.getWidth() + 8;
        int officialMarkX = chooserRight > middleX ? chooserRight : middleX;
        this.officialMarkCheck.showAt(this, officialMarkX, y);
        int editLabelWidth = fig2.stringWidth("\u7F16\u8F91\u680F(F):") + 8;
        this.displayCombo.attachWithAction(this, rightX, y, new MnemonicLabel("\u7F16\u8F91\u680F(F):", 'F'), editLabelWidth, this.settings);
        y += 23;
        int pasteX = leftX;
        // Mode 1 gets a different label text, and the label width follows whichever text is
        // chosen.
        String pasteLabel = this.mode != 1 ? "\u7C98\u8D34\u94FE\u63A5\u5E95\u7EB9(3):" : "\u57DF\u548C\u7C98\u8D34\u94FE\u63A5\u5E95\u7EB9(3):";
        int pasteLabelWidth = fig2.stringWidth(pasteLabel) + 8;
        this.pasteCombo.attachWithAction(this, pasteX, y, new MnemonicLabel(pasteLabel, '3'), pasteLabelWidth, this.settings);
        y += 23;
        this.slideTaskPaneCheck.showAt(this, leftX, y);
        y += 23;
        this.objectGroup.added(this, 8, y);
        y += 20;
        this.showAllRadio.placeIn(this, leftX, y);
        this.hideAllRadio.placeIn(this, middleX, y);
        // Each RadioGroup is formed only after its buttons have been placed.
        this.showAllGroup = new RadioGroup(new RadioIconButton[]{this.showAllRadio, this.hideAllRadio}, this.settings, null);
        y += 23;
        this.noteGroup.added(this, 8, y);
        y += 20;
        this.hideRadio.placeIn(this, leftX, y);
        this.indicatorRadio.placeIn(this, middleX, y);
        this.indicatorNoteRadio.placeIn(this, rightX, y);
        this.indicatorGroup = new RadioGroup(new RadioIconButton[]{this.hideRadio, this.indicatorRadio, this.indicatorNoteRadio}, this.settings, null);
        y += 23;
        this.formatGroup.added(this, 8, y);
        y += 20;
        this.tabMarkCheck.showAt(this, leftX, y);
        this.hiddenTextCheck.showAt(this, middleX, y);
        this.paragraphMarkCheck.showAt(this, rightX, y);
        y += 20;
        this.spaceMarkCheck.showAt(this, leftX, y);
        this.allCheck.showAt(this, middleX, y);
        y += 20;
        this.outlineGroup.added(this, 8, y);
        y += 20;
        this.autoWrapCheck.showAt(this, leftX, y);
        y += 20;
        this.pictureGroup = new GroupTitleLabel("\u56FE\u7247\u663E\u793A", groupWidth);
        this.pictureGroup.added(this, 8, y);
        y += 20;
        // The two picture flags are read here rather than in loadSettings, just before their boxes
        // are built.
        this.clearPictureInitial = this.host.getLayoutHelper().isFlagSlot31f();
        this.clearPictureCheck = new IconCheckBox("\u5927\u56FE\u7247\u6E05\u6670\u663E\u793A(5)", this.clearPictureInitial, '5', this.settings);
        this.clearPictureCheck.showAt(this, leftX, y);
        this.smoothPictureInitial = this.host.getLayoutHelper().isFlagSlot31g();
        this.smoothPictureCheck = new IconCheckBox("\u56FE\u50CF\u5E73\u6ED1\u5904\u7406(6)", this.smoothPictureInitial, '6', this.settings);
        this.smoothPictureCheck.showAt(this, rightX, y);
        // Combo indices are set in every mode; the radio groups are set only in document mode.
        this.pasteCombo.setSelectedIndex(this.pasteMode);
        this.displayCombo.setSelectedIndex(this.displayMode);
        if(this.isDocumentMode) {
            this.showAllGroup.selectIndex(this.showMode);
            this.indicatorGroup.selectIndex(this.indicatorMode);
        }

        this.initialized = true;
        // Enabling runs last, with the same book read above, which is null outside mode 0.
        this.updateEnabled(book);
        book = null;
    }

    /**
     * Fills the snapshot fields from DocumentSettings, plus sheetTabInitial from the book when one
     * is given; with a null book, sheetTabInitial keeps its previous value, which is false on the
     * first build.
     */
    private void loadSettings(IWorkbook book) {
        DocumentSettings prefs = this.host.getLayoutHelper();
        // The scroll-bar snapshots are read with the host and mode passed on, and the save methods
        // write them back with the same mode.
        this.hScrollInitial = prefs.isOptionEnabled(this.host, this.mode);
        this.vScrollInitial = prefs.isToolbarVisible(this.host, this.mode);
        this.statusBarInitial = prefs.isToolTipOn();
        this.iconInitial = prefs.isFontAutoSize(this.host, null);
        this.displayMode = prefs.getIntSlot6c();
        this.taskPanelInitial = prefs.isAutoSaveOn();
        if(book != null) {
            this.sheetTabInitial = book.isAutoFit();
        }

        // flag is reused: first for the view flag that becomes showMode, and later for
        // borderInitial.
        boolean flag = prefs.isViewFlagOff(this.host);
        this.showMode = flag ? 0 : 1;
        this.indicatorMode = prefs.getIntSlot6e();
        this.bookmarkInitial = prefs.isFlagSlot6f();
        this.officialMarkInitial = prefs.isFlagSlot6g();
        this.tabMarkInitial = prefs.isFlagSlot6j();
        this.spaceInitial = prefs.isFlagSlot6k();
        this.paragraphMarkInitial = prefs.isFlagSlot6l();
        // The hidden-text and all-marks snapshots come from the text view's document and stay
        // false when no view is found.
        if(this.isSheetMode) {
            TextDocumentView view = AppLookup.findView(this.host);
            if(view != null) {
                this.sheetInfo = view.getDocument();
                this.hiddenTextInitial = prefs.isInDocumentA(this.sheetInfo);
                this.allInitial = prefs.isInDocumentB(this.sheetInfo);
            }
        }

        // borderInitial reads isStatusBarShown only in sheet mode; other modes start unchecked,
        // which matches saveSheetOptions, the only place it is written back.
        if(this.isSheetMode) {
            flag = prefs.isStatusBarShown();
        }
        else {
            flag = false;
        }

        this.borderInitial = flag;
        this.rulerInitial = prefs.isModeFlagRouted(this.mode);
        this.pasteMode = prefs.getZoomLevel();
        this.autoWrapInitial = prefs.isRulerShown();
        this.contextMenuInitial = prefs.isFlagSlot6n();
        this.blackEndInitial = prefs.isFlagSlot6i();
        this.popupMenuInitial = prefs.isFlagSlot6h();
        this.slideTaskPaneInitial = prefs.isPrintPreview();
    }

    /**
     * Each control's enabled state follows from the mode flags, with extra conditions from the
     * host's read-only state, workbook protection and the dialog's readonly field.
     */
    private void updateEnabled(IWorkbook book) {
        this.slideTaskPaneCheck.setEnabled(this.isMode2);
        this.popupMenuCheck.setEnabled(this.isMode2);
        this.blackEndCheck.setEnabled(this.isMode2);
        this.contextMenuCheck.setEnabled(this.isMode2);
        // displayLocked starts true and becomes the workbook's structure protection only when
        // neither sheet mode nor mode 2 is active and a book is given. So in mode 3, or in mode 0
        // without a workbook, every control gated on it stays disabled.
        boolean displayLocked = true;
        if(!this.isSheetMode && !this.isMode2) {
            if(book != null) {
                displayLocked = book.isStructureProtected();
            }
        }
        else {
            // Scroll bars are set only here: enabled in sheet mode, and disabled in mode 2 because
            // hasFullOptions is false there; document mode and mode 3 leave them as they were
            // built.
            this.hScrollCheck.setEnabled(this.hasFullOptions);
            this.vScrollCheck.setEnabled(this.hasFullOptions);
        }

        this.bookmarkCheck.setEnabled(this.isSheetMode);
        this.officialMarkCheck.setEnabled(this.isSheetMode);
        this.borderCheck.setEnabled(this.isSheetMode);
        this.rulerCheck.setEnabled(this.isSheetMode || this.isMode2);
        this.tabMarkCheck.setEnabled(this.isSheetMode);
        this.spaceMarkCheck.setEnabled(this.isSheetMode);
        this.paragraphMarkCheck.setEnabled(this.isSheetMode);
        this.hiddenTextCheck.setEnabled(this.isSheetMode);
        this.allCheck.setEnabled(this.isSheetMode);
        this.outlineGroup.setEnabled(this.isSheetMode);
        this.autoWrapCheck.setEnabled(this.isSheetMode);
        // The status-bar box depends only on the host's read-only state, in every mode.
        this.statusBarCheck.setEnabled(!this.host.isReadOnly());
        this.showAllGroup.setEnabled(this.isDocumentMode);
        this.indicatorGroup.setEnabled(this.isDocumentMode);
        // The icon box also needs AppSystem.modeCache to equal -1.
        this.iconCheck.setEnabled(this.isDocumentMode && AppSystem.modeCache == -1);
        // This cast, like the one for pageBreakCheck, requires settings to be an OptionsDialog;
        // any other KeyNavDialog throws ClassCastException here.
        this.sheetTabCheck.setEnabled(this.isDocumentMode && !((OptionsDialog)this.settings).readonly);
        this.headerCheck.setEnabled(this.isDocumentMode && !displayLocked);
        // Lookup 23 on the current page is cast to IWorkbook and dereferenced, but only in
        // document mode; it must yield a workbook there.
        this.pageBreakCheck.setEnabled(this.isDocumentMode
                && !((IWorkbook)this.host.getCurrentPage().invoke(23, null)).isStructureProtected()
                && !displayLocked && !((OptionsDialog)this.settings).readonly);
        // Formula, zero, grid and colour controls share one rule: document mode and no lock from
        // structure protection.
        this.formulaCheck.setEnabled(this.isDocumentMode && !displayLocked);
        this.zeroCheck.setEnabled(this.isDocumentMode && !displayLocked);
        this.gridCheck.setEnabled(this.isDocumentMode && !displayLocked);
        this.colorLabel.setEnabled(this.isDocumentMode && !displayLocked);
        this.colorChooser.setEnabled(this.isDocumentMode && !displayLocked);
        // Only mode 3 disables the paste combo.
        this.pasteCombo.setEnabled(this.mode != 3);
    }

    /**
     * Drops the references to the dialog, the host and the controls; afterwards buildUi,
     * applySettings or updateEnabled throw NullPointerException as soon as they reach a nulled
     * field.
     */
    @Override public void release() {
        this.settings = null;
        this.displayGroup = null;
        this.objectGroup = null;
        this.noteGroup = null;
        this.formatGroup = null;
        this.displayCombo = null;
        this.statusBarCheck = null;
        this.pageBreakCheck = null;
        this.formulaCheck = null;
        this.hScrollCheck = null;
        this.vScrollCheck = null;
        this.iconCheck = null;
        this.sheetTabCheck = null;
        this.zeroCheck = null;
        this.gridCheck = null;
        this.colorChooser = null;
        this.colorLabel = null;
        this.headerCheck = null;
        this.contextMenuCheck = null;
        this.popupMenuCheck = null;
        this.blackEndCheck = null;
        this.borderCheck = null;
        this.rulerCheck = null;
        this.bookmarkCheck = null;
        this.officialMarkCheck = null;
        this.showAllRadio = null;
        this.hideAllRadio = null;
        this.hideRadio = null;
        this.indicatorRadio = null;
        this.indicatorNoteRadio = null;
        this.tabMarkCheck = null;
        this.hiddenTextCheck = null;
        this.paragraphMarkCheck = null;
        this.spaceMarkCheck = null;
        this.allCheck = null;
        this.initialColor = null;
        this.showAllGroup = null;
        this.indicatorGroup = null;
        this.outlineGroup = null;
        this.slideTaskPaneCheck = null;
        this.pasteCombo = null;
        this.autoWrapCheck = null;
        this.host = null;
        this.clearPictureCheck = null;
        this.smoothPictureCheck = null;
        this.pictureGroup = null;
    }

    /**
     * Needs buildUi to have run. The shared options are compared and written first; then one
     * mode-specific save method runs, chosen by the first mode flag that is set. For a mode
     * outside 0 to 3, only the shared part runs.
     */
    protected void applySettings(IWorkbook book) {
        boolean selected = this.iconCheck.isSelected();
        // busy is read once and decides, for every changed option, whether ViewOptionsRecorder is
        // told; the write through prefs happens either way.
        boolean busy = this.host.isBusy();
        DocumentSettings prefs = this.host.getLayoutHelper();
        if(this.iconInitial != selected) {
            prefs.setFontAutoSize(this.host, null, selected);
            if(busy) {
                ViewOptionsRecorder.recorder.recordIconInCell(selected);
            }
        }

        // Status-bar changes go through applyToolTipOn, the counterpart of the isToolTipOn read in
        // loadSettings, with this.mode added.
        selected = this.statusBarCheck.isSelected();
        if(this.statusBarInitial != selected) {
            prefs.applyToolTipOn(this.host, selected, this.mode);
            if(busy) {
                ViewOptionsRecorder.recorder.recordStatusBar(selected, this.mode);
            }
        }

        selected = this.taskPanelCheck.isSelected();
        if(this.taskPanelInitial != selected) {
            prefs.setAutoSaveOn(selected);
            if(busy) {
                ViewOptionsRecorder.recorder.recordTaskPanel(selected);
            }
        }

        // Combo indices are compared directly with the snapshot indices taken from getZoomLevel
        // and getIntSlot6c.
        int index = this.pasteCombo.getSelectedIndex();
        if(this.pasteMode != index) {
            prefs.setZoomLevel(index);
            if(busy) {
                ViewOptionsRecorder.recorder.recordPasteHighlight(index);
            }
        }

        index = this.displayCombo.getSelectedIndex();
        if(this.displayMode != index) {
            prefs.setVisibleMode(this.host, index);
        }

        boolean picked = this.clearPictureCheck.isSelected();
        if(this.clearPictureInitial != picked) {
            prefs.setFlagSlot31e(picked);
        }

        picked = this.smoothPictureCheck.isSelected();
        if(this.smoothPictureInitial != picked) {
            prefs.setFlagSlot31g(picked);
        }

        if(this.isDocumentMode) {
            this.saveDocOptions(book, busy);
        }
        else if(this.isSheetMode) {
            this.saveSheetOptions(busy);
        }
        else if(this.isMode2) {
            this.saveFormOptions(busy);
        }
        else if(this.isMode3) {
            this.saveCommonOptions(busy);
        }
    }

    /**
     * Mode 3 save method covering the scroll bars and the ruler, each passing this.mode along.
     */
    private void saveCommonOptions(boolean saveWhenBusy) {
        boolean hScroll = this.hScrollCheck.isSelected();
        DocumentSettings prefs = this.host.getLayoutHelper();
        if(this.hScrollInitial != hScroll) {
            prefs.setOptionEnabled(this.host, hScroll, this.mode);
            if(saveWhenBusy) {
                ViewOptionsRecorder.recorder.recordHorizontalScrollBar(hScroll, this.mode);
            }
        }

        boolean selected = this.vScrollCheck.isSelected();
        if(this.vScrollInitial != selected) {
            prefs.setToolbarVisible(this.host, selected, this.mode);
            if(saveWhenBusy) {
                ViewOptionsRecorder.recorder.recordVerticalScrollBar(selected, this.mode);
            }
        }

        selected = this.rulerCheck.isSelected();
        if(this.rulerInitial != selected) {
            prefs.applyFlagSlot31(this.host, selected, this.mode);
            if(saveWhenBusy) {
                ViewOptionsRecorder.recorder.recordRuler(selected, this.mode);
            }
        }
    }

    /**
     * Document-mode save method. book must be non-null whenever the object or comment selection
     * changed, because both of those paths call book.notifyChanged directly.
     */
    private void saveDocOptions(IWorkbook book, boolean saveWhenBusy) {
        boolean hScroll = this.hScrollCheck.isSelected();
        DocumentSettings prefs = this.host.getLayoutHelper();
        if(this.hScrollInitial != hScroll) {
            prefs.setOptionEnabled(this.host, hScroll, this.mode);
            if(saveWhenBusy) {
                ViewOptionsRecorder.recorder.recordHorizontalScrollBar(hScroll, this.mode);
            }
        }

        boolean vScroll = this.vScrollCheck.isSelected();
        if(this.vScrollInitial != vScroll) {
            prefs.setToolbarVisible(this.host, vScroll, this.mode);
            if(saveWhenBusy) {
                ViewOptionsRecorder.recorder.recordVerticalScrollBar(vScroll, this.mode);
            }
        }

        Color color = this.colorChooser.getColor();
        // Null-aware change test: going from null to a colour, or from a colour to any different
        // value including null, is written; null to null and equal colours are not.
        if(this.initialColor == null && color != null || this.initialColor != null && !this.initialColor.equals(color)) {
            prefs.setDocumentColor(this.host, color);
            if(saveWhenBusy) {
                ViewOptionsRecorder.recorder.recordGridColor(color);
            }
        }

        // getState() - 2 yields 0 for checked and 1 for unchecked; -1 means mixed
        int state = this.gridCheck.getState() - 2;
        // A raw state of 0 gives -2, which is folded into 1 and so handled like unchecked.
        if(state == -2) {
            state = 1;
        }

        // A mixed state (-1) never writes, even though it differs from the 0 or 1 snapshot;
        // otherwise state 0 writes shown = true and 1 writes false, mirroring the 0-shown,
        // 1-hidden snapshot from buildUi.
        if(this.gridMode != state) {
            if(state != -1) {
                boolean shown = state == 1 ? false : true;
                prefs.setDocumentTrackChanges(this.host, shown);
                if(saveWhenBusy) {
                    ViewOptionsRecorder.recorder.recordGridLines(shown);
                }
            }
        }

        // Same fold and mixed-state rule as the grid box, written through setDocumentBorder.
        state = this.headerCheck.getState() - 2;
        if(state == -2) {
            state = 1;
        }

        if(this.headerMode != state) {
            if(state != -1) {
                boolean shown = state == 1 ? false : true;
                prefs.setDocumentBorder(this.host, shown);
                if(saveWhenBusy) {
                    ViewOptionsRecorder.recorder.recordHeaders(shown);
                }
            }
        }

        boolean selected = this.sheetTabCheck.isSelected();
        if(this.sheetTabInitial != selected) {
            prefs.setAutoFit(this.host, selected);
            if(saveWhenBusy) {
                ViewOptionsRecorder.recorder.recordSheetTabs(selected);
            }
        }

        // Set only by zero-value or formula changes; the workbook is then notified once after all
        // tri-state options are written, so two changes still cause a single notification.
        int needReset = 0;
        state = this.zeroCheck.getState() - 2;
        if(state == -2) {
            state = 1;
        }

        if(this.zeroMode != state) {
            if(state != -1) {
                boolean shown = state == 1 ? false : true;
                prefs.setPageMarginFlag(this.host, shown);
                if(saveWhenBusy) {
                    ViewOptionsRecorder.recorder.recordZeroValues(shown);
                }

                needReset = 1;
            }
        }

        state = this.formulaCheck.getState() - 2;
        if(state == -2) {
            state = 1;
        }

        if(this.formulaMode != state) {
            if(state != -1) {
                boolean shown = state == 1 ? false : true;
                prefs.setMarginVisible(this.host, shown);
                if(saveWhenBusy) {
                    ViewOptionsRecorder.recorder.recordFormulas(shown);
                }

                needReset = 1;
            }
        }

        // A page-break change does not set needReset; it is written through setDocumentFlag alone.
        state = this.pageBreakCheck.getState() - 2;
        if(state == -2) {
            state = 1;
        }

        if(this.pageBreakMode != state) {
            if(state != -1) {
                boolean shown = state == 1 ? false : true;
                prefs.setDocumentFlag(this.host, shown);
                if(saveWhenBusy) {
                    ViewOptionsRecorder.recorder.recordPageBreaks(shown);
                }
            }
        }

        if(needReset != 0) {
            // The notification goes to the active document's workbook, looked up again, not to the
            // book argument; a missing document or workbook skips it.
            AppDocument document = this.host.getDoorManager().getActiveDocument();
            if(document != null) {
                IWorkbook workbook = document.getWorkbook();
                if(workbook != null) {
                    workbook.notifyChanged(workbook, 0x1000000L);
                    workbook = null;
                }
            }
        }

        // Index 0 writes setViewFlagOff(true), matching loadSettings, where a true flag gave
        // showMode 0.
        state = this.showAllGroup.getSelectedIndex();
        if(this.showMode != state) {
            prefs.setViewFlagOff(this.host, state == 0);
            book.notifyChanged(book, 0x1000000L);
            if(saveWhenBusy) {
                ViewOptionsRecorder.recorder.recordShowObjects(state == 0);
            }
        }

        // The selected indicator index is passed to applyIntSlot82 unchanged.
        state = this.indicatorGroup.getSelectedIndex();
        if(this.indicatorMode != state) {
            prefs.applyIntSlot82(this.host, state);
            book.notifyChanged(book, 0x1000000L);
            if(saveWhenBusy) {
                ViewOptionsRecorder.recorder.recordCommentMode(state);
            }
        }
    }

    /**
     * Sheet-mode save method; each write mirrors a read in loadSettings, for example borderCheck
     * goes to setStatusBarShown, which was read with isStatusBarShown.
     */
    private void saveSheetOptions(boolean saveWhenBusy) {
        boolean hScroll = this.hScrollCheck.isSelected();
        DocumentSettings prefs = this.host.getLayoutHelper();
        if(this.hScrollInitial != hScroll) {
            prefs.setOptionEnabled(this.host, hScroll, this.mode);
            if(saveWhenBusy) {
                ViewOptionsRecorder.recorder.recordHorizontalScrollBar(hScroll, this.mode);
            }
        }

        boolean selected = this.vScrollCheck.isSelected();
        if(this.vScrollInitial != selected) {
            prefs.setToolbarVisible(this.host, selected, this.mode);
            if(saveWhenBusy) {
                ViewOptionsRecorder.recorder.recordVerticalScrollBar(selected, this.mode);
            }
        }

        if(this.bookmarkInitial != this.bookmarkCheck.isSelected()) {
            prefs.setFlagSlot6f(this.host, this.bookmarkCheck.isSelected());
            if(saveWhenBusy) {
                ViewOptionsRecorder.recorder.recordBookmarks(this.bookmarkCheck.isSelected());
            }
        }

        if(this.officialMarkInitial != this.officialMarkCheck.isSelected()) {
            prefs.setFlagSlot6g(this.host, this.officialMarkCheck.isSelected());
        }

        selected = this.tabMarkCheck.isSelected();
        if(this.tabMarkInitial != selected) {
            prefs.applyFlagSlot6j(this.host, selected);
            if(saveWhenBusy) {
                ViewOptionsRecorder.recorder.recordTabMarks(selected);
            }
        }

        selected = this.spaceMarkCheck.isSelected();
        if(this.spaceInitial != selected) {
            prefs.applyFlagSlot6k(this.host, selected);
            if(saveWhenBusy) {
                ViewOptionsRecorder.recorder.recordSpaceMarks(selected);
            }
        }

        selected = this.paragraphMarkCheck.isSelected();
        if(this.paragraphMarkInitial != selected) {
            prefs.applyFlagSlot6l(this.host, selected);
            if(saveWhenBusy) {
                ViewOptionsRecorder.recorder.recordParagraphMarks(selected);
            }
        }

        // Hidden text and all marks act on sheetInfo, the view document captured in loadSettings,
        // rather than on the host.
        selected = this.hiddenTextCheck.isSelected();
        if(this.hiddenTextInitial != selected) {
            prefs.setDocumentFlagDirect(this.sheetInfo, selected);
            if(saveWhenBusy) {
                ViewOptionsRecorder.recorder.recordHiddenText(selected);
            }
        }

        selected = this.allCheck.isSelected();
        if(this.allInitial != selected) {
            prefs.applyNodeFlag(this.host, this.sheetInfo, selected);
            if(saveWhenBusy) {
                ViewOptionsRecorder.recorder.recordAllMarks(selected);
            }
        }

        if(this.isSheetMode) {
            selected = this.borderCheck.isSelected();
            if(this.borderInitial != selected) {
                prefs.setStatusBarShown(this.host, selected);
                if(saveWhenBusy) {
                    ViewOptionsRecorder.recorder.recordTextBoundaries(selected);
                }
            }
        }

        // The ruler is written with this.mode, just as in the other save methods that handle it.
        boolean checked = this.rulerCheck.isSelected();
        if(this.rulerInitial != checked) {
            prefs.applyFlagSlot31(this.host, checked, this.mode);
            if(saveWhenBusy) {
                ViewOptionsRecorder.recorder.recordRuler(checked, this.mode);
            }
        }

        checked = this.autoWrapCheck.isSelected();
        if(this.autoWrapInitial != checked) {
            prefs.setRulerShown(this.host, checked);
            if(saveWhenBusy) {
                ViewOptionsRecorder.recorder.recordWrapToWindow(checked);
            }
        }
    }

    /**
     * Mode 2 save method for the four controls that updateEnabled enables only in mode 2, plus the
     * ruler, which mode 2 shares with sheet mode.
     */
    private void saveFormOptions(boolean saveWhenBusy) {
        boolean checked;
        boolean selected = this.popupMenuCheck.isSelected();
        DocumentSettings prefs = this.host.getLayoutHelper();
        if(this.popupMenuInitial != selected) {
            prefs.setFlagSlot6h(selected);
            if(saveWhenBusy) {
                ViewOptionsRecorder.recorder.recordPopupMenuButton(selected);
            }
        }

        selected = this.blackEndCheck.isSelected();
        if(this.blackEndInitial != selected) {
            prefs.setFlagSlot6i(selected);
            if(saveWhenBusy) {
                ViewOptionsRecorder.recorder.recordEndWithBlackSlide(selected);
            }
        }

        selected = this.contextMenuCheck.isSelected();
        if(this.contextMenuInitial != selected) {
            prefs.setFlagSlot6n(selected);
            if(saveWhenBusy) {
                ViewOptionsRecorder.recorder.recordRightClickMenu(selected);
            }
        }

        checked = this.slideTaskPaneCheck.isSelected();
        if(this.slideTaskPaneInitial != checked) {
            prefs.setPrintPreview(this.host, checked);
            if(saveWhenBusy) {
                ViewOptionsRecorder.recorder.recordSlideLayoutPane(checked);
            }
        }

        checked = this.rulerCheck.isSelected();
        if(this.rulerInitial != checked) {
            prefs.applyFlagSlot31(this.host, checked, this.mode);
        }
    }

    /**
     * Keeps indicatorRadio and indicatorNoteRadio from both staying selected: an event from either
     * one clears the other if it is selected, and events from other sources are ignored.
     */
    public void actionPerformed(ActionEvent e) {
        Object source = e.getSource();
        if(source == this.indicatorNoteRadio) {
            if(this.indicatorRadio.isSelected()) {
                this.indicatorRadio.setSelected(false);
            }
        }
        else if(source == this.indicatorRadio && this.indicatorNoteRadio.isSelected()) {
            this.indicatorNoteRadio.setSelected(false);
        }
    }
}
