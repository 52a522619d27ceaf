/*
 * Binds the generic BaseDao operations to the LegacyWorkBean table, one of the three tables
 * DatabaseHelper creates.
 */
package cn.com.ralvivan;

import android.content.Context;

import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;

/**** LegacyWorkBean 的数据访问类 */
public class RecordDao extends BaseDao<LegacyWorkBean, Integer> {

	public RecordDao(Context context) {
		super(context);
	}

	@Override
	public Dao<LegacyWorkBean, Integer> getDao() throws SQLException {
		return helper.getDao(LegacyWorkBean.class);
	}

}
