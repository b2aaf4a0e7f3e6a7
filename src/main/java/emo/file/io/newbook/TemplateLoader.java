/*
 * Reads an XML index of downloadable document templates from a stream and copies each template's
 * preview pictures into a local cache folder when that template is first asked for. The
 * constructor creates the netTemplate folder and runs readIndex, which parses the index into the
 * language node, an array of display names and a map from each display name to its element tag. It
 * then closes the stream in a finally block. getTemplates looks a name up in templateCache and, on
 * a miss, loadTemplate reads that name's items, copies missing pictures, deletes stale files and
 * stores one DocWindow per item.
 */
package emo.file.io.newbook;

import app.sheet.util.DocumentTools;
import app.system.SystemPaths;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class TemplateLoader {

	/**
	 * Starts as system path 6 and is replaced in the constructor by the absolute path of its
	 * netTemplate subfolder; loadTemplate makes one folder per template inside it.
	 */
	String cacheDir = SystemPaths.getPath(6);
	InputStream input;
	/**
	 * Maps a display name to the DocWindow array built by loadTemplate, so a template loaded once
	 * is answered from memory afterward.
	 */
	HashMap templateCache = new HashMap();
	String[] templateNames;
	Node languageNode;
	/**
	 * Maps each display name from template_list to its element's tag; loadTemplate uses that tag
	 * to find the sibling element that holds the template's items, as in the index layout below.
	 */
	HashMap templateTags = new HashMap();

	/**
	 * Exceptions from making the folder or parsing are printed and swallowed, so a bad index
	 * leaves templateNames null instead of failing construction.
	 */
	public TemplateLoader(InputStream input) {
		this.input = input;

        try {
            File dataDirFile = new File(cacheDir + File.separator + "netTemplate");
            if (!(dataDirFile.exists())) {
                dataDirFile.mkdir();
            }
            // Later folder paths and the isWithin checks in loadTemplate are built from this
            // absolute path.
            cacheDir = dataDirFile.getAbsolutePath();
            readIndex();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            try {
                input.close();
            }
            catch (IOException e) {
            }
        }
	}


	/**  索引文件结构：
	  <language>
	   zh_cn
	   <template_list>
	    <test_template>
	     test template
	    </test_template>
	   </template_list>
	   <test_template>
	    <item>
	     <text>
	      test text 1
	     </text>
	     <pic_path>
	      ...
	     </pic_path>
	     <file_path>
	      ...
	     </file_path>
	     <version>
	      1
	     </version>
	    </item>
	   </test_template>
	  </language>
	 */

	private void readIndex() throws Exception{
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// the index is downloaded, so external entities are not resolved
		factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		Document doc = factory.newDocumentBuilder().parse(input);
		Node applications = findChild(doc, "language");
		languageNode = applications;

		// check language
		String lang = getText(languageNode);
		// Any language other than zh_cn, case ignored, stops reading here, leaving templateNames
		// null and the tag map empty.
		if (!lang.equalsIgnoreCase("zh_cn"))
			return;

		// gather available templates
		Node templatesNode = findChild(applications, "template_list");
		// Each non-text child of template_list is one template: its text is the display name and
		// its tag is the key. Example: <test_template>test template</test_template> maps "test
		// template" to "test_template".
		Node[] templates = getChildElements(templatesNode);

		templateNames = new String[templates.length];
		for (int i=0; i<templates.length; i++) {
			templateNames[i] = getText(templates[i]);
			templateTags.put(templateNames[i], templates[i].getNodeName());
		}
	}

	/**
	 * Items come from the element whose tag templateTags holds for the name; each item's text,
	 * pic_path, file_path and version become one DocWindow, and the folder is trimmed so that only
	 * the pictures this load named stay in it.
	 */
	private void loadTemplate(String templateName) throws Exception {
		Node[] tplNode = getChildElements(findChild(languageNode, (String)templateTags.get(templateName)));
		DocWindow[] windows = new DocWindow[tplNode.length];

		// create cache dir
		File targetDir = new File(cacheDir + File.separator + templateName);
		// The display name comes from the downloaded index, so a name that resolves outside the
		// cache folder, such as one containing "..", is refused before any folder is created.
		if (!isWithin(new File(cacheDir), targetDir))
			throw new IOException("Invalid template name: " + templateName);
		if (!targetDir.exists())
			targetDir.mkdir();
		String dirPath = targetDir.getAbsolutePath();

		// copy pic
		String[] filenames = new String[tplNode.length];
		for (int i = 0; i < tplNode.length; i++) {
			Node textNode = findChild(tplNode[i], "text");
			Node picPathNode = findChild(tplNode[i], "pic_path");
			Node filePathNode = findChild(tplNode[i], "file_path");
			Node versionNode = findChild(tplNode[i], "version");

				String pathSrc = getText(picPathNode);
				// The local name is the version followed by the last segment of the picture path.
				// Example: version 1 and pic_path ending in /a/b.png give 1b.png, so a new version
				// gets a new name and is copied again.
				String srcName = pathSrc.substring(pathSrc.lastIndexOf('/')+1);
				String text = getText(textNode);
				String filePath = getText(filePathNode);
				String version = getText(versionNode);
				filenames[i] = version+srcName;
				String localPath = dirPath+File.separator+filenames[i];
				// A picture name that resolves outside the template folder aborts the whole load,
				// so nothing is cached for that template.
				if (!isWithin(targetDir, new File(localPath)))
					throw new IOException("Invalid template file name: " + filenames[i]);
				//如果本地文件已经存在，且版本号没变，就不再下载
				if(!(new File(localPath)).exists())
					DocumentTools.copyFile(pathSrc, localPath);

				// The DocWindow keeps the local picture path, not the source, together with the
				// template file path and version.
				windows[i] = new DocWindow(text, localPath, filePath, version);
		}

		// 清除多余的缓存
		File[] files = targetDir.listFiles();
		// Every file in the template folder whose name is not among this load's filenames is
		// deleted, which removes pictures of earlier versions.
		for (File f : files) {
			String name = f.getName();
			boolean found = false;
			for (String filename : filenames) {
				if (name.equals(filename)) {
					found = true;
					break;
				}
			}
			if (!found)
				f.delete();
		}

		// cache template windows
		templateCache.put(templateName, windows);
	}


	/**
	 * Both paths are made canonical first, so ".." segments and symbolic links are resolved. A
	 * separator is appended to the base so that a sibling such as cache2 does not pass as inside
	 * cache; the base itself does not count as within.
	 */
	private static boolean isWithin(File baseDir, File file) throws IOException {
		String basePath = baseDir.getCanonicalPath();
		String filePath = file.getCanonicalPath();
		return filePath.startsWith(basePath.endsWith(File.separator) ? basePath : basePath + File.separator);
	}

	/**
	 * Looks at direct children only, in document order, and returns the first match or null.
	 */
	private Node findChild(Node node, String nodeName) {
		NodeList children = node.getChildNodes();
		if (children != null) {
			int count = children.getLength();
			for (int i=0; i<count; i++) {
			 	Node child = children.item(i);
				if (child.getNodeName() == nodeName)
					return child;
			}
		}
		return null;
	}

	/**
	 * Returns the first direct text child with tabs and newlines removed; spaces and carriage
	 * returns stay. Returns null when the node has no text child. Example: "\n\tzh_cn\n" becomes
	 * "zh_cn".
	 */
	private String getText(Node node) {
		NodeList children = node.getChildNodes();
		if (children != null) {
			int count = children.getLength();
			for (int i=0; i<count; i++) {
			 	Node child = children.item(i);
				if (child.getNodeType()==Node.TEXT_NODE) {
					StringBuilder sb = new StringBuilder();
					String text = child.getNodeValue();
					for (int j = 0; j < text.length(); j++) {
						char c = text.charAt(j);
						if (c != '\t' && c != '\n')
							sb.append((char)c);
					}
					return sb.toString();
				}
			}
		}
		return null;
	}

	/**
	 * Keeps every direct child that is not a text node, comments included, and returns null rather
	 * than an empty array when there is none.
	 */
	private Node[] getChildElements(Node node) {
		ArrayList children = new ArrayList();
		NodeList nodes = node.getChildNodes();
		if (nodes != null) {
			int count = nodes.getLength();
			for (int i=0; i<count; i++) {
			 	Node child = nodes.item(i);
				if (child.getNodeType()!=Node.TEXT_NODE)
					children.add(child);
			}
		}
		if (children.size()==0)
			return null;
		return (Node[])children.toArray(new Node[children.size()]);
	}

	public String[] getTemplateNames() {
		return templateNames;
	}

	/**
	 * The first request for a name runs loadTemplate. Any failure is swallowed and null is
	 * returned; because nothing was cached, the next call tries again.
	 */
	public DocWindow[] getTemplates(String templateName) {
		DocWindow[] windows = (DocWindow[])templateCache.get(templateName);
		if (windows==null) {
			try {
				loadTemplate(templateName);
				windows = (DocWindow[])templateCache.get(templateName);
			}
			catch (Exception ex) {
			}
		}

		return windows;
	}

	/**
	 * Copies an index to a temporary file, builds a loader from it and prints each template's
	 * items, which loads and copies pictures for every template.
	 */
	public static void main(String[] args) {
		try {
			String url = "http://203.0.113.10/test_project/index.xml";

			File input = File.createTempFile("temp", ".data");
			DocumentTools.copyFile(url, input.getAbsolutePath());
			TemplateLoader l = new TemplateLoader(new FileInputStream(input));
			// Enumerate and display available templates
			String[] templateNames = l.getTemplateNames();
			for (String name : templateNames) {
				System.out.println("-----------");
				System.out.println(name);
				DocWindow[] windows = l.getTemplates(name);
				for (int i=0; i<windows.length; i++) {
					System.out.print(windows[i].getText());
					System.out.print(windows[i].getLocalPath());
					System.out.print(windows[i].getFilePath());
					System.out.println();
				}
			}
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/** One template of a category: its title, the local copy of its picture, the template file and its version. */
	public static class DocWindow {
		private final String text;
		private final String localPath;
		private final String filePath;
		private final String version;

		public DocWindow(String text, String localPath, String filePath, String version) {
			this.text = text;
			this.localPath = localPath;
			this.filePath = filePath;
			this.version = version;
		}

		public String getText() {
			return text;
		}

		public String getLocalPath() {
			return localPath;
		}

		public String getFilePath() {
			return filePath;
		}
	}
}
