/*
 * Edits the text alignment and text direction of a chart element inside a dialog, in one of two
 * layouts. Layout 0 has horizontal and vertical alignment combos, an optional label-position combo
 * and the angle controls; any other layout has an auto-angle check box, the angle controls and an
 * optional offset spinner. The degree spinner, the AngleDial preview and the TextToggleButton stay
 * in step: spinner edits arrive in stateChanged and dial drags arrive as "degree" property
 * changes, and both write the degree to the settings. Label positions are converted between combo
 * indexes and stored codes by two mirrored mapping methods that depend on the current alignment.
 * While the toggle button has focus, a background thread flips its bottom line every 500 ms
 * through the event thread.
 */
package app.chart.axis;

import app.chart.wizard.text.ChartOptionTables;
import app.sheet.cellvalue.DataAccess;
import app.sheet.util.CellAttributeUtil;
import app.ui.AutoCompleteComboBox;
import app.ui.BasePanel;
import app.ui.KeyNavDialog;
import app.ui.MnemonicLabel;
import app.ui.NumberSpinner;
import app.ui.IconCheckBox;
import app.ui.ComponentUtil2;
import app.ui.GroupTitleLabel;
import app.ui.ThemeManager;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.SwingUtilities;
import javax.swing.border.BevelBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class TextAlignDirectionPanel extends BasePanel implements ActionListener,
        ChangeListener, PropertyChangeListener, Runnable, FocusListener {

    private KeyNavDialog host;
    private AutoCompleteComboBox horizontalAlignBox;
    private AutoCompleteComboBox verticalAlignBox;
    private AutoCompleteComboBox labelPositionBox;
    private IconCheckBox autoAngleBox;
    private BasePanel directionPanel;
    private MnemonicLabel degreeLabel;
    private TextToggleButton dialPanel;
    private AngleDial dialPreview;
    private NumberSpinner degreeSpinner;
    private NumberSpinner offsetSpinner;
    /**
     * Set true only when the settings report selection mode 1; cleared by every degree or
     * auto-angle change.
     */
    private boolean manualMode;
    /**
     * The blink thread; non-null only between focusGained and focusLost on dialPanel.
     */
    public Thread refreshThread;
    private boolean blinkOn;
    private AxisSettingsSource settings;

    public TextAlignDirectionPanel(KeyNavDialog dialog, AxisSettingsSource settings) {
        // Uses layout 0, where the isManual flag has no effect.
        this(dialog, settings, 0, false);
    }

    /**
     * isManual reaches buildLayout as isOne and only matters in the offset-spinner test when
     * layout is 1.
     */
    public TextAlignDirectionPanel(KeyNavDialog dialog, AxisSettingsSource settings, int layout, boolean isManual) {
        this.host = dialog;
        this.settings = settings;
        buildLayout(layout, isManual);
    }

    private void buildLayout(int layout, boolean isOne) {
        setLayout(null);
        // A single border instance is shared by the toggle button and the dial.
        BevelBorder beveledBorder = new BevelBorder(BevelBorder.RAISED, Color.gray, Color.black, Color.white, Color.lightGray);

        if (layout == 0) {
            new GroupTitleLabel("文本对齐", 180).added(this, 10, 10);

            horizontalAlignBox = new AutoCompleteComboBox(ChartOptionTables.horizontalAlignments, 150);
            horizontalAlignBox.setSelectedIndex(settings.getHorizontalIndex());
            horizontalAlignBox.attachWithAction(this, 20, 30, new MnemonicLabel("水平对齐(H):", 'H'), -1, host);
            horizontalAlignBox.addActionListener(this);

            verticalAlignBox = new AutoCompleteComboBox(ChartOptionTables.verticalAlignments, 150);
            verticalAlignBox.setSelectedIndex(settings.getVerticalIndex());
            verticalAlignBox.attachWithAction(this, 20, 80, new MnemonicLabel("垂直对齐(V):", 'V'), -1, host);
            verticalAlignBox.addActionListener(this);

            // The label-position combo exists only for ChartCellSettings whose source type is one
            // of the two listed values.
            if (settings instanceof ChartCellSettings && (((ChartCellSettings) settings).getSourceType() == 655360 ||
                   ((ChartCellSettings) settings).getSourceType() == 327680)) {
                int horizontalAlign = settings.getHorizontalAlign();
                int verticalAlign = settings.getVerticalAlign();
                // The empty then-branch means the combo is built only when h is 0 or 1 with v
                // from 0 to 2, or h is 2, 3, 4 or 8. Otherwise labelPositionBox stays null and
                // actionPerformed never matches it.
                if ((!(((horizontalAlign == 0 || horizontalAlign == 1) && verticalAlign >= 0 && verticalAlign <= 2)
                        || horizontalAlign == 2 || horizontalAlign == 3 || horizontalAlign == 4 || horizontalAlign == 8)));
                else {
                    // The item list follows the alignment: h 0 or 1 with v 0 gives four items, h 0
                    // or 1 with v 1 or 2 gives three, h 3 gives four, and h 2, 4 or 8 gives five.
                    String[] items = null;
                    if (horizontalAlign == 0 || horizontalAlign == 1) {
                        if (verticalAlign == 0) {
                            items = new String[]{"数据标记外", "数据标记内", "居中", "轴内侧"};
                        } else {
                            items = new String[]{"数据标记内", "居中", "轴内侧"};
                        }
                    } else if (horizontalAlign == 3) {
                        items = new String[]{"最佳位置", "数据标记外", "数据标记内", "居中"};
                    } else {
                        items = new String[]{"上方", "下方", "居中", "靠左", "靠右"};
                    }
                    this.labelPositionBox = new AutoCompleteComboBox(items, 150);
                    // Starts on the entry matching the stored position code, or on no entry when
                    // that code is 100 or more.
                    this.labelPositionBox.setSelectedIndex(currentLabelPositionIndex());
                    this.labelPositionBox.attachWithAction(this, 20, 140, new MnemonicLabel("标签位置(P):", 'P'), -1, host);
                    this.labelPositionBox.addActionListener(this);
                }
            }

            directionPanel = new BasePanel("方向", 130, 191);
            directionPanel.added(this, 200, 10);

            dialPanel = new TextToggleButton(this, settings);
            dialPanel.setBackground(ThemeManager.frameBackgroundColor);
            dialPanel.setBorder(beveledBorder);
            ComponentUtil2.addPreferred(dialPanel, directionPanel, 10, 20, 25, 115);

            dialPreview = new AngleDial();
            dialPreview.setBackground(ThemeManager.frameBackgroundColor);
            dialPreview.setBorder(beveledBorder);
            ComponentUtil2.addPreferred(dialPreview, directionPanel, 43, 20, 75, 115);

            degreeLabel = new MnemonicLabel("度(D)", 'D');
            ComponentUtil2.addPreferred(degreeLabel, directionPanel, 70, 150, 50, 20);
            degreeSpinner = new NumberSpinner(0d, 1d, 49, 0, null, this);
            // Limits the angle to -90 through 90, the same range the stored degree is checked
            // against below.
            degreeSpinner.setLimit(-90d, 90d, true, false, 0d);
            degreeSpinner.enableCheck();
            degreeSpinner.initEditor();
            degreeSpinner.added(directionPanel, 10, 150);
            degreeSpinner.bind(host);
            degreeLabel.setLabelFor(degreeSpinner);
        } else {
            directionPanel = new BasePanel("方向", 130, 201);
            directionPanel.added(this, 10, 10);

            this.autoAngleBox = new IconCheckBox(" 自动(A)", this.settings.isAutoAngle(), 'A');
            autoAngleBox.showAt(directionPanel, 10, 20);
            autoAngleBox.addActionListener(this);

            dialPanel = new TextToggleButton(this, this.settings);
            dialPanel.setBackground(ThemeManager.frameBackgroundColor);
            dialPanel.setBorder(beveledBorder);
            ComponentUtil2.addPreferred(dialPanel, directionPanel, 10, 48, 25, 115);

            dialPreview = new AngleDial();
            dialPreview.setBackground(ThemeManager.frameBackgroundColor);
            dialPreview.setBorder(beveledBorder);
            ComponentUtil2.addPreferred(dialPreview, directionPanel, 43, 48, 75, 115);

            degreeLabel = new MnemonicLabel("度(D)", 'D');
            ComponentUtil2.addPreferred(degreeLabel, directionPanel, 70, 171, 50, 20);
            degreeSpinner = new NumberSpinner(0d, 1d, 49, 0, null, this);
            degreeSpinner.setLimit(-90d, 90d, true, false, 0d);
            degreeSpinner.bind(host);
            degreeSpinner.initEditor();
            degreeSpinner.enableCheck();
            degreeLabel.setLabelFor(degreeSpinner);
            degreeSpinner.added(directionPanel, 10, 171);

            // A result of Integer.MAX_VALUE is handled separately; otherwise bit 1 of the flags
            // decides isOneCell, e.g. 6 (binary 110) gives true and 5 (binary 101) gives false.
            int alignModel = CellAttributeUtil.resolveFlags(settings.cellRow, settings.cellCol,
                    196608, 58, -103, false);
            boolean isOneCell = false;
            if (alignModel == Integer.MAX_VALUE) {
                // Without a single flags value, the vertical alignment decides instead: any value
                // below 6 counts.
                isOneCell = settings.getVerticalAlign() < 6;
            } else {
                isOneCell = ((alignModel >> 1) & 1) == 1 ? true : false;
            }
            // The offset spinner is built in three cases: layout 1 with isOne over a range that is
            // not a single cell, chart type 2 over a range that is not a single cell, or chart
            // type 0 when isOneCell holds or the range kind is 2. Unless the first case already
            // holds, settings must be a ChartElementProps here or the cast throws
            // ClassCastException.
            if ((layout == 1 && isOne
                    && !DataAccess.isSingleCell(settings.cellRow, settings.cellCol))
                    || (((ChartElementProps) this.settings).chartType != 4
                    && ((ChartElementProps) this.settings).chartType == 2
                    && !DataAccess.isSingleCell(settings.cellRow, settings.cellCol))
                    || (((ChartElementProps) this.settings).chartType == 0
                    && (isOneCell || DataAccess.getRangeKind(settings.cellRow, settings.cellCol) == 2))) {
                offsetSpinner = new NumberSpinner(this.settings.getOffsetValue(), 20d, 49, 0, null, this);
                // Offset runs from 0 to 1000 in steps of 20; when the spinner is not built the
                // field stays null and stateChanged never matches it.
                offsetSpinner.setLimit(0d, 1000d, true, true, 100d);
                offsetSpinner.enableCheck();
                offsetSpinner.addWithLabel(this, 10, 250, new MnemonicLabel("偏移量(O):", 'O'), 70, host);
            }
        }
        // Both layouts register these listeners: focus drives the blink thread and the dial's
        // property changes feed the spinner.
        dialPanel.addFocusListener(this);
        dialPreview.addPropertyChangeListener(this);

        // Mode 0 syncs the auto box, which exists only outside layout 0; mode 1 turns manual mode
        // on; any other value changes nothing.
        int refreshMode = settings.getSelectionMode();
        if (refreshMode == 0) {
            if (autoAngleBox != null) {
                autoAngleBox.setSelected(settings.isAutoAngle());
            }
        } else if (refreshMode == 1) {
            manualMode = true;
            dialPanel.repaint();
        }

        int currentDegree = settings.getDegree();
        // A degree outside -90..90 means no single angle applies: the spinner text is cleared and
        // the dial pointer hidden, e.g. 91 shows a blank spinner.
        if (currentDegree >= -90 && currentDegree <= 90) {
            degreeSpinner.setValue(currentDegree);
            dialPreview.setDegree(currentDegree);
        } else {
            degreeSpinner.setTextValue(null);
            dialPreview.setPointerVisible(false);
        }
    }

    /**
     * Dispatches on the source's identity; a control that was never built stays null and so
     * matches no event.
     */
    public void actionPerformed(ActionEvent source) {
        Object event = source.getSource();
        if (event == horizontalAlignBox) {
            this.settings.setHorizontalIndex(horizontalAlignBox.getSelectedIndex());
        } else if (event == verticalAlignBox) {
            this.settings.setVerticalIndex(verticalAlignBox.getSelectedIndex());
        } else if (event == labelPositionBox) {
            this.settings.setLabelPosition(mapLabelPositionIndex(labelPositionBox.getSelectedIndex()));
        } else if (event == autoAngleBox) {
            // Choosing auto keeps the box checked rather than toggling it, and resets both the
            // spinner and the dial to 0 degrees.
            this.manualMode = false;
            autoAngleBox.setSelected(true);
            dialPanel.repaint();
            degreeSpinner.setValue(0d);
            dialPreview.setDegree(0);
            // This comes after the spinner reset, so auto stays on in the settings even if that
            // reset notifies stateChanged, which turns it off.
            settings.setAutoAngle(true);
        }
    }

    @Override
    public void stateChanged(ChangeEvent source) {
        Object event = source.getSource();

        if (event == degreeSpinner) {
            // The spinner value is truncated to int before it is stored.
            int degree = (int) degreeSpinner.getValue();
            if (degree == 0) {
                // At 0 degrees the dial also receives the spinner editor's text.
                dialPreview.setText(degreeSpinner.getTextField().getText());
            }
            this.settings.setDegree(degree);
            dialPreview.setDegree(degree);
            this.manualMode = false;
            // Only the layout with the auto box stores auto-angle; in layout 0 the setting is left
            // as it is.
            if (autoAngleBox != null) {
                this.settings.setAutoAngle(false);
                autoAngleBox.setSelected(false);
            }
            dialPanel.repaint();
        } else if (event == offsetSpinner) {
            // The offset is truncated to int, e.g. 40.0 is stored as 40.
            int offset = (int) offsetSpinner.getValue();
            this.settings.setOffset(offset);
        }
    }

    public void propertyChange(PropertyChangeEvent e) {
        // The dial reports drags as a "degree" property whose new value is an Integer.
        if (e.getPropertyName().equals("degree")) {
            this.manualMode = false;
            dialPanel.repaint();
            degreeSpinner.requestFocus();
            this.degreeSpinner.setValue(((Integer) e.getNewValue()).intValue());
            // The degree is read back from the spinner instead of the event, so the settings get
            // whatever value the spinner accepted.
            int degree = (int) degreeSpinner.getValue();
            this.settings.setDegree(degree);
            if (autoAngleBox != null) {
                this.settings.setAutoAngle(false);
                autoAngleBox.setSelected(false);
            }
            // The spinner text is selected so typing replaces the value the dial just set.
            degreeSpinner.selectAll();
        }
    }

    public boolean isManualMode() {
        return this.manualMode;
    }

    /**
     * Keeps the field and the settings in step, storing true as 1 and false as 0.
     */
    public void setManualMode(boolean one) {
        this.manualMode = one;
        this.settings.setManualMode(one ? 1 : 0);
    }

    public AngleDial getDialPreview() {
        return this.dialPreview;
    }

    public NumberSpinner getDegreeSpinner() {
        return this.degreeSpinner;
    }

    public IconCheckBox getAutoAngleBox() {
        return this.autoAngleBox;
    }

    /**
     * Converts the stored position code into a combo index for the current alignment. Codes of 100
     * or more return -1, which leaves the combo without a selection.
     */
    private int currentLabelPositionIndex() {
        int current = this.settings.getPositionIndex();
        if (current >= 100) {
            return -1;
        }
        int horizontal = this.settings.getHorizontalAlign();
        int vertical = this.settings.getVerticalAlign();
        int result = -1;
        // Example: code 3 gives index 3 with h 3, index 2 with h 2, 4 or 8, index 2 with h 0 or 1
        // and v 0, and index 1 with v 1 or 2.
        switch (current) {
            case 0:
                if (horizontal == 3) {
                    result = 1;
                } else if ((horizontal == 0 || horizontal == 1)
                        && vertical == 0) {
                    result = 0;
                }
                break;
            case 1:
                if (horizontal == 3) {
                    result = 2;
                } else if (horizontal == 0 || horizontal == 1) {
                    if (vertical == 0) {
                        result = 1;
                    } else if (vertical == 1 || vertical == 2) {
                        result = 0;
                    }
                }
                break;
            case 2:
                if (horizontal == 0 || horizontal == 1) {
                    if (vertical == 0) {
                        result = 3;
                    } else if (vertical == 1 || vertical == 2) {
                        result = 2;
                    }
                }
                break;
            case 3:
                if (horizontal == 3) {
                    result = 3;
                } else if (horizontal == 2 || horizontal == 4
                        || horizontal == 8) {
                    result = 2;
                } else if (horizontal == 0 || horizontal == 1) {
                    if (vertical == 0) {
                        result = 2;
                    } else if (vertical == 1 || vertical == 2) {
                        result = 1;
                    }
                }
                break;
            case 4:
                if (horizontal == 2 || horizontal == 4 || horizontal == 8) {
                    result = 0;
                }
                break;
            case 5:
                if (horizontal == 2 || horizontal == 4 || horizontal == 8) {
                    result = 1;
                }
                break;
            case 6:
                if (horizontal == 2 || horizontal == 4 || horizontal == 8) {
                    result = 3;
                }
                break;
            case 7:
                if (horizontal == 2 || horizontal == 4 || horizontal == 8) {
                    result = 4;
                }
                break;
            case 8:
                if (horizontal == 3) {
                    result = 0;
                }
                break;
        }
        // When the code has no entry for this alignment, a default is used: 1 for h 0 or 1 with v
        // 1 or 2, 4 for h 2, 4 or 8, and 0 otherwise. For example, code 8 with h 2 gives 4.
        if (result < 0) {
            if ((horizontal == 0 || horizontal == 1)
                    && (vertical == 1 || vertical == 2)) {
                result = 1;
            } else if (horizontal == 2 || horizontal == 4 || horizontal == 8) {
                result = 4;
            } else {
                result = 0;
            }
        }

        return result;
    }

    /**
     * Converts a combo index back into a position code, mirroring currentLabelPositionIndex for
     * every entry the combo offers. For example, index 0 gives 8 with h 3 and 4 with h 2, 4 or 8.
     * Combinations the combo never shows return -1.
     */
    private int mapLabelPositionIndex(int index) {
        int result = -1;
        int horizontal = this.settings.getHorizontalAlign();
        int vertical = this.settings.getVerticalAlign();
        switch (index) {
            case 0:
                if (horizontal == 3) {
                    result = 8;
                } else if (horizontal == 2 || horizontal == 4
                        || horizontal == 8) {
                    result = 4;
                } else if (horizontal == 0 || horizontal == 1) {
                    if (vertical == 0) {
                        result = 0;
                    } else if (vertical == 1 || vertical == 2) {
                        result = 1;
                    }
                }
                break;
            case 1:
                if (horizontal == 3) {
                    result = 0;
                } else if (horizontal == 2 || horizontal == 4
                        || horizontal == 8) {
                    result = 5;
                } else if (horizontal == 0 || horizontal == 1) {
                    if (vertical == 0) {
                        result = 1;
                    } else if (vertical == 1 || vertical == 2) {
                        result = 3;
                    }
                }
                break;
            case 2:
                if (horizontal == 3) {
                    result = 1;
                } else if (horizontal == 2 || horizontal == 4
                        || horizontal == 8) {
                    result = 3;
                } else if (horizontal == 0 || horizontal == 1) {
                    if (vertical == 0) {
                        result = 3;
                    } else if (vertical == 1 || vertical == 2) {
                        result = 2;
                    }
                }
                break;
            case 3:
                if (horizontal == 3) {
                    result = 3;
                } else if (horizontal == 2 || horizontal == 4
                        || horizontal == 8) {
                    result = 6;
                } else if ((horizontal == 0 || horizontal == 1)
                        && vertical == 0) {
                    result = 2;
                }
                break;
            case 4:
                if (horizontal == 2 || horizontal == 4 || horizontal == 8) {
                    result = 7;
                }
                break;
        }
        return result;
    }

    @Override
    public void focusGained(FocusEvent e) {
        if (e.getSource() == dialPanel) {
            // Starts at most one blink thread while the toggle button holds focus.
            if (refreshThread == null) {
                refreshThread = new Thread(this);
                refreshThread.start();
            }
        }
    }

    @Override
    public void focusLost(FocusEvent e) {
        if (e.getSource() == dialPanel) {
            // Interrupting ends the run loop; dropping the reference makes any blink update still
            // queued on the event thread skip itself.
            refreshThread.interrupt();
            dialPanel.setBottomLine(false);
            if (refreshThread != null) {
                refreshThread = null;
            }
        }
    }

    @Override
    public void run() {
        final Thread self = Thread.currentThread();
        // Thread.interrupted clears the flag as it reads it; the catch below sets it again so this
        // test ends the loop.
        while (!Thread.interrupted()) {
            try {
                Thread.sleep(500);
                blinkOn = !blinkOn;
                final boolean on = blinkOn;
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        // Blink updates run on the event thread and apply only if this thread is
                        // still the current one, so a stopped thread cannot redraw the line.
                        if (refreshThread == self) {
                            dialPanel.setBottomLine(on);
                        }
                    }
                });
            } catch (InterruptedException ex) {
                // An interrupt during sleep lands here; restoring the flag makes the loop exit on
                // its next check.
                Thread.currentThread().interrupt();
            }
        }
    }

}
