/*
 * Holds a key file path and the object opened from it; openOrExit shows an error and exits the
 * process when opening failed.
 */
package emo.product.install;

import app.system.MessageDialog;

import java.util.Hashtable;

/**
 * 版本秘钥文件持有类
 */
final class KeyFileHolder{
	/**密钥文件路径*/
	String keyfilePath = "";
	/**密钥文件*/
	ColorCombo keyFile;
	/**产品编码表 */
	Hashtable table;
	/**
	 * 生成一个密钥持有对象，如果无法打开密钥文件，则直接退出程序
	 * @return 密钥持有对象
	 */
	static KeyFileHolder openOrExit(String Path){
		KeyFileHolder holder = new KeyFileHolder(Path);
		if(holder  == null
				|| holder.keyFile == null){
			MessageDialog.showErrorCode("w10642");
			System.exit(-1);
		}
		return holder;
	}
	
	/**
	 * 创建密钥持有实例
	 * @param Path 密钥文件绝对路径
	 */
	protected KeyFileHolder(String Path){
		try{
			keyfilePath = Path;
			// Any exception here leaves keyFile null, which openOrExit treats as failure.
			keyFile = new ColorCombo(keyfilePath);
		}catch(Exception e){
			keyFile = null;
		}
		
	}
	
}
