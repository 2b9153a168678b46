/*
 * Deletes all locally stored schedule events.
 */
package cn.com.pelrovio.projectk.act.schedule;

import cn.com.pelrovio.projectk.act.schedule2.Event;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;

/**
 * The local schedule events.
 */
public class DbHelper {

    /**
     * A null DbUtils is ignored; a DbException from the delete is passed on to the caller.
     */
    public static void deleteAllEvent(DbUtils db) throws DbException {
        if (db != null) {
            db.deleteAll(Event.class);
        }
    }
}
