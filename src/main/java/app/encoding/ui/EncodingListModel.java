/*
 * Works out pixel widths for a layout from the default font's widths of permission labels. Each
 * getter computes its value on the first call while its field is still zero and keeps it after
 * that. The print width depends on the group width, and the group width depends on the document
 * width.
 */
package app.encoding.ui;

import app.ui.ThemeManager;

import emo.commonkit.font.ChartFont;
import emo.commonkit.font.FontUtil;

import java.awt.FontMetrics;

class EncodingListModel {
	int preferredWidth;
	int indent;
	int groupWidth;
	int docWidth;
	FontMetrics metrics;
	final PdfOptionsDialog source;

	protected EncodingListModel(PdfOptionsDialog columnInfo) {
		source = columnInfo;
		metrics = (ChartFont) FontUtil.getFontMetrics(ThemeManager.defaultFont);
	}

	protected FontMetrics getFontMetrics() {
		return metrics;
	}

	protected int getPrintWidth() {
		// 410 is stored before getGroupWidth runs, because that method starts from two thirds of
		// it, which is 273.
		if (preferredWidth == 0) {
			preferredWidth = 410;
			int i = 10;
			int k = Math.max(metrics.stringWidth("允许打印(N)"), metrics.stringWidth("允许低质量打印(R)") + i);
			k += (i << 1) + 8;
			preferredWidth = Math.max(preferredWidth, k + getGroupWidth());
		}
		return preferredWidth;
	}

	protected int getPadding() {
		if (indent == 0) {
			indent = 0;
		}
		return indent;
	}

	protected int getDocWidth() {
		if (docWidth == 0) {
			docWidth = 136;
			int k = Math.max(metrics.stringWidth("允许修改(D)"), metrics.stringWidth("允许复制(O)"));
			k = Math.max(k, metrics.stringWidth("允许添加注释(A)"));
			k += 20 + 8;
			docWidth = Math.max(k, docWidth);
		}
		return docWidth;
	}

	protected int getGroupWidth() {
		if (groupWidth == 0) {
			groupWidth = preferredWidth * 2 / 3;
			int k = Math.max(metrics.stringWidth("允许文档组合(G)"), metrics.stringWidth("允许填写表单域(M)"));
			k += getDocWidth() + 20 + 8;
			groupWidth = Math.max(k, groupWidth);
		}
		return groupWidth;
	}
	
}
