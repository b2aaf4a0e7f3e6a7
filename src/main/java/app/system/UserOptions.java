package app.system;

/**
 * User options the sheet views read: the author name written into new comments, how comments are
 * shown (0 none, 1 indicator only, 2 comment and indicator) and whether documents may be edited.
 */
public class UserOptions {

    private String userName;
    private int commentDisplayMode = 1;
    private boolean editable = true;
    private boolean confirmOverwrite = true;

    public String getUserName() {
        return userName != null ? userName : System.getProperty("user.name", "");
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    /** Sets the user name and gives back the name now in force (getUserName). */
    public String setUserName(AppSystem app, String userName) {
        setUserName(userName);
        return getUserName();
    }

    private int formatOption;

    /** The option of the auto format dialog (the index of its selected choice). */
    public int getFormatOption() {
        return formatOption;
    }

    public void setFormatOption(int formatOption) {
        this.formatOption = formatOption;
    }

    public int getCommentDisplayMode() {
        return commentDisplayMode;
    }

    public void setCommentDisplayMode(int commentDisplayMode) {
        this.commentDisplayMode = commentDisplayMode;
    }

    /** Whether the documents of the given application may be edited (false in a viewer). */
    public boolean isEditable(AppSystem app) {
        return editable;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    /** Whether moving or pasting cells over filled cells asks first. */
    public boolean isConfirmOverwrite() {
        return confirmOverwrite;
    }

    public void setConfirmOverwrite(boolean confirmOverwrite) {
        this.confirmOverwrite = confirmOverwrite;
    }

    // ---- options the sheet editor reads (pictures, entry, number formats) ----

    private boolean fixedDecimal;
    private int fixedDecimalPlaces;

    /** Whether typed numbers get a fixed number of decimal places (the value is scaled by them). */
    public boolean isFixedDecimal() {
        return fixedDecimal;
    }

    public void setFixedDecimal(boolean fixedDecimal) {
        this.fixedDecimal = fixedDecimal;
    }

    /** The places of that option: the power of ten a typed number is multiplied by. */
    public int getFixedDecimalPlaces() {
        return fixedDecimalPlaces;
    }

    public void setFixedDecimalPlaces(int places) {
        this.fixedDecimalPlaces = places;
    }

    private int pictureInsertMode;
    private int moveDirection;
    private int currencyType;
    private String currencyFormat;
    private boolean autoFormat = true;
    private final java.util.Map<Integer, Integer> numberedOptions = new java.util.HashMap<>();

    /** How pictures are put into cells: 0 float over the cell, 1 and 2 fit into the cell; from 2 on the cursor stays. */
    public int getPictureInsertMode() {
        return pictureInsertMode;
    }

    public void setPictureInsertMode(int pictureInsertMode) {
        this.pictureInsertMode = pictureInsertMode;
    }

    private int imageMode;

    /** How a pasted picture is placed: any value but 2 puts it in cell format (fitted to the active cell). */
    public int getImageMode() {
        return imageMode;
    }

    public void setImageMode(int imageMode) {
        this.imageMode = imageMode;
    }

    /** Where the cell cursor moves after an entry (0 down, 1 right, 2 up, 3 left). */
    public int getMoveDirection() {
        return moveDirection;
    }

    public void setMoveDirection(int moveDirection) {
        this.moveDirection = moveDirection;
    }

    /** The default currency format: its type and its format code. */
    public int getCurrencyType() {
        return currencyType;
    }

    public void setCurrencyType(int currencyType) {
        this.currencyType = currencyType;
    }

    public String getCurrencyFormat() {
        return currencyFormat;
    }

    public void setCurrencyFormat(String currencyFormat) {
        this.currencyFormat = currencyFormat;
    }

    /** Whether entries are given a number format from what was typed (e.g. 5% a percent format). */
    public boolean isAutoFormat(emo.doors.AppDocument document) {
        return autoFormat;
    }

    public void setAutoFormat(boolean autoFormat) {
        this.autoFormat = autoFormat;
    }

    /** A numbered option as setOption stored it, 0 when it was never set. */
    public int getOption(int index) {
        Integer value = numberedOptions.get(index);
        return value == null ? 0 : value;
    }

    public void setOption(int index, int value) {
        numberedOptions.put(index, value);
    }

    /** The locale numbers and dates of the document are formatted for (the one set, else the default). */
    public java.util.Locale getFormatLocale(emo.doors.AppDocument document) {
        return formatLocale != null ? formatLocale : java.util.Locale.getDefault();
    }

    public void setFormatLocale(java.util.Locale formatLocale) {
        this.formatLocale = formatLocale;
    }

    private java.util.Locale formatLocale;

    /** Save a backup copy (.bak) of the old file on save; folders the file dialogs start in. */
    private boolean backupEnabled;
    private String defaultDirectory = System.getProperty("user.home");
    private String userDirectory = System.getProperty("user.home");

    public boolean isBackupEnabled() {
        return backupEnabled;
    }

    public void setBackupEnabled(boolean backupEnabled) {
        this.backupEnabled = backupEnabled;
    }

    public String getDefaultDirectory() {
        return defaultDirectory;
    }

    public void setDefaultDirectory(String defaultDirectory) {
        this.defaultDirectory = defaultDirectory;
    }

    /** Large pictures are decoded at up to four times the usual pixel count. */
    private boolean largeImageEnabled;

    public boolean isLargeImageEnabled() {
        return largeImageEnabled;
    }

    public void setLargeImageEnabled(boolean largeImageEnabled) {
        this.largeImageEnabled = largeImageEnabled;
    }

    public String getUserDirectory() {
        return userDirectory;
    }

    public void setUserDirectory(String userDirectory) {
        this.userDirectory = userDirectory;
    }

    /** Reference style of formulas: 0 A1, 1 R1C1. */
    private int referenceStyle;

    public int getReferenceStyle() {
        return referenceStyle;
    }

    public void setReferenceStyle(int referenceStyle) {
        this.referenceStyle = referenceStyle;
    }

    // ---- options of the Options dialog (emo.system.options) ----
    // Kept in memory for the session: the product's options file is not in the tree, so
    // saveOptions keeps nothing beyond it (stand-in).

    private String userInitials = "";
    private String mailAddress = "";
    private int documentKind;
    private int sheetCount = 3;
    private boolean recentFilesShown = true;
    private boolean fontPreview = true;
    private int recentFileCount = 4;
    private int rightClickType;
    private int measureUnit;
    private int startupType;
    private String menuFontName = "Dialog";
    private int menuFontSize = 12;
    private int fontScale = 1;
    private int maxMediaSize = 10;
    private String westernFontName = "Dialog";
    private String chineseFontName = "Dialog";
    private int standardFontSize = 12;
    private boolean autoCanvas = true;
    private boolean charUnit;
    private boolean htmlPixel;
    private boolean loadOnStartup;
    private boolean autoUpgrade;
    private int upgradeFrequency;
    private int recalcMode;
    private boolean recalcBeforeSave = true;
    private boolean showChartName;
    private boolean showChartValue;
    private int chartEmptyCellMode;
    private int chartDrawMode;
    private boolean chartVisibleOnly = true;
    private boolean chartResize = true;
    private boolean precisionAsDisplayed;
    private final java.util.Map<emo.doors.AppDocument, Boolean> date1904 = new java.util.WeakHashMap<emo.doors.AppDocument, Boolean>();
    private final java.util.Map<emo.doors.AppDocument, Boolean> precision = new java.util.WeakHashMap<emo.doors.AppDocument, Boolean>();
    private int defaultLanguage;
    private int digitStyle;
    private boolean syllableBreak;
    private boolean stretchMode;
    private int cursorMovement;
    private int viewDirection;
    private boolean rightToLeftSheet;

    public String getUserInitials() {
        return userInitials;
    }

    public void setUserInitials(String userInitials) {
        this.userInitials = userInitials;
    }

    public String getMailAddress() {
        return mailAddress;
    }

    public void setMailAddress(String mailAddress) {
        this.mailAddress = mailAddress;
    }

    /** The kind of document made at start (an index of the dialog's list). */
    public int getDocumentKind() {
        return documentKind;
    }

    public void setDocumentKind(int documentKind) {
        this.documentKind = documentKind;
    }

    /** The number of sheets of a new workbook. */
    public int getSheetCount() {
        return sheetCount;
    }

    public void setSheetCount(int sheetCount) {
        this.sheetCount = sheetCount;
    }

    public boolean isRecentFilesShown() {
        return recentFilesShown;
    }

    public void setRecentFilesShown(boolean recentFilesShown) {
        this.recentFilesShown = recentFilesShown;
    }

    public boolean isFontPreview() {
        return fontPreview;
    }

    public void setFontPreview(boolean fontPreview) {
        this.fontPreview = fontPreview;
    }

    public int getRecentFileCount() {
        return recentFileCount;
    }

    public void setRecentFileCount(int recentFileCount) {
        this.recentFileCount = recentFileCount;
    }

    public int getRightClickType() {
        return rightClickType;
    }

    public void setRightClickType(int rightClickType) {
        this.rightClickType = rightClickType;
    }

    /** True when lengths are shown in inches (measure unit 1, see LengthUnits.unitName). */
    public boolean isInchUnit() {
        return measureUnit == 1;
    }

    public int getMeasureUnit() {
        return measureUnit;
    }

    /** Sets the measure unit (an index of the dialog's unit list) for the application type. */
    public void setMeasureUnit(AppSystem app, int type, int unit) {
        this.measureUnit = unit;
    }

    public int getStartupType() {
        return startupType;
    }

    public void setStartupType(int startupType) {
        this.startupType = startupType;
    }

    public String getMenuFontName() {
        return menuFontName;
    }

    public void setMenuFontName(String menuFontName) {
        this.menuFontName = menuFontName;
    }

    /** The menu font size, scaled by getFontScale. */
    public int getMenuFontSize() {
        return menuFontSize;
    }

    public void setMenuFontSize(int menuFontSize) {
        this.menuFontSize = menuFontSize;
    }

    /** The factor the stored font sizes carry (the dialog divides by it). */
    public int getFontScale() {
        return fontScale;
    }

    /** The font names offered for the menus: the families of the local fonts. */
    public java.util.Vector getMenuFontList() {
        java.util.Vector<String> list = new java.util.Vector<String>();
        for (String name : java.awt.GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames()) {
            list.add(name);
        }
        return list;
    }

    public int getMaxMediaSize() {
        return maxMediaSize;
    }

    public void setMaxMediaSize(int maxMediaSize) {
        this.maxMediaSize = maxMediaSize;
    }

    public String getWesternFontName() {
        return westernFontName;
    }

    public void setWesternFontName(String westernFontName) {
        this.westernFontName = westernFontName;
    }

    public String getChineseFontName() {
        return chineseFontName;
    }

    public void setChineseFontName(String chineseFontName) {
        this.chineseFontName = chineseFontName;
    }

    /** The standard font size, scaled by getFontScale. */
    public int getStandardFontSize() {
        return standardFontSize;
    }

    public void setStandardFontSize(int standardFontSize) {
        this.standardFontSize = standardFontSize;
    }

    /** True when formulas show references in R1C1 style (reference style 1). */
    public boolean isR1C1() {
        return referenceStyle == 1;
    }

    public void setR1C1(AppSystem app, boolean r1c1) {
        this.referenceStyle = r1c1 ? 1 : 0;
    }

    public boolean isAutoCanvas() {
        return autoCanvas;
    }

    public void setAutoCanvas(boolean autoCanvas) {
        this.autoCanvas = autoCanvas;
    }

    public boolean isCharUnit(AppSystem app) {
        return charUnit;
    }

    public void setCharUnit(boolean charUnit) {
        this.charUnit = charUnit;
    }

    public boolean isHtmlPixel() {
        return htmlPixel;
    }

    public void setHtmlPixel(boolean htmlPixel) {
        this.htmlPixel = htmlPixel;
    }

    private final java.awt.Point exportSettings = new java.awt.Point();

    /** The HTML export settings: x the kind of page written (0, 1/3 or other; DocumentFileHandler.exportHtml). */
    public java.awt.Point getExportSettings() {
        return exportSettings;
    }

    public boolean isLoadOnStartup() {
        return loadOnStartup;
    }

    public void setLoadOnStartup(boolean loadOnStartup) {
        this.loadOnStartup = loadOnStartup;
    }

    public void setAutoUpgrade(boolean autoUpgrade) {
        this.autoUpgrade = autoUpgrade;
    }

    public void setUpgradeFrequency(int upgradeFrequency) {
        this.upgradeFrequency = upgradeFrequency;
    }

    /** Recalculation mode: an index of the dialog's group (automatic, manual, ...). */
    public int getRecalcMode() {
        return recalcMode;
    }

    public void setRecalcMode(AppSystem app, int recalcMode) {
        this.recalcMode = recalcMode;
    }

    public boolean isRecalcBeforeSave() {
        return recalcBeforeSave;
    }

    public void setRecalcBeforeSave(boolean recalcBeforeSave) {
        this.recalcBeforeSave = recalcBeforeSave;
    }

    /** Recalculates every sheet of the workbook the given sheet belongs to. */
    public void recalcAll(app.editor.IWorkbook book) {
        if (book == null) {
            return;
        }
        java.util.Vector sheets = book.getAllSheets();
        if (sheets == null || sheets.isEmpty()) {
            app.calc.Recalc.recalcSheet(book);
            return;
        }
        for (Object sheet : sheets) {
            if (sheet instanceof app.editor.IWorkbook) {
                app.calc.Recalc.recalcSheet((app.editor.IWorkbook) sheet);
            }
        }
    }

    /** Recalculates the given (active) sheet. */
    public void recalcActiveSheet(app.editor.IWorkbook book) {
        if (book != null) {
            app.calc.Recalc.recalcSheet(book);
        }
    }

    public boolean isShowChartName() {
        return showChartName;
    }

    public void setShowChartName(boolean showChartName) {
        this.showChartName = showChartName;
    }

    public boolean isShowChartValue() {
        return showChartValue;
    }

    public void setShowChartValue(boolean showChartValue) {
        this.showChartValue = showChartValue;
    }

    /**
     * Applies the chart options of the dialog: how empty cells are drawn (0 none, 1 zero,
     * 2 interpolated), whether only visible cells are drawn and whether charts resize with cells.
     * Kept as the options charts read (the chart object itself has no such setters here).
     */
    public void applyChartOptions(AppSystem app, Object chart, int dataSourceType, int drawMode, boolean visibleOnly, boolean resize) {
        this.chartEmptyCellMode = dataSourceType;
        this.chartDrawMode = drawMode;
        this.chartVisibleOnly = visibleOnly;
        this.chartResize = resize;
    }

    public boolean isPrecisionAsDisplayed(emo.doors.AppDocument document) {
        Boolean b = document == null ? null : precision.get(document);
        return b != null ? b.booleanValue() : precisionAsDisplayed;
    }

    public void setPrecisionAsDisplayed(AppSystem app, boolean on, emo.doors.AppDocument document) {
        if (document != null) {
            precision.put(document, Boolean.valueOf(on));
        } else {
            precisionAsDisplayed = on;
        }
    }

    /** Turns "precision as displayed" on or off for the documents from now on. */
    public void applyPrecisionAsDisplayed(AppSystem app, boolean on) {
        precisionAsDisplayed = on;
        precision.clear();
    }

    /** True when the document counts dates from 1904. */
    public boolean isDate1904(emo.doors.AppDocument document) {
        Boolean b = document == null ? null : date1904.get(document);
        return b != null && b.booleanValue();
    }

    public void setDate1904(emo.doors.AppDocument document, boolean on) {
        if (document != null) {
            date1904.put(document, Boolean.valueOf(on));
        }
    }

    /** The 1904 date system is the alternate one. */
    public boolean isAlternateDateSystem(emo.doors.AppDocument document) {
        return isDate1904(document);
    }

    /** Keeps the options (they live in memory for the session; see above). */
    public void saveOptions() {
    }

    public int getDefaultLanguage() {
        return defaultLanguage;
    }

    public void setDefaultLanguage(AppSystem app, int defaultLanguage) {
        this.defaultLanguage = defaultLanguage;
    }

    public int getDigitStyle() {
        return digitStyle;
    }

    public void setDigitStyle(int digitStyle) {
        this.digitStyle = digitStyle;
    }

    public boolean isSyllableBreak(AppSystem app) {
        return syllableBreak;
    }

    public void setSyllableBreak(AppSystem app, boolean syllableBreak) {
        this.syllableBreak = syllableBreak;
    }

    public boolean isStretchMode(AppSystem app) {
        return stretchMode;
    }

    public void setStretchMode(AppSystem app, boolean stretchMode) {
        this.stretchMode = stretchMode;
    }

    public int getCursorMovement() {
        return cursorMovement;
    }

    public void setCursorMovement(AppSystem app, int cursorMovement) {
        this.cursorMovement = cursorMovement;
    }

    public int getViewDirection() {
        return viewDirection;
    }

    public void setViewDirection(AppSystem app, int viewDirection) {
        this.viewDirection = viewDirection;
    }

    public boolean isRightToLeftSheet(AppSystem app) {
        return rightToLeftSheet;
    }

    public void setRightToLeftSheet(AppSystem app, boolean rightToLeftSheet) {
        this.rightToLeftSheet = rightToLeftSheet;
    }

    /** Numbered on/off options (e.g. 37, asked by the presentation's table style command); off unless set. */
    private final java.util.BitSet switches = new java.util.BitSet();

    public boolean isEnabled(int option) {
        return option >= 0 && switches.get(option);
    }

    public void setEnabled(int option, boolean on) {
        if (option >= 0) {
            switches.set(option, on);
        }
    }

    /** The format merged documents are saved in (0 the program's, 1 another, 2 both, 3 exported, 4 pages, 5 ask). */
    private int saveFormat;

    /** How pictures are put into text (0 in line with the text). */
    private int insertOption;

    public int getSaveFormat() {
        return saveFormat;
    }

    public void setSaveFormat(int saveFormat) {
        this.saveFormat = saveFormat;
    }

    public int getInsertOption() {
        return insertOption;
    }

    public void setInsertOption(int insertOption) {
        this.insertOption = insertOption;
    }

    /** The document's content master password (kept in the system's DocumentSettings); null when none. */
    public String getDocumentPassword(AppSystem app, Object key) {
        return app == null || app.getLayoutHelper() == null ? null : app.getLayoutHelper().getPassword(app, key);
    }

    /** True when a non-empty content master password is set. */
    public boolean isPasswordProtected(AppSystem app, Object key) {
        String password = getDocumentPassword(app, key);
        return password != null && password.length() > 0;
    }

    /** The font style symbols are inserted in (null: the cell's own), as last chosen. */
    private String currentStyle;

    public String getCurrentStyle() {
        return currentStyle;
    }

    public void setCurrentStyle(String currentStyle) {
        this.currentStyle = currentStyle;
    }

    /** How pictures are put into cells (see getPictureInsertMode). */
    public int getPictureMode() {
        return getPictureInsertMode();
    }

    /** Flag options by index and bit (the character scale's "set" flag 576/8): the value set, or null. */
    private final java.util.Map<Long, Boolean> flagOptions = new java.util.HashMap<Long, Boolean>();

    public Object getOption(int index, int bit) {
        return flagOptions.get(Long.valueOf(((long) index << 32) | (bit & 0xffffffffL)));
    }

    /** Sets (TRUE) or clears (null) the flag option; extra is not used. */
    public void setOption(int index, int bit, int extra, Boolean value) {
        Long key = Long.valueOf(((long) index << 32) | (bit & 0xffffffffL));
        if (value == null) {
            flagOptions.remove(key);
        } else {
            flagOptions.put(key, value);
        }
    }

    /** A numbered option's value (as setOption). */
    public void setOptionValue(int index, int value) {
        setOption(index, value);
    }
}
