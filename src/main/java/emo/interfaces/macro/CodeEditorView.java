/*
 * Controls showing, hiding and the read-only state of a code editor window.
 */
package emo.interfaces.macro;

public interface CodeEditorView {

	public final static String CODE_EDITOR_TITLE = "Code Editor";

	/**
	 * 显示宏工具条
	 *
	 */
	public void showEditor();

	/**
	 * 隐藏宏工具条
	 *
	 */
	public void hideEditor();

	/**
	 * 设置工具条是否变灰
	 */
	public void setReadOnly(boolean isReadOnly);

	public boolean isReadOnly();

}
