/*
 * Hosts the template, dynamic and optional static library panels as tabs at indices 0, 1 and 2. It
 * stores the selected tab in a host property keyed by this class and builds each panel only when
 * it is first shown. checkInfo is the entry point through which callers use numeric codes to
 * refresh a panel's data or fetch a tab's tree root.
 */
package app.library;

import app.system.AppSystem;
import app.ui.ComponentUtil2;
import app.ui.TabbedPane;
import app.ui.grid.PanelItem;

import javax.swing.JComponent;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class LibraryTabbedPane
	implements PanelItem, ChangeListener {
	AppSystem app;

	TabbedPane tabs;
	private boolean staticLibEnabled;

	public LibraryTabbedPane(AppSystem host) {
		this(host, true);
	}

	public LibraryTabbedPane(AppSystem host, boolean staticLibEnabled) {
		app = host;
		this.staticLibEnabled = staticLibEnabled;
		tabs = new TabbedPane();
		tabs.setTabPlacement(3);
		tabs.setFocusable(false);
		tabs.addTab("模板库", new TemplateLibraryView());
		tabs.addTab("动态库", new DynamicLibrary());
		if (staticLibEnabled) {
			tabs.addTab("静态库", new StaticLibrary());
		}
		Object storeObj = host.getProperty(LibraryTabbedPane.class);
		// A stored index is applied only if it is nonzero and still exists. For example, index 2
		// saved while the static tab was on is ignored when the pane is rebuilt with it off and
		// has only two tabs.
		int selIndex = storeObj != null ? ( (Integer)storeObj).intValue() : 0;
		if (selIndex != 0 && selIndex < tabs.getComponentCount()) {
			tabs.setSelectedIndex(selIndex);
		}
		// Registered after the restore, so restoring the selection is not written back as a new
		// choice.
		tabs.addChangeListener(this);
	}

	/**
	 * 运行时增删「静态库」标签页（第三个 tab，索引为 2）
	 */
	public void setStaticLibEnabled(boolean enabled) {
		this.staticLibEnabled = enabled;
		if (enabled) {
			// addTab appends, so the static tab lands at index 2 only when exactly two tabs exist.
			if (tabs.getComponentCount() <= 2 || !(tabs.getComponent(2) instanceof StaticLibrary)) {
				tabs.addTab("静态库", new StaticLibrary());
			}
		} else {
			if (tabs.getComponentCount() > 2 && tabs.getComponent(2) instanceof StaticLibrary) {
				tabs.remove(2);
			}
		}
	}

	public boolean isStaticLibEnabled() {
		return staticLibEnabled;
	}

	public Object checkInfo(int sub, Object obj) {
		// Codes 0 and 3 go to the static tab, 1 to the template tab and 2 to the dynamic tab. Each
		// cast relies on the tab order built in the constructor.
		switch ((short)sub) {
			case 0:
				( (StaticLibrary)tabs.getComponentAt(2)).
					checkProtection(app);
				return null;
			case 1:
				( (TemplateLibraryView)tabs.getComponentAt(0)).
					refreshView(obj);
				return null;
			case 2:
				( (DynamicLibrary)tabs.getComponentAt(1)).refreshData(obj);
				return null;
			case 3:
				( (StaticLibrary)tabs.getComponentAt(2)).applyUpdate(obj);
				return null;
			case 4:
				//返回对应标签页树的根节点
				switch ( ( (Integer)obj).intValue()) {
					case 1: {
						LibraryPanel panel = (StaticLibrary)tabs.getComponentAt(2);
						if (panel != null && panel.contentComponent != null) {
							return ( (TreeDragController)panel.contentComponent).itemRoot;
						}
						return null;
					}
					case 2: {
						LibraryPanel panel = (TemplateLibraryView)tabs.getComponentAt(0);
						if (panel != null && panel.contentComponent != null) {
							return ( (TreeDragController)panel.contentComponent).itemRoot;
						}
						return null;
					}
					case 3: {
						LibraryPanel panel = (DynamicLibrary)tabs.getComponentAt(1);
						if (panel != null && panel.contentComponent != null) {
							return ( (TreeDragController)panel.contentComponent).itemRoot;
						}
						return null;
					}
					default:
						return null;
				}
			case 16384:
				return null;
			case 16393: {
				// Handled as a template-view refresh with no argument.
				checkInfo(1, null);
				return null;
			}
			default:
				return null;
		}
	}

	public JComponent getComponent() {
		return tabs;
	}

	public int getMinHeight(int parentWidth) {
		return 0;
	}

	public void hasBeenAdded() {
		stateChanged(null);
	}

	public void willBeRemoved() {
		ComponentUtil2.disposeTree(tabs);
	}

	public void stateChanged(ChangeEvent ce) {
		// Only changes the user makes are stored. The null event from hasBeenAdded just makes sure
		// the visible panel is built.
		if (ce != null) {
			app.putProperty(LibraryTabbedPane.class, Integer.valueOf(tabs.getSelectedIndex()));
		}
		( (LibraryPanel)tabs.getSelectedComponent()).initIfNeeded(app);
	}

}
