/*
 * Edits the line and fill attributes of one chart element at 0x40000, with the attribute codes
 * chosen by styleId. The constructors pick a foreground/background code pair and run applyStyle,
 * which loads the line and fill fields and obtains the working ids fgWork and bgWork from
 * swapReference. persist(true) writes any changed ids back; for styleId 38 it also updates the
 * pair at codes 75 and 69 when a companion style exists. isDirty compares the working ids with the
 * loaded ones and saves the first sheet object when they differ.
 */
package app.chart.axis;

import app.sheet.cellvalue.DataAccess;
import app.model.chart.CellObjectData;
import app.sheet.util.CellAttributeUtil;
import app.sheet.util.ColorUtil;
import emo.doors.ChangeLog;
import java.awt.Color;

public class HeaderStyle extends ChartElementAttributes {
    private int foregroundKey;
    private int backgroundKey;
    /**
     * These defaults apply to the two-argument constructor and to any styleId the switch does not
     * list.
     */
    private int foregroundCode = 27;
    private int backgroundCode = 19;
    private int styleId;

    public HeaderStyle(ChangeLog changeLog, int i) {
        this.changeLog = changeLog;
        this.host = changeLog;
        this.docIndex = i;
        this.code = -4;
        applyStyle();
    }

    public HeaderStyle(ChangeLog changeLog, int i, int i2) {
        this.changeLog = changeLog;
        this.host = changeLog;
        this.docIndex = i;
        this.styleId = i2;
        // Each listed styleId sets the foreground code, the background code and code. Ids 38 and
        // 40 repeat the defaults, and unlisted ids keep them.
        switch (i2) {
            case 1:
                foregroundCode = 72;
                backgroundCode = 66;
                code = -12;
                break;
            case 37:
                foregroundCode = 74;
                backgroundCode = 68;
                code = -11;
                break;
            case 38:
            case 40:
                foregroundCode = 27;
                backgroundCode = 19;
                code = -4;
                break;
            case 39:
                foregroundCode = 75;
                backgroundCode = 69;
                code = -13;
                break;
        }
        applyStyle();
    }

    private void applyStyle() {
        attrs = changeLog.getBook().getStyleStore().getEntries();
        // 262144 is 0x40000, the same element the removals below use.
        foregroundKey = CellAttributeUtil.getAttributeId(changeLog, docIndex, 262144, foregroundCode);
        levelFlag = attrs.getAttribute(268435487, foregroundKey, -155);
        // Level 1 (none, per getBorderMode) strips the stored limits and the line colour from the
        // foreground entry and treats them as unset.
        if (levelFlag == 1) {
            DataAccess.removeAttribute(changeLog, docIndex, 0x40000, -1, foregroundCode, -154, true);
            leftLimit = Integer.MAX_VALUE;
        } else {
            leftLimit = attrs.getAttribute(268435487, foregroundKey, -154);
        }
        if (levelFlag == 1) {
            DataAccess.removeAttribute(changeLog, docIndex, 0x40000, -1, foregroundCode, -153, true);
            rightLimit = Integer.MAX_VALUE;
        } else {
            rightLimit = attrs.getAttribute(268435487, foregroundKey, -153);
        }
        int lineValue = attrs.getAttribute(268435487, foregroundKey, -151);
        if (lineValue == Integer.MAX_VALUE) {
            lineColor = null;
        } else if (levelFlag == 1) {
            DataAccess.removeAttribute(changeLog, docIndex, 0x40000, -1, foregroundCode, -151, true);
            lineColor = null;
        } else {
            lineColor = ColorUtil.toColor(lineValue);
        }
        backgroundKey = CellAttributeUtil.getAttributeId(changeLog, docIndex, 262144, backgroundCode);
        fontFlag = attrs.getAttribute(268435479, backgroundKey, -210);
        int fillValue = attrs.getAttribute(268435479, backgroundKey, -229);
        if (fillValue == Integer.MAX_VALUE) {
            fillColor = null;
            // When styleId is 39 and there is no background id, the fill is half of
            // Color.LIGHT_GRAY, so (192,192,192) becomes (96,96,96), and fontFlag is set to 2.
            // This check runs before the default fill below replaces the -1 id.
            if (styleId == 39 && backgroundKey == -1) {
                fillColor = ColorUtil.rgb(Color.LIGHT_GRAY.getRed() / 2, Color.LIGHT_GRAY.getGreen() / 2, Color.LIGHT_GRAY.getBlue() / 2);
                fontFlag = 2;
            }
        } else {
            fillColor = ColorUtil.toColor(fillValue);
        }
        foregroundKey = CellAttributeUtil.getAttributeId(changeLog, docIndex, 262144, foregroundCode);
        fgWork = attrs.swapReference(268435487, -1, changeLog.getBookId(), 268435487, foregroundKey, changeLog.getBookId());
        // A missing background gets a default fill entry, and its id becomes backgroundKey, so
        // persist compares bgWork with that new id.
        if (backgroundKey < 0) {
            bgWork = DataAccess.createFillId(changeLog, defaultIndex(), defaultColor().getRGB());
            backgroundKey = bgWork;
        }
        bgWork = attrs.swapReference(268435479, -1, changeLog.getBookId(), 268435479, backgroundKey, changeLog.getBookId());
    }

    /** The border of the area (the pattern tab's border group: 0 automatic, 1 none, 2 custom) is its line's level. */
    @Override
    public int getBorderMode() {
        return levelFlag == Integer.MAX_VALUE ? 0 : levelFlag;
    }

    @Override
    public void setBorderMode(int mode) {
        setLevel(mode);
    }

    @Override
    public void setLevel(int i) {
        setLineLevel(i);
    }

    @Override
    public void persist(boolean z) {
        if (z) {
            if (fgWork != foregroundKey) {
                CellAttributeUtil.setAttributeId(changeLog, docIndex, 262144, foregroundCode, fgWork);
                // For styleId 38, the same foreground id is copied to code 75, which is styleId
                // 39's foreground code, when DataAccess reports a companion style.
                if (styleId == 38 && DataAccess.hasCompanionStyle(changeLog, docIndex)) {
                    CellAttributeUtil.setAttributeId(changeLog, docIndex, 262144, 75, fgWork);
                }
            }
            if (bgWork != backgroundKey) {
                CellAttributeUtil.setAttributeId(changeLog, docIndex, 262144, backgroundCode, bgWork);
                if (styleId == 38 && DataAccess.hasCompanionStyle(changeLog, docIndex)) {
                    int fontValue = attrs.getAttribute(268435479, bgWork, -210);
                    // Code 69 gets a new fill at half the colour when -231 reads -1 and -210 is
                    // neither 0 nor unset; otherwise it gets bgWork itself. Example: (200, 100,
                    // 50) becomes (100, 50, 25).
                    if (attrs.getAttribute(268435479, bgWork, -231) == -1 && fontValue != 0 && fontValue != Integer.MAX_VALUE) {
                        DataAccess.removeAttribute(changeLog, docIndex, 0x40000, -1, -1, 69, true);
                        Color color = ColorUtil.toColor(attrs.getAttribute(268435479, bgWork, -229));
                        Color darkerColor = ColorUtil.rgb(color.getRed() / 2, color.getGreen() / 2, color.getBlue() / 2);
                        int fillId = DataAccess.createFillId(changeLog, 2, darkerColor.getRGB());
                        CellAttributeUtil.setAttributeId(changeLog, docIndex, 262144, 69, fillId);
                    } else {
                        CellAttributeUtil.setAttributeId(changeLog, docIndex, 262144, 69, bgWork);
                    }
                }
            }
        }
        // These calls run whether or not z is true, using the loaded ids.
        attrs.swapReference(268435487, foregroundKey, changeLog.getBookId(), -1, -1, -1);
        attrs.swapReference(268435479, backgroundKey, changeLog.getBookId(), -1, -1, -1);
    }

    @Override
    public boolean isDirty() {
        // When a working id differs, modified is set and the first sheet object is saved at once.
        // Otherwise modified is returned as it already stands.
        if (fgWork != foregroundKey || bgWork != backgroundKey) {
            modified = true;
            ((CellObjectData) changeLog.getSheetObjects(docIndex)[0]).justSave(changeLog.getBook().getSaveContext(), changeLog, docIndex, 0, false, 0);
        }
        return modified;
    }
}
