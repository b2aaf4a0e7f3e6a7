/*
 * Lays out each category name as its own one-element array, named by role and index, next to
 * aggregate lists that repeat the same names in index order. A nested category n is NESTED_CATn,
 * and its sub lists NESTED_CATn_SUBk hold the category name followed by k+1. Fields are declared
 * in name order, so INDEXED_10 comes before INDEXED_2; read the index from the name, not the
 * position.
 */
package app.resources.text.strings;

/**
 * The names of the template library's categories (TreeStateStore: the basic list, the indexed
 * lists and the nested categories with their sub lists). The product's own string table is not in
 * the tree; these names are our wording. INDEXED_DEFAULT ends with the name of the library's root,
 * INDEXED_13 lists the built-in templates (none here).
 */
public final class ResourceStrings {

	/**
	 * The private constructor keeps the class from being instantiated; it holds constants only.
	 */
	private ResourceStrings() {
	}

	/**
	 * Each BASIC_n array holds exactly one name, so a caller reads element 0.
	 */
	public static final String[] BASIC_0 = {"空白文档"};
	public static final String[] BASIC_1 = {"空白工作簿"};
	public static final String[] BASIC_2 = {"空白演示文稿"};
	/**
	 * BASIC_3 and BASIC_DEFAULT carry the same name, so the fallback list shows the same category
	 * as index 3.
	 */
	public static final String[] BASIC_3 = {"常用"};
	public static final String[] BASIC_DEFAULT = {"常用"};
	/**
	 * INDEXED_n equals INDEXED_DEFAULT[n] for n from 0 to 12; for example, INDEXED_10 and
	 * INDEXED_DEFAULT[10] both hold the personnel name.
	 */
	public static final String[] INDEXED_0 = {"公文"};
	public static final String[] INDEXED_1 = {"报告"};
	public static final String[] INDEXED_10 = {"人事"};
	public static final String[] INDEXED_11 = {"销售"};
	public static final String[] INDEXED_12 = {"教育"};
	/**
	 * This is the only empty list here, so reading its element 0 throws
	 * ArrayIndexOutOfBoundsException; check its length first. The aggregate list still has a name
	 * at index 13.
	 */
	public static final String[] INDEXED_13 = {};
	public static final String[] INDEXED_2 = {"计划"};
	public static final String[] INDEXED_3 = {"总结"};
	public static final String[] INDEXED_4 = {"合同"};
	public static final String[] INDEXED_5 = {"信函"};
	public static final String[] INDEXED_6 = {"简历"};
	public static final String[] INDEXED_7 = {"通知"};
	public static final String[] INDEXED_8 = {"会议"};
	public static final String[] INDEXED_9 = {"财务"};
	/**
	 * Indices 0 to 15 repeat the sixteen category names in index order. They are followed by the
	 * user's own templates and the root name, which is also NESTED_DEFAULT's single entry.
	 */
	public static final String[] INDEXED_DEFAULT = {"公文", "报告", "计划", "总结", "合同", "信函", "简历", "通知", "会议", "财务", "人事", "销售", "教育", "法律", "日程", "其他", "我的模板", "模板"};
	/**
	 * NESTED_CATn holds the same name as INDEXED_DEFAULT[n] for n from 0 to 15, so the two kinds
	 * of list line up by index.
	 */
	public static final String[] NESTED_CAT0 = {"公文"};
	public static final String[] NESTED_CAT0_SUB0 = {"公文 1"};
	public static final String[] NESTED_CAT0_SUB1 = {"公文 2"};
	public static final String[] NESTED_CAT1 = {"报告"};
	public static final String[] NESTED_CAT10 = {"人事"};
	public static final String[] NESTED_CAT10_SUB0 = {"人事 1"};
	public static final String[] NESTED_CAT11 = {"销售"};
	public static final String[] NESTED_CAT11_SUB0 = {"销售 1"};
	public static final String[] NESTED_CAT11_SUB1 = {"销售 2"};
	public static final String[] NESTED_CAT12 = {"教育"};
	public static final String[] NESTED_CAT12_SUB0 = {"教育 1"};
	public static final String[] NESTED_CAT12_SUB1 = {"教育 2"};
	public static final String[] NESTED_CAT12_SUB2 = {"教育 3"};
	public static final String[] NESTED_CAT12_SUB3 = {"教育 4"};
	public static final String[] NESTED_CAT12_SUB4 = {"教育 5"};
	public static final String[] NESTED_CAT12_SUB5 = {"教育 6"};
	public static final String[] NESTED_CAT12_SUB6 = {"教育 7"};
	/**
	 * Category 13 has a nested entry and six sub lists, although its indexed list is empty.
	 */
	public static final String[] NESTED_CAT13 = {"法律"};
	public static final String[] NESTED_CAT13_SUB0 = {"法律 1"};
	public static final String[] NESTED_CAT13_SUB1 = {"法律 2"};
	public static final String[] NESTED_CAT13_SUB2 = {"法律 3"};
	public static final String[] NESTED_CAT13_SUB3 = {"法律 4"};
	public static final String[] NESTED_CAT13_SUB4 = {"法律 5"};
	public static final String[] NESTED_CAT13_SUB5 = {"法律 6"};
	public static final String[] NESTED_CAT14 = {"日程"};
	public static final String[] NESTED_CAT14_SUB0 = {"日程 1"};
	public static final String[] NESTED_CAT14_SUB1 = {"日程 2"};
	public static final String[] NESTED_CAT14_SUB2 = {"日程 3"};
	public static final String[] NESTED_CAT14_SUB3 = {"日程 4"};
	public static final String[] NESTED_CAT14_SUB4 = {"日程 5"};
	/**
	 * The last nested category, 15, has a single sub list.
	 */
	public static final String[] NESTED_CAT15 = {"其他"};
	public static final String[] NESTED_CAT15_SUB0 = {"其他 1"};
	public static final String[] NESTED_CAT1_SUB0 = {"报告 1"};
	public static final String[] NESTED_CAT1_SUB1 = {"报告 2"};
	public static final String[] NESTED_CAT1_SUB2 = {"报告 3"};
	public static final String[] NESTED_CAT1_SUB3 = {"报告 4"};
	public static final String[] NESTED_CAT2 = {"计划"};
	public static final String[] NESTED_CAT2_SUB0 = {"计划 1"};
	public static final String[] NESTED_CAT2_SUB1 = {"计划 2"};
	public static final String[] NESTED_CAT2_SUB2 = {"计划 3"};
	public static final String[] NESTED_CAT2_SUB3 = {"计划 4"};
	public static final String[] NESTED_CAT3 = {"总结"};
	public static final String[] NESTED_CAT3_SUB0 = {"总结 1"};
	public static final String[] NESTED_CAT3_SUB1 = {"总结 2"};
	public static final String[] NESTED_CAT3_SUB2 = {"总结 3"};
	public static final String[] NESTED_CAT3_SUB3 = {"总结 4"};
	public static final String[] NESTED_CAT4 = {"合同"};
	public static final String[] NESTED_CAT4_SUB0 = {"合同 1"};
	public static final String[] NESTED_CAT4_SUB1 = {"合同 2"};
	public static final String[] NESTED_CAT5 = {"信函"};
	public static final String[] NESTED_CAT5_SUB0 = {"信函 1"};
	public static final String[] NESTED_CAT5_SUB1 = {"信函 2"};
	public static final String[] NESTED_CAT6 = {"简历"};
	public static final String[] NESTED_CAT6_SUB0 = {"简历 1"};
	public static final String[] NESTED_CAT6_SUB1 = {"简历 2"};
	public static final String[] NESTED_CAT7 = {"通知"};
	public static final String[] NESTED_CAT7_SUB0 = {"通知 1"};
	public static final String[] NESTED_CAT7_SUB1 = {"通知 2"};
	public static final String[] NESTED_CAT7_SUB2 = {"通知 3"};
	public static final String[] NESTED_CAT8 = {"会议"};
	public static final String[] NESTED_CAT8_SUB0 = {"会议 1"};
	public static final String[] NESTED_CAT8_SUB1 = {"会议 2"};
	public static final String[] NESTED_CAT8_SUB2 = {"会议 3"};
	public static final String[] NESTED_CAT8_SUB3 = {"会议 4"};
	public static final String[] NESTED_CAT8_SUB4 = {"会议 5"};
	public static final String[] NESTED_CAT9 = {"财务"};
	public static final String[] NESTED_CAT9_SUB0 = {"财务 1"};
	public static final String[] NESTED_CAT9_SUB1 = {"财务 2"};
	public static final String[] NESTED_CAT9_SUB2 = {"财务 3"};
	public static final String[] NESTED_CAT9_SUB3 = {"财务 4"};
	public static final String[] NESTED_CAT9_SUB4 = {"财务 5"};
	/**
	 * Matches the last entry of INDEXED_DEFAULT, the library's root.
	 */
	public static final String[] NESTED_DEFAULT = {"模板"};
}
