/*
 * Shows certificate fields in a two-column read-only table with a text area below it that holds
 * the selected row's full value. buildUi calls createTable, which sets the model, table and
 * scrollBar fields, and then fills the text area from row 0. valueChanged skips repeat selections
 * using last, nudges the vertical scroll bar, and copies the value from values into the text area,
 * splitting rows 3 and 6 into one name part per line.
 */
package app.cert;

import app.dialog4.SortHeaderRenderer;
import app.sheet.util.ColorUtil;
import app.ui.BasePanel;
import app.ui.ComponentUtil2;
import app.ui.TextLabel;
import app.ui.ThemeManager;

import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableColumnModel;

/**
 * 数字证书 详细信息
 * */
public class CertificateDetailPanel extends BasePanel implements ListSelectionListener{

	
	private static final long serialVersionUID = 1L;
	private JTable table;
	private ReadOnlyTableModel model;
	private TextLabel valueArea;
	/**
	 * Starts at 0, which matches the row 0 text that buildUi puts in the text area, so the initial
	 * selection of row 0 changes nothing.
	 */
	private int last;
	private String values[][];
	private JScrollBar scrollBar;
	
	public CertificateDetailPanel(String values[][], int width, int height){ 
		this.values = values;
		buildUi(values, width, height);
	}


	private void buildUi(String values[][], int width, int height){
		// The table and the text area each get about half the height; e.g. height 380 gives
		// tableHeight 178.
		int  tableHeight = height / 2 - 12; 
		
		JScrollPane scrollPane = createTable(values, width - 4*4, tableHeight);		
		ComponentUtil2.addPreferred(scrollPane, this, 8, 0, width - 4*4, tableHeight);
		 
		int x = 8;
		int y = tableHeight + 6;
		valueArea = new TextLabel();
		// Relies on createTable having assigned model, and on there being at least one row.
		Object value = model.getValueAt(0, 1);
		if(value != null)
		   valueArea.setText(value.toString());
		
		valueArea.setEditable(false);
		valueArea.setBackground(Color.WHITE);
		valueArea.setBorder(BorderFactory.createLineBorder(Color.LIGHT_GRAY));

		ComponentUtil2.addPreferred(valueArea, this, x, y, width - 4*4, tableHeight - 6);
	}
	
	/**
	 * 创建证书列表表
	 * @param values 证书字段与值
	 * @param width -- 表的宽度
	 * @param height -- 表的高度
	 * */
	private JScrollPane createTable(String values[][], int width, int height){ 
		String colums[] = {"域", "值"};   
		model = new ReadOnlyTableModel(values,colums);
	
		table = new JTable(model);
		table.getTableHeader().setFont(ThemeManager.defaultFont);
		
		TableColumnModel cmodel = table.getColumnModel(); 
		
		SortHeaderRenderer renderer = new SortHeaderRenderer(false);
		renderer.setHorizontalAlignment(SwingConstants.LEFT);
		for (int i = 0; i < 2; ++i) {
			cmodel.getColumn(i).setHeaderRenderer(renderer);
		}
		// Width is split one third to two thirds; AUTO_RESIZE_OFF keeps these minimum widths from
		// being redistributed.
		cmodel.getColumn(0).setMinWidth(width / 3);
		cmodel.getColumn(1).setMinWidth(width / 3 * 2);
		
		table.setFont(ThemeManager.defaultFont);
		table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
	
		table.setAutoscrolls(false);
		table.setShowGrid(false);
		
		table.setBackground(ThemeManager.frameBackgroundColor);
		table.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		table.setBounds(0,0, width, height); 
		table.setSelectionBackground(ColorUtil.selectionBackground);
		table.setSelectionForeground(Color.WHITE);
		table.getSelectionModel().addListSelectionListener(this);
		
		// Replaces the value cell of row 7 in the model, so values must have at least eight rows;
		// isCellEditable only blocks user edits, not this call.
		table.setValueAt("RSA (1024 Bits)", 7, 1);

		JScrollPane scroll = new JScrollPane(table);		
		scrollBar = scroll.getVerticalScrollBar();
		
		scroll.getViewport().setBackground(ThemeManager.frameBackgroundColor);
		// In single-selection mode only the second index is used, so this selects row 0.
		table.setRowSelectionInterval(1, 0);
		return scroll;
	}
	
	public void valueChanged(ListSelectionEvent e) {
		if(e.getSource() == table.getSelectionModel()){
			int selectRowIndex = table.getSelectedRow();
			if(selectRowIndex == last || selectRowIndex < 0)
				return;
			
			
			// Rows 4–7 scroll the view down 22 px (clamped at the maximum) and rows 0–3 scroll it
			// up 22 px (clamped at 0); other rows do not scroll.
			if(selectRowIndex > 3 && selectRowIndex < 8){ 
				int value = scrollBar.getValue() + 22;
				scrollBar.setValue(value > scrollBar.getMaximum() ? scrollBar.getMaximum() : value); 
			}
			if( selectRowIndex >= 0 && selectRowIndex < 4){ 
				int value = scrollBar.getValue() - 4 * 5 - 2;				
				scrollBar.setValue(value < 0 ? 0 : value); 
			} 
			last = selectRowIndex;	
			
			String value = values[selectRowIndex][1];
			// Rows 3 and 6 are the rows CertificateInfoPanel reads as issuer and subject.
			if(selectRowIndex == 3 || selectRowIndex == 6){ 
				valueArea.setText(formatDistinguishedName(value));
			}else{
				valueArea.setText(value); 
			}		
		}
	}
	/** 
	 * 将以逗号分隔的名称逐项换行显示
	 * */
	private String formatDistinguishedName(String value){
		// Splits at each comma without trimming and labels the parts by position: E, CN, OU, O, L,
		// S, and C for the last part; e.g. "a,b,c" gives "E  =  a\nCN = b\nC  = c", and a value
		// with no comma gives "E  =  C  = " followed by the value.
		String em = "E  =  ";
		
		int index = 0;
		int s = 0;		
		while(s != -1){
			int e = value.indexOf(',', s);
			if( e == -1){
				em += "C  = ";
				em += value.substring(s, value.length());
				break;
			}
			
			if( index == 1) em += "CN = ";
			else if( index == 2 ) em += "OU = ";
			else if( index == 3 ) em += "O  = ";
			else if( index == 4 ) em += "L  = ";
			else if( index == 5 ) em += "S  = ";
			
			em += value.substring(s, e);
			em += '\n';
			index++;
			s = e + 1;
		}
		
		return em;
		
	}
	
}
