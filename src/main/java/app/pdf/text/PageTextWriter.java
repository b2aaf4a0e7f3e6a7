/*
 * Writes the text of a job's PDF pages to a UTF-8 file or to a StringBuffer, doing all the work in
 * the constructor. The file branch is used when the job has a file and the buffer branch
 * otherwise; if neither is set, nothing happens. For each page it checks the job's cancel and
 * finish flags, updates currentPage and the progress text, optionally writes a marker line, then
 * appends the page text. On every exit from either branch the job's document is disposed and set
 * to null.
 */
package app.pdf.text;

import java.io.BufferedWriter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.ChoiceFormat;
import java.text.Format;
import java.text.MessageFormat;

import javax.swing.JOptionPane;

import org.icepdf.core.pobjects.Page;
import org.icepdf.core.pobjects.PageTree;

class PageTextWriter 
{
    /**
     * The loop writes currentPage, progressText and finished into this shared job and reads
     * cancelled from it once per page.
     */
    final TextExtractionJob job;
    
	PageTextWriter(TextExtractionJob extractionJob)
    {
        job = extractionJob;
        if (job.outputFile != null)
        {
            BufferedWriter bw = null;
            try
            {
                bw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(job.outputFile), "UTF8"));
                if (job.includePageMarkers ) { bw.write("Sample PDF Viewer, (c) Sample Soft, Inc."); bw.write('\n'); }
                
                
                PageTree pt = job.document.getPageTree();
                MessageFormat mf = new MessageFormat("Completed {0} out of {1}");
                double[] limits = {0,1,2};
                String[] dayOfWeekNames = {"{2} pages", "{2} page", "{2} pages"};
                // Format 1 is a ChoiceFormat on the page count: 1 picks "{2} page", while 0 or 2
                // and up pick "{2} pages". The chosen text contains a brace, so MessageFormat
                // formats it again, and page 3 of 5 reads "Completed 3 out of 5 pages".
                ChoiceFormat cf = new ChoiceFormat(limits, dayOfWeekNames);
                Format[] formats = {null, cf, null};
                mf.setFormats(formats);
                MessageFormat pfmt = new MessageFormat("<!----- Page {0} Text ----->");
                
                
                // write text
                for (int i =0; i < job.pageCount; i++)
                {
                    // After a cancel the loop breaks, but the lines after it still run, so
                    // finished becomes true just as after a full run.
                    Page p = pt.getPage(i);
                    p.init();
                    // ICEpdf 6 frees its pages itself: it has no releasePage
                    if (job.cancelled || job.finished) { break; }
                    job.currentPage = i;
                    if (job.showProgress)
                        job.progressText = mf.format(new Object[] {String.valueOf(job.currentPage+1),
                                Integer.valueOf(job.pageCount), Integer.valueOf(job.pageCount)});
                    
                    if (job.includePageMarkers) 
                    {
                        // Markers number pages from 1, so index 0 gets "<!----- Page 1 Text
                        // ----->".
                        bw.write(pfmt.format(new Object[] {String.valueOf(job.currentPage+1)}));
                        bw.write('\n');
                    }
                    // No separator is added between pages beyond the optional marker line.
                    String text = job.document.getPageText(i).toString();
                    bw.write(text);
                    Thread.yield();
                }
                bw.flush();
                job.finished = true;
                job.currentPage = 0;
            }
            catch(Throwable e )
            {
                // Any Throwable is shown in a dialog with its toString(), and finished then stays
                // false.
                JOptionPane.showMessageDialog(null, e.toString());
            }
            finally
            {
                // bw is null only if opening the output file failed.
                if (bw != null)
                {
                    try 
                    {
                        bw.flush();
                        bw.close();
                    } 
                    catch (IOException ignore) {}
                }
                job.document.dispose();
                job.document = null;
            }
        }
        
        else if (job.outputBuffer != null)
        {
            try
            {
                // Same steps as the file branch, but appending to job.outputBuffer, and nothing is
                // flushed or closed here.
                if (job.includePageMarkers ) { job.outputBuffer.append("Sample PDF Viewer, (c) Sample Soft, Inc."); job.outputBuffer.append('\n'); }
                
                PageTree pt = job.document.getPageTree();
                MessageFormat mf = new MessageFormat("Completed {0} out of {1}");
                double[] limits = {0,1,2};
                String[] dayOfWeekNames = {"{2} pages", "{2} page", "{2} pages"};
                ChoiceFormat cf = new ChoiceFormat(limits, dayOfWeekNames);
                Format[] formats = {null, cf, null};
                mf.setFormats(formats);
                MessageFormat pfmt = new MessageFormat("<!----- Page {0} Text ----->");
                
                
                // write text
                for (int i =0; i < job.pageCount; i++)
                {
                    Page p = pt.getPage(i);
                    p.init();
                    // ICEpdf 6 frees its pages itself: it has no releasePage
                    if (job.cancelled || job.finished) { break; }
                    job.currentPage = i;
                    if (job.showProgress)
                        job.progressText = mf.format(new Object[] {String.valueOf(job.currentPage+1),
                                Integer.valueOf(job.pageCount), Integer.valueOf(job.pageCount)});
                    
                    if (job.includePageMarkers) 
                    {
                        String s1 = pfmt.format(new Object[] {String.valueOf(job.currentPage+1)});
                        job.outputBuffer.append(s1);
                        job.outputBuffer.append('\n');
                    }
                    String text = job.document.getPageText(i).toString();
                    job.outputBuffer.append(text);
                    Thread.yield();
                }
                job.finished = true;
                job.currentPage = 0;
            }
            catch (Throwable e)
            {
                JOptionPane.showMessageDialog(null, e.toString());
            }
            finally
            {
                job.document.dispose();
                job.document = null;
            }
        }
    }
}
