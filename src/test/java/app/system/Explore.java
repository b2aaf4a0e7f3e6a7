package app.system;

import java.awt.*;
import java.util.*;
import javax.swing.*;
import org.junit.Test;

/** Temporary exploration (R4I): which commands open which windows. */
public class Explore {
    @Test
    public void explore() throws Exception {
        AppSystem app = Program.start();
        String ids = System.getenv("IDS");
        for (String s : ids.split(",")) {
            int id = Integer.parseInt(s.trim());
            Program.onEdt(() -> app.fileHandler.newOrOpen(false));
            Set<Window> before = new HashSet<>(Arrays.asList(Window.getWindows()));
            System.out.println("=== CMD " + id);
            try { Program.command(app, id); } catch (Throwable t) { t.printStackTrace(); }
            Window found = null;
            for (int i = 0; i < 25 && found == null; i++) {
                Thread.sleep(100);
                for (Window w : Window.getWindows()) if (w.isShowing() && !before.contains(w) || (w.isShowing() && w instanceof Dialog)) found = w;
            }
            if (found != null) {
                Window f = found;
                Program.onEdt(() -> {
                    StringBuilder b = new StringBuilder();
                    texts(f, b);
                    System.out.println("=== WIN " + id + " " + f.getClass().getName() + " '" + (f instanceof Dialog ? ((Dialog) f).getTitle() : "") + "' " + b);
                    f.dispose();
                });
            } else System.out.println("=== NONE " + id);
        }
    }
    static void texts(Component c, StringBuilder b) {
        if (c instanceof AbstractButton) b.append("[B:").append(((AbstractButton) c).getText()).append("]");
        else if (c instanceof JLabel) b.append("[L:").append(((JLabel) c).getText()).append("]");
        else if (c instanceof JTextField) b.append("[T]");
        if (c instanceof Container) for (Component k : ((Container) c).getComponents()) texts(k, b);
    }
}
