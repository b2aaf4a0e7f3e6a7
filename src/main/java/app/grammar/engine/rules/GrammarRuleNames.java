package app.grammar.engine.rules;

/**
 * The names of the 32 grammar rules the grammar settings dialog lists (rule i + 1 is switched by
 * the document flag (0, 13, i + 1)).
 */
public final class GrammarRuleNames {

    private GrammarRuleNames() {
    }

    public static final String[] NAMES = { "重复字词", "标点符号重复", "标点符号不配对", "引号不配对", "括号不配对", "全角半角混用",
            "中英文间空格", "句首字母大写", "句末标点", "数字与单位", "量词搭配", "的地得用法", "成分残缺", "搭配不当", "语序不当", "句式杂糅",
            "重复啰嗦", "用词不当", "错别字", "繁简混用", "异体字", "数字用法", "日期格式", "连续空格", "段首空格", "多余空行", "英文单词拼写",
            "英文冠词", "英文主谓一致", "英文复数", "英文大小写", "英文标点" };
}
