package emo.convert;

/** Checks of the system the converter needs: whether a network path can be reached. */
class SystemHelper {

	private static final SystemHelper INSTANCE = new SystemHelper();

	static SystemHelper getInstance() {
		return INSTANCE;
	}

	/** Whether the path (a network path "\\\\host\\share...") exists; with tell, a message says where it does not. */
	boolean checkNetworkPath(java.awt.Component owner, String path, boolean tell) {
		boolean ok = path != null && new java.io.File(path).exists();
		if (!ok && tell) {
			app.system.MessageDialog.showErrorCode("w10025");
		}
		return ok;
	}
}
