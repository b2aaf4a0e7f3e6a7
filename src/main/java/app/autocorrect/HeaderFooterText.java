/*
 * Turns a header or footer template name into the sample text shown for it. The text is filled
 * from the current document's path and properties and from today's date. Each getText call first
 * reloads that document data, then matches the name against a fixed set of template names. A name
 * outside the set comes back unchanged. Dates become day numbers printed through ValueFormatter
 * with the application's date formats.
 */
package app.autocorrect;

import app.editor.toolstate.AppLookup;
import app.sheet.util.BooleanConverter;
import app.sheet.util.format.ValueFormatter;
import app.docinfo.DocumentProperties;
import app.system.AppSystem;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

public class HeaderFooterText {
	private String headerType;
	private String documentPath;
	private String fileName;
	private String filePath;
	private String author;
	private String createTime;
	private String printDate;
	private String lastPrintTime;
	private String signer;
	private AppSystem document;

	public HeaderFooterText(AppSystem appSystem, String type) {
		this.headerType = "";
		this.headerType = type;
		this.document = appSystem;
	}

	/**
	 * A missing author becomes an empty string; file name and path are taken from the stored path
	 * through java.io.File.
	 */
	private void loadDocumentInfo() {
		this.documentPath = document.getDoorManager().getDocument().getFilePath();
		File file = new File(this.documentPath);
		this.fileName = file.getName();
		this.filePath = file.getPath();
		String author = DocumentProperties.getAuthor(document.getDoorManager().getDocument());
		this.author = author == null ? "" : author;
		this.createTime = formatTime(DocumentProperties.getCreateTime(document.getDoorManager().getDocument()));
		this.lastPrintTime = formatTime(DocumentProperties.getLastPrintTime(document.getDoorManager().getDocument()));
		this.printDate = currentDateText();
	}

	private String currentDateText() {
		return this.formatNumber(BooleanConverter.currentDateValue(false), AppLookup.getDateFormat(this.document, false));
	}

	private String formatTime(long time) {
		String pattern = AppLookup.getDateFormat(this.document, true);
		// A time of zero or less counts as not stored, and the pattern comes back with its codes
		// turned into placeholders. Example: 86400000 ms with zero zone offset gives 1 + 25569 =
		// 25570.
		if (time <= 0L)
			return this.stripFormatCodes(pattern);
		// milliseconds to a day serial number counted from 1899-12-30
		return this.formatNumber((time + TimeZone.getDefault().getOffset(time)) / 8.64E07 + 25569.0, pattern);
	}

	/**
	 * Drops the bracketed codes and turns the AM/PM and weekday markers into x's. Each character
	 * listed in the last bracket then becomes 0.
	 */
	private String stripFormatCodes(String text) {
		text = text.replaceAll("\\[DBNum1\\]", "");
		text = text.replaceAll("\\[\\$-411\\]", "");
		text = text.replaceAll("AM/PM", "xx");
		text = text.replaceAll("aaaa", "xxx");
		text = text.replaceAll("星期W", "xxx");
		text = text.replaceAll("[y|Y|m|M|d|D|h|H|m|M|s|S|o|O|a|A|e|E|ggge|gggE]", "0");
		return text;
	}

	/**
	 * Most branches replace headerType with the result, so a second call matches the produced text
	 * instead. For example, "- 页码 -" yields "- 1 -", and a second call returns "- 1 -" through the
	 * final fallback.
	 */
	public String getText() {
		this.loadDocumentInfo();
		int pageStyle = 1;
		if (this.headerType.equals("- 页码 -")) {
			this.headerType = "- 1 -";
			return this.headerType;
		}
		if (this.headerType.equals("作者名，页码和日期")) {
			if (pageStyle == 3) {
				this.headerType = this.author + "    -" + "1" + "-    " + this.printDate;
			} else {
				this.headerType = this.author + "    " + "第 " + "1" + " 页 " + "    " + this.printDate;
			}
			return this.headerType;
		}
		if (this.headerType.equals("机密，页码和日期")) {
			if (pageStyle == 3) {
				this.headerType = "机密      -1-    " + this.printDate;
			} else {
				this.headerType = "机密      第 1 页     " + this.printDate;
			}
			return this.headerType;
		}
		if (this.headerType.equals("作者")) {
			String text = "";
			this.headerType = "作者:" + "   " + this.author;
			return this.headerType;
		}
		if (this.headerType.equals("创建时间")) {
			String text = "";
			this.headerType = "创建时间:" + "   " + this.createTime;
			return this.headerType;
		}
		if (this.headerType.equals("文件名称")) {
			this.headerType = this.fileName;
			return this.headerType;
		}
		if (this.headerType.equals("文件名称和路径")) {
			this.headerType = this.documentPath;
			return this.headerType;
		}
		if (this.headerType.equals("最近打印时间")) {
			String text = "";
			return "最近打印时间:" + "   " + this.lastPrintTime;
		}
		if (this.headerType.equals("上次保存人")) {
			String text = "";
			return "上次保存人:";
		}
		if (this.headerType.equals("第 X 页 共 Y 页")) {
			if (pageStyle == 3) {
				this.headerType = "1/1";
			} else if (pageStyle == 4) {
				this.headerType = "1第  页  页  共 1 页 ";
			} else {
				this.headerType = "第 1 页  共 1 页 ";
			}
			return this.headerType;
		}
		if (this.headerType.equals("签名单位")) {
			this.signer = this.document.getDataString(39);
			this.headerType = this.signer;
			return this.headerType;
		}
		if (this.headerType.equals("签名")) {
			this.headerType = this.author;
			return this.headerType;
		}
		return this.headerType;
	}

	/**
	 * Gives an empty string for null or empty text, and for text whose start does not parse as
	 * year-month-day hour:minute:second. Text that parses is returned exactly as given.
	 */
	public static String normalizeDateTime(String text) {
		Date date = null;
		try {
			Date time = new GregorianCalendar().getTime();
			if (text != null && text.length() > 0) {
				SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				time = dateFormat.parse(text);
			} else if (text == null || text.trim().length() <= 0) {
				return "";
			}
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(time);
			int minute = calendar.get(12);
			String minuteText = calendar.get(12) < 10 ? new StringBuilder(String.valueOf(0)).append(minute).toString()
					: String.valueOf(minute);
			int second = calendar.get(13);
			String secondText = calendar.get(13) < 10 ? new StringBuilder(String.valueOf(0)).append(second).toString()
					: String.valueOf(second);
			return text;
		} catch (Exception ex) {
			return "";
		}
	}

	/**
	 * The default locale's date-time style must begin with the fixed pattern, or normalizeDateTime
	 * turns the result into an empty string.
	 */
	public static String formatLocalDate(long date) {
		Date date1 = new Date(date);
		DateFormat formatter = DateFormat.getDateTimeInstance();
		return HeaderFooterText.normalizeDateTime(formatter.format(date1));
	}

	/**
	 * Without a pattern the result is empty, so a missing date format leaves the date text blank.
	 */
	public String formatNumber(double num, String fmt) {
		if (fmt == null || fmt.length() < 1)
			return "";
		ValueFormatter formatter = new ValueFormatter();
		return formatter.format(num, fmt);
	}

}
