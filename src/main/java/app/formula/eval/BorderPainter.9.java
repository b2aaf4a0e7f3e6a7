package app.formula.eval;

import app.editor.EditorContext;
import emo.ss1.Sheet;
import app.editor.Workbook2;
import app.sheet.model.FilterSet;
import app.sheet.util.ColorUtil;
import app.solid.image.IntList;

import emo.doors.Disposable;

import java.awt.Color;

import app.solid.image.CellStyle;

public class BorderPainter implements Disposable, EditorContext {
	private FilterSet cellRect;
	private static final char SPACE_CHAR = ' ';
	private static IntList sharedStyle;

	/**
	 * Builds the sixteen cell styles of a table style preset. The type selects
	 * the preset, shadow adds a drop shadow to the outer cells and dir decides
	 * how the last row is framed.
	 */
	private CellStyle[] createStyles(Workbook2 context, Sheet sheet,
			int type, boolean doubledLine, boolean shadow, int dir) {
		// Slots the chosen case never assigns stay null. For a type with no case of its own and
		// shadow false, all sixteen are null, so callers must accept null entries. Many slots also
		// hold the very same instance, so a caller changing one slot changes every slot that
		// shares it.
		CellStyle[] ptArray = new CellStyle[16];
		// Because slots share instances, each clone() below is taken before the changes that must
		// not reach the slots already holding the source style. Reordering a clone and the edits
		// after it changes several cells at once.
		CellStyle scs = new CellStyle(context.getStyleContext()), tscs;

		switch (type) {
		case -1:
			scs.hasBottomBorder = true;
			scs.hasTopBorder = true;
			// A border is switched on by setting its has flag, style 0 and a width. It is switched
			// off with the flag false, style -1 and width 0, as in the shadow branch of preset 12.
			// Keep these three fields in step when adding or removing a border.
			scs.bottomBorderStyle = 0;
			scs.topBorderStyle = 0;
			scs.bottomBorderWidth = 0.25f;
			scs.topBorderWidth = 0.25f;
			// A drop shadow is always applied as three writes together: setShadow(true), hasShadow
			// and shadowType 2. Only the slots reached by the shadow branches receive it.
			if (shadow) {
				scs.setShadow(true);
				scs.hasShadow = true;
				scs.shadowType = 2;
			}
			// Slots 0, 1 and 2 hold one instance here, so the shadow set above shows on all three.
			ptArray[2] = scs;
			ptArray[1] = scs;
			ptArray[0] = scs;
			tscs = new CellStyle(context.getStyleContext());
			tscs.setFillColor(context, Color.WHITE);
			tscs.hasTopBorder = true;
			tscs.topBorderStyle = 0;
			tscs.topBorderWidth = 0.25f;
			ptArray[5] = tscs;
			ptArray[4] = tscs;
			ptArray[3] = tscs;
			tscs = new CellStyle(context.getStyleContext());
			tscs.hasTopBorder = true;
			tscs.hasBottomBorder = true;
			tscs.topBorderStyle = 0;
			tscs.bottomBorderStyle = 0;
			tscs.topBorderWidth = 0.25f;
			tscs.bottomBorderWidth = 0.25f;
			ptArray[15] = tscs;
			tscs = new CellStyle(context.getStyleContext());
			tscs.setFillColor(context, Color.WHITE);
			tscs.hasRightBorder = true;
			tscs.hasLeftBorder = true;
			tscs.rightBorderStyle = 0;
			tscs.leftBorderStyle = 0;
			tscs.rightBorderWidth = 0.25f;
			tscs.leftBorderWidth = 0.25f;
			// Slot 9 is the base of this column. Slot 6 is slot 9 plus a top border, and with
			// shadow also a bottom border and a shadow. Slot 12 is slot 9 plus only a bottom
			// border.
			ptArray[9] = tscs;
			tscs = (CellStyle) tscs.clone();
			tscs.hasTopBorder = true;
			tscs.topBorderStyle = 0;
			tscs.topBorderWidth = 0.25f;
			if (shadow) {
				tscs.setShadow(true);
				tscs.hasShadow = true;
				tscs.shadowType = 2;
				tscs.hasBottomBorder = true;
				tscs.bottomBorderStyle = 0;
				tscs.bottomBorderWidth = 0.25f;
			}
			ptArray[6] = tscs;
			// Slot 12 is cloned from slot 9, not from tscs, because tscs now holds the
			// top-bordered style of slot 6.
			tscs = (CellStyle) ptArray[9].clone();
			tscs.hasBottomBorder = true;
			tscs.bottomBorderStyle = 0;
			tscs.bottomBorderWidth = 0.25f;
			ptArray[12] = tscs;
			tscs = new CellStyle(context.getStyleContext());
			tscs.setFillColor(context, Color.WHITE);
			tscs.hasRightBorder = true;
			tscs.hasLeftBorder = true;
			tscs.rightBorderStyle = 0;
			tscs.leftBorderStyle = 0;
			tscs.rightBorderWidth = 0.25f;
			tscs.leftBorderWidth = 0.25f;
			ptArray[10] = tscs;
			tscs = (CellStyle) tscs.clone();
			tscs.hasTopBorder = true;
			tscs.topBorderStyle = 0;
			tscs.topBorderWidth = 0.25f;
			if (shadow) {
				tscs.setShadow(true);
				tscs.hasShadow = true;
				tscs.shadowType = 2;
				tscs.hasBottomBorder = true;
				tscs.bottomBorderStyle = 0;
				tscs.bottomBorderWidth = 0.25f;
			}
			ptArray[7] = tscs;
			tscs = (CellStyle) ptArray[10].clone();
			tscs.hasBottomBorder = true;
			tscs.bottomBorderStyle = 0;
			tscs.bottomBorderWidth = 0.25f;
			ptArray[13] = tscs;
			tscs = new CellStyle(context.getStyleContext());
			tscs.setFillColor(context, Color.WHITE);
			tscs.hasRightBorder = true;
			tscs.hasLeftBorder = true;
			tscs.rightBorderStyle = 0;
			tscs.leftBorderStyle = 0;
			tscs.rightBorderWidth = 0.25f;
			tscs.leftBorderWidth = 0.25f;
			ptArray[11] = tscs;
			tscs = (CellStyle) tscs.clone();
			tscs.hasTopBorder = true;
			tscs.topBorderStyle = 0;
			tscs.topBorderWidth = 0.25f;
			if (shadow) {
				tscs.setShadow(true);
				tscs.hasShadow = true;
				tscs.shadowType = 2;
				tscs.hasBottomBorder = true;
				tscs.bottomBorderStyle = 0;
				tscs.bottomBorderWidth = 0.25f;
			}
			ptArray[8] = tscs;
			tscs = (CellStyle) ptArray[11].clone();
			tscs.hasBottomBorder = true;
			tscs.bottomBorderStyle = 0;
			tscs.bottomBorderWidth = 0.25f;
			ptArray[14] = tscs;
			break;
		case 10:
			scs.setBold(true);
			scs.hasFontColor = true;
			scs.fontColor = Color.WHITE;
			scs.setFillColor(context, Color.BLACK);
			scs.hasTopBorder = true;
			scs.topBorderStyle = 0;
			scs.topBorderWidth = 0.25f;
			if (shadow) {
				scs.setShadow(true);
				scs.hasShadow = true;
				scs.shadowType = 2;
			}
			ptArray[0] = scs;
			tscs = new CellStyle(context.getStyleContext());
			tscs.setFillColor(context, Color.WHITE);
			tscs.hasLeftBorder = true;
			tscs.hasTopBorder = true;
			tscs.leftBorderStyle = 0;
			tscs.topBorderStyle = 0;
			tscs.leftBorderWidth = 0.25f;
			tscs.topBorderWidth = 0.25f;
			if (shadow) {
				tscs.setShadow(true);
				tscs.hasShadow = true;
				tscs.shadowType = 2;
			}
			ptArray[2] = tscs;
			tscs = (CellStyle) tscs.clone();
			tscs.setBold(true);
			if (shadow) {
				tscs.setShadow(true);
				tscs.hasShadow = true;
				tscs.shadowType = 2;
			}
			ptArray[1] = tscs;
			tscs = new CellStyle(context.getStyleContext());
			tscs.setFillColor(context, Color.WHITE);
			tscs.hasTopBorder = true;
			tscs.topBorderStyle = 0;
			tscs.topBorderWidth = 0.25f;
			ptArray[5] = tscs;
			ptArray[4] = tscs;
			ptArray[3] = tscs;
			// Slot 15 starts from the style shared by slots 3 to 5, so it already has their white
			// fill and top border before the bottom border is added.
			tscs = (CellStyle) tscs.clone();
			tscs.hasBottomBorder = true;
			tscs.bottomBorderStyle = 0;
			tscs.bottomBorderWidth = 0.25f;
			if (dir == 0) {
				tscs.hasTopBorder = true;
				tscs.topBorderStyle = 0;
				tscs.topBorderWidth = 0.25f;
			}
			ptArray[15] = tscs;
			tscs = new CellStyle(context.getStyleContext());
			tscs.setBold(true);
			tscs.hasFontColor = true;
			tscs.fontColor = Color.WHITE;
			tscs.setFillColor(context, Color.BLACK);
			// Slots 6, 9 and 12 share one bold white-on-black style. With shadow, slot 6 is
			// replaced by a clone so the shadow stays off slots 9 and 12.
			ptArray[12] = tscs;
			ptArray[9] = tscs;
			ptArray[6] = tscs;
			if (shadow) {
				tscs = (CellStyle) tscs.clone();
				tscs.setShadow(true);
				tscs.hasShadow = true;
				tscs.shadowType = 2;
				ptArray[6] = tscs;
			}
			tscs = new CellStyle(context.getStyleContext());
			tscs.setBold(true);
			tscs.setFillColor(context, Color.WHITE);
			tscs.hasRightBorder = true;
			tscs.hasLeftBorder = true;
			tscs.rightBorderStyle = 0;
			tscs.leftBorderStyle = 0;
			tscs.rightBorderWidth = 0.25f;
			tscs.leftBorderWidth = 0.25f;
			ptArray[10] = tscs;
			tscs = (CellStyle) tscs.clone();
			tscs.hasTopBorder = true;
			tscs.topBorderStyle = 0;
			tscs.topBorderWidth = 0.25f;
			if (shadow) {
				tscs.setShadow(true);
				tscs.hasBottomBorder = true;
				tscs.bottomBorderStyle = 0;
				tscs.bottomBorderWidth = 0.25f;
				tscs.hasShadow = true;
				tscs.shadowType = 2;
			}
			ptArray[7] = tscs;
			tscs = (CellStyle) ptArray[10].clone();
			tscs.hasBottomBorder = true;
			tscs.bottomBorderStyle = 0;
			tscs.bottomBorderWidth = 0.25f;
			ptArray[13] = tscs;
			tscs = new CellStyle(context.getStyleContext());
			tscs.setFillColor(context, Color.WHITE);
			tscs.hasRightBorder = true;
			tscs.hasLeftBorder = true;
			tscs.rightBorderStyle = 0;
			tscs.leftBorderStyle = 0;
			tscs.rightBorderWidth = 0.25f;
			tscs.leftBorderWidth = 0.25f;
			ptArray[11] = tscs;
			tscs = (CellStyle) tscs.clone();
			tscs.hasTopBorder = true;
			tscs.topBorderStyle = 0;
			tscs.topBorderWidth = 0.25f;
			if (shadow) {
				tscs.setShadow(true);
				tscs.hasBottomBorder = true;
				tscs.bottomBorderStyle = 0;
				tscs.bottomBorderWidth = 0.25f;
				tscs.hasShadow = true;
				tscs.shadowType = 2;
			}
			ptArray[8] = tscs;
			tscs = (CellStyle) ptArray[8].clone();
			tscs.hasBottomBorder = true;
			tscs.bottomBorderStyle = 0;
			tscs.bottomBorderWidth = 0.25f;
			ptArray[14] = tscs;
			break;
		case 11:
			scs.setBold(true);
			scs.hasFontSize = true;
			scs.fontSize = 14f;
			scs.hasFontColor = true;
			scs.fontColor = ColorUtil.HEADER_DARK;
			scs.setFillColor(context, Color.LIGHT_GRAY);
			scs.hasLeftBorder = true;
			scs.hasRightBorder = true;
			scs.hasTopBorder = true;
			scs.leftBorderStyle = 0;
			scs.rightBorderStyle = 0;
			scs.topBorderStyle = 0;
			scs.leftBorderWidth = 0.25f;
			scs.topBorderWidth = 0.25f;
			scs.rightBorderWidth = 1.5f;
			if (shadow) {
				scs.setShadow(true);
				scs.hasShadow = true;
				scs.shadowType = 2;
			}
			ptArray[0] = scs;
			tscs = new CellStyle(context.getStyleContext());
			tscs.hasLeftBorder = true;
			tscs.hasTopBorder = true;
			tscs.leftBorderStyle = 0;
			tscs.topBorderStyle = 0;
			tscs.leftBorderWidth = 0.25f;
			tscs.topBorderWidth = 0.25f;
			if (shadow) {
				tscs.setShadow(true);
				tscs.hasShadow = true;
				tscs.shadowType = 2;
				tscs.hasLeftBorder = true;
				tscs.leftBorderStyle = 0;
				tscs.leftBorderWidth = 0.25f;
			}
			ptArray[2] = tscs;
			// Slot 1 is a bold clone of slot 2, so it keeps slot 2's borders and, when set, its
			// shadow.
			tscs = (CellStyle) tscs.clone();
			tscs.setBold(true);
			ptArray[1] = tscs;
			tscs = new CellStyle(context.getStyleContext());
			tscs.setFillColor(context, Color.WHITE);
			tscs.hasTopBorder = true;
			tscs.topBorderStyle = 0;
			tscs.topBorderWidth = 0.25f;
			ptArray[5] = tscs;
			ptArray[4] = tscs;
			ptArray[3] = tscs;
			tscs = (CellStyle) tscs.clone();
			// A dir above zero removes the top border that the clone brought over from slots 3 to
			// 5.
			if (dir > 0) {
				tscs.hasTopBorder = false;
				tscs.topBorderStyle = -1;
				tscs.topBorderWidth = 0.0f;
			} else {
				// Any dir of zero or below keeps the top border and colors it like the sheet grid,
				// using light gray when the sheet reports no grid color. The sheet is read only
				// here and in the dir == 0 branches of presets 13 and 16.
				tscs.topBorderColor = sheet.getGridColor() == null ? Color.LIGHT_GRAY : sheet
						.getGridColor();
			}
			tscs.hasBottomBorder = true;
			tscs.bottomBorderStyle = 0;
			tscs.bottomBorderWidth = 0.25f;
			// Slot 15 gets shadow type 3 whatever the shadow argument is, and it is set without
			// setShadow, unlike the type 2 shadows elsewhere.
			tscs.hasShadow = true;
			tscs.shadowType = 3;
			ptArray[15] = tscs;
			tscs = new CellStyle(context.getStyleContext());
			tscs.setBold(true);
			tscs.hasFontSize = true;
			tscs.fontSize = 14f;
			tscs.hasFontColor = true;
			tscs.fontColor = Color.WHITE;
			tscs.setFillColor(context, ColorUtil.HEADER_DARK);
			tscs.hasRightBorder = true;
			tscs.rightBorderStyle = 0;
			tscs.rightBorderWidth = 1.5f;
			ptArray[12] = tscs;
			ptArray[9] = tscs;
			// With shadow, slot 9 gets its own shadowed clone and tscs now points at it, so slot
			// 6, cloned next, inherits that shadow. Slot 12 keeps the shared style without shadow.
			if (shadow) {
				tscs = (CellStyle) tscs.clone();
				ptArray[9] = tscs;
				ptArray[9].setShadow(true);
				ptArray[9].hasShadow = true;
				ptArray[9].shadowType = 2;
			}
			tscs = (CellStyle) tscs.clone();
			tscs.hasTopBorder = true;
			tscs.topBorderStyle = 0;
			tscs.topBorderWidth = 0.25f;
			ptArray[6] = tscs;
			tscs = new CellStyle(context.getStyleContext());
			tscs.setBold(true);
			tscs.hasRightBorder = true;
			tscs.hasLeftBorder = true;
			tscs.rightBorderStyle = 0;
			tscs.leftBorderStyle = 0;
			tscs.rightBorderWidth = 0.25f;
			tscs.leftBorderWidth = 0.25f;
			tscs.setFillColor(context, Color.LIGHT_GRAY);
			ptArray[10] = tscs;
			tscs = (CellStyle) tscs.clone();
			tscs.hasTopBorder = true;
			tscs.topBorderStyle = 0;
			tscs.topBorderWidth = 0.25f;
			if (shadow) {
				tscs.hasBottomBorder = true;
				tscs.bottomBorderStyle = 0;
				tscs.bottomBorderWidth = 0.25f;
				tscs.setShadow(true);
				tscs.hasShadow = true;
				tscs.shadowType = 2;
			}
			ptArray[7] = tscs;
			tscs = (CellStyle) ptArray[10].clone();
			tscs.hasBottomBorder = true;
			tscs.bottomBorderStyle = 0;
			tscs.bottomBorderWidth = 0.25f;
			ptArray[13] = tscs;
			tscs = new CellStyle(context.getStyleContext());
			tscs.setFillColor(context, Color.WHITE);
			tscs.hasRightBorder = true;
			tscs.hasLeftBorder = true;
			tscs.rightBorderStyle = 0;
			tscs.leftBorderStyle = 0;
			tscs.rightBorderWidth = 0.25f;
			tscs.leftBorderWidth = 0.25f;
			ptArray[11] = tscs;
			tscs = (CellStyle) tscs.clone();
			tscs.hasTopBorder = true;
			tscs.topBorderStyle = 0;
			tscs.topBorderWidth = 0.25f;
			if (shadow) {
				tscs.hasBottomBorder = true;
				tscs.bottomBorderStyle = 0;
				tscs.bottomBorderWidth = 0.25f;
				tscs.setShadow(true);
				tscs.hasShadow = true;
				tscs.shadowType = 2;
			}
			ptArray[8] = tscs;
			tscs = (CellStyle) ptArray[11].clone();
			tscs.hasBottomBorder = true;
			tscs.bottomBorderStyle = 0;
			tscs.bottomBorderWidth = 0.25f;
			ptArray[14] = tscs;
			break;
		case 12:
			scs.setBold(true);
			scs.hasFontSize = true;
			scs.fontSize = 14f;
			scs.hasTopBorder = true;
			scs.topBorderStyle = 0;
			scs.topBorderWidth = 0.25f;
			if (shadow) {
				scs.setShadow(true);
				scs.hasShadow = true;
				scs.shadowType = 2;
			}
			ptArray[0] = scs;
			tscs = new CellStyle(context.getStyleContext());
			tscs.setFillColor(context, Color.WHITE);
			tscs.hasTopBorder = true;
			tscs.topBorderStyle = 0;
			tscs.topBorderWidth = 0.25f;
			// With shadow, slots 1 and 2 share one style with no top border. Without shadow, slot
			// 1 keeps the top border and slot 2 receives a clone without it just below.
			if (shadow) {
				tscs.hasTopBorder = false;
				tscs.topBorderStyle = -1;
				tscs.topBorderWidth = 0.0f;
				tscs.setShadow(true);
				tscs.hasShadow = true;
				tscs.shadowType = 2;
				ptArray[2] = tscs;
			}
			ptArray[2] = tscs;
			ptArray[1] = tscs;
			if (!shadow) {
				tscs = (CellStyle) tscs.clone();
				tscs.hasTopBorder = false;
				tscs.topBorderStyle = -1;
				tscs.topBorderWidth = 0.0f;
				ptArray[2] = tscs;
			}
			tscs = new CellStyle(context.getStyleContext());
			tscs.setFillColor(context, Color.WHITE);
			// Slots 4 and 5 share a plain white style with no border. Slot 3 gets a top border on
			// its own clone.
			ptArray[5] = tscs;
			ptArray[4] = tscs;
			tscs = (CellStyle) tscs.clone();
			tscs.hasTopBorder = true;
			tscs.topBorderStyle = 0;
			tscs.topBorderWidth = 0.25f;
			ptArray[3] = tscs;
			// Slot 15 is cloned from slot 4, not from tscs, so the top border of slot 3 is not
			// carried over.
			tscs = (CellStyle) ptArray[4].clone();
			tscs.setItalic(true);
			tscs.hasRightBorder = true;
			tscs.hasBottomBorder = true;
			tscs.rightBorderStyle = 0;
			tscs.bottomBorderStyle = 0;
			tscs.bottomBorderWidth = 2f;
			tscs.rightBorderWidth = 1.75f;
			tscs.rightBorderColor = Color.WHITE;
			// With dir == 0 the white right border is dropped and its color cleared. A thin top
			// border is added, and the bottom border narrows from 2 to 0.25.
			if (dir == 0) {
				tscs.setFillColor(context, Color.WHITE);
				tscs.hasRightBorder = false;
				tscs.rightBorderStyle = -1;
				tscs.rightBorderWidth = 0.0f;
				tscs.rightBorderColor = null;
				tscs.hasTopBorder = true;
				tscs.topBorderStyle = 0;
				tscs.bottomBorderWidth = 0.25f;
				tscs.topBorderWidth = 0.25f;
			}
			ptArray[15] = tscs;
			tscs = new CellStyle(context.getStyleContext());
			tscs.setBold(true);
			tscs.setFillColor(context, Color.WHITE);
			tscs.hasRightBorder = true;
			tscs.rightBorderStyle = 0;
			tscs.rightBorderWidth = 1.5f;
			// Slots 7 to 12 all start as one shared bold style with a 1.5 right border. The steps
			// below split off only the slots that need to differ.
			ptArray[8] = tscs;
			ptArray[12] = tscs;
			ptArray[11] = tscs;
			ptArray[10] = tscs;
			ptArray[9] = tscs;
			ptArray[7] = tscs;
			// With shadow, slots 7, 8 and 9 move to one shadowed clone with a 1.5 bottom border.
			// Slots 10, 11 and 12 keep the shared style without shadow.
			if (shadow) {
				ptArray[7] = (CellStyle) tscs.clone();
				ptArray[7].hasBottomBorder = true;
				ptArray[7].bottomBorderStyle = 0;
				ptArray[7].bottomBorderWidth = 1.5f;
				ptArray[7].setShadow(true);
				ptArray[7].hasShadow = true;
				ptArray[7].shadowType = 2;
				ptArray[9] = ptArray[8] = ptArray[7];
			}
			// Slot 6 is cloned from slot 9 before slot 9 gets its left border, so slot 6 carries
			// no left border. Moving the next lines above this one would give slot 6 that border
			// too.
			tscs = (CellStyle) ptArray[9].clone();
			tscs.hasTopBorder = true;
			tscs.topBorderStyle = 0;
			tscs.topBorderWidth = 0.25f;
			ptArray[6] = tscs;
			// Slot 9 is cloned again so its 1.5 left border stays off the slots still sharing its
			// old instance. With shadow those are slots 7 and 8; without shadow they are slots 7,
			// 8, 10, 11 and 12.
			ptArray[9] = (CellStyle) ptArray[9].clone();
			ptArray[9].hasLeftBorder = true;
			ptArray[9].leftBorderStyle = 0;
			ptArray[9].leftBorderWidth = 1.5f;
			// Slots 13 and 14 share one clone of slot 10 with a bottom border of width 2.
			tscs = (CellStyle) ptArray[10].clone();
			tscs.hasBottomBorder = true;
			tscs.bottomBorderStyle = 0;
			tscs.bottomBorderWidth = 2f;
			ptArray[14] = tscs;
			ptArray[13] = tscs;
			break;
		case 13:
			scs.setBold(true);
			scs.setFillColor(context, ColorUtil.TITLE_FILL);
			scs.hasBottomBorder = true;
			scs.hasRightBorder = true;
			scs.hasTopBorder = true;
			scs.bottomBorderStyle = 0;
			scs.rightBorderStyle = 0;
			scs.topBorderStyle = 0;
			scs.bottomBorderWidth = 0.25f;
			scs.rightBorderWidth = 0.25f;
			scs.topBorderWidth = 0.25f;
			if (shadow) {
				scs.setShadow(true);
				scs.hasShadow = true;
				scs.shadowType = 2;
			}
			ptArray[0] = scs;
			tscs = new CellStyle(context.getStyleContext());
			tscs.setFillColor(context, Color.WHITE);
			tscs.setBold(true);
			tscs.hasLeftBorder = true;
			tscs.leftBorderStyle = 0;
			tscs.leftBorderWidth = 0.25f;
			if (shadow) {
				tscs.hasTopBorder = false;
				tscs.topBorderStyle = -1;
				tscs.topBorderWidth = 0.0f;
				tscs.setShadow(true);
				tscs.hasShadow = true;
				tscs.shadowType = 2;
			}
			ptArray[1] = tscs;
			tscs = new CellStyle(context.getStyleContext());
			tscs.setFillColor(context, Color.WHITE);
			if (shadow) {
				tscs.setShadow(true);
				tscs.hasShadow = true;
				tscs.shadowType = 2;
			}
			// Slot 2 has a white fill and no border, plus a shadow when asked.
			ptArray[2] = tscs;
			tscs = new CellStyle(context.getStyleContext());
			tscs.setFillColor(context, Color.WHITE);
			ptArray[5] = tscs;
			ptArray[4] = tscs;
			tscs = (CellStyle) tscs.clone();
			tscs.hasTopBorder = true;
			tscs.topBorderStyle = 0;
			tscs.topBorderWidth = 0.25f;
			ptArray[3] = tscs;
			tscs = new CellStyle(context.getStyleContext());
			tscs.setBold(true);
			tscs.setItalic(true);
			tscs.setFillColor(context, ColorUtil.TITLE_FILL);
			tscs.hasLeftBorder = true;
			tscs.hasRightBorder = true;
			tscs.leftBorderStyle = 0;
			tscs.rightBorderStyle = 0;
			tscs.rightBorderWidth = 2f;
			tscs.leftBorderWidth = 0.25f;
			ptArray[9] = tscs;
			tscs = (CellStyle) tscs.clone();
			tscs.hasTopBorder = true;
			tscs.topBorderStyle = 0;
			tscs.topBorderWidth = 0.25f;
			if (shadow) {
				tscs.setShadow(true);
				tscs.hasShadow = true;
				tscs.shadowType = 2;
				tscs.hasBottomBorder = true;
				tscs.bottomBorderStyle = 0;
				tscs.bottomBorderWidth = 0.25f;
			}
			ptArray[6] = tscs;
			tscs = (CellStyle) ptArray[9].clone();
			tscs.hasBottomBorder = true;
			tscs.bottomBorderStyle = 0;
			tscs.bottomBorderWidth = 0.25f;
			ptArray[12] = tscs;
			tscs = new CellStyle(context.getStyleContext());
			tscs.setBold(true);
			tscs.setFillColor(context, Color.WHITE);
			tscs.hasLeftBorder = true;
			tscs.hasRightBorder = true;
			tscs.leftBorderStyle = 0;
			tscs.rightBorderStyle = 0;
			tscs.leftBorderWidth = 0.25f;
			tscs.rightBorderWidth = 0.25f;
			ptArray[10] = tscs;
			ptArray[7] = tscs;
			// The shadowed clone is written straight into slot 7 and tscs is left on the style of
			// slot 10. Slot 13 below is therefore derived from the unshadowed style and gets no
			// shadow.
			if (shadow) {
				ptArray[7] = (CellStyle) tscs.clone();
				ptArray[7].setShadow(true);
				ptArray[7].hasShadow = true;
				ptArray[7].shadowType = 2;
				ptArray[7].hasBottomBorder = true;
				ptArray[7].bottomBorderStyle = 0;
				ptArray[7].bottomBorderWidth = 0.25f;
			}
			tscs = (CellStyle) tscs.clone();
			tscs.hasBottomBorder = true;
			tscs.bottomBorderStyle = 0;
			tscs.bottomBorderWidth = 0.25f;
			ptArray[13] = tscs;
			tscs = new CellStyle(context.getStyleContext());
			tscs.setFillColor(context, Color.WHITE);
			tscs.hasRightBorder = true;
			tscs.rightBorderStyle = 0;
			tscs.rightBorderWidth = 0.25f;
			ptArray[8] = tscs;
			ptArray[11] = tscs;
			// As for slot 7, the shadowed clone goes only into slot 8. Slot 14 is still built from
			// the unshadowed style shared with slot 11.
			if (shadow) {
				ptArray[8] = (CellStyle) tscs.clone();
				ptArray[8].setShadow(true);
				ptArray[8].hasShadow = true;
				ptArray[8].shadowType = 2;
				ptArray[8].hasBottomBorder = true;
				ptArray[8].bottomBorderStyle = 0;
				ptArray[8].bottomBorderWidth = 0.25f;
			}
			tscs = (CellStyle) tscs.clone();
			tscs.hasBottomBorder = true;
			tscs.bottomBorderStyle = 0;
			tscs.bottomBorderWidth = 0.25f;
			ptArray[14] = tscs;
			tscs = new CellStyle(context.getStyleContext());
			tscs.setFillColor(context, Color.WHITE);
			tscs.hasBottomBorder = true;
			tscs.bottomBorderStyle = 0;
			tscs.bottomBorderWidth = 0.25f;
			if (dir == 0) {
				tscs.hasTopBorder = true;
				tscs.topBorderStyle = 0;
				tscs.topBorderWidth = 0.25f;
				// Same grid color rule as in preset 11: the sheet's grid color, or light gray when
				// it has none.
				tscs.topBorderColor = sheet.getGridColor() == null ? Color.LIGHT_GRAY : sheet
						.getGridColor();
			}
			ptArray[15] = tscs;
			break;
		case 14:
			scs.setBold(true);
			if (shadow) {
				scs.setShadow(true);
				scs.hasShadow = true;
				scs.shadowType = 2;
			}
			ptArray[0] = scs;
			tscs = new CellStyle(context.getStyleContext());
			tscs.hasTopBorder = true;
			tscs.topBorderStyle = 0;
			tscs.topBorderWidth = 0.25f;
			// The borders of slots 1, 2 and 3 are white and the cells have no fill.
			tscs.topBorderColor = Color.WHITE;
			if (shadow) {
				tscs.setShadow(true);
				tscs.hasShadow = true;
				tscs.shadowType = 2;
			}
			ptArray[2] = tscs;
			ptArray[1] = tscs;
			tscs = new CellStyle(context.getStyleContext());
			tscs.hasLeftBorder = true;
			tscs.leftBorderStyle = 0;
			tscs.leftBorderWidth = 0.25f;
			tscs.leftBorderColor = Color.WHITE;
			ptArray[3] = tscs;
			tscs = new CellStyle(context.getStyleContext());
			tscs.setFillColor(context, Color.WHITE);
			ptArray[5] = tscs;
			ptArray[4] = tscs;
			tscs = new CellStyle(context.getStyleContext());
			tscs.setBold(true);
			tscs.setFillColor(context, Color.WHITE);
			tscs.hasLeftBorder = true;
			tscs.leftBorderStyle = 0;
			tscs.leftBorderWidth = 0.25f;
			ptArray[9] = tscs;
			tscs = (CellStyle) tscs.clone();
			tscs.hasTopBorder = true;
			tscs.topBorderStyle = 0;
			tscs.topBorderWidth = 0.25f;
			if (shadow) {
				tscs.hasBottomBorder = true;
				tscs.bottomBorderStyle = 0;
				tscs.bottomBorderWidth = 2f;
				tscs.setShadow(true);
				tscs.hasShadow = true;
				tscs.shadowType = 2;
			}
			ptArray[6] = tscs;
			tscs = (CellStyle) ptArray[9].clone();
			tscs.hasBottomBorder = true;
			tscs.bottomBorderStyle = 0;
			tscs.bottomBorderWidth = 2f;
			ptArray[12] = tscs;
			tscs = new CellStyle(context.getStyleContext());
			tscs.setFillColor(context, Color.WHITE);
			tscs.hasLeftBorder = true;
			tscs.leftBorderStyle = 0;
			tscs.leftBorderWidth = 0.25f;
			ptArray[11] = tscs;
			ptArray[10] = tscs;
			tscs = (CellStyle) tscs.clone();
			tscs.hasTopBorder = true;
			tscs.topBorderStyle = 0;
			tscs.topBorderWidth = 0.25f;
			if (shadow) {
				tscs.hasBottomBorder = true;
				tscs.bottomBorderStyle = 0;
				tscs.bottomBorderWidth = 2f;
				tscs.setShadow(true);
				tscs.hasShadow = true;
				tscs.shadowType = 2;
			}
			ptArray[8] = tscs;
			ptArray[7] = tscs;
			tscs = (CellStyle) ptArray[10].clone();
			tscs.hasBottomBorder = true;
			tscs.bottomBorderStyle = 0;
			tscs.bottomBorderWidth = 2f;
			ptArray[14] = tscs;
			ptArray[13] = tscs;
			tscs = new CellStyle(context.getStyleContext());
			tscs.setItalic(true);
			// With dir == 0 slot 15 gets a thin white right border and no fill. Any other dir
			// gives a white fill instead. The bottom border of width 2 is kept either way.
			if (dir == 0) {
				tscs.hasRightBorder = true;
				tscs.rightBorderStyle = 0;
				tscs.rightBorderWidth = 0.25f;
				tscs.rightBorderColor = Color.WHITE;
			} else {
				tscs.setFillColor(context, Color.WHITE);
			}
			tscs.hasBottomBorder = true;
			tscs.bottomBorderStyle = 0;
			tscs.bottomBorderWidth = 2f;
			ptArray[15] = tscs;
			break;
		case 15:
			scs.hasLeftBorder = true;
			scs.hasTopBorder = true;
			scs.leftBorderStyle = 0;
			scs.topBorderStyle = 0;
			scs.leftBorderWidth = 0.25f;
			scs.topBorderWidth = 0.25f;
			if (shadow) {
				scs.setShadow(true);
				scs.hasShadow = true;
				scs.shadowType = 2;
			}
			ptArray[2] = scs;
			ptArray[1] = scs;
			tscs = new CellStyle(context.getStyleContext());
			tscs.hasLeftBorder = true;
			tscs.hasTopBorder = true;
			tscs.leftBorderStyle = 0;
			tscs.topBorderStyle = 0;
			tscs.leftBorderWidth = 0.25f;
			tscs.topBorderWidth = 0.25f;
			if (shadow) {
				tscs.setShadow(true);
				tscs.hasShadow = true;
				tscs.shadowType = 2;
			}
			// The gray top border color is set on slot 0 only. Slots 1 and 2 share scs and keep
			// its default border color.
			tscs.topBorderColor = Color.GRAY;
			ptArray[0] = tscs;
			tscs = new CellStyle(context.getStyleContext());
			tscs.setFillColor(context, Color.WHITE);
			tscs.hasTopBorder = true;
			tscs.topBorderStyle = 0;
			tscs.topBorderWidth = 0.25f;
			tscs.topBorderColor = Color.GRAY;
			ptArray[3] = tscs;
			tscs = new CellStyle(context.getStyleContext());
			tscs.setFillColor(context, Color.WHITE);
			tscs.hasTopBorder = true;
			tscs.topBorderStyle = 0;
			tscs.topBorderWidth = 0.25f;
			ptArray[5] = tscs;
			ptArray[4] = tscs;
			tscs = new CellStyle(context.getStyleContext());
			tscs.setBold(true);
			tscs.setFillColor(context, ColorUtil.COLUMN_FILL);
			// Slots 6 and 9 share a bold style with the column fill. With shadow, slot 6 becomes
			// its own clone, and slot 12 is then cloned from the unshadowed style.
			ptArray[6] = tscs;
			ptArray[9] = tscs;
			if (shadow) {
				ptArray[6] = (CellStyle) tscs.clone();
				ptArray[6].setShadow(true);
				ptArray[6].hasShadow = true;
				ptArray[6].shadowType = 2;
				ptArray[6].hasRightBorder = true;
				ptArray[6].bottomBorderStyle = 0;
				ptArray[6].bottomBorderWidth = 0.25f;
			}
			tscs = (CellStyle) tscs.clone();
			tscs.hasBottomBorder = true;
			tscs.bottomBorderStyle = 0;
			tscs.bottomBorderWidth = 0.25f;
			ptArray[12] = tscs;
			tscs = new CellStyle(context.getStyleContext());
			tscs.setFillColor(context, Color.WHITE);
			tscs.hasLeftBorder = true;
			tscs.leftBorderStyle = 0;
			tscs.leftBorderWidth = 0.25f;
			ptArray[10] = tscs;
			tscs = (CellStyle) tscs.clone();
			tscs.hasTopBorder = true;
			tscs.topBorderStyle = 0;
			tscs.topBorderWidth = 0.25f;
			if (shadow) {
				tscs.setShadow(true);
				tscs.hasShadow = true;
				tscs.shadowType = 2;
				tscs.hasRightBorder = true;
				tscs.bottomBorderStyle = 0;
				tscs.bottomBorderWidth = 0.25f;
			}
			ptArray[7] = tscs;
			tscs = (CellStyle) ptArray[10].clone();
			tscs.hasBottomBorder = true;
			tscs.bottomBorderStyle = 0;
			tscs.bottomBorderWidth = 0.25f;
			ptArray[13] = tscs;
			// Slot 11 is slot 10 with a right border. Slots 8 and 14 are built on slot 11, so both
			// inherit that right border.
			tscs = (CellStyle) ptArray[10].clone();
			tscs.hasRightBorder = true;
			tscs.rightBorderStyle = 0;
			tscs.rightBorderWidth = 0.25f;
			ptArray[11] = tscs;
			tscs = (CellStyle) ptArray[11].clone();
			tscs.hasTopBorder = true;
			tscs.topBorderStyle = 0;
			tscs.topBorderWidth = 0.25f;
			ptArray[8] = tscs;
			if (shadow) {
				ptArray[8] = (CellStyle) tscs.clone();
				ptArray[8].hasShadow = true;
				ptArray[8].shadowType = 2;
				ptArray[8].hasBottomBorder = true;
				ptArray[8].bottomBorderStyle = 0;
				ptArray[8].bottomBorderWidth = 0.25f;
			}
			tscs = (CellStyle) ptArray[11].clone();
			tscs.hasBottomBorder = true;
			tscs.hasRightBorder = true;
			tscs.bottomBorderStyle = 0;
			tscs.rightBorderStyle = 0;
			tscs.bottomBorderWidth = 0.25f;
			tscs.rightBorderWidth = 0.25f;
			ptArray[14] = tscs;
			tscs = new CellStyle(context.getStyleContext());
			tscs.setFillColor(context, Color.WHITE);
			tscs.hasTopBorder = true;
			tscs.hasBottomBorder = true;
			tscs.topBorderStyle = 0;
			tscs.bottomBorderStyle = 0;
			tscs.topBorderWidth = 0.25f;
			tscs.bottomBorderWidth = 0.25f;
			ptArray[15] = tscs;
			break;
		case 16:
			scs.setBold(true);
			scs.hasTopBorder = true;
			scs.topBorderStyle = 0;
			scs.topBorderWidth = 1.5f;
			if (shadow) {
				scs.setShadow(true);
				scs.hasShadow = true;
				scs.shadowType = 2;
			}
			ptArray[0] = scs;
			// Slot 0 keeps the 1.5 top border. Slots 1 and 2 are clones narrowed to 0.25, slot 2
			// is also not bold, and both carry the shadow set above.
			tscs = (CellStyle) scs.clone();
			tscs.topBorderWidth = 0.25f;
			ptArray[1] = tscs;
			tscs = (CellStyle) tscs.clone();
			tscs.setBold(false);
			ptArray[2] = tscs;
			tscs = new CellStyle(context.getStyleContext());
			tscs.setFillColor(context, Color.WHITE);
			tscs.hasTopBorder = true;
			tscs.topBorderStyle = 0;
			tscs.topBorderWidth = 0.25f;
			ptArray[5] = tscs;
			ptArray[4] = tscs;
			// Slot 3 is the 1.5 top border variant of the style shared by slots 4 and 5.
			tscs = (CellStyle) tscs.clone();
			tscs.topBorderWidth = 1.5f;
			ptArray[3] = tscs;
			tscs = new CellStyle(context.getStyleContext());
			tscs.setBold(true);
			tscs.setFillColor(context, Color.LIGHT_GRAY);
			ptArray[9] = tscs;
			tscs = (CellStyle) tscs.clone();
			tscs.hasTopBorder = true;
			tscs.topBorderStyle = 0;
			tscs.topBorderWidth = 1.5f;
			if (shadow) {
				tscs.setShadow(true);
				tscs.hasShadow = true;
				tscs.shadowType = 2;
				tscs.hasBottomBorder = true;
				tscs.bottomBorderStyle = 0;
				tscs.bottomBorderWidth = 1.5f;
			}
			ptArray[6] = tscs;
			tscs = (CellStyle) ptArray[9].clone();
			tscs.hasBottomBorder = true;
			tscs.bottomBorderStyle = 0;
			tscs.bottomBorderWidth = 1.5f;
			ptArray[12] = tscs;
			tscs = new CellStyle(context.getStyleContext());
			tscs.setBold(true);
			tscs.setFillColor(context, Color.WHITE);
			tscs.hasRightBorder = true;
			tscs.hasLeftBorder = true;
			tscs.rightBorderStyle = 0;
			tscs.leftBorderStyle = 0;
			tscs.rightBorderWidth = 0.25f;
			tscs.leftBorderWidth = 0.25f;
			ptArray[10] = tscs;
			tscs = (CellStyle) tscs.clone();
			tscs.hasTopBorder = true;
			tscs.topBorderStyle = 0;
			tscs.topBorderWidth = 0.25f;
			if (shadow) {
				tscs.setShadow(true);
				tscs.hasShadow = true;
				tscs.shadowType = 2;
				tscs.hasBottomBorder = true;
				tscs.bottomBorderStyle = 0;
				tscs.bottomBorderWidth = 1.5f;
			}
			ptArray[7] = tscs;
			tscs = (CellStyle) ptArray[10].clone();
			tscs.hasBottomBorder = true;
			tscs.bottomBorderStyle = 0;
			tscs.bottomBorderWidth = 1.5f;
			ptArray[13] = tscs;
			tscs = new CellStyle(context.getStyleContext());
			tscs.setFillColor(context, Color.WHITE);
			tscs.hasRightBorder = true;
			tscs.hasLeftBorder = true;
			tscs.rightBorderStyle = 0;
			tscs.leftBorderStyle = 0;
			tscs.rightBorderWidth = 0.25f;
			tscs.leftBorderWidth = 0.25f;
			ptArray[11] = tscs;
			tscs = (CellStyle) tscs.clone();
			tscs.hasTopBorder = true;
			tscs.topBorderStyle = 0;
			tscs.topBorderWidth = 0.25f;
			if (shadow) {
				tscs.setShadow(true);
				tscs.hasShadow = true;
				tscs.shadowType = 2;
				tscs.hasBottomBorder = true;
				tscs.bottomBorderStyle = 0;
				tscs.bottomBorderWidth = 1.5f;
			}
			ptArray[8] = tscs;
			tscs = (CellStyle) ptArray[11].clone();
			tscs.hasBottomBorder = true;
			tscs.bottomBorderStyle = 0;
			tscs.bottomBorderWidth = 1.5f;
			ptArray[14] = tscs;
			tscs = new CellStyle(context.getStyleContext());
			tscs.setFillColor(context, Color.WHITE);
			tscs.hasBottomBorder = true;
			tscs.bottomBorderStyle = 0;
			tscs.bottomBorderWidth = 1.5f;
			if (dir == 0) {
				tscs.hasTopBorder = true;
				tscs.topBorderStyle = 0;
				tscs.topBorderWidth = 0.25f;
				tscs.topBorderColor = sheet.getGridColor() == null ? Color.LIGHT_GRAY : sheet
						.getGridColor();
			}
			ptArray[15] = tscs;
			break;
		case 17:
			scs.hasBottomBorder = true;
			scs.hasTopBorder = true;
			scs.bottomBorderStyle = 0;
			scs.topBorderStyle = 0;
			scs.bottomBorderWidth = 0.25f;
			scs.topBorderWidth = 0.25f;
			if (shadow) {
				scs.setShadow(true);
				scs.hasShadow = true;
				scs.shadowType = 2;
			}
			ptArray[2] = scs;
			ptArray[1] = scs;
			ptArray[0] = scs;
			tscs = new CellStyle(context.getStyleContext());
			tscs.setFillColor(context, Color.WHITE);
			tscs.hasTopBorder = true;
			tscs.topBorderStyle = 0;
			tscs.topBorderWidth = 0.25f;
			ptArray[5] = tscs;
			ptArray[4] = tscs;
			ptArray[3] = tscs;
			tscs = new CellStyle(context.getStyleContext());
			tscs.setBold(true);
			tscs.setFillColor(context, Color.LIGHT_GRAY);
			ptArray[6] = tscs;
			ptArray[9] = tscs;
			if (shadow) {
				// With shadow, slot 6 becomes its own clone with a bottom border. Slot 12 is then
				// cloned from the unshadowed style of slot 9.
				ptArray[6] = (CellStyle) tscs.clone();
				ptArray[6].setShadow(true);
				ptArray[6].hasShadow = true;
				ptArray[6].shadowType = 2;
				ptArray[6].hasBottomBorder = true;
				ptArray[6].bottomBorderStyle = 0;
				ptArray[6].bottomBorderWidth = 0.25f;
			}
			tscs = (CellStyle) tscs.clone();
			tscs.hasBottomBorder = true;
			tscs.bottomBorderStyle = 0;
			tscs.bottomBorderWidth = 0.25f;
			ptArray[12] = tscs;
			tscs = new CellStyle(context.getStyleContext());
			tscs.setFillColor(context, Color.WHITE);
			tscs.hasRightBorder = true;
			tscs.hasLeftBorder = true;
			tscs.rightBorderStyle = 0;
			tscs.leftBorderStyle = 0;
			tscs.rightBorderWidth = 0.25f;
			tscs.leftBorderWidth = 0.25f;
			ptArray[11] = tscs;
			// Slots 10 and 11 share one style. Slots 7 and 8 share its top-bordered clone, and
			// slots 13 and 14 share its bottom-bordered clone.
			ptArray[10] = tscs;
			tscs = (CellStyle) tscs.clone();
			tscs.hasTopBorder = true;
			tscs.topBorderStyle = 0;
			tscs.topBorderWidth = 0.25f;
			if (shadow) {
				tscs = (CellStyle) tscs.clone();
				tscs.setShadow(true);
				tscs.hasShadow = true;
				tscs.shadowType = 2;
				tscs.hasBottomBorder = true;
				tscs.bottomBorderStyle = 0;
				tscs.bottomBorderWidth = 0.25f;
			}
			ptArray[8] = tscs;
			ptArray[7] = tscs;
			tscs = (CellStyle) ptArray[10].clone();
			tscs.hasBottomBorder = true;
			tscs.bottomBorderStyle = 0;
			tscs.bottomBorderWidth = 0.25f;
			ptArray[14] = tscs;
			ptArray[13] = tscs;
			tscs = new CellStyle(context.getStyleContext());
			tscs.setFillColor(context, Color.WHITE);
			tscs.hasTopBorder = true;
			tscs.hasBottomBorder = true;
			tscs.topBorderStyle = 0;
			tscs.bottomBorderStyle = 0;
			tscs.topBorderWidth = 0.25f;
			tscs.bottomBorderWidth = 0.25f;
			ptArray[15] = tscs;
			break;
		case 18:
			scs.hasBottomBorder = true;
			scs.hasTopBorder = true;
			scs.bottomBorderStyle = 0;
			scs.topBorderStyle = 0;
			scs.bottomBorderWidth = 0.25f;
			scs.topBorderWidth = 0.25f;
			if (shadow) {
				scs.setShadow(true);
				scs.hasShadow = true;
				scs.shadowType = 2;
			}
			ptArray[2] = scs;
			ptArray[1] = scs;
			// Slot 0 is a bold clone of the style shared by slots 1 and 2, so it keeps their
			// borders and, when set, their shadow.
			tscs = (CellStyle) scs.clone();
			tscs.setBold(true);
			ptArray[0] = tscs;
			tscs = new CellStyle(context.getStyleContext());
			tscs.setFillColor(context, Color.WHITE);
			tscs.hasTopBorder = true;
			tscs.topBorderStyle = 0;
			tscs.topBorderWidth = 0.25f;
			ptArray[5] = tscs;
			ptArray[4] = tscs;
			ptArray[3] = tscs;
			tscs = new CellStyle(context.getStyleContext());
			tscs.setBold(true);
			tscs.hasFontColor = true;
			tscs.fontColor = Color.WHITE;
			tscs.setFillColor(context, ColorUtil.ACCENT_DARK);
			ptArray[9] = tscs;
			ptArray[6] = tscs;
			if (shadow) {
				ptArray[6] = (CellStyle) tscs.clone();
				ptArray[6].setShadow(true);
				ptArray[6].hasShadow = true;
				ptArray[6].shadowType = 2;
			}
			// Slot 12 is cloned from the style without shadow that is still in tscs, and it gets a
			// 1.5 bottom border.
			tscs = (CellStyle) tscs.clone();
			tscs.hasBottomBorder = true;
			tscs.bottomBorderStyle = 0;
			tscs.bottomBorderWidth = 1.5f;
			ptArray[12] = tscs;
			tscs = new CellStyle(context.getStyleContext());
			tscs.setBold(true);
			tscs.setFillColor(context, Color.WHITE);
			tscs.hasLeftBorder = true;
			tscs.leftBorderStyle = 0;
			tscs.leftBorderWidth = 0.25f;
			ptArray[10] = tscs;
			tscs = (CellStyle) tscs.clone();
			tscs.hasTopBorder = true;
			tscs.topBorderStyle = 0;
			tscs.topBorderWidth = 0.25f;
			if (shadow) {
				tscs.setShadow(true);
				tscs.hasShadow = true;
				tscs.shadowType = 2;
				tscs.hasBottomBorder = true;
				tscs.bottomBorderStyle = 0;
				tscs.bottomBorderWidth = 1.5f;
			}
			ptArray[7] = tscs;
			tscs = (CellStyle) ptArray[10].clone();
			tscs.hasBottomBorder = true;
			tscs.bottomBorderStyle = 0;
			tscs.bottomBorderWidth = 1.5f;
			ptArray[13] = tscs;
			tscs = new CellStyle(context.getStyleContext());
			tscs.setFillColor(context, Color.WHITE);
			tscs.hasRightBorder = true;
			tscs.hasLeftBorder = true;
			tscs.rightBorderStyle = 0;
			tscs.leftBorderStyle = 0;
			tscs.rightBorderWidth = 0.25f;
			tscs.leftBorderWidth = 0.25f;
			ptArray[11] = tscs;
			tscs = (CellStyle) tscs.clone();
			tscs.hasTopBorder = true;
			tscs.topBorderStyle = 0;
			tscs.topBorderWidth = 0.25f;
			if (shadow) {
				tscs.setShadow(true);
				tscs.hasShadow = true;
				tscs.shadowType = 2;
				tscs.hasBottomBorder = true;
				tscs.bottomBorderStyle = 0;
				tscs.bottomBorderWidth = 1.5f;
			}
			ptArray[8] = tscs;
			tscs = (CellStyle) ptArray[11].clone();
			tscs.hasBottomBorder = true;
			tscs.bottomBorderStyle = 0;
			tscs.bottomBorderWidth = 1.5f;
			ptArray[14] = tscs;
			tscs = new CellStyle(context.getStyleContext());
			tscs.setFillColor(context, Color.WHITE);
			tscs.hasTopBorder = true;
			tscs.hasBottomBorder = true;
			tscs.topBorderStyle = 0;
			tscs.bottomBorderStyle = 0;
			tscs.bottomBorderWidth = 1.5f;
			tscs.topBorderWidth = 0.25f;
			ptArray[15] = tscs;
			break;
		case 19:
			scs.hasBottomBorder = true;
			scs.hasTopBorder = true;
			scs.bottomBorderStyle = 0;
			scs.topBorderStyle = 0;
			scs.bottomBorderWidth = 0.25f;
			scs.topBorderWidth = 0.25f;
			if (shadow) {
				scs.setShadow(true);
				scs.hasShadow = true;
				scs.shadowType = 2;
			}
			ptArray[2] = scs;
			ptArray[1] = scs;
			ptArray[0] = scs;
			tscs = new CellStyle(context.getStyleContext());
			tscs.setFillColor(context, Color.WHITE);
			tscs.hasTopBorder = true;
			tscs.topBorderStyle = 0;
			tscs.topBorderWidth = 0.25f;
			ptArray[5] = tscs;
			ptArray[4] = tscs;
			ptArray[3] = tscs;
			tscs = new CellStyle(context.getStyleContext());
			tscs.setBold(true);
			// Slot 9 is the base for slots 6 and 12 in this preset: slot 6 adds a top border and
			// slot 12 a bottom border.
			tscs.setFillColor(context, ColorUtil.BAND_FILL);
			ptArray[9] = tscs;
			tscs = (CellStyle) tscs.clone();
			tscs.hasTopBorder = true;
			tscs.topBorderStyle = 0;
			tscs.topBorderWidth = 0.25f;
			if (shadow) {
				tscs.setShadow(true);
				tscs.hasShadow = true;
				tscs.shadowType = 2;
				tscs.hasBottomBorder = true;
				tscs.bottomBorderStyle = 0;
				tscs.bottomBorderWidth = 0.25f;
			}
			ptArray[6] = tscs;
			tscs = (CellStyle) ptArray[9].clone();
			tscs.hasBottomBorder = true;
			tscs.bottomBorderStyle = 0;
			tscs.bottomBorderWidth = 0.25f;
			ptArray[12] = tscs;
			tscs = new CellStyle(context.getStyleContext());
			tscs.setBold(true);
			tscs.setFillColor(context, Color.WHITE);
			tscs.hasRightBorder = true;
			tscs.hasLeftBorder = true;
			tscs.rightBorderStyle = 0;
			tscs.leftBorderStyle = 0;
			tscs.rightBorderWidth = 0.25f;
			tscs.leftBorderWidth = 0.25f;
			ptArray[11] = tscs;
			ptArray[10] = tscs;
			tscs = (CellStyle) tscs.clone();
			tscs.hasTopBorder = true;
			tscs.topBorderStyle = 0;
			tscs.topBorderWidth = 0.25f;
			if (shadow) {
				tscs.setShadow(true);
				tscs.hasShadow = true;
				tscs.shadowType = 2;
				tscs.hasBottomBorder = true;
				tscs.bottomBorderStyle = 0;
				tscs.bottomBorderWidth = 0.25f;
			}
			ptArray[8] = tscs;
			ptArray[7] = tscs;
			tscs = (CellStyle) ptArray[10].clone();
			tscs.hasBottomBorder = true;
			tscs.bottomBorderStyle = 0;
			tscs.bottomBorderWidth = 0.25f;
			ptArray[14] = tscs;
			ptArray[13] = tscs;
			tscs = new CellStyle(context.getStyleContext());
			tscs.setFillColor(context, Color.WHITE);
			tscs.hasTopBorder = true;
			tscs.hasBottomBorder = true;
			tscs.topBorderStyle = 0;
			tscs.bottomBorderStyle = 0;
			tscs.bottomBorderWidth = 0.25f;
			tscs.topBorderWidth = 0.25f;
			ptArray[15] = tscs;
			break;
		// For any other type, shadow false leaves every slot null. With shadow, slots 0 to 2 and 6
		// to 8 share one bare style that carries only the shadow, and the rest stay null.
		default:
			if (shadow) {
				scs.setShadow(true);
				scs.hasShadow = true;
				scs.shadowType = 2;
				ptArray[8] = scs;
				ptArray[7] = scs;
				ptArray[6] = scs;
				ptArray[2] = scs;
				ptArray[1] = scs;
				ptArray[0] = scs;
			}
			break;
		}

		// The returned slots still share instances as assigned above.
		return ptArray;
	}
}
