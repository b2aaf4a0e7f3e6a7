package app.base.text.layout;

import app.base.text.model.DocumentChangeEvent;

/** The layout of a view shown through a proxy (page view): told when the document's structure changed. */
public interface LayoutObserver {

    void applyStructureChange(DocumentChangeEvent event);
}
