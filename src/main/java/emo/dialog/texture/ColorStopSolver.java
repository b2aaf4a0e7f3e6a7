package emo.dialog.texture;

import java.awt.Color;
import java.util.List;

/**
 * The colour stops of the 28 preset gradients of the fill dialog (preset indexes 0..27,
 * asked for by number 1..28). The colours are the project's own choice (plain two- and
 * three-colour blends), not the maker's presets, which are not in the tree; the stops are spread
 * evenly from 0 to 1.
 */
public final class ColorStopSolver {

	private static final int[][] PRESETS = {
		{ 0xFFFFFF, 0x000000 }, { 0x000000, 0xFFFFFF }, { 0xFFFFFF, 0x4F81BD }, { 0x4F81BD, 0x1F497D },
		{ 0xFDEADA, 0xF79646 }, { 0xEBF1DE, 0x9BBB59 }, { 0xF2DCDB, 0xC0504D }, { 0xE5E0EC, 0x8064A2 },
		{ 0xDBEEF3, 0x4BACC6 }, { 0xFFFFCC, 0xFFCC00 }, { 0xC0C0C0, 0x808080 }, { 0x99CCFF, 0x003366 },
		{ 0xFFCC99, 0x993300 }, { 0xCCFFCC, 0x008000 }, { 0xFFFFFF, 0x4F81BD, 0xFFFFFF }, { 0x000000, 0xFFFFFF, 0x000000 },
		{ 0xFF0000, 0xFFFF00, 0x00FF00 }, { 0x0000FF, 0x00FFFF, 0xFFFFFF }, { 0xFFCC00, 0xFF6600, 0x993300 },
		{ 0x003366, 0x3366FF, 0x99CCFF }, { 0x333333, 0xC0C0C0, 0xFFFFFF }, { 0x800080, 0xFF00FF, 0xFFCCFF },
		{ 0x008080, 0x33CCCC, 0xCCFFFF }, { 0x808000, 0xFFFF00, 0xFFFF99 }, { 0x660000, 0xFF0000, 0xFF9999 },
		{ 0x003300, 0x339966, 0xCCFFCC }, { 0x000080, 0x3366FF, 0xFFFFFF }, { 0xFF9900, 0xFFCC99, 0xFFFFFF }
	};

	private ColorStopSolver() {
	}

	/**
	 * Adds the colours of preset number (1..28) to colors and gives their positions (0..1), one
	 * a colour; null (and no colours) for another number.
	 */
	public static float[] presetStops(int number, List colors) {
		if (number < 1 || number > PRESETS.length) {
			return null;
		}
		int[] rgbs = PRESETS[number - 1];
		float[] positions = new float[rgbs.length];
		for (int i = 0; i < rgbs.length; i++) {
			colors.add(new Color(rgbs[i]));
			positions[i] = i / (float) (rgbs.length - 1);
		}
		return positions;
	}
}
