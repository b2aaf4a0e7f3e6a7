/*
 * Maps a requested file type to a new parser. 21 gives WordProcessorParser, 22 gives
 * SpreadsheetParser and 23 gives PresentationParser; any other type throws
 * IllegalArgumentException.
 */
package emo.fc.uof;

import app.system.AppSystem;

import org.html.sax.IProcessor;
import org.html.sax.IProcessorFactory;

public class DefaultProcessorFactory implements IProcessorFactory {

	@Override
	public IProcessor createProcessor(int type) {
		IProcessor processor = null;
		// A negative application type allows all three parsers. Otherwise only the matching one is
		// allowed: with appType 1, type 22 succeeds and type 21 throws.
		int appType = AppSystem.applicationType;
		switch (type) {
		case 21:
			if( appType<0 || appType == 0 )
				processor = new WordProcessorParser();
			else
				throw new IllegalArgumentException("Invalid application type");
			break;
		case 22:
			if( appType<0 || appType == 1 )
			processor = new SpreadsheetParser();else
				throw new IllegalArgumentException("Invalid application type");
			break;
		case 23:
			if( appType<0 || appType == 2 )
			processor = new PresentationParser();else
				throw new IllegalArgumentException("Invalid application type");
			break;
		default:
			throw new IllegalArgumentException("参数错误!不支持的文件类型!");
		}
		return processor;
	}
}
