/*
 * Reads a UOF document from a file or from bytes through an ESAXReader, whose
 * DefaultProcessorFactory picks the parser. After a parse the reader keeps that parser as
 * processor. getFileType, getDocument, getPages and finish all work through processor, so they
 * give results only after a successful parse. release drops the file, data, path and parser.
 */
package emo.fc.uof;

import app.common.ResourceCleaner;
import app.office.filter.DocumentSource;
import app.export.stream.BitFieldUtil;

import emo.doors.ChangeLog;
import emo.doors.AppDocument;
import emo.enative.ENativeMethods;
import app.system.AppSystem;

import java.io.File;

import org.dom4jyz.io.ESAXReader;
import org.html.sax.IProcessor;

public class UofDocumentReader implements DocumentSource {

	/**文件对象 */
	private File file;

	/**文件路径 */
	private String path;
	
	/**文件数据 */
	private byte[] data;
	
	private IProcessor processor;
	private AppSystem system;
	
	/**
	 * 用于直接表达.uof文件的实现
	 * */
	public UofDocumentReader(AppSystem system, File file, boolean isUOFTemplate){
		this.system = system;
		this.file = file;
		this.path = file.getAbsolutePath();
		// autoClean marks template mode. In this mode parse first tries to unpack the source, and
		// finish copies path onto the resulting document.
		autoClean = isUOFTemplate;
	}
	
	private boolean autoClean;
	/**
	 * 用于直接表达uof文件数据的实现
	 * uofData 文件数据
	 * filePath 文件路径
	 * */
	public UofDocumentReader(AppSystem system, byte[] uofData, String filePath, boolean isUOFTemplate){
		this.system = system;
		this.data= uofData;
		this.path = filePath;
		autoClean = isUOFTemplate;
	}
	

	@Override
	public int getFileType() {
		// Throws NullPointerException if no parse has set processor, unlike getDocument and
		// getPages, which check for null first.
		return processor.getParsingFileType();
	}

	@Override
	public void clean() {
		ResourceCleaner.cleanUp();
	}

	@Override
	public void parse(AppSystem system, int flag) throws Exception {
		ESAXReader reader = new ESAXReader();
		reader.setProcessorFactory(new DefaultProcessorFactory());
		try {
			String tmp;
			if( autoClean && ENativeMethods.unCompress(this.path, tmp = BitFieldUtil.createTempDir("uof")) ){
				// Templates packed as an archive are unpacked into a temp directory, and uof.xml
				// inside is read instead. If it is missing, parse returns quietly and processor
				// stays null. One that is not an archive (as UofFileWriter writes them) is read as it is.
				file = new File(tmp + File.separator+"uof.xml");
				if( !file.exists() )
					return;
				
			}
			
			// A file takes priority over data. With the byte constructor, file stays null unless
			// template unpacking set it above; only then is the extracted uof.xml read instead of
			// the bytes.
			if (file != null) {// 本地的uof文件
				reader.read(system, file, this.path, (byte) 1, flag);
			} else if (data != null) {//uof文件二进制数据
				reader.read(system, data, this.path, (byte) 1, flag);
			}
			
			// This line runs only when read returns normally, so a failed read leaves processor as
			// it was.
			this.processor = reader.getProcessor();
		} catch (Exception e) {
			throw e;
		}
	}

	@Override
	public void finish() {
		// Does nothing when no parse produced a parser, for example when the unpacked template had
		// no uof.xml.
		if( processor != null ){
			((UofProcessorBase) processor).release();
			AppDocument doc = ((UofProcessorBase) processor).getDocument();
			if( autoClean && doc != null){
				doc.setPath(path);
			}
		}
	}

	@Override
	public AppDocument getDocument(){
		if( processor == null)return null;
		return ((UofProcessorBase) processor).getDocument();
	}
	
	@Override
	public ChangeLog[] getPages() {
		if( processor == null)return null;
		return ((UofProcessorBase) processor).getChangeLogs();
	}

	@Override
	public void release() {
		if (file != null) {
			file = null;
		}
		if( data != null ){
			data = null;
		}
		if(processor != null ){
			((UofProcessorBase) processor).dispose();
			processor = null;
		}
		path = null;
		// unconnectHostList is static, so clearing it here empties the list for all code in the
		// process, not only for this reader.
		if( ENativeMethods.unconnectHostList != null){
			ENativeMethods.unconnectHostList.removeAllElements();
		}
	}


}
