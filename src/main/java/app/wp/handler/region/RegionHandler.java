package app.wp.handler.region;

import app.base.text.model.CalcContext;
import app.wp.handler.range.RangeSnapshot;

/**
 * The part of a text document (part 23) that copies marked regions of the text as a whole; a drag
 * that starts in such a region carries its snapshot.
 */
public interface RegionHandler {

    /** The snapshot of the region between start and end, or null when no region lies there. */
    RangeSnapshot createSnapshot(CalcContext document, long start, long end, boolean whole);
}
