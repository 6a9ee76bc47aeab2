package com.bellalia.rssservice_library;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Wraps the single database file news.db, kept in the app's files directory and seeded from the
 * asset of the same name. The open connection lives in a static field, so all instances share it
 * and the last one opened replaces it.
 */
public class DBManager extends SQLiteOpenHelper {
    public static String DB;
    public static String SQLINSTANCE;
    public static String USER;
    public static String PASS;
    public static String DBSERVER;
    public static boolean updateDb;

    public Context myContext =  null;

    private static String DB_NAME = "news.db";

    private static SQLiteDatabase db;

    /**
     * Constructor
     * Takes and keeps a reference of the passed context in order to access to the application assets and resources
     * and creates a new database if none is created.
     *
     * @param context
     */
    public DBManager(Context context) {
        // Version 1 is passed to the helper, but updateDB compares the version stored inside the
        // database files themselves, read through getVersion.
        super(context, DB_NAME, null, 1);
        this.myContext = context;
        try {
            // Constructing a manager always copies or opens the database, so it also replaces the
            // shared static connection.
            createDataBase();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int arg1, int arg2) {
    }

    /**
     * Copies the db from the assets if its version differs from the one on the phone
     *
     */
    public void updateDB() {
        // Runs only when a local file already exists. The asset is first copied to a separate
        // "newnews.db" so its version can be read without touching the open local file.
        if (checkDataBase()) {
            openLocalDatabase();
            int currentVersion = db.getVersion();

            InputStream myInput;
            try {
                myInput = myContext.getAssets().open(DB_NAME);
                // Open the new db file as the output stream
                FileOutputStream myOutput = myContext.openFileOutput("new" + DB_NAME, Context.MODE_PRIVATE);

                // transfer bytes from the input file to the output file
                byte[] buffer = new byte[1024];
                int length;
                while ((length = myInput.read(buffer))>0){
                    myOutput.write(buffer, 0, length);
                }

                //Close the streams
                myOutput.flush();
                myOutput.close();
                myInput.close();

                SQLiteDatabase newDb = SQLiteDatabase.openDatabase(myContext.getFilesDir() + "/new" + DB_NAME, null, SQLiteDatabase.OPEN_READWRITE);

                int newVersion = newDb.getVersion();
                newDb.close();

                // Any difference triggers the copy, so an asset with a lower version also replaces
                // the local file. The connection is closed first so the file is not overwritten
                // while it is open.
                if (newVersion != currentVersion) {
                    closeLocalDatabase();
                    copyDataBase();
                    openLocalDatabase();
                }

            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Opens the local database connection
     *
     * @return void
     */
    private void openLocalDatabase() {
        db = SQLiteDatabase.openDatabase(myContext.getFilesDir() + "/" + DB_NAME, null, SQLiteDatabase.OPEN_READWRITE);
    }

    /**
     * Closes the database connection
     *
     */
    private void closeLocalDatabase() {
        db.close();

    }

    public void releaseLocalDatabaseConn() {
        closeLocalDatabase();
    }

    /**
     * @param select Fields to be queried
     * @param from	 Queried table
     * @param where  Query condition
     * @param orderBy Query order by clause
     * @return A string with the queried data separated by semicolon for columns and underscore for rows, if any data is retrieved
     */
    public String getLocalData(String[] select, String from, String where, String orderBy) {
        // Columns are joined with ";" and every row ends with "_". For example, two rows of two
        // columns give "a;b_c;d_", and no rows give an empty string. Values are appended
        // unchanged.
        Cursor c = db.query(from, select, where, null, null, null, orderBy);

        StringBuilder stringBuilder = new StringBuilder();
        // A NULL column comes back from getString as null and is appended as the text "null".
        while(c.moveToNext()) {
            for (int i = 0; i < c.getColumnCount(); i++) {
                if (i != c.getColumnCount() - 1)
                    stringBuilder.append(c.getString(i) + ";");
                else
                    stringBuilder.append(c.getString(i));
            }
            stringBuilder.append("_");
        }

        c.close();

        return stringBuilder.toString();
    }

    /**
     * Adds new data to local database
     *
     * @param sqlInsert Update statement with the data to be added to the local database
     */
    public void addLocalData(String sqlInsert) {
        db.execSQL(sqlInsert);
    }

    /**
     * @param qry Query statement
     * @return Queried data
     */
    public Cursor getLocalDataByQry(String qry) {
        // The caller owns the returned cursor and must close it.
        return db.rawQuery(qry, null);
    }

    /**
     * Copies the database from the assets if it doesn't exist yet and opens it.
     */
    public void createDataBase() throws IOException
    {

        boolean dbExists = checkDataBase();

        if(dbExists){
            //database already exists
            openLocalDatabase();

        }else{

            try {
                copyDataBase();
                openLocalDatabase();
            } catch (IOException e) {
                // The IOException becomes an Error, which the constructor's IOException catch does
                // not intercept, so it reaches the caller.
                throw new Error("Error copying database");
            }
        }

    }

    /**
     * Check if the database already exist
     * @return true if it exists, false if it doesn't
     */
    private boolean checkDataBase() {

        // Only the file's presence is tested, in the same directory that openFileOutput writes to.
        return new File(myContext.getFilesDir(), DB_NAME).exists();
    }

    /**
     * Copies your database from your local assets-folder to the just created empty database in the
     * system folder, from where it can be accessed and handled.
     * This is done by transferring byte stream.
     */
    private void copyDataBase() throws IOException{
        //Open your local db as the input stream
        InputStream myInput = myContext.getAssets().open(DB_NAME);
        //Open the db file as the output stream
        FileOutputStream myOutput = myContext.openFileOutput(DB_NAME, Context.MODE_PRIVATE);

        //transfer bytes from the inputfile to the outputfile
        byte[] buffer = new byte[1024];
        int length;
        // read blocks until at least one byte is available or returns -1 at the end, so the loop
        // stops only at the end of the stream.
        while ((length = myInput.read(buffer))>0){
            myOutput.write(buffer, 0, length);
        }

        //Close the streams
        myOutput.flush();
        // openFileOutput with MODE_PRIVATE truncates an existing file, so the local copy is fully
        // replaced.
        myOutput.close();
        myInput.close();

    }


}
