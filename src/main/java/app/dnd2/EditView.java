package app.dnd2;

import app.editor.toolstate.TextDocumentView;
import app.system.AppSystem;

import java.awt.Component;

/**
 * The text view edited inside a slide pane (a text box or a placeholder of a slide): a document
 * view with the parts of the pane around it. Its tasks (FocusRequestTask, RepaintAction,
 * ViewportSyncTask) give the focus back, repaint once per queue and scroll the slide view; the
 * status bar (HeaderBar) toggles its overtype setting.
 */
public class EditView extends TextDocumentView {
    private static final long serialVersionUID = 1L;

    /** Which part takes the focus back: 1 the input field, 3 the input component. */
    public int focusMode;

    /** The input field of the view (the find or formula field it hands the focus to), or null. */
    public Component inputField;

    private Component inputComponent;

    /** Set while a repaint is queued (RepaintAction clears it). */
    public boolean repaintQueued;

    /** Set while the overlay (a floating editor over the slide) is to repaint. */
    public boolean overlayActive;

    /** The display mode of the view (0 normal, 3 the fallback canvas). */
    public final ModeState modeState = new ModeState();

    /** The editor of the slide the view belongs to. */
    public final Editor editor = new Editor();

    private EditorPanel editorPanel;
    private Overlay overlay;
    private Component fallbackCanvas;
    private final Settings settings = new Settings();

    public EditView(int type, AppSystem system) {
        super(type, system);
    }

    public Component getInputComponent() {
        return inputComponent;
    }

    public void setInputComponent(Component inputComponent) {
        this.inputComponent = inputComponent;
    }

    public EditorPanel getEditorPanel() {
        return editorPanel;
    }

    public void setEditorPanel(EditorPanel editorPanel) {
        this.editorPanel = editorPanel;
    }

    public Overlay getOverlay() {
        return overlay;
    }

    public void setOverlay(Overlay overlay) {
        this.overlay = overlay;
    }

    public Component getFallbackCanvas() {
        return fallbackCanvas;
    }

    public void setFallbackCanvas(Component fallbackCanvas) {
        this.fallbackCanvas = fallbackCanvas;
    }

    /** The view settings the status bar toggles (overtype). */
    public Settings getSettings() {
        return settings;
    }

    /** The key the view's overtype setting is saved under. */
    public String getKey() {
        return "EditView.overtype";
    }

    /** The display mode of the view. */
    public static class ModeState {
        private int value;

        public int getValue() {
            return value;
        }

        public void setValue(int value) {
            this.value = value;
        }
    }

    /** The overtype setting of the view. */
    public static class Settings {
        private boolean visible;

        public boolean isVisible() {
            return visible;
        }

        public void setVisible(boolean visible) {
            this.visible = visible;
        }
    }

    /** The editor of the slide: its panel and the pane controller of that panel. */
    public static class Editor {
        private final Panel panel = new Panel();

        public Panel getPanel() {
            return panel;
        }
    }

    /** The panel of the slide editor: the controller of its pane. */
    public static class Panel {
        private ViewController controller;

        public ViewController getController() {
            return controller;
        }

        public void setController(ViewController controller) {
            this.controller = controller;
        }
    }

    /** The panel the view is laid out in: its scroll host. */
    public static class EditorPanel {
        private final ScrollHost scrollHost = new ScrollHost();

        public ScrollHost getScrollHost() {
            return scrollHost;
        }
    }

    /** The scrolling host of the editor panel: the component it renders into. */
    public static class ScrollHost {
        private Component renderTarget;

        public Component getRenderTarget() {
            return renderTarget;
        }

        public void setRenderTarget(Component renderTarget) {
            this.renderTarget = renderTarget;
        }
    }

    /** A floating editor shown over the slide: its panel. */
    public static class Overlay {
        private Component panel;

        public Component getPanel() {
            return panel;
        }

        public void setPanel(Component panel) {
            this.panel = panel;
        }
    }
}
