/*
 * Holds local-file helpers shared by the store client: finding or creating the mirror folder under
 * the system temp path, and reading a stream fully into a byte array.
 */
package emo.net;

import app.system.SystemPaths;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class NetStoreUtil {
	final static File tempDir = new File (SystemPaths.getPath(6) +"\\Temp");
	public static final String tempFileName = "eioweboffice.tempFile";
		
	  public static File getLocalStorageDir(String folderValue) {
			
		  String pathway = folderValue.substring(0,folderValue.lastIndexOf("/"));
		  
		  // The segment after the last "/" is dropped, so "/u_d/d/x.doc" yields
		  // tempDir/eioNetStore/u_d/d. folderValue must contain "/", or substring gets -1 and
		  // throws.
		  File file = new File(tempDir, "eioNetStore" + pathway);
			if (!file.exists()) {
				try {
					// The isDirectory check accepts a folder that appeared between exists and
					// mkdirs. Only a real failure falls back to the user home folder.
					if (!file.mkdirs() && !file.isDirectory()) {
						throw new IOException("mkdirs failed");
					}
				} catch (Exception ex) {
					System.out.println("can't create localstorage direction:"
							+ file);
					return new File(System.getProperty("user.home"));
				}
			}
			return file;
	  }
	  
	  public static byte[] readFully(InputStream in, int initialBufferCapacity) throws IOException {
			    if (initialBufferCapacity <= 0) {
			      throw new IllegalArgumentException("Bad initialBufferCapacity: " +
			                                         initialBufferCapacity);
			    }
			    byte[] buf = new byte[initialBufferCapacity];
			    int pos = 0;
			    while (true) {
			       // Each read fills the free tail of buf. Doubling the buffer when it is full
			       // keeps the requested length above zero, so -1 reliably marks the end of the
			       // stream.
			       int bytesRead = in.read(buf, pos, buf.length - pos);
			       if (bytesRead < 0) {
			         break;
			       }
			       pos += bytesRead;
			       if (pos == buf.length) {
			         byte[] tmp = new byte[buf.length * 2];
			         System.arraycopy(buf, 0, tmp, 0, pos);
			         buf = tmp;
			       }
			    }
			    // Trims the array to the bytes actually read. An empty stream gives a zero-length
			    // array.
			    if (pos != buf.length) {
			      byte[] tmp = new byte[pos];
			      System.arraycopy(buf, 0, tmp, 0, pos);
			      buf = tmp;
			    }
			    return buf;
		  }
}
