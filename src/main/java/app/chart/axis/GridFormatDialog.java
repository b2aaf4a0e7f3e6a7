/*
 * Modal gridline format dialog with a single pattern tab, a TickLinePanel bound to the given
 * AxisSettingsSource. OK only sets confirmed and closes, so the caller reads isConfirmed
 * afterwards. The selected tab and the position state are kept in static fields across instances.
 */
package app.chart.axis;

import app.ui.KeyNavDialog;
import app.ui.TabbedPane;
import app.ui.PushButton;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class GridFormatDialog extends KeyNavDialog implements ActionListener, ChangeListener
{
	private AxisSettingsSource format;
	private TickLinePanel patternPanel;
	private TabbedPane tabs;
	private boolean confirmed;
	
	private static int lastTab;
	private static int savedPosition;
	

	public GridFormatDialog(final Frame parent, final AxisSettingsSource format)
	{
		super(parent, true);
		this.format = format;
		this.buildUi();
	}
	
	private void buildUi()
	{
		this.setTitle("网格线格式");

		this.tabs = new TabbedPane();;

		this.patternPanel = new TickLinePanel(this, format, 1);
		this.patternPanel.setOpaque(false);
		this.tabs.add("图案", this.patternPanel);
		
		this.tabs.addChangeListener(this);
		this.tabs.setSelectedIndex(lastTab);
		this.tabs.setBounds(0, 0, 400, 390);
		this.contentPanel.add(this.tabs);
		
		// The buttons sit 8 pixels below the 390-pixel tab area, and the dialog height ends 22
		// pixels below the button top.
		this.defaultButton = new PushButton("确定", this.contentPanel, 245, 398, this);
		this.defaultButton.addActionListener(this);
		
		this.altButton = new PushButton("取消", this.contentPanel, 326, this.defaultButton.getY(), this);
		
		savedPosition = init(savedPosition, 400, this.defaultButton.getY() +22);
	}
	
	@Override
	public void actionPerformed(ActionEvent e)
	{
		if(e.getSource().equals(this.defaultButton))
		{
			this.confirmed = true;
			this.close();
			
		}
	}
	
	public boolean isConfirmed()
	{
		return this.confirmed;
	}

	@Override
	public void stateChanged(ChangeEvent e)
	{
		lastTab = ((TabbedPane)e.getSource()).getSelectedIndex();
	}
	
	
	
}
