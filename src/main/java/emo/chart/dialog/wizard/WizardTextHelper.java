package emo.chart.dialog.wizard;

import emo.commonkit.font.FontDescriptor;

import java.util.ArrayList;
import java.util.List;

/**
 * Text helpers of the chart wizard pages.
 */
class WizardTextHelper
{
	/** True where the text (with or without "=") is a cell or area reference. */
	static boolean isValidSource(emo.ss1.Sheet sheet, String text)
	{
		if (text == null)
			return false;
		String body = text.trim();
		if (body.startsWith("="))
			body = body.substring(1).trim();
		return ChartObjectWizardPage.parseArea(body) != null;
	}

	/**
	 * The chart type of the primary axis group (the first series' type, else the type given);
	 * 0 for the secondary group, which this chart model does not use. The caller (ChartDataPanel)
	 * reads 0 as "no axis group", so a group of column charts (type 0) is given as the bar type
	 * (1), whose axes take the same titles.
	 */
	static int getAxisType(emo.doors.ChangeLog log, int objectHandle, boolean primary, int chartType, int subType)
	{
		if (!primary)
			return 0;
		int[] ids = app.sheet.cellvalue.DataAccess.getSeriesIndexes(log, objectHandle, true, false, false);
		if (ids != null && ids.length > 0)
			chartType = app.sheet.cellvalue.DataAccess.getSeriesType(log, objectHandle, ids[0]) >> 16;
		return chartType == 0 ? 1 : chartType;
	}

	/**
	 * Wraps the given lines at word boundaries (or, for words wider than the width, between
	 * characters) so that no line measures more than width in the given font. Null gives an empty array.
	 */
	static String[] wrapLines(String[] lines, FontDescriptor font, int width)
	{
		List<String> out = new ArrayList<String>();
		if (lines == null)
			return new String[0];
		for (String line : lines)
			{
				if (line == null)
					continue;
				if (font == null || width <= 0 || font.stringWidth(line) <= width)
					{
						out.add(line);
						continue;
					}
				StringBuilder cur = new StringBuilder();
				int lastBreak = -1;
				for (int i = 0; i < line.length(); i++)
					{
						char c = line.charAt(i);
						cur.append(c);
						if (c == ' ')
							lastBreak = cur.length();
						if (cur.length() > 1 && font.stringWidth(cur.toString()) > width)
							{
								int cut = lastBreak > 0 && lastBreak < cur.length() ? lastBreak : cur.length() - 1;
								out.add(cur.substring(0, cut).trim());
								String rest = cur.substring(cut);
								cur.setLength(0);
								cur.append(rest);
								lastBreak = -1;
							}
					}
				if (cur.length() > 0)
					out.add(cur.toString());
			}
		return out.toArray(new String[out.size()]);
	}

	// The chart location dialog's (ChartPositionDialog) helpers.

	/** The names of the book's sheets a chart may be placed on (not chart sheets; mode 2: without the chart's own sheet). */
	static String[] getSheetNames(int from, int kind, int mode, emo.ss1.Sheet sheet)
	{
		if (sheet == null || sheet.getBook() == null)
			return new String[0];
		app.editor.IWorkbook book = sheet.getBook();
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < book.getSheetCount(); i++) {
			emo.ss1.Sheet s = book.getSheet(i);
			if (s == null || s.isChartSheet() || (mode == 2 && s == sheet))
				continue;
			names.add(s.getName());
		}
		return names.toArray(new String[names.size()]);
	}

	/** The reference the cell option starts with: the sheet's active cell, as "Sheet!A1". */
	static String getDefaultReference(int kind, int mode, emo.ss1.Sheet sheet)
	{
		if (sheet == null)
			return "";
		int row = sheet.getActiveRow();
		int col = sheet.getActiveColumn();
		StringBuilder c = new StringBuilder();
		for (int n = col + 1; n > 0; n = (n - 1) / 26)
			c.insert(0, (char) ('A' + (n - 1) % 26));
		return sheet.getName() + "!" + c + (row + 1);
	}

	/** True when the text is a reference (isValidSource) the chart may be placed at. */
	static boolean isValidTarget(emo.ss1.Sheet sheet, String text)
	{
		return isValidSource(sheet, text);
	}

	/** A chart is about to move to another sheet: the input under way ends first. */
	static void prepareMove(app.system.AppSystem system)
	{
		if (system != null && system.getCommand() != null)
			system.getCommand().execute(system);
	}

	/** True when the sheet shows a chart of its own (a chart sheet). */
	static boolean isChartHost(emo.ss1.Sheet sheet)
	{
		return sheet != null && (sheet.isChartSheet() || sheet.getEmbeddedChart() != null);
	}

	/** Makes the chart the active one of the window (it gets the focus). */
	static void activateChart(app.system.AppSystem system, emo.chart.control.ChartControl chart)
	{
		if (chart != null)
			chart.requestFocusInWindow();
	}
}
