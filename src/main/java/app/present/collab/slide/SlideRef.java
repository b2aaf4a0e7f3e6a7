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
public class SlideRef extends app.present.collab.frame.ImageFrame implements app.event.SelectableItem {

    private final List<ISolidObject> objects = new ArrayList<ISolidObject>();
    private int styleIndex = -1;
    private boolean toggle;
    private SlideFrame frame;
    private app.collab.PresentationSlides owner;
    private String title;
    private boolean hidden;

    public app.collab.PresentationSlides getOwner() {
        return owner;
    }

    public void setOwner(app.collab.PresentationSlides owner) {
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
        objects.add(identify(object));
    }

    /** The highest id an object of the slide was given. */
    private int maxId;

    /** Gives an object that has no id yet (-1) the slide's next one, so that its effects can tell it. */
    private ISolidObject identify(ISolidObject object) {
        if (object != null) {
            if (object.getObjectID() < 0) {
                object.setObjectID(maxId + 1);
            }
            maxId = Math.max(maxId, object.getObjectID());
        }
        return object;
    }

    public int indexOf(ISolidObject object) {
        return objects.indexOf(object);
    }

    /** Puts the object at the index (0 the bottom; clamped to the slide's objects). */
    public void insertObject(int index, ISolidObject object) {
        objects.add(Math.max(0, Math.min(index, objects.size())), identify(object));
    }

    /** Takes the object off the slide; gives whether it was on it. */
    public boolean removeObject(ISolidObject object) {
        return objects.remove(object);
    }

    public int getObjectCount() {
        return objects.size();
    }

    /** The objects on the slide, the bottom one first. */
    public ISolidObject[] getShapes() {
        return objects.toArray(new ISolidObject[objects.size()]);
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

    /** The master (frame) the slide is based on, or null. */
    public SlideFrame getMaster() {
        return getFrame();
    }

    /** The built-in colour schemes a slide may take (8 colours each: background, text, shadow, title, fill, accents). */
    private static final app.solid.image.Palette[] SCHEMES = {
        scheme(0xFFFFFF, 0x000000, 0x808080, 0x000000, 0x00CC99, 0x3333CC, 0xCCCCFF, 0xB2B2B2),
        scheme(0xFFFFFF, 0x000000, 0x808080, 0x000000, 0xFFFFCC, 0xFF9933, 0x0099CC, 0x99CC00),
        scheme(0x003366, 0xFFFFFF, 0x003399, 0xFFFF00, 0x3366CC, 0x99CCFF, 0xFF9900, 0xCCCCFF),
        scheme(0x000000, 0xFFFFFF, 0x333333, 0xFFFF99, 0x336699, 0x669999, 0x99CC66, 0xFF9966),
        scheme(0xFFFFCC, 0x000000, 0x996633, 0x333399, 0xCCCC99, 0x669966, 0x993300, 0xCC9900),
        scheme(0xCCFFFF, 0x003366, 0x3399CC, 0x000099, 0x99CCFF, 0x6666CC, 0xFF6600, 0x009999)
    };

    private static app.solid.image.Palette scheme(int... rgb) {
        java.awt.Color[] c = new java.awt.Color[rgb.length];
        for (int i = 0; i < rgb.length; i++) {
            c[i] = new java.awt.Color(rgb[i]);
        }
        return new app.solid.image.Palette(c);
    }

    public static app.solid.image.Palette[] getColorSchemes() {
        return SCHEMES.clone();
    }

    /** The colour scheme of the slide (its palette). */
    public app.solid.image.Palette getColorScheme() {
        return getPalette();
    }

    // ---- The slide's transition (the slide transition pane): kept as set

    /** The transition effect (index of TransitionStrings.EFFECT_NAMES; 0 none). */
    private int transitionEffect;
    /** The transition speed (0 slow, 1 medium, 2 fast). */
    private int transitionSpeed = 2;
    /** The transition sound (0 none, 1 stop the previous, then the built-in sounds and the files). */
    private int transitionSound;
    private boolean looping;
    private boolean onClick = true;
    private boolean intervalOn;
    private int intervalMillis;
    private int layerCount = 1;

    public int getShapeCount() {
        return transitionEffect;
    }

    public void setShapeCount(int effect) {
        transitionEffect = effect;
    }

    public int getEffectIndex() {
        return transitionSpeed;
    }

    public void setEffectIndex(int speed) {
        transitionSpeed = speed;
    }

    public int getTriggerIndex() {
        return transitionSound;
    }

    public void setTriggerIndex(int sound) {
        transitionSound = sound;
    }

    public boolean isLooping() {
        return looping;
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    public boolean isOnClick() {
        return onClick;
    }

    public void setOnClick(boolean onClick) {
        this.onClick = onClick;
    }

    public boolean isIntervalOn() {
        return intervalOn;
    }

    public void setIntervalOn(boolean intervalOn) {
        this.intervalOn = intervalOn;
    }

    public int getIntervalMillis() {
        return intervalMillis;
    }

    public void setIntervalMillis(int intervalMillis) {
        this.intervalMillis = intervalMillis;
    }

    /** The number of drawing layers of the slide (1: only its own). */
    public int getLayerCount() {
        return layerCount;
    }

    /** Moves the layer by delta (the transition works on the slide's own layer); the count stays at least 1. */
    public void adjustLayer(int layer, int delta) {
        layerCount = Math.max(1, layerCount + (layer >= 1 ? delta : 0));
    }

    /** The custom animations of the slide. */
    public static class Animations {
        private final java.util.List<Object> list = new java.util.ArrayList<Object>();

        public java.util.List<Object> getList() {
            return list;
        }
    }

    private final Animations animations = new Animations();

    public Animations getAnimations() {
        return animations;
    }

    /** The slide the animations come from (the slide itself; a layout slide gives its master). */
    public SlideRef getSource() {
        return this;
    }

    /** The kind of the slide (0 a slide; ImageFrame gives the kind it was initialised with). */
    public int getType() {
        return 0;
    }

    // The text content of the slide (its change log is activated after a drop). STAND-IN: kept as set.
    private app.base.text.model.CalcContext storedContent;

    public app.base.text.model.CalcContext getContent() {
        return storedContent;
    }

    public void setContent(app.base.text.model.CalcContext content) {
        storedContent = content;
    }

    // ---- the slide's custom animations (the custom animation pane)

    private app.present.model.anim.AnimationEffectListModel effectLists;

    /** The row of the slide's effects in the document's animation table (-1: none). */
    private int animationRow = -1;

    /** The paragraph level text is built by (1: by first level paragraphs). */
    private int buildLevel = 1;

    private int pageMode;

    private emo.doors.ChangeLog changeLog;

    /** The custom animations of the slide (a new empty set when it has none). */
    public app.present.model.anim.AnimationEffectListModel getEffectListModel() {
        if (effectLists == null) {
            effectLists = new app.present.model.anim.AnimationEffectListModel(this);
        }
        return effectLists;
    }

    public app.present.model.anim.AnimationEffectListModel getAnimationList() {
        return getEffectListModel();
    }

    public app.present.model.anim.AnimationEffectListModel getAnimationListModel() {
        return getEffectListModel();
    }

    public app.present.model.anim.AnimationEffectListModel getAnimationModel() {
        return getEffectListModel();
    }

    /** Replaces the slide's custom animations (null: none). */
    public void setAnimationList(app.present.model.anim.AnimationEffectListModel lists) {
        effectLists = lists;
    }

    public int getAnimationRow() {
        return animationRow;
    }

    public void setAnimationRow(int row) {
        animationRow = row;
    }

    /** Drops the animations set on the slide for a preview. */
    public void clearAnimationState() {
        effectLists = null;
        animationRow = -1;
    }

    /** The number of effects of the slide: its main sequence and its triggers. */
    public int getEffectCount() {
        if (effectLists == null) {
            return 0;
        }
        int n = effectLists.getEffectList().getEffectCount();
        for (int i = 0; i < effectLists.getTriggerCount(); i++) {
            n += effectLists.getTriggerEffectCount(i);
        }
        return n;
    }

    /** The trigger table of the slide's animations (null: no triggers). */
    public int[][] getLists() {
        return effectLists == null ? null : effectLists.getLists();
    }

    public void setLists(int[][] lists) {
        getEffectListModel().setLists(lists);
    }

    public int getBuildLevel() {
        return buildLevel;
    }

    /** Sets the paragraph level text is built by; paragraph is the paragraph it applies to (-1 all). */
    public void setBuildLevel(int level, int paragraph) {
        buildLevel = level;
    }

    /** The number of drawing pages of the slide (its layers). */
    public int getPageCount() {
        return getLayerCount();
    }

    public int getPageMode() {
        return pageMode;
    }

    /** Sets how the pages of the slide are shown (1: each on its own); page -1 all. */
    public void setPageMode(int mode, int page) {
        pageMode = mode;
    }

    /** The kind of the slide (getType). */
    public int getSlideType() {
        return getType();
    }

    /** Whether the slide is based on a frame (master or layout). */
    public boolean hasFrame() {
        return getFrame() != null;
    }

    /** The change log of the slide's own content (made on first use). */
    public emo.doors.ChangeLog getChangeLog() {
        if (changeLog == null) {
            changeLog = new emo.doors.ChangeLog();
        }
        return changeLog;
    }

    /** The object of the slide with the id, or null. */
    public ISolidObject getShapeById(int id) {
        for (ISolidObject o : objects) {
            if (o != null && o.getObjectID() == id) {
                return o;
            }
        }
        return null;
    }

    public ISolidObject getSolidObject(int id) {
        return getShapeById(id);
    }

    public ISolidObject findObject(int id) {
        return getShapeById(id);
    }

    /** The name the object of the id is listed under, or "". */
    public String getObjectName(int id) {
        ISolidObject o = getShapeById(id);
        return o == null ? "" : o.getShowText();
    }

    /** The object the effect animates, or null. */
    public ISolidObject findObject(app.presentation.model.effect.AnimationEffect effect) {
        return effect == null ? null : getShapeById(effect.getObjectId());
    }

    /** The object of the kind (49: a motion path, by its pointer; else an object by its id), or null. */
    public ISolidObject getObject(int kind, int id) {
        if (kind != 49) {
            return getShapeById(id);
        }
        for (ISolidObject o : objects) {
            ISolidObject path = o == null ? null : o.getAnimationPath(id);
            if (path != null) {
                return path;
            }
        }
        return null;
    }

    /** The number of the slide's objects that are selected. */
    public int getSelectionCount() {
        int n = 0;
        for (ISolidObject o : objects) {
            if (o != null && o.isSelected()) {
                n++;
            }
        }
        return n;
    }

    /** The index of the first selected object of the slide (the one with the focus), -1 when none is. */
    public int getFocusIndex() {
        for (int i = 0; i < objects.size(); i++) {
            if (objects.get(i) != null && objects.get(i).isSelected()) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Narrows the selection of the slide's objects to keep objects: the first ones (direction 1)
     * or the last ones (direction -1) stay selected.
     */
    public void shiftSelection(int keep, int direction) {
        List<ISolidObject> selected = new ArrayList<ISolidObject>();
        for (ISolidObject o : objects) {
            if (o != null && o.isSelected()) {
                selected.add(o);
            }
        }
        for (int i = 0; i < selected.size(); i++) {
            boolean stays = direction < 0 ? i >= selected.size() - keep : i < keep;
            if (!stays) {
                selected.get(i).setSelected(null, false);
            }
        }
    }
}
