package app.res.strings.color;

/**
 * Names of the eight colours of a slide's colour scheme, in scheme order. Our wording.
 */
public final class ColorStrings {

	private ColorStrings() {
	}

	public static final String[] names = { "背景", "文本和线条", "阴影", "标题文本", "填充", "强调", "强调文字和超链接", "强调文字和已访问的超链接" };
}
