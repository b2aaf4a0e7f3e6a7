package app.fileicon;

import javax.swing.Icon;

/**
 * What the object icon panel (ObjectIconPanel) shows and edits for the object an insert-object
 * page describes: its label and icon, whether it is shown as an icon, and where the icon comes
 * from (an icon file and the index of the icon in it).
 */
public interface DataSource {

    boolean isIconShown();

    void setShowIcon(boolean show);

    String getLabel();

    Icon getIcon();

    /** True when the page has a file to browse for (a preview button). */
    boolean isPreviewable();

    String getIconName();

    void setIconName(String name);

    int getIconIndex();

    String getIconPath();

    int getIconNumber();

    void setIconNumber(int number);

    /** The file the object is made from, or null. */
    String getFilePath();

    void setRefreshNeeded(boolean refresh);
}
