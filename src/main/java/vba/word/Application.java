/*
 * Serves as the root automation object of the word-processing model and forwards its work to one
 * AppSystem. The constructor stores the object in the system under the Application.class key,
 * which lets getInstance hand back the same object for that system. The Documents, Windows,
 * Dialogs and CommandBars collections are built on first request and then cached, so every caller
 * shares one instance of each. addApplicationListener wraps each ApplicationListener in an
 * AppEventListener adapter, registers the adapter with the system and records the pair, so system
 * events reach the listener as ApplicationEvent calls. quit closes the documents first and exits
 * only when that close reports 0.
 */
package vba.word;

import app.system.AppSystem;
import emo.system.event.AppEventListener;
import emo.system.event.AppEvent;


import java.util.HashMap;
import java.util.Vector;

import vba.office.Assistant;
import vba.office.CommandBars;
import vba.office.FileDialog;
import vba.office.IOfficeBase;
import vba.office.LanguageSettings;
import vba.office.NewFile;
import application.event.ApplicationEvent;
import vba.word.event.ApplicationListener;

/**
 * Everything is read from or passed to mainControl, which never changes after construction, so one
 * Application serves exactly one system.
 */
public class Application implements IOfficeBase {

	/**
	 * The system that owns this object; window, renderer, layout and exit requests all go through
	 * it.
	 */
	private AppSystem mainControl;

	private CommandBars commandBars;

	private Dialogs dialogs;

	private Documents documents;

	private Windows windows;

	/**
	 * Maps each added ApplicationListener to the AppEventListener adapter registered for it. It
	 * stays null until the first addApplicationListener call, and keys are matched by equals and
	 * hashCode.
	 */
	private HashMap appListener;
	
	/**
	 * The value returned by both toString and getName.
	 */
	private final String appName = "Sample Writer";

	/**
	 * Storing this under the Application.class key is how getInstance later finds the object.
	 * Without it, each getInstance call would build a fresh Application with its own empty
	 * collections and listener map.
	 */
	public Application(AppSystem mainControl) {
		this.mainControl = mainControl;
		mainControl.putProperty(Application.class, this);
	}

	/**
	 * The word-processing automation object of the program of the system: the one the system keeps
	 * (the constructor puts it there), made over the system on first request; null for no system.
	 */
	public static Application getInstance(AppSystem system) {
		// With no system there is nothing to store the object in or read it from, so the lookup is
		// skipped.
		if (system == null) {
			return null;
		}
		Object kept = system.getProperty(Application.class);
		// On the first call for a system nothing of this type is kept, so a new Application is
		// built, and its constructor stores it. A second call then finds that object and returns
		// it. Anything else kept under the key fails the instanceof test and leads to a new
		// Application.
		return kept instanceof Application ? (Application) kept : new Application(system);
	}

	public String toString() {
		return appName;
	}

	/**
	 * The event handed to the listeners. application.event.ApplicationEvent carries no document
	 * of this object model: the event's source is the application's AppSystem; the Document
	 * wrapper (doc) is made so later lookups give the same wrapper.
	 */
	private ApplicationEvent newEvent(Document doc, int type) {
		// The cast gives the null a static type, and that type decides which ApplicationEvent
		// constructor the compiler picks.
		return new ApplicationEvent(mainControl, (application.workbooks.Workbook) null, type);
	}

	public AppSystem getMainControl() {
		return mainControl;
	}

	public Document getActiveDocument() {

		// This goes through getDocuments, so asking for the active document is enough to create
		// the shared Documents collection.
		return getDocuments().getActiveDocument();
	}

	public Application getApplication() {
		return this;
	}

	public int getCreator() {

		return 1297307460;
	}

	/**
	 * The application is the top of the object tree, so it returns itself as its own parent, as
	 * getApplication does.
	 */
	public Object getParent() {

		return this;
	}

	public int getAppType() {
		return 1;
	}

	public void activate() {
		// The system is passed as both the target and the argument of setActive.
		mainControl.setActive(mainControl);
	}

	public void AddAddress(String address, String name) {

	}

	public void automaticChange() {

	}

	/**
	 * Adding a listener that is already a key returns early, so one listener is never bound twice
	 * and never called twice for one event. The map is created on the first add.
	 */
	public void addApplicationListener(ApplicationListener listener) {

		if (appListener == null) {
			appListener = new HashMap();
		}

		if (appListener.containsKey(listener)) {
			return;
		}

		// Each handler looks up the Document for the event's source through the shared Documents,
		// builds an ApplicationEvent of a matching type and calls one listener method. Workbook
		// activation and window activation both call windowActivate with the WORKBOOK_ACTIVATE
		// type, so the listener cannot tell them apart from the event.
		AppEventListener o = new AppEventListener() {

			public void workbookActivate(AppEvent event) {
				Document doc = getDocuments().getDocument(
						event.getSource());
				ApplicationEvent appEvent = newEvent(doc, ApplicationEvent.WORKBOOK_ACTIVATE);
				listener.windowActivate(appEvent);
			}

			public void workbookDeactivate(AppEvent event) {
				Document doc = getDocuments().getDocument(
						event.getSource());
				ApplicationEvent appEvent = newEvent(doc, ApplicationEvent.WORKBOOK_DEACTIVATE);
				listener.windowDeactivate(appEvent);
			}

			public boolean beforeSaveWorkbook(AppEvent event) {
				Document doc = getDocuments().getDocument(
						event.getSource());
				ApplicationEvent appEvent = newEvent(doc, ApplicationEvent.BEFORE_SAVE_WORKBOOK);
				listener.documentBeforeSave(appEvent);

				// The handler returns the negation of the cancel flag. A listener that sets cancel
				// during documentBeforeSave makes this return false, and one that leaves it unset
				// makes it return true. The before-print and before-close handlers follow the same
				// rule.
				return !appEvent.isCancel();
			}

			public boolean afterPrintWorkbook(AppEvent event) {
				return false;
			}

			public boolean beforePrintWorkbook(AppEvent event) {
				Document doc = getDocuments().getDocument(
						event.getSource());
				ApplicationEvent appEvent = newEvent(doc, ApplicationEvent.BEFORE_PRINT_WORKBOOK);
				listener.documentBeforePrint(appEvent);

				return !appEvent.isCancel();
			}

			public boolean beforeCloseBinder(AppEvent event) {
				Document doc = getDocuments().getDocument(
						event.getSource());
				ApplicationEvent appEvent = newEvent(doc, ApplicationEvent.BEFORE_CLOSE_WORKBOOK);
				listener.documentBeforeClose(appEvent);

				return !appEvent.isCancel();
			}

			public void afterOpenBinder(AppEvent event) {
				Document doc = getDocuments().getDocument(
						event.getSource());
				ApplicationEvent appEvent = newEvent(doc, ApplicationEvent.AFTER_OPEN_WORKBOOK);
				listener.documentOpen(appEvent);
			}

			public void windowActivate(AppEvent event) {
				Document doc = getDocuments().getDocument(
						event.getSource());
				ApplicationEvent appEvent = newEvent(doc, ApplicationEvent.WORKBOOK_ACTIVATE);
				listener.windowActivate(appEvent);
			}

			public void windowDeactivate(AppEvent event) {
				Document doc = getDocuments().getDocument(
						event.getSource());
				ApplicationEvent appEvent = newEvent(doc, ApplicationEvent.WORKBOOK_DEACTIVATE);
				listener.windowDeactivate(appEvent);
			}

			public void windowResize(AppEvent event) {

			}

			public void beforeExit(AppEvent event) {

			}

			public void afterCreateBinder(AppEvent event) {

			}

			public void afterBinderReveredSave(AppEvent event) {

			}

			public void saveTree(AppEvent event) {

			}

			public void loadTree(AppEvent event) {

			}

			public void saveTemplate(AppEvent event) {

			}

			public void loadTemplate(AppEvent event) {

			}

			public void delTemplate(AppEvent event) {

			}

			public void loadCustomMeta(AppEvent labels) {

			}

			public void loadFixedBase(AppEvent labels) {

			}
		};
		// The adapter is registered before it is recorded in the map. If registerBinding throws,
		// the listener is not recorded, and a later add tries the registration again instead of
		// being skipped as a duplicate.
		mainControl.registerBinding(o, 0);
		// This map entry is the only record that the listener is bound, and the duplicate check
		// above depends on it.
		appListener.put(listener, o);
	}

	public void removeApplicationListener(ApplicationListener listener) {

	}

	public int buildKeyCode(int a, int b, int c, int d) {

		return 0;
	}

	public void changeFileOpenDirectory(String path) {

	}

	public float centimetersToPoints(float arg0) {

		return 0;
	}

	public boolean checkGrammar(String text) {

		return false;
	}

	public boolean CheckSpelling(String text, Object customDictionary,
			boolean ignoreUppercase, Object alwaysSuggest, Object suggestFromMainDictionaryOnly,
			Object suggestSpellingCorrections, Object customDictionary2,
			Object ignoreNumbers, Object ignoreUppercase2, Object alwaysSuggest2,
			Object dictLang, Object customDictionary3, Object customDictionary4) {

		return false;
	}

	public String cleanString(String text) {
		return "";
	}

	public void DDEExecute(int channel, String command) {

	}

	public int DDEInitiate(String happ, String hdoc) {

		return 0;
	}

	public void DDEPoke(Long Channel, String item, String data) {

	}

	public String DDERequest(Long Channel, String item) {

		return "";
	}

	public void DDETerminate(int channel) {

	}

	public void DDETerminateAll() {

	}

	public DefaultWebOptions getDefaultWebOptions() {

		return null;
	}

	public String getAddress(String name, Object addressList,
			boolean showDialog, boolean updateAddress, Object nameList,
			boolean displaySelectDialog, boolean trimAddress, boolean uselegacyDialog) {

		return "";
	}

	public Window newWindow() {

		return null;
	}

	public void nextLetter() {

	}

	public void onTime(Object when, String name, Object tolerance) {

	}

	public void organizerCopy(String source, String destination, String name,
			int object) {

	}

	public void organizerDelete(String source, String path, int object) {

	}

	public void organizerRename(String source, String path, String name,
			int object) {

	}

	public float picasToPoints(float arg0) {

		return 0;
	}

	public float pixelsToPoints(float arg0, boolean arg1) {

		return 0;
	}

	public float pointsToCentimeters(float arg0) {

		return 0;
	}

	public float pointsToInches(float arg0) {

		return 0;
	}

	public float pointsToLines(float arg0) {

		return 0;
	}

	public float pointsToMillimeters(float arg0) {

		return 0;
	}

	public float pointsToPicas(float arg0) {

		return 0;
	}

	public float pointsToPixels(float arg0, boolean arg1) {

		return 0;
	}

	public void printOut(boolean arg0, boolean arg1, int arg2, String arg3,
			int arg4, int arg5, int arg6, Object arg7, Object arg8, int arg9,
			boolean arg10, boolean arg11, String arg12, Object arg13,
			boolean arg14, Object arg15, Object arg16, Object arg17,
			Object arg18) {

	}

	public void quit(int a, int b, boolean c) {
		// The three arguments go unchanged to Documents.close. Only a result of 0 leads to exit,
		// and any other result leaves the application running with its read-only flag untouched.
		if (getDocuments().close(a, b, c) == 0) {
			// The read-only flag is cleared before exitApp is asked to end the program.
			mainControl.clearReadOnlyFlag();
			mainControl.exitApp();
		}
	}

	public String getDefaultTheme(int offset) {

		return "";
	}

	public void goBack() {

	}

	public void goForward() {

	}

	public void help(int helpID) {

	}

	public void helpTool() {

	}

	public float inchesToPoints(float arg0) {

		return 0;
	}

	public int Keyboard(int arg0) {

		return 0;
	}

	public void keyboardBidi() {

	}

	public void keyboardLatin() {

	}

	public String keyString(int keyCode, int keyCode2) {

		return "";
	}

	public void listCommands(boolean arg0) {

	}

	public float linesToPoints(float arg0) {

		return 0;
	}

	public void lookupNameProperties(String name) {

	}

	public float millimetersToPoints(float arg0) {

		return 0;
	}

	public int mountVolume(String a, String b, String c, Object d, String e,
			Object f) {

		return 0;
	}

	public void move(int left, int top) {

	}

	public void setDefaultTheme(String theme, int offset) {

	}

	public void run(String macroName, Vector wordVec) {

	}

	public void screenRefresh() {

	}

	public void sendFax() {

	}

	public void showClipboard() {

	}

	public void showMe() {

	}

	public void substituteFont(String baseFont, String substituteFont) {

	}

	public void toggleKeyboard() {

	}

	public Object getInternational(int a) {

		return null;
	}

	public Dialogs getDialogs() {
		// The Dialogs is built once, with this object as both application and parent. The renderer
		// is read from the system only on that first call, and later calls return the cached
		// object.
		if (dialogs == null) {
			dialogs = new Dialogs(this, this, mainControl.getRenderer());
		}
		return dialogs;
	}

	public int getWindowState() {

		return 0;
	}

	public Assistant getAssistant() {

		return null;
	}

	public AddIns getAddIns() {

		return null;
	}

	public String getActivePrinter() {

		return null;
	}

	public Window getActiveWindow() {

		// The active window comes from the cached Windows collection, which reflects the system's
		// window manager.
		return getWindows().getActiveWindow();
	}

	public AnswerWizard getAnswerWizard() {

		return null;
	}

	public AutoCaptions getAutoCaptions() {

		return null;
	}

	public AutoCorrect getAutoCorrect() {

		return null;
	}

	public AutoCorrect getAutoCorrectEmail() {

		return null;
	}

	public int getAutomationSecurity() {

		return 0;
	}

	public int getBackgroundPrintingStatus() {

		return 0;
	}

	public int getBackgroundSavingStatus() {

		return 0;
	}

	public String getBrowseExtraFileTypes() {

		return "";
	}

	public Browser getBrowser() {

		return null;
	}

	public String getBuild() {

		return "";
	}

	public boolean isCapsLock() {

		return false;
	}

	public String getCaption() {

		return "";
	}

	public CaptionLabels getCaptionLabels() {

		return null;
	}

	public boolean isCheckLanguage() {

		return false;
	}

	public COMAddIns getCOMAddIns() {

		return null;
	}

	public CommandBars getCommandBars() {
		// The same lazy rule applies: the renderer is fetched once, when the CommandBars is first
		// built.
		if (commandBars == null) {
			commandBars = new CommandBars(this, mainControl.getRenderer());
		}
		return commandBars;
	}

	public Dictionaries getCustomDictionaries() {

		return null;
	}

	public Object getCustomizationContext() {

		return null;
	}

	public String getDefaultSaveFormat() {

		return "";
	}

	public String getDefaultTableSeparator() {

		return "";
	}

	public int getDisplayAlerts() {

		return 0;
	}

	public Documents getDocuments() {
		// Built over the system on first use and kept afterwards. The event adapters,
		// getActiveDocument and quit all share this one instance.
		if (documents == null) {
			documents = new Documents(this, mainControl);
		}
		return documents;
	}

	public EmailOptions getEmailOptions() {

		return null;
	}

	public String getEmailTemplate() {

		return "";
	}

	public int getEnableCancelKey() {

		return 0;
	}

	public int getFeatureInstall() {

		return 0;
	}

	public FileConverters getFileConverters() {

		return null;
	}

	public FileDialog getFileDialog(int a) {

		return null;
	}

	public FileSearch getFileSearch() {

		return null;
	}

	public KeyBinding findKey(int a, int b) {

		return null;
	}

	public boolean isFocusInMailHeader() {

		return false;
	}

	public FontNames getFontNames() {

		return null;
	}

	public HangulHanjaConversionDictionaries getHangulHanjaDictionaries() {

		return null;
	}

	public int getHeight() {

		return 0;
	}

	public KeyBindings getKeyBindings() {

		return null;
	}

	public KeysBoundTo getKeysBoundTo(int a, String b, Object c) {

		return null;
	}

	public FontNames getLandscapeFontNames() {

		return null;
	}

	public int getLanguage() {

		return 0;
	}

	public Languages getLanguages() {

		return null;
	}

	public int getLeft() {

		return 0;
	}

	public ListGalleries getListGalleries() {

		return null;
	}

	public Object getMacroContainer() {

		return null;
	}

	public MailingLabel getMailingLabel() {

		return null;
	}

	public MailMessage getMailMessage() {

		return null;
	}

	public boolean isMAPIAvailable() {

		return false;
	}

	public boolean isMathCoprocessorAvailable() {

		return false;
	}

	public boolean isMouseAvailable() {

		return false;
	}

	public String getName() {
		return appName;
	}

	public NewFile getNewDocument() {

		return null;
	}

	public Template getNormalTemplate() {

		return null;
	}

	public boolean isNumLock() {

		return false;
	}

	public Options getOptions() {

		return null;
	}

	public String getPath() {

		return "";
	}

	public String getPathSeparator() {

		return "";
	}

	public FontNames getPortraitFontNames() {

		return null;
	}

	public boolean isPrintPreview() {

		return false;
	}

	public RecentFiles getRecentFiles() {

		return null;
	}

	public boolean isScreenUpdating() {

		return false;
	}

	public Selection getSelection() {
		// With no active document there is no selection to return, so the result is null.
		Document doc = getActiveDocument();
		if (doc != null) {
			return doc.getSelection();
		}
		return null;
	}

	public boolean isShowStartupDialog() {

		return false;
	}

	public boolean IsObjectValid(Object a) {

		return false;
	}

	public boolean isSpecialMode() {

		return false;
	}

	public SmartTagRecognizers getSmartTagRecognizers() {

		return null;
	}

	public SmartTagTypes getSmartTagTypes() {

		return null;
	}

	public SpellingSuggestions getSpellingSuggestions(String word,
			Object twoLetterISOLanguageName,
			boolean ignoreUppercase, Object mainDictionary,
			Object customDictionary, Object customDictionary2,
			Object customDictionary3, Object customDictionary4,
			Object customDictionary5, Object customDictionary6,
			Object customDictionary7, Object customDictionary8,
			Object customDictionary9, Object customDictionary10) {

		return null;
	}

	public String getStartupPath() {

		return "";
	}

	public String getStatusBar() {

		return "";
	}

	public SynonymInfo SynonymInfo(String word, int languageId) {

		return null;
	}

	public System getSystem() {

		return null;
	}

	public TaskPanes getTaskPanes() {

		return null;
	}

	public Tasks getTasks() {

		return null;
	}

	public Templates getTemplates() {

		return null;
	}

	public int getTop() {

		return 0;
	}

	public int getUsableHeight() {

		return 0;
	}

	public int getUsableWidth() {

		return 0;
	}

	public String getUserAddress() {

		return "";
	}

	public boolean isUserControl() {

		return false;
	}

	public String getUserInitials() {

		return "";
	}

	public String getUserName() {
		// Read back from the layout helper, which is where setUserName stores the name.
		return mainControl.getLayoutHelper().getUserName();
	}

	public String getVersion() {

		return "";
	}

	public boolean isVisible() {

		return false;
	}

	public int getWidth() {

		return 0;
	}

	public Windows getWindows() {
		// Built once over the system's window manager, with this object as application and parent.
		if (windows == null) {
			windows = new Windows(this, this, mainControl.getWindowManager());
		}
		return windows;
	}

	public XMLNamespaces getXMLNamespaces() {

		return null;
	}

	public void setActivePrinter(String arg0) {

	}

	public void setAutomationSecurity(int arg0) {

	}

	public void setBrowseExtraFileTypes(String arg0) {

	}

	public void setCaption(String arg0) {

	}

	public void setCheckLanguage(boolean arg0) {

	}

	public void setCustomizationContext(Object arg0) {

	}

	public void setDefaultSaveFormat(String arg0) {

	}

	public void setDefaultTableSeparator(String arg0) {

	}

	public void setDisplayAlerts(int arg0) {

	}

	public void setDisplayAutoCompleteTips(boolean arg0) {

	}

	public void setDisplayRecentFiles(boolean arg0) {

	}

	public void setDisplayScreenTips(boolean arg0) {

	}

	public void setDisplayScrollBars(boolean arg0) {

	}

	public void setDisplayStatusBar(boolean arg0) {

	}

	public void setEmailTemplate(String arg0) {

	}

	public void setEnableCancelKey(int arg0) {

	}

	public void setFeatureInstall(int arg0) {

	}

	public void setHeight(int arg0) {

	}

	public void setLeft(int arg0) {

	}

	public void setPrintPreview(boolean arg0) {

	}

	public void setScreenUpdating(boolean arg0) {

	}

	public void setShowStartupDialog(boolean arg0) {

	}

	public void setStartupPath(String arg0) {

	}

	public void setStatusBar(String arg0) {

	}

	public void setTop(int arg0) {

	}

	public void setUserAddress(String arg0) {

	}

	public void setUserInitials(String arg0) {

	}

	public void setUserName(String name) {
		// A null or empty name is ignored, so the stored user name stays as it was.
		if (name == null || name.length() == 0) {
			return;
		}
		// Names longer than 50 characters are cut to their first 50. A 60-character name keeps
		// characters 0 to 49, while a name of exactly 50 passes through unchanged.
		if (name.length() > 50) {
			StringBuffer buffer = new StringBuffer(50);
			// The bound runs from 0 through 49, which copies exactly 50 characters. That is the
			// same text as name.substring(0, 50).
			for (int i = 0; i <= 49; i++) {
				buffer.append(name.charAt(i));
			}
			name = buffer.toString();
		}
		// The system is passed along with the name, and getUserName reads the stored value back
		// from the same helper.
		mainControl.getLayoutHelper().setUserName(mainControl, name);
	}

	public void setVisible(boolean arg0) {
		// Visibility is applied directly to the system's host frame.
		mainControl.getHostFrame().setVisible(arg0);
	}

	public void setWidth(int arg0) {

	}

	public void setWindowState(int arg0) {

	}

	public LanguageSettings getLanguageSettings() {
		return null;
	}

	public boolean isArbitraryXMLSupportAvailable() {
		return false;
	}

	public boolean isDefaultLegalBlackline() {
		return false;
	}

	public boolean isDisplayAutoCompleteTips() {
		return false;
	}

	public boolean isDisplayRecentFiles() {
		return false;
	}

	public boolean isDisplayScreenTips() {
		return false;
	}

	public boolean isDisplayScrollBars() {
		return false;
	}

	public boolean isDisplayStatusBar() {
		return false;
	}
	
	public void setDefaultLegalBlackline(boolean arg0) {
		
	}
	
	public void resize(int width, int heigth) {
		
	}

	public String productCode() {
		return "";
	}
	
	public void putFocusInMailHeader() {
		
	}

	public boolean repeat(int times) {
		return false;
	}

	public void resetIgnoreAll() {}
	public boolean isShowVisualBasicEditor() {return false;}
	public boolean isShowWindowsInTaskbar() {return false;}
	public void setShowVisualBasicEditor(boolean showVisualBasicEditor) {}
	public void setShowWindowsInTaskbar(boolean showWindowsInTaskbar) {}
	
    // Members that BaseApplet calls on this class and that it lacked, written from those calls (where no model stands behind them they keep what is set and change nothing).
    private static final java.util.HashMap<Object, Object> KEPT_STATIC_VALUES = new java.util.HashMap<>();
    public static Object getWorkbooks() {
        return KEPT_STATIC_VALUES.get("Workbooks");
    }
    // (end of the stand-in members)
}
