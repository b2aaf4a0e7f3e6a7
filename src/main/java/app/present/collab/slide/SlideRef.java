package app.present.collab.slide;

import emo.interfaces.graphics.ISolidObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A slide of a presentation as the co-editing listener sees it: its drawn objects, its text style
 * index, its toggle and the frame (master or layout) it is based on.
 * <p>
 * Stand-in: the presentation engine is not in this tree; the slide keeps what is set.
 */
public class SlideRef implements app.event.SelectableItem {

    private final List<ISolidObject> objects = new ArrayList<ISolidObject>();
    private int styleIndex = -1;
    private boolean toggle;
    private SlideFrame frame;
    private app.collab.ProtectSettingsDialog owner;
    private String title;
    private boolean hidden;

    public app.collab.ProtectSettingsDialog getOwner() {
        return owner;
    }

    public void setOwner(app.collab.ProtectSettingsDialog owner) {
        this.owner = owner;
    }

    public app.solid.image.Palette getPalette() {
        return null;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isHidden() {
        return hidden;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    /** The object at the index (from 0), or null. */
    public ISolidObject getObject(int index) {
        return index >= 0 && index < objects.size() ? objects.get(index) : null;
    }

    public void addObject(ISolidObject object) {
        objects.add(object);
    }

    public int indexOf(ISolidObject object) {
        return objects.indexOf(object);
    }

    public int getObjectCount() {
        return objects.size();
    }

    public int getStyleIndex() {
        return styleIndex;
    }

    /** The text style of the slide (-1: automatic). */
    public void setStyleIndex(int styleIndex) {
        this.styleIndex = styleIndex;
    }

    public boolean isToggle() {
        return toggle;
    }

    public void setToggle(boolean toggle) {
        this.toggle = toggle;
    }

    public SlideFrame getFrame() {
        return frame;
    }

    public void setFrame(SlideFrame frame) {
        this.frame = frame;
    }
}
