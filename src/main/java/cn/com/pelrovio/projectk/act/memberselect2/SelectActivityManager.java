/*
 * Declares an empty class with no fields or methods.
 */
package cn.com.pelrovio.projectk.act.memberselect2;

public class SelectActivityManager {

}
