package app.formula.symbol;

/**
 * Names of the constants (token type 3) and functions (token type 4) of the curve formulas
 * (formula.util.FormulaToken prints a token by its index into these tables). The original tables
 * are lost; these list the constants and the functions formula.util.FormulaUtil computes, in our
 * own order.
 */
public final class SymbolTable {

	private SymbolTable() {
	}

	public static final String[] symbolNames = { "pi", "e" };

	public static final String[] functionNames = { "sin", "cos", "tan", "cot", "sec", "csc", "arcsin", "arccos",
			"arctan", "arccot", "arcsec", "arccsc", "sinh", "cosh", "tanh", "coth", "sech", "csch", "arsinh",
			"arcosh", "artanh", "arcoth", "arcsch", "arsech", "ln", "log2", "log10", "log", "sqrt", "abs", "exp" };
}
