package app.formula.fill;

/**
 * The conditional sum wizard window the panels sit in: a panel tells it whether a condition has
 * been added (the wizard then lets the user go on).
 */
public interface OwnerWindow extends app.ui.SelectionHandler {

	void setConditionActive(boolean active);
}
