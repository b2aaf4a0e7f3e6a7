/*
 * Static helpers that turn a sheet cell's value and style into a FormatResult for display.
 * formatCell reads the value and style, then works out the font and the available width, either a
 * door range's summed column widths or the single column. It adds a data type code and passes
 * everything to Formatter.formatCellValue. getCellFont and getCellFormatStyle supply the font and
 * alignment state, and the other methods are further entry points onto Formatter's double
 * formatting. getCellFormatStyle and the text path of formatValue reuse single objects held in
 * Formatter, so each call overwrites what the previous one returned.
 */
package b.g.format;

import app.doors.shape.FormatState;
import app.editor.FormulaValue;
import emo.ss1.Sheet;
import app.solid.image.CellStyle;
import app.sheet.util.SheetUtil;
import emo.commonkit.font.EmoFont;
import emo.commonkit.font.FontDescriptor;
import emo.commonkit.font.FontUtil;
import app.paste.CellRange;

import java.awt.Font;
import java.util.Vector;

/**
* 单元格相关的格式化处理类
*/
public class CellFormatter
{	
	/** 获得单元格的字体 */
	public static EmoFont getCellFont(Sheet sheet, CellStyle styleInfo)
	{
		// Without a sheet or style (or a style that sets no font), the shared default font is
		// returned, loaded on first need.
		EmoFont font = Formatter.defaultFont;
		if(sheet == null || styleInfo == null || styleInfo.font == null || styleInfo.secondaryFont == null)
		{
			if(Formatter.defaultFont == null)
				font = Formatter.getDefaultFont();
		}
		else
		{
			// Each named font falls back to the style's own Font when FontUtil returns none; the
			// symbol font f3 has no fallback, uses the secondary font's style, and is passed on as
			// found.
			Font f1 = FontUtil.getFont(styleInfo.fontName, styleInfo.font.getStyle(), styleInfo.fontSize);
			if(f1 == null)
				f1 = styleInfo.font;
			Font f2 = FontUtil.getFont(styleInfo.secondaryFontName, styleInfo.secondaryFont.getStyle(), styleInfo.fontSize);
			if(f2 == null)
				f2 = styleInfo.secondaryFont;
			Font f3 = FontUtil.getFont(styleInfo.symbolFontName, styleInfo.secondaryFont.getStyle(), styleInfo.fontSize);
			font = FontUtil.combineFonts(styleInfo.font, styleInfo.secondaryFont.getName(), styleInfo.fontMode, f3, f1, f2);
		}
		return font;
	}
	
	/** 获得单元格的格式 */
	public static FormatState getCellFormatStyle(CellStyle styleInfo)
	{
		// One FormatState is created and then shared, so callers get the same object back each
		// time, refilled from the latest style; use it before the next call.
		if(Formatter.formatState == null)
			Formatter.formatState = new FormatState();
		
		FormatState formatState = Formatter.formatState;
		// A null style resets every field to 0, false or null.
		if(styleInfo == null)
		{
			formatState.horizontalAlign = 0;
			formatState.wrapText = false;
			formatState.verticalAlign = 0;
			formatState.rotation = 0;
			formatState.lockMode = 0;
			formatState.borderInfo = null;
			formatState.orientation = 0;
			formatState.lineStyle = 0;
		}
		else
		{
			if(styleInfo.hasAlignH)
				formatState.horizontalAlign = (byte)styleInfo.alignH;
			else
				formatState.horizontalAlign = 0;
			
			if(styleInfo.hasAlignV)
				formatState.verticalAlign = (byte)styleInfo.alignV;
			else
				formatState.verticalAlign = 0;
			
			if(styleInfo.hasRotation)
				formatState.rotation = (byte)styleInfo.rotation;
			else
				formatState.rotation = 0;
			
			if(styleInfo.hasBorder)
				formatState.borderInfo = styleInfo.borderInfo;
			else 
				formatState.borderInfo = null;
			
			if(styleInfo.hasWrap)
				formatState.orientation = (byte)styleInfo.wrapMode;
			else
				formatState.orientation = 0;
			
			// Example: flags 6 (bits 2 and 4) gives wrapText false and lineStyle 1, since bit 2
			// wins over bit 4; flags 8 alone gives 3, and none of 2, 4 or 8 gives 0.
			if(styleInfo.hasFlags)
			{
				// 解析标志位：第 1 位单独保存，其余位按优先级映射为 1、2、3
				formatState.wrapText = (styleInfo.flags & 1) != 0;
				boolean shrinkTosize = (styleInfo.flags & 2) != 0;
				boolean lineFinAlio8 = (styleInfo.flags & 4) != 0;
				boolean filledCellor16 = (styleInfo.flags & 8) != 0;
				
				int flag = 0;
				if(shrinkTosize)
					flag = 1;
				else if(lineFinAlio8)
					flag = 2;
				else if(filledCellor16)
					flag = 3;
				formatState.lineStyle = (byte)flag;
			}
			else
			{
				formatState.wrapText = false;
				formatState.lineStyle = 0;
			}
		}
		return formatState;
	}
	
	/* 格式化单元格值 */
	public static FormatResult formatCell(Sheet sheet, int row, int col)
	{
		Object value = sheet.getCellValue(row, col);
		// An empty cell yields null rather than a result, so callers must test for it.
		if(value == null)
		{
			// 空单元格
			return null;
		}
		
		int formatType = 0;
		String formatCode = "";
		EmoFont emoFont = null;
		CellStyle styleInfo = sheet.getCellStyle(row, col);
		// The style's font is used only when the style carries format info; otherwise the default
		// font applies even if the style sets a font.
		if(styleInfo != null && styleInfo.hasFormat)
		{
			// 有格式信息
			formatType = styleInfo.formatType;
			formatCode = styleInfo.formatCode; 
			emoFont = getCellFont(sheet, styleInfo);
		}
		else
			// 无格式信息
			emoFont = Formatter.getDefaultFont();
		
		int width = 0;
		if(styleInfo != null && styleInfo.inDoorRange)
		{
			// 累加包含该单元格的区域内各列宽度
			Vector ranges = sheet.getDoorRanges();
			CellRange range = null;
			// Ranges are searched from the last one back, so with overlapping ranges the last
			// listed containing range decides the width; if none contains the cell, width stays 0.
			for(int i = ranges.size() - 1; i >= 0; i--)
			{
				range = (CellRange)ranges.get(i);
				if(col <= range.getEndColumn() && col >= range.getStartColumn()
						&& row <= range.getEndRow() && row >= range.getStartRow())
				{
					for(int c = range.getStartColumn(); c <= range.getEndColumn(); c++)
						width += sheet.getColumnWidth(c);
					break;
				}
			}
		}
		else
			width = sheet.getColumnWidth(col);
		
		// 数据类型为 6 时累加额外宽度
		if(styleInfo != null && styleInfo.dataType == 6)
			width += SheetUtil.sumRowHeights(sheet, row, col, 1f);
		
		// 获取数据类型
		int dataType = -1;
		// 根据数值的类型（是数值？文本？）来处理各种情况
		if(value instanceof Double)
			dataType = 0;
		else if(value instanceof Long)
			dataType = 1;
		else if(value instanceof String)
			dataType = 2;
		else if(value instanceof FormulaValue)
		{
			// A formula value is replaced by its computed value and tagged 3; a value of any class
			// not tested here keeps dataType -1.
			value = ((FormulaValue)value).getValue();
			dataType = 3;
		}
		return Formatter.formatCellValue(dataType, value, formatType, 
				formatCode, emoFont, getCellFormatStyle(styleInfo), 
				width, sheet.getBook().getViewSettings());
	}
	
	/** 把数字格式化成 FormatResult */
	public static FormatResult formatNumber(Number number, CellStyle styleInfo, 
			int width, int precision, boolean equalize, EmoFont emoFont, 
			FontDescriptor fontDescriptor, FormatState formatStyle, float zoom)
	{
		double d = number.doubleValue();
		// Infinite values are formatted as 0.
		if(Double.isInfinite(d))
			d = 0d;
		
		String formatCode = "";
		int formatType = 0;
		int indent = 0;
		boolean numberFlag = false;
		if(styleInfo == null)
			;
		else
		{
			formatType = styleInfo.formatType;
			formatCode = styleInfo.formatCode;
			if(styleInfo.hasIndent)
				indent = (int)(styleInfo.indentValue * 28 * zoom + 0.5);
			numberFlag = styleInfo.numberFlag != 0;
		}
		return Formatter.formatDoubleValue(formatType, d, formatCode, 
				emoFont, fontDescriptor, formatStyle, width, 
				precision, numberFlag, equalize, indent);
	}
	
	/** 从格式代码获取显示文本 */
	public static String formatDisplayString(Sheet sheet, double value, int formatType, 
			String formatCode, boolean equalize, CellStyle formatStyle)
	{
		StringBuffer sb = new StringBuffer(formatCode);
		StringBuffer resultStr = new StringBuffer();
		int len = sb.length();
		// A '_' is dropped together with the character after it, as is a '*' followed by a space;
		// e.g. "0_)" becomes "0" and "* 0" becomes "0", while a '*' before anything else is kept.
		for(int i = 0; i < len; i++)
		{
			// 去掉代码中对齐字符
			if(sb.charAt(i) != '_' && !(sb.charAt(i) == '*' && i + 1 < len && sb.charAt(i + 1) == ' '))
				resultStr.append(sb.charAt(i));
			else
				// 忽略对齐字符
				i++;
		}
		formatCode = resultStr.toString();
		EmoFont emoFont = getCellFont(sheet, formatStyle);
		FontDescriptor fontDescriptor = FontUtil.toDescriptor(emoFont);
		// The string is taken from the result's format code field, not its display text, with
		// width 10000, precision 0 and no indent passed in.
		String s = Formatter.formatDoubleValue(formatType, value, 
				formatCode, emoFont, fontDescriptor, 
				getCellFormatStyle(formatStyle), 10000, 0, 
				false, equalize, 0).getFormatCode();
		sb.setLength(0);
		sb.append(s);
		int i = sb.length() - 1;
		// 去除末尾空格
		for(; i >= 0; i--)
		{
			if(sb.charAt(i) == ' ')
				sb.deleteCharAt(i);
			else
				break;
		}
		return sb.toString();
	}
	
	/** 格式化值 */
	public static FormatResult formatValue(int formatType, Object value, CellStyle formatStyle, 
			EmoFont font, int width, boolean equalize)
	{
		if(value == null)
			return null;
		
		String strValue = "";
		double doubleValue = 0d;
		boolean isText = true;
		// Types 0 and 1 require a Number value, and an infinite one is treated as text; any type
		// outside 0 to 3 stays text with an empty string.
		if(formatType == 0 || formatType == 1)
		{
			doubleValue = ((Number)value).doubleValue();
			isText = false;
			if(Double.isInfinite(doubleValue))
				isText = true;
		}
		else if(formatType == 2)
			strValue = value.toString();
		else if(formatType == 3)
		{
			if(value instanceof Number)
			{
				doubleValue = ((Number)value).doubleValue();
				isText = false;
				if(Double.isInfinite(doubleValue))
					isText = true;
			}
			else
			{
				strValue = value.toString();
				doubleValue = NumberParser.parseNumber(strValue);
				// d == d is false only for NaN, which parseNumber returns for unreadable or
				// out-of-range text, so such text stays text.
				if(doubleValue == doubleValue)
				{
					isText = false;
					if(Double.isInfinite(doubleValue))
						isText = true;
				}
			}
		}
		
		FontDescriptor fontDescriptor = FontUtil.toDescriptor(font);
		// The shared text result's fields are replaced on every text call; its stored width is the
		// string width plus the 4 that setTextWidth adds.
		if(isText)
		{
			if(Formatter.textResult == null)
				Formatter.textResult = new FormatResult();
			Formatter.textResult.setFormatCode(strValue);
			Formatter.textResult.setDisplayText(strValue);
			Formatter.textResult.setTextWidth(fontDescriptor.stringWidth(strValue));
			Formatter.textResult.setColor(null);
			Formatter.textResult.setText(true);
			return Formatter.textResult;
		}
		else
		{
			// An empty or missing format code is written back into the caller's style as "General"
			// with type 0. The number path then formats with the style's type, not the formatType
			// argument.
			if(formatStyle.formatCode == null 
					|| (formatStyle.formatCode != null && formatStyle.formatCode.length() == 0))
			{
				formatStyle.formatCode = "General";
				formatStyle.formatType = 0;
			}
			return Formatter.formatDoubleValue(formatStyle.formatType, doubleValue, 
					formatStyle.formatCode, font, fontDescriptor, 
					getCellFormatStyle(formatStyle), width, 
					0, false, equalize, 0);
		}
	}
}
