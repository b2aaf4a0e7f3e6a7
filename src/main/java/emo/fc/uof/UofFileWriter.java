/*
 * Exports a document as UTF-8 UOF XML, either to a file or, in the system's memory-output mode, to
 * bytes that getBytes returns. write chooses an export task from formatType, lets it prepare and
 * build the tree, and writes that tree. In every case the task is disposed and the file stream
 * closed.
 */
package emo.fc.uof;

import app.common.ResourceCleaner;
import app.office.filter.ExportHandler;
import emo.ss1.Workbook;
import app.collab.PresentationSlides;
import app.word.model.WordDocument;
import app.shape.export.SheetShapeConverter;

import core.io.stream.buffer.ByteArrayBuffer;

import app.system.AppSystem;
import app.system.ErrorLog;

import java.io.File;
import java.io.FileOutputStream;

import org.dom4jyz.io.EXMLWriter;
import org.dom4j.io.OutputFormat;

/**
 * 将文档对象导出为 UOF XML
 */
public class UofFileWriter implements ExportHandler {

	private AppSystem system;

	/**
	 * Set by the constructor, so every write on one instance expects the same document type.
	 */
	private int formatType = -1;

	public UofFileWriter(AppSystem system, int formatType){
		this.system = system;
		this.formatType = formatType;
	}
	
	/**
	 * Set only by a write in memory-output mode. Otherwise it stays null or keeps the result of an
	 * earlier memory-mode write.
	 */
	private byte[] bytes; 
	

	public byte[] getBytes(){
		return bytes;
	}
	
	
	@Override
	public void close() {
	}

	@Override
	public void flush() {
	}

	@Override
	public void release() {
		ResourceCleaner.cleanUp();
	}

	@Override
	public boolean write(Object document, File file, String headInfo) throws Exception {
		// An Exception thrown during the export is logged and reported by returning false, not
		// rethrown.
		boolean result = true;
		ExportTask adapter = null;
		FileOutputStream fileOutputStream = null;
        try{
            // formatType picks the writer. 1 needs the presentation's slides (PresentationSlides),
            // 0 a Workbook and 2 a WordDocument. Any other value throws an Error, which escapes the
            // Exception catch below.
            if(formatType == 1){
                adapter = new PresentationWriter((PresentationSlides)document, headInfo, system);
            }else if(formatType == 0){
                Workbook workbook = (Workbook)document;
                adapter = new SpreadsheetWriter(
                        workbook,
                        system
                );
            }else if(formatType == 2){
            	WordDocument pase = (WordDocument)document;
                adapter = new WordProcessorWriter(
                		pase,
                        system
                );
            }
            else throw new Error("参数错误,目前只支持SS、WP、PG三个产品" + formatType);

            adapter.outputName = headInfo;
            adapter.prepare();

            // Created in both modes but filled and read only in memory-output mode, where the file
            // argument is not used.
            ByteArrayBuffer zipOut = new ByteArrayBuffer(4096);
            EXMLWriter writer;

            if( !system.isMemoryOutput() ){
                fileOutputStream = new FileOutputStream(file);
                writer = new EXMLWriter(fileOutputStream, "UTF-8");
            }else{
                writer = new EXMLWriter(zipOut, "UTF-8");
            }

            OutputFormat format = writer.getOutputFormat();
            // With newlines and trimming both off, text nodes are written with their whitespace
            // exactly as the task built them.
            format.setNewlines(false);
            format.setTrimText(false);

            writer.write(adapter.build());
            // Closed before the buffer is read, so all written output reaches zipOut before
            // toByteArray copies it.
            writer.close();
            
            if( system.isMemoryOutput() ){
            	bytes = zipOut.toByteArray();
            }
            

        }catch(Exception e){
            result = false;
            SheetShapeConverter.logException(e);
            ErrorLog.record(e);
        }finally{
            if( adapter != null ) {
            	adapter.dispose();
            }
            // A failed close is only logged, so it cannot replace the result or an exception
            // raised earlier.
            if( fileOutputStream != null ) {
            	try {
            		fileOutputStream.close();
            	} catch (Exception ex) {
            		ErrorLog.record(ex);
            	}
            }
        }

        return result;
	}


}
