/*
 * Builds one row of a conditional-format rule list. Each row shows a text description of the rule,
 * a small preview, an editable range formula and a stop-if-true checkbox. The row is built once
 * from a FormatRange controller; setRule later swaps in a new format and rebuilds the description
 * and preview. Focus changes, checkbox clicks and edits in the range field are reported to the
 * owning RowListPanel, while the updating flag silences those reports while the field is being
 * filled by code. getRangesFromInput turns the field's text back into a list of CellRange values
 * and rejects the whole input if any area fails validateRange.
 */
package app.format.condition.view;

import app.base.text.model.DocumentChangeEvent;
import emo.ss1.Sheet;
import app.editor.FormulaValue;
import app.editor.IWorkbook;
import app.editor.toolstate.CellEventListener;
import app.format.condition.ChartPanel;
import app.format.condition.FormatPanelBase;
import app.formula.CellFormulaEngine;
import app.formula.ColumnNames;
import app.formula2.FormulaEvaluator;
import app.link.area.BarElement;
import app.link.area.CellFormatRule;
import app.link.area.ExtElement;
import app.link.area.RefElement;
import app.sheet.util.ColorUtil;
import app.solid.image.CellStyle;
import app.solid.image.RangeArea;
import app.ui.BasePanel;
import app.ui.FormulaField;
import app.ui.IconCheckBox;
import app.ui.KeyNavDialog;
import app.ui.ComponentUtil2;
import app.ui.ThemeManager;

import emo.dialog.texture.ColorGradientPaint;
import app.paste.CellRange;
import emo.doors.AppDocument;
import emo.doors.DocumentManager;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;

public class RuleRowPanel extends BasePanel implements FocusListener, CellEventListener, ActionListener {
    /**
     * The owning list. It receives selection and refresh calls and supplies colors, focus state
     * and the current owner sheet.
     */
    private RowListPanel labelPanel;
    private ForwardingLabel titleLabel;
    private ChartPanel formatPreview;
    private FormulaField valueInput;
    private IconCheckBox stopIfTrueBox;
    private FormatRange ruleController;
    /**
     * Set only while buildControls creates and fills valueInput, so the cell and action callbacks
     * do not notify the list during construction.
     */
    private boolean updating;
    /**
     * Decides the background and text colors. Only setSelectedState changes it.
     */
    private boolean selected;
    /**
     * A Sheet despite its name. It is compared with labelPanel.currentOwner to decide whether the
     * range formula needs a sheet name.
     */
    private Sheet workbook;

    public RuleRowPanel(KeyNavDialog dialog, Sheet book, RowListPanel labels, FormatRange rule) {
        workbook = book;
        labelPanel = labels;
        ruleController = rule;
        setOpaque(true);
        buildControls(dialog);
        // mouse and mouse-motion events
        enableEvents(48L);
    }

    /**
     * After normal handling, each mouse event is dispatched again to the parent with coordinates
     * converted into the parent's space, so the parent sees clicks and drags made on the row.
     */
    public void processMouseEvent(MouseEvent event) {
        super.processMouseEvent(event);
        MouseEvent remapped = SwingUtilities.convertMouseEvent(this, event, getParent());
        getParent().dispatchEvent(remapped);
    }

    /**
     * Lays out the controls left to right with a running xPos. The title goes at 24 with width
     * 105, the preview at a fixed 137 (see rebuildPreview), the range field at 0+137+134 = 271
     * with width 212, and the checkbox at 271+261 = 532. Every control is placed 5 pixels below
     * yPos.
     */
    private void buildControls(KeyNavDialog dialog) {
        Border line = BorderFactory.createLineBorder(Color.gray);
        int xPos = 0;
        int yPos = 0;
        String ruleText = describeRule();
        titleLabel = new ForwardingLabel(this, this, ruleText);
        ComponentUtil2.setToolTipHelp(titleLabel, ruleText);
        ComponentUtil2.addPreferred(titleLabel, this, 24, yPos + 5, 105, 0);
        xPos += 137;
        rebuildPreview();
        xPos += 134;
        updating = true;
        // A range on the list's current owner sheet is shown without a sheet name; any other sheet
        // gets its name passed in so the formula is qualified.
        String refFormula = workbook == labelPanel.currentOwner
                ? ruleController.toFormulaString(null)
                : ruleController.toFormulaString(workbook.getName());
        valueInput = new FormulaField(refFormula, 212, 20496);
        valueInput.setBorder(line);
        valueInput.bindTo(this, xPos, yPos + 5, null, 0, dialog);
        valueInput.editor.addFocusListener(this);
        valueInput.editor.addCellListener(this);
        updating = false;
        xPos += 261;
        stopIfTrueBox = new IconCheckBox();
        stopIfTrueBox.setBorder(line);
        // Rule types 0 to 3 are the ones rebuildPreview draws as gradients, bars or icons. For
        // these types the checkbox is forced off and disabled.
        int ruleType = ruleController.getFormat().getType();
        if (ruleType == 0
                || ruleType == 1
                || ruleType == 2
                || ruleType == 3) {
            stopIfTrueBox.setSelected(false);
            stopIfTrueBox.setEnabled(false);
        } else {
            stopIfTrueBox.setSelected(
                    ruleController == null ? false : ruleController.getFormat().isStopIfTrue());
        }
        stopIfTrueBox.showAt(this, xPos, yPos + 5);
        stopIfTrueBox.addFocusListener(this);
        stopIfTrueBox.addActionListener(this);
    }

    /**
     * A null rule is ignored. The controller's state is reset to 0 before the new format is
     * installed.
     */
    public void setRule(CellFormatRule newRule) {
        if (newRule == null) {
            return;
        }
        ruleController.setState(0);
        ruleController.setFormat(newRule);
        int ruleType = newRule.getType();
        if (ruleType == 0
                || ruleType == 1
                || ruleType == 2
                || ruleType == 3) {
            stopIfTrueBox.setSelected(false);
            stopIfTrueBox.setEnabled(false);
        } else {
            // The checkbox is re-enabled here because an earlier rule of types 0 to 3 may have
            // disabled it.
            stopIfTrueBox.setEnabled(true);
            stopIfTrueBox.setSelected(
                    ruleController == null ? false : ruleController.getFormat().isStopIfTrue());
        }
        String ruleText = describeRule();
        titleLabel.setText(ruleText);
        ComponentUtil2.setToolTipHelp(titleLabel, ruleText);
        // The preview is rebuilt, not updated, because its kind depends on the rule type.
        rebuildPreview();
    }

    /**
     * Replaces the preview panel with one that fits the current rule type. The old panel is
     * removed only if it is still a child of this row. A missing controller or format counts as
     * type 4, which takes the final branch with a null style. The new panel is always added at
     * 137,1 with size 126 by 26.
     */
    private void rebuildPreview() {
        if (formatPreview != null && formatPreview.getParent() == this) {
            remove(formatPreview);
        }
        CellFormatRule currentFormat = ruleController == null
                ? null
                : ruleController.getFormat();
        int ruleType = currentFormat == null ? 4 : currentFormat.getType();
        if (ruleType == 0 || ruleType == 1) {
            formatPreview = new ChartPanel(workbook, "", 2, false);
            formatPreview.setPreviewSize(126, 27);
            formatPreview.setOpaque(false);
            RefElement colorRule = (RefElement) currentFormat;
            Color startColor = colorRule.getColorStart();
            Color midColor = colorRule.getColorMid();
            Color endColor = colorRule.getColorEnd();
            float[] stops = null;
            Color[] palette = null;
            // A gradient uses three colors only for type 1 with a non-null mid color. Those three
            // colors are split at 0.5. Otherwise start and end colors are used with a single stop
            // at 1.0, so a type 0 rule shows two colors even when a mid color is set.
            if (midColor == null || ruleType != 1) {
                stops = new float[1];
                stops[0] = 1.0F;
                palette = new Color[2];
                palette[0] = startColor;
                palette[1] = endColor;
            } else {
                stops = new float[2];
                stops[0] = 0.5F;
                stops[1] = 0.5F;
                palette = new Color[3];
                palette[0] = startColor;
                palette[1] = midColor;
                palette[2] = endColor;
            }
            ColorGradientPaint gradient =
                    new ColorGradientPaint(1, 0, formatPreview.getBounds(), stops, palette);
            formatPreview.setFillPaint(gradient, true);
        } else if (ruleType == 2) {
            formatPreview = new ChartPanel(workbook, "", 2, false);
            formatPreview.setPreviewSize(126, 27);
            formatPreview.setOpaque(false);
            BarElement barRule = (BarElement) currentFormat;
            // Direction setting 0 follows the sheet's right-to-left flag, 1 maps to 0, and any
            // other value maps to 1.
            int barDirectionSetting = barRule.getBarDirection();
            int previewDirection = 0;
            if (barDirectionSetting == 0) {
                previewDirection = workbook.isRightToLeft() ? 1 : 0;
            } else if (barDirectionSetting == 1) {
                previewDirection = 0;
            } else {
                previewDirection = 1;
            }
            // Fill type 0 uses color1 as a solid fill. Any other fill type fades between color1
            // and white with a stop at 0.01, and the white end is on the left when the direction
            // is 1. In both cases color2 is passed only when the color mode is not 0.
            if (barRule.getFillType() == 0) {
                formatPreview.setOutlinedFill(barRule.getColor1(),
                        barRule.getColorMode() == 0 ? null : barRule.getColor2(),
                        previewDirection, true);
            } else {
                ColorGradientPaint gradient =
                        new ColorGradientPaint(1, 0, formatPreview.getBounds(),
                                new float[]{0.01F},
                                previewDirection == 1
                                        ? new Color[]{Color.white, barRule.getColor1()}
                                        : new Color[]{barRule.getColor1(), Color.white});
                formatPreview.setOutlinedFill(gradient,
                        barRule.getColorMode() == 0 ? null : barRule.getColor2(),
                        previewDirection, true);
            }
            CellStyle previewStyle = new CellStyle(workbook.getApp().getDocument());
            // In color mode 1 the preview style also gets a solid 1.0-width border on all four
            // sides in color2.
            if (barRule.getColorMode() == 1) {
                Color borderTone = barRule.getColor2();
                previewStyle.topVisible = true;
                previewStyle.topStyle = 0;
                previewStyle.topWidth = 1.0F;
                previewStyle.topColor = borderTone;
                previewStyle.bottomVisible = true;
                previewStyle.bottomStyle = 0;
                previewStyle.bottomWidth = 1.0F;
                previewStyle.bottomColor = borderTone;
                previewStyle.leftVisible = true;
                previewStyle.leftStyle = 0;
                previewStyle.leftWidth = 1.0F;
                previewStyle.leftColor = borderTone;
                previewStyle.rightVisible = true;
                previewStyle.rightStyle = 0;
                previewStyle.rightWidth = 1.0F;
                previewStyle.rightColor = borderTone;
            }
            formatPreview.setChartModel(previewStyle);
        } else if (ruleType == 3) {
            formatPreview = new ChartPanel(workbook, "", 2, false);
            formatPreview.setPreviewSize(126, 27);
            formatPreview.setOpaque(false);
            ExtElement iconRule = (ExtElement) currentFormat;
            int[] iconIds = null;
            int iconA = iconRule.getComponent(0);
            int iconB = iconRule.getComponent(1);
            int iconC = iconRule.getComponent(2);
            int iconD = iconRule.getComponent(3);
            int iconE = iconRule.getComponent(4);
            // Three icons are always shown. A fourth is added when component 3 is positive, and a
            // fifth only when components 3 and 4 are both positive. For components (a, b, c, 0, 7)
            // only a, b and c are shown.
            if (iconD > 0) {
                if (iconE > 0) {
                    iconIds = new int[]{iconA, iconB, iconC, iconD, iconE};
                } else {
                    iconIds = new int[]{iconA, iconB, iconC, iconD};
                }
            } else {
                iconIds = new int[]{iconA, iconB, iconC};
            }
            formatPreview.setIconCodes(iconIds);
        } else {
            // Other rule types show sample text in the rule's cell style. A style index of -1, or
            // a missing format, leaves the style null.
            formatPreview = new ChartPanel(workbook, "Aa Bb Cc Yy Zz", 15, false);
            formatPreview.setPreviewSize(126, 27);
            int styleId = currentFormat == null ? -1 : currentFormat.getStyleIndex();
            // The preview receives a clone of the style table entry, not the entry itself.
            CellStyle previewStyle = styleId == -1
                    ? null
                    : (CellStyle) workbook.getStyleTable().get(styleId).clone();
            formatPreview.setChartModel(previewStyle);
        }
        ComponentUtil2.addPreferred(formatPreview, this, 137, 1, 126, 26);
    }

    /**
     * Builds the row's title text from the rule type and, for type 4, its subtype. Types 0 to 3
     * use the format's own toString. Types 5 to 8 go to the matching describe helper. Type 4 with
     * subtype 1 or an unknown subtype breaks out of the switch and yields an empty string, as does
     * any unknown type.
     */
    private String describeRule() {
        CellFormatRule currentFormat = ruleController.getFormat();
        switch (currentFormat.getType()) {
            case 0:
            case 1:
            case 2:
            case 3:
                return currentFormat.toString();
            case 4: {
                switch (currentFormat.getSubType()) {
                    case 0:
                        return describeCellValueRule(currentFormat);
                    case 1:
                    default:
                        break;
                    case 2:
                        return describeTextRule(currentFormat);
                    case 3:
                        return describeDateRule(currentFormat);
                    case 4:
                        return new StringBuffer().append("\u5355\u5143\u683c").append("\u5305\u542b")
                                .append("\u7a7a\u503c").toString();
                    case 5:
                        return new StringBuffer().append("\u5355\u5143\u683c").append("\u4e0d\u5305\u542b")
                                .append("\u7a7a\u503c").toString();
                    case 6:
                        return new StringBuffer().append("\u5355\u5143\u683c").append("\u5305\u542b")
                                .append("\u9519\u8bef").toString();
                    case 7:
                        return new StringBuffer().append("\u5355\u5143\u683c").append("\u4e0d\u5305\u542b")
                                .append("\u9519\u8bef").toString();
                }
                break;
            }
            case 5:
                return describeCountRule(currentFormat);
            case 6:
                return describeAverageRule(currentFormat);
            case 7:
                return describeDuplicateRule(currentFormat);
            case 8:
                return describeFormulaRule(currentFormat);
        }
        return "";
    }

    /**
     * The two operands are rendered the same way. A FormulaValue is turned into text relative to
     * the rule's top-left cell (min row and min column), anything else uses toString, and a null
     * operand stays empty. One leading "=" is then removed, so a first operand of "=5" with
     * operator 6 ends the phrase with " >= 5".
     */
    private String describeCellValueRule(CellFormatRule currentFormat) {
        StringBuffer phrase = new StringBuffer();
        int compareType = currentFormat.getOperator();
        Object firstObj = currentFormat.getValue1();
        String leftValue = "";
        if (firstObj instanceof FormulaValue) {
            leftValue = ColumnNames.toText((FormulaValue) firstObj, workbook,
                    ruleController.getMinRow(), ruleController.getMinColumn());
        } else if (firstObj != null) {
            leftValue = firstObj.toString();
        }
        if (leftValue != null && leftValue.startsWith("=")) {
            leftValue = leftValue.substring(1);
        }
        Object secondObj = currentFormat.getValue2();
        String rightValue = "";
        if (secondObj instanceof FormulaValue) {
            rightValue = ColumnNames.toText((FormulaValue) secondObj, workbook,
                    ruleController.getMinRow(), ruleController.getMinColumn());
        } else if (secondObj != null) {
            rightValue = secondObj.toString();
        }
        if (rightValue != null && rightValue.startsWith("=")) {
            rightValue = rightValue.substring(1);
        }
        // Operators 0 and 1 use both operands. Operators 2 to 7 use only the first operand with a
        // symbolic comparison. Any other operator gives an empty string.
        switch (compareType) {
            default:
                return "";
            case 0:
                phrase.append("\u5355\u5143\u683c\u503c").append("\u4ecb\u4e8e")
                        .append(leftValue).append("\u548c").append(rightValue)
                        .append("\u4e4b\u95f4");
                return phrase.toString();
            case 1:
                phrase.append("\u5355\u5143\u683c\u503c").append("\u672a\u4ecb\u4e8e")
                        .append(leftValue).append("\u548c").append(rightValue)
                        .append("\u4e4b\u95f4");
                return phrase.toString();
            case 2:
                phrase.append("\u5355\u5143\u683c\u503c").append(" = ").append(leftValue);
                return phrase.toString();
            case 3:
                phrase.append("\u5355\u5143\u683c\u503c").append(" <> ").append(leftValue);
                return phrase.toString();
            case 4:
                phrase.append("\u5355\u5143\u683c\u503c").append(" > ").append(leftValue);
                return phrase.toString();
            case 5:
                phrase.append("\u5355\u5143\u683c\u503c").append(" < ").append(leftValue);
                return phrase.toString();
            case 6:
                phrase.append("\u5355\u5143\u683c\u503c").append(" >= ").append(leftValue);
                return phrase.toString();
            case 7:
                phrase.append("\u5355\u5143\u683c\u503c").append(" <= ").append(leftValue);
                return phrase.toString();
        }
    }

    /**
     * Operators 22 to 25 quote the rule's text in the phrase, and any other operator gives an
     * empty string. A null text is appended as "null" by StringBuffer.
     */
    private String describeTextRule(CellFormatRule currentFormat) {
        StringBuffer phrase = new StringBuffer();
        int compareType = currentFormat.getOperator();
        String textValue = currentFormat.getText();
        switch (compareType) {
            default:
                return "";
            case 22:
                phrase.append("\u5355\u5143\u683c\u503c").append("\u5305\u542b")
                        .append("\"").append(textValue).append("\"");
                return phrase.toString();
            case 23:
                phrase.append("\u5355\u5143\u683c\u503c").append("\u4e0d\u5305\u542b")
                        .append("\"").append(textValue).append("\"");
                return phrase.toString();
            case 24:
                phrase.append("\u5355\u5143\u683c\u503c").append("\u5f00\u5934\u662f")
                        .append("\"").append(textValue).append("\"");
                return phrase.toString();
            case 25:
                phrase.append("\u5355\u5143\u683c\u503c").append("\u7ed3\u5c3e\u662f")
                        .append("\"").append(textValue).append("\"");
                return phrase.toString();
        }
    }

    /**
     * Operators 26 to 35 each map to a fixed phrase, and any other operator gives an empty string.
     */
    private String describeDateRule(CellFormatRule currentFormat) {
        switch (currentFormat.getOperator()) {
            default:
                return "";
            case 26:
                return "\u6628\u5929";
            case 27:
                return "\u4eca\u5929";
            case 28:
                return "\u660e\u5929";
            case 29:
                return "\u6700\u8fd17\u5929";
            case 30:
                return "\u4e0a\u5468";
            case 31:
                return "\u672c\u5468";
            case 32:
                return "\u4e0b\u5468";
            case 33:
                return "\u4e0a\u6708";
            case 34:
                return "\u672c\u6708";
            case 35:
                return "\u4e0b\u6708";
        }
    }

    /**
     * The count operand is rendered like the cell-value operands. Operators 10 and 11 add a "%"
     * after the number, which operators 8 and 9 do not have.
     */
    private String describeCountRule(CellFormatRule currentFormat) {
        StringBuffer phrase = new StringBuffer();
        int compareType = currentFormat.getOperator();
        Object countObj = currentFormat.getValue1();
        String countValue = "";
        if (countObj instanceof FormulaValue) {
            countValue = ColumnNames.toText((FormulaValue) countObj, workbook,
                    ruleController.getMinRow(), ruleController.getMinColumn());
        } else if (countObj != null) {
            countValue = countObj.toString();
        }
        if (countValue != null && countValue.startsWith("=")) {
            countValue = countValue.substring(1);
        }
        switch (compareType) {
            default:
                return "";
            case 8:
                phrase.append("\u524d").append(countValue).append("\u4e2a");
                return phrase.toString();
            case 9:
                phrase.append("\u540e").append(countValue).append("\u4e2a");
                return phrase.toString();
            case 10:
                phrase.append("\u524d").append(countValue).append("%").append("\u4e2a");
                return phrase.toString();
            case 11:
                phrase.append("\u540e").append(countValue).append("%").append("\u4e2a");
                return phrase.toString();
        }
    }

    /**
     * Operators 12 to 15 are plain comparisons against the average. Operators 16 to 21 come in
     * pairs that append the digit 1, 2 or 3. Any other operator gives an empty string.
     */
    private String describeAverageRule(CellFormatRule currentFormat) {
        StringBuffer phrase = new StringBuffer();
        switch (currentFormat.getOperator()) {
            default:
                break;
            case 12:
                return phrase.append("\u9ad8\u4e8e").append("\u5e73\u5747\u503c").toString();
            case 13:
                return phrase.append("\u4f4e\u4e8e").append("\u5e73\u5747\u503c").toString();
            case 14:
                return phrase.append("\u7b49\u4e8e\u6216\u9ad8\u4e8e").append("\u5e73\u5747\u503c").toString();
            case 15:
                return phrase.append("\u7b49\u4e8e\u6216\u4f4e\u4e8e").append("\u5e73\u5747\u503c").toString();
            case 16:
                return phrase.append("\u6807\u51c6\u504f\u5dee\u9ad8\u4e8e ").append("\u5e73\u5747\u503c").append("1").toString();
            case 17:
                return phrase.append("\u6807\u51c6\u504f\u5dee\u4f4e\u4e8e ").append("\u5e73\u5747\u503c").append("1").toString();
            case 18:
                return phrase.append("\u6807\u51c6\u504f\u5dee\u9ad8\u4e8e ").append("\u5e73\u5747\u503c").append("2").toString();
            case 19:
                return phrase.append("\u6807\u51c6\u504f\u5dee\u4f4e\u4e8e ").append("\u5e73\u5747\u503c").append("2").toString();
            case 20:
                return phrase.append("\u6807\u51c6\u504f\u5dee\u9ad8\u4e8e ").append("\u5e73\u5747\u503c").append("3").toString();
            case 21:
                return phrase.append("\u6807\u51c6\u504f\u5dee\u4f4e\u4e8e ").append("\u5e73\u5747\u503c").append("3").toString();
        }
        return "";
    }

    /**
     * Only operators 36 and 37 give text; every other operator gives an empty string.
     */
    private String describeDuplicateRule(CellFormatRule currentFormat) {
        StringBuffer phrase = new StringBuffer();
        switch (currentFormat.getOperator()) {
            default:
                break;
            case 36:
                return phrase.append("\u91cd\u590d").append("\u503c").toString();
            case 37:
                return phrase.append("\u552f\u4e00").append("\u503c").toString();
        }
        return "";
    }

    private String describeFormulaRule(CellFormatRule currentFormat) {
        StringBuffer phrase = new StringBuffer();
        // The rule's min row and min column are passed twice, as both position arguments of
        // formatText. One leading "=" is stripped before the text is prefixed.
        String formulaText = FormatPanelBase.formatText(currentFormat.getValue1(), ruleController.getMinRow(),
                ruleController.getMinColumn(), workbook, ruleController.getMinRow(),
                ruleController.getMinColumn());
        if (formulaText != null && formulaText.startsWith("=")) {
            formulaText = formulaText.substring(1);
        }
        return phrase.append("\u516c\u5f0f").append(":").append(formulaText).toString();
    }

    /**
     * The list's header color is used only when this row is selected and the list has focus.
     * Otherwise the row uses the list's foreground color.
     */
    protected Color getSelectedTextColor() {
        if (selected && labelPanel.hasFocus()) {
            return labelPanel.getHeaderColor();
        }
        return labelPanel.getForeground();
    }

    /**
     * A selected row in a focused list takes the list's grid color. A selected row in an unfocused
     * list gets a fixed beige, and an unselected row gets the theme frame background.
     */
    public Color getBackground() {
        if (selected) {
            if (labelPanel.hasFocus()) {
                return labelPanel.getGridColor();
            }
            return new Color(236, 233, 216);
        }
        return ThemeManager.frameBackgroundColor;
    }

    /**
     * Draws only a light gray line along the bottom edge, one pixel in from each side, in place of
     * a full border.
     */
    public void paintBorder(Graphics g) {
        Color previousColor = g.getColor();
        g.setColor(Color.lightGray);
        g.drawLine(1, this.getHeight() - 1, this.getWidth() - 2, this.getHeight() - 1);
        g.setColor(previousColor);
    }

    /**
     * Repaints because getBackground and getSelectedTextColor read the flag.
     */
    public void setSelectedState(boolean flag) {
        selected = flag;
        repaint();
    }

    public boolean isSelectedState() {
        return selected;
    }

    /**
     * Focus entering either the range editor or the checkbox makes the list select this row.
     */
    public void focusGained(FocusEvent event) {
        Object source = event.getSource();
        if (source == valueInput.editor || source == stopIfTrueBox) {
            labelPanel.selectRowFor(this);
        }
    }

    /**
     * Only the range editor losing focus asks the list to refresh this row's text.
     */
    public void focusLost(FocusEvent event) {
        if (event.getSource() == valueInput.editor) {
            labelPanel.refreshRowText(this);
        }
    }

    /**
     * Clicks are ignored while updating. Otherwise the list refreshes first, and then the
     * controller receives the new checkbox state through setFormatEnabled.
     */
    public void actionPerformed(ActionEvent event) {
        if (event.getSource() == stopIfTrueBox) {
            if (updating) {
                return;
            }
            labelPanel.refreshSelection();
            ruleController.setFormatEnabled(stopIfTrueBox.isSelected());
        }
    }

    /**
     * Applies the flag to the range field, its editor and the checkbox. It does not call super, so
     * the panel's own focusability stays unchanged.
     */
    public void setFocusable(boolean flag) {
        valueInput.setFocusable(flag);
        valueInput.editor.setFocusable(flag);
        stopIfTrueBox.setFocusable(flag);
    }

    public void onCellEvent(DocumentChangeEvent event) {
    }

    public void onCellInput(DocumentChangeEvent event) {
        if (updating) {
            return;
        }
        labelPanel.refreshSelection();
    }

    public void onCellEdit(DocumentChangeEvent event) {
        if (updating) {
            return;
        }
        labelPanel.refreshSelection();
    }

    /**
     * Only key events of type 1 or 2 trigger a refresh, and none do while updating.
     */
    public void onCellKey(DocumentChangeEvent event) {
        int keyType = event.getType();
        if (!updating && (keyType == 1 || keyType == 2)) {
            labelPanel.refreshSelection();
        }
    }

    protected void setInputText(String text) {
        valueInput.setText(text);
    }

    /**
     * Returns null for an empty field, a text that does not evaluate to a FormulaValue, a result
     * with no areas, or any null or invalid area. A single bad area rejects the whole input rather
     * than being skipped. Text without a leading "=" has one added before evaluation.
     */
    protected Vector getRangesFromInput() {
        String refText = valueInput.getText();
        Vector resultList = new Vector();
        if (refText == null || "".equals(refText)) {
            return null;
        }
        String candidateFormula = refText.startsWith("=") ? refText : "=" + refText;
        Object formulaResult = FormulaEvaluator.instance.drawText(
                candidateFormula, workbook, workbook.getRowLimit(), workbook.getColLimit());
        if (!(formulaResult instanceof FormulaValue)) {
            return null;
        }
        RangeArea[] namedRanges = CellFormulaEngine.rangesOf((FormulaValue) formulaResult, workbook,
                workbook.getRowLimit(), workbook.getColLimit());
        int areaCount = namedRanges.length;
        if (areaCount == 0) {
            return null;
        }
        resultList.clear();
        for (int scan = 0; scan < areaCount; ++scan) {
            RangeArea rangeItem = namedRanges[scan];
            if (rangeItem == null) {
                return null;
            }
            if (validateRange(workbook, rangeItem) != 0) {
                return null;
            }
            int rowStart = rangeItem.firstRow;
            int rowEnd = rangeItem.lastRow;
            int colStart = rangeItem.firstCol;
            int colEnd = rangeItem.lastCol;
            // A last row or last column of -1 means a single row or column. An area with firstRow
            // 4 and lastRow -1 becomes rows 4 to 4.
            int finalRowEnd = rowEnd == -1 ? rowStart : rowEnd;
            int finalColEnd = colEnd == -1 ? colStart : colEnd;
            resultList.add(new CellRange(rowStart, colStart, finalRowEnd, finalColEnd));
        }
        return resultList;
    }

    // 0: valid, 1: no area, 2: unresolved reference, 3: area belongs to another sheet
    private byte validateRange(Sheet currentSheet, RangeArea area) {
        if (area == null) {
            return 1;
        }
        if (area.text != "") {
            return 2;
        }
        // The key joins the area's book directory and file name. A non-empty key means the area
        // names a book, which must be open in the document manager with a workbook. If it is not,
        // the result is 2. If it is, the sheet the area points to must be this very Sheet object,
        // or the result is 3.
        String sheetKey = new StringBuilder(String.valueOf(area.bookDir)).append(area.bookFile).toString();
        DocumentManager manager = currentSheet.getApp().getDocument().getApp();
        if (!"".equals(sheetKey)) {
            AppDocument foundDoc = manager.findDocument(sheetKey);
            if (foundDoc == null) {
                return 2;
            }
            IWorkbook foundWorkbook = foundDoc.getWorkbook();
            if (foundWorkbook == null) {
                return 2;
            }
            Sheet targetSheet = foundWorkbook.getSheet(area.getSheetIndex(manager));
            if (targetSheet != currentSheet) {
                return 3;
            }
        } else if (area.sheetName != "" && !currentSheet.getName().equals(area.sheetName)) {
            return 3;
        }
        return 0;
    }
}
