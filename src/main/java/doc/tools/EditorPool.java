/*
 * Keeps a fixed array of AppSystem editors and lends them out, with each editor's lockedState flag
 * marking it as taken. getInstance builds one pool of five on first use and suppresses message
 * dialogs at that point. releaseAll disposes every editor and drops the pool, so the next
 * getInstance starts over.
 */
package doc.tools;

import app.system.AppSystem;
import app.system.MessageDialog;

import javax.swing.JFrame;

public class EditorPool {
    private static EditorPool instance;
    private AppSystem[] editors;
    
    public EditorPool(final int n) {
        this.editors = new AppSystem[n];
    }
    
    public static EditorPool getInstance() {
        if (EditorPool.instance == null) {
            EditorPool.instance = new EditorPool(5);
            MessageDialog.setSuppressed(true);
        }
        return EditorPool.instance;
    }
    
    /**
     * Walks the slots from index 0: an empty slot gets a new editor on a fresh JFrame's content
     * pane, an unlocked editor is reused, and a locked one moves on, wrapping with modulo. It
     * keeps cycling until it gets an editor, then locks it.
     */
    public AppSystem acquire() {
        AppSystem appSystem = null;
        int n = 0;
        while (appSystem == null) {
            if (this.editors[n] == null) {
                final JFrame frame = new JFrame();
                this.editors[n] = new AppSystem();
                appSystem = this.editors[n];
                appSystem.initialize(frame.getContentPane(), null, 1, 0);
            }
            else if (!this.editors[n].lockedState) {
                appSystem = this.editors[n];
            }
            else {
                n = (n + 1) % this.editors.length;
            }
        }
        appSystem.lockedState = true;
        return appSystem;
    }
    
    public void releaseAll() {
        AppSystem.exiting = false;
        if (this.editors != null && this.editors.length > 0) {
            for (int i = 0; i < this.editors.length; ++i) {
                if (this.editors[i] != null) {
                    this.editors[i].dispose();
                    this.editors[i] = null;
                }
            }
        }
        EditorPool.instance = null;
        this.editors = null;
    }
}
