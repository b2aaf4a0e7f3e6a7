/*
 * Shows a dialog that edits nine equation text styles, one row each with a font combo and bold and
 * italic boxes, and writes the edits either into the style source or into saved font settings. The
 * constructor builds a BorderStyle per row from the source, then buildControls fills the rows from
 * those styles and show opens the dialog. On confirm, syncStyle copies each row's controls back
 * into its style; refreshControls goes the other way after the initial-settings button. The
 * read-only flag of the source picks the title, whether the defaults button exists and which write
 * path runs.
 */
package app.bond.ui;

import app.doors.build.FontSettings;
import app.bond.model.BondModel;
import app.bond.util.AttrHelper;
import app.bond.util.EquationStyleCodec;
import app.core.content.StyleSource;
import app.res.text.font.FontLabels;
import app.solid.image.style.BorderStyle;
import app.ui.PushButton;
import app.ui.AutoCompleteComboBox;
import app.ui.IconCheckBox;
import app.ui.KeyNavDialog;
import app.ui.MnemonicLabel;
import emo.commonkit.font.FontFileParseKit;
import app.system.AppSystem;
import app.system.MessageDialog;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

public class FormulaStyleDialog extends KeyNavDialog implements ActionListener {

    private AppSystem app;

    /**
     * Window state shared by all instances: it is passed to init and replaced by the value init
     * returns each time the controls are built.
     */
    private static int savedState;

    private PushButton resetButton;  // 初始设置
    private PushButton defaultButton4;  // 缺省设置
    /**
     * One style per row, indexed 0 to 8 like the combos and check boxes; extraAction sets it to
     * null.
     */
    private BorderStyle[] styles;
    private StyleSource styleSet;
    /**
     * Holds the copy of the Latin font names made for the last non-Asian row built.
     */
    private Vector fontNames;
    private AutoCompleteComboBox[] fontCombos;
    private IconCheckBox[] boldChecks;
    private IconCheckBox[] italicChecks;

    public AppSystem getApp() {
        return app;
    }

    public FormulaStyleDialog(AppSystem app, Frame oNode, boolean modal, StyleSource source) {
        super(oNode,  modal);
        this.app = app;
        this.styleSet = source;
        BorderStyle[] styles = new BorderStyle[9];
        // A writable source gets each style seeded from the saved font settings for its index; a
        // read-only source builds each style from its stored style alone, with null settings.
        if (!source.isReadOnly()) {
            for (int i = 0; i < 9; ++i) {
                styles[i] = EquationStyleCodec.createStyle(app, FontSettings.loadFontSettings(app, i, AttrHelper.attrsFor(app, null)), source.styleAt(i));
            }
        } else {
            for (int i = 0; i < 9; ++i)
                styles[i] = EquationStyleCodec.createStyle(app, null, source.styleAt(i));
        }

        this.styles = styles;
        buildControls();
        // show comes last, after the styles and controls exist, because the controls are filled
        // from the styles.
        show();
    }

    private void buildControls() {
        fontCombos = new AutoCompleteComboBox[9];
        boldChecks = new IconCheckBox[9];
        italicChecks = new IconCheckBox[9];

        //添加标签
        int labelX = 16;
        // Column labels sit at x 16, 111, 291 and 321; each row is 25 pixels below the one before,
        // so row i is at y = 3 + 25 × (i + 1).
        int y = 3;
        MnemonicLabel label = new MnemonicLabel("样式");
        label.layoutIn(contentPanel, labelX, y);
        MnemonicLabel label2 = new MnemonicLabel("字体");
        label2.layoutIn(contentPanel, labelX += 95, y);
        MnemonicLabel label3 = new MnemonicLabel("粗体");
        label3.layoutIn(contentPanel, labelX += 180, y);
        MnemonicLabel label4 = new MnemonicLabel("斜体");
        label4.layoutIn(contentPanel, labelX += 30, y);

        for (int i = 0; i < 9; i++) {
            int x = 16;
            y += 25;
            // Each row label takes the character at its own index in this string as its mnemonic.
            label = new MnemonicLabel(FontLabels.names[i], "LACVGUSMN".charAt(i));
            label.layoutIn(contentPanel, x, y);

            String name;
            // Row 1 is the Asian-font row throughout the class; the other eight rows use Latin
            // font names.
            if (i == 1) {
                fontCombos[i] = new AutoCompleteComboBox(FontFileParseKit.getAsianName(), 150);
                name = styles[i].getAsianFontName();
            } else {
                // Cloned so each Latin combo gets its own vector instead of sharing the one
                // getLatinName returns; the Asian row is given its list directly.
                fontNames = (Vector)FontFileParseKit.getLatinName().clone();
                fontCombos[i] = new AutoCompleteComboBox(fontNames, 150);
                name = styles[i].getLatinFontName();
            }
            fontCombos[i].setSelectedItem(name);
            fontCombos[i].attachWithAction(contentPanel, x, y, label, 95, this);

            // Bit 1 of the font style is bold and bit 2 is italic; a flag of 3 checks both boxes,
            // a flag of 2 only italic.
            byte flag = styles[i].getFontStyle();
            boldChecks[i] = new IconCheckBox();
            boldChecks[i].showAt(contentPanel, fontCombos[i].getX() + 180, y);
            boldChecks[i].setSelected((flag & 1) == 1);

            italicChecks[i] = new IconCheckBox();
            italicChecks[i].showAt(contentPanel, boldChecks[i].getX() + 30, y);
            italicChecks[i].setSelected((flag & 2) == 2);
        }

        resetButton = new PushButton("初始设置(I)", 'I', contentPanel, 0, y += 30, this);
        resetButton.addActionListener(this);
        // All bottom buttons share the reset button's y, which is 30 below the last row.
        int ya = resetButton.getY();
        if (!styleSet.isReadOnly()) {
            setTitle("默认公式样式");
        } else {
            setTitle("公式样式");
            // The defaults button exists only for a read-only source and sits 8 pixels right of
            // the reset button, which is why extraAction checks it for null.
            int xa = 8 + resetButton.getX() + resetButton.getWidth();
            defaultButton4 = new PushButton("默认(D)...", 'D', contentPanel, xa, ya, this);
            defaultButton4.addActionListener(this);
        }

        // Width adds the italic label's width to a fixed 337; OK goes at width − 156, Cancel at
        // width − 74, and init gets a height 22 below the button row.
        int width = 305 + label4.getWidth() + 32;
        defaultButton = new PushButton("确定", contentPanel, width - 148 - 8, ya, this);
        defaultButton.addActionListener(this);
        altButton = new PushButton("取消", contentPanel, width - 74, ya, this);
        savedState = init(savedState, width, ya + 22);
    }

    //实现ActionListener接口处理事件监听
    public void actionPerformed(ActionEvent e) {
        Object object = e.getSource();
        if (object == defaultButton) {
            // A read-only source is changed inside one beginEdit/endEdit pair: each style is
            // rebuilt from the stored one, and only rows where syncStyle reports a change get
            // their attributes written, skipping a null extraction.
            if (styleSet.isReadOnly()) {
                styleSet.beginEdit("改变风格");
                for (int i = 0; i < 9; i++) {
                	styles[i] = EquationStyleCodec.createStyle(app, null, styleSet.styleAt(i));
                    if (syncStyle(i)) {
                        short[] shorts = EquationStyleCodec.extractShorts(styles[i], AttrHelper.attrsFor(app, null));
                        if (shorts != null) {
                            styleSet.setAttrs(i, shorts);
                        }
                    }
                }
                // styleSet must be a BondModel here or the cast throws; its undo is flushed before
                // endEdit closes the edit.
                BondModel model = (BondModel) styleSet;
                model.getUndo().flush();
                styleSet.endEdit();
            } else {
                // A writable source instead stores the edits as saved font settings.
                resetStyles();
            }
            close();
            return;
        }

        if (object == resetButton) {
            // Applies the font selection for each index to its style, then redraws the controls
            // from the styles; the dialog stays open.
            for (int i = 0; i < 9; i++) {
                FontSettings.applyFontSelection(i, styles[i]);
            }
            refreshControls();
            return;
        }

        if (object == defaultButton4) {
            // A result of 1 from the message dialog cancels; otherwise the styles are reset and
            // saved and the dialog stays open.
            if (MessageDialog.showErrorCode("q50815") == 1) {
                return;
            }
            resetStyles();
        }
    }

    /**
     * 重置公式的所有风格.
     */
    private void resetStyles() {
        for (int i = 0; i < 9; ++i) {
            // Each style is rebuilt from saved settings plus the stored style, the row's controls
            // are then written into it, and the result is saved back under the same index.
            styles[i] = EquationStyleCodec.createStyle(app, FontSettings.loadFontSettings(app, i, AttrHelper.attrsFor(app, null)), styleSet.styleAt(i));
            syncStyle(i);
            FontSettings.saveFontSettings(app, i, styles[i]);
        }
    }

    /**
     * 显示当前所有的风格 .
     */
    private void refreshControls() {
        for (int i = 0; i < 9; i++) {
            String name;
            if (i == 1) {
                name = styles[i].getAsianFontName();
            } else {
                name = styles[i].getLatinFontName();
            }
            fontCombos[i].setSelectedItem(name);
            byte flag = styles[i].getFontStyle();
            boldChecks[i].setSelected((flag & 1) == 1);
            italicChecks[i].setSelected((flag & 2) == 2);
        }
    }

    /**
     * 同步风格与控件的显示.
     */
    private boolean syncStyle(int i) {
        // Copies row i's controls into styles[i], marking each changed part, and returns true when
        // the font name or style changed. Names compare without case, so "arial" against "Arial"
        // is no change. Example: bold checked and italic not gives selections 1; against a stored
        // style of 3 the style is set to 1 and flagged changed.
        String name;
        if (i == 1) {
            name = styles[i].getAsianFontName();
        } else {
            name = styles[i].getLatinFontName();
        }
        boolean flag = false;
        if (!fontCombos[i].getSelectedText().equalsIgnoreCase(name)) {
            flag = true;
            if (i == 1) {
                styles[i].setAsianFontNameChanged(true);
                styles[i].setAsianFontName(fontCombos[i].getSelectedText());
            } else {
                styles[i].setLatinFontNameChanged(true);
                styles[i].setLatinFontName(fontCombos[i].getSelectedText());
            }
        }
        int selections = 0;
        if (boldChecks[i].isSelected()) {
            selections |= 1;
        }

        if (italicChecks[i].isSelected()) {
            selections |= 2;
        }

        if (selections != styles[i].getFontStyle()) {
            flag = true;
            styles[i].setFontStyleChanged(true);
            styles[i].setFontStyle(selections);
        }
        return flag;
    }

    /**
     * 额外的操作.
     */
    @Override
    protected void extraAction() {
        // Detaches this listener from every button it was added to; the defaults button is only
        // present for a read-only source.
        defaultButton.removeActionListener(this);
        altButton.removeActionListener(this);
        resetButton.removeActionListener(this);
        if (defaultButton4 != null) {
            defaultButton4.removeActionListener(this);
        }
        styles = null;
    }
}
