/*
 * Stores and reads one text payload per folder_id in the document table, using the shared database
 * from DocumentDB_instant_Util. insertData writes the row, adding it if the folder_id is new and
 * overwriting it if not. getDocumentInfo returns the stored data and folder_id as a map, and
 * deleteData removes the rows for a folder_id. insertData and getDocumentInfo ask
 * DocumentDB_instant_Util to close the database at the end, so the next call opens it again.
 */
package cn.com.pelrovio.projectk.db.document;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.com.pelrovio.projectk.util.Utils;

import java.util.HashMap;
import java.util.Map;

public class DocumentDB_util {
	
	public static DocumentDB_util instant = null;
	
	/**
	 * 私有构造方法
	 */
	private DocumentDB_util() {

	}
	
	/**
	 * 		
	 * 获得单例
	 * 
	 * @return
	 */
	public static DocumentDB_util getInstant() {
		synchronized (DocumentDB_util.class) {
			if (instant == null) {
				instant = new DocumentDB_util();
			}
		}
		return instant;
		
	}
	/**
	 * 添加一个数据到DocumentInfo数据库
	 */
	public void  insertData(Context context,String data,String folder_id){
		 SQLiteDatabase database = DocumentDB_instant_Util.getDB_HealperInstant(context);
		 ContentValues contentValues = new ContentValues();
		 if(!(data==null)){
			 contentValues.put(Document_DB_Helper.data, data); 
		 }
		 if(!(folder_id==null)){
			 contentValues.put(Document_DB_Helper.folder_id, folder_id); 
		 }
		 // Both handles come from the same static field, so while the database stays open,
		 // database and dbHandle are the same object.
		 SQLiteDatabase dbHandle=DocumentDB_instant_Util.getDB_HealperInstant(context);
		 Cursor couser=dbHandle.query(
				    Document_DB_Helper.TABLE_NAME,
					new String[] {Document_DB_Helper.data},
					Document_DB_Helper.folder_id + "=? ",
					new String[] {folder_id}, null, null, "id");
		 // With no row for this folder_id the payload is inserted; otherwise every matching row is
		 // overwritten. For example, saving twice for folder 7 leaves one row holding the second
		 // data.
		 if(couser.getCount()==0){
			database.insert(Document_DB_Helper.TABLE_NAME, null, contentValues);
		 }else{
			 database.update(Document_DB_Helper.TABLE_NAME, contentValues,
				    Document_DB_Helper.folder_id + "=? ",
					new String[] { folder_id });
		 }
		 couser.close();
		 DocumentDB_instant_Util.closeDataBase();
	 }
	
	public Map<String, String> getDocumentInfo(Context context,String folder_id) {
		Map<String, String> DocumentInfo = new HashMap<String, String>();
		SQLiteDatabase dbHandle=DocumentDB_instant_Util.getDB_HealperInstant(context);
        Cursor couser=dbHandle.query(
        		 Document_DB_Helper.TABLE_NAME,
				 new String[] { Document_DB_Helper.data ,Document_DB_Helper.folder_id},
				 Document_DB_Helper.folder_id + "=? ",
				 new String[] {folder_id}, null, null, "id");
		
		// Returns null, not an empty map, when no row matches, so callers must check for null.
		if(couser.getCount()==0){
			couser.close();
			return null;
		}else{
			// With several matching rows, later rows in id order overwrite earlier ones, so the
			// map ends up with the last row's values. Values that Utils.StringIsNull flags are
			// left out of the map.
			while(couser.moveToNext()){
				if(!Utils.StringIsNull(couser.getString(couser.getColumnIndex(Document_DB_Helper.data)))){
					DocumentInfo.put(Document_DB_Helper.data, couser.getString(couser.getColumnIndex(Document_DB_Helper.data)));
				}
				if(!Utils.StringIsNull(couser.getString(couser.getColumnIndex(Document_DB_Helper.folder_id)))){
					DocumentInfo.put(Document_DB_Helper.folder_id, couser.getString(couser.getColumnIndex(Document_DB_Helper.folder_id)));
				}
			}
			
		}
		 couser.close();
		 DocumentDB_instant_Util.closeDataBase();
		return DocumentInfo;
	}
	public void deleteData(Context context,String folder_id){
        SQLiteDatabase db=DocumentDB_instant_Util.getDB_HealperInstant(context);
        db.delete(Document_DB_Helper.TABLE_NAME,Document_DB_Helper.folder_id + "=?", new String[] { folder_id });
        System.out.println("删除成功："+folder_id);
      }

	
}
