package emo.file.print;

import java.util.ArrayList;

/**
 * The print service lookups and the services found, kept per AppContext by PrintServices.
 */
class LookupState {

	/** The PrintServiceLookup providers. */
	ArrayList serviceList;

	/** Print services found by the lookups. */
	ArrayList cachedServices = new ArrayList();
}
