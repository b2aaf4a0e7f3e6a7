package emo.chart.dialog.wizard;

import emo.commonkit.font.FontDescriptor;

import java.util.ArrayList;
import java.util.List;

/**
 * Text helpers of the chart wizard pages.
 */
class DocWindow
{
	/**
	 * The chart type of the primary axis group (the first series' type, else the type given);
	 * 0 for the secondary group, which this chart model does not use.
	 */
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

	static int getAxisType(emo.doors.ChangeLog log, int objectHandle, boolean primary, int chartType, int subType)
	{
		if (!primary)
			return 0;
		int[] ids = app.sheet.cellvalue.DataAccess.getSeriesIndexes(log, objectHandle, true, false, false);
		if (ids != null && ids.length > 0)
			return app.sheet.cellvalue.DataAccess.getSeriesType(log, objectHandle, ids[0]) >> 16;
		return chartType;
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
}
