package app.present.util;

/** Keyboard commands of the slide pane that act on the whole presentation. */
public final class SlideCommands {

    private SlideCommands() {
    }

    /**
     * Shift+Alt+A: shows all text of the outline or only the slide titles, in turn (the outlining's
     * expand-all flag of the window showing the presentation).
     */
    public static void handleShortcut(app.collab.DocumentModel model) {
        app.dnd2.OfficeContext context = model == null ? null : model.getContext();
        app.dnd2.OfficeContext.PresentationSettings settings = context == null ? null : context.getDocumentSettings();
        app.dnd2.OfficeContext.Outlining outlining = settings == null ? null : settings.getOutlining();
        if (outlining == null) {
            return;
        }
        outlining.setOutliningExpandAll(outlining.getOutliningExpandAll() == 1 ? 0 : 1);
        context.repaint();
    }
}
