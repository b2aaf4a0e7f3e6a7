package app.common.res.sign;

/**
 * Names of the seal styles (the style index kept in a seal, NewSignDialog's style list). The
 * product's own string table is not in the tree; these are our wording.
 */
public final class SignTypeNames {

	private SignTypeNames() {
	}

	public static final String[] typeNames = { "圆形签章", "椭圆形签章", "方形签章" };
}
