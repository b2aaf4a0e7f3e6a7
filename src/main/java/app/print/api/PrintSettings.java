/*
 * Declares a print-settings contract covering copies and collation, headers, footers and related
 * ComboRenderer macros, paper name, orientation and duplex, printer name and port, output path and
 * quality, fit and centering flags, repeated rows and columns, and metadata such as title, author
 * and last-modified date. It is a separate type from emo.file.print.PrintSettings, which
 * PrintCommandHandler builds and hands to the preview. Parameters carry only positional names, so
 * implementations decide their meaning.
 */
package app.print.api;

import app.ui.ComboRenderer;
import emo.interfaces.ss.ma.MouseHandler;

import java.util.Date;

public interface PrintSettings {

	Object getHandle();

	/**
	 * open returns a PrintEntry given an entry and two strings. The lookups getItemAt,
	 * getItemNamed, getItemByCode, getItemByName, getColumn and getRowAt return PrintEntry objects
	 * by position, name or code.
	 */
	PrintEntry open(PrintEntry arg0, String arg1, String arg2);

	void setNames(String[] arg0, String[] arg1, String[] arg2, boolean arg3, boolean arg4);

	void setCopies(int arg0);

	int getCopies();

	PrintLabels getLabels();

	ShapeQueryHandler getQueryHandler();

	ChartView getChartView();

	void setCollate(boolean arg0);

	boolean isCollate();

	ComboRenderer getHeaderMacro();

	void setRange(String arg0, String[] arg1, String[] arg2, String[] arg3, boolean arg4);

	DataSource getDataSource();

	ComboRenderer getFooterMacro();

	ChartView getActiveChart();

	PrintEntry getItemAt(int arg0);

	PrintEntry getItemNamed(String arg0);

	ComboRenderer getEvenMacro();

	PrintEntry getSelectedItem();

	void setPrintEnabled(boolean arg0);

	boolean isPrintEnabled();

	boolean isPreviewEnabled();

	void setPreviewEnabled(boolean arg0);

	boolean isAutoFit();

	void setAutoFit(boolean arg0);

	boolean checkFlag(boolean arg0);

	void reset();

	boolean isSaved();

	void setSaved(boolean arg0);

	boolean isFitToWidth();

	void setFitToWidth(boolean arg0);

	void setFitToHeight(boolean arg0);

	boolean isFitToHeight();

	void setCenterHorizontal(boolean arg0);

	boolean isCenterHorizontal();

	void setCenterVertical(boolean arg0);

	boolean checkOption(boolean arg0);

	boolean isGridlines();

	void setGridlines(boolean arg0);

	String getTitle();

	void setTitle(String arg0);

	void setScale(int arg0);

	void setHeader(String arg0);

	ComboRenderer buildMacro(String arg0, String[] arg1, String[] arg2);

	String getHeader();

	void setFooter(String arg0);

	boolean isHeaderEnabled();

	void setHeaderEnabled(boolean arg0);

	ChartView getPreview();

	PrintEntry getColumn(int arg0);

	PrintEntry getColumnNamed(String arg0);

	String getFooter();

	void setPaperName(String arg0);

	void clearPaper();

	boolean isPaperSet();

	void setLandscape(boolean arg0);

	String getPaperName();

	boolean isLandscape();

	void setDuplex(boolean arg0);

	String getPrinterName();

	void setPrinterName(String arg0);

	String getPrinterPort();

	void setPrinterPort(String arg0);

	/**
	 * Page count, start page, copies and quality are plain ints; the interface declares no range
	 * for any of them.
	 */
	int getPageCount();

	void setPageCount(int arg0);

	ChartView getChartItem();

	String getOutputPath();

	void setOutputPath(String arg0);

	int getQuality();

	void setQuality(int arg0);

	ComboRenderer getStyleMacro();

	ProtectOptions getProtectDialog();

	ChartView getChartOptions();

	PrintEntry getItemByCode(int arg0);

	PrintEntry getItemByName(String arg0);

	MouseOpenListener getOpenListener();

	void setFormat(String arg0, int arg1, boolean arg2);

	String getFormatName();

	void setFormatName(String arg0);

	String getTemplate();

	void setTemplate(String arg0);

	/**
	 * derive takes fifteen positional arguments, most of them booleans, and returns a
	 * PrintSettings. The position of each boolean is the only thing that tells them apart, so
	 * callers must match the order exactly.
	 */
	PrintSettings derive(int arg0, Object arg1, MouseHandler arg2, String arg3, boolean arg4, boolean arg5,
			boolean arg6, boolean arg7, boolean arg8, boolean arg9, boolean arg10, boolean arg11, int arg12, boolean arg13,
			Object arg14);

	/**
	 * Dirty, saved and unlocked are separate boolean flags; the interface does not tie them to
	 * each other.
	 */
	boolean isDirty();

	void setDirty(boolean arg0);

	boolean isUnlocked();

	void setUnlocked(boolean arg0);

	Date getLastModified();

	String getAuthor();

	boolean isPrinting();

	boolean isPreviewing();

	void setPreviewing(boolean arg0);

	ChartView getChartState();

	boolean isSelectionOnly();

	void setSelectionOnly(boolean arg0);

	ComboRenderer getBorderMacro();

	boolean isRepeatRows();

	void setRepeatRows(boolean arg0);

	int getStartPage();

	void setStartPage(int arg0);

	boolean isRepeatColumns();

	void setRepeatColumns(boolean arg0);

	boolean isPrintGrid();

	void setPrintGrid(boolean arg0);

	void setLabel(String arg0);

	boolean isLabelShown();

	void setLabelShown(boolean arg0);

	Object getUserData();

	void setUserData(Object arg0);

	boolean isColorMode();

	void setColorMode(boolean arg0);

	ComboRenderer getFirstMacro();

	ComboRenderer getLastMacro();

	String getCaption();

	void setCaption(String arg0);

	String getFooterText();

	void setFooterText(String arg0);

	boolean isScaled();

	void setScaled(boolean arg0);

	void flush();

	String getDescription();

	void setDescription(String arg0);

	String getComment();

	void setComment(String arg0);

	ChartView getChartSettings();

	PrintEntry getRowAt(int arg0);

	PrintEntry getRowNamed(String arg0);

	boolean isRowsRepeated();

	void setRowsRepeated(boolean arg0);

}
