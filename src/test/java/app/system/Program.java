package app.system;

import java.awt.Window;
import java.awt.event.KeyEvent;

import javax.swing.SwingUtilities;

import app.editor2.SheetView;

/**
 * The running program for the tests: ControlSystem's main is started once for all test classes of the
 * run (under Xvfb where there is no display), as a user starts it.
 */
final class Program {

    private static AppSystem app;

    private Program() {
    }

    /** Starts the program (once) and waits until its main frame shows a spreadsheet. */
    static synchronized AppSystem start() throws InterruptedException {
        if (app == null) {
            new Thread(() -> ControlSystem.main(new String[0])).start();
            for (int i = 0; i < 600 && app == null; i++) {
                AppSystem started = AppSystem.getInstance(null);
                if (started != null && started.getHostFrame() != null && started.getHostFrame().isShowing()
                        && started.getCurrentPage() instanceof SheetView) {
                    app = started;
                } else {
                    Thread.sleep(100);
                }
            }
            if (app == null) {
                throw new AssertionError("the main frame did not show a spreadsheet");
            }
        }
        return app;
    }

    /** Types the text into the view as key strokes, then Enter. */
    static void type(SheetView view, String text) {
        long time = System.currentTimeMillis();
        view.requestFocusInWindow();
        for (char c : text.toCharArray()) {
            view.dispatchEvent(new KeyEvent(view, KeyEvent.KEY_TYPED, time, 0, KeyEvent.VK_UNDEFINED, c));
        }
        view.dispatchEvent(new KeyEvent(view, KeyEvent.KEY_PRESSED, time, 0, KeyEvent.VK_ENTER, '\n'));
    }

    /**
     * Runs the command as its menu item does (the action MenuHandler gives for the item's command id),
     * later on the event thread, since a command may open a modal dialog.
     */
    static void command(AppSystem app, int actionId) {
        SwingUtilities.invokeLater(() -> app.systemConfig.getAction(actionId).actionPerformed(null));
    }

    /** Waits for a showing window of the given class and gives it. */
    static <T extends Window> T window(Class<T> type) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            for (Window window : Window.getWindows()) {
                if (type.isInstance(window) && window.isShowing()) {
                    return type.cast(window);
                }
            }
            Thread.sleep(100);
        }
        throw new AssertionError(type.getName() + " did not show");
    }

    interface Step {
        void run() throws Exception;
    }

    /** Runs the step on the event thread, passing on what it throws. */
    static void onEdt(Step step) throws Exception {
        Exception[] failure = new Exception[1];
        Error[] error = new Error[1];
        SwingUtilities.invokeAndWait(() -> {
            try {
                step.run();
            } catch (Exception e) {
                failure[0] = e;
            } catch (Error e) {
                error[0] = e;
            }
        });
        if (failure[0] != null) throw failure[0];
        if (error[0] != null) throw error[0];
    }
}
