package emo.system.template;

/**
 * One template of the template library's index: title, preview picture (its URL and local
 * path), file URL, version, author, upload time and download count, as TemplateLibrary reads them.
 */
public class ResourceInfo {

	private String title;
	private String imageUrl;
	private String imagePath;
	private String fileUrl;
	private String version;
	private String author;
	private String uploadTime;
	private String downloadCount;

	public ResourceInfo(String title, String imageUrl, String imagePath, String fileUrl,
			String version, String author, String uploadTime, String downloadCount) {
		this.title = title;
		this.imageUrl = imageUrl;
		this.imagePath = imagePath;
		this.fileUrl = fileUrl;
		this.version = version;
		this.author = author;
		this.uploadTime = uploadTime;
		this.downloadCount = downloadCount;
	}

	public String getTitle() {
		return title;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public String getImagePath() {
		return imagePath;
	}

	public String getFileUrl() {
		return fileUrl;
	}

	/** The version, which also prefixes the local picture name; it identifies the entry. */
	public String getId() {
		return version;
	}

	public String getAuthor() {
		return author;
	}

	public String getUploadTime() {
		return uploadTime;
	}

	public String getDownloadCount() {
		return downloadCount;
	}

	public void setDownloadCount(String downloadCount) {
		this.downloadCount = downloadCount;
	}

	/** The text the library's search looks in: the title. */
	public String getText() {
		return title;
	}
}
