/*
 * Holds the shared macro constants. These cover event kind numbers, event names grouped into
 * window, workbook and control lists, tag and section names, and generated-name prefixes. They
 * also cover module type names, code-template placeholders, and assorted limits, flags and modes.
 * The fields are implicitly public static final, so CodeEditor and other implementers read them
 * unqualified. String fields are compile-time constants inlined into the classes that use them, so
 * changing one takes recompiling those classes.
 */
package emo.interfaces.macro;

import app.style2.IntRange;

public interface MacroConstants {
	public final static int ROW_LIMIT_A = 16;
    /**
     * Kind numbers run 1 to 11, then 14 to 23, then 30, and no constant holds 12, 13 or 24 to 29,
     * so a switch over these names has no case for those numbers.
     */
    public final static int EVENT_KIND_ONE = 1;
    public final static int EVENT_KIND_TWO = 2;
    public final static int EVENT_KIND_THREE = 3;
    public final static int EVENT_KIND_FOUR = 4;
    public final static int EVENT_KIND_FIVE = 5;
    public final static int EVENT_KIND_SIX = 6;
    public final static int EVENT_KIND_SEVEN = 7;
    public final static int EVENT_KIND_EIGHT = 8;
    public final static int EVENT_KIND_NINE = 9;
    public final static int EVENT_KIND_TEN = 10;
    public final static int EVENT_KIND_ELEVEN = 11;
    public final static int EVENT_KIND_FOURTEEN = 14;
    public final static int EVENT_KIND_FIFTEEN = 15;
    public final static int EVENT_KIND_SIXTEEN = 16;
    public final static int EVENT_KIND_SEVENTEEN = 17;
    public final static int EVENT_KIND_EIGHTEEN = 18;
    public final static int EVENT_KIND_NINETEEN = 19;
    public final static int EVENT_KIND_TWENTY = 20;
    public final static int EVENT_KIND_TWENTY_ONE = 21;
    public final static int EVENT_KIND_TWENTY_TWO = 22;
    public final static int EVENT_KIND_TWENTY_THREE = 23;
    public final static int EVENT_KIND_THIRTY = 30;
    public final static String EVENT_BEFORE_EXIT = "beforeExit";
    public final static String EVENT_WINDOW_ACTIVATE = "windowActivate";
    public final static String EVENT_WINDOW_DEACTIVATE = "windowDeactivate";
    public final static String EVENT_WINDOW_RESIZE = "windowResize";
	public final static String EVENT_BEFORE_CLOSE = "beforeClose";
	public final static String EVENT_BEFORE_PRINT = "beforePrint";
	public final static String EVENT_BEFORE_SAVE = "beforeSave";
	public final static String EVENT_AFTER_SAVE = "afterSave";
	public final static String EVENT_AFTER_OPEN = "afterOpen";
	public final static String EVENT_DEACTIVATE = "deactivate";
	public final static String EVENT_NEW_WORKSHEET = "newWorksheet";
	public final static String EVENT_NEW_TEXT_DOCUMENT = "newTextDocument";
	public final static String EVENT_NEW_PRESENTATION = "newPresentation";
	public final static String EVENT_OPEN = "open";
    public final static String EVENT_ACTIVATE = "activate";

	public final static String EVENT_BEFORE_DOUBLE_CLICK = "beforeDoubleClick";
	public final static String EVENT_BEFORE_RIGHT_CLICK = "beforeRightClick";
	public final static String EVENT_CALCULATE = "calculate";
	public final static String EVENT_FOLLOW_HYPERLINK = "followHyperlink";
	public final static String EVENT_SELECTION_CHANGE = "selectionChange";
	public final static String EVENT_VALUE_CHANGE = "valueChange";
	/**
	 * Both tags begin with beanr, so a prefix test against beanr alone matches either tag.
	 */
	public final static String BEAN_START_TAG = "beanrst";
	public final static String BEAN_END_TAG = "beanrend";
	public final static String MACRO_TAG = "Macro";

    /**
     * The four window events are in alphabetical order.
     */
    public final static String[] WINDOW_EVENT_NAMES = {EVENT_BEFORE_EXIT,
                                                       EVENT_WINDOW_ACTIVATE,
                                                       EVENT_WINDOW_DEACTIVATE,
                                                       EVENT_WINDOW_RESIZE};

    /**
     * The ten workbook events are not in alphabetical order (afterSave follows beforeSave), so
     * Arrays.binarySearch on this array gives wrong answers and a lookup must scan.
     */
    public final static String[] WORKBOOK_EVENT_NAMES = {EVENT_ACTIVATE,
																												 EVENT_BEFORE_CLOSE,
			                                                     EVENT_BEFORE_PRINT,
																												 EVENT_BEFORE_SAVE,
																												 EVENT_AFTER_SAVE,
																												 EVENT_DEACTIVATE,
																												 EVENT_NEW_WORKSHEET,
																												 EVENT_NEW_TEXT_DOCUMENT,
																												 EVENT_NEW_PRESENTATION,
																												 EVENT_OPEN};

    /**
     * The eight control events are in alphabetical order; activate and deactivate also appear in
     * the workbook list, so a name alone does not show which list it came from.
     */
    public final static String[] CONTROL_EVENT_NAMES = {EVENT_ACTIVATE,
																												EVENT_BEFORE_DOUBLE_CLICK,
			                                                    EVENT_BEFORE_RIGHT_CLICK,
																												EVENT_CALCULATE,
																												EVENT_DEACTIVATE,
																												EVENT_FOLLOW_HYPERLINK,
																												EVENT_SELECTION_CHANGE,
																												EVENT_VALUE_CHANGE};
	public final static int MODE_101 = 101;
    public final static int MODE_102 = 102;
    public final static int MODE_103 = 103;

    /**
     * Each DEFAULT_PAIR is one IntRange built when the interface initializes and shared by every
     * user of the field.
     */
    public static final IntRange DEFAULT_PAIR_ONE = new IntRange(1, 2);
    public static final IntRange DEFAULT_PAIR_TWO = new IntRange(1, 3);
    public static final IntRange DEFAULT_PAIR_THREE = new IntRange(1, 10);
    public static final IntRange DEFAULT_PAIR_FOUR = new IntRange(1, 4);
    public static final int FLAG_ONE = 1;
    public static final int LIMIT_TWENTY = 20;
    public static final int LIMIT_SIXTY_SEVEN = 67;
    public static final int FLAG_TWO = 2;

    /** 标志信息 */
    public static final int SIGNATURE_600004 = 600004;
    /**
     * The trailing dollar sign keeps numbered prefixes apart: a name starting Gen10$ does not
     * start with Gen1$, so startsWith on GEN_PREFIX_1 rejects it.
     */
    public static final String GEN_PREFIX_1 = "Gen1$";
    public static final String GEN_PREFIX_2 = "Gen2$";
    public static final String GEN_PREFIX_4 = "Gen4$";
    public static final String GEN_PREFIX_5 = "Gen5$";
    public static final String GEN_PREFIX_6 = "Gen6$";
    public static final String GEN_PREFIX_7 = "Gen7$";
    public static final String GEN_PREFIX_8 = "Gen8$";
    public static final String GEN_PREFIX_9 = "Gen9$";
    public static final String GEN_PREFIX_10 = "Gen10$";
    public static final String GEN_PREFIX_11 = "Gen11$";
    public static final String GEN_PREFIX_12 = "Gen12$";
    public static final String GEN_PREFIX_13 = "Gen13$";
    public static final String GEN_PREFIX_14 = "Gen14$";
    public static final String TEMP_MARKER = "temp>>";
    public static final String GEN_PREFIX_15 = "Gen15$";
    public static final String GEN_PREFIX_16 = "Gen16$";
    public static final String GEN_PREFIX_17 = "Gen17$";
    public static final String GEN_PREFIX_18 = "Gen18$";
    public static final String GEN_PREFIX_19 = "Gen19$";
    public static final String GEN_PREFIX_20 = "Gen20$";
    public static final String GEN_PREFIX_21 = "Gen21$";
    public static final String GEN_PREFIX_100 = "Gen100$";
    public static final String GEN_PREFIX_101 = "Gen101$";
    public static final String GEN_PREFIX_22 = "Gen22$";
    public static final String GEN_PREFIX_23 = "Gen23$";
    public static final String GEN_PREFIX_24 = "Gen24$";
    public static final String GEN_PREFIX_25 = "Gen25$";
    public static final String GEN_PREFIX_27 = "Gen27$";
    public static final String GEN_PREFIX_28 = "Gen28$";
    public static final String GEN_PREFIX_29 = "Gen29$";
    public static final String GEN_PREFIX_30 = "Gen30$";
    public static final String GEN_PREFIX_31 = "Gen31$";
    public static final String GEN_PREFIX_32 = "Gen32";
    public static final String GEN_PREFIX_33 = "Gen33$";
    public static final String GEN_PREFIX_34 = "Gen34$";
    public static final String GEN_PREFIX_35 = "Gen35$";
    public static final String GEN_PREFIX_36 = "Gen36$";
    public static final String ASSIGN_SECTION = "assignS";
    public static final String ORDER_SECTION = "orderS";
    public static final String RECORD_MACROS_SECTION = "RecordMacros";
    public static final String FUNCTIONS_SECTION = "Functions";
    /**
     * Equals Integer.MAX_VALUE; adding 1 in int arithmetic wraps to -2147483648.
     */
    public static final int MAX_INT_VALUE = 2147483647;
    /** 模板常量 */
    public static final String TYPE_USER_FORM = "UserForm";
    public static final String TYPE_MODULE = "Module";
    public static final String TYPE_CLASS = "Class";
    /**
     * Each placeholder includes its angle brackets, so a replace on template text must use the
     * whole constant.
     */
    public static final String TEMPLATE_CLASS_TYPE = "<CLASS_TYPE>";
    public static final String TEMPLATE_CLASS_NAME = "<CLASS_NAME>";
    public static final String TEMPLATE_CREATE_DATE = "<CREATE_DATE>";
    public static final String TEMPLATE_CREATE_TIME = "<CREATE_TIME>";
    public static final String TEMPLATE_PACKAGE = "<PACKAGE>";
    /**
     * The string values read CUSTRUCT rather than the CONSTRUCT of the field names, so template
     * text must use that spelling to match.
     */
    public static final String TEMPLATE_CONSTRUCT_START = "<CUSTRUCT_START>";
    public static final String TEMPLATE_CONSTRUCT_END = "<CUSTRUCT_END>";

    /**
     * Both fields hold 49994, so a test against either accepts the same value.
     */
    public static final int CODE_49994_A = 49994;
    public static final int CODE_49994_B = 49994;

}
