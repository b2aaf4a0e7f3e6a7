/*
 * Holds the display names a save dialog offers for text encodings in one constant array; the class
 * keeps no state and has no behaviour.
 */
package app.resource;

/** Display names of the text encodings offered when saving text (parallel to SaveEncodingDialog's charset names). */
public final class EncodingStrings {

	/**
	 * The private constructor keeps the class from being instantiated; the array is read through
	 * the class itself.
	 */
	private EncodingStrings() {
	}

	/**
	 * Order is the key: adding or removing one entry shifts every later pairing. The last entry is
	 * the system default rather than a named encoding.
	 */
	public static final String[] ENCODING_NAMES = { "波罗的海文(Windows)", "波罗的海文(DOS)", "中欧(Mac)", "西里尔文(KOI8-R)",
			"西里尔文(Windows)", "中欧(ISO)", "中欧(Windows)", "希腊文(Windows)", "希腊文(EBCDIC)", "希伯来文(Windows)",
			"拉丁文 9(ISO)", "简体中文(GB18030)", "简体中文(GBK)", "简体中文(EUC)", "简体中文(Windows)", "繁体中文(Big5)",
			"繁体中文(EUC)", "繁体中文(Windows)", "繁体中文(IBM)", "日文(Shift-JIS)", "日文(JIS)", "日文(EUC)", "日文(自动选择)",
			"韩文(EUC)", "韩文(ISO)", "韩文(Windows)", "韩文(Johab)", "西里尔文(KOI8-R)", "西里尔文(DOS)", "泰文(Windows)",
			"泰文(IBM)", "泰文(Mac)", "Unicode", "Unicode(Big-Endian)", "Unicode(UTF-8)", "Unicode(UTF-16)", "越南文(Windows)",
			"西欧(ISO)", "西欧(Windows)", "西欧(DOS)", "阿拉伯文(ISO)", "阿拉伯文(EBCDIC)", "阿拉伯文(Mac)", "系统默认编码" };
}
