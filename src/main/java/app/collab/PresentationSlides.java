package app.collab;

import app.dnd.ChangeEventFactory;
import app.dnd2.OfficeContext;
import app.dnd2.PaneMediator;
import app.event.model.SelectionEvent;
import app.event.model.SelectionListener;
import app.present.collab.slide.ImageFrame;
import app.present.collab.slide.SlideFrame;
import app.system.AppSystem;
import emo.doors.AttrStore;
import emo.doors.ChangeLog;

import java.util.ArrayList;
import java.util.List;

/**
 * The slides of a presentation as its view and the co-editing listener see them: the slides,
 * the active slide, the layout frames, the document log and its attribute store, the model
 * listeners and the user of the shared session.
 * <p>
 * The slides and the active slide are those of the context's presentation (OfficeContext.getDocumentModel),
 * the one slide list the slide commands, the task panes and the show read.
 * Stand-in: the presentation engine is not in this tree; this model keeps and gives back what is
 * set, and tells its listeners of the changes it is given.
 */
public class PresentationSlides extends app.editor.model.PresentationModel {

    /** The user of a shared session. */
    public static class Session {
        private int userId;

        public int getUserId() {
            return userId;
        }

        public void setUserId(int userId) {
            this.userId = userId;
        }
    }

    private ChangeLog document;
    private final OfficeContext context;
    private PaneMediator mediator;
    private AttrStore attrStore;
    private final List<SlideFrame> layoutFrames = new ArrayList<SlideFrame>();
    private final List<SelectionListener> listeners = new ArrayList<SelectionListener>();
    private final Session session = new Session();
    private ChangeEventFactory lastStateChange;

    private static final java.util.Map<ChangeLog, java.lang.ref.WeakReference<PresentationSlides>> byLog = new java.util.WeakHashMap<ChangeLog, java.lang.ref.WeakReference<PresentationSlides>>();

    public PresentationSlides(ChangeLog document, OfficeContext context) {
        this.document = document;
        this.context = context;
        if (document != null) {
            synchronized (byLog) {
                byLog.put(document, new java.lang.ref.WeakReference<PresentationSlides>(this));
            }
        }
    }

    /** The slides made for the log, or null. */
    public static PresentationSlides find(ChangeLog log) {
        synchronized (byLog) {
            java.lang.ref.WeakReference<PresentationSlides> ref = log == null ? null : byLog.get(log);
            return ref == null ? null : ref.get();
        }
    }

    /** Makes the log the presentation's document (null: none), found again by find. */
    public void setDocument(ChangeLog log) {
        synchronized (byLog) {
            if (document != null) {
                byLog.remove(document);
            }
            document = log;
            if (log != null) {
                byLog.put(log, new java.lang.ref.WeakReference<PresentationSlides>(this));
            }
        }
    }

    /** The log of the presentation. */
    public ChangeLog getDocument() {
        return document;
    }

    /** The document the shared session sends its messages for (the presentation's log). */
    public Object getCollabDocument() {
        return document;
    }

    public Session getSession() {
        return session;
    }

    public OfficeContext getContext() {
        return context;
    }

    public AppSystem getSystem() {
        return context == null ? null : context.getSystem();
    }

    public PaneMediator getMediator() {
        return mediator;
    }

    public void setMediator(PaneMediator mediator) {
        this.mediator = mediator;
    }

    /** The attribute store of the presentation (made on first use when the log has none). */
    public AttrStore getAttrStore() {
        if (attrStore == null) {
            attrStore = document != null ? new AttrStore(document.getDocument()) : new AttrStore();
        }
        return attrStore;
    }

    public int getSlideCount() {
        return context.getDocumentModel().getSlideCount();
    }

    /** The slide at the index (from 0), or null. */
    public DocumentModel.Slide getSlide(int index) {
        return context.getDocumentModel().getSlide(index);
    }

    /** Takes the slide at the index out; null when there is none. */
    public DocumentModel.Slide removeSlide(int index) {
        return context.getDocumentModel().removeSlide(index);
    }

    /** Puts the slide (a DocumentModel.Slide) at the index. */
    public void insertSlide(int index, ImageFrame slide) {
        slide.setOwner(this);
        context.getDocumentModel().insertSlide(index, (DocumentModel.Slide) slide);
    }

    /** The layout frame at the index; a master frame is made for 0 when there is none. */
    public SlideFrame getLayoutFrame(int index) {
        if (layoutFrames.isEmpty()) {
            layoutFrames.add(new SlideFrame(true));
        }
        return index >= 0 && index < layoutFrames.size() ? layoutFrames.get(index) : null;
    }

    public int getActiveIndex() {
        return context.getDocumentModel().getCurrentIndex();
    }

    public void setActiveIndex(int activeIndex) {
        context.getDocumentModel().setCurrentIndex(activeIndex);
    }

    public void addModelListener(SelectionListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeModelListener(SelectionListener listener) {
        listeners.remove(listener);
    }

    /** Tells the model listeners of a change of the slides. */
    public void fireModelChanged(SelectionEvent event) {
        for (SelectionListener listener : new ArrayList<SelectionListener>(listeners)) {
            listener.modelChanged(event);
        }
    }

    /** Takes a change of the state of drawn objects (kept: getLastStateChange). */
    public void fireStateChangeEvent(ChangeEventFactory event) {
        this.lastStateChange = event;
    }

    public ChangeEventFactory getLastStateChange() {
        return lastStateChange;
    }
}
