/*
 * A panel that lists the document's styles as read-only TextLabels inside a vertical scroll pane.
 * A click applies the style under the mouse to the editor view. The style manager returns a flat
 * array with five entries per style: a long at offset 0, a long at 1 and a byte at 2. rebuild
 * turns each group of five into a label. doLayout stacks the labels with heights estimated from
 * their text width. refresh re-reads the styles and rebuilds only when the array has changed.
 */
package app.style;

import app.editor.toolstate.AppLookup;
import app.editor.toolstate.FileTypeItem;
import app.editor.toolstate.TextDocumentView;
import app.dragdrop.ChartHolder;
import app.schemes.SchemeHandler;
import app.table.selection.AppInfoResolver;
import app.ui.BasePanel;
import app.ui.ComponentUtil2;
import app.ui.TextLabel;
import app.ui.ThemeManager;
import app.ui.grid.CellProvider;
import app.ui.grid.PanelItem;

import app.system.AppSystem;

import app.base.text.model.CalcContext;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * 样式列表面板
 */
public class StyleListPanel extends JPanel implements PanelItem, CellProvider ,
		MouseListener{

	// the document's styles are made on first use (document part 22)
	static {
		SchemeHandler.register();
	}

	private JScrollPane scrollPane;
	/** 面板 */
	private BasePanel panel;
	/** 显示样式的TextLabel */
	private TextLabel[] textLabels;
	/** 样式数数据 */
	private Object[] styles;

	// 编辑器
	private TextDocumentView view;

	/** 面板高度 */
	private int panel_height;

	/**
	 * 构造函数
	 *
	 * @param e 系统接口
	 */
	public StyleListPanel(AppSystem e) {
		super(null);

		ChartHolder app = (ChartHolder) e.getActionRouterState();
		// Without an action router state the constructor returns early. styles and scrollPane then
		// stay null, and doLayout draws nothing.
		if (app == null) {
			return;
		}
		view = AppLookup.getView(e);
		CalcContext doc = view.getDocument();
		// The view is switched to view mode 1 before the styles are listed.
		if (doc.getViewMode() != 1)
			view.getController().switchMode(view, 1);

		SchemeHandler handler = (SchemeHandler) doc.getHandler(22);
		styles = handler.getStyleManager().listStyles(doc, 0L, doc.getAreaEnd(0L), true);
		rebuild();
	}

	// 根据风格个数重建界面
	private void rebuild() {
		// Everything is torn down first, so rebuild can be called again after refresh.
		removeAll();// 清除所有风格和面板
		revalidate();

		panel = new BasePanel();
		panel.setOpaque(true);
		panel.setBackground(getBackground());
		scrollPane = ComponentUtil2.createScrollPane(panel, 48);
		scrollPane.setAutoscrolls(true);
		scrollPane.setWheelScrollingEnabled(true);
		scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
		scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		scrollPane.setOpaque(false);
		scrollPane.getVerticalScrollBar().setUnitIncrement(60);
		add(scrollPane);

		// With no styles, the empty scroll pane is still added.
		if (styles == null || styles.length <= 0)
			return;

		int count = styles.length;
		// One label per group of five entries. For example, 15 entries give 3 labels, and label 2
		// reads entries 10, 11 and 12.
		textLabels = new TextLabel[styles.length / 5];
		for (int i = 0; i < count; i += 5) {
			int j = i / 5;
			byte styleType = (Byte) styles[i + 2];
			textLabels[j] = new TextLabel();
			textLabels[j].setEditable(false);
			textLabels[j].setOpaque(false);
			textLabels[j].setCaretVisible(false);
			long typeID = (Long) styles[i + 0];
			long styleID = (Long) styles[i + 1];
			long[] itemInfos = new long[] { typeID, styleID, styleType };
			AppInfoResolver.applyStyleInfo(itemInfos, typeID, view, textLabels[j]);
			panel.add(textLabels[j]);
			textLabels[j].addMouseListener(this);
		}
	}

	@Override
	public void doLayout() {
		if (scrollPane == null || panel == null)
			return;
		ComponentUtil2.setPreferredBounds(scrollPane, this, 0, 0, getWidth(),
				getHeight());

		FontMetrics fm = getFontMetrics(ThemeManager.defaultFont);
		// The 20-pixel margin is reserved on the right; labels start at x 5 and are x1 = 13
		// narrower than this width.
		int reActionWidth = getWidth() - 20;
		int x = 5;
		int lastY = 0;
		int lineNum = -1;

		String s = "";
		int x1 = 13;

		if (textLabels != null && textLabels.length > 0) {
			for (int i = 0; i < textLabels.length; i++) {
				// Each label starts at twice the font size. If its text has a newline after
				// position 0 with more text following, each of the two parts wider than the label
				// adds (width / label width) times the font size plus 6. For example, a label 287
				// wide with font 12 and a 600-pixel first line gets 24 + 2*12 + 6 = 54.
				int freeHeight = 2 * ThemeManager.defaultFont.getSize();
				if (textLabels == null || textLabels[i] == null) {
					break;
				}
				s = textLabels[i].getText();
				int index = s.indexOf('\n');
				if (index > 0 && s.length() > index + 1) {
					String s1 = s.substring(0, index + 1);
					int width = fm.stringWidth(s1);
					if (reActionWidth - x1 < width) {
						freeHeight += (width / (reActionWidth - x1))
								* ThemeManager.defaultFont.getSize() + 6;
					}
					s1 = s.substring(index + 1);
					width = fm.stringWidth(s1);
					if (reActionWidth - x1 < width) {
						freeHeight += (width / (reActionWidth - x1))
								* ThemeManager.defaultFont.getSize() + 6;
					}
				}
				// The height is never less than 30 pixels.
				if (freeHeight < 30)
					freeHeight = 30;

				ComponentUtil2.setPreferredBounds(textLabels[i], panel, x, lastY,
						reActionWidth - x1, freeHeight);
				// Labels are stacked with a 6-pixel gap, and the final lastY becomes the scrolling
				// height.
				lastY = lastY + freeHeight + 6;
			}
		}

		panel_height = lastY;
		panel.setPreferredSize(new Dimension(reActionWidth - 10, panel_height));
		panel.repaint();

		scrollPane.updateUI();
	}

	/**
	 * 样式有变化时重建列表
	 *
	 * @param e
	 */
	public void refresh(AppSystem e) {
		ChartHolder app = (ChartHolder) e.getActionRouterState();
		if (app == null) {
			return;
		}
		view = AppLookup.getView(e);

		CalcContext doc = view.getDocument();
		SchemeHandler handler = (SchemeHandler) doc.getHandler(22);
		Object[] styles_tmp = handler.getStyleManager().listStyles(doc, 0L, doc.getAreaEnd(0L), true);

		// The old and new arrays count as equal when they have the same length and every position
		// where both are non-null holds equal values. A pair with a null on either side is not
		// compared.
		if (styles != null && styles_tmp != null && styles.length == styles_tmp.length) {
			boolean equal = true;
			for (int i = 0; i < styles_tmp.length; i++) {
				if (styles[i] != null && styles_tmp[i] != null && !styles[i].equals(styles_tmp[i])) {
					equal = false;
					break;
				}
			}
			if (equal)
				return;
		}

		if (doc.getViewMode() != 1)
			view.getController().switchMode(view, 1);
		styles = styles_tmp;
		if (textLabels != null) {
			for (int i = 0; i < textLabels.length; i++) {
				if (textLabels[i] != null) {
					textLabels[i].release(false);
					textLabels[i] = null;
				}
			}
			textLabels = null;
		}
		rebuild();
	}

	// /////////cellrender////////
	// 设置显示样式和是否可用
	@Override
	public void setEnabled(boolean state) {
		if (textLabels != null) {
			for (int i = 0; i < textLabels.length; i++)
				if (textLabels[i] != null)
					textLabels[i].setEnabled(state);
		}
	}

	public JComponent getComponent() {
		return this;
	}

	public void willBeRemoved() {
		release();
	}

	public void hasBeenAdded() {
	}

	public int getMinHeight(int view) {
		return 0;
	}

	public Object checkInfo(int col, Object info) {
		return null;
	}

	public Component getCellRenderer(Component c, Object v, int type,
			boolean isHot, boolean selected) {
		// The cell value is returned as its own renderer, so only Component values can be
		// rendered.
		return (Component) v;
	}

	public Object getCellToolTip(Component c, Object v, int type) {
		String tooltip = null;
		if (v instanceof TextLabel)
			tooltip = ((TextLabel) v).getToolTipText();
		return tooltip;
	}

	public boolean hasPopupMenu(Component c, Object v, int type) {
		return false;
	}

	public Component[] getPopupMenus(Component c, Object v, int type) {
		return null;
	}

	public void mouseClicked(MouseEvent e) {
	}

	public void mousePressed(MouseEvent e) {
	}

	public void mouseReleased(MouseEvent e) {
		if (textLabels != null) {
			for (int i = 0; i < textLabels.length; i++) {
				// The index of the clicked label picks entry i * 5, the same value that rebuild
				// passed as typeID.
				if (textLabels[i] != e.getSource())
					continue;
				if (view != null) {
					view.requestFocus();
					view.getStyleController().applyStyle((Long) styles[i * 5]);
				}
			}
		}
	}

	public void mouseEntered(MouseEvent e) {
	}

	public void mouseExited(MouseEvent e) {
	}

	/**
	 * Called through willBeRemoved. It releases every label and then disposes the component tree.
	 */
	private void release() {
		if (textLabels != null) {
			for (int i = 0; i < textLabels.length; i++)
				if (textLabels[i] != null) {
					textLabels[i].release(false);
					textLabels[i] = null;
				}
			textLabels = null;
		}
		ComponentUtil2.disposeTree(this);
		scrollPane = null;
		panel = null;
		view = null;
		styles = null;
	}
}
