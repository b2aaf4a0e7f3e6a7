/*
 * Edits one conditional format rule: a condition sub-panel chosen by mode, plus a preview and a
 * format button whose popup opens font, border and fill dialogs. Rules arrive through applyCell,
 * which fills the condition panel and clones the rule's cell style into format. The dialogs report
 * back through dispatch/applyProperty, setNumberFormat and setPattern, and each of these edits
 * format, creating it on first use, and then refreshes the preview. buildCell turns the condition
 * panel's rule and format back into a CellFormatRule. release drops every held object.
 */
package app.format.condition;

import app.command.CommandHandler;
import app.dialog.format.FormatDialogListener;
import emo.ss1.Sheet;
import app.find.FindReplacePanel;
import app.ui.font.FontDialog;
import app.link.area.CellFormatRule;
import app.link.area.RuleFactory;
import app.solid.image.CellStyle;
import b.g.format.FormatResult;
import app.solid.image.style.BorderSpec;
import app.solid.image.style.BorderFormat;
import app.solid.image.style.BorderStyle;
import app.ui.PushButton;
import app.ui.MenuButton;
import app.ui.MnemonicLabel;
import app.ui.ComponentUtil2;
import app.ui.ThemeManager;
import app.ui.ToolbarButton;
import app.ui.border.AppFrame;
import app.system.AppSystem;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class FormatPanel extends FormatPanelBase
    implements ActionListener, CommandHandler, FormatDialogListener, app.ui.fill.PatternTarget
{
    private static final long serialVersionUID = 1L;
    private AppSystem styleSource;
    /**
     * This is a working copy of the rule's style; null means the rule has no style.
     */
    private CellStyle format;
    private BorderSpec borderStyle;
    private FormatResult numberFormat;
    private BorderStyle fontStyle;
    private PushButton formatButton;
    private ChartPanel previewField;
    private MenuButton fontItem;
    private MenuButton borderItem;
    private MenuButton bgItem;
    ConditionPanelBase contentPanel;

    public FormatPanel(FormatRuleDialog owner, Sheet sheet, int mode) {
        super(owner, sheet, mode);
        styleSource = sheet.getContext().getSystem();
        // The condition panels take the sheet and the dialog their fields report to.
        ConditionDialogContext window = new ConditionDialogContext(sheet, owner);
        window.setRelayoutAction(this::revalidate);
        // Any mode other than 5 to 8 falls back to the plain condition panel. Only the
        // percent/rank panel is built on this panel instead of the dialog context.
        switch (mode) {
          case 4:
          default:
            contentPanel = new ConditionPanel(window);
            break;
          case 5:
            contentPanel = new PercentRankPanel(this);
            break;
          case 6:
            contentPanel = new ConditionDialog(window);
            break;
          case 7:
            contentPanel = new DuplicatePanel(window);
            break;
          case 8:
            contentPanel = new CriteriaPanel(window);
            break;
        }
        ComponentUtil2.setPreferredBounds(contentPanel, this, 0, 0, 0, 0);
        add(contentPanel);
        int x = 10;
        int y = 6;
        // The preview row starts at y = 66, below the space the content panel sits in.
        y += 25;
        y += 35;
        int labelWidth = ComponentUtil2.measureAndTruncate("预览:", ThemeManager.defaultFont, 0, 0) + 10;
        new MnemonicLabel("预览:").layoutIn(this, x, y + 10);
        x += labelWidth;
        // The placeholder text shows until format is filled in by applyCell or one of the setters.
        previewField = new ChartPanel(sheet, format != null && format.linked ? "Aa Bb Cc Yy Zz" : "  未设定格式");
        previewField.setSize(200, 40);
        ComponentUtil2.addPreferred(previewField, this, x, y, 200, 40);
        x += 210;
        // The button sits 210 pixels right of the preview and is lowered 9 pixels to line up with
        // it.
        formatButton = new PushButton("格式(F)", 'F', this, x, y + 9, owner);
        formatButton.addActionListener(this);
        y += 45;
        // The panel's preferred height is the preview row plus 45, which is 111, and its width
        // follows the content panel.
        setPreferredSize(new Dimension(contentPanel.getWidth(), y));
    }

    public void actionPerformed(ActionEvent event) {
        Object source = event.getSource();
        if (source == formatButton) {
            // The popup and its three items are rebuilt on each click. The item fields therefore
            // always refer to the latest popup, and the later source checks compare against them.
            ToolbarButton popup = new ToolbarButton(3853);
            fontItem = MenuButton.createWithListener("字体(F)" + "...", 'F', 0, this);
            borderItem = MenuButton.createWithListener("边框(B)" + "...", 'B', 0, this);
            bgItem = MenuButton.createWithListener("背景(K)" + "...", 'K', 0, this);
            popup.add(fontItem);
            popup.add(borderItem);
            popup.add(bgItem);
            popup.showAt(formatButton, 0, 0);
        } else if (source == fontItem) {
            // The font dialog gets a clone of the current font settings, so cancelling it leaves
            // fontStyle untouched.
            new FontDialog(owner, true, getFontStyle(), 12, this);
        } else if (source == borderItem) {
            new AppFrame(owner, true, 1, getBorderStyle(), this).show();
        } else if (source == bgItem) {
            new app.ui.fill.FormatDialog(styleSource, owner, true, context.getStyleTable(), this, 1).show();
        }
    }

    @Override
    public void applyCell(CellFormatRule rule, int mode, Sheet context, int row, int col, int endRow, int endCol) {
        this.context = context;
        contentPanel.applyCriteria(rule, mode, row, col, endRow, endCol);
        int index = rule == null ? -1 : rule.getStyleIndex();
        // A style index of -1 means no format. Otherwise the table entry is cloned, so edits here
        // do not reach the style table until buildCell.
        format = index == -1 ? null : (CellStyle)context.getStyleTable().get(index).clone();
        if (format != null) {
            // An existing borderStyle is reused only when it is a BorderFormat. When the rule has
            // no format, the earlier border and font settings are kept unchanged.
            borderStyle = FindReplacePanel.applyBorderStyle(borderStyle instanceof BorderFormat ? (BorderFormat) borderStyle : null, format);
            fontStyle = FindReplacePanel.applyFontStyle(fontStyle, format);
            // A number format object is created only when the style has one enabled and none is
            // held yet.
            if (format.numberFormatEnabled && numberFormat == null) {
                numberFormat = new FormatResult();
                numberFormat.setFormatId(format.formatId);
            }
        }
        updatePreview();
        previewField.setChartModel(format);
    }

    /** The preview shows sample text once the rule has a format (a null format means the rule has no style). */
    private void updatePreview() {
        previewField.setText(format != null ? "Aa Bb Cc Yy Zz" : "  未设定格式");
    }

    @Override
    protected boolean canApply() {
        return contentPanel.supportsCondition();
    }

    @Override
    public CellFormatRule buildCell() {
        // The new rule is built for type 4 on the current sheet, and the condition panel fills its
        // criteria. The style index comes from registering a clone of format in the sheet's style
        // table, or is -1 when there is no format.
        CellFormatRule rule = RuleFactory.create(context, 4);
        CellFormatRule result = contentPanel.prepareCondition(rule);
        result.setStyleIndex(format == null ? -1 : context.getStyleTable().getStyleIndex((CellStyle)format.clone()));
        return result;
    }

    protected void onIndexChange(int index) {
    }

    @Override
    protected void refreshLayout(int mode) {
        revalidate();
        repaint();
    }

    public void setNumberFormat(FormatResult numberFormat) {
        this.numberFormat = numberFormat;
        if (format == null) {
            format = new CellStyle(styleSource);
        } else {
            format.numberFormatEnabled = false;
            format.formatId = -1;
        }
        if (numberFormat != null) {
            format.setNumberFormat(this.numberFormat);
            // A format id of 0 or less means no usable number format, so the flag stays off.
            if (format.formatId <= 0) {
                format.numberFormatEnabled = false;
            }
        }
        updatePreview();
        previewField.setChartModel(format);
    }

    public void setBorderStyle(BorderSpec style) {
        borderStyle = style;
        if (format == null) {
            format = new CellStyle(styleSource);
        } else {
            // Only the borders are cleared before the border is copied in; the font, number format
            // and fill already set stay.
            format.clearBorders();
        }
        FindReplacePanel.copyBorderToFormat(style, format);
        updatePreview();
        previewField.setChartModel(format);
    }

    public Object dispatch(Object style, int flags, int options) {
        // Type 1 is font settings and type 4 is border settings. Border option 0 applies the
        // settings, and option 4 resets them to the defaults and returns the result. Every other
        // combination returns the style unchanged.
        switch (flags) {
          case 1:
            setFontStyle((BorderStyle)style);
            break;
          case 4:
            if (options == 0) {
                setBorderStyle((BorderSpec)style);
            } else if (options == 4) {
                style = applyDefaults((BorderSpec)style);
            }
            break;
        }
        return style;
    }

    /** The CommandHandler name of dispatch (the format dialogs hand their properties back through it). */
    public Object applyProperty(Object value, int type, int index) {
        return dispatch(value, type, index);
    }

    /** The fill pattern and shading colour of the format (for the pattern dialog): none where no format is set. */
    public app.solid.image.FormatResult getPattern() {
        // With no format, or no pattern set, the pattern is 0 and the colour is null.
        app.solid.image.FormatResult pattern = new app.solid.image.FormatResult(format != null && format.patternSet ? format.pattern : 0);
        pattern.setColor(format != null ? format.fillColor : null);
        return pattern;
    }

    /** Takes the fill pattern chosen in the pattern dialog into the format. */
    public void setPattern(app.solid.image.FormatResult pattern) {
        if (format == null) {
            format = new CellStyle(styleSource);
        }
        format.applyPattern(pattern);
        updatePreview();
        previewField.setChartModel(format);
    }

    public AppSystem getStyleSource() {
        return styleSource;
    }

    private void setFontStyle(BorderStyle style) {
        fontStyle = style;
        if (format == null) {
            format = new CellStyle(styleSource);
        }
        // The font flags are cleared before the dialog's settings are copied. This means a setting
        // the dialog no longer carries does not survive.
        FindReplacePanel.resetFontFlags(format);
        FindReplacePanel.copyFormatFromFont(format, style);
        // the cells show the font style (1 bold, 2 italic, 3 both) as the style's bold and italic
        if (format.fontStyleSet) {
            // Bit 1 is bold and bit 2 is italic. For example, a fontStyle of 3 sets both.
            format.setBold((format.fontStyle & 1) != 0);
            format.setItalic((format.fontStyle & 2) != 0);
        }
        // A link flag without a link id (-1) is dropped.
        if (format.linked && format.linkId == -1) {
            format.linked = false;
        }
        updatePreview();
        previewField.setChartModel(format);
    }

    private BorderStyle getFontStyle() {
        if (fontStyle != null) {
            // Callers get a clone, or null when no font has been chosen yet.
            return (BorderStyle)fontStyle.clone();
        }
        return fontStyle;
    }

    public FormatResult getNumberFormat() {
        // The number format is created empty on first request and kept, so later calls return the
        // same object.
        if (numberFormat != null) {
            return numberFormat;
        }
        numberFormat = new FormatResult();
        return numberFormat;
    }

    private BorderSpec getBorderStyle() {
        // A stored border is returned as it is. Only the first call builds the defaults, stores
        // them and hands out a clone.
        if (borderStyle != null) {
            return borderStyle;
        }
        borderStyle = applyDefaults(borderStyle);
        return (BorderSpec)borderStyle.clone();
    }

    public static BorderSpec applyDefaults(BorderSpec style) {
        if (style == null) {
            style = new BorderSpec();
        }
        // The style is reset, then given pattern 2 and every edge (outer, inner, top, bottom,
        // left, right and diagonal) enabled. Each edge gets width 0.5 and a null colour, and the
        // outer style is set to 0. An existing object is changed in place and returned.
        style.reset();
        style.setPattern(2);
        style.setOuterEnabled(true);
        style.setOuterStyle(0);
        style.setInnerEnabled(true);
        style.setInnerWidth(0.5f);
        style.setInnerColor(null);
        style.setTopEnabled(true);
        style.setTopColor(null);
        style.setTopWidth(0.5f);
        style.setBottomEnabled(true);
        style.setBottomColor(null);
        style.setBottomWidth(0.5f);
        style.setLeftEnabled(true);
        style.setLeftColor(null);
        style.setLeftWidth(0.5f);
        style.setRightEnabled(true);
        style.setRightColor(null);
        style.setRightWidth(0.5f);
        style.setDiagonalEnabled(true);
        style.setDiagonalColor(null);
        style.setDiagonalWidth(0.5f);
        return style;
    }

    @Override
    public void release() {
        super.release();
        // the dialog releases its editor as it ends, and the closing dialog's panel tree again
        if (previewField != null) {
            previewField.releaseResources();
        }
        previewField = null;
        format = null;
        borderStyle = null;
        numberFormat = null;
        fontStyle = null;
    }

}
