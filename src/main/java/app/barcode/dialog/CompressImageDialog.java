/*
 * Modal dialog that asks whether compression applies to the selected pictures or to all pictures
 * in the document, and whether to compress and to remove cropped areas. Pressing the default
 * button may first open CompressConfirmDialog, then runs applyCompression and marks the dialog
 * confirmed. The two option check boxes together decide whether that button is enabled. The
 * selected-only path records the work as one undoable compound edit, while the whole-document path
 * passes a target chosen by the view mode to ShapeOps.apply.
 */
package app.barcode.dialog;

import app.draw.edit.SelectionEdit;
import app.drawing.ops.ShapeOps;
import app.solid.image.SolidPictureContent;
import app.ui.PushButton;
import app.ui.IconCheckBox;
import app.ui.KeyNavDialog;
import app.ui.RadioGroup;
import app.ui.RadioIconButton;
import app.ui.SelectionListener;
import app.ui.GroupTitleLabel;

import emo.doors.ChangeLog;
import emo.doors.undo.CompoundEdit;
import emo.interfaces.graphics.IShapeMediator;
import emo.interfaces.graphics.ISolidObject;
import app.system.AppSystem;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class CompressImageDialog extends KeyNavDialog implements ActionListener, SelectionListener {
   private AppSystem app;
   /**
    * The value returned by init, passed back on each construction and shared across instances.
    */
   private static int savedBounds;
   private RadioIconButton selectedOnlyCheck;
   private RadioIconButton allImagesCheck;
   private IconCheckBox compressCheck;
   private IconCheckBox cropCheck;
   /**
    * Set only after compression has run from the default button; read through isConfirmed.
    */
   private boolean confirmed;
   private ISolidObject[] solidObjects;
   private RadioGroup checkGroup;

   public CompressImageDialog(AppSystem app, Frame owner, ISolidObject[] solidObjects) {
      super(owner, true);
      this.app = app;
      this.solidObjects = solidObjects;
      this.buildLayout();
   }

   protected CompressImageDialog(AppSystem app, Dialog owner, ISolidObject[] solidObjects) {
      super(owner, true);
      this.app = app;
      this.solidObjects = solidObjects;
      this.buildLayout();
   }

   private void buildLayout() {
      // Selected-only starts enabled and chosen only when an array was given and every element has
      // object type 0; a null array disables it, while an empty array still counts as all
      // pictures.
      boolean onlyPictures = this.solidObjects != null;
      if (onlyPictures) {
         int count = this.solidObjects.length;

         // Counts down from the end and stops at the first element of another type.
         while(count > 0 & onlyPictures) {
            if (this.solidObjects[--count].getObjectType() != 0) {
               onlyPictures = false;
            }
         }
      }

      this.setTitle("压缩图片");
      GroupTitleLabel applyTitle = new GroupTitleLabel("应用于", 200);
      applyTitle.added(this.contentPanel, 6, 6);
      this.selectedOnlyCheck = new RadioIconButton("选中的图片(S)", onlyPictures, 'S');
      this.selectedOnlyCheck.placeIn(this.contentPanel, 24, applyTitle.getY() + 20 + 3);
      this.selectedOnlyCheck.setEnabled(onlyPictures);
      this.selectedOnlyCheck.addActionListener(this);
      this.allImagesCheck = new RadioIconButton("文档中的所有图片(A)", !onlyPictures, 'A');
      this.allImagesCheck.placeIn(this.contentPanel, 24, this.selectedOnlyCheck.getY() + 20 + 3);
      this.allImagesCheck.addActionListener(this);
      this.checkGroup = new RadioGroup(new RadioIconButton[]{this.selectedOnlyCheck, this.allImagesCheck}, this, this);
      GroupTitleLabel optionsTitle = new GroupTitleLabel("选项", 200);
      optionsTitle.added(this.contentPanel, 6, this.allImagesCheck.getY() + 20 + 3);
      this.compressCheck = new IconCheckBox("压缩(C)", true, 'C');
      this.compressCheck.showAt(this.contentPanel, 24, optionsTitle.getY() + 20 + 3);
      this.compressCheck.addActionListener(this);
      this.cropCheck = new IconCheckBox("删除图片的裁剪区域(D)", true, 'D');
      this.cropCheck.showAt(this.contentPanel, 24, this.compressCheck.getY() + 20 + 3);
      this.cropCheck.addActionListener(this);
      // Each row sits 23 below the one before it, and the buttons leave 14 after the last check
      // box.
      this.defaultButton = new PushButton("确定", this.contentPanel, 60, this.cropCheck.getY() + 20 + 14, this);
      this.defaultButton.addActionListener(this);
      this.altButton = new PushButton("取消", this.contentPanel, this.defaultButton.getX() + 74 + 7, this.defaultButton.getY(), this);
      this.altButton.addActionListener(this);
      int height = this.defaultButton.getY() + 22;
      // The dialog is 218 wide and ends 22 below the top of the button row.
      savedBounds = this.init(savedBounds, 218, height);
   }

   public void actionPerformed(ActionEvent event) {
      if (event.getSource() == this.defaultButton) {
         // With the prompt enabled, choice 0 returns and leaves this dialog open, 1 applies and
         // turns the prompt off for later runs, and 2 applies this once.
         if (this.app.getLayoutHelper().isCompressPromptEnabled()) {
            CompressConfirmDialog confirmDialog = new CompressConfirmDialog(this);
            confirmDialog.show();
            int choice = confirmDialog.getChoice();
            if (choice == 0) {
               return;
            }

            if (choice == 1) {
               this.app.getLayoutHelper().setCompressPromptEnabled(false);
            }
         }

         this.applyCompression();
         this.confirmed = true;
         this.close();
      } else if (event.getSource() == this.compressCheck || event.getSource() == this.cropCheck) {
         // Keeps the default button enabled only while at least one of the two options is ticked.
         this.defaultButton.setEnabled(this.compressCheck.isSelected() | this.cropCheck.isSelected());
      } else if (event.getSource() == this.altButton) {
         this.close();
      }

   }

   /**
    * Radio changes need no action here, because applyCompression reads selectedOnlyCheck when it
    * runs.
    */
   public void selected(RadioGroup group, int index) {
   }

   private void applyCompression() {
      // bit 0: compress, bit 1: remove cropped areas
      int options = (this.compressCheck.isSelected() ? 1 : 0) | (this.cropCheck.isSelected() ? 2 : 0);
      if (this.selectedOnlyCheck.isSelected()) {
         IShapeMediator mediator = this.app.getShapeMediator();
         // One compound edit gathers every picture's changes, so the whole compression undoes as a
         // single step.
         CompoundEdit edit = new SelectionEdit(mediator, this.solidObjects, this.solidObjects);
         // A null array gives no iterations.
         int count = this.solidObjects == null ? 0 : this.solidObjects.length;

         for(int index = 0; index < count; ++index) {
            ISolidObject object = this.solidObjects[index];
            // Only type-0 objects with data are processed; their data is cast to
            // SolidPictureContent, which bakes the options at the object's current width and
            // height into the edit.
            if (object.getObjectType() == 0 && object.getDataByPointer() != null) {
               ((SolidPictureContent)object.getDataByPointer()).bakeEffects(options, object.getWidth(), object.getHeight(), edit);
            }
         }

         // The edit is ended before it is published to the mediator's undo listeners.
         edit.end();
         mediator.fireUndoableEditUpdate(edit, "压缩图片");
      } else {
         Object target;
         // View mode 0 queries state 52 directly, and any other mode takes the content of the
         // ChangeLog returned for state 15.
         if (this.app.viewMode == 0) {
            target = this.app.queryState(52, null);
         } else {
            target = ((ChangeLog)this.app.queryState(15, null)).getContent();
         }

         ShapeOps.apply(this.app, target, options);
      }

   }

   protected boolean isConfirmed() {
      return this.confirmed;
   }
}
