/*
 * Edits the line style, line level, colour mode and font/fill entry of one chart object in a
 * dialog, then writes the differences back through the change log. The constructor loads the
 * stored values and makes working style entries (styleId, fillKey). The getters and setters change
 * those copies and plain fields, while styleIndex, fillRef, savedLevel and savedFillLevel keep the
 * loaded baseline. apply, also reached through persist, writes only the attributes that differ
 * from the baseline. isModified makes the same comparison to flag and save the object.
 */
package app.chart.axis;

import app.formula.shared.StyleConverter;
import app.sheet.util.CellAttributeUtil;
import app.sheet.util.ColorPalette;
import app.model.chart.CellObjectData;
import app.solid.image.style.BorderStyle;
import emo.doors.ChangeLog;

public class FillAttributes extends ChartElementAttributes {

    public FillAttributes(ChangeLog changelog, int index) {
        changeLog = changelog;
        host = changelog;
        objectIndex = index;
        loadState();
    }

    /** The pattern tab's border (0 automatic, 1 none, 2 custom) is the level (-155) of the working line entry styleId. */
    @Override
    public int getBorderMode() {
        return primary == Integer.MAX_VALUE ? 0 : primary;
    }

    @Override
    public void setBorderMode(int mode) {
        setPrimaryLevel(mode);
    }

    /** The dialogs' commit (persist) writes through apply. */
    @Override
    public void persist(boolean flag) {
        apply(flag);
    }

    private void loadState() {
        styleSource = changeLog.getDocument().getStylePool();
        // The extended attribute packs two values: the high 16 bits become typeA and the low 16
        // bits become typeB, so 0x00030002 gives typeA 3 and typeB 2.
        int j = CellAttributeUtil.getExtAttr(changeLog, objectIndex, 196608, 16209);
        typeA = j >> 16;
        typeB = j & 0xffff;
        styleIndex = CellAttributeUtil.getObjectAttr(changeLog, objectIndex, 393216, 27);
        primary = styleSource.getAttribute(268435487, styleIndex, -155);
        secondary = styleSource.getAttribute(268435487, styleIndex, -154);
        tertiary = styleSource.getAttribute(268435487, styleIndex, -153);
        int color = styleSource.getAttribute(268435487, styleIndex, -151);
        if (color == 2147483647) {
            primaryColor = null;
        } else {
            primaryColor = ColorPalette.toColor(color);
        }
        // Integer.MAX_VALUE means no value here, so the fill reference is looked up in group
        // 393216 first and in group 196608 second.
        fillRef = CellAttributeUtil.getInheritedAttr(changeLog, objectIndex, 393216, 10, false);
        if (fillRef == 2147483647) {
            fillRef = CellAttributeUtil.getInheritedAttr(changeLog, objectIndex, 196608, 10, false);
        }
        // The colour mode falls back from -191 to -194 in the other group, and finally to 2, so it
        // is never left as Integer.MAX_VALUE.
        colorMode = CellAttributeUtil.getInheritedAttr(changeLog, objectIndex, 393216, -191, false);
        if (colorMode == 2147483647) {
            colorMode = CellAttributeUtil.getInheritedAttr(changeLog, objectIndex, 196608, -194, false);
        }
        if (colorMode == 2147483647) {
            colorMode = 2;
        }
        savedFillLevel = colorMode;
        savedLevel = CellAttributeUtil.getInheritedAttr(changeLog, objectIndex, 393216, -192, false);
        fillLevel = savedLevel;
        // Both working entries are copied before fillRef gets its fallback below, so fillKey
        // starts from the stored reference even when that is Integer.MAX_VALUE.
        styleId = styleSource.copyEntry(268435487,
                -1, changeLog.getDocumentId(), 268435487, styleIndex, changeLog.getDocumentId());
        fillKey = styleSource.copyEntry(0x1000000e,
                -1, changeLog.getDocumentId(), 0x1000000e, fillRef, changeLog.getDocumentId());
        // With no stored reference, the baseline becomes the index of the style built from the new
        // working entry. apply and isModified then compare against an index rather than
        // Integer.MAX_VALUE.
        if (fillRef == 2147483647) {
            fillRef = StyleConverter.toIndex(getFontAttributes(), styleSource);
        }
    }

    @Override
    public int getLevel() {
        return fillLevel == 2147483647 ? 15 : fillLevel;

    }

    @Override
    public void setLevel(int i) {
        // Choosing 15 stores -1, and apply writes that to -192 whenever it differs from the loaded
        // level.
        if (i != 15) {
            fillLevel = i;
        } else {
            fillLevel = -1;
        }
    }

    /** The font tab shows the text attributes of the working entry fillKey, sizes at the chart's zoom outside mode 0 (as setColor takes them back). */
    @Override
    public BorderStyle getFontAttributes() {
        BorderStyle style = StyleConverter.toStyle(fillKey, styleSource);
        if (colorMode != 0 && style.getScaleValue() != -1F) {
            style.setScaleValue(style.getScaleValue() * scale);
        }
        return style;
    }

    @Override
    public void setColor(BorderStyle style) {
        // Outside mode 0 the chosen size is divided by the chart zoom, undoing getFontAttributes:
        // size 24 at scale 2 is stored as 12. The style is then normalized and turned into a pool
        // index that becomes the new fillKey.
        if (colorMode == 0){
            style.setScale(style.getScale());
        } else {
            style.setScaleValue(style.getScale() / scale);
        }
        StyleConverter.normalize(style);
        fillKey = StyleConverter.toIndex(style, styleSource);
    }

    @Override
    public void apply(boolean flag) {
        // With true, each attribute is written only if it differs from its baseline. With false,
        // the working entries are passed back to copyEntry with -1 sources and nothing is written
        // to the object.
        if (flag) {
            if (styleId != styleIndex) {
                CellAttributeUtil.setObjectAttr(changeLog, objectIndex, 393216, 27,
                        styleId);
            }
            if (fillLevel != savedLevel) {
                CellAttributeUtil.setObjectAttr(changeLog, objectIndex, 393216, -192,
                        fillLevel);
            }
            // Attribute 10 is rewritten when either the font entry or the colour mode changed, but
            // -191 only when the colour mode changed.
            if (fillKey != fillRef || colorMode != savedFillLevel) {
                CellAttributeUtil.setObjectAttr(changeLog, objectIndex, 393216, 10,
                        fillKey);
                if (colorMode != savedFillLevel) {
                    CellAttributeUtil.setObjectAttr(changeLog, objectIndex, 393216, -191,
                            colorMode);
                }
            }
        } else {
            styleSource.copyEntry(268435487,
                    styleId, changeLog.getDocumentId(), -1, -1, -1);
            styleSource.copyEntry(0x1000000e,
                    fillKey, changeLog.getDocumentId(), -1, -1, -1);
        }
    }

    @Override
    public boolean isModified() {
        // Any difference sets changed and saves the object data at once. changed is never cleared
        // here, so later calls keep returning true.
        if (styleId != styleIndex || fillLevel != savedLevel || colorMode != savedFillLevel || fillKey != fillRef) {
            changed = true;
            CellObjectData celldata = (CellObjectData) changeLog.getSheetObjects(objectIndex)[0];
            celldata.justSave(changeLog.getDocument().getSaveContext(), changeLog, objectIndex, 0, false, 0);
        }
        return changed;
    }

    private int styleIndex, fillRef, fillLevel, savedLevel, savedFillLevel;
}
