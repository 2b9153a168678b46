package cn.com.pelrovio.projectk.act.person;

import cn.com.pelrovio.projectk.act.contactHome.PersonalInformationContactActivity;

/**
 * A member's profile: extra "UserID" (member id as a String), or "isME" for the user's own.
 */
public class PersonInfoAct extends PersonalInformationContactActivity {
}
