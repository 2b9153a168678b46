package cn.com.pelrovio.projectk.domain;

/**
 * One entry of the main screen's function grid, as gl.FunctionList builds it.
 */
public class Main_Function {
	private String f_id;
	/** Drawable resource id of the icon. */
	private int f_imageId;
	private String f_image_tag;
	/** Full class name of the activity the entry opens. */
	private String f_invokeTo;
	/** String resource id of the label, not the text. */
	private int f_name;
	private String f_name_tag;
	/** Unread count as text, "0" when none. */
	private String f_msnNum;
	private String downloadUrl;

	public String getF_id() {
		return f_id;
	}

	public void setF_id(String f_id) {
		this.f_id = f_id;
	}

	public int getF_imageId() {
		return f_imageId;
	}

	public void setF_imageId(int f_imageId) {
		this.f_imageId = f_imageId;
	}

	public void setF_image_tag(String f_image_tag) {
		this.f_image_tag = f_image_tag;
	}

	public String getF_invokeTo() {
		return f_invokeTo;
	}

	public void setF_invokeTo(String f_invokeTo) {
		this.f_invokeTo = f_invokeTo;
	}

	public int getF_name() {
		return f_name;
	}

	public void setF_name(int f_name) {
		this.f_name = f_name;
	}

	public void setF_name_tag(String f_name_tag) {
		this.f_name_tag = f_name_tag;
	}

	public String getF_msnNum() {
		return f_msnNum;
	}

	public void setF_msnNum(String f_msnNum) {
		this.f_msnNum = f_msnNum;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}
}
