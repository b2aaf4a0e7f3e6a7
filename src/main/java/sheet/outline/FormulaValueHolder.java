package sheet.outline;

/**
 * The type OutlineManager.unusedPlaceholderGuard names; that method gives no holder (null), so
 * the type carries nothing.
 */
public class FormulaValueHolder {
}
