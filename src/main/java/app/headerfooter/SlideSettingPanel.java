/*
 * Settings page for slide orientation, notes orientation, slide size, paper size and starting
 * slide number, kept in a DocSettings object. bindData builds the controls by calling
 * initOrientation and then initSizeControls. refresh copies values from DocSettings into the
 * controls, and saveSettings writes them back. While the page is open, the listeners keep width,
 * height, orientation and the slide size combo in step. A change of orientation swaps width and
 * height. Choosing a preset fills in that preset's size. Typing a size sets the orientation and
 * selects the preset that matches, or the last entry if none matches.
 */
package app.headerfooter;

import app.sheet.util.LengthUnits;
import app.ui.AutoCompleteComboBox;
import app.ui.KeyNavDialog;
import app.ui.MnemonicLabel;
import app.ui.NumberSpinner;
import app.ui.RadioGroup;
import app.ui.RadioIconButton;
import app.ui.ComponentUtil2;
import app.ui.GroupTitleLabel;
import app.dialog.DocSettings;

import app.ui.DocumentInfo;
import emo.file.print.UnitConverter;
import app.system.AppSystem;
import app.system.IconLoader;

import java.awt.event.ActionEvent;

import javax.swing.event.ChangeEvent;

public class SlideSettingPanel extends PaperPanel {

    private AppSystem app;
    private DocSettings settings2;
    /**
     * curX and curY form a layout cursor shared by the two init methods. initSizeControls
     * continues from the curY that initOrientation leaves behind, so the order of those calls
     * matters.
     */
    private int curX;
    private int curY;
    private RadioIconButton portraitRadio;
    private RadioIconButton notesPortraitRadio;
    private RadioIconButton landscapeRadio;
    private RadioIconButton notesLandscapeRadio;
    private RadioGroup orientationGroup2;
    private RadioGroup notesOrientationGroup;
    private KeyNavDialog owner;
    /**
     * Last orientation the page has applied, true for landscape. selected() compares it with the
     * radio group to decide whether to swap the size fields, and actionPerformed uses it to pick
     * which preset column becomes the width.
     */
    private boolean landscapeMode;
    private AutoCompleteComboBox slideSizeCombo;
    protected AutoCompleteComboBox paperSizeCombo2;
    protected NumberSpinner widthField2;
    protected NumberSpinner heightField2;
    private NumberSpinner startNumberField;

    public SlideSettingPanel(AppSystem app, KeyNavDialog owner) {
        super(app, owner);
        this.app = app;
        this.owner = owner;
        setSize(405, 350);
    }

    @Override
    protected void bindData(DocSettings settings) {
        // initOrientation must run first, because initSizeControls starts from the curY it leaves,
        // which is 83.
        this.settings2 = settings;
        initOrientation();
        initSizeControls();
    }

    private void initOrientation() {
        this.curX = 8;
        GroupTitleLabel header = new GroupTitleLabel("幻灯片方向", 385);
        // On the first call curY is still 0, its default value, so the first header sits at the
        // top of the panel.
        header.added(this, this.curX, this.curY);
        this.curX += 8;
        this.curY = 20;
        ComponentUtil2.addPreferred(new MnemonicLabel(IconLoader.getIcon(1116)), this, this.curX, this.curY, 40, 36);
        this.portraitRadio = new RadioIconButton("纵向(P)", false, 'P');
        this.curX += 45;
        this.portraitRadio.placeIn(this, this.curX, this.curY + 8);
        this.curX += 135;
        ComponentUtil2.addPreferred(new MnemonicLabel(IconLoader.getIcon(1099)), this, this.curX, this.curY, 40, 36);
        // These initial selections only hold until refresh applies the stored orientation.
        this.landscapeRadio = new RadioIconButton("横向(S)", true, 'S');
        this.curX += 45;
        // The landscape radio ends up at curY 28, the same y as the portrait radio at 20 + 8.
        this.curY += 8;
        this.landscapeRadio.placeIn(this, this.curX, this.curY);
        // The panel is passed to the group as its listener, and its selected method reacts when
        // the choice changes.
        this.orientationGroup2 = new RadioGroup(new RadioIconButton[]{this.portraitRadio, this.landscapeRadio}, this.owner, this);
        this.curX = 8;
        this.curY = 20 + this.curY + 8;
        header = new GroupTitleLabel("备注、讲义和大纲方向", 385);
        header.added(this, this.curX, this.curY);
        this.curX += 8;
        this.curY = this.curY + 16 + 3;
        ComponentUtil2.addPreferred(new MnemonicLabel(IconLoader.getIcon(1116)), this, this.curX, this.curY, 40, 36);
        this.notesPortraitRadio = new RadioIconButton("纵向(O)", true, 'O');
        this.curX = this.curX + 45;
        this.notesPortraitRadio.placeIn(this, this.curX, this.curY + 8);
        this.curX = this.curX + 135;
        ComponentUtil2.addPreferred(new MnemonicLabel(IconLoader.getIcon(1099)), this, this.curX, this.curY, 40, 36);
        this.notesLandscapeRadio = new RadioIconButton("横向(A)", false, 'A');
        this.curX = this.curX + 45;
        this.curY = this.curY + 8;
        this.notesLandscapeRadio.placeIn(this, this.curX, this.curY);
        this.notesOrientationGroup = new RadioGroup(new RadioIconButton[]{this.notesPortraitRadio, this.notesLandscapeRadio}, this.owner, this);
        this.notesOrientationGroup.selectIndex(0);
    }

    public void initSizeControls() {
        this.curX = 8;
        // Continuing from 83, the unlabeled separator is placed at y 109. The rows below follow at
        // 131, 157, 180 and 203.
        this.curY += 26;
        GroupTitleLabel separator = new GroupTitleLabel("", 385);
        separator.added(this, this.curX, this.curY);
        // The preset names come from the string array that settings holds under key 770.
        this.slideSizeCombo = new AutoCompleteComboBox((String[])this.settings2.getObject(770), 220);
        this.slideSizeCombo.addActionListener(this);
        this.slideSizeCombo.setMaximumRowCount(5);
        this.curX += 8;
        this.curY = this.curY + 22;
        this.slideSizeCombo.attachWithAction(this, this.curX, this.curY, new MnemonicLabel("幻灯片大小(L):", 'L'), 103, this.owner);
        String unitLabel = LengthUnits.getUnitLabel(this.app);
        float widthScale = 1.0F;
        // Only measure units 0 to 4 create the spinners, and the calls below need them. Units 0
        // and 1 step by 0.1, units 2 and 3 step by 1.0, and unit 4 steps by 1.0 with a field width
        // of (int)(90 × 1.2) = 108 instead of 90.
        switch (this.app.getLayoutHelper().getMeasureUnit()) {
            case 0:
            case 1:
                this.widthField2 = new NumberSpinner(LengthUnits.toDisplayUnit(this.app, (float)this.settings2.getDouble(523)), 0.1, 90, 2, unitLabel, this);
                this.heightField2 = new NumberSpinner(LengthUnits.toDisplayUnit(this.app, (float)this.settings2.getDouble(524)), 0.1, 90, 2, unitLabel, this);
                break;
            case 2:
            case 3:
                this.widthField2 = new NumberSpinner(LengthUnits.toDisplayUnit(this.app, (float)this.settings2.getDouble(523)), 1.0, 90, 2, unitLabel, this);
                this.heightField2 = new NumberSpinner(LengthUnits.toDisplayUnit(this.app, (float)this.settings2.getDouble(524)), 1.0, 90, 2, unitLabel, this);
                break;
            case 4:
                widthScale = 1.2F;
                this.widthField2 = new NumberSpinner(LengthUnits.toDisplayUnit(this.app, (float)this.settings2.getDouble(523)), 1.0, (int)(90.0F * widthScale), 2, unitLabel, this);
                this.heightField2 = new NumberSpinner(LengthUnits.toDisplayUnit(this.app, (float)this.settings2.getDouble(524)), 1.0, (int)(90.0F * widthScale), 2, unitLabel, this);
        }

        // The limits 72 and 1584, and the value 72 passed last, are in the internal unit used by
        // settings keys 523 and 524. They are converted to the unit shown to the user.
        this.widthField2.setLimit(LengthUnits.toDisplayUnit(this.app, 72.0F), LengthUnits.toDisplayUnit(this.app, 1584.0F), true, false, LengthUnits.toDisplayUnit(this.app, 72.0F));
        this.heightField2.setLimit(LengthUnits.toDisplayUnit(this.app, 72.0F), LengthUnits.toDisplayUnit(this.app, 1584.0F), true, false, LengthUnits.toDisplayUnit(this.app, 72.0F));
        this.widthField2.enableCheck();
        this.widthField2.initEditor();
        this.heightField2.enableCheck();
        this.heightField2.initEditor();
        this.curY += 26;
        this.widthField2.addWithLabel(this, this.curX, this.curY, new MnemonicLabel("宽度(W):", 'W'), 103, this.owner);
        // The height field is placed after the width field's label and box. With curX 16 this
        // gives x = 16 + 103 + 90 + 8 = 217, or 235 for unit 4, where the box is 108 wide.
        this.heightField2.addWithLabel(this, this.curX + 103 + (int)(90.0F * widthScale) + 8, this.curY, new MnemonicLabel("高度(E):", 'E'), 60, this.owner);
        this.paperSizeCombo2 = new AutoCompleteComboBox((String[])this.settings2.getObject(768), 220);
        this.paperSizeCombo2.addActionListener(this);
        this.paperSizeCombo2.setMaximumRowCount(5);
        this.curY += 23;
        this.paperSizeCombo2.attachWithAction(this, this.curX, this.curY, new MnemonicLabel("纸张尺寸(Z):", 'Z'), 103, this.owner);
        this.curY += 23;
        this.startNumberField = new NumberSpinner(1, 1, 60);
        // The starting number is limited to the range 0 to 9999.
        this.startNumberField.setLimit(0.0, 9999.0, true, false, 1.0);
        this.startNumberField.enableCheck();
        this.startNumberField.initEditor();
        this.startNumberField.addWithLabel(this, this.curX, this.curY, new MnemonicLabel("幻灯片起始编号(N):", 'N'), 130, this.owner);
    }

    @Override
    protected void refresh(DocSettings settings) {
        this.settings2 = settings;
        // A stored true means landscape, which is index 1 in both radio groups.
        this.orientationGroup2.selectIndex(settings.getBoolean(0) ? 1 : 0);
        this.notesOrientationGroup.selectIndex(settings.getBoolean(1) ? 1 : 0);
        this.landscapeMode = settings.getBoolean(0);
        int index = settings.getInt(279);
        // A stored -1 selects the last combo entry. With 6 entries, -1 selects index 5.
        this.slideSizeCombo.setSelectedIndex(index == -1 ? this.slideSizeCombo.getItemCount() - 1 : index);
        index = settings.getInt(257);
        this.paperSizeCombo2.setSelectedIndex(index == -1 ? this.paperSizeCombo2.getModel().getSize() - 1 : index);
        this.widthField2.setValue(LengthUnits.toDisplayUnit(this.app, (float)settings.getDouble(523)));
        this.heightField2.setValue(LengthUnits.toDisplayUnit(this.app, (float)settings.getDouble(524)));
        this.startNumberField.setValue(settings.getInt(280));
    }

    @Override
    protected void saveSettings(DocSettings settings) {
        settings.setBoolean(2, true);
        int index = this.slideSizeCombo.getSelectedIndex();
        // This is the inverse of refresh. With 6 entries, index 5 is stored as -1, and every other
        // index is stored as it is.
        settings.setInt(279, index >= this.slideSizeCombo.getModel().getSize() - 1 ? -1 : index);
        index = this.paperSizeCombo2.getSelectedIndex();
        settings.setInt(257, index >= this.paperSizeCombo2.getModel().getSize() - 1 ? -1 : index);
        // Here index is the paper combo's selection. Key 769 holds a width and height pair for
        // each row, and the pair is copied into keys 512 and 513 only for entries before the last
        // one.
        double[][] paperSizes = (double[][])settings.getObject(769);
        if (index < this.paperSizeCombo2.getModel().getSize() - 1) {
            settings.setDouble(512, paperSizes[index][0]);
            settings.setDouble(513, paperSizes[index][1]);
        }

        settings.setBoolean(0, this.landscapeRadio.isSelected());
        settings.setBoolean(1, this.notesLandscapeRadio.isSelected());
        settings.setDouble(523, LengthUnits.fromDisplayUnit(this.app, (float)this.widthField2.getValue()));
        settings.setDouble(524, LengthUnits.fromDisplayUnit(this.app, (float)this.heightField2.getValue()));
        settings.setInt(280, (int)this.startNumberField.getValue());
    }

    @Override
    protected void focusField(DocSettings settings) {
        settings.getInt(284);
        settings.setBoolean(10, false);
        settings.setInt(284, 0);
    }

    @Override
    public void selected(RadioGroup group, int index) {
        // The size fields are swapped only when the orientation actually changes. For example,
        // width 10 and height 7.5 become width 7.5 and height 10 after a switch to portrait.
        boolean landscapeSelected = this.orientationGroup2.getSelectedIndex() != 0;
        if (this.landscapeMode != landscapeSelected) {
            double width = this.widthField2.getValue();
            this.widthField2.setValue(this.heightField2.getValue());
            this.heightField2.setValue(width);
        }

        this.landscapeMode = this.orientationGroup2.getSelectedIndex() != 0;
        // The bound settings are updated right away instead of waiting for saveSettings. Sizes are
        // converted back to internal units.
        this.settings2.setBoolean(0, this.orientationGroup2.getSelectedIndex() == 1);
        this.settings2.setBoolean(1, this.notesOrientationGroup.getSelectedIndex() == 1);
        this.settings2.setDouble(523, LengthUnits.fromDisplayUnit(this.app, (float)this.widthField2.getValue()));
        this.settings2.setDouble(524, LengthUnits.fromDisplayUnit(this.app, (float)this.heightField2.getValue()));
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        if (event.getSource() == this.slideSizeCombo) {
            int index = this.slideSizeCombo.getSelectedIndex();
            if (index > this.slideSizeCombo.getItemCount() - 1) {
                return;
            }

            // Column 0 of a slideSizes row goes to width in landscape and column 1 goes to width
            // in portrait. The other column fills height.
            this.widthField2.setValue(UnitConverter.toUnitsForStyle(this.app, DocumentInfo.slideSizes[index][this.landscapeMode ? 0 : 1]));
            this.heightField2.setValue(UnitConverter.toUnitsForStyle(this.app, DocumentInfo.slideSizes[index][this.landscapeMode ? 1 : 0]));
        }

    }

    @Override
    public void stateChanged(ChangeEvent event) {
        Object source = event.getSource();
        if (source != this.widthField2 && source != this.heightField2) {
            if (source == this.paperSizeCombo2) {
                // A change from the paper combo stores the current start number under key 280 as a
                // double.
                this.settings2.setDouble(280, this.startNumberField.getValue());
            }

        } else {
            // The typed size is stored first. The orientation is then taken from the shape: wider
            // than tall means landscape, taller than wide means portrait, and equal sides leave
            // the orientation as it is.
            double width = LengthUnits.fromDisplayUnit(this.app, (float)this.widthField2.getValue());
            double height = LengthUnits.fromDisplayUnit(this.app, (float)this.heightField2.getValue());
            this.settings2.setDouble(523, width);
            this.settings2.setDouble(524, height);
            int selectedIndex = this.slideSizeCombo.getSelectedIndex();
            double[][] sizes = (double[][])this.settings2.getObject(771);
            int count = sizes.length;
            if (width > height) {
                this.orientationGroup2.selectIndex(1);
                this.settings2.setBoolean(0, true);
            } else if (height > width) {
                this.orientationGroup2.selectIndex(0);
                this.settings2.setBoolean(0, false);
                // After the swap, width holds the longer side in the portrait case as well, so it
                // is always compared with column 0 of the key 771 table.
                double swap = width;
                width = height;
                height = swap;
            }

            // select the predefined slide size matching the entered size, else the last (custom) entry
            double tolerance = 5.670000076293945;
            boolean found = false;

            for(int index = 0; index < count; ++index) {
                if (Math.abs(sizes[index][0] - width) < tolerance && Math.abs(sizes[index][1] - height) < tolerance) {
                    if (selectedIndex != index) {
                        // The listener is detached so that actionPerformed does not overwrite the
                        // typed width and height with the preset's exact values.
                        this.slideSizeCombo.removeActionListener(this);
                        this.slideSizeCombo.setSelectedIndex(index);
                        this.slideSizeCombo.addActionListener(this);
                    }

                    found = true;
                    break;
                }
            }

            if (!found) {
                this.slideSizeCombo.removeActionListener(this);
                this.slideSizeCombo.setSelectedIndex(this.slideSizeCombo.getModel().getSize() - 1);
                this.slideSizeCombo.addActionListener(this);
            }

        }
    }
}
