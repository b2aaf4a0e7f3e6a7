/*
 * Constants enabling the plugin and giving its two-string info array.
 */
package app.system;

public interface PluginConstants
{
    public static final boolean pluginEnabled = true;
    public static final Object pluginInfo = new Object[] {
        "/emo/system/plugin.txt", "b.x.d.h"
    };
}
