/*
 * Talks to a remote document store over HTTP, with one instance per signed-in user. The
 * constructor splits a comma-separated login id into a service URL and a mailbox-style folder
 * name. Each remote operation puts an "action" and its arguments into a Properties object, sends
 * them through fetch (a query-string GET) or UrlServiceClient.doPost, and gets back a
 * Java-serialized object. openFile and uploadTempFile share a local mirror under the temp storage
 * folder, keyed by the sanitized email, so a file downloaded by one can be sent back by the other.
 */
package emo.net;

import app.system.SystemPaths;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;
import java.util.Properties;

public class NetStoreClient {
	private UrlServiceClient connector;
	private boolean connected = false;
	private boolean closed = false;
	private String email;
	private String docPrefix;
	private String host;

	/**
	 * The login id needs at least two commas. Text before the first comma is the host, the text
	 * between the first and second is the email, and the text after the last is the tab name. For
	 * "H,u@d,T", host is "H" and email becomes "u_d". With fewer commas, indexOf yields -1 and
	 * substring throws.
	 */
	public NetStoreClient(String login_id, String docPrefix) {
		this.docPrefix = docPrefix == null ? "" : docPrefix;
		int firseIndex = login_id.indexOf(",");
		host = login_id.substring(0, firseIndex);
		email = login_id.substring(login_id.indexOf(",") + 1, login_id
				.indexOf(",", login_id.indexOf(",") + 1));
		String tabName = login_id.substring(login_id.lastIndexOf(",") + 1);
		email = email.replace('@', '_');
		try {
			// host is used as a raw URL prefix, so the service name is appended with no separator
			// added.
			URL url = new URL(host + "NetStoreService");			
			connector = new UrlServiceClient(url);
		} catch (MalformedURLException e) {
			throw new IllegalArgumentException(e);
		}
	}

	/**
	 * Returns "" when name ends with a comma; otherwise it trims a marker from the text after the
	 * last comma. For "a,xDOC_DEPARTMENTfoo", the segment is "xDOC_DEPARTMENTfoo", and skipping
	 * the 14 characters of "DOC_DEPARTMENT" leaves "foo". Names without either DOC_ marker are cut
	 * after the 8 characters of "Document".
	 */
	public String extractName(String name) {
		int lastIndex = -1, docIndex = -1, pIndex = -1, tIndex = -1;
		String extName = "";
		boolean bName = !name.endsWith(",");
		if (bName) {
			lastIndex = name.lastIndexOf(',');
			extName = name.substring(lastIndex + 1);
			pIndex = extName.indexOf("DOC_PUBLIC");
			tIndex = extName.indexOf("DOC_DEPARTMENT");
			if (pIndex != -1) {
				extName = extName.substring(docPrefix.length());
			} else if (tIndex != -1) {
				extName = extName.substring(tIndex + 14);
			} else {
				docIndex = extName.indexOf("Document");
				extName = extName.substring(docIndex + 8);
			}
		}
		return extName;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getPrefix() {
		return "";
	}

	/**
	 * Performs one GET and reads exactly one serialized object from the reply. The stream is
	 * closed even when deserialization fails.
	 */
	private Object fetch(Properties p) throws IOException, ClassNotFoundException {
		InputStream in = connector.doGet(p);
		try {
			return new ObjectInputStream(in).readObject();
		} finally {
			in.close();
		}
	}
	
	public boolean login(String uid, String pwd) {
		try {			
			Properties p = new Properties();
			p.put("action", "loginCheck");
			p.put("T2", uid);
			p.put("T1", pwd);
			// The server answers with an Integer, and only 100 counts as success. A non-Integer
			// reply throws ClassCastException, which the catch below turns into false.
			if (((Integer) fetch(p)).intValue() == 100) {
				return true;
			} else
				return false;
		} catch (Throwable e) {
			e.printStackTrace();
			return false;
		}
	}

	public List listRootFiles() {
		return listFiles("");
	}
	public void connect() {
	}
	/**
	 * Returns null on any failure, so callers must tell null apart from an empty listing.
	 */
	public List listFiles(String path) {
		Properties p = new Properties();
		p.put("action", "getFileinfos");
		p.put("filePath", path);
		try {
			return (List) fetch(p);
		} catch (Throwable e) {
			e.printStackTrace();
			return null;
		}
	}

	public SimpleFileinfo getFileInfo(String filePath, String fileName) {
		Properties p = new Properties();
		p.put("action", "getFileinfo");
		p.put("filePath", filePath);
		p.put("fileName", fileName);
		try {
			// Unlike the other calls, a failure here returns null without printing a trace.
			return (SimpleFileinfo) fetch(p);
		} catch (Throwable e) {
			return null;
		}
	}

	public List createFolder(String path, String fileName) {
		Properties props = new Properties();
		props.put("action", "createFolder");
		props.put("filePath", path);
		props.put("fileName", fileName);
		try {
			return (List) fetch(props);
		} catch (Throwable e) {
			e.printStackTrace();
			return null;
		}
	}

	public List deleteFiles(List filePaths) {
		Properties props = new Properties();
		props.put("action", "delete");
		// Joins the paths with commas and no trailing comma, so ["a","b"] is sent as "a,b". An
		// empty list sends an empty filePath.
		StringBuffer delFileNames = new StringBuffer("");
		for (int i = 0; i < filePaths.size(); i++) {
			delFileNames.append((String) filePaths.get(i));
			if (i != filePaths.size() - 1)
				delFileNames.append(',');
		}
		props.put("filePath", delFileNames.toString());
		try {
			return (List) fetch(props);
		} catch (Throwable e) {e.printStackTrace();
			return null;
		}
	}

	public List renameFile(String fileName, String newName) {
		Properties props = new Properties();
		props.put("action", "rename");
		props.put("filePath", fileName);
		props.put("fileName", newName);
		try {
			return (List) fetch(props);
		} catch (Throwable e) {e.printStackTrace();
			return null;
		}
	}

	public void openFile(String oldFileNames) {
		Properties props = new Properties();
		props.put("action", "open");
		props.put("filePath", oldFileNames);
		
		try {
			SimpleFileinfo sf = (SimpleFileinfo) fetch(props);
			String fileName = oldFileNames.substring(oldFileNames
					.lastIndexOf("/") + 1);

			// Prefixing "/"+email gives each user a separate local subtree. For email "u_d" and
			// path "/d/x.doc", the folder is eioNetStore/u_d/d and the file is x.doc.
			File dir = NetStoreUtil.getLocalStorageDir("/" + email + oldFileNames);
			
			File tmpFile = new File(dir, fileName);
			// An existing local copy is kept as is, so the data fetched above is discarded and the
			// server version is not rewritten over local edits.
			if(tmpFile.exists()) return;
			FileOutputStream fos = new FileOutputStream(tmpFile);
			boolean written = false;
			try {
				fos.write(sf.getData());
				fos.flush();
				written = true;
			} finally {
				fos.close();
				// A failed write deletes the partial file, so the exists check above will not
				// later mistake it for a finished copy.
				if (!written)
					tmpFile.delete();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public boolean uploadFile(String fileName,String filePath) {
		try {
			File file = new File(fileName);
			FileInputStream fin = new FileInputStream(file);
			byte[] b;
			try {
				b = NetStoreUtil.readFully(fin, 8192);
			} finally {
				fin.close();
			}
			Properties props = new Properties();
			props.put("action", "save");
			props.put("email", email);
			props.put("filePath", filePath);
			// Only the part after the last backslash is sent as the name. Forward-slash paths are
			// therefore sent whole.
			props.put("fileName", fileName.substring(fileName
					.lastIndexOf("\\") + 1));
			props.put("saveAs", "");
			
			SimpleFileinfo updateFile = new SimpleFileinfo();
			updateFile.setData(b);
			// The reply is closed unread, and success means only that no exception was thrown.
			connector.doPost(updateFile, props).close();
			return true;
		} catch (Throwable e) {e.printStackTrace();
			return false;
		}
	}
	
	public boolean uploadTempFile(String localhostUrl) {
		try {
			File file = new File(localhostUrl);
			FileInputStream fin = new FileInputStream(file);
			byte[] b;
			try {
				b = NetStoreUtil.readFully(fin, 8192);
			} finally {
				fin.close();
			}
			Properties props = new Properties();
			props.put("action", "save");
			int pos = (SystemPaths.getPath(6) +"\\Temp\\eioNetStore\\").length();
			props.put("filePath", localhostUrl.substring(pos)
					.replace('\\', '/'));
			props.put("fileName", localhostUrl.substring(localhostUrl
					.lastIndexOf("\\") + 1));
			props.put("saveAs", "false");
			SimpleFileinfo updateFile = new SimpleFileinfo();
			updateFile.setData(b);
			connector.doPost(updateFile, props).close();
			return true;
		} catch (Throwable e) {e.printStackTrace();
			return false;
		}
	}

	public List listFolder(String path) {
		return listFiles(path);
	}

	public void disconnect() {
	}
}
