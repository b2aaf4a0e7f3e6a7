/*
 * Turns a location chosen in the address combo of a file open or save dialog into a listing in the
 * dialog's file view. Locations include local folders, the desktop, the network neighbourhood, FTP
 * sites and a server-backed network space of type 15. The bar also keeps a back history with a
 * popup of earlier entries and runs the tools menu actions. Navigation methods such as showPath,
 * showFolderPath and showNetworkPath rebuild the combo's non-fixed items with its action listener
 * detached, then select one item, which fires the listener. showSelectedLocation reads the
 * selected item, fills the listing, pushes history and resets button states. Settings table 0
 * supplies and stores FTP sites, view type, sort column and direction (group 14 in open mode, 15
 * in save mode), and initLayout must run before the other methods, since it creates the combo,
 * menus, actions and history.
 */
package app.dialog4;

import app.savedialog.SaveAsDialog;
import app.docinfo.PropertiesDialog;
import app.ui.AutoCompleteComboBox;
import app.ui.BasePanel;
import app.ui.MenuButton;
import app.ui.MenuSelectionHandler;
import app.ui.MnemonicLabel;
import app.ui.ThemeManager;
import app.ui.ToolbarButton;
import app.sheet.util.ColorUtil;
import app.sheet.util.SheetUtil;
import app.sheet.util.UrlLauncher;
import emo.doors.ChangeLog;
import emo.enative.ENativeMethods;
import emo.enative.Neighborhood;
import emo.net.NetStoreClient;
import emo.net.SimpleFileinfo;
import app.system.AppSystem;
import app.system.IconLoader;
import app.system.InstallConfig;
import app.system.MessageDialog;
import app.system.SystemPaths;
import emo.system.options.OptionsDialog;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JSeparator;

/**
 * Location bar of the file dialogs.
 * Handles: location combo, FTP sites, view type, history navigation,
 * location dropdown items and the tools menu.
 */
public class FileLocationBar extends BasePanel implements ActionListener {

    /** Stored dialog settings. */
    protected ChangeLog settings;

    /** Rows of the current network space folder. */
    private Vector folderEntries = new Vector();

    /** Display name -> real path mapping of the network space root folders. */
    private HashMap realPathMap = new HashMap();

    /** Net store client for the network space. */
    private NetStoreClient netFileService;

    // ---- Type constants ----

    /** Location type codes. */
    protected static final int TYPE_NONE = 0;
    
    /**
     * These codes are compared against ListItem.getType(), HistoryEntry.getType() and the file
     * view's content type. The same int is stored as the history entry type by pushHistory, so a
     * code chosen here must mean the same in all three places.
     */
    protected static final int TYPE_MY_COMPUTER = 1;
    
    protected static final int TYPE_MY_DOCUMENTS = 2;
    
    protected static final int TYPE_NETWORK = 3;
    
    protected static final int TYPE_FOLDER = 4;
    
    /**
     * Network resource items hold the neighbourhood index of the resource as their text.
     * getCurrentPath, saveLocationState and showSelectedLocation parse it back into a name with
     * Integer.parseInt.
     */
    protected static final int TYPE_NETWORK_RESOURCE = 5;
    
    protected static final int TYPE_ADD_FTP = 6;
    
    /**
     * FTP site items are fixed combo items built from ftpSites by buildLocationItems. They carry
     * the host as text, the user name as description and the password as tooltip.
     */
    protected static final int TYPE_FTP_SITE = 7;
    
    protected static final int TYPE_DESKTOP = 8;
    
    /** The FTP locations list. */
    protected static final int TYPE_FTP_LIST = 9;
    
    /**
     * Only this code enables the properties action in refreshButtons. Both refreshButtons and
     * deleteSelectedItems treat it like a folder for delete and rename.
     */
    protected static final int ACTION_LOCATION_CHANGED = 10;
    
    protected static final int TYPE_FTP_FOLDER = 11;
    
    /**
     * refreshButtons enables delete and rename for this type like for folders, and disables find
     * in open mode.
     */
    protected static final int TYPE_NETWORK_SERVER = 12;
    
    /** Specified path type (used when a path is given directly rather than browsing). */
    protected static final int TYPE_SPECIFIED_PATH = 13;
    
    // ---- Fields ----

    /** Fixed location items. */
    protected Vector locationItems;
    
    /** Rows of the FTP locations list. */
    protected Vector ftpItems;
    
    /** Rows of My Computer. */
    protected Vector shortcutItems;
    
    /** Rows of the desktop. */
    protected Vector rootItems;
    
    /** Known FTP sites. */
    protected Vector ftpSites;

    /** Navigation history. */
    protected Vector history;

    /** History entry that is navigated to. */
    protected HistoryEntry currentHistoryEntry;

    /**
     * Set together with lastIndex in showSelectedLocation and returned by getCurrentType. Both
     * fields always hold the same value after each assignment in that method.
     */
    protected int selectedType;
    
    /**
     * Set by the two-argument constructor and by initLayout, and cleared by releaseResources. Most
     * methods reach the file view, FTP session and path panel through it.
     */
    protected FileChooserDialog dialogContext;

    /** Whether location changes are recorded in the history. */
    protected boolean recordHistory = true;
    
    /**
     * Refresh methods and setSortColumn check it for null to tell whether initLayout has built the
     * bar. It is null before initLayout and after releaseResources.
     */
    protected ToolbarButton toolsMenu;
    
    /**
     * Action listener of the combo, a LocationAction with code 10. Code that rebuilds combo items
     * removes it first and adds it back after, so the inserts and removals in between do not act
     * as user selections.
     */
    protected LocationAction locationListener;
    
    /** Desktop path. */
    protected String homePath;
    
    /** Type of the current location. */
    protected int lastIndex = -1;

    /** Combo index of the last successfully shown location. */
    protected int lastSelectedIndex;
    
    /** Viewing mode. */
    protected int viewType;
    
    /** Sort column. */
    protected int sortColumn;

    /** Whether the sort order is reversed. */
    protected boolean sortReversed;
    
    /**
     * The four view items, indexed by view type 0 to 3. setViewType checks one of them and
     * unchecks the previous one.
     */
    protected MenuButton[] viewButtons;
    
    /**
     * Returned by isSelectable. switchView and cycleView set it to the inverse of the open mode,
     * and setFileMode sets it to mode != 0.
     */
    protected boolean showFiles = true;

    /** Detail view state of the options at the last dialog run. */
    private boolean wasStateChanged;

    /**
     * Find criteria kept between runs of showOptionsDialog, created on first use.
     */
    private FindOptions optionsState;

    // ---- Location bar components ----

    /** The address combo box. */
    protected AutoCompleteComboBox locationCombo;

    /** The combo model. */
    protected DefaultComboBoxModel locationModel;

    /** The label. */
    protected MnemonicLabel locationLabel;

    /** Back button with the history menu. */
    protected ToolbarButton navToolBar;

    /** View menu button. */
    protected ToolbarButton viewMenu;

    /**
     * The last FTP site dialog shown. When its result code is not 0, its sites replace ftpSites
     * and the combo is rebuilt.
     */
    protected FtpSiteDialog ftpDialog;

    /**
     * Toolbar buttons built in initLocationBar and bound to the matching actions there.
     */
    protected MenuButton upLevelButton, deleteButton;
    /**
     * Each LocationAction gets a code and this bar: 0 up level, 1 delete, 2 back, 3 new folder, 4
     * website, 5 rename, 6 and 7 FTP, 8 properties, 9 find, 12 save options, 13 security. Find
     * exists only in open mode, and save options and security only in save mode.
     */
    public LocationAction upLevelAction, deleteAction, saveOptionsAction, newFolderAction, securityAction;
    public LocationAction backAction, renameAction, websiteAction, ftpSiteAction, addFtpAction;
    public LocationAction findAction, propertiesAction;
    /**
     * User name and password of the last FTP login attempt, written by showFtpSite and login
     * before connecting.
     */
    public String[] lastUserInfo = new String[2];

    /**
     * Column of the last sort. setSortOrder flips the direction when the same column is chosen
     * again and starts a new column reversed.
     */
    protected int sortIndex;
    
    protected MenuButton newFolderButton, websiteButton;
    
    /**
     * While false, showSelectedLocation skips the list refresh in open mode and the row clearing
     * in save mode. switchView and cycleView clear it around their call to showSelectedLocation.
     */
    protected boolean selectionListening = true;

    /**
     * Application window used for settings, options dialogs, properties and URL opening.
     */
    AppSystem appWindow;

    /**
     * Builds no components. initLayout must run before any navigation method, since those rely on
     * the combo, history, items and actions it creates.
     */
    public FileLocationBar(AppSystem appWindow) {
        this.appWindow = appWindow;
        this.setOpaque(false);
    }

    /**
     * Makes a usable bar: keeps the dialog and builds everything for its open or save mode.
     */
    public FileLocationBar(AppSystem appWindow, FileChooserDialog dialog) {
        this.appWindow = appWindow;
        this.setOpaque(false);
        this.dialogContext = dialog;
        this.initLayout(dialog, dialog.openMode);
    }

    /**
     * Updates the tool actions for the given location type.
     */
    public void refreshButtons(int i) {
    	// toolsMenu is null before initLayout and after releaseResources, when the actions are not
    	// set up, so no state is touched then.
    	if(this.toolsMenu==null) {
    		return;
    	}
        // Properties is enabled only for ACTION_LOCATION_CHANGED. Every other code, including
        // ordinary folders, disables it.
        if (i == ACTION_LOCATION_CHANGED) {
        	propertiesAction.setEnabled(true);
        } else {
            propertiesAction.setEnabled(false);
        }
        // For folder-like codes (including 16) delete and rename follow the listing's selection.
        // With no selected row both are disabled, and with one or more they are enabled.
        if (i == TYPE_FOLDER || i == ACTION_LOCATION_CHANGED || i == TYPE_NETWORK_SERVER || i == TYPE_DESKTOP || i == 16) {
            //删除按钮是否可用的处理，就是说选中的文件个数是不是大于0
        	if (dialogContext.fileView.getListing().getSelectedCount() == 0) {
        		deleteAction.setEnabled(false);
                renameAction.setEnabled(false);
        	}else {
        		deleteAction.setEnabled(true);
                renameAction.setEnabled(true);
        	}
        	
        } else if (i == TYPE_FTP_FOLDER) {
            deleteAction.setEnabled(false);
            renameAction.setEnabled(true);
        } else {
            deleteAction.setEnabled(false);
            renameAction.setEnabled(false);
        }
        boolean from = false;
        // Find is handled only in open mode, where initLayout creates findAction. In save mode it
        // does not exist.
        if (dialogContext.openMode) {
            // Code 20 disables find when the previous location type was My Computer, a network
            // type or an FTP type. With any other previous type, code 20 enables it.
            from=	(lastIndex == TYPE_MY_COMPUTER || lastIndex==TYPE_NETWORK ||
            		lastIndex==TYPE_NETWORK_RESOURCE||lastIndex==TYPE_FTP_FOLDER ||
            		lastIndex==TYPE_FTP_LIST||lastIndex==TYPE_FTP_SITE ||
            		lastIndex==TYPE_ADD_FTP )&&
            		i==20;
            // Find is disabled for network, My Computer and FTP locations. For example, i =
            // TYPE_FOLDER enables it, and i = TYPE_FTP_SITE disables it.
            if (((i==TYPE_NETWORK_RESOURCE || i == TYPE_NETWORK|| i==TYPE_FTP_LIST
                    || i == TYPE_MY_COMPUTER||i==TYPE_FTP_SITE ||i==TYPE_FTP_FOLDER
                    || i==TYPE_NETWORK_SERVER||i==TYPE_ADD_FTP)||from)){
            	findAction.setEnabled(false);
            }else{
            	findAction.setEnabled(true);
            }
        }
        revalidate();
    }
    
    /**
     * Variant of refreshButtons for a known path: properties also needs the path to be readable,
     * and delete and rename do not look at the selection. Find is disabled for TYPE_SPECIFIED_PATH
     * instead of My Computer.
     */
    public void refreshButtonsForPath(int i,String path) {
    	if(this.toolsMenu==null) {
    		return;
    	}
        // canRead makes a missing or unreadable path disable properties even for
        // ACTION_LOCATION_CHANGED.
        if (i == ACTION_LOCATION_CHANGED && new File(path).canRead()) {
        	propertiesAction.setEnabled(true);
        } else {
            propertiesAction.setEnabled(false);
        }
        // Unlike refreshButtons, TYPE_DESKTOP falls into the last branch here, so delete and
        // rename are off on the desktop.
        if (i == TYPE_FOLDER || i == ACTION_LOCATION_CHANGED || i == TYPE_NETWORK_SERVER || i == 16) {
       		deleteAction.setEnabled(true);
            renameAction.setEnabled(true);
        } else if (i == TYPE_FTP_FOLDER) {
            deleteAction.setEnabled(false);
            renameAction.setEnabled(true);
        } else {
            deleteAction.setEnabled(false);
            renameAction.setEnabled(false);
        }
        boolean from = false;
        if (dialogContext.openMode) {
            from=	(lastIndex == TYPE_MY_COMPUTER || lastIndex==TYPE_NETWORK ||
            		lastIndex==TYPE_NETWORK_RESOURCE||lastIndex==TYPE_FTP_FOLDER ||
            		lastIndex==TYPE_FTP_LIST||lastIndex==TYPE_FTP_SITE ||
            		lastIndex==TYPE_ADD_FTP )&&
            		i==20;
            // Here My Computer keeps find enabled, while a specified path disables it.
            if (((i==TYPE_NETWORK_RESOURCE||i==TYPE_NETWORK|| i==TYPE_FTP_LIST||
                    i==TYPE_FTP_SITE ||i==TYPE_FTP_FOLDER ||i==TYPE_NETWORK_SERVER||i==TYPE_ADD_FTP ||
                    i == TYPE_SPECIFIED_PATH  )||from)){
            	findAction.setEnabled(false);
            }else{
            	findAction.setEnabled(true);
            }
        }
        revalidate();
    }
    // ---- ActionListener - toolbar/view events ----
    /**
     * Handles the view menu, the view items and the tools menu.
     */
    public void actionPerformed(ActionEvent event) {
        // Events come from the view menu button, its four items and the tools menu button.
        Object from = event.getSource();
        // An event with ID 0 from the tools menu empties it. Any other event from it adds the
        // items again below, so without this clearing the items would pile up on repeated events.
        if(from.equals(this.toolsMenu) && event.getID()==0){
        	((ToolbarButton) from).removeAll();
        	return;
        }
        // f is the open mode. It decides which tools items exist and is passed on to the view
        // switches.
        boolean f = this.dialogContext.openMode;
        
        // The view button itself cycles to the next view, and its items pick a view by index.
        // Items are matched by identity against viewButtons.
        if(from.equals(this.viewMenu)){
        	this.cycleView(f);
    	}else if(from== this.viewButtons[0]){
    		this.switchView(0, f);
    	}else if(from== this.viewButtons[1]){
			this.switchView(1, f);
		}else if(from== this.viewButtons[2]){
			this.switchView(2, f);
		}else if(from== this.viewButtons[3]){
			this.switchView(3, f);
		}else if (from.equals(this.toolsMenu)) {
    		/*
    		 * 展示工具选项内容
    		 */
    		MenuButton l = new MenuButton((new StringBuilder(
    				"\u5220\u9664(D)").toString()), 'D');
    		MenuButton m = new MenuButton((new StringBuilder(
    				"\u91cd\u547d\u540d(M)").toString()), 'M');
    		MenuButton n = new MenuButton((new StringBuilder(
    				"\u5c5e\u6027(P)...").toString()), 'P');
    		
    		// The items are bound to the shared actions, so their enabled state is whatever
    		// refreshButtons last set.
    		m.setAction(this.renameAction);

    		// Only open mode has a find item, placed first in the menu.
    		if (f) {
    			MenuButton o = MenuButton.createFull(
    					(new StringBuilder("\u67e5\u627e(F)").append("...")
    							.toString()), IconLoader.getIcon(276), null,
    							70, 0, 0);
    			o.setAction(this.findAction);
    			this.toolsMenu.add(o);
    		}

    		l.setAction(this.deleteAction);
    		l.putClientProperty((new StringBuilder("help.count").toString()), "2");
    		
			n.setAction(this.propertiesAction);
    		
    		this.toolsMenu.add(l);
    		this.toolsMenu.add(m);
    		this.toolsMenu.getPopup().addSeparator();
    		this.toolsMenu.add(n);

    		// Save mode adds the save options and security items after a second separator.
    		if (!f) {
    			this.toolsMenu.getPopup().addSeparator();
    			MenuButton p = new MenuButton((new StringBuilder(
    					"\u4fdd\u5b58\u9009\u9879(S)...").toString()), 'S');
    			p.setAction(this.saveOptionsAction);
    			this.toolsMenu.add(p);
    			MenuButton q = new MenuButton((new StringBuilder(
    					"\u6587\u4ef6\u5b89\u5168\u7ba1\u7406(A)...").toString()),
    					'A');
    			q.setAction(this.securityAction);
    			this.toolsMenu.add(q);
    		}
    	}
    }

    /**
     * Navigate to the previous item in history.
     */
    final void navigateBack() {
        // The last history entry is the current location, so the target is the one before it. With
        // fewer than two entries nothing but the recording flag changes.
        int historySize = this.history.size();
        // Recording is off during the navigation, so the selection it triggers does not push a new
        // entry. The flag is set back to true at the end.
        this.recordHistory = false;
        if (historySize > 1) {
            this.currentHistoryEntry = (HistoryEntry) this.history.elementAt(historySize - 2);
            int type = this.currentHistoryEntry.getType();
            String content = this.currentHistoryEntry.toString();
            switch (type) {
                case TYPE_DESKTOP:
                    // The desktop is selected as combo index 0 and My Computer as index 1, so
                    // these cases rely on that item order.
                    this.locationCombo.setSelectedIndex(0);
                    break;

                case TYPE_MY_COMPUTER:
                    this.locationCombo.setSelectedIndex(1);
                    break;

                case TYPE_MY_DOCUMENTS:
                    this.showPath(content);
                    break;

                case TYPE_NETWORK:
                    this.selectNetworkItem(this.dialogContext.openMode);
                    break;

                case TYPE_FTP_LIST:
                    this.selectDefaultLocation();
                    break;

                case TYPE_FOLDER:
                    // If desktop path, select Desktop item
                    if (content.equals(FileUtils.getHomePath().concat(File.separator).concat("\u684C\u9762"))) {
                        this.locationCombo.setSelectedIndex(0);
                    } else if (new File(content).exists()) {
                        this.showPath(content);
                    } else {
                        // A folder that no longer exists only gets a message. The history entry
                        // after it is still dropped below.
                        MessageDialog.showTitledMessageIn(this.dialogContext, "w10291", content, "");
                    }
                    break;

                case TYPE_NETWORK_RESOURCE:
                    // For a UNC path such as \\srv\docs, the server name srv lies between the two
                    // leading backslashes and the next separator. It is selected in the network
                    // listing only when the neighbourhood is loaded and knows that name.
                    if (content.startsWith("\\\\")) {
                        int backslashPos = content.indexOf(File.separator, 2);
                        String shareName = content.substring(2, backslashPos < 0 ? content.length() : backslashPos);
                        if (Neighborhood.getNeighborhood().isLoad() && Neighborhood.getNeighborhood().hasNetName(shareName)) {
                            this.selectNetworkItem(this.dialogContext.openMode);
                            this.dialogContext.fileView.selectByName(shareName);
                        }
                    }
                    break;

                case TYPE_FTP_SITE:
                case TYPE_FTP_FOLDER:
                    this.showFolderPath(content);
                    break;
                case TYPE_SPECIFIED_PATH:
                    this.showPath(content);
                    break;
                case 15:
                    this.showNetworkPath(content);
                    break;
            }
            // After the removal below, size - 1 entries remain. Back stays enabled only if that
            // still leaves an earlier entry: size 3 leaves 2, which enables it, and size 2 leaves
            // 1, which disables it.
            if (historySize >= 3) {
                this.backAction.setEnabled(true);
            } else {
                this.backAction.setEnabled(false);
            }
            // Drops the entry that was current, so the target entry is now last.
            this.history.remove(historySize - 1);
            // Popup item 0 is the newest earlier entry, the one just navigated to, so it is
            // removed. The popup keeps at most nine entries, so when history had more than ten,
            // entry size - 11 is added back at the popup's end. Example: with size 11 the popup
            // shows entries 9 down to 1, and after back it shows 8 down to 0.
            if (this.navToolBar.countPopupItems() > 0) {
                MenuButton btn = (MenuButton) this.navToolBar.getPopupItem(0);
                btn.getUI().uninstallUI(btn);
                btn.setAction(null);
                this.navToolBar.remove(btn);
                if (historySize > 10) {
                    this.addHistoryButton(historySize - 11, true);
                }
            }
        }
        this.recordHistory = true;
    }

    /**
     * Creates a new folder in the current location.
     */
    final void addLocation() {
        // The new folder button's enabled state gates the command, also when the command comes
        // from elsewhere.
        if (!this.newFolderButton.isEnabled()) {
            return;
        }

        int selectedType = ((ListItem) this.locationCombo.getSelectedItem()).getType();
        String basePath = this.getCurrentPath();
        // Paths over 244 characters are refused with a message. For 212 to 244 characters the user
        // is asked, and answer 2 cancels.
        if (basePath.length() > 244) {
            MessageDialog.showPrompt(this.dialogContext, "c10618");
            return;
        }
        if (basePath.length() > 211
                && MessageDialog.showPrompt(this.dialogContext, "c20620") == 2) {
            return;
        }

        if (selectedType == TYPE_FTP_SITE) {
            basePath = "ftp://".concat(basePath).concat("/");
        } else if (selectedType == TYPE_FTP_FOLDER) {
            basePath = "ftp://".concat(this.dialogContext.ftpSession.getHost()).concat(basePath).concat("/");
        }

        NewFolderDialog dialog = new NewFolderDialog(this.dialogContext, basePath, selectedType);
        dialog.show();

        // getResult is null when no folder is to be created, and then nothing else happens.
        String createdPath = dialog.getResult();

        if (createdPath != null) {
            // For local paths the dialog's result is shown directly as a path. For type 15 the
            // result is created as a name under the resolved server path, and the parent is listed
            // again.
            if (selectedType != TYPE_FTP_SITE && selectedType != TYPE_FTP_FOLDER) {
                if (selectedType == 15) {
                    netFileService.createFolder(resolveNetPath(basePath), createdPath);
                    this.showNetworkPath(basePath);
                } else {
                    this.showPath(createdPath);
                }
            } else {
                // For FTP the folder is made in the session's current directory. fullPath takes
                // the host/dir/name form that showFolderPath expects, e.g. host + /pub + / + new,
                // or host/new at the root.
                String currentPath = this.dialogContext.ftpSession.getCurrentDir(true);
                String host = this.dialogContext.ftpSession.getHost();
                this.dialogContext.ftpSession.makeDirectory(createdPath, true);
                int cdResult = this.dialogContext.ftpSession.getLastError();

                String fullPath;
                if (currentPath.equals("/")) {
                    fullPath = host + currentPath + createdPath;
                } else {
                    fullPath = host + currentPath + "/" + createdPath;
                }

                // The session's last error after makeDirectory decides between an error message
                // and moving into the new folder.
                if (cdResult != 0) {
                    MessageDialog.showTitledMessageIn(this.dialogContext, "c10050", fullPath, "");
                } else {
                    this.showFolderPath(fullPath);
                }
            }
        }
    }

    /**
     * Deletes the selected files or folders.
     */
    final void deleteSelectedItems() {
        // Only listings of content types 4, 10, 12, 15 and 16 allow deleting. For any other type
        // the method returns without a prompt.
        int viewMode = this.dialogContext.fileView.getContentType();
        if (viewMode != TYPE_FOLDER
                && viewMode != ACTION_LOCATION_CHANGED
                && viewMode != TYPE_NETWORK_SERVER
        		&& viewMode != 15
                && viewMode != 16) {
            return;
        }

        String selectedItem = null;
        String[] selectedItems = null;
        boolean isOpenMode = this.dialogContext.openMode;

        // Open mode can have several selected rows. Save mode only deletes the single selected
        // path.
        if (isOpenMode) {
            selectedItems = this.dialogContext.fileView.getSelectedPaths();
            if (selectedItems == null || selectedItems.length == 0) {
                return;
            } else if (selectedItems.length == 1) {
                selectedItem = selectedItems[0];
            }
        } else {
            selectedItem = this.dialogContext.fileView.getSelectedPath();
        }

        int selectedType = ((ListItem) this.locationCombo.getSelectedItem()).getType();
        boolean hasDeleted = false;

        // Multi-select delete
        if (isOpenMode && selectedItems.length != 1) {
            if (MessageDialog.showTitledMessageIn(this.dialogContext, "c20235",
                    String.valueOf(selectedItems.length), "") != 0) {
                return;
            }
            for (int i = 0; i < selectedItems.length; i++) {
                // A null path stops the loop, and items already deleted stay deleted.
                if (selectedItems[i] == null) {
                    return;
                }
                // Any in-place edit in the listing is ended before the item is removed.
                this.dialogContext.fileView.stopEditing();
                if (0 == 0) {
                    if (selectedType != TYPE_FTP_FOLDER && selectedType != TYPE_FTP_SITE) {
                        if (selectedType != 15) {
                            // Local items are deleted recursively. On success, re-selecting the
                            // current combo index fires the combo's action event, so the location
                            // is listed again.
                            if (!this.deleteFileTree(new File(selectedItems[i]))) {
                                MessageDialog.showTitledMessageIn(this.dialogContext, "e10048", selectedItems[i], "");
                            } else {
                                this.locationCombo.setSelectedIndex(this.locationCombo.getSelectedIndex());
                            }
                        } else {
                            // Type 15 items are deleted on the server by their resolved path (the
                            // resolved current path + / + name), and the folder is listed again.
                            List paths = new ArrayList();
                            paths.add(resolveNetPath(getCurrentPath()).concat("/").concat(selectedItems[i]));
                            netFileService.deleteFiles(paths);
                            this.showNetworkPath(getCurrentPath());
                        }
                    } else {
                        // A failed FTP delete shows a message and refreshes the list. A successful
                        // one only sets hasDeleted, and the view options are applied once at the
                        // end.
                        this.dialogContext.ftpSession.delete(selectedItems[i], true);
                        if (this.dialogContext.ftpSession.getLastError() != 0) {
                            MessageDialog.showTitledMessageIn(this.dialogContext, "e10048", selectedItems[i], "");
                            this.dialogContext.refreshList();
                        } else {
                            hasDeleted = true;
                        }
                    }
                } else {
                    this.dialogContext.fileView.refresh();
                }
            }
        } else {
            if (selectedItem == null) {
                return;
            }

            // A trailing .lnk is cut only from the name shown in the confirmation, e.g. report.lnk
            // shows as report. The deleted path keeps it.
            String displayName = selectedItem;
            if (selectedItem.endsWith(".lnk")) {
                displayName = selectedItem.substring(0, selectedItem.length() - 4);
            }

            // Answer 0 confirms. Any other answer just refreshes the view.
            if (MessageDialog.showTitledMessageIn(this.dialogContext, "w50047", displayName, "") == 0) {
                if (selectedType == TYPE_FTP_FOLDER || selectedType == TYPE_FTP_SITE) {
                    this.dialogContext.ftpSession.delete(selectedItem, true);
                    if (this.dialogContext.ftpSession.getLastError() != 0) {
                        MessageDialog.showTitledMessageIn(this.dialogContext, "e10048", selectedItem, "");
                        this.dialogContext.refreshList();
                    } else {
                        hasDeleted = true;
                    }
                } else if (selectedType == 15) {
                	String thisPath = resolveNetPath(getCurrentPath())
                			.concat("/").concat(selectedItem);
                	List paths = new ArrayList();
                	paths.add(thisPath);
                	netFileService.deleteFiles(paths);
                    this.showNetworkPath(getCurrentPath());
                } else if (!this.deleteFileTree(new File(selectedItem))) {
                    MessageDialog.showTitledMessageIn(this.dialogContext, "e10048", selectedItem, "");
                } else {
                    this.locationCombo.setSelectedIndex(this.locationCombo.getSelectedIndex());
                }
            } else {
                this.dialogContext.fileView.refresh();
            }
        }

        // Only a successful FTP delete sets hasDeleted.
        if (hasDeleted) {
            this.applyViewOptions();
        }
    }

    /**
     * Show properties for the selected file/folder item.
     */
    final void showSelectedProperties() {
        String selectedPath = this.dialogContext.fileView.getSelectedPath();
        // Nothing is shown without a selection or when the selected file cannot be read.
        if (selectedPath != null && new File(selectedPath).canRead()) {
        	new PropertiesDialog(this.appWindow, this.dialogContext, true, selectedPath);
        }
    }

    /**
     * Opens the path configured at index 2.
     */
    final void openFileSystemDialog() {
        // InstallConfig property 2 is handed to UrlLauncher together with the application window.
        String systemPath = InstallConfig.getProperty(2);
        UrlLauncher.open(this.appWindow, systemPath);
    }

    /**
     * Navigate to a history entry by index.
     */
    final void navigateToHistoryIndex(int targetIndex) {
        // The switch repeats navigateBack's mapping from entry type to a combo selection or a show
        // method. Unlike navigateBack, it does not turn history recording off itself.
        if (targetIndex >= 0) {
            HistoryEntry entry = (HistoryEntry) this.history.elementAt(targetIndex);
            int type = entry.getType();
            String content = entry.toString();
            switch (type) {
                case TYPE_DESKTOP:
                    this.locationCombo.setSelectedIndex(0);
                    break;

                case TYPE_MY_COMPUTER:
                    this.locationCombo.setSelectedIndex(1);
                    break;

                case TYPE_MY_DOCUMENTS:
                    this.showPath(content);
                    break;

                case TYPE_NETWORK:
                    this.selectNetworkItem(this.dialogContext.openMode);
                    break;

                case TYPE_FTP_LIST:
                    this.selectDefaultLocation();
                    break;

                case TYPE_FOLDER:
                    // Handle local / desktop path
                    if (content.equals(FileUtils.getHomePath().concat(File.separator).concat("\u684C\u9762"))) {
                        this.locationCombo.setSelectedIndex(0);
                    } else if (new File(content).exists()) {
                        this.showPath(content);
                    } else {
                        MessageDialog.showTitledMessageIn(this.dialogContext, "w10291", content, "");
                    }
                    break;

                case TYPE_NETWORK_RESOURCE:
                    if (content.startsWith("\\\\")) {
                        int backslashPos = content.indexOf(File.separator, 2);
                        String shareName = content.substring(2, backslashPos < 0 ? content.length() : backslashPos);
                        if (Neighborhood.getNeighborhood().isLoad() && Neighborhood.getNeighborhood().hasNetName(shareName)) {
                            this.selectNetworkItem(this.dialogContext.openMode);
                            this.dialogContext.fileView.selectByName(shareName);
                        }
                    }
                    break;

                case TYPE_FTP_SITE:
                case TYPE_FTP_FOLDER:
                    this.showFolderPath(content);
                    break;
                case TYPE_SPECIFIED_PATH:
                    this.showPath(content);
                    break;
                case 15:
                    this.showNetworkPath(content);
                    break;
            }
        }

        // Remove entries after targetIndex
        int historySize = this.history.size();
        // Entries after the target are dropped newest first, so the target becomes the last entry;
        // e.g. size 5 and target 2 drops entries 4 and 3. Each removal also drops popup item 0,
        // and while buttonIndex (size - 11 at the start) is not negative, an older entry is added
        // back at the popup's end, as in navigateBack.
        int remaining = historySize;
        int itemCount = this.navToolBar.countPopupItems();
        int buttonIndex = historySize - 11;

        for (int i = 0; i < historySize - 1 - targetIndex; i++) {
            remaining--;
            this.history.remove(remaining);
            if (itemCount > 0) {
                MenuButton targetBtn = (MenuButton) this.navToolBar.getPopupItem(0);
                targetBtn.getUI().uninstallUI(targetBtn);
                targetBtn.setAction(null);
                this.navToolBar.remove(targetBtn);
                itemCount--;
                if (buttonIndex >= 0) {
                    this.addHistoryButton(buttonIndex--, true);
                }
            }
        }

        // With fewer than two entries there is nothing to go back to, so back is disabled.
        if (this.history.size() < 2) {
            this.backAction.setEnabled(false);
        }
    }

    /**
     * Selects the parent of the current location.
     */
    protected final void selectPreviousLocation() {
        ListItem selectedItem = (ListItem) this.locationCombo.getSelectedItem();
        int itemType = selectedItem.getType();
        int currentIndex = this.locationCombo.getSelectedIndex();

        // Moving up is done by selecting a combo item. This relies on dynamic path items sitting
        // in order right below their parent.
        switch (itemType) {
            case TYPE_SPECIFIED_PATH:
            	// A specified path goes up to combo index 1, the My Computer position in
            	// navigateBack's mapping.
            	this.locationCombo.setSelectedIndex(1);
                break;

            case TYPE_MY_COMPUTER:
            case TYPE_NETWORK:
                this.locationCombo.setSelectedIndex(0);
                break;

            case TYPE_FOLDER:
            case TYPE_NETWORK_RESOURCE:
            case TYPE_FTP_FOLDER:
            // Folder-like items go to the combo item just above them. The exception is a folder
            // whose parent is the desktop folder under the home path, which goes to the desktop
            // item at index 0.
            case 15:
                // Check if path is desktop, then go up to desktop
                if (itemType == TYPE_FOLDER && selectedItem.getPath() != null
                        && new File(selectedItem.getPath()).getParent().equals(FileUtils.getHomePath().concat(File.separator).concat("\u684C\u9762"))) {
                    this.locationCombo.setSelectedIndex(0);
                } else {
                    this.locationCombo.setSelectedIndex(currentIndex - 1);
                }
                break;

            // An FTP site goes up to the FTP locations list. Types without a case here do nothing.
            case TYPE_FTP_SITE:
                this.selectDefaultLocation();
                break;
        }
    }

    /**
     * Show an FTP site by host name. Shows login dialog if not already logged in.
     * Returns false if connection failed.
     */
    public boolean showFtpSite(String hostName) {
        // The host is matched exactly against the stored sites. A known host is shown without a
        // new login in this method.
        int siteMatch = -1;
        int siteCount = this.ftpSites.size();
        for (int i = 0; i < siteCount; i++) {
            if (hostName.equals(((FtpSite) this.ftpSites.elementAt(i)).getHost())) {
                siteMatch = i;
                break;
            }
        }

        // An unknown host needs a login first. A cancelled dialog or a failed connect shows a
        // message and returns false.
        if (siteMatch < 0) {
            // Show login dialog for FTP site
            FtpLoginDialog loginDialog = new FtpLoginDialog(
                    this.dialogContext, new FtpSite(hostName, null, null));
            loginDialog.show();
            if (loginDialog.isCancelled()) {
                MessageDialog.showTitledMessageIn(this.dialogContext, "w10056", hostName, "");
                return false;
            }
            String userName = loginDialog.getUser();
            String password = loginDialog.getPassword();
            // A missing password becomes empty and a missing user becomes anonymous.
            if (password == null) {
                password = "";
            }
            if (userName == null) {
                userName = "anonymous";
            }
            this.lastUserInfo[0] = userName;
            this.lastUserInfo[1] = password;
            this.dialogContext.ftpSession.connect(hostName, userName, password);
            if (this.dialogContext.ftpSession.getLastError() != 0) {
                MessageDialog.showTitledMessageIn(this.dialogContext, "w10056", hostName, "");
                return false;
            }
            // After a successful connect, the site is stored and the combo rebuilt with the
            // listener detached. The new fixed site item then exists for showFolderPath to find.
            this.ftpSites.addElement(new FtpSite(hostName, userName, password));
            // The count is read once, since each removeItemAt(0) shrinks the combo.
            int itemCount = this.locationCombo.getItemCount();
            this.locationCombo.removeActionListener(this.locationListener);
            for (int i = 0; i < itemCount; i++) {
                this.locationCombo.removeItemAt(0);
            }
            this.buildLocationItems();
            this.buildFtpItems();
            this.addAllToModel(this.locationItems);
            this.selectDefaultLocation();
            this.locationCombo.addActionListener(this.locationListener);
            if (this.ftpItems == null) {
                this.buildFtpItems();
            }
            this.showFolderPath(hostName);
            return true;
        } else {
            this.showFolderPath(hostName);
            return true;
        }
    }

    /**
     * Logs in to the site as the user (kept in lastUserInfo); where the server refuses the login (530), the FTP login
     * dialog asks for the user and password (the site's user filled in) and logs in with them. The session's last
     * error tells the outcome (not 0: refused, or the dialog was cancelled).
     */
    private void login(String ftpSite, String username, String password) {
        // The credentials are stored before connecting, whatever the outcome.
        this.lastUserInfo[0] = username;
        this.lastUserInfo[1] = password;
        this.dialogContext.ftpSession.connect(ftpSite, username, password);
        // Server answer 530 opens the login dialog. Another 530 asks again through recursion,
        // until the login succeeds, fails another way, or the dialog is cancelled.
        if (this.dialogContext.ftpSession.getLastError() == 530) {
            FtpLoginDialog loginDialog = new FtpLoginDialog(this.dialogContext,
                    new FtpSite(ftpSite, "anonymous".equals(username) ? null : username, null));
            loginDialog.show();
            if (!loginDialog.isCancelled()) {
                this.login(ftpSite, loginDialog.getUser(), loginDialog.getPassword());
            }
        }
    }

    /**
     * Show an FTP folder path in the address bar.
     */
    public void showFolderPath(String folderPath) {
        // Earlier dynamic items are removed first, so only the fixed items and the new FTP path
        // remain.
        this.clearDynamicItems();
        // The site is the text before the first slash, e.g. host for host/pub/a. With no slash the
        // whole text is the site.
        int slashPos = folderPath.indexOf("/");

        String siteName;
        if (slashPos > 0 && slashPos < folderPath.length()) {
            siteName = folderPath.substring(0, slashPos);
        } else {
            siteName = folderPath;
        }

        // For host/pub/a the split gives /pub/a, /pub, @@@@. For a bare host it gives null, and
        // only the site item is selected.
        String[] pathHierarchy = this.splitUnixPath(folderPath);
        int itemCount = this.locationItems.size();
        // slashPos is reused as the combo position of the site item. Finding that item also sets
        // the session's site.
        for (int i = 0; i < itemCount; i++) {
            String itemText = ((ListItem) this.locationItems.elementAt(i)).toString().trim();
            if (itemText.equals(siteName)) {
                slashPos = i;
                this.dialogContext.ftpSession.setSite(itemText);
                break;
            }
        }

        if (pathHierarchy != null) {
            int separatorPos = 0;
            for (int i = 0; i < pathHierarchy.length; i++) {
                // separatorPos is the count of path segments before the sentinel.
                if (pathHierarchy[i].equals("@@@@")) {
                    separatorPos = i;
                    break;
                }
            }
            this.locationCombo.removeActionListener(this.locationListener);
            // Segments are inserted from the top level down, each right below the previous one.
            // Each gets TYPE_FTP_FOLDER as third argument and separatorPos - i + 1 as second: 2
            // for /pub and 3 for /pub/a.
            for (int i = separatorPos - 1; i >= 0; i--) {
                String subPath = pathHierarchy[i];
                ListItem folderItem = new ListItem(TYPE_FOLDER, separatorPos - i + 1, TYPE_FTP_FOLDER, false, subPath);
                this.locationCombo.insertItemAt(folderItem, slashPos + 1);
                slashPos++;
            }
            this.locationCombo.addActionListener(this.locationListener);
        }
        // Selecting the deepest inserted item, or the site itself, fires the listener that was
        // added back above.
        this.locationCombo.setSelectedIndex(slashPos);
    }

    /**
     * Show a network path in the address bar.
     */
    public void showNetworkPath(String networkPath) {
        this.clearDynamicItems();
        int itemIndex = 0;
        String[] pathHierarchy = this.splitWindowsPath(networkPath);

        this.locationCombo.removeActionListener(this.locationListener);

        // The root item of type 15 is inserted at index 0, ahead of the fixed items.
        ListItem networkRoot = new ListItem(14, 0, 15, false, "\u7F51\u7EDC\u7A7A\u95F4");
        this.locationCombo.insertItemAt(networkRoot, itemIndex);

        if (pathHierarchy != null) {
            int separatorPos = 0;
            for (int i = 0; i < pathHierarchy.length; i++) {
                if (pathHierarchy[i].equals("@@@@")) {
                    separatorPos = i;
                    break;
                }
            }

            // Starting at separatorPos - 2 skips the topmost segment. For N\a\b (backslash
            // separator) the items are N\a and N\a\b, at indices 1 and 2 after the root.
            for (int i = separatorPos - 2; i >= 0; i--) {
                String subPath = pathHierarchy[i];
                ListItem folderItem = new ListItem(TYPE_FOLDER, separatorPos - i, 15, false, subPath);
                this.locationCombo.insertItemAt(folderItem, itemIndex + 1);
                itemIndex++;
            }
        }

        this.locationCombo.addActionListener(this.locationListener);
        // A path without a separator inserts nothing and leaves the root at index 0 selected.
        this.locationCombo.setSelectedIndex(itemIndex);
    }

    /**
     * Adds a history entry to the menu of the back button.
     */
    protected void addHistoryButton(int historyIndex, boolean isBackNavigation) {
        // Only entries before the current one, up to index size - 2, get a button.
        int historySize = this.history.size();
        if (historyIndex < 0 || historyIndex > historySize - 2) {
            return;
        }

        int itemCount = this.navToolBar.countPopupItems();
        // At nine items the oldest one, last in the popup, is dropped first, which keeps the popup
        // at nine.
        if (itemCount >= 9) {
            MenuButton oldBtn = (MenuButton) this.navToolBar.getPopupItem(itemCount - 1);
            oldBtn.getUI().uninstallUI(oldBtn);
            oldBtn.setAction(null);
            this.navToolBar.remove(oldBtn);
        }

        // Each button gets a LocationAction with code 11 and the entry's index.
        LocationAction navAction = new LocationAction(11, historyIndex, this);
        HistoryEntry entry = (HistoryEntry) this.history.elementAt(historyIndex);
        int type = entry.getType();
        String content = entry.toString();
        // The label depends on the entry type. For types without a case it is the text after the
        // last separator, e.g. docs for \\srv\docs, or the whole text when there is no separator.
        int lastSepIndex = content.lastIndexOf(File.separatorChar);

        MenuButton btn;
        if (type == TYPE_MY_COMPUTER) {
            btn = new MenuButton("\u6211\u7684\u7535\u8111");
        } else if (type == TYPE_MY_DOCUMENTS) {
            btn = new MenuButton(ENativeMethods.getMyDocDisplayName());
        } else if (type == TYPE_NETWORK) {
            btn = new MenuButton(this.dialogContext.pathPanel.neighborButton.getText());
        } else if (type == TYPE_FOLDER) {
            // Local folder node
            if (content.equals(FileUtils.getShortcutFolder())) {
                btn = new MenuButton("\u5386\u53f2");
            } else if (content.equals(this.dialogContext.pathPanel.documentsPath)) {
                btn = new MenuButton("\u6211\u7684\u6587\u6863");
            } else {
                btn = new MenuButton(FileUtils.fileSystemView.getSystemDisplayName(new File(content)));
            }
        } else if (type == TYPE_FTP_SITE || type == TYPE_FTP_FOLDER) {
            btn = new MenuButton("ftp://".concat(content));
        } else if (type == TYPE_DESKTOP) {
            btn = new MenuButton("\u684C\u9762");
        } else if (type == TYPE_SPECIFIED_PATH) {
            btn = new MenuButton(FileUtils.fileSystemView.getSystemDisplayName(new File(content)));
        } else if (lastSepIndex < 0) {
            btn = new MenuButton(content);
        } else {
            btn = new MenuButton(content.substring(lastSepIndex + 1, content.length()));
        }

        btn.setAction(navAction);
        // Entries added by pushHistory go to the top, and entries restored during back navigation
        // go to the bottom.
        if (!isBackNavigation) {
            this.navToolBar.add(btn, 0);
        } else {
            this.navToolBar.add(btn);
        }
    }

    /**
     * Show a regular file/folder path in the address bar.
     */
    public void showPath(String filePath) {
        this.clearDynamicItems();
        int siteIndex = 0;
        String pathToMatch = null;
        // For C:\a\b (backslash separator) the split gives C:\a\b, C:\a, C:\, @@@@. The segment
        // just before the sentinel is the root to match.
        String[] pathHierarchy = this.splitWindowsPath(filePath);
        int separatorPos = 0;
        ListItem lastItem = null;
        int netPosDiff = 0;

        // Find separator
        for (int i = 0; i < pathHierarchy.length; i++) {
            if (pathHierarchy[i].equals("@@@@")) {
                separatorPos = i;
                break;
            }
        }

        // Handle UNC paths
        if (filePath.startsWith("\\\\") && FileUtils.isWindows()) {
            int locationSize = this.locationItems.size();
            // Find network location index
            for (int i = 0; i < locationSize; i++) {
                if (((ListItem) this.locationItems.elementAt(i)).getType() == TYPE_NETWORK) {
                    siteIndex = i;
                    break;
                }
            }

            // Find matching network resource
            this.locationCombo.removeActionListener(this.locationListener);
            String serverName = null;
            int pos = 0;
            int neighborNum = Neighborhood.getNeighborhood().getNeighborNum();
            // The server part runs up to the separator that follows the two leading backslashes,
            // e.g. \\srv for \\srv\docs\x.
            serverName = filePath.substring(0, filePath.indexOf(File.separator, 2));
            // Looks for the neighbourhood resource whose name equals the server, ignoring case.
            for (int i = 0; i < neighborNum; i++) {
                pos = Neighborhood.getNeighborhood().getpNeighborNetresource(i);
                if (serverName.equalsIgnoreCase(Neighborhood.getNeighborhood().getNetResourceName(pos))) {
                    break;
                }
            }

            // Display types map to the first ListItem value: 1 to 11, 2 to 9, 3 to 4, 0 and 7 to
            // 6, 6 to 12, and any other to 4. showNetworkNeighborhood uses the same table.
            int displayType = Neighborhood.getNeighborhood().getNetResourceDisplayType(pos);
            int itemType;
            if (displayType == 1) {
                itemType = 11;
            } else if (displayType == 2) {
                itemType = 9;
            } else if (displayType == 3) {
                itemType = 4;
            } else if (displayType == 0) {
                itemType = 6;
            } else if (displayType == 6) {
                itemType = 12;
            } else if (displayType == 7) {
                itemType = 6;
            } else {
                itemType = 4;
            }

            // The server item gets 2 as its second value, and the subfolder values continue from
            // there.
            netPosDiff += 2;

            // The item's text is the resource index, which getCurrentPath turns back into a name.
            // The server name is passed as description.
            ListItem netResourceItem = new ListItem(itemType, netPosDiff, TYPE_NETWORK_RESOURCE, false, String.valueOf(pos), serverName, null);
            this.locationCombo.insertItemAt(netResourceItem, siteIndex + 1);
            siteIndex++;
            lastItem = netResourceItem;

            // Continue with subdirectories
            int offset = netPosDiff;
            // For \\srv\docs\x the split is \\srv\docs\x, \\srv\docs, \\srv, \, \, @@@@. Starting
            // at separatorPos - 4 skips the server entry and the two root entries, inserting
            // \\srv\docs (value 3) and then \\srv\docs\x (value 4) below the server item.
            for (int i = separatorPos - 4; i >= 0; i--) {
                String subPath = pathHierarchy[i];
                ListItem subItem = new ListItem(TYPE_FOLDER, separatorPos - i - 3 + offset, TYPE_FOLDER, false, subPath);
                this.locationCombo.insertItemAt(subItem, siteIndex + 1);
                siteIndex++;
                lastItem = subItem;
            }
            this.locationCombo.addActionListener(this.locationListener);
            // FileChooser.selectByItem chooses between selecting the deepest item object and
            // selecting by index.
            if (FileChooser.selectByItem) {
                this.locationCombo.setSelectedItem(lastItem);
            } else {
                this.locationCombo.setSelectedIndex(siteIndex);
            }
        } else {
            // Regular path
            pathToMatch = pathHierarchy[separatorPos - 1];
            int locationSize = this.locationItems.size();
            for (int i = 0; i < locationSize; i++) {
                if (((ListItem) this.locationItems.elementAt(i)).toString().toLowerCase().trim().equals(pathToMatch.toLowerCase())) {
                    siteIndex = i;
                    break;
                }
            }
            this.locationCombo.removeActionListener(this.locationListener);
            // Segments below the root are inserted in order after it, each with separatorPos - i +
            // 1 as second value. For C:\a\b, C:\a gets 3 and C:\a\b gets 4.
            for (int i = separatorPos - 2; i >= 0; i--) {
                String subPath = pathHierarchy[i];
                ListItem subItem = new ListItem(TYPE_FOLDER, separatorPos - i + 1, TYPE_FOLDER, false, subPath);
                this.locationCombo.insertItemAt(subItem, siteIndex + 1);
                siteIndex++;
                lastItem = subItem;
            }
            this.locationCombo.addActionListener(this.locationListener);
            // A root-only path such as C:\ inserts nothing, so lastItem stays null and the matched
            // fixed item is selected by index.
            if (FileChooser.selectByItem && lastItem != null) {
                this.locationCombo.setSelectedItem(lastItem);
            } else {
                this.locationCombo.setSelectedIndex(siteIndex);
            }
        }
    }

    /**
     * Show network neighborhood items in the address bar.
     */
    public void showNetworkNeighborhood() {
        this.clearDynamicItems();
        int diff = 0;
        // Each resource index in the neighbourhood's list becomes a network resource item. The
        // items are inserted in list order right below the fixed network item.
        Vector resources = Neighborhood.getNeighborhood().getpListResource();

        int locationSize = this.locationItems.size();
        for (int i = 0; i < locationSize; i++) {
            if (((ListItem) this.locationItems.elementAt(i)).getType() == TYPE_NETWORK) {
                diff = i;
                break;
            }
        }

        this.locationCombo.removeActionListener(this.locationListener);
        int resourceCount = resources.size();
        for (int i = 0; i < resourceCount; i++) {
            int netResourceId = ((Integer) resources.elementAt(i)).intValue();
            String netResourceName = Neighborhood.getNeighborhood().getNetResourceName(netResourceId);
            int displayType = Neighborhood.getNeighborhood().getNetResourceDisplayType(netResourceId);
            int itemType;

            if (displayType == 1) {
                itemType = 11;
            } else if (displayType == 2) {
                itemType = 9;
            } else if (displayType == 3) {
                itemType = 4;
            } else if (displayType == 0) {
                itemType = 6;
            } else if (displayType == 6) {
                itemType = 12;
            } else if (displayType == 7) {
                itemType = 6;
            } else {
                itemType = 4;
            }

            // The second value counts from 2 for the first resource. The text is the resource
            // index and the description is its name.
            ListItem netItem = new ListItem(itemType, i + 2, TYPE_NETWORK_RESOURCE, false,
                    ((Integer) resources.elementAt(i)).toString(), netResourceName, null);
            this.locationCombo.insertItemAt(netItem, diff + 1);
            diff++;
        }

        this.locationCombo.addActionListener(this.locationListener);
        // The last inserted resource is selected, or the network item itself when the list is
        // empty.
        this.locationCombo.setSelectedIndex(diff);
    }

    /**
     * Clear all dynamically-added items from the location combo.
     */
    public void clearDynamicItems() {
        int itemCount = this.locationCombo.getItemCount();
        this.locationCombo.removeActionListener(this.locationListener);
        // The walk goes backwards so removals do not shift the indexes still to be visited. Fixed
        // items stay.
        for (int i = itemCount - 1; i >= 0; i--) {
            ListItem item = (ListItem) this.locationCombo.getItemAt(i);
            if (!item.isFixed()) {
                this.locationCombo.removeItem(item);
            }
        }
        this.locationCombo.addActionListener(this.locationListener);
    }

    /**
     * Remove stale items after the current selection.
     */
    public void removeStaleItems() {
        ListItem nextItem = null;
        // Dynamic items below the selection are removed until a fixed item or the end of the list
        // is reached. Items above the selection stay.
        int selectedIndex = this.locationCombo.getSelectedIndex();

        try {
            nextItem = (ListItem) this.locationCombo.getItemAt(selectedIndex + 1);
        } catch (NullPointerException e) {
            return;
        }

        if (nextItem == null) {
            return;
        }

        this.locationCombo.removeActionListener(this.locationListener);
        for (;;) {
            if (nextItem.isFixed()) {
            	this.locationCombo.addActionListener(this.locationListener);
                return;
            }
            this.locationCombo.removeItem(nextItem);
            // After each removal the following item has moved up to selectedIndex + 1.
            nextItem = (ListItem) this.locationCombo.getItemAt(selectedIndex + 1);
            if (nextItem == null) {
            	this.locationCombo.addActionListener(this.locationListener);
                return;
            }
        }
    }

    /**
     * Forgets the navigation history (as releaseResources does, but the bar stays usable).
     */
    public void clearHistory() {
        // The back button's popup and its enabled state are left as they are.
        if (this.history != null) {
            this.history.removeAllElements();
        }
        this.currentHistoryEntry = null;
    }

    /**
     * Release resources.
     */
    public void releaseResources() {
        // After this the bar cannot be used again: components, items, actions, history and the
        // dialog reference are dropped.
        this.remove(this.locationCombo);
        this.removeAll();

        if (this.navToolBar != null) {
            this.navToolBar = null;
        }
        if (this.upLevelButton != null) {
            this.upLevelButton = null;
        }
        if (this.websiteButton != null) {
            this.websiteButton = null;
        }
        if (this.deleteButton != null) {
            this.deleteButton = null;
        }
        if (this.newFolderButton != null) {
            this.newFolderButton = null;
        }
        if (this.ftpDialog != null) {
            this.ftpDialog = null;
        }
        if (this.viewMenu != null) {
            this.viewMenu.removeAll();
            this.viewMenu = null;
        }
        if (this.toolsMenu != null) {
            this.toolsMenu.removeAll();
            this.toolsMenu = null;
        }

        this.viewButtons = null;

        // The listener is removed before the items, so emptying the combo does not act as a
        // selection. unbindTarget undoes the bindTarget from initLocationBar.
        if (this.locationCombo != null) {
        	this.locationCombo.removeActionListener(this.locationListener);
        	this.locationCombo.removeAllItems();
        	this.locationCombo.unbindTarget();
        	this.locationCombo = null;
        }

        this.locationModel = null;

        if (this.locationItems != null) {
            this.locationItems.removeAllElements();
            this.locationItems = null;
        }
        this.dialogContext = null;

        if (this.rootItems != null) {
            this.rootItems.removeAllElements();
            this.rootItems = null;
        }

        if (this.ftpItems != null) {
            this.ftpItems.removeAllElements();
            this.ftpItems = null;
        }

        if (this.shortcutItems != null) {
            this.shortcutItems.removeAllElements();
            this.shortcutItems = null;
        }

        if (this.ftpSites != null) {
            this.ftpSites.removeAllElements();
            this.ftpSites = null;
        }

        this.upLevelAction = null;
        this.deleteAction = null;
        this.currentHistoryEntry = null;
        this.newFolderAction = null;
        this.websiteAction = null;
        this.renameAction = null;

        if (this.history != null) {
            this.history.removeAllElements();
            this.history = null;
        }
        this.ftpSiteAction = null;
        this.addFtpAction = null;
        this.propertiesAction = null;
        this.settings = null;
    }


    /**
     * Load desktop root items.
     */
    public void loadDesktopItems() {
        // Reuses the existing Vector after emptying it, or creates one.
        if (this.rootItems != null) {
            this.rootItems.removeAllElements();
        } else {
            this.rootItems = new Vector();
        }

        // On Windows the rows come from the listing helper's desktop listing. homePath is set even
        // when the file view is missing and no rows are added.
        if (FileUtils.isWindows()) {
            this.homePath = FileUtils.desktopDir.getPath();
            if (this.dialogContext.fileView == null) {
                return;
            }
            Vector folderItems = this.dialogContext.fileView.getListingHelper().listDesktop();
            for (int i = 0; i < folderItems.size(); i++) {
                this.rootItems.addElement(folderItems.elementAt(i));
            }
        } else {
            // Add My Computer entry
            int[] rowData = new int[] { 1, 1, -1 };
            this.rootItems.addElement(new Object[]{
                "\u6211\u7684\u7535\u8111",
                null,
                "System ".concat("\u6587\u4EF6\u5939"),
                null,
                rowData
            });
            File desktopDir = new File(SystemPaths.getDesktopPath());
            // If the desktop folder is missing, homePath keeps its previous value.
            if (desktopDir.exists() && desktopDir.isDirectory()) {
                this.homePath = desktopDir.getPath();
                if (this.dialogContext.fileView == null) {
                    return;
                }
                Vector localItems = this.dialogContext.fileView.getListingHelper().listFolder(desktopDir);
                for (int i = 0; i < localItems.size(); i++) {
                    this.rootItems.addElement(localItems.elementAt(i));
                }
            }
        }
    }

    /**
     * Load system folders into shortcut items.
     */
    public void loadSystemFolders() {
        // showSelectedLocation calls this only when shortcutItems is still null, so the system
        // folders are fetched once.
        this.shortcutItems = FileUtils.getSystemFolders();
    }

    /**
     * Build FTP folder items list.
     */
    public void buildFtpItems() {
        // The list starts with the add/change row, whose row data begins with 6 (TYPE_ADD_FTP).
        // Each stored site follows with 7 (TYPE_FTP_SITE) and a folder type text, in ftpSites
        // order.
        this.ftpItems = new Vector();
        // "Add/Change FTP Location" entry
        int[] rowData = new int[] { 6, 8, -1 };
        this.ftpItems.addElement(new Object[]{
            "\u6DFB\u52A0/\u66F4\u6539 FTP \u4F4D\u7F6E",
            null,
            "",
            null,
            rowData
        });
        if (this.ftpSites == null) {
            return;
        }
        int siteCount = this.ftpSites.size();
        if (siteCount > 0) {
            int[] folderRowData = new int[] { 7, 7, -1 };
            for (int i = 0; i < siteCount; i++) {
                this.ftpItems.addElement(new Object[]{
                    ((FtpSite) this.ftpSites.elementAt(i)).getHost(),
                    null,
                    "\u6587\u4EF6\u5939",
                    null,
                    folderRowData
                });
            }
        }
    }

    /**
     * Build location items list.
     */
    public void buildLocationItems() {
        // Starts from FileUtils' fixed items and appends one fixed FTP site item per stored site.
        // The user name and password are passed as the item's description and tooltip, where
        // showSelectedLocation reads them for the login.
        this.locationItems = FileUtils.getLocationItems();
        if (this.ftpSites == null) {
            return;
        }
        int siteCount = this.ftpSites.size();
        for (int i = 0; i < siteCount; i++) {
            FtpSite site = (FtpSite) this.ftpSites.elementAt(i);
            String logonName = site.getUserName();
            String siteName = site.getHost();
            String password = site.getPassword();
            ListItem item = new ListItem(TYPE_FTP_SITE, 1, TYPE_FTP_SITE, true, siteName, logonName, password);
            this.locationItems.addElement(item);
        }
    }

    /**
     * Delete a file tree recursively.
     */
    protected boolean deleteFileTree(File file) {
        // Works depth-first: children are deleted before their folder, and the first failure is
        // returned at once, so entries deleted before it stay gone. A folder whose entries cannot
        // be listed gives false, and a plain file only runs file.delete().
        if (ListingHelper.isDirectory(file, null)) {
            File[] dirEntries = file.listFiles();
            if (dirEntries == null) {
                return false;
            }
            int count = dirEntries.length;
            for (int i = 0; i < count; i++) {
                boolean subResult;
                if (ListingHelper.isDirectory(dirEntries[i], null)) {
                    subResult = this.deleteFileTree(dirEntries[i]);
                } else {
                    subResult = dirEntries[i].delete();
                }
                if (!subResult) {
                    return subResult;
                }
            }
        }
        return file.delete();
    }

    /**
     * Disables the view menu.
     */
    public void disableViewMenu() {
        this.viewMenu.setEnabled(false);
    }

    /**
     * Shows the criteria dialog and applies the chosen filters.
     */
    public void showOptionsDialog() {
        // optionsState lives across runs, so the dialog opens with the last criteria. Its path is
        // set to the current location each time.
        if (this.optionsState == null) {
            this.optionsState = new FindOptions();
        }
        this.optionsState.setPath(this.getCurrentPath());
        FindFilesDialog dialog = new FindFilesDialog(
                this.appWindow, this.dialogContext,
                this.dialogContext.getFilterList(),
                this.dialogContext.getFilterDescriptions(),
                this.dialogContext.getFileNameField(),
                this.optionsState);
        dialog.show();

        Object[] options = dialog.getCriteria();
        // With null criteria nothing is changed.
        if (options == null) {
            return;
        }

        this.dialogContext.fileView.setDetailView(dialog.getOptions().isDetailView());

        boolean hasOtherFilters = false;

        if (options != null) {
            // Earlier filters and name patterns are cleared before the new criteria are applied.
            this.dialogContext.fileView.setFilter(null);
            this.dialogContext.setFileNamePattern("");

            boolean first = true;
            for (int i = 0; i < options.length; i++) {
                Criterion crit = (Criterion) options[i];
                // Fields are compared with the texts from FileUtils.getString for keys p8 (name)
                // and p9 (type) and with the marker [. Any other field counts as an extra
                // criterion passed to the file view.
                if (!crit.getField().equals(FileUtils.getString("p" + String.valueOf(8)))
                        && !crit.getField().equals(FileUtils.getString("p" + String.valueOf(9)))
                        && !crit.getField().equals("[")) {
                    hasOtherFilters = true;
                }

                if (crit.getField().equals(FileUtils.getString("p" + String.valueOf(8)))) {
                    // File name pattern
                    String extFilter;
                    // Conditions c20, c21 and c22 give the pattern as is, as value*, or as *value;
                    // e.g. value rep with c21 becomes rep*. Any other condition clears the
                    // pattern.
                    if (crit.getCondition().equals(FileUtils.getString("c" + String.valueOf(20)))) {
                        extFilter = (String) crit.getValue();
                    } else if (crit.getCondition().equals(FileUtils.getString("c" + String.valueOf(21)))) {
                        extFilter = (String) crit.getValue() + "*";
                    } else if (crit.getCondition().equals(FileUtils.getString("c" + String.valueOf(22)))) {
                        extFilter = "*" + (String) crit.getValue();
                    } else {
                        extFilter = "";
                    }
                    this.dialogContext.setFileNamePattern(extFilter);
                    this.dialogContext.fileView.setNamePattern(extFilter);
                } else if (crit.getField().equals(FileUtils.getString("p" + String.valueOf(9)))) {
                    // File type filter
                    if (first) {
                        this.dialogContext.setTypeFilter((String) crit.getCondition());
                        first = false;
                    } else {
                        this.dialogContext.appendTypeSeparator();
                    }
                    this.dialogContext.addTypeFilter((String) crit.getCondition());
                } else if (crit.getField().equals("[")) {
                    // Show all files
                    FileFilter noFilter = new FileFilter("*", "\u6240\u6709\u6587\u4EF6");
                    this.dialogContext.setTypeFilter(noFilter.toString());
                }
            }
            // Only extra criteria are given to the file view, because name and type criteria were
            // applied above as patterns and filters.
            this.dialogContext.fileView.setCriteria(hasOtherFilters ? options : null);
            this.showPath(dialog.getSearchPath());

            // When the detail option differs from the last run and is now on, view 0 or 3 switches
            // to view 1. The file view then takes the current view type.
            if (this.optionsState.isDetailView() != this.wasStateChanged) {
                if ((this.viewType == 0 || this.viewType == 3) && this.optionsState.isDetailView()) {
                    this.setViewType(1);
                }
                this.dialogContext.fileView.setViewType(this.viewType);
            }
            this.wasStateChanged = this.optionsState.isDetailView();
        }
    }

    // ---- Options dialogs ----

    /**
     * Opens the options dialog at page 2.
     */
    final void showMyComputerDialog() {
        new OptionsDialog(this.appWindow, this.appWindow.getFrame(), true,
                this.appWindow.getViewMode(), null, 2);
    }

    /**
     * Opens the options dialog at page 6.
     */
    final void showSpecialFolderDialog() {
        new OptionsDialog(this.appWindow, this.appWindow.getFrame(), true,
                this.appWindow.getViewMode(), null,
                6);
    }

    /** Tools > 保存选项 (save mode): the options dialog at its file page (the save options). */
    final void showSaveOptions() {
        new OptionsDialog(this.appWindow, this.appWindow.getFrame(), true,
                this.appWindow.getViewMode(), null, OptionsDialog.TAB_INDEX_8);
    }

    /** Tools > 文件安全管理 (save mode): the options dialog at its security page (passwords, macro security). */
    final void showSecurityOptions() {
        new OptionsDialog(this.appWindow, this.appWindow.getFrame(), true,
                this.appWindow.getViewMode(), null, OptionsDialog.TAB_INDEX_11);
    }

    /**
     * Get the current path from the selected location item.
     */
    public String getCurrentPath() {
        // The path is the selected item's text, with surrounding spaces trimmed. The desktop
        // returns homePath, filled from FileUtils.desktopDir when unset, and a network resource
        // turns its index text into the resource name.
        ListItem selectedItem = (ListItem) this.locationCombo.getSelectedItem();
        String result = selectedItem.toString();
        int itemType = selectedItem.getType();

        if (itemType == TYPE_DESKTOP) {
            if (this.homePath == null) {
                this.homePath = FileUtils.desktopDir.getPath();
            }
            return this.homePath;
        }
        if (itemType == TYPE_NETWORK_RESOURCE) {
            int pos = Integer.parseInt(result);
            result = Neighborhood.getNeighborhood().getNetResourceName(pos);
        }
        return result.trim();
    }

    /**
     * Split a Unix path into segments.
     * The segments are followed by a "@@@@" sentinel.
     */
    public String[] splitUnixPath(String path) {
        // There is fixed room for 100 segments, and removeNulls drops the unused slots.
        String[] segments = new String[100];
        int segIndex = 0;
        int slashPos = path.indexOf("/");
        if (slashPos < 0) {
            return (String[]) null;
        }
        // Each pass keeps the current text and cuts it at its last slash. host/pub/a gives /pub/a,
        // /pub, @@@@, and host/ gives /, @@@@.
        String remaining = path.substring(slashPos);
        do {
            segments[segIndex] = remaining;
            slashPos = remaining.lastIndexOf("/");
            remaining = remaining.substring(0, slashPos);
            ++segIndex;
        } while (slashPos > 0);
        segments[segIndex] = "@@@@";
        return (String[]) SheetUtil.removeNulls(segments);
    }

    /**
     * Returns whether files are shown.
     */
    public boolean isSelectable() {
        return this.showFiles;
    }

    /**
     * Split a Windows path into segments.
     * The segments are followed by a "@@@@" sentinel.
     */
    public String[] splitWindowsPath(String path) {
        String[] segments = new String[100];
        int pathLen = path.length();

        // With osType 0 a bare drive gets a trailing backslash (C: becomes C:\). A trailing
        // backslash is cut except after a colon, so C:\a\ becomes C:\a but C:\ stays.
        if (ThemeManager.osType == 0) {
            if (path.endsWith(":")) {
                path = path.concat("\\");
            } else if (pathLen > 2 && path.charAt(pathLen - 1) == '\\'
                    && path.charAt(pathLen - 2) != ':') {
                path = path.substring(0, pathLen - 1);
            }
        }

        int segIndex = 0;
        String separator = File.separator;
        String remaining = path;

        int sepPos = path.lastIndexOf(separator);
        segments[segIndex] = path;

        // A path without a separator, or one ending in it, yields only itself and the sentinel.
        if (sepPos != -1 && remaining.length() != sepPos + 1) {
            do {
                // Prefixes are cut from path at positions found in the shrinking remaining text,
                // and the last one gets the separator appended. C:\a\b gives C:\a\b, C:\a, C:\,
                // @@@@.
                String prefix = path.substring(0, sepPos);
                segments[++segIndex] = prefix;
                remaining = remaining.substring(0, sepPos);
                sepPos = remaining.lastIndexOf(separator);
            } while (sepPos != -1);

            segments[segIndex] = remaining.concat(separator);
        }

        segments[segIndex + 1] = "@@@@";
        return (String[]) SheetUtil.removeNulls(segments);
    }

    /**
     * Get the type of the current location.
     */
    public int getSelectedType() {
        return this.lastIndex;
    }

    /**
     * Get the type of the selected location item.
     */
    public int getCurrentType() {
        return this.selectedType;
    }

    /**
     * Get sort state.
     * Returns array [viewType, sortColumn].
     */
    public int[] getSortState() {
        return new int[] { this.viewType, this.sortColumn };
    }


    // ---- Init / build UI ----

    /**
     * Builds the bar and loads the stored settings.
     */
    protected void initLayout(FileChooserDialog dialog, boolean openMode) {
        this.dialogContext = dialog;
        this.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT, 2, 2));

        // Load preferences
        this.settings = this.appWindow.getDoorManager().getTable(0);
        // Group 19 stores FTP sites: key 1 holds the count, then host, user and password at keys
        // 2, 3, 4 for the first site, 5, 6, 7 for the second, and so on. The i * 3 <= 256 test
        // stops loading after 85 sites.
        Integer ftpSiteCount = (Integer) this.settings.getValue(19, 1);
        if (this.ftpSites == null) {
            this.ftpSites = new Vector();
        }

        int siteCount = ftpSiteCount == null ? 0 : ftpSiteCount.intValue();

        if (ftpSiteCount != null && siteCount != 0) {
            for (int i = 1; i <= siteCount && i * 3 <= 256; i++) {
                FtpSite ftpSite = new FtpSite(
                        (String) this.settings.getValue(19, 2 + (i - 1) * 3),
                        (String) this.settings.getValue(19, 3 + (i - 1) * 3),
                        (String) this.settings.getValue(19, 4 + (i - 1) * 3));
                this.ftpSites.addElement(ftpSite);
            }
        }

        // Per-mode keys live in group 14 (open) or 15 (save): 9 is the view type, 10 the sort
        // column, and 12 a value put into SortHeaderRenderer.sortStates under that column.
        Integer storedDetails = (Integer) this.settings.getValue(openMode ? 14 : 15, 9);
        Integer storedLast = (Integer) this.settings.getValue(openMode ? 14 : 15, 10);
        Integer storedReversed = (Integer) this.settings.getValue(openMode ? 14 : 15, 12);

        // sortStates is static and shared, so it is cleared, leaving only this dialog's stored
        // column.
        if (SortHeaderRenderer.sortStates == null) {
            SortHeaderRenderer.sortStates = new Hashtable();
        } else {
            SortHeaderRenderer.sortStates.clear();
        }
        if (storedReversed != null) {
            SortHeaderRenderer.sortStates.put(storedLast, storedReversed);
        }

        // Without stored values the view type defaults to 1 and the sort column to 0. A negative
        // stored column also gives 0.
        if (storedDetails == null) {
            this.viewType = 1;
        } else {
            this.viewType = storedDetails;
        }

        if (storedLast != null && storedLast.intValue() >= 0) {
            this.sortColumn = storedLast;
        } else {
            this.sortColumn = 0;
        }

        this.history = new Vector();
        // Location items must exist before initLocationBar fills the combo model from them.
        this.buildLocationItems();

        // Open mode loads the desktop rows and gets a find action. Save mode gets the save options
        // and security actions instead.
        if (openMode) {
            this.loadDesktopItems();
            this.findAction = new LocationAction(9, 0, this);
        } else {
            this.saveOptionsAction = new LocationAction(12, 0, this);
            this.securityAction = new LocationAction(13, 0, this);
        }

        this.deleteAction = new LocationAction(1, 0, this);
        this.renameAction = new LocationAction(5, 0, this);
        this.propertiesAction = new LocationAction(8, 0, this);

        // The order matters: delete, rename and properties must exist before initLocationBar binds
        // the delete button. Both menus must exist before it sizes the tools menu and adds both to
        // the panel.
        this.initViewMenu(openMode);
        this.initToolsMenu();
        this.initLocationBar(openMode);

        // setViewType needs the view menu built above. Since previous equals the stored type here,
        // it only checks that item.
        this.setViewType(this.viewType);
        this.sortIndex = this.sortColumn;
        this.setSortColumn(this.sortIndex);

        this.ftpSiteAction = new LocationAction(6, 0, this);
        this.addFtpAction = new LocationAction(7, 0, this);
    }

    /**
     * Initialize the address/location bar.
     *
     * @param openMode if true, the bar is used for opening files.
     */
    protected void initLocationBar(boolean openMode) {
        this.locationLabel = new MnemonicLabel(openMode ? " \u67E5\u627E\u8303\u56F4(I):" : "\u4FDD\u5B58\u4F4D\u7F6E(I):");
        this.locationLabel.setPreferredSize(new Dimension(94, 20));
        this.locationLabel.setDisplayedMnemonic('i');

        this.locationModel = new DefaultComboBoxModel();

        // The model is filled before the listener is attached, so the initial items do not trigger
        // a listing.
        this.addAllToModel(this.locationItems);

        this.locationCombo = new AutoCompleteComboBox(this.locationModel, 9);
        this.locationCombo.setAutoCompleteEnabled(true);
        this.locationCombo.bindTarget(this.dialogContext);
        this.locationCombo.setItem(this.locationLabel);
        this.locationCombo.setMaximumRowCount(20);
        this.locationCombo.setPreferredSize(new Dimension(200, 20));
        this.locationCombo.setRenderer(new LocationRenderer());
        this.locationCombo.setKeySelectionManager(new ComboKeySelection());

        this.locationListener = new LocationAction(10, 0, this);
        this.locationCombo.addActionListener(this.locationListener);
        this.locationCombo.addKeyListener(this.dialogContext);

        MnemonicLabel spacer = new MnemonicLabel("");
        spacer.setPreferredSize(new Dimension(6, 22));

        this.navToolBar = new ToolbarButton(
                "\u8FD4\u56DE",
                IconLoader.getIcon(1118),
                130,
                0,
                8);
        // Back starts disabled, and pushHistory enables it once there are two entries.
        this.backAction = new LocationAction(2, 0, this);
        this.navToolBar.setAction(this.backAction);
        this.backAction.setEnabled(false);

        this.upLevelButton = MenuButton.createFull(null,
                IconLoader.getIcon(1134),
                "\u5411\u4E0A\u4E00\u7EA7",
                0, 32768, 16384);

        JSeparator separator = new JSeparator(JSeparator.VERTICAL);
        separator.setBackground(ThemeManager.controlLightColor);
        separator.setForeground(ThemeManager.controlShadowColor);
        separator.setPreferredSize(new Dimension(3, 22));

        this.websiteButton = MenuButton.createFull(null,
                IconLoader.getIcon(1121),
                "\u6B22\u8FCE\u8BBF\u95EE\u793A\u4F8B\u516C\u53F8\u7F51\u7AD9",
                0, 32768, 16384);

        this.deleteButton = MenuButton.createFull(null,
                IconLoader.getIcon(1077),
                (new StringBuilder("\u5220\u9664(D)").toString()),
                0, 32768, 16384);

        this.newFolderButton = MenuButton.createFull(null,
                IconLoader.getIcon(1076),
                "\u65B0\u5EFA\u6587\u4EF6\u5939",
                0, 32768, 16384);

        // toolsMenu must exist here, which initLayout ensures by calling initToolsMenu first.
        this.toolsMenu.setPreferredSize(new Dimension(90, 22));

        this.add(this.locationLabel);
        this.add(this.locationCombo);
        this.add(spacer);
        this.add(this.navToolBar);
        this.add(this.upLevelButton);
        this.add(separator);
        this.add(this.websiteButton);
        this.add(this.deleteButton);
        this.add(this.newFolderButton);
        this.add(this.viewMenu);
        this.add(this.toolsMenu);

        this.websiteButton.setEnabled(false);

        // These three actions are created here, after the buttons, and bound to them just below.
        this.upLevelAction = new LocationAction(0, 0, this);
        this.newFolderAction = new LocationAction(3, 0, this);
        this.websiteAction = new LocationAction(4, 0, this);

        this.upLevelButton.setAction(this.upLevelAction);
        this.websiteButton.setAction(this.websiteAction);
        this.deleteButton.setAction(this.deleteAction);
        this.newFolderButton.setAction(this.newFolderAction);
    }

    /**
     * Initialize the tools menu.
     */
    protected void initToolsMenu() {
    	//“工具”的字符串。
        this.toolsMenu = new ToolbarButton(
                "\u5DE5\u5177" + "(L)",
                null,
                40,
                0,
                128);
        // The bar is the click listener, so actionPerformed fills and clears this menu.
        this.toolsMenu.setClickListener(this);
        this.toolsMenu.setMnemonic('L');
    }

    /**
     * Initialize the view menu.
     */
    protected void initViewMenu(boolean openMode) {
        this.viewMenu = new ToolbarButton(
                "\u67E5\u770B",
                IconLoader.getIcon(1135),
                openMode ? 2 : 130,
                0,
                8);
        // The view button and each item report to actionPerformed, which maps them to cycleView or
        // switchView.
        this.viewMenu.addActionListener(this);

        // Create view option buttons
        this.viewButtons = new MenuButton[4];
        // The array index equals the view type number used by setViewType and by the file view.
        this.viewButtons[0] = MenuButton.createWithOptions(
                (new StringBuilder("\u5217\u8868(L)").toString()),
                IconLoader.getIcon(1104),
                'l',
                false);
        this.viewButtons[1] = MenuButton.createWithOptions(
                (new StringBuilder("\u8BE6\u7EC6\u8D44\u6599(D)").toString()),
                IconLoader.getIcon(1080),
                'd',
                false);
        this.viewButtons[2] = MenuButton.createWithOptions(
                (new StringBuilder("\u9884\u89C8(V)").toString()),
                IconLoader.getIcon(1117),
                'v',
                false);
        this.viewButtons[3] = MenuButton.createWithOptions(
                "\u7F29\u7565\u56FE" + "(T)",
                IconLoader.getIcon(2155),
                't',
                false);
        this.viewButtons[0].addActionListener(this);
        this.viewButtons[1].addActionListener(this);
        this.viewButtons[2].addActionListener(this);
        this.viewButtons[3].addActionListener(this);
        this.viewMenu.add(this.viewButtons[0]);
        this.viewMenu.add(this.viewButtons[1]);
        this.viewMenu.add(this.viewButtons[2]);
        this.viewMenu.add(this.viewButtons[3]);
    }

    /**
     * Show the selected location in the file chooser.
     */
    public void showSelectedLocation() {
    	// The dialog's type-ahead buffer is reset on each location change.
    	this.dialogContext.typeAheadBuffer = "";
    	// Does nothing while the dialog is being built (not showing yet) unless multiSelect is set
    	// on it. In open mode, selectNetworkItem sets it just before changing the selection.
    	if(!this.dialogContext.multiSelect && !this.dialogContext.isShowing()) {
    		return;
    	}

    	boolean openMode = dialogContext.openMode;
    	ListItem item = (ListItem) this.locationCombo.getSelectedItem();

    	// Both type fields take the selected item's type before anything is listed, and failure
    	// paths below reset them from the restored selection.
    	this.lastIndex = this.selectedType = item.getType();
    	this.dialogContext.onOpen();

    	ListingHelper listingHelper = this.dialogContext.fileView.getListingHelper();
    	if (listingHelper != null) {
    		listingHelper.clear();
    	}

    	// Open mode tells the dialog the new type. Save mode lets the save dialog prepare first.
    	if (openMode) {
    		this.dialogContext.onLocationTypeChanged(this.lastIndex);
    	} else {
    		((SaveAsDialog) this.dialogContext).beforeLocationChange();
    	}

    	String path = "";
    	// Desktop mode is on only for the desktop type.
    	this.dialogContext.fileView.getListing().setDesktopMode(false);

    	// My Documents gets its path from the native call, folders from the item text, and the
    	// desktop from homePath after reloading its rows. Other types clear the listing path and
    	// give the helper the item text, except a specified path, which gets null, and an FTP
    	// site, which gets nothing here.
    	if (this.lastIndex == TYPE_MY_DOCUMENTS) {
    		String myDocPath = ENativeMethods.getMyDocForParsing();
    		this.dialogContext.fileView.getListing().setCurrentPath(myDocPath);
    		listingHelper.setPath(myDocPath);
    	} else if (this.lastIndex == TYPE_FOLDER) {
    		String folderPath = item.toString();
    		this.dialogContext.fileView.getListing().setCurrentPath(folderPath);
    		listingHelper.setPath(folderPath);
    	} else if (this.lastIndex == TYPE_DESKTOP) {
    		this.dialogContext.fileView.getListing().setDesktopMode(true);
    		this.loadDesktopItems();
    		this.dialogContext.fileView.getListing().setCurrentPath(this.homePath);
    		listingHelper.setPath(this.homePath);
    	} else if(this.lastIndex!=TYPE_SPECIFIED_PATH&&this.lastIndex!=TYPE_FTP_SITE) {
    		this.dialogContext.fileView.getListing().setCurrentPath("");
    		listingHelper.setPath(item.toString());
    	}else if(this.lastIndex!=TYPE_FTP_SITE){
    		listingHelper.setPath(null);
    	}

    	// In save mode a changed file name is restored when the location changes.
    	if (!openMode && ((SaveAsDialog) this.dialogContext).isNameModified()) {
    		((SaveAsDialog) this.dialogContext).restoreFileName();
    	}

    	// isFtpView chooses between the two listing flows below.
    	boolean didListPath = this.dialogContext.fileView.isFtpView();

    	if (openMode && didListPath) {
    		// In this flow, non-local types open in the FTP view with mode 1. Local types open
    		// with mode -1 and flag false.
    		if (this.lastIndex != TYPE_MY_DOCUMENTS
    				&& this.lastIndex != TYPE_FOLDER
    				&& this.lastIndex != TYPE_SPECIFIED_PATH
    				&& this.lastIndex != TYPE_DESKTOP) {
    			if (this.lastIndex == TYPE_FTP_SITE) {
    				String ftpSite = item.toString().trim();
    				String username = item.getDescription();
    				String password = item.getTooltip();
    				if (password == null) {
    					password = "";
    				}
    				if (username == null) {
    					username = "anonymous";
    				}
    				// A failed login shows a message, reselects the last listed combo index and
    				// resets both type fields from it. It then returns without touching buttons or
    				// history.
    				this.login(ftpSite, username, password);
    				if (this.dialogContext.ftpSession.getLastError() != 0) {
    					MessageDialog.showTitledMessageIn(this.dialogContext,
    							"w10056", ftpSite, "");

    					this.locationCombo.setSelectedIndex(this.lastSelectedIndex);
    					this.lastIndex = this.selectedType = ((ListItem) this.locationCombo
    							.getSelectedItem()).getType();
    					this.updateStatusPath();
    					return;
    				}

    				// On success the FTP view opens the site and the session's site is set. The
    				// site is then recorded in history, and deeper path items are removed.
    				if (this.dialogContext.fileView != null) {
    					this.dialogContext.fileView.setMode(1);
    					this.dialogContext.fileView.getFtpView().open(
    							new File(this.getCurrentPath()), true);
    				}

    				this.dialogContext.fileView.getListing().setCurrentPath("");
    				listingHelper.setPath(item.toString());
    				this.dialogContext.ftpSession.setSite(ftpSite);
    				this.pushHistory(this.lastIndex, ftpSite);
    				this.removeStaleItems();
    			} else {
    				if (this.dialogContext.fileView != null) {
    					this.dialogContext.fileView.getFtpView().open(
    							new File(this.getCurrentPath()), true);
    					this.dialogContext.fileView.setMode(1);
    				}
    				this.clearDynamicItems();
    			}
    		} else {
    			if (this.dialogContext.fileView != null) {
    				this.dialogContext.fileView.setMode(-1);
    				this.dialogContext.fileView.getFtpView().open(
    						new File(this.getCurrentPath()), false);
    			}
    			// Specified paths and the desktop drop all dynamic items. Other local items keep
    			// the items up to the selection.
    			if (this.lastIndex != TYPE_SPECIFIED_PATH
    					&& this.lastIndex != TYPE_DESKTOP) {
    				this.removeStaleItems();
    			} else {
    				this.clearDynamicItems();
    			}
    		}
    	} else {
    		// Each type in this flow fills the file view itself and, except add FTP, pushes a
    		// history entry.
    		if (this.lastIndex == TYPE_DESKTOP) {
    			this.clearDynamicItems();
    			this.dialogContext.fileView.setItems(this.rootItems);
    			this.pushHistory(this.lastIndex, item.toString());
    		} else if (this.lastIndex == 15) {
    			// Type 15 lists the network space folder through the net store client into
    			// folderEntries.
    			populateFolderEntries(item.toString());
    			this.dialogContext.fileView.setItems(this.folderEntries);
    			this.pushHistory(this.lastIndex, item.toString());
    			this.removeStaleItems();
    		} else if (this.lastIndex == TYPE_NETWORK) {
    			this.clearDynamicItems();
    			// With the neighbourhood not loaded, the last listed index is reselected with a
    			// warning, and the method returns.
    			if (!Neighborhood.getNeighborhood().isLoad()) {
    				this.locationCombo.setSelectedIndex(this.lastSelectedIndex);
    				MessageDialog.showWarning("w10019");
    				return;
    			}
    			Neighborhood.getNeighborhood().clearListRes();
    			Vector neighborVector = Neighborhood.getNeighborhood()
    					.getpNeighbor();
    			this.dialogContext.fileView.setNetworkItems(neighborVector, 5);
    			this.pushHistory(this.lastIndex, item.toString());
    		} else if (this.lastIndex == TYPE_FTP_LIST) {
    			this.clearDynamicItems();
    			if (this.ftpItems == null) {
    				this.buildFtpItems();
    			}
    			this.dialogContext.fileView.setItems(this.ftpItems);
    			this.pushHistory(this.lastIndex, item.toString());
    		} else if (this.lastIndex == TYPE_ADD_FTP) {
    			// Add FTP shows the FTP rows, moves the combo one item up, and opens the site
    			// dialog. A non-zero result replaces ftpSites and rebuilds the locations.
    			if (this.ftpItems == null) {
    				this.buildFtpItems();
    			}
    			this.dialogContext.fileView.setItems(this.ftpItems);
    			this.locationCombo.setSelectedIndex(this.locationCombo
    					.getSelectedIndex() - 1);

    			this.ftpDialog = new FtpSiteDialog(this.dialogContext,
    					this.ftpSites);
    			this.ftpDialog.setVisible(true);

    			if (this.ftpDialog.getResultCode3() != 0) {
    				this.ftpSites = this.ftpDialog.getSites();
    				this.refreshLocations();
    				if (openMode) {
    					this.dialogContext.fileView.refresh();
    					this.dialogContext.fileView.updateState(0);
    				}
    			}
    		} else if (this.lastIndex == TYPE_MY_COMPUTER) {
    			// System folders are fetched only the first time My Computer is shown.
    			if (this.shortcutItems == null) {
    				this.loadSystemFolders();
    			}
    			this.dialogContext.fileView.setItems(this.shortcutItems);
    			this.clearDynamicItems();
    			this.pushHistory(this.lastIndex, item.toString());
    		} else if (this.lastIndex == TYPE_SPECIFIED_PATH) {
                int answer;
                // An existing specified path is listed, set as session directory and recorded.
                // Otherwise prompt: 0 checks the same path again, 2 restores the previous
                // selection, and any other answer leaves the selection as it is.
                do {
                    String specPath = item.toString().trim();
                    File specFile = new File(specPath);
                    if (specFile != null && specFile.exists()) {
                        this.dialogContext.fileView.getListing().setCurrentPath(specFile.getPath());
                        listingHelper.setPath(specFile.getPath());
                        this.dialogContext.ftpSession.changeDirectory(specFile.getPath(), false);
                        this.clearDynamicItems();
                        this.pushHistory(this.lastIndex, specFile.getPath());
                        break;
                    }
                    answer = MessageDialog.showPrompt(this.dialogContext, "e40043");
                    if (answer == 2) {
                        this.locationCombo.setSelectedIndex(this.lastSelectedIndex);
                        this.lastIndex = this.selectedType = ((ListItem) this.locationCombo.getSelectedItem()).getType();
                        break;
                    }
                } while (answer == 0);
            } else if (this.lastIndex != TYPE_MY_DOCUMENTS
                    && this.lastIndex != TYPE_FOLDER) {

                // Same FTP login handling as in the open-mode flow, but no FTP view is opened
                // here.
                if (this.lastIndex == TYPE_FTP_SITE) {
                    String ftpSite = item.toString().trim();
                    String username = item.getDescription();
                    String password = item.getTooltip();

                    if (password == null) {
                        password = "";
                    }
                    if (username == null) {
                        username = "anonymous";
                    }
                    this.login(ftpSite, username, password);
                    if (this.dialogContext.ftpSession.getLastError() != 0) {
                        MessageDialog.showTitledMessageIn(this.dialogContext, "w10056", ftpSite, "");
                        this.locationCombo.setSelectedIndex(this.lastSelectedIndex);
                        this.lastIndex = this.selectedType = ((ListItem) this.locationCombo.getSelectedItem()).getType();
                        this.updateStatusPath();
                        return;
                    }

                    this.dialogContext.fileView.getListing().setCurrentPath("");
                    listingHelper.setPath(item.toString());
                    if (!openMode && ((SaveAsDialog) this.dialogContext).isNameModified()) {
                        ((SaveAsDialog) this.dialogContext).restoreFileName();
                    }
                    this.dialogContext.ftpSession.setSite(ftpSite);
                    this.pushHistory(this.lastIndex, ftpSite);
                    this.removeStaleItems();

                } else if (this.lastIndex == TYPE_NETWORK_RESOURCE) {
                	int resIndex = 0;
                    String resIndexStr = item.toString();
                    // A network resource item's text is its index, and text that is not a number
                    // clears the list.
                    try {
                        resIndex = Integer.parseInt(resIndexStr);
                    } catch (NumberFormatException e) {
                        this.dialogContext.fileView.clear();
                        return;
                    }

                    // Listing the resource needs constructTempNetresource to succeed. Otherwise a
                    // prompt is shown and the list is cleared.
                    if (!Neighborhood.getNeighborhood().constructTempNetresource(resIndex)) {
                        MessageDialog.showPrompt(this.dialogContext, "E10350");
                        this.dialogContext.fileView.clear();
                        return;
                    }

                    Vector tempRes = Neighborhood.getNeighborhood().getpTempResource();
                    this.dialogContext.fileView.setNetworkItems(tempRes, 5);
                    Neighborhood.getNeighborhood().removeListRes(resIndex);
                    this.removeStaleItems();
                    // Only names that start with the separator, such as \\srv\docs, are recorded
                    // in history.
                    if (Neighborhood.getNeighborhood().getNetResourceName(resIndex).startsWith(File.separator)) {
                        this.pushHistory(this.lastIndex, Neighborhood.getNeighborhood().getNetResourceName(resIndex));
                    }
                } else if (this.lastIndex == TYPE_FTP_FOLDER) {
                    // An FTP folder changes the session directory. History records host + path,
                    // the form showFolderPath takes.
                    this.removeStaleItems();
                    this.dialogContext.ftpSession.changeDirectory(item.toString(), true);
                    if (!openMode) {
                        listingHelper.setPath(item.toString());
                    }

                    this.pushHistory(this.lastIndex, this.dialogContext.ftpSession.getHost().concat(item.toString()));
                }
            } else {
                // For local folders and My Documents, the path is resolved through NetPathResolver
                // when the neighbourhood is loaded. It is then checked for existence, for being a
                // directory and, with a security manager present, for read permission.
                this.removeStaleItems();
                if (this.lastIndex != TYPE_MY_DOCUMENTS) {
                	path = item.toString();
					if(Neighborhood.getNeighborhood().isLoad()) {
						path = NetPathResolver.resolve(path);
					}
                }else {
                	path = ENativeMethods.getMyDocForParsing();
                }
                path = path.trim();

                File f1 = new File(path);
                boolean noAccess = !(f1.exists() && ListingHelper.isDirectory(f1, null));

                try {
                    SecurityManager security = System.getSecurityManager();
                    if (security != null) {
                        security.checkRead(path);
                    }
                } catch (Exception e) {
                    noAccess = true;
                }

                if (noAccess) {
                    this.dialogContext.fileView.clear();
                    this.dialogContext.repaint();
                    // Repeats the message while it returns 0 and the path stays unreachable. Any
                    // other answer returns without updating lastSelectedIndex, the buttons or the
                    // history.
                    do {
                        int result = MessageDialog.showTitledMessageIn(this.dialogContext, "e40044", path, "");
                        if (result != 0) {
                            return;
                        }
                        noAccess = !(f1.exists() && ListingHelper.isDirectory(f1, null));
                    } while (noAccess);
                }

                // A reachable path is recorded and set as the session's directory with flag false.
                if (f1 != null && f1.exists()) {
                    this.pushHistory(this.lastIndex, f1.getPath());
                    this.dialogContext.ftpSession.changeDirectory(f1.getPath(), false);
                }
            }
        }

        // Flows that did not return early reach this point. Buttons, the status path and
        // lastSelectedIndex are updated, and failure paths later return to that index.
        this.updateNavigationState(this.lastIndex);
        this.updateStatusPath();
        this.lastSelectedIndex = this.locationCombo.getSelectedIndex();

        if (openMode) {
            this.dialogContext.setSearching(false);
        }
        this.applyViewOptions();
        // In save mode refreshButtons gets TYPE_NONE, which turns off properties, delete and
        // rename.
        this.refreshButtons(openMode ? this.lastIndex : TYPE_NONE);

        if (openMode) {
            // In open mode, a local listing refreshes the list unless the location is a network
            // one, or only sets focus when listening is off. An FTP listing disables delete and
            // rename.
            if (!didListPath) {
                if (this.selectionListening) {
                    if (this.lastIndex != TYPE_NETWORK
                            && this.lastIndex != TYPE_NETWORK_RESOURCE) {
                        this.dialogContext.refreshList();
                    }
                } else {
                    this.dialogContext.focusTarget(false);
                }
            } else {
                this.deleteAction.setEnabled(false);
                this.renameAction.setEnabled(false);
            }
        } else {
            // Save mode clears the row selection while listening.
            if (this.selectionListening) {
                this.dialogContext.fileView.getListing().setSelectedRow(-1);
            }
        }

    }

    /**
     * Edit FTP sites - show FTP site dialog with one site selected.
     */
    protected void editFtpSites(boolean openMode) {
        // The selected row's text is the host to preselect in the dialog.
        String currentItem = this.dialogContext.fileView.getSelectedPath().trim();
        this.ftpDialog = new FtpSiteDialog(
                this.dialogContext,
                this.ftpSites,
                true);
        this.ftpDialog.selectSite(currentItem);
        this.ftpDialog.setVisible(true);

        // A non-zero result takes the edited sites and rebuilds the combo. Open mode also
        // refreshes the file view.
        if (this.ftpDialog.getResultCode3() != 0) {
            this.ftpSites = this.ftpDialog.getSites();
            this.refreshLocations();
            if (openMode) {
                this.dialogContext.fileView.refresh();
                this.dialogContext.fileView.updateState(0);
            }
        }
    }

    /**
     * Push a history record.
     */
    public void pushHistory(int type, String path) {
        // While recording is off, as during back navigation and refreshView2, nothing is added.
        if (!this.recordHistory) {
            return;
        }

        int historySize = this.history.size();
        if (historySize > 0) {
            HistoryEntry entry = (HistoryEntry) this.history.elementAt(historySize - 1);
            if (entry == null || entry.toString() == null) {
                return;
            }

            // A push repeating the last entry's type and path is skipped, so two visits in a row
            // to C:\a give one entry. The same type after an entry with empty text is also
            // skipped.
            if (entry.getType() == type) {
                if (entry.toString().length() == 0
                        || entry.toString().equals(path)) {
                    return;
                }
            }
        }

        this.history.add(new HistoryEntry(type, path));
        // The entry that was current until now gets its popup button at the top.
        this.addHistoryButton(this.history.size() - 2, false);

        if (this.history.size() > 1) {
            this.backAction.setEnabled(true);
        }
    }

    /**
     * Clear all location items.
     */
    public void clearLocationItems() {
        this.locationCombo.removeActionListener(this.locationListener);

        this.locationCombo.removeAllItems();

        this.locationCombo.addActionListener(this.locationListener);
    }

    /**
     * Remove the selected FTP site.
     */
    protected void removeFtpSite() {
        String currentSite = this.dialogContext.fileView.getSelectedPath().trim();
        // Answer 2 cancels. Any other answer removes the site whose host equals the selected row,
        // if there is one, and rebuilds the combo either way.
        int result = MessageDialog.showTitledMessageIn(this.dialogContext, "w20374", "ftp://".concat(currentSite), "");
        if (result == 2) {
            return;
        }

        int siteIndex = -1;
        int siteCount = this.ftpSites.size();

        for (int i = 0; i < siteCount; i++) {
            if (currentSite.equals(((FtpSite) this.ftpSites.elementAt(i)).getHost())) {
                siteIndex = i;
                break;
            }
        }

        if (siteIndex >= 0) {
            this.ftpSites.removeElementAt(siteIndex);
        }

        this.refreshLocations();
    }

    /**
     * Stores the selected location and the view settings.
     */
    public void saveLocationState(boolean openMode) {
        ListItem selectedItem = (ListItem) this.locationCombo.getSelectedItem();
        String displayName = null;
        int itemType = selectedItem.getType();

        // The stored path is the item text for folders and specified paths, homePath for the
        // desktop (null if unset), or the resource name for a network resource. All other types
        // store My Documents on Windows or / elsewhere.
        if (itemType == TYPE_FOLDER || itemType == TYPE_SPECIFIED_PATH) {
            displayName = selectedItem.toString();
        } else if (itemType == TYPE_DESKTOP) {
            if (this.homePath != null) {
                displayName = this.homePath;
            }
        } else if (itemType == TYPE_NETWORK_RESOURCE) {
            int pos = Integer.parseInt(selectedItem.toString());
            displayName = Neighborhood.getNeighborhood().getNetResourceName(pos).trim();
        } else {
            if (FileUtils.isWindows()) {
                displayName = ENativeMethods.getMyDocForParsing();
            } else {
                displayName = "/";
            }
        }

        // Group 9 key 14 keeps the path. View type, sort column and the column's sortStates value
        // go to the per-mode group under keys 9, 10 and 12, which initLayout reads back.
        this.settings.setText(9, 14, displayName);
        this.settings.setInt(openMode ? 14 : 15, 9, this.viewType);
        this.settings.setInt(openMode ? 14 : 15, 10, this.sortColumn);
        this.settings.setValue(openMode ? 14 : 15, 12,
                ((SortHeaderRenderer.sortStates.get(
                        ColorUtil.toInteger(this.sortColumn)))));
    }

    /**
     * Save FTP site list to preferences.
     */
    public void saveFtpSites() {
        if (this.ftpSites != null) {
            // Writes the same count-and-triples layout that initLayout reads. With no list the
            // count is 0.
            this.settings.setInt(19, 1, this.ftpSites.size());

            for (int i = 1; i <= this.ftpSites.size(); i++) {
                this.settings.setValue(19, 2 + (i - 1) * 3,
                        ((FtpSite) this.ftpSites.elementAt(i - 1)).getHost());
                this.settings.setValue(19, 3 + (i - 1) * 3,
                        ((FtpSite) this.ftpSites.elementAt(i - 1)).getUserName());
                this.settings.setValue(19, 4 + (i - 1) * 3,
                        ((FtpSite) this.ftpSites.elementAt(i - 1)).getPassword());
            }
        } else {
            this.settings.setInt(19, 1, 0);
        }
    }

    /**
     * Show the FTP site dialog.
     */
    public void showFtpSiteDialog() {
        this.ftpDialog = new FtpSiteDialog(this.dialogContext, this.ftpSites);
        this.ftpDialog.show();

        // Unlike the other site dialog calls, the file view is refreshed in both modes here.
        if (this.ftpDialog.getResultCode3() != 0) {
            this.ftpSites = this.ftpDialog.getSites();
            this.refreshLocations();
            this.dialogContext.fileView.refresh();
            this.dialogContext.fileView.updateState(0);
        }
    }

    /**
     * Populate combo with items from vector.
     */
    protected final void addAllToModel(Vector items) {
        for (int i = 0; i < items.size(); i++) {
            this.locationModel.addElement(items.elementAt(i));
        }
    }

    /**
     * Refresh all location items after FTP site changes.
     */
    public void refreshLocations() {
        // The count is read once, since each removeItemAt(0) shrinks the combo.
        int itemCount = this.locationCombo.getItemCount();
        this.locationCombo.removeActionListener(this.locationListener);
        for (int i = 0; i < itemCount; i++) {
            this.locationCombo.removeItemAt(0);
        }
        this.buildLocationItems();
        this.buildFtpItems();
        this.addAllToModel(this.locationItems);
        // The FTP locations item is selected while the listener is detached, so nothing is listed
        // by it. The FTP rows are put into the file view directly below.
        this.selectDefaultLocation();
        this.locationCombo.addActionListener(this.locationListener);
        if (this.ftpItems == null) {
            this.buildFtpItems();
        }
        this.dialogContext.fileView.setItems(this.ftpItems);
    }

    /**
     * Selects the FTP locations item.
     */
    public void selectDefaultLocation() {
        int itemCount = this.locationItems.size();
        for (int i = 0; i < itemCount; i++) {
            ListItem currItem = (ListItem) this.locationItems.elementAt(i);
            if (currItem.getType() == TYPE_FTP_LIST) {
                // Only the first item of type TYPE_FTP_LIST is selected. Without one the selection
                // is left as it is.
                this.locationCombo.setSelectedItem(this.locationItems.elementAt(i));
                break;
            }
        }
    }

    /**
     * Update key component enable/visible states based on the selected type.
     */
    protected void updateNavigationState(int type) {
        // Desktop and My Documents allow a new folder but no move up.
        if (type == TYPE_DESKTOP || type == TYPE_MY_DOCUMENTS) {
            this.upLevelAction.setEnabled(false);
            this.newFolderAction.setEnabled(true);
        } else if (type == TYPE_FOLDER
                || type == TYPE_FTP_SITE
                || type == TYPE_FTP_FOLDER
                || type == TYPE_SPECIFIED_PATH
                || type == 14) {
            this.upLevelAction.setEnabled(true);
            this.newFolderAction.setEnabled(true);
        } else if (type == 15) {
            // In the network space, moving up is possible except at the root, which
            // showNetworkPath puts at index 0.
            this.upLevelAction.setEnabled(this.locationCombo.getSelectedIndex() != 0);
            this.newFolderAction.setEnabled(true);
        } else if (type == TYPE_NETWORK || type == TYPE_NETWORK_RESOURCE) {
            // Network locations allow neither a new folder nor delete, but allow moving up.
            this.newFolderAction.setEnabled(false);
            this.deleteAction.setEnabled(false);
            this.upLevelAction.setEnabled(true);
        } else if (type == TYPE_FTP_LIST || type == TYPE_ADD_FTP) {
            this.newFolderAction.setEnabled(false);
            this.upLevelAction.setEnabled(false);
        } else {
            this.newFolderAction.setEnabled(false);
            this.upLevelAction.setEnabled(true);
        }
    }

    /**
     * Update the path display in the status/message bar.
     */
    protected void updateStatusPath() {
        this.dialogContext.pathPanel.setCurrentFolder(this.getCurrentPath());
    }

    /**
     * Select the network neighborhood item in the location combo.
     */
    public void selectNetworkItem(boolean openMode) {
        int size = this.locationModel.getSize();
        int netIndex = 0;

        // When no network item exists nothing is selected, and multiSelect is not set.
        while (netIndex < size) {
            ListItem item = (ListItem) this.locationModel.getElementAt(netIndex);
            if (item.getType() != TYPE_NETWORK) {
                netIndex++;
                continue;
            }
            if (openMode) {
                this.dialogContext.multiSelect = true;
            }
            this.locationCombo.setSelectedIndex(netIndex);
            break;
        }
    }

    /**
     * Set whether to show files.
     */
    public void setShowFiles(boolean show) {
        this.showFiles = show;
    }

    /**
     * Select location by index.
     */
    public void selectLocationIndex(int index) {
        this.locationCombo.setSelectedIndex(index);
    }

    /**
     * Set the sort column.
     */
    public void setSortColumn(int column) {
        // Ignored before the tools menu exists and for negative columns.
        if (this.toolsMenu != null && column >= 0) {
            this.sortColumn = column;
        }
    }

    /**
     * Set whether to record history.
     */
    public void setHistoryRecording(boolean record) {
        this.recordHistory = record;
    }

    /** The dialog's open mode a network host connect is made for (setOpenMode). */
    protected boolean hostOpenMode;

    /** Whether the refresh command may list the location again (setRefreshEnabled). */
    protected boolean refreshEnabled = true;

    /** Whether the last refreshView2 listed the location again. */
    protected boolean refreshing;

    /** 0: the dialog chooses folders (files are not shown); else files. */
    protected int fileMode = 1;

    /** False once disableFilter has turned the find/filter tools off. */
    protected boolean filterEnabled = true;

    /** The entry type and name of the list entry the dialog took last (setFilter). */
    protected int entryType;
    protected String entryName;

    /**
     * Sets the open mode a network host connect of the dialog is made for (the dialog sets it
     * before its list connects to a host that is not reachable as a path yet).
     */
    public void setOpenMode(boolean openMode) {
        this.hostOpenMode = openMode;
    }

    public boolean isOpenMode() {
        return this.hostOpenMode;
    }

    /**
     * Refresh: shows the selected location again, without a history entry, when refreshing is
     * enabled and a location is selected; isRefreshing then tells that it was listed again.
     */
    public void refreshView2() {
        this.refreshing = this.refreshEnabled && this.locationCombo != null
                && this.locationCombo.getSelectedItem() != null;
        if (this.refreshing) {
            // recordHistory is restored in finally, so an exception while listing cannot leave
            // recording off.
            boolean record = this.recordHistory;
            this.setHistoryRecording(false);
            try {
                this.showSelectedLocation();
            } finally {
                this.setHistoryRecording(record);
            }
        }
    }

    public boolean isRefreshing() {
        return this.refreshing;
    }

    public void setRefreshEnabled(boolean enabled) {
        this.refreshEnabled = enabled;
    }

    /** 0 makes the bar serve a folder chooser (files not shown), else a file chooser. */
    public void setFileMode(int mode) {
        this.fileMode = mode;
        this.setShowFiles(mode != 0);
    }

    /** Turns the find/filter tools off (a folder chooser has no file filter). */
    public void disableFilter() {
        this.filterEnabled = false;
        // findAction exists only in open mode, so save mode has nothing to disable here.
        if (this.findAction != null) {
            this.findAction.setEnabled(false);
        }
    }

    /**
     * The list entry the dialog took: its entry type (list column 4) and its name ("*" with type
     * 1 when the dialog is shown and nothing is taken yet).
     */
    public void setFilter(int type, String name) {
        this.entryType = type;
        this.entryName = name;
    }

    /**
     * Passes the tools menu to the menu selection handler.
     */
    public void updateToolsMenu() {
        MenuSelectionHandler.startSubmenu(this.toolsMenu);
    }

    /**
     * Sets the view type and updates the check state of the view items.
     */
    public void setViewType(int index) {
        // Ignored before initViewMenu has built the items.
        if (this.viewMenu == null) {
            return;
        }

        int previous = this.viewType;
        if (previous != index) {
            // Only the previous and the new item change state, so one item stays checked. Both
            // indexes must lie within 0 to 3.
            this.viewButtons[previous].setSelected(false);
        }
        this.viewType = index;
        this.viewButtons[index].setSelected(true);
    }

    /**
     * Set the sort order by column index.
     */
    public void setSortOrder(int columnIndex) {
        if (columnIndex < 0) {
            return;
        }

        // Choosing the same column again flips the direction, and a new column starts reversed.
        // From sortIndex 0, not reversed: choosing 0 gives true, then 2 gives true, then 2 again
        // gives false.
        this.sortReversed = this.sortIndex == columnIndex ? !this.sortReversed : true;
        // Key 11 of the per-mode group keeps the direction for applyViewOptions.
        this.settings.setValue(this.dialogContext.openMode ? 14 : 15, 11, this.sortReversed);
        this.sortIndex = columnIndex;

        this.setSortColumn(columnIndex);
        // FTP listings sort themselves. Local listings are sorted and then refreshed.
        if (this.dialogContext.fileView.isFtpView()) {
            this.dialogContext.fileView.getFtpView().sort(columnIndex, this.sortReversed);
        } else {
            this.dialogContext.fileView.getListing().sort(columnIndex, this.sortReversed);
            this.dialogContext.fileView.refresh();
        }
    }

    /**
     * Apply view options.
     */
    public void applyViewOptions() {
        if (this.dialogContext.fileView != null) {
            // The sort is reset and rebuilt from sortColumn and stored key 11 (false when unset),
            // unless an FTP view is in use.
            this.dialogContext.fileView.getListing().resetSort();
            Boolean rev = (Boolean) this.settings.getValue(
                    this.dialogContext.openMode ? 14 : 15,
                    11);
            if (!this.dialogContext.fileView.isFtpView() || this.dialogContext.fileView.getFtpView() == null) {
                // The list component becomes the dialog's static focus owner.
                FileChooserDialog.focusOwner = this.dialogContext.fileView.getListComponent();
                this.dialogContext.fileView.getListing().sort(this.sortColumn,
                        rev == null ? false : rev.booleanValue());
            }
            this.dialogContext.fileView.updateState(this.lastIndex);
        }
    }

    /**
     * Switch view type (from view menu).
     */
    protected void switchView(int index, boolean opening) {
        // Focus is remembered so it can be given back after the listing is rebuilt.
        boolean hadFocus = this.dialogContext.fileView.getListComponent().hasFocus();

        this.dialogContext.fileView.setViewType(index);
        // Listening is off during the reload, so showSelectedLocation neither refreshes the list
        // nor clears the selection. It is turned back on right after.
        this.selectionListening = false;
        this.showFiles = !opening;
        this.showSelectedLocation();
        this.selectionListening = true;
        this.dialogContext.fileView.refresh();
        this.dialogContext.fileView.revalidate();
        // The menu check is updated after the reload, while cycleView sets it first.
        this.setViewType(index);
        this.dialogContext.focusTarget(hadFocus);
    }

    /**
     * Cycle to the next view type.
     */
    public void cycleView(boolean opening) {
        boolean hadFocus = this.dialogContext.fileView.getListComponent().hasFocus();
        int nextViewType = this.viewType;

        // Views go 0, 1, 2, 3 and back to 0, and any value above 2 wraps to 0.
        if (this.viewType > 2) {
            nextViewType = 0;
        } else {
            ++nextViewType;
        }

        this.setViewType(nextViewType);
        this.dialogContext.fileView.setViewType(nextViewType);
        this.selectionListening = false;
        this.showFiles = !opening;
        this.showSelectedLocation();
        this.selectionListening = true;
        this.dialogContext.fileView.refresh();
        this.dialogContext.fileView.revalidate();
        this.dialogContext.focusTarget(hadFocus);
    }

    /**
     * Set the net file service client.
     */
    public void setNetFileService(NetStoreClient service) {
        this.netFileService = service;
    }

    /**
     * Get the net file service client.
     */
    public NetStoreClient getNetFileService() {
        return this.netFileService;
    }

    /**
     * Check whether a new file name is available in the current folder.
     */
    protected boolean checkFileNameAvailable(String parentPath, String currentName, String newName) {
        // Keeping the same name is allowed without asking the server.
        if (currentName.equals(newName)) {
            return true;
        }

        // Names are compared exactly against the parent folder's server listing, and a clash shows
        // a message.
        List files = this.netFileService.listFiles(parentPath);
        for (int i = 0; i < files.size(); i++) {
            if (newName.equals(((SimpleFileinfo) files.get(i)).getFileName())) {
                MessageDialog.showTitledMessageIn(this.dialogContext, "w10185", newName, "");
                return false;
            }
        }
        return true;
    }

    /**
     * Get server-side folder content and populate the folderEntries vector.
     */
    private void populateFolderEntries(String path) {
        // Without a client nothing is listed, and folderEntries keeps its old rows.
        if (this.netFileService == null) {
            this.netFileService = this.getNetFileService();
        }
        if (this.netFileService == null) {
            return;
        }

        // Clear previous results
        if (!this.folderEntries.isEmpty()) {
            this.folderEntries.clear();
        }

        // A path without a separator resolves to the empty root path. Listing the root refills
        // realPathMap with each folder's real path, which resolveNetPath uses for deeper paths.
        String parsedPath = this.resolveNetPath(path);
        boolean isRootLevel = false;
        if ("".equals(parsedPath)) {
            isRootLevel = true;
            if (!this.realPathMap.isEmpty()) {
                this.realPathMap.clear();
            }
        }

        List fileList = this.netFileService.listFiles(parsedPath);
        // Folders are moved ahead of files before the rows are built.
        this.sortFilesLast(fileList);

        ListingHelper sb = this.dialogContext.fileView.getListingHelper();
        ArrayList filterList = sb.getFilters();

        for (int i = 0; i < fileList.size(); i++) {
            SimpleFileinfo entry = (SimpleFileinfo) fileList.get(i);
            String fileName = entry.getFileName();
            // Folders get icon 15 and type 4, and files get 16 and 5.
            int displayType = entry.isFolder() ? 4 : 5;
            int iconIndex = entry.isFolder() ? 15 : 16;

            // Row data: [iconIndex, displayType, -1]
            int[] rowData = new int[] { iconIndex, displayType, -1 };

            if (entry.isFolder()) {
                // Folder row: name, no size, type, modified time, row data
                this.folderEntries.addElement(new Object[]{
                    fileName,
                    null,
                    FileUtils.getTypeName(iconIndex, fileName),
                    entry.getModifiedTime(),
                    rowData
                });

                if (isRootLevel) {
                    this.realPathMap.put(fileName, entry.getRealPath());
                }
            } else {
                // When the helper has filters, a file must match at least one of them, and then
                // the name filter as well.
                if (filterList != null) {
                    int filterIdx = 0;
                    int filterSize = filterList.size();
                    boolean filterMatched = false;
                    while (filterIdx < filterSize) {
                        if (((FileFilter) filterList.get(filterIdx)).accept(fileName)) {
                            filterMatched = true;
                            break;
                        }
                        ++filterIdx;
                    }
                    if (!filterMatched) {
                        continue;
                    }
                }

                if (sb.getNameFilter().accept(fileName, filterList == null)) {
                    this.folderEntries.addElement(new Object[]{
                        fileName,
                        FileUtils.formatSize(entry.getSize()),
                        FileUtils.getTypeName(iconIndex, fileName),
                        entry.getModifiedTime(),
                        rowData
                    });
                }
            }
        }
    }

    /**
     * Move files after folders - repositions non-folder items after all folder items.
     */
    private List sortFilesLast(List files) {
        // Works in place and returns the same list; null gives null.
        if (files == null) {
            return null;
        }
        int count = files.size();
        boolean hasFiles = false;
        int lastFilePos = 0;

        // Each file found from the front is swapped with the last folder not yet used at the back,
        // and the scan stops once that folder is not behind the file. Example: file, D1, D2
        // becomes D2, D1, file, so folder order is not kept.
        for (int i = 0; i < count; i++) {
            boolean isFolder = ((SimpleFileinfo) files.get(i)).isFolder();
            hasFiles = !isFolder;
            if (hasFiles) {
                int posForward = count - lastFilePos - 1;
                ++lastFilePos;
                hasFiles = !((SimpleFileinfo) files.get(posForward)).isFolder();
                while (hasFiles) {
                    if (--posForward < 0) {
                        break;
                    }
                    hasFiles = !((SimpleFileinfo) files.get(posForward)).isFolder();
                }
                if (posForward <= i) {
                    break;
                }
                SimpleFileinfo swap = (SimpleFileinfo) files.get(posForward);
                files.set(posForward, (SimpleFileinfo) files.get(i));
                files.set(i, swap);
            }
        }
        return files;
    }

    /**
     * Converts a network space path to a server path, replacing the root folder
     * name with its cached real path.
     */
    public String resolveNetPath(String path) {
        String afterUNC;
        // Everything after the first separator is kept, with backslashes turned into slashes.
        // N\a\b gives a/b, or /real/a/b if realPathMap maps a to /real/a. A path without a
        // separator gives the empty root path.
        int sepIdx = path.indexOf(File.separator);
        if (sepIdx >= 0) {
            afterUNC = path.substring(sepIdx + 1).replace('\\', '/');
            if (!this.realPathMap.isEmpty()) {
                String firstPart = "";
                sepIdx = afterUNC.indexOf("/");
                firstPart = sepIdx >= 0 ? afterUNC.substring(0, sepIdx) : afterUNC;
                String realPath = (String) this.realPathMap.get(firstPart);
                if (realPath != null) {
                    afterUNC = realPath.concat(afterUNC.substring(firstPart.length()));
                }
            }
        } else {
            afterUNC = "";
        }
        return afterUNC;
    }
}
