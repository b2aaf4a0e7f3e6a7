package app.res.strings.motion;

/**
 * Items of a motion path's attribute menu: unlock, lock, edit points, reverse the path direction.
 * Our wording.
 */
public final class PathStrings {

	private PathStrings() {
	}

	public static final String[] menuLabels = { "解除锁定(U)", "锁定(L)", "编辑顶点(E)", "反转路径方向(R)" };
}
