package app.dialog4;

/**
 * STAND-IN: resolves a network neighbourhood entry of the location bar to the path it stands for.
 * The neighbourhood is read by the native layer (emo.enative.Neighborhood), which is not available
 * here, so an entry's text is its path and is given back as it is.
 */
public final class NetPathResolver {
	private NetPathResolver() {
	}

	public static String resolve(String path) {
		return path;
	}
}
