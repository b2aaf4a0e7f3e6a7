/*
 * Loads the chart area's line, fill, border-bit and text-style attributes from the change log into
 * editable fields, then writes the edited state back. The constructor runs applyStyle, which reads
 * stored ids and values, treats Integer.MAX_VALUE as unset, and obtains the working ids fgWork,
 * bgWork and layerWork from swapReference. The border and flag setters here change only fields.
 * applyBorder builds a new text-style id and records which chart elements carry their own
 * attribute 10. persist(true) writes the changed ids, pushes layerWork onto the recorded elements
 * and, after a style change, runs applyAlignment; persist(false) writes nothing, and both paths
 * end with the same three swapReference calls.
 */
package app.chart.axis;

import app.sheet.cellvalue.DataAccess;
import app.editor.content.ContentSource;
import app.formula.shared.StyleConverter;
import app.formula.shared.TextRun;
import app.solid.image.style.BorderStyle;
import app.solid.image.style.BorderStyleUtil;
import app.sheet.util.CellAttributeUtil;
import app.sheet.util.ColorUtil;
import emo.chart.dialog.wizard.WizardUtil;
import emo.doors.ChangeLog;
import emo.doors.DoorsObject;

public class ChartAreaAttributes extends ChartElementAttributes {
    /**
     * Holds 1 or 0 once known, and Integer.MAX_VALUE until the stored border bits or setBorderFlag
     * supply a value; isBorderFlag reads that unset value as false.
     */
    private int borderFlag = Integer.MAX_VALUE;
    /**
     * Packed border bits, as applyStyle reads them: bit 2 is the border flag and bit 1 the second
     * flag. The value is Integer.MAX_VALUE when nothing is stored.
     */
    private int borderState;
    private int backgroundKey;
    private int alignmentKey;
    /**
     * The border bits as loaded; persist writes borderState only when it differs from this.
     */
    private int savedBorderState;
    /**
     * The lineLevel as loaded, which is 2 when unset. applyBorder treats any difference from it as
     * a change, even when the style itself is unchanged.
     */
    private int savedLevel;
    /**
     * Only stored and returned by the font-size accessors; nothing else in this class reads it.
     */
    private int fontSize;
    /**
     * Set by applyBorder once it accepts a style. persist writes layerWork and lineLevel and
     * cleans up the elements only when this is true.
     */
    private boolean dirty;
    /**
     * Each Changed/Detached pair covers one 0xc0000 object: top is index 0, second 1, third 5,
     * fourth 2 and fifth 6. Changed marks a TextRun whose id differs from layerWork; Detached
     * marks any other object kind when the style is not default.
     */
    private boolean topChanged;
    private boolean topDetached;
    private boolean secondChanged;
    private boolean secondDetached;
    private boolean thirdChanged;
    private boolean thirdDetached;
    private boolean fourthChanged;
    private boolean fourthDetached;
    private boolean fifthChanged;
    private boolean fifthDetached;
    /**
     * Set when the 0x70000 element and the 0x20000 items 0, 1 and 3 hold their own attribute 10,
     * so that persist removes it from them.
     */
    private boolean hasTopSpan;
    private boolean hasItem0;
    private boolean hasItem1;
    private boolean hasItem3;
    /**
     * Set when the 0x60000 element holds its own attribute 10.
     */
    private boolean hasExtra;
    private int foregroundKey;
    /**
     * Id lists filled by applyBorder through WizardUtil.append. A list stays null when nothing
     * qualifies, so persist checks each one for null before looping.
     */
    private int[] sectionIds;
    private int[] changedCellIds;
    private int[] overlayIds;
    private int[] rowIds;
    private int[] flaggedCellIds;
    private int[] plainCellIds;

    /**
     * applyStyle runs last because every read it makes needs changeLog and docIndex already set.
     */
    public ChartAreaAttributes(ChangeLog changeLog, int i) {
        this.changeLog = changeLog;
        this.host = changeLog;
        this.docIndex = i;
        this.code = -7;
        applyStyle();
    }

    /**
     * Reads the foreground (27), background (19) and text-style (10) ids at element 0x30000, plus
     * the border bits (-199) and the level (-194), and derives the line and fill fields from the
     * style-store entries. levelFlag must be known before the line values are read, and the
     * default background must exist before its entry is read.
     */
    private void applyStyle() {
        attrs = changeLog.getBook().getStyleStore().getEntries();
        foregroundKey = CellAttributeUtil.getAttributeId(changeLog, docIndex, 0x30000, 27);
        levelFlag = attrs.getAttribute(268435487, foregroundKey, -155);
        // A levelFlag of 1 (none, per getBorderMode) strips the stored limit -154 from attribute
        // 27 and marks it unset; otherwise the stored value is kept, and that value may itself be
        // Integer.MAX_VALUE.
        if (levelFlag == 1) {
            DataAccess.removeAttribute(changeLog, docIndex, 0x30000, -1, 27, -154, true);
            leftLimit = Integer.MAX_VALUE;
        } else {
            leftLimit = attrs.getAttribute(268435487, foregroundKey, -154);
        }
        // Limit -153 follows the same rule.
        if (levelFlag == 1) {
            DataAccess.removeAttribute(changeLog, docIndex, 0x30000, -1, 27, -153, true);
            rightLimit = Integer.MAX_VALUE;
        } else {
            rightLimit = attrs.getAttribute(268435487, foregroundKey, -153);
        }
        int lineValue = attrs.getAttribute(268435487, foregroundKey, -151);
        // An unset line colour stays null and storage is left alone. A stored colour is removed
        // when the level is 1 and is otherwise converted with ColorUtil.toColor.
        if (lineValue == Integer.MAX_VALUE) {
            lineColor = null;
        } else if (levelFlag == 1) {
            DataAccess.removeAttribute(changeLog, docIndex, 0x30000, -1, 27, -151, true);
            lineColor = null;
        } else {
            lineColor = ColorUtil.toColor(lineValue);
        }
        // Both fields take the loaded bits so that persist can detect edits. Example: a stored 6
        // (binary 110) gives borderFlag (6 >> 2) & 1 = 1 and secondFlag (6 >> 1) & 1 = 1. An unset
        // value leaves borderFlag at Integer.MAX_VALUE and does not touch secondFlag.
        borderState = savedBorderState = CellAttributeUtil.getAttributeValue(changeLog, docIndex, 0x30000, -199, false);
        if (borderState != Integer.MAX_VALUE) {
            borderFlag = (borderState >> 2) & 0x1;
            secondFlag = (borderState >> 1) & 0x1;
        }
        backgroundKey = CellAttributeUtil.getAttributeId(changeLog, docIndex, 0x30000, 19);
        // With no background id, a fill entry is first built from defaultIndex() and
        // defaultColor(), so the reads below and the bgWork swap use a real id.
        if (backgroundKey < 0) {
            backgroundKey = DataAccess.createFillId(changeLog, defaultIndex(), defaultColor().getRGB());
        }
        fontFlag = attrs.getAttribute(268435479, backgroundKey, -210);
        int fillValue = attrs.getAttribute(268435479, backgroundKey, -229);
        if (fillValue == Integer.MAX_VALUE) {
            fillColor = null;
        } else {
            fillColor = ColorUtil.toColor(fillValue);
        }
        alignmentKey = CellAttributeUtil.getAttributeId(changeLog, docIndex, 0x30000, 10);
        lineLevel = CellAttributeUtil.getAttributeValue(changeLog, docIndex, 0x30000, -194, false);
        // An unset level counts as 2, and savedLevel records the result as the baseline for
        // applyBorder.
        if (lineLevel == Integer.MAX_VALUE) {
            lineLevel = 2;
        }
        savedLevel = lineLevel;
        // The id is read again after the removals above. fgWork is derived from this id, and
        // persist compares fgWork with it.
        foregroundKey = CellAttributeUtil.getAttributeId(changeLog, docIndex, 0x30000, 27);
        fgWork = attrs.swapReference(268435487, -1, changeLog.getBookId(), 268435487, foregroundKey, changeLog.getBookId());
        bgWork = attrs.swapReference(268435479, -1, changeLog.getBookId(), 268435479, backgroundKey, changeLog.getBookId());
        // A missing text-style id is replaced by one converted from currentLevel(), so layerWork
        // and isAlignmentChanged compare against a real entry.
        if (alignmentKey < 0) {
            alignmentKey = StyleConverter.toAttributeId(currentLevel(), attrs);
        }
        layerWork = attrs.swapReference(268435470, -1, changeLog.getBookId(), 268435470, alignmentKey, changeLog.getBookId());
    }

    @Override
    public boolean isBorderFlag() {
        // An unknown flag reads as false rather than as a stored value.
        return borderFlag == Integer.MAX_VALUE ? false : borderFlag == 1;
    }

    @Override
    public void setBorderFlag(boolean z) {
        borderFlag = z ? 1 : 0;
        // With no stored bits, the edit starts from 9. persist treats 9 as the base value and
        // stores it by removing -199 rather than writing it. Bit 2 is the same bit applyStyle
        // reads as borderFlag.
        if (borderState == Integer.MAX_VALUE) {
            borderState = CellAttributeUtil.setBit(9, z, 2);
        } else {
            borderState = CellAttributeUtil.setBit(borderState, z, 2);
        }
    }

    @Override
    public void setSecondFlag(int i) {
        secondFlag = i;
        // Starts from the same base of 9. Bit 1 holds the second flag, and any value other than 1
        // clears it.
        if (borderState == Integer.MAX_VALUE) {
            borderState = CellAttributeUtil.setBit(9, i == 1, 1);
        } else {
            borderState = CellAttributeUtil.setBit(borderState, i == 1, 1);
        }
    }

    /** The border of the chart area (pattern tab: 0 automatic, 1 none, 2 custom) is its line's level. */
    @Override
    public int getBorderMode() {
        return levelFlag == Integer.MAX_VALUE ? 0 : levelFlag;
    }

    @Override
    public void setBorderMode(int mode) {
        setLineLevel(mode);
    }

    /** The pattern tab's shadow box is the second flag, its round corners box the border flag. */
    @Override
    public int getShadowMode() {
        return secondFlag;
    }

    @Override
    public void setShadowMode(int mode) {
        setSecondFlag(mode);
    }

    @Override
    public boolean isRoundCorners() {
        return isBorderFlag();
    }

    @Override
    public void setRoundCorners(boolean on) {
        setBorderFlag(on);
    }

    /** The font tab shows the area's text attributes (its layer entry), sizes at the chart's zoom unless the level is 0. */
    @Override
    public BorderStyle getFontAttributes() {
        BorderStyle style = StyleConverter.toStyle(layerWork, attrs);
        // Sizes are scaled up for display unless the level is 0 or the size is -1, and applyBorder
        // divides by the same scale. Example: a stored 10 with scale 2 shows as 20, and 20 is
        // written back as 10.
        if (lineLevel != 0 && style.getFontSize() != -1) {
            style.setSize(style.getFontSize() * scale);
        }
        return style;
    }

    /** The font tab's attributes become the area's layer entry (applyBorder). */
    @Override
    public void setFontAttributes(BorderStyle style) {
        applyBorder(style);
    }

    @Override
    public int getFontSize() {
        return fontSize;
    }

    @Override
    public void setFontSize(int i) {
        if (fontSize != i) {
            fontSize = i;
        }
    }

    @Override
    public void applyBorder(BorderStyle borderStyle) {
        // Does nothing unless the style reports a change or lineLevel differs from its loaded
        // value. A level change alone still rebuilds layerWork from the given style.
        if (borderStyle.isChanged() || lineLevel != savedLevel) {
            dirty = true;
            // Reverses the display scaling from getFontAttributes. At level 0 the size is kept as
            // given.
            if (lineLevel == 0) {
                borderStyle.setFontSize(borderStyle.getFontSize());
            } else {
                borderStyle.setSize(borderStyle.getFontSize() / scale);
            }
            StyleConverter.normalize(borderStyle);
            // layerWork is the new text-style id that persist writes, and the checks below compare
            // against it, so it must be computed before them.
            layerWork = StyleConverter.toAttributeId(borderStyle, attrs);
            // Records which elements hold their own attribute 10; persist then removes it so they
            // follow the area's style.
            hasTopSpan = CellAttributeUtil.getAttributeId(changeLog, docIndex, 0x70000, 10) != -1;
            hasItem0 = CellAttributeUtil.getItemAttributeId(changeLog, docIndex, 0x20000, 0, 10) != -1;
            hasItem1 = CellAttributeUtil.getItemAttributeId(changeLog, docIndex, 0x20000, 1, 10) != -1;
            hasItem3 = CellAttributeUtil.getItemAttributeId(changeLog, docIndex, 0x20000, 3, 10) != -1;
            DoorsObject topObject = (DoorsObject) DataAccess.getObject(changeLog, docIndex, 0xc0000, 0);
            // For object 0: a TextRun (type 4325376) is marked changed only if its attribute id
            // differs from layerWork. Any other object is marked detached only when
            // BorderStyleUtil.isDefault rejects the style. A missing object sets neither flag.
            if (topObject != null) {
                if (topObject.getDoorsObjectType() == 4325376) {
                    if (((TextRun) topObject).getAttributeId() != layerWork) {
                        topChanged = true;
                    }
                } else {
                    topDetached = !BorderStyleUtil.isDefault(borderStyle);
                }
            }
            // Object 1 gets the same test.
            DoorsObject secondObject = (DoorsObject) DataAccess.getObject(changeLog, docIndex, 0xc0000, 1);
            if (secondObject != null) {
                if (secondObject.getDoorsObjectType() == 4325376) {
                    if (((TextRun) secondObject).getAttributeId() != layerWork) {
                        secondChanged = true;
                    }
                } else {
                    secondDetached = !BorderStyleUtil.isDefault(borderStyle);
                }
            }
            // Object 5 gets the same test, recorded in the third pair.
            DoorsObject thirdObject = (DoorsObject) DataAccess.getObject(changeLog, docIndex, 0xc0000, 5);
            if (thirdObject != null) {
                if (thirdObject.getDoorsObjectType() == 4325376) {
                    if (((TextRun) thirdObject).getAttributeId() != layerWork) {
                        thirdChanged = true;
                    }
                } else {
                    thirdDetached = !BorderStyleUtil.isDefault(borderStyle);
                }
            }

            // Object 2 gets the same test, recorded in the fourth pair.
            DoorsObject fourthObject = (DoorsObject) DataAccess.getObject(changeLog, docIndex, 0xc0000, 2);
            if (fourthObject != null) {
                if (fourthObject.getDoorsObjectType() == 4325376) {
                    if (((TextRun) fourthObject).getAttributeId() != layerWork) {
                        fourthChanged = true;
                    }
                } else {
                    fourthDetached = !BorderStyleUtil.isDefault(borderStyle);
                }
            }
            // Object 6 gets the same test, recorded in the fifth pair.
            DoorsObject fifthObject = (DoorsObject) DataAccess.getObject(changeLog, docIndex, 0xc0000, 6);
            if (fifthObject != null) {
                if (fifthObject.getDoorsObjectType() == 4325376) {
                    if (((TextRun) fifthObject).getAttributeId() != layerWork) {
                        fifthChanged = true;
                    }
                } else {
                    fifthDetached = !BorderStyleUtil.isDefault(borderStyle);
                }
            }
            // The 0x60000 element and the sections are checked for their own attribute 10. Only
            // sections that hold it are kept.
            hasExtra = CellAttributeUtil.getAttributeId(changeLog, docIndex, 0x60000, 10) != -1;
            int[] sectionList = DataAccess.getSectionIds(changeLog, docIndex);
            if (sectionList != null) {
                for (int i : sectionList) {
                    if (CellAttributeUtil.getItemAttributeId(changeLog, docIndex, 0x80000, i, 10) != -1) {
                        sectionIds = WizardUtil.append(sectionIds, i);
                    }
                }
            }
            int[] cellList = DataAccess.getCellIds(changeLog, docIndex);
            if (cellList != null) {
                for (int i : cellList) {
                    DoorsObject cellObject = (DoorsObject) DataAccess.getObject(changeLog, docIndex, 0x50000, i);
                    if (cellObject != null) {
                        if (cellObject.getDoorsObjectType() == 4325376) {
                            // Cells are compared against layerWork. Non-TextRun
                            // cells are always listed, and cells without an object are listed only
                            // if they hold attribute 10.
                            if (((TextRun) cellObject).getAttributeId() != layerWork) {
                                changedCellIds = WizardUtil.append(changedCellIds, i);
                            }
                        } else {
                            plainCellIds = WizardUtil.append(plainCellIds, i);
                        }
                    } else if (CellAttributeUtil.getItemAttributeId(changeLog, docIndex, 0x50000, i, 10) != -1) {
                        flaggedCellIds = WizardUtil.append(flaggedCellIds, i);
                    }
                }
            }
            // Rows are taken whole, without any attribute test; persist handles each row according
            // to its object type.
            rowIds = DataAccess.getRowIds(changeLog, docIndex);
            // Only overlays that hold attribute 10 are kept.
            int[] overlayList = DataAccess.getOverlayIds(changeLog, docIndex);
            if (overlayList != null) {
                for (int i : overlayList) {
                    if (CellAttributeUtil.getItemAttributeId(changeLog, docIndex, 0xa0000, i, 10) != -1) {
                        overlayIds = WizardUtil.append(overlayIds, i);
                    }
                }
            }
        }
    }

    @Override
    public void persist(boolean z) {
        // Writing happens only when z is true; the swapReference calls at the end run either way.
        if (z) {
            // Foreground and background ids are written only when the working id differs from the
            // loaded one.
            if (fgWork != foregroundKey) {
                CellAttributeUtil.setAttributeId(changeLog, docIndex, 0x30000, 27, fgWork);
            }
            if (bgWork != backgroundKey) {
                CellAttributeUtil.setAttributeId(changeLog, docIndex, 0x30000, 19, bgWork);
            }
            // A border value of 9, the base the flag setters start from, is stored by removing
            // attribute -199. Any other value is written directly.
            if (borderState != savedBorderState) {
                if (borderState == 9) {
                    DataAccess.removeAttribute(changeLog, docIndex, 0x30000, -1, -1, -199, true);
                } else {
                    CellAttributeUtil.setAttributeId(changeLog, docIndex, 0x30000, -199, borderState);
                }
            }
            // The area's attribute 10 becomes layerWork, and each element recorded by applyBorder
            // loses its own copy.
            if (dirty) {
                CellAttributeUtil.setAttributeId(changeLog, docIndex, 0x30000, 10, layerWork);
                if (hasTopSpan) {
                    DataAccess.removeAttribute(changeLog, docIndex, 0x70000, -1, -1, 10, true);
                }
                if (hasItem0) {
                    DataAccess.removeAttribute(changeLog, docIndex, 0x20000, 0, -1, 10, true);
                }
                if (hasItem1) {
                    DataAccess.removeAttribute(changeLog, docIndex, 0x20000, 1, -1, 10, true);
                }
                if (hasItem3) {
                    DataAccess.removeAttribute(changeLog, docIndex, 0x20000, 3, -1, 10, true);
                }
                if (topChanged) {
                    // The run is fetched before its attribute 10 is removed, and is then pointed
                    // at layerWork directly.
                    TextRun textRun = (TextRun) DataAccess.getObject(changeLog, docIndex, 0xc0000, 0);
                    DataAccess.removeAttribute(changeLog, docIndex, 0xc0000, 0, -1, 10, true);
                    textRun.setAttributeId(layerWork);
                } else if (topDetached) {
                    // A detached object is rewritten with setObjectAttribute, using its source and
                    // layerWork. It must be a ContentSource, or the cast throws
                    // ClassCastException.
                    ContentSource source = (ContentSource) DataAccess.getObject(changeLog, docIndex, 0xc0000, 0);
                    DataAccess.setObjectAttribute(changeLog, docIndex, 0xc0000, 0, source.getSource(), layerWork);
                }
                // Indices 1, 2, 5 and 6 are handled the same way, each using the flag pair
                // applyBorder set for it.
                if (secondChanged) {
                    TextRun textRun2 = (TextRun) DataAccess.getObject(changeLog, docIndex, 0xc0000, 1);
                    DataAccess.removeAttribute(changeLog, docIndex, 0xc0000, 1, -1, 10, true);
                    textRun2.setAttributeId(layerWork);
                } else if (secondDetached) {
                    ContentSource source2 = (ContentSource) DataAccess.getObject(changeLog, docIndex, 0xc0000, 1);
                    DataAccess.setObjectAttribute(changeLog, docIndex, 0xc0000, 1, source2.getSource(), layerWork);
                }
                if (fourthChanged) {
                    TextRun textRun3 = (TextRun) DataAccess.getObject(changeLog, docIndex, 0xc0000, 2);
                    DataAccess.removeAttribute(changeLog, docIndex, 0xc0000, 2, -1, 10, true);
                    textRun3.setAttributeId(layerWork);
                } else if (fourthDetached) {
                    ContentSource source3 = (ContentSource) DataAccess.getObject(changeLog, docIndex, 0xc0000, 2);
                    DataAccess.setObjectAttribute(changeLog, docIndex, 0xc0000, 2, source3.getSource(), layerWork);
                }
                if (thirdChanged) {
                    TextRun textRun5 = (TextRun) DataAccess.getObject(changeLog, docIndex, 0xc0000, 5);
                    DataAccess.removeAttribute(changeLog, docIndex, 0xc0000, 5, -1, 10, true);
                    textRun5.setAttributeId(layerWork);
                } else if (thirdDetached) {
                    ContentSource source5 = (ContentSource) DataAccess.getObject(changeLog, docIndex, 0xc0000, 5);
                    DataAccess.setObjectAttribute(changeLog, docIndex, 0xc0000, 5, source5.getSource(), layerWork);
                }
                if (fifthChanged) {
                    TextRun textRun4 = (TextRun) DataAccess.getObject(changeLog, docIndex, 0xc0000, 6);
                    DataAccess.removeAttribute(changeLog, docIndex, 0xc0000, 6, -1, 10, true);
                    textRun4.setAttributeId(layerWork);
                } else if (fifthDetached) {
                    ContentSource source4 = (ContentSource) DataAccess.getObject(changeLog, docIndex, 0xc0000, 6);
                    DataAccess.setObjectAttribute(changeLog, docIndex, 0xc0000, 6, source4.getSource(), layerWork);
                }
                if (hasExtra) {
                    DataAccess.removeAttribute(changeLog, docIndex, 0x60000, -1, -1, 10, true);
                }
                if (sectionIds != null && sectionIds.length > 0) {
                    for (int i : sectionIds) {
                        DataAccess.removeAttribute(changeLog, docIndex, 0x80000, i, -1, 10, true);
                    }
                }
                // TextRun cells that differ from layerWork are re-pointed without any removal.
                // Plain cells are rewritten with setObjectAttribute, and flagged cells only lose
                // attribute 10.
                if (changedCellIds != null && changedCellIds.length > 0) {
                    for (int i : changedCellIds) {
                        ((TextRun) DataAccess.getObject(changeLog, docIndex, 0x50000, i)).setAttributeId(layerWork);
                    }
                }
                if (plainCellIds != null && plainCellIds.length > 0) {
                    for (int i : plainCellIds) {
                        ContentSource cellSource = (ContentSource) DataAccess.getObject(changeLog, docIndex, 0x50000, i);
                        DataAccess.setObjectAttribute(changeLog, docIndex, 0x50000, i, cellSource.getSource(), layerWork);
                    }
                }
                if (flaggedCellIds != null && flaggedCellIds.length > 0) {
                    for (int i : flaggedCellIds) {
                        DataAccess.removeAttribute(changeLog, docIndex, 0x50000, i, -1, 10, true);
                    }
                }
                if (overlayIds != null && overlayIds.length > 0) {
                    for (int i : overlayIds) {
                        DataAccess.removeAttribute(changeLog, docIndex, 0xa0000, i, -1, 10, true);
                    }
                }
                // Each row is handled by its current object. A ContentSource is rewritten with
                // layerWork; anything else, including null (instanceof is false for null), loses
                // attribute 10.
                if (rowIds != null && rowIds.length > 0) {
                    for (int i : rowIds) {
                        DoorsObject rowObject = (DoorsObject) DataAccess.getObject(changeLog, docIndex, 0xd0000, i);
                        if (rowObject instanceof ContentSource) {
                            ContentSource rowSource = (ContentSource) rowObject;
                            DataAccess.setObjectAttribute(changeLog, docIndex, 0xd0000, i, rowSource.getSource(), layerWork);
                        } else {
                            DataAccess.removeAttribute(changeLog, docIndex, 0xd0000, i, -1, 10, true);
                        }
                    }
                }
            }
            // The stored level -194 is updated only together with a style change, because dirty
            // covers both. applyAlignment runs after the elements above have been rewritten.
            if (dirty) {
                CellAttributeUtil.setAttributeId(changeLog, docIndex, 0x30000, -194, lineLevel);
                applyAlignment();
            }
        }
        // These calls run on both paths. They use the loaded ids foregroundKey, backgroundKey and
        // alignmentKey with -1 on the other side, the reverse of the swaps made in applyStyle.
        attrs.swapReference(268435487, foregroundKey, changeLog.getBookId(), -1, -1, -1);
        attrs.swapReference(268435479, backgroundKey, changeLog.getBookId(), -1, -1, -1);
        attrs.swapReference(268435470, alignmentKey, changeLog.getBookId(), -1, -1, -1);
    }

    // Removes the level attributes of every element so they follow the new level.
    private void applyAlignment() {
        // The 0x70000 element, the 0x60000 element and the 0x20000 items 0, 1 and 3 each lose
        // their own kind-specific attribute (-184, -191, -188) together with attribute 10.
        DataAccess.removeAttribute(changeLog, docIndex, 0x70000, -1, -1, -184, true);
        DataAccess.removeAttribute(changeLog, docIndex, 0x70000, -1, -1, 10, true);
        DataAccess.removeAttribute(changeLog, docIndex, 0x60000, -1, -1, -191, true);
        DataAccess.removeAttribute(changeLog, docIndex, 0x60000, -1, -1, 10, true);
        DataAccess.removeAttribute(changeLog, docIndex, 0x20000, 0, -1, -188, true);
        DataAccess.removeAttribute(changeLog, docIndex, 0x20000, 0, -1, 10, true);
        DataAccess.removeAttribute(changeLog, docIndex, 0x20000, 1, -1, -188, true);
        DataAccess.removeAttribute(changeLog, docIndex, 0x20000, 1, -1, 10, true);
        DataAccess.removeAttribute(changeLog, docIndex, 0x20000, 3, -1, -188, true);
        DataAccess.removeAttribute(changeLog, docIndex, 0x20000, 3, -1, 10, true);
        // All nine 0xc0000 objects, indices 0 to 8, lose -186 and 10. This includes indices 3, 4,
        // 7 and 8, which applyBorder never inspects.
        DataAccess.removeAttribute(changeLog, docIndex, 0xc0000, 1, -1, -186, true);
        DataAccess.removeAttribute(changeLog, docIndex, 0xc0000, 1, -1, 10, true);
        DataAccess.removeAttribute(changeLog, docIndex, 0xc0000, 5, -1, -186, true);
        DataAccess.removeAttribute(changeLog, docIndex, 0xc0000, 5, -1, 10, true);
        DataAccess.removeAttribute(changeLog, docIndex, 0xc0000, 2, -1, -186, true);
        DataAccess.removeAttribute(changeLog, docIndex, 0xc0000, 2, -1, 10, true);
        DataAccess.removeAttribute(changeLog, docIndex, 0xc0000, 6, -1, -186, true);
        DataAccess.removeAttribute(changeLog, docIndex, 0xc0000, 6, -1, 10, true);
        DataAccess.removeAttribute(changeLog, docIndex, 0xc0000, 3, -1, -186, true);
        DataAccess.removeAttribute(changeLog, docIndex, 0xc0000, 3, -1, 10, true);
        DataAccess.removeAttribute(changeLog, docIndex, 0xc0000, 4, -1, -186, true);
        DataAccess.removeAttribute(changeLog, docIndex, 0xc0000, 4, -1, 10, true);
        DataAccess.removeAttribute(changeLog, docIndex, 0xc0000, 7, -1, -186, true);
        DataAccess.removeAttribute(changeLog, docIndex, 0xc0000, 7, -1, 10, true);
        DataAccess.removeAttribute(changeLog, docIndex, 0xc0000, 8, -1, -186, true);
        DataAccess.removeAttribute(changeLog, docIndex, 0xc0000, 8, -1, 10, true);
        DataAccess.removeAttribute(changeLog, docIndex, 0xc0000, 0, -1, -186, true);
        DataAccess.removeAttribute(changeLog, docIndex, 0xc0000, 0, -1, 10, true);
        // Sections, overlays and cells are fetched fresh here rather than taken from the lists
        // applyBorder kept. Every current entry is cleared, not only those that held attribute 10.
        int[] sectionList = DataAccess.getSectionIds(changeLog, docIndex);
        if (sectionList != null && sectionList.length != 0) {
            for (int i : sectionList) {
                DataAccess.removeAttribute(changeLog, docIndex, 0x80000, i, -1, -183, true);
                DataAccess.removeAttribute(changeLog, docIndex, 0x80000, i, -1, 10, true);
            }
        }
        int[] overlayList = DataAccess.getOverlayIds(changeLog, docIndex);
        if (overlayList != null && overlayList.length != 0) {
            for (int i : overlayList) {
                DataAccess.removeAttribute(changeLog, docIndex, 0xa0000, i, -1, -174, true);
                DataAccess.removeAttribute(changeLog, docIndex, 0xa0000, i, -1, 10, true);
            }
        }
        int[] cellList = DataAccess.getCellIds(changeLog, docIndex);
        if (cellList != null && cellList.length != 0) {
            for (int i : cellList) {
                DataAccess.removeAttribute(changeLog, docIndex, 0x50000, i, -1, -173, true);
                DataAccess.removeAttribute(changeLog, docIndex, 0x50000, i, -1, 10, true);
            }
        }
    }

    @Override
    public boolean isDirty() {
        // Returns true regardless of dirty or any other state.
        return true;
    }

    public boolean isAlignmentChanged() {
        // True when applyBorder produced a text-style id other than the one loaded or created in
        // applyStyle.
        if (layerWork != alignmentKey) {
            return true;
        }
        return false;
    }
}
