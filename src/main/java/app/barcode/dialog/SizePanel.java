package app.barcode.dialog;

import app.sheet.util.LengthUnits;

import java.awt.GridLayout;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * The shape format dialog's size tab: width and height (shown in the dialog's unit, kept in
 * points), their scale in percent, the lock of the aspect ratio, the size mode, and the print
 * (text mode) and half-drag options. A value of -1 given to a setter means "no single value"
 * (the selection differs): the getter gives -1 back until the user changes the field. The
 * program's own layout of this tab is lost; the controls here are laid out in a plain grid.
 */
public class SizePanel extends JPanel implements ChangeListener {

    /** Whether the sizes are not to be written back (set by the dialog). */
    public boolean skipSize;
    /** Whether the size is the fixed size of a path (setFixedSize). */
    public boolean useFixedSize;

    private final ShapeFormatDialog owner;
    private int unit;
    private final JSpinner width = new JSpinner(new SpinnerNumberModel(0.0, 0.0, 100000.0, 0.1));
    private final JSpinner height = new JSpinner(new SpinnerNumberModel(0.0, 0.0, 100000.0, 0.1));
    private final JSpinner widthPercent = new JSpinner(new SpinnerNumberModel(100, 1, 1000, 1));
    private final JSpinner heightPercent = new JSpinner(new SpinnerNumberModel(100, 1, 1000, 1));
    private final JCheckBox lockRatio = new JCheckBox("锁定纵横比(A)");
    private final JCheckBox textMode = new JCheckBox("打印对象(P)");
    private final JCheckBox halfDrag = new JCheckBox("大小随单元格而变(S)");
    private final JComboBox<String> sizeMode = new JComboBox<String>(new String[] {"自定义", "原始大小"});
    private boolean widthSet, heightSet, widthPercentSet, heightPercentSet, sizeModeSet;
    private int textModeValue = -1, halfDragValue = -1, lockRatioValue = -1;
    private boolean groupFlag, hasPublicArea, keepRatio, ratioLocked;
    private boolean updating;

    public SizePanel(ShapeFormatDialog owner) {
        this.owner = owner;
        setLayout(new GridLayout(0, 2, 8, 6));
        add(new JLabel("高度(E):"));
        add(height);
        add(new JLabel("宽度(D):"));
        add(width);
        // the names of the scale are crosswise (ShapeAttributeController.readCommonWidth is
        // a picture's shown height, its scale X resizes the height): the "width" scale is the height's row
        add(new JLabel("高度比例(H) %:"));
        add(widthPercent);
        add(new JLabel("宽度比例(W) %:"));
        add(heightPercent);
        add(new JLabel("尺寸:"));
        add(sizeMode);
        add(lockRatio);
        add(textMode);
        add(halfDrag);
        sizeMode.setSelectedIndex(-1);
        width.addChangeListener(this);
        height.addChangeListener(this);
        widthPercent.addChangeListener(this);
        heightPercent.addChangeListener(this);
    }

    public void stateChanged(ChangeEvent e) {
        if (updating) {
            return;
        }
        Object source = e.getSource();
        if (source == width) {
            widthSet = true;
        } else if (source == height) {
            heightSet = true;
        } else if (source == widthPercent) {
            widthPercentSet = true;
        } else if (source == heightPercent) {
            heightPercentSet = true;
        }
    }

    private void set(JSpinner spinner, Object value) {
        updating = true;
        try {
            spinner.setValue(value);
        } finally {
            updating = false;
        }
    }

    /** The unit the lengths show in (see LengthUnits.unitName); allType14: every object is of type 14. */
    public void setUnitMode(int unit, boolean allType14) {
        this.unit = unit;
    }

    /** Locks every size control (a read-only dialog or objects that cannot change). */
    public void setLocked(boolean locked) {
        width.setEnabled(!locked);
        height.setEnabled(!locked);
        widthPercent.setEnabled(!locked);
        heightPercent.setEnabled(!locked);
        lockRatio.setEnabled(!locked);
        sizeMode.setEnabled(!locked);
        if (locked) {
            textMode.setEnabled(false);
            halfDrag.setEnabled(false);
        }
    }

    /** hasPublicArea: a table object is selected (no print/half-drag options); keepRatio: the ratio is kept. */
    public void setPublicAreaFlags(boolean hasPublicArea, boolean keepRatio) {
        this.hasPublicArea = hasPublicArea;
        this.keepRatio = keepRatio;
        textMode.setVisible(!hasPublicArea);
        halfDrag.setVisible(!hasPublicArea);
    }

    public void setTextCheckEnabled(boolean enabled) {
        textMode.setEnabled(enabled);
    }

    public void setTextMode(int state) {
        textModeValue = state;
        textMode.setSelected(state == 1);
    }

    /** 1 on, 0 off; -1 when the selection differs and the user left the box alone. */
    public int getTextMode() {
        if (textModeValue == -1 && !textMode.getModel().isPressed() && !textMode.isSelected()) {
            return -1;
        }
        return textMode.isSelected() ? 1 : 0;
    }

    /** Whether every object is a group. */
    public void setGroupFlag(boolean allGroups) {
        this.groupFlag = allGroups;
    }

    public void setHalfDragValue(int state) {
        halfDragValue = state;
        halfDrag.setSelected(state == 1);
    }

    public int getHalfDragValue() {
        if (halfDragValue == -1 && !halfDrag.isSelected()) {
            return -1;
        }
        return halfDrag.isSelected() ? 1 : 0;
    }

    /** The width in points (-1: no single value). */
    public void setWidthValue(float points) {
        widthSet = false;
        set(width, points < 0 ? 0.0 : (double) LengthUnits.toDisplayUnit(unit, points));
        widthSet = points >= 0;
    }

    public float getWidthValue() {
        return widthSet ? LengthUnits.fromDisplayUnit(unit, ((Number) width.getValue()).floatValue()) : -1;
    }

    public void setHeightValue(float points) {
        heightSet = false;
        set(height, points < 0 ? 0.0 : (double) LengthUnits.toDisplayUnit(unit, points));
        heightSet = points >= 0;
    }

    public float getHeightValue() {
        return heightSet ? LengthUnits.fromDisplayUnit(unit, ((Number) height.getValue()).floatValue()) : -1;
    }

    /**
     * The height the height's scale is taken of (a picture's own height, in points; below 1: none, 100 %):
     * the scale of the height shown is shown, which is no change of the user's.
     */
    public void setCommonWidth(float base) {
        widthPercentSet = false;
        set(widthPercent, scale(height, base));
    }

    /** The width the width's scale is taken of (see setCommonWidth). */
    public void setCommonHeight(float base) {
        heightPercentSet = false;
        set(heightPercent, scale(width, base));
    }

    private Integer scale(JSpinner size, float base) {
        float points = LengthUnits.fromDisplayUnit(unit, ((Number) size.getValue()).floatValue());
        return Integer.valueOf(base < 1 ? 100 : Math.max(1, Math.min(1000, Math.round(points * 100 / base))));
    }

    /** The height's scale in percent as the user set it (-1: left as it was). */
    public int getWidthPercent() {
        return widthPercentSet ? ((Number) widthPercent.getValue()).intValue() : -1;
    }

    /** The width's scale in percent as the user set it (-1: left as it was). */
    public int getHeightPercent() {
        return heightPercentSet ? ((Number) heightPercent.getValue()).intValue() : -1;
    }

    /** Whether the scale fields may be edited. */
    public void setCustomEnabled(boolean enabled) {
        widthPercent.setEnabled(enabled);
        heightPercent.setEnabled(enabled);
    }

    /** The highest width scale (percent) the objects may take (values above 0 only). */
    public void setWidthLimit(int percent) {
        limit(widthPercent, percent);
    }

    public void setHeightLimit(int percent) {
        limit(heightPercent, percent);
    }

    /** A new maximum is no change of the user's (the model tells its listeners of it). */
    private void limit(JSpinner spinner, int percent) {
        if (percent > 0) {
            updating = true;
            try {
                ((SpinnerNumberModel) spinner.getModel()).setMaximum(Math.max(percent, 1));
            } finally {
                updating = false;
            }
        }
    }

    /** Shows the fixed size of a path (in points); the size is then the path's own. */
    public void setFixedSize(float widthPoints, float heightPoints) {
        useFixedSize = true;
        setWidthValue(widthPoints);
        setHeightValue(heightPoints);
    }

    /** Whether the aspect ratio box may be changed (the objects lie in the view). */
    public void setRatioLocked(boolean locked) {
        this.ratioLocked = locked;
        lockRatio.setEnabled(!locked && width.isEnabled());
    }

    public void setSizeMode(int mode) {
        sizeModeSet = mode >= 0 && mode < sizeMode.getItemCount();
        sizeMode.setSelectedIndex(sizeModeSet ? mode : -1);
    }

    public int getSizeMode() {
        return sizeMode.getSelectedIndex();
    }

    /** The aspect ratio lock state (1 locked, 0 not, -1 different). */
    public void setInheritMode(int state) {
        lockRatioValue = state;
        lockRatio.setSelected(state == 1);
    }

    public int getLockRatio() {
        if (lockRatioValue == -1 && !lockRatio.isSelected()) {
            return -1;
        }
        return lockRatio.isSelected() ? 1 : 0;
    }

    public ShapeFormatDialog getOwner() {
        return owner;
    }
}
