/*
 * Application-level database controller that exposes one shared instance and static shortcuts to
 * its readable and writable SQLiteDatabase. Its row hooks return null, return an empty column
 * array or do nothing, so it does not query rows itself.
 */
package lorlador.mobile.dani.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class Controller extends lorlador.mobile.eaf.db.Controller {

    private static Controller controller;

    public Controller(Context context) {
        super(context);
    }

    @Override
    protected String getSelectQuery() {
        return null;
    }

    @Override
    protected String[] getColumns() {
        return new String[0];
    }

    @Override
    protected void processRow(Cursor c) {

    }

    @Override
    protected Object parseRow(Cursor c) {
        return null;
    }


    //Static Methods    ---------------------------------------------------------------------------

    public static Controller getInstance(Context context) {
        // Created lazily on the first call; later calls return that first instance and ignore the
        // Context passed in.
        if (controller == null)
            controller = new Controller(context);
        return controller;
    }

    public static SQLiteDatabase getReadableDatabaseInstance(Context context) {
        return getInstance(context).getReadableDatabase();
    }

    public static SQLiteDatabase getWriteableDatabaseInstance(Context context) {
        return getInstance(context).getWritableDatabase();
    }


    //Accessors     --------------------------------------------------------------------------------

    public int getDataBaseVersion() {
        // Goes through the shared instance from getInstance, opens its writable database and
        // returns the schema version stored there.
        return getWriteableDatabaseInstance(context).getVersion();
    }


}
