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
