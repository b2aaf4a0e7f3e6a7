package emo.ebeans.data;

import java.net.URL;
import java.net.URLClassLoader;
import java.util.Hashtable;

/**
 * A URL class loader that, when it cannot find a class itself, asks the
 * loaders given at construction and then a shared fallback loader.
 */
public class DelegatingClassLoader extends URLClassLoader {

  /**
   * This field holds the class loaders registered under their keys.
   */
  private static Hashtable loaders;

  /**
   * The last resort loader, or this class when that loader is the system
   * class loader.
   */
  private static Object fallbackLoader;

  private Object owner;
  private Object[] parentLoaders;

  /**
   * Register the specified loader for the key provided. With a null loader,
   * return the loader registered for the key instead.
   */
  public static ClassLoader registerLoader(Object key, ClassLoader loader) {
    if (loader == null)
      return loaders != null ? (ClassLoader)loaders.get(key) : null;
    else {
      if (loaders == null)
        loaders = new Hashtable();
      // A new loader replaces any loader earlier registered under the same key.
      loaders.put(key, loader);
      return loader;
    }
  }

  /**
   * Construct a delegating class loader for the URLs provided; the loaders
   * may be class loaders or keys of registered loaders.
   */
  public DelegatingClassLoader(Object owner, URL[] urls, Object[] loaders) {
    super(urls);
    if ((this.owner = owner) != null)
      registerLoader(owner, this);
    parentLoaders = loaders;
  }

  /**
   * Find the class in the URLs first, then in the delegate loaders, then in
   * the fallback loader.
   */
  @Override
  public Class findClass(String className)
  throws ClassNotFoundException {
    try {
      return super.findClass(className);
    } catch (ClassNotFoundException err) {
      if (parentLoaders != null) {
        int index = parentLoaders.length;
        // Delegates are tried from last to first.
        while (index-- > 0) {
          Object o = parentLoaders[index];
          if (!(o instanceof ClassLoader) && o != null && loaders.get(o) != null)
            parentLoaders[index] = o = loaders.get(o);
          // This loader itself is skipped so loadClass does not recurse into findClass.
          if (o != this && o instanceof ClassLoader) {
            try {
              return ((ClassLoader)o).loadClass(className);
            } catch (ClassNotFoundException e0) {}
          }
        }
      }

      /*
       * Get the last resort delegate; the system classloader is not used.
       */
      Object delegate = fallbackLoader;
      if (delegate == null) {
        delegate = ResourceLoader.loader;
        // When the system loader would be used, this class is stored instead. It is no
        // ClassLoader, so a miss rethrows err, and the lookup is not repeated.
        if (delegate == getSystemClassLoader())
          delegate = DelegatingClassLoader.class;
        fallbackLoader = delegate;
      }

      /*
       * Try to load the class via the fallback loader
       */
      if (delegate instanceof ClassLoader) {
        return ((ClassLoader)delegate).loadClass(className);
      }
      throw err;
    }
  }
}
