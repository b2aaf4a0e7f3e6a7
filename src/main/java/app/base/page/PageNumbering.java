package app.base.page;

/** The page numbering of a section: format, start number (or continuous), chapter numbers and the first page. */
public class PageNumbering {

	private String format;
	private int startNumber = 1;
	private boolean continuous = true;
	private int chapterStyle;
	private boolean includeChapter;
	private int chapterSeparator;
	private boolean numberFirstPage = true;

	public String getFormat() {
		return format;
	}

	public void setFormat(String format) {
		this.format = format;
	}

	public int getStartNumber() {
		return startNumber;
	}

	public void setStartNumber(int startNumber) {
		this.startNumber = startNumber;
	}

	/** Same as setStartNumber. */
	public void setStart(int startNumber) {
		setStartNumber(startNumber);
	}

	public boolean isContinuous() {
		return continuous;
	}

	public void setContinuous(boolean continuous) {
		this.continuous = continuous;
	}

	/** The heading level (0-based) whose number is the chapter number. */
	public int getChapterStyle() {
		return chapterStyle;
	}

	public void setChapterStyle(int chapterStyle) {
		this.chapterStyle = chapterStyle;
	}

	/** Same as setChapterStyle. */
	public void setChapterLevel(int level) {
		setChapterStyle(level);
	}

	public boolean isIncludeChapter() {
		return includeChapter;
	}

	public void setIncludeChapter(boolean includeChapter) {
		this.includeChapter = includeChapter;
	}

	/** Same as setIncludeChapter. */
	public void setShowChapter(boolean show) {
		setIncludeChapter(show);
	}

	/** The separator between chapter and page number (index of DocxConstants.CHAPTER_SEPARATORS). */
	public int getChapterSeparator() {
		return chapterSeparator;
	}

	public void setChapterSeparator(int chapterSeparator) {
		this.chapterSeparator = chapterSeparator;
	}

	public boolean isNumberFirstPage() {
		return numberFirstPage;
	}

	public void setNumberFirstPage(boolean numberFirstPage) {
		this.numberFirstPage = numberFirstPage;
	}
}
