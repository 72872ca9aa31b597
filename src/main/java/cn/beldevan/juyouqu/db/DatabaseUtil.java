/*
 * Saves content lists into per-category SQLite tables and reads one page back, through a single
 * shared instance that wraps DBHelper. Saving page 1 first clears that category's old rows, then
 * inserts, then records the save time and last page in preferences. Queries take the page to read
 * from the global Constants paging state. destory closes the helper and drops the instance, so the
 * next getInstance builds a fresh one.
 */
package cn.beldevan.juyouqu.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import cn.beldevan.juyouqu.model.Content;
import cn.beldevan.juyouqu.utils.Constants;
import cn.beldevan.juyouqu.utils.PreferencesUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DatabaseUtil {
	private static final String TAG = "DatabaseUtil";
	private DBHelper dbHelper;
	private static DatabaseUtil instance;
	private Context context;

	/**
	 * Synchronized so concurrent first calls create only one instance; the Context from the first
	 * call is kept for that instance's whole life.
	 */
	public static synchronized DatabaseUtil getInstance(Context context) {
		if (instance == null) {
			instance = new DatabaseUtil(context);
		}
		return instance;
	}

	private DatabaseUtil(Context context) {
		dbHelper = new DBHelper(context);
		this.context = context;
	}

	public static void destory() {
		if (instance != null) {
			instance.onDestory();
		}
	}

	/**
	 * Clears the static instance before closing; a reference kept past this call has a null
	 * dbHelper and must not be used.
	 */
	public void onDestory() {
		instance = null;
		if (dbHelper != null) {
			dbHelper.close();
			dbHelper = null;
		}
	}

	public long operateContentDB(List<Content> contentList, int typeID , String type , int pageNo) {
		long id = 0;
        int pageno = 1;
		// Page 1 means a fresh load, so rows of this typeID in the table for this type suffix are
		// removed first; later pages are appended.
		if (pageNo == 1) {
			dbHelper.delete(ContentColumms.TABLE_NAME + type, ContentColumms.CONTENT_TYPEID
					+ " = "+ typeID, null);
		}
		try {
			if (contentList != null && contentList.size() > 0) {
				Iterator<Content> iterator = contentList.iterator();
				while (iterator.hasNext()) {
					Content content = iterator.next();
					ContentValues cv = new ContentValues();
					cv.put(ContentColumms.CONTENT_PAGENO, content.getPageNo() + "");//得到当前的页数
					// pageno ends as the last item's page and is saved to preferences below; it
					// stays 1 when the list is empty.
					pageno = content.getPageNo();//将页数取出
					cv.put(ContentColumms.CONTENT_PAGESIZE, content.getPageSize() + "");
					cv.put(ContentColumms.CONTENT_TYPEID, content.getTypeID() + "");
					// String concatenation stores a null text as the literal string "null".
					cv.put(ContentColumms.CONTENT_TEXT, content.getText() + "");
					cv.put(ContentColumms.CONTENT_SRCIMG, content.getSrcimg());
					cv.put(ContentColumms.CONTENT_GIF, content.getGif());
					cv.put(ContentColumms.CONTENTS_HASNEXT, content.getHasNext());
					cv.put(ContentColumms.CONTENT_SHAREURL, content.getShareUrl());
					// id ends as the value dbHelper.insert returns for the last item; it stays 0
					// when nothing is inserted.
					id = dbHelper.insert(ContentColumms.TABLE_NAME + type, null, cv);
				}

			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		//切换后更改loadmore属性
		Constants.canLordMore = true;
		// These steps run even when an insert threw, because the exception is caught above.
		PreferencesUtil.saveChangeContentDateMinutes(context, Constants.type);
		PreferencesUtil.saveChangeContentDate(context, Constants.type);
		PreferencesUtil.saveChangeContentPage(context, Constants.type, pageno);
		return id;
	}

	/**
	 * 查找数据库内的内容
	 */
	public ArrayList<Content> queryContents(int typeID , String type , int pageNo) {
		
		int page;
		// Example: with pageNo 3, page 4 is read when isFinNOTLmore is false and page 3 when it is
		// true; with pageNo 499 or more and isFinNOTLmore false, page 500 is read.
		if(Constants.isFinNOTLmore){
			page = Constants.pageNo ;
			 
		}else{
			 page = Constants.pageNo + 1;
			 if(Constants.pageNo >= 499){
				 page = 500;
			 }
		}
		
		Log.i(TAG, "pageNo page|"+page);
		
		Log.i("debug", "flow  queryContents");
		Cursor cursor = dbHelper.query(ContentColumms.TABLE_NAME + type, null, ContentColumms.CONTENT_PAGENO + " = "+page, null, null, null,
				null);
		Log.i("query", "cursor|"+cursor.getCount()+"|");
		if (cursor != null && cursor.getCount() != 0) {
			ArrayList<Content> contents = new ArrayList<Content>();
			cursor.moveToFirst();
			while (cursor.isAfterLast() == false) {
				Content content = new Content();
				// Columns are read by position: positions 1 to 8 must hold pageNo, pageSize,
				// typeID, text, srcimg, gif, hasNext and shareUrl in that order, and position 0 is
				// skipped.
				content.setPageNo(Integer.valueOf(cursor.getString(1)));
				content.setPageSize(Integer.valueOf(cursor.getString(2)));
				content.setTypeID(Integer.valueOf(cursor.getString(3)));
				content.setText(cursor.getString(4));
				content.setSrcimg(cursor.getString(5));
				content.setGif(Integer.valueOf(cursor.getString(6)));
				content.setHasNext(Integer.valueOf(cursor.getString(7)));
				content.setShareUrl(cursor.getString(8));

				contents.add(content);
				cursor.moveToNext();
			}
			if (cursor != null) {
				cursor.close();
			}
			Log.i("query", "|"+contents.size()+"|"+contents.toString());
			return contents;
		}
		if (cursor != null) {
			cursor.close();
		}
		Log.i("query", "cursor == null|");
		// A null result, not an empty list, means no row matched the page.
		return null;
	}

}
