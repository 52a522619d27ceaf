/*
 * Opens the SenterMarket.db SQLite database at schema version 2 through ORMLite and creates one
 * table per class in entityClasses. When the version number rises, onUpgrade drops each of those
 * tables and recreates them through onCreate, so all stored notifications, legacy records and apps
 * are lost.
 */
package cn.com.ralvivan;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

//在获取数据库的过程中进行创表
public class DatabaseHelper extends OrmLiteSqliteOpenHelper {
    private final String tag = DatabaseHelper.class.getName();//logcat标签
    private Class[] entityClasses = new Class[]{NotificationBean.class, LegacyWorkBean.class, AppBean.class};  //实体类
    //参数一、当前上下文、参数二、数据库名、三、null表示默认的工厂模式，四、数据库版本
    public DatabaseHelper(Context context) {
        // Raising this version number from 2 triggers onUpgrade on existing installs, which wipes
        // every listed table.
        super(context, "SenterMarket.db", null, 2);
    }

    //创建数据库时创表
    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        Logger.i(tag, "onCreate");
        try {
            for (Class cls : entityClasses) {
                // A failure on any table is rethrown as RuntimeException, aborting the database
                // open.
                TableUtils.createTable(connectionSource, cls); //创表
            }

        } catch (SQLException e) {  //异常处理
            Logger.e(tag, "onCreate", e);
            throw new RuntimeException(e);
        }
    }

    //数据库版本升级时删除旧表并重新创表
    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        if (oldVersion < newVersion) {
            Logger.i(DatabaseHelper.class.getName(), "onUpgrade");
            for (Class cls : entityClasses) {
                try {
                    // The true argument ignores errors such as a missing table, and any other
                    // exception is caught so the remaining tables are still dropped.
                    TableUtils.dropTable(connectionSource, cls, true); //删除表
                } catch (Exception e) {

                }
            }
            this.onCreate(database, connectionSource);
        }
    }

}
