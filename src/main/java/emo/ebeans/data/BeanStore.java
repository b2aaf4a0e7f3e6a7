/*
 * Serves numbered requests for a bean through one dispatch switch: loading images and data
 * resources through a class loader, turning class names and method specs kept in the cache table
 * into loaded Class and Method objects, creating instances, and reading or writing fixed extras
 * slots. Helper objects are kept per component in a lazily built handlers table, derived from
 * source, which may be a class name, a Class or a Constructor. getInstance, instantiate and
 * invokeMethod use that helper as the call receiver or constructor argument. newInstanceOf picks a
 * one-argument public constructor by parameter type, or falls back to a no-argument one.
 */
package emo.ebeans.data;

import java.awt.Toolkit;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Hashtable;

import javax.swing.ImageIcon;

/**
 * Maintains the low-level services used by bean components.
 */
public class BeanStore
{
    /**
     * A negative mode lets request 0 load images from plain file paths, and makes getInstance use
     * the component itself as its helper instead of creating one.
     */
    public int mode;
    private String name;
    private String group;
    /**
     * Never null after construction because it falls back to ResourceLoader.defaultLoader; request
     * 34 reports it only when it differs from that default.
     */
    private ClassLoader loader;
    /**
     * May be null; request 1 can create it. Entries start as unresolved Strings (class names,
     * resource paths) or Object[] method specs, and dispatch replaces them in place with the
     * loaded Class, Method or resource content.
     */
    private Hashtable cache;
    /**
     * Keys are components, or this store when the component is null; values are Object[] entries
     * of {helper, per-component Hashtable}. It stays null unless a source is set.
     */
    private Hashtable handlers;
    /**
     * getHandlers replaces a class name here with its Class, and getInstance may then replace that
     * Class with a matching Constructor.
     */
    private Object source;
    private Object[] slots;
    /**
     * Requests 27 and 28 address indices 0 to 8; index 6 is read as the popup array, 7 as the
     * popup table and 8 as the map for request 30.
     */
    private Object[] extras;
    private int options;

    public BeanStore(int mode, String name, String group, ClassLoader loader, Object source, Hashtable cache, Object[] slots, Object[] extras, int options)
    {
        this.mode = mode;
        this.name = name;
        this.group = group;
        this.loader = (loader != null) ? loader : ResourceLoader.defaultLoader;
        this.source = source;
        this.cache = cache;
        this.extras = extras;
        this.options = options;
        if (slots != null)
        {
            this.slots = slots;
            // Publishes this store in slot 35 so that code holding only the slots array can reach
            // it; the array therefore needs at least 36 elements.
            slots[35] = this;
        }
    }

    /**
     * Unknown request codes fall through to null. In most cases address is a cache key, key is a
     * numeric argument, and result carries the input value and is overwritten with the output.
     */
    public Object dispatch(Object component, int request, int key, Object address, Object result)
    {
        switch (request)
        {
            // Loads an ImageIcon for the resource path held in result; any non-String input, or
            // any failure, including a loader that is not a URLClassLoader, gives null.
            case 0:
                try
                {
                    if (!(result instanceof String))
                    {
                        result = null;
                    }
                    else
                    {
                        String name = (String)result;
                        // The leading slash is stripped because ClassLoader resource names are
                        // relative to the loader's root.
                        if (name.charAt(0) == '/')
                        {
                            name = name.substring(1);
                        }
                        // URLClassLoader.findResource searches only this loader's own URLs and
                        // does not ask the parent loader first.
                        URL url = ((URLClassLoader)loader).findResource(name);
                        if (url != null)
                        {
                            result = new ImageIcon(Toolkit.getDefaultToolkit().getImage(url));
                        }
                        else if (mode < 0 && new File(name).exists())
                        {
                            result = new ImageIcon(Toolkit.getDefaultToolkit().getImage(name));
                        }
                        else
                        {
                            result = null;
                        }
                    }
                }
                catch (Throwable e)
                {
                    result = null;
                }
                return result;

            // With an address, the cache entry is either already loaded content, which is returned
            // as is, or a String path to read; with no address, result itself is the path. Request
            // 14 passes 4 to readResource and request 15 passes 8.
            case 14:
            case 15:
                if (address != null)
                {
                    if (cache == null)
                    {
                        result = null;
                        return result;
                    }
                    // A null or non-String entry is returned directly, so each address is read
                    // from the loader at most once.
                    result = cache.get(address);
                    if (!(result instanceof String))
                    {
                        return result;
                    }
                }
                try
                {
                    String name = result.toString();
                    if (name.charAt(0) == '/') name = name.substring(1);
                    InputStream in = loader.getResourceAsStream(name);
                    if (in != null)
                    {
                        result = ResourceLoader.readResource(in, (request == 14) ? 4 : 8);
                        if (result != null)
                        {
                            if (address != null)
                            {
                                // Replaces the path with the loaded content, so later calls take
                                // the early return above.
                                cache.put(address, result);
                            }
                            return result;
                        }
                    }
                }
                catch (Throwable e)
                {
                }
                // On failure the entry is removed, so a second call with the same address finds
                // null and returns it without retrying the read.
                if (address != null)
                    cache.remove(address);
                return null;

            case 9:
                // When bit 1 of options is set, a request that carries an address gets no helper.
                if (address != null && (options & 1) != 0)
                {
                    return null;
                }
                return getInstance(component, 0);

            // Spec layout is [0] a Class or class name, [1] the method name, then parameter types
            // up to the first null or the end of the array. With no address, the key is offset, so
            // key 130 looks up Integer 2.
            case 19:
            case 20:
                if (cache != null)
                {
                    if (address == null) address = key - 128;
                    Object value = cache.get(address);
                    if (value == null) return null;
                    if (value instanceof Object[])
                    {
                        Object[] spec = (Object[])value;
                        // For the spec {cls, "run", String.class, null}, len counts to index 3,
                        // then drops the two header slots, leaving 1 parameter.
                        int len = 2;
                        while ((len < spec.length) && (spec[len] != null)) len++;
                        len -= 2;

                        Class[] parameters = null;
                        if (len > 0)
                        {
                            parameters = new Class[len];
                            System.arraycopy(value, 2, parameters, 0, len);
                        }
                        try
                        {
                            Object reference = spec[0];
                            Class clazz;
                            if (reference instanceof Class)
                            {
                                clazz = (Class)reference;
                            }
                            else
                            {
                                clazz = loader.loadClass((String)reference);
                            }
                            value = clazz.getMethod((String)spec[1], parameters);
                            // The resolved Method replaces the spec so that later lookups skip
                            // reflection; if resolution fails, the spec stays and the request
                            // returns null.
                            cache.put(address, value);
                        }
                        catch (Throwable e)
                        {
                        }
                    }
                    if (value instanceof Method)
                    {
                        // Request 19 hands back the Method itself; request 20 calls it with result
                        // as its arguments.
                        if (request == 19)
                        {
                            return value;
                        }
                        return invokeMethod(component, value, result);
                    }
                }
                return null;

            case 17:
            case 18:
                // With no address, result is a class name, and both requests just return the
                // loaded Class, or null.
                if (address == null)
                {
                    try
                    {
                        result = loader.loadClass((String)result);
                    }
                    catch (Throwable e)
                    {
                        result = null;
                    }
                    return result;
                }
                if (cache != null)
                {
                    Object value = cache.get(address);
                    if (value != null)
                    {
                        if (value instanceof String)
                        {
                            try
                            {
                                // A cached class name is loaded once and replaced by its Class;
                                // request 17 returns it, and 18 instantiates it with result as the
                                // scope.
                                value = loader.loadClass((String)value);
                                cache.put(address, value);
                            }
                            catch (Throwable e)
                            {
                            }
                        }
                        if (value instanceof Class)
                        {
                            if (request == 17)
                            {
                                return value;
                            }
                            return instantiate(component, (Class)value, result);
                        }
                    }
                }
                return null;

            // Accepts either a Class or a class name in result and instantiates it with address as
            // the scope.
            case 11:
                try
                {
                    Class clazz;
                    if (!(result instanceof Class))
                    {
                        clazz = loader.loadClass((String)result);
                    }
                    else
                    {
                        clazz = (Class)result;
                    }
                    return instantiate(component, clazz, address);
                }
                catch (Throwable e)
                {
                }
                return null;

            case 8:
                // Returns the whole slots array when there is no address; otherwise returns the
                // element at key.
                if (slots == null || address == null)
                {
                    return slots;
                }
                return slots[key];

            // Finds or creates the value for result, keyed in the component's own table when
            // handlers exist, else in cache. A one-character String becomes its character code and
            // is passed to the cached "action" method; a longer String is instantiated as a class
            // through request 11. For "A", key 65 is passed to action, and the value is stored
            // under Integer 65.
            case 1:
                Hashtable hashtable = cache;
                if (component != null && getHandlers() != null)
                {
                    // Flag 1 returns the per-component table, which stays null until getInstance
                    // is called with a negative flag.
                    hashtable = (Hashtable)getInstance(component, 1);
                }
                Object value = null;
                if (hashtable == null || result == null || (value = hashtable.get(result)) == null)
                {
                    if (result instanceof String)
                    {
                        String name = (String)result;
                        if (name.length() != 1)
                        {
                            // Setting key to -1 skips the "action" step, because the value came
                            // from instantiation.
                            key = -1;
                            value = dispatch(component, 11, 0, this, result);
                        }
                        else
                        {
                            key = name.charAt(0);
                        }
                    }
                    if (key >= 0)
                    {
                        Object method = dispatch(component, 19, 0, "action", null);
                        if (method != null)
                        {
                            // From here the boxed code is the table key, so the table is checked
                            // again under it to avoid calling action twice.
                            result = key;
                            Object cached;
                            if (hashtable != null && (cached = hashtable.get(result)) != null)
                            {
                                return cached;
                            }
                            value = invokeMethod(component, method, result);
                        }
                    }
                    if (value != null)
                    {
                        if (hashtable == null)
                        {
                            if (component != null)
                            {
                                // A negative flag installs a fresh table for this component.
                                hashtable = (Hashtable)getInstance(component, -1);
                            }
                            // A new table is kept as cache only when there is neither a component
                            // table nor an existing cache.
                            if (hashtable == null && cache == null)
                            {
                                hashtable = new Hashtable();
                                cache = hashtable;
                            }
                        }
                        if (hashtable != null)
                            hashtable.put(result, value);
                    }
                }
                return value;

            case 10:
                // Dropping the entry makes the next getInstance for this component build a new
                // helper.
                if (component != null && handlers != null)
                {
                    handlers.remove(component);
                }
                return null;

            case 16:
                // With a non-null result, the index comes from the cached "popup" method, and a
                // non-Integer reply becomes -1; otherwise key is the index. Any index outside the
                // array gives null.
                Object[] src = (Object[])extras[6];
                if (src != null)
                {
                    if (result != null)
                    {
                        Object temp = dispatch(component, 20, 0, "popup", result);
                        key = (temp instanceof Integer) ? ((Integer)temp).intValue() : -1;
                    }
                    if (key >= 0 && key < src.length)
                        return src[key];
                }
                return null;

            case 2:
                return mode;

            case 3:
                return name;

            case 29:
                return group;

            case 23:
                // Requests 23 and 25 forward to the cached "class" and "info" methods; 25 passes
                // key and result as two arguments.
                return dispatch(component, 20, 0, "class", result);

            case 25:
                return dispatch(component, 20, 0, "info", new Object[]{key, result});

            case 30:
                if (address != null)
                {
                    Hashtable map = (Hashtable)extras[8];
                    if (map != null)
                    {
                        return map.get(address);
                    }
                }
                return null;

            case 31:
                // Clears only extras 0 to 4; slots 5 to 8, the popup and map tables, survive.
                for (int j = 0; j <= 4; j++)
                {
                    extras[j] = null;
                }
                return null;

            case 34:
                return (loader != ResourceLoader.defaultLoader) ? loader : null;

            case 4:
                return this;

            case 5:
                return (slots != null) ? slots[7] : null;

            case 27:
                // A null address uses key as given, and an Integer address from 0 to 8 replaces
                // key; either way an extras slot is read. Any other address is looked up in cache.
                if (address == null || (address instanceof Integer && (key = ((Integer)address).intValue()) >= 0 && key < 9))
                {
                    return extras[key];
                }
                return (cache == null) ? null : cache.get(address);

            case 28:
                // Uses the same slot selection as request 27; on the cache path it returns the
                // previous value that Hashtable.put reports.
                if (address == null || (address instanceof Integer && (key = ((Integer)address).intValue()) >= 0 && key < 9))
                {
                    extras[key] = result;
                    return result;
                }
                return (cache == null) ? null : cache.put(address, result);

            case 26:
                if (cache != null)
                {
                    // Returns the cache entry only while it is still an unresolved String, and
                    // null once it has been turned into a Class or Method.
                    address = cache.get(address);
                    if (address instanceof String)
                    {
                        return address;
                    }
                }
                return null;

            case 24:
                // Looks first in the popup table under address, or under the boxed key. Failing
                // that, it asks the cached "menugroup" method with {group, address}, where group
                // is the key or 0, and maps an Integer reply back through the popup table.
                Hashtable popups = (Hashtable)extras[7];
                Object group = null;
                if (popups != null)
                {
                    if (address == null)
                    {
                        group = Integer.valueOf(key);
                    }
                    Object found = popups.get(address != null ? address : group);
                    if (found != null)
                    {
                        return found;
                    }
                }
                // A null result serves as a switch that returns null before any method is
                // consulted; the cache check avoids resolving a spec that does not exist.
                if (cache == null || result == null || cache.get("menugroup") == null || (result = dispatch(component, 19, 0, "menugroup", null)) == null)
                {
                    return null;
                }
                if (group == null)
                {
                    group = (address == null) ? Integer.valueOf(key) : Integer.valueOf(0);
                }
                result = invokeMethod(component, result, new Object[] {group, address});
                if (result instanceof Integer)
                {
                    if (popups != null)
                    {
                        address = popups.get(result);
                        if (address != null)
                        {
                            return address;
                        }
                    }
                }
                return result;
        }
        return null;
    }

    /**
     * Returns the helpers registry, creating it if necessary.
     */
    private Hashtable getHandlers()
    {
        Object source = this.source;
        // Handlers exist only when a source is set; once created, the table is returned unchanged.
        if (source == null || handlers != null)
        {
            return handlers;
        }
        if (source instanceof String)
        {
            try
            {
                this.source = (source = loader.loadClass((String)source));
            }
            catch (Throwable e)
            {
                // Clearing source after a failed load makes later calls return null without
                // retrying.
                this.source = null;
                return null;
            }
        }
        Hashtable map = handlers = new Hashtable();
        return map;
    }

    /**
     * Returns the helper instance table associated with a component.
     */
    private Object getInstance(Object component, int flags)
    {
        Hashtable map = getHandlers();
        if (map != null)
        {
            // A null component shares one entry keyed by this store.
            Object target = (component != null) ? component : this;
            Object[] entry = (Object[])map.get(target);
            if (entry == null)
            {
                Object src = source;
                if (src instanceof Class)
                {
                    try
                    {
                        // Looks for a constructor that takes the component's class; with no
                        // instance given, newInstanceOf returns the Constructor itself, and it
                        // replaces source for every later component. With a null component, this
                        // throws inside the try, and source stays a Class.
                        Object newSrc = newInstanceOf(src, component.getClass(), null, null, false);
                        if (newSrc != null)
                        {
                            src = newSrc;
                            source = newSrc;
                        }
                    }
                    catch (Throwable e)
                    {
                    }
                }
                try
                {
                    // A Constructor gives each component its own helper built from it; otherwise a
                    // non-negative mode creates a no-argument instance, and a negative mode uses
                    // the component directly.
                    Object result = (src instanceof Constructor) ? ((Constructor)src).newInstance(component) : ((mode >= 0) ? ((Class)src).newInstance() : component);
                    entry = new Object[] {result, null};
                }
                catch (Throwable e)
                {
                    // Nothing is stored on failure, so the next call retries the creation.
                    return null;
                }
                map.put(target, entry);
            }
            // Flag 0 returns the helper and flag 1 returns the table; a negative flag replaces the
            // table with an empty one, discarding the previous one.
            if (flags >= 0)
            {
                return entry[flags];
            }
            return entry[1] = new Hashtable();
        }
        return null;
    }

    /**
     * Instantiates a class in the context of a specified component.
     */
    private Object instantiate(Object component, Class clazz, Object scope)
    {
        // With a scope and handlers, the reference passed to the constructor is the component
        // itself when scope is that component, else its helper.
        Object reference = null;
        if (scope != null && getHandlers() != null)
        {
            reference = (scope != component) ? getInstance(component, 0) : component;
        }
        try
        {
            // When scope equals the component's class, the component is offered as the enclosing
            // argument. A true last argument falls back to a no-argument constructor.
            return newInstanceOf(clazz, (reference != null) ? reference.getClass() : null, reference, (reference != component && component != null && scope == component.getClass()) ? component : null, true);
        }
        catch (Throwable e)
        {
        }
        return null;
    }

    /**
     * Invokes a method in the context of a specified component.
     */
    private Object invokeMethod(Object component, Object method, Object params)
    {
        try
        {
            Method m = (Method)method;
            // Static methods (modifier bit 8) get a null receiver, and the rest run on the
            // component's helper. An Object[] is spread as the argument list, another value is
            // wrapped, and null means no arguments. Any exception yields null.
            return m.invoke((((m.getModifiers() & 8) != 0) ? null : getInstance(component, 0)), (params == null) ? null : (params instanceof Object[]) ? ((Object[])params) : new Object[]{params});
        }
        catch (Throwable e)
        {
            return null;
        }
    }

    /**
     * Scans public constructors from last to first in the order Class.getConstructors gives them.
     * The first one-parameter constructor that accepts type wins: it is returned as a Constructor
     * when instance is null, else invoked with instance. One accepting enclosing's class is
     * invoked with enclosing instead. Only when nothing matched and bluntly is set is the
     * no-argument constructor tried. The first error is rethrown if nothing was created.
     */
    public static Object newInstanceOf(Object clazz, Class type, Object instance, Object enclosing, boolean bluntly) throws Throwable
    {
        Throwable ex = null;
        if (!(clazz instanceof Class))
        {
            clazz = Class.forName((String)clazz);
        }
        if (type != null)
        {
            try
            {
                Constructor[] list = ((Class)clazz).getConstructors();
                int l = list.length;
                while (l-- > 0)
                {
                    Constructor c = list[l];
                    Class[] p = c.getParameterTypes();
                    if (p.length == 1)
                    {
                        if (p[0].isAssignableFrom(type))
                        {
                            return (instance == null) ? c : c.newInstance(instance);
                        }
                        if (enclosing != null && p[0].isAssignableFrom(enclosing.getClass()))
                        {
                            return c.newInstance(enclosing);
                        }
                    }
                }
            }
            catch (Throwable x)
            {
                ex = x;
            }
        }
        if (bluntly)
        {
            try
            {
                return ((Class)clazz).newInstance();
            }
            catch (Throwable x)
            {
                if (ex == null) ex = x;
            }
        }
        if (ex != null) throw ex;
        return null;
    }
}
