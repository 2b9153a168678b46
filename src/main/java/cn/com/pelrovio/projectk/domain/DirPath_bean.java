package cn.com.pelrovio.projectk.domain;

/**
 * One folder of a document path (breadcrumb), parsed by Gson from the dir_path array.
 */
public class DirPath_bean {
	/** Folder id as text; Gson also fills it from a JSON number. */
	private String path_id;
	private String path_name;
	private String path_dir;

	public String getPath_id() {
		return path_id;
	}

	public String getPath_name() {
		return path_name;
	}

	public String getPath_dir() {
		return path_dir;
	}
}
