/*
 * Maps a message type name to a code in steps of 100, from txt 100 through location 600, with 0
 * for any other name; a null name throws NullPointerException.
 */
package cn.com.pelrovio.projectk.act.im;

public class ChattingRowUtils {

	public static int getChattingMessageType(String msgType) {
		if (msgType.equals("txt")) {
			return 100;
		} else if (msgType.equals("img")) {
			return 200;
		} else if (msgType.equals("voice")) {
			return 300;
		} else if (msgType.equals("file")) {
			return 400;
		} else if (msgType.equals("video")) {
			return 500;
		} else if (msgType.equals("location")) {
			return 600;
		} else {
			return 0;
		}

	}

}
