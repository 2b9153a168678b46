/*
 * An activity with no members of its own; all behaviour comes from BaseActivity2.
 */
package cn.com.pelrovio.projectk.act.init;

import cn.com.pelrovio.projectk.BaseActivity2;

public class CompanyChooseMutlActivity  extends BaseActivity2{
}
