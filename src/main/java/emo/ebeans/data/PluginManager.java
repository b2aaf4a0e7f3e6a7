package emo.ebeans.data;

import app.dialog.color.ColorTable;
import java.io.File;
import java.lang.reflect.Array;
import java.net.URL;
import java.util.Hashtable;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class PluginManager {
    
    private static String disabledPluginsPath;
    
    private static int pluginCount;
    private static int nextPluginId;
    private static BeanStore[] plugins;
    private static Hashtable pluginsByName;
    
    private static Object configSource; // Path, File or ZipFile; replaced by the loaded properties
    
    private static int paneCount;
    private static Object[] menuEntries; // Four slots per [pane] entry
    
    private static int tableCount;
    private static Object[][] tables; // Rows registered from [bar] sections
    private static Object[][] indexedItems;
    private static Hashtable keyedItems; // Group index -> items
    private static Vector primaryItems; // Items from [tab] sections with index 0
    private static Vector secondaryItems; // Items from [tab] sections with other indexes
    
    private static BeanStore defaultPlugin; // Used for string targets without a plug-in
    
    
    public static int loadPlugins(String appPath, String stateParh, Object pluginSource1, Object source1, Object library) {        
        // Load program library reference
        int ret = 1 | loadPluginSource("emo/system/av/pe.txt", "emo.system.av.p", -1);
        
        // Load given plug-in sources
        if (pluginSource1 != null) ret |= loadPluginSource(null, pluginSource1, -1);
        if (source1 != null) ret |= loadPluginSource(null, source1, -1);
        if (library != null) ret |= loadPluginSource(null, library, -1);
        
        // Read disabled plug-ins list
        Vector disabledPlugins = readDisabledPlugins(appPath);
        
        // Read predefined plug-ins
        char[] chars = ResourceLoader.readChars("/plugins.txt", false);
        
        if (chars != null) {
            int dataEnd = chars.length;
            
            // Scan through lines, at most 10 entries
            for (int pos = 0, pluginIdx = 0; pos < dataEnd && pluginIdx < 10; pluginIdx++) {
                int lineEnd = ResourceLoader.findTokenEnd(chars, pos, dataEnd);
                long rec = ResourceLoader.findTokenRange(chars, pos, (short)lineEnd);
                pos = lineEnd >> 16;
                short lineStart = (short)(int)rec;
                
                int nameLength = ((int)rec>>16) - lineStart;
                
                if (nameLength > 0) { // Plug-in reference
                    String name = String.valueOf(chars, lineStart, nameLength);
                    
                    // Check disabled flag
                    boolean enabledItem = true;
                    
                    if (disabledPlugins != null && disabledPlugins.removeElement(name)) {
                        enabledItem = false;
                        if (disabledPlugins.size() == 0) disabledPlugins = null;
                    }
                    
                    // A negative result means the listed file could not be read
                    int changes = loadPluginSource(name, null, enabledItem ? 1 : 0);
                    if (changes < 0) break;
                    
                    ret |= changes;
                }
            }
        }
        

        // Read sub-folders and jars from Plugins directory
        File pluginsDir = stateParh == null ? null : new File(stateParh.concat("/Plugins"));
        
        if (pluginsDir != null && pluginsDir.exists() && pluginsDir.isDirectory()) {
            try {
                // Read directory contents
                File[] files = pluginsDir.listFiles();
                int fileCount = files != null ? files.length : 0;
                
                // Variants (0..n), directory paths (n..2n) and plug-in IDs (2n..3n)
                String[] pluginNames = fileCount > 0 ? listPluginNames(files) : null;
 
                // Load dynamically added plug-ins
                for (int idx = 0; idx < fileCount; idx++) {
                    // Skip entries without ID
                    String pluginId = pluginNames[idx + (fileCount << 1)];
                    if (pluginId == null) continue;
                    
                    // Check disabled flag
                    boolean enabledItem = true;
                    
                    if (disabledPlugins != null && disabledPlugins.removeElement(pluginId)) {
                        enabledItem = false;
                        if (disabledPlugins.size() == 0) disabledPlugins = null;
                    }
                    
                    // Read file or jar
                    File fileOrZip = files[idx];
                    
                    // Plug-in directory
                    if (pluginNames[idx + fileCount] != null) {
                        // Resolve directory through an optional 'config.txt'
                        File configDir = findPluginConfigDir(fileOrZip);
                        
                        if (configDir != null) {
                            File configFile = new File(configDir, "plugin.txt");
                        
                            if (configFile.exists()) {
                                char[] charset = ResourceLoader.readChars(configFile, false);
                        
                                if (charset != null) {
                                    try {
                                        ret |= parsePluginConfig(configDir.getPath(), charset, enabledItem ? configDir : null, 0, null);
                                    } catch (Throwable t) {}
                                }
                            }
                        }
                    } else { // Jar file
                        // Open zip file
                        ZipFile zip = null;
                        
                        try {
                            zip = new ZipFile(fileOrZip);
                            
                            // Read "plugin.txt" from zip
                            ZipEntry entry = zip.getEntry("plugin.txt");
                            if (entry != null) ret |= parsePluginConfig(fileOrZip.getPath(), ResourceLoader.readChars(zip.getInputStream(entry), false), enabledItem ? zip : null, 1, null);
                        } catch (Throwable t) {}
                        
                        if (zip != null) {
                            try {
                                zip.close();
                            } catch (Throwable t) {}
                        }
                    }
                }
            } catch (Throwable t) {}
        }
        
        configSource = null;
        return ret;
    }
    
    
    private static int loadPluginSource(String name, Object source, int openFile) {
        // Without a name the source holds name/source pairs
        if (name == null) {
            int ret = 0;
            
            if (source instanceof Object[]) {
                Object[] vector = (Object[])source;
                
                int pairCount = vector.length & ~1;
                
                // Go through pairs
                for (int i = 0; i < pairCount; i += 2) {
                    Object instance = vector[i];
                    
                    if (instance instanceof String) {
                        ret |= loadPluginSource((String)instance, vector[i+1], -1);
                    }
                }
            }
            
            return ret;
        }
        
        // Read the description when no source is given or the name is a path
        char[] chars = null;
        
        if (source == null || name.indexOf('/') >= 0) {
            chars = ResourceLoader.readChars(name, false);
            
            if (chars == null) {
                return openFile < 0 ? 0 : -1;
            }
        }
        
        // Read from data
        try {
            return parsePluginConfig(name, chars, openFile != 0 ? name : null, -1, source);
        } catch (Throwable t) {
        
        }
        
        // Parse error, skip plug-in
        return 0;
    }
    
    public static Vector readDisabledPlugins(String appPath) {
        // Disabled plug-ins are stored in local file 'disabledPlugins'.
        disabledPluginsPath = appPath.concat("disabledPlugins");
        
        File disabledPlugins = new File(disabledPluginsPath);
        
        if (disabledPlugins.exists()) {
            byte[] data = (byte[])ResourceLoader.readBytes(disabledPlugins, 0);
        
            if (data != null) {
                // Unpack data by passing it to PackedBuffer constructor
                try {
                    return (Vector)new PackedBuffer(data).readObject();
                } catch (Throwable t) {
                
                }
            }
        }
    
        return null;
    }
    
    public static void saveDisabledPlugins(Vector disabledPlugins) {
        if (disabledPlugins == null || disabledPlugins.size() == 0) {
            // Remove local file if it exists
            File f = new File(disabledPluginsPath);
            if (f.exists()) f.delete();
        } else {        
            // Serialize list of disabled plug-ins from vector
            PackedBuffer buf = new PackedBuffer(new byte[1024]);

            try {
                buf.writeObject(disabledPlugins);
                buf.saveToFile(disabledPluginsPath);
            } catch (Throwable t) {
                // Ignore save errors
            }
        }
    }
    
    public static String[] listPluginNames(File[] files) {
        // Scan files for jars and directories, ignoring names starting
        // with '_', and determine plug-in ID from filename
        
        int fileCount = files.length;
        
        // 0..n items = variant (text after '_')
        // n..2n items = path, for directories only
        // 2n..3n items = plug-in ID, kept only for the highest variant
        String[] pluginNames = new String[fileCount * 3];
        
        // Lookup table for checking repeated plug-in IDs
        Hashtable nameToRow = fileCount > 1 ? new Hashtable() : null;
        
        // Parse plug-in IDs from filenames
        for (int idx = 0; idx < fileCount; idx++) {
            // Skip missing files
            File fileOrZip = files[idx];
            if (fileOrZip == null || !fileOrZip.exists()) continue;
            
            String filename = fileOrZip.getPath();
            
            // Skip names starting with '_'
            int basenameStart = filename.lastIndexOf(File.separatorChar) + 1;
            if (filename.charAt(basenameStart) == '_') continue;
            
            int filenameEnd = filename.length();
            
            if (fileOrZip.isDirectory()) { // Dir
                pluginNames[idx + fileCount] = filename;
            } else if (filename.endsWith(".jar")) { // Jar
                // Length without extension
                filenameEnd -= 4;
            } else continue;
            
            // Find '_' for beginning of variant string
            int idEnd = filename.indexOf('_', basenameStart);
            
            // Store variant
            pluginNames[idx] = idEnd < 0 ? "" : filename.substring(idEnd + 1, filenameEnd);
            
            // Find basename
            String pluginId = filename.substring(basenameStart, idEnd < 0 ? filenameEnd : idEnd);
            
            // See that not a repeated ID
            if (idx > 0) {
                Object repeatItem = nameToRow.get(pluginId);
                
                if (repeatItem != null) {
                    // For repeated IDs keep the item with the higher variant
                    int repeatIdx = ((Integer)repeatItem).intValue();
                    
                    String mainVariant = pluginNames[idx];
                    String repeatVariant = pluginNames[repeatIdx];
                    
                    if (mainVariant.compareTo(repeatVariant) <= 0) {
                        continue;
                    }
                    
                    // Current row is preferred, drop the previous ID
                    pluginNames[repeatIdx + (fileCount << 1)] = null;
                }
            }
            
            // Register plug-in row to ID table
            if (nameToRow != null) nameToRow.put(pluginId, idx);
            
            // Store plug-in ID
            pluginNames[idx + (fileCount << 1)] = pluginId;
        }
        
        return pluginNames;
    }
    
    public static File findPluginConfigDir(File mainDir) {
        // Plug-in directory can contain 'config.txt' file whose
        // first line gives the directory where 'plugin.txt' is found.
        // A relative path is resolved against the plug-in directory.
    
        File config = new File(mainDir, "config.txt");
        if (!config.exists()) return mainDir;
        
        try {
            char[] chars = ResourceLoader.readChars(config, false);
            // Find first token
            long tokenRec = ResourceLoader.findTokenRange(chars, 0, (short)ResourceLoader.findTokenEnd(chars, 0, chars.length));
            short tokenStart = (short)(int)tokenRec;
            int tokenEnd = (int)tokenRec>>16;
            
            if (tokenStart == tokenEnd) return null;
            
            // Resolve relativity from the path
            boolean isRelative = chars[tokenStart] != '/';
            
            if (isRelative) { // Not separator, check for drive
                for (int i = tokenStart; i < tokenEnd; i++) {
                    if (chars[i] == ':' /* drive */) {
                        isRelative = false;
                        break;
                    }
                }
            }
            
            config = isRelative ? new File(mainDir, String.valueOf(chars, tokenStart, tokenEnd - tokenStart)) : new File(String.valueOf(chars, tokenStart, tokenEnd - tokenStart));
            
            if (!config.exists()) config = null;
        } catch (Throwable t) {
            config = null;
        }
        
        return config;
    }
    
    
    
    // Plug-in dispatch call
    public static Object dispatchCall(Object source, int pluginCommand, Object extra1, Object extra2, Object extra3) {
        // Low byte is the command
        byte command = (byte)pluginCommand;
        
        // Remaining bits give an index or group
        int groupOrIndex = pluginCommand>>8;
        
        // Negative commands are called for all plug-ins
        if (command < 0) {
            int flags = command & 0x3f;
            
            // Flag 0x40 asks for the first matching result only
            if ((pluginCommand&(1<<6)) == 0 && extra1 instanceof Class) {
                Class retType = (Class)extra1;
                Object[] ret = null;
                
                // Go through plug-ins in reverse order so the
                // result array is allocated at its largest size
                for (int i = pluginCount; i-- > 0;) {
                    Object obj = plugins[i].dispatch(source, flags, (char)groupOrIndex, extra2, extra3);
                    
                    // Check if added
                    if (obj != null && (retType == Object.class || retType.isInstance(obj))) {
                        // Allocate return array
                        if (ret == null) ret = (Object[])Array.newInstance(retType, i+1);
                        ret[i] = obj;
                    }
                }
                
                return ret;
            } else {
                // Call for each plug-in, in increasing order
                Object ret = null;
                
                for (int i = 0, cnt = pluginCount; i < cnt; i++) {
                    Object obj = plugins[i].dispatch(source, flags, (char)groupOrIndex, extra2, extra3);
                    
                    if (obj != null) {
                        // Check for return
                        if (ret == null) {
                            if ((pluginCommand&(1<<6)) == 0) { // Return all
                                ret = obj;
                            } else if (!(extra1 instanceof Class) || ((Class)extra1).isInstance(obj)) {
                                // First matching result is returned immediately
                                return obj;
                            }
                        } else if (ret instanceof Vector) {
                            ((Vector)ret).add(obj);
                        } else { // Make a vector for multiple returns
                            Vector v = new Vector();
                            v.add(ret);
                            v.add(obj);
                            ret = v;
                        }
                    }
                }
                
                return ret;
            }
        }
        
        // Positive command is sent to the specified plug-in
        if (extra1 != null) {
            if (extra1 instanceof Integer) {
                int k = ((Integer)extra1).intValue();
                
                if (k >= 0) {
                    if (k < pluginCount) // Reference to plug-in
                        return plugins[k].dispatch(source, command, (char)groupOrIndex, extra2, extra3);
                    
                    // First unused index
                    if (k == pluginCount) return Integer.class;
                }
            }
            
            // Find plug-in by key
            if (pluginsByName != null) {
                BeanStore entry = (BeanStore)pluginsByName.get(extra1);
                if (entry != null) return entry.dispatch(source, command, (char)groupOrIndex, extra2, extra3);
            }
            
            return null;
        }
        
        switch (command) {
            case 0:
            case 1:
                if (groupOrIndex >= 0) return plugins[groupOrIndex].dispatch(source, command, (char)0, extra3, extra3);
                
                // String target without a plug-in
                if (extra3 instanceof String) {
                    if (defaultPlugin == null) {
                        defaultPlugin = new BeanStore(-1, null, null, null, "", null, null, null, 0);
                    }
                    return defaultPlugin.dispatch(source, command, (char)0, extra3, extra3);
                }
                
                return null;
            case 7: // Rebuild bar tables
                return rebuildTables(groupOrIndex, (Object[])extra3);
            case 6: // Pane menu entries
                if (menuEntries != null) {
                    groupOrIndex = paneCount * 4;
                    
                    if (groupOrIndex == 0) {
                        return menuEntries = null;
                    }
                    
                    if (groupOrIndex != menuEntries.length) {
                        Object[] oldMenuEntries = menuEntries;
                        menuEntries = new Object[groupOrIndex];
                        System.arraycopy(oldMenuEntries, 0, menuEntries, 0, groupOrIndex);
                    }
                }
                
                return menuEntries;
            case 11:
            case 14:
            case 15:
                return plugins[groupOrIndex].dispatch(source, command, (char)0, extra2, extra3);
            case 12: // Indexed menu items
                return indexedItems != null && groupOrIndex < indexedItems.length ? indexedItems[groupOrIndex] : null;
            case 13: // Menu items by group index
                return keyedItems != null ? keyedItems.get(Integer.valueOf(groupOrIndex)) : null;
            case 20: // Broadcast to all plug-ins
                for (int i = 0, cnt = pluginCount; i < cnt; i++)
                    plugins[i].dispatch(source, command, groupOrIndex, extra2, extra3);
                
                return null;
            case 32:
                return primaryItems;
            case 33:
                return secondaryItems;
        }
        
        // Other commands go to the plug-in named by extra3
        if (extra3 != null) {
            if (pluginsByName != null) {
                BeanStore entry = (BeanStore)pluginsByName.get(extra3);
                if (entry != null) return entry.dispatch(source, command, (char)groupOrIndex, null, null);
            }
        }
        
        return null;
    }
    
    
    // Plug-in specification parsing
    private static int parsePluginConfig(String filename, char[] configChars, Object folderOrJar, int currentFeatures, Object source) throws Throwable {
        // Set folder for locale resource
        configSource = folderOrJar;
        
        // Set character count (-1 = no text)
        int charCount = configChars != null ? configChars.length : currentFeatures < 0 ? -1 : 0;
        
        if (charCount == 0) return 0;
        
        int pos = 0;
        
        int classpathCounter = 0;
        ClassLoader classLoader = null;
        
        int numericId = 0;
        int pluginArg = 0;
        int pluginIndex = pluginCount;
        
        int scanMode = -1;
        boolean libSectionSeen = false;
        
        String[] classLib = currentFeatures == 0 ? new String[16] : null;
        
        int toolCount = 0;
        int menuCount = 0;
        Object[] dataSource = null;
        Object itemName = null;
        
        int groupId = -1;
        int paneId = 0;
        String selectionForCurrentItems = null;
        int itemFlags = 0;
        
        Object[][] menuTable = null;
        int currentLayer = 0;
        
        Hashtable pluginFeaturesTable = charCount > 0 ? new Hashtable() : null;
        int result = 16;
        
        int[] menuTableIndexes = new int[8];
        
        // Package names for the class loader, from [lib]
        int libLineState = 0;
        Vector packageNames = null;
        String pluginId = filename;
        
        Object[] appStrings = null;
        
        Object[] itemMap = new Object[9];
        String moduleName = null;
        Object moduleItems = null;
        
        while (pos < charCount) {
            int lineInfo = ResourceLoader.findTokenEnd(configChars, pos, charCount);
            short lineEnd = (short)lineInfo;
            long itemSpan = ResourceLoader.findTokenRange(configChars, pos, lineEnd);
            pos = lineInfo >> 16;
            
            int tokenStart = (short)(int)itemSpan;
            int tokenEnd = (int)itemSpan >> 16;
            int tokenLen = tokenEnd - tokenStart;
            
            // Skip empty lines and comments
            if (tokenLen == 0 && tokenStart == lineEnd || tokenLen > 0 && configChars[tokenStart] == ';') continue;
            
            // Check for section
            if (tokenLen > 0 && configChars[tokenStart] == '[' && configChars[tokenEnd - 1] == ']') {
                tokenStart++;
                tokenLen -= 2;
                
                if (!libSectionSeen && regionMatches("lib", configChars, tokenStart, tokenLen)) {
                    scanMode = 0;
                    libSectionSeen = true;
                    continue;
                }
                
                if (classpathCounter > 0) {
                    if (tokenLen == 4 && regionMatches("pane", configChars, tokenStart, tokenLen)) {
                        scanMode = folderOrJar != null ? 1 : -1;
                        continue;
                    }
                    
                    if (tokenLen == 5 && regionMatches("field", configChars, tokenStart, tokenLen)) {
                        scanMode = 3;
                        continue;
                    }
                    
                    if (tokenLen == 3 && regionMatches("app", configChars, tokenStart, tokenLen)) {
                        // Only once, and only after an own ID was given
                        if (appStrings == null && pluginId != filename) {
                            scanMode = 10;
                        }
                        continue;
                    }
                    
                    if (tokenLen == 6 && regionMatches("module", configChars, tokenStart, tokenLen)) {
                        if (folderOrJar != null) {
                            scanMode = 9;
                            moduleName = null;
                            moduleItems = null;
                        }
                        continue;
                    }
                    
                    // Check menu sections
                    int newScanMode;
                    
                    if (regionMatches("bar", configChars, tokenStart, tokenLen)) {
                        newScanMode = 2;
                    } else {
                        if (folderOrJar == null) {
                            scanMode = -1;
                            continue;
                        }
                        
                        if (regionMatches("tab", configChars, tokenStart, tokenLen)) {
                            newScanMode = 8;
                        } else if (regionMatches("popup", configChars, tokenStart, tokenLen)) {
                            newScanMode = 4;
                        } else {
                            if (!regionMatches("menugroup", configChars, tokenStart, tokenLen)) {
                                // Unknown section
                                scanMode = -1;
                                continue;
                            }
                            
                            newScanMode = 5;
                        }
                    }
                    
                    // Register the previous section
                    menuCount += registerItems(itemName, groupId, menuTable, menuTableIndexes, dataSource, paneId, pluginIndex, pluginId, folderOrJar, selectionForCurrentItems);
                    
                    itemName = null;
                    itemFlags = 0;
                    
                    if (newScanMode != 2 && newScanMode != 8) {
                        dataSource = itemMap;
                        groupId = newScanMode == 5 ? -2 : (byte)menuCount | 0x2000;
                    } else { // [bar]/[tab]
                        groupId = -1;
                    }
                    
                    currentLayer = 0;
                    
                    menuTable = new Object[8][];
                    menuTable[0] = new Object[64];
                    
                    scanMode = newScanMode;
                }
                
                continue;
            }
            
            if (scanMode < 0) continue;
            
            if (scanMode == 0) { // [lib]
                if (tokenLen == 0) {
                    // Line starting with a separator: class loader
                    // names first, package names on later lines
                    int state = libLineState;
                    
                    while (classpathCounter == 0 && (lineEnd != tokenStart && state <= 1)) {
                        itemSpan = ResourceLoader.findTokenRange(configChars, (int)(itemSpan >> 32), lineEnd);
                        tokenStart = (short)(int)itemSpan;
                        int valueEnd = (int)itemSpan >> 16;
                        
                        if (state > 0) {
                            libLineState = 2;
                            
                            if (valueEnd > tokenStart) {
                                if (packageNames == null) packageNames = new Vector();
                                packageNames.add(String.valueOf(configChars, tokenStart, valueEnd - tokenStart));
                            }
                            
                            continue;
                        }
                        
                        libLineState = 1;
                        
                        if (valueEnd > tokenStart) {
                            ClassLoader overrider = DelegatingClassLoader.registerLoader(String.valueOf(configChars, tokenStart, valueEnd - tokenStart), null);
                            
                            if (overrider != null) {
                                // Use this loader for the plug-in
                                classLoader = overrider;
                                classpathCounter = 1;
                                scanMode = -1;
                            }
                        }
                    }
                    
                    continue;
                }
                
                if (classpathCounter < 16) { // Library name
                    if (classLib != null) {
                        classLib[classpathCounter] = String.valueOf(configChars, tokenStart, tokenLen);
                    }
                    
                    classpathCounter++;
                }
                
                continue;
            }
            
            if (scanMode == 1) { // [pane]
                if (parsePaneEntry(configChars, tokenStart, lineEnd, pluginIndex, toolCount, pluginId)) {
                    toolCount++;
                }
                
                continue;
            }
            
            if (scanMode == 3) { // [field]
                int keyId = -1;
                Object key = null;
                
                // "id" line leaves both key and keyId unset
                if (tokenLen != 2 || !regionMatches("id", configChars, tokenStart, tokenLen)) {
                    if (tokenLen == 6 && source == null && regionMatches("plugin", configChars, tokenStart, tokenLen)) {
                        key = "plugin";
                    } else if (regionMatches("state", configChars, tokenStart, tokenLen)) {
                        key = "state";
                    } else if (regionMatches("clicked", configChars, tokenStart, tokenLen)) {
                        key = "clicked";
                    } else {
                        keyId = parseIntOrHex(configChars, tokenStart, tokenEnd);
                        
                        if (keyId < 0) { // Key string
                            key = String.valueOf(configChars, tokenStart, tokenEnd - tokenStart);
                        } else { // Numeric key
                            key = configChars;
                        }
                    }
                }
                
                long valueSpan = ResourceLoader.findTokenRange(configChars, (int)(itemSpan >> 32), lineEnd);
                short valueStart = (short)(int)valueSpan;
                int valueEnd = (int)valueSpan >> 16;
                if (valueEnd == valueStart) continue;
                
                if (key == null && keyId < 0) {
                    // Plug-in ID, only once and only if not yet taken
                    if (pluginId != filename) continue;
                    
                    pluginId = String.valueOf(configChars, valueStart, valueEnd - valueStart);
                    
                    if (pluginsByName != null && pluginsByName.get(pluginId) != null) {
                        pluginId = filename;
                        continue;
                    }
                    
                    int number = parseIntOrHex(configChars, valueStart, valueEnd);
                    if (number > 0) numericId = number;
                    continue;
                }
                
                Object value = source != null && valueEnd - valueStart == 1 && configChars[valueStart] == '/' ? source : String.valueOf(configChars, valueStart, valueEnd - valueStart);
                
                if (key == "plugin") {
                    source = value;
                    
                    if (valueEnd < lineEnd) {
                        long argSpan = ResourceLoader.findTokenRange(configChars, (int)(valueSpan >> 32), lineEnd);
                        int number = parseIntOrHex(configChars, (short)(int)argSpan, (int)argSpan >> 16);
                        if (number > 0) pluginArg = number;
                    }
                    
                    continue;
                }
                
                long typeSpan = ResourceLoader.findTokenRange(configChars, (int)(valueSpan >> 32), lineEnd);
                short typeStart = (short)(int)typeSpan;
                int typeEnd = (int)typeSpan >> 16;
                Object entry = value;
                
                if (typeStart != typeEnd) {
                    // Value followed by a method name and parameter types
                    Object[] signature = new Object[10];
                    signature[0] = value;
                    signature[1] = String.valueOf(configChars, typeStart, typeEnd - typeStart);
                    
                    for (int paramIdx = 2; paramIdx < 10; paramIdx++) {
                        typeSpan = ResourceLoader.findTokenRange(configChars, (int)(typeSpan >> 32), lineEnd);
                        short paramStart = (short)(int)typeSpan;
                        int paramLen = ((int)typeSpan >> 16) - paramStart;
                        
                        if (paramLen == 0) break;
                        
                        // Resolve item to class instance
                        Class paramType = null;
                        
                        if (paramLen == 6) {
                            if (regionMatches("double", configChars, paramStart, paramLen)) {
                                paramType = double.class;
                            } else if (regionMatches("String", configChars, paramStart, paramLen)) {
                                paramType = String.class;
                            } else if (regionMatches("Object", configChars, paramStart, paramLen)) {
                                paramType = Object.class;
                            } else if (regionMatches("byte[]", configChars, paramStart, paramLen)) {
                                paramType = byte[].class;
                            }
                        } else if (paramLen == 3 && regionMatches("int", configChars, paramStart, paramLen)) {
                            paramType = int.class;
                        } else if (paramLen == 4 && regionMatches("long", configChars, paramStart, paramLen)) {
                            paramType = long.class;
                        }
                        
                        if (paramType == null) {
                            try {
                                paramType = Class.forName(String.valueOf(configChars, paramStart, paramLen));
                            } catch (Throwable t) {
                                break;
                            }
                        }
                        
                        signature[paramIdx] = paramType;
                    }
                    
                    entry = signature;
                }
                
                if (key == "state") {
                    result = 48;
                }
                
                pluginFeaturesTable.put(keyId < 0 ? key : Integer.valueOf(keyId - 128), entry);
                continue;
            }
            
            if (scanMode == 10) { // [app]: index, string pairs
                int index = parseIntOrHex(configChars, tokenStart, tokenEnd);
                
                if (index >= 0 && index < 36) {
                    long valueSpan = ResourceLoader.findTokenRange(configChars, (int)(itemSpan >> 32), lineEnd);
                    short valueStart = (short)(int)valueSpan;
                    int valueEnd = (int)valueSpan >> 16;
                    
                    if (valueEnd > valueStart) {
                        if (appStrings == null) appStrings = new Object[36];
                        appStrings[index] = resolveLocalized(configChars, valueStart, valueEnd - valueStart);
                    }
                }
                
                continue;
            }
            
            if (scanMode == 9) { // [module]
                if (moduleItems == null) {
                    // Header line: name and size
                    moduleName = resolveLocalized(configChars, tokenStart, tokenEnd - tokenStart);
                    
                    long sizeSpan = ResourceLoader.findTokenRange(configChars, (int)(itemSpan >> 32), lineEnd);
                    int size = parseIntOrHex(configChars, (short)(int)sizeSpan, (int)sizeSpan >> 16);
                    moduleItems = size > 0 && size < 256 ? new Object[size] : new Hashtable();
                    continue;
                }
                
                if (parseItemLineModule(configChars, tokenStart, tokenEnd, lineEnd, itemSpan, moduleName, moduleItems, pluginId, itemMap)) {
                    moduleName = null;
                }
                
                continue;
            }
            
            // First line of a menu section describes the menu itself
            if (itemName == null && groupId < 0) {
                if (scanMode == 8) {
                    groupId = parseIntOrHex(configChars, tokenStart, tokenStart + tokenLen);
                    
                    if (groupId < 0) {
                        scanMode = -1;
                        continue;
                    }
                    
                    dataSource = itemMap;
                    itemName = PluginManager.class;
                    continue;
                }
                
                paneId = parseAppFlags(configChars, tokenStart, tokenStart + tokenLen);
                selectionForCurrentItems = null;
                
                if (paneId != 0) {
                    if (paneId > 0xfff && folderOrJar != null) {
                        int selectionEnd = tokenStart + tokenLen;
                        int selectionStart = paneId >> 16;
                        
                        if ((paneId & 0x2000) != 0) {
                            // Prefix the plug-in ID and ';'
                            int length = pluginId.length();
                            selectionStart--;
                            configChars[selectionStart] = ';';
                            selectionStart -= length;
                            pluginId.getChars(0, length, configChars, selectionStart);
                        }
                        
                        selectionForCurrentItems = String.valueOf(configChars, selectionStart, selectionEnd - selectionStart);
                        paneId &= 0xfff;
                    }
                    
                    itemSpan = ResourceLoader.findTokenRange(configChars, (int)(itemSpan >> 32), lineEnd);
                    tokenStart = (short)(int)itemSpan;
                    tokenLen = ((int)itemSpan >> 16) - tokenStart;
                }
                
                if (groupId == -2) {
                    // [menugroup]: command number or group name
                    int command = parseIntOrHex(configChars, tokenStart, tokenStart + tokenLen);
                    
                    if (command >= 0) {
                        itemName = command;
                        
                        if (command >= 28672 && command <= 32511) {
                            itemFlags = 4;
                        }
                        
                        continue;
                    }
                    
                    itemName = String.valueOf(configChars, tokenStart, tokenLen);
                    continue;
                }
                
                boolean resourceItem = false;
                int index;
                
                if (tokenLen > 1 && configChars[tokenStart] == '$') {
                    index = parseIntOrHex(configChars, tokenStart + 1, tokenStart + tokenLen);
                } else if (tokenLen > 0 && configChars[tokenStart] == '/') {
                    index = -1;
                    
                    if (tokenLen == 1) {
                        itemName = -1;
                    } else if (configChars[tokenStart + 1] == '/') {
                        short windowId = (short)parseIntOrHex(configChars, tokenStart + 2, tokenStart + tokenLen);
                        
                        if (windowId >= 0) {
                            itemName = (int)windowId;
                        }
                    } else if (appStrings != null) {
                        index = parseIntOrHex(configChars, tokenStart + 1, tokenStart + tokenLen);
                        resourceItem = true;
                    }
                } else {
                    index = parseIntOrHex(configChars, tokenStart, tokenStart + tokenLen);
                    if (index == 3) index = 6;
                }
                
                if (index >= 0 && index < 64) {
                    if (folderOrJar == null) {
                        scanMode = -1;
                        continue;
                    }
                    
                    if (resourceItem) {
                        itemFlags = 1;
                        groupId = index | 0x800;
                        dataSource = appStrings;
                        continue;
                    }
                    
                    groupId = index;
                    continue;
                }
                
                itemFlags = paneId == 0xfff ? 1 : 2;
                
                if (itemName == null) {
                    itemName = tokenLen == 0 ? pluginId : resolveLocalized(configChars, tokenStart, tokenLen);
                }
                
                int next = (int)(itemSpan >> 32);
                int mods = 6;
                int scanMore = 0;
                
                if (next < lineEnd) {
                    // Optional icon name
                    long iconSpan = ResourceLoader.findTokenRange(configChars, next, lineEnd);
                    short iconStart = (short)(int)iconSpan;
                    int iconLen = ((int)iconSpan >> 16) - iconStart;
                    
                    if (iconLen > 0) {
                        itemName = new Object[]{itemName, String.valueOf(configChars, iconStart, iconLen)};
                    }
                    
                    int flagsPos = (int)(iconSpan >> 32);
                    
                    if (flagsPos < lineEnd) {
                        // Flag letters and digits
                        long flagSpan = ResourceLoader.findTokenRange(configChars, flagsPos, lineEnd);
                        int flagEnd = (int)flagSpan >> 16;
                        
                        for (int i = (short)(int)flagSpan; i < flagEnd; i++) {
                            char c = configChars[i];
                            
                            switch (c) {
                                case 'e':
                                    scanMore = 1;
                                    break;
                                case 'f':
                                    mods &= ~2;
                                    break;
                                case 'h':
                                    mods &= ~4;
                                    break;
                                case 'm':
                                    mods |= 0x20;
                                    break;
                                case 's':
                                    scanMore = 2;
                                    break;
                                case 'w':
                                    scanMore = 3;
                                    break;
                                default:
                                    if (c >= '0' && c <= ':') {
                                        mods |= 4096 << c - '0';
                                    }
                                    break;
                            }
                        }
                        
                        if ((mods & 0x8000) == 0) {
                            paneId |= 8;
                        }
                    }
                }
                
                groupId = scanMore << 28 | mods | 0x80000000;
                continue;
            }
            
            // Menu item line
            if (currentLayer >= 0) {
                currentLayer = parseItemLine(pluginIndex, itemFlags, configChars, tokenStart, lineEnd, menuTable, menuTableIndexes, currentLayer, itemMap, pluginId);
            }
        }
        
        if (charCount < 0) {
            filename = "";
            
            if (pluginsByName != null && pluginsByName.get(pluginId) != null) {
                return 0;
            }
        } else {
            menuCount += registerItems(itemName, groupId, menuTable, menuTableIndexes, dataSource, paneId, pluginIndex, pluginId, folderOrJar, selectionForCurrentItems);
            
            if (folderOrJar == null) return 0;
            
            if (pluginFeaturesTable.size() == 0) pluginFeaturesTable = null;
        }
        
        // Nothing to register
        if (pluginId == filename && menuCount <= 0 && toolCount <= 0 && pluginFeaturesTable == null) {
            return 0;
        }
        
        if (currentFeatures >= 0 && classLoader == null) {
            URL[] urls;
            
            if (currentFeatures == 0) {
                // Directory: listed libraries plus all jars in it
                String[] names = ((File)folderOrJar).list();
                int n = names != null ? names.length : 0;
                
                while (n-- > 0) {
                    if (names[n].endsWith(".jar") && classpathCounter < 16) {
                        classLib[classpathCounter++] = names[n];
                    }
                }
                
                urls = new URL[classpathCounter];
                
                for (int i = 0; i < classpathCounter; i++) {
                    urls[i] = new URL(new StringBuilder("file:").append(filename).append('/').append(classLib[i]).toString());
                }
            } else {
                urls = new URL[]{new URL(new StringBuilder("file:").append(filename).toString())};
            }
            
            classLoader = new DelegatingClassLoader(pluginId, urls, packageNames != null ? packageNames.toArray() : null);
        }
        
        // Grow plug-in list
        BeanStore[] list = plugins;
        
        if (list == null) {
            list = plugins = new BeanStore[16];
        } else if (pluginIndex == list.length) {
            BeanStore[] old = list;
            list = plugins = new BeanStore[pluginIndex + 16];
            System.arraycopy(old, 0, list, 0, pluginIndex);
        }
        
        Object pluginObject;
        
        if (appStrings != null && appStrings[1] != null) {
            if (source != null) {
                pluginObject = source;
                appStrings[4] = source;
            } else {
                pluginObject = appStrings[4];
                source = pluginObject;
            }
        } else {
            pluginObject = null;
        }
        
        if (pluginObject != null) {
            appStrings[0] = pluginId;
            appStrings[3] = pluginIndex;
            appStrings[7] = nextPluginId++ + 16384 << 16;
            
            result |= 0x40;
        } else {
            appStrings = null;
        }
        
        BeanStore plugin = new BeanStore(pluginIndex, pluginId, filename, classLoader, source, pluginFeaturesTable, appStrings, itemMap, pluginArg);
        
        if (pluginsByName == null) pluginsByName = new Hashtable();
        pluginsByName.put(pluginId, plugin);
        if (numericId > 0) pluginsByName.put(numericId, plugin);
        
        list[pluginCount++] = plugin;
        
        // Register pane entries
        if (toolCount > 0) {
            plugin.dispatch(null, 22, paneCount | 0x4000, "pane", null);
            paneCount += toolCount;
        }
            
        return result;
    }
    
    private static boolean parseItemLineModule(char[] chars, int tokenStart, int tokenEnd, int rowEnd, long itemSpan, Object moduleName, Object moduleItems, String pluginId, Object[] itemMap) {
        // Stop if line not followed by items
        int pos = (int)(itemSpan >> 32);
        if (pos >= rowEnd) return false;
        
        Object[] slots = null;
        int slot = 0;
        Hashtable table = null;
        String key = null;
        
        if (moduleItems instanceof Object[]) {
            slots = (Object[])moduleItems;
            
            slot = parseIntOrHex(chars, tokenStart, tokenEnd);
            if (slot <= 0 || slot >= slots.length) return false;
        } else {
            key = resolveLocalized(chars, tokenStart, tokenEnd - tokenStart);
            table = (Hashtable)moduleItems;
        }
        
        // Collect values, a single one stays unwrapped
        Object value = null;
        Object[] values = null;
        int count;
        
        for (count = 0; pos < rowEnd && count < 64; count++) {
            long itemRec = ResourceLoader.findTokenRange(chars, pos, rowEnd);
            short start = (short)(int)itemRec;
            int end = (int)itemRec >> 16;
            pos = (int)(itemRec >> 32);
            
            String text = start >= end ? "" : resolveLocalized(chars, start, end - start);
            
            if (value == null) {
                value = text;
            } else {
                if (values == null) {
                    values = new Object[64];
                    values[0] = value;
                }
                
                values[count] = text;
            }
        }
        
        if (value == null) return false;
        
        if (values != null) {
            if (values.length != count) {
                System.arraycopy(values, 0, value = new Object[count], 0, count);
            } else {
                value = values;
            }
        }
        
        if (slots != null) {
            slots[slot] = value;
        } else {
            table.put(key, value);
        }
        
        if (moduleName != null) {
            // Tag the module with its plug-in and register it
            if (slots != null) {
                slots[0] = pluginId;
            } else {
                table.put("pluginID", pluginId);
            }
            
            Hashtable modules = (Hashtable)itemMap[8];
            if (modules == null) itemMap[8] = modules = new Hashtable();
            modules.put(moduleName, moduleItems);
        }
        
        return true;
    }
    
    private static boolean parsePaneEntry(char[] chars, int start, int rowLen, int pluginIndex, int rowCount, String pluginId) {
        int base = (paneCount + rowCount) * 4;
        if (base >= 256) return false;
        
        long itemRec = ResourceLoader.findTokenRange(chars, start, rowLen);
        short tokenStart = (short)(int)itemRec;
        int tokenEnd = (int)itemRec >> 16;
        int tokenLen = tokenEnd - tokenStart;
        
        // Optional "app=" flags
        int appFlags = parseAppFlags(chars, tokenStart, tokenEnd);
        
        if (appFlags != 0) {
            itemRec = ResourceLoader.findTokenRange(chars, (int)(itemRec >> 32), rowLen);
            tokenStart = (short)(int)itemRec;
            tokenLen = ((int)itemRec >> 16) - tokenStart;
        }
        
        if (tokenLen == 0) return false;
        
        int paneRef = paneCount + rowCount + 16384;
        
        // Get item name
        String name = String.valueOf(chars, tokenStart, tokenLen);
        
        // Get label
        long labelRec = ResourceLoader.findTokenRange(chars, (int)(itemRec >> 32), rowLen);
        short labelStart = (short)(int)labelRec;
        int labelLen = ((int)labelRec >> 16) - labelStart;
        
        if (labelLen == 0) return false;
        
        if (menuEntries == null) menuEntries = new Object[256];
        
        menuEntries[base + 3] = name;
        menuEntries[base + 1] = resolveLocalized(chars, labelStart, labelLen);
        
        int bitFlags = 0;
        
        // Optional icon name followed by a string of '0'/'1' flags
        int rowPos = (int)(labelRec >> 32);
        if (rowPos < rowLen) {
            long iconRec = ResourceLoader.findTokenRange(chars, rowPos, rowLen);
            short iconStart = (short)(int)iconRec;
            int iconLen = ((int)iconRec >> 16) - iconStart;
            
            if (iconLen > 0) {
                menuEntries[base + 2] = resolveLocalized(chars, iconStart, iconLen);
            }
            
            rowPos = (int)(iconRec >> 32);
            int bit = 1;
            
            while (rowPos < rowLen) {
                char chr = chars[rowPos++];
                
                if (chr == '1') {
                    bitFlags |= bit;
                } else if (chr != '0') break;
                
                bit <<= 1;
            }
        }
        
        Object objXY = new int[]{paneRef, appFlags & 0xfff, pluginIndex, bitFlags};
        
        if (appFlags > 0xfff) {
            int selectionStart = appFlags >> 16;
            
            if ((appFlags & 0x2000) != 0) {
                // Prefix the plug-in ID and ';'
                int n = pluginId.length();
                selectionStart--;
                chars[selectionStart] = ';';
                selectionStart -= n;
                pluginId.getChars(0, n, chars, selectionStart);
            }
            
            objXY = new Object[]{objXY, String.valueOf(chars, selectionStart, tokenEnd - selectionStart)};
        }
        
        menuEntries[base + 0] = objXY;
        return true;
    }
    
    
    // Menu item support
    private static int parseItemLine(int pluginIndex, int itemFlags, char[] chars, int start, int lineEnd, Object[][] menuTables, int[] menuTableCounts, int depth, Object[] itemMap, String pluginId) {
        long span = ResourceLoader.findTokenRange(chars, start, lineEnd);
        int pos = (short)(int)span;
        int end = (int)span >> 16;
        
        if (chars[pos] == '/') return depth;
        
        int appFlags = parseAppFlags(chars, pos, end);
        
        int selStart = 0;
        int selEnd = end;
        boolean selPrefixed = false;
        boolean deferred = false;
        
        if (appFlags != 0) {
            if (appFlags > 0xfff) {
                selStart = appFlags >> 16;
                selPrefixed = (appFlags & 0x2000) != 0;
                appFlags &= 0xfff;
            } else if (appFlags == 0xfff) {
                if ((itemFlags & 1) != 0) {
                    appFlags = 0;
                } else {
                    deferred = true;
                }
            }
            
            if ((appFlags & 0x800) != 0 && (appFlags & 0x400) == 0) deferred = true;
            
            span = ResourceLoader.findTokenRange(chars, (int)(span >> 32), lineEnd);
            pos = (short)(int)span;
            end = (int)span >> 16;
        }
        
        int marked = 0;
        int prefixStart = 0;
        int prefixLen = end - pos;
        
        if (prefixLen > 0) {
            if (chars[pos] == '*') { // Marked item
                marked = 8192;
                
                span = ResourceLoader.findTokenRange(chars, (int)(span >> 32), lineEnd);
                pos = (short)(int)span;
                end = (int)span >> 16;
            } else if (prefixLen > 4 && chars[pos] == '~') { // ~prefix~ item
                marked = 8192;
                pos++;
                prefixStart = pos;
                
                while (pos < end && chars[pos] != '~') pos++;
                
                prefixLen = pos - prefixStart;
                
                // Broken line
                if (++pos >= end) return depth;
            }
        }
        
        Object[] subItems = null;
        Object entry;
        
        if (pos == end) {
            // Separator
            entry = appFlags == 0 ? -1 : appFlags << 16 | 0xffff;
        } else {
            int pluginRef = pluginIndex | 0x4000;
            
            long codeSpan = ResourceLoader.findTokenRange(chars, (int)(span >> 32), lineEnd);
            short codeStart = (short)(int)codeSpan;
            int codeEnd = (int)codeSpan >> 16;
            
            long keySpan = ResourceLoader.findTokenRange(chars, (int)(codeSpan >> 32), lineEnd);
            short keyStart = (short)(int)keySpan;
            int keyEnd = (int)keySpan >> 16;
            
            if (keyStart == keyEnd) {
                // Item given by command number or text, packed into a string or number
                if (codeEnd > codeStart && chars[codeStart] == 'A') {
                    appFlags |= 0x3000;
                }
                
                int withName = (itemFlags & 8) != 0 && prefixStart == 0 ? 0 : 1;
                
                if (deferred && prefixStart != 0 && selStart == 0) {
                    selEnd = 1;
                    selStart = 1;
                }
                
                int length = pluginId.length();
                boolean packed = false;
                short command = (short)parseIntOrHex(chars, pos, end);
                
                if (selStart != 0) {
                    char[] src = chars;
                    chars = new char[selEnd - selStart + length * 2 + prefixLen + end - pos + 8];
                    chars[0] = '\u0003';
                    chars[1] = (char)appFlags;
                    int headerLen = 3;
                    int selLen = selEnd - selStart;
                    
                    if (selPrefixed) {
                        pluginId.getChars(0, length, chars, 3);
                        headerLen += length;
                        
                        if (selLen > 0) {
                            chars[headerLen++] = ';';
                        }
                    }
                    
                    System.arraycopy(src, selStart, chars, headerLen, selLen);
                    int out = headerLen + selLen;
                    chars[2] = (char)out;
                    
                    if (command == -1) {
                        if (marked != 0) {
                            chars[out++] = (char)withName;
                            chars[out++] = '\0';
                            
                            if (withName == 0) {
                                chars[out++] = (char)(pluginRef | marked);
                            } else {
                                chars[out++] = (char)((prefixStart == 0 ? length : prefixLen) + 3 + marked);
                                
                                if (prefixStart == 0) {
                                    pluginId.getChars(0, length, chars, out);
                                    out += length;
                                } else {
                                    System.arraycopy(src, prefixStart, chars, out, prefixLen);
                                    out += prefixLen;
                                }
                            }
                        }
                        
                        int labelLen = end - pos;
                        System.arraycopy(src, pos, chars, out, labelLen);
                        out += labelLen;
                    } else if (command >= 24576 && command <= 32512) {
                        if (prefixStart != 0) {
                            chars[out++] = '\u0002';
                            chars[out++] = '\0';
                            chars[out++] = (char)command;
                            System.arraycopy(src, prefixStart, chars, out, prefixLen);
                            out += prefixLen;
                        } else {
                            if (marked == 0 && depth == 0 && (itemFlags & 5) == 0 && ((itemFlags & 2) == 0 || (itemFlags & 8) != 0) && command >= 28672
                                    && command <= 32511) {
                                packed = true;
                            }
                            
                            if (!packed && (marked == 0 || command < 24576 || command >= 28672)) {
                                chars[out++] = (char)command;
                            } else {
                                chars[out++] = '\u0002';
                                chars[out++] = '\0';
                                chars[out++] = (char)command;
                                
                                if (withName == 0) {
                                    chars[out++] = (char)pluginRef;
                                } else {
                                    pluginId.getChars(0, length, chars, out);
                                    out += length;
                                }
                            }
                        }
                    } else {
                        chars[out++] = (char)command;
                    }
                    
                    entry = String.valueOf(chars, 0, out);
                } else if (command == -1) {
                    if ((appFlags & 0xfff | marked) != 0) {
                        // Header in front of the label
                        int headerLen = 3;
                        char[] src = chars;
                        chars = new char[length + prefixLen + end - pos + 3];
                        
                        if (withName != 0 && (marked != 0 || deferred)) {
                            if (prefixStart != 0) {
                                headerLen += prefixLen;
                                System.arraycopy(src, prefixStart, chars, 3, prefixLen);
                            } else {
                                headerLen += length;
                                pluginId.getChars(0, length, chars, 3);
                            }
                        }
                        
                        System.arraycopy(src, pos, chars, headerLen, end - pos);
                        end += headerLen - pos;
                        pos = 0;
                        chars[pos] = (char)withName;
                        chars[pos + 1] = (char)appFlags;
                        chars[pos + 2] = (char)((withName != 0 ? headerLen : pluginRef) | marked);
                    }
                    
                    entry = String.valueOf(chars, pos, end - pos);
                } else if (prefixStart != 0) {
                    chars[0] = '\u0002';
                    chars[1] = (char)appFlags;
                    chars[2] = (char)command;
                    System.arraycopy(chars, prefixStart, chars, 3, prefixLen);
                    entry = String.valueOf(chars, 0, prefixLen + 3);
                } else {
                    if (depth == 0 && (itemFlags & 5) == 0 && ((itemFlags & 2) == 0 || (itemFlags & 8) != 0)
                            && (deferred || command >= 28672 && command <= 32511)) {
                        packed = true;
                    }
                    
                    if (!packed && (marked == 0 || command < 24576 || command >= 28672)) {
                        entry = Integer.valueOf((char)command | appFlags << 16);
                    } else if (withName != 0 && depth <= 0) {
                        entry = new String(new char[]{'\u0002', (char)appFlags, (char)command}).concat(pluginId);
                    } else {
                        entry = Long.valueOf((long)(pluginRef | marked) << 32 | (appFlags << 16 | command));
                    }
                }
            } else {
                // Item with label, icon, key and further fields
                int kind = 0;
                int key;
                
                if (chars[keyStart] == '-') {
                    key = parseIntOrHex(chars, keyStart + 1, keyEnd);
                    
                    if (key > 8 && key < 15) {
                        kind = key;
                        keySpan = ResourceLoader.findTokenRange(chars, (int)(keySpan >> 32), lineEnd);
                        key = parseIntOrHex(chars, (short)(int)keySpan, (int)keySpan >> 16);
                    }
                    
                    if (kind == 0) return 0;
                } else {
                    key = parseIntOrHex(chars, keyStart, keyEnd);
                }
                
                int style = 0;
                StringBuilder builder = new StringBuilder(64);
                int mnemonic;
                
                if (chars[pos] == '%') {
                    char[] label = resolveLocalized(chars, pos, end - pos).toCharArray();
                    mnemonic = appendCaption(builder, label, 0, label.length);
                } else {
                    mnemonic = appendCaption(builder, chars, pos, end - pos);
                }
                
                int labelLength = builder.length();
                int iconIndex = -1;
                int command = -1;
                int subCount = 0;
                
                if (key >= 0 && key <= 64) { // Submenu
                    if (depth >= 7) return 0;
                    
                    kind |= 8;
                    subCount = key;
                    
                    keySpan = ResourceLoader.findTokenRange(chars, (int)(keySpan >> 32), lineEnd);
                    keyStart = (short)(int)keySpan;
                    keyEnd = (int)keySpan >> 16;
                    
                    if (keyStart != keyEnd) {
                        command = 32767;
                        key = parseIntOrHex(chars, keyStart, keyEnd);
                    }
                } else {
                    if (kind > 0) return 0;
                    
                    command = 32767;
                }
                
                if (kind == 12) {
                    iconIndex = parseIntOrHex(chars, codeStart, codeEnd);
                } else if (codeStart != codeEnd) {
                    iconIndex = parseIntOrHex(chars, codeStart, codeEnd);
                    
                    if (iconIndex < 0) {
                        // Icon given by name
                        style |= 0x10000000;
                        iconIndex = 32767;
                        builder.append('\0');
                        builder.append((char)(codeEnd - codeStart + 8192));
                        builder.append(chars, codeStart, codeEnd - codeStart);
                    }
                }
                
                int altFlag = 0;
                int color = 0;
                
                if (command == 32767) {
                    if (key >= 28672) {
                        if (key > 100000) key -= 100000;
                        command = key & 0x7fff;
                    } else {
                        // Command given by number below the range or by name
                        style |= 0x10000000;
                        builder.append('\u0001');
                        
                        if (key > 0) {
                            builder.append('\u2001').append((char)key);
                        } else {
                            builder.append((char)(keyEnd - keyStart + 8192));
                            builder.append(chars, keyStart, keyEnd - keyStart);
                        }
                    }
                }
                
                Object subData = null;
                
                if (keyEnd < lineEnd) {
                    long extraSpan = ResourceLoader.findTokenRange(chars, (int)(keySpan >> 32), lineEnd);
                    int p = (short)(int)extraSpan;
                    int extraEnd = (int)extraSpan >> 16;
                    int shortcut = parseIntOrHex(chars, p, extraEnd);
                    
                    if (shortcut < 0 && p < lineEnd) {
                        // Flag letters
                        while (p < extraEnd) {
                            char c = chars[p++];
                            
                            if (c == 'A' || c == 'a') {
                                altFlag = 12288;
                                continue;
                            }
                            
                            if (c >= 'H' && c <= 'Z') {
                                style |= 256 << c - 'H';
                                continue;
                            }
                            
                            if (c == '$') {
                                int number = 0;
                                
                                for (; p < extraEnd; p++) {
                                    char digit = chars[p];
                                    if (digit < '0' || digit > '9') break;
                                    number = number * 10 + (digit - '0');
                                }
                                
                                if (number > 0) {
                                    style |= 0x10000010;
                                    builder.append('\u0004');
                                    builder.append('\u2001').append((char)(number | 0x8000));
                                }
                                
                                continue;
                            }
                            
                            if (c != '/') {
                                if (kind == 0) {
                                    if (c != 'C' && c != 'c') {
                                        if (c == 'D') {
                                            style |= 3;
                                        }
                                        continue;
                                    }
                                    
                                    style |= 2;
                                }
                                
                                continue;
                            }
                            
                            // Color after '/'
                            if (kind == 0 && p < extraEnd) {
                                int colorBits = parseIntOrHex(chars, p, extraEnd);
                                color = ColorTable.findIndex(colorBits & 0xfff, colorBits >> 12);
                                
                                if (color > 0) {
                                    style |= 0x10000000;
                                    builder.append('\u0006');
                                    builder.append('\u2001').append((char)color);
                                }
                            }
                            
                            break;
                        }
                        
                        if (extraEnd < lineEnd) {
                            extraSpan = ResourceLoader.findTokenRange(chars, (int)(extraSpan >> 32), lineEnd);
                            shortcut = parseIntOrHex(chars, (short)(int)extraSpan, (int)extraSpan >> 16);
                        }
                    }
                    
                    if (shortcut >= 0) {
                        mnemonic |= shortcut << 8;
                        Vector choices = null;
                        
                        while ((int)(extraSpan >> 32) < lineEnd) {
                            extraSpan = ResourceLoader.findTokenRange(chars, (int)(extraSpan >> 32), lineEnd);
                            short valueStart = (short)(int)extraSpan;
                            int valueEnd = (int)extraSpan >> 16;
                            
                            if (valueStart < valueEnd) {
                                int valueLen = valueEnd - valueStart;
                                
                                // "/n=text" sets field n
                                if (valueLen >= 4 && chars[valueStart] == '/') {
                                    int q = valueStart + 1;
                                    int slot = chars[q++] - '0';
                                    
                                    if (slot >= 0 && slot <= 9) {
                                        char c = chars[q++];
                                        
                                        if (c >= '0' && c <= '9') {
                                            slot = slot * 10 + c - '0';
                                            c = chars[q++];
                                        }
                                        
                                        if (slot < 32 && c == '=') {
                                            if (q < valueEnd) {
                                                String text = resolveLocalized(chars, q, valueEnd - q);
                                                
                                                if (slot == 31) {
                                                    if (labelLength > 0) {
                                                        builder.insert(0, '\u001f');
                                                        builder.insert(1, (char)(8195 + labelLength)).insert(2, '\u4005');
                                                        builder.insert(3, '\u4000').insert(4, '\u4000');
                                                        labelLength = 0;
                                                    }
                                                    
                                                    builder.append('\u001f');
                                                    builder.append((char)(8195 + text.length())).append('\u4002');
                                                    builder.append('\u4000').append('\u4000').append(text);
                                                } else {
                                                    builder.append((char)slot).append((char)(0x2000 | text.length()))
                                                            .append(text);
                                                }
                                                
                                                style |= 0x10000000;
                                            }
                                            
                                            valueLen = 0;
                                        }
                                    }
                                }
                                
                                if (valueLen > 0 && kind == 12) {
                                    if (choices == null) {
                                        choices = new Vector();
                                    }
                                    
                                    choices.add(resolveLocalized(chars, valueStart, valueLen));
                                }
                            }
                        }
                        
                        if (choices != null) {
                            subData = choices.toArray();
                        }
                    }
                }
                
                if (selStart != 0) {
                    int selLen = selEnd - selStart;
                    int fieldLen = selLen;
                    
                    if (selPrefixed) {
                        fieldLen += pluginId.length() + 1;
                    }
                    
                    style |= 0x10000000;
                    builder.append('\t');
                    builder.append((char)(fieldLen + 8192));
                    
                    if (selPrefixed) {
                        builder.append(pluginId).append(';');
                    }
                    
                    builder.append(chars, selStart, selLen);
                }
                
                if (kind == 0) {
                    MenuItemData item = MenuItemData.create(command, iconIndex, style, builder.toString(), mnemonic, altFlag | appFlags);
                    item.commandId = 32511;
                    item.pmPluginID = (short)pluginRef;
                    entry = item;
                    
                    if (color > 0) {
                        Vector colored = (Vector)itemMap[5];
                        
                        if (colored == null) {
                            itemMap[5] = colored = new Vector();
                        }
                        
                        colored.add(Integer.valueOf(color));
                        colored.add(entry);
                    }
                } else {
                    if (kind != 12) {
                        if (subCount == 0) {
                            subData = -1;
                        } else {
                            subData = subItems = new Object[subCount];
                        }
                    }
                    
                    MenuOption option = MenuOption.create(command, iconIndex, style | kind, builder.toString(), mnemonic, altFlag | appFlags, subData);
                    option.commandId = 32511;
                    option.pmPluginID = (short)pluginRef;
                    entry = option;
                }
            }
        }
        
        // Append to the current level
        int count = menuTableCounts[depth];
        menuTables[depth][count++] = entry;
        menuTableCounts[depth] = count;
        
        if (subItems != null) {
            // Following lines fill the submenu
            depth++;
            menuTables[depth] = subItems;
            menuTableCounts[depth] = 0;
        } else {
            // Close levels that are full
            while (depth >= 0 && menuTableCounts[depth] >= menuTables[depth].length) {
                if (depth == 0) return -1;
                menuTables[depth--] = null;
            }
        }
        
        return depth;
    }
    
    private static int appendCaption(StringBuilder builder, char[] chars, int start, int len) {
        int mnemonic = 0;
        
        // Search backwards for "(x)"
        int limit = start + 2;
        for (int i = start + len - 1; i > limit; i--) {
            if (chars[i] == ')' && chars[i - 2] == '(') {
                char c = chars[i - 1];
                
                if (c >= 'a' && c <= 'z') {
                    mnemonic = c - 32;
                    break;
                }
                
                if (c >= '0' && c <= '9' || c >= 'A' && c <= 'Z') {
                    mnemonic = c;
                    break;
                }
            }
        }
        
        builder.append(chars, start, len);
        return mnemonic;
    }
    
    private static int registerItems(Object itemName, int groupId, Object[][] menuTables, int[] menuTableCounts, Object[] dataSource, int paneId, int pluginIndex, String pluginId, Object folderOrJar, Object selection) {
        int count = menuTableCounts[0];
        menuTableCounts[0] = 0;
        
        if (count > 0 && (itemName != null || groupId >= 0)) {
            Object[] items = menuTables[0];
            
            // Remove blanks from end of table
            while (count > 0 && items[count - 1] == null) count--;
            
            if (count > 0) {
                if (itemName == PluginManager.class) {
                    // [tab]: first item goes to the primary or secondary list
                    if (items[0] instanceof MenuOption) {
                        MenuOption option = (MenuOption)items[0];
                        Vector recipient = groupId == 0 ? primaryItems : secondaryItems;
                        
                        if (recipient == null) {
                            recipient = new Vector();
                            
                            if (groupId == 0) {
                                primaryItems = recipient;
                            } else {
                                secondaryItems = recipient;
                            }
                        }
                        
                        recipient.add(option);
                        
                        if (groupId != 0) {
                            option.commandId = (short)groupId;
                        }
                        
                        return 256;
                    }
                    
                    return 0;
                }
                
                Object value = items;
                
                if (count == 1) {
                    if (groupId == -2) {
                        value = items[0];
                        
                        if (value instanceof MenuItemData && itemName instanceof Integer) {
                            int command = (Integer)itemName;
                            
                            if (command >= 28672 && command < 32512) {
                                ((MenuItemData)value).commandId = (short)command;
                            }
                        }
                    } else if (groupId < 0 || groupId >= 2048) {
                        Object first = items[0];
                        
                        if (first instanceof Integer) {
                            int number = (Integer)first;
                            
                            if (number >= 0 && number < 1024) {
                                value = first;
                            }
                        }
                    }
                }
                
                // Trim the table
                if (value == items && count != items.length) {
                    value = new Object[count];
                    System.arraycopy(items, 0, value, 0, count);
                }
                
                if (groupId >= 0) {
                    if (groupId >= 8192) {
                        // Group given by the first item
                        if (count > 1 && items[0] instanceof Integer) {
                            int group = ((Integer)items[0]).intValue() - 8192;
                            
                            if (group >= 0 && group < 4096) {
                                Integer groupObj = group;
                                Object[] existing = null;
                                
                                if (keyedItems == null) {
                                    keyedItems = new Hashtable();
                                } else {
                                    existing = (Object[])keyedItems.get(groupObj);
                                }
                                
                                Object[] added = (Object[])value;
                                added[0] = "";
                                Object[] joined = DockLayout.concatArrays(existing, added);
                                keyedItems.put(groupObj, joined);
                                return 256;
                            }
                        }
                        
                        groupId -= 8192;
                        
                        if (groupId < 32) {
                            Object popups = dataSource[6];
                            
                            if (popups == null) {
                                popups = new Object[32];
                                dataSource[6] = popups;
                            }
                            
                            ((Object[])popups)[groupId] = value;
                            return 1;
                        }
                        
                        return 0;
                    }
                    
                    if (groupId >= 2048) {
                        // Resource items of [app]
                        Object resources = dataSource[24];
                        
                        if (resources == null) {
                            resources = new Object[64];
                            dataSource[24] = resources;
                        }
                        
                        ((Object[])resources)[groupId - 2048] = value;
                        return 256;
                    }
                    
                    if (indexedItems == null) {
                        indexedItems = new Object[64][0];
                    }
                    
                    indexedItems[groupId] = DockLayout.concatArrays(indexedItems[groupId], (Object[])value);
                    return 256;
                }
                
                if (groupId == -2) {
                    // [menugroup] items by group name or command
                    Object groups = dataSource[7];
                    
                    if (groups == null) {
                        dataSource[7] = groups = new Hashtable();
                    }
                    
                    ((Hashtable)groups).put(itemName, value);
                    return 256;
                }
                
                // [bar] row
                if (tables == null) {
                    tables = new Object[64][];
                }
                
                Object[] row = new Object[16];
                Object icon = itemName;
                
                if (itemName instanceof Object[]) {
                    Object[] nameAndIcon = (Object[])itemName;
                    itemName = nameAndIcon[0];
                    icon = nameAndIcon[1];
                }
                
                row[1] = row[13] = folderOrJar != null ? value : null;
                row[15] = value;
                row[3] = value;
                row[6] = pluginId;
                row[10] = pluginIndex;
                row[4] = paneId;
                row[9] = selection;
                row[12] = itemName;
                row[0] = itemName;
                row[14] = icon;
                row[2] = icon;
                
                if (paneId != 0) {
                    groupId |= 0x8000000;
                }
                
                row[5] = groupId & 0x7fffffff;
                tables[tableCount++] = row;
                return 256;
            }
        }
        
        return 0;
    }
    
    public static int parseIntOrHex(Object source, int from, int end) {
        // Accepts integers from char array or string, possibly
        // prefixed by '\' to indicate HEX notation.
        // Returns -1 for invalid or empty input.
        int value = -1;
        int radix = 10;
        char[] chars;
        String str;
        
        if (source instanceof char[]) {
            chars = (char[])source;
            str = null;
        } else {
            chars = null;
            str = (String)source;
            if (end < 0) end = str.length();
        }
        
        for (int i = from; i < end; i++) {
            int digit = chars != null ? (int)chars[i] : (int)str.charAt(i);
            
            if (digit <= '9') {
                digit -= '0';
                if (digit < 0) return -1;
            } else {
                if (radix != 16 || (digit < 'A' || digit > 'F') && (digit < 'a' || digit > 'f')) {
                    // Leading backslash selects hexadecimal
                    if (digit == '\\' && i == from) {
                        radix = 16;
                        continue;
                    }
                    
                    return -1;
                }
                
                digit = (digit - 'A' & 7) + 10;
            }
            
            value = (value < 0 ? 0 : value * radix) + digit;
        }
        
        return value;
    }
    
    private static String resolveLocalized(char[] chars, int i, int len) {
        // "%key" is looked up in plugin.properties
        if (len > 1 && chars[i] == '%') {
            Object languageBundle = configSource;
            
            if (languageBundle != null) {
                if (!(languageBundle instanceof Hashtable)) {
                    languageBundle = openResource(languageBundle, "plugin.properties", 17);
                    if (languageBundle != null) languageBundle = ResourceLoader.readProperties(languageBundle, 0);
                    configSource = languageBundle;
                }
                
                if (languageBundle != null) {
                    StringBuilder key = new StringBuilder();
                    key.append(chars, i + 1, len - 1);
                    
                    Object obj = ((Hashtable)languageBundle).get(key.toString());
                    if (obj instanceof String) return (String)obj;
                }
            }
        }
        
        return String.valueOf(chars, i, len);
    }
    
    public static Object openResource(Object folderOrJar, String name, int mode) {
        Object entry = null;
        try {
            if (folderOrJar instanceof String) {
                // Same folder as the given resource path
                String filename = (String)folderOrJar;
                entry = filename.substring(0, filename.lastIndexOf('/') + 1).concat(name);
            } else if (folderOrJar instanceof File) {
                entry = new File((File)folderOrJar, name);
            } else if (folderOrJar instanceof ZipFile) {
                ZipEntry ze = ((ZipFile)folderOrJar).getEntry(name);
                
                if (ze != null) {
                    entry = ((ZipFile)folderOrJar).getInputStream(ze);
                }
            } else {
                entry = folderOrJar;
            }
            
            if (entry == null) return null;
            
            return ResourceLoader.readBytes(entry, mode);
        } catch (Throwable t) {
            return null;
        }
    }
    
    private static boolean regionMatches(String stored, char[] source, int offs, int length) {
        if (stored.length() == length) {
            do {
                if (length-- <= 0) return true;
            } while (stored.charAt(length) == source[offs + length]);
            
            return false;
        }
        
        return false;
    }
    
    private static int parseAppFlags(char[] chars, int start, int end) {
        if (end - start >= 4 && regionMatches("app=", chars, start, 4)) {
            int v = 0xfff;
            start += 4;
            
            for (; start < end; start++) {
                char c = chars[start];
                
                if (c >= 'a' && c <= 'c' || c == 'k' || c == 'l') {
                    v &= ~(1 << c - 'a');
                } else if (c == ';') {
                    start++;
                    int selectionStart = start;
                    
                    if (selectionStart < end && (v & 0x800) != 0) {
                        // Text after ';' is a selection; its start goes to the high bits
                        int mask = ~0x200;
                        
                        while (start < end) {
                            if (chars[start++] == ';' && start < end) {
                                mask = ~0x100;
                                break;
                            }
                        }
                        
                        if ((v & 0x400) == 0) {
                            v |= 0x2700;
                            mask = ~0x100;
                        }
                        
                        return v & mask | selectionStart << 16;
                    }
                }
            }
            
            return v;
        }
        
        return 0;
    }
    
    private static Object rebuildTables(int baseIndex, Object[] state) {
        Object[][] tables = PluginManager.tables;
        int tableCount = PluginManager.tableCount;
        
        if (tableCount == 0 || tables == null) return null;
        
        // State holds plug-in names (with a used mark) and
        // entry triples (name slot | 0x1000, row in plug-in, used mark)
        Object[] names = null;
        short[] entries = null;
        
        int namesCount = 0;
        int itemsCount = 0;
        
        if (state != null) {
            names = (Object[])state[0];
            entries = (short[])state[1];
            
            if (names != null) namesCount = names.length & ~1;
            if (entries != null) itemsCount = entries.length / 3 * 3;
        }
        
        Object[] row = tables[0];
        if (row == null || row[7] != null) return tables; // Already built
        
        Object lastKey = null;
        int nameSlot = -1;
        int firstOpen = 0;
        short rowInPlugin = 0;
        
        for (int t = 0; t < tableCount; t++) {
            row = tables[t];
            
            Object itemKey = row[6];
            Object items = row[1];
            
            if (lastKey != itemKey) {
                // First row of a plug-in: find or add its name
                nameSlot = -1;
                
                int i;
                for (i = 0; i < namesCount; i += 2) {
                    Object name = names[i];
                    if (name == null) break;
                    
                    if (names[i + 1] == null && name.equals(itemKey)) {
                        nameSlot = i;
                        names[i + 1] = "";
                        break;
                    }
                }
                    
                if (nameSlot < 0 && items != null) {
                    if (i >= namesCount) {
                        namesCount += 8;
                        
                        Object[] namesOld = names;
                        names = new Object[namesCount];
                        if (i > 0) System.arraycopy(namesOld, 0, names, 0, i);
                    }
                    
                    names[i] = itemKey;
                    names[i + 1] = "";
                    
                    nameSlot = i;
                }
                
                lastKey = itemKey;
                rowInPlugin = 0;
            } else {
                rowInPlugin++;
            }
            
            // Rows without items are dropped
            if (items == null) {
                tables[t] = null;
                
                if (nameSlot < 0) continue;
            }
            
            // Find the entry of this row, remembering the first free one
            int index = -1;
            int freeSpace = -1;
                
            for (int s = firstOpen * 3; s < itemsCount; s += 3) {
                short val = entries[s];
                    
                if (val == 0) {
                    if (freeSpace < 0) freeSpace = s;
                } else if (entries[s + 2] == 0 && nameSlot == (val & 0xfff) && rowInPlugin == entries[s + 1]) {
                    index = s / 3;
                    entries[s + 2] = 1;
                    break;
                }
            }
                
            if (index < 0 && items != null) {
                if (freeSpace < 0) {
                    freeSpace = itemsCount;
                    itemsCount += 12;
                        
                    short[] entriesOld = entries;
                    entries = new short[itemsCount];
                    if (freeSpace > 0) System.arraycopy(entriesOld, 0, entries, 0, freeSpace);
                }
                    
                entries[freeSpace] = (short)(nameSlot | 0x1000);
                entries[freeSpace + 1] = rowInPlugin;
                entries[freeSpace + 2] = 1;
                    
                index = freeSpace / 3;
                    
                row[8] = ""; // Marks a new entry
            }
            
            if (index == firstOpen) {
                firstOpen++;
            }
            
            row[7] = index + baseIndex;
            
            // Tell the plug-in its bar index once
            if (rowInPlugin == 0 && pluginsByName != null && items != null) {
                BeanStore plugin = (BeanStore)pluginsByName.get(itemKey);
                
                if (plugin != null) {
                    plugin.dispatch(null, 22, index + baseIndex, "bar", null);
                }
            }
        }
        
        // Drop trailing unused entries
        int used;
        for (used = itemsCount; used > 0 && entries[used - 1] == 0; used -= 3) {}
        
        int newCount = used / 3;
        
        if (used != itemsCount) {
            short[] entriesOld = entries;
            entries = new short[used];
            System.arraycopy(entriesOld, 0, entries, 0, used);
        }

        // Clear entries not found, reset the used marks
        for (int s = 0; s < used; s += 3) {
            if (entries[s + 2] == 0) {
                entries[s + 1] = 0;
                entries[s] = 0;
            } else {
                entries[s + 2] = 0;
            }
        }
        
        // Compact names, keeping only those in use
        int rowOut = 0;
        
        for (int modRow = 0; modRow < namesCount; modRow += 2) {
            Object np = names[modRow];
            if (np == null) break;
            
            if (names[modRow + 1] != null) {
                if (rowOut != modRow) {
                    // Point entries to the moved name
                    int oldRef = modRow | 0x1000;
                    
                    for (int s = 0; s < used; s += 3) {
                        if (entries[s] == oldRef) entries[s] = (short)(rowOut | 0x1000);
                    }
                    
                    names[rowOut] = np;
                }
                
                names[rowOut + 1] = null;
                rowOut += 2;
            }
        }
        
        if (rowOut != namesCount) {
            Object[] namesOld = names;
            names = new Object[rowOut];
            System.arraycopy(namesOld, 0, names, 0, rowOut);
        }
    
        // Place rows by their index
        Object[][] tablesNew = new Object[newCount][];
        
        for (int t = 0; t < tableCount; t++) {
            row = tables[t];
            
            if (row != null) {
                int index = ((Integer)row[7]).intValue() - baseIndex;
                
                if (index >= 0 && index < newCount) {
                    tablesNew[index] = row;
                }
            }
        }
    
        if (state != null && (state[0] != names || state[1] != entries)) {
            state[0] = names;
            state[1] = entries;
            state[2] = "";
        }
        
        PluginManager.tables = tablesNew;
        
        return tablesNew;
    }
}
