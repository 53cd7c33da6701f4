/*
 * Wraps SQLiteOpenHelper so it can find the app database and, when asked, fill it from an asset
 * file with the same name. The name, version and path live in static fields, so the most recent
 * constructor call sets them for every instance. The accessRight constructor and createDataBase
 * check whether the file exists. If it does not, they let the parent create an empty database,
 * overwrite it with the asset copy and open that copy into dataBase, which close() also releases.
 * onCreate and onUpgrade do nothing here.
 */
package lorlador.mobile.eaf.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;

public abstract class DatabaseHelper extends SQLiteOpenHelper {

	// The Android's default system path of your application database.
	private static String DATABASE_PATH;
	/**
	 * Static, so a name set by an earlier constructor or setter is what the one-argument
	 * constructor passes to the parent.
	 */
	private static String DATABASE_NAME = "lorlador.mobile.exir";
	private static int DATABASE_VERSION = 1;
	private SQLiteDatabase dataBase;
	protected Context   context = null;

	public DatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		this.context = context;
		setDatabasePath(this.context);
	}

	public DatabaseHelper(Context context, String DBName, int DBVersion) {
		// The parent receives DBVersion, which is then stored as the version of every instance.
		super(context, DBName, null, DBVersion);
		DATABASE_NAME = DBName;
		DATABASE_VERSION = DBVersion;
		this.context = context;
		setDatabasePath(this.context);
	}

	public DatabaseHelper(Context context, String DBName, int DBVersion, boolean accessRight) {
		super(context, DBName, null, DBVersion);
		DATABASE_NAME = DBName;
		DATABASE_VERSION = DBVersion;
		this.context = context;
		setDatabasePath(this.context);
		if (accessRight) {
			if (!checkDataBase()) {
				initialDatabase();
			}
		}
	}

	/**
	 * Copies your database from your local assets-folder to the just created
	 * empty database in the system folder, from where it can be accessed and
	 * handled. This is done by transfering bytestream.
	 * */
	private void copyDataBase() throws IOException {
		// The asset must be named exactly DATABASE_NAME; if it is missing, open throws
		// IOException, which initialDatabase catches.
		InputStream myInput = context.getAssets().open(DATABASE_NAME);

		String outFileName = DATABASE_PATH + DATABASE_NAME;
		OutputStream myOutput = new FileOutputStream(outFileName);
		// Copies in 1024-byte chunks until read signals end of stream.
		byte[] buffer = new byte[1024];
		int length;
		while ((length = myInput.read(buffer)) > 0) {
			myOutput.write(buffer, 0, length);
		}

		myOutput.flush();
		myOutput.close();
		myInput.close();

	}

	public static String getDATABASE_NAME() {
		return DATABASE_NAME;
	}

	public static int getDATABASE_VERSION() {
		return DATABASE_VERSION;
	}

	private void initialDatabase() {
		Log.v("log_tag", "database does not exist");
		// Makes the parent create the databases folder and an empty file, so copyDataBase has a
		// target to overwrite.
		getReadableDatabase();
		try {
			copyDataBase();
			openDataBase();
		} catch (IOException e) {
		}
	}

	/**
	 * Only the static field changes; DATABASE_PATH and the name already given to the parent stay
	 * as they were.
	 */
	public static void setDATABASE_NAME(String databaseName) {
		DATABASE_NAME = databaseName;
	}

	public static void setDATABASE_VERSION(int databaseVersion) {
		DATABASE_VERSION = databaseVersion;
	}

	protected void executeScript(SQLiteDatabase db, InputStream is) {

		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(is));
			// Runs each line as one statement, so a statement spread over several lines fails; a
			// failing statement is printed and the loop goes on.
			while (reader.ready()) {
				String statement = reader.readLine();
				// comments
				if (!statement.startsWith("/", 1)) {
					try {
						db.execSQL(statement);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			reader.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public boolean checkDataBase() {
		// Checks only that the file exists, not what it contains.
		File dbFile = new File(DATABASE_PATH + DATABASE_NAME);
		return dbFile.exists();
	}

	@Override
	public synchronized void close() {
		// Releases the handle opened by openDataBase as well as the parent's own.
		if (dataBase != null)
			dataBase.close();
		super.close();
	}

	public void createDataBase() {
		if (checkDataBase()) {
			openDataBase();
			Log.e("log_tag", "database does exist");
		} else {
			// call parent to create and copy database from assets
			initialDatabase();
		}
	}

	@Override
	public void onCreate(SQLiteDatabase db) {

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public boolean openDataBase() {
		// CREATE_IF_NECESSARY makes an empty database when the file is missing instead of failing.
		dataBase = SQLiteDatabase.openDatabase(DATABASE_PATH + DATABASE_NAME, null, SQLiteDatabase.CREATE_IF_NECESSARY);
		return dataBase != null;
	}

	/**
	 * Uses the current DATABASE_NAME only to find the folder; the trailing slash lets callers
	 * append the file name directly.
	 */
	public void setDatabasePath(Context context) {
		// The folder where Android keeps the app's databases, e.g. "/data/data/<package>/databases/".
		DATABASE_PATH = context.getDatabasePath(DATABASE_NAME).getParent() + "/";
	}
}
