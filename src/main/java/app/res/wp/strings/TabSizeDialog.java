package app.res.wp.strings;

/**
 * Strings of the text document's find/replace/go-to dialog (app.find2.FindReplaceDialog):
 * go-to targets and their input labels, search directions and the pop-up menus' items
 * (label, mnemonic pairs).
 */
public final class TabSizeDialog {

    /** Go-to targets (the dialog's locateIndex: 3 page, 4 reviewer, 7 field, 11 object). */
    public static final String[] locationTargets = {"节", "行", "书签", "页", "审阅者", "脚注", "尾注", "域",
            "表格", "图形", "公式", "对象", "标题"};

    /** The input label of each go-to target. */
    public static final String[] targetLabels = {"输入节号(E):", "输入行号(E):", "输入书签名称(E):", "输入页号(E):",
            "审阅者(E):", "输入脚注编号(E):", "输入尾注编号(E):", "域名(E):", "输入表格编号(E):", "输入图形编号(E):",
            "输入公式编号(E):", "对象名(E):", "输入标题编号(E):"};

    /** Search directions (caseIndex: 0 down, 1 up, 2 all). */
    public static final String[] caseList = {"向下", "向上", "全部"};

    public static final String[] caseType = {"搜索: 向下", "搜索: 向上", "搜索: 全部"};

    /** Special characters of the find field with wildcards (commands: SpecialCharCommands.wildcardCommands). */
    public static final String[] wildcardMenuItems = {"任意单个字符(C)", "C", "任意字符串(S)", "S", "单词开头(B)", "B",
            "单词结尾(E)", "E", "表达式(X)", "X", "出现一次或多次(O)", "O"};

    /** Special characters of the find field (commands: SpecialCharCommands.findCommands). */
    public static final String[] specialMenuItems = {"段落标记(P)", "P", "制表符(T)", "T", "任意字符(C)", "C",
            "任意数字(G)", "G", "任意字母(Y)", "Y", "脱字号(R)", "R", "手动换行符(L)", "L", "手动分页符(K)", "K"};

    /** Special characters of the replace field (commands: SpecialCharCommands.replaceCommands). */
    public static final String[] replaceMenuItems = {"段落标记(P)", "P", "制表符(T)", "T", "脱字号(R)", "R",
            "手动换行符(L)", "L", "手动分页符(K)", "K", "\u201c查找内容\u201d(F)", "F"};

    /** The format menu (group index 0 font, 1 paragraph, 2 colours, 3 style, 4 highlight). */
    public static final String[] formatMenuItems = {"字体(F)...", "F", "段落(P)...", "P", "颜色(C)...", "C",
            "样式(S)...", "S", "突出显示(H)", "H"};

    private TabSizeDialog() {
    }
}
