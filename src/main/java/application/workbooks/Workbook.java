/*
 * Exposes one open workbook to macro code by wrapping a FileDialogView model and delegating nearly
 * every call to it. Checked FileAccessException and IOException from the model are usually
 * rethrown as MacroRunException. The worksheet, document, presentation and chart collections are
 * built lazily and cached in fields, and the first three return null unless AppSystem.modeCache
 * permits them. Registered WorkbookListeners are adapted into BinderChangeListeners, and a map
 * pairs each listener with its adapter so it can be detached later. Save paths check
 * hasForbidden(8), while save-as and PDF paths check hasForbidden(32), before touching the model.
 */
package application.workbooks;

import application.IApplication;
import application.OfficeBaseImpl;
import application.Workbooks;
import application.event.WorkbookEvent;
import application.event.WorkbookListener;
import application.exceptions.MacroRunException;
import application.util.Utilities;
import application.workbooks.workbook.Charts;
import application.workbooks.workbook.CustomFileProperties;
import application.workbooks.workbook.Documents;
import application.workbooks.workbook.FileProperties;
import application.workbooks.workbook.PDFAttribute;
import application.workbooks.workbook.Presentations;
import application.workbooks.workbook.Shapes;
import application.workbooks.workbook.Versions;
import application.workbooks.workbook.Worksheets;
import application.workbooks.workbook.autotext.AutoCorrect;
import application.workbooks.workbook.autotext.AutoTextEntries;
import application.workbooks.workbook.documents.Document;
import application.workbooks.workbook.documents.StandardDocDesigner;
import application.workbooks.workbook.documents.document.DocumentField;
import application.workbooks.workbook.presentations.Presentation;
import application.workbooks.workbook.print.Print;
import application.workbooks.workbook.worksheets.Names;
import application.workbooks.workbook.worksheets.Worksheet;

import core.model.book.AddressActionListener;
import app.ui.ChartView;
import core.model.chart.MCharts;
import core.model.io.FileAccessException;
import core.model.slide.MPresentation;
import core.model.text.MDocument;
import app.editor2.SheetView;

import emo.doors.AppDocument;
import emo.doors.event.BinderChangeListener;
import emo.doors.event.BinderEvent;
import app.sheet.api.SheetManager;
import emo.interfaces.ss.ma.FileDialogView;
import emo.interfaces.ss.ma.MWorksheet;
import app.system.AppSystem;
import app.system.MessageDialog;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

/**
 * 工作簿类，对应一个打开的工作簿对象。
 * 
 * 工作簿类中既要属性，如工作簿名称、路径等，又有工作簿中各元素对象的获取方法，如获取
 * 工作表、文档、演示文稿集等。
 *
 */
public class Workbook extends OfficeBaseImpl{
	private Versions versions;
	private Presentations presentations;
	private Documents documents;
	private Worksheets worksheets;
	private FileProperties fileProperties;
	private CustomFileProperties customFileProperties;
	/**
	 * Set once in the constructor; almost every method forwards to this model, so it must not be
	 * null.
	 */
	protected FileDialogView mbook;
	private Charts charts;
	/**
	 * Parent collection, used to resolve the Workbook behind an event's binder, to call
	 * compareBookName before save-as, and to read the active view's product type.
	 */
	Workbooks books;
	/**
	 * Maps each registered WorkbookListener to the BinderChangeListener adapter built for it, so
	 * duplicates can be detected and the exact adapter can be detached on removal.
	 */
	private HashMap listener = new HashMap();
	private AutoCorrect autoCorrect;
	private AutoTextEntries autoTextEntries;
	private StandardDocDesigner designer;
	
	
	/**
	 * Both application arguments of the superclass come from books, so books is dereferenced first
	 * and must be non-null.
	 */
	public Workbook(Workbooks books, FileDialogView returnApplication){
		super(books.getApplication(),books.getApplication());
		this.books = books;
		this.mbook = returnApplication;
	}
	
	public IApplication getApplication(){
		return super.getApplication();
	}

    /**
     * 获取工作簿所属的工作簿集(Workbooks)
     */
	public Workbooks getWorkBooks(){

		return books;
	}
	
	public FileDialogView getMWorkbook(){
		return mbook;
	}
	
    /**
     * 给工作簿以具有监视改变工作簿事件
     * 
     * @param listener
     * @see #removeWorkbookListener(WorkbookListener)
     * @see WorkbookEvent
     */
	public void addWorkbookListener(final WorkbookListener listener){
		// Registering the same listener again returns early, so each listener gets one adapter and
		// is not called twice per event for this reason.
		if(this.listener.containsKey(listener)){
			return;
		}
		// Translates each binder event into one or two WorkbookEvent calls on the listener,
		// depending on the event type.
		BinderChangeListener b_ = new BinderChangeListener(){
			public boolean binderChanged(BinderEvent event) {
				int type = event.getType();
				// The workbook is resolved from the event's binder through books rather than taken
				// as this, so the event refers to the workbook that raised it.
				Workbook book=books.getWorkbook(event.getBinder());
				Object obj = event.getObject();
				WorkbookEvent new_name = new WorkbookEvent(book,type);
				// The object defaults to the workbook; the branches below replace it with the
				// worksheet, document or presentation wrapper when the model object is one of
				// those types.
				new_name.setObject(book);
				// For type 2048 the listener is called once; a sheet, document or presentation
				// rewrites the type to -2, -1 or -3, and any other object passes with the original
				// type.
				if(type==2048){
					if(obj instanceof MWorksheet){
						new_name.setObject(book.getWorksheets().getWorksheet(((MWorksheet)obj).getName()));
						new_name.setType(-2);
					}else if(obj instanceof MDocument){
						new_name.setObject(book.getDocuments().getDocument((MDocument)obj));
						new_name.setType(-1);
					}else if(obj instanceof MPresentation){
						new_name.setObject(book.getPresentations().getPresentation((MPresentation)obj));
						new_name.setType(-3);
					}
					listener.bookChanged(new_name);
				}else if(type==1024){
					listener.bookChanged(new_name);
					if(obj instanceof MWorksheet){
						new_name.setObject(book.getWorksheets().getWorksheet(((MWorksheet)obj).getName()));
						new_name.setType(524288);
					}else if(obj instanceof MDocument){
						new_name.setObject(book.getDocuments().getDocument((MDocument)obj));
						new_name.setType(1048576);
					}else if(obj instanceof MPresentation){
						new_name.setObject(book.getPresentations().getPresentation((MPresentation)obj));
						new_name.setType(2097152);
					}
					listener.bookChanged(new_name);
				}else if(type==1){
					listener.bookChanged(new_name);
					if(obj instanceof MWorksheet){
						new_name.setObject(book.getWorksheets().getWorksheet(((MWorksheet)obj).getName()));
						new_name.setType(8192);
					}else if(obj instanceof MDocument){
						new_name.setObject(book.getDocuments().getDocument((MDocument)obj));
						new_name.setType(32768);
					}else if(obj instanceof MPresentation){
						new_name.setObject(book.getPresentations().getPresentation((MPresentation)obj));
						new_name.setType(131072);
					}
					listener.bookChanged(new_name);
				}else if(type==2){
					listener.bookChanged(new_name);
					if(obj instanceof MWorksheet){
						new_name.setObject(book.getWorksheets().getWorksheet(((MWorksheet)obj).getName()));
						new_name.setType(16384);
					}else if(obj instanceof MDocument){
						new_name.setObject(book.getDocuments().getDocument((MDocument)obj));
						new_name.setType(65536);
					}else if(obj instanceof MPresentation){
						new_name.setObject(book.getPresentations().getPresentation((MPresentation)obj));
						new_name.setType(262144);
					}
					listener.bookChanged(new_name);
				}else if(type==32){
					SheetView view = event.getSheetView();
					if(view!=null){
						new_name.setObject(book.getWorksheets().getWorksheet(view.getSheetName()));
					}else{
						MWorksheet sheet=event.getBinder().getWorksheetsModel().getActiveWorksheet();
						new_name.setObject(book.getWorksheets().getWorksheet(sheet.getName()));
					}
					new_name.setType(6);
					listener.bookChanged(new_name);
				}else{
					listener.bookChanged(new_name);
				}
				return true;
			}
		};
		// The adapter is recorded before it is attached, and removeWorkbookListener reverses both
		// steps.
		this.listener.put(listener, b_);
		mbook.addBinderListener(b_);
	}
	
    /**
     * 移除已经注册过的工作簿监听对象。
     * @param listener 已经存在的工作簿监听对象。
     */
	public void removeWorkbookListener(WorkbookListener listener){
		// Unknown listeners are ignored.
		if(!this.listener.containsKey(listener)){
			return;
		}
		// The adapter is dropped from the map and detached from mbook, so the same listener can be
		// registered again afterwards.
		BinderChangeListener b_ = (BinderChangeListener)this.listener.get(listener);
		this.listener.remove(listener);
		mbook.removeBinderListener(b_);
		
	}
    /**
     * 获取工作簿中所有的工作表
     * 
     * @see Worksheet
     */
	public Worksheets getWorksheets(){
		this.getApplication().getMainControl();
		// Worksheets are available only when the mode cache is -1 or 0; any other mode returns
		// null, so callers must handle null.
		int modeChache = AppSystem.modeCache;		 			
		if(modeChache!=-1 && modeChache!=0)return null;
		SheetManager mworksheets = mbook.getWorksheetsModel();
		if (mworksheets == null)return null;
		// The wrapper is rebuilt whenever mbook returns a different SheetManager instance
		// (identity comparison), so it always wraps the current model.
		if (worksheets == null){
			worksheets = new Worksheets(this.getApplication(), this, mworksheets);
		}else if(mworksheets != this.worksheets.getMWorksheets()){
			worksheets = new Worksheets(this.getApplication(), this, mworksheets);
		}
		return worksheets;
	}
    /**
     * 获取工作簿中所有的文档
     * 
     * @see Document
     */
	public Documents getDocuments(){
		this.getApplication().getMainControl();
		int modeChache = AppSystem.modeCache;		 			
		// Documents need mode -1 or 1.
		if(modeChache!=-1 && modeChache!=1)return null;
		ChartView mdocuments = mbook.getDocumentsModel();
		if (mdocuments == null)return null;
		// Unlike getWorksheets, this wrapper is created once and is not rebuilt if mbook later
		// returns a different model.
		if (documents == null){
			documents = new Documents(this.getApplication(), mdocuments, this);
		}
		
		return documents;
	}
    /**
     * 获取工作簿中所有的演示文稿
     * 
     * @see Presentation
     */
	public Presentations getPresentations(){
		this.getApplication().getMainControl();
		int modeChache = AppSystem.modeCache;		 			
		// Presentations need mode -1 or 2, and this wrapper is likewise created only once.
		if(modeChache!=-1 && modeChache!=2)return null;
		AddressActionListener mpresentations = mbook.getPresentationsModel();
		if (mpresentations == null)return null;
		if (presentations == null){
			presentations = new Presentations(this.getApplication(),this, mpresentations);
		}

		return presentations;
	}

	public Shapes getActiveShapes(){
		// Type 0 requires getWorksheets to be non-null, type 1 requires documents, and type 2
		// requires presentations; any other type returns null.
		int type=this.books.getMApplication().getActiveView().getProductType();
		if(type==0){
			Worksheet sheet = getWorksheets().getActiveWorksheet();
			// A chart sheet, or a worksheet with an active chart, yields the active chart's shapes
			// instead of the sheet's own.
			if(sheet.isWorksheetChart()){
				return getCharts().getActiveChart().getShapes();
			}else{
				if(sheet.getActiveChart()!=null){
					return getCharts().getActiveChart().getShapes();
				}else{
					return getWorksheets().getActiveWorksheet().getShapes();
				}
			}
		}else if(type==1){
			return getDocuments().getActiveDocument().getShapes();
		}else if(type==2){
			return getPresentations().getActivePresentation().getActiveSlide().getShapes();
		}else{
			return null;
		}
	}
    /**
     * 获取工作簿中所有的图表页
     */
	public Charts getCharts(){
		// Charts are not gated by the mode cache; the wrapper is rebuilt when the model instance
		// changes, as with worksheets.
		MCharts mcharts = mbook.getChartsModel();
		if (mcharts == null)return null;
		if (charts == null){
			charts = new Charts(this, mcharts);
		}else if(mcharts != this.charts.getMCharts()){
			charts = new Charts(this, mcharts);
		}
		return charts;
	}
	
    /**
     * 关闭当前工作簿
     * 
     */	
	public void close(){
		this.mbook.close();
	}
	
    /**
     * 关闭当前工作簿
     */	
	public void close(boolean save){
		this.mbook.close(save);
	}
	
    /**
     * 获取工作簿文件的绝对路径。
     */	
	public String getAbsolutePath(){
		return mbook.getAbsolutePath();
	}
	
    /**
     * 获取工作簿的名称。
     */
	public String getName(){
		return mbook.getName();
	}
	
    /**
     * 获工作簿文件属性
     * 
     * @see FileProperties
     */	
	public FileProperties getFileProperties(){
		// Created from mbook on first request and kept for the lifetime of this Workbook; the same
		// applies to the custom properties and versions.
		if(this.fileProperties==null){
			this.fileProperties=new FileProperties(mbook);
		}
		return this.fileProperties;
	}
	
    /**
     * 获取工作簿中用户定义的文件属性
     */	
	public CustomFileProperties getCustomFileProperties(){
		if(this.customFileProperties==null){
			this.customFileProperties=new CustomFileProperties(mbook);
		}
		return this.customFileProperties;
	}
	
    /**
     * 获取保存修订版本相关的重要操作。
     */	
	public Versions getVersions(){
		if(versions==null){
			versions=new Versions(mbook);
		}
		return versions;
	}
	
    /**
     * 获取工作簿的文件类型。
     */	
	public int getFileType(){
		return mbook.getFileType();
	}
	
    /**
     * 设置工作簿文件修改状态
     */	
	public void setModifiedFlag(boolean m){
		mbook.setModified(m);
	}
	
    /**
     * 检测工作簿是否已被修改，如果修改返回true，否则返回false
     */	
	public boolean isModified(){
		return mbook.isModified();
	}
	
    /**
     * 判定此文档是否为新建文档。
     */	
	public boolean isNew(){
		return mbook.isNew();
	}
	
    /**
     * 把模板文件导入到当前文件中。
     * @param fileName 模板文件完整路径
     */	
	public void importTemplate(String fileName){
		// Existence is checked first, so a missing file fails with a MacroRunException naming the
		// path before mbook is called.
		if(!new File(fileName).exists()){
			throw new MacroRunException("文件不存在: "+fileName);
		}
		mbook.importTemplate(fileName);
	}
	
    /**
     * 将微软Office 文件导入到当前文件中。
     * @param fileName 需要导入的文件名称。
     * 注意：如果文件不存在会报错。
     */
	public void importMsFile(String fileName){
		if(!new File(fileName).exists()){
			throw new MacroRunException("文件不存在: "+fileName);
		}
		// Both checked exceptions become MacroRunException carrying only the message; the cause is
		// not attached.
		try {
			mbook.importMsFile(fileName);
		} catch (FileAccessException e) {
			throw new MacroRunException(e.getMessage());
		} catch (IOException e) {
			throw new MacroRunException(e.getMessage());
		} 

	}
	
    /**
     * 保存当前文件。
     */	
	public void save(){
		// Code 8 is checked before each save; save-as and PDF export check code 32.
		if (this.hasForbidden(8)){
			throw new MacroRunException("禁止保存");
		}
		try {
			mbook.save();
		} catch (FileAccessException e) {
			// A FileAccessException failure is reported as a read-only file.
			throw new MacroRunException("文件只读");
		} catch (IOException e) {
			throw new MacroRunException(e.getMessage());
		}
	}
	
    /**
     * 保存当前文件。
     */	
	public void saveAs(String fileName){
		if (this.hasForbidden(32))
			throw new MacroRunException("禁止另存为");
		// The name must have a non-blank title part. For example, "/tmp/.eio" gives title "" and
		// is rejected before Utilities.isNameValid runs.
		if(this.getTitleName(fileName).trim().equals("")){
			throw new MacroRunException("文件名称不合法，或文件路径不存在");
		}
		if (!Utilities.isNameValid(fileName,true)){
			throw new MacroRunException("文件名称不合法，或文件路径不存在");
		}
		try {
			// Message dialogs are suppressed around compareBookName and the write, and the
			// previous state is restored in finally even if saving throws; the outer catch then
			// translates the exception.
			boolean quite=MessageDialog.isSuppressed();
			MessageDialog.setSuppressed(true);
			try {
				books.compareBookName(mbook,fileName);
				mbook.saveAs(fileName);
			} finally {
				MessageDialog.setSuppressed(quite);
			}
		} catch (FileAccessException e) {
			throw new MacroRunException("文件只读");
		} catch (IOException e) {
			throw new MacroRunException(e.getMessage());
		}
		
	}

	/**
	 * 导出文件。
	 * @param fileName 文件名称，缺少后缀时自动补上
	 * @param type 0 导出为 .eio，1 导出为 .xls
	 * @return 导出是否成功
	 */
	public boolean exportFile(String fileName, int type){
		// The extension is appended only when missing: ("out", 1) writes "out.xls", while
		// "out.xls" is left unchanged. endsWith is case-sensitive, so "OUT.XLS" becomes
		// "OUT.XLS.xls".
		if(type==1){
			if(!fileName.endsWith(".xls")){
				fileName=fileName.concat(".xls");
			}
		}else{
			// Any type other than 0 or 1 is rejected before any file is touched.
			if(type!=0){
				throw new MacroRunException("参数必须在 0～1 范围内有效");
			}
			if(!fileName.endsWith(".eio")){
				fileName=fileName.concat(".eio");
			}
		}
		// Error dialogs are turned off for the export, and the prior setting is reapplied once
		// exportFile returns.
		boolean showErrorDialog=getApplication().isShowErrorDialog();
		getApplication().setShowErrorDialog(false);
		boolean result=mbook.exportFile(fileName,type);
		getApplication().setShowErrorDialog(showErrorDialog);
		return result;
	}

	/**
	 * 获取不带后缀名的文件名。
	 * @param name 绝对路径文件名
	 * @return 返回文件名，无后缀名。
	 * 	 
	 */
	public String getTitleName(String name){
		// Example: "/a/b/report.final.eio" gives "report.final.eio", and cutting at the last dot
		// gives "report.final"; a name with no dot is returned whole.
		String onlyName = this.getOnlyName(name);
		int lastDotIndex = onlyName.lastIndexOf('.');
		return lastDotIndex==-1?onlyName:onlyName.substring(0, lastDotIndex);
	}
	
	/**
	 * 获取去掉路径的文件名。
	 * @param name 绝对路径文件名
	 * @return 返回文件名。
	 * 	 
	 */
	private String getOnlyName(String name){
		String oldName="";
		if(name==null){
			return oldName;
		}
		// Takes the later of "/" and the platform separator, plus one. When neither is present
		// this is -1+1 = 0, so the whole string is kept; for "/home/u/a.txt" it is 8, giving
		// "a.txt".
		String lastSeparator = Math.max(name.lastIndexOf("/"), name.lastIndexOf(File.separator))+1+"";
		oldName=name.substring(Integer.parseInt(lastSeparator), name.length());
		return oldName;

	}
	/**
	 * 将当前文件另存为字节数组。
	 * 
	 */
	public byte[] saveAs(){
		if (this.hasForbidden(32))
			throw new MacroRunException("禁止另存为");
		AppDocument book=null;
		// Returns null when mbook has no document; otherwise returns the bytes produced by that
		// document's saver.
		if((book=this.getBinder())!=null){
			return book.getSaver().saveToBytes(book);
		}else{
			return null;
		}
	}

    /**
     * 保存当前文件。
     */	
	public boolean save(boolean force) throws FileAccessException, IOException {
		// Unlike save(), checked exceptions propagate to the caller here, and the model's boolean
		// result is returned.
		if (this.hasForbidden(8)){
			throw new MacroRunException("禁止保存");
		}
		return mbook.save(force);
	}
	
    /**
     * 另存当前文件。
     */	
	public void saveAs(boolean is){
		if (this.hasForbidden(32)){
			throw new MacroRunException("禁止另存为");
		}
		try {
			mbook.saveAs(is);
		} catch (FileAccessException e) {
			// This variant reports read-only as "File ReadOnly", not the Chinese text used by the
			// other save paths.
			throw new MacroRunException("File ReadOnly");
		} catch (IOException e) {
			throw new MacroRunException(e.getMessage());
		}
	}
	
    /**
     * 导出为PDF文件。
     */	
	public boolean saveAsPDF(String fileName, PDFAttribute pdfAttr){
		if (this.hasForbidden(32)){
			throw new MacroRunException("禁止另存为");
		}
		// An invalid name or a missing parent directory returns false instead of throwing;
		// fileName must include a parent path.
		if (!Utilities.isNameValid(fileName,true))
		{
			return false;
		}
		File fileGuided = new File(fileName);
		fileGuided = fileGuided.getParentFile();
		if (!fileGuided.exists() || !fileGuided.isDirectory()){
			return false;
		}
		PDFAttribute m_PDFAttr = pdfAttr;
		// A null attribute passes null to mbook; otherwise the model-level attribute is unwrapped.
		return mbook.saveAsPDF(fileName, m_PDFAttr != null?((PDFAttribute) m_PDFAttr).getMPDFAttribute():null);
	}
	
	/**
     * 另存当前文件。
	 * @param dataFlag 只接受 1 或 2。
     */	
	public void saveAs(String newName,int dataFlag){
		if (this.hasForbidden(32))
			throw new MacroRunException("禁止另存为");
		if(this.getTitleName(newName).trim().equals("")){
			throw new MacroRunException("文件名称不合法，或文件路径不存在");
		}
		if (!Utilities.isNameValid(newName,true)){
			throw new MacroRunException("文件名称不合法，或文件路径不存在");
		}
		// dataFlag is validated after the name checks; for example 0 or 3 is rejected before
		// dialogs are suppressed.
		if(dataFlag>2||dataFlag<1){
			throw new MacroRunException("输入参数不符合范围，请重新输入dataFlag");
		}
		try {
			boolean quite=MessageDialog.isSuppressed();
			MessageDialog.setSuppressed(true);
			try {
				books.compareBookName(mbook,newName);
				mbook.saveAs(newName,dataFlag);
			} finally {
				MessageDialog.setSuppressed(quite);
			}
		} catch (FileAccessException e) {
			throw new MacroRunException("文件只读");
		} catch (IOException e) {
			throw new MacroRunException(e.getMessage());
		}
	}
	
	public void changeFileTypeToNew (boolean toNew){
		mbook.changeFileTypeToNew(toNew);  
	}
	
	/**
     * 保存当前文件，转化文件流。
	 * @param dataFlag 取值范围 0～6，超出范围返回空数组。
     */
	public synchronized byte[] saveAsStream(int dataFlag){
		// Out-of-range flags return an empty array, but any exception while streaming prints the
		// trace and returns null. On success the caller gets a copy of the model's buffer. The
		// synchronized method serialises calls on one Workbook.
		if (dataFlag<0 || dataFlag>6)return new byte[0];
		byte[] buf=null;
		byte[] buffer=(byte[]) null; 
		try {
			buffer=mbook.saveAsStream(mbook,dataFlag);
			buf = new byte[buffer.length]; 
			System.arraycopy(buffer, 0, buf, 0, buffer.length); 
		} catch (Exception e) {
			e.printStackTrace();
		}
		return buf;
	}	
	/**
	 * 打印工作簿中所有文档对象
     *@param itemName 打印项名	
     *@param text 打印项名内容
     * 如果需要打印的文档中存在域，需要输入具体打开,内容,否则用printAllDocuments(void)
	 * @return 打印状态字符串数组，格式为“工作簿绝对路径-文档标识：状态”（true发送成功，false发送失败）
	 */	
	public String[] printAllDocuments(String itemName, String text){
		 // Returns an empty array when documents are unavailable in the current mode or none
		 // exist.
		 Documents documents = getDocuments();
		 if(documents == null){
			 return new String[0];
		 }
		 Document swDocuments[] = documents.getAllDocuments();
		 if(swDocuments.length < 1){
			return new String[0]; 
		 }
		 String wbName = getAbsolutePath();
		 String result[] = new String[swDocuments.length];
		 for(int i = 0; i < swDocuments.length; i++){
			 String swdName = swDocuments[i].getName();
			 Document swDocument = documents.getDocument(swdName);

			 // Each document is activated before printing only while the main frame is visible.
			 if(swDocument != null && books.getApplication().getMainFrame().isVisible()){
				 swDocument.activate();
			 }
			  
			 // When itemName is given, the field with that name receives text before printing; a
			 // missing field is skipped.
			 if(itemName != null){
				 DocumentField df = swDocument.getDocumentField(itemName);
				 if(df != null){
					 df.setText(text);
				 }
			 }
			 Print swPrint = swDocument.getPrint();
			 boolean printSuc;
			 // The print settings are set to fixed values and dialogs are hidden. checkPrintError
			 // then throws for the two known error types before polling starts.
			 try {
			     swPrint.setPrintAll();
			     swPrint.setPrintPages(0);
			     swPrint.setPrintItem(0);
			     swPrint.setPagesData(1);
			     swPrint.setScalePagesWidth(0);
			     swPrint.setScalePagesHeight(0);
			     swPrint.hideWaitingDialog(true);
			     swPrint.hideErrorDialog(true);
			     swPrint.print();
			     checkPrintError(swPrint);
			     String key = "";
			     // Polls once per second with no upper bound, and returns only once
			     // isNormalFinished reports true.
			     while(key != null){        
			    	 try {
						Thread.currentThread();
						Thread.sleep(1000);
					} catch (Exception e) {
					}
               		if (swPrint.isNormalFinished()){
               			key = null;
               		}
			    }
				printSuc = swPrint.isPrintSucceed();
			 } catch (Exception e) {
				 // A MacroRunException aborts the whole loop and discards the results so far; any
				 // other exception marks this document false and printing continues.
				 if (e instanceof MacroRunException) {
					 MacroRunException errorExcepiton = (MacroRunException) e;
					 throw new MacroRunException(errorExcepiton.getMessage());
				 } else {
					 printSuc = false;
				 }
			 }
			 // Example entry: "/docs/book.eio-Doc1:true".
			 result[i] = wbName+"-"+swdName+":"+printSuc;
			 // A one-second pause separates consecutive documents.
			 try {
					Thread.currentThread();
					Thread.sleep(1000);
				} catch (Exception e) {
				}
		 }
		return result;
	}
	
	/**
	 * 打印工作簿中所有文档对象
	 * @return 打印状态字符串数组，格式为“工作簿绝对路径-文档标识：状态”（true发送成功，false发送失败）
	 */
	public String[] printAllDocuments(){
		return printAllDocuments(null, null);
	}
	
	
    /**
     * 设置是否启用修订 
     */	
	public void setTrackRevision(boolean b){
		// Documents are switched one by one, then worksheets as a whole; either part is skipped
		// when the mode cache makes its collection null.
		Documents swDocs = getDocuments();
		if (swDocs != null){
			Document[] swDoc = swDocs.getAllDocuments();
			int  size = swDoc.length;
			if (size > 0){
				if (b == true){
					for (int i = 0;i<swDoc.length;i++){
						swDoc[i].beginTrackRevision();
					}
				}else{
					for (int j = 0;j<swDoc.length;j++){
						swDoc[j].stopTrackRevision();
					}
				}
			}
		}
		Worksheets swSheet = getWorksheets();
		if (swSheet != null){
			swSheet.setTrackRevision(b);
		}
		
	}
	
	 /** 
	 *	清除撤消与重做操作列表
	 */	
	 public void clearUndoList(){
		mbook.clearUndoList();
	 }
	
	public Print getPrint(){
		Print print = null;
		// 0 表格，1 文档，2 演示文稿
		switch(this.getActiveProductType()){
		case 0:
			Worksheet sheet = getWorksheets().getActiveWorksheet();
			print = sheet.getPrint();
			break;
		case 1:
			Document document = getDocuments().getActiveDocument();
			print = document.getPrint();
			break;
		case 2:
			Presentation pres = getPresentations().getActivePresentation();
			print = pres.getPrint();
			break;
		}
		return print;
	}

	
	public void setSaved(boolean m){
		mbook.setSaved(m);
	}
	
	public boolean isSaved(){
		return mbook.isSaved();
	}

	public AutoCorrect getAutoCorrect() {
		if(autoCorrect==null){
			// Wrapped once from mbook's model and cached; the auto-text entries below work the
			// same way.
			autoCorrect=new AutoCorrect(mbook.getAutoCorrect());
		}
		return autoCorrect;
	} 	

	public AutoTextEntries getAutoTextEntries() {
		if(autoTextEntries==null){
			autoTextEntries=new AutoTextEntries(mbook.getAutoTextEntries());
		}
		return autoTextEntries;
	}
	
	public void setForbiddenType(int code,boolean b){
		 mbook.setForbiddenType(code,b);		 
	}
	
	/**
	 * This variant passes the password to mbook and returns its result; hasForbidden reads the
	 * flags that the save methods check.
	 */
	public boolean setForbiddenType(String pwd,int code,boolean b){
		return mbook.setForbiddenType(pwd, code, b);	
	}
	
	public boolean setForbiddenPassword(String pwd){
		return mbook.setForbiddenPassword(pwd);		 
	}
	
	public boolean hasForbidden(int code){
		return mbook.hasForbidden(code);
	}
		
	 public void setOpenPassword(String pass){
		 // A null or empty password shows a message and continues only when it returns 0. In that
		 // case the modify and read-only passwords are cleared first, then the open password is
		 // still set to the given value.
		 if(pass == null || pass.length()==0){
			 int flag =  MessageDialog.showErrorCode("q20383");
			 if( flag == 0){
				 mbook.setModifyPassword(null);
				 mbook.setReadOnlyPassword(null);
			 }else{
				 return;
			 }
		 }
		 // Each password setter marks the workbook modified, so the change is written on the next
		 // save.
		 mbook.setOpenPassword(pass);
		 mbook.setModified(true);
	 }
	 
	 public boolean hasOpenPassword(){
		 return mbook.hasOpenPassword();
	 }
	 
	 public void setModifyPassword(String pass){
		 mbook.setModifyPassword(pass);
		 mbook.setModified(true);
	 }
	 
	 public boolean hasModifyPassword(){
		 return mbook.hasModifyPassword() ;
	 }
	 
	 public void setReadOnlyPassword(String pass){
		 mbook.setReadOnlyPassword(pass);
		 mbook.setModified(true);
	 }
	 
	 public boolean hasReadOnlyPassword(){
		 return mbook.hasReadOnlyPassword();
	 }
	 
	 public void setOtherInfo(Object key, Object value){
		 mbook.setOtherInfo(key, value);
	 }
		
	 public Object getOtherInfo(Object key){
		 return mbook.getOtherInfo(key);
	 }
	 /**
		 * 获取文档模板设计。
		 * @return StandardDocDesigner 对象。
		 */
		public StandardDocDesigner getDesigner(){
			// Independent of mbook; a single designer is created per Workbook on first request.
			if(designer==null){
				designer=new StandardDocDesigner();
			}
			return designer;
		}
		
	/**
	 * 获取工作簿的名称，推荐使用getName。
     */ 
	public String getBookName(){
		return getName();
	}
	/**
     * 获取当前页的产品类型
     */
    public int getActiveProductType(){
    	return mbook.getActiveProductType();
    }
    
    /**
     * 根据名称获取工作表
     */
    public Worksheet getWorksheet(String name){
    	Worksheets sheets = getWorksheets();
    	if(sheets!=null){
    		return sheets.getWorksheet(name);
    	}
    	return null;
    }
    
    /**
     * 根据名称获取文档
     */
    public Document getDocument(String name){
    	Documents documents = getDocuments();
    	if(documents!=null){
    		return documents.getDocument(name);
    	}
    	return null;
    }
    
    /**
     * 根据名称获取演示文稿
     */
    public Presentation getPresentation(String name){
    	Presentations presentations = getPresentations();
    	if(presentations!=null){
    		return presentations.getPresentation(name);
    	}
    	return null;
    }
    
	
	/**
	 * 将模板文件导入到当前文件中
	 * @param fileName 模板文件全路径
	 */
	public void newTemplate(String fileName){
		importTemplate(fileName);
	}
	
	/**
	 * 保存工作空间
	 * @param path 路径
	 */
	public void saveWorkspace(String path){
		try {
			this.mbook.saveWorkspace(path);
		} catch (FileAccessException e) {
			throw new MacroRunException("文件只读");
		} catch (IOException e) {
			throw new MacroRunException(e.getMessage());
		}
	}
	
	/**
	 * 发送邮件，当前不做任何操作。
	 */
	public void sendMail(){
		
	}
	
	public emo.doors.AppDocument getBinder(){
		return mbook.getDocument();
	}
	
	/**
	 * 设置是否启用修订 
	 */	
	public void setTrackChanges(boolean b){
		this.setTrackRevision(b);
	}
	/**
	 * 获取工作簿定义名称集合
	 * @return Names
	 */
	public Names getNames(){
		// Depends on getWorksheets being non-null, which holds only in modes -1 and 0.
		return this.getWorksheets().getNames();
	}
	
	/**
	 * 获取所有工作表名称
	 * @return String[]
	 */
	public String[] getAllWorkSheetNames(){
		// Names follow the order returned by getAllWorksheets; getAllWorkSheetName builds the same
		// array.
		Worksheet[] sheets = getWorksheets().getAllWorksheets();
		String[] names = new String[sheets.length];
		for(int i=0; i < sheets.length; i++){
				names[i] = sheets[i].getName();
		}
		return names;
	}
	
	/**
	 * 获取所有工作表名称
	 * @return String[]
	 */
	public String[] getAllWorkSheetName(){
		Worksheet[] sheets = getWorksheets().getAllWorksheets();
		String[] names = new String[sheets.length];
		for(int i=0; i < sheets.length; i++){
				names[i] = sheets[i].getName();
		}
		return names;
	}
	
	/**
	 * 保存文件为文本文件
	 * @param fileName 文件保存的绝对路径
	 * @param lxFlag 文本文件的类型（1 或 2）
	 */
	public void saveAsText(String fileName, int lxFlag){
		// Delegates to saveAs(String,int), so lxFlag must be 1 or 2 and the same forbidden and
		// name checks apply.
		saveAs(fileName,lxFlag);
	}
	
	/**
	 * 设置Binder中的印章信息
	 * @param data 印章的字节流
	 */
	public void setSealData(byte[] data){
		// Stores the bytes as given in a fixed record and slot of the binder; the modified flag is
		// not set here.
		getBinder().getRecord(600001).setData(17, 1, data);
	}
	
	/**
	 * 获取当前文件是否为只读
	 * @return true当前文件只读，false当前文件非只读
	 */
	public boolean isReadOnly(){
		return mbook.isReadOnly();
	}

	/**
	 * 设置源文件名称
	 * @param fileName 源文件名称
	 */
	public void setSourceFileName(String fileName) {
		mbook.setSourceFileName(fileName);
	}
	
	/**
	 * 获取源文件名称
	 * @return 源文件名称
	 */
	public String getSourceFileName() {
		return mbook.getSourceFileName();
	}
	
	/**
	 * 设置是否自动保存
	 * @param isAutoSave 是否自动保存
	 */
	public void setAutoSave(boolean isAutoSave){
		mbook.setAutoSave(isAutoSave);
	}	
	
	/**
	 * 设置文件名称
	 * @param fileName 文件名称
	 */
	public void setFileName(String fileName){
		mbook.setFileName(fileName);
	}	
	
	/**
	 * 保存为applet使用的流
	 * @param fileName 文件名称
	 * @return 返回流文件
	 */
	 public byte[] saveAsApplet(String fileName)
	 {
	    // Passes false for isSellColor.
	    return saveAsApplet(fileName, false);
	 }	    

	/**
	 * 保存为applet使用的流
	 * @param fileName - 文件名称
	 * @param isSellColor - 是设置为允许标识颜色
	 * @return 返回流，失败时返回 null
	 */
	 public byte[] saveAsApplet(String fileName, boolean isSellColor)
	 {
	    try{
			// The writer is reached through the binder's system with fixed extra arguments; any
			// exception yields null.
			return getBinder().getSystem().appletWriter.write(fileName, getBinder(), "", 1, 1, isSellColor);
	    } catch(Exception exp) {
	    	 return null;
	    }
	  }
		
	private void checkPrintError(Print print) {
		// Only error types -1 and -4 throw; any other value returns normally and printing
		// continues to the wait loop.
		if (print.getErrorType() == -1){
			throw new MacroRunException("不存在打印机！");
		}else if (print.getErrorType() == -4){
			throw new MacroRunException("打印机无法连接！");
		}
	}
	 
}
