package app.config.defaults.domain;

/**
 * The domain lists DomainSettings falls back to when none are stored. STAND-IN: the product's own
 * default lists are not in this tree, so both start empty (the user's stored lists are used as before).
 */
public final class DefaultPrivateDomains {

    /** Default public domains. */
    public static String[] publicList = new String[0];

    /** Default private domains. */
    public static String[] privateList = new String[0];

    private DefaultPrivateDomains() {
    }
}
