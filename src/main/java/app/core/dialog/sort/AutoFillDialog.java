package app.core.dialog.sort;

import app.ui.DialogButtons;
import app.editor.IWorkbook;
import app.editor2.SheetView;
import app.events.TableModelData;
import app.system.AppSystem;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * 排序对话框: up to three keys (column, ascending or descending), whether the range has a header
 * row, the custom order and whether rows or columns are sorted. The values are read from and
 * written back to the TableModelData: getWidths holds key 1..3 (1-based, 0 = none) at 0, 2, 4 with
 * their order at 1, 3, 5 (0 = ascending) and the header flag at 6; getHeights[0] is the custom
 * order and bit 0 of getHeights[2] sorts columns. OK stores them and calls setValues, which makes
 * the caller sort; Cancel leaves everything as it was.
 */
public class AutoFillDialog extends JDialog {

	private final IWorkbook book;
	private final int mode;
	private final TableModelData data;
	private final int[] layout;
	private final int[] flags;
	private final JComboBox[] keyCombos = new JComboBox[3];
	private final JRadioButton[] descendingButtons = new JRadioButton[3];
	private final JCheckBox headerBox = new JCheckBox("有标题行");
	private final JCheckBox columnsBox = new JCheckBox("按列排序");
	private final JComboBox orderCombo;

	public AutoFillDialog(IWorkbook book, int mode, TableModelData data) {
		super(book == null || book.getAppSystem() == null ? null : book.getAppSystem().getFrame(), "排序", true);
		this.book = book;
		this.mode = mode;
		this.data = data;
		int[] widths = data.getWidths();
		layout = widths != null && widths.length == 7 ? (int[]) widths.clone() : new int[7];
		int[] heights = data.getHeights();
		flags = heights != null && heights.length == 3 ? (int[]) heights.clone() : new int[3];
		JPanel keys = new JPanel(new GridLayout(3, 1));
		for (int i = 0; i < 3; i++) {
			keyCombos[i] = new JComboBox();
			JRadioButton ascending = new JRadioButton("递增");
			descendingButtons[i] = new JRadioButton("递减");
			ButtonGroup group = new ButtonGroup();
			group.add(ascending);
			group.add(descendingButtons[i]);
			(layout[2 * i + 1] == 0 ? ascending : descendingButtons[i]).setSelected(true);
			JPanel row = new JPanel(new FlowLayout(FlowLayout.LEFT));
			row.add(new JLabel(i == 0 ? "主要关键字" : i == 1 ? "次要关键字" : "第三关键字"));
			row.add(keyCombos[i]);
			row.add(ascending);
			row.add(descendingButtons[i]);
			keys.add(row);
		}
		headerBox.setSelected(layout[6] != 0);
		// isEnabled: the range is only the header rows, so the choice cannot change.
		headerBox.setEnabled(!data.isEnabled());
		columnsBox.setSelected((flags[2] & 1) != 0);
		AppSystem app = book == null ? null : book.getAppSystem();
		String[] orders = app == null ? null : data.getOptions(app);
		orderCombo = new JComboBox(orders == null ? new String[] {"(正常)"} : orders);
		if (flags[0] >= 0 && flags[0] < orderCombo.getItemCount()) {
			orderCombo.setSelectedIndex(flags[0]);
		}
		fillKeys();
		headerBox.addActionListener(e -> {
			Object page = app == null ? null : app.getCurrentPage();
			data.apply(page instanceof SheetView ? (SheetView) page : null, headerBox.isSelected());
			fillKeys();
		});
		columnsBox.addActionListener(e -> fillKeys());
		JPanel options = new JPanel(new FlowLayout(FlowLayout.LEFT));
		options.add(headerBox);
		options.add(columnsBox);
		options.add(new JLabel("自定义排序次序"));
		options.add(orderCombo);
		JPanel buttons = DialogButtons.okCancel(this, this::accept);
		JPanel south = new JPanel(new BorderLayout());
		south.add(options, BorderLayout.CENTER);
		south.add(buttons, BorderLayout.SOUTH);
		getContentPane().add(keys, BorderLayout.CENTER);
		getContentPane().add(south, BorderLayout.SOUTH);
		pack();
		setLocationRelativeTo(getOwner());
	}

	/** Column names (header row) or generated column names, or row names when sorting columns. */
	private void fillKeys() {
		String[] names = columnsBox.isSelected() ? data.getLabels()
				: headerBox.isSelected() ? data.getNames() : data.getTitles();
		for (int i = 0; i < 3; i++) {
			int selected = keyCombos[i].getItemCount() > 0 ? keyCombos[i].getSelectedIndex() : layout[2 * i] - 1;
			keyCombos[i].removeAllItems();
			for (int k = 0; names != null && k < names.length; k++) {
				keyCombos[i].addItem(names[k]);
			}
			if (selected >= 0 && selected < keyCombos[i].getItemCount()) {
				keyCombos[i].setSelectedIndex(selected);
			}
		}
	}

	public IWorkbook getBook() {
		return book;
	}

	public int getMode() {
		return mode;
	}

	/** The 1-based key column (0 = none) of key 0..2. */
	public int getKeyColumn(int key) {
		return Math.max(0, keyCombos[key].getSelectedIndex() + 1);
	}

	public boolean isAscending(int key) {
		return !descendingButtons[key].isSelected();
	}

	public boolean hasHeaderRow() {
		return headerBox.isSelected();
	}

	private void accept() {
		for (int i = 0; i < 3; i++) {
			layout[2 * i] = getKeyColumn(i);
			layout[2 * i + 1] = isAscending(i) ? 0 : 1;
		}
		layout[6] = hasHeaderRow() ? 1 : 0;
		flags[0] = Math.max(0, orderCombo.getSelectedIndex());
		flags[2] = columnsBox.isSelected() ? flags[2] | 1 : flags[2] & ~1;
		data.setWidths(layout);
		data.setHeights(flags);
		data.setValues(new Object[] {layout, flags});
		dispose();
	}
}
