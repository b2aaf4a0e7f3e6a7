package app.object.wrap;

/**
 * Names, mnemonics and order of the wrap types and horizontal alignments the wrap panel offers.
 * The program's own name table is lost; these are plain labels chosen for this project (each
 * name ends with its mnemonic in brackets, which tooltips drop).
 */
public final class IconTable {

    /** The names of the wrap types, by wrap type (0..4). */
    public static final String[] wrapNames = {
        "嵌入型(I)", "四周型(Q)", "紧密型(T)", "浮于文字上方(F)", "衬于文字下方(B)"
    };

    /** The wrap types of the panel's five buttons, in button order. */
    public static final int[] wrapTypes = {0, 1, 2, 4, 3};

    public static final char[] wrapMnemonics = {'I', 'Q', 'T', 'B', 'F'};

    /** The button index of each wrap type (the inverse of wrapTypes). */
    public static final int[] wrapTypeIndex = {0, 1, 2, 4, 3};

    public static final String[] alignNames = {"左对齐(L)", "居中(C)", "右对齐(R)", "其他方式(O)"};

    public static final char[] alignMnemonics = {'L', 'C', 'R', 'O'};

    private IconTable() {
    }
}
