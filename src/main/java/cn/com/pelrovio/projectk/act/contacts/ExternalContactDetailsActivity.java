package cn.com.pelrovio.projectk.act.contacts;

import cn.com.pelrovio.projectk.act.person.PersonInfoAct;

/** The profile of a phone contact who uses the app (extra "UserID"). */
public class ExternalContactDetailsActivity extends PersonInfoAct {
}
