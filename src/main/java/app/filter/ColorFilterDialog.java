package app.filter;

import app.ui.DialogButtons;
import app.events.RenderOptions;
import emo.sheet.Cell2;
import app.solid.image.IntList;
import emo.ss1.Sheet;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Frame;
import java.awt.GridLayout;

import javax.swing.ButtonGroup;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

/**
 * 按颜色筛选对话框: filter the column by a cell format (the style ids of getRowsByValue) or by a
 * colour (the RGB values of getRowsByColor). When plain (or colourless) cells exist, the first
 * entry stands for them. On OK a new handler is set (format filter or not, the chosen value, no
 * colour) and the pending flag is cleared; Cancel leaves both as they are.
 */
public class ColorFilterDialog extends JDialog {

	private final RenderOptions settings;
	private final JRadioButton formatButton = new JRadioButton("按格式");
	private final JRadioButton colorButton = new JRadioButton("按颜色");
	private final DefaultListModel model = new DefaultListModel();
	private final JList list = new JList(model);
	private boolean noneFirst;

	/** row is the header row of the filtered column; the choices come from the settings. */
	public ColorFilterDialog(Sheet sheet, Frame parent, int row, RenderOptions settings) {
		super(parent, "按颜色筛选", true);
		this.settings = settings;
		ButtonGroup group = new ButtonGroup();
		group.add(formatButton);
		group.add(colorButton);
		formatButton.setEnabled(settings.hasValueItems());
		colorButton.setEnabled(settings.hasColorItems());
		(settings.hasValueItems() || !settings.hasColorItems() ? formatButton : colorButton).setSelected(true);
		formatButton.addActionListener(e -> fillList());
		colorButton.addActionListener(e -> fillList());
		list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		list.setCellRenderer(new DefaultListCellRenderer() {
			public Component getListCellRendererComponent(JList l, Object value, int index, boolean sel, boolean focus) {
				super.getListCellRendererComponent(l, value, index, sel, focus);
				if (value instanceof Color) {
					setText("        ");
					setOpaque(true);
					setBackground((Color) value);
				}
				return this;
			}
		});
		fillList();
		JPanel modes = new JPanel(new GridLayout(1, 2));
		modes.add(formatButton);
		modes.add(colorButton);
		JPanel buttons = DialogButtons.okCancel(this, this::accept);
		getContentPane().add(modes, BorderLayout.NORTH);
		getContentPane().add(new JScrollPane(list), BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		setSize(260, 300);
		setLocationRelativeTo(parent);
	}

	private void fillList() {
		model.clear();
		boolean byFormat = isFormatFilter();
		IntList values = byFormat ? settings.getRowsByValue() : settings.getRowsByColor();
		noneFirst = byFormat ? settings.hasPlainCells() : settings.hasNoColorCells();
		if (noneFirst) {
			model.addElement(byFormat ? "无格式" : "无颜色");
		}
		for (int i = 0, n = values == null ? 0 : values.size(); i < n; i++) {
			model.addElement(byFormat ? (Object) ("格式 " + values.get(i)) : new Color(values.get(i), true));
		}
		if (!model.isEmpty()) {
			list.setSelectedIndex(0);
		}
	}

	public boolean isFormatFilter() {
		return formatButton.isSelected();
	}

	/** True when the entry for plain (colourless) cells is chosen. */
	public boolean isNoColor() {
		return noneFirst && list.getSelectedIndex() == 0;
	}

	/** The style id or RGB value chosen, -1 for none. */
	public int getColorValue() {
		int index = list.getSelectedIndex() - (noneFirst ? 1 : 0);
		IntList values = isFormatFilter() ? settings.getRowsByValue() : settings.getRowsByColor();
		return index < 0 || values == null || index >= values.size() ? -1 : values.get(index);
	}

	private void accept() {
		if (list.getSelectedIndex() < 0) {
			return;
		}
		Cell2 cell = new Cell2();
		cell.setFormatFilter(isFormatFilter());
		cell.setColorValue(getColorValue());
		cell.setNoColor(isNoColor());
		settings.setHandler(cell);
		settings.setDialogPending(false);
		dispose();
	}
}
