/*
 * Callbacks that refresh panels, the recent pane, drag moves and the tree.
 */
package app.sketch.ctx;

public interface PanelUpdater {
   void refreshPanel(Object[] args);

   void updateRecentPane(Object[] args);

   void updateDragMove(Object[] args);

   void refreshTree();
}
