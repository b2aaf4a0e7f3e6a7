package app.ui;

/**
 * These six distinct int constants are named after their values.
 */
public interface MouseHandler {
    int VALUE_384 = 384;
    int VALUE_90 = 90;
    int VALUE_358 = 358;
    int VALUE_95 = 95;
    int VALUE_232 = 232;
    int VALUE_395 = 395;

    /** The length of a progress bar's cells (ProgressPanel's painter). */
    void setSpacing(int spacing);

    /** The space between a progress bar's cells. */
    void setStep(int step);
}
