/*
 * Drives an external help program and the other help-menu actions. Help runs as a separate Java
 * process whose command line buildJavaCommand assembles. The context hands out a help output
 * stream per boolean flag, and text commands are written over them in GBK encoding. Before help is
 * used, resolveHelpPath builds the help archive path and DocumentUnits.isAvailable checks it, and
 * a not-installed message is shown when that check fails. handleEvent and handleQuery map ids,
 * codes and data to help topics, web pages, registration, purchase, about and activation dialogs,
 * and the upgrade launcher in launchUpgrade.
 */
package emo.system.action;

import app.dialog.AboutDialog;
import app.docinfo.ConnectDialog;
import app.help.HelpTopics;
import app.register.LicenseDialog;
import app.register.RegisterDialog;
import app.sheet.util.UrlLauncher;
import app.ui.MenuButton;
import app.ui.ComponentUtil2;
import app.ui.ThemeManager;

import emo.doors.DocumentUnits;
import emo.ebeans.data.HandlerNode;
import emo.enative.ENativeMethods;
import emo.product.install.ActivationDialog;
import app.system.AppSystem;
import app.system.ErrorLog;
import app.system.InstallConfig;
import app.system.MessageDialog;
import app.system.SystemPaths;

import java.io.File;
import java.io.OutputStream;

public class HelpCommands extends HandlerNode {

    public static int helpOpenCount;
    /**
     * Set while event 279 runs, so a repeated request during that time returns at once.
     */
    private boolean opening;
    /**
     * Keeps a re-entrant call from showing the not-installed message a second time while it is
     * being shown.
     */
    private boolean launchingHelp;

    /**
     * Appends every .jar in dir, except the jar buildJavaCommand already puts first, to classpath.
     * Entries are joined with ';' when osType is 0 and ':' otherwise. A dir whose listing is null
     * leaves the classpath unchanged.
     */
    private String appendJarsToClasspath(String classpath, String dir) {
        String[] arr = new File(dir).list();
        if (arr != null) {
            String str = ThemeManager.osType == 0 ? ";" : ":";
            for (int i = 0; i < arr.length; i++) {
                if (arr[i].endsWith(".jar") == true && arr[i].equals("Yozo_Office.jar") == false)
                    classpath = classpath + str + dir + File.separator + arr[i];
            }
        } // if
        return classpath;
    }

    /**
     * Builds the command line for the help process. It starts with a java executable, taken from
     * java.home when that property is set, then adds the classpath, JVM flags and ThemeManager
     * options. It ends with s, a separator and the install directory.
     */
    private String buildJavaCommand(String s) {
        StringBuffer command = new StringBuffer();
        String installDir = SystemPaths.getPath(7);
        // The trailing separator is removed so the joins below do not double it.
        if (installDir.endsWith(File.separator)) {
            installDir = installDir.substring(0, installDir.length() - 1);
        }
        String classpath = installDir + File.separator + "Yozo_Office.jar";
        // Jars in the ext folder come before those in the install folder itself.
        classpath = appendJarsToClasspath(classpath, installDir + "/ext");
        classpath = appendJarsToClasspath(classpath, installDir);
        // osType 0 uses a quoted javaw.exe path, 1 uses java -client, and any other value plain
        // java.
        if (ThemeManager.osType == 0) {
            if (System.getProperty("java.home") != null) {
                command.append("\"");
                command.append(System.getProperty("java.home"));
                command.append(File.separatorChar);
                command.append("bin");
                command.append(File.separatorChar);
                command.append("javaw.exe").append("\" ");
            } else {
                command.append("javaw.exe ");
            }
            int language = 1;
            if (language == 1) {
                command.append("-Duser.language=zh -Duser.country=CN");
            } else if (language == 2) {
                command.append("-Duser.language=zh -Duser.country=TW");
            } else if (language == 3) {
                command.append("-Duser.language=ja -Duser.country=JP");
            }
            command.append(" -cp ");
            command.append("\".");
            command.append(";");
            command.append(File.separatorChar);
            command.append(classpath).append('"');
        } else if (ThemeManager.osType == 1) {
            if (System.getProperty("java.home") != null) {
                command.append(System.getProperty("java.home"));
                command.append(File.separatorChar);
                command.append("bin");
                command.append(File.separatorChar);
            }
            command.append("java ");
            command.append("-client ");
            command.append("-classpath ");
            command.append(File.separatorChar);
            command.append(classpath);
        } else {
            command.append("java ");
            command.append("-classpath ");
            command.append(File.separatorChar);
            command.append(classpath);
        }
        command.append(" -noverify ");
        command.append(" -Dsun.java2d.noddraw=true ");
        // A non-null run mode is passed to the help process as a system property.
        String runMode = AppSystem.getRunModeName();
        if (runMode != null)
            command.append("-Dyozo.run.mode=").append(runMode).append(' ');
        // pendingRepaint adds the same 'R' marker that resolveHelpPath puts in the archive name.
        if (context.pendingRepaint)
            command.append("-Dyozo.run.lf=").append('R').append(' ');
        command.append(ThemeManager.buildJvmOptions()).append(s).append(File.separatorChar).append(installDir);
        return command.toString();
    }

    /**
     * Fills each "(?)" in the template with a suffix: 'R' when pendingRepaint is set, followed by
     * the run mode name if there is one. For example, pendingRepaint true and a null run mode give
     * "HelpFiles/HelpFilesR/HelpFilesR.jar", and both unset give
     * "HelpFiles/HelpFiles/HelpFiles.jar".
     */
    private String resolveHelpPath() {
        String s = "HelpFiles/HelpFiles(?)/HelpFiles(?).jar";
        String suffix = context.pendingRepaint ? "R" : "";
        String runMode = AppSystem.getRunModeName();
        if (runMode != null)
            suffix = suffix + runMode;
        int index;
        // replace every "(?)" placeholder with the edition suffix
        while ((index = s.indexOf("(?)")) > 0)
            s = s.substring(0, index) + suffix + s.substring(index + 3);
        return s;
    }

    /**
     * Shows topic s in the help window; when s is null, a built-in topic chosen by mode is used.
     * If the archive is unavailable, it only reports that. With no help running, it starts the
     * process and sends the mode command; with help running, it resends the mode command and "Show
     * Again". The topic command follows in both cases, and any exception is swallowed.
     */
    private void showHelpTopic(String s, int mode) {
        if (!DocumentUnits.isAvailable(0, 0, resolveHelpPath())) {
            if (launchingHelp == false) {
                launchingHelp = true;
                showHelpNotInstalled();
                launchingHelp = false;
            }
            return;
        }
        try {
            // The iconify text goes over the flag true stream without a '$', ahead of the mode and
            // topic commands on the flag false stream.
            sendIconfyCommand("Iconfy Screen$");
            if (context.hasHelp(false) == false) {
                runHelpProcess(false, " b.s.c ");
                sendHelpCommand(mode == 0 ? "Show eio" : "Show macro");
            } else {
                sendHelpCommand(mode == 0 ? "Show eio" : "Show macro");
                sendHelpCommand("Show Again");
            }
            if (s == null) {
                s = mode == 0 ? "Show Topic:\u6c38\u4e2d\u8f6f\u4ef6\u6700\u7ec8\u7528\u6237\u8bb8\u53ef\u534f\u8bae" : "Show Topic:\u6c38\u4e2dOffice \u7b80\u4ecb";
            }
            sendHelpCommand(s);
        } catch (Exception exception) {
        }
    }

    /**
     * Writes s with a '$' terminator to the flag false stream; nothing is sent when that stream is
     * null.
     */
    private void sendHelpCommand(String s) {
        OutputStream outputstream = context.getHelpOutputStream(false);
        if (outputstream != null)
            writeHelpBytes(outputstream, s + '$');
    }

    /**
     * Writes s unchanged, with no terminator, to the flag true stream.
     */
    private void sendIconfyCommand(String s) {
        OutputStream outputstream = context.getHelpOutputStream(true);
        if (outputstream != null)
            writeHelpBytes(outputstream, s);
    }

    /**
     * When preference (3, 1, 3) is non-null, error code c10836 is shown instead of the register
     * dialog.
     */
    public void showRegisterDialog() {
        if (context.getDoorManager().getPreference(3, 1, 3) != null) {
            MessageDialog.showErrorCode("c10836");
            return;
        }
        new RegisterDialog(context.getHostFrame(), true);
    }

    /**
     * An unset or empty preference (3, 1, 3) opens the license dialog. Otherwise the value is read
     * as "index*term", where char 42 is '*'. The part before it indexes HelpTopics.topicNames, and
     * the part after is the term, with "0" replaced by a fixed label. For example, "2*12" shows
     * topicNames[2] with term "12".
     */
    public void showPurchaseInfo() {
        Object obj = context.getDoorManager().getPreference(3, 1, 3);
        if (obj == null || obj.equals("")) {
            new LicenseDialog(context.getHostFrame(), true);
            return;
        }
        int starIndex = ((String) obj).indexOf(42);
        String s = HelpTopics.topicNames[Integer.valueOf(((String) obj).substring(0, starIndex)).intValue()];
        String term = ((String) obj).substring(starIndex + 1);
        if (term.equals("0"))
            term = "\u65e0\u671f\u9650";
        MessageDialog.showCheckMessage("c10835", s, term, true);
    }

    /**
     * Returns true for each handled id. Id 657 returns false when the install config is missing,
     * and unknown ids return false.
     */
    @Override
    protected final boolean handleEvent(int i, int n, MenuButton menubutton, int data, int strID) {
        switch (i) {
        case 279: {
            // opening is cleared after the try, so an exception caught inside cannot leave it set.
            if (opening) return true;
            opening = true;
            try {
                if (!DocumentUnits.isAvailable( 0, 0, resolveHelpPath())) {
                    showHelpNotInstalled();
                } else {
                    sendHelpCommand("Iconfy Content");
                    // With flag true help not running, the process is started and sent an empty
                    // topic. A 5000 help timer starts only when the event came from a menu button
                    // and a help context exists. With help already running, closeHelp is called
                    // instead.
                    if (context.hasHelp( true ) == false) {
                        runHelpProcess( true, " b.s.t ");
                        sendIconfyCommand("Show Topic:,,$");
                        if (menubutton != null) {
                            Object obj = ComponentUtil2.getHelpContext();
                            if (obj != null)
                                ComponentUtil2.startHelpTimer(obj, 5000);
                        }
                    } else {
                        context.closeHelp( true, true );
                    }
                }
            } catch (Exception exception) {
            }
            opening = false;
            return true;
        }
        case 280:
            // Code 360 shows the mode 0 default topic, code 362 one fixed topic, and any other
            // code another fixed topic.
            if (n == 360) {
                showHelpTopic( null, 0 );
           } else if (
            	(n == 362)
            	) {
                showHelpTopic("Show Topic:\u5173\u4e8e\u51fd\u6570", 0);
            } else {
                showHelpTopic("Show Topic:\u5173\u4e8e\u6c38\u4e2dOffice \u5e2e\u52a9\u7cfb\u7edf", 0);
            }
            return true;
        case 281:
            // Data -1 and 7 open the connect dialog. Other values pick a web page, dialog, topic,
            // mail or upgrade, and any value not listed falls through to the about dialog.
            if (
            	 (data != -1) && (data != 7) 
            	) {
                if (data == -2) {
                    // Data -2 opens install config property 12 as a URL, and data 9 opens property
                    // 2 below.
                    UrlLauncher.open( context, InstallConfig.getProperty(12));
                    return true;
                }
                if (data == 9) {
                    UrlLauncher.open( context, InstallConfig.getProperty(2));
                    return true;
                }
                if (data == 2) {
                    showRegisterDialog();
                    return true;
                }
                if (data == 3) {
                    showHelpTopic("Show Topic:\u9690\u79c1\u58f0\u660e", 0);
                    return true;
                }
                if (data == 4) {
                    showHelpTopic("Show Topic:\u6c38\u4e2dOffice \u7684\u72ec\u7279\u529f\u80fd", 0);
                    return true;
                }
                if (data == 5) {
                    emo.net.email.MailLauncher.open();
                    return true;
                }
                if (data == 6) {
                    showPurchaseInfo();
                    return true;
                }
                if (data == 8) {
                    // Starts the upgrade without the auto flag; the boolean result is not used
                    // here.
                    launchUpgrade(false);
                    return true;
                }
                new AboutDialog(context, context.getHostFrame());
            } else {

                new ConnectDialog(context, context.getHostFrame()).setVisible(true);
                return true;
            }
            return true;
        case 282:
            new AboutDialog(context, context.getHostFrame());
            return true;
        case 657: {
            // Without an install config, error w11549 is shown and the event is reported as
            // unhandled.
            if (InstallConfig.configExists() == false) {
                MessageDialog.showErrorCode("w11549");
                return false;
            }
            ActivationDialog dialog = new ActivationDialog(context.getHostFrame(), true, 0, true);
            dialog.show();
            return true;
        }
        }
        return false;
    }

    /**
     * Always returns this handler. For query 279, null data runs event 279. Other data writes a
     * topic command to the flag true stream, where data is either the topic itself or an array of
     * topic, anchor and an optional extra. For example, {"T", "A"} sends "Show Topic:T,A,$", and
     * {"T", "A", "E"} sends "Show Topic:T,A,E,$".
     */
    @Override
    public Object handleQuery(int id, int n, Object data) {
        if (id == 279) { 
            if (data == null) {
                handleEvent(id, -1, null, 0, 0);
            } else {
                OutputStream os = context.getHelpOutputStream( true );
                if (os != null) {
                    Object extra = null;
                    Object topic = data;
                    Object anchor = "";
                    if ((data instanceof Object[]) == true) {
                        Object[] arr = (Object[]) data;
                        topic = arr[0];
                        anchor = arr[1];
                        if (arr.length > 2)
                            extra = arr[2];
                    }
                    if (extra == null)
                        writeHelpBytes(os, "Show Topic:" + topic + ',' + anchor + ',' + '$');
                    else
                        writeHelpBytes(os, "Show Topic:" + topic + ',' + anchor + ',' + extra + ',' + '$');
                }
            }
        } else if (id == 280) { 
            // For query 280, a negative n shows data as a complete topic command and n 1 shows the
            // mode 1 default. n 362 prefixes "Show Topic:" to data, or to a fixed name when data
            // is not a String. Other values of n do nothing.
            if (n < 0) {
                showHelpTopic((String) data, 0);
            } else if (n == 1) {
                showHelpTopic(null, 1);
            } else if (
            	     (n == 362)
            	) {
                String topicName = data instanceof String ? (String) data : "\u5173\u4e8e\u51fd\u6570";
                showHelpTopic("Show Topic:" + topicName, 0);
            }
        } else if (id == 61) {
            // Sends "YK_" plus n and '$' to both help streams, so n 5 gives "YK_5$".
            // writeHelpBytes skips a stream that is null.
            String command = "YK_" + n + '$';
            writeHelpBytes(context.getHelpOutputStream( true ), command);
            writeHelpBytes(context.getHelpOutputStream( false ), command);
        }
        return this;
    }

    /**
     * Starts the updater from the Upgrade folder of the install directory and reports whether it
     * was launched. osType 0 needs a non-empty directory from the native lookup and runs
     * Upgrade.exe through shellExe. osType 1 needs a Java install and runs Upgrade.jar with java
     * -jar. upgradeNow adds "-auto" and suppresses the error message when a requirement fails. A
     * missing file, any other osType, or a failed exec returns false.
     */
    public static boolean launchUpgrade(boolean upgradeNow) {
        StringBuffer command = new StringBuffer();
        String installDir = SystemPaths.getPath(7);
        if (installDir.endsWith(File.separator))
            installDir = installDir.substring(0, installDir.length() - 1);
        String upgradePath = installDir + File.separator + "Upgrade" + File.separator;
        if (ThemeManager.osType == 0) {
            String yozoDir = ENativeMethods.getYOZODir();
            if (yozoDir == null || yozoDir.length() == 0) {
                if (!upgradeNow)
                    MessageDialog.showErrorCode("w11549");
                return false;
            }
            upgradePath = upgradePath + "Upgrade.exe";
        } else if (ThemeManager.osType == 1) {
            if (!SystemPaths.isJavaInstall()) {
                if (!upgradeNow)
                    MessageDialog.showErrorCode("w11549");
                return false;
            }
            if (System.getProperty("java.home") != null) {
                command.append(System.getProperty("java.home"));
                command.append(File.separatorChar);
                command.append("bin");
                command.append(File.separatorChar);
            }
            command.append("java ");
            command.append(" -jar");
            command.append(" -noverify ");
            upgradePath = upgradePath + "Upgrade.jar";
        }
        File file = new File(upgradePath);
        if (!file.exists())
            return false;
        if (ThemeManager.osType == 0) {
            if (upgradeNow) {
                return ENativeMethods.shellExe( 40, "open", upgradePath, "-auto", 1);
            }
            return ENativeMethods.shellExe( 40, "open", upgradePath, "", 1);
        } else if (ThemeManager.osType == 1) {
            if (upgradeNow)
                upgradePath = upgradePath + " -auto";
            command.append(upgradePath);
            try {
                Runtime.getRuntime().exec(command.toString());
                return true;
            } catch (Exception exception) {
                ErrorLog.log(exception);
            }
        }
        return false;
    }

    /**
     * Reports that the help system is not installed, in a message not tied to a frame.
     */
    private void showHelpNotInstalled() {
        MessageDialog.showPlainMessageInFrame(null, "示例Office 个人版没有安装帮助系统，请到示例网站下载安装。", 524289, null);
    }

    /**
     * Starts the help process from buildJavaCommand and registers it with the context under flag.
     * It then sends "Show:" with the four values startHelp returns, followed by a fixed number. An
     * exec failure propagates to the caller.
     */
    private void runHelpProcess(boolean flag, String s) throws Exception {
        String command = buildJavaCommand(s);
        Process process = Runtime.getRuntime().exec(command);
        int[] bounds = context.startHelp(process, flag);
        OutputStream outputstream = context.getHelpOutputStream(flag);
        if (outputstream != null) {
            writeHelpBytes( outputstream, "Show:" + bounds[0] + ',' + bounds[1] + ','
                            + bounds[2] + ',' + bounds[3] + ',' + 13040 + ',');
        }
    }

    /**
     * Encodes s as GBK and flushes so the help process receives it at once. A null stream is
     * skipped, and any write failure is dropped.
     */
    private void writeHelpBytes(OutputStream os, String s) {
        if (os != null) {
            try {
                os.write(s.getBytes("GBK"));
                os.flush();
            } catch (Throwable th){
            }
        }
    }
}
