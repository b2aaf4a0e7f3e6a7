/*
 * Opens a PDF with ICEpdf and asks for a password when the security manager rejects an empty one.
 * It then starts a TextExtractionJob that writes the text to a file or to the caller's
 * StringBuffer; the two public methods differ only in which job constructor they call. With
 * progress enabled, a ProgressMonitor sized to the page count and a one-second Swing Timer driving
 * a ProgressUpdater are set up around the job's start. Failures while opening are shown in a
 * dialog and the document is disposed, while a missing input path makes the method return without
 * doing anything.
 */
package app.pdf.text;

import app.dialog3.OpenPasswordDialog;

import java.io.File;

import javax.swing.JOptionPane;
import javax.swing.ProgressMonitor;
import javax.swing.Timer;

import org.icepdf.core.pobjects.Document;


public class PdfTextExtractor 
{
    public static void main(String args[])
    {
        // the PDF and the text file given (README), else the paths the extractor was first tried on
        PdfTextExtractor.extractToFile(args.length > 0 ? args[0] : "d:/000073.pdf", args.length > 1 ? args[1] : "d:/ff.txt", true, true);
    }
   
    public static void extractToFile(String pdfPathName, String outPutFileName, boolean hasPageInfo , boolean hasProgInfo)
    {
    	Document document = new Document();

		//─┬FIXME 判断路径名是否存在
		File file = new File(pdfPathName);
		// A path that does not exist is skipped silently, with no dialog.
		if (file.exists())
		{	
	        try 
	        {
	        	document.setFile(pdfPathName);
	        	
	        	// The prompt loop runs only when the file has a security manager that rejects an
	        	// empty password; otherwise extraction starts at once.
	        	if ((document.getSecurityManager()!=null)&&!document.getSecurityManager().isAuthorized("")){
					// Up to three prompts are shown. A wrong password on the first or second try
					// shows a retry message and prompts again, unless the dialog's isConfirmed()
					// is true. A third wrong password, or that case, disposes the document and
					// sets it to null.
					int num = 1;
					//─┬FIXME 获取打开指定文件所需口令
					for (; num <= 3;num++){
						OpenPasswordDialog UserPass  = new OpenPasswordDialog(null,true,pdfPathName);
						UserPass.show();
						String UserPassWord = UserPass.getPassword();
						//─┬FIXME 验证口令
						boolean passVerify = document.getSecurityManager().isAuthorized(UserPassWord);
						if (passVerify){
							break;
						}else{
							//─┬FIXME 不断弹出口令输入框 直到关闭或验证成功或输入3次错误
							if (num>2||UserPass.isConfirmed()){
								document.dispose();
								document = null;
								break;
							}
							JOptionPane.showMessageDialog(null,"口令错误，再输入一次");
						}
					}
					
				}
	        	
	        	// password not accepted: nothing to extract
	        	if (document == null) {
	        		return;
	        	}
	        	
	            File outFile = new File(outPutFileName);
	            TextExtractionJob tdw = new TextExtractionJob(document, outFile, hasPageInfo, hasProgInfo);
                if (hasProgInfo)
                {
	            	
		            // The monitor's maximum is the page count, and a popup delay of 0 lets it
		            // decide at once whether to show.
		            ProgressMonitor pm = new ProgressMonitor(null, "Extracting PDF Text", "", 0, tdw.getPageCount());
	
		            pm.setProgress(0);
	                pm.setMillisToDecideToPopup(0); 
	                ProgressUpdater pu =  new ProgressUpdater(tdw,pm);
	                
	                Timer timer = new Timer(1000, pu);
		            
	                // The updater is given the timer before either the job or the timer starts, so
	                // it already holds it on the first one-second tick.
	                pu.setTimer(timer);
		            tdw.start();
	                timer.start();
	            
                }
                else 
                {
                    tdw.start();
                }          
            }
	        catch (Exception e)
	        {
	            // Exceptions from opening, the password check or starting the job end here: the
	            // document is disposed and a fixed error message is shown.
	            document.dispose();
	            document = null;
	            JOptionPane.showMessageDialog(null, "该文件数据严重损害，无法抽取文本");
	        }
		}
    }
    
    
    public static void extractToBuffer(String pdfPathName, StringBuffer buf, boolean hasPageInfo , boolean hasProgInfo)
    {
    	Document document = new Document();

		//─┬FIXME 判断路径名是否存在
		File file = new File(pdfPathName);
		if (file.exists())
		{	
	        try 
	        {
	        	document.setFile(pdfPathName);
	        	
	        	if ((document.getSecurityManager()!=null)&&!document.getSecurityManager().isAuthorized("")){
					int num = 1;
					//─┬FIXME 获取打开指定文件所需口令
					for (; num <= 3;num++){
						OpenPasswordDialog UserPass  = new OpenPasswordDialog(null,true,pdfPathName);
						UserPass.show();
						String UserPassWord = UserPass.getPassword();
						//─┬FIXME 验证口令
						boolean passVerify = document.getSecurityManager().isAuthorized(UserPassWord);
						if (passVerify){
							break;
						}else{
							//─┬FIXME 不断弹出口令输入框 直到关闭或验证成功或输入3次错误
							if (num>2||UserPass.isConfirmed()){
								document.dispose();
								document = null;
								break;
							}
							JOptionPane.showMessageDialog(null,"口令错误，再输入一次");
						}
					}
					
				}
	        	
	        	// password not accepted: nothing to extract
	        	if (document == null) {
	        		return;
	        	}
	        	
	            // The caller's buffer is stored in the job, and the page text is appended to it.
	            TextExtractionJob tdw = new TextExtractionJob(document, buf, hasPageInfo, hasProgInfo);
                if (hasProgInfo)
                {
	            	
		            ProgressMonitor pm = new ProgressMonitor(null, "Extracting PDF Text", "", 0, tdw.getPageCount());
	
		            pm.setProgress(0);
	                pm.setMillisToDecideToPopup(0); 
	                ProgressUpdater pu =  new ProgressUpdater(tdw,pm);
	                
	                Timer timer = new Timer(1000, pu);
		            
	                pu.setTimer(timer);
		            tdw.start();
	                timer.start();
	            
                }
                else 
                {
                    tdw.start();
                }          
            }
	        catch (Exception e)
	        {
	            document.dispose();
	            document = null;
	            JOptionPane.showMessageDialog(null, "该文件数据严重损害，无法抽取文本");
	        }
		}
    }
}
