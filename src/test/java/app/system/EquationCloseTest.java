/*
 * Checks that closing a presentation while its new equation is edited leaves the equation tool
 * inactive, first waiting for that edit to begin.
 */
package app.system;

import static app.system.Program.onEdt;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import emo.doors.AppDocument;

public class EquationCloseTest {

    /** Closing the presentation whose equation is edited ends the edit of the window's equation tool. */
    @Test
    public void closingDocumentEndsEquationEdit() throws Exception {
        AppSystem app = Program.start();
        AppDocument doc = Program.newDocument(app, 3);
        Program.command(app, 103);
        // Polls up to 50 times at 100 ms, about five seconds, since the edit can begin after the
        // command returns.
        for (int i = 0; i < 50 && !app.getEquationEditor().isActive(); i++) {
            Thread.sleep(100);
        }
        onEdt(() -> assertTrue(app.getEquationEditor().isActive()));
        Program.close(app, doc);
        onEdt(() -> assertFalse(app.getEquationEditor().isActive()));
    }
}
