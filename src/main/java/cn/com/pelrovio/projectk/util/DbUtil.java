package cn.com.pelrovio.projectk.util;

import android.content.Context;

import cn.com.pelrovio.projectk.BaseApplication;
import cn.com.pelrovio.projectk.domain.DbUpdate;
import cn.com.pelrovio.projectk.domain.Department;
import cn.com.pelrovio.projectk.domain.Member_id_info;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;

/**
 * Clears the local copy of the company's people, so that the next login loads it afresh.
 */
public class DbUtil {

    public static void deletePersonsTable(Context context) throws DbException {
        DbUtils db = BaseApplication.getInstance().getMemberDbUtils();
        if (db == null) {
            return;
        }
        db.deleteAll(Member_id_info.class);
        db.deleteAll(Department.class);
        db.deleteAll(DbUpdate.class);
    }
}
