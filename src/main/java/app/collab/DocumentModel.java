package app.collab;

import java.util.Vector;

/**
 * The presentation document as the slide show and its dialogs see it: its slides, how the show
 * runs (show type, manual or timed advance) and its custom shows.
 * <p>
 * Stand-in: the presentation engine (slide content, drawing, the show itself) is not in this
 * tree; this model keeps and gives back what is set.
 */
public class DocumentModel {

    /** The properties of the document as a shared session reads them: its mode (8: no sharing). */
    public static class Properties {
        private int mode;

        public int getMode() {
            return mode;
        }

        public void setMode(int mode) {
            this.mode = mode;
        }
    }

    private final Properties properties = new Properties();

    public Properties getProperties() {
        return properties;
    }

    private final Vector<Slide> slides = new Vector<Slide>();

    /** How the show is presented (0 by a speaker, 1 by an individual, 2 at a kiosk). */
    private int showType;

    private boolean manualAdvance;

    private final CustomShows customShows = new CustomShows();

    /** The custom show the show runs, -1 for none. */
    private int customShowIndex = -1;

    public int getSlideCount() {
        return slides.size();
    }

    /** The slide at the index (from 0), or null. */
    public Slide getSlide(int index) {
        return index >= 0 && index < slides.size() ? slides.get(index) : null;
    }

    public void addSlide(Slide slide) {
        slides.add(slide);
    }

    /** The slides in show order. */
    public Slide[] getSlides() {
        return slides.toArray(new Slide[slides.size()]);
    }

    /** The number the first slide is shown with (1 unless the page setup says otherwise). */
    private int firstSlideNumber = 1;

    public int getFirstSlideNumber() {
        return firstSlideNumber;
    }

    public void setFirstSlideNumber(int firstSlideNumber) {
        this.firstSlideNumber = firstSlideNumber;
    }

    public CustomShows getCustomShowList() {
        return customShows;
    }

    /** The view showing the document (null while none is set). */
    private Object view;

    public Object getView() {
        return view;
    }

    public void setView(Object view) {
        this.view = view;
    }

    public int getShowType() {
        return showType;
    }

    public void setShowType(int showType) {
        this.showType = showType;
    }

    public boolean isManualAdvance() {
        return manualAdvance;
    }

    /** True: the slides advance only when asked; false: they also advance by their timings. */
    public void setManualAdvance(boolean manualAdvance) {
        this.manualAdvance = manualAdvance;
    }

    public CustomShows getCustomShows() {
        return customShows;
    }

    public int getCustomShowIndex() {
        return customShowIndex;
    }

    public void setCustomShowIndex(int customShowIndex) {
        this.customShowIndex = customShowIndex;
    }

    /** A slide: whether it advances by itself, and after how many seconds. */
    public static class Slide extends app.present.collab.slide.ImageFrame {

        private boolean autoAdvance;

        private int advanceDelay;

        public boolean isAutoAdvance() {
            return autoAdvance;
        }

        public void setAutoAdvance(boolean autoAdvance) {
            this.autoAdvance = autoAdvance;
        }

        public int getAdvanceDelay() {
            return advanceDelay;
        }

        public void setAdvanceDelay(int advanceDelay) {
            this.advanceDelay = advanceDelay;
        }

        // (R4G) the slide's number; its title (empty until set) and hidden flag are the SlideRef's
        {
            setTitle("");
        }

        private int index;

        /** The number of the slide in the show (from 0). */
        public int getIndex() {
            return index;
        }

        public void setIndex(int index) {
            this.index = index;
        }
    }

    /** A custom show: a name and the numbers of the slides it shows, in order. */
    public static class CustomShow {

        private String name;

        private final Vector<Integer> slideNumbers = new Vector<Integer>();

        public CustomShow(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        /** The number of slides in the show. */
        public int getCount() {
            return slideNumbers.size();
        }

        public void addSlide(int slideNumber) {
            slideNumbers.add(slideNumber);
        }
    }

    /** The custom shows of the document. */
    public static class CustomShows {

        private final Vector<CustomShow> entries = new Vector<CustomShow>();

        /** The custom shows, or null when there are none. */
        public Vector<CustomShow> getEntries() {
            return entries.isEmpty() ? null : entries;
        }

        /** The custom show at the index, or null. */
        public CustomShow getEntry(int index) {
            return index >= 0 && index < entries.size() ? entries.get(index) : null;
        }

        public void add(CustomShow show) {
            entries.add(show);
        }

        /** The custom shows as an array, or null when there are none. */
        public CustomShow[] getShows() {
            return entries.isEmpty() ? null : entries.toArray(new CustomShow[entries.size()]);
        }
    }

    // ---- The window state of the presentation (SplitPane, ToolbarState). Stand-in: the presentation
    // engine is not in this tree; the state below is kept and given back as set.

    private int id;

    /** The number of the document (0: none). */
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    private emo.doors.ChangeLog changeLog;

    /** The log holding the document's content. */
    public emo.doors.ChangeLog getChangeLog() {
        return changeLog;
    }

    public void setChangeLog(emo.doors.ChangeLog changeLog) {
        this.changeLog = changeLog;
    }

    private app.dnd2.AppContext2 activeContext;

    /** The context (window) the document is shown in, or null. */
    public app.dnd2.AppContext2 getActiveContext() {
        return activeContext;
    }

    public app.dnd2.AppContext2 getAppContext() {
        return activeContext;
    }

    public void setActiveContext(app.dnd2.AppContext2 activeContext) {
        this.activeContext = activeContext;
    }

    /** The document as the session its window's panes work in. */
    public DocumentModel getSession() {
        return this;
    }

    private final Resources resources = new Resources();

    public Resources getResources() {
        return resources;
    }

    /** The tab shown in the side pane: 0 slides, 1 outline. */
    private int viewIndex;

    public int getViewIndex() {
        return viewIndex;
    }

    public void setTabIndex(int index) {
        this.viewIndex = index;
    }

    private boolean detached;

    /** True when the document is shown apart from the main window. */
    public boolean isDetached() {
        return detached;
    }

    public void setDetached(boolean detached) {
        this.detached = detached;
    }

    /** 0 normal, 2 the view restored from savedViewState. */
    private int layoutMode;

    public int getLayoutMode() {
        return layoutMode;
    }

    public void setLayoutMode(int layoutMode) {
        this.layoutMode = layoutMode;
    }

    private int savedViewState;

    public int getSavedViewState() {
        return savedViewState;
    }

    public void setSavedViewState(int savedViewState) {
        this.savedViewState = savedViewState;
    }

    private boolean splitPending;

    /** True while a split of the window waits to be laid out. */
    public boolean isSplitPending() {
        return splitPending;
    }

    public void setSplitPending(boolean splitPending) {
        this.splitPending = splitPending;
    }

    private boolean changed;

    public boolean isChanged() {
        return changed;
    }

    public void setChanged(boolean changed) {
        this.changed = changed;
    }

    private int zoomPercent = 100;

    public int getZoomPercent() {
        return zoomPercent;
    }

    public void setZoomPercent(int zoomPercent) {
        this.zoomPercent = zoomPercent;
    }

    private float outlineZoom;
    private float slideZoom;
    private float outlineSplit;
    private float slideSplit;
    private int outlineViewState;
    private int slideViewState;

    public float getOutlineZoom() {
        return outlineZoom;
    }

    public void setOutlineZoom(float outlineZoom) {
        this.outlineZoom = outlineZoom;
    }

    public float getSlideZoom() {
        return slideZoom;
    }

    public void setSlideZoom(float slideZoom) {
        this.slideZoom = slideZoom;
    }

    public float getOutlineSplit() {
        return outlineSplit;
    }

    public void setOutlineSplit(float outlineSplit) {
        this.outlineSplit = outlineSplit;
    }

    public float getSlideSplit() {
        return slideSplit;
    }

    public void setSlideSplit(float slideSplit) {
        this.slideSplit = slideSplit;
    }

    public int getOutlineViewState() {
        return outlineViewState;
    }

    public void setOutlineViewState(int outlineViewState) {
        this.outlineViewState = outlineViewState;
    }

    public int getSlideViewState() {
        return slideViewState;
    }

    public void setSlideViewState(int slideViewState) {
        this.slideViewState = slideViewState;
    }

    /** The slide size (a 4:3 page of 720 x 540 points until set). */
    private java.awt.Dimension pageSize = new java.awt.Dimension(720, 540);

    public java.awt.Dimension getPageSize() {
        return pageSize;
    }

    public void setPageSize(java.awt.Dimension pageSize) {
        this.pageSize = pageSize;
    }

    /** The kind of document (5: a document with notes pages...). */
    private int kind;

    public int getKind() {
        return kind;
    }

    public void setKind(int kind) {
        this.kind = kind;
    }

    private emo.interfaces.graphics.IShapeMediator selectionModel;

    /** The mediator of the drawing objects shown (its selection), or null. */
    public emo.interfaces.graphics.IShapeMediator getSelectionModel() {
        return selectionModel != null ? selectionModel : activeContext != null ? activeContext.getMediator() : null;
    }

    public void setSelectionModel(emo.interfaces.graphics.IShapeMediator selectionModel) {
        this.selectionModel = selectionModel;
    }

    /** The number of drawing objects selected. */
    public int getSelectionCount() {
        emo.interfaces.graphics.IShapeMediator model = getSelectionModel();
        emo.interfaces.graphics.ISolidObject[] objects = model == null ? null : model.getSelectedObjects();
        return objects == null ? 0 : objects.length;
    }

    private final app.slides.collab.frame.SlideFrame slideFrame = new app.slides.collab.frame.SlideFrame();

    public app.slides.collab.frame.SlideFrame getSlideFrame() {
        return slideFrame;
    }

    /** Told of slide changes (the previews of the template pane). */
    private final Vector<app.collab.event.AnimationOwner> slideListeners = new Vector<app.collab.event.AnimationOwner>();

    public void addSlideListener(app.collab.event.AnimationOwner listener) {
        if (listener != null && !slideListeners.contains(listener)) {
            slideListeners.add(listener);
        }
    }

    public void removeSlideListener(app.collab.event.AnimationOwner listener) {
        slideListeners.remove(listener);
    }

    /** The size of a slide in points (4:3, 720 x 540 until set). */
    private final java.awt.Dimension slideSize = new java.awt.Dimension(720, 540);

    public java.awt.Dimension getSlideSize() {
        return new java.awt.Dimension(slideSize);
    }

    public void setSlideSize(int width, int height) {
        slideSize.setSize(width, height);
    }

    /** Told when the model changes (SelectionEvent kinds 100.. : slides renamed, added, selected ...). */
    private final Vector<app.event.model.SelectionListener> modelListeners = new Vector<app.event.model.SelectionListener>();

    public void addModelListener(app.event.model.SelectionListener listener) {
        if (listener != null && !modelListeners.contains(listener)) {
            modelListeners.add(listener);
        }
    }

    public void removeModelListener(app.event.model.SelectionListener listener) {
        modelListeners.remove(listener);
    }

    /** The view type of the context showing the document (5: the master view), 0 without one. */
    public int getViewType() {
        return activeContext == null ? 0 : activeContext.getViewType();
    }

    /** The slide being worked on and the slides selected. */
    private int currentIndex;
    private final java.util.BitSet selectedSlides = new java.util.BitSet();

    public int getCurrentIndex() {
        return currentIndex;
    }

    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
    }

    public void setSelected(int index, boolean selected) {
        if (index >= 0) {
            selectedSlides.set(index, selected);
        }
    }

    /** The number of slides selected; with none marked, the current slide counts when there is one. */
    public int getSelectedCount() {
        int n = selectedSlides.cardinality();
        return n > 0 ? n : (currentIndex >= 0 && currentIndex < slides.size() ? 1 : 0);
    }

    public int getSelectedSlideCount() {
        return getSelectedCount();
    }

    /** The frames of the document: the active one is the document's slide frame. */
    public class FrameSet {
        public app.slides.collab.frame.SlideFrame getActiveFrame() {
            return getSlideFrame();
        }
    }

    private final FrameSet frameSet = new FrameSet();

    public FrameSet getFrameSet() {
        return frameSet;
    }

    /** The place of the slide the frame shows, -1 when it shows none of this document. */
    public int indexOfFrame(app.slides.collab.frame.SlideFrame frame) {
        return frame == null ? -1 : slides.indexOf(frame.getSlide());
    }

    /** The active slide of the context showing the document, null without one. */
    public app.present.collab.slide.ImageFrame getCurrentFrame() {
        if (activeContext == null || activeContext.getSheet() == null) {
            return null;
        }
        ProtectSettingsDialog sheet = activeContext.getSheet();
        return sheet.getSlide(sheet.getActiveIndex());
    }

    /** The view mode of the context showing the document (0 the normal view), 0 without one. */
    public int getViewMode() {
        return activeContext == null ? 0 : activeContext.getViewMode();
    }

    /** The resources of the document's window. */
    public static class Resources {

        public final Icons icons = new Icons();
    }

    /** The program's icons by number. */
    public static class Icons {

        public javax.swing.Icon getIcon(int id) {
            return app.system.IconLoader.getIcon(id);
        }
    }
}
