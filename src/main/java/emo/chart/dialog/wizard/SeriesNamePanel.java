/*
 * Builds the series-name step of the chart wizard: a preview area, a formula field for the name,
 * and two radio buttons choosing between a cell reference and text. Edits reach the wizard model
 * through validateName, which calls setSeriesName with the radio index plus one. If the model
 * rejects the name, validateName reselects the text and keeps focus in the field. Whether the
 * first radio button is enabled acts as the switch for editing: while it is off, validateName and
 * syncEditedName accept without touching the model. last holds the text the model most recently
 * accepted.
 */
package emo.chart.dialog.wizard;

import app.chart.wizard.text.ChartWizardText;
import app.ui.BasePanel;
import app.ui.EditableTextField;
import app.ui.FormulaField;
import app.ui.InputField;
import app.ui.KeyNavDialog;
import app.ui.MnemonicLabel;
import app.ui.RadioGroup;
import app.ui.RadioIconButton;
import app.ui.SelectionListener;
import app.ui.ComponentUtil2;
import app.ui.TextLabel;
import app.ui.GroupTitleLabel;
import app.ui.ThemeManager;

import emo.commonkit.font.ChartFont;
import emo.commonkit.font.FontUtil;
import emo.doors.DocumentUnits;
import emo.doors.event.DoorEvent;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * 图表向导-系列名称面板 Series name panel.
 */
public class SeriesNamePanel extends BasePanel implements ChangeListener,
		KeyListener, SelectionListener, FocusListener
{
	/** 预览组件 */
	private MultiLineTextPanel previewPanel;

	/** 分隔线 */
	private GroupTitleLabel separatorLine;

	/** 系列名称单元格域 */
	private FormulaField nameField;

	/** 单元格名称 */
	private MnemonicLabel cellNameLabel;

	/** 说明 */
	private TextLabel noteLabel;

	/** 单元格名称单选按钮 */
	private RadioIconButton r1;

	/** 以文本表示 */
	private RadioIconButton r2;

	/** 向导对象 */
	private ChartWizardDialog wd;

	/** 当前选项 */
	private int s_ind	= -1;

	/** 名称 */
	private String last	= "";

	/** 单选按钮 */
	private RadioGroup group;

	/**
	 * @param dialog  向导对象
	 */
	public SeriesNamePanel( KeyNavDialog dialog )
	{
		super();
		this.setLayout( null );
		this.setBorder( null );
		this.setFont( ThemeManager.defaultFont );
		this.wd = ( ChartWizardDialog ) dialog;

		int i, j, preview;
		ChartFont temp;
		String s2;

		s2 = ChartWizardText.dataRangeLabels[1];

		temp = ( ChartFont ) FontUtil.getFontMetrics( ThemeManager.defaultFont );

		i = temp.stringWidth( ChartWizardText.dataRangeLabels[1] );
		j = temp.stringWidth( ChartWizardText.dataRangeLabels[2] );
		i = ( i > j ) ? i : j;
		i += 4;
		// The label column is the wider of the two label texts plus 4, and the field fills the
		// rest of 237 pixels. Widths of 50 and 62 give i = 66, a field 171 wide, and radio buttons
		// at x = 76.
		j = 237 - i;
		preview = 10;

		previewPanel = new MultiLineTextPanel();
		previewPanel.setFont( ThemeManager.defaultFont );
		ComponentUtil2.addPreferred( previewPanel, this, preview, 8, 356, 155 );

		separatorLine = new GroupTitleLabel( "", 356 );
		separatorLine.added( this, preview, 163 );

		nameField = new FormulaField( "", j, 88 );
		nameField.bindTo( this, preview, 189, new MnemonicLabel( s2, 'D' ), i,
				this.wd );
		// Field changes go to stateChanged, key releases go to keyReleased, which handles
		// clearing, and focus loss goes to focusLost.
		nameField.setChangeListener( this );
		nameField.editor.addKeyListener( this );
		nameField.editor.addFocusListener( this );

		cellNameLabel = new MnemonicLabel( ChartWizardText.dataRangeLabels[2] );
		cellNameLabel.layoutIn( this, preview, 215 );

		this.r1 = new RadioIconButton( ChartWizardText.dataRangeLabels[3],
				false, 'R' );

		r1.placeIn( this, i + preview, 215 );
		r1.bindTarget( this.wd );

		r2 = new RadioIconButton( ChartWizardText.dataRangeLabels[4], false,
				'l' );

		r2.placeIn( this, i + preview, 235 );
		r2.bindTarget( this.wd );

		// The group reports radio clicks to selected, which validates the name with the newly
		// chosen index.
		group = new RadioGroup( new RadioIconButton[]
		{ r1, r2 }, this.wd, this );

		noteLabel = new TextLabel( ChartWizardText.dataRangeLabels[5], this, preview,
				275, 356, 40 );

		// 预览状态
		previewPanel.setLines( ChartWizardText.chartCreationHelp[0] );
		// The note label is built but taken off the panel; the preview starts with the general
		// help lines.
		this.remove( noteLabel );

		updateFromModel();
	}

	/**
	 * 从模型加载名称
	 */
	protected void updateFromModel()
	{
		// A protected chart disables the field and both radios; otherwise only the radios are
		// enabled here, and the field keeps its current state.
		if ( wd.getModel().chart.isProtected() )
		{
			cellNameLabel.setEnabled( false );
			nameField.setEnabled( false );
			r1.setEnabled( false );
			r2.setEnabled( false );
		}
		else
		{
			r1.setEnabled( true );
			r2.setEnabled( true );
		}

		if ( wd.getModel().hasSeriesName )
		{
			// 把已有值取出，填入文本框
			nameField.setText( this.wd.getModel().getSeriesName() );
			last = this.wd.getModel().getSeriesName();
		}
		else
		{
			nameField.setText( "" );
			last = "";
			// With no stored name and no selected series, the radios are disabled, which turns
			// editing off for the checks elsewhere.
			if ( !wd.getModel().hasSelectedSeries() )
			{
				r1.setEnabled( false );
				r2.setEnabled( false );
			}
		}

		// Index 0 means the model holds a cell reference and 1 means text. s_ind is sent to the
		// model as s_ind + 1, so -1 from resetSelection becomes 0.
		s_ind = wd.getModel().isSeriesNameCellRef() ? 0 : 1;
		group.selectIndex( s_ind );
	}

	/**
	 * The method is triggered on change of series name field.
	 */
	public void stateChanged( ChangeEvent e )
	{
		// An empty field is ignored while editing is off. Any other text switches editing on,
		// defaulting to the cell-reference radio before validation.
		if ( !r1.isEnabled() && nameField.getText().length() == 0 ) {
			return;
		}
		boolean changed = false;

		if ( !r1.isEnabled() )
		{
			r1.setEnabled( true );
			r2.setEnabled( true );
			group.selectIndex( 0 );
		}

		if ( validateName() )
		{ // 检测
			refreshSeriesPreview();
			// In wizard mode 0, the model's preview chart is added after the help lines that
			// refreshSeriesPreview just set.
			if ( wd.getModel().wizardMode == 0 )
			{
				previewPanel.add( wd.getModel().getPreviewChart() );
			}
			s_ind = wd.getModel().isSeriesNameCellRef() ? 0 : 1;
			group.selectIndex( s_ind );
			r1.setEnabled( true );
			r2.setEnabled( true );
			this.remove( noteLabel );
		}
		else
		{
			if ( changed )
			{
				r1.setEnabled( false );
				r2.setEnabled( false );
			}
		}
	}

	public void keyPressed( KeyEvent e )
	{
	}

	public void keyReleased( KeyEvent e )
	{
		Object obj = e.getSource();
		if ( obj instanceof InputField )
		{
			// Clearing the field while editing is on clears the model name at once; except for
			// chart type 9, the preview falls back to the general help text.
			if ( nameField.getText().length() == 0 && r1.isEnabled() )
			{
				last = nameField.getText();
				wd.getModel().setSeriesName( "", s_ind + 1, false );
				if ( wd.getModel().getChartType() != 9 )
				{
					previewPanel.removeAll();
					previewPanel.setLines( ChartWizardText.chartCreationHelp[0] );
				}
			}
		}
		previewPanel.repaint();
	}

	public void keyTyped( KeyEvent e )
	{
		Object obj = e.getSource();
		if ( !r1.isEnabled() && obj instanceof EditableTextField )
		{
			// Typing a key without Alt or Ctrl turns editing back on, so the next change is
			// validated instead of ignored.
			if ( !e.isAltDown() && !e.isControlDown() )
			{
				r1.setEnabled( true );
				r2.setEnabled( true );
			}
		}
	}

	/**
	 * Return preview panel.
	 */
	protected MultiLineTextPanel getPreview()
	{
		return previewPanel;
	}

	/**
	 * Reset selection to default.
	 */
	protected void resetSelection()
	{
		// With s_ind at -1, the next setSeriesName call receives index 0.
		s_ind = -1;
		r1.setSelected( false );
		r2.setSelected( false );
	}

	/**
	 * Reset series name to default when is empty.
	 */
	protected void clearEmptyName()
	{
		// The field is cleared and editing turned off only when the model name is empty and no
		// series is selected.
		if ( wd.getModel().getSeriesName().length() == 0 )
		{
			if ( !wd.getModel().hasSelectedSeries() )
			{
				r1.setEnabled( false );
				r2.setEnabled( false );
				nameField.setText( "" );
				last = "";
			}
		}
	}

	/**
	 * Sync the changes on series name field.
	 */
	protected boolean syncEditedName()
	{
		if ( !r1.isEnabled() ) {
			return true;
		}
		String text = nameField.getText();

		// Returns true without calling the model when editing is off or the text matches the last
		// accepted one; returns false only when the model rejects a changed name.
		if ( text.equals( last ) ) {
			return true;
		}
		if ( validateName() )
		{
			s_ind = this.wd.getModel().isSeriesNameCellRef() ? 0 : 1;
			group.selectIndex( s_ind );
			last = text;
			return true;
		}
		return false;
	}

	/**
	 * 验证名称
	 */
	protected boolean validateName()
	{
		if ( !r1.isEnabled() ) {
			return true;
		}
		// On rejection, the whole text is selected and focus returned to the field so it can be
		// corrected.
		if ( !wd.getModel().setSeriesName( nameField.getText(), s_ind + 1, false ) )
		{
			nameField.editor.selectAll();
			nameField.editor.requestFocus();
			wd.repaint();
			return false;
		}
		refreshSeriesPreview();
		last = ( nameField.getText() );
		if ( wd.getModel().wizardMode == 0 )
		{
			previewPanel.add( wd.getModel().getPreviewChart() );
		}
		DoorEvent e = ( DoorEvent ) nameField.evaluate();
		if ( e != null )
		{
			// If the field evaluates to a reference spanning rows 0 to MAX_ROW or columns 0 to
			// MAX_COL, the field is overwritten with the name the model stored, and last follows
			// it.
			if ( ( e.getStartRow() == 0 && e.getEndRow() == DocumentUnits.MAX_ROW )
					|| ( e.getStartCol() == 0 && e.getEndCol() == DocumentUnits.MAX_COL ) )
			{
				nameField.setText( wd.getModel().getSeriesName() );
				last = wd.getModel().getSeriesName();
			}
		}
		return true;
	}

	/**
	 * 返回名称编辑框 Return series name editor.
	 */
	protected FormulaField getNameField()
	{
		return nameField;
	}

	/**
	 * 提供说明 Refresh series preview.
	 */
	protected void refreshSeriesPreview()
	{
		previewPanel.removeAll();
		String[] lines;

		int type = wd.getModel().getChartType();
		int order = wd.getModel().getChartSubType();

		// For types 8 and 9 the chart subtype indexes the help table, so it must lie within that
		// table; other types use the general help.
		if ( type == 8 )
		{
			lines = ChartWizardText.bubbleChartHelp[order];
		}
		else if ( type == 9 )
		{
			lines = ChartWizardText.stockHighLowCloseHelp[order];
		}
		else
		{
			lines = ChartWizardText.chartCreationHelp[0];
		}
		previewPanel.setLines( lines );
	}

	/**单选按钮转换事件
	 * Trigger on select radio buttons.
	 */
	public void selected( RadioGroup radio_Group, int Options )
	{
		// The new index is tried first; if the model rejects the name with it, both the group and
		// s_ind return to the previous index. For example, with pre = 1, a rejected click on 0
		// restores 1.
		int pre = s_ind;
		if ( radio_Group.getSelectedIndex() == 0 )
		{
			s_ind = 0;
			if ( this.validateName() )
			{ // 检测
				radio_Group.selectIndex( 0 );
			}
			else
			{
				radio_Group.selectIndex( pre );
				s_ind = pre;
			}
		}
		else if ( radio_Group.getSelectedIndex() == 1 )
		{
			s_ind = 1;
			if ( this.validateName() )
			{ // 检测
				radio_Group.selectIndex( 1 );
			}
			else
			{
				radio_Group.selectIndex( pre );
				s_ind = pre;
			}
		}
		previewPanel.repaint();
	}

	/**
	 * Release all components.
	 */
	public void release()
	{
		if ( previewPanel != null )
		{
			previewPanel = null;
		}
		if ( nameField != null )
		{
			// Listeners are detached before the field is dropped, so the editor no longer calls
			// back into this panel.
			nameField.setChangeListener( null );
			nameField.editor.removeKeyListener( this );
			nameField.editor.removeFocusListener( this );
			nameField.refresh();
			nameField = null;
		}
		if ( separatorLine != null )
		{
			separatorLine = null;
		}
		if ( cellNameLabel != null )
		{
			cellNameLabel = null;
		}
		if ( noteLabel != null )
		{
			noteLabel.refresh();
			noteLabel = null;
		}
		if ( r1 != null )
		{
			r1 = null;
		}
		if ( r2 != null )
		{
			r2 = null;
		}
		// removeAll takes every child off the panel; group and wd are cleared last.
		this.removeAll();
		group = null;
		wd = null;
	}

	public void focusGained( FocusEvent e )
	{
	}

	/**
	 * Hands the name edited here to the model (the wizard's next step).
	 */
	public void applySettings()
	{
		// Commits with true as the third argument, unlike the edits above, which pass false, and
		// only while editing is on.
		if ( r1 != null && r1.isEnabled() && nameField != null )
		{
			wd.getModel().setSeriesName( nameField.getText(), s_ind + 1, true );
		}
	}

	/**
	 * Called when another page shows: the name editor's selection is dropped so no cell pick
	 * stays pending in it.
	 */
	public void clearEditFocus()
	{
		if ( nameField != null && nameField.editor != null )
		{
			int caret = nameField.editor.getCaretPosition();
			// Collapses the selection to the caret; for example, caret 5 gives select(5, 5).
			nameField.editor.select( caret, caret );
		}
	}

	public void focusLost( FocusEvent e )
	{
		// On leaving the field, the radio choice is re-read from the model rather than kept from
		// the last click.
		s_ind = wd.getModel().isSeriesNameCellRef() ? 0 : 1;
		group.selectIndex( s_ind );
		previewPanel.repaint();
	}
}
