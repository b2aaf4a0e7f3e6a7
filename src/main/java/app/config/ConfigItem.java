/*
 * Interface for a named configuration item with children, label, flags and priority.
 */
package app.config;

import java.util.ArrayList;

public interface ConfigItem {
    ArrayList getChildren();
    String getName();
    void setLabel(String s);
    boolean isReadOnly();
    boolean isActive();
    int getPriority();
}
