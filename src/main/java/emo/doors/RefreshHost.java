package emo.doors;

import emo.system.link.model.LinkBase;
import shape.ops.BaseShapeMediator;

/**
 * The refresh host of a document (AppDocument.getRefreshHost): pasted object links (and links of
 * kind 3) are handed to it rather than put into a cell range (LinkOps.pasteLinkData).
 *
 * STAND-IN for the host of the drawing layer, which is not in the tree: the link is kept in the
 * table of the sheet's change log it names (LinkBase.getSlot), at the position given (-1: after
 * the links already kept); no drawn object is made for it.
 */
public class RefreshHost {

    /** The name of the sheet the last link was pasted for. */
    private String lastSheetName;

    /**
     * Keeps the pasted link in the log of the sheet. source/target: the views the paste comes from
     * and goes to; position: where in the slot table (-1: at its end); sheetName: the sheet's name.
     */
    public void handleChange(ChangeLog log, BaseShapeMediator source, BaseShapeMediator target, LinkBase value, long position,
            String sheetName) {
        if (log == null || value == null) {
            return;
        }
        int slot = value.getSlot();
        int size = log.size(slot);
        int index = position < 0L || position > size ? size : (int) position;
        log.setItem(slot, index, value);
        this.lastSheetName = sheetName;
    }

    /** The name of the sheet the last link was pasted for, or null. */
    public String getLastSheetName() {
        return lastSheetName;
    }
}
