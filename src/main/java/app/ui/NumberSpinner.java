package app.ui;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.Timer;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * The number field of the dialogs: an input field with up and down arrow buttons (held down they
 * repeat through repeatTimer), a step, a range, a number of decimals and a unit text shown after
 * the number. Changes are told to the listener given at construction (a ChangeListener gets
 * stateChanged, an ActionListener actionPerformed). SpinnerFieldUI lays it out and handles the
 * keys and the mouse.
 */
public class NumberSpinner extends JComponent implements ActionListener, ValueHolder, FormulaValidator {
    /** The text part. */
    public InputField input;
    /** Same field as input, under the name the subclasses use. */
    protected InputField textField;
    public JButton upButton;
    public JButton downButton;
    /** Repeats the step while an arrow button is held (SpinnerFieldUI makes it). */
    public Timer repeatTimer;
    /** An edit was typed and waits for commit (set by the keys; armed: commit on focus loss). */
    public boolean armed;
    public boolean dirty;
    /** Result of the last range check: 0 in range, -1 below, 1 above. */
    protected int rangeState;
    /** The text is no number. */
    protected boolean invalid;
    protected double value;
    protected double increment = 1;
    protected double minValue = -Double.MAX_VALUE;
    protected double maxValue = Double.MAX_VALUE;
    protected int decimals;
    /** The unit text after the number ("cm", "pt"...), or null. */
    protected String suffix;
    protected Object listener;
    private ArrayList changeListeners;
    /** The text last seen by the key handling (SpinnerFieldUI). */
    public String lastText = "";
    /** Whether the value is checked against the range (enableCheck). */
    protected boolean checkRange;
    /** Whether an empty text is allowed (then the value is defaultValue). */
    protected boolean emptyAllowed;
    protected double defaultValue;
    protected boolean integerOnly;
    /** Whether every committed change is told to the listener at once. */
    protected boolean notifyChange;
    protected MnemonicLabel item;
    protected String text2;
    public java.lang.ref.WeakReference targetRef;

    /**
     * value to start with, the step of the arrows, the width in pixels, the decimals shown, the
     * unit text and the listener told of changes.
     */
    public NumberSpinner(double value, double step, int width, int decimals, String unit, Object listener) {
        this.increment = step == 0 ? 1 : step;
        this.decimals = decimals;
        this.suffix = unit;
        this.listener = listener;
        input = textField = new InputField();
        upButton = ToggleIconButton.createIconButton(1);
        downButton = ToggleIconButton.createIconButton(5);
        // lays the parts out, steps on an arrow's press and repeats while it is held, commits typed text
        setUI(new SpinnerFieldUI());
        setPreferredSize(new Dimension(width > 0 ? width : 60, 20));
        setValue(value);
    }

    /** value, step and width; no decimals, unit or listener. */
    public NumberSpinner(int value, int step, int width) {
        this(value, step, width, 0, null, null);
    }

    public void setRange(double min, double max) {
        this.minValue = min;
        this.maxValue = max;
    }

    public double getMinimum() {
        return minValue;
    }

    public double getMaximum() {
        return maxValue;
    }

    public void setIncrement(double step) {
        this.increment = step;
    }

    /**
     * The range min..max; check turns the range check on, allowEmpty lets the text be empty (false
     * leaves an earlier allowEmpty() in force), defaultValue is the value of an empty or invalid text.
     */
    public void setLimit(double min, double max, boolean check, boolean allowEmpty, double defaultValue) {
        this.minValue = min;
        this.maxValue = max;
        this.checkRange = check;
        this.emptyAllowed |= allowEmpty;
        this.defaultValue = defaultValue;
    }

    public void setMinimum(double min) {
        this.minValue = min;
    }

    /** Registers the spinner with handler (the dialog); null unregisters it. */
    public void bind(Object handler) {
        if (handler == null) {
            ComponentUtil2.notifyReferent(this, targetRef);
            targetRef = null;
            return;
        }
        targetRef = ComponentUtil2.registerRef(handler, this, item != null ? item.getDisplayedMnemonic() : 0);
    }

    public void selectAll() {
        input.selectAll();
    }

    /** Style bits of the text field (InputField.setStyleFlags). */
    public void setFieldStyle(int flags) {
        input.setStyleFlags(flags);
    }

    public void setMaximum(double max) {
        this.maxValue = max;
    }

    /** Turns on the check of the typed value against the range. */
    public void enableCheck() {
        this.checkRange = true;
    }

    public void allowEmpty() {
        this.emptyAllowed = true;
    }

    /** Shows the current value in the text field (after the limits and unit are set). */
    public void initEditor() {
        setValue(value);
        lastText = input.getText();
    }

    public void setIntegerOnly(boolean only) {
        this.integerOnly = only;
        if (only) {
            decimals = 0;
        }
    }

    public void setNotifyChange(boolean notify) {
        this.notifyChange = notify;
    }

    /** Shows the value again (after it was changed from outside). */
    public void refreshValue() {
        setValue(getValue(true));
    }

    /** Shows text as it is (null: empty) without reading it as the value. */
    public void setTextValue(String text) {
        input.setText(text == null ? "" : text);
        lastText = input.getText();
    }

    public InputField getTextField() {
        return input;
    }

    /**
     * 0 when the text is a number within the range (or an allowed empty text); 1 when it is no
     * number, 2 when below the minimum, 3 when above the maximum.
     */
    public int getErrorCode() {
        String txt = input.getText();
        if (txt == null || txt.trim().length() == 0 || (suffix != null && txt.trim().equals(suffix))) {
            return emptyAllowed ? 0 : 1;
        }
        double old = value;
        parseText();
        int code = invalid ? 1 : (!checkRange ? 0 : (rangeState < 0 ? 2 : (rangeState > 0 ? 3 : 0)));
        value = old;
        return code;
    }

    /** Tells the user what is wrong with the text (code from getErrorCode) and selects it. */
    public void showError(int code) {
        if (code == 0) {
            return;
        }
        String msg = code == 1 ? "请输入一个数值。"
                : "请输入 " + format(minValue) + " 到 " + format(maxValue) + " 之间的数值。";
        javax.swing.JOptionPane.showMessageDialog(this, msg);
        input.requestFocus();
        input.selectAll();
    }

    /** value with digits decimals, as the spinner shows it (no unit). */
    public static String format(int digits, double value) {
        if (digits <= 0) {
            return String.valueOf(Math.round(value));
        }
        return java.math.BigDecimal.valueOf(value).setScale(digits, java.math.RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
    }

    /** As format: value with digits decimals. */
    public static String formatDouble(int digits, double value) {
        return format(digits, value);
    }

    public static String formatNumber(int digits, double value) {
        return format(digits, value);
    }

    /** The text field of the spinner (as getTextField). */
    public InputField getEditor() {
        return getTextField();
    }

    /** Whether the range check shows its message when the value is out of range. */
    protected boolean checkVisible;

    public void setCheckVisible(boolean visible) {
        this.checkVisible = visible;
    }

    public boolean isCheckVisible() {
        return checkVisible;
    }

    /** Adds the spinner at (x, y) without a label. */
    public void addWithLabel(Container parent, int x, int y) {
        addWithLabel(parent, x, y, null, 0, null);
    }

    /** Adds the spinner with its label (see InputField.addWithLabel). */
    public void addWithLabel(Container parent, int x, int y, MnemonicLabel label, int labelWidth, Object handler) {
        ComponentUtil2.layoutPair(this, this, parent, x, y, label, labelWidth);
        if (handler != null) {
            targetRef = ComponentUtil2.registerRef(handler, this, label != null ? label.getDisplayedMnemonic() : 0);
        }
        // the dialog's check of its fields (checkListeners) checks the number, as a formula field's
        if (ComponentUtil2.deref(targetRef) instanceof KeyNavDialog) {
            ((KeyNavDialog) ComponentUtil2.deref(targetRef)).addListener(this);
        }
    }

    /** The dialog's check (kind 0): a text that is no number or out of the range is told (showError) and refused. */
    public boolean canLeave(Object environment, int kind) {
        int code = kind == 0 ? getErrorCode() : 0;
        if (code != 0) {
            showError(code);
        }
        return code == 0;
    }

    public int getErrorKind() {
        return getErrorCode();
    }

    public void setItem(MnemonicLabel item) {
        this.item = item;
        if (item != null) {
            item.assignLabelFor(input);
        }
    }

    public MnemonicLabel getItem() {
        return item;
    }

    public String getText2() {
        return text2;
    }

    public void setText2(String text) {
        this.text2 = text;
    }

    public void refresh() {
        repaint();
    }

    public void dispose() {
        if (repeatTimer != null) {
            repeatTimer.stop();
        }
        ComponentUtil2.notifyReferent(this, targetRef);
        targetRef = null;
        listener = null;
        changeListeners = null;
    }

    public void setDecimals(int decimals) {
        this.decimals = decimals;
        setValue(value);
    }

    public void setUnit(String unit) {
        this.suffix = unit;
        setValue(value);
    }

    public String getUnit() {
        return suffix;
    }

    /** The number shown, read from the text when update is true. */
    public double getValue(boolean update) {
        if (update) {
            parseText();
        }
        return value;
    }

    public double getValue() {
        return getValue(true);
    }

    public int getIntValue() {
        return (int) Math.round(getValue(true));
    }

    /** Shows d (kept within the range) with the decimals and the unit. */
    public void setValue(double d) {
        rangeState = d < minValue ? -1 : (d > maxValue ? 1 : 0);
        value = Math.max(minValue, Math.min(maxValue, d));
        invalid = false;
        if (input != null) {
            input.setText(format(value));
            lastText = input.getText();
        }
    }

    /** The text of v: the decimals, then the unit. */
    protected String format(double v) {
        String s;
        if (decimals <= 0) {
            s = String.valueOf(Math.round(v));
        } else {
            s = java.math.BigDecimal.valueOf(v).setScale(decimals, java.math.RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
        }
        return suffix != null ? s + suffix : s;
    }

    /** Reads the number from the text (a unit after it is ignored); sets invalid and rangeState. */
    protected void parseText() {
        String txt = input != null ? input.getText() : null;
        invalid = false;
        rangeState = 0;
        if (txt == null) {
            return;
        }
        txt = txt.trim();
        if (suffix != null && txt.endsWith(suffix)) {
            txt = txt.substring(0, txt.length() - suffix.length()).trim();
        }
        int end = 0;
        while (end < txt.length() && (Character.isDigit(txt.charAt(end)) || txt.charAt(end) == '.' || (end == 0 && txt.charAt(end) == '-'))) {
            end++;
        }
        if (end == 0) {
            invalid = txt.length() > 0;
            // An empty text that validateInput(16) took as no value (positive infinity) keeps it.
            if (emptyAllowed && (invalid || value != Double.POSITIVE_INFINITY)) {
                value = defaultValue;
            }
            return;
        }
        try {
            double d = Double.parseDouble(txt.substring(0, end));
            rangeState = d < minValue ? -1 : (d > maxValue ? 1 : 0);
            value = d;
        } catch (NumberFormatException e) {
            invalid = true;
        }
    }

    /**
     * Reads the typed text as the value before it is taken (flag 16: an empty text is allowed and
     * gives positive infinity, "no value"); a typed number is committed (commit).
     */
    public void validateInput(int flags) {
        String txt = input == null ? null : input.getText();
        boolean empty = txt == null || txt.trim().length() == 0 || (suffix != null && txt.trim().equals(suffix));
        if (empty && (flags & 16) != 0) {
            value = Double.POSITIVE_INFINITY;
            return;
        }
        commit();
    }

    /**
     * Takes a typed value (SpinnerFieldUI commits each key): reads it, leaving the text as typed, and tells the listener
     * of a change; the range is checked where the dialog checks its values (getErrorCode).
     */
    public void commit() {
        dirty = false;
        armed = false;
        double old = value;
        parseText();
        if (old != value) {
            fireChanged();
        }
    }

    /** The direction of the last step: true up. */
    protected boolean lastStepUp;

    /** True when the last step (arrow button or key) went up. */
    public boolean isUp() {
        return lastStepUp;
    }

    /** Notes the direction of the step about to be made (subclasses that step themselves). */
    protected void prepareStep(boolean up) {
        lastStepUp = up;
    }

    /** Whether an arrow may step now: the spinner is enabled and its text is a number. */
    protected boolean canStep() {
        return isEnabled() && !invalid;
    }

    /** The decimals the spinner shows. */
    public int getDecimalPlaces() {
        return decimals;
    }

    /** Enables the arrows as the value allows: up below the maximum, down above the minimum. */
    public void updateState() {
        double v = getValue();
        if (upButton != null) {
            upButton.setEnabled(isEnabled() && (!checkRange || v < maxValue));
        }
        if (downButton != null) {
            downButton.setEnabled(isEnabled() && (!checkRange || v > minValue));
        }
    }

    /** Whether a step past one end of the range goes on from the other end. */
    private boolean wrapAround;

    public void setWrapAround(boolean wrap) {
        this.wrapAround = wrap;
    }

    public boolean isWrapAround() {
        return wrapAround;
    }

    /** The most characters the text part takes. */
    public void setMaxDigits(int digits) {
        if (input != null) {
            input.setMaxLength(digits);
        }
    }

    /** One step up or down (the arrow buttons and the arrow keys). */
    protected void step(boolean up) {
        lastStepUp = up;
        double old = getValue(true);
        double next = old + (up ? increment : -increment);
        if (wrapAround && checkRange && (next > maxValue || next < minValue)) {
            next = next > maxValue ? minValue : maxValue;
        }
        setValue(next);
        if (old != value) {
            fireChanged();
        }
    }

    /** Starts or stops repeating the step while an arrow button is held. */
    public void setRepeat(boolean on, boolean up) {
        lastStepUp = up;
        if (repeatTimer != null) {
            if (on) {
                repeatTimer.restart();
            } else {
                repeatTimer.stop();
            }
        }
    }

    /** The repeat timer (SpinnerFieldUI's, while an arrow is held): one more step the same way. */
    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == repeatTimer) {
            step(lastStepUp);
        }
    }

    public void addChangeListener(ChangeListener l) {
        if (changeListeners == null) {
            changeListeners = new ArrayList();
        }
        changeListeners.add(l);
    }

    public void removeChangeListener(ChangeListener l) {
        if (changeListeners != null) {
            changeListeners.remove(l);
        }
    }

    protected void fireChanged() {
        ChangeEvent ce = new ChangeEvent(this);
        if (listener instanceof ChangeListener) {
            ((ChangeListener) listener).stateChanged(ce);
        } else if (listener instanceof ActionListener && listener != this) {
            ((ActionListener) listener).actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, input.getText()));
        }
        if (changeListeners != null) {
            Object[] ls = changeListeners.toArray();
            for (int i = 0; i < ls.length; i++) {
                ((ChangeListener) ls[i]).stateChanged(ce);
            }
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        if (input != null) {
            input.setEnabled(enabled);
        }
        if (upButton != null) {
            upButton.setEnabled(enabled);
            downButton.setEnabled(enabled);
        }
    }

    /** Applies the range set by setLimit to the value shown (a value outside is held at the nearer end). */
    public void applyLimit() {
        if (checkRange && input != null && input.getText().length() > 0) {
            double v = getValue();
            if (v < minValue || v > maxValue) {
                setValue(Math.max(minValue, Math.min(maxValue, v)));
            }
        }
        updateState();
    }

    /** Adds the spinner with its label, the owner dialog taking the label's mnemonic (addWithLabel). */
    public void attachWithLabel(Container parent, int x, int y, MnemonicLabel label, int labelWidth, Object owner) {
        addWithLabel(parent, x, y, label, labelWidth, owner);
    }

    /** Adds the spinner to parent at (x, y) in its preferred size (added). */
    public void placeAt(Container parent, int x, int y) {
        added(parent, x, y);
    }

    /** Registers the spinner with the owner dialog (its focus and mnemonic handling). */
    public void bindOwner(Object owner) {
        if (owner != null) {
            targetRef = ComponentUtil2.registerRef(owner, this, 0);
        }
    }

    /** Lets the spinner's listeners and owner go (dispose). */
    public void cleanup() {
        dispose();
    }

    /** Adds the spinner to parent at (x, y) in its preferred size. */
    public void added(Container parent, int x, int y) {
        ComponentUtil2.addPreferred(this, parent, x, y, 0, 0);
    }

    /** Same as addWithLabel. */
    public void bindTo(Container parent, int x, int y, MnemonicLabel label, int labelWidth, Object handler) {
        addWithLabel(parent, x, y, label, labelWidth, handler);
    }
}
