package app.present.clipboard;

import app.system.AppSystem;
import emo.interfaces.graphics.ISolidObject;
import emo.system.link.ClipItem;

/**
 * Pastes a clip item into the active slide (the shared instance), keeping or not the range of
 * the source.
 * <p>
 * Stand-in: the slide paste engine is not in this tree; the paste is kept (getLastClip and its
 * place), and slide objects the clip holds are put on the current slide.
 */
public class PasteHandler {

    private static final PasteHandler instance = new PasteHandler();

    private boolean keepRange;
    private ClipItem lastClip;
    private int lastPosition;
    private int lastStyle;

    public static PasteHandler getInstance() {
        return instance;
    }

    public boolean isKeepRange() {
        return keepRange;
    }

    public void setKeepRange(boolean keepRange) {
        this.keepRange = keepRange;
    }

    /**
     * Pastes the clip at the position with the style (other: -1 for none). Slide objects cut or copied
     * (app.slides.clipboard.CutCopyHandler) are put on the current slide of the window, where they stood, as one
     * undo step, and selected.
     */
    public void paste(AppSystem system, int position, int other, int style, ClipItem clip) {
        this.lastClip = clip;
        this.lastPosition = position;
        this.lastStyle = style;
        Object objects = clip == null ? null : clip.getData(app.slides.clipboard.CutCopyHandler.SLIDE_OBJECTS);
        if (objects instanceof ISolidObject[] && system.getActionRouterState() instanceof app.dnd2.OfficeContext) {
            app.dnd2.OfficeContext context = (app.dnd2.OfficeContext) system.getActionRouterState();
            shape.ops.BaseShapeMediator slide = context.getEditorPane();
            ISolidObject[] pasted = new ISolidObject[((ISolidObject[]) objects).length];
            emo.doors.undo.ChangeLog step = new emo.doors.undo.ChangeLog();
            for (int i = 0; i < pasted.length; i++) {
                pasted[i] = (ISolidObject) ((ISolidObject[]) objects)[i].clone(null, slide.getActiveCellSheet(), -1, false);
                step.add(slide.getModel().addObject(pasted[i]));
            }
            step.end();
            context.getDocumentModel().fireUndoableEditUpdate(step, editName != null ? editName : "\u7c98\u8d34");
            slide.setSelectedObjects(pasted);
            context.repaint();
        }
    }

    public ClipItem getLastClip() {
        return lastClip;
    }

    public int getLastPosition() {
        return lastPosition;
    }

    public int getLastStyle() {
        return lastStyle;
    }

    private String title = "";

    /** The title the paste-special choice shows. */
    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title == null ? "" : title;
    }

    /** Pastes what the system's clipboard holds at the position with the style (other: -1 for none). */
    public void paste(AppSystem system, int position, int other, int style) {
        paste(system, position, other, style,
                system == null || system.getClipboard() == null ? null : system.getClipboard().getClipItem(system, 0));
    }
    // Members that EditActions calls on this class and that it lacked, written from those calls (where no model stands behind them they keep what is set and change nothing).
    /** The name of the paste's undo step ("选择性粘贴"...) and whether it pastes as a hyperlink: kept as set. */
    private String editName;
    private boolean hyperlink;
    public void setEditName(String a0) {
        this.editName = a0;
    }
    public void setHyperlink(boolean a0) {
        this.hyperlink = a0;
    }
    // (end of the stand-in members)
}
