/*
 * Shows a label beside a segmented progress bar and repaints synchronously on the calling thread
 * instead of waiting for the Swing repaint queue. configure sets up colours, text and bounds and
 * asks for a full relayout. setProgress only repaints the bar when the value changes. Both paint
 * through run.
 */
package app.system;

import app.ui.BasePanel;
import app.ui.MnemonicLabel;
import app.ui.ProgressBarView;
import app.ui.ProgressPainter;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;

import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.border.BevelBorder;
import javax.swing.border.EtchedBorder;

public class ProgressPanel extends BasePanel implements Runnable {
	BasePanel barPanel = new BasePanel();
	protected ProgressBarView bar = new ProgressBarView();
	protected MnemonicLabel label = new MnemonicLabel();
	int maximum = 100;
	/**
	 * When true, run revalidates and repaints the whole label-and-bar row. When false, it repaints
	 * only the bar.
	 */
	private boolean needsRepaint;

	public ProgressPanel() {
		super(16);
		this.setLayout(new BorderLayout());
		this.add(this.buildPanel(), "Center");
	}

	/**
	 * The etched border goes on this panel, not barPanel. The label and a null-layout holder sit
	 * side by side, so the bar shows only at the bounds configure gives it.
	 */
	private JPanel buildPanel() {
		this.setBorder(new EtchedBorder());
		this.barPanel.setLayout(new BoxLayout(this.barPanel, 0));
		this.label.setHorizontalAlignment(2);
		BasePanel progressPanel = new BasePanel();
		progressPanel.setLayout(null);
		progressPanel.add(this.bar);
		this.barPanel.add(this.label);
		this.barPanel.add(progressPanel);
		this.barPanel.setPreferredSize(new Dimension(100, 16));
		return this.barPanel;
	}

	public void configure(int value, int max, Color fgColor, Color bgColor, String labelText,
			boolean indeterminate, String statusText) {
		// Kept in this field only; it is not passed to the bar here.
		this.maximum = max;
		this.label.setText(statusText);
		this.bar.setBorder(new BevelBorder(1, Color.white, new Color(204, 204, 204), new Color(204, 204, 204), new Color(
				99, 99, 99)));
		((ProgressPainter) this.bar.getPainter()).setCellLength(5);
		((ProgressPainter) this.bar.getPainter()).setCellSpacing(2);
		this.bar.setOpaque(false);
		this.bar.setBackground(bgColor.brighter());
		this.bar.setForeground(fgColor);
		this.bar.setProgressValue(value);
		this.bar.setBounds(1, 1, 283, 14);
		// The bar text and its 8-point font are applied only when indeterminate is true.
		if (indeterminate) {
			this.bar.setBarText(labelText);
			this.bar.setFont(new Font("Default", 0, 8));
			this.bar.setTextPainted(indeterminate);
		}

		this.needsRepaint = true;
		this.run();
	}

	public void setProgress(int value) {
		// Returns without painting when the range model already holds this value.
		if (this.bar.getRangeModel().getValue() != value) {
			this.bar.setProgressValue(value);
			this.needsRepaint = false;
			this.run();
		}

	}

	/**
	 * Any Throwable from layout or painting is dropped, so a paint failure never reaches
	 * configure's or setProgress's caller.
	 */
	public void run() {
		try {
			if (this.bar != null && this.barPanel != null) {
				if (this.needsRepaint) {
					this.barPanel.validate();
					this.barPanel.paintImmediately(0, 0, this.barPanel.getWidth(), this.barPanel.getHeight());
				}

				this.bar.paintImmediately(0, 0, this.bar.getWidth(), this.bar.getHeight());
			}
		} catch (Throwable t) {
			// empty swallow
		}

	}

	// The name the slide pane's drop target uses for configure
	public void showProgress(int value, int max, Color fgColor, Color bgColor, String labelText,
			boolean indeterminate, String statusText) {
		configure(value, max, fgColor, bgColor, labelText, indeterminate, statusText);
	}
}
