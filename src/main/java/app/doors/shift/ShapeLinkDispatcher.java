/*
 * Routes numbered link actions to shape operations. Code 4 selects a shape, 5 finds the shape
 * mediator shown for one sheet of a document path, 6 scrolls a shape into view, and 12 resolves
 * the mediator for a command target. Parameters arrive as an untyped array and each case casts
 * them in a fixed order. Unknown codes, and the actions that return nothing, give null.
 */
package app.doors.shift;

import app.editor2.EditTaskController;
import app.comment.CommentMediator;
import app.editor.toolstate.AppLookup;
import app.editor.toolstate.TextDocumentView;

import emo.doors.ChangeLog;
import app.ui.DocumentInfo;
import emo.interfaces.graphics.IShapeMediator;
import emo.interfaces.graphics.ISolidObject;
import app.system.AppSystem;
import emo.system.link.dispatch.LinkHandler;

public class ShapeLinkDispatcher implements LinkHandler {

   /**
    * params must match the case: a mediator and a shape for 4 and 6, then a path, an Integer sheet
    * index and an AppSystem for 5, and a command target for 12.
    */
   public Object dispatch(int action, Object... params) {
      switch (action) {
         case 4:
            this.selectShape((IShapeMediator) params[0], (ISolidObject) params[1]);
            break;
         case 5:
            return this.findMediatorForSheet((String) params[0], ((Integer) params[1]).intValue(), (AppSystem) params[2]);
         case 6:
            this.scrollToVisible((IShapeMediator) params[0], (ISolidObject) params[1]);
            break;
         case 12:
            return this.resolveMediator((app.system.CommandTarget) params[0]);
      }
      return null;
   }

   private IShapeMediator resolveMediator(app.system.CommandTarget request) {
      // The default mediator is whatever the target returns for query 18. The edit session's
      // mediator replaces it only in the case checked below.
      IShapeMediator mediator = (IShapeMediator) request.queryValue(18, null);
      // views of application type 3 take their mediator from the edit session
      if (mediator.getView() != null && mediator.getView().getAppType() == 3 && request instanceof EditTaskController) {
         EditTaskController task = (EditTaskController) request;
         if (task.getSession() != null) {
            mediator = (IShapeMediator) task.getSession().query(21, null);
         }
      }
      return mediator;
   }

   private void scrollToVisible(IShapeMediator mediator, ISolidObject shape) {
      mediator.scrollShapeToVisible(mediator.getView(), shape);
   }

   /**
    * Returns null when the path matches no document, the index matches no entry, or no view of
    * kind 12 is registered for that entry's cell sheet.
    */
   private IShapeMediator findMediatorForSheet(String path, int sheetIndex, AppSystem appSystem) {
      DocumentInfo info = emo.system.link.object.ObjectLinker.findDocument(appSystem, path);
      if (info != null) {
         ChangeLog sheetInfo = info.getEntry(sheetIndex);
         if (sheetInfo != null) {
            TextDocumentView view = AppLookup.getViewRegistry().findView(sheetInfo.getCellSheet(), 12);
            if (view != null) {
               return view.getShapeMediator();
            }
         }
      }
      return null;
   }

   private void selectShape(IShapeMediator mediator, ISolidObject shape) {
      ISolidObject targetShape = shape;
      // For shapes of application type 1, the matching shape is looked up by index in the document
      // of the active sheet's view. The mediator selects that shape and begins editing it, then
      // the view's own mediator selects the original shape and the view repaints.
      if (targetShape.getApplicationType() == 1) {
         TextDocumentView view = AppLookup.getViewRegistry().findView(mediator.getActiveCellSheet(), 12);
         ISolidObject newShape = AppLookup.getShapeManager().findShape(view.getDocument(), 
            app.editor.format.NumberFormatter.getShapeIndex(view.getDocument(), targetShape), true);
         
         mediator.select(newShape, true, false, true);
         mediator.getView().beginEdit(newShape);
         
         view.getShapeMediator().select(targetShape, true);
         view.repaint();
         mediator.synchronizeState(targetShape);
      } else {
         mediator.select(targetShape, true, false, true);
         CommentMediator commentMediator = (CommentMediator) mediator;
         commentMediator.scrollShapeToVisible(commentMediator.getView(), targetShape);
      }
   }

   /**
    * Always returns 0.
    */
   public int getType() {
      return 0;
   }
}
