/*
 * Undoes and redoes an item link rename by swapping two stored names, each time the base edit
 * allows it.
 */
package app.dialog2;

import emo.ss1.Sheet;
import app.solid.image.SolidPictureContent;

import emo.doors.undo.AbstractEdit;

final class RenameUndoAction extends AbstractEdit
{
  private String currentName;
  private String previousName;
  private SolidPictureContent nameHolder;
  private Sheet item;

  public RenameUndoAction(SolidPictureContent nameHolder, String previousName, Sheet item)
  {
    this.nameHolder = nameHolder;
    this.previousName = previousName;
    this.item = item;
    this.currentName = nameHolder.getLinkTarget(item.getObjectId());
  }

  @Override
  public boolean undo()
  {
    if (!super.undo()) {
      return false;
    }
    swapName();
    return true;
  }

  @Override
  public boolean redo()
  {
    if (!super.redo()) {
      return false;
    }
    swapName();
    return true;
  }

  /**
   * Writes previousName back, then swaps the pair: after "a" was renamed "b", undo writes "a" and
   * makes "b" previous, so redo writes "b" again.
   */
  private void swapName()
  {
    this.nameHolder.setLinkTarget(this.item.getObjectId(), this.previousName);
    this.item.addFlags(4194304L);

    this.previousName = this.currentName;
    this.currentName = this.nameHolder.getLinkTarget(this.item.getObjectId());
  }
}
