package app.media;

/**
 * Options of a merge of cells (MergeHelper.merge): silent merges ask nothing, keepValue keeps
 * the values of all merged cells (else only the top-left one stays).
 */
public class MergeOptions {

    private final Object application;

    /** No question is asked before values are dropped. */
    public boolean silent;

    /** The values of the cells other than the top-left one are kept. */
    public boolean keepValue;

    public MergeOptions(Object application) {
        this.application = application;
    }

    /** The application the merge runs in. */
    public Object getApplication() {
        return application;
    }
}
