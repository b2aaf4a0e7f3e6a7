/*
 * Builds the data-label step of the chart wizard. It shows a preview area, check boxes for series
 * name, category name, value, percentage, bubble size and legend key, and an editable separator
 * combo, plus a leader-line box whenever the model reports leader lines. updateControls reads the
 * wizard model's label flags, mixed-flag mask, separator and leader-line state into these
 * controls. A box click goes through actionPerformed to saveLabelFlags, and a separator edit goes
 * through the document listener to saveSeparator; both write to the same model reached through wd
 * and then repaint the preview.
 */
package emo.chart.dialog.wizard;

import app.chart.wizard.text.ChartWizardText;
import app.text.event.DocumentChangeListener;
import app.base.text.model.DocumentChangeEvent;
import app.sheet.cellvalue.DataAccess;
import app.ui.AutoCompleteComboBox;
import app.ui.BasePanel;
import app.ui.IconCheckBox;
import app.ui.KeyNavDialog;
import app.ui.MnemonicLabel;
import app.ui.ComponentUtil2;
import app.ui.GroupTitleLabel;
import app.ui.ThemeManager;

import emo.commonkit.font.ChartFont;
import emo.commonkit.font.FontUtil;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class DataLabelOptionsPanel extends BasePanel
		implements ActionListener, DocumentChangeListener
{

	/**
	 * Preview area at the top of the panel; it is repainted after each flag save and each
	 * separator save.
	 */
	private MultiLineTextPanel	previewPanel;

	/** 分隔线 */
	private GroupTitleLabel			d1, d2;

	/** 显示系列名称 */
	private IconCheckBox		seriesNameBox;

	/** 显示类别名称 */
	private IconCheckBox		categoryNameBox;

	/** 显示值 */
	private IconCheckBox		valueBox;

	/** 标示符*/
	private IconCheckBox		legendKeyBox;

	/** 显示百分比 */
	private IconCheckBox		percentageBox;

	/** 显示气泡*/
	private IconCheckBox		bubbleSizeBox;

	/** 显示引导线*/
	private IconCheckBox		leaderLineBox;

	/** 分隔符*/
	private MnemonicLabel		separatorLabel;

	/**
	 * Editable combo holding the label separator; its five list entries are display texts that
	 * separatorDisplayText and saveSeparator map to and from space, comma, semicolon, period and
	 * newline.
	 */
	private AutoCompleteComboBox	separatorBox;

	/** 向导对象 */
	private ChartWizardDialog	wd;

	/**
	 * Left edge shared by the legend-key box and the leader-line box. It is the separator label
	 * width plus 6, plus 10 + 6 + 80 + 30; for example, a label width of 40 gives 10 + 6 + 46 + 80
	 * + 30 = 172.
	 */
	private int					lineLeft;

	/**
	 * Top of the leader-line box, 24 pixels below the legend-key box, which sits at 255.
	 */
	private int					lineTop;

	/**
	 * @param dialog
	 */
	public DataLabelOptionsPanel( KeyNavDialog dialog )
	{
		super();
		// With no layout manager, every child below is placed at fixed pixel coordinates.
		this.setLayout( null );
		this.setBorder( null );
		// The cast throws ClassCastException for any other KeyNavDialog; every later model access
		// goes through wd.
		this.wd = ( ChartWizardDialog ) dialog;

		int seperatorLabelLineLen, preview, legendItem, showItems2, extended, showItems3, otherItems, preset;
		ChartFont temp;
		String str;

		// Metrics of the theme's default font are used to size the check-box columns from the
		// label texts.
		temp = ( ChartFont ) FontUtil.getFontMetrics( ThemeManager.defaultFont );

		preview = 10;
		seperatorLabelLineLen = temp.stringWidth( ChartWizardText.dataLabelOptions[8] ) + 6;

		extended = temp.stringWidth( ChartWizardText.dataLabelOptions[1] );
		showItems2 = temp.stringWidth( ChartWizardText.dataLabelOptions[4] );
		// The first column is as wide as the wider of option texts 1 and 4, plus 40. Widths of 60
		// and 50 give preset = 100, so the second column starts at otherItems = 10 + 6 + 100 =
		// 116.
		preset = ( ( extended > showItems2 ) ? extended : showItems2 ) + 40;

		legendItem = temp.stringWidth( ChartWizardText.dataLabelOptions[2] ) + 40;

		showItems2 = temp.stringWidth( ChartWizardText.dataLabelOptions[3] );
		extended = temp.stringWidth( ChartWizardText.dataLabelOptions[7] );
		otherItems = preview + 6 + preset;
		// The third column starts after option text 2 plus 40; a width of 70 puts it at 116 + 110
		// = 226.
		showItems3 = otherItems + legendItem;
		// The value box starts with whichever of option texts 3 and 7 is wider, with text 3 padded
		// by four spaces; updateControls later switches the box between these two texts.
		if( showItems2 > extended )
		{
			str = ChartWizardText.dataLabelOptions[3];
			str +=	"    ";
		}
		else
			str = ChartWizardText.dataLabelOptions[7];

		// ================================= 显示引导线(D)
		lineLeft = preview + 6 + seperatorLabelLineLen + 80 + 30;
		lineTop = 279;

		previewPanel = new MultiLineTextPanel();
		ComponentUtil2.addPreferred( previewPanel, this, preview, 8, 356, 155 );

		d1 = new GroupTitleLabel( "", 356 );
		d1.added( this, preview, 163 );

		seriesNameBox = new IconCheckBox( ChartWizardText.dataLabelOptions[1], false,
				'S', this.wd, this );
		seriesNameBox.showAt( this, preview + 6, 187 );

		categoryNameBox = new IconCheckBox( ChartWizardText.dataLabelOptions[2], false, 'E',
				this.wd, this );
		categoryNameBox.showAt( this, otherItems, 187 );

		valueBox = new IconCheckBox( str, false, 'V', this.wd, this );
		valueBox.showAt( this, showItems3, 187 );

		percentageBox = new IconCheckBox( ChartWizardText.dataLabelOptions[4], false, 'P',
				this.wd, this );
		percentageBox.showAt( this, preview + 6, 207 );
		// Percentage, bubble-size and legend-key boxes start disabled; updateControls and
		// loadLabelOptions enable them according to chart type, data and flags.
		percentageBox.setEnabled( false );

		bubbleSizeBox = new IconCheckBox( ChartWizardText.dataLabelOptions[5], false, 'Z',
				this.wd, this );
		bubbleSizeBox.showAt( this, otherItems, 207 );
		bubbleSizeBox.setEnabled( false );

		d2 = new GroupTitleLabel( "", 356 );
		d2.added( this, preview, 231 );

		separatorLabel = new MnemonicLabel( ChartWizardText.dataLabelOptions[8], 'T' );

		Object[] sepObj =
		{
				ChartWizardText.dataLabelOptions[11],
				ChartWizardText.dataLabelOptions[12],
				ChartWizardText.dataLabelOptions[13],
				ChartWizardText.dataLabelOptions[14],
				ChartWizardText.dataLabelOptions[15]
		};

		separatorBox = new AutoCompleteComboBox( sepObj, 80 );
		// Five rows let all five separator entries show without scrolling.
		separatorBox.setMaximumRowCount( 5 );
		separatorBox.attachWithAction( this, 10 + 6, 255, separatorLabel, seperatorLabelLineLen,
				this.wd );
		separatorBox.setSelectionLocked( false );
		separatorBox.setEditable( true );
		// The editor starts empty; loadLabelOptions fills it from the model when updateControls
		// runs at the end of the constructor.
		separatorBox.clearText();

		// Separator text is capped at 32 characters. The document listener saves each insertion or
		// deletion as it is typed, while the action listener only selects the text.
		separatorBox.editorField.setMaxLength( 32 );
		separatorBox.editorField.getTextDocument().addDocumentChangeListener( this );
		separatorBox.addActionListener( this );

		legendKeyBox = new IconCheckBox( ChartWizardText.dataLabelOptions[9], false, 'L',
				this.wd, this );
		legendKeyBox.showAt( this, lineLeft, 255 );
		legendKeyBox.setEnabled( false );

		// 加载选项和预览状态
		updateControls();
	}

	/**
	 * The method is triggered on action component.
	 */
	public void actionPerformed( ActionEvent e )
	{
		if( e == null )
		{
			return;
		}
		Object source = e.getSource();

		if( source instanceof IconCheckBox )
		{
			if( leaderLineBox != null )
			{
				if( source == leaderLineBox )
				{
					// The leader-line state written to the model is 1 if checked and 0 if
					// unchecked. It is 2 when the box is in state 1, the same model value that
					// updateLabelAvailability turns back into a mixed box.
					if( leaderLineBox.getState() != 1 )
					{
						wd.getModel().setLeaderLineState( leaderLineBox.isSelected() ? 1
								: 0 );
					}
					else
					{
						wd.getModel().setLeaderLineState( 2 );
					}
				}
			}

			// Legend key and leader line stay enabled only while at least one enabled content box
			// is checked; otherwise both are disabled and focus goes back to the clicked box.
			if( hasLabelSelected() )
			{
				legendKeyBox.setEnabled( true );
				if( leaderLineBox != null )
				{
					leaderLineBox.setEnabled( true );
				}
			}
			else
			{
				legendKeyBox.setEnabled( false );
				if( leaderLineBox != null )
				{
					leaderLineBox.setEnabled( false );
				}
				( ( IconCheckBox ) source ).requestFocus();
			}
			// Each box click saves all six flags together, then repaints the preview.
			saveLabelFlags();
			previewPanel.repaint();
		}
		else if( source == separatorBox )
		{
			// Choosing or confirming a separator entry selects the whole editor text, so the next
			// typing replaces it.
			separatorBox.getEditor().selectAll();
		}
	}

	public void insertUpdate( DocumentChangeEvent e )
	{
		// Each insertion into or removal from the separator editor is stored at once, so the model
		// follows every keystroke.
		saveSeparator();
	}

	public void removeUpdate( DocumentChangeEvent e )
	{
		saveSeparator();
	}

	/**
	 * Left empty, as is updateStructure; only insertions and removals save the separator.
	 */
	public void changedUpdate( DocumentChangeEvent e )
	{
	}

	/**
	 * 更新选项和预览组件
	 */
	protected void updateControls()
	{
		// The leader-line box exists only while the model reports leader lines. It is created
		// checked when the model state is 1 and removed once the leader lines go away, so its
		// field can be null and each use checks for that.
		if ( leaderLineBox == null && this.wd.getModel().hasLeaderLines() )
		{
			leaderLineBox = new IconCheckBox("显示引导线(D)", this.wd.getModel().getLeaderLineState() == 1, 'D',
					wd, this, false);
			leaderLineBox.showAt(this, lineLeft, lineTop);
			leaderLineBox.setEnabled( this.wd.getModel().isLeaderLineEnabled() );
		}
		else if ( leaderLineBox != null && !this.wd.getModel().hasLeaderLines() )
		{
			this.remove( leaderLineBox );
			leaderLineBox = null;
		}

		int type = wd.getModel().getChartType();

		// Types 4 and 8 relabel the category and value boxes with texts 6 and 7, and type 8 also
		// enables bubble size. Types 3 and 6 enable percentage. Every other type uses texts 2 and
		// 3 with both percentage and bubble size disabled.
		switch ( type )
		{
			case 4 :

				percentageBox.setEnabled( false );
				bubbleSizeBox.setEnabled( false );
				categoryNameBox.setText( ChartWizardText.dataLabelOptions[6] );
				valueBox.setText( ChartWizardText.dataLabelOptions[7] );
				break;

			case 8 :

				percentageBox.setEnabled( false );
				bubbleSizeBox.setEnabled( true );
				categoryNameBox.setText( ChartWizardText.dataLabelOptions[6] );
				valueBox.setText( ChartWizardText.dataLabelOptions[7] );
				break;

			case 3 :
			case 6 :

				percentageBox.setEnabled( true );
				bubbleSizeBox.setEnabled( false );
				categoryNameBox.setText( ChartWizardText.dataLabelOptions[2] );
				valueBox.setText( ChartWizardText.dataLabelOptions[3] );
				break;

			default :

				percentageBox.setEnabled( false );
				bubbleSizeBox.setEnabled( false );
				categoryNameBox.setText( ChartWizardText.dataLabelOptions[2] );
				valueBox.setText( ChartWizardText.dataLabelOptions[3] );
				break;
		}

		// Percentage is also enabled whenever the chart data holds entries of type 3 or 6,
		// overriding a disable from the switch.
		if ( DataAccess.countOfType( wd.getModel().sheet, wd.getModel().chartData,
				3 ) > 0
				|| DataAccess.countOfType( wd.getModel().sheet,
						wd.getModel().chartData, 6 ) > 0 )
		{
			percentageBox.setEnabled( true );
		}

		// loadLabelOptions resets every box to plain state 0 before applying the flags, so
		// updateLabelAvailability must run after it or the mixed markings would be wiped.
		loadLabelOptions();
		updateLabelAvailability();
		revalidate();
		repaint();
	}

	/**
	 * Return the preview panel.
	 * @return the preview component
	 */
	protected MultiLineTextPanel getPreview()
	{
		return previewPanel;
	}

	/**
	 * 禁用显示图例项 Clear selection that is unavailable.
	 */
	protected void clearUnavailableSelection()
	{
		// Unchecks the legend key only while it is disabled; the other boxes are left as they are.
		if ( !legendKeyBox.isEnabled() )
		{
			legendKeyBox.setSelected( false );
		}
	}

	/**
	 * 加载选项 Load selection from model.
	 */
	private void loadLabelOptions()
	{
		// Each labelled block resets one box to two-state mode with state 0 before the model's
		// flags are applied.
		seriesName:
		{
			seriesNameBox.setTriState( false );
			seriesNameBox.setState( 0 );
		}
		categoryName:
		{
			categoryNameBox.setTriState( false );
			categoryNameBox.setState( 0 );
		}
		value:
		{
			valueBox.setTriState( false );
			valueBox.setState( 0 );
		}
		percentage:
		{
			percentageBox.setTriState( false );
			percentageBox.setState( 0 );
		}
		bubble:
		{
			bubbleSizeBox.setTriState( false );
			bubbleSizeBox.setState( 0 );
		}
		legend:
		{
			legendKeyBox.setTriState( false );
			legendKeyBox.setState( 0 );
		}

		int flags;
		String seperator;

		// Flag bits are 0 series name, 1 category name, 2 value, 3 percentage, 4 bubble size and 5
		// legend key; for example, 0x24 checks value and legend key.
		flags = wd.getModel().getLabelFlags();
		seperator = wd.getModel().getLabelSeparator();

		if ( ( flags & 1 ) == 1 )
		{
			seriesNameBox.setSelected( true );
		}

		if ( ( ( flags >> 1 ) & 1 ) == 1 )
		{
			categoryNameBox.setSelected( true );
		}

		if ( ( ( flags >> 2 ) & 1 ) == 1 )
		{
			valueBox.setSelected( true );
		}
		if ( ( ( flags >> 3 ) & 1 ) == 1 )
		{
			percentageBox.setSelected( true );
		}

		if ( ( ( flags >> 4 ) & 1 ) == 1 )
		{
			bubbleSizeBox.setSelected( true );
		}

		if ( ( ( flags >> 5 ) & 1 ) == 1 )
		{
			legendKeyBox.setSelected( true );
		}

		// Legend key is enabled only if one of content bits 0 to 4 is set. For 0x24, 0x24 & 0x1F =
		// 4, so it is enabled; 0x20 alone gives 0 and leaves it disabled.
		if ( ( flags & 0x1F ) == 0 )
		{
			legendKeyBox.setEnabled( false );
		}
		else
		{
			legendKeyBox.setEnabled( true );
		}

		// A null separator shows as empty text.
		seperator = separatorDisplayText( seperator );

		separatorBox.editorField.setText( seperator );
	}

	/**
	 * 设置不确定状态的选项 Mark the options whose state is undetermined.
	 */
	private void updateLabelAvailability()
	{
		int flags;

		// Uses the same bit layout as the label flags, but a set bit marks its box as mixed:
		// tri-state mode with state 1, layered over what loadLabelOptions set.
		flags = wd.getModel().getMixedLabelFlags();

		if ( ( flags & 1 ) == 1 )
		{
			seriesNameBox.setTriState( true );
			seriesNameBox.setState( 1 );
		}

		if ( ( ( flags >> 1 ) & 1 ) == 1 )
		{
			categoryNameBox.setTriState( true );
			categoryNameBox.setState( 1 );
		}

		if ( ( ( flags >> 2 ) & 1 ) == 1 )
		{
			valueBox.setTriState( true );
			valueBox.setState( 1 );
		}
		if ( ( ( flags >> 3 ) & 1 ) == 1 )
		{
			percentageBox.setTriState( true );
			percentageBox.setState( 1 );
		}

		if ( ( ( flags >> 4 ) & 1 ) == 1 )
		{
			bubbleSizeBox.setTriState( true );
			bubbleSizeBox.setState( 1 );
		}

		if ( ( ( flags >> 5 ) & 1 ) == 1 )
		{
			legendKeyBox.setTriState( true );
			legendKeyBox.setState( 1 );
		}

		// 不确定态引导线
		if ( leaderLineBox != null )
		{
			leaderLineBox.setEnabled(wd.getModel().isLeaderLineEnabled());
			// Model leader-line state 2 becomes a mixed box; any other value is passed straight
			// through as the box state.
			if ( wd.getModel().getLeaderLineState() == 2 )
			{
				leaderLineBox.setTriState( true );
				leaderLineBox.setState( 1 );
			}
			else
			{
				leaderLineBox.setTriState( false );
				leaderLineBox.setState( wd.getModel().getLeaderLineState() );
			}
		}
	}

	/**
	 * return changed display text of seperator.
	 */
	private String separatorDisplayText( String sp )
	{
		// Maps the five fixed separators to list entries 11 to 15; any other text comes back
		// unchanged, and null becomes an empty string. For example, "," shows entry 12, while "|"
		// shows as "|".
		String label = null;
		if ( sp != null )
		{
			label = sp;
			if ( sp.equals( " " ) )
			{
				label = ChartWizardText.dataLabelOptions[11];
			}
			else if ( sp.equals( "," ) )
			{
				label = ChartWizardText.dataLabelOptions[12];
			}
			else if ( sp.equals( ";" ) )
			{
				label = ChartWizardText.dataLabelOptions[13];
			}
			else if ( sp.equals( "." ) )
			{
				label = ChartWizardText.dataLabelOptions[14];
			}
			else if ( sp.equals( "\n" ) )
			{
				label = ChartWizardText.dataLabelOptions[15];
			}
		}
		else
		{
			label = "";
		}
		return label;
	}

	/**
	 * Save label options.
	 */
	private void saveLabelFlags()
	{
		// flags records each selected box, and data additionally records the selected boxes in
		// state 1. A selected value box in state 1 adds 4 to both; a selected series box in state
		// 0 adds 1 to flags only.
		byte flags = 0;
		byte data = 0;

		if ( seriesNameBox.isSelected() )
		{
			flags |= 1;
			if ( seriesNameBox.getState() == 1 )
			{
				data |= 1;
			}
		}

		if ( categoryNameBox.isSelected() )
		{
			flags |= 2;
			if ( categoryNameBox.getState() == 1 )
			{
				data |= 2;
			}
		}

		if ( valueBox.isSelected() )
		{
			flags |= 4;
			if ( valueBox.getState() == 1 )
			{
				data |= 4;
			}
		}

		if ( percentageBox.isSelected() )
		{
			flags |= 8;
			if ( percentageBox.getState() == 1 )
			{
				data |= 8;
			}
		}

		if ( bubbleSizeBox.isSelected() )
		{
			flags |= 0x10;
			if ( bubbleSizeBox.getState() == 1 )
			{
				data |= 0x10;
			}
		}

		if ( legendKeyBox.isSelected() )
		{
			flags |= 0x20;
			if ( legendKeyBox.getState() == 1 )
			{
				data |= 0x20;
			}
		}

		wd.getModel().setLabelFlags( flags, data );
	}

	/**
	 * Save seperator.
	 */
	protected void saveSeparator()
	{
		// Inverse of separatorDisplayText: text equal to one of entries 11 to 15 is stored as its
		// separator character, and any other text, empty included, is stored as typed.
		String seperator = separatorBox.editorField.getText();

		if ( seperator.equals( ChartWizardText.dataLabelOptions[11] ) )
		{
			seperator = " ";
		}
		else if ( seperator
				.equals( ChartWizardText.dataLabelOptions[12] ) )
		{
			seperator = ",";
		}
		else if ( seperator
				.equals( ChartWizardText.dataLabelOptions[13] ) )
		{
			seperator = ";";
		}
		else if ( seperator
				.equals( ChartWizardText.dataLabelOptions[14] ) )
		{
			seperator = ".";
		}
		else if ( seperator
				.equals( ChartWizardText.dataLabelOptions[15] ) )
		{
			seperator = "\n";
		}
		wd.getModel().setLabelSeparator( seperator );
		previewPanel.repaint();
	}

	/**
	 * 判断是否有标签被选中 Check if this panel has label selected.
	 */
	private boolean hasLabelSelected()
	{
		// The legend key is left out of this test, so it never counts as a label by itself; a box
		// counts only while it is both enabled and selected.
		if ( ( seriesNameBox.isEnabled() && seriesNameBox.isSelected() )
				|| ( categoryNameBox.isEnabled() && categoryNameBox.isSelected() )
				|| ( valueBox.isEnabled() && valueBox.isSelected() )
				|| ( percentageBox.isEnabled() && percentageBox.isSelected() )
				|| ( bubbleSizeBox.isEnabled() && bubbleSizeBox.isSelected() ) )
			return true;
		else
			return false;
	}

	/**
	 * Release all components.
	 */
	public void release()
	{
		// Each child is removed from the panel and its field cleared; the separator box also drops
		// this panel as a document listener before it is refreshed and released.
		if ( previewPanel != null )
		{
			this.remove( previewPanel );
			previewPanel = null;
		}

		if ( d1 != null )
		{
			this.remove( d1 );
			d1 = null;
		}

		if ( d2 != null )
		{
			this.remove( d2 );
			d2 = null;
		}

		if ( seriesNameBox != null )
		{
			this.remove( seriesNameBox );
			seriesNameBox = null;
		}

		if ( categoryNameBox != null )
		{
			this.remove( categoryNameBox );
			categoryNameBox = null;
		}

		if ( valueBox != null )
		{
			this.remove( valueBox );
			valueBox = null;
		}

		if ( legendKeyBox != null )
		{
			this.remove( legendKeyBox );
			legendKeyBox = null;
		}

		if ( percentageBox != null )
		{
			this.remove( percentageBox );
			percentageBox = null;
		}

		if ( bubbleSizeBox != null )
		{
			this.remove( bubbleSizeBox );
			bubbleSizeBox = null;
		}

		if ( separatorLabel != null )
		{
			this.remove( separatorLabel );
			separatorLabel = null;
		}

		if ( separatorBox != null )
		{
			this.remove( separatorBox );
			separatorBox.editorField.getTextDocument().removeDocumentChangeListener(this);
			separatorBox.refresh();
			separatorBox = null;
		}

		// wd is cleared last, so no method that reaches the model can run after release.
		wd = null;
	}

	public void updateStructure( DocumentChangeEvent e )
	{
	}
}
