package app.formula.eval;

import app.editor.EditorContext;
import emo.ss1.Sheet;
import app.editor.Workbook2;
import app.ui.ComponentUtil2;
import app.sheet.util.ColorUtil;
import app.solid.image.IntList;
import app.sheet.model.FilterSet;
import app.solid.image.CellStyle;

import emo.doors.Disposable;

import java.awt.Color;

/**
 * Builds fill and border cell styles for a direction code and returns the indices that addStyle
 * hands back for them.
 */
public class BorderPainter implements Disposable, EditorContext {

    private FilterSet cellRect;

    private final static char SPACE_CHAR = 32;

    private static IntList sharedStyle;

    /**
     * Registers the styles for the given kind and returns their four indices;
     * entries that are not set stay -2.
     */
    private int[] buildStateIndices(Workbook2 book, Sheet sheet,
                                           int direction, boolean inSheet) {
        // Only book supplies the style owner and the registry. The sheet is read only for a border
        // color, in directions 3, 4, 5 and 9. inSheet matters only for directions 10 to 21 and the
        // default branch.
        int[] stateIndices = new int[] {
                -2, -2, -2, -2
        };

        // One style object is reused for several addStyle calls. A field set for an earlier slot
        // carries into later slots unless it is cleared or reset, so the order of these steps
        // decides what each slot gets.
        CellStyle customStyle = new CellStyle(book.getStyleOwner());
        ComponentUtil2 instance = book.getComponentUtil();
        switch (direction){
            case 0:
                customStyle.setFillColor(book,Color.WHITE);
                stateIndices[2] = stateIndices[1] = instance.addStyle(customStyle);
                // Clearing the fill keeps the white fill of slots 1 and 2 out of slots 0 and 3,
                // which get only the white right border.
                customStyle.setFillColor(book,null);
                customStyle.hasRightBorder = true;
                customStyle.rightBorderType = 0;
                customStyle.rightBorderWidth = 0.25f;
                customStyle.rightBorderColor = Color.WHITE;
                stateIndices[3] = stateIndices[0] = instance.addStyle(customStyle);
                break;
            case 1: {
                customStyle.setFillColor(book,Color.WHITE);
                stateIndices[2] = stateIndices[1] = instance.addStyle(customStyle);

                // Slot 0 inherits the white fill from slots 1 and 2 and adds a bottom border. Slot
                // 3 is built from a fresh style, so it gets only the fill and a top border.
                customStyle.hasBottomBorder = true;
                customStyle.bottomBorderType = 0;
                customStyle.bottomBorderWidth = 0.25f;
                stateIndices[0] = instance.addStyle(customStyle);

                CellStyle customStyle2 = new CellStyle(book.getStyleOwner());
                customStyle2.setFillColor(book,Color.WHITE);

                customStyle2.hasTopBorder = true;
                customStyle2.topBorderType = 0;
                customStyle2.topBorderWidth = 0.25f;
                stateIndices[3] = instance.addStyle(customStyle2);
                break;
            }
            // Only slots 1 and 2 are set here; slots 0 and 3 stay -2. Direction 8 does the same.
            case 2:
                customStyle.setFillColor(book,Color.WHITE);

                stateIndices[2] = stateIndices[1] = instance.addStyle(customStyle);
                break;
            case 3:
            // Directions 3 and 4 build identical styles.
            case 4: {
                customStyle.setFillColor(book,Color.WHITE);
                stateIndices[2] = stateIndices[1] = instance.addStyle(customStyle);

                customStyle.hasTopBorder = true;
                customStyle.topBorderType = 0;
                customStyle.topBorderWidth = 0.25f;
                // A sheet without its own border color falls back to light gray.
                customStyle.topBorderColor = sheet.getBorderColor() == null ? Color.LIGHT_GRAY : sheet.getBorderColor();
                stateIndices[3] = instance.addStyle(customStyle);

                // Clearing the top border keeps it out of slot 0, which gets only the bottom
                // border with the same fallback color.
                customStyle.hasTopBorder = false;
                customStyle.topBorderType = -1;
                customStyle.topBorderWidth = 0;

                customStyle.hasBottomBorder = true;
                customStyle.bottomBorderType = 0;
                customStyle.bottomBorderWidth = 0.25f;
                customStyle.bottomBorderColor = sheet.getBorderColor() == null ? Color.LIGHT_GRAY : sheet.getBorderColor();
                stateIndices[0] = instance.addStyle(customStyle);
                break;
            }
            case 5:
            case 6: {
                customStyle.setFillColor(book,Color.WHITE);
                stateIndices[2] = stateIndices[1] = instance.addStyle(customStyle);

                customStyle.hasBottomBorder = true;
                customStyle.bottomBorderType = 0;
                // Only direction 5 gets the 2f bottom border; direction 6 uses 0.25f.
                customStyle.bottomBorderWidth = direction == 5 ? 2f : 0.25f;

                stateIndices[0] = instance.addStyle(customStyle);

                customStyle.hasBottomBorder = false;
                customStyle.bottomBorderType = -1;
                customStyle.bottomBorderWidth = 0;

                customStyle.hasTopBorder = true;
                customStyle.topBorderType = 0;
                customStyle.topBorderWidth = 0.25f;
                // For direction 6 the top border color is not set here, so it keeps whatever the
                // style already holds.
                if(direction == 5) {
                    customStyle.topBorderColor = sheet.getBorderColor() == null ? Color.LIGHT_GRAY : sheet.getBorderColor();
                }

                stateIndices[3] = instance.addStyle(customStyle);
                break;
            }
            case 7: {
                customStyle.hasTopBorder = true;
                customStyle.hasBottomBorder = true;

                customStyle.topBorderType = 0;
                customStyle.bottomBorderType = 0;
                customStyle.topBorderWidth = 0.25f;
                customStyle.bottomBorderWidth = 0.25f;
                customStyle.bottomBorderColor = customStyle.topBorderColor = Color.WHITE;

                stateIndices[2] = stateIndices[1] = instance.addStyle(customStyle);

                // Turning off both borders gives slots 0 and 3 a style with no border and no fill
                // set here.
                customStyle.hasTopBorder = false;
                customStyle.hasBottomBorder = false;

                customStyle.topBorderType = -1;
                customStyle.bottomBorderType = -1;
                customStyle.topBorderWidth = 0;
                customStyle.bottomBorderWidth = 0;
                customStyle.topBorderColor = null;
                customStyle.bottomBorderColor = null;

                stateIndices[3] = stateIndices[0] = instance.addStyle(customStyle);
                break;
            }
            case 8:
                customStyle.setFillColor(book,Color.WHITE);
                stateIndices[2] = stateIndices[1] = instance.addStyle(customStyle);
                break;
            case 9: {
                customStyle.setFillColor(book,Color.WHITE);
                stateIndices[2] = stateIndices[1] = instance.addStyle(customStyle);

                customStyle.hasBottomBorder = true;
                customStyle.bottomBorderType = 0;
                customStyle.bottomBorderWidth = 0.25f;
                customStyle.bottomBorderColor = ColorUtil.DEFAULT_BORDER_COLOR;
                stateIndices[0] = instance.addStyle(customStyle);

                // reset() drops the bottom border and its default color set for slot 0, so the
                // fill has to be set again for slot 3.
                customStyle.reset();

                customStyle.setFillColor(book,Color.WHITE);
                customStyle.hasTopBorder = true;
                customStyle.topBorderType = 0;
                customStyle.topBorderWidth = 0.25f;
                customStyle.topBorderColor = sheet.getBorderColor() == null ? Color.LIGHT_GRAY : sheet.getBorderColor();
                stateIndices[3] = instance.addStyle(customStyle);
                break;
            }
            case 10:{
                customStyle.setFillColor(book,Color.WHITE);

                customStyle.hasLeftBorder = true;
                customStyle.leftBorderType = 0;
                customStyle.leftBorderWidth = 0.25f;

                stateIndices[2] = stateIndices[1] = instance.addStyle(customStyle);

                customStyle.reset();

                customStyle.hasLeftBorder = true;
                customStyle.leftBorderType = 0;
                customStyle.leftBorderWidth = 0.25f;

                stateIndices[3] = stateIndices[0] = instance.addStyle(customStyle);
                // The bold clone replaces slot 0 only; slot 3 keeps the plain left-bordered entry.
                if(inSheet){
                    CellStyle customStyle2 = (CellStyle)customStyle.clone();
                    customStyle2.setBold(true);
                    stateIndices[0] = instance.addStyle(customStyle2);
                }
                break;
            }
            case 11: {
                customStyle.setFillColor(book, Color.WHITE);
                customStyle.hasRightBorder = true;
                customStyle.rightBorderType = 0;
                customStyle.rightBorderWidth = 0.25f;
                stateIndices[1] = instance.addStyle(customStyle);

                CellStyle customStyle2 = (CellStyle)customStyle.clone();
                customStyle2.hasBottomBorder = true;
                customStyle2.bottomBorderType = 0;
                customStyle2.bottomBorderWidth = 0.25f;

                if(inSheet){
                    customStyle2.setBold(true);
                }

                stateIndices[0] = instance.addStyle(customStyle2);

                // customStyle2 still carries the right border and, when inSheet, the bold flag, so
                // slot 2 gets them as well. Slot 3 is never assigned in this case and stays -2.
                customStyle2.setFillColor(book,Color.WHITE);
                customStyle2.hasBottomBorder = false;
                customStyle2.bottomBorderType = -1;
                customStyle2.bottomBorderWidth = 0;

                customStyle2.hasTopBorder = true;
                customStyle2.topBorderType = 0;
                customStyle2.topBorderWidth = 0.25f;

                stateIndices[2] = instance.addStyle(customStyle2);
                break;
            }
            case 12: {
                customStyle.setFillColor(book,Color.WHITE);
                customStyle.hasLeftBorder = true;
                customStyle.hasRightBorder = true;

                customStyle.leftBorderType = 0;
                customStyle.rightBorderType = 0;

                customStyle.leftBorderWidth = 0.25f;
                customStyle.rightBorderWidth = 0.25f;

                stateIndices[1] = instance.addStyle(customStyle);

                customStyle.hasTopBorder = true;
                customStyle.topBorderType = 0;
                customStyle.topBorderWidth = 2f;

                stateIndices[2] = instance.addStyle(customStyle);

                customStyle.hasTopBorder = false;
                // Dropping the right border leaves slot 0 with left and bottom borders only, while
                // slots 1 and 2 keep both sides.
                customStyle.hasRightBorder = false;
                customStyle.topBorderType = -1;
                customStyle.rightBorderType = -1;
                customStyle.topBorderWidth = 0;
                customStyle.rightBorderWidth = 0;

                customStyle.hasBottomBorder = true;
                customStyle.bottomBorderType = 0;
                customStyle.bottomBorderWidth = 0.25f;

                if(inSheet){
                    customStyle.setBold(true);
                }

                stateIndices[0] = instance.addStyle(customStyle);

                // reset() clears the bold flag and the left and bottom borders set for slot 0.
                // Slot 3 then gets only the fill, a top border and a right border.
                customStyle.reset();

                customStyle.setFillColor(book,Color.WHITE);
                customStyle.hasTopBorder = true;
                customStyle.hasRightBorder = true;
                customStyle.topBorderType = 0;
                customStyle.rightBorderType = 0;
                customStyle.topBorderWidth = 0.25f;
                customStyle.rightBorderWidth = 0.25f;

                stateIndices[3] = instance.addStyle(customStyle);
                break;
            }
            case 13: {
                customStyle.setFillColor(book,Color.WHITE);
                customStyle.hasRightBorder = true;
                customStyle.hasLeftBorder = true;

                customStyle.rightBorderType = 0;
                customStyle.leftBorderType = 0;

                customStyle.rightBorderWidth = 0.25f;
                customStyle.leftBorderWidth = 0.25f;

                stateIndices[1] = instance.addStyle(customStyle);

                CellStyle customStyle2 = (CellStyle)customStyle.clone();
                customStyle2.hasBottomBorder = true;
                customStyle2.bottomBorderType = 0;
                customStyle2.bottomBorderWidth = 0.25f;

                if(inSheet){
                    customStyle2.setBold(true);
                }

                stateIndices[0] = instance.addStyle(customStyle2);

                // reset() also drops the bold flag, so slots 2 and 3 are never bold, even when
                // inSheet.
                customStyle2.reset();

                customStyle2.setFillColor(book, Color.WHITE);
                customStyle2.hasTopBorder = true;
                customStyle2.hasRightBorder = true;
                customStyle2.hasLeftBorder = true;

                customStyle2.topBorderType = 0;
                customStyle2.rightBorderType = 0;
                customStyle2.leftBorderType = 0;

                customStyle2.topBorderWidth = 0.25f;
                customStyle2.rightBorderWidth = 0.25f;
                customStyle2.leftBorderWidth = 0.25f;

                stateIndices[3] = stateIndices[2] = instance.addStyle(customStyle2);
                break;
            }
            case 14: {
                customStyle.setFillColor(book, Color.WHITE);

                customStyle.hasLeftBorder = true;
                customStyle.leftBorderType = 0;
                customStyle.leftBorderWidth = 0.25f;

                stateIndices[1] = instance.addStyle(customStyle);

                CellStyle customStyle2 = (CellStyle)customStyle.clone();
                customStyle2.hasBottomBorder = true;
                customStyle2.bottomBorderType = 0;
                customStyle2.bottomBorderWidth = 0.25f;

                // When inSheet, slot 0 also gets a top border. The same top flags are set again
                // below, so slots 2 and 3 differ by inSheet only in bold.
                if(inSheet){
                    customStyle2.setBold(true);

                    customStyle2.hasTopBorder = true;
                    customStyle2.topBorderType = 0;
                    customStyle2.topBorderWidth = 0.25f;
                }

                stateIndices[0] = instance.addStyle(customStyle2);

                customStyle2.hasBottomBorder = false;
                customStyle2.bottomBorderType = -1;
                customStyle2.bottomBorderWidth = 0;

                customStyle2.setFillColor(book, Color.WHITE);
                customStyle2.hasTopBorder = true;
                customStyle2.topBorderType = 0;

                // Slot 2 uses a 2f top border and slot 3 a 1.5f one. Both keep the left border
                // and, when inSheet, the bold flag from slot 0.
                customStyle2.topBorderWidth = 2f;

                stateIndices[2] = instance.addStyle(customStyle2);

                customStyle2.topBorderWidth = 1.5f;

                stateIndices[3] = instance.addStyle(customStyle2);
                break;
            }
            case 16: {
                customStyle.hasLeftBorder = true;
                customStyle.leftBorderType = 0;
                customStyle.leftBorderWidth = 0.25f;

                stateIndices[3] = stateIndices[0] = instance.addStyle(customStyle);

                if(inSheet){
                    // When inSheet, customStyle is swapped for a bold clone, so the fill-only
                    // entry in slot 1 and the top-bordered entry in slot 2 are bold too. Slot 3
                    // keeps the first, non-bold entry.
                    customStyle = (CellStyle)customStyle.clone();
                    customStyle.setBold(true);
                    stateIndices[0] = instance.addStyle(customStyle);
                }

                CellStyle customStyle2 = (CellStyle)customStyle.clone();

                customStyle2.setFillColor(book,Color.WHITE);

                stateIndices[1] = instance.addStyle(customStyle2);

                CellStyle customStyle3 = (CellStyle)customStyle2.clone();
                customStyle3.hasTopBorder = true;
                customStyle3.topBorderType = 0;
                customStyle3.topBorderWidth = 1.5f;

                stateIndices[2] = instance.addStyle(customStyle3);
                break;
            }
            case 17: {
                customStyle.setFillColor(book,Color.WHITE);
                customStyle.hasLeftBorder = true;
                customStyle.leftBorderType = 0;
                customStyle.leftBorderWidth = 0.25f;

                stateIndices[1] = instance.addStyle(customStyle);

                CellStyle customStyle2 = (CellStyle)customStyle.clone();
                customStyle2.hasBottomBorder = true;
                customStyle2.bottomBorderType = 0;
                customStyle2.bottomBorderWidth = 0.25f;

                if(inSheet) {
                    customStyle2.setBold(true);

                    customStyle2.hasTopBorder = true;
                    customStyle2.topBorderType = 0;
                    customStyle2.topBorderWidth = 0.25f;
                }

                stateIndices[0] = instance.addStyle(customStyle2);

                customStyle2.hasBottomBorder = false;
                customStyle2.bottomBorderType = -1;
                customStyle2.bottomBorderWidth = 0;

                customStyle2.setFillColor(book,Color.WHITE);
                customStyle2.hasTopBorder = true;
                customStyle2.topBorderType = 0;
                customStyle2.topBorderWidth = 0.25f;

                stateIndices[3] = stateIndices[2] = instance.addStyle(customStyle2);
                break;
            }
            case 18: {
                customStyle.setFillColor(book,Color.WHITE);
                customStyle.hasLeftBorder = true;
                customStyle.leftBorderType = 0;
                customStyle.leftBorderWidth = 0.25f;

                stateIndices[1] = instance.addStyle(customStyle);

                CellStyle customStyle2 = (CellStyle)customStyle.clone();
                customStyle2.hasBottomBorder = true;
                customStyle2.bottomBorderType = 0;
                customStyle2.bottomBorderWidth = 0.25f;

                if(inSheet) {
                    customStyle2.setBold(true);

                    customStyle2.hasTopBorder = true;
                    customStyle2.topBorderType = 0;
                    customStyle2.topBorderWidth = 0.25f;
                }

                stateIndices[0] = instance.addStyle(customStyle2);

                customStyle2.hasBottomBorder = false;
                customStyle2.bottomBorderType = -1;
                customStyle2.bottomBorderWidth = 0;

                customStyle2.setFillColor(book,Color.WHITE);
                customStyle2.hasTopBorder = true;
                customStyle2.topBorderType = 0;
                customStyle2.topBorderWidth = 1.5f;

                // Differs from direction 17 only in the 1.5f top border shared by slots 2 and 3.
                stateIndices[3] = stateIndices[2] = instance.addStyle(customStyle2);
                break;
            }
            case 21:{
                // Without inSheet all four slots stay -2. With it only slot 0 is set, to a bold
                // style with nothing else set here.
                if(inSheet){
                    CellStyle customStyle2 = (CellStyle)customStyle.clone();
                    customStyle2.setBold(true);
                    stateIndices[0] = instance.addStyle(customStyle2);
                }
                break;
            }
            // Directions 15, 19, 20 and any other value not listed, including negative ones, end
            // up here.
            default: {
                customStyle.setFillColor(book,Color.WHITE);
                customStyle.hasRightBorder = true;
                customStyle.hasLeftBorder = true;

                customStyle.rightBorderType = 0;
                customStyle.leftBorderType = 0;

                customStyle.rightBorderWidth = 0.25f;
                customStyle.leftBorderWidth = 0.25f;

                stateIndices[1] = instance.addStyle(customStyle);

                CellStyle customStyle2 = (CellStyle)customStyle.clone();
                customStyle2.hasBottomBorder = true;
                customStyle2.bottomBorderType = 0;
                customStyle2.bottomBorderWidth = 0.25f;
                if(inSheet) {
                    customStyle2.setBold(true);

                    customStyle2.hasTopBorder = true;
                    customStyle2.topBorderType = 0;
                    customStyle2.topBorderWidth = 0.25f;
                }

                stateIndices[0] = instance.addStyle(customStyle2);

                // Slots 2 and 3 keep the left and right borders and, when inSheet, the bold flag
                // from slot 0. They trade the bottom border for a top one.
                customStyle2.hasBottomBorder = false;
                customStyle2.bottomBorderType = -1;
                customStyle2.bottomBorderWidth = 0;
                customStyle2.setFillColor(book,Color.WHITE);
                customStyle2.hasTopBorder = true;
                customStyle2.topBorderType = 0;
                customStyle2.topBorderWidth = 0.25f;

                stateIndices[3] = stateIndices[2] = instance.addStyle(customStyle2);
            }
        }
        return stateIndices;
    }
}
