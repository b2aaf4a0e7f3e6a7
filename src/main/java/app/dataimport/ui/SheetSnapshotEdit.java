package app.dataimport.ui;

import app.sheet.util.SheetUtil;

import emo.doors.undo.UndoEdit;

import java.util.Vector;

/**
 * The SheetSnapshotEdit keeps a copy of the owner's item list,
 * so that undo/redo can swap the current list with the saved one.
 */
class SheetSnapshotEdit extends UndoEdit {

    private Vector savedSheets;
    private AutoFilter owner; // AutoFilter document
  
    /**
     * Constructs this snapshot with changes starting from this time.
     * @param document The AutoFilter document to monitor.
     */
    public SheetSnapshotEdit(AutoFilter document) {
    	owner = document;
    	
    	// Clones the current cached sheets
        savedSheets = (Vector)SheetUtil.deepCopy(owner.items); 
	}

    // Swaps the document's items with the saved ones
    @Override
    public boolean undo() {
        super.undo();
        swapSheets();
        return true;
    }

	// Swaps the document's items with the saved ones
    @Override
    public boolean redo() {
        super.redo();
        swapSheets();
        return true;
	}
    
    /**
     * Swaps the current cache sheets with another state of the cache sheets
     */
    private void swapSheets(){
    	
    	// Keep the original cache sheets
    	Vector oldSheets = (Vector)SheetUtil.deepCopy(owner.items); 

		// Restore the last known state of cached sheets
		owner.items = (Vector)SheetUtil.deepCopy(savedSheets); 
    	int num = savedSheets.size();
    	for (int i = 0; i < num; i++){
    		owner.saveItemIndex((DoorSession)savedSheets.elementAt(i), i);
    	}

    	// Remove sheets indices
    	int oldNum = oldSheets.size();
    	if (oldNum > num) {
    		int i = oldNum;
    		while (i-- > num){
    			owner.saveItemIndex(null, i);
    		}
    	}
    	
    	savedSheets = oldSheets;
    }
    
    
    /**
     * Detaches the saved items that are no longer held by the document
     * and releases this snapshot.
     */
    @Override
	public void die() {

    	// Nothing to save
    	if (savedSheets == null || savedSheets.size() == 0)
    		return;
    	
		Vector items = owner.getItems();

    	int num = savedSheets.size();
    	for (int i = num; i-- > 0;){
    		DoorSession importItem = (DoorSession)savedSheets.elementAt(i);
    		if (importItem == null || (items != null && items.contains(importItem)))
    			continue;    		
    		importItem.detach(importItem.getTarget().getOwner());
		}       
    	
    	// Release the memory
    	owner = null;
    	savedSheets = null;
	}
}
