/*
 * A tabbed document properties dialog. The constructors pick the data source: a bare path, whose
 * properties are loaded through FileCopier with readOnly false, or an open AppDocument with
 * readOnly true. The third constructor also clears canEdit for new documents. initDialog creates
 * every tab panel at once but fills only the General tab. Each other tab builds its controls the
 * first time it is selected, in stateChanged, which treats an empty component count as "not built
 * yet". On OK, the document case writes the summary, office summary and custom properties back to
 * the document.
 */
package app.docinfo;

import app.dialog3.FileCopier;
import app.editor.toolstate.AppLookup;
import app.style2.ViewOptionsRecorder;
import app.system.AppSystem;
import app.ui.PushButton;
import app.ui.KeyNavDialog;
import app.ui.TabbedPane;

import emo.doors.AppDocument;
import emo.doors.DoorsDocument;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JDialog;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class PropertiesDialog extends KeyNavDialog
        implements ChangeListener, ActionListener {

    AppSystem appContext;

    /**
     * Static, so the last selected tab carries over from one dialog instance to the next; it
     * defaults to the second tab.
     */
    private static int selectedTab = 1;
    /**
     * Static value passed to init and replaced by what init returns, so it carries over to the
     * next dialog.
     */
    private static int savedHeight;
    /**
     * True when an AppDocument backs the dialog. It gates saving on OK and the office summary and
     * custom tabs.
     */
    private boolean readOnly;
    private AppDocument document;
    private String filePath;
    private TabbedPane tabbedPane;
    private FilePropertyPanel filePropertyPanel;
    private DocInfoEditPanel summaryPanel;
    private DocStatsPanel statisticsPanel;
    private FileContentPanel fileContentPanel;
    private OfficeSummaryPanel officeSummaryPanel;
    private RecordEditor customPanel;
    private DocumentProperties docInfo;
    /**
     * Read by FilePropertyPanel while it is built. It is false only for new documents, which
     * removes the file name from the title and the icon from the General tab.
     */
    public boolean canEdit = true;

    public PropertiesDialog(AppSystem app, JDialog ownerDialog, boolean isModal, String path) {
        super(ownerDialog, isModal);
        // docInfo is loaded before initDialog, which hands it to the General tab's updateInfo.
        docInfo = FileCopier.loadProperties(app, path);
        appContext = app;
        filePath = path;
        readOnly = false;
        initDialog(readOnly);
        show();
    }

    public PropertiesDialog(Frame parentFrame, AppDocument document, boolean isModal, String path) {
        super(parentFrame, isModal);
        docInfo = null;
        this.document = document;
        appContext = document.getAppSystem();
        filePath = path;
        readOnly = true;
        initDialog(readOnly);
        show();
    }

    public PropertiesDialog(Frame parentFrame, AppDocument document, boolean isModal) {
        super(parentFrame, isModal);
        docInfo = null;
        this.document = document;
        filePath = document.getPath();
        appContext = document.getAppSystem();
        readOnly = true;
        // Must be set before initDialog, because the title and FilePropertyPanel read canEdit
        // while they are being built.
        canEdit = !document.isNewDocument();
        initDialog(readOnly);
        show();
    }

    private void initDialog(boolean readOnly) {
        if (canEdit) {
            setTitle(new File(filePath).getName().concat("  ").concat("属性"));
        } else {
            setTitle("属性");
        }
        tabbedPane = new TabbedPane();
        tabbedPane.setBounds(0, 0, 360, 380);
        filePropertyPanel = new FilePropertyPanel(filePath, this, readOnly);
        filePropertyPanel.setOpaque(false);
        summaryPanel = new DocInfoEditPanel();
        summaryPanel.setOpaque(false);
        statisticsPanel = new DocStatsPanel();
        statisticsPanel.setOpaque(false);
        fileContentPanel = new FileContentPanel(this);
        fileContentPanel.setOpaque(false);
        defaultButton = new PushButton("确定", contentPanel, 205, 388, this);
        defaultButton.addActionListener(this);
        // Tabs are added in a fixed order, so indices 0 to 3 are general, summary, statistics and
        // content. The office summary tab, when present, takes index 4 and moves the custom tab to
        // 5; otherwise custom is 4.
        tabbedPane.add("常规", filePropertyPanel);
        tabbedPane.add("摘要", summaryPanel);
        tabbedPane.add("统计", statisticsPanel);
        tabbedPane.add("内容", fileContentPanel);
        // The office summary and custom tabs exist only for a document-backed, unrestricted
        // dialog. The office summary tab also needs the layout-helper flag.
        if (readOnly && !AppLookup.getInstance().isRestricted()) {
            if (appContext.getLayoutHelper().isOfficeSummaryEnabled()) {
                officeSummaryPanel = new OfficeSummaryPanel();
                officeSummaryPanel.setOpaque(false);
                tabbedPane.add(OfficeSummaryPanel.SUMMARY_TITLE, officeSummaryPanel);
            }
            customPanel = new RecordEditor(this);
            tabbedPane.add("自定义", customPanel);
        }
        contentPanel.add(tabbedPane);
        altButton = new PushButton("取消", contentPanel, 286, 388, this);
        tabbedPane.addChangeListener(this);
        // Only the General tab is filled here; the other tabs wait for stateChanged.
        filePropertyPanel.updateInfo(document, filePath, readOnly, docInfo);
        savedHeight = init(savedHeight, 360, 410);
        // A remembered index past the current tab count falls back to 1. Example: 5 left over from
        // a six-tab dialog when this one has only four tabs.
        tabbedPane.setSelectedIndex(selectedTab >= tabbedPane.getTabCount() ? 1 : selectedTab);
    }

    @Override
    public String getTitleText() {
        return "属性";
    }

    /**
     * The dialog closes before anything is saved, and a restricted lookup skips saving entirely.
     * Saving happens only for the OK button in the document case. Each tab is written only if it
     * was built, which is checked by a nonzero component count.
     */
    public void actionPerformed(ActionEvent ae) {
        close();
        if (AppLookup.getInstance().isRestricted()) {
            return;
        }

        Object src = ae.getSource();
        if (src == defaultButton && readOnly) {
            if (summaryPanel != null && summaryPanel.getComponentCount() != 0) {
                if (document != null) {
                    document.markModified();
                }
                summaryPanel.saveFields(document, readOnly, filePath, docInfo);
            }
            if (appContext.getLayoutHelper().isOfficeSummaryEnabled()
                    && officeSummaryPanel != null && officeSummaryPanel.getComponentCount() != 0) {
                officeSummaryPanel.writeFields(document);
            }
            if (customPanel != null) {
                if (customPanel.getComponentCount() != 0) {
                    // Custom properties are saved as a name list plus keyed entries per row:
                    // name.value from column 1, name.type from column 2, and name.link from column
                    // 3 when that cell is non-null. Example: a row named Owner writes Owner.value
                    // and Owner.type.
                    int rowCount = customPanel.tableModel.getRowCount();
                    String[] names = new String[rowCount];
                    for (int i = 0; i < rowCount; ++i) {
                        names[i] = (String) customPanel.tableModel.getValueAt(i, 0);
                    }
                    if (rowCount >= 0 && customPanel != null) {
                        if (document != null) {
                            ((DoorsDocument) document).setCustomPropertyNames(names);
                        }
                        for (int i = 0; i < names.length; ++i) {
                            ((DoorsDocument) document).setCustomProperty(
                                    names[i].concat(".value"), customPanel
                                            .tableModel.getValueAt(i, 1));
                            ((DoorsDocument) document).setCustomProperty(
                                    names[i].concat(".type"), customPanel
                                            .tableModel.getValueAt(i, 2));
                            Object webFlag = customPanel.tableModel.getValueAt(i, 3);
                            if (webFlag != null) {
                                ((DoorsDocument) document).setCustomProperty(
                                        names[i].concat(".link"), webFlag);
                            }
                        }
                    }
                }
            }
            if (document != null) {
                // Runs after every write above, in the document case only.
                ViewOptionsRecorder.LayoutItem.refresh(document.getAppSystem());
            }
        }
    }

    /**
     * Saves the new index in the static selectedTab first, so the next dialog reopens on this tab.
     * Each tab is built the first time it is shown, and an empty component count marks it as
     * unbuilt, so later selections do nothing. Index 4 means the office summary tab when that flag
     * is on; otherwise it means the custom tab.
     */
    public void stateChanged(ChangeEvent ce) {
        selectedTab = tabbedPane.getSelectedIndex();
        if (selectedTab == 0) {
            if (filePropertyPanel.getComponentCount() == 0) {
                filePropertyPanel.updateInfo(document, filePath, readOnly, docInfo);
            }
        } else if (selectedTab == 1) {
            if (summaryPanel.getComponentCount() == 0) {
                summaryPanel.buildUi(this, readOnly);
                summaryPanel.loadFields(document, readOnly, docInfo);
            }
        } else if (selectedTab == 2) {
            if (statisticsPanel.getComponentCount() == 0) {
                statisticsPanel.buildUi(this);
                statisticsPanel.fillFields(document, readOnly, docInfo);
            }
        } else if (selectedTab == 3) {
            if (fileContentPanel.getComponentCount() == 0) {
                fileContentPanel.fillList(document, readOnly, docInfo);
            }
        } else if (selectedTab == 4) {
            if (appContext.getLayoutHelper().isOfficeSummaryEnabled() && officeSummaryPanel.getComponentCount() == 0) {
                officeSummaryPanel.buildControls(this, readOnly);
                officeSummaryPanel.readFields(document);
            } else if (customPanel.getComponentCount() == 0) {
                customPanel.buildUI(document);
            }
        } else if (selectedTab == 5) {
            if (customPanel.getComponentCount() == 0) {
                customPanel.buildUI(document);
            }
        }
    }
}
