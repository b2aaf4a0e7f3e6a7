package app.system;

/**
 * The insert menu's list built on demand (MenuHandler.getMenuData ids -4/-5).
 * STAND-IN: the insert-object engine that lists the insertable items is missing from this tree, so
 * there are no extra items (null, as getMenuData's "no data" answer for -1).
 */
public final class InsertMenuListener
{
    private InsertMenuListener()
    {
    }

    /** The items of the insert list s (-4 or -5) for the view mode, or null when there are none. */
    public static Object buildInsertItems( AppSystem system, int s, int mode )
    {
        return null;
    }
}
