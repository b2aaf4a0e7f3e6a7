/*
 * Builds a read-only, half-size preview of a paragraph or character style: a gray filler line,
 * then a sample paragraph in the style, then a second gray filler line. The constructor copies the
 * source document's style table into the pane's own context. When newStyle is set, it registers a
 * temporary "NewStyle" based on the chosen style, inserts the three text parts, and mirrors any
 * numbering levels onto the sample. applyAttributes later rewrites the style definition from a
 * FormatSpec through applyStyle and reformats the three ranges. Every offset comes from firstLine
 * and sampleText, so layoutText must run before any text is inserted.
 */
package app.editor.preview;

import app.base.text.model.CalcContext;
import app.dragdrop.BaseStyledPane;
import app.dragdrop.DocUtils;
import app.dragdrop.PositionUtils;
import app.editor.kit.settings.SettingsUtil;
import app.editor.service.bullets.NumberingDesigner;
import app.editor.service.bullets.StyleLookup;
import app.table.selection.BitFlags;
import app.table.selection.DocumentData;
import app.table.selection.NumberingStore;
import app.format.condition.view.FormatRange;
import app.data.format.FormatSpec;
import app.text.style.ParagraphFormat;
import app.formula.numbering.NumberFormatter;
import app.text.field.format.EscapedText;
import app.formula.numbering.model.SequenceDefinition;
import app.formula.shared.DocumentSettings;
import app.actions.StyleSet;
import app.editor.toolstate.AppLookup;
import app.editor.toolstate.TextDocumentView;
import app.ui.ThemeManager;

import emo.doors.AttrStore;
import emo.doors.ChangeLog;
import app.system.AppSystem;

import java.awt.Color;
import java.awt.Font;
import java.awt.Insets;
import java.util.Vector;

import javax.swing.border.LineBorder;

public class StylePreview extends BaseStyledPane {

    /**
     * When true, every edit and lookup targets tempStyleId under the fixed name styleName, not
     * styleIndex; tempStyleId is assigned only in that case.
     */
    private boolean newStyle;
    private String styleName;
    private int tempStyleId;

    private StyleSet styleSheet;
    private String firstLine;
    private String secondLine;
    private String sampleText;
    /**
     * Used both to measure the filler lines at 8 points in layoutText and as the font of the gray
     * filler runs.
     */
    private String fontName = ThemeManager.fontNames[0];
    /**
     * Index of the previewed style in the source context; it stays valid in the pane's own style
     * set because copyStyles keeps every entry at its original position.
     */
    private int styleIndex;

    public StylePreview(AppSystem editorWindow, CalcContext context, int index, int width, int height, boolean newStyle) {
        super(18, editorWindow);
        setEditAllowed(false);
        setBackground(ThemeManager.frameBackgroundColor);
        setBackgroundFilled(false);
        this.getContext().setViewMode(this.getContext().getDefaultViewMode());
        setScrollable(false);
        setLineWrap(true);
        setSelectable(true);
        setRequestFocusEnabled(false);
        setBounds(1, 1, width - 1, height - 1);
        setTextInsets(new Insets(5, 20, 5, 20));
        // Wraps the empty border that setTextInsets just installed in a black line, so
        // setTextInsets must run first or the insets would be lost.
        setBorder(javax.swing.BorderFactory.createCompoundBorder(new LineBorder(Color.black), getBorder()));
        this.newStyle = newStyle;
        this.styleIndex = index;
        CalcContext context2 = this.getContext();
        this.styleSheet = context2.getStyleSet();
        // Must precede the newStyle branch and every styleSheet lookup, because index and the
        // style type read below refer to the copied entries.
        this.copyStyles(context);
        if (newStyle) {
            DocumentSettings settings = new DocumentSettings();
            this.styleName = "NewStyle";
            // Allocates a fresh id, records it and the chosen index in the settings, and registers
            // the style under "NewStyle" with the chosen style's type.
            this.tempStyleId = this.styleSheet.newStyleId();
            this.styleSheet.setStyleRef(settings, this.tempStyleId);
            this.styleSheet.setLinkedStyle(settings, index);
            int style2 = this.styleSheet.getStyleType(index);
            this.getContext().addStyle(settings, this.styleName, style2);
        }
        this.layoutText();
        DocumentSettings runStyle = new DocumentSettings();
        this.styleSheet.setRunMode(runStyle, 1);
        // An end not past start makes applyRunStyle extend the range to PositionUtils.cellEnd, so
        // run mode 1 is merged over the first paragraph.
        this.setRunStyle(runStyle, 0L, 0L, false);
        DocumentSettings standardRun = this.createPreviewRun();
        // The trailing newline puts the sample at firstLine.length() + 1; for a 40-character
        // filler the sample starts at 41.
        this.insertText(0L, this.firstLine.concat("\n"), standardRun);
        DocumentSettings sourceRun = new DocumentSettings();
        this.styleSheet.setStyleRef(sourceRun, newStyle ? this.tempStyleId : index);
        float size = this.styleSheet.getFontSize(sourceRun);
        float baseline = this.styleSheet.getAsianFontSize(sourceRun);
        float spacing = this.styleSheet.getLineSpacing(sourceRun);
        // A multiple spacing value is first multiplied by 8, then halved below: 1.5 becomes 12,
        // then 6.
        if (this.styleSheet.isLineSpacingMultiple(sourceRun)) {
            spacing *= 8.0F;
        }
        // the preview shows the style at half size
        this.styleSheet.setFontSize(sourceRun, size / 2.0F);
        this.styleSheet.setAsianFontSize(sourceRun, baseline / 2.0F);
        this.styleSheet.setLineSpacing(sourceRun, spacing / 2.0F);
        this.insertText(this.firstLine.length() + 1, this.sampleText.concat("\n"), sourceRun);
        int styleKind = context.getStyleSet().getStyleType(index);
        // Per applyStyle's mapping, types 1 and 3 are the paragraph kind with variant 0 or 2, so
        // only paragraph styles get numbering copied.
        if (styleKind == 1 || styleKind == 3) {
            DocumentSettings styleAttrs = new DocumentSettings(this.styleSheet.getStyleAttributes(index));
            int formatId = this.styleSheet.getNumberingId(styleAttrs);
            byte maxLevel = this.styleSheet.getNumberingLevel(styleAttrs);
            if (NumberFormatter.isDefined(context, formatId, maxLevel)) {
                ChangeLog sourceStore = context.getChangeLog();
                ChangeLog targetStore = context2.getChangeLog();
                SequenceDefinition definition = (SequenceDefinition) DocumentData.getEntry(sourceStore, 52, formatId);
                // A single-level definition copies one level format; any other copies nine, read
                // from entries 53 to 61.
                int count = definition.isSingleLevel() ? 1 : 9;
                EscapedText[] levels = new EscapedText[count];
                AttrStore sourceAttrStore = context.getChangeLog().getOwner().getAttrStore();
                AttrStore targetAttrStore = this.getContext().getChangeLog().getOwner().getAttrStore();
                for (int i = 0; i < count; ++i) {
                    // Each level is cloned so the half-size font change below does not touch the
                    // source document's entry. Its font attributes are then mapped into the
                    // preview's separate attribute store with translateIndex.
                    levels[i] = (EscapedText) ((EscapedText) sourceStore.getItem(53 + i, formatId)).clone();
                    int iSrc = sourceAttrStore.indexOf(levels[i].getFontAttributes(), 268435470);
                    int iTgt = AttrStore.translateIndex(sourceAttrStore, targetAttrStore, 268435470, iSrc, sourceStore.getId(), targetStore.getId());
                    short[] attrs = targetAttrStore.getAttributes(268435470, iTgt);
                    DocumentSettings fontRun = new DocumentSettings(attrs);
                    if (attrs != null) {
                        this.styleSheet.setFontSize(fontRun, this.styleSheet.getFontSize(fontRun) / 2.0F);
                        this.styleSheet.setAsianFontSize(fontRun, this.styleSheet.getAsianFontSize(fontRun) / 2.0F);
                    } else {
                        float targetSize = this.styleSheet.getFontSize(sourceRun);
                        float targetBase = this.styleSheet.getAsianFontSize(sourceRun);
                        this.styleSheet.setFontSize(fontRun, targetSize);
                        this.styleSheet.setAsianFontSize(fontRun, targetBase);
                    }
                    short[] result = fontRun.getAttributes(context2);
                    levels[i].setFontAttributes(result);
                }
                NumberingDesigner designer = (NumberingDesigner) context2.getService(5);
                // Applies the copied definition up to maxLevel over the sample paragraph, passing
                // its start offset twice.
                designer.applyNumbering(this, maxLevel, new long[]{1L, 0L, this.firstLine.length() + 1, this.firstLine.length() + 1}, definition, levels);
            }
        }
        // Offset counts both newlines: a 40-character filler and a 50-character sample put the
        // second line at 92. This line gets no trailing newline.
        this.insertText(this.firstLine.length() + this.sampleText.length() + 2, this.secondLine, standardRun);
    }

    /**
     * Copies table 50 into the preview context. Entries from 2 upward hold attribute arrays; each
     * is located in the source attribute store, translated to the preview's store, then stored
     * back at the same position. Entry 0, the names array, is copied as a new array. Entry 1 is
     * not copied.
     */
    private void copyStyles(CalcContext context) {
        Object[] styles = new Object[context.getChangeLog().getEntryCount(50) - 2];
        int i;
        for (i = 0; i < styles.length; ++i) {
            styles[i] = DocumentData.getEntry(context.getChangeLog(), 50, i + 2);
        }
        int[] indices = new int[styles.length];
        AttrStore sourceAttr = context.getChangeLog().getOwner().getAttrStore();
        AttrStore targetAttr = this.getContext().getChangeLog().getOwner().getAttrStore();
        // The first assignment finds the source index; the second overwrites it with the matching
        // index in the target store.
        for (i = 0; i < indices.length; ++i) {
            indices[i] = sourceAttr.indexOf((short[]) styles[i], 268435470);
            indices[i] = AttrStore.translateIndex(sourceAttr, targetAttr, 268435470, indices[i], context.getChangeLog().getId(), this.getContext().getChangeLog().getId());
        }
        for (i = 0; i < styles.length; ++i) {
            styles[i] = targetAttr.getAttributes(268435470, indices[i]);
            DocumentData.setEntry(this.getContext(), this.getContext().getChangeLog(), 50, i + 2, styles[i]);
        }
        String[] names = (String[]) DocumentData.getEntry(context.getChangeLog(), 50, 0);
        String[] newNames = new String[names.length];
        // Copying the array keeps renames in the preview from changing the source document's names
        // array.
        System.arraycopy(names, 0, newNames, 0, names.length);
        DocumentData.setEntry(this.getContext(), this.getContext().getChangeLog(), 50, 0, newNames);
    }

    /**
     * Works on a clone, so forcing the temporary name and id for a new style never changes the
     * caller's FormatSpec.
     */
    public void applyAttributes(FormatSpec properties) {
        FormatSpec formatProps = (FormatSpec) properties.clone();
        if (this.newStyle) {
            formatProps.setName(this.styleName);
            formatProps.setStyleId(this.tempStyleId);
        }
        FormatRange attrMask = formatProps.getShading();
        // Rewrites the style definition first; sourceStyle below is read back from the updated
        // definition.
        applyStyle(this, formatProps);
        DocumentSettings previewRun = this.createPreviewRun();
        DocumentSettings sourceStyle = new DocumentSettings(this.styleSheet.getStyleAttributes(this.newStyle ? this.tempStyleId : this.styleIndex)).compact();
        // Kind 0 is a paragraph style, so paragraph attributes are reset from the sample start to
        // its paragraph end. Both kinds then replace the run attributes from the sample start to
        // firstLine + sampleText + 2, which covers the sample text and its newline.
        if (properties.getStyleKind() == 0) {
            this.applyRunStyle(sourceStyle, this.firstLine.length() + 1, this.firstLine.length() + 1, true);
            this.applyRangeStyle(sourceStyle, this.firstLine.length() + 1, this.firstLine.length() + this.sampleText.length() + 2, true);
        } else {
            this.applyRangeStyle(sourceStyle, this.firstLine.length() + 1, this.firstLine.length() + this.sampleText.length() + 2, true);
        }
        float fontSize = this.styleSheet.getFontSize(sourceStyle);
        float baseline = this.styleSheet.getAsianFontSize(sourceStyle);
        float spacing = this.styleSheet.getLineSpacing(sourceStyle);
        if (this.styleSheet.isLineSpacingMultiple(sourceStyle)) {
            spacing *= 8.0F;
        }
        this.styleSheet.setFontSize(sourceStyle, fontSize / 2.0F);
        this.styleSheet.setAsianFontSize(sourceStyle, baseline / 2.0F);
        this.styleSheet.setLineSpacing(sourceStyle, spacing / 2.0F);
        // Cleared so a style marked hidden still shows in the preview.
        this.styleSheet.setHidden(sourceStyle, false);
        // Shading is built only when the FormatSpec's shading is set. Paragraph styles get it as
        // paragraph shading and character styles as character shading.
        if (attrMask.isSet()) {
            short[] baseRules = this.styleSheet.createShading(attrMask.getPattern(), attrMask.getForeground(), attrMask.getBackground());
            if (properties.getStyleKind() == 0) {
                this.styleSheet.setParagraphShading(sourceStyle, baseRules);
            } else {
                this.styleSheet.setCharacterShading(sourceStyle, baseRules);
            }
        }
        // The filler runs are replaced with the gray preview run. The half-size style is then
        // merged (replace false) on top of the full style attributes applied above.
        this.applyRunStyle(previewRun, 0L, 0L, true);
        if (properties.getStyleKind() == 0) {
            this.applyRunStyle(sourceStyle, this.firstLine.length() + 1, this.firstLine.length() + 1, false);
            this.applyRangeStyle(sourceStyle, this.firstLine.length() + 1, this.firstLine.length() + this.sampleText.length() + 2, false);
        } else {
            this.applyRangeStyle(sourceStyle, this.firstLine.length() + 1, this.firstLine.length() + this.sampleText.length() + 2, false);
        }
        this.applyRunStyle(previewRun, this.firstLine.length() + this.sampleText.length() + 2, this.firstLine.length() + this.sampleText.length() + 2, true);
        this.refreshLayout();
    }

    /** Puts the text in at the offset with the attributes. */
    private void insertText(long offset, String text, DocumentSettings attributes) {
        insertText(text, offset, 0L, attributes);
    }

    /** Sets the run attributes from start (replace: exactly these; else added to the runs' own). */
    private void setRunStyle(DocumentSettings attributes, long start, long end, boolean replace) {
        applyRunStyle(attributes, start, end, replace);
    }

    /** Gives the attributes to the paragraph from start (to end, or to the paragraph's end when empty). */
    private void applyRunStyle(DocumentSettings attributes, long start, long end, boolean replace) {
        CalcContext model = this.getContext();
        if (end <= start) {
            end = PositionUtils.cellEnd(model, start);
        }
        applyRangeStyle(attributes, start, end, replace);
    }

    /** Gives the range the attributes (replace: exactly these; else added to the runs' own). */
    private void applyRangeStyle(DocumentSettings attributes, long start, long end, boolean replace) {
        CalcContext model = this.getContext();
        if (model == null || end <= start) {
            return;
        }
        if (replace) {
            model.replaceRangeFormat(start, end - start, attributes);
        } else {
            model.setRangeFormat(start, end - start, attributes);
        }
    }

    /**
     * Copies the attributes of style 0 so they stay unchanged, then sets every property present in
     * the copy to Integer.MIN_VALUE through BitFlags. Only font name, 6-point size, gray color and
     * visibility are set explicitly.
     */
    private DocumentSettings createPreviewRun() {
        short[] originalSettings = this.styleSheet.getStyleAttributes(0);
        short[] attributes = new short[originalSettings.length];
        System.arraycopy(originalSettings, 0, attributes, 0, originalSettings.length);
        DocumentSettings style = new DocumentSettings(attributes);
        int[] propertyIndices = style.getPropertyIds();
        for (int i = 0; i < propertyIndices.length; ++i) {
            BitFlags.setProperty(style, propertyIndices[i], Integer.MIN_VALUE);
        }
        this.styleSheet.setFontName(style, this.fontName);
        this.styleSheet.setFontSize(style, 6.0f);
        this.styleSheet.setColor(style, Color.GRAY);
        this.styleSheet.setHidden(style, false);
        return style;
    }

    /**
     * Each filler joins the lines from PreviewSampleLines, measured with an 8-point plain font at
     * the pane width less 40, the sum of the 20-pixel left and right text insets.
     */
    private void layoutText() {
        this.firstLine = "";
        this.secondLine = "";
        Vector lines = PreviewSampleLines.getSampleLines(15, this.getWidth() - 40, this.getWidth() - 40, this.getFontMetrics(new Font(this.fontName, 0, 8)), 10);
        int count = lines.size();
        for (int i = 0; i < count; ++i) {
            this.firstLine = this.firstLine.concat((String) lines.elementAt(i));
        }
        lines = PreviewSampleLines.getSampleLines(11, this.getWidth() - 40, this.getWidth() - 40, this.getFontMetrics(new Font(this.fontName, 0, 8)), 10);
        count = lines.size();
        for (int i = 0; i < count; ++i) {
            this.secondLine = this.secondLine.concat((String) lines.elementAt(i));
        }
        // The sample paragraph repeats the first filler text, followed by a space and a fixed
        // suffix.
        this.sampleText = this.firstLine.concat(" ").concat("\u96c6\u6210").concat("\u521b\u65b0");
    }

    /**
     * Writes the FormatSpec into the style definition for its id in the view's style set. It sets
     * the name, stored type, next-style reference, linked style, fonts and effects, layout,
     * shading and numbering. It merges the result with the style's current attributes, updates the
     * style, and refreshes the view from the start to the end position of offset 0.
     */
    private static void applyStyle(TextDocumentView editorView, FormatSpec styleProps) {
        int targetStyle = styleProps.getStyleId();
        CalcContext context = editorView.getContext();
        // modify doc: style definitions
        NumberingStore styleManager = (NumberingStore) context.getStyleSet();
        DocumentSettings styleDelta = new DocumentSettings();
        styleManager.setStyleName(targetStyle, styleProps.getName());
        int kind = styleProps.getStyleKind();
        byte align = styleProps.getVariant();
        // map kind and variant to the stored style type
        int numbering = kind;
        // Kind 0 with variant 0 maps to 1, kind 0 with variant 2 to 3, kind 1 with variant 0 to 0,
        // and kind 1 with variant 2 to 2. Any other pair keeps the kind, so kind 1 with variant 1
        // stays 1.
        if (kind == 0 && align == 0) {
            numbering = 1;
        } else if (kind == 0 && align == 2) {
            numbering = 3;
        } else if (kind == 1 && align == 0) {
            numbering = 0;
        } else if (kind == 1 && align == 2) {
            numbering = 2;
        }
        styleManager.setStyleType(targetStyle, numbering);
        String nextStyle = styleProps.getStyleRefName();
        // With no reference name the reference is set to Integer.MIN_VALUE; a linked style, by
        // contrast, is set only when one is named.
        if (nextStyle != null) {
            styleManager.setStyleRef(styleDelta, styleManager.findStyle(nextStyle));
        } else {
            styleManager.setStyleRef(styleDelta, Integer.MIN_VALUE);
        }
        String parent = styleProps.getLinkedStyleName();
        if (parent != null) {
            styleManager.setLinkedStyle(styleDelta, styleManager.findStyle(parent));
        }
        DocumentSettings mergedFont = SettingsUtil.mergeEffects(styleManager, AppLookup.mergeFont(styleManager, styleDelta, styleProps.getFontFormat()), styleProps.getEffects());
        styleManager.setStyleMode(mergedFont, 2);
        styleManager.setUpdateMode(mergedFont, styleProps.getUpdateMode());
        DocumentSettings figureStyleSheet;
        if (styleProps.getStyleKind() == 0) {
            // Paragraph styles get an empty tab list, built with a factor of 1.0.
            short[] tabs = new short[0];
            styleManager.setTabs(mergedFont, styleManager.createTabs(tabs, 1.0f));
            DocumentSettings paraStyle = SettingsUtil.mergeParagraphLayout(styleManager, mergedFont, styleProps.getLayout());
            figureStyleSheet = SettingsUtil.mergeParagraphShading(styleProps.getShading(), context, paraStyle);
        } else {
            DocumentSettings paraStyle = SettingsUtil.mergeCharacterLayout(styleManager, mergedFont, styleProps.getLayout());
            figureStyleSheet = SettingsUtil.mergeCharacterShading(styleProps.getShading(), context, paraStyle);
        }
        ParagraphFormat numberingFormat = styleProps.getNumbering();
        boolean hasNumbering = numberingFormat == null ? false : numberingFormat.hasNumbering();
        if (hasNumbering) {
            // A level of -1 is treated as level 0. Numbering id 0 is used for every numbered style
            // written here.
            byte level = numberingFormat.getLevel() == -1 ? (byte) 0 : numberingFormat.getLevel();
            styleManager.setNumberingId(figureStyleSheet, 0);
            styleManager.setNumberingLevel(figureStyleSheet, level);
            EscapedText escapedText = (EscapedText) numberingFormat.getLevelFormat().clone();
            // Restart is cleared on a clone, so the FormatSpec's own level format keeps its flag.
            escapedText.setRestart(false);
            NumberFormatter.register(styleManager, escapedText);
            // With no definition at id 0 for this level, a single-level sequence holding only this
            // format is created; otherwise just that level is updated.
            if (!NumberFormatter.isDefined(context, 0, level)) {
                SequenceDefinition sequenceDefinitions = new SequenceDefinition();
                EscapedText[] levels = new EscapedText[]{escapedText};
                sequenceDefinitions.setSingleLevel(levels.length == 1);
                NumberingDesigner.createNumbering(context, 0, sequenceDefinitions, levels);
            } else {
                StyleLookup.updateLevel(context, 0, escapedText, level);
            }
        } else {
            // Both the numbering id and the level are set to -1 to mark the style as unnumbered.
            styleManager.setNumberingId(figureStyleSheet, -1);
            styleManager.setNumberingLevel(figureStyleSheet, (byte) -1);
        }
        BitFlags.mergeStyle(figureStyleSheet, styleManager, false, styleManager.getStyleAttributes(targetStyle));
        styleManager.updateStyle(styleProps.getStyleId(), figureStyleSheet, null);
        DocUtils.refreshView(editorView, PositionUtils.getStartPosition(context, 0L), PositionUtils.getEndPosition(context, 0L));
    }

    /**
     * Changes only the field. Text already in the pane stays, but applyAttributes computes its
     * range ends from the new length.
     */
    public void setSampleText(String sampleText) {
        this.sampleText = sampleText;
    }
    // Members callers use that the class lacked (were generated stand-ins): the preview's display options
    private boolean lineWrap;
    private boolean scrollable;
    private boolean selectable;
    /** Whether the preview paints its background (the component's opaque flag). */
    public void setBackgroundFilled(boolean a0) {
        setOpaque(a0);
    }
    /** Whether the preview's text may be edited (the view's read-only flag, inverted). */
    public void setEditAllowed(boolean a0) {
        setReadOnly(!a0);
    }
    public void setLineWrap(boolean a0) {
        this.lineWrap = a0;
    }
    public void setScrollable(boolean a0) {
        this.scrollable = a0;
    }
    public void setSelectable(boolean a0) {
        this.selectable = a0;
    }
    /** The space around the text: an empty border of those insets. */
    public void setTextInsets(java.awt.Insets a0) {
        setBorder(javax.swing.BorderFactory.createEmptyBorder(a0.top, a0.left, a0.bottom, a0.right));
    }
}
