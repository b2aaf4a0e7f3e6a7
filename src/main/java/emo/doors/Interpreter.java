package emo.doors;

/**
 * The formula interpreter a sheet holds (Sheet.getInterpreter): runs an action on an argument and
 * gives its result (action 23 evaluates a shared formula to the value the cell keeps).
 */
public interface Interpreter {

    Object invoke(int action, Object argument);
}
