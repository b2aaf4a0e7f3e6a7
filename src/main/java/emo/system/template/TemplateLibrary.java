/*
 * Downloads a zipped XML template index, extracts it under the onlineTemplate folder and reads
 * per-application category names and the template entries of each category or ranking list.
 * create() is the only way to build an instance and returns null when the download, extraction or
 * parsing fails. Template lists become ResourceInfo arrays with a local picture path each, cached
 * by category and type, and searched by text. The current category is a static field shared by all
 * instances and by the static download method, which fetches and opens one template file.
 */
package emo.system.template;

import app.dialog3.FileCopier;
import app.sheet.util.DocumentTools;
import app.system.AppSystem;
import app.system.InstallConfig;
import app.system.MessageDialog;
import app.system.SystemPaths;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.swing.SwingUtilities;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class TemplateLibrary {
	/**
	 * Ends with a separator, so entry names appended to it form paths inside this folder.
	 */
	String templateDir = SystemPaths.getPath(6) + File.separator
			+ "onlineTemplate" + File.separator;

	InputStream input;

	/**
	 * Maps the category number followed by the type to the ResourceInfo array built by
	 * loadTemplates.
	 */
	HashMap cache = new HashMap();

	/**
	 * names[i] holds the category texts of the i-th application element in document order; it
	 * stays null unless the index language is zh_cn.
	 */
	String[][] names;

	/**
	 * The language element of the index; null marks a failed load and makes create return null.
	 */
	Node root;

	/**
	 * Maps the application index followed by a category text, with '/' replaced by '.', to that
	 * category element's node name; e.g. index 0 and text a/b give key 0a.b.
	 */
	HashMap indexMap = new HashMap();

	/**
	 * Static, so setCategory on one instance changes the category seen by every instance and by
	 * download.
	 */
	private static int category;

	private TemplateLibrary(File file) {
		try {
			File dir = new File(templateDir);
			if (!dir.exists()) {
				dir.mkdir();
			}
			// The last file extracted from the archive is taken as the index document;
			// deleteOnExit removes it when the JVM exits.
			File data = unzip(file.getAbsolutePath(), templateDir);
			data.deleteOnExit();
			input = new FileInputStream(data);
			parseIndex();
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure leaves root null, which create treats as no library.
			root = null;
		} finally {
			try {
				input.close();
				input = null;
			} catch (IOException e) {
			}
		}
	}

	// parses the downloaded template index
	private void parseIndex() throws Exception {
		DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory
				.newInstance();
		// the index comes from the network, so external entities are not loaded
		docBuilderFactory.setFeature(
				"http://xml.org/sax/features/external-general-entities", false);
		docBuilderFactory.setFeature(
				"http://xml.org/sax/features/external-parameter-entities", false);
		docBuilderFactory.setFeature(
				"http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		DocumentBuilder docBuilder = docBuilderFactory.newDocumentBuilder();
		Document doc = docBuilder.parse(input);
		root = findChild(doc, "language");

		// getText(root) is the language element's first text with tabs and newlines removed; only
		// a zh_cn index fills names and indexMap.
		if (getText(root).equalsIgnoreCase("zh_cn")) {
			Node temp = findChild(root, "application_list");
			Node[] apps = getChildElements(temp);
			names = new String[apps.length][];
			for (int i = 0; i < apps.length; i++) {
				Node[] cates = getChildElements(apps[i]);
				names[i] = new String[cates.length];
				for (int j = 0; j < cates.length; j++) {
					names[i][j] = getText(cates[j]);
					indexMap.put(String.valueOf(i)
							+ names[i][j].replace('/', '.'), cates[j]
							.getNodeName());
				}
			}
		}
	}

	private ResourceInfo[] loadTemplates(String type, int category)
			throws Exception {
		// Looks up the element name recorded in indexMap and takes the root child with that name;
		// its child elements are the templates.
		Node node = findChild(root, (String) indexMap.get(String
				.valueOf(category)
				+ type));
		Node[] kinds = getChildElements(node);
		ResourceInfo[] infos = new ResourceInfo[kinds.length];

		File cate = new File(templateDir + File.separator + type);
		if (!cate.exists()) {
			cate.mkdir();
		}
		String cateDir = cate.getAbsolutePath();

		Node text, pic, url, remain, other, uploadTime, downloads;
		String picUrl, fileUrl, thePic, theText, version, otherinfo, time, download;
		String[] picNames = new String[kinds.length];
		for (int k = 0; k < kinds.length; k++) {
			text = findChild(kinds[k], "text");
			pic = findChild(kinds[k], "pic_path");
			url = findChild(kinds[k], "file_path");
			remain = findChild(kinds[k], "version");
			other = findChild(kinds[k], "author");
			uploadTime = findChild(kinds[k], "uploadTime");
			downloads = findChild(kinds[k], "downloads");

			picUrl = getText(pic);
			// Keeps the part after the last '/', or the whole text when there is none.
			thePic = picUrl.substring(picUrl.lastIndexOf('/') + 1);
			theText = getText(text);
			fileUrl = getText(url);
			version = getText(remain);
			otherinfo = getText(other);
			time = getText(uploadTime);
			download = getText(downloads);
			// Prefixing the version gives each picture version its own local name; e.g. version 2
			// and pic a/b.png give 2b.png.
			picNames[k] = version + thePic;

			String picPath = cateDir + File.separator + picNames[k];
			infos[k] = new ResourceInfo(theText, picUrl, picPath, fileUrl,
					version, otherinfo, time, download);
		}

		// Deletes each file in the category folder whose name matches no current picture name, so
		// pictures of older versions or removed templates do not pile up.
		File[] files = cate.listFiles();
		File file;
		String fileName;
		boolean isExist;
		for (int k = 0; k < files.length; k++) {
			file = files[k];
			fileName = file.getName();
			isExist = false;
			for (String picName : picNames) {
				if (fileName.equals(picName)) {
					isExist = true;
					break;
				}
			}
			if (!isExist)
				file.delete();
		}

		// Cached under the same key format that getTemplates looks up.
		cache.put(String.valueOf(category) + type, infos);
		return infos;
	}
	
	/**
	 * Compares names case-insensitively and returns the first matching direct child, or null.
	 */
	private Node findChild(Node node, String name) {
		NodeList list = node.getChildNodes();
		if (list != null) {
			for (int i = 0, n = list.getLength(); i < n; i++) {
				Node child = list.item(i);
				if (name.equalsIgnoreCase(child.getNodeName())) {
					return child;
				}
			}
		}
		return null;
	}

	/**
	 * Only the first text child counts; tabs and newlines are dropped but spaces and carriage
	 * returns stay, and a node without text children gives null.
	 */
	private String getText(Node node) {
		NodeList list = node.getChildNodes();
		if (list != null) {
			for (int i = 0, n = list.getLength(); i < n; i++) {
				Node child = list.item(i);
				if (child.getNodeType() == Node.TEXT_NODE) {
					StringBuilder buffer = new StringBuilder();
					String value = child.getNodeValue();
					for (int j = 0; j < value.length(); j++) {
						char c = value.charAt(j);
						if (c != '\t' && c != '\n') {
							buffer.append(c);
						}
					}
					return buffer.toString();
				}
			}
		}
		return null;
	}

	/**
	 * Keeps every child that is not a text node, in order, and returns null rather than an empty
	 * array when there are none.
	 */
	private Node[] getChildElements(Node node) {
		ArrayList list = new ArrayList();
		NodeList temp = node.getChildNodes();
		if (temp != null) {
			for (int i = 0, n = temp.getLength(); i < n; i++) {
				Node child = temp.item(i);
				if (child.getNodeType() != Node.TEXT_NODE) {
					list.add(child);
				}
			}
		}
		if (list.size() == 0) {
			return null;
		}
		return (Node[]) list.toArray(new Node[list.size()]);
	}

	public String[] getNames(int category) {
		return names[category];
	}

	public ResourceInfo[] getTemplates(String type, int category) {
		// Replacing '/' by '.' makes the type match the keys built in parseIndex and
		// loadTemplates; e.g. category 1 and type x/y give key 1x.y.
		type = type.replace('/', '.');
		ResourceInfo[] infos = (ResourceInfo[]) cache.get(String
				.valueOf(category)
				+ type);
		if (infos == null) {
			try {
				return loadTemplates(type, category);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Reached only when loading threw, so the result is null and nothing is cached, and
			// the next call tries to load again.
			return infos;
		}
		return infos;
	}

	// loads the "ranking_" list with the given number
	public ResourceInfo[] getRankingTemplates(int auth) {
		// Ranking lists are root children named ranking_ plus the number and are not cached; their
		// pictures go into a folder of the same name, and unlike loadTemplates no old files are
		// deleted.
		String key = "ranking_" + auth;
		Node node = findChild(root, key);
		if (node == null) {
			return new ResourceInfo[0];
		}
		Node[] kinds = getChildElements(node);
		if (kinds == null) {
			return new ResourceInfo[0];
		}
		ResourceInfo[] infos = new ResourceInfo[kinds.length];

		File cate = new File(templateDir + File.separator + key);
		if (!cate.exists()) {
			cate.mkdir();
		}
		String cateDir = cate.getAbsolutePath();

		Node text, pic, url, remain, other, uploadTime, downloads;
		String picUrl, fileUrl, thePic, theText, version, otherinfo, time, download;
		String[] picNames = new String[kinds.length];
		for (int k = 0; k < kinds.length; k++) {
			text = findChild(kinds[k], "text");
			pic = findChild(kinds[k], "pic_path");
			url = findChild(kinds[k], "file_path");
			remain = findChild(kinds[k], "version");
			other = findChild(kinds[k], "author");
			uploadTime = findChild(kinds[k], "uploadTime");
			downloads = findChild(kinds[k], "downloads");

			picUrl = getText(pic);
			thePic = picUrl.substring(picUrl.lastIndexOf('/') + 1);
			theText = getText(text);
			fileUrl = getText(url);
			version = getText(remain);
			otherinfo = getText(other);
			time = getText(uploadTime);
			download = getText(downloads);
			picNames[k] = version + thePic;

			String picPath = cateDir + File.separator + picNames[k];
			infos[k] = new ResourceInfo(theText, picUrl, picPath, fileUrl,
					version, otherinfo, time, download);
		}
		return infos;
	}

	public static TemplateLibrary create() {
		try {
			// Property 19 of the install configuration supplies the index address, and the
			// download goes to a temporary .data file.
			String indexUrl = InstallConfig.getProperty(19);
			File dataFile = File.createTempFile("temp", ".data");
			if(DocumentTools.downloadFile(indexUrl, dataFile.getAbsolutePath())) {
				TemplateLibrary library = new TemplateLibrary(dataFile);
				return library.root != null ? library : null;
			} else
				return null;
		} catch (Exception e) {
			return null;
		}
	}
	
	private File unzip(String fileRar, String destDir) {
		BufferedOutputStream bufferedOutputStream = null;
		File extractFile = null;
		FileOutputStream outputStream;
		BufferedInputStream inputStream;
		try {
			// Extracts the entries into destDir and returns the last file target, or null when no
			// file entry was reached; an error is printed and stops extraction early.
			ZipFile zipFile = new ZipFile(fileRar);

			Enumeration emu = zipFile.entries();

			ZipEntry entry = null;
			String dirstr = destDir; // 解压目录
			int BUFFER = 2048;

			while (emu.hasMoreElements()) {
				entry = (ZipEntry) emu.nextElement();

				if (entry.isDirectory()) {
					File entryDir = new File(dirstr + entry.getName());
					// Directory entries are created only when they resolve inside destDir.
					if (isInside(dirstr, entryDir)) {
						entryDir.mkdirs();
					}
					continue;
				}

				File target = new File(dirstr + entry.getName());
				// File entries whose resolved path falls outside destDir are skipped.
				if (!isInside(dirstr, target)) {
					continue;
				}

				inputStream = new BufferedInputStream(zipFile
						.getInputStream(entry));

				extractFile = target;
				if (extractFile.getParentFile() != null
						&& !extractFile.getParentFile().exists())
					extractFile.getParentFile().mkdirs();

				outputStream = new FileOutputStream(extractFile);
				bufferedOutputStream = new BufferedOutputStream(outputStream,
						BUFFER);
				int count;
				byte data[] = new byte[BUFFER];
				while ((count = inputStream.read(data, 0, BUFFER)) != -1) {
					bufferedOutputStream.write(data, 0, count);
				}
				bufferedOutputStream.flush();
				bufferedOutputStream.close();
				inputStream.close();

			}
			zipFile.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return extractFile;
	}

	private static boolean isInside(String dir, File file) throws IOException {
		// Compares canonical paths, adding a trailing separator to the base so that a sibling
		// folder such as onlineTemplate2 does not count as inside onlineTemplate.
		String base = new File(dir).getCanonicalPath();
		if (!base.endsWith(File.separator)) {
			base = base + File.separator;
		}
		return file.getCanonicalPath().startsWith(base);
	}
	
	public static void download(AppSystem app,String name) {
		try {
			// The local target depends on the shared static category.
			File local = FileCopier.getTargetFile(app, category);
			if(!DocumentTools.downloadFile(name, local.getAbsolutePath())) {
				MessageDialog.showErrorCode("w11120");
				return;
			}
			new FileCopier(app).openFromTemplate(local, category, "");

			// 文件下载记录
			String tname = name.substring(name.lastIndexOf('/') + 1);
			String url = "http://www.templates.example/template!download.do?tname="
					+ tname;
			URL u = new URL(url);
			URLConnection urc = u.openConnection();
			BufferedReader br = new BufferedReader(new InputStreamReader(urc
					.getInputStream()));
			br.close();

		} catch (Exception e) {
			// Any exception while downloading, opening or recording shows the same error code.
			MessageDialog.showErrorCode("w11120");
		}
	}

	public void updateView(ResourceCard[][] cardss) {
		// The work with the cards is queued on the Swing event thread.
		SwingUtilities.invokeLater(new CardIconLoader(this, cardss));
	}
	
	public void setCategory(int value) {
		category = value;
	}
	
	public int getCategory() {
		return category;
	}
	
	public ArrayList search(String content) {
		// Returns null, not an empty list, for null or empty text.
		if (content == null || content.length() == 0) {
			return null;
		}
		String[] programNames = getNames(category);
		ArrayList result = new ArrayList();
		for (int i = 0; i < programNames.length; i++) {
			// Each type is loaded and cached on first use, and a type whose load failed is
			// skipped.
			ResourceInfo[] infoses = getTemplates(programNames[i], category);
			if (infoses == null) {
				continue;
			}
			for (int j = 0; j < infoses.length; j++) {
				// Case-sensitive substring match on each template's text.
				if (infoses[j].getText().contains(content)) {
					result.add(infoses[j]);
				}
			}
		}
		return result;
	}
}
