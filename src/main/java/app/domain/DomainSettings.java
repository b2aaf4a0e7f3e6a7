package app.domain;

import app.config.defaults.domain.DefaultPrivateDomains;
import app.system.AppSystem;

import java.util.Vector;

/**
 * Domain list settings and defaults, and simple data object class.
 *
 */
public class DomainSettings {
    // General data items
    private static int displayMode;
    /**
     * Both lists are cached statically and shared by every caller. Null means not loaded, so the
     * next load call reads the stored settings again.
     */
    private static String[] publicDomains;
    private static String[] privateDomains;

    // Data object items
    private String domainName;
    /**
     * Start and end times are fixed at construction because they have no setters.
     */
    private long startTime;
    private long endTime;
    private boolean enabled;
    private boolean hidden;
    private boolean readOnly;

    /* General methods here: */
    public static int getDisplayMode() {
        return displayMode;
    }
    
    public static void setDisplayMode(int displayMode) {
        DomainSettings.displayMode = displayMode;
    }
    
    /**
     * Assigns the publicDomains member; null makes the next load re-read it.
     * 
     * @param domains  List of public domains.
     */
    public static void setPublicDomains(String[] domains) {
        publicDomains = domains;
    }
    
    /**
     * Loads the publicDomains member list from the stored settings, or the
     * defaults if none are stored.
     *  
     * @param app  Application reference.
     * @return  Currently loaded list of public domains.
     */
    public static String[] loadPublicDomains(AppSystem app) {
        // Only the first call after a reset reads the settings. Later calls return the same cached
        // array.
        if (publicDomains == null) {
            String pub = app.getLayoutHelper().getPublicDomainList();
            if (pub == null) {
                // Only a missing stored list falls back to the defaults. A stored empty string
                // yields an empty list.
                publicDomains = DefaultPrivateDomains.publicList;
            } else {
                publicDomains = splitDomains(pub);
            }
        }
        
        return publicDomains;
    }
    
    /**
     * Assigns the privateDomains member; null makes the next load re-read it.
     * 
     * @param domains  List of private domains.
     */
    public static void setPrivateDomains(String[] domains) {
        privateDomains = domains;
    }
    
    /**
     * Loads the privateDomains member list from the stored settings, or the
     * defaults if none are stored.
     *  
     * @param app  Application reference.
     * @return  Currently loaded list of private domains.
     */
    public static String[] loadPrivateDomains(AppSystem app) {
        if (privateDomains == null) {
            String priv = app.getLayoutHelper().getPrivateDomainList();
            if (priv == null) {
                privateDomains = DefaultPrivateDomains.privateList;
            } else {
                privateDomains = splitDomains(priv);
            }
        }
        
        return privateDomains;
    }
    
    /**
     * Performs actual split of domain list (by '@') for loading of raw domain
     * list and creating arrays/objects from it. New elements having intact
     * strings without delimiters a returned. Raw param must not be null.
     *  
     * @param raw  Raw domain list to split.
     * @return  Array of split elements
     */
    private static String[] splitDomains(String raw) {
        // Default return type.
        String[] ret = new String[0];
        
        Vector slices = new Vector();
        int oldIdx = 1; // Skip the leading separator.
        int nextIdx = 0;
        // The search always starts at index 1 or later, so indexOf never returns 0 and the loop
        // stops only on -1.
        while((nextIdx = raw.indexOf('@', oldIdx)) > 0) {
            slices.add(raw.substring(oldIdx, nextIdx));
            oldIdx = nextIdx + 1; // Exclude sep char itself.
        }

        // The text after the last '@' is added only if it is non-empty, so "@a@" gives just "a".
        if (nextIdx == -1 && oldIdx < raw.length()) {
            // Final domain name which lacks terminal sep char.
            slices.add(raw.substring(oldIdx, raw.length()));
        }
        
        // A zero-length String array makes toArray return String[] rather than Object[], so the
        // cast holds.
        return (String[])slices.toArray(ret);
    }

    /* Corresponding data object methods here: */
    public DomainSettings(String domainName, 
            long startTime, 
            long endTime, 
            boolean enabled,
            boolean hidden,
            boolean readOnly) {
        this.domainName = domainName;
        this.startTime = startTime;
        this.endTime = endTime;
        this.enabled = enabled;
        this.hidden = hidden;
        this.readOnly = readOnly;
    }
    
    /**
     * @return the domainName
     */
    public String getDomainName() {
        return domainName;
    }

    /**
     * @param domainName the domainName to set
     */
    public void setDomainName(String domainName) {
        this.domainName = domainName;
    }

    /**
     * @return the startTime
     */
    public long getStartTime() {
        return startTime;
    }

    /**
     * @return the endTime
     */
    public long getEndTime() {
        return endTime;
    }

    /**
     * @return the enabled
     */
    public boolean isEnabled() {
        return enabled;
    }

    /**
     * @param enabled the enabled to set
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * @return the hidden
     */
    public boolean isHidden() {
        return hidden;
    }

    /**
     * @param hidden the hidden to set
     */
    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    /**
     * @return the readOnly
     */
    public boolean isReadOnly() {
        return readOnly;
    }

    /**
     * @param readOnly the readOnly to set
     */
    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }

    
}
