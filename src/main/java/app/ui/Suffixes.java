/*
 * Holds string constants, each a dot, one capital letter and a number, grouped by that letter; a
 * class that implements this interface can use them without qualifying them.
 */
package app.ui;

/**
 * Resource name suffixes.
 */
public interface Suffixes {
		/**
		 * Interface fields are implicitly public, static and final, so each constant is a
		 * compile-time constant and its value is inlined into the classes that use it; changing a
		 * value means recompiling those classes.
		 */
		String suffixA00 = ".A00";
		String suffixA01 = ".A01";
		String suffixA02 = ".A02";
		String suffixA03 = ".A03";
		String suffixA04 = ".A04";
		String suffixA05 = ".A05";
		String suffixA06 = ".A06";
		String suffixB00 = ".B00";
		String suffixB01 = ".B01";
		String suffixB02 = ".B02";
		String suffixB03 = ".B03";
		String suffixB04 = ".B04";
		String suffixB05 = ".B05";
		String suffixB06 = ".B06";
		String suffixB07 = ".B07";
		String suffixB08 = ".B08";
		String suffixB09 = ".B09";
		String suffixB10 = ".B10";
		String suffixB11 = ".B11";
		String suffixB12 = ".B12";
		String suffixB13 = ".B13";
		String suffixB14 = ".B14";
		String suffixB15 = ".B15";
		String suffixB16 = ".B16";
		String suffixB17 = ".B17";
		String suffixB18 = ".B18";
		String suffixC00 = ".C00";
		String suffixC01 = ".C01";
		String suffixC02 = ".C02";
		String suffixC03 = ".C03";
		String suffixC04 = ".C04";
		String suffixC05 = ".C05";
		String suffixC06 = ".C06";
		String suffixC07 = ".C07";
		String suffixC08 = ".C08";
		/**
		 * This suffix has a single digit, not two like every other constant here, so any code that
		 * assumes a fixed suffix length will not match it.
		 */
		String suffixT0 = ".T0";
		String suffixN00 = ".N00";
		String suffixN01 = ".N01";
		String suffixN02 = ".N02";
		String suffixN03 = ".N03";
		String suffixN04 = ".N04";
		String suffixN05 = ".N05";
		String suffixN08 = ".N08";
		String suffixN09 = ".N09";
		String suffixN10 = ".N10";
		String suffixN11 = ".N11";
		String suffixS00 = ".S00";
		String suffixS03 = ".S03";
		String suffixS04 = ".S04";
		String suffixS07 = ".S07";
		String suffixW00 = ".W00";
		String suffixW01 = ".W01";
		String suffixW02 = ".W02";
		String suffixW04 = ".W04";
		String suffixW05 = ".W05";
	}
