package app.desktop;

import app.system.IconLoader;

import java.awt.event.ActionEvent;
import java.util.HashMap;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;

/**
 * The commands of the macro editor's menus, by command id: one Action per id, made when first
 * asked for; its enabled state is kept (setEnabled) and a click hands the id to the macro
 * editor's window (MainFrame.execute).
 */
public class MenuActions {
	private final Map<Integer, Action> actions = new HashMap<Integer, Action>();

	/** Enables or disables the command of the macro editor's menus. */
	public static void setEnabled(int id, boolean enabled) {
		MainFrame.actions.getAction(id).setEnabled(enabled);
	}

	/** The action of the command id. */
	public Action getAction(final int id) {
		Action action = actions.get(Integer.valueOf(id));
		if (action == null) {
			action = new AbstractAction() {
				public void actionPerformed(ActionEvent e) {
					if (MainFrame.instance != null) {
						MainFrame.instance.execute(id);
					}
				}
			};
			actions.put(Integer.valueOf(id), action);
		}
		return action;
	}

	/** The icon of the image index (the program's icon table). */
	public Icon getIcon(int imageIndex) {
		return IconLoader.getIcon(imageIndex);
	}
}
