package b.a1.c;

import emo.doors.ChangeLog;

/**
 * The calculation engine of a book (made by name through DialogFactory.create("b.a1.c.a2", owner, mode)
 * in Sheet.getCalcEngine). STAND-IN: it keeps the owner, the mode and the change log it is
 * attached to; the computing is done by app.formula.FormulaInterpreter.
 */
public class a2 {

	private final Object owner;

	private final int mode;

	private ChangeLog log;

	public a2(Object owner, Integer mode) {
		this.owner = owner;
		this.mode = mode == null ? 0 : mode.intValue();
	}

	/** Attaches the engine to the document's change log. */
	public void attach(ChangeLog log) {
		this.log = log;
	}

	public ChangeLog getChangeLog() {
		return this.log;
	}

	public Object getOwner() {
		return this.owner;
	}

	public int getMode() {
		return this.mode;
	}
}
