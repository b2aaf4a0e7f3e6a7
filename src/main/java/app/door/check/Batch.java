/*
 * Wraps the removal of the newest entries of history list 20 in an undoable command. The
 * constructor snapshots the last count entries from the workbook log before anything is removed.
 * commit clears each captured entry by its key, darkens its ranges and then refreshes the
 * tracker's records once. rollback puts the same objects back under their keys and highlights only
 * those the tracker reports as effective.
 */
package app.door.check;

import app.editor.ActionContext;
import app.editor.IWorkbook;
import emo.doors.undo.AbstractCommand;

public class Batch extends AbstractCommand {
    IWorkbook owner;
    int count;
    ActionContext[] items;
    /**
     * loadItems runs here, so the snapshot reflects the log at construction time, not at commit
     * time.
     */
    public Batch(IWorkbook owner, int count) {
        this.owner=owner;
        this.count=count;
        this.items=new ActionContext[this.count];
        this.loadItems();
    }

    // takes the last entries of history list 20
    private void loadItems() {
        int undoIdx = this.owner.getLog(0).getRowCount(20);
        int n = this.items.length;
        // With fewer than n entries nothing is loaded, every slot stays null, and commit and
        // rollback then skip every item. Example: 10 rows and n = 3 load indexes 7, 8 and 9,
        // oldest first.
        if(undoIdx<=0||undoIdx<n){
            return;
        }
        for(int i = 0;i < n;++i) {
            this.items[i] = (ActionContext)this.owner.getEntry(0, 20, undoIdx - n + i);
        }
    }

    @Override
    public boolean commit() {
        // Nothing is changed unless the base command accepts the commit.
        if(!super.commit())
            return false;
        for(int i = 0;i < this.count;++i) {
            if(this.items[i]==null)
                continue;
            this.owner.setEntry(0, 20, this.items[i].getKey(), null);
            RevisionTracker.darkenRanges(this.owner, this.items[i]);
        }
        RevisionTracker.refreshRecords(this.owner);
        return true;
    }

    @Override
    public boolean rollback() {
        if(!super.rollback())
            return false;
        for(int i = 0;i < this.count;++i) {
            if(this.items[i]==null)
                continue;
            this.owner.setEntry(0, 20, this.items[i].getKey(), this.items[i]);
            if(RevisionTracker.isEffective(this.items[i], owner))
                RevisionTracker.highlightRanges(this.owner, this.items[i]);
        }
        return true;
    }

    @Override
    public void release(){
        // commit and rollback read items, so neither may run after release.
        this.items=null;
    }
}
