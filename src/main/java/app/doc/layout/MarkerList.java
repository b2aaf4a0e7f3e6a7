package app.doc.layout;

public class MarkerList {

    public MarkerList() {
        markers = new Marker[MAX_MARKERS];
    }

    /**
     * Creates a marker for the given offset and inserts it in offset order.
     */
    final Marker addMarker(int offset) {
        Marker marker = new Marker(offset);
        int index = findInsertIndex(offset);
        insertMarker(marker, index);
        return marker;
    }

    private final int findInsertIndex(int offset) {
        // deleted markers are skipped
        for(int index = 0; index < count; index++) {
            if (markers[index].deleted)
                continue;
            if (markers[index].offset >= offset)
                return index;
        }
        return count;
    }

    private final void insertMarker(Marker marker, int index) {
        /*
          if the list is full, compact out the deleted markers first.
        */
        if (markers.length == count) {
            compact();
            index = findInsertIndex(marker.offset);
        }
        if (markers.length == count) {
            /* grow marker list */
            Marker[] newArray = new Marker[count + MAX_MARKERS];
            System.arraycopy(markers, 0, newArray, 0, index);
            System.arraycopy(markers, index, newArray,
                    index + 1, count - index);
            markers = newArray;
        } else {
            /* space is available, move the markers above the index up */
            System.arraycopy(markers, index, markers, index + 1,
                    count - index);
        }

        markers[index] = marker;
        count += 1;
    }

    /*
      compact the marker list to
      get rid of the deleted markers.
    */
    private final void compact() {
        int shift = 0;
        int old_count = count;
        for (int i1 = 0; i1 < old_count; i1++) {
            if (markers[i1].deleted) {
                shift++;
                count--;
                markers[i1] = null;
            } else {
                markers[i1 - shift] = markers[i1];
            }
        }

        // null out unused markers in the upper section of the list
        for (int i1 = count; i1 < old_count; i1++)
            markers[i1] = null;
        dirtyIndex = 0;
    }


    private static final int MAX_MARKERS = 10;

    /** The marker array */
    Marker[] markers;
    /**
     * Index reset to 0 whenever the list is compacted.
     */
    int dirtyIndex;

    /**
     * The number of markers in use.
     */
    int count;
}
