package app.border.model;

/**
 * Turns the index of a line in the border page's line list into the border style code kept on the
 * page border: the 64 line styles are codes 1 to 64, the art borders follow from 65.
 */
public final class BorderIndexMapper {

    private BorderIndexMapper() {
    }

    public static int mapStyleIndex(int listIndex) {
        return listIndex < 0 ? 0 : listIndex + 1;
    }
}
