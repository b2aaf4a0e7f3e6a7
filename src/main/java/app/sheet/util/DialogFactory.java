package app.sheet.util;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;

import app.system.ErrorLog;

/**
 * Makes objects (dialogs, engines, edits) by class name, so that callers need not link the
 * classes: the public constructor whose parameters take the given arguments is called. Gives null
 * (and logs) where the class or such a constructor is missing.
 */
public final class DialogFactory {
	private DialogFactory() {
	}

	private static Class<?> boxed(Class<?> c) {
		if (!c.isPrimitive()) {
			return c;
		}
		if (c == int.class) {
			return Integer.class;
		}
		if (c == boolean.class) {
			return Boolean.class;
		}
		if (c == long.class) {
			return Long.class;
		}
		if (c == double.class) {
			return Double.class;
		}
		if (c == float.class) {
			return Float.class;
		}
		if (c == short.class) {
			return Short.class;
		}
		if (c == byte.class) {
			return Byte.class;
		}
		return Character.class;
	}

	/** Makes an object of the class with the constructor that takes the arguments. */
	public static Object createInstance(Class<?> type, Object... args) {
		if (type == null) {
			return null;
		}
		if (args == null) {
			args = new Object[1];
		}
		try {
			for (Constructor<?> c : type.getConstructors()) {
				Class<?>[] p = c.getParameterTypes();
				if (p.length != args.length) {
					continue;
				}
				boolean fits = true;
				for (int i = 0; i < p.length && fits; i++) {
					fits = args[i] == null ? !p[i].isPrimitive() : boxed(p[i]).isInstance(args[i]);
				}
				if (fits) {
					return c.newInstance(args);
				}
			}
			ErrorLog.logText("No constructor of " + type.getName() + " takes " + args.length + " arguments");
		} catch (Throwable e) {
			ErrorLog.log(type.getName(), e);
		}
		return null;
	}

	private static Class<?> find(String className) {
		if (className.equals("b.a3.j.m.p")) {
			// the revision record: DoorsObjectFactory pairs this name with type code 3145728, RangeEdit's
			return app.link.area.RangeEdit.class;
		}
		try {
			return Class.forName(className);
		} catch (Throwable e) {
			ErrorLog.logText("Class not found: " + className);
			return null;
		}
	}

	public static Object createInstance(String className, Object... args) {
		return createInstance(find(className), args);
	}

	public static Object create(String className, Object... args) {
		return createInstance(find(className), args);
	}

	public static Object createPanel(String className, Object... args) {
		return createInstance(find(className), args);
	}

	public static Object createContext(String className, Object... args) {
		return createInstance(find(className), args);
	}

	public static Object createEdit(String className, Object... args) {
		return createInstance(find(className), args);
	}

	public static Object createShapeEdit(String className, Object... args) {
		return createInstance(find(className), args);
	}

	public static Object createTextEdit(String className, Object... args) {
		return createInstance(find(className), args);
	}

	public static Object openDialog(String className, Object... args) {
		return createInstance(find(className), args);
	}

	public static Object newInstanceWithControl(String className, Object control) {
		return createInstance(find(className), control);
	}

	/** Makes an object of the class with its constructor without parameters. */
	public static Object newInstance(String className) {
		return createInstance(find(className));
	}

	/** The class of the name made with its constructor without parameters. */
	public static Object load(String className) {
		return newInstance(className);
	}

	/** A new array of the class with the length. */
	public static Object newArray(String className, int length) {
		Class<?> c = find(className);
		return c == null ? null : Array.newInstance(c, length);
	}
}
