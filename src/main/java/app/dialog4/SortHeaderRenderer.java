/*
 * Draws a table header cell as a push button with an optional sort icon. Sort state lives in one
 * static Hashtable shared by all instances and keyed by column. After each toggleSort it holds at
 * most one entry, and toggleSort cycles a column between ascending and descending. The column
 * given to setColumn is drawn pressed.
 */
package app.dialog4;

import app.system.IconLoader;
import app.ui.PushButton;
import app.ui.ThemeManager;

import java.awt.Component;
import java.awt.Dimension;
import java.util.Hashtable;

import javax.swing.Icon;
import javax.swing.JTable;

import app.sheet.util.ColorUtil;

public class SortHeaderRenderer extends PushButton implements
		javax.swing.table.TableCellRenderer 
{
	protected boolean sortable;

	public static int SORT_ASC = 1;
	public static int SORT_DESC = 2;
	int column;
	/**
	 * Created by the first constructor; instances built later reuse it.
	 */
	static Hashtable sortStates;
	Icon ascIcon;
	Icon descIcon;
	
	private javax.swing.border.Border headerBorder;

	public SortHeaderRenderer(boolean sort) 
	{
		setFont(ThemeManager.defaultFont);
		column = -1;

		if (sortStates == null) {
			sortStates = new Hashtable();
		}
		headerBorder=javax.swing.UIManager.getBorder("TableHeader.cellBorder");
		setBorder(headerBorder);
		sortable = sort;
		buttonStyle = 1024;
	}

	public java.awt.Component getTableCellRendererComponent(JTable table,
			Object value, boolean isSelected, boolean hasFocus, int row,
			int col) 
	{
		if (sortable) 
		{
			Object state = sortStates.get(ColorUtil.toInteger(col));
			if (state != null) 
			{
				int intState = ((Integer) state).intValue();
				if (intState == SORT_ASC) 
				{
					// Each icon is loaded once per instance on first use.
					if (ascIcon == null) 
					{
						ascIcon = IconLoader.getIcon(1084);
					}
					setIcon(ascIcon);
				} 
				else 
				{
					if (descIcon == null) 
					{
						descIcon = IconLoader.getIcon(1132);
					}
					setIcon(descIcon);
				}
			} 
			else 
			{
				setIcon(null);
			}
			// Column 1 is right-aligned and all others left-aligned, but only for sortable
			// headers.
			setHorizontalAlignment(col == 1 ? RIGHT : LEFT);
		}
		updateUI();
		setText((value == null) ? "" : value.toString());
		boolean flag = col == column;
		getModel().setPressed(flag);
		return (Component) this;
	}

	public void setColumn(int col) 
	{
		column = col;
	}

	public void toggleSort(int col) 
	{
		// Only columns 0 to 3 can be sorted; other indexes leave the state untouched.
		if (col < 0 || col >= 4)
			return;
		Object sortState = null;
		sortState = sortStates.get(ColorUtil.toInteger(col));
		Integer sortTo;
		// No state or descending becomes ascending; ascending becomes descending.
		if (sortState == null) {
			sortTo =  ColorUtil.toInteger(SORT_ASC);
		} else if (((Integer) sortState).intValue() == SORT_ASC) {
			sortTo =  ColorUtil.toInteger(SORT_DESC);
		} else {
			sortTo =  ColorUtil.toInteger(SORT_ASC);
		}

		// Clearing first keeps a single sorted column, so switching to another column starts it at
		// ascending.
		sortStates.clear();
		sortStates.put( ColorUtil.toInteger(col), sortTo);
	}

	public Dimension getPreferredSize() {
		Dimension pref = super.getPreferredSize();
		// Height is fixed at 20 pixels whatever the font; width comes from the button.
		pref.height = 20;
		return pref;
	}
	public void release(){
		setBorder(null);
		headerBorder=null;
        // This clears the shared table for every instance, so every header loses its sort icon.
        // The table stays non-null, so other instances can still render and toggle.
        sortStates.clear();
        sortStates = new Hashtable();
    }
}
