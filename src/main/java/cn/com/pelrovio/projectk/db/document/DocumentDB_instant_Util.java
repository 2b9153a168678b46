/*
 * Hands out one shared writable SQLiteDatabase kept in static fields: the helper is built on the
 * first call, and the database is reopened whenever it is null or has been closed.
 */
package cn.com.pelrovio.projectk.db.document;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class DocumentDB_instant_Util {
		public static Document_DB_Helper dbhelper=null;
		public static  SQLiteDatabase dataBase = null;
	   
		/**
		 * 单例模式获得数据库辅助 DB_Healper的对象
		 * @param context
		 * @return
		 */
		public static  SQLiteDatabase  getDB_HealperInstant(Context context){
			if(dbhelper==null){
				dbhelper = new Document_DB_Helper(context);
			}
			if(dataBase==null){
				dataBase = dbhelper.getWritableDatabase();
			}else if(dataBase.isOpen()){
				return dataBase;
			}else{
				dataBase = dbhelper.getWritableDatabase();
			}
			return dataBase;
		}

		public static void closeDataBase(){
			// Closing depends on the calling thread holding the database lock; otherwise both the
			// database and the helper stay open for reuse.
			if(dataBase.isDbLockedByCurrentThread()&&dataBase.isOpen()){
				dataBase.close();
				dbhelper.close();
			}
		}
		
		
		
}
