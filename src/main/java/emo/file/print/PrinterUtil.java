package emo.file.print;

import javax.print.PrintService;
import javax.print.PrintServiceLookup;

/**
 * Finds the printers of the system (javax.print).
 */
public final class PrinterUtil {

    private PrinterUtil() {
    }

    /** The print services (printers) of the system; empty when there are none. */
    public static PrintService[] getPrintServices() {
        PrintService[] services = PrintServiceLookup.lookupPrintServices(null, null);
        return services == null ? new PrintService[0] : services;
    }

    /** The name of the default printer, or "" when there is none. */
    public static String getDefaultPrinterName() {
        PrintService service = PrintServiceLookup.lookupDefaultPrintService();
        return service == null ? "" : service.getName();
    }

    /** The name of the default printer, or "" when there is none. */
    public static String getDefaultPrinter() {
        return getDefaultPrinterName();
    }

    /** True for a printer shared over the network (\\server\printer or //server/printer). */
    public static boolean isNetworkPrinter(String name) {
        return name != null && (name.startsWith("\\\\") || name.startsWith("//"));
    }

    /**
     * The printer of the name, or null. A local printer must match the name exactly; a network
     * printer (local false) also matches by its last path part, case ignored.
     */
    public static PrintService findPrintService(String name, boolean local) {
        if (name == null) {
            return null;
        }
        PrintService[] services = getPrintServices();
        for (PrintService s : services) {
            if (name.equals(s.getName())) {
                return s;
            }
        }
        if (!local) {
            String shortName = name.substring(Math.max(name.lastIndexOf('\\'), name.lastIndexOf('/')) + 1);
            for (PrintService s : services) {
                String n = s.getName();
                if (n.equalsIgnoreCase(name) || n.equalsIgnoreCase(shortName)) {
                    return s;
                }
            }
        }
        return null;
    }
}
