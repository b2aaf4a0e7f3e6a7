/*
 * Holds the settings and shared progress state of one text extraction: the document, the output
 * file or buffer, the marker and progress switches, and the cancel, finish and current-page values
 * that PageTextWriter updates. start() hands the job to a new TextExtractionThread, while the
 * getters and cancel() read and set the same plain fields.
 */
package app.pdf.text;

import java.io.File;

import org.icepdf.core.pobjects.Document;

import app.animation.AnimationTask;

public class TextExtractionJob 
{
    Document document;
    File outputFile;
    StringBuffer outputBuffer;
    boolean includePageMarkers;
    boolean showProgress;
    
    Object lock;
    
    int pageCount;
    
    int currentPage = 0;
    
    boolean cancelled;
    boolean finished;
    
    String progressText;
        
	public TextExtractionJob(Document doc, File file, boolean includePageMarkers, boolean showProgress)
	{
	    lock = new Object();
	    document = doc;
	    outputFile = file;
	    // The page count is read once here, so it stays fixed for the job's life.
	    pageCount = doc.getNumberOfPages();
	    this.includePageMarkers = includePageMarkers;
	    this.showProgress = showProgress;
	}

	
	public TextExtractionJob(Document doc,  StringBuffer buffer, 
	        boolean includePageMarkers, boolean showProgress)
	{
	    lock = new Object();
	    document = doc;
	    outputBuffer = buffer;
	    pageCount = doc.getNumberOfPages();
	    this.includePageMarkers = includePageMarkers;
	    this.showProgress = showProgress;
	}
	
	
	public void start()
	{
		AnimationTask anmi1 = new TextExtractionThread(this);
        anmi1.setMode(1);
        anmi1.start();
	}
	
	
    /**
	 * Get the number of pages in the PDF file.
	 */
	public int getPageCount()
	{
		return pageCount;
	}

	public int getCurrentPage()
	{
		return currentPage;
	}
	
	public void cancel()
	{
	    // getProgressText() returns null right after cancel().
	    cancelled = true;
	    progressText = null;
	}
	
	public boolean isFinished()
	{
	    return finished;
	}
	
	public String getProgressText()
	{
	    return progressText;
	}
	
	public StringBuffer getOutputBuffer()
	{
		return outputBuffer;
	}
	
}
