package emo.macro.model;

import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;

/** The add-in libraries (jar files) registered for macros: their URLs by name. */
public class MacroStore {

	private final LinkedHashMap<String, URL> jars = new LinkedHashMap<String, URL>();

	/** The libraries by name (in the order added). */
	public java.util.HashMap<String, URL> getJarMap() {
		return jars;
	}

	public void putJar(String name, URL url) {
		if (name != null && url != null) {
			jars.put(name, url);
		}
	}

	public void removeJarUrl(URL url) {
		jars.values().remove(url);
	}
}
