/*
 * Tab button that keeps the full book path, shows only the file name without a trailing ".eio" as
 * its caption, and uses the full path as its tooltip.
 */
package emo.net.onlinediscussion;

import app.ui.PushButton;

import java.io.File;

class SButton extends PushButton
{
	private String bookName;

	SButton(String bookName)
	{
		super(getButtonCaption(bookName));
		this.bookName = bookName;
		putClientProperty("K_FP","K_FP");
		setToolTipText(bookName);
	}

	protected String getBooKName()
	{
		return bookName;
	}
	
	private static String getButtonCaption(String booKkName){
		// Example: a path ending in plan.eio gives the caption plan; other extensions stay.
		String name = new File(booKkName).getName();
		if(name.endsWith(".eio")){
			name = name.substring(0,name.length()-4);
		}
		return name;
	}
}
