/*
 * Supplies ViewOptions and applies given options to an AppSystem.
 */
package app.actions;

import app.system.AppSystem;

public interface OptionsProvider {
    void apply(AppSystem system, ViewOptions options);

    ViewOptions getOptions();
}
