package app.collab;

import java.util.Vector;

/**
 * The presentation document as the slide show and its dialogs see it: its slides, how the show
 * runs (show type, manual or timed advance) and its custom shows.
 * <p>
 * Stand-in: the presentation engine (slide content, drawing, the show itself) is not in this
 * tree; this model keeps and gives back what is set.
 */
public class DocumentModel implements app.show.view.AbstractLiveSheet, app.editor.preview.PreviewSupport, emo.interfaces.graphics.ShapeModel, app.editor.gui.EditorPane, app.event.SlideDeck {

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

    /** How the show is presented (0 by a speaker, 1 at a kiosk: the slide show settings' choices). */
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

    /** Puts the slide at the index (kept within the slides); the slides are numbered anew. */
    public void insertSlide(int index, Slide slide) {
        slides.add(Math.max(0, Math.min(index, slides.size())), slide);
        renumber();
    }

    /** Takes the slide at the index out (null when there is none); the slides are numbered anew. */
    public Slide removeSlide(int index) {
        Slide slide = index >= 0 && index < slides.size() ? slides.remove(index) : null;
        renumber();
        return slide;
    }

    private void renumber() {
        for (int i = 0; i < slides.size(); i++) {
            slides.get(i).setIndex(i);
        }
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

    /** The page set-up of the slides: their size is kept as laid out (getPageSize), never turned. */
    public PageSetup getPageSetup() {
        return () -> false;
    }

    public CustomShows getCustomShowList() {
        return customShows;
    }

    // ---- How the show runs, as the slide show settings dialog sets it (setShowAttributes)

    private boolean loopUntilEsc;

    private boolean narrationOn = true;

    private boolean animationOn = true;

    /** The pen colour as an index of the palette, -1: penColor holds it. */
    private int penColorIndex = -1;

    private java.awt.Color penColor = java.awt.Color.red;

    /** Which slides are shown: 0 all, 1 the range, 2 a custom show. */
    private int rangeType;

    /** The range, as offsets from the first slide number. */
    private int rangeBegin;

    private int rangeEnd;

    public boolean isLoopUntilEsc() {
        return loopUntilEsc;
    }

    public void setLoopUntilEsc(boolean loopUntilEsc) {
        this.loopUntilEsc = loopUntilEsc;
    }

    public boolean isNarrationOn() {
        return narrationOn;
    }

    public void setNarrationOn(boolean narrationOn) {
        this.narrationOn = narrationOn;
    }

    public boolean isAnimationOn() {
        return animationOn;
    }

    public void setAnimationOn(boolean animationOn) {
        this.animationOn = animationOn;
    }

    public int getPenColorIndex() {
        return penColorIndex;
    }

    public void setPenColorIndex(int penColorIndex) {
        this.penColorIndex = penColorIndex;
    }

    public java.awt.Color getPenColor() {
        return penColor;
    }

    /** An explicit pen colour (no palette index). */
    public void setPenColor(java.awt.Color penColor) {
        this.penColor = penColor;
        this.penColorIndex = -1;
    }

    public int getRangeType() {
        return rangeType;
    }

    public void setRangeType(int rangeType) {
        this.rangeType = rangeType;
    }

    /** The number of the first slide of the range (as the dialog shows it). */
    public int getRangeBegin() {
        return rangeBegin + firstSlideNumber;
    }

    public int getRangeEnd() {
        return rangeEnd + firstSlideNumber;
    }

    /**
     * Applies the settings of the slide show settings dialog (attribute list of CellOps): 16053 show
     * type, 16095 loop, 16096 narration, 16097 animation, 16057 pen colour (RGB), 16058 its palette
     * index, 16054 range type, 16055/16056 the range (offsets from the first slide number), 16060
     * the custom show, 16098 manual advance; attributes missing keep their value.
     */
    public void setShowAttributes(short[] options) {
        int v;
        if ((v = emo.doors.CellOps.findAttribute(options, 16053)) != -1) {
            setShowType(v);
        }
        if ((v = emo.doors.CellOps.findAttribute(options, 16095)) != -1) {
            loopUntilEsc = v == 1;
        }
        if ((v = emo.doors.CellOps.findAttribute(options, 16096)) != -1) {
            narrationOn = v == 1;
        }
        if ((v = emo.doors.CellOps.findAttribute(options, 16097)) != -1) {
            animationOn = v == 1;
        }
        if (emo.doors.CellOps.indexOf(options, 16057) >= 0) {
            penColor = new java.awt.Color(emo.doors.CellOps.findAttribute(options, 16057), true);
            penColorIndex = -1;
        }
        if ((v = emo.doors.CellOps.findAttribute(options, 16058)) != -1) {
            penColorIndex = v;
        }
        if ((v = emo.doors.CellOps.findAttribute(options, 16054)) != -1) {
            rangeType = v;
        }
        if (emo.doors.CellOps.indexOf(options, 16055) >= 0) {
            rangeBegin = emo.doors.CellOps.findAttribute(options, 16055);
        }
        if (emo.doors.CellOps.indexOf(options, 16056) >= 0) {
            rangeEnd = emo.doors.CellOps.findAttribute(options, 16056);
        }
        if ((v = emo.doors.CellOps.findAttribute(options, 16060)) != -1) {
            setCustomShowIndex(v);
        }
        if ((v = emo.doors.CellOps.findAttribute(options, 16098)) != -1) {
            setManualAdvance(v == 1);
        }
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

        /** The slide's layout (a title slide until set). */
        private app.solid.image.layout.LayoutSpec layout = new app.solid.image.layout.LayoutSpec(0);

        public app.solid.image.layout.LayoutSpec getLayout() {
            return layout;
        }

        /**
         * Gives the slide the layout: its title and its body texts (a subtitle's too, in their order) go into the title's and
         * the bodies' places the layout's placeholders give (SlideEditorPanel.placeholders: box and placeholder type), as a
         * text typed on the prompt there is; a text the layout has no place for stays as it is.
         */
        public void setLayout(app.solid.image.layout.LayoutSpec layout) {
            this.layout = layout;
            emo.interfaces.graphics.ISolidObject title = getTitleObject();
            java.util.List<emo.interfaces.graphics.ISolidObject> bodies = new java.util.ArrayList<emo.interfaces.graphics.ISolidObject>();
            for (emo.interfaces.graphics.ISolidObject o : getShapes()) {
                if (o != title && o.getPlaceHolderType() != 0 && o.getDataByPointer() instanceof app.editor.content.ContentSource) {
                    bodies.add(o);
                }
            }
            for (Object[] place : app.dnd2.SlideEditorPanel.placeholders(layout.getType())) {
                int[] r = (int[]) place[0];
                emo.interfaces.graphics.ISolidObject text = r[5] == 1 || r[5] == 15 ? title : bodies.isEmpty() ? null : bodies.remove(0);
                if (text != null) {
                    ((app.shape.impl.ShapeObject) text).setPlaceHolderType(r[5]);
                    text.setBounds(r[0], r[1], r[2], r[3]);
                }
            }
        }

        // the slide's number; its title (empty until set) and hidden flag are the SlideRef's
        {
            setTitle("");
        }

        /** A slide of the presentation is of type 1 until set up as another kind (the custom animation pane animates no slide of type 0). */
        @Override
        public int getType() {
            return isInitialized() ? super.getType() : 1;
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

        /** The number of the slide at the place in the show (from 0). */
        public int getSlideNumber(int index) {
            return slideNumbers.get(index).intValue();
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

        /** The custom show at the index, or null (as getEntry). */
        public CustomShow getShow(int index) {
            return getEntry(index);
        }

        public int getCount() {
            return entries.size();
        }

        /** The names of the custom shows, or null when there are none. */
        public String[] getNames() {
            if (entries.isEmpty()) {
                return null;
            }
            String[] names = new String[entries.size()];
            for (int i = 0; i < names.length; i++) {
                names[i] = entries.get(i).getName();
            }
            return names;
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

    private app.dnd2.OfficeContext activeContext;

    /** The context (window) the document is shown in, or null. */
    public app.dnd2.OfficeContext getActiveContext() {
        return activeContext;
    }

    public app.dnd2.OfficeContext getAppContext() {
        return activeContext;
    }

    public void setActiveContext(app.dnd2.OfficeContext activeContext) {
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
        PresentationSlides sheet = activeContext.getSheet();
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

    // ---- The slide finder (app.presentdialog.SlideFinderDialog)

    /** The slides as frames (each slide is one). */
    public app.present.collab.slide.ImageFrame[] getSlideFrames() {
        return getSlides();
    }

    public int getSlideWidth() {
        return getSlideSize().width;
    }

    public int getSlideHeight() {
        return getSlideSize().height;
    }

    /** The document the presentation belongs to (null while none is set). */
    private emo.doors.AppDocument document;

    public emo.doors.AppDocument getDocument() {
        return document;
    }

    public void setDocument(emo.doors.AppDocument document) {
        this.document = document;
    }

    // ---- the slides in the document's file (app.dialog3.DocumentFile, type 2)

    /** The content log of the document's presentation (its part of type 2: AppDocument.getParts), or null. */
    private static emo.doors.ChangeLog presentationPart(emo.doors.AppDocument document) {
        for (Object part : document == null ? new Vector<Object>() : document.getParts()) {
            if (((emo.doors.ChangeLog) part).getType() == 2) {
                return (emo.doors.ChangeLog) part;
            }
        }
        return null;
    }

    /**
     * The presentation of the document: the model of its presentation part (AwtContext.getModel: its window's, or the one
     * read from its file), or null where the document has no such part.
     */
    public static DocumentModel forDocument(emo.doors.AppDocument document) {
        return app.awt.AwtContext.getModel(presentationPart(document));
    }

    /**
     * Makes the object a text object (the text box tool's content type 7) of the placeholder type (0: a text box) that
     * holds the text; gives the object.
     */
    public static emo.interfaces.graphics.ISolidObject holdText(emo.interfaces.graphics.ISolidObject object, int placeholder, String text) {
        app.editor.content.ContentSource content = new app.editor.content.ContentSource();
        content.setContentType(7);
        content.setText(text);
        object.setDataByPointer(content);
        ((app.shape.impl.ShapeObject) object).setPlaceHolderType(placeholder);
        return object;
    }

    /**
     * Writes the slides of the document's presentation into &lt;slides name="the part's name"&gt; (see writeSlide).
     */
    public static void writeSlides(emo.doors.AppDocument document, org.dom4j.Element slides) {
        emo.doors.ChangeLog part = presentationPart(document);
        DocumentModel model = app.awt.AwtContext.getModel(part);
        for (int i = 0; model != null && i < model.getSlideCount(); i++) {
            writeSlide(model.getSlide(i), slides);
        }
        if (part != null && part.getName() != null) {
            slides.addAttribute("name", part.getName());
        }
    }

    /**
     * Writes the slide: &lt;slide layout="type" title="..." hidden="true|false"&gt; with its text objects (placeholders' and
     * text boxes') &lt;text placeholder="type" x y width height&gt;text&lt;/text&gt;, then the effects of its custom animation
     * (main sequence) on them &lt;effect text="the object's place among the texts" states="AnimationEffect.getStates" start end
     * sound/&gt;; gives the slide's element.
     */
    private static org.dom4j.Element writeSlide(app.present.collab.slide.SlideRef slide, org.dom4j.Element slides) {
        app.solid.image.layout.LayoutSpec layout = slide instanceof Slide ? ((Slide) slide).getLayout() : null;
        org.dom4j.Element e = slides.addElement("slide").addAttribute("layout", String.valueOf(layout == null ? 0 : layout.getType()))
                .addAttribute("title", slide.getTitle() == null ? "" : slide.getTitle()).addAttribute("hidden", String.valueOf(slide.isHidden()));
        java.util.List<emo.interfaces.graphics.ISolidObject> texts = new java.util.ArrayList<emo.interfaces.graphics.ISolidObject>();
        for (emo.interfaces.graphics.ISolidObject o : slide.getShapes()) {
            if (o.getDataByPointer() instanceof app.editor.content.ContentSource) {
                e.addElement("text").addAttribute("placeholder", String.valueOf(o.getPlaceHolderType()))
                        .addAttribute("x", String.valueOf(o.getX())).addAttribute("y", String.valueOf(o.getY()))
                        .addAttribute("width", String.valueOf(o.getWidth())).addAttribute("height", String.valueOf(o.getHeight()))
                        .setText(((app.editor.content.ContentSource) o.getDataByPointer()).getText());
                texts.add(o);
            }
        }
        app.present.model.anim.AnimationEffectList effects = slide.getAnimationList().getEffectList();
        for (int i = 0; i < effects.getEffectCount(); i++) {
            app.presentation.model.effect.AnimationEffect effect = effects.getEffect(i);
            int text = texts.indexOf(slide.getShapeById(effect.getObjectId()));
            if (text >= 0) {
                e.addElement("effect").addAttribute("text", String.valueOf(text))
                        .addAttribute("states", java.util.Arrays.toString(effect.getStates()).replaceAll("[\\[\\] ]", ""))
                        .addAttribute("start", String.valueOf(effect.getStartTime())).addAttribute("end", String.valueOf(effect.getEndTime()))
                        .addAttribute("sound", effect.getSound());
            }
        }
        return e;
    }

    /** The slide writeSlide wrote, its text objects made in the log, its effects on them. */
    private static Slide readSlide(org.dom4j.Element e, emo.doors.ChangeLog log) {
        Slide slide = new Slide();
        slide.setLayout(new app.solid.image.layout.LayoutSpec(Integer.parseInt(e.attributeValue("layout", "0"))));
        slide.setTitle(e.attributeValue("title", ""));
        slide.setHidden(Boolean.parseBoolean(e.attributeValue("hidden")));
        for (org.dom4j.Element t : e.elements("text")) {
            emo.interfaces.graphics.ISolidObject text = holdText(new app.shape.impl.ShapeObject(log, 7, 1, null, null),
                    Integer.parseInt(t.attributeValue("placeholder", "0")), t.getText());
            text.setBounds(Float.parseFloat(t.attributeValue("x")), Float.parseFloat(t.attributeValue("y")),
                    Float.parseFloat(t.attributeValue("width")), Float.parseFloat(t.attributeValue("height")));
            slide.addObject(text);
        }
        for (org.dom4j.Element a : e.elements("effect")) {
            String[] values = a.attributeValue("states").split(",");
            short[] states = new short[values.length];
            for (int i = 0; i < values.length; i++) {
                states[i] = Short.parseShort(values[i]);
            }
            app.presentation.model.effect.AnimationEffect effect = new app.presentation.model.effect.AnimationEffect(log);
            effect.setStates(states);
            effect.setTimeRange(Float.parseFloat(a.attributeValue("start")), Float.parseFloat(a.attributeValue("end")));
            effect.setSound(a.attributeValue("sound"));
            slide.getAnimationList().getEffectList().addEffect(slide.getObject(Integer.parseInt(a.attributeValue("text"))).getObjectID(), effect);
        }
        return slide;
    }

    /**
     * A copy of the slide for this presentation (the slide finder's insert): what the file keeps of it (layout, title,
     * hidden flag, text objects), as writeSlide writes it and readSlide reads it.
     */
    public Slide copySlide(app.present.collab.slide.SlideRef slide) {
        return readSlide(writeSlide(slide, org.dom4j.DocumentHelper.createElement("slides")), presentationPart(document));
    }

    /**
     * Makes the content log of the presentation document (as DocumentManager.createPresentation does: the window opens
     * through it, the slide finder finds it among the document's parts by its name) and its presentation
     * (AwtContext.getModel of the log, which the window shown for the document takes) of the slides writeSlides wrote.
     */
    public static void readSlides(emo.doors.AppDocument document, org.dom4j.Element slides) {
        emo.doors.ChangeLog log = document.ensureChangeLog(2 << 24 | 1);
        log.setType(2);
        if (slides == null) {
            return;
        }
        log.setName(slides.attributeValue("name"));
        DocumentModel model = app.awt.AwtContext.getModel(log);
        for (org.dom4j.Element e : slides.elements("slide")) {
            Slide slide = readSlide(e, log);
            slide.setIndex(model.getSlideCount());
            model.addSlide(slide);
        }
        model.setDocument(document);
    }

    /** The preview of the slide's effects ended: the views of the animations show their play button again. */
    public void fireEffectsPlayed() {
        for (app.present.model.event.AnimationOwner o : new Vector<app.present.model.event.AnimationOwner>(animationOwners)) {
            o.setPlayButton();
        }
    }

    private boolean loaded;

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * Takes the presentation stored in the log (the part of a document). Stand-in: the
     * presentation engine that reads the slides is not in this tree; the log is kept and the
     * model counts as loaded.
     */
    public void load(emo.doors.ChangeLog log) {
        setChangeLog(log);
        loaded = true;
    }

    // ---- the drawing grid of the presentation (grid and guides dialog)

    private boolean snapToGrid = true;
    /** The grid spacing in centimetres (0.2 is the default). */
    private float gridSpacing = 0.2f;
    private boolean gridVisible;
    private boolean guideVisible;
    /** The length unit of the presentation (see LengthUnits.unitName; 0 centimetres). */
    private int unit;
    /** The grid settings were asked to be the default for new presentations. */
    private boolean gridDefault;

    public boolean isSnapToGrid() {
        return snapToGrid;
    }

    public float getGridSpacing() {
        return gridSpacing;
    }

    public boolean isGridVisible() {
        return gridVisible;
    }

    public boolean isGuideVisible() {
        return guideVisible;
    }

    public int getUnit() {
        return unit;
    }

    public void setUnit(int unit) {
        this.unit = unit;
    }

    public boolean isGridDefault() {
        return gridDefault;
    }

    /** The grid options of the presentation's view. */
    public class GridOptions {
        /** Takes the grid dialog's choices. */
        public void apply(boolean snap, float spacing, boolean showGrid, boolean showGuides, boolean asDefault) {
            snapToGrid = snap;
            gridSpacing = spacing;
            gridVisible = showGrid;
            guideVisible = showGuides;
            gridDefault = asDefault;
        }
    }

    /** The view settings of the presentation (its grid options). */
    public class ViewContext {
        public GridOptions getGridOptions() {
            return new GridOptions();
        }
    }

    public ViewContext getViewContext() {
        return new ViewContext();
    }

    // ---- The task panes (layout, animation, slide show panes)

    /** The slide being worked on (getCurrentIndex), or null. */
    public Slide getCurrentSlide() {
        return getSlide(getCurrentIndex());
    }

    public Slide getSelectedSlide() {
        return getCurrentSlide();
    }

    /** The slides selected (see getSelectedSlideIndexes). */
    public Slide[] getSelectedSlides() {
        int[] idx = getSelectedSlideIndexes();
        java.util.List<Slide> l = new java.util.ArrayList<Slide>();
        for (int i : idx) {
            if (getSlide(i) != null) {
                l.add(getSlide(i));
            }
        }
        return l.toArray(new Slide[l.size()]);
    }

    /** The indexes of the slides selected; with none marked, the current slide's. */
    public int[] getSelectedSlideIndexes() {
        if (selectedSlides.cardinality() > 0) {
            return selectedSlides.stream().toArray();
        }
        return getCurrentSlide() != null ? new int[] { getCurrentIndex() } : new int[0];
    }

    public int selectionCount() {
        return getSelectedCount();
    }

    public void addListener(app.event.model.SelectionListener listener) {
        addModelListener(listener);
    }

    public void removeListener(app.event.model.SelectionListener listener) {
        removeModelListener(listener);
    }

    private boolean busy;
    private boolean loading;

    /** True while a change of the presentation is under way (panes wait for its event). */
    public boolean isBusy() {
        return busy;
    }

    public void setBusy(boolean busy) {
        this.busy = busy;
    }

    public boolean isLoading() {
        return loading;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    /** Gives the selected slides (else the current one) the layout. */
    public void applyLayout(app.solid.image.layout.LayoutSpec layout) {
        if (layout == null) {
            return;
        }
        for (int i : getSelectedSlideIndexes()) {
            Slide s = getSlide(i);
            if (s != null) {
                s.setLayout(layout);
            }
        }
        setChanged(true);
    }

    // ---- the page kind of the presentation's view (zoom)

    /** The page kind the view shows (2: normal slide pages, see AbstractLiveSheet). */
    private int pageKind = 2;
    private boolean fitToPage = true;
    private boolean autoFit;

    public int getPageKind() {
        return pageKind;
    }

    public void setPageKind(int pageKind) {
        this.pageKind = pageKind;
    }

    public boolean isFitToPage() {
        return fitToPage;
    }

    public void setFitToPage(boolean fitToPage) {
        this.fitToPage = fitToPage;
    }

    public boolean isAutoFit() {
        return autoFit;
    }

    public void setAutoFit(boolean autoFit) {
        this.autoFit = autoFit;
    }

    /** The number of slide masters (designs) of the presentation: one unless more were added. */
    private int masterCount = 1;

    public int getMasterCount() {
        return masterCount;
    }

    public void setMasterCount(int masterCount) {
        this.masterCount = masterCount;
    }

    // ---- The slide transition pane

    /** The view mode of the presentation (3 slide view, 5 master view...): its window's. */
    public int getMode() {
        return getViewMode();
    }

    /** The sound files added to the presentation (paths), or null. */
    private String[] soundFiles;

    public String[] getSoundFiles() {
        return soundFiles == null ? null : soundFiles.clone();
    }

    public void setSoundFiles(String[] soundFiles) {
        this.soundFiles = soundFiles == null ? null : soundFiles.clone();
    }

    public Slide[] getAllSlides() {
        return getSlides();
    }

    /** The number of pages (slides). */
    public int getPageCount() {
        return getSlideCount();
    }

    /** Tells the model's listeners of the change. */
    public void fireSelectionChanged(app.event.model.SelectionEvent event) {
        for (Object l : modelListeners.toArray()) {
            ((app.event.model.SelectionListener) l).modelChanged(event);
        }
    }

    /** The window context showing the presentation (getActiveContext). */
    public app.dnd2.OfficeContext getActiveView() {
        return getActiveContext();
    }

    /** The undo steps of the presentation, with their names. */
    private final java.util.List<Object[]> undoSteps = new java.util.ArrayList<Object[]>();

    /** Records the undo step under the name (the edit menu offers it). */
    public void fireUndoableEditUpdate(emo.doors.undo.CellCommand edit, String name) {
        if (edit != null) {
            edit.setName(name);
            undoSteps.add(new Object[] { edit, name });
            redoSteps.clear();
            setChanged(true);
        }
    }

    public java.util.List<Object[]> getUndoSteps() {
        return undoSteps;
    }

    // The item shown and the selection (the presentation's View > properties, ViewActions)

    /** The item shown now: the page of the current slide with its layout type. */
    /** The element being edited now: the current item of the presentation. */
    public Object getCurrentElement() {
        return getCurrentItem();
    }

    public app.editor.model.item.PresentationItem getCurrentItem() {
        Slide slide = getCurrentSlide();
        int layout = slide == null || slide.getLayout() == null ? 0 : slide.getLayout().getType();
        return new app.editor.model.item.PageItem(getCurrentIndex(), layout);
    }

    /** The objects selected on the slide (none without a selection model). */
    public emo.interfaces.graphics.ISolidObject[] getSelection() {
        emo.interfaces.graphics.IShapeMediator m = getSelectionModel();
        emo.interfaces.graphics.ISolidObject[] objects = m == null ? null : m.getSelectedObjects();
        return objects == null ? new emo.interfaces.graphics.ISolidObject[0] : objects;
    }

    // ---- printing of the presentation (print preview)

    /** What is printed: 0 slides, 1 handouts, 2 notes pages, 3 outline. */
    private int printType;
    /** The page size printed, in 1/1000 points (as the print preview reads it). */
    private double printPageWidth = 595280;
    private double printPageHeight = 841890;
    private boolean landscape = true;
    private app.base.text.model.CalcContext calcContext;

    public int getPrintType() {
        return printType;
    }

    public void setPrintType(int printType) {
        this.printType = printType;
    }

    public double getPageWidth() {
        return printPageWidth;
    }

    public double getPageHeight() {
        return printPageHeight;
    }

    public void setPageSize(double width, double height) {
        this.printPageWidth = width;
        this.printPageHeight = height;
    }

    public boolean isLandscape() {
        return landscape;
    }

    public void setLandscape(boolean landscape) {
        this.landscape = landscape;
    }

    /** The text model of the presentation's outline (what the preview shows), or null. */
    public app.base.text.model.CalcContext getCalcContext() {
        return calcContext;
    }

    public void setCalcContext(app.base.text.model.CalcContext calcContext) {
        this.calcContext = calcContext;
    }

    /** The number of the presentation among those open (0 for the first). */
    private int documentIndex;

    public int getIndex() {
        return documentIndex;
    }

    public void setIndex(int index) {
        this.documentIndex = index;
    }

    // The press state of the slide pane and the size of the table tool's shape
    private Object pressTarget;
    private int pressFlags;
    private int pressMode;
    private int shapeWidth = 10000;
    private int shapeHeight = 5000;
    private boolean proportional;

    /** The object a press in the pane aimed at (null: none). */
    public void setPressTarget(Object target) {
        this.pressTarget = target;
    }

    public Object getPressTarget() {
        return pressTarget;
    }

    /** What the last press in the slide pane hit (SlideEditorPanel): 1 an object of the slide, 0 none. */
    public int getPressFlags() {
        return pressFlags;
    }

    public void setPressFlags(int flags) {
        this.pressFlags = flags;
    }

    /** What the press started (0 nothing, 1 selection, 2 move...). */
    public int getPressMode() {
        return pressMode;
    }

    public void setPressMode(int mode) {
        this.pressMode = mode;
    }

    /** Drops the focus of the object (null: any object): no object keeps the press. */
    public void clearFocus(Object object) {
        if (object == null || object == pressTarget) {
            pressTarget = null;
        }
    }

    /** The size of the shape the table tool works on, in 1/1000 cm. */
    public int getShapeWidth() {
        return shapeWidth;
    }

    public int getShapeHeight() {
        return shapeHeight;
    }

    public void setShapeSize(int width, int height) {
        this.shapeWidth = width;
        this.shapeHeight = height;
    }

    /** Whether the shape keeps its proportions when resized. */
    public boolean isProportional() {
        return proportional;
    }

    public void setProportional(boolean proportional) {
        this.proportional = proportional;
    }

    /** The slide the document's actions belong to (the current slide; null when there is none). */
    public Object getOwner() {
        return getCurrentSlide();
    }

    /** The window context showing the presentation (see getAppContext). */
    public app.dnd2.OfficeContext getContext() {
        return getAppContext();
    }

    /** Tells the model's listeners of the selection change (see fireSelectionChanged). */
    public void fireEvent(app.event.model.SelectionEvent event) {
        fireSelectionChanged(event);
    }

    /** The number of slides (see getSlideCount). */
    public int getTotalSlides() {
        return getSlideCount();
    }

    // the status bar's view of the presentation (app.dnd2.SlideStatusUpdater)

    /** The current slide as a frame (null when there is none); in the master view (mode 5) the master. */
    public app.present.collab.frame.SlideFrame getCurrentSlideFrame() {
        return getViewMode() == 5 ? master : getCurrentSlide();
    }

    /** The slide master of the presentation (its title is the master's name). */
    private final Slide master = new Slide();
    {
        master.setMaster(true);
        master.setTitle("\u6bcd\u7248 1");
    }

    public Slide getMaster() {
        return master;
    }

    /** The indexes of the selected slides (see getSelectedSlideIndexes). */
    public int[] getSelectedIndices() {
        return getSelectedSlideIndexes();
    }

    /** The index of the current slide (see getCurrentIndex). */
    public int getActiveIndex() {
        return getCurrentIndex();
    }

    private final java.util.Map<Object, app.present.collab.frame.SlideNoteItem> noteItems =
            new java.util.WeakHashMap<Object, app.present.collab.frame.SlideNoteItem>();

    /** The notes page of the current slide (made on first use), or null when there is no slide. */
    public app.present.collab.frame.SlideNoteItem getNoteItem() {
        Slide slide = getCurrentSlide();
        if (slide == null) {
            return null;
        }
        return noteItems.computeIfAbsent(slide, k -> new app.present.collab.frame.SlideNoteItem(slide));
    }

    private int slideOffset = 1;

    /** The number the first slide is shown with (1 unless the page setup starts elsewhere). */
    public int getSlideOffset() {
        return slideOffset;
    }

    public void setSlideOffset(int offset) {
        this.slideOffset = offset;
    }

    /** The text describing the selection (for the status bar): "n / total" of the selected slides. */
    public SelectionInfo getSelectionInfo() {
        return new SelectionInfo(getSelectedCount() + " / " + getSlideCount());
    }

    /** A description of the selection. */
    public static class SelectionInfo {
        private final String text;

        public SelectionInfo(String text) {
            this.text = text;
        }

        public String getText() {
            return text;
        }
    }

    /** The id of the current slide (its index in the presentation; -1 when there is none). */
    public int getCurrentSlideId() {
        return getCurrentSlide() == null ? -1 : getCurrentIndex();
    }

    // The master strip's current master and the slide with the keyboard focus (SlideKeyListener)
    private int currentMasterIndex;

    /** The master being worked on in the master view (from 0). */
    public int getCurrentMasterIndex() {
        return currentMasterIndex;
    }

    public void setCurrentMasterIndex(int index) {
        currentMasterIndex = Math.max(0, index);
    }

    /** The slide that has the keyboard focus in the slide pane (the current slide). */
    public Object getFocusedFrame() {
        return getCurrentSlide();
    }

    /** The place of the slide (from 0), -1 when it is none of this presentation's slides. */
    public int indexOf(app.present.collab.frame.ImageFrame frame) {
        return frame == null ? -1 : slides.indexOf(frame);
    }

    // The system parts of the presentation the slide pane's drop target uses: its window and
    // the undo step being gathered.
    public final class SysKit {
        public app.system.AppSystem getAppSystem() {
            app.dnd2.OfficeContext context = getContext();
            app.system.AppSystem system = context == null ? null : context.getSystem();
            return system != null ? system : app.dnd2.OfficeContext.getAppSystem();
        }

        public app.slide.action.EditRecorder getEditRecorder() {
            return editRecorder;
        }
    }

    private final app.slide.action.EditRecorder editRecorder = new app.slide.action.EditRecorder();
    private final SysKit sysKit = new SysKit();

    public SysKit getSysKit() {
        return sysKit;
    }

    // The shared-editing state of the presentation (app.dnd.ShapeTransferHandler)
    public final class State {
        /** Whether the presentation is edited in a shared session (its properties' mode is a sharing one: not 0, not 8). */
        public boolean isCollab() {
            int mode = getProperties().getMode();
            return mode != 0 && mode != 8;
        }

        public CollabHandler getHandler() {
            return collabHandler;
        }
    }

    /** Sends changes of objects to the shared session. STAND-IN: the session transport is not in this tree; nothing is sent. */
    public static final class CollabHandler {
        public void applyCollab(DocumentModel model, emo.interfaces.graphics.ISolidObject[] objects) {
        }
    }

    private final CollabHandler collabHandler = new CollabHandler();
    private final State storedState = new State();

    public State getState() {
        return storedState;
    }
    /** Tells the slide listeners (addSlideListener) that objects of the presentation changed. */
    public void fireChange(app.event.model.ObjectChangeEvent a0) {
        for (app.collab.event.AnimationOwner l : new java.util.ArrayList<app.collab.event.AnimationOwner>(slideListeners)) {
            l.objectChanged(a0);
        }
        for (app.present.model.event.AnimationOwner o : new java.util.ArrayList<app.present.model.event.AnimationOwner>(animationOwners)) {
            o.objectChanged(a0);
        }
    }
    /** Tells the model listeners (addModelListener) of the change. */
    public void fireSelectionEvent(app.event.model.SelectionEvent a0) {
        for (app.event.model.SelectionListener l : new java.util.ArrayList<app.event.model.SelectionListener>(modelListeners)) {
            l.modelChanged(a0);
        }
    }
    /** The slide being worked on (getCurrentSlide), or null. */
    public app.present.collab.slide.SlideRef getActiveSlide() {
        return getCurrentSlide();
    }
    /** The drawing objects selected now (getSelectionModel), or null without a selection model. */
    public Object getCurrentSelection() {
        emo.interfaces.graphics.IShapeMediator model = getSelectionModel();
        return model == null ? null : model.getSelectedObjects();
    }
    /** The default text format of the presentation: the model keeps none of its own (the object format dialog starts from its defaults). */
    public Object getDefaultFormat() {
        return null;
    }
    /** The root of the presentation the show-setting ops (CellOps.buildOps) name: this model, which keeps the show settings (setShowAttributes). */
    public Object getDocumentRoot() {
        return this;
    }
    /** The picture frames of the presentation: none is kept in this model (no picture-frame store), so an empty array. */
    public app.editor.model.frame.ImageFrame[] getImageFrames() {
        return new app.editor.model.frame.ImageFrame[0];
    }
    /** The key of the presentation: that of its document (null while none is set). */
    public Object getKey() {
        return document == null ? null : document.getKey();
    }
    /** The selected slides (the slide commands of the normal views work on them). */
    public app.present.collab.slide.SlideRef[] getNormalSlides() {
        return getSelectedSlides();
    }
    /** The picture-frame presets of the presentation (no part of the tree stores one, so the table stays empty). */
    private final app.collab.PresetTable presetTable = new app.collab.PresetTable();
    public app.collab.PresetTable getPresetTable() {
        return presetTable;
    }
    /** The slides of the show: all slides, in order (the slide commands of the master view work on them). */
    public app.present.collab.slide.SlideRef[] getShowSlides() {
        return getSlides();
    }
    /** The slide at the index (getSlide). */
    public Slide getSlideAt(int a0) {
        return getSlide(a0);
    }
    /** The undo steps undone (undo), the last first. */
    private final java.util.List<Object[]> redoSteps = new java.util.ArrayList<Object[]>();
    /** Redoes the step last undone and offers it for undo again. */
    public void redo() {
        if (!redoSteps.isEmpty()) {
            Object[] step = redoSteps.remove(redoSteps.size() - 1);
            ((emo.doors.undo.CellCommand) step[0]).redo();
            undoSteps.add(step);
            setChanged(true);
        }
    }
    /** How the slides' background is applied (the background dialog's choice). */
    private int backgroundMode;
    public void setBackgroundMode(int a0) {
        this.backgroundMode = a0;
    }
    /** Undoes the last step recorded (fireUndoableEditUpdate) and offers it for redo. */
    public void undo() {
        if (!undoSteps.isEmpty()) {
            Object[] step = undoSteps.remove(undoSteps.size() - 1);
            ((emo.doors.undo.CellCommand) step[0]).undo();
            redoSteps.add(step);
            setChanged(true);
        }
    }

    // ---- the custom animations of the slides and the views of them (the custom animation pane)

    /** The views of the slides' custom animations, told when the animations change. */
    private final Vector<app.present.model.event.AnimationOwner> animationOwners = new Vector<app.present.model.event.AnimationOwner>();

    /** Told when the state of the shapes of the current slide changes. */
    private final Vector<emo.interfaces.graphics.ShapeChangeListener> shapeListeners = new Vector<emo.interfaces.graphics.ShapeChangeListener>();

    private app.dnd2.PaneMediator mediator;

    public void addAnimationOwner(app.present.model.event.AnimationOwner owner) {
        if (owner != null && !animationOwners.contains(owner)) {
            animationOwners.add(owner);
        }
    }

    public void addAnimationListener(app.present.model.event.AnimationOwner owner) {
        addAnimationOwner(owner);
    }

    public void removeAnimationListener(app.present.model.event.AnimationOwner owner) {
        animationOwners.remove(owner);
    }

    public void addShapeChangeListener(emo.interfaces.graphics.ShapeChangeListener listener) {
        if (listener != null && !shapeListeners.contains(listener)) {
            shapeListeners.add(listener);
        }
    }

    public void addStateChangeListener(emo.interfaces.graphics.ShapeChangeListener listener) {
        addShapeChangeListener(listener);
    }

    public void removeStateChangeListener(emo.interfaces.graphics.ShapeChangeListener listener) {
        shapeListeners.remove(listener);
    }

    /** The custom animations of a slide changed (an undo or redo): the views show them again. */
    public void fireAnimationChanged() {
        for (app.present.model.event.AnimationOwner o : new Vector<app.present.model.event.AnimationOwner>(animationOwners)) {
            o.refreshComp(-1, true);
        }
    }

    // ---- the shapes of the current slide as the slide pane's mediator edits them (ShapeModel)

    /** The slide views shown over the document (the slide pane's), told of shape changes. */
    private final Vector<emo.interfaces.graphics.ShapeView> shapeViews = new Vector<emo.interfaces.graphics.ShapeView>();

    /** The objects of the current slide, bottom first (none without a slide). */
    public emo.interfaces.graphics.ISolidObject[] getCurrentObjects() {
        Slide slide = getCurrentSlide();
        emo.interfaces.graphics.ISolidObject[] objects = new emo.interfaces.graphics.ISolidObject[slide == null ? 0 : slide.getObjectCount()];
        for (int i = 0; i < objects.length; i++) {
            objects[i] = slide.getObject(i);
        }
        return objects;
    }

    /** Puts the object on the current slide; gives the undo step, or null when nothing was added. */
    public emo.doors.undo.Change addObject(emo.interfaces.graphics.ISolidObject object) {
        Slide slide = getCurrentSlide();
        if (slide == null || object == null || slide.indexOf(object) >= 0) {
            return null;
        }
        slide.addObject(object);
        setChanged(true);
        return new SlideObjectChange(slide, object, slide.getObjectCount() - 1, true);
    }

    /** Takes the object off the current slide; gives the change, or null when it was not there. */
    public emo.doors.undo.Change removeObject(emo.interfaces.graphics.ISolidObject object, int mode) {
        Slide slide = getCurrentSlide();
        int index = slide == null ? -1 : slide.indexOf(object);
        if (index < 0) {
            return null;
        }
        slide.removeObject(object);
        setChanged(true);
        return new SlideObjectChange(slide, object, index, false);
    }

    public void addStateChangeListener(emo.interfaces.graphics.ShapeView view) {
        if (view != null && !shapeViews.contains(view)) {
            shapeViews.add(view);
        }
    }

    public void removeStateChangeListener(emo.interfaces.graphics.ShapeView view) {
        shapeViews.remove(view);
    }

    /** Tells the slide views and the shape listeners of the change. */
    public void fireStateChangeEvent(Object event) {
        for (emo.interfaces.graphics.ShapeView v : new Vector<emo.interfaces.graphics.ShapeView>(shapeViews)) {
            v.stateChanged(event);
        }
        fireShapeStateChanged(event);
    }

    /** The undo step of an object put on or taken off a slide. */
    private static final class SlideObjectChange extends emo.doors.undo.Change {

        private final Slide slide;
        private final emo.interfaces.graphics.ISolidObject object;
        private final int index;
        private final boolean inserted;

        SlideObjectChange(Slide slide, emo.interfaces.graphics.ISolidObject object, int index, boolean inserted) {
            this.slide = slide;
            this.object = object;
            this.index = index;
            this.inserted = inserted;
        }

        private void apply(boolean insert) {
            if (insert) {
                slide.insertObject(index, object);
            } else {
                slide.removeObject(object);
            }
        }

        @Override
        public boolean undo() {
            if (!super.undo()) {
                return false;
            }
            apply(!inserted);
            return true;
        }

        @Override
        public boolean redo() {
            if (!super.redo()) {
                return false;
            }
            apply(inserted);
            return true;
        }
    }

    /** The state of the shapes of the current slide changed (event: what changed). */
    public void fireShapeStateChanged(Object event) {
        for (emo.interfaces.graphics.ShapeChangeListener l : new Vector<emo.interfaces.graphics.ShapeChangeListener>(shapeListeners)) {
            l.stateChanged(event);
        }
    }

    /** Repaints the slide pane showing the document (after an object is put on a slide). */
    public void refresh(Object arg) {
        if (getMediator().getView() != null) {
            getMediator().getView().getComponent().repaint();
        }
    }

    /**
     * The shape mediator of the slide pane: the one of the window showing the document, else the
     * document's own (made on first use).
     */
    public app.dnd2.PaneMediator getMediator() {
        if (activeContext != null && activeContext.getShapeMediator() instanceof app.dnd2.PaneMediator) {
            return (app.dnd2.PaneMediator) activeContext.getShapeMediator();
        }
        if (mediator == null) {
            mediator = new app.dnd2.PaneMediator(null, this);
        }
        return mediator;
    }

    /** The controller of the slide's shapes (the mediator). */
    public app.dnd2.PaneMediator getController() {
        return getMediator();
    }

    public app.dnd2.PaneMediator getEditor() {
        return getMediator();
    }

    // ---- printing the presentation (PresentationPrintDialog, StyleManageDialog)

    /** A presentation without slides has nothing to preview. */
    public boolean isBlocked(emo.doors.AppDocument doc, app.system.CommandTarget target, Object arg) {
        return getSlideCount() == 0;
    }

    /** Shows the print preview of the presentation in the window of the handler. */
    public void startPreview(emo.doors.AppDocument doc, app.system.CommandTarget windowHandler, app.system.CommandTarget target) {
        app.print.preview.PrintPreviewHelper.initPreview(doc, windowHandler, target);
    }

    /** Whether the printer the presentation prints on (the system's default) prints in colour. */
    public boolean isColorSupported() {
        javax.print.PrintService service = javax.print.PrintServiceLookup.lookupDefaultPrintService();
        return service != null && javax.print.attribute.standard.ColorSupported.SUPPORTED
                .equals(service.getAttribute(javax.print.attribute.standard.ColorSupported.class));
    }

    /** Whether selected slides can be printed: the presentation has slides to select. */
    public boolean canPrintSelection() {
        return getSlideCount() > 0;
    }

    /** Whether hidden slides can be printed: this model hides no slide, so there are none. */
    public boolean canPrintHidden() {
        return false;
    }
}
