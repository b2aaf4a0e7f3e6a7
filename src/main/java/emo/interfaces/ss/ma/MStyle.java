package emo.interfaces.ss.ma;

/**
 * A named style view of a workbook as the macro API sees it (app.sheet.api.NamedViewStore): its
 * name, font, number format, border, cell style, and which parts it applies (flags L, N, R, P, T).
 */
public interface MStyle {

	String getName();

	Object getFont();

	Object getFormatId();

	Object getBorderId();

	Object getStyle();

	boolean isFlagL();

	boolean isFlagN();

	boolean isFlagR();

	boolean isFlagP();

	boolean isFlagT();
}
