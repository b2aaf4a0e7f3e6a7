/*
 * Runnable that collapses the formula field's selection to offset zero, doing nothing when the
 * field is null.
 */
package app.editor.keyinput;

final class SelectionResetTask
  implements Runnable
{
  final FormulaBar editor;

  SelectionResetTask(FormulaBar editor)
  {
    this.editor = editor;
  }

  public void run() {
    if (this.editor.formulaField != null)
      this.editor.formulaField.setSelection(0L, 0L);
  }
}
