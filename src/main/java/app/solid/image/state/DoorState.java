/*
 * Holds, for each option of the paragraph dialog's line-break and Asian typography pages, a byte
 * state and a separate boolean "changed" flag, plus an int alignment index with its own flag. The
 * accessors only store and return values, with no checks, and setting a state never sets its flag,
 * so a page that edits an option must call both setters. copy() yields a snapshot the pages can
 * edit freely, because every instance field is a primitive and Object.clone copies each one.
 */
package app.solid.image.state;

/**
 * The line-break and typography settings of the selected paragraphs, as the paragraph dialog's
 * "line and page breaks" and "Asian typography" pages read and write them (PageBreakPanel,
 * TypographyPanel). Each option is a state: 0 off, 2 on, 1 mixed (the paragraphs differ); each
 * has a flag telling that the dialog changed it.
 */
public class DoorState implements Cloneable {

    /** The names of the text alignment choices (TypographyPanel's alignment box). */
    public static final String[] alignmentItems = {"\u9876\u7aef\u5bf9\u9f50", "\u5c45\u4e2d", "\u57fa\u7ebf\u5bf9\u9f50", "\u5e95\u7aef\u5bf9\u9f50", "\u81ea\u52a8"};

    /**
     * Unlike the other options this is a plain int, not a three-state byte; it starts at 0 and the
     * setter stores any value without comparing it with the length of alignmentItems.
     */
    private int alignIndex;
    /**
     * Each byte below holds the 0/1/2 code, and Java's default makes every option start at 0 (off)
     * in a new DoorState.
     */
    private byte wrapChineseCharacters;
    private byte westernWordWrap;
    private byte allowPunctuationOverflow;
    private byte widowControl;
    private byte noBreakInParagraph;
    private byte keepWithNextParagraph;
    private byte pageBreakBefore;
    private byte suppressLineNumber;
    private byte spacingMode;
    private byte compressLeadingPunctuation;
    private byte chineseWesternSpacing;
    private byte chineseDigitSpacing;
    private byte syllableBreak;
    private byte longCharMode;
    /**
     * Each flag pairs with one option above: 15 flags for the 14 byte states plus alignIndex. All
     * start false, so a fresh object has no option marked changed.
     */
    private boolean chineseWrapChanged;
    private boolean westernWordWrapChanged;
    private boolean punctuationOverflowChanged;
    private boolean compressLeadingPunctuationChanged;
    private boolean chineseWesternSpacingChanged;
    private boolean chineseDigitSpacingChanged;
    private boolean alignIndexChanged;
    private boolean widowControlChanged;
    private boolean noBreakInParagraphChanged;
    private boolean keepWithNextParagraphChanged;
    private boolean pageBreakBeforeChanged;
    private boolean suppressLineNumberChanged;
    private boolean syllableBreakChanged;
    private boolean longCharModeChanged;
    private boolean spacingModeChanged;

    /**
     * Sets nothing, so every state is 0 and every flag false until the setters run.
     */
    public DoorState() {
    }

    /** A copy with the same states and flags (the paragraph dialog's pages edit a copy). */
    public DoorState copy() {
        // DoorState implements Cloneable, so Object.clone succeeds and returns a field-by-field
        // copy; the static alignmentItems array is not part of the copy and stays shared.
        try {
            return (DoorState) clone();
        } catch (CloneNotSupportedException e) {
            // Reached only if clone throws, which Object.clone does only for a class that does not
            // implement Cloneable.
            throw new AssertionError(e);
        }
    }

    /**
     * Despite the "is" prefix this returns the byte code, not a boolean: a caller testing for "on"
     * must compare with 2, since 1 means the paragraphs differ.
     */
    public byte isWrapChineseCharacters() {
        return wrapChineseCharacters;
    }

    /**
     * Stores the code as given, so a value outside 0..2 is kept unchanged; chineseWrapChanged is
     * left as it was.
     */
    public void setWrapChineseCharacters(byte state) {
        this.wrapChineseCharacters = state;
    }

    public byte isWesternWordWrap() {
        return westernWordWrap;
    }

    public void setWesternWordWrap(byte state) {
        this.westernWordWrap = state;
    }

    public byte isAllowPunctuationOverflow() {
        return allowPunctuationOverflow;
    }

    public void setAllowPunctuationOverflow(byte state) {
        this.allowPunctuationOverflow = state;
    }

    public byte isWidowControl() {
        return widowControl;
    }

    public void setWidowControl(byte state) {
        this.widowControl = state;
    }

    public byte isNoBreakInParagraph() {
        return noBreakInParagraph;
    }

    public void setNoBreakInParagraph(byte state) {
        this.noBreakInParagraph = state;
    }

    public byte isKeepWithNextParagraph() {
        return keepWithNextParagraph;
    }

    public void setKeepWithNextParagraph(byte state) {
        this.keepWithNextParagraph = state;
    }

    public byte isPageBreakBefore() {
        return pageBreakBefore;
    }

    public void setPageBreakBefore(byte state) {
        this.pageBreakBefore = state;
    }

    public byte isSuppressLineNumber() {
        return suppressLineNumber;
    }

    public void setSuppressLineNumber(byte state) {
        this.suppressLineNumber = state;
    }

    /**
     * Also a three-state byte code despite the name.
     */
    public byte isSpacingMode() {
        return spacingMode;
    }

    public void setSpacingMode(byte state) {
        this.spacingMode = state;
    }

    /**
     * The options from here to longCharMode use "get" rather than "is" but hold the same 0/1/2
     * codes.
     */
    public byte getCompressLeadingPunctuation() {
        return compressLeadingPunctuation;
    }

    public void setCompressLeadingPunctuation(byte state) {
        this.compressLeadingPunctuation = state;
    }

    public byte getChineseWesternSpacing() {
        return chineseWesternSpacing;
    }

    public void setChineseWesternSpacing(byte state) {
        this.chineseWesternSpacing = state;
    }

    public byte getChineseDigitSpacing() {
        return chineseDigitSpacing;
    }

    public void setChineseDigitSpacing(byte state) {
        this.chineseDigitSpacing = state;
    }

    public byte getSyllableBreak() {
        return syllableBreak;
    }

    public void setSyllableBreak(byte state) {
        this.syllableBreak = state;
    }

    public byte getLongCharMode() {
        return longCharMode;
    }

    public void setLongCharMode(byte state) {
        this.longCharMode = state;
    }

    /**
     * Read it together with isAlignIndexChanged, because the index alone does not tell whether the
     * dialog altered it.
     */
    public int getAlignIndex() {
        return alignIndex;
    }

    public void setAlignIndex(int index) {
        this.alignIndex = index;
    }

    /**
     * Pairs with wrapChineseCharacters, though the names differ.
     */
    public boolean isChineseWrapChanged() {
        return chineseWrapChanged;
    }

    public void setChineseWrapChanged(boolean changed) {
        this.chineseWrapChanged = changed;
    }

    public boolean isWesternWordWrapChanged() {
        return westernWordWrapChanged;
    }

    public void setWesternWordWrapChanged(boolean changed) {
        this.westernWordWrapChanged = changed;
    }

    /**
     * Pairs with allowPunctuationOverflow, though the names differ.
     */
    public boolean isPunctuationOverflowChanged() {
        return punctuationOverflowChanged;
    }

    public void setPunctuationOverflowChanged(boolean changed) {
        this.punctuationOverflowChanged = changed;
    }

    public boolean isCompressLeadingPunctuationChanged() {
        return compressLeadingPunctuationChanged;
    }

    public void setCompressLeadingPunctuationChanged(boolean changed) {
        this.compressLeadingPunctuationChanged = changed;
    }

    public boolean isChineseWesternSpacingChanged() {
        return chineseWesternSpacingChanged;
    }

    public void setChineseWesternSpacingChanged(boolean changed) {
        this.chineseWesternSpacingChanged = changed;
    }

    public boolean isChineseDigitSpacingChanged() {
        return chineseDigitSpacingChanged;
    }

    public void setChineseDigitSpacingChanged(boolean changed) {
        this.chineseDigitSpacingChanged = changed;
    }

    public boolean isAlignIndexChanged() {
        return alignIndexChanged;
    }

    public void setAlignIndexChanged(boolean changed) {
        this.alignIndexChanged = changed;
    }

    public boolean isWidowControlChanged() {
        return widowControlChanged;
    }

    public void setWidowControlChanged(boolean changed) {
        this.widowControlChanged = changed;
    }

    public boolean isNoBreakInParagraphChanged() {
        return noBreakInParagraphChanged;
    }

    public void setNoBreakInParagraphChanged(boolean changed) {
        this.noBreakInParagraphChanged = changed;
    }

    public boolean isKeepWithNextParagraphChanged() {
        return keepWithNextParagraphChanged;
    }

    public void setKeepWithNextParagraphChanged(boolean changed) {
        this.keepWithNextParagraphChanged = changed;
    }

    public boolean isPageBreakBeforeChanged() {
        return pageBreakBeforeChanged;
    }

    public void setPageBreakBeforeChanged(boolean changed) {
        this.pageBreakBeforeChanged = changed;
    }

    public boolean isSuppressLineNumberChanged() {
        return suppressLineNumberChanged;
    }

    public void setSuppressLineNumberChanged(boolean changed) {
        this.suppressLineNumberChanged = changed;
    }

    public boolean isSyllableBreakChanged() {
        return syllableBreakChanged;
    }

    public void setSyllableBreakChanged(boolean changed) {
        this.syllableBreakChanged = changed;
    }

    public boolean isLongCharModeChanged() {
        return longCharModeChanged;
    }

    public void setLongCharModeChanged(boolean changed) {
        this.longCharModeChanged = changed;
    }

    public boolean isSpacingModeChanged() {
        return spacingModeChanged;
    }

    /**
     * Pairs with spacingMode; clearing the flag leaves spacingMode's value as it is.
     */
    public void setSpacingModeChanged(boolean changed) {
        this.spacingModeChanged = changed;
    }
}
