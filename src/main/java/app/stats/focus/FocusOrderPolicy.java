/*
 * Orders focus in an AutoEntryDialog by its components array, skipping disabled entries and
 * wrapping around at either end. Default focus goes to the first enabled, editable cell field.
 */
package app.stats.focus;

import java.awt.Component;
import java.awt.Container;
import java.awt.ContainerOrderFocusTraversalPolicy;

class FocusOrderPolicy extends ContainerOrderFocusTraversalPolicy {

	private static final long serialVersionUID = 1L;

	@Override
	public Component getComponentAfter(Container aContainer, Component aComponent) {
		AutoEntryDialog ced = (AutoEntryDialog) aContainer;
		int j = ced.components.length;

		// Finds the current component, then returns the first enabled one after it. If the current
		// one is last, not in the array, or followed only by disabled ones, components[0] is
		// returned, even when it is disabled.
		for (int i = 1; i < j; i++) {
			if (aComponent == ced.components[i - 1])
				for (int k = i; k < j; k++) {
					if (ced.components[k].isEnabled())
						return ced.components[k];
				}
		}

		return ced.components[0];
	}

	@Override
	public Component getComponentBefore(Container aContainer, Component aComponent) {
		AutoEntryDialog ced = (AutoEntryDialog) aContainer;
		int j = ced.components.length;
		int i = j;
		// Scans from the end for the current component, then backwards from it for an enabled one;
		// otherwise it wraps to the last entry.
		while (i-- > 0) {
			if (aComponent == ced.components[i])
				for (int k = i; k-- > 0;) {
					if (ced.components[k].isEnabled()) {
						return ced.components[k];
					}
				}
		}

		return ced.components[j - 1];
	}

	@Override
	public Component getDefaultComponent(Container aContainer) {
		AutoEntryDialog ced = (AutoEntryDialog) aContainer;
		// With no cell fields the close button gets focus; when no field is both enabled and
		// editable, the first field is returned anyway.
		if (ced.cellFields == null)
			return ced.closeButton;
		else {
			int i = 0;
			int k = ced.cellFields.length;
			for (; i < k; i++) {
				if (ced.cellFields[i].isEnabled() && ced.cellFields[i].isEditable()) {
					return ced.cellFields[i];
				}
			}
			return ced.cellFields[0];
		}
	}
}
