package cn.com.pelrovio.projectk.act.micro_chat;

import android.text.Editable;
import android.text.Html;

import cn.com.pelrovio.projectk.domain.Expression;

import org.xml.sax.XMLReader;

/**
 * Turns each &lt;KK&gt;{"text":"@name",...}&lt;/KK&gt; (a mention or a face, written by the server
 * as &lt;KK{...}KK&gt;) into its text; anything else between the tags stays as it is.
 */
public class CustomTagHandler implements Html.TagHandler {
	private int start;

	@Override
	public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
		if (!tag.equalsIgnoreCase("kk")) {
			return;
		}
		if (opening) {
			start = output.length();
			return;
		}
		try {
			Expression e = Expression.json2Obj(output.subSequence(start, output.length()).toString());
			if (e != null && e.getText() != null) {
				output.replace(start, output.length(), e.getText());
			}
		} catch (Exception notJson) {
			// plain text between the tags
		}
	}
}
