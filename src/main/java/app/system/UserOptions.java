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
    public boolean isAutoFormat(emo.doors.Document2 document) {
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
    public java.util.Locale getFormatLocale(emo.doors.Document2 document) {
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
}
