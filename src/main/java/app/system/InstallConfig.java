package app.system;

import app.sheet.util.DocumentTools;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Hashtable;

/**
 *
 * 通过读取安装目录下的配置INI文件，而获取不同版本关于互动服务、产品信息、公司信息等属性的工具类。
 *
 */
public class InstallConfig {

    /**
     * The index in this array is the KEY_ constant of the property, so the order must match the
     * constants below. Each entry is the section name and item name, lower-cased and joined by a
     * dot.
     */
    private static final String[] PROPERTY_KEYS = {
            "property.telephone",
            "property.company_name",
            "property.website",
            "property.email",
            "property.limited_days",
            "property.limited_times",
            "property.caption",
            "property.version_code",
            "property.version_name",
            "property.full_caption",
            "property.has_ceb",
            "property.online_template",
            "property.online_symbols",
            "property.backup_for_ms",
            "property.write_undo_list",
            "property.has_sep",
            "property.online_shopping",
            "property.version_type",
            "property.eio_info_site",
            "property.online_template_index",
            "property.feedback",
            "property.hot_news",
            "property.email_server",
            "property.ad_banner",
            "property.product_year_id",
            "property.product_language_id",
            "property.product_class_id",
            "property.product_series_id",
            "property.product_accredit_id",
            "property.help_download",
            "property.sciedu_type",
            "property.default_ui",
            "property.choose_ui",
            "property.assis_info",
            "property.edu_special_license_version",
            "property.edu_need_register",
            "property.isauthorized_company_name",
            "property.trail_suffix",
    };

    /** details of the corporation. */
    public static final int KEY_TELEPHONE = 0;
    public static final int KEY_COMPANY_NAME = 1;
    public static final int KEY_WEBSITE = 2;
    public static final int KEY_EMAIL = 3;

    // 试用版天数和打开次数
    public static final int KEY_LIMITED_DAYS = 4;
    public static final int KEY_LIMITED_TIMES = 5;

    public static final int KEY_CAPTION = 6;
    public static final int KEY_VERSION_CODE = 7;
    public static final int KEY_VERSION_NAME = 8;
    public static final int KEY_FULL_CAPTION = 9;

    public static final int KEY_HAS_CEB = 10;

    public static final int KEY_ONLINE_TEMPLATE = 11;
    public static final int KEY_ONLINE_SYMBOLS = 12;

    public static final int KEY_BACKUP_FOR_MS = 13;
    public static final int KEY_WRITE_UNDO_LIST = 14;
    public static final int KEY_HAS_SEP = 15;
    public static final int KEY_ONLINE_SHOPPING = 16;

    /** the version type. */
    public static final int KEY_VERSION_TYPE = 17;

    public static final int KEY_EIO_INFO_SITE = 18;

    public static final int KEY_ONLINE_TEMPLATE_INDEX = 19;

    public static final int KEY_FEEDBACK = 20;
    public static final int KEY_HOT_NEWS = 21;
    public static final int KEY_EMAIL_SERVER = 22;
    public static final int KEY_AD_BANNER = 23;

    public static final int KEY_PRODUCT_YEAR_ID = 24;
    public static final int KEY_PRODUCT_LANGUAGE_ID = 25;

    public static final int KEY_PRODUCT_CLASS_ID = 26; // 产品级别
    public static final int KEY_PRODUCT_SERIES_ID = 27; // 产品系列
    public static final int KEY_PRODUCT_ACCREDIT_ID = 28; // 授权方式

    public static final int KEY_HELP_DOWNLOAD = 29; // 帮助的下载地址
    public static final int KEY_SCIEDU_TYPE = 30;

    // 默认的界面风格
    public static final int KEY_DEFAULT_UI = 31;

    // 可选择的界面风格名称
    public static final int KEY_CHOOSE_UI = 32;

    public static final int KEY_ASSIS_INFO = 33;

    public static final int KEY_EDU_SPECIAL_LICENSE_VERSION = 34;

    /** Flag of whether EDU need register. */
    public static final int KEY_EDU_NEED_REGISTER = 35;

    public static final int KEY_ISAUTHORIZED_COMPANY_NAME = 36;

    public static final int KEY_TRAIL_SUFFIX = 37;

    /** every byte of "config.eni" is shifted by this value. */
    private static final byte CIPHER_SHIFT = (byte) 16;
    private static final int BUFFER_SIZE = 4096;

    private static String configPath;
    /**
     * settings maps KEY_ indices to values and is null until loaded. extraProperties holds every
     * other section.item pair.
     */
    private static emo.doors.SparseArray settings;
    private static Hashtable extraProperties;

    static {
        /*** full path of "config.eni". */
        configPath = SystemPaths.getPath(7) + File.separator +
                "Config" + File.separator + "config.eni";
    }

    private InstallConfig() {

    }

    /**
     * load the properties in the "configPath".
     */
    private static void load() {
        // read it
        String content = readFile();
        if (content == null) {
            return; // failed to read it
        }

        int sLeft, sRight;

        // parse it
        // get sectiontilte and sectionstree one by one
        String sectionTitle;
        // Sections are read from the end. The last bracket pair is parsed with the text after it,
        // then the text is cut at its '['. Each pass therefore sees only its own section's items.
        while ((sRight = content.lastIndexOf(']')) != -1) {
            sLeft = content.lastIndexOf('[');
            sectionTitle = content.substring(sLeft + 1, sRight).trim().toLowerCase();

            if (settings == null) {
                settings = new emo.doors.SparseArray();
            }
            parseSection(sRight + 1, sectionTitle, content);
            content = content.substring(0, sLeft);
        }
    }

    private static void parseSection(int start, String sectionTitle, String content) {
        int left, right, to, cur, len;
        char ch;
        String key;
        String value;

        // get every item in one section
        right = start;
        len = content.length();
        // Each '=' is one item. The key is the text back to the previous line break. If a ';' or
        // full-width '；' comes first, the line is a comment and the key stays null.
        while ((left = content.indexOf('=', right)) != -1) {
            key = null;
            cur = left - 1;
            while (((ch = content.charAt(cur)) != ';') && (ch != '；') && (ch != 0x0a) && (ch != 0x0d)) {
                --cur;
            }
            if ((ch != ';') && (ch != '；')) {
                key = content.substring(cur + 1, left).trim();
            }

            value = null;
            to = left + 1;
            // The value runs to the line end. When there is a key, it stops instead at the first
            // ';' or '；' after the '='.
            while ((to < len) && ((ch = content.charAt(to)) != 0x0d) && (ch != 0x0a)) {
                // add support for comment
                if (((ch == ';') || (ch == '；')) && (value == null)) {
                    if (key != null)
                        value = content.substring(left + 1, to);
                }
                //
                ++to;
                if (to >= len) {
                    break;
                }
            }
            right = to;
            // An item without a key is skipped. The key is trimmed but the value is not.
            if (value == null) {
                if (key == null) {
                    continue; // 流过该节点
                }
                value = content.substring(left + 1, right);
            }
            key = sectionTitle.toLowerCase() + '.' + key.toLowerCase();
            storeValue(key, value);
        }
    }

    private static void storeValue(String key, String value) {

        int len = PROPERTY_KEYS.length;
        // A repeated key overwrites the value stored before it. Because sections are read last to
        // first, a key in an earlier section wins over the same key in a later one.
        for (int i = 0; i < len; i++) {
            if (key.equals(PROPERTY_KEYS[i])) {
                settings.put(i, value);
                return; // quit while found
            }
        }

        // complete the hashtable mappling
        if (extraProperties == null) {
            extraProperties = new Hashtable();
        }
        extraProperties.put(key, value);
    }

    /**
     * read the content in the specified file and decrypt it.
     *
     * @return <code>null</code> if failed to read the file
     */
    private static String readFile() {
        FileInputStream in = null;
        try {
            File f = new File(configPath);
            // A missing file returns null, the same as a read failure, and load then leaves
            // settings null.
            if (!f.exists()) {
                return null;
            }

            int len;
            StringBuffer sb = new StringBuffer();
            in = new FileInputStream(f);
            byte[] b = new byte[BUFFER_SIZE];
            // Adding 16 to each byte undoes the subtraction in writeFile; for example, a stored
            // 0x51 reads back as 0x61.
            len = in.read(b);
            while (len > 0) {

                // decrypt the content
                for (int i = 0; i < b.length; i++) {
                    b[i] = (byte) ((b[i] + CIPHER_SHIFT));
                }

                sb.append(new String(b, 0, len, "UTF-8"));
                len = in.read(b);
            }

            return sb.toString();
        }
        catch (IOException e) {
            ErrorLog.log(e);
        }
        finally {
            try {
                if (in != null) {
                    in.close();
                }
            }
            catch (IOException e) {
            }
        }
        return null;
    }

    /**
     * update the value of the properties in the "config.eni", so that we can
     * get the identical information between the InstallInfo.ini and config.eni.
     *
     * @param keys   the indices of the items in "PROPERTY_KEYS" of this
     *               class
     * @param values the new values of the specified items of the properties
     */
    public static void updateValues(int[] keys, String[] values) {
        // Edits work on the decoded text, and both files are then rewritten from it.
        String paralbuf = readFile(); // read it
        // set the values
        if ((keys == null) || (values == null)) {
            return;
        }
        // Only pairs up to the shorter array are applied.
        int len = keys.length > values.length ? values.length : keys.length;
        Object oldValue = null;

        int contentIndex = 0;
        int posIndex = 0;
        String key = null;
        int len1 = 0;
        for (int i = 0; i < len; i++) {
            key = PROPERTY_KEYS[keys[i]];
            // A key whose section header does not appear in the text is skipped.
            if (paralbuf.indexOf("[" + key.substring(0, key.lastIndexOf('.')) + "]") < 0) {
                continue;
            }
            key = key.substring(key.lastIndexOf('.') + 1);
            // The item name is matched at its first occurrence anywhere in the text, and the old
            // value at its first occurrence after that.
            posIndex = paralbuf.indexOf(key); // the key must begin at this index
            len1 = key.length();
            contentIndex = posIndex + len1;

            // get the old value
            oldValue = settings.get(keys[i]);
            // Only properties already loaded as Strings are changed, so settings must be loaded
            // before this call.
            if (oldValue instanceof String) {
                String old = (String) oldValue;
                // The comparison is by reference, so an equal but distinct String is still
                // written. settings is updated so that later getProperty calls return the new
                // value.
                if (old != values[i]) { // only change the String
                    posIndex = paralbuf.indexOf(old, contentIndex);
                    paralbuf = paralbuf.substring(0, posIndex) + values[i] + paralbuf.substring(posIndex + old.length());
                    settings.put(keys[i], values[i]);
                }
            }
        }

        writeFile(paralbuf); // write the specified content into this file
    }

    /**
     * write the specified content into the "config.eni".<br>
     *
     * @param content the specified content to write
     */
    private static void writeFile(String content) {
        FileOutputStream os = null;

        try {
            // write the plain content to InstallInfo.ini
            String iniPath = SystemPaths.getPath(7) + File.separator +
                    "Config" + File.separator + "InstallInfo.ini";
            // The plain UTF-8 text goes to InstallInfo.ini. The same bytes, shifted down by 16,
            // then go to config.eni.
            os = new FileOutputStream(new File(iniPath));
            byte[] b = content.getBytes("UTF-8");
            os.write(b);
            os.close();

            // create the file named "config.eni"
            os = new FileOutputStream(new File(configPath));

            // encrypt the content
            for (int i = 0, len = b.length; i < len; i++) {
                b[i] = (byte) (b[i] - CIPHER_SHIFT);
            }
            os.write(b);
        }
        catch (IOException e) {
            ErrorLog.log(e);
        }
        finally {
            try {
                if (os != null) {
                    os.close();
                }
            }
            catch (IOException e) {
            }
        }
    }

    /**
     * @return corresponding value of the specified property
     */
    public static String getProperty(int key) {
        // Loading happens once. After a failed load, the empty array created below stops further
        // attempts.
        if (settings == null) {
            load();
        }
        Object o;
        // A missing property is fatal: an error is shown and logged, and the VM exits.
        // KEY_VERSION_CODE gets a placeholder first, so later reads of it return that text. The
        // only case that returns null is KEY_ISAUTHORIZED_COMPANY_NAME while exiting.
        if (settings == null || (o = settings.get(key)) == null) {
            if (settings == null) {
                settings = new emo.doors.SparseArray();
            }
            if (settings.get(KEY_VERSION_CODE) == null) {
                settings.put(KEY_VERSION_CODE, "unknown version");
            }

            if (AppSystem.exiting && key == KEY_ISAUTHORIZED_COMPANY_NAME) {
                return null; // 不报错
            }

            MessageDialog.showErrorCode("w10643");
            ErrorLog.logError('"' + configPath + '"' + " is not found or has been crushed"); // $NON-NLS-1$ //$NON-NLS-2$
            System.exit(-1);
            return null;
        }
        // The full caption is the stored text followed by KEY_TRAIL_SUFFIX. That suffix must also
        // exist, or the exit path above runs.
        if (key == KEY_FULL_CAPTION)
            return (String) o + getProperty(KEY_TRAIL_SUFFIX);
        return (String) o;
    }

    /**
     * @return corresponding value of the specified property
     */
    public static String getExtraProperty(String key, boolean doCaptionKey) {
        if (settings == null) {
            load();
        }
        Object o;
        // Only String values count, looked up by their lower-cased section.item key.
        if (extraProperties != null && ((o = extraProperties.get(key)) instanceof String)) {
            return (String) o;
        }

        if (doCaptionKey) { // report the missing property as a broken config
            getProperty(-1);
        }
        return null;
    }

    /**
     * use this method to determine whether the file "config.eni" exists or not.
     *
     * @return <code>true</code> if it exists;otherwise <code>false</code>
     */
    public static boolean configExists() {
        return DocumentTools.isAccessible(new File(configPath));
    }

    /**
     * Alter the location of "config.eni".
     */
    public static void setBaseDir(String baseDir) {
        // Only the directory is given; config.eni is appended. Values already loaded are kept and
        // are not read again from the new place.
        configPath = baseDir + File.separator + "config.eni";
    }

    /**
     * 返回配置文件所在目录
     *
     * @return Parent path of current configuration file
     */
    public static String getConfigDir() {
        // Returns null when the file does not exist.
        File f = new File(configPath);
        if (f.exists()) {
            return f.getParentFile().getAbsolutePath();
        }
        return null;
    }

}
