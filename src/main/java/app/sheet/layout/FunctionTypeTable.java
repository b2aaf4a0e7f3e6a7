package app.sheet.layout;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Stand-in: the function category lists of the spreadsheet ("FunctionType" gives the category
 * names, "<category>_Type" the functions of a category). The lists themselves are not in the
 * tree; this reads them from the resource bundle app.sheet.layout.FunctionTypes (comma-separated
 * values; src/main/resources, the project's own lists) and gives an empty list while that bundle
 * or key is missing.
 */
public class FunctionTypeTable {

    private static final String BUNDLE = "app.sheet.layout.FunctionTypes";

    public String[] getList(String key) {
        try {
            String value = ResourceBundle.getBundle(BUNDLE).getString(key);
            return value.length() == 0 ? new String[0] : value.split(",");
        } catch (MissingResourceException e) {
            return new String[0];
        }
    }
}
