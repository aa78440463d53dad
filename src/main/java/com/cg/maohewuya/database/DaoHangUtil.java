/*
 * Wrapper over a catalog database of stories and user info, opened by a file name given at
 * construction. Callers run open before any other method and close afterwards; close dereferences
 * the handles that open sets. Rows can be read by app type or in full, a story entry can be
 * inserted from its individual fields, and a table can be emptied. As with the page database, the
 * helper creates no tables, so the file is expected to exist with its schema before open.
 */
package com.cg.maohewuya.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DaoHangUtil {
    private Context mContext = null;
    private SQLiteDatabase mSQLiteDatabase = null;
    private DatabaseHelper mDatabaseHelper = null;    
    private String dbName;

    /**
     * Passed to the helper; onUpgrade runs only when the stored database version is lower than
     * this.
     */
    private static final int  DB_VERSION = 1;  
    
    /** TABLE & ROW DECLARATION **/
    //for database table
    public static final String TABLE_USERINFO = "UserInfo";
    public static final String TABLE_STORIES = "Stories";
    //for table rows
    public static final String KEY_ID = "id";
    public static final String KEY_APPNAME = "appname";
    public static final String KEY_DBNAME = "dbname";
    public static final String KEY_APPIMAGE = "appimage";
    public static final String KEY_APPVERSION = "appversion";
    public static final String KEY_APPTYPE = "apptype";
    public static final String KEY_APPPRICE = "appprice";
    public static final String KEY_APPSIZE = "appsize";
    public static final String KEY_APPURL = "appurl";
    public static final String KEY_APPDESC = "appdesc";
    public static final String KEY_DOWNLOADED = "downloaded";
    
    /**
     * Purchase columns are declared for reading; insert below does not set them.
     */
    public static final String KEY_PURCHASEID = "purchaseid";
    public static final String KEY_PURCHASE = "purchased";
    
    /** CONSTRUCTOR**/
    public DaoHangUtil(Context context, String dbname){
        this.mContext = context;
        this.dbName = dbname;
    }
     
    /**
     * getWritableDatabase opens the named file, creating an empty database if it is absent, and
     * throws if it cannot be opened.
     */
    public void open() throws SQLException{
        mDatabaseHelper = new DatabaseHelper(mContext, dbName);
        mSQLiteDatabase = mDatabaseHelper.getWritableDatabase();
    }
    
    /**
     * Must follow open, since both fields are null until then.
     */
    public void close(){
        mSQLiteDatabase.close();
        mDatabaseHelper.close();
    }
    
    /**
     * The type is concatenated into the filter, e.g. type 3 gives "apptype=3"; the caller must
     * close the returned cursor.
     */
    public Cursor fetchData(String table, int type){
    	return mSQLiteDatabase.query(table, null, KEY_APPTYPE + "=" + type, null, null, null, null);
    }
    
    public Cursor fetchData(String table){
    	return mSQLiteDatabase.query(table, null, null, null, null, null, null);
    }
    
    /**
     * Nine columns are filled from the arguments; the downloaded and purchase columns are left
     * out, so they take whatever the table supplies for missing values.
     */
    public long insert(String table, int id, String price, String name, String picName, String url, String desc, 
    		String version, int type, String size){
    	ContentValues initialValues = new ContentValues();
    	initialValues.put(KEY_APPPRICE, price);
    	initialValues.put(KEY_ID, id);
    	initialValues.put(KEY_APPNAME, name);
    	initialValues.put(KEY_APPURL, url);
    	initialValues.put(KEY_APPIMAGE, picName);
    	initialValues.put(KEY_APPDESC, desc);
    	initialValues.put(KEY_APPVERSION, version);
    	initialValues.put(KEY_APPTYPE, type);
    	initialValues.put(KEY_APPSIZE, size);
    	
    	// KEY_ID is only used as the null-column hack for empty values, which cannot occur here.
    	// The return is the new row id, or -1 when SQLiteDatabase.insert reports an error such as
    	// a constraint failure.
    	return mSQLiteDatabase.insert(table,  KEY_ID, initialValues);
    }  
    
    public boolean delete(String table){
    	// A null where clause deletes every row; the returned count is never negative, so this
    	// yields true whenever the call returns.
    	return mSQLiteDatabase.delete(table, null, null) >= 0;
    }
    
    /**
     * onCreate is left empty so opening a preloaded file adds no tables.
     */
    private static class DatabaseHelper extends SQLiteOpenHelper{ 
           DatabaseHelper(Context context, String dbname) {        
                  super(context, dbname, null, DB_VERSION);                 


            }        
           
           @Override        
           public void onCreate(SQLiteDatabase db) {        
                 //called when the database is created for the first time.   
               //onCreate method is called when there is no database, but we've already preloaded a database
            }        

           
           @Override        
           public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {        
                  // Drops only a table named notes, then calls the empty onCreate.
                  db.execSQL("DROP TABLE IF EXISTS notes");        
                  onCreate(db);                                         
           }        
    }
}
