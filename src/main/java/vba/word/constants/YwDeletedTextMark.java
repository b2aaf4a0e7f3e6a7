package vba.word.constants;

/**
 * Codes run from 0 to 9 without gaps. 0, hidden text, is also what an unset int field holds.
 */
public interface YwDeletedTextMark {
    int ywDeletedTextMarkColorOnly = 9; //仅由颜色表示。
    int ywDeletedTextMarkDoubleUnderline = 8; //双下划线。
    int ywDeletedTextMarkUnderline = 7; //单下划线。
    int ywDeletedTextMarkItalic = 6; //斜体。
    int ywDeletedTextMarkBold = 5; //加粗。
    int ywDeletedTextMarkNone =4; //无标记。
    int ywDeletedTextMarkPound = 3; //井号字符 (#)。
    int ywDeletedTextMarkCaret = 2; //插入符号 (^)。
    int ywDeletedTextMarkStrikeThrough = 1; //删除线。
    int ywDeletedTextMarkHidden = 0; //隐藏的文字（默认）。
}
