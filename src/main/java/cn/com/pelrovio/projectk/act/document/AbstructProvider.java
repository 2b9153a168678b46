/*
 * Contract for a source that supplies a list of items of any type.
 */
package cn.com.pelrovio.projectk.act.document;

import java.util.List;

public interface AbstructProvider {
	public List<?> getList();
}
