package emo.ebeans.data;

import app.ui.MenuButton;

import app.system.AppSystem;

import java.util.Hashtable;

/**
 * The HandlerNode is a link in a chain of handlers. A request is offered to
 * the child node for its identifier, then to a node resolved from a key,
 * then to this node itself, and at last to the appended parent chain.
 */
public abstract class HandlerNode {

	public AppSystem context;
	private HandlerNode parent;
	private Hashtable handlerCache;

	protected byte state;

	/**
	 * Return the system context passed along the chain.
	 */
	public final AppSystem getContext() {
		return context;
	}

	/**
	 * Append the parent to this handler ... if the handler doesn't have a
	 * parent, then set it, else append it to the end of the parent to ensure
	 * that it is called last.
	 */
	public final void appendParent(HandlerNode node) {
		if (parent != null)
			parent.appendParent(node);
		else parent = node;
	}

	/** Dispatch an event that carries no arguments (args and param 0). */
	public final boolean dispatch(int eventId, int eventType, int modifiers, MenuButton info) {
		return dispatch(eventId, eventType, modifiers, info, 0, 0);
	}

	/**
	 * Dispatch an event. The child nodes are asked first, then the local
	 * handlers, and at last the parent handlers.
	 */
	public final boolean dispatch(int eventId, int eventType, int modifiers, MenuButton info, int args, int param) {
		if (state == 2) {
			int index = this.childIndex(eventId);
			// An index whose low five bits equal those of eventId is not redispatched, so a
			// childIndex returning eventId itself does not recurse without end.
			if (index >= 0 && ((index ^ eventId) & 31) != 0 && this.dispatch(index, eventType, modifiers, info, args, param)) {
				return true;
			}
		}

		HandlerNode child = this.childFor(eventId);
		// A node that names itself as child ends the whole dispatch with false, and its parents
		// are not asked.
		if (child == this) {
			return false;
		}

		if (child != null) {
			// Each hop copies the caller's context before delegating.
			child.context = context;
			if (child.dispatch(eventId, eventType, modifiers, info, args, param)) {
				return true;
			}
		}

		HandlerNode resolved = this.resolveChild(this.childKey(eventId));
		if (resolved != null && resolved != this) {
			resolved.context = context;
			if (resolved.dispatch(eventId, eventType, modifiers, info, args, param)) {
				return true;
			}
		}

		// handleMouse gets the event before handleEvent.
		if (this.handleMouse(eventType, modifiers, info, args, param)) {
			return true;
		} else if (this.handleEvent(eventType, modifiers, info, args, param)) {
			return true;
		} else {
			HandlerNode next = parent;
			// A parent equal to this node is skipped to avoid a self loop.
			if (next != null && next != this) {
				next.context = context;
				return next.dispatch(eventId, eventType, modifiers, info, args, param);
			} else {
				return false;
			}
		}
	}

	/**
	 * Query the node for information about the property, and return an object
	 * describing the result of the query.
	 */
	public final Object query(int eventId, int eventType, int modifiers, Object requestInfo) {
		HandlerNode child = this.childFor(eventId);
		// As in dispatch, a node naming itself as child returns null without asking its parents.
		if (child == this) {
			return null;
		}

		Object result;
		if (child != null) {
			child.context = context;
			result = child.query(eventId, eventType, modifiers, requestInfo);
			if (result != null) {
				return result;
			}
		}

		HandlerNode resolved = this.resolveChild(this.childKey(eventId));
		if (resolved != null && resolved != this) {
			resolved.context = context;
			result = resolved.query(eventId, eventType, modifiers, requestInfo);
			if (result != null) {
				return result;
			}
		}

		result = this.handleQuery(eventType, modifiers, requestInfo);
		if (result != null) {
			return result;
		} else {
			HandlerNode next = parent;
			if (next != null && next != this) {
				next.context = context;
				return next.query(eventId, eventType, modifiers, requestInfo);
			} else {
				return null;
			}
		}
	}

	/**
	 * Find the handler node for the specified identifier. A node whose state
	 * is not zero is never returned itself.
	 */
	public final HandlerNode findTarget(int eventId) {
		HandlerNode child = this.childFor(eventId);
		if (child != null && child != this) {
			HandlerNode target;
			child.context = context;
			// Marking the child 1 means it can only yield a deeper node, never itself. The
			// child's former state is put back after the call.
			byte oldState = child.state;
			child.state = 1;
			target = child.findTarget(eventId);
			child.state = oldState;
			if (target != null) {
				return target;
			}
		}

		HandlerNode resolved = this.resolveChild(this.childKey(eventId));
		if (resolved != null && resolved != this) {
			resolved.context = context;
			HandlerNode target;
			if ((target = resolved.findTarget(eventId)) != null) {
				return target;
			}
		}

		return state != 0 ? null : this;
	}

	protected boolean handleEvent(int eventType, int modifiers, MenuButton info, int args, int param) {
		return false;
	}

	public boolean handleMouse(int eventType, int modifiers, MenuButton info, int args, int param) {
		return false;
	}

	public Object handleQuery(int eventType, int modifiers, Object requestInfo) {
		return null;
	}

	protected Object childKey(int eventId) {
		return null;
	}

	protected int childIndex(int eventId) {
		return -1;
	}

	protected HandlerNode childFor(int eventId) {
		return null;
	}

	/**
	 * Resolve a key to a node: a node is returned as is, a class or class
	 * name is instantiated once and cached.
	 */
	protected HandlerNode resolveChild(Object key) {
		if (!(key instanceof String) && !(key instanceof Class)) {
			return key instanceof HandlerNode ? (HandlerNode) key : null;
		} else {
			HandlerNode node;
			// Instances are cached per key, so each class is created once per node.
			if (this.handlerCache != null && (node = (HandlerNode) this.handlerCache.get(key)) != null) {
				return node;
			}

			try {
				node = (HandlerNode) (key instanceof Class ? ((Class) key).newInstance() : Class.forName((String) key, true, this.getClass().getClassLoader()).newInstance());
				if (this.handlerCache == null) {
					this.handlerCache = new Hashtable();
				}

				this.handlerCache.put(key, node);
				node.context = context;
				return node;
			} catch (Throwable e) {
				return null;
			}
		}
	}
}
