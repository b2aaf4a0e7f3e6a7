/*
 * Records the newest count entries of history list 20 when built, so they can be removed from the
 * log and put back. Removal clears each captured entry by key, darkens its ranges and refreshes
 * the tracker's records. Restoring writes the same objects back and highlights the ones the
 * tracker judges effective. Slots left null are skipped in both directions.
 */
package app.door.check;

import app.editor.ActionContext;
import app.editor.IWorkbook;
import emo.doors.undo.AbstractCommand;

public class CountedBatch extends AbstractCommand {
    int count;
    IWorkbook owner;
    ActionContext[] items;
    public CountedBatch(IWorkbook owner, int count) {
        this.count=count;
        this.owner=owner;
        this.items=new ActionContext[this.count];
        this.loadItems();
    }

    // takes the last entries of history list 20
    private void loadItems() {
        int idx=this.owner.getLog(0).getRowCount(20);
        int n=this.items.length;
        // Loading is all or nothing. If the log holds fewer rows than count, no slot is filled.
        // Example: idx 5 and n 2 read rows 3 and 4.
        if(idx>0&&idx>=n){
            for(int i=0;i<n;i++)
                this.items[i]=(ActionContext)this.owner.getEntry(0,20,idx-n+i);
        }
    }

    @Override
    public boolean commit() {
        if(!super.commit())
            return false;
        for(int i=0;i<this.count;i++){
            if(this.items[i]==null)
                continue;
            this.owner.setEntry(0,20,this.items[i].getKey(),null);
            RevisionTracker.darkenRanges(this.owner, this.items[i]);
        }
        // Records are refreshed once, after the loop, even when every slot was null.
        RevisionTracker.refreshRecords(this.owner);
        return true;
    }

    @Override
    public boolean rollback() {
        if(!super.rollback())
            return false;
        for(int i=0;i<this.count;i++){
            if(this.items[i]==null)
                continue;
            // The entry goes back under its own key, so the log row is the same object that was
            // removed.
            this.owner.setEntry(0,20,this.items[i].getKey(),this.items[i]);
            if(RevisionTracker.isEffective(this.items[i], owner))
                RevisionTracker.highlightRanges(owner, items[i]);
        }
        return true;
    }

    @Override
    public void release(){
        // Clears both references, so the command can't commit or roll back after this.
        this.owner=null;
        this.items=null;
    }

}
