package app.res.text.font;

/**
 * The names of the nine equation styles (FormulaStyleDialog rows; mnemonics L A C V G U S M N).
 */
public final class FontLabels {

    private FontLabels() {
    }

    public static final String[] names = { "文字(L)", "函数(A)", "常量(C)", "变量(V)", "小写希腊字母(G)",
            "大写希腊字母(U)", "符号(S)", "矩阵-向量(M)", "数字(N)" };
}
