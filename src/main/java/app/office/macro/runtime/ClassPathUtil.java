package app.office.macro.runtime;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/** Class path helpers of the macro runtime. */
public final class ClassPathUtil {

	private ClassPathUtil() {
	}

	/** The URLs of the paths (files or folders); paths that are no valid URL are left out. */
	public static URL[] toUrls(String[] paths) {
		List<URL> urls = new ArrayList<URL>();
		if (paths != null) {
			for (String p : paths) {
				if (p == null) {
					continue;
				}
				try {
					urls.add(new File(p).toURI().toURL());
				} catch (MalformedURLException e) {
					// left out
				}
			}
		}
		return urls.toArray(new URL[0]);
	}
}
