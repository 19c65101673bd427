/*
 * Keeps a local SQLite table of account usernames, passwords and sids through one helper created
 * by init. init must run before getInstance, which returns null until then. Queries pass values as
 * bound arguments.
 */
package jy.sdk.gamesdk.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import jy.sdk.gamesdk.entity.UserInfo;

/**
 * 本机登录过的账号
 */
public class UserDbUtils extends SQLiteOpenHelper {
    private static UserDbUtils instance;

    private UserDbUtils(Context context) {
        // Schema version 1; onUpgrade is empty, so raising the version leaves the existing table
        // as it is.
        super(context, "jyuser.db", null, 1);
    }

    /** 在 Application 中调用一次 */
    public static synchronized void init(Context context) {
        if (instance == null) {
            instance = new UserDbUtils(context.getApplicationContext());
        }
    }

    public static UserDbUtils getInstance() {
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // username is the primary key, so addUser with an existing name throws a constraint error;
        // check queryByUsername first and use updateUserPass in that case.
        db.execSQL("CREATE TABLE users (username VARCHAR(100) PRIMARY KEY, password VARCHAR(100), sid VARCHAR(200))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public boolean queryByUsername(String username) {
        // String.valueOf turns a null username into the text "null", which is then matched as is.
        Cursor cursor = getReadableDatabase().rawQuery("select username from users where username=?", new String[]{String.valueOf(username)});
        // The user exists when the cursor has at least one row.
        boolean exists = cursor.moveToFirst();
        cursor.close();
        return exists;
    }

    public void addUser(UserInfo user) {
        getWritableDatabase().execSQL("insert into users(username,password,sid) values(?,?,?)",
                new Object[]{String.valueOf(user.getUserName()), user.getPassword(), user.getSid()});
    }

    public void updateUserPass(UserInfo user) {
        // Updates both password and sid; an unknown username changes no rows and raises no error.
        getWritableDatabase().execSQL("update users set password=?,sid=? where username=?",
                new Object[]{user.getPassword(), user.getSid(), String.valueOf(user.getUserName())});
    }
}
