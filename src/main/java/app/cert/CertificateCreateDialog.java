/*
 * Collects a certificate name and a password typed twice, writes a self-signed .p12 file into the
 * chooser's certificate directory, registers it with the chooser, and then offers to copy it to a
 * location the user picks. buildUi lays the components out top to bottom with a running y
 * coordinate. Events from the three fields go to actionPerformed, which calls updateState to
 * switch the create button on or off. The create button runs isValidName and then
 * validatePasswords; validatePasswords stores the accepted text in the password field, which the
 * write step and chooser.setPassword read afterwards, so validation has to come first.
 */
package app.cert;

import app.savedialog.SaveAsDialog;
import app.ui.PushButton;
import app.ui.AppInfoResolver;
import app.ui.InputField;
import app.ui.KeyNavDialog;
import app.ui.MnemonicLabel;
import app.ui.TextLabel;
import app.ui.ThemeManager;
import app.dialog4.FileFilter;
import emo.commonkit.font.ChartFont;
import emo.commonkit.font.FontUtil;
import app.system.AppSystem;
import app.system.MessageDialog;
import emo.system.action.DocumentFileHandler;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.RandomAccessFile;

/**
* 创建数字证书对话框;
*  证书名称、证书密码、清单密码
*/
public class CertificateCreateDialog extends KeyNavDialog implements ActionListener, app.event.Dismissible{
	private static final long serialVersionUID = 1L;
	
	/**
	 * isValidName rejects a name that contains any one of these five characters.
	 */
	private static char []forbiddenChars = new char[]{ ';', '#', ',', '+', '"' }; // name must not contain 
	
	private CertChooserDialog chooser;
	private InputField nameField;
	private AppSystem context;
	private AppInfoResolver passwordField ;
	private AppInfoResolver  confirmField;	
	/**
	 * Set by validatePasswords on every create attempt, so it holds the last typed value even when
	 * validation fails.
	 */
	private String password;
	
	public CertificateCreateDialog( CertChooserDialog chooser, boolean modal, AppSystem context){
		super( chooser, modal);
		this.chooser = chooser;
		this.context = context;
		buildUi();
	}
	
	private void buildUi(){
		this.setTitle("创建数字证书");
		int  dialogWidth = 400;		
		 
		int y = 6; 
		int  lineCnt;
		int width = dialogWidth - 16;

		String text = "此程序创建的自行签署数字证书带有您键入的名称。这种类型的证书不检查您的身份。\n\n因为自行签署式数字证书可能是伪造的，所以不具有法律效应以及不能验证该证书的合法性。\n\n自行签署式数字证书只用于个人用途。如果需要一个经过鉴别的签名代码证书以签署商业性，您必须与颁发机构联系。";
	
		ChartFont font = (ChartFont)FontUtil.getFontMetrics( ThemeManager.defaultFont);
		 		
		// Despite its name, this is the pixel width of the whole text on one line; dividing it by
		// the usable width gives an estimate of the wrapped line count.
		int heigh = font.stringWidth( text);//计算放置信息所需要的高度
		 
		// Rounds the line count up by adding 0.999 before truncating, then adds two more lines;
		// e.g. 900 px / 384 px = 2.34, which becomes 3 and then 5 lines, so the label is 100 px
		// tall.
		lineCnt = (int)(heigh / width + 0.999);
		lineCnt += 2;
		 
		TextLabel textLine = new TextLabel( text, dialogWidth , 20*lineCnt, true); 
		textLine.setLineWrap(true);
		textLine.setEditable(false);
		textLine.setBackground(contentPanel.getBackground());
		textLine.setText(text);
		
		textLine.addWithLabel(contentPanel, 0, y, null, 0, null);
		// Starts the next row just below the text block, using the same 20 px per line that the
		// label was given.
		y = 6 + 20*lineCnt;
		
		/* 证书名称 */
		nameField = new InputField("", dialogWidth);
		nameField.setMaxLength(1024);				
		MnemonicLabel l = new MnemonicLabel("您的证书名称(Y):", 'Y');
		 
		nameField.addWithLabel(contentPanel, 0, y, l, -1, this);
		nameField.addTextListener(this);
		
		y += 46;
		/* 请输入证书密码(R) */
		passwordField = new AppInfoResolver(dialogWidth - 100);
		// Caps typed input at 7 characters, the same upper bound that validatePasswords enforces.
		passwordField.setMaxLength(7); 
		
		l = new MnemonicLabel("请输入证书密码(R):", 'R');
		passwordField.addWithLabel(contentPanel, 0, y, l, -1, this);
		passwordField.grabFocus();//设置焦点
		passwordField.addInputListener(this);
		
		y +=  ( passwordField.getHeight() + 20 + 6);
		 
		/* 请再次输入证书密码(A): */
		confirmField = new AppInfoResolver( dialogWidth - 100);
		confirmField.setMaxLength(7); 
		 
		l = new MnemonicLabel("请再次输入证书密码(A):", 'A');
		confirmField.addWithLabel(contentPanel, 0, y, l, -1, this);
		confirmField.addInputListener(this);		
		y += ( confirmField.getHeight() + 20 + 6);
		
		// Starts disabled and is enabled only by updateState; x = 400 - 8 - 148 = 244 leaves room
		// for the cancel button at x = 326.
		defaultButton = new PushButton("新建(N)", 'N', contentPanel, dialogWidth - 8 - 74*2, y, this);		
		defaultButton.setSize(74, 22);	
		defaultButton.setEnabled( false);
		defaultButton.addActionListener(this);
		
		altButton = new PushButton(  "取消", contentPanel, dialogWidth - 74, y, this);		
		altButton.setSize(74, 22);	
		 
		// The dialog height y + 22 ends exactly at the bottom of the button row.
		this.init( -1, dialogWidth, y + 22);
		
		nameField.requestFocus();
	}

	/**
	* 按确定量则执行, 创建证书文件
	*/
	public void actionPerformed(ActionEvent e) {
		
		Object source = e.getSource();
		if( source == nameField || source == passwordField || source == confirmField){
		
			// Only field events with ID -1 refresh the button state; the fields' other events are
			// ignored here.
			if(e.getID() == -1){
				updateState();
			}
				
		}else if( source == defaultButton){//新建 
			 
			// Each check below shows its own message and returns, leaving the dialog open with
			// focus moved back to the relevant field.
			String name = nameField.getText();		
			if( name == null || name.length() == 0){  
				MessageDialog.showMessage(this, "w11554"); 
				nameField.requestFocus();
				return;
			}
			
			if( !this.isValidName( name)){
				MessageDialog.showMessage(this, "w11618"); 
				nameField.requestFocus();
				return;
			}
			
			if( !this.validatePasswords()) return;
			/** 
			 * 创建证书文件
			 * */
			String filename = chooser.certDir + System.currentTimeMillis() + ".p12";
			File objectFile = new File(filename);
			
			app.security.SelfSignedCertWriter.create(filename, name , password);
			chooser.setPassword( password); //用于确定签名密码
			chooser.addCert(objectFile, false);			
			
			// The dialog closes before the export question; a nonzero answer ends here, and the
			// certificate then stays only in the certificate directory.
			this.close();
			if(MessageDialog.showErrorCode("c51555") != 0) {
				return;
			}
			/**
			* 将 文件导出到证书目录下
			*/
			FileFilter oFileFilter = new FileFilter("p12", "数字证书文件");
			String oDefDir = DocumentFileHandler.getLastSavedDir();
			// The export folder defaults to the last folder saved to, or to the layout helper's
			// default directory when there is none.
			if (oDefDir == null) oDefDir = context.getLayoutHelper().getDefaultDirectory();
			String oDefFileName = oDefDir + File.separator + name + ".p12";//文件保存位置
			 
			SaveAsDialog saveDialog = new SaveAsDialog(context, context.getHostFrame(), oDefFileName);
			saveDialog.setDialogTitle("保存数字证书");
			saveDialog.addFileType(oFileFilter);
			saveDialog.selectFileType(oFileFilter);
			saveDialog.show();
			File file = saveDialog.getResultFile();	
			 
			// A null result means the save dialog returned no file, so nothing is exported.
			if( file == null){
				return;
			}
			
			RandomAccessFile in = null;
			RandomAccessFile out = null;
			try{
				//打开源文件
				in = new RandomAccessFile( objectFile, "r");
				in.seek(0);
			    
			    //打开目标文件
			    out = new RandomAccessFile(file, "rw");
			    // Truncating the target first means an existing larger file keeps no stale
			    // trailing bytes after the copy.
			    out.setLength(0);
			    //现复制
			    int len  = -1;
			    byte data[] = new byte[512];
			    while (  ( len = in.read(data)) != -1) {
			    	out.write(data, 0, len);	    	
			    }    
			   
			}catch(Exception ex){			
				// Any failure while opening or copying shows a message naming the target path;
				// bytes already written stay in the target.
				MessageDialog.showTitledMessage("w10851", file.getPath(), "");
			}finally{
				// Errors raised while closing the two files are ignored.
				try{
					if( in != null)
						in.close();
					if( out != null)
						out.close();
				}catch( Exception ex){					
				}
			}
	    	 
		}
	}

	private void updateState(){
		String name = new String( nameField.getText());
		String psw = new String( passwordField.getPassword());
		String confirm = new String( confirmField.getPassword());
		// Only checks that the fields are non-empty; the match and length rules are applied later
		// by validatePasswords.
		boolean enable = name.length() > 0 && psw.length() > 0 && confirm.length() > 0;
	 
		defaultButton.setEnabled(enable);
		
		
	}
	/**
	 * 校验证书密码输入
	 * */
	private boolean validatePasswords(){
		// Checks run in order: empty password, mismatch with the confirmation, then the 6–7
		// character length rule; the first failure shows its message and returns false.
		password = new String( passwordField.getPassword());
		if( password == null || password.length() == 0){
			 MessageDialog.showMessage(this, "w11556");
			return false;
		}
		
		String confirmString = new String( confirmField.getPassword()); 
		if( !password.equals( confirmString)){
			MessageDialog.showMessage(this, "w11558");
			return false;
		}
		
		if( password.length() != confirmString.length()){
			MessageDialog.showMessage(this, "w11558");
			return false;
		}
		// 证书密码必须为6-7个字符
		if( password.length() < 6 || password.length() > 7 || confirmString.length() < 6 || confirmString.length() > 7){
			MessageDialog.showMessage(this, "w11557");
			return false;
		}
		return true;
	}
	/**
	 * 确认证书名
	 * 证书名称中不能含有 ; # , + " 字符
	 **/ 
	private boolean isValidName( String name){
		// Scans the forbidden characters from last to first and fails on the first one found, e.g.
		// "A,B" fails on ','.
		int i = forbiddenChars.length - 1;		
		for(; i >= 0; i --) {
			if( name.indexOf( forbiddenChars[i]) >= 0 ) {
				return false;
			}
		}
		
		return true;
	}
	/**
	 * 验证路径是否合法
	 * @param target 路径
	 * */
	private boolean isValidPath(String target){  
		if (target.trim().lastIndexOf('.') == 0) {
			MessageDialog.showMessage(this, "e10860");
			return false;
		} else if (target.startsWith(File.separator)) {
			MessageDialog.showTitledMessageIn(this, "w10291", target, "");
			return false;
		}
		
		if (target.startsWith("\\\\"))
			return true;

		if (target.indexOf("*") >= 0 || target.indexOf("?") >= 0) {
			return false;
		}

		if (target.indexOf("<") >= 0 ||  target.indexOf(">") >= 0
				|| target.indexOf(File.separator) >= 0
				|| target.indexOf("|") >= 0 || target.indexOf("/") >= 0)  {
			if (target.endsWith(":" + File.separator) && target.lastIndexOf(':') == 1) { 
				MessageDialog.showMessage(this, "e40043");//排除c:\的情况
			} else {
				MessageDialog.showCheckMessageInDialog(this, "c10278", target,
						ThemeManager.osType == 1 ? "/usr/local/filename" : "D:\\location\\filename", true);
			}
			return false;
		}

		if (target.equals(".") || target.equals(File.separator)) {
			return false;
		}

		if (target.endsWith(":")) {
			if (target.lastIndexOf(':') == 1) {
				MessageDialog.showMessage(this, "e40043");//排除c:的情况
			} else {
				MessageDialog.showCheckMessageInDialog(this, "c10278", target,
						ThemeManager.osType == 1 ? "/usr/local/filename" : "D:\\location\\filename", true);
			} 
			return false;
		}
		
		return true;
	}
	
}
