package cn.com.pelrovio.projectk.act.micro_chat;

/**
 * The state of a submission that is posted on the bus while its files upload.
 */
public enum MicroSubmitStatus {
	UPLOAD
}
