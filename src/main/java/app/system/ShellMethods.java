package app.system;

import java.awt.Component;
import java.awt.SplashScreen;
import java.awt.print.PrinterJob;

/**
 * Calls into the desktop shell: input methods of components, the start-up splash screen, the
 * launcher shell and printers. Stand-in without the native shell: what Java offers is done with
 * Java, the rest (other programs of the suite) is answered as "not running / nothing to close".
 */
public class ShellMethods {

    private ShellMethods() {
    }

    /** Turns the input method (IME) of c on or off. */
    public static void enableInputMethods(Component c, boolean enable) {
        if (c != null) {
            c.enableInputMethods(enable);
        }
    }

    /** Closes the start-up splash screen when one is showing. */
    public static void closeSplash() {
        try {
            SplashScreen splash = SplashScreen.getSplashScreen();
            if (splash != null && splash.isVisible()) {
                splash.close();
            }
        } catch (Exception e) {
            // no splash screen in this environment
        }
    }

    /** Closes the native launcher shell; there is none without the native part. */
    public static void closeShell() {
        closeSplash();
    }

    /** Closes the separate file-conversion program; there is none without the native part. */
    public static void closeEIOFileConvert() {
    }

    /** Whether the named program of the suite (e.g. "QuickStart") runs; never without the native part. */
    public static boolean isProgramRun(String name) {
        return false;
    }

    /** Whether a printer is there to print to. */
    public static boolean canPrint() {
        try {
            return PrinterJob.lookupPrintServices().length > 0;
        } catch (Exception e) {
            return false;
        }
    }
}
