/*
 * Modal dialog that edits the text formatting of an AxisSettingsSource through tabs for pattern,
 * font and alignment, plus a number tab for types above 8. The title is chosen from the type code.
 * The last selected tab and the size state live in static fields, so a new dialog reopens on the
 * same tab. On OK the font panel is validated and committed to the source, and a custom number
 * code is checked section by section. Number settings are then copied back before the dialog
 * closes with isConfirmed true.
 */
package app.chart.axis;

import app.ui.KeyNavDialog;
import app.ui.TabbedPane;
import app.ui.PushButton;
import app.font.dialog.FontFormatPanel;
import app.solid.image.FormatAttributes;
import app.solid.image.style.BorderStyle;
import app.sheet.util.DialogFactory;
import app.sheet.util.SheetUtil;
import b.g.format.Formatter;
import app.sheet.util.format.NumberFormatParser;
import app.system.AppSystem;
import app.system.MessageDialog;
import app.editor.NumberFormatPanel;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class ChartTextFormatDialog extends KeyNavDialog implements ActionListener, ChangeListener
{
	private AxisSettingsSource format;
	private AppSystem owner;
	private BorderStylePanel patternPanel;
	private TabbedPane tabs;
	private FontFormatPanel fontPanel;
	private NumberFormatPanel numberPanel;
	private FormatAttributes numberModel;
	private TextAlignDirectionPanel alignPanel;
	private boolean confirmed;

	/**
	 * Shared by all instances; stateChanged updates it whenever the user switches tabs.
	 */
	private static int lastTab;
	private static int sizeState;

	public ChartTextFormatDialog(AppSystem app, Frame owner, AxisSettingsSource format, int titleType, double kindT)
	{
		super(owner, true);

		this.format = format;
		this.owner = app;
		this.buildUi(titleType, kindT);
	}

	private void buildUi(int type, double kindT)
	{
		// Type 0 gets the chart title caption, 1, 2 and 4 the axis title, 5 to 8 the tick label
		// title, and any other type, including 3, the data label caption.
		if(type == 0)
			this.setTitle("图表标题格式");
		else if (type == 1 || type == 2 || type == 4)
			this.setTitle("坐标轴标题格式");
		else if(type == 5 || type == 6 || type == 8 || type == 7)
			this.setTitle("坐标轴刻度标题格式");
		else
			this.setTitle("设置数据标志格式");

		this.tabs = new TabbedPane();
		
		this.fontPanel = new FontFormatPanel(this, this.format.getFontAttributes(), 8);
		this.fontPanel.buildControls();
		this.fontPanel.setOpaque(false);
		this.fontPanel.setAutoScale((byte)this.format.getAutoScale());
		
		this.patternPanel = new BorderStylePanel(format, this, 1);
		this.patternPanel.setOpaque(false);
		
		this.alignPanel = new TextAlignDirectionPanel(this, this.format);
		this.alignPanel.setOpaque(false);
		
		// ---add-comp--- //
		
		this.tabs.add("图案", this. patternPanel);
		this.tabs.add("字体", this.fontPanel);
		this.tabs.add("对齐", this.alignPanel);
		
		// Only types above 8 get the number tab; otherwise numberPanel stays null, and
		// actionPerformed checks for that. The index passed in is -1 when the source uses its
		// default format. Bit 3 of the option flags counts only when the format is not the
		// default.
		if(type > 8)
		{
			this.numberModel = new FormatAttributes(this.owner);
			this.numberModel.setFormatIndex(format.isDefaultFormat() ? -1 : format.getFormatIndex());
			this.numberModel.setNumberPattern(format.getFormatCode());
			this.numberModel.setSampleValue(kindT);
			this.numberPanel = (NumberFormatPanel)DialogFactory.createPanel(
					"emo.ss.dialog.format.l", this, this.owner.getDoorManager().getActiveDocument().getSettings(), this.numberModel,format.getNumberContext(), 
					format.isNumberOption(), (((format.getOptionFlags() >> 3) & 0x1) == 1) && !format.isDefaultFormat(), false ,
					format.canLinkToSource() && format.isLinkedToSource(), format.isLinkedToSource());
			
			this.tabs.add("数字", this.numberPanel);
			this.numberPanel.setOpaque(false);
		}
		
		this.tabs.addChangeListener(this);
		
		// lastTab can exceed the tab count when an earlier dialog had the number tab, so it is
		// reset to the first tab.
		if(lastTab >= this.tabs.getTabCount())
			lastTab = 0;
		this.tabs.setSelectedIndex(lastTab);
		
		// Layout modes 1 and 2 add 60 pixels to the tab area. The buttons sit 8 pixels below it,
		// and the dialog height ends 22 pixels below the button top.
		int tabHeight = 390;
		
		if(this.owner.getLayoutHelper().getLayoutMode() == 1 || this.owner.getLayoutHelper().getLayoutMode() == 2)
			tabHeight += 60;
		
		this.tabs.setBounds(0, 0, 405, tabHeight);
		this.contentPanel.add(this.tabs);
		
		// ---dialog-btn--- //
		
		this.defaultButton = new PushButton("确定", this.contentPanel, 250, tabHeight+8, this);
		this.defaultButton.addActionListener(this);
		
		this.altButton = new PushButton("取消", this.contentPanel, 331, this.defaultButton.getY(), this);
		
		sizeState = init(sizeState, 405, this.defaultButton.getY() +22);		
	}

	@Override
	public void show()
	{
		super.show();
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		if (e.getSource().equals(this.defaultButton))
		{
			// A true result from either validate call keeps the dialog open and applies nothing.
			if (this.fontPanel.validateSizeText())
				return;

			if (this.fontPanel.validateStyleText())
				return;

			this.fontPanel.commitAttributes();

			this.format.setAutoScale(this.fontPanel.getAutoScale());
			this.format.setFontAttributes(this.fontPanel.getAttributes());

			if(this.numberPanel != null)
			{
				// Format index 11 takes a free-form code. It is split at semicolons outside
				// quotes, and each section is parsed. Any failure shows error w10846 and leaves
				// the dialog open.
				if((this.numberPanel.getFormatIndex() == 11))
				{
					NumberFormatParser checker = new NumberFormatParser();
					boolean isInCell = this.owner.getLayoutHelper().isCellMode(this.owner.getDoorManager().getActiveDocument());

					String numstring = this.numberPanel.getCodeField().getText();
					int len = numstring.length();
					// An empty code is checked as General.
					if(numstring == null || (numstring != null && numstring.length() == 0))
						numstring = "General";
						
					if(!NumberFormatParser.isOutsideQuotes(numstring, numstring.length()))
					{
						MessageDialog.showErrorCode("w10846");
						return;
					}
					else
					{
						int index = 0, count = 0, start = 0;
						for(int i = 0; i<len; i++)
						{
							if(numstring.charAt(i) == (char)';')
							{
								if(NumberFormatParser.isOutsideQuotes(numstring, i))
								{
									// The count is tested before each parse, and once more after
									// the loop. For example, 1;2;3;4 passes with three separators,
									// while a;b;c;d;e reaches a count of 4 and is rejected, so at
									// most four sections are allowed.
									if(count > 3)
									{
										MessageDialog.showErrorCode("w10846");
										return;
									}

									checker.parse(numstring.substring(start, i), 0.0, Formatter.getInstance(), SheetUtil.getCleanFormatState(), index, isInCell, 0, false, 0);

									if (checker.hasError())
									{
										MessageDialog.showErrorCode("w10846");
										return;
									}
									count++;
									start = i +1;
								}
							}
						}
						if(count > 3)
						{
							MessageDialog.showErrorCode("w10846");
							return;
						}
						else
						{
							String lastString = numstring.substring(start);
							if(lastString != null && lastString.length()>0)
							{
								checker.parse(lastString, 0.0, Formatter.getInstance(), SheetUtil.getCleanFormatState(), index, isInCell,0, false, 0);
								if (checker.hasError())
								{
									MessageDialog.showErrorCode("w10846");
									return;
								}
							}
						}
					}
				}
				
				// Index and code are copied when the panel picked an index other than -1 that
				// differs, or a code that differs. A null source code counts as different only if
				// the new code is not General. They are also copied when the number option was
				// switched off.
				if ((this.numberPanel.getFormatIndex() != -1 && this.numberPanel.getFormatIndex() != this.format.getFormatIndex()) || (this.numberPanel.getFormatCode() != null && (this.format.getFormatCode() == null && !this.numberPanel.getFormatCode().equals("General") || (this.format.getFormatCode() != null && !this.format.getFormatCode().equals(this.numberPanel.getFormatCode())))) || (!this.numberPanel.isNumberOption() && this.numberPanel.isNumberOption() != this.format.isNumberOption()))
				{
					this.format.setFormatIndex(this.numberPanel.getFormatIndex());
					this.format.setFormatCode(this.numberPanel.getFormatCode());
				}
				// The number option is stored only when the format is not linked to its source.
				if (!this.numberPanel.isLinkedToSource())
					this.format.setNumberOption(this.numberPanel.isNumberOption());
				
				this.format.setDefaultFormat(this.numberPanel.getFormatIndex() == -1);
				this.format.setLinkedToSource(this.numberPanel.isLinkedToSource());
			
				this.numberPanel.release();
			}
			this.confirmed = true;
			this.close();
		}
	}

	/**
	 * Must be called before extraAction, which sets fontPanel to null.
	 */
	public BorderStyle getBorderStyle() {
		return this.fontPanel.getAttributes();
	}

	public boolean isConfirmed() {
		return this.confirmed;
	}

	public void stateChanged(ChangeEvent e)
	{
		ChartTextFormatDialog.lastTab = ((TabbedPane)e.getSource()).getSelectedIndex();
	}
	
	/**
	 * Removes the font panel's listeners and drops the panel, so later calls that use fontPanel
	 * must not follow.
	 */
	@Override
	protected void extraAction()
	{
		if(this.fontPanel != null)
		{
			this.fontPanel.removeListeners();
			
			this.fontPanel = null;
		}
	}
}
