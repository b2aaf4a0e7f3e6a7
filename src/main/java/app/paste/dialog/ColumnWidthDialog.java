/*
 * Modal dialog that shows a column's current width and lets the user enter a new one, in a length
 * unit or, when the editor reports percent units, as a percentage tied to a scale. The constructor
 * reads the unit mode, takes width, base width, scale and delete flag from the last four parameter
 * entries, builds the controls and shows itself. OK validates the entry, converts it to an
 * internal short width, keeps it in a static field for the next dialog and passes the leading
 * parameter pairs plus that width to the callback. Delete does the same with another code, and
 * every button closes the dialog.
 */
package app.paste.dialog;

import app.core.text.command.CommandHandler;
import app.ui.PushButton;
import app.ui.KeyNavDialog;
import app.ui.MnemonicLabel;
import app.ui.ThemeManager;
import app.sheet.util.BooleanConverter;
import app.sheet.util.LengthUnits;
import app.dialog.controls.NumericField;

import app.system.AppSystem;
import app.system.MessageDialog;

import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.NumberFormat;
import java.util.List;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class ColumnWidthDialog extends KeyNavDialog implements ChangeListener, ActionListener {

    private static final long serialVersionUID = 7082801544203333799L;
    /**
     * 当前单位是%还是cm等
     */
    private boolean percentMode = false;
    /**
     * 当前单位
     */
    private int unit;
    /**
     * 当前宽度
     */
    private int rawWidth;
    /**
     * Width read from the parameters; actionPerformed rejects any new width below one fifth of it.
     */
    private int baseWidth;
    /**
     * 当前比例
     */
    private short scale;
    /**
     * 删除是否可用
     */
    private boolean deleteEnabled;

    /**
     * The last four entries hold the width data; the entries before them are copied in pairs for
     * the callback, after which the list is cleared.
     */
    private List params;
    private CommandHandler callback;
    private NumberFormat formatter;
    /**
     * 最大宽度1584
     */
    private final int maxWidth = 1584;

    private MnemonicLabel valueLabel;
    private PushButton deleteButton;
    private PushButton okButton;
    private PushButton cancelButton;

    /**
     * Entry field for the new width; computeWidth parses its text and isValidInput checks it.
     */
    private NumericField slider;

    /**
     * Width accepted by the last OK, shared by every dialog instance. 0 means none yet; once set,
     * it replaces the parameter width as the field's starting value.
     */
    private static short lastWidth = 0;
    /**
     * 用来保存窗口上一次的大小
     */
    private static int savedSize;
    /**
     * The value pair limits the field in unit mode and the percent pair in percent mode;
     * createSlider sets them.
     */
    private float maxValue;
    private float minValue;
    private float maxPercent;
    private float minPercent;

    public ColumnWidthDialog(AppSystem editor, Frame parent, List params, CommandHandler callback) {
        super(parent, true);
        this.params = params;
        this.callback = callback;

        // Order matters: buildLayout formats text and createSlider reads unit, scale and
        // lastWidth, so these must be set first; listeners and the delete state need the buttons
        // that buildLayout creates.
        initFormatter();
        loadSettings(editor);
        parseParams(params);
        buildLayout();
        addListeners();
        updateEnabled();
        show();
    }

    private void buildLayout() {
        setTitle("调整宽度");
        int gap = 10;
        int x = 0;
        int y = gap;

        FontMetrics fm = getFontMetrics(ThemeManager.defaultFont);
        String labelCur = "当前文字宽度:";
        String labelNew = "新文字宽度(T):";
        int labelWidth = Math.max(fm.stringWidth(labelCur), fm.stringWidth(labelNew));

        MnemonicLabel labCur = new MnemonicLabel(labelCur);
        labCur.layoutIn(contentPanel, x, y);
        x += labelWidth + 8;

        String info = buildInfoText();
        MnemonicLabel labVal = new MnemonicLabel(info);
        labVal.layoutIn(contentPanel, x, y);

        int width = Math.max(x + fm.stringWidth(info), x + labVal.getWidth());

        y += 20 + gap;

        x = 0;
        MnemonicLabel labNew = new MnemonicLabel(labelNew, 'T');

        int sliderWidth = labelWidth;
        slider = createSlider(sliderWidth);
        slider.attachWithLabel(contentPanel, x, y, labNew, labelWidth + 8, this);
        // The field follows the label column and spans twice its width, so x advances by 2 *
        // sliderWidth + 8.
        x += (2 * sliderWidth) + 8;

        width = Math.max(width, x);

        // Only percent mode gets the second label echoing the entry in length units; stateChanged
        // depends on it existing only then.
        if (percentMode) {
            x += 8;
            info = buildValueText(true);
            valueLabel = new MnemonicLabel(info);
            valueLabel.layoutIn(contentPanel, x, y);
            //percent
            valueLabel.setSize(fm.stringWidth(info) * 8 / 5, valueLabel.getHeight());
            width = Math.max(width, x + valueLabel.getWidth());
        }

        y += 20 + gap;
        x = 0;
        deleteButton = new PushButton("删除(R)", 'R', contentPanel, x, y, this);
        okButton = new PushButton("确定");
        cancelButton = new PushButton("取消");
        // The Delete-to-OK gap is the width left after three button widths and 8 px, clamped to
        // 8..56; e.g. width 300 with 70 px buttons gives 300 - 210 - 8 = 82, so the gap is 56.
        int add = width - 3 * deleteButton.getWidth() - 8;
        int gap2;
        if (add < 8) {
            gap2 = 8;
        } else {
            gap2 = Math.min(add, 56);
        }

        x += deleteButton.getWidth() + gap2;
        okButton.added(contentPanel, x, y);
        x += okButton.getWidth() + 8;
        cancelButton.added(contentPanel, x, y);
        x += cancelButton.getWidth();

        width = Math.max(width, x);
        // savedSize is static, so the value returned here feeds the next dialog's init.
        savedSize = init(savedSize, width, y + 22);
    }

    private void addListeners() {
        deleteButton.addActionListener(this);
        okButton.addActionListener(this);
        cancelButton.addActionListener(this);
        setButton(okButton, null);
    }

    private void updateEnabled() {
        deleteButton.setEnabled(deleteEnabled);
    }

    private void initFormatter() {
        formatter = NumberFormat.getInstance();
        formatter.setMaximumFractionDigits(2);
        formatter.setMinimumFractionDigits(0);
    }

    private void loadSettings(AppSystem editor) {
        percentMode = editor.getLayoutHelper().isPercentUnit(editor);
        unit = editor.getLayoutHelper().getUnit();
    }

    /**
     * Unless the list has more than four entries, the fields keep their defaults (scale 0, delete
     * disabled); each of the last four must be a Long or the cast throws.
     */
    private void parseParams(List params) {
        if (params == null) {
            return;
        }

        int count = params.size();
        if (count <= 4) {
            return;
        }

        rawWidth = ((Long) params.get(count - 4)).intValue();
        baseWidth = ((Long) params.get(count - 3)).intValue();
        scale = ((Long) params.get(count - 2)).shortValue();
        // Delete is enabled only when the last entry is exactly 1.
        deleteEnabled = ((Long) params.get(count - 1)).longValue() == 1;
    }

    /**
     * 转换成与单位相同的值
     */
    private float currentWidth(boolean byPercent) {
        // Percent mode divides by scale, e.g. rawWidth 300 and scale 600 give 0.5; either result
        // is rounded to two decimals.
        float width = byPercent ? ((float) rawWidth) / scale : LengthUnits.toUnit(rawWidth, unit);
        return (float) BooleanConverter.round(width, 2);
    }

    /**
     * 获取信息的文本
     *
     * @return
     */
    private String buildInfoText() {
        String text = "";
        float width = 0;

        // 如果是取到百分比, 则转匹单位
        if (percentMode) {
            float p = currentWidth(true);
            text += formatter.format(p) + " " + LengthUnits.getPercentUnit() + "    (";
            // Converts the rounded percentage back to an internal width; adding 0.5 makes the
            // short cast round to nearest.
            width = LengthUnits.toUnit((short) (p * scale + 0.5), unit);
        }

        // 如果当前没有保存上一次的设置.
        if (lastWidth == 0 || !percentMode) {
            width = currentWidth(false);
        }

        text += formatter.format(width) + LengthUnits.getUnitName(unit);

        if (percentMode) {
            text += ")";
        }

        return text;
    }

    /**
     * 获取当前值相对应页面百分比的文本
     *
     * @return
     */
    private String buildValueText(boolean omitRecompute) {
        // Before any OK the parameter width is shown unformatted; otherwise the width is
        // recomputed from the field text and formatted.
        if (omitRecompute && lastWidth == 0) {
            return new StringBuilder().append("(").append(currentWidth(false)).append(
                    LengthUnits.getUnitName(unit)).append(")").toString();
        } else {
            return new StringBuilder().append("(").append(
                    formatter.format(LengthUnits.toUnit(computeWidth(true), unit))).append(
                    LengthUnits.getUnitName(unit)).append(")").toString();
        }
    }

    /**
     * 根据当前选择的单位, 获取滑动条的值, 并转换为原文档单位值
     */
    private short computeWidth(boolean byPercent) {
        short newWidth = 0;

        float[] value;
        // parseValue yields {unit value, percent value}; a null result, or both zero, leaves the
        // width at 0.
        value = LengthUnits.parseValue(LengthUnits.getFieldText(slider));

        if (value != null) {
            float ncm = value[0], bpercent = value[1];

            // 百分比
            if (bpercent != 0) {
                if (bpercent < 0) newWidth = 0;
                else if (((float) BooleanConverter.round(bpercent, 2)) >= maxPercent)
                    newWidth = (short) LengthUnits.toInternal(maxWidth);
                else newWidth = (short) (bpercent * scale + 0.5);
            } else if (ncm != 0) {
                // Unit values follow the same rule: negatives give 0, anything rounding to 1584 or
                // more is capped, the rest is converted to internal units.
                if (ncm < 0) newWidth = 0;
                else if (((float) BooleanConverter.round(ncm, 2)) >= maxWidth)
                    newWidth = (short) LengthUnits.toInternal(maxWidth);
                else newWidth = (short) LengthUnits.toInternal(ncm);
            }
        }
        return newWidth;
    }

    /**
     * Needs at least four entries. Eight entries give count 4 and a six-slot array: 2 pairs,
     * lastWidth, then entries 0..3; the list is emptied afterwards.
     */
    private long[] buildResult(List params) {
        int count = params.size() - 4;
        long[] fArgs = new long[2 + count];
        // 参数对数
        fArgs[0] = count / 2;
        // 当前宽度
        fArgs[1] = lastWidth;

        for (int i = 0; i < count; i += 2) {
            fArgs[2 + i] = ((Long) params.get(i)).longValue();
            fArgs[3 + i] = ((Long) params.get(i + 1)).longValue();
        }

        params.clear();
        return fArgs;
    }

    /**
     * 创建滑动条
     */
    private NumericField createSlider(int width) {
        // Step is 0.1 for units 0 and 1, 1 for other units, and 0.5 in percent mode.
        double step = 0.1;
        if (unit != 0 && unit != 1) {
            step = 1;
        }
        //根据单位来定步长

        String unitName = LengthUnits.getUnitName(unit);

        int defWidth = (lastWidth == 0) ? this.rawWidth : lastWidth;
        double value = LengthUnits.toUnit(defWidth, unit);

        if (percentMode) {
            // 如果默认显示百分比
            step = 0.5;
            minPercent = 0.01f;
            maxPercent = (float) LengthUnits.toInternal(maxWidth) / scale;
            // Rounds the percent ceiling to two decimals, e.g. 2.456 becomes (int) 246.1 / 100 =
            // 2.46.
            maxPercent = ((int) (maxPercent * 100 + 0.5)) / 100f;
            unitName = LengthUnits.getPercentUnit();

            value = ((float) defWidth) / scale;
        } else {
            minValue = (float) step;
            // maxPercent is set in both branches because computeWidth checks percent input against
            // it in either mode.
            maxPercent = (float) LengthUnits.toInternal(maxWidth) / scale;
            maxPercent = ((int) (maxPercent * 100 + 0.5)) / 100f;
        }

        maxValue = LengthUnits.convert(maxWidth, 3, unit);
        // Unit 2 gets a fixed ceiling instead of the converted one.
        if (unit == 2) {
            maxValue = 558.7f;
        }

        NumericField slider = new NumericField(value, step, width, 2, unitName, this);
        slider.setLimit(percentMode ? minPercent : minValue, percentMode ? maxPercent : maxValue, true, false, 0);
        slider.setOptions(true, false);
        slider.requestFocus();

        return slider;
    }

    /**
     * 用于判断输入是否有效, 如是否为有效数字.
     *
     * @return 是否有效
     */
    protected boolean isValidInput(boolean byPercent) {
        // Accepts only digits and at most one '.', after trimming, normalizing and removing one
        // trailing unit name for the requested mode; the field's own checkValue must also pass.
        String text = slider.getTextField().getText().trim();
        if (text == null || text.length() == 0) return false;
        text = LengthUnits.normalize(text);
        String unitName = LengthUnits.normalize(byPercent ? LengthUnits.getPercentUnit() : LengthUnits.getUnitName(unit));

        // 去掉单位
        if (text.endsWith(unitName)) {
            text = text.substring(0, text.length() - unitName.length());
            text = text.trim();
        }

        int pointCount = 0;
        int intCount = 0;
        int len = text.length();
        for (int i = 0; i < len; i++) {
            char ch = text.charAt(i);
            if (ch != '.') {
                if (ch < '0' || ch > '9') {
                    return false;
                }
            } else {
                pointCount++;
                if (pointCount > 1) return false;
            }
        }

        if (slider.checkValue() == -1) return false;

        return true;
    }

    public void stateChanged(ChangeEvent e) {
        // valueLabel exists only in percent mode, hence the guard.
        if (percentMode) {
            valueLabel.setText(buildValueText(false));
        }
    }

    public void actionPerformed(ActionEvent e) {
        Object o = e.getSource();
        if (o == deleteButton) {
            callback.execute(buildResult(params), 78, 4);
        } else if (o == okButton) {
            // Invalid input returns early and leaves the dialog open.
            if (LengthUnits.isInvalid(slider, minValue, maxValue, minPercent, maxPercent, percentMode, unit, this)) {
                return;
            }
            short w = computeWidth(percentMode);
            // Integer division: a base width of 1000 rejects anything under 200, shows a message
            // and keeps the dialog open.
            if (w < baseWidth / 5) {
                MessageDialog.showMessage(this, "w11242");
                return;
            }
            lastWidth = w;
            callback.execute(buildResult(params), 78, 0);
        }
        // Reached by Cancel, Delete and a successful OK.
        setVisible(false);
        close();
    }
}
