package cn.com.pelrovio.projectk.domain;

import com.google.gson.Gson;

/**
 * A face in chat text, written as "<KK" + its JSON + "KK>". text is the face's key in
 * Expressions.faceMap.
 */
public class Expression {
	private String text;
	private int type;

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setType(int type) {
		this.type = type;
	}

	/**
	 * Gson returns null for empty input and throws on malformed JSON.
	 */
	public static Expression json2Obj(String json) {
		return new Gson().fromJson(json, Expression.class);
	}
}
