/*
 * Finds the command target that shows a document's content. It reads an id from the document's
 * change log and returns the window handler whose own change log has that id. When no id is found,
 * or CellOps.typeOf gives 0 for it, it returns the first window whose handler is an
 * EditTaskController, and null when neither matches.
 */
package doc.tools;

import app.editor2.EditTaskController;

import emo.doors.CellOps;
import emo.doors.ChangeLog;
import emo.doors.AppDocument;
import app.system.CommandTarget;
import app.system.DocumentWindow;

public class ObjectLocator {
    public static CommandTarget findContentObject(final AppDocument document2) {
        final ChangeLog changeLog = document2.getChangeLog(600001);
        int n = 0;
        final int stride = 2;
        // look for the first entry whose descriptor has a zero at index 6, first in list 5, then in list 6
        final Object count = changeLog.getValue(5, 1);
        if (count instanceof Integer) {
            for (int n2 = 0; n2 < (int)count; n2 += 3) {
                // With stride 2, entry k keeps its key array at 2(k+1) and its descriptor at
                // 2(k+1)+1, so k = 0 reads 2 and 3 and k = 3 reads 8 and 9. Index 1 holds the
                // count; list 5 steps k by 3 and list 6 steps it by 1.
                final Object entry = changeLog.getValue(5, stride * (n2 + 1) + 1);
                if (entry != null && ((int[])entry).length > 6 && ((int[])entry)[6] == 0) {
                    n = ((int[])changeLog.getValue(5, stride * (n2 + 1)))[2];
                    break;
                }
            }
        }
        if (n == 0) {
            final Object count2 = changeLog.getValue(6, 1);
            if (count2 instanceof Integer) {
                for (int n3 = 0; n3 < (int)count2; ++n3) {
                    final Object entry2 = changeLog.getValue(6, stride * (n3 + 1) + 1);
                    if (entry2 != null && ((int[])entry2).length > 6 && ((int[])entry2)[6] == 0) {
                        n = ((int[])changeLog.getValue(6, stride * (n3 + 1)))[2];
                        break;
                    }
                }
            }
        }
        final DocumentWindow[] windows = document2.getAppSystem().getWindowManager().windows;
        if (n != 0 && CellOps.typeOf(n) != 0) {
            for (int i = 0; i < windows.length; ++i) {
                if (((ChangeLog)windows[i].getHandler().queryValue(15, null)).getId() == n) {
                    return windows[i].getHandler();
                }
            }
            return null;
        }
        for (int i = 0; i < windows.length; ++i) {
            if (windows[i].getHandler() instanceof EditTaskController) {
                return windows[i].getHandler();
            }
        }
        return null;
    }
}
