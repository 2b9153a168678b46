package cn.com.pelrovio.projectk.domain;

import com.google.gson.Gson;

/**
 * The push settings AppConfig keeps as JSON. No caller reads a setting yet, so no field is
 * declared; parsing only checks that the stored text is a JSON object.
 */
public class MessageConfig {

	/**
	 * Gson returns null for empty input and throws on malformed JSON.
	 */
	public static MessageConfig json2Obj(String json) {
		return new Gson().fromJson(json, MessageConfig.class);
	}
}
