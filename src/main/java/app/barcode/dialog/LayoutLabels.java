package app.barcode.dialog;

/**
 * The labels of the advanced layout dialog's position page (AlignmentPanel) and wrap page
 * (WrapSettingsPanel). The program's own label table (app.dialog.support.IconTable /
 * app.draw.wrap.IconTable) is not in the tree; these are plain labels chosen for this project, in
 * the order the panels index them. Names shown under a button end with their mnemonic in
 * brackets, which the tool tip drops.
 */
public final class LayoutLabels {

    // --- position page: horizontal ---

    /** The three horizontal modes: alignment, book layout, absolute position. */
    public static final String[] horizontalLabels = {"对齐方式(A)", "书籍版式(B)", "绝对位置(P)"};
    public static final char[] horizontalIcons = {'A', 'B', 'P'};
    /** Horizontal alignments (options index 0..2). */
    public static final String[] horizontalItems = {"左对齐", "居中", "右对齐"};
    /** Book layout alignments (options index 3..4). */
    public static final String[] horizontalFrameItems = {"内部", "外部"};
    /** What a horizontal position is measured from. */
    public static final String[] referenceItems = {"栏", "页边距", "页面", "字符"};
    /** What a book layout position is measured from. */
    public static final String[] relativeOItems = {"页边距", "页面"};

    // --- position page: vertical ---

    /** The two vertical modes: alignment, absolute position. */
    public static final String[] verticalLabels = {"对齐方式(G)", "绝对位置(S)"};
    public static final char[] verticalIcons = {'G', 'S'};
    /** Vertical alignments. */
    public static final String[] verticalItems = {"顶端对齐", "居中", "底端对齐", "内部", "外部"};
    /** What an absolute vertical position is measured from (index 3 is the line). */
    public static final String[] wrapItems = {"页边距", "页面", "段落", "行"};
    /** What a vertical alignment is measured from (entry 2 stands for options index 3, the line). */
    public static final String[] verticalRefItems = {"页边距", "页面", "行"};

    // --- wrap page ---

    /**
     * The seven wrap styles, in button order as the wrap page takes them (WrapSettingsPanel.updateEnabledState:
     * 0 every distance, 1 and 2 left and right, 3 top and bottom; 6, in line, has no position).
     */
    public static final String[] wrapNames = {
        "四周型(Q)", "紧密型(T)", "穿越型(H)", "上下型(O)", "衬于文字下方(B)", "浮于文字上方(F)", "嵌入型(I)"
    };
    public static final char[] wrapMnemonics = {'Q', 'T', 'H', 'O', 'B', 'F', 'I'};
    /** Which sides the text wraps on. */
    public static final String[] wrapTextNames = {"两边(S)", "只在左侧(L)", "只在右侧(R)", "只在最宽一侧(A)"};
    public static final char[] wrapTextMnemonics = {'S', 'L', 'R', 'A'};
    /** Distance from text: indices 0 and 1 form the left column, 2 and 3 the right one. */
    public static final String[] distanceNames = {"上(P)", "下(M)", "左(E)", "右(G)"};
    public static final char[] distanceMnemonics = {'P', 'M', 'E', 'G'};

    private LayoutLabels() {
    }
}
