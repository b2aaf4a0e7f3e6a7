package app.style;

import app.base.text.model.CalcContext;
import app.doc.attr.PreviewParagraphAttributes;
import app.render.Binding;
import app.system.AppSystem;
import app.ui.ThemeManager;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;

import javax.swing.JComponent;

/**
 * A row of the style pane's lists: it shows a style of the
 * text model by name. STAND-IN for the product's preview cell (which lays the name out in the
 * style's own font through the text engine): the row draws the name, with the custom-style names
 * it was given marked; the preview holder, cell holder and content of the product are the row
 * itself here (getHolder/getCellHolder/getPreview/getContent give this), with its binding and
 * paragraph attributes kept.
 */
public class StyleListRow extends JComponent {

	private AppSystem system;
	private CalcContext model;
	private final int styleId;
	private final Object[] customNames;
	private final boolean markCustom;
	private final Binding binding = new Binding();
	private final PreviewParagraphAttributes paragraphAttributes = new PreviewParagraphAttributes();
	private String name;

	/** The row of the style (the pane's "style in use" row). */
	public StyleListRow(AppSystem system, CalcContext model, int styleId) {
		this(system, model, styleId, 0, null, false);
	}

	/** The row of the style; customNames (count of them) are the user-defined style names. */
	public StyleListRow(AppSystem system, CalcContext model, int styleId, int count, Object[] customNames, boolean markCustom) {
		this.system = system;
		this.model = model;
		this.styleId = styleId;
		this.customNames = customNames;
		this.markCustom = markCustom;
		this.name = model == null ? null : model.getStore().nameOf(styleId);
		setOpaque(true);
		setFont(ThemeManager.defaultFont);
		setPreferredSize(new Dimension(120, 34));
	}

	public int getStyleId() {
		return styleId;
	}

	public String getStyleName() {
		return name;
	}

	public StyleListRow getHolder() {
		return this;
	}

	public StyleListRow getCellHolder() {
		return this;
	}

	public Binding getBinding() {
		return binding;
	}

	public StyleListRow getPreview() {
		return this;
	}

	public StyleListRow getContent() {
		return this;
	}

	public PreviewParagraphAttributes getParagraphAttributes() {
		return paragraphAttributes;
	}

	private boolean isCustom() {
		if (!markCustom || customNames == null || name == null) {
			return false;
		}
		for (int i = 0; i < customNames.length; i++) {
			if (name.equals(customNames[i])) {
				return true;
			}
		}
		return false;
	}

	@Override
	protected void paintComponent(Graphics g) {
		int w = getWidth(), h = getHeight();
		g.setColor(getBackground() != null ? getBackground() : Color.white);
		g.fillRect(0, 0, w, h);
		if (name == null) {
			return;
		}
		g.setFont(getFont());
		g.setColor(isEnabled() ? Color.black : Color.gray);
		FontMetrics fm = g.getFontMetrics();
		String text = isCustom() ? name + " *" : name;
		int x = paragraphAttributes.getAlignment() == 0 ? 4 : Math.max(4, (w - fm.stringWidth(text)) / 2);
		g.drawString(text, x, (h - fm.getHeight()) / 2 + fm.getAscent());
	}

	/** Drops the model and window the row refers to. */
	public void dispose() {
		model = null;
		system = null;
	}
}
