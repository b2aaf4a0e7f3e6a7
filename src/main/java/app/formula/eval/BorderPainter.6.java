package app.formula.eval;

import app.editor.EditorContext;
import app.editor.StyleTable;
import app.editor.Workbook2;
import app.sheet.model.FilterSet;
import app.sheet.util.ColorUtil;
import app.solid.image.GeneralStyle;
import app.solid.image.IntList;

import emo.doors.Disposable;

import java.awt.Color;
import java.util.Arrays;

/**
 * Turns a layout mode into a set of style handles registered in the workbook's style table, one
 * handle per cell slot.
 */
public class BorderPainter implements Disposable, EditorContext {

    private FilterSet filterSet;

    private static IntList cache;

    // Registers the styles of the eleven cell slots for the given mode; a slot left at -2 gets no style.
    private int[] getBorderHandles(Workbook2 wk, int mode, boolean top, int index) {
        int[] ids = new int[11];
        Arrays.fill(ids, -2);
        StyleTable st = wk.getStyleTable();
        // One GeneralStyle, seeded from the workbook defaults, is reused for every slot. What a
        // slot gets is whatever fields are set when its addStyle call runs, so reordering lines
        // inside a case changes which slots carry a border or font.
        GeneralStyle attr = new GeneralStyle(wk.getStyleDefaults());
        // Only modes 11, 14, 17 and 18 read index. Mode -1 also ignores top and never sets bold
        // text.
        switch (mode) {
            case -1:
                {
                    attr.setBackground(wk, Color.WHITE);
                    attr.hasBottomBorder = true;
                    attr.bottomBorderStyle = 0;
                    attr.bottomBorderWidth = 0.25f;
                    // A chained assignment gives several slots the same handle, so they share one
                    // style entry. This holds for every chained assignment below.
                    ids[1] = ids[6] = st.addStyle(attr);
                    // The right border is added after slots 1 and 6 are registered, so slots 0, 2,
                    // 5 and 7 get bottom and right borders while 1 and 6 have only the bottom one.
                    attr.hasRightBorder = true;
                    attr.rightBorderStyle = 0;
                    attr.rightBorderWidth = 0.25f;
                    int hdl = st.addStyle(attr);
                    ids[7] = ids[5] = ids[2] = ids[0] = hdl;

                    // Each group after reset() sets its own fields again. The slots 4 and 9 group
                    // below sets no background.
                    attr.reset();
                    attr.setBackground(wk, Color.WHITE);
                    attr.hasRightBorder = true;
                    attr.rightBorderStyle = 0;
                    attr.rightBorderWidth = 0.25f;
                    ids[3] = ids[8] = st.addStyle(attr);

                    attr.reset();
                    attr.hasTopBorder = true;
                    attr.hasLeftBorder = true;
                    attr.hasRightBorder = true;
                    attr.topBorderStyle = 0;
                    attr.leftBorderStyle = 0;
                    attr.rightBorderStyle = 0;
                    attr.topBorderWidth = 0.25f;
                    attr.leftBorderWidth = 0.25f;
                    attr.rightBorderWidth = 0.25f;
                    ids[4] = ids[9] = st.addStyle(attr);

                    attr.reset();
                    attr.hasTopBorder = true;
                    attr.hasBottomBorder = true;
                    attr.topBorderStyle = 0;
                    attr.bottomBorderStyle = 0;
                    attr.topBorderWidth = 0.25f;
                    attr.bottomBorderWidth = 0.25f;
                    ids[10] = st.addStyle(attr);
                    break;
                }
            case 10:
                attr.setBold(true);
                attr.hasFontColor = true;
                attr.fontColor = Color.WHITE;
                attr.setBackground(wk, Color.BLACK);
                attr.hasBottomBorder = true;
                attr.bottomBorderStyle = 0;
                attr.bottomBorderWidth = 0.25f;
                ids[1] = st.addStyle(attr);
                attr.hasRightBorder = true;
                attr.rightBorderStyle = 0;
                attr.rightBorderWidth = 0.25f;
                // Wrap and alignment 2 come after slot 1 is registered, so with top set only slots
                // 0 and 2 get them.
                if (top) {
                    attr.setWrapText(true);
                    attr.hasHorizontalAlign = true;
                    attr.horizontalAlign = 2;
                }
                ids[0] = ids[2] = st.addStyle(attr);

                attr.reset();
                attr.hasRightBorder = true;
                attr.rightBorderStyle = 0;
                attr.rightBorderWidth = 0.25f;
                attr.setBackground(wk, Color.WHITE);
                ids[3] = ids[8] = st.addStyle(attr);
                // Slots 4 and 9 keep the white background and right border of slots 3 and 8 and
                // add left and top borders.
                attr.hasLeftBorder = true;
                attr.hasTopBorder = true;
                attr.leftBorderStyle = 0;
                attr.topBorderStyle = 0;
                attr.leftBorderWidth = 0.25f;
                attr.topBorderWidth = 0.25f;
                ids[4] = ids[9] = st.addStyle(attr);

                attr.reset();
                attr.setBold(true);
                attr.setBackground(wk, Color.WHITE);
                attr.hasBottomBorder = true;
                attr.bottomBorderStyle = 0;
                attr.bottomBorderWidth = 0.25f;
                ids[6] = st.addStyle(attr);
                if (top) {
                    attr.setWrapText(true);
                    attr.hasHorizontalAlign = true;
                    attr.horizontalAlign = 2;
                }
                attr.hasRightBorder = true;
                attr.rightBorderStyle = 0;
                attr.rightBorderWidth = 0.25f;
                ids[5] = ids[7] = st.addStyle(attr);

                attr.reset();
                attr.setBold(true);
                attr.setBackground(wk, Color.WHITE);
                attr.hasFontSize = true;
                attr.fontSize = 11.0f;
                attr.hasTopBorder = true;
                attr.hasBottomBorder = true;
                attr.topBorderStyle = 0;
                attr.bottomBorderStyle = 0;
                attr.topBorderWidth = 0.25f;
                attr.bottomBorderWidth = 0.25f;
                attr.hasHorizontalAlign = true;
                attr.horizontalAlign = 2;
                ids[10] = st.addStyle(attr);
                break;
            case 11:
                attr.setBold(true);
                attr.hasFontColor = true;
                attr.fontColor = ColorUtil.SUBTLE_TEXT;
                attr.setBackground(wk, Color.LIGHT_GRAY);
                attr.hasBottomBorder = true;
                attr.bottomBorderStyle = 0;
                attr.bottomBorderWidth = 0.25f;
                // For index 0 or 1 (or a negative index) this top border is not cleared before the
                // next registration, so slots 0 and 2 carry it too, along with the right border
                // added below.
                if (index < 2) {
                    attr.hasTopBorder = true;
                    attr.topBorderStyle = 0;
                    attr.topBorderWidth = 0.25f;
                }
                ids[1] = st.addStyle(attr);
                attr.hasRightBorder = true;
                attr.rightBorderStyle = 0;
                attr.rightBorderWidth = 0.25f;
                if (top) {
                    attr.setWrapText(true);
                    attr.hasHorizontalAlign = true;
                    attr.horizontalAlign = 2;
                }
                ids[0] = ids[2] = st.addStyle(attr);

                attr.reset();
                attr.setBackground(wk, Color.WHITE);
                attr.hasRightBorder = true;
                attr.rightBorderStyle = 0;
                attr.rightBorderWidth = 0.25f;
                ids[3] = ids[8] = st.addStyle(attr);
                attr.hasLeftBorder = true;
                attr.hasTopBorder = true;
                attr.leftBorderStyle = 0;
                attr.topBorderStyle = 0;
                attr.leftBorderWidth = 0.25f;
                attr.topBorderWidth = 0.25f;
                ids[4] = st.addStyle(attr);

                attr.reset();
                attr.setBold(true);
                attr.setBackground(wk, Color.WHITE);
                attr.hasBottomBorder = true;
                attr.bottomBorderStyle = 0;
                attr.bottomBorderWidth = 0.25f;
                ids[6] = st.addStyle(attr);
                attr.hasRightBorder = true;
                attr.rightBorderStyle = 0;
                attr.rightBorderWidth = 0.25f;
                if (top) {
                    attr.setWrapText(true);
                    attr.hasHorizontalAlign = true;
                    attr.horizontalAlign = 2;
                }
                ids[5] = ids[7] = st.addStyle(attr);

                // Slot 9 differs from slot 4 in this mode: right and top borders but no left
                // border.
                attr.reset();
                attr.setBackground(wk, Color.WHITE);
                attr.hasRightBorder = true;
                attr.hasTopBorder = true;
                attr.rightBorderStyle = 0;
                attr.topBorderStyle = 0;
                attr.rightBorderWidth = 0.25f;
                attr.topBorderWidth = 0.25f;
                ids[9] = st.addStyle(attr);

                attr.reset();
                attr.setBold(true);
                attr.hasFontSize = true;
                attr.fontSize = 11.0f;
                attr.setBackground(wk, Color.WHITE);
                attr.hasTopBorder = true;
                attr.hasBottomBorder = true;
                attr.topBorderStyle = 0;
                attr.bottomBorderStyle = 0;
                attr.topBorderWidth = 0.25f;
                attr.bottomBorderWidth = 0.25f;
                attr.hasHorizontalAlign = true;
                // Slot 10 uses alignment 3 and font size 11, where mode 10 uses alignment 2 for
                // the same slot.
                attr.horizontalAlign = 3;
                ids[10] = st.addStyle(attr);
                break;
            case 12:
                attr.setBold(true);
                attr.hasFontColor = true;
                attr.fontColor = Color.WHITE;
                attr.setBackground(wk, ColorUtil.DARK_FILL);
                attr.hasBottomBorder = true;
                attr.bottomBorderStyle = 0;
                attr.bottomBorderWidth = 0.25f;
                ids[1] = st.addStyle(attr);
                attr.hasRightBorder = true;
                attr.rightBorderStyle = 0;
                attr.rightBorderWidth = 0.25f;
                // Alignment 2 is set whatever top is, so the block below only adds text wrapping
                // to slot 0.
                attr.hasHorizontalAlign = true;
                attr.horizontalAlign = 2;
                if (top) {
                    attr.setWrapText(true);
                    attr.hasHorizontalAlign = true;
                    attr.horizontalAlign = 2;
                }
                ids[0] = st.addStyle(attr);

                attr.reset();
                attr.setBackground(wk, Color.WHITE);
                attr.hasRightBorder = true;
                attr.rightBorderStyle = 0;
                attr.rightBorderWidth = 0.25f;
                ids[3] = st.addStyle(attr);
                // Slot 2 builds on the slot 3 fields (white background, right border) and adds
                // bold text, a bottom border and alignment 2. As with slot 0, top only adds
                // wrapping.
                attr.setBold(true);
                attr.hasBottomBorder = true;
                attr.bottomBorderStyle = 0;
                attr.bottomBorderWidth = 0.25f;
                attr.hasHorizontalAlign = true;
                attr.horizontalAlign = 2;
                if (top) {
                    attr.setWrapText(true);
                    attr.hasHorizontalAlign = true;
                    attr.horizontalAlign = 2;
                }
                ids[2] = st.addStyle(attr);

                attr.reset();
                attr.hasTopBorder = true;
                attr.hasLeftBorder = true;
                attr.hasRightBorder = true;
                attr.topBorderStyle = 0;
                attr.leftBorderStyle = 0;
                attr.rightBorderStyle = 0;
                attr.topBorderWidth = 0.25f;
                attr.leftBorderWidth = 0.25f;
                attr.rightBorderWidth = 0.25f;
                ids[4] = ids[9] = st.addStyle(attr);

                attr.reset();
                attr.setBold(true);
                attr.hasBottomBorder = true;
                attr.hasRightBorder = true;
                attr.bottomBorderStyle = 0;
                attr.rightBorderStyle = 0;
                // 2.0f is the widest border in this method. Slot 5 below is registered from the
                // same fields and keeps this right width.
                attr.rightBorderWidth = 2.0f;
                attr.bottomBorderWidth = 0.25f;
                attr.hasHorizontalAlign = true;
                attr.horizontalAlign = 2;
                ids[6] = st.addStyle(attr);
                if (top) {
                    attr.setWrapText(true);
                    attr.hasHorizontalAlign = true;
                    attr.horizontalAlign = 2;
                }
                ids[5] = st.addStyle(attr);

                attr.reset();
                attr.setBold(true);
                attr.setBackground(wk, Color.WHITE);
                attr.hasRightBorder = true;
                attr.rightBorderStyle = 0;
                attr.rightBorderWidth = 0.25f;
                attr.hasHorizontalAlign = true;
                attr.horizontalAlign = 2;
                ids[8] = st.addStyle(attr);
                // Slot 7 is slot 8 plus wrapping when top is set. Without top, the two have the
                // same fields under separate handles.
                if (top) {
                    attr.setWrapText(true);
                    attr.hasHorizontalAlign = true;
                    attr.horizontalAlign = 2;
                }
                ids[7] = st.addStyle(attr);

                attr.reset();
                attr.setBold(true);
                attr.setBackground(wk, Color.WHITE);
                attr.hasTopBorder = true;
                attr.hasBottomBorder = true;
                attr.topBorderStyle = 0;
                attr.bottomBorderStyle = 0;
                attr.topBorderWidth = 0.25f;
                attr.bottomBorderWidth = 0.25f;
                attr.hasHorizontalAlign = true;
                attr.horizontalAlign = 2;
                ids[10] = st.addStyle(attr);
                break;
            case 13:
                {
                    attr.setBackground(wk, Color.WHITE);
                    attr.hasBottomBorder = true;
                    attr.bottomBorderStyle = 0;
                    attr.bottomBorderWidth = 0.25f;
                    ids[1] = ids[6] = st.addStyle(attr);
                    // Bold starts only after slots 1 and 6 are registered. Of the bottom-bordered
                    // slots, only 0, 2, 5 and 7 are bold.
                    attr.setBold(true);
                    attr.hasRightBorder = true;
                    attr.rightBorderStyle = 0;
                    attr.rightBorderWidth = 0.25f;
                    if (top) {
                        attr.setWrapText(true);
                        attr.hasHorizontalAlign = true;
                        attr.horizontalAlign = 2;
                    }
                    int hdl = st.addStyle(attr);
                    ids[7] = ids[5] = ids[2] = ids[0] = hdl;

                    attr.reset();
                    attr.setBackground(wk, Color.WHITE);
                    attr.hasRightBorder = true;
                    attr.rightBorderStyle = 0;
                    attr.rightBorderWidth = 0.25f;
                    ids[3] = ids[8] = st.addStyle(attr);

                    attr.reset();
                    attr.hasTopBorder = true;
                    attr.hasLeftBorder = true;
                    attr.hasRightBorder = true;
                    attr.topBorderStyle = 0;
                    attr.leftBorderStyle = 0;
                    attr.rightBorderStyle = 0;
                    attr.topBorderWidth = 0.25f;
                    attr.leftBorderWidth = 0.25f;
                    attr.rightBorderWidth = 0.25f;
                    ids[4] = ids[9] = st.addStyle(attr);

                    attr.reset();
                    attr.setBold(true);
                    attr.setBackground(wk, Color.WHITE);
                    attr.hasTopBorder = true;
                    attr.hasBottomBorder = true;
                    attr.topBorderStyle = 0;
                    attr.bottomBorderStyle = 0;
                    attr.topBorderWidth = 0.25f;
                    attr.bottomBorderWidth = 0.25f;
                    attr.hasHorizontalAlign = true;
                    attr.horizontalAlign = 3;
                    ids[10] = st.addStyle(attr);
                    break;
                }
            case 14:
                attr.hasFontSize = true;
                attr.fontSize = 16.0f;
                attr.setBold(true);
                attr.setBackground(wk, Color.WHITE);
                attr.hasRightBorder = true;
                attr.rightBorderStyle = 0;
                attr.rightBorderWidth = 1.5f;
                attr.hasHorizontalAlign = true;
                attr.horizontalAlign = 1;
                // Rotation 90 and the 1.5 right border are registered for slot 0. Slot 2 below
                // keeps the rotation, font and alignment, narrows the right border to 0.25 and
                // adds a bottom border.
                attr.setRotation(90);
                // With top set, alignment 2 replaces the 1 chosen above, for both slot 0 and slot
                // 2.
                if (top) {
                    attr.setWrapText(true);
                    attr.hasHorizontalAlign = true;
                    attr.horizontalAlign = 2;
                }
                ids[0] = st.addStyle(attr);

                attr.rightBorderWidth = 0.25f;
                attr.hasBottomBorder = true;
                attr.bottomBorderStyle = 0;
                attr.bottomBorderWidth = 0.25f;
                ids[2] = st.addStyle(attr);

                attr.reset();
                attr.setBackground(wk, Color.WHITE);
                ids[1] = st.addStyle(attr);

                // Slot 1 gets only the white background. This right border goes to slots 3 and 8.
                attr.hasRightBorder = true;
                attr.rightBorderStyle = 0;
                attr.rightBorderWidth = 0.25f;
                ids[3] = ids[8] = st.addStyle(attr);

                attr.reset();
                attr.setBackground(wk, Color.WHITE);
                attr.hasBottomBorder = true;
                attr.bottomBorderStyle = 0;
                attr.bottomBorderWidth = 0.25f;
                ids[6] = st.addStyle(attr);

                attr.reset();
                attr.setBold(true);
                attr.hasBottomBorder = true;
                attr.hasRightBorder = true;
                attr.bottomBorderStyle = 0;
                attr.rightBorderStyle = 0;
                attr.bottomBorderWidth = 0.25f;
                attr.rightBorderWidth = 0.25f;
                if (top) {
                    attr.setWrapText(true);
                    attr.hasHorizontalAlign = true;
                    attr.horizontalAlign = 2;
                }
                ids[5] = ids[7] = st.addStyle(attr);

                attr.reset();
                attr.setBold(true);
                attr.hasFontColor = true;
                attr.fontColor = Color.WHITE;
                attr.setBackground(wk, Color.BLACK);
                attr.hasTopBorder = true;
                attr.hasBottomBorder = true;
                attr.topBorderStyle = 0;
                attr.bottomBorderStyle = 0;
                attr.topBorderWidth = 0.25f;
                attr.bottomBorderWidth = 0.25f;
                attr.hasHorizontalAlign = true;
                attr.horizontalAlign = 3;
                // Only an index below 2 rotates the slot 10 text and sets font size 16. Higher
                // indexes keep the default size and no rotation.
                if (index < 2) {
                    attr.setRotation(90);
                    attr.hasFontSize = true;
                    attr.fontSize = 16.0f;
                }
                ids[10] = st.addStyle(attr);
                break;
            case 15:
                attr.setBold(true);
                attr.hasFontColor = true;
                attr.fontColor = ColorUtil.ACCENT;
                attr.setBackground(wk, ColorUtil.ACCENT_FILL);
                // Slot 1 has no border. Slots 0 and 2 add only a right border, plus wrapping when
                // top is set, to the same accent fields.
                ids[1] = st.addStyle(attr);
                attr.setBackground(wk, ColorUtil.ACCENT_FILL);
                attr.hasRightBorder = true;
                attr.rightBorderStyle = 0;
                attr.rightBorderWidth = 0.25f;
                if (top) {
                    attr.setWrapText(true);
                    attr.hasHorizontalAlign = true;
                    attr.horizontalAlign = 2;
                }
                ids[0] = ids[2] = st.addStyle(attr);

                attr.reset();
                attr.setBackground(wk, Color.WHITE);
                ids[6] = st.addStyle(attr);
                // Slot 7 differs from slot 6 only when top is set. With top false both have the
                // same fields but separate handles.
                if (top) {
                    attr.setWrapText(true);
                    attr.hasHorizontalAlign = true;
                    attr.horizontalAlign = 2;
                }
                ids[7] = st.addStyle(attr);

                attr.reset();
                attr.setBackground(wk, Color.WHITE);
                attr.hasRightBorder = true;
                attr.rightBorderStyle = 0;
                attr.rightBorderWidth = 0.25f;
                if (top) {
                    attr.setWrapText(true);
                    attr.hasHorizontalAlign = true;
                    attr.horizontalAlign = 2;
                }
                ids[5] = st.addStyle(attr);

                attr.reset();
                attr.setBackground(wk, Color.WHITE);
                attr.hasRightBorder = true;
                attr.hasLeftBorder = true;
                attr.rightBorderStyle = 0;
                attr.leftBorderStyle = 0;
                attr.rightBorderWidth = 0.25f;
                attr.leftBorderWidth = 0.25f;
                ids[3] = st.addStyle(attr);
                // Slots 4 and 9 are slot 3 plus a top border, giving left, right and top borders
                // on white.
                attr.hasTopBorder = true;
                attr.topBorderStyle = 0;
                attr.topBorderWidth = 0.25f;
                ids[4] = ids[9] = st.addStyle(attr);

                attr.reset();
                attr.setBackground(wk, Color.WHITE);
                // Alignment 2 is set further down whatever top is, so top only adds wrapping to
                // slot 10.
                if (top) {
                    attr.setWrapText(true);
                    attr.hasHorizontalAlign = true;
                    attr.horizontalAlign = 2;
                }
                attr.hasRightBorder = true;
                attr.hasTopBorder = true;
                attr.rightBorderStyle = 0;
                attr.topBorderStyle = 0;
                attr.rightBorderWidth = 0.25f;
                attr.topBorderWidth = 0.25f;
                attr.hasHorizontalAlign = true;
                attr.horizontalAlign = 2;
                ids[10] = st.addStyle(attr);
                break;
            case 16:
                {
                    attr.setBackground(wk, Color.LIGHT_GRAY);
                    ids[1] = st.addStyle(attr);
                    // From here on every change goes to the clone, so attr keeps only the light
                    // gray background it had when slot 1 was registered.
                    GeneralStyle copy = (GeneralStyle) attr.clone();
                    copy.setBold(true);
                    copy.hasRightBorder = true;
                    copy.rightBorderStyle = 0;
                    copy.rightBorderWidth = 1.5f;
                    if (top) {
                        copy.setWrapText(true);
                        copy.hasHorizontalAlign = true;
                        copy.horizontalAlign = 2;
                    }
                    ids[0] = st.addStyle(copy);

                    copy.reset();
                    copy.setBold(true);
                    copy.hasRightBorder = true;
                    copy.rightBorderStyle = 0;
                    copy.rightBorderWidth = 1.5f;
                    copy.setBackground(wk, Color.WHITE);
                    ids[3] = st.addStyle(copy);
                    // Slot 3 is registered before this block, so only slots 2 and 5 can get
                    // wrapping.
                    if (top) {
                        copy.setWrapText(true);
                        copy.hasHorizontalAlign = true;
                        copy.horizontalAlign = 2;
                    }
                    ids[5] = ids[2] = st.addStyle(copy);

                    copy.reset();
                    copy.hasTopBorder = true;
                    copy.hasLeftBorder = true;
                    copy.hasRightBorder = true;
                    copy.topBorderStyle = 0;
                    copy.leftBorderStyle = 0;
                    copy.rightBorderStyle = 0;
                    copy.leftBorderWidth = 1.5f;
                    copy.rightBorderWidth = 1.5f;
                    copy.topBorderWidth = 0.25f;
                    // Slots 4 and 9 get 1.5 side borders with a 0.25 top and no background.
                    ids[4] = ids[9] = st.addStyle(copy);

                    copy.reset();
                    copy.setBackground(wk, Color.WHITE);
                    ids[6] = ids[8] = st.addStyle(copy);
                    // Slots 6 and 8 share a plain white style. Slot 7 adds bold text and, when top
                    // is set, wrapping.
                    copy.setBold(true);
                    if (top) {
                        copy.setWrapText(true);
                        copy.hasHorizontalAlign = true;
                        copy.horizontalAlign = 2;
                    }
                    ids[7] = st.addStyle(copy);

                    copy.reset();
                    copy.setBackground(wk, Color.WHITE);
                    copy.setBold(true);
                    copy.hasFontColor = true;
                    copy.fontColor = Color.WHITE;
                    copy.setBackground(wk, Color.BLACK);
                    ids[10] = st.addStyle(copy);
                    break;
                }
            case 17:
                attr.setBackground(wk, Color.WHITE);
                attr.hasTopBorder = true;
                attr.hasBottomBorder = true;
                attr.topBorderStyle = 0;
                attr.bottomBorderStyle = 0;
                attr.topBorderWidth = 0.25f;
                attr.bottomBorderWidth = 0.25f;
                ids[1] = st.addStyle(attr);

                attr.setBold(true);
                attr.hasFontSize = true;
                attr.fontSize = 16.0f;
                // Slot 0 keeps the white background and top and bottom borders of slot 1. An index
                // above 1 also gives its text the accent color.
                if (index > 1) {
                    attr.hasFontColor = true;
                    attr.fontColor = ColorUtil.ACCENT;
                }
                attr.hasRightBorder = true;
                attr.rightBorderStyle = 0;
                attr.rightBorderWidth = 0.25f;
                attr.setRotation(90);
                attr.hasHorizontalAlign = true;
                // Alignment follows top: 2 with wrapping when set, 1 otherwise. Slot 2 below
                // repeats the same choice.
                if (top) {
                    attr.setWrapText(true);
                    attr.horizontalAlign = 2;
                } else {
                    attr.horizontalAlign = 1;
                }
                ids[0] = st.addStyle(attr);

                attr.reset();
                attr.setBackground(wk, Color.WHITE);
                attr.hasRightBorder = true;
                attr.rightBorderStyle = 0;
                attr.rightBorderWidth = 0.25f;
                ids[3] = st.addStyle(attr);

                // Slot 2 builds on the slot 3 fields (white background, right border) and adds
                // bold text at size 16, a bottom border and rotation 90.
                attr.setBold(true);
                attr.hasFontSize = true;
                attr.fontSize = 16.0f;
                attr.hasBottomBorder = true;
                attr.bottomBorderStyle = 0;
                attr.bottomBorderWidth = 0.25f;
                attr.setRotation(90);
                attr.hasHorizontalAlign = true;
                if (top) {
                    attr.setWrapText(true);
                    attr.horizontalAlign = 2;
                } else {
                    attr.horizontalAlign = 1;
                }
                ids[2] = st.addStyle(attr);

                attr.reset();
                attr.hasTopBorder = true;
                attr.hasLeftBorder = true;
                attr.hasRightBorder = true;
                attr.topBorderStyle = 0;
                attr.leftBorderStyle = 0;
                attr.rightBorderStyle = 0;
                attr.topBorderWidth = 0.25f;
                attr.leftBorderWidth = 0.25f;
                attr.rightBorderWidth = 0.25f;
                ids[4] = ids[9] = st.addStyle(attr);

                attr.reset();
                attr.setBackground(wk, Color.WHITE);
                ids[6] = st.addStyle(attr);

                // Slot 5 gets a style 1 right border and no background. Slot 7 below switches the
                // same fields to style 0 and adds a white background and a bottom border.
                attr.reset();
                attr.hasRightBorder = true;
                attr.rightBorderStyle = 1;
                attr.rightBorderWidth = 0.25f;
                if (top) {
                    attr.setWrapText(true);
                    attr.hasHorizontalAlign = true;
                    attr.horizontalAlign = 2;
                }
                ids[5] = st.addStyle(attr);

                attr.setBackground(wk, Color.WHITE);
                attr.bottomBorderStyle = 0;
                attr.rightBorderStyle = 0;
                attr.hasBottomBorder = true;
                attr.bottomBorderWidth = 0.25f;
                ids[7] = st.addStyle(attr);

                attr.reset();
                attr.setBackground(wk, Color.WHITE);
                attr.hasRightBorder = true;
                attr.rightBorderStyle = 0;
                attr.rightBorderWidth = 0.25f;
                ids[8] = st.addStyle(attr);

                attr.reset();
                attr.hasTopBorder = true;
                attr.hasBottomBorder = true;
                attr.topBorderStyle = 0;
                attr.bottomBorderStyle = 0;
                attr.topBorderWidth = 0.25f;
                attr.bottomBorderWidth = 0.25f;
                ids[10] = st.addStyle(attr);
                break;
            case 18:
                attr.setBackground(wk, Color.WHITE);
                attr.hasBottomBorder = true;
                attr.bottomBorderStyle = 0;
                attr.bottomBorderWidth = 0.25f;
                ids[1] = ids[6] = st.addStyle(attr);

                attr.setBold(true);
                // For an index above 1, slots 2 and 0 get font size 16 and a 1.5 right border. For
                // index 0 or 1 they get neither.
                if (index > 1) {
                    attr.hasFontSize = true;
                    attr.fontSize = 16.0f;
                    attr.hasRightBorder = true;
                    attr.rightBorderStyle = 0;
                    attr.rightBorderWidth = 1.5f;
                }
                attr.setRotation(90);
                attr.hasHorizontalAlign = true;
                if (top) {
                    attr.setWrapText(true);
                    attr.horizontalAlign = 2;
                } else {
                    attr.horizontalAlign = 1;
                }
                ids[2] = st.addStyle(attr);
                // After slot 2 is registered, an index above 1 adds a light gray background for
                // slot 0. Otherwise slot 0 gets a top border instead.
                if (index > 1) {
                    attr.setBackground(wk, Color.LIGHT_GRAY);
                } else {
                    attr.hasTopBorder = true;
                    attr.topBorderStyle = 0;
                    attr.topBorderWidth = 0.25f;
                }
                ids[0] = st.addStyle(attr);

                attr.reset();
                attr.setBackground(wk, Color.WHITE);
                attr.hasRightBorder = true;
                attr.rightBorderStyle = 0;
                attr.rightBorderWidth = 1.5f;
                ids[3] = st.addStyle(attr);

                attr.reset();
                attr.hasTopBorder = true;
                attr.hasLeftBorder = true;
                attr.hasRightBorder = true;
                attr.topBorderStyle = 0;
                attr.leftBorderStyle = 0;
                attr.rightBorderStyle = 0;
                attr.leftBorderWidth = 1.5f;
                attr.rightBorderWidth = 1.5f;
                attr.topBorderWidth = 0.25f;
                ids[4] = st.addStyle(attr);
                // Slot 9 repeats slot 4 with the side borders narrowed from 1.5 to 0.25.
                attr.leftBorderWidth = 0.25f;
                attr.rightBorderWidth = 0.25f;
                ids[9] = st.addStyle(attr);

                attr.reset();
                attr.setBackground(wk, Color.WHITE);
                attr.setBold(true);
                attr.hasBottomBorder = true;
                attr.hasRightBorder = true;
                attr.bottomBorderStyle = 0;
                attr.rightBorderStyle = 0;
                attr.bottomBorderWidth = 0.25f;
                attr.rightBorderWidth = 1.5f;
                if (top) {
                    attr.setWrapText(true);
                    attr.hasHorizontalAlign = true;
                    attr.horizontalAlign = 2;
                }
                ids[5] = st.addStyle(attr);
                // Slot 7 is slot 5 with the right border narrowed from 1.5 to 0.25.
                attr.rightBorderWidth = 0.25f;
                ids[7] = st.addStyle(attr);

                attr.reset();
                attr.setBackground(wk, Color.WHITE);
                attr.hasRightBorder = true;
                attr.rightBorderStyle = 0;
                attr.rightBorderWidth = 1.5f;
                attr.rightBorderWidth = 0.25f;
                ids[8] = st.addStyle(attr);

                attr.reset();
                attr.setBackground(wk, Color.WHITE);
                attr.setBold(true);
                attr.hasRightBorder = true;
                attr.hasTopBorder = true;
                attr.hasBottomBorder = true;
                attr.rightBorderStyle = 0;
                attr.topBorderStyle = 0;
                attr.bottomBorderStyle = 0;
                attr.topBorderWidth = 0.25f;
                attr.bottomBorderWidth = 0.25f;
                attr.rightBorderWidth = 1.5f;
                attr.hasHorizontalAlign = true;
                attr.horizontalAlign = 2;
                ids[10] = st.addStyle(attr);
                break;
            case 19:
                attr.setBackground(wk, Color.BLACK);
                attr.hasBottomBorder = true;
                attr.bottomBorderStyle = 0;
                attr.bottomBorderWidth = 0.25f;
                ids[1] = st.addStyle(attr);

                // Slots 0 and 2 keep the black background and bottom border of slot 1 and add bold
                // highlight-colored text and a right border.
                attr.setBold(true);
                attr.hasFontColor = true;
                attr.fontColor = ColorUtil.HIGHLIGHT;
                attr.hasRightBorder = true;
                attr.rightBorderStyle = 0;
                attr.rightBorderWidth = 0.25f;
                if (top) {
                    attr.setWrapText(true);
                    attr.hasHorizontalAlign = true;
                    attr.horizontalAlign = 2;
                }
                ids[0] = ids[2] = st.addStyle(attr);

                attr.reset();
                attr.setBackground(wk, Color.WHITE);
                attr.hasRightBorder = true;
                attr.rightBorderStyle = 0;
                attr.rightBorderWidth = 0.25f;
                ids[3] = ids[8] = st.addStyle(attr);

                attr.reset();
                attr.hasTopBorder = true;
                attr.hasLeftBorder = true;
                attr.hasRightBorder = true;
                attr.topBorderStyle = 0;
                attr.leftBorderStyle = 0;
                attr.rightBorderStyle = 0;
                // Width 1.0 on three sides appears only in this mode, for slots 4 and 9.
                attr.topBorderWidth = 1.0f;
                attr.leftBorderWidth = 1.0f;
                attr.rightBorderWidth = 1.0f;
                ids[4] = ids[9] = st.addStyle(attr);

                attr.reset();
                attr.setBackground(wk, Color.WHITE);
                attr.hasBottomBorder = true;
                attr.bottomBorderStyle = 0;
                attr.bottomBorderWidth = 0.25f;
                ids[6] = st.addStyle(attr);
                // Slot 5 adds a style 1 right border to the white, bottom-bordered fields of slot
                // 6. Slot 7 below is the same with style 0.
                attr.hasRightBorder = true;
                attr.rightBorderStyle = 1;
                attr.rightBorderWidth = 0.25f;
                if (top) {
                    attr.setWrapText(true);
                    attr.hasHorizontalAlign = true;
                    attr.horizontalAlign = 2;
                }
                ids[5] = st.addStyle(attr);
                attr.hasRightBorder = true;
                attr.rightBorderStyle = 0;
                attr.rightBorderWidth = 0.25f;
                ids[7] = st.addStyle(attr);

                attr.reset();
                attr.setBold(true);
                attr.setBackground(wk, Color.WHITE);
                attr.hasTopBorder = true;
                attr.hasBottomBorder = true;
                attr.topBorderStyle = 0;
                attr.bottomBorderStyle = 0;
                attr.topBorderWidth = 0.25f;
                attr.bottomBorderWidth = 0.25f;
                attr.hasHorizontalAlign = true;
                attr.horizontalAlign = 2;
                ids[10] = st.addStyle(attr);
                break;
            default:
                // Any mode other than -1 and 10 to 19 lands here. Only slots 0, 2 and 5 get a
                // style, and only when top is set, all three sharing one handle. With top false
                // every slot stays -2.
                if (top) {
                    attr.setWrapText(true);
                    attr.hasHorizontalAlign = true;
                    attr.horizontalAlign = 2;
                    int hdl = st.addStyle(attr);
                    ids[5] = ids[2] = ids[0] = hdl;
                }
                break;
        }
        return ids;
    }

}
