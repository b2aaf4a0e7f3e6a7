/*
 * Shows the outline of the active document view in a scroll pane. setDocument clears the previous
 * tree and creates the scroll pane only once. It then builds an OutlineTree over a lazily loaded
 * root OutlineNode when the document has a catalog with outlines and a root item, and otherwise
 * empties the viewport. willBeRemoved resets the panel and drops the scroll pane, so a later
 * setDocument makes a new one.
 */
package app.outline;

import app.ui.ComponentUtil2;
import app.ui.grid.PanelItem;
import app.viewer.PdfDocumentView;
import app.viewer.ViewUtils;

import app.system.AppSystem;

import javax.swing.JComponent;
import javax.swing.JScrollPane;

import org.icepdf.core.pobjects.OutlineItem;

public class OutlinePanel implements PanelItem{
    private PdfDocumentView document;
    private OutlineTree tree;
    private JScrollPane scrollPane;
    
    public OutlinePanel(AppSystem app){
        setDocument(ViewUtils.getActiveView(app));
    }
    
    @Override
    public Object checkInfo(int key, Object value){
        return null;
    }
    @Override
    public JComponent getComponent(){
        return scrollPane;
    }
    @Override
    public int getMinHeight(int width){
        return 0;
    }
    @Override
    public void hasBeenAdded(){
    }
    @Override
    public void willBeRemoved(){
        reset();
        if(scrollPane!=null){
            scrollPane.removeAll();
            scrollPane=null;
        }
    }
    public void setDocument(PdfDocumentView newDocument) {
        // The old tree is refreshed and dropped first, so it no longer holds the previous document
        // once the new one is shown.
        reset();
        if(scrollPane==null){
            scrollPane=ComponentUtil2.createScrollPane(null, 48);
        }
        // If the view, the catalog or the outlines are missing, the panel shows an empty viewport
        // and document stays null from reset.
        if(newDocument==null||newDocument.getDocument().getCatalog()==null||newDocument.getDocument().getCatalog().getOutlines()==null){
            scrollPane.setViewportView(null);
            return;
        }
        OutlineItem rootOutlineItem = newDocument.getDocument().getCatalog().getOutlines().getRootOutlineItem();
        if(rootOutlineItem!=null){
            document=newDocument;
            OutlineNode root = new OutlineNode(rootOutlineItem);
            tree = new OutlineTree(newDocument, root);
            scrollPane.setViewportView(tree);
        }else{
            scrollPane.setViewportView(null);
        }
    }
    private void reset(){
        document=null;
        // refresh on the old tree clears its hovered node and document reference before the tree
        // is released.
        if(tree!=null){
            tree.refresh();
            tree=null;
        }
    }
}
