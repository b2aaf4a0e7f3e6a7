package app.system;

import app.ui.CommandAction;

/**
 * The states of the program's tool actions (enabled, checked, values), one slot per action id
 * from offset on. Each state lives in the id's CommandAction, which tells the menu items and
 * buttons bound to it: flags (a positive value sets disabling bits, a negative one is an AND mask
 * clearing them; the action is enabled while no bit is set), the selected state or state value,
 * and the keyed data (text, colour, items...).
 */
public class ActionTable {
	/** The tool in use (a drawing tool...), or null. */
	public Object activeTool;
	private boolean started;
	protected AppSystem owner;
	protected int offset;
	protected CommandAction[] actions;
	protected int[] flags;

	/** Number of the actions 0..count-1; the extra ones (-2, -3, ...) follow them in the arrays. */
	protected int count;

	/**
	 * The handler kind of each action of the program's table, one char per id from -75 to 822
	 * ('0'..'9', 'a'..'e' = kind 0..14): ToggleAction.perform sends the command to
	 * StateRefresher.dispatch(kind | group << 8, ...), whose childFor(kind) asks the application's
	 * handler node and childKey(kind) the shared one (emo.system.action). The kind of an id is the
	 * one of the emo.system.action class whose handleEvent/handleMouse switch (or whose
	 * application subclass's switch) takes the id: 0 DocumentFileHandler, 1 FileCommandHandler,
	 * 2 ShapeMenuHandler, 3 ShapeMenuHandler2, 4 OnlineMenuHandler, 5 ToolMenuHandler,
	 * 6 and 7 handlers of one application only, 9 HelpCommands, 10 ToolbarCommandHandler,
	 * 11 WindowMenuHandler, 12 TextFormatHandler, 13 AutoShapeCommands (the numbers pair with
	 * StateRefresher.childKey; generated from the handler sources by /work/coord/menugen; 102 is kind 2,
	 * the text document's field dialog of TableMenuActions, rather than TextFormatHandler's drawing tool).
	 */
	private static final String KINDS = ""
			+ "3033333303300000000000000333333333333333333333333333333033333333033333333300000000000000000001111111"
			+ "1111111111111111111111111111115555565555555555555555555555555222222222222222222222222222222222222222"
			+ "222222222222dddddddddd0dddddddddddddd4444444440044444444444444444466666666666666666666666066666666a7"
			+ "777777777777000000000777777777777666666666666666bbbbbb999904666aa0200aa7aaaaa66666666aa7aaaaaa6a0acc"
			+ "add6666666666111aaaaaccccccccccaaaacccacccccccccccc777ccccccccc7006760000000070777076600770ccccccc77"
			+ "74cccccccccccccccc00077777777777000004440004444444447777777777555555550000000000006666a6aaaaaaa777aa"
			+ "a0000777777777777777aaa003333333332233337006632600663d7777d00007a44444700000000000000000000000000000"
			+ "0000000000000000000000777762442090450000002aaaaaaaaaa4cc3344cbbbbcc204777777777711111333360000000000"
			+ "00000000000000060660b4444444045074457c40077ddd660406044440da66650053d3333dd530233333336300333d6001";

	public ActionTable(AppSystem owner, int count, int extra) {
		this.owner = owner;
		this.count = count;
		this.actions = new CommandAction[count + extra];
		this.flags = new int[count + extra];
	}

	public CommandAction getAction(int id) {
		int index = (char) id - offset;
		// The extra actions have the ids -2, -3, ... (MenuHandler.getAction passes
		// Integer.MIN_VALUE | actionId, which keeps a negative id as it is).
		int command = (char) id;
		if (offset == 0 && (short) id <= -2 && -(short) id - 2 < actions.length - count) {
			command = (short) id;
			index = count - command - 2;
		}
		else if (index >= count && count > 0) {
			return null;
		}
		if (index < 0 || index >= actions.length) {
			return null;
		}
		CommandAction action = actions[index];
		if (action == null) {
			int kind = offset == 0 && command + 75 >= 0 && command + 75 < KINDS.length() ? Character.digit(KINDS.charAt(command + 75), 16) : 0;
			action = actions[index] = new ToggleAction(owner, command, kind << 27, flags[index]);
		}
		return action;
	}

	/** The action of the id, or null for an id out of the table. */
	protected CommandAction at(int id) {
		return actions == null ? null : getAction(id);
	}

	private void flag(int id, int f) {
		CommandAction a = at(id);
		if (a != null) {
			a.setFlagsAndEnabled(f);
		}
	}

	private void flagChars(String ids, int f) {
		if (ids != null) {
			for (int i = 0; i < ids.length(); i++) {
				flag(offset + ids.charAt(i), f);
			}
		}
	}

	/** Applies the flags to every action made so far and updates their enabled states. */
	private void flagAll(int f) {
		for (int i = 0; i < actions.length; i++) {
			if (actions[i] != null) {
				actions[i].setFlags(f);
			}
		}
		CommandAction.updateEnabledAll(actions);
	}

	private void select(int id, boolean on) {
		CommandAction a = at(id);
		if (a != null) {
			a.setSelected(on);
		}
	}

	private void bit(int id, int index, boolean on) {
		CommandAction a = at(id);
		if (a != null) {
			a.setBit(index, on);
		}
	}

	private void state(int id, int value) {
		CommandAction a = at(id);
		if (a != null) {
			a.setState(value);
		}
	}

	private void update(int id, int type, int index, Object value) {
		CommandAction a = at(id);
		if (a != null) {
			a.fireUpdate(type, index, value);
		}
	}

	private void put(int id, String key, Object value) {
		CommandAction a = at(id);
		if (a != null) {
			a.putValue(key, value);
		}
	}

	// ---- flags (enabling)

	/** Sets flag bits of the action (f > 0) or clears them (f < 0: an AND mask); it is enabled while none is set. */
	public void removeFlags(int id, int f) {
		flag(id, f);
	}

	/** removeFlags for each action whose id (from offset) is a char of ids. */
	public void applyFlagsForChars(String ids, int f) {
		flagChars(ids, f);
	}

	/** Keeps only the flag bits of the mask f in every action (StateRefresher's 2050 at a mode switch as well). */
	public void maskFlags(int f) {
		for (int i = 0; i < actions.length; i++) {
			if (actions[i] != null) {
				actions[i].flags &= f;
			}
		}
		CommandAction.updateEnabledAll(actions);
	}

	/** Sets the flag bits f in every action. */
	public void orFlags(int f) {
		flagAll(f);
	}

	/** Applies f to the actions whose flags have one of the bits of mask. */
	public void applyFlagsWhere(int mask, int f) {
		for (int i = 0; i < actions.length; i++) {
			if (actions[i] != null && (actions[i].flags & mask) != 0) {
				actions[i].setFlags(f);
			}
		}
		CommandAction.updateEnabledAll(actions);
	}

	/** The edit mode tags of an action's flags (ObjectStateHandler's modes 8192 << 0..4). */
	private static final int MODE_TAGS = 0x3E000;

	/**
	 * Marks the actions tagged for other edit modes but not for those of mask with f (bit 8: not
	 * available in the mode) and takes f off the others (the mode's own actions and those tagged for
	 * no mode), so that an action comes back when its mode does.
	 */
	public void applyFlagsMasked(int mask, int f) {
		for (int i = 0; i < actions.length; i++) {
			if (actions[i] != null) {
				int tags = actions[i].flags & MODE_TAGS;
				// bit operations rather than setFlags, whose sign rule cannot set or clear bit 31 (f = Integer.MIN_VALUE)
				actions[i].flags = tags != 0 && (tags & mask) == 0 ? actions[i].flags | f : actions[i].flags & ~f;
			}
		}
		CommandAction.updateEnabledAll(actions);
	}

	// ---- enabled

	public void setEnabled(int id, boolean enabled) {
		CommandAction a = at(id);
		if (a != null) {
			a.setEnabled(enabled);
		}
	}

	public boolean isEnabled(int id) {
		CommandAction a = at(id);
		return a != null && a.isEnabled();
	}

	/** True when the command exists and is turned off (a command not made yet is not disabled). */
	public boolean isDisabled(int id) {
		CommandAction a = at(id);
		return a != null && !a.isEnabled();
	}

	/** True while none of the given flag bits holds the action back. */
	public boolean isAllowed(int id, int bits) {
		CommandAction a = at(id);
		return a != null && (a.flags & bits) == 0;
	}

	// ---- selected / state

	public void setSelected(int id, boolean on) {
		select(id, on);
	}

	/** setSelected; a null value clears it. */
	public void setChecked(int id, Boolean on) {
		select(id, on != null && on.booleanValue());
	}

	public void setChecked(int id, int index, boolean on) {
		bit(id, index, on);
	}

	public void updateState(int id, boolean on) {
		if (id < 0) {
			for (int i = 0; i < actions.length; i++) {
				if (actions[i] != null) {
					actions[i].setSelected(on);
				}
			}
		} else {
			select(id, on);
		}
	}

	public void setState(int id, int value) {
		state(id, value);
	}

	public boolean isChecked(int id) {
		CommandAction a = at(id);
		return a != null && a.isActive();
	}

	/** The state value of the action, or def where the id has none. */
	public int getState(int id, int def) {
		CommandAction a = at(id);
		return a != null ? a.getState() : def;
	}

	// ---- keyed data

	/** The level (state value) the action's handler reads with getState (41: 2 master view, 3 its title). */
	public void setMaxLevel(int id, int level) {
		state(id, level);
	}

	public void setSize(int id, int size) {
		put(id, "size", Integer.valueOf(size));
	}

	public void setProgress(int id, float progress) {
		put(id, "progress", Float.valueOf(progress));
	}

	public void setText(int id, String text) {
		put(id, "text", text);
	}

	public void setText(int id, String key, String text) {
		put(id, key.length() == 0 ? "text" : key, text);
	}

	public void setLabel(int id, String key, String label) {
		put(id, key, label);
	}

	public void setProperty(int id, String key, Object value) {
		put(id, key.length() == 0 ? "value" : key, value);
	}

	/** Sets the object the entry shows (its value: a style picked in a style box, ...). */
	public void setItem(int id, Object item) {
		setProperty(id, "", item);
	}

	public Object getProperty(int id, String key) {
		CommandAction a = at(id);
		return a != null ? a.getValue(key) : null;
	}

	public void setItems(int id, String key, String[] items) {
		update(id, 6, -1, items);
	}

	/** Sets the entry of the update type (6 data, 7 selected, 8 pressed, 9 colour, 10 zero...). */
	public void setItemState(int id, int type, int index, Object value) {
		update(id, type, index, value);
	}

	public void setItemValue(int id, int type, int index, int value) {
		update(id, type, index, Integer.valueOf(value));
	}

	public Object getItemValue(int id, int type) {
		CommandAction a = at(id);
		return a != null ? a.getDataByKey(type) : null;
	}

	// ---- running actions and updates

	/** Runs the action of the id with the item id; false where the id has no action or it is disabled. */
	public boolean performAction(int id, int itemId) {
		CommandAction a = at(id);
		if (a == null || !a.isEnabled()) {
			return false;
		}
		a.invoke(-1, itemId, null, 0);
		return true;
	}

	/** Runs the action of the id as its menu entry does when no item of it is chosen. */
	public boolean performAction(int id) {
		CommandAction a = at(id);
		if (a == null || !a.isEnabled()) {
			return false;
		}
		a.actionPerformed(null);
		return true;
	}

	public boolean execute(int command, int id, int index, Object key, int flags, int value) {
		CommandAction a = at(id);
		if (a == null) {
			return false;
		}
		a.invoke(command, value, key, flags);
		return true;
	}

	/** Tells the action's listeners of an event (type, index, value). */
	public void fireEvent(int id, int index, Object value, int type) {
		update(id, type < 0 ? 7 : type, index, value);
	}

	/** Asks the state refresher of the application to update the states named by the bits. */
	public void post(int bits) {
		if (owner != null && owner.actionRouter != null && started) {
			owner.actionRouter.scheduleUpdate(bits);
		}
	}

	/** Starts the updates (after the main window shows). */
	public void start(int mode) {
		started = true;
		post(1);
	}

	/** True where the action of the id may run now. */
	public boolean canProceed(int id) {
		CommandAction a = at(id);
		return a == null || a.isEnabled();
	}

	/** Clears the flags and states of all actions. */
	public void reset() {
		for (int i = 0; i < actions.length; i++) {
			if (actions[i] != null) {
				actions[i].flags = 0;
				actions[i].setState(0);
			}
		}
		CommandAction.updateEnabledAll(actions);
	}

	/** Lays out the bars after a change of the layout flags; gives the flags now in force. */
	public int applyLayout(int flags, int changed) {
		post(4096);
		return flags;
	}

	/** Sets the command's value as a number with a fraction (kept beside the int values). */
	public void setFloatValue(int id, float value) {
		floatValues.put(id, value);
	}

	public float getFloatValue(int id) {
		Float v = floatValues.get(id);
		return v == null ? 0f : v.floatValue();
	}

	private final java.util.Map<Integer, Float> floatValues = new java.util.HashMap<Integer, Float>();

    /** The state of the menu (1: a context menu is open). */
    public int status;

    private Object menu;

    /** The context menu open now (null: none). */
    public void setMenu(Object menu) {
        this.menu = menu;
        if (menu == null) {
            status = 0;
        }
    }

    public Object getMenu() {
        return menu;
    }
}
