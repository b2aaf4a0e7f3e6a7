/*
 * Static helpers move values between spinners, check boxes and scroll bars and the numbers kept in
 * the model. An empty spinner stands for a sentinel: Integer.MAX_VALUE when isMax is true, -1
 * otherwise. The setter and the getter are mirror images. For unit codes 0 through 4 the setter
 * converts with LengthUnits.toDisplayUnit and keeps two decimals, and the getter converts back
 * with fromDisplayUnit. Check boxes map 0, 1 and any other value to unchecked, checked and
 * tri-state.
 */
package app.barcode.dialog;

import app.sheet.util.LengthUnits;
import app.ui.IconCheckBox;
import app.ui.NumberSpinner;

import javax.swing.JScrollBar;
import javax.swing.JSlider;

/**
 * 数值框、复选框和滚动条与数据之间的转换。
 *
 */

public class SliderValueUtil {

    private static int defaultScale = 96;

    public static void setValue(NumberSpinner spinner, float value, int a) {
        setSliderValue(spinner, value, a, true);
    }

    public static void setSliderValue(NumberSpinner spinner, float value, int a, boolean isMax) {
        // The sentinel clears the text instead of showing a number; for example, getSliderValue on
        // that empty field returns the same sentinel.
        if (isMax ? value == Integer.MAX_VALUE : value == -1) {
            spinner.getTextField().setText("");
            return;
        }

        if (a >= 0 && a <= 4) {
            // The value is scaled by 100, converted, rounded and divided by 100 so two decimals
            // remain; a scaled result of 1234.6 shows as 12.35.
            spinner.setValue(Math.round(LengthUnits.toDisplayUnit(a, value * 100)) / 100F);
        } else
            spinner.setValue(Math.round(value));
    }

    public static float getValue(NumberSpinner spinner, int a) {
        return getSliderValue(spinner, a, true);
    }

    public static float getSliderValue(NumberSpinner spinner, int a, boolean isMax) {
        if (isEmpty(spinner))
            return isMax ? Integer.MAX_VALUE : -1;

        // Converts the spinner value back from display units, again keeping two decimals through
        // the ×100, round, ÷100 steps.
        return Math.round(LengthUnits.fromDisplayUnit(a, (float) spinner.getValue() * 100F)) / 100F;
    }

    private static boolean isEmpty(NumberSpinner spinner) {
        return spinner.getTextField().getText().trim().equals("");
    }

    /**
     * 0 gives unchecked and 1 gives checked; any other value turns on tri-state and sets state 1.
     */
    public static void setRadioState(IconCheckBox checkBox, int value) {
        if (value == 0) {
            checkBox.setTriState(false);
            checkBox.setSelected(false);
        } else if (value == 1) {
            checkBox.setTriState(false);
            checkBox.setSelected(true);
        } else {
            checkBox.setTriState(true);
            checkBox.setState(1);
        }
    }

    /**
     * State 0 gives 0, state 2 gives 1, and anything else, including the tri-state state 1, gives
     * -1.
     */
    public static int getRadioState(IconCheckBox checkBox) {
        int state = checkBox.getState();
        if (state == 0) {
            return 0;
        } else if (state == 2) {
            return 1;
        } else {
            return -1;
        }
    }

    public static void setScrollValue(JScrollBar scrollBar, JSlider slider, NumberSpinner valueSpinner, int positive) {
        // -1 means no value: the scroll bar goes to 50 and the spinner text is cleared.
        if (positive == -1) {
            scrollBar.setValue(50);
            valueSpinner.setTextValue(null);
        } else {
            scrollBar.setValue(positive);
            valueSpinner.setValue(positive);
        }
    }
}
