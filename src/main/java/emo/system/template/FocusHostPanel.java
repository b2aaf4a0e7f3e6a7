/*
 * Command target that hosts a content container created by reflection in the constructor, which
 * also marks entry 28672 of the controller's symbols as selected. queryValue answers code 17 with
 * the content, or with the panel itself when no content was created, and returns null for anything
 * else. notifyEvent handles code 30 by moving focus and code 31 by clearing the 28672 selection.
 * It forwards every other code to the content when the content is a CommandTarget.
 */
package emo.system.template;

import emo.ebeans.data.BeanStore;
import app.system.AppSystem;
import app.system.CommandTarget;
import app.system.DocumentWindow;
import app.system.ErrorLog;

import java.awt.Component;
import java.awt.Container;
import java.awt.FocusTraversalPolicy;

import javax.swing.JPanel;

public class FocusHostPanel extends JPanel implements CommandTarget {
	AppSystem context;
	Container content;
	TemplateHandler controller;

	public FocusHostPanel(AppSystem context, TemplateHandler controller) {
		this.context = context;
		this.controller = controller;
		controller.symbols.setSelected(28672, true);
		try {
			// 通过反射创建实际显示的面板
			Object o = BeanStore.newInstanceOf(Class.forName("emo.system.av.j"), AppSystem.class, context, null, true);
	
			// Any Throwable during creation, including a missing class, is logged and leaves
			// content null, so the panel then stands in for itself.
			if(o instanceof Container) {
				this.content = (Container)o;
			}
		} catch (Throwable e) {
			ErrorLog.log(e);
		}
	}

	public Object queryValue(int msg, Object member) {
		// Only the low 16 bits of msg select the case.
		short code = (short)msg;
		switch(code) {
			case 17:
				if(content != null) {
					return content;
				}
				return this;
			default:
				return null;
		}
	}

	public void notifyEvent(int msg, Object member) {
		short code = (short)msg;
		switch(code) {
			case 30:
				DocumentWindow doc = null;
				// Walks up the parent chain from the content, or from this panel, to the first
				// container with a focus traversal policy, remembering the nearest DocumentWindow
				// passed on the way.
				Container parent = (content != null ? content : this);
				for(Container cont = parent;cont!=null;cont=cont.getParent()) {
					FocusTraversalPolicy p = cont.getFocusTraversalPolicy();
					if(cont instanceof DocumentWindow) {
						doc = (DocumentWindow)cont;
					}
					if(p!=null) {
						// The first component is looked up relative to the starting container, not
						// to the container that owns the policy.
						Component c = p.getFirstComponent(parent);
						if(c!=null) {
							c.requestFocusInWindow();
						} else {
							// 没有可获得焦点的组件时，把焦点交给所在的文档窗口
							while(cont!=null&&doc==null) {
								// Continues the upward walk past the policy owner until a
								// DocumentWindow is found or the chain ends.
								cont = cont.getParent();
								if(cont instanceof DocumentWindow) {
									doc = (DocumentWindow)cont;
								}
							}
							if(doc!=null) {
								doc.requestFocus();
							}
						}
						
						// Stops at the first policy found; if no ancestor has one, nothing
						// receives focus.
						break;
					}
				}
				break;
			case 31:
				controller.symbols.setSelected(28672, false);
				break;
			default:
				// Forwarding passes the original msg, not the truncated code.
				if(content instanceof CommandTarget) {
					((CommandTarget)content).notifyEvent(msg, member);
				}
		}
	}

	public boolean isReady() {
		return true;
	}
}
