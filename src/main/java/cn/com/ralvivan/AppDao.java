/*
 * Binds the generic BaseDao operations to the AppBean table, fetching the ORMLite Dao from the
 * shared helper.
 */
package cn.com.ralvivan;

import android.content.Context;

import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;

public class AppDao extends BaseDao<AppBean, Integer> {
    public AppDao(Context context) {
        super(context);
    }

    @Override
    public Dao<AppBean, Integer> getDao() throws SQLException {
        return helper.getDao(AppBean.class);
    }
}
