package app.sheet.layout;

/**
 * The built-in help texts of the spreadsheet functions, by key ("SUM_Comment" for the description
 * lines, "SUM_Type" for the argument rows {name, type, description}). STAND-IN: the original help
 * resource is not in the tree, so no key is found and the function dialog builds its own argument
 * list (FunctionArgsDialog.loadHelpSpec).
 */
public class NameStore {

    /** The description lines under the key, or null when there are none. */
    public String[] lookupComment(String key) {
        return null;
    }

    /** The argument rows under the key, or null when there are none. */
    public String[][] lookupTypes(String key) {
        return null;
    }
}
