/*
 * Loads the line entry and fill entry of one chart item, picked by sourceIndex, into working
 * copies and writes changed references back. A baseKey of -5 selects item attributes 78 (line) and
 * 63 (fill); any other value selects 81 and 64. The same choice is made when loading and in apply.
 * isModified compares the working ids with the loaded ones and saves the object when they differ.
 */
package app.chart.axis;

import app.sheet.cellvalue.DataAccess;
import app.sheet.util.CellAttributeUtil;
import app.sheet.util.ColorPalette;
import app.model.chart.CellObjectData;
import emo.doors.ChangeLog;

public class LineAttributes extends ChartElementAttributes {

    public LineAttributes(ChangeLog changelog, int index, int key, int source) {
        changeLog = changelog;
        objectIndex = index;
        sourceIndex = source;
        baseKey = key;
        loadState();
    }

    private void loadState() {
        textValue = CellAttributeUtil.getTextValue(changeLog, objectIndex);
        textRef = CellAttributeUtil.getTextRef(changeLog, objectIndex);
        styleSource = changeLog.getDocument().getStylePool();
        if (baseKey == -5) {
            styleIdx = CellAttributeUtil.getItemAttr(changeLog, objectIndex, 196608, sourceIndex, 78);
        } else {
            styleIdx = CellAttributeUtil.getItemAttr(changeLog, objectIndex, 196608, sourceIndex, 81);
        }
        primary = styleSource.getAttribute(268435487, styleIdx, -155);
        secondary = styleSource.getAttribute(268435487, styleIdx, -154);
        tertiary = styleSource.getAttribute(268435487, styleIdx, -153);
        int i = styleSource.getAttribute(268435487, styleIdx, -151);

        if (i == 2147483647) {
            primaryColor = null;
        } else {
            primaryColor = ColorPalette.toColor(i);
        }
        if (baseKey == -5) {
            otherIdx = CellAttributeUtil.getItemAttr(changeLog, objectIndex, 196608, sourceIndex, 63);
        } else {
            otherIdx = CellAttributeUtil.getItemAttr(changeLog, objectIndex, 196608, sourceIndex, 64);
        }
        // keyIndex and keyColor are read from the stored fill entry, and a colour of
        // Integer.MAX_VALUE is kept as null.
        keyIndex = styleSource.getAttribute(268435479, otherIdx, -210);
        int j = styleSource.getAttribute(268435479, otherIdx, -229);
        if (j == 2147483647) {
            keyColor = null;
        } else {
            keyColor = ColorPalette.toColor(j);
        }
        styleId = styleSource.copyEntry(268435487, -1, changeLog.getDocumentId(), 268435487, styleIdx, changeLog.getDocumentId());
        styleKey = styleSource.copyEntry(268435479, -1, changeLog.getDocumentId(), 268435479, otherIdx, changeLog.getDocumentId());
        // A negative stored fill reference gets a new key style built from the defaults. styleKey
        // then differs from otherIdx, so apply(true) stores it.
        if (otherIdx < 0) {
            styleKey = DataAccess.createKeyStyle(changeLog, getDefaultKeyIndex(), getDefaultKeyColor().getRGB());
        }
    }

    @Override
    public void apply(boolean flag) {
        // Only references that differ from the loaded ones are written. With false, both working
        // entries are passed to copyEntry with -1 sources instead.
        if (flag) {
            if (styleId != styleIdx) {
                if (baseKey == -5) {
                    CellAttributeUtil.setItemAttr(changeLog, objectIndex, 196608, sourceIndex,
                            78, styleId);
                } else {
                    CellAttributeUtil.setItemAttr(changeLog, objectIndex, 196608, sourceIndex,
                            81, styleId);
                }
            }
            if (styleKey != otherIdx) {
                if (baseKey == -5) {
                    CellAttributeUtil.setItemAttr(changeLog, objectIndex, 196608, sourceIndex,
                            63, styleKey);
                } else {
                    CellAttributeUtil.setItemAttr(changeLog, objectIndex, 196608, sourceIndex,
                            64, styleKey);
                }
            }
        } else {
            styleSource.copyEntry(268435487,
                    styleId, changeLog.getDocumentId(), -1, -1, -1);
            styleSource.copyEntry(268435479,
                    styleKey, changeLog.getDocumentId(), -1, -1, -1);
        }
    }

    @Override
    public boolean isModified() {
        // changed is sticky: once set it stays true, and each call that finds a difference saves
        // the object data again.
        if (styleId != styleIdx || styleKey != otherIdx) {
            changed = true;
            CellObjectData celldata = (CellObjectData) changeLog.getSheetObjects(objectIndex)[0];
            celldata.justSave(changeLog.getDocument().getSaveContext(), changeLog, objectIndex, 0, false, 0);
        }
        return changed;
    }

    private int otherIdx;
    private int sourceIndex;
    private int styleIdx;
}
