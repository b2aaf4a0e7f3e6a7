/*
 * Shared constants for the chart wizard: gaps and page, dialog and preview sizes in pixels, tab
 * indices 0 to 6, mode values, and numeric codes with matching string keys. Declaring them in an
 * interface lets classes refer to them by name; ChartSettingsTabs, DataSourceTabs, PreviewTabs and
 * WizardStepTabs read their preferred sizes from here.
 */
package emo.chart.dialog.wizard;

public abstract interface WizardConstants
{
	public static final int smallGap = 6;
	public static final int mediumGap = 8;
	public static final int tinyGap = 4;
	public static final int minTabs = 3;
	public static final int largeGap = 12;
	public static final int previewWidth = 200;
	/**
	 * ChartContainer sets itself to 354 by 153 at offset (1,1), leaving one pixel on each side of
	 * this 356 by 155 area.
	 */
	public static final int contentWidth = 356;
	public static final int contentHeight = 155;
	public static final int dialogWidth = 378;
	public static final int dialogHeight = 350;
	public static final int columnWidth = 140;
	public static final int labelWidth = 100;
	/**
	 * ChartSettingsTabs uses pageWidth as its width and pageWidthWide, 381, as its height;
	 * WizardStepTabs and PreviewTabs use 380 by 335.
	 */
	public static final int pageWidth = 380;
	public static final int pageWidthWide = 381;
	public static final int previewPageWidth = 380;
	public static final int pageHeight = 335;
	public static final int optionsWidth = 380;
	public static final int optionsHeight = 335;
	/**
	 * Tab positions; WizardStepTabs.selectTab takes the same 0 to 5 values as literals.
	 */
	public static final int tabFirst = 0;
	public static final int tabSecond = 1;
	public static final int tabThird = 2;
	public static final int tabFourth = 3;
	public static final int tabFifth = 4;
	public static final int tabSixth = 5;
	public static final int tabSeventh = 6;
	public static final int modeNone = 0;
	public static final int modeOne = 1;
	public static final int modeTwo = 2;
	public static final int flagOne = 1;
	public static final int codeDigit1 = 49;
	public static final int codeDigit0 = 48;
	public static final int codeE = 101;
	public static final int countTwo = 2;
	public static final int codeZ = 122;
	public static final int byteMax = 255;
	public static final int zeroFlag = 0;
	public static final int bitCount = 8;
	public static final int countThree = 3;
	public static final int byteMaxAlt = 255;
	public static final int limitLarge = 32000;
	public static final int codeTypeA = 10071;
	public static final int codeTypeB = 10411;
	public static final int codeTypeC = 10505;
	public static final int keyW10444 = 10444;
	public static final String keyNameW10444 = "W10444";
	public static final String keyW10071 = "W10071";
	public static final String keyW11118 = "W11118";
	public static final int codeTypeE = 10861;
	public static final int codeTypeF = 11118;
}
