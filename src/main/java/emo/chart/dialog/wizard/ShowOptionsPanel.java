/*
 * Builds the data-table step of the chart wizard: a preview area and two check boxes, one for
 * showing the data table and one for the legend key within it. loadOptions copies both flags from
 * the wizard model into the boxes, and each click goes through actionPerformed, which writes them
 * back and repaints the preview.
 */
package emo.chart.dialog.wizard;

import app.chart.wizard.text.ChartWizardText;
import app.ui.IconCheckBox;
import app.ui.KeyNavDialog;
import app.ui.ComponentUtil2;
import app.ui.GroupTitleLabel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;

/**
 * 图表向导-数据表选项面板 ShowOptionsPanel.java
 */
public class ShowOptionsPanel extends JPanel implements ActionListener
{
	private MultiLineTextPanel	previewPanel;

	/** 分隔线 */
	private GroupTitleLabel			separatorLine;

	/** 显示数据表*/
	private IconCheckBox		lg1;
	
	/** 显示图例项标示*/
	private IconCheckBox		lt1;

	/** 向导对象 */
	private ChartWizardDialog	wd;

	/**
	 * @param dialog	向导对象
	 */
	public ShowOptionsPanel( KeyNavDialog dialog )
	{
		super();
		this.setLayout( null );
		this.setBorder( null );
		this.wd = ( ChartWizardDialog ) dialog;

		int preview_x;

		preview_x = 10;

		previewPanel = new MultiLineTextPanel();
		ComponentUtil2.addPreferred( previewPanel, this, preview_x, 8, 356, 155 );

		separatorLine = new GroupTitleLabel( "", 356 );
		separatorLine.added( this, preview_x, 163 );

		lg1 = new IconCheckBox( ChartWizardText.dataTableLabels[1], false,
				'd', this.wd, this );
		lg1.showAt( this, preview_x + 6, 189 );

		lt1 = new IconCheckBox( ChartWizardText.dataTableLabels[2], false,
				'l', this.wd, this );
		lt1.showAt( this, preview_x + 6, 213 );
	}
	
	/**
	 * 加载选项
	 */
	public void loadOptions()
	{
		lg1.setSelected( wd.getModel().isDataTableShown() );
		lt1.setSelected( wd.getModel().isLegendKeyShown() );
		
		if( !wd.getModel().isDataTableShown() )
		{
			// Only disables the legend-key box; enabling it again is left to actionPerformed.
			lt1.setEnabled( false );
		}
	}

	/*
	 * 事件监听
	 */
	public void actionPerformed( ActionEvent e )
	{
		if ( e == null )
		{
			return;
		}

		// The enabled state is set first so the check below sees it. The legend-key flag is
		// written only while the data table is on, so turning the table off keeps the model's
		// legend-key value.
		lt1.setEnabled( lg1.isSelected() );
		
		if ( lg1.isSelected() && lt1.isEnabled() )
		{
			wd.getModel().setLegendKeyShown( lt1.isSelected() );
		}

		wd.getModel().setDataTableShown( lg1.isSelected() );
		
		previewPanel.repaint();
	}

	/**
	 * Return preview panel.
	 */
	protected MultiLineTextPanel getPreview()
	{
		return previewPanel;
	}

	/**
	 * 释放所有组件
	 */
	public void release()
	{
		if ( previewPanel != null )
		{
			this.remove( previewPanel );
			previewPanel = null;
		}
		if ( separatorLine != null )
		{
			this.remove( separatorLine );
			separatorLine = null;
		}
		if ( lg1 != null )
		{
			this.remove( lg1 );
			lg1 = null;
		}
		if ( lt1 != null )
		{
			this.remove( lt1 );
			lt1 = null;
		}
		// Children are removed and their fields cleared before wd, so no model access can follow
		// release.
		wd = null;
	}
}
