/*
 * Keeps a SQLite table of names in rates.db and offers static helpers to add a name and to test
 * whether one is stored. Each helper builds its own helper on the application instance, opens the
 * database and closes it before returning. Any version upgrade drops and recreates the table, so
 * stored names are lost then.
 */
package sina.apps.wallpaperhaa;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class RateDbHelper extends SQLiteOpenHelper{
	public RateDbHelper(Context context){
		super(context, "rates.db", null, 1);
	}
	
	public void onCreate(SQLiteDatabase database){
		database.execSQL("create table rates(" +
				"_id integer primary key autoincrement, " +
				"name text not null" +
				");");
	}
	
	public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion){
		database.execSQL("DROP TABLE IF EXISTS rates");
		onCreate(database);
	}
	
	public static void addRate(String name){
		RateDbHelper helper = new RateDbHelper(WallpaperHaaApplication.instance);
		SQLiteDatabase database = helper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("name", name);
		// The same name can be inserted more than once, because name has no unique constraint.
		database.insert("rates", null, values);
		database.close();
	}
	
	public static boolean hasRate(String name){
		RateDbHelper helper = new RateDbHelper(WallpaperHaaApplication.instance);
		SQLiteDatabase database = helper.getWritableDatabase();
		Cursor cursor = database.query("rates", new String[]{"_id", "name"}, "name=?", new String[]{name}, null, null, null, null);
		if(cursor != null){
			// Any number of matching rows, one or more, counts as present.
			if(cursor.getCount() > 0){
				cursor.close();
				database.close();
				return true;
			}
			else{
				cursor.close();
				database.close();
				return false;
			}
		}
		else{
			database.close();
			return false;
		}
	}
}
