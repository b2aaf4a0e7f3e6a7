package b.a3.j.m;

/**
 * An item of the ranges users may edit on a protected sheet, made by name
 * (DialogFactory.createInstance("b.a3.j.m.l"), RangeEditDialog; DoorsObjectFactory code 3014656):
 * a defined-name object (EmbeddedObject) whose formula is the range.
 */
public class l extends app.link.area.EmbeddedObject {

	public l() {
	}
}
