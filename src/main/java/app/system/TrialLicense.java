/*
 * Enforces a trial period and a start-count limit through small files in a shared data directory.
 * readInstallDate decodes the 28-character install-date file, or creates it with today's date on
 * first run. checkTrialExpiry and getRemainingDays count the days elapsed since that date.
 * checkUsageLimit and isUsageOver keep a start count encoded in one file, with a backup file and a
 * value held by the door manager as cross-checks. A file that fails a check makes the count
 * negative, which both methods treat as over the limit.
 */
package app.system;

import app.dialog3.RecoveryCache;
import app.ui.ThemeManager;
import emo.enative.ENativeMethods;
import emo.product.install.UpgradeDialog;

import java.awt.Frame;
import java.io.File;
import java.io.FileInputStream;
import java.io.RandomAccessFile;
import java.util.Calendar;

public class TrialLicense {
    /**
     * On OS type 0 while not exiting, uses the native all-users application data folder with a
     * fixed two-level subpath, or an empty string if the native call gives null. In any other case
     * it falls back to the recovery cache's config directory.
     */
    static String getCommonDataPath() {
        if (ThemeManager.osType == 0 && !AppSystem.exiting) {
            String commonAppData = ENativeMethods.getAllUsersCommonAppData();
            return commonAppData == null ? "" : commonAppData.concat("\\").concat("Acme").concat("\\").concat("Acme_Suite").concat("\\");
        } else {
            return RecoveryCache.getConfigDir();
        }
    }

    /**
     * Returns the date stored in the prefix's date file. A missing file is created with now, and
     * now is returned. If reading fails, the result is null and callers skip their checks.
     */
    private static Calendar readInstallDate(Object owner, Calendar now, String prefix) {
        String dataPath = getCommonDataPath();
        File dateFile = new File(dataPath + prefix + "sys.ini");
        int year = 0;
        int month = 0;
        int day = 0;
        if (dateFile.exists()) {
            byte[] buffer = new byte[1024];

            try {
                RandomAccessFile input = new RandomAccessFile(dateFile, "r");
                input.read(buffer);
                input.close();
                // The fixed 1024-byte buffer is padded with zero bytes; trim removes them, as they
                // are below space, so a 28-character file yields exactly 28.
                String encoded = (new String(buffer)).toLowerCase().trim();
                // Any other length shows message w10269 and ends the process.
                if (encoded.length() != 28) {
                    MessageDialog.showTitledMessageIn(owner, "w10269", "Acme Suite 的系统文件可能被破坏，按确定将退出Acme Suite", "");
                    System.exit(0);
                }

                // the four year digits sit at every second character from index 10
                int pos = 10;

                // Each year digit is its letter minus 'a' taken modulo 10, weighted 1000, 100, 10,
                // 1. A file written by encodeDate for 2024 reads back as 2024.
                for(int exponent = 3; exponent >= 0; --exponent) {
                    year = (int)(year + Math.pow(10.0D, exponent) * ((encoded.charAt(pos) - 97) % 10));
                    pos += 2;
                }

                // Month and day are two such digits each, at indexes 18/20 and 22/24, so letters
                // 'a','d' give month 3.
                month = ((encoded.charAt(18) - 97) % 10) * 10 + (encoded.charAt(20) - 97) % 10;
                day = ((encoded.charAt(22) - 97) % 10) * 10 + (encoded.charAt(24) - 97) % 10;
                Calendar installDate = Calendar.getInstance();
                // Calendar months count from 0, so the stored 1-based month is reduced by one.
                installDate.set(year, month - 1, day);
                return installDate;
            } catch (Exception e) {
                return null;
            }
        } else {
            // The first call for a prefix records today as the install date.
            saveInstallDate(owner, dataPath, dateFile, prefix, now);
            return now;
        }
    }

    /**
     * Writes the encoded date to both the date file and a marker file, named by OS type. A marker
     * that already exists stops the process instead.
     */
    private static void saveInstallDate(Object owner, String dataPath, File dateFile, String prefix, Calendar date) {
        File markerFile;
        if (ThemeManager.osType == 0) {
            markerFile = new File(dataPath + prefix + "start.dll");
        } else {
            markerFile = new File(dataPath + prefix + "start.sys");
        }

        // a marker without the date file means the date file was removed
        if (markerFile.exists()) {
            MessageDialog.showTitledMessageIn(owner, "w10269", "Acme Suite 的系统文件可能被破坏，按确定将退出Acme Suite", "");
            System.exit(0);
        } else {
            try {
                // Both files receive identical text; write errors are ignored, so a failed write
                // leaves no date and the next start tries again.
                String encoded = encodeDate(date);
                RandomAccessFile output = new RandomAccessFile(dateFile, "rw");
                output.seek(0L);
                output.writeBytes(encoded);
                output.close();
                output = new RandomAccessFile(markerFile, "rw");
                output.seek(0L);
                output.writeBytes(encoded);
                output.close();
            } catch (Exception e) {
            }

        }
    }

    /**
     * Increments and saves the start count on every call, then allows the start only while the
     * count is between 1 and limit. For example, with limit 30, the 30th start passes and the 31st
     * shows c10469 and returns false.
     */
    public static boolean checkUsageLimit(AppSystem app, String prefix, int limit) {
        Object stored = app.getDoorManager().readInt(0, 3, 1);
        int count = readUsageCount(prefix, stored instanceof Integer ? (Integer)stored : 0);
        // A broken record (-1) is treated as limit, so after the increment it is already over.
        if (count < 0) {
            count = limit;
        }

        ++count;
        // The new count is saved to the files and the door manager before the check, so even a
        // refused start is counted.
        saveUsageCount(prefix, count, limit);
        app.getDoorManager().writeInt(0, 3, 1, count);
        if (count > 0 && count <= limit) {
            return true;
        } else {
            MessageDialog.showMessage(app, "c10469");
            return false;
        }
    }

    /** Whether the starts counted by checkUsageLimit are past the limit (or their record is broken); counts none. */
    public static boolean isUsageOver(AppSystem app, String prefix, int limit) {
        Object stored = app.getDoorManager().readInt(0, 3, 1);
        int count = readUsageCount(prefix, stored instanceof Integer ? (Integer)stored : 0);
        // Uses the same validation as checkUsageLimit but writes nothing.
        return count < 0 || count > limit;
    }

    /**
     * Returns the decoded count, or -1 when the files disagree or are malformed. No files and a
     * zero stored count give 0, a fresh start.
     */
    private static int readUsageCount(String prefix, int storedCount) {
        int count = 0;
        File countFile = getUsageFile(prefix, false);
        if (countFile.exists()) {
            try {
                FileInputStream input = new FileInputStream(countFile);
                byte[] buffer = new byte[128];
                int read = input.read(buffer);
                input.close();
                if (read != -1) {
                    String text = new String(buffer, 0, read);

                    try {
                        count = Integer.parseInt(text);
                    } catch (Exception e) {
                        // Unparsable text becomes -1, which the decoding below also rejects: (-1 -
                        // 5) % 7 is -6.
                        count = -1;
                    }

                    // the count is stored as count * 7 + 5
                    count = (count - 5) % 7 == 0 ? (count - 5) / 7 : -1;
                    // A file count below the door manager's stored value is rejected; for example,
                    // 26 decodes to 3 and fails against a stored 4.
                    if (count >= 0 && count < storedCount) {
                        count = -1;
                    }
                } else {
                    count = -1;
                }

                File backupFile = getUsageFile(prefix, true);
                if (backupFile.exists()) {
                    input = new FileInputStream(backupFile);
                    buffer = new byte[128];
                    read = input.read(buffer);
                    input.close();
                    if (read != -1) {
                        String backup = new String(buffer, 0, read);
                        // The backup is written only once, when the count first becomes 1 (1 * 7 +
                        // 5 = 12), so any other content marks the record as broken.
                        if (!backup.equals("12")) {
                            count = -1;
                        }
                    } else {
                        count = -1;
                    }
                } else {
                    // Read errors are caught with count still at its current value, but a missing
                    // backup always gives -1.
                    count = -1;
                }
            } catch (Exception e) {
            }
        } else if (getUsageFile(prefix, true).exists() || storedCount != 0) {
            // Without the count file, a backup file or a non-zero stored count means the count
            // file was removed.
            count = -1;
        }

        return count;
    }

    /**
     * The same directory as the date file; the flag chooses the count file or its backup.
     */
    private static File getUsageFile(String prefix, boolean backup) {
        return new File(getCommonDataPath() + prefix + (backup ? "back.dll" : "view.ini"));
    }

    private static void saveUsageCount(String prefix, int count, int limit) {
        File countFile = getUsageFile(prefix, false);
        File backupFile = getUsageFile(prefix, true);
        // Once the count is over the limit, files that both exist are left untouched. Only a
        // missing file makes the over-limit count get written.
        if (count <= limit || !countFile.exists() || !backupFile.exists()) {
            try {
                String encoded = Integer.toString(count * 7 + 5);
                RandomAccessFile output = new RandomAccessFile(countFile, "rw");
                output.setLength(0L);
                output.writeBytes(encoded);
                output.close();
                // Existing backups are never overwritten, which keeps the first value for
                // readUsageCount's check.
                if (!backupFile.exists()) {
                    output = new RandomAccessFile(backupFile, "rw");
                    output.setLength(0L);
                    output.writeBytes(encoded);
                    output.close();
                }
            } catch (Exception e) {
            }

        }
    }

    /**
     * Computes whole days since the install date. During the last 10 days of the trial it shows a
     * reminder with the days left; once the trial is over, or the install date lies in the future,
     * it shows the expiry dialog. A null date skips everything.
     */
    public static void checkTrialExpiry(Frame frame, String prefix, int trialDays) {
        Calendar installDate = readInstallDate(frame, Calendar.getInstance(), prefix);
        if (installDate != null) {
            // Calendar field 1 is YEAR and 6 is DAY_OF_YEAR.
            int installYear = installDate.get(1);
            int installDay = installDate.get(6);
            Calendar today = Calendar.getInstance();
            int currentYear = today.get(1);
            int currentDay = today.get(6);
            int elapsed = 0;
            if (currentYear == installYear) {
                elapsed = currentDay - installDay;
            } else if (currentYear >= installYear) {
                Calendar yearEnd = Calendar.getInstance();

                for(int year = installYear; year < currentYear; ++year) {
                    yearEnd.set(year, 11, 31);
                    elapsed += yearEnd.get(6);
                }

                elapsed += currentDay - installDay;
            } else {
                // An install date later than today gives -1, which takes the expiry branch.
                elapsed = -1;
            }

            if (elapsed >= 0 && elapsed < trialDays) {
                // With 30 trial days, days 20 to 29 show the reminder and days 0 to 19 show
                // nothing.
                if (elapsed >= trialDays - 10) {
                    String upgradeLabel = "升级为正式版(E)";
                    // The label is cut at its first '(' so the message quotes the button text
                    // without its bracketed part.
                    int bracket = "升级为正式版(E)".indexOf("(");
                    if (bracket > -1) {
                        upgradeLabel = upgradeLabel.substring(0, bracket);
                    }

                    String message = "欢迎使用" + InstallConfig.getProperty(9) + "！您还有 " + (trialDays - elapsed) + " 天可以使用。点击“" + "确定" + "”按钮后，可继续使用Acme Suite。如果您想购买正式版，请点击“" + upgradeLabel + "”按钮。";
                    // While exiting, only a console line with the days left is printed, and no
                    // dialog is shown.
                    if (!AppSystem.exiting) {
                        (new UpgradeDialog(frame, message, true)).show();
                    } else {
                        System.out.println("！您还有 " + (trialDays - elapsed) + "天可以使用");
                    }
                }
            } else {
                String upgradeLabel = "升级为正式版(E)";
                int bracket = "升级为正式版(E)".indexOf("(");
                if (bracket > -1) {
                    upgradeLabel = upgradeLabel.substring(0, bracket);
                }

                String message = "您的授权已经到期。如果您想购买正式版，请点击“" + upgradeLabel + "”按钮。";
                // While exiting, expiry ends the process before any dialog.
                if (AppSystem.exiting) {
                    System.exit(0);
                }

                (new UpgradeDialog(frame, message, true)).show();
            }

        }
    }

    /**
     * Uses the same day count as checkTrialExpiry. The result can exceed trialDays by one for a
     * future install date, and can be zero or negative once the trial is over.
     */
    public static int getRemainingDays(Object owner, String prefix, int trialDays) {
        Calendar installDate = readInstallDate(owner, Calendar.getInstance(), prefix);
        if (installDate != null) {
            int installYear = installDate.get(1);
            int installDay = installDate.get(6);
            Calendar today = Calendar.getInstance();
            int currentYear = today.get(1);
            int currentDay = today.get(6);
            int elapsed = 0;
            if (currentYear == installYear) {
                elapsed = currentDay - installDay;
            } else if (currentYear >= installYear) {
                Calendar yearEnd = Calendar.getInstance();

                for(int year = installYear; year < currentYear; ++year) {
                    yearEnd.set(year, 11, 31);
                    elapsed += yearEnd.get(6);
                }

                elapsed += currentDay - installDay;
            } else {
                elapsed = -1;
            }

            return trialDays - elapsed;
        } else {
            // An unreadable date file reports 1 day left, not expiry.
            return 1;
        }
    }

    // 28 characters: fixed filler, then the date digits as letters between separator letters
    public static String encodeDate(Calendar date) {
        int year = date.get(1);
        int month = date.get(2) + 1;
        int day = date.get(5);
        StringBuilder builder = new StringBuilder("abctgytche");
        // Each digit is stored as 'a' plus its value, and separator letters sit between them. This
        // places the year digits at indexes 10, 12, 14 and 16, the month at 18 and 20 and the day
        // at 22 and 24, which are the positions readInstallDate reads.
        builder.append((char)(year / 1000 + 97));
        builder.append('m');
        builder.append((char)(year / 100 % 10 + 97));
        builder.append('j');
        builder.append((char)(year / 10 % 10 + 97));
        builder.append('c');
        builder.append((char)(year % 1000 + 97));
        builder.append('c');
        builder.append((char)(month / 10 + 97));
        builder.append('d');
        builder.append((char)(month % 10 + 97));
        builder.append('k');
        builder.append((char)(day / 10 + 97));
        builder.append('f');
        builder.append((char)(day % 10 + 97));
        builder.append("ghi");
        return builder.toString();
    }
}
