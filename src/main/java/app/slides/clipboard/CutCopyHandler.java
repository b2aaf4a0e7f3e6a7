package app.slides.clipboard;

import java.awt.datatransfer.DataFlavor;

import emo.interfaces.graphics.ISolidObject;
import emo.system.link.ClipItem;

/**
 * Cuts and copies the objects selected on the slide of a presentation's window (Edit > Cut, Copy): copies of them go on
 * the program's clipboard in a clip item (under SLIDE_OBJECTS), which the slide paste (app.present.clipboard.PasteHandler)
 * puts on the current slide; a cut takes the objects off the slide as one undo step.
 */
public class CutCopyHandler {

    /** The flavor of a clip item's slide objects: copies of the objects cut or copied, on no slide. */
    public static final DataFlavor SLIDE_OBJECTS = new DataFlavor(ISolidObject[].class, "Slide objects");

    private static final CutCopyHandler instance = new CutCopyHandler();

    public static CutCopyHandler getInstance() {
        return instance;
    }

    /** Cuts (mode 1) or copies (mode 0) the objects selected on the window's slide; nothing happens without a selection. */
    public void transfer(int mode, app.dnd2.OfficeContext context) {
        ISolidObject[] objects = context.getEditorPane().getSelectedObjects();
        app.system.AppSystem system = context.getSystem();
        if (objects == null || objects.length == 0 || system == null) {
            return;
        }
        ISolidObject[] copies = new ISolidObject[objects.length];
        for (int i = 0; i < objects.length; i++) {
            copies[i] = (ISolidObject) objects[i].clone(null, null, -1, false);
        }
        ClipItem clip = system.getClipboard().createClipItem(system);
        clip.setData(SLIDE_OBJECTS, copies);
        system.getClipboard().setCopyObjectType(clip, objects);
        system.getClipboard().addClip(system, clip);
        if (mode == 1) {
            context.getDocumentModel().fireUndoableEditUpdate(context.getEditorPane().deleteSelectObjects(), "\u526a\u5207");
            context.repaint();
        }
    }
}
