package app.system;

/**
 * The accelerator data the bar manager's editor works on (BarManager.model): the accelerator
 * bytes and index chars of MenuHandler (AcceleratorTable.accelBytes / accelChars), pointed back
 * at the handler's buffers after an edit (AttrEditor.refresh).
 */
public class EditorModel {

    /** The accelerator bytes (AcceleratorTable's layout). */
    public byte[] data;

    /** The index chars: pairs of (command id, accelerator char). */
    public char[] chars;
}
