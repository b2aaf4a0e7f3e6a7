package app.dataimport.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Mouse listener of the web query dialog. On the dialog (importOnClick false) a double click
 * switches between the maximized and the restored size; on the import button (importOnClick true)
 * a click of the enabled button imports the page.
 */
final class WebImportMouseListener extends MouseAdapter {
   final WebImportDialog owner;
   final boolean importOnClick;

   WebImportMouseListener(WebImportDialog owner, boolean importOnClick) {
      this.owner = owner;
      this.importOnClick = importOnClick;
   }

   public void mouseClicked(MouseEvent event) {
      if (this.importOnClick) {
         if (event.getComponent() == null || event.getComponent().isEnabled()) {
            this.owner.importPage();
         }
      } else if (event.getClickCount() == 2) {
         if (this.owner.isMaximized()) {
            this.owner.restore();
         } else {
            this.owner.maximize();
         }
      }
   }
}
