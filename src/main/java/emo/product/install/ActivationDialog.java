/*
 * Collects a 29-character product key in five fields (6, 6, 6, 6 and 5 characters), checks it
 * against a key file, and on success extracts start images from the install jar, rewrites install
 * configuration values and runs an install flow. Document change listeners on the fields split
 * pasted keys across the fields, cut overlong text and move focus forward. A second constructor
 * builds a different dialog: an image panel with two buttons that open configured URLs. Closing
 * while activation is not set ends the process, through close or extraAction. The static
 * dialogMode is passed to init and replaced by its result in each constructor.
 */
package emo.product.install;

import app.license.KeyEncoder;
import app.license.ui.ActivationWaitDialog;

import app.base.text.model.CalcContext;
import app.text.event.DocumentChangeListener;
import app.base.text.model.DocumentChangeEvent;

import app.ui.PushButton;
import app.ui.KeyNavDialog;
import app.ui.MnemonicLabel;
import app.ui.InputField;
import app.ui.ComponentUtil2;
import app.ui.TextLabel;
import app.ui.ThemeManager;

import app.sheet.util.UrlLauncher;

import emo.commonkit.image.ImageUtils;
import emo.enative.ENativeMethods;

import app.system.AppSystem;
import app.system.InstallConfig;
import app.system.MessageDialog;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Iterator;
import java.util.Vector;
import java.util.jar.JarFile;
import java.util.jar.JarInputStream;
import java.util.zip.ZipEntry;

/**
 * The dialog listens both to its own buttons and to the text documents of the five key fields.
 */
public class ActivationDialog extends KeyNavDialog implements ActionListener, DocumentChangeListener{
	/** 对话框初始化状态 */
	static int dialogMode = 0;
	
	/** 对话框状态 */
	int mode;
	
	/** 选项内容显示标签 */
	private TextLabel messageArea;
	/** 密钥输入框 1 (概述) **/
	private InputField keyField1;
	/** 密钥输入框 2 (概述) **/
	private InputField keyField2;
	/** 密钥输入框 3 (概述) **/
	private InputField keyField3;
	/** 密钥输入框 4 (概述) **/
	private InputField keyField4;
	/** 密钥输入框 5 (概述) **/
	private InputField keyField5;
	/** 标签 1(概述) **/
	private MnemonicLabel dashLabel1;
	/** 标签 2(概述) **/
	private MnemonicLabel dashLabel2;
	/** 标签 3(概述) **/
	private MnemonicLabel dashLabel3;
	/** 标签 4(概述) **/
	private MnemonicLabel dashLabel4;
	/** 标签 电话 (概述) **/
	private MnemonicLabel phoneLabel;
	/** 标签 email (概述) **/
	private MnemonicLabel emailLabel;
	/**购买按钮(概述)**/
	private PushButton buyButton;
	/** 对话框文字与尺寸的提供者 **/
	private ChartView handler = new ChartView(this);
	
	/**图片路径前缀 */
	private static final String imagePrefix = "emo/rs/img/";
	/**图片合法的可能后缀 */
	private static final String[] imageExtensions = new String[]{"bmp", "gif", "jpg"};
	/**缓冲区大小 */
	private static final int bufferSize = 0x1000;
	/**小数点 */
	private static final char dot = '.';
	/**被按下的按钮*/
	private PushButton pressedButton;
	
	/**产品图片*/
	Image installImage;
	
	/**跳过对话框*/
	private PushButton skipButton;
	/**延后对话框*/
	private PushButton laterButton;

	/**升级模式常数 */
	public static final int MODE_INSTALL = 1;
	/**升级模式常数 */
	public static final int MODE_UPGRADE = 2;
	/**用户输入 key 后 激活标志 */
	private boolean activated;
	
	/**
	 * Holds the activation flag from before a verification attempt, so a native write failure or
	 * any exception can put it back instead of leaving it changed.
	 */
	private boolean previouslyActivated;
	
	/**获取当前的程序对象 */
	private AppSystem getAppContext(){
		return AppSystem.getInstance(this);
	}
	
	/** 概述初始化组件 **/
	private void createComponents(){
		// Fields 2 to 4 are limited to 6 characters and field 5 to 5. Field 1 has no limit and a
		// different style flag, so a whole pasted key can land in it and be handed out by
		// insertUpdate.
		keyField1 = new InputField("", 70);
		keyField1.setStyleFlags(4);
		keyField1.setSelectOnFocus(true);
		keyField2 = new InputField("", 70);
		keyField2.setStyleFlags(68);
		keyField2.setMaxLength(6);
		keyField2.setSelectOnFocus(true);
		keyField3 = new InputField("", 70);
		keyField3.setStyleFlags(68);
		keyField3.setMaxLength(6);
		keyField3.setSelectOnFocus(true);
		keyField4 = new InputField("", 70);
		keyField4.setStyleFlags(68);
		keyField4.setMaxLength(6);
		keyField4.setSelectOnFocus(true);
		keyField5 = new InputField("", 70);
		keyField5.setStyleFlags(68);
		keyField5.setMaxLength(5);
		keyField5.setSelectOnFocus(true);
		
		//禁用输入法
		keyField1.enableInputMethods(false);
		keyField2.enableInputMethods(false);
		keyField3.enableInputMethods(false);
		keyField4.enableInputMethods(false);
		keyField5.enableInputMethods(false);
		
		// The four dash labels sit in the gaps between the five key fields; their x positions are
		// set in layoutComponents.
		dashLabel1 = new MnemonicLabel("-");
		dashLabel2 = new MnemonicLabel("-");
		dashLabel3 = new MnemonicLabel("-");
		dashLabel4 = new MnemonicLabel("-");
		
		messageArea = new TextLabel(handler.getMessage(), -1, -1, false);
		messageArea.setLineHeight(18);
		messageArea.setOpaque(false);
		messageArea.setLineWrap(true);
		messageArea.setWrapStyleWord(true);
		messageArea.setEditable(false);
		messageArea.setFocusable(false);
		// The phone and email labels exist only when the handler allows contact details;
		// layoutComponents checks phoneLabel for null to decide whether to reserve two 20-pixel
		// rows.
		if(handler.showsContact()){
			//联系电话
			String phone = InstallConfig.getProperty(0).trim();
			String phoneText = new StringBuilder("电话:").append(phone).toString();
			phoneLabel = new MnemonicLabel(phoneText);
			emailLabel = new MnemonicLabel(new StringBuilder("E-Mail:").append(InstallConfig.getProperty(3)).toString());
		}
		
		//确定按钮
		defaultButton = new PushButton("确定");
		//关闭按钮
		altButton = new PushButton("关闭(C)", 'C');
		//购买按钮
		if(handler.showsBuyButton()){
			// The buy button is optional, so addListeners, layoutComponents and extraAction all
			// check it for null.
			buyButton = new PushButton("网上购买(P)", 'P');
		}
	} 
	
	/** 事件处理 **/
	private void addListeners(){
		// The dialog registers itself on all five documents; extraAction removes these
		// registrations.
		keyField1.getTextDocument().addChangeListener(this);
		keyField2.getTextDocument().addChangeListener(this);
		keyField3.getTextDocument().addChangeListener(this);
		keyField4.getTextDocument().addChangeListener(this);
		keyField5.getTextDocument().addChangeListener(this);

		defaultButton.addActionListener(this);
		altButton.addActionListener(this);
		if(buyButton != null){
			buyButton.addActionListener(this);
			ComponentUtil2.registerRef(this, buyButton, buyButton.getMnemonic());
		}
		ComponentUtil2.registerRef(this, altButton, altButton.getMnemonic());

		setDefaultFocus(keyField1);
	}
	
	/** 概述界面布局（观念性的） */
	private void layoutComponents(){
		//放置于列表区域的坐标
		int x = 0;
		// Positions are absolute. Key fields are 70 wide and step by 85, so they start at x = 30,
		// 115, 200, 285 and 370. Dashes at 106, 191, 276 and 361 fall in the 15-pixel gaps, e.g.
		// between 100 and 115.
		int y = 0;
		messageArea.setPreferredSize(new Dimension(handler.getDialogWidth(), handler.getMessageHeight()));
		messageArea.added(contentPanel, x, y);
		
		y += handler.getMessageHeight();
		if(phoneLabel != null){
			x = 30;
			phoneLabel.layoutIn(contentPanel, x, y);
			y += 20;
			emailLabel.layoutIn(contentPanel, x, y);
			y += 20;
		}
		x = 30;
		y += 10;

		keyField1.added(contentPanel, x, y);
		x += 85;
		keyField2.added(contentPanel, x, y);
		x += 85;
		keyField3.added(contentPanel, x, y);
		x += 85;
		keyField4.added(contentPanel, x, y);
		x += 85;
		keyField5.added(contentPanel, x, y);
		
		x = 106;
		dashLabel1.layoutIn(contentPanel, x, y);
		x += 85;
		dashLabel2.layoutIn(contentPanel, x, y);
		x += 85;
		dashLabel3.layoutIn(contentPanel, x, y);
		x += 85;
		dashLabel4.layoutIn(contentPanel, x, y);
		
		y += 20;

		x = handler.getButtonX();
		y += 20;
		
		int lw = 0;
		if(buyButton != null){
			// The buy button is the label's text width plus 20, but never under 74; a 60-pixel
			// label gives 80.
			lw = Math.max(handler.getFontMetrics().stringWidth("网上购买(P)") + 20, 74);
			buyButton.added(contentPanel, x, y, lw, this);
		}
		// Confirm follows the buy button with a 10-pixel gap. With no buy button lw stays 0, so
		// confirm starts 10 pixels right of handler.getButtonX().
		defaultButton.added(contentPanel, x + lw + 10, y);
		x = defaultButton.getX() + defaultButton.getWidth() + 10;
		altButton.added(contentPanel, x, y);
	}
	
	/**
	 * The order matters: createComponents builds the fields that addListeners and layoutComponents
	 * then use.
	 */
	public ActivationDialog(Frame parent, boolean modal, int mode, boolean activated){
		super(parent, modal);
		this.mode = mode;
		this.activated = activated;
		setTitle("升级为正式版");
		dialogMode = init(dialogMode, handler.getDialogWidth(), handler.getDialogHeight());
		createComponents();
		addListeners();
		layoutComponents();
	}

	/**
	 * This variant sizes the dialog to an image loaded from the install path and shows only the
	 * skip and later buttons. The key fields stay null.
	 */
	public ActivationDialog(Frame parent, boolean modal, int mode, boolean activated,int reserved, int count){
		super(parent, modal);
		this.mode = mode;
		this.activated = activated;
		//加载安装图片并取得其尺寸
		StringBuffer sb=new StringBuffer(InstallKit.getInstallPath());
		sb.append(" ");
		installImage = ImageUtils.loadImage(sb.toString(), false, null, false);
		int tw=installImage.getWidth(null);
		int th=installImage.getHeight(null);
		StringBuffer srcTitle = new StringBuffer(" ");
		String title;
		if(count > 0){
			srcTitle.append(" ");
			// When count is positive, every "?" in the title becomes the decimal count; otherwise
			// the title is used as built.
			title = srcTitle.toString().replace("?", new StringBuilder().append(count).toString());
		}else{
			srcTitle.append(" ");
			title = srcTitle.toString();
		}
		setTitle(title);

		dialogMode = init(dialogMode, tw, th);
		int x = 0;
		int y = 0;
		
		Measurable measurable = new Measurable(this, tw,th);
		measurable.added(contentPanel, x, y);
		
		skipButton = new PushButton(" ");
		int sbw = handler.getFontMetrics().stringWidth(skipButton.getText())+8;
		skipButton.setPreferredSize(new Dimension(sbw, 22));
		laterButton = new PushButton(" ");
		int lbw = handler.getFontMetrics().stringWidth(laterButton.getText())+8;
		laterButton.setPreferredSize(new Dimension(lbw, 22));
		
		skipButton.addActionListener(this);
		laterButton.addActionListener(this);
		
		// Both buttons are 22 high, with their bottom 7 pixels above the image's bottom. Later
		// ends 14 pixels from the right edge and skip ends 7 pixels before later. Example: tw =
		// 400, sbw = 50, lbw = 60 puts skip at 269 to 319 and later at 326.
		ComponentUtil2.addPreferred(skipButton, measurable, tw - sbw - lbw - 14 - 7, th - 22 - 7, skipButton.getWidth(), skipButton.getHeight());
		ComponentUtil2.addPreferred(laterButton, measurable, tw - lbw - 14, th - 22 - 7, laterButton.getWidth(), laterButton.getHeight());
	}
	
	/**
	 * Confirm records pressedButton before verifying, so a close inside verification does not exit
	 * on that ground alone. Skip and later each open a configured URL and then close, which exits
	 * unless activation is set.
	 */
	public void actionPerformed(ActionEvent e){
		Object source = e.getSource();
		if(source == buyButton){
			//启动默认浏览器，并连接到缺省网址
			UrlLauncher.open(getAppContext(), InstallConfig.getProperty(16));	
		}else if(source == defaultButton){
			pressedButton = defaultButton;
			verifyKeyAndActivate();
		}else if(source == altButton){
			close(); 
		}else if(source == skipButton){
			UrlLauncher.open(getAppContext(), InstallConfig.getProperty(18));
			close();
		}else if(source == laterButton){
			UrlLauncher.open(getAppContext(), InstallConfig.getProperty(16));
			close();
		}		
	}
	
	/**
	   * 进行注册验证并激活
	   */
		private void verifyKeyAndActivate(){
			//判断验证码是否合法
			if(keyField1.getText().trim().length() != 6 || keyField2.getText().trim().length() != 6
					|| keyField3.getText().trim().length() != 6 || keyField4.getText().trim().length() != 6
						|| keyField5.getText().trim().length() != 5){
				
				// A key is rejected unless the trimmed lengths are exactly 6, 6, 6, 6 and 5.
				// Clearing pressedButton makes a later close exit unless activation is set.
				MessageDialog.showErrorCode("w10077");
				//焦点设置到输入框1
				keyField1.requestFocus();
				pressedButton = null;
				return;
			}else{	
			//合并Key形成序列号
			StringBuilder keysb = new StringBuilder(keyField1.getText().trim());
			// The trimmed parts are joined with no separators into a 29-character key.
			keysb.append(keyField2.getText().trim());
			keysb.append(keyField3.getText().trim());
			keysb.append(keyField4.getText().trim());
			keysb.append(keyField5.getText().trim());
			
			String regkey = keysb.toString();
			ActivationWaitDialog activeWaitDialog = null;
			// The flag is saved before the try block so that the catch block and the native-write
			// failure path can restore it.
			previouslyActivated = activated;
			try{
				ColorCombo temp = null;
				// The key file object supplies keyData for validation and, later, encryptKey for
				// the encoded key.
				temp = new ColorCombo(InstallKit.getKeyfilePath());
				//密钥文件所在的路径
				String prefix = InstallKit.getKeyfilePath();
				File carrierFile = new File(prefix,"package.info");
				//该文件不存在则报错
				if(!carrierFile.exists() ) {
					MessageDialog.showErrorCode("w10643");
					pressedButton = null;
					close();
				} else if(InstallKit.validateCDKey(regkey, temp.keyData) == true){
					//正确的注册码
					//设置激活标志成立
					activated = true;
					AppSystem context = getAppContext();
					close();
					
					String[] argument = new String[]{regkey, prefix, prefix};
					activeWaitDialog = new ActivationWaitDialog(context.getParentFrame(), false);
					activeWaitDialog.show();
					//提取启动图片
					extractImages();

					// Clears the bit with value 4 and sets the bit with value 1. A stored 6 gives
					// (6 & ~4) | 1 = 3.
					int activeCode = (Integer.valueOf(InstallConfig.getProperty(17)).intValue() & ~4) | 1;
					
					// The edition text passes through the property-33 rules, then loses its first
					// trial-edition marker.
					String edition = applyReplacements(6, InstallConfig.getProperty(6)).replaceFirst("试用版", "").trim();
					context.getDocumentState().updateTitle(edition);
					// Property 37 is read here, before updateValues clears it below.
					String PrductType = applyReplacements(9, InstallConfig.getProperty(9)).replaceFirst(InstallConfig.getProperty(37), "").trim();
					// Removes the first match of any character, an optional word character, "L"
					// and up to two digits; "XAL12Y" becomes "Y".
					String regionCode = InstallConfig.getProperty(7).replaceFirst(".\\w{0,1}L\\d{0,2}", "");
					String prvlgCode = applyReplacements(7, regionCode);
					
					// When osType is 0 and the native write fails, the wait dialog is disposed and
					// nulled so the finally block does not dispose it again. Activation is then
					// restored: a previously activated product returns here, otherwise the process
					// exits.
					if(ThemeManager.osType == 0 && !ENativeMethods.writeVersionCode(prvlgCode)){
						activeWaitDialog.dispose();
						activeWaitDialog = null;
						MessageDialog.showErrorCode("w11549");
						activated = previouslyActivated;
						if(activated) return;
						System.exit(-1);
					}
					
					//类型为 2 时同步升级
					if(Integer.valueOf(InstallConfig.getProperty(23)).intValue() == 2 && context.sheetManager != null){
						// Extras are refreshed only when property 23 is 2 and a sheet manager
						// exists.
						context.sheetManager.refreshExtras();
					}
					
					// The two arrays pair up by position: 17 gets activeCode, 6 the edition, 9 the
					// product type, 5 and 4 get "-1", 7 gets prvlgCode and 37 an empty string.
					InstallConfig.updateValues(new int[]{17, 6, 9, 5, 4, 7, 37},
							new String[]{Integer.toString(activeCode), edition, PrductType, "-1", "-1", prvlgCode, ""});
					// The key is encoded, then encrypted through the key file object, and handed
					// to the install flow with the argument array {key, path, path}.
					String encodedkey = temp.encryptKey(KeyEncoder.encode(argument[0]));
					ShapeQueryHandler installFlow = ShapeQueryHandler.create(argument,context.getParentFrame());
					installFlow.run(context, encodedkey);
					
					context.getToolStates().setItemState(657, 10, -1, true);
					context.getToolStates().setItemState(281, 10, -1, null);
				}else{
					//错误的注册码
					MessageDialog.showErrorCode("w10077");
					keyField1.requestFocus();
					pressedButton = null;
				}
			}catch (Exception x){
				MessageDialog.showErrorCode("w10642");
				pressedButton = null;
				activated = previouslyActivated;
				close();
			}finally{
				// Runs on every path, so the wait dialog is disposed whenever it was created and
				// not already released.
				if(activeWaitDialog != null){
					activeWaitDialog.dispose();
				}				
			}
		}
	}
		
		/**
		 * 将安装包中指定的图片文件提取出来并生成成为特定的文件
		 */
		private void extractImages(){						
			//获取流程中指定的图片文件名称，pic的标识数字
			int pc = ThemeManager.osType==0 ? 2377 : 2378;
			// Each of the five entry ids has one value for osType 0 and another otherwise. Entries
			// are looked up as imagePrefix + id + "." + extension.
			int psc = ThemeManager.osType==0 ? 2550 : 2551;
			int wc = ThemeManager.osType==0 ? 2554 : 2555;
			int pgc = ThemeManager.osType==0 ? 2552 : 2553;
			int pf = ThemeManager.osType==0 ? 2556 : 2557;
			//尚未写出的图片标志位
			int suffix = 0x1f;
			
			//安装包 jar 文件
			File jar = new File(new StringBuilder(String.valueOf(InstallKit.getInstallPath())).append("Yozo_Office.jar").toString());
			JarInputStream zip = null;
			RandomAccessFile fso = null;
			try{
				// A missing jar throws here; the catch block shows an error and closes. When
				// called from verifyKeyAndActivate, activation is already set, so that close does
				// not exit.
				if(jar.exists() == false){
					throw new NullPointerException("Yozo_Office.jar is missing !");
				}
				// The JarFile is used only to look up entries; the bytes are read through a
				// separate JarInputStream opened below.
				JarFile report = new JarFile(jar);
				ZipEntry entrys;

				// The bmp, gif and jpg extensions are tried in turn. An extension is processed
				// only when the jar has the first id's entry for it.
				for(int i = 0; i < imageExtensions.length; i++){
					//组织文件条目名称
					String prefix = imagePrefix;
					String extSuffix = "." + imageExtensions[i];
					StringBuilder pb = new StringBuilder(prefix).append(pc).append(extSuffix);
					StringBuilder psb = new StringBuilder(prefix).append(psc).append(extSuffix);
					StringBuilder wb = new StringBuilder(prefix).append(wc).append(extSuffix);
					StringBuilder pgb = new StringBuilder(prefix).append(pgc).append(extSuffix);
					StringBuilder pfb = new StringBuilder(prefix).append(pf).append(extSuffix);
					ZipEntry peSignFile = report.getEntry(pb.toString());
					ZipEntry peSoureFile = report.getEntry(psb.toString());
					ZipEntry weSignFile = report.getEntry(wb.toString());
					ZipEntry pgeSignFile = report.getEntry(pgb.toString());
					ZipEntry pdfeSignFile = report.getEntry(pfb.toString()); // pdf Sign
					
					if(peSignFile != null){
						// The five targets under System/ are named start, startss, startwp,
						// startpg and startpdf with the same extension. Any that are missing are
						// created empty before copying.
						File tmpFile = new File(new StringBuilder(InstallKit.getInstallPath()).append("System/start").append(dot).append(imageExtensions[i]).toString());
						File psFile = new File(new StringBuilder(InstallKit.getInstallPath()).append("System/startss").append(dot).append(imageExtensions[i]).toString());
						File wpFile = new File(new StringBuilder(InstallKit.getInstallPath()).append("System/startwp").append(dot).append(imageExtensions[i]).toString());
						File pgFile = new File(new StringBuilder(InstallKit.getInstallPath()).append("System/startpg").append(dot).append(imageExtensions[i]).toString());
						File pdfFile = new File(new StringBuilder(InstallKit.getInstallPath()).append("System/startpdf").append(dot).append(imageExtensions[i]).toString()); // pdf
						if(tmpFile.exists() == false){
							tmpFile.createNewFile();
						}
						if(psFile.exists() == false){
							psFile.createNewFile();
						}
						if(wpFile.exists() == false){
							wpFile.createNewFile();
						}
						if(pgFile.exists() == false){
							pgFile.createNewFile();
						}
						if(pdfFile.exists() == false){
							pdfFile.createNewFile();
						}
					
						//读出内容
						zip = new JarInputStream(new BufferedInputStream(new FileInputStream(jar)));
						while((entrys = zip.getNextEntry()) != null){
							//将当前条目读写本机
							if(!entrys.isDirectory() && entrys.getName().equals(peSignFile.getName())){
								fso = new RandomAccessFile(tmpFile,"rw");
								suffix &= ~0x1;
							}else if(!entrys.isDirectory() && entrys.getName().equals(peSoureFile.getName())){
								fso = new RandomAccessFile(psFile,"rw");
								suffix &= ~0x2;
							}else if(!entrys.isDirectory() && entrys.getName().equals(weSignFile.getName())){
								fso = new RandomAccessFile(wpFile,"rw");
								suffix &= ~0x4;
							}else if(!entrys.isDirectory() && entrys.getName().equals(pgeSignFile.getName())){
								fso = new RandomAccessFile(pgFile,"rw");
								suffix &= ~0x8;
							}else if(!entrys.isDirectory() && entrys.getName().equals(pdfeSignFile.getName())){
								fso = new RandomAccessFile(pdfFile,"rw");
								suffix &= ~0x10;
							}else {
								continue;
							}
							// Copies the current entry in chunks of bufferSize (4096) bytes until
							// read returns 0 or less, then closes the file.
							int totalRead = 0;
							byte[] pd = new byte[bufferSize];
							while(true){
								int len = zip.read(pd, 0, bufferSize);
								if(len <= 0){
									//写完后关闭文件
									fso.close();
									break;
								}
								totalRead += len;
								fso.write(pd, 0, len);
							}
							// Scanning stops once all five bits are cleared. After start and
							// startss are written, suffix is 0x1c and scanning continues.
							if(suffix == 0){
								break;
							}
						}				
					}
				}				
			}catch(Exception e){
				//抛出异常，简单处理
				MessageDialog.showErrorCode("w10642");
				close();
			}finally{
				try{
					if(zip != null) zip.close();
					if(fso != null) fso.close();
				}catch(Exception ex){}
			}	
		}
		
		/**
		 * 将安装目录上级的 Launcher.ini 中的 "basel" 替换为 "base"
		 */
		public static void fixLauncherIni(){
			// Launcher.ini is looked for in the parent directory of the install path; without that
			// file, nothing happens.
			String iniPath = new File(InstallKit.getInstallPath()).getParent();
			if(iniPath.endsWith(File.separator)) iniPath = iniPath.substring(0, iniPath.length() - 1);
			iniPath += File.separator + "Launcher.ini";
			File ini = new File(iniPath);
			if(ini.exists() == true){
				Vector txt = new Vector();
				BufferedReader br;
				try{
					br = new BufferedReader(new FileReader(ini));
					String line;
					while((line = br.readLine()) != null){
						// Every "basel" on every line becomes "base". The whole file is then
						// rewritten with CRLF line endings, and I/O errors are silently ignored.
						if(line.indexOf("basel") >= 0){
							line = line.replaceAll("basel", "base");
						}
						txt.add(line);
					}
					br.close();
					br = null;
					BufferedWriter bw = new BufferedWriter(new FileWriter(ini));
					Iterator ite = txt.iterator();
					while(ite.hasNext()){
						bw.write((String)ite.next());
						bw.write("\r\n");
					}
					bw.close();
					bw = null;
				}catch(FileNotFoundException fe){
					
				}catch(IOException e){
					
				}finally{
					br = null;
				}
			}
		}
		
		/**
		* 查找配置第33项中的替换规则，看id变量值是否存在,根据替换规则替换text
		* 如果没有找到，返回原值
		*/
		private String applyReplacements(int id, String text){
			// Property 33 is split on ";" once and cached in configEntries. Each entry is an id
			// followed by triples of start index, replacement text and end index.
			if(configEntries == null){
				configEntries = InstallConfig.getProperty(33).split(";");
			}
			String res = text;
			for(String configEntrie : configEntries){
				if(configEntrie != null || configEntrie != "") {
					String[] configItem = configEntrie.split(",");
					// The first entry whose id matches decides the result; an entry with fewer
					// than four parts leaves the text unchanged.
					if(configItem[0].trim().length() > 0 && Integer.parseInt(configItem[0].trim()) == id){
						if(configItem.length < 4){
							return res;
						}else{
							//替换rule: 替换字符开始位置，替换成的字符，替换字符的结束位置
							int start = 0;
							StringBuffer st = new StringBuffer();
							int i = 1;
							while(i + 3 <= configItem.length){
								int startIdx = Integer.parseInt(configItem[i].trim());
								String replText = configItem[i + 1];
								int endIdx = Integer.parseInt(configItem[i + 2].trim());
								st.append(text.substring(start, startIdx));
								st.append(replText);
								start = endIdx;
								// On the last triple, the text after endIdx is appended, so the
								// character at endIdx is dropped. Example: entry "6,0,AB,2" on
								// "xyzw" gives "" + "AB" + "w" = "ABw".
								if(i + 3 + 3 > configItem.length){
									st.append(text.substring(endIdx + 1));
								}
								i += 3;
							}
							res = st.toString();
						}
						return res;				
					}
				}
			}
			return res;
		}
		
		
		/** 删除后输入框1的文本长度 */
		private int removedLength;
		/** 上次插入后输入框1的文本长度 */
		private int lastLength;

	/**
	 * 数据插入，此处进行数据的过滤
	 * @param e
	 */
	public void insertUpdate(DocumentChangeEvent e) {
		// Only field 1 redistributes text; the other fields just cut their text to length.
		CalcContext doc = e.getDocument();
		if(doc == keyField1.getTextDocument()){
			String key = keyField1.getText().trim();
			String[] skey = new String[5];
			int len = 0;
			// Once field 1 holds at least 6 trimmed characters, the first 6 are kept. From the
			// rest either the spaces or, if there are none, the dashes are removed, never both
			// kinds.
			if((len = key.length()) >= 6){
				skey[0] = key.substring(0, 6);
				key = key.substring(6);
				//去掉空格或"-"
				if(key.indexOf(" ") >= 0){
					key = key.replaceAll(" ", "");
				}else if(key.indexOf("-") >= 0){
					key = key.replaceAll("-", "");
				}
				int restLen = key.length();
				// With at least 23 characters left, field 1 is cut to 6 and the rest is split
				// 6/6/6/remainder into fields 2 to 5. Those setText calls trigger their own insert
				// handling, which cuts fields 2 to 4 to 6 characters and field 5 to 5.
				// "AAAAAA-BBBBBB-CCCCCC-DDDDDD-EEEEE" leaves 23 characters after the dashes are
				// removed.
				if(restLen >= 23){
					keyField1.getTextDocument().prepareEdit();
					keyField1.removeText(6l, len - 6);
					skey[1] = key.substring(0, 6);
					skey[2] = key.substring(6, 12);
					skey[3] = key.substring(12, 18);
					skey[4] = key.substring(18);
					keyField2.setText(skey[1]);
					keyField3.setText(skey[2]);
					keyField4.setText(skey[3]);
					keyField5.setText(skey[4]);
					//持有焦点
					defaultButton.requestFocus();
				}else{
					long start = keyField1.getSelectionStart();
					long end = keyField1.getSelectionEnd();
					System.out.println(new StringBuilder("dilaog:").append(end).toString());
					boolean rangeInserting = (start != end);
					// A sixth character typed at caret 5, or typed over a selection from 5 to 6,
					// with nothing beyond, moves focus to the next field.
					if((!rangeInserting && start == 5 && restLen == 0) || (rangeInserting && start == 5 && end == 6 && restLen == 0)){
						keyField1.getTextDocument().prepareEdit();
						keyField1.removeText(6l, restLen - 6);
						//移去焦点
						keyField1.transferFocus();
					}else{
						// A positive removedLength means removeUpdate ran since the last insert,
						// as when selected text is replaced. The removal starts at start +
						// lastLength - removedLength and spans the growth since the last insert.
						if(this.removedLength > 0){
							keyField1.getTextDocument().prepareEdit();
							int dot = (int)start + this.lastLength - this.removedLength;
							int tmpLength = len - this.lastLength;
							keyField1.removeText(dot, tmpLength);
							keyField1.transferFocus();
						}else {
							// Otherwise the characters beyond six are removed at the caret, and
							// focus moves only if the field held 5 characters before this insert.
							keyField1.getTextDocument().prepareEdit();
							keyField1.removeText(start, keyField1.getText().trim().length() - 6);
							if(this.lastLength == 5){
								keyField1.transferFocus();
							}
						}
					}
				}
			}
			// These values are reset after every insert into field 1 and are read by the next one.
			this.removedLength = 0;
			this.lastLength = keyField1.getText().length();
		}else if(doc == keyField2.getTextDocument()){
			int len = keyField2.getText().length();
			// Fields 2 to 4 are cut to 6 characters. Field 5 is cut to 5 and hands focus to
			// confirm once it reaches 5.
			if(len >= 6){
				keyField2.getTextDocument().prepareEdit();
				keyField2.removeText(6l, len - 6);
			}
		}else if(doc == keyField3.getTextDocument()){
			int len = keyField3.getText().length();
			if(len >= 6){
				keyField3.getTextDocument().prepareEdit();
				keyField3.removeText(6l, len - 6);
			}
		}else if(doc == keyField4.getTextDocument()){
			int len = keyField4.getText().length();
			if(len >= 6){
				keyField4.getTextDocument().prepareEdit();
				keyField4.removeText(6l, len - 6);
			}
		}else if(doc == keyField5.getTextDocument()){
			int len = keyField5.getText().length();
			if(len >= 5){
				keyField5.getTextDocument().prepareEdit();
				keyField5.removeText(5l, len - 5);
				defaultButton.requestFocus();
			}
		}
	}

	/**
	 * 文本刪除处理器
	 */
	public void removeUpdate(DocumentChangeEvent e) {
		CalcContext doc = e.getDocument();
		if(doc == keyField1.getTextDocument()){
			// Records the trimmed length of field 1 after a deletion, for the next insertUpdate to
			// use.
			this.removedLength = keyField1.getText().trim().length();
		}
	}

	/** @see DocumentChangeListener#changedUpdate(DocumentChangeEvent) */
	public void changedUpdate(DocumentChangeEvent e) {
		
	}
	
	@Override
	public void updateStructure(DocumentChangeEvent e){
		
	}

	/**
	 * Exits whenever activation is not set; otherwise it detaches the listeners and drops the
	 * component references before the superclass cleanup.
	 */
	@Override
	protected void extraAction() {
		if(activated == false) System.exit(-1);
		keyField1.getTextDocument().removeChangeListener(this);
		keyField2.getTextDocument().removeChangeListener(this);
		keyField3.getTextDocument().removeChangeListener(this);
		keyField4.getTextDocument().removeChangeListener(this);
		keyField5.getTextDocument().removeChangeListener(this);
		if(buyButton != null){
			buyButton.removeActionListener(this);
			buyButton = null;
		}
		defaultButton.removeActionListener(this);
		altButton.removeActionListener(this);
		messageArea = null;
		keyField1 = null;
		keyField2 = null;
		keyField3 = null;
		keyField4 = null;
		keyField5 = null;
		dashLabel1 = null;
		dashLabel2 = null;
		dashLabel3 = null;
		dashLabel4 = null;
		phoneLabel = null;
		emailLabel = null;
		handler = null;
		pressedButton = null;
		super.extraAction();
	}
	
	/**
	 * Exits unless confirm was the pressed button or activation is set.
	 */
	public void close(){
		if(pressedButton != defaultButton && !activated)System.exit(-1);
		super.close();
	}
	
	/** 替换规则缓存 */
	private String[] configEntries;
}
