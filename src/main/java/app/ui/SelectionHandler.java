/*
 * Declares callbacks a component sends to its handler when attached, detached, when items change,
 * on focus gain or loss and when the index changes. SearchableList passes getWrapper's button to
 * PushButton.activate on a double-click.
 */
package app.ui;

import java.awt.Component;
import java.util.EventListener;

public interface SelectionHandler {

   public abstract void onAttach(Component component);

   public abstract void onDetach(Component component);

   public abstract void onItemAdded(Component component, int secondArg);

   public abstract void onItemRemoved(Component component, int index);

   public abstract void onFocusGained(Component component);

   public abstract void onFocusLost(Component component);

   public abstract void onIndexChanged(int index);

   public abstract EventListener getListener();

   public abstract PushButton getWrapper();
}
