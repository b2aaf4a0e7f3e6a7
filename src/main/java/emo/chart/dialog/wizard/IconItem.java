/*
 * Pairs a list entry's label with its icon; toString returns the label so text-based views show
 * it.
 */
package emo.chart.dialog.wizard;

import java.io.Serializable;

import javax.swing.Icon;

public class IconItem implements Serializable {
	private String text;
	private Icon icon;

	public IconItem(String text, Icon icon) {
		this.text = text;
		this.icon = icon;
	}

	public String getText() {
		return text;
	}

	public Icon getIcon() {
		return icon;
	}

	@Override
	public String toString() {
		return text;
	}
}
