/*
 * Codes for the dialog mode, the search scope and the searcher's scope actions.
 */
package app.macro.dialog.find;

public interface FindReplaceConstants {
   int FIND_MODE = 100;
   int REPLACE_MODE = 200;
   int SCOPE_WINDOW = 0;
   int SCOPE_PROJECT = 1;
   int WINDOW_SCOPE_ACTION = 10;
   int PROJECT_SCOPE_ACTION = 11;
}
