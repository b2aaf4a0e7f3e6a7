package emo.file.print;

/**
 * The pages of the print and page setup dialog the callers open it at (the values are this
 * program's own), and the two modes the print renderer is run in.
 */
public interface PrintSetupConstants {

	/** The print page (printer, range, copies). */
	int SETUP_PRINT = 0;

	/** The page setup page (paper, orientation, margins). */
	int SETUP_PAGE = 1;

	/** The header and footer page. */
	int SETUP_HEADER = 2;

	/** The sheet page (print area, titles, order). */
	int SETUP_SHEET = 3;

	/** The renderer's first mode. */
	int primaryMode = 0;

	/** The renderer's second mode. */
	int secondaryMode = 1;

	/** The paper a new page starts with: index 1 (A4) of PaperSizes' standard list. */
	int DEFAULT_PAPER_ID = 1;

	/** The margins of a print (PrintSettings.setMarginPlan): as set up, or a paper-saving plan of 2, 1.5 or 1 cm. */
	int MARGIN_NORMAL = 0;
	int MARGIN_PLAN_A = 1;
	int MARGIN_PLAN_B = 2;
	int MARGIN_PLAN_C = 3;
}
