package cn.com.pelrovio.projectk.act.memberselect;

import cn.com.pelrovio.projectk.act.memberselect2.MemberSelectActivity;

/**
 * The member picker under its older name (extra "isMultiChoice"). Smallest version for small talk
 * until the contacts issue brings the picker.
 */
public class ActMemberSelect extends MemberSelectActivity {
}
