/*
 * Generic ORMLite data access base class. A subclass supplies getDao for one entity class, and
 * every helper here looks that Dao up on each call and runs create, update, delete or query
 * operations through it. The DatabaseHelper comes from OpenHelperManager in the constructor and is
 * cached in helper, which subclasses read directly in getDao. findFirstBy, findLastBy and deleteBy
 * all build on queryBy, which filters on a single column by equality.
 */
package cn.com.ralvivan;

import android.content.Context;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.List;

/**
 * 泛型类实现 T为对象  接收实现的子类中所定 如子类中指定是数据类型的传送就是Integer.
 * Dao<T,ID> 定义数据类型和接收数据类型
 */
public abstract class BaseDao<T, ID> {
    //数据帮助类,在数据库连接后执行创表
    protected DatabaseHelper helper;
    protected Context context;

    public BaseDao(Context context) {
        this.context = context;
        //获取数据库帮助类
        getHelper();
    }

    public DatabaseHelper getHelper() {
        // The constructor calls this, so helper is set before any subclass getDao runs.
        if (helper == null) {
            helper = OpenHelperManager.getHelper(context, DatabaseHelper.class);
        }
        return helper;
    }

    //获取数据访问对象
    public abstract Dao<T, ID> getDao() throws SQLException;

    /*** 添加内容 新增*/
    public int insert(T entity) throws SQLException {
        return getDao().create(entity);
    }

    /*** 删除列表中的内容 */
    public int deleteAll(List<T> list) throws SQLException {
        // A null list deletes nothing and returns 0 without touching the database.
        if (list == null) {
            return 0;
        } else {
            return getDao().delete(list);
        }
    }

    /***
     * 删除内容
     */
    public int delete(T entity) throws SQLException {
        return getDao().delete(entity);
    }

    /*** 删除第一个匹配的内容 */
    public int deleteBy(String columnName, String value) throws SQLException {
        // Only the first row with a matching column value is deleted; with no match the result is
        // 0, otherwise the count from delete.
        T objectBean = findFirstBy(columnName, value);
        if (objectBean != null) {
            return delete(objectBean);
        }
        return 0;
    }

    /*** 更新 */
    public int update(T entity) throws SQLException {
        return getDao().update(entity);

    }

    /**
     * 获取全部数据
     */

    public List<T> queryAll() throws SQLException {

        return getDao().queryForAll();
    }

    /*** 查找第一个匹配的内容 */
    public T findFirstBy(String columnName, Object value) throws SQLException {
        List<T> queryList = queryBy(columnName, value);
        if (queryList != null && !queryList.isEmpty()) {
            return queryList.get(0);
        }
        return null;
    }

    public T findLastBy(String columnName, String value) throws SQLException {
        List<T> queryList = queryBy(columnName, value);

        if (queryList != null && !queryList.isEmpty()) {
            // Takes the last row in the order the query returned them; null when nothing matches.
            return queryList.get(queryList.size() - 1);
        }
        return null;
    }

    /*** 查找内容 */

    public List<T> queryBy(String columnName, Object value) throws SQLException {
        QueryBuilder<T, ID> selectQueryBuilder = getDao().queryBuilder();
        // A single equality condition; value may be any type the column accepts, such as the
        // boolean used for IS_READ.
        selectQueryBuilder.where().eq(columnName, value);
        PreparedQuery<T> preparedQuery = selectQueryBuilder.prepare();
        return query(preparedQuery);
    }

    public List<T> query(PreparedQuery<T> preparedQuery) throws SQLException {
        return getDao().query(preparedQuery);
    }
}
