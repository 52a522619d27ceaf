/*
 * Builds a new AppDao per call and returns all its rows; SQLException reaches the caller.
 */
package cn.com.ralvivan;

import android.content.Context;

import java.sql.SQLException;
import java.util.List;

/**
 * 需要固化的应用记录
 */
public final class SolidifyStore {

    public static List<AppBean> queryAll(Context context) throws SQLException {
        return new AppDao(context).queryAll();
    }
}
