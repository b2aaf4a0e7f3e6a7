/*
 * Builds a fixed library panel. A fresh root holds two nodes, each wrapping a TextCell that
 * TemplateMatcher makes from a resource name, and the second node is also given to
 * UserTemplateTree as its default template. applyUpdate hands update data to that tree's
 * resetState.
 */
package app.library;

import b.a0.b.q.ResourceStrings;
import app.text.cell.TextCell;
import app.text.field.template.TemplateMatcher;
import app.ui.tree.state.TreeStateStore;

import app.system.AppSystem;

import java.awt.Component;

public class StaticLibrary extends LibraryPanel {
    @Override
    protected Object createTitle(AppSystem app) {
        return "静态库";
    }

    @Override
    protected Component createContent(AppSystem app) {
        // Unlike DynamicLibrary nothing is cached, so each call builds a new root and a new tree.
        LibraryNode root = new LibraryNode();
        LibraryNode defaultTemplate = buildItems(app, root, null);
        root.add(defaultTemplate);
        return new UserTemplateTree(app, root, defaultTemplate);
    }

    private LibraryNode buildItems(AppSystem app, LibraryNode root, LibraryNode defaultTemplate) {
        // Both nodes are built with 1 and 0. They differ only in resource name and in the last
        // TemplateMatcher argument, 9 versus 23.
        TextCell cellText = TemplateMatcher.createCell(app, ResourceStrings.fieldNames[8], 0, 9);
        root.add(new LibraryNode(cellText, ResourceStrings.fieldNames[8], 1, 0));

        TextCell overviewText = TemplateMatcher.createCell(app, ResourceStrings.sectionNames[5], 0, 23);
        LibraryNode overview = new LibraryNode(overviewText, ResourceStrings.sectionNames[5], 1, 0);
        root.add(overview);
        return overview;
    }

    protected void checkProtection(AppSystem app) {
        if (TreeStateStore.getInstance().enabled && TemplateMatcher.isEnabledFor(app)) {
            UserTemplateTree tree = (UserTemplateTree)this.contentComponent;
        }
    }

    protected void applyUpdate(Object data) {
        UserTemplateTree tree = (UserTemplateTree)this.contentComponent;
        if (tree != null) {
            tree.resetState(data);
        }
    }
}
