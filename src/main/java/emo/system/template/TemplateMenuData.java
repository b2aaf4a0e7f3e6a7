package emo.system.template;

import app.ui.MenuButton;
import emo.ebeans.data.HandlerNode;
import app.system.DocumentWindow;

public class TemplateMenuData extends HandlerNode {

    private TemplateHandler owner;

    TemplateMenuData(TemplateHandler owner) {
        this.owner = owner;
    }

    /**
     * Handles the template menu commands: activates an open template
     * window, or inserts a new one when none is open.
     */
    @Override
    public boolean handleMouse(int masks, int step, MenuButton b, int flags,
            int off) {
        // 0x7001 is consumed with no action. Other codes return false so other handlers can take
        // them.
        switch (masks) {
        case 0x7000:
            DocumentWindow[] host = context.getDocumentState().getFrames(
                    null, TemplateHandler.menuKey, null);
            // Only the first open template window is activated, so repeated commands never open a
            // second one.
            if (host.length > 0)
                context.getDocumentState().activate(host[0].document, true);
            else
                owner.insertTemplate();
            return true;
        case 0x7001:
            return true;
        default:
            return false;
        }
    }
}
