/*
 * Prefixes HttpAddress.GL_ADDRESS to a relative avatar path; null, and any value starting with
 * "http", is returned unchanged.
 */
package cn.com.pelrovio.projectk.util;

import cn.com.pelrovio.projectk.http.HttpAddress;

public class AvatarUtils {
	public static String getAvatarUrl(String avatarUrl){
		if (avatarUrl == null ||avatarUrl.startsWith("http")) {
			return avatarUrl;
		}
		return HttpAddress.GL_ADDRESS + avatarUrl;
	}


}
