package app.ui;

/**
 * Checks a field's formula before focus or the user may leave it.
 */
public interface FormulaValidator
{
    /**check current formula from current handler
    */
    public boolean canLeave(Object environment,int FormulaValidator_targetIndepended);
    
    /**
     * Returns 0 when the content is acceptable.
     */
    public int	getErrorKind();
    
    public void showError(int kind);
    
}
