/*
 * Builds a font-formatting panel that edits one shared BorderStyle in place. buildControls reads
 * the style's current values into widgets and into baseline fields. Most listener callbacks then
 * write the user's edit straight back into that style and redraw the preview. Typed font, style
 * and size text is matched against the FontFileParseKit and FontTables lists. run(), queued with
 * SwingUtilities.invokeLater, later writes canonical names back into the fields and syncs the size
 * list. Call buildControls first, then the validate methods and commitAttributes (which sets
 * changed flags by comparing against the baselines), and removeListeners last.
 */
package app.font.dialog;

import app.base.text.model.CalcContext;
import app.text.event.DocumentChangeListener;
import app.base.text.model.DocumentChangeEvent;
import app.ui.Measurable;
import app.res.dialog.font.ChooserTypes;
import app.text.fonts.FontTables;
import app.solid.image.Palette;
import app.solid.image.style.BorderStyle;
import app.solid.image.font.FontListSource;
import app.ui.AutoCompleteComboBox;
import app.ui.BasePanel;
import app.ui.ColorChooserButton;
import app.ui.IconCheckBox;
import app.ui.InputField;
import app.ui.KeyNavDialog;
import app.ui.MnemonicLabel;
import app.ui.SearchableList;
import app.ui.ComponentUtil2;
import app.ui.GroupTitleLabel;
import app.ui.ThemeManager;
import app.sheet.util.LengthUnits;

import emo.commonkit.font.FontFileParseKit;
import app.system.AppSystem;
import app.system.MessageDialog;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Vector;

import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * The class implements every listener itself and tells sources apart by comparing getSource(), or
 * the event's document, with its own widget fields, so one instance listens to all of its
 * controls.
 */
public class FontFormatPanel extends BasePanel implements ActionListener, ListSelectionListener, KeyListener,
                                                          FocusListener, Runnable,
                                                          DocumentChangeListener, MouseListener {


    private static final long serialVersionUID = 1L;
    /**
     * Static, so all panels share it: 1 selects the named size tables and the name-aware parsing
     * path, 0 selects fontSizeValues and plain numeric parsing. It is read on every lookup, not
     * cached at build time.
     */
    public static int formatMode = 1;
    /**
     * Set only by the palette constructor; when true, both color buttons read and write palette
     * indexes through the style.
     */
    private boolean hasPreset;
    /**
     * Formatted build-time size; run() looks it up among the size list labels while
     * sizeSyncPending is set.
     */
    private String sizeText;
    /**
     * Lowered around programmatic size list selections, so valueChanged and mouseClicked copy the
     * text but return before applySizeText or the preview update.
     */
    private boolean syncSelection = true;
    /**
     * Raised while code itself writes into sizeField or styleField; selectSizeMatch reads it to
     * skip scrolling the list when the text came from the list.
     */
    private boolean suppressTextEvent;
    /**
     * Results of the last resolveLatinFont and resolveAsianFont lookups; actionPerformed stores
     * the returned name only when the matching flag is true.
     */
    private boolean latinMatched;
    private boolean asianMatched;
    /**
     * Names shown in the Latin combo. applyLatinFontText reads the canonical name from it at the
     * index found in latinFontNamesLower, so both must be built from the same source list in the
     * same order.
     */
    private Vector latinFontNames;
    /**
     * Lower-case copy for case-insensitive indexOf lookups, built on first use and rebuilt
     * whenever it is null or empty; the Asian and Arabic caches follow the same rule.
     */
    private Vector latinFontNamesLower;
    /**
     * Build-time value; commitAttributes compares the style's current Latin name against it to set
     * the changed flag, as it does for originalAsianName.
     */
    private String originalLatinName;
    private Vector asianFontNames;
    private Vector asianFontNamesLower;
    private String originalAsianName;
    private Vector arabicFontNames;
    private Vector arabicFontNamesLower;
    /**
     * Complex-script font name read at build time and not updated afterwards, so commitAttributes
     * can use it as the baseline.
     */
    private String complexFontName;
    private int complexStyleIndex;
    /**
     * Baseline size, truncated to two decimals for type 8 and normalized otherwise;
     * commitAttributes compares the style's size against it.
     */
    private float fontSize;
    private float complexFontSize;
    /**
     * Color, auto flag and palette index read at build time. They serve both as the button's
     * initial state and as the baselines for the color changed flags.
     */
    private Color fontColor;
    private boolean fontColorAuto;
    private int underlineStyle;
    /**
     * -1 means no palette index. It stays -1 unless hasPreset is set, in which case it is read
     * from the style.
     */
    private int fontColorIndex = -1;
    private int emphasisIndex;
    private int fontStyleIndex;
    private int underlineColorIndex = -1;
    private Color underlineColor;
    private boolean underlineColorAuto;
    /**
     * Effect modes captured at build time use 0 off, 1 mixed and 2 on, the same values the check
     * boxes report through getState; commitAttributes compares against them.
     */
    private byte strikeMode;
    private byte doubleStrikeMode;
    private byte superscriptMode;
    private byte subscriptMode;
    private byte shadowMode;
    private byte hollowMode;
    private byte embossMode;
    private byte engraveMode;
    private byte smallCapsMode;
    private byte allCapsMode;
    /**
     * Starts at 1 (mixed). It is read from the style only when the auto-scale box is created for
     * types 8 and 16, and afterwards follows setAutoScale and box clicks.
     */
    private byte autoScaleMode = 1;
    private byte hiddenMode;
    private Palette colorPalette;
    private KeyNavDialog owner;
    private BorderStyle borderStyle;
    /**
     * Decides which controls exist or are disabled and which empty-field rules apply; values 2, 3,
     * 8, 10, 11, 12, 13 and 16 are each tested in several places.
     */
    private int dialogType;
    private AutoCompleteComboBox latinFontBox;
    private AutoCompleteComboBox asianFontBox;
    private AutoCompleteComboBox arabicFontBox;
    private InputField styleField;
    private AutoCompleteComboBox complexStyleBox;
    private InputField sizeField;
    private AutoCompleteComboBox complexSizeBox;
    private SearchableList styleList;
    private SearchableList sizeList;
    private IconCheckBox strikeCheck;
    private IconCheckBox doubleStrikeCheck;
    private IconCheckBox superscriptCheck;
    private IconCheckBox subscriptCheck;
    private IconCheckBox shadowCheck;
    private IconCheckBox hollowCheck;
    private IconCheckBox embossCheck;
    private IconCheckBox engraveCheck;
    private IconCheckBox smallCapsCheck;
    private IconCheckBox allCapsCheck;
    private IconCheckBox hiddenCheck;
    private IconCheckBox autoScaleCheck;
    private ColorChooserButton fontColorButton;
    private AutoCompleteComboBox underlineBox;
    private AutoCompleteComboBox emphasisBox;
    private ColorChooserButton underlineColorButton;
    /**
     * Redrawn from borderStyle after almost every edit; removeListeners disposes it and sets it to
     * null.
     */
    public FontPreview previewPanel;
    /**
     * Persists between calls. parseFontSize and the validate methods set it, and a false value
     * together with a -2 result selects the malformed-text message instead of the range message.
     */
    private boolean sizeValid = true;
    /**
     * Build-time size and style. When the size or style field is left empty, outside types 3, 12
     * and 13, the validate methods restore these into the style.
     */
    private float originalSize;
    private byte originalStyle;
    /**
     * Starts true, so valueChanged ignores the first non-adjusting list selection event it
     * receives and then clears the flag.
     */
    private boolean skipNextSelection = true;
    /**
     * True when the layout helper reports script mode 1 or 2. Together with a dialog type other
     * than 10, 11 and 12, it decides whether the complex-script controls are built.
     */
    private boolean complexScriptEnabled;
    /**
     * Set by the apply*FontText methods after a case-insensitive match, so run() rewrites that
     * field with the style's canonical name and then clears the flag.
     */
    private boolean latinChanged;
    private boolean asianChanged;
    private boolean arabicChanged;
    /**
     * Consumed by run(). sizeSyncPending asks it to select the size list entry matching sizeText.
     * styleSyncPending asks it to rewrite the style field, and meanwhile makes valueChanged ignore
     * the style list.
     */
    private boolean sizeSyncPending;
    private boolean styleSyncPending;

    /**
     * Only stores references; no widget exists until buildControls runs. styleRef must be a
     * BorderStyle, or the cast throws ClassCastException.
     */
    public FontFormatPanel(KeyNavDialog owner, Object styleRef, int type) {
        this.borderStyle = (BorderStyle)styleRef;
        this.owner = owner;
        this.dialogType = type;
    }

    /**
     * Same as the first constructor plus a palette. It sets hasPreset, which switches color
     * handling to palette indexes even when palette is null.
     */
    public FontFormatPanel(KeyNavDialog owner, Object styleRef, int type, Palette palette) {
        this.borderStyle = (BorderStyle)styleRef;
        this.owner = owner;
        this.dialogType = type;
        this.colorPalette = palette;
        this.hasPreset = true;
    }

    /**
     * Creates every control at fixed pixel positions, seeds each one from borderStyle and captures
     * the baselines commitAttributes needs. It then disables controls per dialog type and attaches
     * listeners last. Because widgets get their values before addListeners, building triggers no
     * edit handler; the only deferred work is the queued run().
     */
    public void buildControls() {
        int sectionX = 8;
        int pad0 = 0;

        // The layout helper is queried twice; script mode 1 or 2 turns the complex-script section
        // on.
        complexScriptEnabled = AppSystem.getInstance(this.owner).getLayoutHelper().getScriptMode() == 1 ||
                               AppSystem.getInstance(this.owner).getLayoutHelper().getScriptMode() == 2;
        // Captured before any edit, so validateSizeText and validateStyleText can restore them
        // when their fields are left empty.
        originalSize = this.borderStyle.getFontSize();
        originalStyle = this.borderStyle.getFontStyle();

        /// 字体
        int colX = 8;
        int colY = 0;
        // 中文字体
        if (this.dialogType != 11) {
            // Unlike the Latin list below, this vector is passed to the combo without a clone.
            asianFontNames = FontFileParseKit.getAsianName();
            this.asianFontBox =
                    new AutoCompleteComboBox(this.asianFontNames, 188);
            asianFontBox.attachWithAction(this, colX, colY,
                                          new MnemonicLabel("\u4e2d\u6587\u5b57\u4f53(T):", 'T'), -1,
                                          this.owner);
            // Clearing the selection and then writing the editor text shows the style's name even
            // when it is not in the list.
            asianFontBox.setSelectedIndex(-1);
            asianFontBox.setEditable(true);
            this.originalAsianName = this.borderStyle.getAsianFontName();
            this.asianFontBox.editorField.setText(this.originalAsianName);
            colY = 56;
        }
        //////////////////////////
        if (dialogType == 11) {
            // Vector.clone gives this panel its own vector, so nothing done to latinFontNames
            // touches the list FontFileParseKit returned.
            this.latinFontNames = (Vector)FontFileParseKit.getAllFontName().clone();
        } else {
            this.latinFontNames = (Vector)FontFileParseKit.getLatinName().clone();
        }
        this.latinFontBox = new AutoCompleteComboBox(this.latinFontNames, 188);
        this.latinFontBox.attachWithAction(this, colX, colY,
                                           new MnemonicLabel((dialogType == 11) ?
                                                             "\u5b57\u4f53(F):" :
                                                             "\u897f\u6587\u5b57\u4f53(F):", 'F'), -1,
                                           this.owner);
        this.latinFontBox.setEditable(true);
        this.originalLatinName = this.borderStyle.getLatinFontName();
        // An empty Latin name, or one that differs from the Asian name, is shown as it is. When
        // both names are equal, the list's first entry is shown instead, the same entry
        // resolveLatinFont skips with its index + 1 selection.
        if ((this.originalLatinName == null) || (this.originalLatinName.length() == 0) ||
            !this.originalLatinName.equals(this.borderStyle.getAsianFontName()))
            this.latinFontBox.editorField.setText(this.originalLatinName);
        else
            this.latinFontBox.editorField.setText((String)this.latinFontNames.firstElement());

        //////////////////////////
        // 字形、字号
        pad0 = 0;
        colX += 196;

        this.initStyleList();  // 字形 列表
        this.styleField = new InputField("", 91);
        this.styleField.addWithLabel(this, colX, pad0,
                                 new MnemonicLabel("\u5b57\u5f62(Y):", 'Y'),
                                 -1, this.owner);
        // Seeds the field from the selection initStyleList made, which follows the style's font
        // style index.
        this.styleField.setText((String)this.styleList.getSelectedValue());
        colX += 99;
        // 字号
        this.sizeField = new InputField("", 91);
        this.sizeField.addWithLabel(this, colX, pad0,
                                 new MnemonicLabel("\u5b57\u53f7(S):", 'S'),
                                 -1, this.owner);
        // Type 8 truncates to two decimals: 10.567 times 100 is 1056.7, cast to 1056, divided by
        // 100 gives 10.56. Other types use FontListSource.normalize.
        if (this.dialogType == 8) {
            this.fontSize = (int)(this.borderStyle.getFontSize() * 100) / 100.0F;
        } else {
            this.fontSize = FontListSource.normalize(this.borderStyle.getFontSize());
        }
        // sizeText is the string run() later looks for in the size list.
        this.sizeText = FontListSource.formatSize(this.fontSize);
        // The table follows formatMode and dialog type: names for mode 1, labels for mode 1 with
        // type 2, values for mode 0. The complex size box below and selectSizeMatch choose the
        // same way.
        if (formatMode == 1)
            if (dialogType != 2)
                this.sizeList = new SearchableList(FontTables.fontSizeNames, 91, 56, true);
            else
                this.sizeList = new SearchableList(FontTables.fontSizeLabels, 91, 56, true);
        else
            this.sizeList = new SearchableList(FontTables.fontSizeValues, 91, 56, true);

        // A size of 0 or below leaves the field empty, as with the -1 that validateSizeText stores
        // for a cleared field.
        this.sizeField.setText((this.fontSize > 0.0F) ? this.sizeText : "");
        this.sizeList.addWithMenu(this, colX, this.sizeField.getY() + 20, null, 0, owner);
        this.sizeList.setText2("Font Size");
        // The matching list entry is selected later in run(), after this call returns, with
        // syncSelection lowered so the selection does not feed back into applySizeText.
        this.sizeSyncPending = true;
        SwingUtilities.invokeLater(this);


        /// 复杂文字
        sectionX = 8;
        pad0 += 98;
        // Complex-script controls exist only under this test. commitAttributes and the
        // sizeIsStandard expression repeat the same test before touching them, so they never
        // dereference the null boxes.
        if (this.complexScriptEnabled && (this.dialogType != 10) &&
            (this.dialogType != 11) &&
            (this.dialogType != 12)) {
            (new GroupTitleLabel("\u590d\u6742\u6587\u79cd", 394)).added(this, sectionX, pad0);
            pad0 += 20;

            // 复杂字体
            this.arabicFontNames = FontFileParseKit.getArabicName();
            this.arabicFontBox = new AutoCompleteComboBox(this.arabicFontNames, 188);
            this.arabicFontBox.attachWithAction(this, sectionX, pad0, new MnemonicLabel("\u590d\u6742\u5b57\u4f53(X)",
                                                                                        'X'), -1, this.owner);
            this.arabicFontBox.setSelectedIndex(-1);
            this.arabicFontBox.setEditable(true);
            this.complexFontName = this.borderStyle.getComplexFontName();
            this.arabicFontBox.editorField.setText(this.complexFontName);
            sectionX += 196;
            this.complexStyleBox = new AutoCompleteComboBox(FontTables.fontStyles, 91);
            this.complexStyleBox.attachWithAction(this, sectionX, pad0,
                                                  new MnemonicLabel("\u5b57\u5f62(R)", 'R'), -1, this.owner);
            this.complexStyleBox.setEditable(true);
            // The complex style value doubles as an index into FontTables.fontStyles.
            this.complexStyleIndex = this.borderStyle.getComplexFontStyle();
            this.complexStyleBox.setSelectedIndex(this.complexStyleIndex);
            sectionX += 99;
            String[] data = (String[])null;
            if (formatMode == 1)
                if (dialogType != 2)
                    data = FontTables.fontSizeNames;
                else
                    data = FontTables.fontSizeLabels;
            else
                data = FontTables.fontSizeValues;
            this.complexSizeBox = new AutoCompleteComboBox(data, 91);
            this.complexSizeBox.attachWithAction(this, sectionX, pad0,
                                                 new MnemonicLabel("\u5b57\u53f7(Z)", 'Z'), -1, this.owner);
            this.complexSizeBox.setEditable(true);
            this.complexSizeBox.setSelectedIndex(-1);

            this.complexFontSize = this.borderStyle.getComplexFontSize();
            // -1 shows an empty field, the same value validateComplexSize stores when the field is
            // cleared for types 3, 12 and 13.
            if (this.complexFontSize == -1.0F) {
                this.complexSizeBox.editorField.setText("");
            } else {
                String size = FontListSource.formatSize(this.complexFontSize);
                this.complexSizeBox.editorField.setText(size);
            }

            sectionX = 8;
            pad0 += 42;
        }
        // 复杂文字结束
        //////////////////////////

        ////////////////////////////////////
        // 所有文字
        new GroupTitleLabel("\u6240\u6709\u6587\u5b57", 394).added(this, sectionX, pad0);
        pad0 += 20;

        // 字体颜色
        fontColorButton = new ColorChooserButton(91, 1);
        // Type 2 takes the default color from palette entry 1 when a palette exists; every other
        // case uses the theme's window text color.
        if (dialogType == 2) {
            if (colorPalette != null)
                fontColorButton.setDefaultColor(this.colorPalette.getColor(1));
            else {
                fontColorButton.setDefaultColor(ThemeManager.windowTextColor);
            }
        } else {
            fontColorButton.setDefaultColor(ThemeManager.windowTextColor);
        }
        fontColorButton.setTextAndMnemonic("\u5176\u4ed6\u989c\u8272(M)...", "\u5176\u4ed6\u989c\u8272",
                                           'M');
        // With a preset, the style's palette index is read and the button gets the palette as its
        // choices with that index marked.
        if (this.hasPreset) {
            fontColorIndex = borderStyle.getFontColorIndex();
            if (colorPalette != null)
                fontColorButton.setColorChoices(colorPalette.getColors(),
                                                ChooserTypes.FONT_COLOR_CHOOSER, fontColorIndex);
        }
        // These values are the baselines for the color changed flags and also decide what the
        // button shows below.
        fontColor = borderStyle.getFontColor();
        fontColorAuto = borderStyle.isFontColorAuto();
        // With no palette index, the button shows the explicit color, or is cleared when the style
        // uses the automatic color. Index 1 also shows the style's color. Other indexes are
        // represented only by the choices set above.
        if (fontColorIndex == -1) {
            if (!fontColorAuto) {
                fontColor = this.borderStyle.getFontColor();
                fontColorButton.setColor(fontColor);
            } else {
                fontColorButton.clearColor();
            }
        } else if (fontColorIndex == 1) {
            fontColor = this.borderStyle.getFontColor();
            fontColorButton.setColor(fontColor);
        }
        fontColorButton.attach(this, sectionX, pad0,
                               new MnemonicLabel("\u5b57\u4f53\u989c\u8272(C):", 'C'), -1, this.owner);

        ///////////  效果右侧
        sectionX += 97;
        // 下划线
        Object[] underline =
        { new Object[] { "(\u65e0)", new Integer(0) },
          new Object[] { "\u5b57\u4e0b\u52a0\u7ebf", new Integer(1) },
          new Object[] { "", new Integer(2) },
          new Object[] { "", new Integer(3) },
          new Object[] { "", new Integer(4) },
          new Object[] { "", new Integer(5) },
          new Object[] { "", new Integer(6) },
          new Object[] { "", new Integer(7) },
          new Object[] { "", new Integer(8) },
          new Object[] { "", new Integer(9) },
          new Object[] { "", new Integer(10) },
          new Object[] { "", new Integer(11) },
          new Object[] { "", new Integer(12) },
          new Object[] { "", new Integer(13) },
          new Object[] { "", new Integer(14) },
          new Object[] { "", new Integer(15) },
          new Object[] { "", new Integer(16) },
          new Object[] { "", new Integer(17) } };
        this.underlineBox = new AutoCompleteComboBox(underline, 91 + 0);
        underlineStyle = borderStyle.getUnderlineStyle();
        // Styles above 17 fall back to entry 0. The -1 used for a mixed selection is passed
        // through unchanged.
        underlineBox.setSelectedIndex((underlineStyle > underline.length - 1) ? 0 : underlineStyle);
        underlineBox.attachWithAction(this, sectionX, pad0,
                                      new MnemonicLabel("\u4e0b\u5212\u7ebf(U):", 'U'), -1, this.owner);
        underlineBox.setRenderer(new UnderlineStyleRenderer(underlineBox, 91 + 0));
        sectionX += 99;
        // 下划线颜色
        this.underlineColorButton = new ColorChooserButton(91 - 0, 1);

        // Unlike the font color button, this one takes palette entry 1 only when type 2 also has a
        // palette.
        if ((dialogType == 2) && (colorPalette != null)) {
            underlineColorButton.setDefaultColor(this.colorPalette.getColor(1));
        } else {
            this.underlineColorButton.setDefaultColor(ThemeManager.windowTextColor);
        }
        this.underlineColorButton.setTextAndMnemonic("\u5176\u4ed6\u989c\u8272(M)...", "\u5176\u4ed6\u989c\u8272",
                                                     'M');
        if (this.hasPreset) {
            this.underlineColorIndex = this.borderStyle.getUnderlineColorIndex();
            if (this.colorPalette != null)
                this.underlineColorButton.setColorChoices(this.colorPalette.getColors(),
                                                          ChooserTypes.FONT_COLOR_CHOOSER,
                                                          this.underlineColorIndex);
        }

        this.underlineColor = this.borderStyle.getUnderlineColor();
        this.underlineColorAuto = this.borderStyle.isUnderlineColorAuto();
        // The color button stays active when an underline is set, and for types 3, 12 and 13 even
        // with style 0. At -1 it shows the stored color or is cleared. Style 0 in any other type
        // disables it until actionPerformed sees an underline chosen.
        if ((this.underlineStyle > 0) ||
            ((this.underlineStyle == 0) && ((dialogType == 3) ||
                                            (dialogType == 12) ||
                                            (dialogType == 13)))) {
            // Only an unindexed color (-1) is written here; a palette index is already marked
            // through the choices set above.
            if (this.underlineColorIndex == -1) {
                if (!this.underlineColorAuto) {
                    this.underlineColorButton.setColor(this.underlineColor);
                } else {
                    this.underlineColor = this.borderStyle.getUnderlineColor();
                    this.underlineColorButton.clearColor();
                }
            }
        } else if (this.underlineStyle == -1) { // -1, 不确定
            if (this.underlineColorAuto)
                this.underlineColorButton.clearColor();
            else
                this.underlineColorButton.setColor(this.underlineColor);
        } else { // 无下划线
            this.underlineColorButton.setEnabled(false);
        }

        this.underlineColorButton.attach(this, sectionX, pad0, new MnemonicLabel("\u4e0b\u5212\u7ebf\u989c\u8272(I):", 'I'),
                                    -1, this.owner);
        sectionX += 97;
        // 着重号
        emphasisIndex = this.borderStyle.getEmphasisMark();
        String[] emphasisItems;
        // The emphasis list holds only the first two bullets unless the mark is 3, which needs the
        // full list. Marks 2 and 3 are shown one slot lower, so mark 2 selects index 1 and mark 3
        // selects index 2; actionPerformed adds the 1 back.
        if (emphasisIndex != 3) {
            emphasisItems = new String[2];
            emphasisItems[0] = FontTables.listBullets[0];
            emphasisItems[1] = FontTables.listBullets[1];
        } else {
            emphasisItems = FontTables.listBullets;
        }
        emphasisBox = new AutoCompleteComboBox(emphasisItems, 91 - 0);
        if ((this.emphasisIndex == 2) ||
            (this.emphasisIndex == 3))
            emphasisBox.setSelectedIndex(this.emphasisIndex - 1);
        else
            emphasisBox.setSelectedIndex(this.emphasisIndex);

        emphasisBox.attachWithAction(this, sectionX, pad0,
                                     new MnemonicLabel("\u7740\u91cd\u53f7(M):", 'M'), -1, this.owner);
        ///////////  效果右侧完结

        ///////////  效果
        sectionX = 8;
        pad0 += 44;
        (new GroupTitleLabel("\u6548\u679c", 394)).added(this, sectionX, pad0);
        sectionX += 8;
        pad0 += 26;
        // Effects are laid out in three columns at x 16, 155 and 265. Each column restarts at
        // effectsTop and steps down 20 pixels per box.
        int effectsTop = pad0;
        int paintOffCheckbox = 0;

        // 删除线
        strikeMode = borderStyle.getStrikethrough();
        boolean strikeCheckState = strikeMode == 2;
        boolean strikeCheckTriState = strikeMode == 1;
        strikeCheck =
                new IconCheckBox(" \u5220\u9664\u7ebf(K)", strikeCheckState, FontTables.letterCodes[0],
                                 this.owner, this, strikeCheckTriState);
        strikeCheck.showAt(this, sectionX, pad0);
        pad0 += 20;

        // 双删除线
        paintOffCheckbox = 0;
        doubleStrikeMode = borderStyle.getDoubleStrikethrough();
        boolean doubleStrikeCheckState = doubleStrikeMode == 2;
        boolean doubleStrikeCheckTriState = doubleStrikeMode == 1;
        doubleStrikeCheck =
                new IconCheckBox(" \u53cc\u5220\u9664\u7ebf(G)", doubleStrikeCheckState, FontTables.letterCodes[1],
                                 this.owner, this, doubleStrikeCheckTriState);
        doubleStrikeCheck.showAt(this, sectionX, pad0);
        pad0 += 20;

        // 上标
        paintOffCheckbox = 0;
        superscriptMode = borderStyle.getSuperscript();
        boolean superscriptCheckState = superscriptMode == 2;
        boolean superscriptCheckTriState = superscriptMode == 1;
        superscriptCheck =
                new IconCheckBox(" \u4e0a\u6807(P)", superscriptCheckState, FontTables.letterCodes[2],
                                 this.owner, this, superscriptCheckTriState);
        superscriptCheck.showAt(this, sectionX, pad0);
        pad0 += 20;

        // 下标
        paintOffCheckbox = 0;
        subscriptMode = borderStyle.getSubscript();
        boolean subscriptCheckState = subscriptMode == 2;
        boolean subscriptCheckTriState = subscriptMode == 1;
        subscriptCheck =
                new IconCheckBox(" \u4e0b\u6807(B)", subscriptCheckState, FontTables.letterCodes[3],
                                 this.owner, this, subscriptCheckTriState);
        subscriptCheck.showAt(this, sectionX, pad0);

        sectionX = 155;
        pad0 = effectsTop;
        paintOffCheckbox = 0;

        // 阴影
        shadowMode = borderStyle.getShadow();
        boolean shadowCheckState = shadowMode == 2;
        boolean shadowCheckTriState = shadowMode == 1;
        shadowCheck = new IconCheckBox(" \u9634\u5f71(W)", shadowCheckState, FontTables.letterCodes[4],
                                                 this.owner, this, shadowCheckTriState);
        shadowCheck.showAt(this, sectionX, pad0);
        pad0 += 20;

        // 空心
        paintOffCheckbox = 0;
        hollowMode = borderStyle.getHollow();
        boolean hollowCheckState = hollowMode == 2;
        boolean hollowCheckTriState = hollowMode == 1;
        hollowCheck =
                new IconCheckBox(" \u7a7a\u5fc3(O)", hollowCheckState, FontTables.letterCodes[5],
                                 this.owner, this, hollowCheckTriState);
        hollowCheck.showAt(this, sectionX, pad0);
        pad0 += 20;

        // 阳文
        paintOffCheckbox = 0;
        embossMode = borderStyle.getEmboss();
        boolean embossCheckState = embossMode == 2;
        boolean embossCheckTriState = embossMode == 1;
        embossCheck = new IconCheckBox(" \u9633\u6587(E)", embossCheckState, FontTables.letterCodes[6],
                                                 this.owner, this, embossCheckTriState);
        embossCheck.showAt(this, sectionX, pad0);
        pad0 += 20;

        // 阴文
        paintOffCheckbox = 0;
        engraveMode = borderStyle.getEngrave();
        boolean engraveCheckState = engraveMode == 2;
        boolean engraveCheckTriState = engraveMode == 1;
        engraveCheck = new IconCheckBox(" \u9634\u6587(V)", engraveCheckState, FontTables.letterCodes[7],
                                                  this.owner, this, engraveCheckTriState);
        engraveCheck.showAt(this, sectionX, pad0);

        sectionX = 265;
        pad0 = effectsTop;
        paintOffCheckbox = 0;

        // 小型大写字母
        smallCapsMode = borderStyle.getSmallCaps();
        boolean smallCapsCheckState = smallCapsMode == 2;
        boolean smallCapsCheckTriState = smallCapsMode == 1;
        smallCapsCheck =
                new IconCheckBox(" \u5c0f\u578b\u5927\u5199\u5b57\u6bcd(L)", smallCapsCheckState,
                                 FontTables.letterCodes[8], this.owner, this, smallCapsCheckTriState);
        smallCapsCheck.showAt(this, sectionX, pad0);
        pad0 += 20;

        // 全部大写字母
        paintOffCheckbox = 0;
        allCapsMode = borderStyle.getAllCaps();
        boolean allCapsCheckState = allCapsMode == 2;
        boolean allCapsCheckTriState = allCapsMode == 1;
        allCapsCheck =
                new IconCheckBox(" \u5168\u90e8\u5927\u5199\u5b57\u6bcd(A)", allCapsCheckState,
                                 FontTables.letterCodes[9], this.owner, this, allCapsCheckTriState);
        allCapsCheck.showAt(this, sectionX, pad0);
        pad0 += 20;

        // 隐藏文字
        paintOffCheckbox = 0;
        hiddenMode = borderStyle.getHidden();
        boolean hiddenCheckState = hiddenMode == 2;
        boolean hiddenCheckTriState = hiddenMode == 1;
        hiddenCheck =
                new IconCheckBox(" \u9690\u85cf\u6587\u5b57(H)", hiddenCheckState, FontTables.letterCodes[10],
                                 this.owner, this, hiddenCheckTriState);
        hiddenCheck.showAt(this, sectionX, pad0);
        pad0 += 20;

        // Types 8 and 15 lose the hollow effect. Types 8 and 16 also lose hidden text and
        // emphasis, and get the auto-scale box; this is the only place autoScaleCheck is created.
        if (dialogType == 8 || dialogType == 15)
            hollowCheck.setEnabled(false);

        if (dialogType == 8 ||
            dialogType == 16) {
            hiddenCheck.setEnabled(false);
            emphasisBox.setEnabled(false);
            paintOffCheckbox = 0;
            // autoScaleMode is read from the style only here; other types keep its initial value
            // 1.
            autoScaleMode = borderStyle.getAutoScale();

            boolean autoScaleCheckState = autoScaleMode == 2;
            boolean autoScaleCheckTriState = autoScaleMode == 1;
            autoScaleCheck =
                    new IconCheckBox(" \u81ea\u52a8\u7f29\u653e(Z)", autoScaleCheckState, 'Z',
                                     this.owner, this, autoScaleCheckTriState);
            autoScaleCheck.showAt(this, sectionX, pad0);
        }

        sectionX = 8;
        pad0 += 20;
        (new GroupTitleLabel("\u9884\u89c8", 394)).added(this, sectionX, pad0);
        pad0 += 20;

        // 预览
        sectionX = 16;
        // The preview is built from the style's preview context. Every edit handler redraws it
        // from the same borderStyle object.
        this.previewPanel = new FontPreview(0, this.colorPalette, this.borderStyle.getPreviewContext());

        ComponentUtil2.addPreferred(this.previewPanel, this, sectionX, pad0, 373, 61);
        // The first drawing uses the unedited style, before any listener is attached.
        this.previewPanel.updatePreview(this.borderStyle);
        /////////////  预览完结

        if ((dialogType == 0) ||
            (dialogType == 5) ||
            (dialogType == 16) ||
            (dialogType == 2) ||
            (dialogType == 17) ||
            (dialogType == 13) ||
            (dialogType == 14) ||
            (dialogType == 12) ||
            (dialogType == 7) ||
            (dialogType == 15) ||
            (dialogType == 18))
            hiddenCheck.setEnabled(false);
        // Emphasis is disabled for types 0, 7, 12, 13, 14 and 15, in addition to types 8 and 16
        // above.
        if ((dialogType == 0) ||
            (dialogType == 13) ||
            (dialogType == 14) ||
            (dialogType == 12) ||
            (dialogType == 7) ||
            (dialogType == 15)) {
            emphasisBox.setEnabled(false);
        }

        // Type 12 blanks and disables the font and size inputs. Type 11 disables size, both
        // colors, underline, emphasis and every effect box. Type 4 disables small caps and hollow.
        // Type 3 makes every effect box tri-state through syncStyleChecks.
        if (dialogType == 12) {
            this.latinFontBox.setSelectedIndex(-1);
            this.latinFontBox.setEnabled(false);

            this.asianFontBox.setSelectedIndex(-1);
            this.asianFontBox.setEnabled(false);
            this.sizeField.setEnabled(false);
            this.sizeList.setEnabled(false);
        } else if (dialogType == 10) {
            this.hiddenCheck.setEnabled(false);
            this.superscriptCheck.setEnabled(false);
            this.subscriptCheck.setEnabled(false);
            this.allCapsCheck.setEnabled(false);
            this.smallCapsCheck.setEnabled(false);
        } else if (dialogType == 11) {
            this.sizeField.setEnabled(false);
            this.sizeList.setEnabled(false);
            this.fontColorButton.setEnabled(false);
            this.underlineBox.setEnabled(false);
            this.underlineColorButton.setEnabled(false);
            this.emphasisBox.setEnabled(false);
            this.strikeCheck.setEnabled(false);
            this.doubleStrikeCheck.setEnabled(false);
            this.superscriptCheck.setEnabled(false);
            this.subscriptCheck.setEnabled(false);
            this.shadowCheck.setEnabled(false);
            this.hollowCheck.setEnabled(false);
            this.embossCheck.setEnabled(false);
            this.engraveCheck.setEnabled(false);
            this.hiddenCheck.setEnabled(false);
            this.allCapsCheck.setEnabled(false);
            this.smallCapsCheck.setEnabled(false);
        } else if (dialogType == 4) {
            this.smallCapsCheck.setEnabled(false);
            this.hollowCheck.setEnabled(false);

            // In type 4, hidden text stays enabled only when the application's view mode is 1.
            if (AppSystem.getInstance(this.owner).getViewMode() != 1)
                this.hiddenCheck.setEnabled(false);
        } else if (dialogType == 3) {
            syncStyleChecks();
        }

        // 添加监听器
        addListeners();
    }  // end of buildControls

    /**
     * Puts every existing control into an empty or mixed state: texts blank, list and combo
     * selections -1, colors cleared, and each effect box switched to tri-state with state 1. It
     * writes only to widgets; any style change comes from the listeners those writes trigger.
     */
    public void clearValues() {
        if (this.asianFontBox != null) {
            this.asianFontBox.editorField.setText("");
        }
        if (this.latinFontBox != null) {
            this.latinFontBox.editorField.setText("");
        }
        if (this.arabicFontBox != null) {
            this.arabicFontBox.editorField.setText("");
        }
        if (this.styleField != null) {
            this.styleField.setText("");
            this.styleList.setSelectedIndex(-1);
        }
        if (this.sizeField != null) {
            this.sizeField.setText("");
            this.sizeList.setSelectedIndex(-1);
        }
        if (this.fontColorButton != null) {
            this.fontColorButton.clearColor();
        }
        if (this.underlineBox != null) {
            this.underlineBox.setSelectedIndex(-1);
        }
        if (this.underlineColorButton != null) {
            this.underlineColorButton.clearColor();
        }
        if (this.emphasisBox != null) {
            this.emphasisBox.setSelectedIndex(-1);
        }
        if (this.strikeCheck != null) {
            // Tri-state is switched on before the state is set to 1, the mixed value; every box
            // below follows the same order.
            this.strikeCheck.setTriState(true);
            this.strikeCheck.setState(1);
        }
        if (this.doubleStrikeCheck != null) {
            this.doubleStrikeCheck.setTriState(true);
            this.doubleStrikeCheck.setState(1);
        }
        if (this.superscriptCheck != null) {
            this.superscriptCheck.setTriState(true);
            this.superscriptCheck.setState(1);
        }
        if (this.subscriptCheck != null) {
            this.subscriptCheck.setTriState(true);
            this.subscriptCheck.setState(1);
        }
        if (this.shadowCheck != null) {
            this.shadowCheck.setTriState(true);
            this.shadowCheck.setState(1);
        }
        if (this.hollowCheck != null) {
            this.hollowCheck.setTriState(true);
            this.hollowCheck.setState(1);
        }
        if (this.embossCheck != null) {
            this.embossCheck.setTriState(true);
            this.embossCheck.setState(1);
        }
        if (this.engraveCheck != null) {
            this.engraveCheck.setTriState(true);
            this.engraveCheck.setState(1);
        }
        if (this.smallCapsCheck != null) {
            this.smallCapsCheck.setTriState(true);
            this.smallCapsCheck.setState(1);
        }
        if (this.allCapsCheck != null) {
            this.allCapsCheck.setTriState(true);
            this.allCapsCheck.setState(1);
        }
        if (this.hiddenCheck != null) {
            this.hiddenCheck.setTriState(true);
            this.hiddenCheck.setState(1);
        }
        if (this.autoScaleCheck != null) {
            this.autoScaleCheck.setTriState(true);
            this.autoScaleCheck.setState(1);
        }
    }

    /**
     * Usable only after buildControls for types 8 and 16, the only case where autoScaleCheck
     * exists. A value of 1 makes the box tri-state and 2 selects it.
     */
    public void setAutoScale(byte autoScale) {
        this.autoScaleMode = autoScale;
        this.autoScaleCheck.setTriState(autoScale == 1);
        this.autoScaleCheck.setSelected(autoScale == 2);
    }

    public byte getAutoScale() {
        return this.autoScaleMode;
    }

    /**
     * With isDropDown the underline combo gets focus. Otherwise the first font editor does: the
     * Asian one when it exists (every type but 11), else the Latin one.
     */
    public void focusInput(boolean isDropDown) {
        if (isDropDown) {
            this.underlineBox.requestFocus();
        } else {
            if (this.asianFontBox != null)
                this.asianFontBox.editorField.requestFocus();
            else
                this.latinFontBox.editorField.requestFocus();
        }
    }

    // 字形
    private void initStyleList() {
        // The list sits at a fixed (204, 40). The loop selects the entry whose index equals the
        // style's font style; -1 clears the selection, and an out-of-range value leaves nothing
        // selected because no index matches.
        this.styleList = new SearchableList(FontTables.fontStyles, 91, 56, true);
        styleList.addWithMenu(this, 204, 40, null, 0, owner);
        this.fontStyleIndex = this.borderStyle.getFontStyle();
        if (this.fontStyleIndex == -1) {
            this.styleList.clearSelection();
            return;
        }
        int size = FontTables.fontStyles.length;
        for (int i = 0; i < size; i++) {
            if (this.fontStyleIndex != i)
                continue;
            this.styleList.setSelectedIndex(i);
            this.styleList.ensureIndexIsVisible(i);
            break;
        }
    }

    /**
     * Registers this panel on each control it reacts to: action listeners on buttons and combos,
     * document listeners on every editable text, and key, mouse, focus and selection listeners on
     * the style and size pairs. The Asian box gets listeners except in types 7 and 11.
     * removeListeners detaches the same document, key, mouse, focus and selection listeners.
     */
    protected void addListeners() {
        this.fontColorButton.addActionListener(this);
        this.underlineBox.addActionListener(this);
        this.underlineColorButton.addActionListener(this);
        this.emphasisBox.addActionListener(this);

        if ((this.dialogType != 7) &&
            (this.dialogType != 11)) {
            this.asianFontBox.addActionListener(this);
            this.asianFontBox.editorField.getTextDocument().addDocumentChangeListener(this);
        }
        if (this.arabicFontBox != null)
            this.arabicFontBox.editorField.getTextDocument().addDocumentChangeListener(this);
        if (this.complexStyleBox != null)
            this.complexStyleBox.editorField.getTextDocument().addDocumentChangeListener(this);
        if (this.complexSizeBox != null) {
            this.complexSizeBox.addActionListener(this);
            this.complexSizeBox.addFocusListener(this);
        }
        this.latinFontBox.addActionListener(this);
        this.latinFontBox.editorField.getTextDocument().addDocumentChangeListener(this);
        this.styleField.addKeyListener(this);
        this.styleList.addMouseListener(this);
        this.styleList.addListSelectionListener(this);
        this.styleField.getTextDocument().addDocumentChangeListener(this);
        this.sizeField.addKeyListener(this);
        this.sizeField.getTextDocument().addDocumentChangeListener(this);
        this.sizeField.addFocusListener(this);
        this.sizeList.addMouseListener(this);
        this.sizeList.addListSelectionListener(this);
    }

    /**
     * Parses the normalized field text, falling back to 12 when it is not a number or lies outside
     * 1 to 1638. In mode 1 a list selection wins and marks the size standard. For type 2 only
     * selections past the first fontSizeValues.length entries count, shifted down by that length;
     * with 20 value entries, index 23 uses fontSizePoints[3]. Otherwise the typed number is stored
     * and marked non-standard.
     */
    private void applySizeText() {
        float size;
        String sz = LengthUnits.normalizeText(this.sizeField.getText());

        try {
            size = Float.valueOf(sz).floatValue();
        } catch (NumberFormatException e) {
            size = 12.0F;
        }

        if ((size > 1638.0F) || (size < 1.0F))
            size = 12.0F;

        if (formatMode == 1) {
            int sizeCount = FontTables.fontSizePoints.length;
            int index = this.sizeList.getSelectedIndex();
            boolean offset = false;

            if ((this.dialogType == 2) &&
                (index >= FontTables.fontSizeValues.length)) {
                index -= FontTables.fontSizeValues.length;
                offset = true;
            }

            // Index -1, an index at or beyond fontSizePoints.length, or an unshifted type 2 index
            // falls through to the typed number.
            if ((index < sizeCount) && (index >= 0) &&
                ((this.dialogType != 2) ||
                 ((this.dialogType == 2) && offset))) {
                this.borderStyle.setFontSize(FontTables.fontSizePoints[index]);
                BorderStyle.sizeIsStandard = true;
            } else {
                this.borderStyle.setFontSize(size);
                BorderStyle.sizeIsStandard = false;
            }
        } else {
            this.borderStyle.setFontSize(size);
        }
        this.previewPanel.updatePreview(this.borderStyle);
    }

    // 按输入的字号文字选择字号列表项
    private void selectSizeMatch(String[] labelList) {
        // Clears the list selection and scrolls to the first label sharing the text's first
        // character. For texts of up to four characters, it then selects the label equal to the
        // whole text, searching from that first match onward. Typing 1 only scrolls; typing 12
        // selects a label 12 if one exists. syncSelection is lowered around the selection so
        // applySizeText does not run while the user is typing.
        String text = sizeField.getText();
        int textLength = text.length();
        int matchIndex = 0;
        boolean matched = false;

        sizeList.clearSelection();
        if (textLength == 0)
            return;

        char firstChar = text.charAt(0);
        int size = labelList.length;
        for (int i = 0; i < size; i++) {
            if (firstChar != labelList[i].charAt(0))
                continue;

            if (!suppressTextEvent) {
                sizeList.ensureIndexIsVisible(i);
            }
            matchIndex = i;
            matched = true;
            break;
        }

        // Texts longer than four characters only scroll the list; no label is compared.
        if (textLength > 4)
            return;

        if (matched) {
            int cursor2 = size;
            for (int i = matchIndex; i < cursor2; i++) {
                if (!text.equals(labelList[i]))
                    continue;

                syncSelection = false;
                sizeList.setSelectedIndex(i);
                sizeList.ensureIndexIsVisible(i);
                syncSelection = true;
                break;
            }
        }
    }

    /**
     * Resolves the Latin combo text to a font name and sets latinMatched. Empty text returns null.
     * The code first searches the Asian fonts flagged as Asian-Latin; a hit selects index + 1 in
     * the combo and rewrites the editor. Otherwise it searches the Latin list after dropping as
     * many leading entries as there were candidates. A miss returns BorderStyle.defaultLatinName.
     */
    private String resolveLatinFont() {
        String text = this.latinFontBox.editorField.getText();
        int index;

        // This fixed label returns the Asian field's text before latinMatched is reset, so the
        // flag keeps whatever value the previous lookup left.
        if (text.equals("(\u4f7f\u7528\u4e2d\u6587\u5b57\u4f53)")) {
            return this.asianFontBox.editorField.getText().trim();
        }
        this.latinMatched = false;
        if (text.length() == 0) {
            return null;
        }
        // Candidates keep the order FontFileParseKit returns them in; binarySearchName finds
        // entries only if that order is ascending under a case-insensitive comparison.
        Vector allNames = FontFileParseKit.getAsianName();
        Vector asianLatin = new Vector();
        int total = allNames.size();
        for (int i = 0; i < total; i++) {
            String name = (String)allNames.get(i);
            if (FontFileParseKit.isAsianLatinFont(name)) {
                asianLatin.add(name);
            }
        }

        int count = asianLatin.size();
        String[] candidates = new String[count];
        String candidate;
        for (int i = 0; i < count; i++) {
            candidate = (String)asianLatin.get(i);
            if (FontFileParseKit.isAsianLatinFont(candidate))
                candidates[i] = candidate;
        }
        index = binarySearchName(candidates, text);

        if (index >= 0) {
            this.latinMatched = true;
            if (dialogType == 11)
                latinFontBox.setSelectedItem(text);
            else
                this.latinFontBox.setSelectedIndex(index + 1);  // 跳过(使用中文字体)
            candidate = candidates[index];
            this.latinFontBox.editorField.setText(candidate);
            return candidate;
        }

        // For type 11 the first Latin entry is removed before the list is sliced.
        Vector allLatin = (Vector)FontFileParseKit.getLatinName().clone();
        if (dialogType == 11)
            allLatin.remove(0);

        Object[] arr = allLatin.toArray();
        String[] latinPart = new String[arr.length - candidates.length];
        System.arraycopy(arr, candidates.length, latinPart, 0,
                         arr.length - candidates.length);
        int increasedIndex = binarySearchName(latinPart, text);
        if (increasedIndex >= 0) {
            this.latinMatched = true;
            candidate = latinPart[increasedIndex];
            this.latinFontBox.setSelectedItem(candidate);
            this.latinFontBox.editorField.setText(candidate);
            // 使用中文字体
            if (increasedIndex == 0 && asianFontBox != null)
                return asianFontBox.editorField.getText();
            return candidate;
        }
        // Unmatched text yields the default name, but latinMatched stays false, so actionPerformed
        // does not store it.
        return BorderStyle.defaultLatinName;
    }

    // 不区分大小写的二分查找, 未找到时返回 -(插入点 + 1)
    private int binarySearchName(String[] candidates, String text) {
        // Both sides are upper-cased on every comparison, so Arial and ARIAL match. With
        // candidates [Arial, Courier, Times] and text courier, mid 1 compares COURIER with COURIER
        // and returns 1. Text Zapf moves left to 2 and then to 3, past right = 2, and returns -4.
        // An empty array returns -1.
        int left = 0;
        int right = candidates.length - 1;

        while (true) {
            if (left > right)
                return -(left + 1);
            
            int mid = (left + right) / 2;
            int diff = candidates[mid].toUpperCase().compareTo(text.toUpperCase());
            if (diff < 0)
                left = mid + 1;
            else if (diff > 0)
                right = mid - 1;
            else
                return mid;
        }
    }

    /**
     * Searches every Asian font name for the typed text. A hit selects that index, rewrites the
     * editor with the canonical spelling and sets asianMatched. Empty text returns null and a miss
     * returns BorderStyle.defaultAsianName, both with asianMatched false.
     */
    private String resolveAsianFont() {
        asianMatched = false;

        String text = asianFontBox.editorField.getText();
        if (text.length() == 0) {
            return null;
        }

        Vector allNames = FontFileParseKit.getAsianName();
        Object[] arr = allNames.toArray();
        String[] candidates = new String[arr.length];
        System.arraycopy(arr, 0, candidates, 0, arr.length);

        int index = binarySearchName(candidates, text);
        if (index >= 0) {
            asianMatched = true;
            asianFontBox.setSelectedIndex(index);
            String candidate = candidates[index];
            asianFontBox.editorField.setText(candidate);
            return candidate;
        }
        return BorderStyle.defaultAsianName;
    }

    /**
     * Reads each effect box's state, switches the box to tri-state and writes the state back, so
     * each box keeps what it showed but can now cycle through the mixed value. Only buildControls
     * calls it, for type 3.
     */
    private void syncStyleChecks() {
        // 取消锁定,同步checkbox
        int state = strikeCheck.getState();
        strikeCheck.setTriState(true);
        strikeCheck.setState(state);

        state = doubleStrikeCheck.getState();
        doubleStrikeCheck.setTriState(true);
        doubleStrikeCheck.setState(state);

        state = superscriptCheck.getState();
        superscriptCheck.setTriState(true);
        superscriptCheck.setState(state);

        state = subscriptCheck.getState();
        subscriptCheck.setTriState(true);
        subscriptCheck.setState(state);

        state = shadowCheck.getState();
        shadowCheck.setTriState(true);
        shadowCheck.setState(state);

        state = hollowCheck.getState();
        hollowCheck.setTriState(true);
        hollowCheck.setState(state);

        state = embossCheck.getState();
        embossCheck.setTriState(true);
        embossCheck.setState(state);

        state = engraveCheck.getState();
        engraveCheck.setTriState(true);
        engraveCheck.setState(state);

        state = smallCapsCheck.getState();
        smallCapsCheck.setTriState(true);
        smallCapsCheck.setState(state);

        state = allCapsCheck.getState();
        allCapsCheck.setTriState(true);
        allCapsCheck.setState(state);

        state = hiddenCheck.getState();
        hiddenCheck.setTriState(true);
        hiddenCheck.setState(state);
    }

    /**
     * Compares the typed text case-insensitively with the first four style names. On a match it
     * raises styleSyncPending before selecting the list entry, so valueChanged ignores that
     * selection, then stores the index and redraws. run(), queued by the document handler, later
     * replaces the text with the exact name. A non-matching text leaves the list cleared and the
     * style unchanged.
     */
    private void applyStyleText() {
        String text = this.styleField.getText();
        this.styleList.clearSelection();
        for (int i = 0; i < 4; i++) {
            if (!text.equalsIgnoreCase(FontTables.fontStyles[i])) {
                continue;
            }
            this.styleSyncPending = true;
            this.styleList.setSelectedIndex(i);
            this.borderStyle.setFontStyle(i);
            this.previewPanel.updatePreview(this.borderStyle);
            break;
        }
    }

    /**
     * Builds the lower-case cache once, then looks up the typed text case-insensitively. A match
     * stores the canonical name as the Asian font, and also as the Latin font when the Latin field
     * holds the placeholder; it then sets asianChanged for run() and redraws. Indexes line up
     * because the cache and asianFontNames both come from getAsianName.
     */
    private void applyAsianFontText() {
        if (asianFontNamesLower == null || asianFontNamesLower.size() == 0) {
            asianFontNamesLower = (Vector)FontFileParseKit.getAsianName().clone();
            int total = asianFontNamesLower.size();
            for (int i = 0; i < total; i++) {
                asianFontNamesLower.set(i, ((String)asianFontNamesLower.get(i)).toLowerCase());
            }
        }

        asianFontNames = FontFileParseKit.getAsianName();
        String typed = asianFontBox.editorField.getText();
        // indexOf needs the whole typed text to equal a lower-cased name; a prefix alone does not
        // match.
        int index = asianFontNamesLower.indexOf(typed.toLowerCase());
        if (index != -1) {
            asianChanged = true;
            String name = (String)asianFontNames.get(index);
            String latin = latinFontBox.editorField.getText();
            // 如果西文字体选项为(使用中文字体)
            if (latin.equals("(使用中文字体)"))
                borderStyle.setLatinFontName(name);
            borderStyle.setAsianFontName(name);
            previewPanel.updatePreview(borderStyle);
        }
    }

    /**
     * Same case-insensitive lookup for the Latin field. A match stores the canonical name from
     * latinFontNames, and for type 11 a CJK font is also stored as the Asian font. The cache
     * source follows the same type 11 split buildControls used for latinFontNames, so the indexes
     * line up.
     */
    private void applyLatinFontText() {
        String input;

        if ((latinFontNamesLower == null) || (latinFontNamesLower.size() == 0)) {
            if (dialogType != 11)
                latinFontNamesLower = (Vector)FontFileParseKit.getLatinName().clone();
            else
                latinFontNamesLower =
                        (Vector)FontFileParseKit.getAllFontName().clone();

            int size = latinFontNamesLower.size();
            for (int i = 0; i < size; i++) {
                latinFontNamesLower.set(i,
                                        ((String)latinFontNamesLower.get(i)).toLowerCase());
            }
        }

        input = latinFontBox.editorField.getText();
        // With the placeholder selected, the Asian field's text is copied as the Latin font as
        // typed, with no list lookup and no preview refresh.
        if (input.equals("(使用中文字体)")) {
            input = asianFontBox.editorField.getText();
            borderStyle.setLatinFontName(input);
        } else {
            int i = latinFontNamesLower.indexOf(input.toLowerCase());
            if (i != -1) {
                latinChanged = true;
                input = (String)latinFontNames.get(i);
                if ((FontFileParseKit.isCJKFont(input)) &&
                    (this.dialogType == 11))
                    this.borderStyle.setAsianFontName(input);
                this.borderStyle.setLatinFontName(input);
                this.previewPanel.updatePreview(this.borderStyle);
            }
        }
    }

    /**
     * Same lookup for the complex-script font; the canonical name comes from a fresh getArabicName
     * call at the found index.
     */
    private void applyArabicFontText() {
        if ((this.arabicFontNamesLower == null) ||
            (this.arabicFontNamesLower.size() == 0)) {
            this.arabicFontNamesLower = (Vector)FontFileParseKit.getArabicName().clone();
            int size = this.arabicFontNamesLower.size();
            for (int i = 0; i < size; i++) {
                this.arabicFontNamesLower.set(i,
                                              ((String)this.arabicFontNamesLower.get(i)).toLowerCase());
            }
        }

        String input = this.arabicFontBox.editorField.getText();
        int i = this.arabicFontNamesLower.indexOf(input.toLowerCase());
        if (i != -1) {
            this.arabicChanged = true;
            this.borderStyle.setComplexFontName((String)FontFileParseKit.getArabicName().get(i));
            this.previewPanel.updatePreview(this.borderStyle);
        }
    }

    /**
     * Unlike applyStyleText, the text must equal one of the first four style names exactly, with
     * case. No match leaves the complex style as it was.
     */
    private void applyComplexStyle() {
        String style = this.complexStyleBox.editorField.getText();
        for (int i = 0; i < 4; i++)
            if (FontTables.fontStyles[i].equals(style)) {
                this.borderStyle.setComplexFontStyle((byte)i);
                this.previewPanel.updatePreview(this.borderStyle);
            }
    }

    /**
     * In mode 1 the text is first compared with the first 16 size names, and a match stores the
     * point value at the same index. Otherwise the text is parsed as a number. A parse failure is
     * ignored and leaves the previous complex size in place. No range check happens here;
     * validateComplexSize does that.
     */
    private void applyComplexSize() {
        String size = this.complexSizeBox.editorField.getText();
        if (formatMode == 1) {
            boolean flag = true;
            for (int i = 0; i < 16; i++) {
                if (size.equals(FontTables.fontSizeNames[i])) {
                    this.borderStyle.setComplexFontSize(FontTables.fontSizePoints[i]);
                    this.previewPanel.updatePreview(this.borderStyle);
                    flag = false;
                }
            }
            if (flag) {
                try {
                    float j = Float.valueOf(size).floatValue();
                    this.borderStyle.setComplexFontSize(j);
                    this.previewPanel.updatePreview(this.borderStyle);
                } catch (NumberFormatException ex) {
                }
            }
        } else {
            try {
                float j = Float.valueOf(size).floatValue();
                this.borderStyle.setComplexFontSize(j);
                this.previewPanel.updatePreview(this.borderStyle);
            } catch (NumberFormatException ex) {
            }
        }
    }

    /**
     * Routes a text change to the handler for the document it came from. The size field only
     * re-syncs the list selection; the style's size changes later through applySizeText on focus
     * loss, a navigation key or a list pick. Every other document also queues run(), so canonical
     * names are written back after the current edit finishes instead of during its notification.
     */
    public void insertUpdate(DocumentChangeEvent event) {
        CalcContext context = event.getDocument();
        if (context.equals(this.styleField.getTextDocument())) {
            applyStyleText();
        } else if (context.equals(this.sizeField.getTextDocument())) {
            // Mode 0 matches plain values; mode 1 matches names, or labels for type 2, the same
            // table the size list was built from.
            if (formatMode == 0) {
                selectSizeMatch(FontTables.fontSizeValues);
            } else if (formatMode == 1) {
                if (dialogType != 2) {
                    selectSizeMatch(FontTables.fontSizeNames);
                } else {
                    selectSizeMatch(FontTables.fontSizeLabels);
                }
            }
        // 西文字体
        } else if (context == this.latinFontBox.editorField.getTextDocument()) {
            applyLatinFontText();
        } else if ((this.asianFontBox != null) &&
                   (context == this.asianFontBox.editorField.getTextDocument())) {
            // 中文字体
            applyAsianFontText();
        } else if ((this.arabicFontBox != null) &&
                   (context.equals(this.arabicFontBox.editorField.getTextDocument()))) {
            // 复杂字体
            applyArabicFontText();
        } else if ((this.complexStyleBox != null) &&
                   (context.equals(this.complexStyleBox.editorField.getTextDocument()))) {
            // 复杂字形
            applyComplexStyle();
        }

        // The size field does not queue run() here; selectSizeMatch has already synced its list
        // directly.
        if (!context.equals(this.sizeField.getTextDocument())) {
            SwingUtilities.invokeLater(this);
        }
    }

    // called by DocumentEvent
    public void removeUpdate(DocumentChangeEvent event) {
        // Mirrors insertUpdate, so deletions go through the same matching and queuing.
        CalcContext context = event.getDocument();
        if (context.equals(this.styleField.getTextDocument())) {
            applyStyleText();
        } else if (context.equals(this.sizeField.getTextDocument())) {
            if (formatMode == 0) {
                selectSizeMatch(FontTables.fontSizeValues);
            } else if (formatMode == 1) {
                if (dialogType != 2) {
                    selectSizeMatch(FontTables.fontSizeNames);
                } else {
                    selectSizeMatch(FontTables.fontSizeLabels);
                }
            }
        } else if (context == this.latinFontBox.editorField.getTextDocument()) {
            applyLatinFontText();
        } else if ((this.asianFontBox != null) &&
                   (context == this.asianFontBox.editorField.getTextDocument())) {
            applyAsianFontText();
        } else if ((this.arabicFontBox != null) &&
                   (context.equals(this.arabicFontBox.editorField.getTextDocument()))) {
            applyArabicFontText();
        } else if ((this.complexStyleBox != null) &&
                   (context.equals(this.complexStyleBox.editorField.getTextDocument()))) {
            applyComplexStyle();
        }
        if (!context.equals(this.sizeField.getTextDocument())) {
            SwingUtilities.invokeLater(this);
        }
    }

    // called by DocumentEvent
    public void changedUpdate(DocumentChangeEvent event) {
        // Attribute changes skip the style and size fields and handle only the font boxes and the
        // complex style, still queuing run() unless the source is the size field.
        CalcContext ctx = event.getDocument();
        if (ctx == latinFontBox.editorField.getTextDocument()) {
            applyLatinFontText();
        } else if (asianFontBox != null && ctx == asianFontBox.editorField.getTextDocument()) {
            applyAsianFontText();
        } else if (arabicFontBox != null && ctx.equals(arabicFontBox.editorField.getTextDocument())) {
            applyArabicFontText();
        } else if (complexStyleBox != null && ctx.equals(complexStyleBox.editorField.getTextDocument())) {
            applyComplexStyle();
        }
        if (!ctx.equals(sizeField.getTextDocument())) {
            SwingUtilities.invokeLater(this);
        }
    }

    public void updateStructure(DocumentChangeEvent event) {
    }

    /**
     * Dispatches on the event source and writes the new value into borderStyle. Effect pairs
     * exclude each other: strike and double strike, superscript and subscript, small caps and all
     * caps, and, outside type 3, shadow or hollow against emboss and engrave. Setting one box to
     * mixed (1) makes its partner mixed if the partner is tri-state, else clears it.
     */
    public void actionPerformed(ActionEvent event) {
        Object actionObj = event.getSource();
        if (actionObj == strikeCheck) {
            // 删除线
            int select = strikeCheck.getState();
            // The clicked box is stored before its partner is adjusted, and the partner's final
            // state is stored after, so the style holds both results of the exclusion.
            borderStyle.setStrikethrough((byte)select);
            if (select != 0) {
                if (select == 1) {
                    if (!doubleStrikeCheck.isTriState()) {
                        doubleStrikeCheck.setState(0);
                    } else {
                        if (doubleStrikeCheck.getState() != 1) {
                            doubleStrikeCheck.setState(1);
                        }
                    }
                } else {
                    if (doubleStrikeCheck.getState() != 0) {
                        doubleStrikeCheck.setState(0);
                    }
                }
            }
            // Written even when select is 0, in which case the double strike box keeps whatever
            // state it had.
            borderStyle.setDoubleStrikethrough((byte)doubleStrikeCheck.getState());
            previewPanel.updatePreview(borderStyle);
        } else if (actionObj == doubleStrikeCheck) {
            int select = doubleStrikeCheck.getState();
            borderStyle.setDoubleStrikethrough((byte)select);
            if (select != 0) {
                if (select == 1) {
                    if (!strikeCheck.isTriState()) {
                        strikeCheck.setState(0);
                    } else {
                        if (strikeCheck.getState() != 1) {
                            strikeCheck.setState(1);
                        }
                    }
                } else {
                    if (strikeCheck.getState() != 0) {
                        strikeCheck.setState(0);
                    }
                }
            }
            borderStyle.setStrikethrough((byte)strikeCheck.getState());
            previewPanel.updatePreview(borderStyle);
        } else if (actionObj == superscriptCheck) {
            int select = superscriptCheck.getState();
            borderStyle.setSuperscript((byte)select);
            if (select != 0) {
                if (select == 1) {
                    if (!subscriptCheck.isTriState()) {
                        subscriptCheck.setState(0);
                    } else {
                        if (subscriptCheck.getState() != 1) {
                            subscriptCheck.setState(1);
                        }
                    }
                } else {
                    if (subscriptCheck.getState() != 0) {
                        subscriptCheck.setState(0);
                    }
                }
            }
            borderStyle.setSubscript((byte)subscriptCheck.getState());
            previewPanel.updatePreview(borderStyle);
        } else if (actionObj == subscriptCheck) {
            int select = subscriptCheck.getState();
            borderStyle.setSubscript((byte)select);
            if (select != 0) {
                if (select == 1) {
                    if (!superscriptCheck.isTriState()) {
                        superscriptCheck.setState(0);
                    } else {
                        if (superscriptCheck.getState() != 1) {
                            superscriptCheck.setState(1);
                        }
                    }
                } else {
                    if (superscriptCheck.getState() != 0) {
                        superscriptCheck.setState(0);
                    }
                }
            }
            borderStyle.setSuperscript((byte)superscriptCheck.getState());
            previewPanel.updatePreview(borderStyle);
        } else if (actionObj == shadowCheck) {
            // 阴影
            int select = shadowCheck.getState();
            borderStyle.setShadow((byte)select);
            if (select != 0) {
                // Outside type 3, mixed shadow makes emboss and engrave mixed when they are
                // tri-state and clears them otherwise.
                if (select == 1) { // 半选状态
                    if (dialogType != 3) {
                        if (!embossCheck.isTriState()) {
                            embossCheck.setState(0);
                        } else {
                            if (embossCheck.getState() != 1) {
                                embossCheck.setState(1);
                            }
                        }
                        if (!engraveCheck.isTriState()) {
                            engraveCheck.setState(0);
                        } else {
                            if (engraveCheck.getState() != 1) {
                                engraveCheck.setState(1);
                            }
                        }
                    }
                } else { 
                    // A checked shadow resets the font color to null when it equals the frame
                    // background color, the value the emboss and engrave handlers put there.
                    if (fontColorButton.getDisplayColor() != null &&
                        fontColorButton.getColor() != null &&
                        fontColorButton.getColor().equals(ThemeManager.frameBackgroundColor)) {
                        fontColorButton.setColor(null);
                    }

                    if (dialogType != 3) { 
                        engraveCheck.setState(0);
                        embossCheck.setState(0);
                    }
                }
            }
            // The button's color is written back on every shadow click, since the branch above may
            // have reset it.
            borderStyle.setFontColor(fontColorButton.getColor());
            fontColorButton.repaint();
            borderStyle.setEmboss((byte)embossCheck.getState());
            borderStyle.setEngrave((byte)engraveCheck.getState());
            previewPanel.updatePreview(borderStyle);
        } else if (actionObj == hollowCheck) {
            // 空心
            int select = hollowCheck.getState();
            borderStyle.setHollow((byte)select);
            if (select != 0) {
                if (select == 1) { // 半选状态
                    if (dialogType != 3) {
                        if (!embossCheck.isTriState()) {
                            embossCheck.setState(0);
                        } else {
                            if (embossCheck.getState() != 1) {
                                embossCheck.setState(1);
                            }
                        }
                        if (!engraveCheck.isTriState()) {
                            engraveCheck.setState(0);
                        } else {
                            if (engraveCheck.getState() != 1) {
                                engraveCheck.setState(1);
                            }
                        }
                    }
                } else {
                    if (fontColorButton.getDisplayColor() != null &&
                        fontColorButton.getColor() != null &&
                        fontColorButton.getColor().equals(ThemeManager.frameBackgroundColor)) {
                        fontColorButton.setColor(null);
                    }
                    if (dialogType != 3) {
                        engraveCheck.setState(0);
                        embossCheck.setState(0);
                    }
                }
            }

            borderStyle.setFontColor(fontColorButton.getColor());
            fontColorButton.repaint();
            borderStyle.setEmboss((byte)embossCheck.getState());
            borderStyle.setEngrave((byte)engraveCheck.getState());
            borderStyle.setHollow((byte)select);
            previewPanel.updatePreview(borderStyle);
        } else if (actionObj == embossCheck) {
            // 阳文
            int select = embossCheck.getState();
            borderStyle.setEmboss((byte)select);
            // Unchecking emboss restores a font color equal to the frame background color to null.
            // Type 2 also marks palette choice 1 again, and type 3 keeps the color.
            if (select == 0) {
                // 取消时恢复预览的颜色
                if (fontColorButton.getDisplayColor() != null &&
                    fontColorButton.getColor() != null &&
                    fontColorButton.getColor().equals(ThemeManager.frameBackgroundColor)) {
                    if (dialogType == 2) {
                        fontColorButton.setColor(null);
                        if (colorPalette != null) {
                            fontColorButton.setColorChoices(colorPalette.getColors(),
                                                            ChooserTypes.FONT_COLOR_CHOOSER, 1);
                        }
                    } else if (dialogType != 3) {
                        fontColorButton.setColor(null);
                    }
                }
            } else if (select == 1) { // 半选状态
                // Mixed emboss makes shadow, hollow and engrave mixed when they are tri-state and
                // clears them otherwise, except in type 3.
                if (dialogType != 3) {
                    if (!shadowCheck.isTriState()) {
                        shadowCheck.setState(0);
                    } else {
                        if (shadowCheck.getState() != 1) {
                            shadowCheck.setState(1);
                        }
                    }
                    if (!hollowCheck.isTriState()) {
                        hollowCheck.setState(0);
                    } else {
                        if (hollowCheck.getState() != 1) {
                            hollowCheck.setState(1);
                        }
                    }
                    if (!engraveCheck.isTriState()) {
                        engraveCheck.setState(0);
                    } else {
                        if (engraveCheck.getState() != 1) {
                            engraveCheck.setState(1);
                        }
                    }
                }
            } else {
                // Checking emboss when the button has no color of its own replaces it with the
                // frame background color. For type 2 this happens only with a palette and choice
                // index 1, after which the choice becomes -1. Outside type 3, shadow, engrave and,
                // if enabled, hollow are cleared.
                if (fontColorButton.getDisplayColor() != null &&
                    fontColorButton.getColor() == null) {
                    if (dialogType == 2) {
                        if (colorPalette != null && fontColorButton.getChoiceIndex() == 1) {
                            fontColorButton.setColor(ThemeManager.frameBackgroundColor);
                            fontColorButton.setColorChoices(colorPalette.getColors(),
                                                            ChooserTypes.FONT_COLOR_CHOOSER, -1);
                        }
                    } else if (dialogType != 3) {
                        fontColorButton.setColor(ThemeManager.frameBackgroundColor);
                    }
                }
                if (dialogType != 3) {
                    shadowCheck.setState(0);
                    if (hollowCheck.isEnabled())
                        hollowCheck.setState(0);
                    engraveCheck.setState(0);
                }
            }
            // With a palette, the current choice index is stored too, so the 1 or -1 set above
            // reaches the style.
            borderStyle.setFontColor(fontColorButton.getColor());
            if (colorPalette != null) {
                borderStyle.setFontColorIndex(fontColorButton.getChoiceIndex());
            }
            fontColorButton.repaint();

            borderStyle.setShadow((byte)shadowCheck.getState());
            borderStyle.setHollow((byte)hollowCheck.getState());
            borderStyle.setEngrave((byte)engraveCheck.getState());
            previewPanel.updatePreview(borderStyle);
        } else if (actionObj == engraveCheck) {
            // 阴文
            int select = engraveCheck.getState();
            borderStyle.setEngrave((byte)select);

            // Mirrors the emboss branch, with the roles of emboss and engrave swapped.
            if (select == 0) {
                // 取消时恢复预览的颜色
                if (fontColorButton.getDisplayColor() != null &&
                    fontColorButton.getColor() != null &&
                    fontColorButton.getColor().equals(ThemeManager.frameBackgroundColor)) {
                    if (dialogType == 2) {
                        fontColorButton.setColor(null);
                        if (colorPalette != null) {
                            fontColorButton.setColorChoices(colorPalette.getColors(),
                                                            ChooserTypes.FONT_COLOR_CHOOSER, 1);
                        }
                    } else if (dialogType != 3) {
                        fontColorButton.setColor(null);
                    }
                }
            } else if (select == 1) {
                /// 半选状态
                if (dialogType != 3) {
                    if (!shadowCheck.isTriState()) {
                        shadowCheck.setState(0);
                    } else {
                        if (shadowCheck.getState() != 1) {
                            shadowCheck.setState(1);
                        }
                    }
                    if (!hollowCheck.isTriState()) {
                        hollowCheck.setState(0);
                    } else {
                        if (hollowCheck.getState() != 1) {
                            hollowCheck.setState(1);
                        }
                    }
                    if (!embossCheck.isTriState()) {
                        embossCheck.setState(0);
                    } else {
                        if (embossCheck.getState() != 1) {
                            embossCheck.setState(1);
                        }
                    }
                }
            } else {
                if (fontColorButton.getDisplayColor() != null &&
                    fontColorButton.getColor() == null) {
                    if (dialogType == 2) {
                        if (this.colorPalette != null && fontColorButton.getChoiceIndex() == 1) {
                            fontColorButton.setColor(ThemeManager.frameBackgroundColor);
                            fontColorButton.setColorChoices(colorPalette.getColors(),
                                                            ChooserTypes.FONT_COLOR_CHOOSER, -1);
                        }
                    } else if (dialogType != 3) {
                        fontColorButton.setColor(ThemeManager.frameBackgroundColor);
                    }
                }
                if (dialogType != 3) {
                    shadowCheck.setState(0);
                    if (hollowCheck.isEnabled())
                        hollowCheck.setState(0);
                    embossCheck.setState(0);
                }
            }
            borderStyle.setFontColor(fontColorButton.getColor());
            if (colorPalette != null) {
                borderStyle.setFontColorIndex(fontColorButton.getChoiceIndex());
            }
            fontColorButton.repaint();
            borderStyle.setShadow((byte)shadowCheck.getState());
            borderStyle.setHollow((byte)hollowCheck.getState());
            borderStyle.setEmboss((byte)embossCheck.getState());
            previewPanel.updatePreview(borderStyle);
        } else if (actionObj == smallCapsCheck) {
            // 小型大写字母 
            int select = smallCapsCheck.getState();
            borderStyle.setSmallCaps((byte)select);
            // Mixed small caps makes all caps mixed, or clears it when all caps is not tri-state.
            // Checked small caps clears all caps whether that box was checked or mixed. Unchecked
            // leaves all caps alone.
            if (select == 1) {
                if (!allCapsCheck.isTriState()) {
                    allCapsCheck.setState(0);
                } else {
                    if (allCapsCheck.getState() != 1) {
                        allCapsCheck.setState(1);
                    }
                }
            } else if (select == 2) {
                if (allCapsCheck.getState() == 2 ||
                    allCapsCheck.getState() == 1) {
                    allCapsCheck.setState(0);
                }
            }
            borderStyle.setAllCaps((byte)allCapsCheck.getState());
            previewPanel.updatePreview(borderStyle);
        } else if (actionObj == allCapsCheck) {
            // 全部大写字母
            int select = allCapsCheck.getState();
            borderStyle.setAllCaps((byte)select);
            // All caps adjusts small caps only while that box is enabled; types 10 and 11 disable
            // it.
            if (smallCapsCheck.isEnabled()) {
                if (select != 0) {
                    if (select == 1) {
                        if (!smallCapsCheck.isTriState()) {
                            smallCapsCheck.setState(0);
                        } else {
                            if (smallCapsCheck.getState() != 1) {
                                smallCapsCheck.setState(1);
                            }
                        }
                    } else {
                        if (smallCapsCheck.getState() != 0) {
                            smallCapsCheck.setState(0);
                        }
                    }
                }
            }
            borderStyle.setSmallCaps((byte)smallCapsCheck.getState());
            previewPanel.updatePreview(borderStyle);
        } else if (actionObj == hiddenCheck) {
            // 隐藏文字
            int select = hiddenCheck.getState();
            // Hidden text updates the style without redrawing the preview.
            borderStyle.setHidden((byte)select);
        } else if (actionObj == latinFontBox) {
            // Resolves the typed Latin text and selects the editor's content. The name is stored
            // only when resolveLatinFont found a match; for type 11 a CJK font becomes the Asian
            // font too.
            String fontName = resolveLatinFont();
            latinFontBox.getEditor().selectAll();
            if (this.latinMatched) {
                if ((FontFileParseKit.isCJKFont(fontName)) && 
                    (dialogType == 11)) {
                    this.borderStyle.setAsianFontName(fontName);
                }
                this.borderStyle.setLatinFontName(fontName);
                this.previewPanel.updatePreview(this.borderStyle);
            }
        } else if (actionObj == asianFontBox) {
            String fontName = resolveAsianFont();
            asianFontBox.getEditor().selectAll();
            if (asianMatched) {
                borderStyle.setAsianFontName(fontName);
                previewPanel.updatePreview(borderStyle);
            }
        } else if (actionObj == fontColorButton) {
            // 字体颜色
            this.borderStyle.setFontColorAuto(false);
            // The palette choice index decides the color: -1 keeps the button's own color, 1 means
            // null, and any other index reads that palette entry. A null result forces index 1 and
            // marks choice 1 on the button. Choosing index 4 stores palette color 4 with index 4;
            // choosing 1 stores null with index 1. Without a preset, the button's color is stored
            // directly.
            if (this.hasPreset) {
                Color color = this.fontColorButton.getColor();
                int fontColorIndex = this.fontColorButton.getChoiceIndex();
                if (fontColorIndex != -1) {
                    if (fontColorIndex == 1) {
                        color = null;
                    } else {
                        color = this.colorPalette.getColor(fontColorIndex);
                    }
                }
                if (color == null) {
                    fontColorIndex = 1;
                    if (this.colorPalette != null) {
                        this.fontColorButton.setColorChoices(this.colorPalette.getColors(),
                                                             ChooserTypes.FONT_COLOR_CHOOSER,
                                                             fontColorIndex);
                    }
                }
                this.borderStyle.setFontColor(color);
                this.borderStyle.setFontColorIndex(fontColorIndex);
                this.previewPanel.updatePreview(this.borderStyle);
            } else {
                Color color = this.fontColorButton.getColor();
                this.borderStyle.setFontColor(color);
                previewPanel.updatePreview(borderStyle);
            }
        } else if (actionObj == underlineBox) {
            // 下划线
            int index = this.underlineBox.getSelectedIndex();
            // Index 0 disables the color button except in type 3. Any other index enables it and
            // refreshes it from the style, using the palette choices when a preset exists and the
            // explicit color when the stored index is -1.
            borderStyle.setUnderlineStyle(index);
            if (dialogType != 3) {
                if (index == 0) {
                    this.underlineColorButton.setEnabled(false);
                } else {
                    this.underlineColorButton.setEnabled(true);
                    if (this.hasPreset) {
                        int cindex = this.borderStyle.getUnderlineColorIndex();
                        if (this.colorPalette != null) {
                            this.underlineColorButton.setColorChoices(this.colorPalette.getColors(), 
                                                                      ChooserTypes.FONT_COLOR_CHOOSER,
                                                                      cindex);
                        }
                        if (cindex == -1) {
                            this.underlineColorButton.setColor(this.borderStyle.getUnderlineColor());
                        }
                    } else {
                        this.underlineColorButton.setColor(this.borderStyle.getUnderlineColor());
                    }
                }
            }
            previewPanel.updatePreview(borderStyle);
        } else if (actionObj == underlineColorButton) {
            // 下划线颜色 
            borderStyle.setUnderlineColorAuto(false);
            if (this.hasPreset) {
                borderStyle.setUnderlineColor(underlineColorButton.getColor());
                borderStyle.setUnderlineColorIndex(underlineColorButton.getChoiceIndex());
                previewPanel.updatePreview(borderStyle);
            } else {
                borderStyle.setUnderlineColor(underlineColorButton.getColor());
                borderStyle.setUnderlineColorIndex(underlineColorButton.getChoiceIndex());
                previewPanel.updatePreview(borderStyle);
            }
        } else if (actionObj == emphasisBox) {
            // 着重号
            int index = emphasisBox.getSelectedIndex();
            // Undoes the one-slot shift applied at build time: when the original mark was 2 or 3,
            // any selection above 0 is raised by 1, so index 1 stores 2 and index 2 stores 3. With
            // no selection (-1), nothing is stored.
            if (index != -1) {
                if ((index > 0) && ((emphasisIndex == 2) || (emphasisIndex == 3)))
                    index++;
                borderStyle.setEmphasisMark(index);
                previewPanel.updatePreview(borderStyle);
            }
        } else if (actionObj == autoScaleCheck) {
            // 自动缩放
            int state = autoScaleCheck.getState();
            // The auto-scale state goes to both the style and autoScaleMode, which getAutoScale
            // returns.
            borderStyle.setAutoScale((byte)state);
            this.autoScaleMode = (byte)this.autoScaleCheck.getState();
        } else if ((this.complexSizeBox != null) && (actionObj == this.complexSizeBox)) {
            // 复杂字号
            applyComplexSize();
        }
    }

    /**
     * Handles style and size list selections, except the first non-adjusting event, which
     * skipNextSelection swallows. A selection copies the item text into its field and focuses and
     * selects that text. The size path then stores the size through applySizeText unless
     * syncSelection is lowered. The style path only redraws; when the text changed, setText has
     * already applied the style through the document handler.
     */
    public void valueChanged(ListSelectionEvent evt) {
        Object eventObj = evt.getSource();
        if (skipNextSelection && !evt.getValueIsAdjusting()) {
            skipNextSelection = false;
            return;
        }
        // 字形改变
        if (eventObj == styleList) {
            // styleSyncPending is set between applyStyleText's own selection and run(), so that
            // selection is not copied back into the field.
            if (styleSyncPending || styleList.isSelectionEmpty())
                return;

            styleField.requestFocus();
            String selectedItem = styleList.getSelectedValue().toString();
            if (!styleField.getText().equals(selectedItem)) {
                styleField.setText(selectedItem);
            }
            styleField.selectAll();
            if (!syncSelection) {
                return;
            }
            previewPanel.updatePreview(borderStyle);
        } else if (eventObj == sizeList) {
            // 字号
            if (sizeList.isSelectionEmpty())
                return;

            sizeField.requestFocus();
            String selectedItem = sizeList.getSelectedValue().toString();
            if (!sizeField.getText().equals(selectedItem)) {
                // suppressTextEvent keeps selectSizeMatch, reached through the size document
                // handler, from scrolling while the text comes from the list.
                suppressTextEvent = true;
                sizeField.setText(selectedItem);
                suppressTextEvent = false;
            }
            sizeField.selectAll();
            if (!syncSelection) {
                return;
            }
            applySizeText();
        }
    }

    /**
     * Up, Down, Page Up and Page Down in the style or size field move the matching list selection,
     * clamped to the list bounds. Page keys move by 3 and go to 0 from no selection. With four
     * styles, index 2 plus Down gives 3, and Down again stays 3; index -1 plus Up gives -2,
     * clamped to 0. The item is then copied into the field.
     */
    public void keyPressed(KeyEvent evt) {
        Object eventObj = evt.getSource();
        if (eventObj == styleField) {
            int key = evt.getKeyCode();
            int styleIndex = styleList.getSelectedIndex();

            if (key == KeyEvent.VK_UP) {
                styleIndex--;
                if (styleIndex  <=  0) {
                    styleIndex = 0;
                }
            } else if (key == KeyEvent.VK_DOWN) {
                int count = styleList.getModel().getSize();
                styleIndex++;
                if (styleIndex >= count - 1) {
                    styleIndex = count - 1;
                }
            } else if (key == KeyEvent.VK_PAGE_UP) {
                if (styleIndex == -1)
                    styleIndex = 0;
                else {
                    styleIndex -= 3;
                    if (styleIndex < 0)
                        styleIndex = 0;
                }
            } else if (key == KeyEvent.VK_PAGE_DOWN) {
                if (styleIndex == -1) {
                    styleIndex = 0;
                } else {
                    styleIndex += 3;
                    if (styleIndex > (styleList.getModel().getSize() - 1))
                        styleIndex = styleList.getModel().getSize() - 1;
                }
            }
            if ((key == KeyEvent.VK_UP) || (key == KeyEvent.VK_DOWN) ||
                (key == KeyEvent.VK_PAGE_UP) || (key == KeyEvent.VK_PAGE_DOWN)) {
                styleList.setSelectedIndex(styleIndex);
                styleList.ensureIndexIsVisible(styleIndex);
                Object selectedItem = styleList.getSelectedValue();

                if ((selectedItem != null) &&
                    (styleField.getText().equals(selectedItem.toString())  ==  false)) {
                    suppressTextEvent = true;
                    styleField.setText(selectedItem.toString());
                    suppressTextEvent = false;
                }
                styleField.selectAll();
                // The style itself was already applied by the document handler when setText ran;
                // here only the preview is redrawn.
                previewPanel.updatePreview(borderStyle);
            }
        } else if (eventObj == sizeField) {
            int key = evt.getKeyCode();
            int sizeIndex = sizeList.getSelectedIndex();

            if (key == KeyEvent.VK_UP) {
                sizeIndex--;
                if (sizeIndex  <=  0)
                    sizeIndex = 0;
            } else if (key == KeyEvent.VK_DOWN) {
                sizeIndex++;
                if (sizeIndex > (sizeList.getModel().getSize() - 1))
                    sizeIndex = sizeList.getModel().getSize() - 1;
            } else if (key == KeyEvent.VK_PAGE_UP) {
                if (sizeIndex == -1)
                    sizeIndex = 0;
                else {
                    sizeIndex -= 3;
                    if (sizeIndex < 0)
                        sizeIndex = 0;
                }
            } else if (key == KeyEvent.VK_PAGE_DOWN) {
                if (sizeIndex == -1)
                    sizeIndex = 0;
                else {
                    sizeIndex += 3;
                    if (sizeIndex > (sizeList.getModel().getSize() - 1))
                        sizeIndex = sizeList.getModel().getSize() - 1;
                }
            }
            if ((key == KeyEvent.VK_UP) || (key == KeyEvent.VK_DOWN) ||
                (key == KeyEvent.VK_PAGE_UP) || (key == KeyEvent.VK_PAGE_DOWN)) {
                sizeList.setSelectedIndex(sizeIndex);
                sizeList.ensureIndexIsVisible(sizeIndex);

                Object selectedItem = sizeList.getSelectedValue();
                if ((selectedItem != null) &&
                    (sizeField.getText().equals(selectedItem.toString())  ==  false)) {
                    suppressTextEvent = true;
                    sizeField.setText(selectedItem.toString());
                    suppressTextEvent = false;
                }
                sizeField.selectAll();
                // The size path stores the selected size at once, unlike the style path.
                applySizeText();
            }
        }
    }

    public void keyReleased(KeyEvent event) {
    }

    /**
     * Returns true for an invalid style after showing message W10475, refocusing the field and
     * storing style 0. Empty text stores -1 for types 3, 12 and 13 and restores the build-time
     * style otherwise. An exact, case-sensitive match stores its index and returns false.
     */
    public boolean validateStyleText() {
        int style = 0;
        String text = styleField.getText();

        if (!text.equals("")) {
            // style ends at the matching index, or at -2 when the loop finishes without a match,
            // because each miss resets it to -2.
            for (int i = 0; i < 4; i++) {
                if (text.equals(FontTables.fontStyles[i])) {
                    style = i;
                    break;
                }
                style = -2;
            }
        } else {
            if (dialogType == 3 ||
                dialogType == 12 || 
                dialogType == 13) {
                style = -1;
            } else {
                style = -3;
            }
        }

        if (style == -3) {
            borderStyle.setFontStyle(originalStyle);
        } else if (style == -2) {
            MessageDialog.showMessage(this.owner, "W10475");
            styleField.requestFocus();
            this.borderStyle.setFontStyle((byte)0);
            this.previewPanel.updatePreview(this.borderStyle);
            return true;
        } else {
            borderStyle.setFontStyle((byte)style);
            previewPanel.updatePreview(borderStyle);
        }
        return false;
    }

    /**
     * Returns true for a rejected size, after a message, refocus and storing 12. Returns false
     * after storing a valid size, -1 for an empty field in types 3, 12 and 13, or the build-time
     * size for an empty field elsewhere. Full-width digits are folded to ASCII first: U+FF10
     * (65296) minus 65248 is 48, the code of 0.
     */
    public boolean validateSizeText() {
        float size = 0;
        String text = LengthUnits.normalizeText(sizeField.getText().trim());
        if (!text.equals("")) {
            char[] symbol = text.toCharArray();
            int len = symbol.length;
            StringBuffer buf = new StringBuffer(len);
            for (int j = 0; j < len; j++) {
                // 全角数字转半角
                if ((symbol[j] >= 65296) && (symbol[j] <= 65305)) {
                    symbol[j] = (char)(symbol[j] - 65248);
                }
                buf.append(symbol[j]);
            }
            String tmpStr = buf.toString();
            // Float.parseFloat accepts a trailing d type suffix, so text such as 12d would parse
            // as 12; this branch treats it as malformed text instead.
            if (symbol[len - 1] == 'd') {
                sizeValid = false;
                size = -2;
            } else {
                // Mode 1 lets parseFontSize try size names; mode 0 accepts only numbers.
                size = parseFontSize(formatMode == 1 ? 1 : 0, tmpStr);
            }
        } else {
            if ((dialogType == 3) ||
                (dialogType == 12) ||
                (dialogType == 13)) {
                // An empty field stores -1 and skips every check for types 3, 12 and 13.
                borderStyle.setFontSize(-1);
                return false;
            } else {
                size = -3;
            }
        }

        if (size == -3) {
            borderStyle.setFontSize(this.originalSize);
            return false;
        }
        // -2 with sizeValid false is malformed text, shown with w10611. -2 with sizeValid still
        // true, like any value outside 1 to 1638, falls through to the range message w10347.
        if ((size == -2) && (!sizeValid)) {
            MessageDialog.showMessage(this.owner, "w10611");
            sizeField.requestFocus();
            borderStyle.setFontSize(12);
            previewPanel.updatePreview(borderStyle);
            return true;
        }
        if ((size < 1.0F) || (size > 1638.0F)) {
            MessageDialog.showMessage(owner, "w10347");
            requestFocus(false);
            sizeField.requestFocus();
            borderStyle.setFontSize(12);
            previewPanel.updatePreview(borderStyle);
            return true;
        }

        borderStyle.setFontSize(size);
        if (formatMode == 1) {
            // In mode 1, a typed number that equals a point value counts as standard, just as a
            // named size does.
            BorderStyle.sizeIsStandard = isStandardSize(size);
        }
        previewPanel.updatePreview(borderStyle);
        return false;
    }

    /**
     * Uses exact float equality against every point value, so 10.5 matches only if fontSizePoints
     * holds exactly 10.5.
     */
    private boolean isStandardSize(float matchSize) {
        int len = FontTables.fontSizePoints.length;
        for (int i = 0; i < len; i++) {
            if (matchSize == FontTables.fontSizePoints[i]) {
                return true;
            }
        }
        return false;
    }

    // 复杂字形不合法时提示
    public boolean validateComplexStyle() {
        // Returns false when the complex style box is absent, empty or holds one of the first four
        // style names exactly. Otherwise it shows W10475, focuses the editor and returns true. It
        // writes nothing to the style.
        if (complexStyleBox == null) {
            return false;
        }
        String comStyle = complexStyleBox.editorField.getText();
        int j = 0;
        if (comStyle.length() == 0) {
            return false;
        } else {
            j = -2;
        }
        for (int i = 0; i < 4; i++) {
            if (comStyle.equals(FontTables.fontStyles[i])) {
                return false;
            }
        }
        if (j == -2) {
            MessageDialog.showMessage(this.owner, "W10475");
            complexStyleBox.editorField.requestFocus();
            return true;
        }

        return false;
    }

    /**
     * Applies validateSizeText's rules to the complex size box and the complex size, including
     * full-width digit folding and the trailing d check. An empty field outside types 3, 12 and 13
     * stores originalSize, the build-time font size.
     */
    public boolean validateComplexSize() {
        if (complexSizeBox == null) {
            return false;
        }
        float size;
        String ctext = complexSizeBox.editorField.getText().trim();
        if (!ctext.equals("")) {
            char[] symbol = ctext.toCharArray();
            int len = symbol.length;
            StringBuffer buf = new StringBuffer(len);
            for (int j = 0; j < len; j++) {
                // 全角数字转半角
                if ((symbol[j] >= 65296) && (symbol[j] <= 65305)) {
                    symbol[j] = (char)(symbol[j] - 65248);
                }
                buf.append(symbol[j]);
            }
            String tmpStr = buf.toString();

            if (symbol[len - 1] == 'd') {
                sizeValid = false;
                size = -2;
            } else {
                size = parseFontSize(formatMode == 1 ? 1 : 0, tmpStr);
            }
        } else {
            if ((dialogType == 3) ||
                (dialogType == 12) ||
                (dialogType == 13)) {
                borderStyle.setComplexFontSize(-1.0F);
                return false;
            } else {
                size = -3;
            }
        }
        if (size == -3) {
            borderStyle.setComplexFontSize(originalSize);
            return false;
        }
        if ((size == -2) && (!sizeValid)) {
            MessageDialog.showMessage(this.owner, "w10611");
            complexSizeBox.editorField.requestFocus();
            borderStyle.setComplexFontSize(12);
            previewPanel.updatePreview(borderStyle);
            return true;
        }
        if ((size < 1.0F) || (size > 1638.0F)) {
            MessageDialog.showMessage(this.owner, "w10347");
            this.requestFocus(false);
            complexSizeBox.editorField.requestFocus();
            borderStyle.setComplexFontSize(12);
            previewPanel.updatePreview(borderStyle);
            return true;
        }

        borderStyle.setComplexFontSize(size);
        if (formatMode == 1) {
            BorderStyle.sizeIsStandard = isStandardSize(size);
        }
        previewPanel.updatePreview(borderStyle);
        return false;
    }

    // 解析字号文字, 支持中文字号名称; 不合法时返回 -2
    private float parseFontSize(int metric, String text) {
        float size2 = 0;
        try {
            // A successful parse resets sizeValid, so an earlier invalid entry no longer affects
            // later checks.
            size2 = Float.parseFloat(text);
            sizeValid = true;
        } 
        catch (NumberFormatException e) {
            if (metric == 1) {
                // Longer text is not looked up as a name; with sizeValid already false it returns
                // -2 without scanning.
                if (text.length() > 2) {
                    if (sizeValid) {
                        for (int i = 0; i < text.length(); i++) {
                            if (!(text.charAt(i) < '0') &&
                                !(text.charAt(i) > '9')) {
                            } else {
                                sizeValid = false;
                                size2 = -2;
                                return size2;
                            }
                        }
                        size2 = -2;
                    } else {
                        size2 = -2;
                    }
                } else {
                    int len = FontTables.fontSizePoints.length;
                    char firstChar = text.charAt(0);
                    // sizeValid is cleared before the name search. A successful name match returns
                    // a positive point value without restoring it, so the caller's -2 check does
                    // not fire and only the range check applies.
                    sizeValid = false;
                    for (int i = 0; i < len; i++) {
                        if (firstChar == FontTables.fontSizeNames[i].charAt(0)) {
                            boolean match = true;
                            if ((firstChar == '\u5c0f') && (text.length() > 1)) {
                                char[] firstCharList = new char[] { '\u521d', '\u4e00', '\u4e8c', '\u4e09', '\u56db', '\u4e94', '\u516d' };
                                float[] smalTxt = new float[] { FontTables.fontSizePoints[1], 
                                		                        FontTables.fontSizePoints[3],
                                		                        FontTables.fontSizePoints[5],
                                		                        FontTables.fontSizePoints[7], 
                                		                        FontTables.fontSizePoints[9],
                                		                        FontTables.fontSizePoints[11], 
                                		                        FontTables.fontSizePoints[13] };
                                int l = firstCharList.length;
                                char secondChar = text.charAt(1);
                                match = false;
                                for (int j = 0; j < l; j++) {
                                    if (secondChar != firstCharList[j]) {
                                        continue;
                                    }
                                    match = true;
                                    BorderStyle.sizeIsStandard = true;
                                    return smalTxt[j];
                                }
                                size2 = -2;
                                return size2;
                            } else if ((firstChar == '\u5c0f') && (text.length() == 1)) {
                                    match = false;
                                    size2 = -2;
                                    return size2; 
                            }
                            if (!match) {
                                sizeValid = false;
                                size2 = -2;
                                return size2;
                            }

                            // Any other first character returns the point value of the first name
                            // that starts with it, whatever the second character is.
                            BorderStyle.sizeIsStandard = true;
                            return FontTables.fontSizePoints[i];
                        }
                    }
                    size2 = -2;
                }
            } else {
                sizeValid = false;
                size2 = -2;
            }
        }
        return size2;
    }

    public void keyTyped(KeyEvent evt) {
    }

    public void focusGained(FocusEvent evt) {
    }

    /**
     * Applies the size when focus moves from the size field to another known component while the
     * preview still exists. The complex size box applies its text on every focus loss.
     */
    public void focusLost(FocusEvent evt) {
        Object eventObj = evt.getSource();
        if(eventObj == sizeField) {
            if ((previewPanel != null) &&
                (evt.getOppositeComponent() != null))
                applySizeText();
        } else if ((complexSizeBox != null) &&
                   (eventObj.equals(complexSizeBox))) {
            applyComplexSize();
        }
    }

    /**
     * Repeats the valueChanged handling for a click, including the syncSelection guard, but
     * without the skipNextSelection and styleSyncPending checks.
     */
    public void mouseClicked(MouseEvent mouseevent) {
        Object eventObj = mouseevent.getSource();
        if (eventObj == this.styleList) {
            if (this.styleList.isSelectionEmpty())
                return;
            this.styleField.requestFocus();
            String selectedItem = this.styleList.getSelectedValue().toString();

            if (this.styleField.getText().equals(selectedItem) == false) {
                this.styleField.setText(selectedItem);
            }
            this.styleField.selectAll();
            if (!this.syncSelection) {
                return;
            }
            this.previewPanel.updatePreview(this.borderStyle);
        } else if (eventObj == this.sizeList) {
            if (this.sizeList.isSelectionEmpty()) {
                return;
            }
            this.sizeField.requestFocus();
            String selectedItem = this.sizeList.getSelectedValue().toString();
            if (this.sizeField.getText().equals(selectedItem) == false) {
                this.suppressTextEvent = true;
                this.sizeField.setText(selectedItem);
                this.suppressTextEvent = false;
            }
            this.sizeField.selectAll();
            if (!this.syncSelection) {
                return;
            }
            applySizeText();
        }
    }

    public void mousePressed(MouseEvent mouseevent) {
    }

    public void mouseReleased(MouseEvent mouseevent) {
    }

    public void mouseEntered(MouseEvent mouseevent) {
    }

    public void mouseExited(MouseEvent mouseevent) {
    }

    // 在事件线程中将输入框文字与样式同步, 并保留选区
    public void run() {
        // Runs on the event thread after building and after font or style edits. Each pending flag
        // rewrites its field with the value now in borderStyle, keeps the user's selection offsets
        // and clears the flag. The size step selects the list entry equal to sizeText (in mode 0,
        // the field text) with syncSelection lowered, and clears the selection when nothing
        // matches. Any exception is swallowed, so a failing step also skips the steps after it.
        try {
            if (styleSyncPending) {
                long start = styleField.getSelectionStart();
                long end = styleField.getSelectionEnd();
                // The style value in borderStyle is used directly as an index into fontStyles.
                styleField.setText(FontTables.fontStyles[borderStyle.getFontStyle()]);
                styleField.select((int) start, (int) end);
                this.styleSyncPending = false;
            }

            if (latinChanged) {
                long start = latinFontBox.editorField.getSelectionStart();
                long end = latinFontBox.editorField.getSelectionEnd();
                latinFontBox.editorField.setText(borderStyle.getLatinFontName());
                // The offsets saved before setText are reapplied, so a case-only correction keeps
                // the text the user had selected.
                latinFontBox.editorField.select((int) start, (int) end);
                latinChanged = false;
            }

            if (asianChanged) {
                long start = asianFontBox.editorField.getSelectionStart();
                long end = asianFontBox.editorField.getSelectionEnd();
                asianFontBox.editorField.setText(borderStyle.getAsianFontName());
                asianFontBox.editorField.select((int) start, (int) end);
                asianChanged = false;
            }

            if (arabicChanged) {
                long start = arabicFontBox.editorField.getSelectionStart();
                long end = arabicFontBox.editorField.getSelectionEnd();
                arabicFontBox.editorField.setText(borderStyle.getComplexFontName());
                arabicFontBox.editorField.select((int) start, (int) end);
                arabicChanged = false;
            }

            if (this.sizeSyncPending) {
                // Mode 1 compares, ignoring case, against the same table the size list was built
                // from.
                if (formatMode == 1) { 
                    String item;
                    if (dialogType != 2) {
                        int sizeNum = FontTables.fontSizeNames.length;
                        for (int i = 0; i < sizeNum; i++) {
                            item = FontTables.fontSizeNames[i];
                            if (!item.equalsIgnoreCase(this.sizeText)) {
                                continue;
                            }
                            this.syncSelection = false;
                            this.sizeList.setSelectedIndex(i);
                            this.sizeList.ensureIndexIsVisible(i);
                            this.syncSelection = true;
                            this.sizeSyncPending = false;
                            // Returning right after a match skips nothing, because the size step
                            // runs last.
                            return;
                        }
                    } else {
                        int sizeNum = FontTables.fontSizeLabels.length;
                        for (int i = 0; i < sizeNum; i++) {
                            item = FontTables.fontSizeLabels[i];
                            if (!item.equalsIgnoreCase(sizeText)) {
                                continue;
                            }
                            this.syncSelection = false;
                            this.sizeList.setSelectedIndex(i);
                            this.sizeList.ensureIndexIsVisible(i);
                            this.syncSelection = true;
                            this.sizeSyncPending = false;
                            return;
                        }
                    }
                } else {
                    String item;
                    int size = FontTables.fontSizeValues.length;
                    String input = this.sizeField.getText().trim();
                    for (int i = 0; i < size; i++) {
                        item = FontTables.fontSizeValues[i];
                        if (item.equalsIgnoreCase(input)) {
                            this.syncSelection = false;
                            this.sizeList.setSelectedIndex(i);
                            this.sizeList.ensureIndexIsVisible(i);
                            this.syncSelection = true;
                            this.sizeSyncPending = false;
                            return;
                        }
                    }
                } 
                // With no exact match, the list is left unselected.
                this.sizeList.clearSelection();
                this.sizeSyncPending = false;
            }
        } catch (Exception e) {
        }
    }

    /**
     * Sets each changed flag on borderStyle when it was already set or when the current value
     * differs from the baseline captured in buildControls, so a flag raised earlier is never
     * cleared here. Names and colors use sameValue for null-aware comparison. Call after
     * buildControls and before removeListeners, which sets borderStyle to null.
     */
    public void commitAttributes() {
        this.borderStyle.setLatinFontNameChanged(this.borderStyle.isLatinFontNameChanged() || !sameValue(this.borderStyle.getLatinFontName(), this.originalLatinName));
        this.borderStyle.setAsianFontNameChanged(this.borderStyle.isAsianFontNameChanged() || !sameValue(this.borderStyle.getAsianFontName(), this.originalAsianName));
        // Floats are compared exactly, so any difference from the build-time size sets the flag.
        this.borderStyle.setFontSizeChanged(this.borderStyle.isFontSizeChanged() || (this.borderStyle.getFontSize() != this.fontSize));
        this.borderStyle.setFontColorChanged(this.borderStyle.isFontColorChanged() || (this.fontColorAuto != this.borderStyle.isFontColorAuto()) || !sameValue(this.borderStyle.getFontColor(), this.fontColor));
        this.borderStyle.setFontColorIndexChanged(this.borderStyle.isFontColorIndexChanged() || (this.borderStyle.getFontColorIndex() != this.fontColorIndex));
        this.borderStyle.setUnderlineStyleChanged(this.borderStyle.isUnderlineStyleChanged() || (this.borderStyle.getUnderlineStyle() != this.underlineStyle));
        this.borderStyle.setFontStyleChanged(this.borderStyle.isFontStyleChanged() || (this.borderStyle.getFontStyle() != this.fontStyleIndex));
        this.borderStyle.setUnderlineColorIndexChanged(this.borderStyle.isUnderlineColorIndexChanged() || (this.borderStyle.getUnderlineColorIndex() != this.underlineColorIndex));
        this.borderStyle.setUnderlineColorChanged(this.borderStyle.isUnderlineColorChanged() || (this.underlineColorAuto != this.borderStyle.isUnderlineColorAuto()) || !sameValue(this.borderStyle.getUnderlineColor(), this.underlineColor));
        this.borderStyle.setHollowChanged(this.borderStyle.isHollowChanged() || (this.borderStyle.getHollow() != this.hollowMode));
        this.borderStyle.setEmphasisMarkChanged(this.borderStyle.isEmphasisMarkChanged() || (this.borderStyle.getEmphasisMark() != this.emphasisIndex));
        this.borderStyle.setStrikethroughChanged(this.borderStyle.isStrikethroughChanged() || (this.borderStyle.getStrikethrough() != this.strikeMode));
        this.borderStyle.setDoubleStrikethroughChanged(this.borderStyle.isDoubleStrikethroughChanged() || (this.borderStyle.getDoubleStrikethrough() != this.doubleStrikeMode));
        this.borderStyle.setSuperscriptChanged(this.borderStyle.isSuperscriptChanged() || (this.borderStyle.getSuperscript() != this.superscriptMode));
        this.borderStyle.setSubscriptChanged(this.borderStyle.isSubscriptChanged() || (this.borderStyle.getSubscript() != this.subscriptMode));
        this.borderStyle.setShadowChanged(this.borderStyle.isShadowChanged() || (this.borderStyle.getShadow() != this.shadowMode));
        this.borderStyle.setEmbossChanged(this.borderStyle.isEmbossChanged() || (this.borderStyle.getEmboss() != this.embossMode));
        this.borderStyle.setEngraveChanged(this.borderStyle.isEngraveChanged() || (this.borderStyle.getEngrave() != this.engraveMode));
        this.borderStyle.setSmallCapsChanged(this.borderStyle.isSmallCapsChanged() || (this.borderStyle.getSmallCaps() != this.smallCapsMode));
        this.borderStyle.setAllCapsChanged(this.borderStyle.isAllCapsChanged() || (this.borderStyle.getAllCaps() != this.allCapsMode));
        this.borderStyle.setHiddenChanged(this.borderStyle.isHiddenChanged() || (this.borderStyle.getHidden() != this.hiddenMode));

        // The same test buildControls used to create the complex-script controls, so
        // complexStyleBox and complexSizeBox are non-null inside it.
        if (this.complexScriptEnabled && (this.dialogType != 10) &&
            (this.dialogType != 11) && (this.dialogType != 12)) {
            this.borderStyle.setComplexFontNameChanged(this.borderStyle.isComplexFontNameChanged() || !sameValue(this.borderStyle.getComplexFontName(), this.complexFontName));
            this.borderStyle.setComplexFontSizeChanged(this.borderStyle.isComplexFontSizeChanged() || (this.borderStyle.getComplexFontSize() != this.complexFontSize));
            this.borderStyle.setComplexFontStyleChanged(this.borderStyle.isComplexFontStyleChanged() || (this.borderStyle.getComplexFontStyle() != this.complexStyleIndex));
        }

        // sizeIsStandard ends true when the size text, or the complex size text if that box
        // exists, is a standard size name according to FontListSource. This replaces whatever
        // applySizeText and the validate methods set earlier.
        BorderStyle.sizeIsStandard = FontListSource.isStandardSizeName(this.sizeField.getText().trim()) ||
                                     this.complexScriptEnabled && (this.dialogType != 10) &&
                                     (this.dialogType != 11) && (this.dialogType != 12) &&
                                     FontListSource.isStandardSizeName(this.complexSizeBox.editorField.getText().trim());
    }

    /**
     * Null-aware equality: two nulls are equal, null against a non-null value is not, and
     * otherwise equals decides.
     */
    private boolean sameValue(Object A, Object B) {
        if ((A == null) && (B != null))
            return false;

        if ((A != null) && (B == null))
            return false;

        if ((A == null) && (B == null))
            return true;

        if (A.equals(B))
            return true;

        return false;
    }

    /**
     * Returns the live style object this panel edits; it is null after removeListeners.
     */
    public BorderStyle getAttributes() {
        return this.borderStyle;
    }

    /**
     * Detaches the key, mouse, focus, selection and document listeners attached in addListeners,
     * disposes the preview and nulls most references, including borderStyle and owner. Methods
     * that read these fields cannot be used after this call.
     */
    public void removeListeners() {
        this.sizeField.removeKeyListener(this);
        this.sizeField.getTextDocument().removeDocumentChangeListener(this);
        this.sizeField.removeFocusListener(this);
        this.sizeList.removeMouseListener(this);
        this.sizeList.removeListSelectionListener(this);
        this.styleField.removeKeyListener(this);
        this.styleList.removeMouseListener(this);
        this.styleList.removeListSelectionListener(this);
        this.styleField.getTextDocument().removeDocumentChangeListener(this);
        if (this.arabicFontBox != null)
            this.arabicFontBox.editorField.getTextDocument().removeDocumentChangeListener(this);
        if (this.complexStyleBox != null)
            this.complexStyleBox.editorField.getTextDocument().removeDocumentChangeListener(this);
        if (this.complexSizeBox != null)
            this.complexSizeBox.removeFocusListener(this);
        if (this.asianFontBox != null)
            this.asianFontBox.editorField.getTextDocument().removeDocumentChangeListener(this);
        if (this.latinFontBox != null)
            this.latinFontBox.editorField.getTextDocument().removeDocumentChangeListener(this);
        if (this.previewPanel != null) {
            this.previewPanel.dispose();
            this.previewPanel = null;
        }
        this.colorPalette = null;
        this.borderStyle = null;
        this.owner = null;
        this.asianFontBox = null;
        this.arabicFontBox = null;
        this.styleField = null;
        this.complexStyleBox = null;
        this.sizeField = null;
        this.complexSizeBox = null;
        this.styleList = null;
        this.sizeList = null;
        this.fontColorButton = null;
        this.underlineBox = null;
        this.underlineColorButton = null;
        this.emphasisBox = null;
    }

}
