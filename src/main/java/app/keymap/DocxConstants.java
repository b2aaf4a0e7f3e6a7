/*
 * Holds fixed lookup tables that map the program's own index numbers to the names written in
 * OOXML, and back where a reader searches a table for a name; a name's position in its array is
 * the value, so reordering or inserting entries changes what every caller reads and writes. The
 * four shape tables are slices of the one SHAPE_TYPES list, copied once by Arrays.copyOfRange when
 * the class initializes: entries 0 to 23 (24 names), 24 to 127 (104), 128 to 140 (13) and 141 to
 * 152 (12). Going by the comments' type ranges, a type t of 32..135 would read shapeNamesMid[t -
 * 32]. ColorReader resolves a prstClr through colorNames and colorHexValues.
 */
package app.keymap;

/**
 * Name tables of the OOXML (DrawingML, WordprocessingML, SpreadsheetML) readers and writers; an index
 * of the program's own numbering selects the name. The names are those of the ECMA-376 enumerations,
 * in the order of the standard unless noted. The shape name tables (shapeNamesLow/Mid/High,
 * presetShapes) follow the standard's ST_ShapeType order, as the program's own shape numbering table
 * is not part of this tree.
 */
public final class DocxConstants {

	/**
	 * No instances are made; every member is a static table used through the class name.
	 */
	private DocxConstants() {
	}

	/** ST_TextVerticalType. */
	public static final String[] vertTypes = { "horz", "vert", "vert270", "wordArtVert", "eaVert", "mongolianVert",
			"wordArtVertRtl" };

	/** ST_TextWrappingType. */
	public static final String[] wrapTypes = { "none", "square" };

	/** ST_TextAnchoringType, alphabetical (0 bottom, 1 centre, 4 top). */
	public static final String[] anchorTypes = { "b", "ctr", "dist", "just", "t" };

	/** ST_PlaceholderType. */
	public static final String[] placeholderTypes = { "title", "body", "ctrTitle", "subTitle", "dt", "sldNum", "ftr",
			"hdr", "obj", "chart", "tbl", "clipArt", "dgm", "media", "sldImg", "pic" };

	/** ST_CompoundLine. */
	public static final String[] compoundTypes = { "sng", "dbl", "thickThin", "thinThick", "tri" };

	/** ST_PresetLineDashVal. */
	public static final String[] dashTypes = { "solid", "dot", "dash", "lgDash", "dashDot", "lgDashDot", "lgDashDotDot",
			"sysDash", "sysDot", "sysDashDot", "sysDashDotDot" };

	/** ST_LineEndType. */
	public static final String[] arrowTypes = { "none", "triangle", "stealth", "diamond", "oval", "arrow" };

	/** SpreadsheetML ST_PatternType after "none" (0 is solid). */
	public static final String[] patternTypes = { "solid", "mediumGray", "darkGray", "lightGray", "darkHorizontal",
			"darkVertical", "darkDown", "darkUp", "darkGrid", "darkTrellis", "lightHorizontal", "lightVertical",
			"lightDown", "lightUp", "lightGrid", "lightTrellis", "gray125", "gray0625" };

	/** DrawingML ST_PresetPatternVal by fill pattern number (0 none, 1 solid: no preset; "" where none). */
	public static final String[] patternPresets = { "", "", "pct5", "pct10", "pct20", "pct25", "pct30", "pct40",
			"pct50", "pct60", "pct70", "pct75", "pct80", "pct90", "horz", "vert", "ltHorz", "ltVert", "dkHorz",
			"dkVert", "narHorz", "narVert", "dashHorz", "dashVert", "cross", "dnDiag", "upDiag", "ltDnDiag",
			"ltUpDiag", "dkDnDiag", "dkUpDiag", "wdDnDiag", "wdUpDiag", "dashDnDiag", "dashUpDiag", "diagCross",
			"smCheck", "lgCheck", "smGrid", "lgGrid", "dotGrid", "smConfetti", "lgConfetti", "horzBrick",
			"diagBrick", "solidDmnd", "openDmnd", "dotDmnd", "plaid", "sphere", "weave", "divot", "shingle", "wave",
			"trellis", "zigZag", "", "", "", "", "" };

	/** ST_PresetCameraType, perspective cameras. */
	public static final String[] perspectiveCameras = { "perspectiveFront", "perspectiveLeft", "perspectiveRight",
			"perspectiveAbove", "perspectiveBelow", "perspectiveAboveLeftFacing", "perspectiveAboveRightFacing",
			"perspectiveContrastingLeftFacing", "perspectiveContrastingRightFacing", "perspectiveHeroicLeftFacing",
			"perspectiveHeroicRightFacing", "perspectiveHeroicExtremeLeftFacing",
			"perspectiveHeroicExtremeRightFacing", "perspectiveRelaxed", "perspectiveRelaxedModerately" };

	/** ST_PresetCameraType, orthographic and isometric cameras. */
	public static final String[] orthographicCameras = { "orthographicFront", "isometricTopUp", "isometricTopDown",
			"isometricBottomUp", "isometricBottomDown", "isometricLeftUp", "isometricLeftDown", "isometricRightUp",
			"isometricRightDown", "isometricOffAxis1Left", "isometricOffAxis1Right", "isometricOffAxis1Top",
			"isometricOffAxis2Left", "isometricOffAxis2Right", "isometricOffAxis2Top", "isometricOffAxis3Left",
			"isometricOffAxis3Right", "isometricOffAxis3Bottom", "isometricOffAxis4Left", "isometricOffAxis4Right",
			"isometricOffAxis4Bottom", "obliqueTopLeft", "obliqueTop", "obliqueTopRight", "obliqueLeft",
			"obliqueRight", "obliqueBottomLeft", "obliqueBottom", "obliqueBottomRight" };

	/** ST_TextShapeType without textNoShape (WordArt types 1..40). */
	public static final String[] textWarpPresets = { "textPlain", "textStop", "textTriangle", "textTriangleInverted",
			"textChevron", "textChevronInverted", "textRingInside", "textRingOutside", "textArchUp", "textArchDown",
			"textCircle", "textButton", "textArchUpPour", "textArchDownPour", "textCirclePour", "textButtonPour",
			"textCurveUp", "textCurveDown", "textCanUp", "textCanDown", "textWave1", "textWave2", "textDoubleWave1",
			"textWave4", "textInflate", "textDeflate", "textInflateBottom", "textDeflateBottom", "textInflateTop",
			"textDeflateTop", "textDeflateInflate", "textDeflateInflateDeflate", "textFadeRight", "textFadeLeft",
			"textFadeUp", "textFadeDown", "textSlantUp", "textSlantDown", "textCascadeUp", "textCascadeDown" };

	/** ST_ShapeType in the standard's order. */
	static final String[] SHAPE_TYPES = { "line", "lineInv", "triangle", "rtTriangle", "rect", "diamond",
			"parallelogram", "trapezoid", "nonIsoscelesTrapezoid", "pentagon", "hexagon", "heptagon", "octagon",
			"decagon", "dodecagon", "star4", "star5", "star6", "star7", "star8", "star10", "star12", "star16",
			"star24", "star32", "roundRect", "round1Rect", "round2SameRect", "round2DiagRect", "snipRoundRect",
			"snip1Rect", "snip2SameRect", "snip2DiagRect", "plaque", "ellipse", "teardrop", "homePlate", "chevron",
			"pieWedge", "pie", "blockArc", "donut", "noSmoking", "rightArrow", "leftArrow", "upArrow", "downArrow",
			"stripedRightArrow", "notchedRightArrow", "bentUpArrow", "leftRightArrow", "upDownArrow", "leftUpArrow",
			"leftRightUpArrow", "quadArrow", "leftArrowCallout", "rightArrowCallout", "upArrowCallout",
			"downArrowCallout", "leftRightArrowCallout", "upDownArrowCallout", "quadArrowCallout", "bentArrow",
			"uturnArrow", "circularArrow", "leftCircularArrow", "leftRightCircularArrow", "curvedRightArrow",
			"curvedLeftArrow", "curvedUpArrow", "curvedDownArrow", "swooshArrow", "cube", "can", "lightningBolt",
			"heart", "sun", "moon", "smileyFace", "irregularSeal1", "irregularSeal2", "foldedCorner", "bevel", "frame",
			"halfFrame", "corner", "diagStripe", "chord", "arc", "leftBracket", "rightBracket", "leftBrace",
			"rightBrace", "bracketPair", "bracePair", "straightConnector1", "bentConnector2", "bentConnector3",
			"bentConnector4", "bentConnector5", "curvedConnector2", "curvedConnector3", "curvedConnector4",
			"curvedConnector5", "callout1", "callout2", "callout3", "accentCallout1", "accentCallout2",
			"accentCallout3", "borderCallout1", "borderCallout2", "borderCallout3", "accentBorderCallout1",
			"accentBorderCallout2", "accentBorderCallout3", "wedgeRectCallout", "wedgeRoundRectCallout",
			"wedgeEllipseCallout", "cloudCallout", "cloud", "ribbon", "ribbon2", "ellipseRibbon", "ellipseRibbon2",
			"leftRightRibbon", "verticalScroll", "horizontalScroll", "wave", "doubleWave", "plus", "flowChartProcess",
			"flowChartDecision", "flowChartInputOutput", "flowChartPredefinedProcess", "flowChartInternalStorage",
			"flowChartDocument", "flowChartMultidocument", "flowChartTerminator", "flowChartPreparation",
			"flowChartManualInput", "flowChartManualOperation", "flowChartConnector", "flowChartPunchedCard",
			"flowChartPunchedTape", "flowChartSummingJunction", "flowChartOr", "flowChartCollate", "flowChartSort",
			"flowChartExtract", "flowChartMerge", "flowChartOfflineStorage", "flowChartOnlineStorage",
			"flowChartMagneticTape", "flowChartMagneticDisk", "flowChartMagneticDrum", "flowChartDisplay",
			"flowChartDelay", "flowChartAlternateProcess", "flowChartOffpageConnector", "actionButtonBlank",
			"actionButtonHome", "actionButtonHelp", "actionButtonInformation", "actionButtonForwardNext",
			"actionButtonBackPrevious", "actionButtonEnd", "actionButtonBeginning", "actionButtonReturn",
			"actionButtonDocument", "actionButtonSound", "actionButtonMovie", "gear6", "gear9", "funnel", "mathPlus",
			"mathMinus", "mathMultiply", "mathDivide", "mathEqual", "mathNotEqual", "cornerTabs", "squareTabs",
			"plaqueTabs", "chartX", "chartStar", "chartPlus" };

	/** Shape names of the types 0..23. */
	public static final String[] shapeNamesLow = java.util.Arrays.copyOfRange(SHAPE_TYPES, 0, 24);
	/** Shape names of the types 32..135. */
	public static final String[] shapeNamesMid = java.util.Arrays.copyOfRange(SHAPE_TYPES, 24, 128);
	/** Shape names of the types 176..188. */
	public static final String[] shapeNamesHigh = java.util.Arrays.copyOfRange(SHAPE_TYPES, 128, 141);
	/** Preset geometries of the types 189..200. */
	public static final String[] presetShapes = java.util.Arrays.copyOfRange(SHAPE_TYPES, 141, 153);

	/** WordprocessingML ST_Border. */
	public static final String[] BORDER_STYLES = { "nil", "none", "single", "thick", "double", "dotted", "dashed",
			"dotDash", "dotDotDash", "triple", "thinThickSmallGap", "thickThinSmallGap", "thinThickThinSmallGap",
			"thinThickMediumGap", "thickThinMediumGap", "thinThickThinMediumGap", "thinThickLargeGap",
			"thickThinLargeGap", "thinThickThinLargeGap", "wave", "doubleWave", "dashSmallGap", "dashDotStroked",
			"threeDEmboss", "threeDEngrave", "outset", "inset" };

	/** WordprocessingML ST_Underline. */
	public static final String[] UNDERLINES = { "none", "single", "words", "double", "thick", "dotted", "dottedHeavy",
			"dash", "dashedHeavy", "dashLong", "dashLongHeavy", "dotDash", "dashDotHeavy", "dotDotDash",
			"dashDotDotHeavy", "wave", "wavyHeavy", "wavyDouble" };

	/** WordprocessingML ST_NumberFormat. */
	public static final String[] NUMBER_FORMATS = { "decimal", "upperRoman", "lowerRoman", "upperLetter",
			"lowerLetter", "ordinal", "cardinalText", "ordinalText", "hex", "chicago", "ideographDigital",
			"japaneseCounting", "aiueo", "iroha", "decimalFullWidth", "decimalHalfWidth", "japaneseLegal",
			"japaneseDigitalTenThousand", "decimalEnclosedCircle", "decimalFullWidth2", "aiueoFullWidth",
			"irohaFullWidth", "decimalZero", "bullet", "ganada", "chosung", "decimalEnclosedFullstop",
			"decimalEnclosedParen", "decimalEnclosedCircleChinese", "ideographEnclosedCircle",
			"ideographTraditional", "ideographZodiac", "ideographZodiacTraditional", "taiwaneseCounting",
			"ideographLegalTraditional", "taiwaneseCountingThousand", "taiwaneseDigital", "chineseCounting",
			"chineseLegalSimplified", "chineseCountingThousand", "koreanDigital", "koreanCounting", "koreanLegal",
			"koreanDigital2", "vietnameseCounting", "russianLower", "russianUpper", "none", "numberInDash",
			"hebrew1", "hebrew2", "arabicAlpha", "arabicAbjad", "hindiVowels", "hindiConsonants", "hindiNumbers",
			"hindiCounting", "thaiLetters", "thaiNumbers", "thaiCounting" };

	/** WordprocessingML ST_ChapterSep. */
	public static final String[] CHAPTER_SEPARATORS = { "hyphen", "period", "colon", "emDash", "enDash" };

	/** ST_HighlightColor names (lower case, as the lookup lowers the name) and their hex values. */
	public static final String[] colorNames = { "black", "blue", "cyan", "green", "magenta", "red", "yellow",
			"white", "darkblue", "darkcyan", "darkgreen", "darkmagenta", "darkred", "darkyellow", "darkgray",
			"lightgray" };
	/**
	 * Runs parallel to colorNames, and the two arrays must keep the same length and order because
	 * ColorReader takes the index it finds in colorNames and reads the hex text at that same index
	 * here. For example, a prstClr val of "darkBlue" is lowered to "darkblue", found at index 8,
	 * and gives "000080", which XmlUtil.parseColor turns into the colour. A name not in the table
	 * gives a negative index, and the colour stays null. Each name must stay lower case, because
	 * only the looked-up value is lowered.
	 */
	public static final String[] colorHexValues = { "000000", "0000FF", "00FFFF", "00FF00", "FF00FF", "FF0000",
			"FFFF00", "FFFFFF", "000080", "008080", "008000", "800080", "800000", "808000", "808080", "C0C0C0" };
}
