/*
 * Supplies default and user-saved font choices for numbered text types 0 to 8, plus a list of font
 * sizes. The default face names are picked once in the static block from ThemeManager.osType.
 * Choices are saved and read as door manager properties under keys (0, 42, n): names at n = type,
 * style at n = type + 9, and sizes at n = 20. buildFontSpec, loadFontSettings and
 * getAttributeValue all express a type's font in the same slot layout, so the three must be
 * changed together when a type's defaults change.
 */
package app.doors.build;

import app.system.AppSystem;
import app.solid.image.style.BorderStyle;
import app.ui.ThemeManager;
import emo.doors.AttrStore;
import emo.doors.CellOps;

public class FontSettings
{
	private static String primaryFont;
	private static String symbolFont;
	private static String baseFont = ThemeManager.defaultFontName

;
	private static String secondaryFont;
	private static String sansFont = "Lucida Sans";

	/**
	 * osType 0 uses Times New Roman for three of the faces; every other value, including 1, uses
	 * the theme's default font name for them.
	 */
	static
	{
		switch (ThemeManager.osType)
		{
		case 0: 
			secondaryFont =  "Times New Roman"

			;
			primaryFont = "Times New Roman";
			symbolFont = "Times New Roman";
			break;
		case 1: 
			secondaryFont = baseFont;
			primaryFont = baseFont;
			symbolFont = baseFont;
			break;
		default: 
			secondaryFont = baseFont;
			primaryFont = baseFont;
			symbolFont = baseFont;
		}
	}

	public static void saveFontSettings(AppSystem app, int type, BorderStyle font)
	{
		// Latin and Asian names are saved as a two-element array, the only shape loadFontSettings
		// accepts when reading them back.
		app.getDoorManager().setProperty(0, 42, type, new String[] { font.getLatinFontName(), font.getAsianFontName() });
		 app.getDoorManager().setIntProperty(0, 42, type + 9, font.getFontStyle());
	}

	public static short[] loadFontSettings(AppSystem app, int type, AttrStore store)
	{
		Object vals =  app.getDoorManager().getProperty(0,42,type);
		String fontName = null;
		String eastAsianName = null;
		// Anything other than a two-element String array, including no saved value, leaves
		// fontName null, and the method falls back to the built-in spec.
		if (((vals instanceof String[])) && (((String[])vals).length == 2)) {
			fontName = ((String[])vals)[0];
			eastAsianName = ((String[])vals)[1];
		}
		short[] attrs;
		if (fontName == null)
			attrs = buildFontSpec(type, store);
		else {
			int data =  ((Integer)app.getDoorManager().getProperty(0, 42, type + 9)).intValue();

			// Twelve slots in four key/value groups: keys at 0, 3, 6 and 9, with values written at
			// 1, 4, 7 and 10. This extends buildFontSpec's nine-slot layout with a fourth group
			// for the Asian font.
			attrs = new short[12];
			attrs[0] = -306;
			attrs[3] = -305;
			attrs[6] = 106;
			attrs[9] = 107;
			int fontIndex = store.getIndex(fontName, 536870972);
			// Style bit 0 goes to slot 1 and bit 1 to slot 4. For style 2, which
			// applyFontSelection sets for types 3 and 4, slot 1 gets 0 and slot 4 gets 1, matching
			// what buildFontSpec writes for those types.
			CellOps.putValue(attrs, 1, data & 0x1);
			CellOps.putValue(attrs, 4, (data & 0x2) >> 1);
			CellOps.putValue(attrs, 7, fontIndex);
			fontIndex = store.getIndex(eastAsianName, 536870972);
			CellOps.putValue(attrs, 10, fontIndex);
		}
		return attrs;
	}

	/**
	 * Fills a BorderStyle with the same defaults buildFontSpec uses; style 1 here matches slot 1
	 * being set there, and style 2 matches slot 4. Selection 1 sets only the Asian name and leaves
	 * the Latin name unchanged.
	 */
	public static void applyFontSelection(int selection, BorderStyle font)
	{
		switch (selection)
		{
		case 0: 
			font.setLatinFontName(primaryFont);
			font.setFontStyle(0);
			break;
		case 1: 
			font.setAsianFontName(baseFont);
			font.setFontStyle(0);
			break;
		case 2: 
			font.setLatinFontName(secondaryFont);
			font.setFontStyle(0);
			break;
		case 3: 
			font.setLatinFontName(primaryFont);
			font.setFontStyle(2);
			break;
		case 4: 
			font.setLatinFontName(sansFont);
			font.setFontStyle(2);
			break;
		case 5: 
			font.setLatinFontName(sansFont);
			font.setFontStyle(0);
			break;
		case 6: 
			font.setLatinFontName(sansFont);
			font.setFontStyle(0);
			break;
		case 7: 
			font.setLatinFontName(primaryFont);
			font.setFontStyle(1);
			break;
		case 8: 
			font.setLatinFontName(symbolFont);
			font.setFontStyle(0);
			break;
		default: 
			font.setLatinFontName(primaryFont);
			font.setFontStyle(0);
		}
	}

	/**
	 * Builds the nine-slot default spec for a type without reading saved settings; unknown types
	 * get the type 0 values.
	 */
	public static short[] buildFontSpec(int type, AttrStore store)
	{
		int fontIndex;
		short[] attrs = new short[9];
		attrs[0] = -306;
		attrs[3] = -305;
		attrs[6] = 106;
		switch (type) {
		case 0: 
			fontIndex = store.getIndex(primaryFont, 536870972);
			CellOps.putValue(attrs, 1, 0);
			CellOps.putValue(attrs, 4, 0);
			CellOps.putValue(attrs, 7, fontIndex);
			break;
		case 1: 
			fontIndex = store.getIndex(baseFont, 536870972);
			CellOps.putValue(attrs, 1, 0);
			CellOps.putValue(attrs, 4, 0);
			CellOps.putValue(attrs, 7, fontIndex);
			break;
		case 2: 
			fontIndex = store.getIndex(secondaryFont, 536870972);
			CellOps.putValue(attrs, 1, 0);
			CellOps.putValue(attrs, 4, 0);
			CellOps.putValue(attrs, 7, fontIndex);
			break;
		case 3: 
			fontIndex = store.getIndex(primaryFont, 536870972);
			CellOps.putValue(attrs, 1, 0);
			CellOps.putValue(attrs, 4, 1);
			CellOps.putValue(attrs, 7, fontIndex);
			break;
		case 4: 
			fontIndex = store.getIndex(sansFont, 536870972);
			CellOps.putValue(attrs, 1, 0);
			CellOps.putValue(attrs, 4, 1);
			CellOps.putValue(attrs, 7, fontIndex);
			break;
		case 5: 
			fontIndex = store.getIndex(sansFont, 536870972);
			CellOps.putValue(attrs, 1, 0);
			CellOps.putValue(attrs, 4, 0);
			CellOps.putValue(attrs, 7, fontIndex);
			break;
		case 6: 
			fontIndex = store.getIndex(sansFont, 536870972);
			CellOps.putValue(attrs, 1, 0);
			CellOps.putValue(attrs, 4, 0);
			CellOps.putValue(attrs, 7, fontIndex);
			break;
		case 7: 
			fontIndex = store.getIndex(primaryFont, 536870972);
			CellOps.putValue(attrs, 1, 1);
			CellOps.putValue(attrs, 4, 0);
			CellOps.putValue(attrs, 7, fontIndex);
			break;
		case 8: 
			fontIndex = store.getIndex(symbolFont, 536870972);
			CellOps.putValue(attrs, 1, 0);
			CellOps.putValue(attrs, 4, 0);
			CellOps.putValue(attrs, 7, fontIndex);
			break;
		default: 
			fontIndex = store.getIndex(primaryFont, 536870972);
			CellOps.putValue(attrs, 1, 0);
			CellOps.putValue(attrs, 4, 0);
			CellOps.putValue(attrs, 7, fontIndex);
		}
		return attrs;
	}

	/**
	 * Returns the value buildFontSpec writes after the given key: key -306 mirrors slot 1, -305
	 * mirrors slot 4 and 106 mirrors slot 7. Any other key gives 0.
	 */
	public static int getAttributeValue(AttrStore attrStore, int type, int key)
	{
		switch (key) {
		case -306: 
			switch (type) {
			case 0: 
			case 1: 
			case 2: 
			case 3: 
			case 4: 
			case 5: 
			case 6: 
			case 8: 
				return 0;
			case 7: 
				return 1;
			}
			return 0;
		case -305: 
			switch (type) {
			case 0: 
			case 1: 
			case 2: 
			case 5: 
			case 6: 
			case 7: 
			case 8: 
				return 0;
			case 3: 
			case 4: 
				return 1;
			}
			return 0;
		case 106: 
			switch (type) {
			case 0: 
				return attrStore.getIndex(primaryFont, 536870972);
			case 1: 
				return attrStore.getIndex(baseFont, 536870972);
			case 2: 
				return attrStore.getIndex(secondaryFont, 536870972);
			case 3: 
				return attrStore.getIndex(primaryFont, 536870972);
			case 4: 
				return attrStore.getIndex(sansFont, 536870972);
			case 5: 
				return attrStore.getIndex(sansFont, 536870972);
			case 6: 
				return attrStore.getIndex(sansFont, 536870972);
			case 7: 
				return attrStore.getIndex(primaryFont, 536870972);
			case 8: 
				return attrStore.getIndex(symbolFont, 536870972);
			}
			return attrStore.getIndex(primaryFont, 536870972);
		}

		return 0;
	}

	public static int[] loadFontSizes(AppSystem app) {
		// When no sizes are saved, the five defaults are used; the clone keeps callers' edits off
		// the array that getProperty returned.
		int[] sizes = (int[])app.getDoorManager().getProperty(0,42,20);
		if (sizes == null) {
			sizes = defaultFontSizes();
		}
		return (int[])sizes.clone();
	}

	public static int[] defaultFontSizes()
	{
		return new int[] { 12000, 18000, 7000, 5000, 12000 }



;
	}

	public static void saveFontSizes(AppSystem app, int[] sizes) {
		// Saved under key 20, the same key loadFontSizes reads.
		app.getDoorManager().setProperty(0, 42, 20, sizes);
	}
}
