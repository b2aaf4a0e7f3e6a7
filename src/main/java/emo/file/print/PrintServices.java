/*
 * Finds print services through the registered PrintServiceLookup providers, with a flag that
 * forces the provider list to be rebuilt. State kept per AppContext holds the provider list and a
 * list of cached services. collectPrintServices merges the services of every provider with those
 * cached services that pass the flavor and attribute filter. lookupDefaultPrintService returns the
 * first non-null default, taking providers in list order.
 */
package emo.file.print;

import java.security.AccessController;
import java.security.PrivilegedActionException;
import java.util.ArrayList;
import java.util.Iterator;

import javax.print.DocFlavor;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.attribute.AttributeSet;

public abstract class PrintServices
{
    
    /**
     * Created lazily on first use and stored under the LookupState class key, so each AppContext
     * sees its own lists.
     */
    private static LookupState getLookupState()
    {
        LookupState state = (LookupState) sun.awt.AppContext.getAppContext().get(LookupState.class);
        if(state == null)
        {
            state = new LookupState();
            sun.awt.AppContext.getAppContext().put(LookupState.class, state);
        }
        return state;
    }

    static ArrayList getServiceList()
    {
        return getLookupState().serviceList;
    }

    /**
     * Replaces the state's provider list with a new empty one and returns that same list object.
     */
    private static ArrayList resetServiceList()
    {
        ArrayList serviceList = new ArrayList();
        getLookupState().serviceList = serviceList;
        return serviceList;
    }

    private static ArrayList getCachedServices()
    {
        return getLookupState().cachedServices;
    }

    public static final PrintService[] lookupPrintServices(DocFlavor flavor, AttributeSet attributes, boolean resetLookups)
    {
        ArrayList list = collectPrintServices(flavor, attributes, resetLookups);
        return (PrintService[])list.toArray(new PrintService[list.size()]);
    }

    /**
     * A provider that throws is skipped, and the next one is asked; null comes back only when no
     * provider gives a default.
     */
    public static final PrintService lookupDefaultPrintService(boolean resetLookups)
    {
        Iterator iter = getLookupServices(resetLookups).iterator();
        while(iter.hasNext())
        {
            try
            {
                PrintService service = ((PrintServiceLookup)iter.next()).getDefaultPrintService();
                if(service != null)
                    return service;
            }
            catch(Exception exc) { }
        }

        return null;
    }

    /**
     * Locks on the PrintServiceLookup class while reading or rebuilding. The existing list is
     * reused unless resetLookups is true or there is no list yet. A PrivilegedActionException from
     * the loader is ignored, and the list is returned as it stands.
     */
    private static ArrayList getLookupServices(boolean resetLookups)
    {
        synchronized(javax.print.PrintServiceLookup.class)
        {
            ArrayList servicesList = getServiceList();
            if(!resetLookups && servicesList != null)
                return servicesList;
            servicesList = resetServiceList();
            try
            {
                AccessController.doPrivileged(new LookupServicesLoader());
            }
            catch(PrivilegedActionException ignore) { }
            return servicesList;
        }
    }

    private static ArrayList collectPrintServices(DocFlavor flavor, AttributeSet attributes, boolean refresh)
    {
        PrintService cachedList[];
        ArrayList list = new ArrayList();
        Iterator psIter;
        PrintServiceLookup psl;
        PrintService[] services;
        PrintService service;
        int i;
        for(psIter = getLookupServices(refresh).iterator(); psIter.hasNext();)
        {
            try
            {
                psl = (PrintServiceLookup)psIter.next();
                services = null;
                // With no flavor and no attributes, the unfiltered call is used and even a
                // Throwable from it is ignored. Otherwise the filtered call is used, and the outer
                // catch drops only the services of a provider that throws.
                if(flavor == null && attributes == null)
                    try
                    {
                        services = psl.getPrintServices();
                    }
                    catch(Throwable t) { }
                else
                    services = psl.getPrintServices(flavor, attributes);
                if(services == null)
                    continue;
                for(i = 0; i < services.length; i++)
                    list.add(services[i]);

            }
            catch(Exception ignore) { }
        }

        ArrayList cached = null;
        try
        {
            // Cached services are added only if there is no security manager or it allows print
            // job access; a SecurityException leaves cached null, so the result holds provider
            // services only.
            SecurityManager sm = System.getSecurityManager();
            if(sm != null)
                sm.checkPrintJobAccess();
            cached = getCachedServices();
        }
        catch(SecurityException se) { }
        if(cached != null)
        {
            cachedList = (PrintService[])cached.toArray(new PrintService[cached.size()]);
            for(i = 0; i < cachedList.length; i++)
            {
                service = cachedList[i];
                // Cached services already in the list are skipped. The rest are added unfiltered
                // when both filters are null; otherwise one is added only if the flavor, when
                // given, is supported and no attribute is unsupported.
                if(!list.contains(service))
                {
                    if(flavor == null && attributes == null)
                    {
                        list.add(service);
                        continue;
                    }
                    if((flavor != null && service.isDocFlavorSupported(flavor) || flavor == null) && service.getUnsupportedAttributes(flavor, attributes) == null)
                        list.add(service);
                }
            }

        }
        return list;
    }

    
}
