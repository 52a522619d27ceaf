/*
 * Binds the BaseDao operations to the NotificationBean table; NotificationDatabase and
 * AppListPresenter create one per use.
 */
package cn.com.ralvivan;

import android.content.Context;

import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;

/***
 * 通知的数据访问类
 */
public final class NotificationDao extends BaseDao<NotificationBean, Integer> {
    public NotificationDao(Context context) {
        super(context);
    }

    @Override
    public Dao<NotificationBean, Integer> getDao() throws SQLException {
        return helper.getDao(NotificationBean.class);
    }
}
