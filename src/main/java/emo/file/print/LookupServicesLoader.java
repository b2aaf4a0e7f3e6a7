package emo.file.print;

import java.security.PrivilegedExceptionAction;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.ServiceLoader;

import javax.print.PrintServiceLookup;

/**
 * The privileged action of PrintServices.getLookupServices: loads the PrintServiceLookup providers
 * (java.util.ServiceLoader) into the current lookup list.
 */
class LookupServicesLoader implements PrivilegedExceptionAction<Object> {

	public Object run() throws Exception {
		ArrayList list = PrintServices.getServiceList();
		Iterator<PrintServiceLookup> it = ServiceLoader.load(PrintServiceLookup.class).iterator();
		while (it.hasNext()) {
			try {
				list.add(it.next());
			} catch (java.util.ServiceConfigurationError e) {
				// a provider that cannot be loaded is skipped
			}
		}
		return null;
	}
}
