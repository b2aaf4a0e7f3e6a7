/*
 * Static helpers for the installation: locating the install directory, deriving its Config
 * subdirectory, deleting files or directory trees, opening a URL, and checking a CD key against
 * InstallConfig. getInstallPath and getKeyfilePath compute their path on the first call and cache
 * it in static fields. getKeyfilePath and getInstallSysPath both build on getInstallPath.
 */
package emo.product.install;

import core.codec.CharCodec;
import core.codec.KeyCodec;
import app.sheet.util.UrlLauncher;
import app.ui.ThemeManager;

import app.system.AppSystem;
import app.system.InstallConfig;

import java.io.File;
import java.net.URLDecoder;

/**
 * 安装部分功能的封装类
 */

public class InstallKit
{

	/**
	 * Main program file name, searched for in the class location to cut the install path.
	 */
	private static String EIO_MAIN_FILE = "Yozo_Office.";

	/**
	 * 打开指定的URL
	 * 
	 * @param dialog --
	 *            对话框
	 * @param url --
	 *            网址
	 */
	public static void showURL(Object dialog, String url) {
		UrlLauncher.open(AppSystem.getInstance(dialog), url);
	}

	private static String installPath;
	private static String keyfilePath;

	public static String getKeyfilePath() {
		if (keyfilePath != null) return keyfilePath;
		keyfilePath = filterPath(getInstallSysPath());
		return keyfilePath;
	}

	/**
	 * 获得程序的安装路径
	 * 
	 * @return 返回安装路径
	 */
	public static String getInstallPath() {
		// The eio.install.path property wins when it names an existing path; otherwise the
		// location of this class is used. While AppSystem.exiting is set, a still missing path
		// falls back to user.dir. Because the cache tests only for null, an empty result from the
		// class lookup is kept.
		if (installPath == null) {
		    installPath = System.getProperty("eio.install.path");
		    if (installPath == null || !new File(installPath).exists()) installPath = getInstallPath(new InstallKit());
		    if(AppSystem.exiting){
		    	if(installPath == null || !new File(installPath).exists()){
		    	    installPath = System.getProperty("user.dir");
		    	}
		    }
		}
		return installPath;
	}

	/**
	 * 得到产品的安装路径
	 * 
	 * @param window
	 *            --窗口对象
	 * @return 安装路径
	 */
	public static String getInstallPath(Object window) {
		// Builds the path from the resource URL of the object's class file, dropping the file name
		// and its preceding slash.
		try {
			String name = window.getClass().getName();
			int index = name.lastIndexOf('.');

			String filename = name.substring(index + 1) + ".class";// 得到类文件名, 如 InstallKit.class
			String path = window.getClass().getResource(filename).toString();
			path = path.substring(0, path.length() - filename.length() - 1);
			// A plus sign is swapped for a placeholder around URLDecoder.decode, which would
			// otherwise turn it into a space.
			path = path.replace("+", "<*^*>");
			path = URLDecoder.decode(path,"UTF-8");// 针对URL地址中的中文字符处理
			path = path.replace("<*^*>", "+");
			
			// With osType 0 the slash after "file:" is removed as well, so "file:/C:/a/" becomes
			// "C:/a/"; otherwise "file:/a/" becomes "/a/".
			int temLoc = path.indexOf("file:/");
			boolean startWithSepa = ThemeManager.osType == 0;
			if (temLoc >= 0) {
				temLoc += startWithSepa ? 6 : 5;
			} else if (startWithSepa && path.startsWith("/")) {
				temLoc = 1;
			}
			path = path.substring(temLoc);
			
			index = path.lastIndexOf(EIO_MAIN_FILE); // --产品主程序文件名
			if (index > 0)
			{
				path = path.substring(0, index);
				if (path.indexOf("le:") >= 0) path = path.substring(4);
			}
			else // --未找到主程序文件时按包路径截取
			{
				// Keeps everything up to and including the slash before the package directory.
				path = path.substring(0, path.lastIndexOf("/emo/product/install") + 1);
			}

			// For a class inside a jar, the path is cut back to the directory holding the jar, so
			// "/opt/app/lib/core.jar!/" becomes "/opt/app/lib/".
			index = path.lastIndexOf(".jar!/");
			if (index > 0) {
				path = path.substring(0, index - 1);
				index = path.lastIndexOf("/");
				if (index > 0) {
					path = path.substring(0, index + 1);
				}
			}

			String fileSepa = File.separator;

			if (fileSepa.equals("\\") && path.indexOf("/") >= 0) path = path.replace('/', File.separatorChar);
			else if (fileSepa.equals("/") && path.indexOf("\\") >= 0) path = path.replace('\\', File.separatorChar);

			return path;
		} catch (Exception x) {
		}
		// Any exception yields an empty string.
		return "";
	}

	private static String makeInstallSysPath(String installPath) {
		return new File(installPath, "Config").getAbsolutePath();
	}

	public static String getInstallSysPath() {
		return makeInstallSysPath(getInstallPath());
	}

	/**
	 * 删除指定的文件夹及内部文件
	 * 
	 * @param dir --
	 *            指定的路径
	 */
	public static void deletePath(File dir) {
		// Directories are emptied depth-first before being deleted, because File.delete does not
		// remove a non-empty directory; the results of delete are ignored.
		if (!dir.exists()) return;

		if (dir.isFile()) {
			dir.delete();
			return;
		}
		// 递归删除目录中的子目录
		deleteAll(dir);
	}

	/**
	 * 删除指定文件夹下所有文件
	 * 
	 * @param file --
	 *            文件夹
	 */
	private static void deleteAll(File file) {
		File[] children = file.listFiles();
		for (int i = 0; i < children.length; i++) {
			if (children[i].isFile()) children[i].delete();
			else
				deletePath(children[i]);
		}
		file.delete();
	}

	/**
	 * 检查CDKEY是否合法
	 * 
	 * @return 合法返回true, 否则返回false.
	 */
	public static boolean validateCDKey(String key, ProtectSettingsDialog protectSettings) {
		try {

			// The key is encoded, passed through the protect settings transform, and then decoded
			// piece by piece; a null from the transform rejects it.
			key = protectSettings.transform(KeyCodec.encode(key));
			if (key == null) return false;

			// Characters 6 to 8 must decode to an integer; otherwise the thrown exception makes
			// the result false.
			Integer.parseInt(CharCodec.decode(key.substring(6, 8)));

			// 逐段解码并与安装配置中的对应项比对
			if (!CharCodec.decode(key.substring(13, 14)).equals(InstallConfig.getProperty(24))) return false;

			if (!CharCodec.decode(key.substring(10, 12)).equals(InstallConfig.getProperty(25))) return false;

			if (!CharCodec.decode(key.substring(12, 13)).equals(InstallConfig.getProperty(26))) return false;

			if (!CharCodec.decode(key.substring(8, 10)).equals(InstallConfig.getProperty(27))) return false;

			// Returns true only when all five decoded segments match InstallConfig properties 24
			// to 28; a short key or any other exception gives false.
			if (CharCodec.decode(key.substring(14, 15)).equals(InstallConfig.getProperty(28))) return true;

        } catch (Exception x) {
            return false;
		}
		return false;
	}

	public static String filterPath(String path) {
		return new File(path).getAbsolutePath();
	}
}
