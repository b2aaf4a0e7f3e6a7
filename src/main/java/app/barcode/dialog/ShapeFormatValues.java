package app.barcode.dialog;

import app.sheet.util.LengthUnits;
import app.ui.IconCheckBox;
import app.ui.NumberSpinner;

import javax.swing.JScrollBar;
import javax.swing.JSlider;

/**
 * Moves values between the shape format panels' controls and the stored shape values: spinner
 * lengths shown in the panel's unit (mode, see LengthUnits.unitName) and kept in points, check
 * box states, and a value shown at once by a scroll bar, a slider and a spinner.
 */
final class ShapeFormatValues {

    private ShapeFormatValues() {
    }

    /** The spinner's length (shown in the unit mode) in points. */
    static float getSpinnerValue(NumberSpinner spinner, int mode) {
        return LengthUnits.convert(mode, (float) spinner.getValue(), true);
    }

    /** Shows the length value (in points) in the spinner, in the unit mode. */
    static void setSpinnerValue(NumberSpinner spinner, float value, int mode) {
        spinner.setValue(LengthUnits.convert(mode, value, false));
    }

    /** The check box's state (IconCheckBox.getState). */
    static int getCheckState(IconCheckBox box) {
        return box.getState();
    }

    static void setCheckState(IconCheckBox box, int state) {
        box.setState(state);
    }

    /** Shows value in the scroll bar, the slider and the spinner together (each may be null). */
    static void syncSliderValue(JScrollBar scrollBar, JSlider slider, NumberSpinner spinner, int value) {
        if (scrollBar != null) {
            scrollBar.setValue(value);
        }
        if (slider != null) {
            slider.setValue(value);
        }
        if (spinner != null) {
            spinner.setValue(value);
        }
    }
}
