package app.office.macro.runtime;

import java.net.URL;
import java.net.URLClassLoader;

/** The class loader of a macro project's libraries (over the application's class loader). */
public class MacroClassLoader extends URLClassLoader {

	public MacroClassLoader(URL[] urls) {
		super(urls == null ? new URL[0] : urls, MacroClassLoader.class.getClassLoader());
	}
}
