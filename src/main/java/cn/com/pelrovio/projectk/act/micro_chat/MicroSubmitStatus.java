package cn.com.pelrovio.projectk.act.micro_chat;

/**
 * The steps of sending a post (or notice, or meeting), posted on the bus: files uploading, the
 * post being sent, the post stored.
 */
public enum MicroSubmitStatus {
	UPLOAD, SUBMIT, SUCCESS
}
