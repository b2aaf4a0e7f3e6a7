/*
 * Wraps outline items as tree nodes whose children are built on demand. The first getChildCount
 * call creates one child node per sub-item and marks the node loaded, so later calls return the
 * cached children. expandAll recurses only into nodes whose children are already loaded and never
 * loads new ones itself.
 */
package app.outline;

import app.ui.TreeNodeBase;

import org.icepdf.core.pobjects.OutlineItem;

public class OutlineNode extends TreeNodeBase{
    private boolean childrenLoaded;
    public OutlineNode(OutlineItem item){
        super(item);
        this.childrenLoaded=false;
        // Items whose count entry is zero or more get a depth limit of 2.
        if(item.getInt(OutlineItem.COUNT_KEY)>=0){
            setDepthLimit(2);
        }
    }
    public String getTitle4(){
        return ((OutlineItem)this.getUserObject()).getTitle().trim();
    }
    public void expandAll(){
        if(this.childrenLoaded){
            int l=this.getChildCount();
            for(int x=0;x<l;x++){
                ((OutlineNode)this.getChildAt(x)).expandAll();
            }
        }
    }
    // children are created lazily on first access
    public int getChildCount(){
        this.loadChildren();
        return super.getChildCount();
    }
    private void loadChildren(){
        if(!this.childrenLoaded){
            // The flag is set before the loop, so a re-entrant call made while children are added
            // sees the node as loaded and does not add them twice.
            this.childrenLoaded=true;
            OutlineItem item=(OutlineItem)this.getUserObject();
            int l=item.getSubItemCount();
            for(int x=0;x<l;x++){
                OutlineItem subItem=item.getSubItem(x);
                this.add(new OutlineNode(subItem));
            }
        }
    }
}
