/*
 * Opens the SQLite database through ORMLite and creates its five tables on first use. It hands out
 * DAOs for categories, forum categories and users. Each DAO is built on the first request and
 * cached in a field, so later calls return the same instance. A version change drops two tables
 * and then runs the create step again.
 */
package com.lanvidor.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.DaoManager;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.lanvidor.entity.AccountEntity;
import com.lanvidor.entity.BaseAttachmentBean;
import com.lanvidor.entity.CommonEntity;
import com.lanvidor.entity.ForumCategoryEntity;
import com.lanvidor.entity.UserEntity;

import java.sql.SQLException;

public class DatabaseHelper extends OrmLiteSqliteOpenHelper {
	/**
	 * The file name and schema version passed to the open helper. Raising the version makes the
	 * platform call onUpgrade.
	 */
	private static String DATABASE_NAME = "ls.db";
	private static final int DATABASE_VERSION = 1;

	private Dao<CommonEntity, Integer> categoryDao;
	private Dao<ForumCategoryEntity, Integer> forumCategoryDao;
	private RuntimeExceptionDao<ForumCategoryEntity, Integer> forumCategoryRuntimeExceptionDao;
	private Dao<UserEntity, Integer> userDao;

	public DatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	/**
	 * Built directly through DaoManager on the first call and reused afterwards. Any SQLException
	 * from creation goes to the caller.
	 */
	public Dao<CommonEntity, Integer> getCategoryDao() throws SQLException {
		if (categoryDao == null) {
			categoryDao = DaoManager.createDao(connectionSource,
					CommonEntity.class);
		}
		return categoryDao;
	}

	/**
	 * Unlike the category and user DAOs, this one comes from the helper's own getDao.
	 */
	public Dao<ForumCategoryEntity, Integer> getForumCategoryDao()
			throws SQLException {
		if (forumCategoryDao == null) {
			forumCategoryDao = getDao(ForumCategoryEntity.class);
		}
		return forumCategoryDao;
	}

	/**
	 * The forum category DAO wrapped so errors arrive as runtime exceptions.
	 */
	public RuntimeExceptionDao<ForumCategoryEntity, Integer> getForumCategoryRuntimeExceptionDao() {
		if (forumCategoryRuntimeExceptionDao == null) {
			forumCategoryRuntimeExceptionDao = getRuntimeExceptionDao(ForumCategoryEntity.class);
		}
		return forumCategoryRuntimeExceptionDao;
	}

	public Dao<UserEntity, Integer> getUserDao() throws SQLException {
		if (userDao == null) {
			userDao = DaoManager.createDao(connectionSource,
					UserEntity.class);
		}
		return userDao;
	}

	/**
	 * Creates the tables in the order listed. The first SQLException stops the remaining creates,
	 * and it is only printed.
	 */
	@Override
	public void onCreate(SQLiteDatabase database,
			ConnectionSource connectionSource) {
		try {
			Log.i("DB", "-----创建DB begin");
			TableUtils.createTable(connectionSource, CommonEntity.class);
			TableUtils.createTable(connectionSource, ForumCategoryEntity.class);
			TableUtils.createTable(connectionSource, BaseAttachmentBean.class);
			TableUtils.createTable(connectionSource, AccountEntity.class);
			TableUtils.createTable(connectionSource, UserEntity.class);
			Log.i("DB", "-----创建DB end");
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Drops the category and forum category tables with errors ignored, then calls onCreate to
	 * create the tables again.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase database,
			ConnectionSource connectionSource, int oldVersion, int newVersion) {
		try {
			Log.i("DB", "-----升级DB");
			TableUtils.dropTable(connectionSource, CommonEntity.class, true);
			TableUtils
					.dropTable(connectionSource, ForumCategoryEntity.class, true);
			onCreate(database, connectionSource);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * After the helper closes, only the runtime-exception DAO reference is cleared. The other
	 * cached DAOs stay set.
	 */
	@Override
	public void close() {
		super.close();
		forumCategoryRuntimeExceptionDao = null;
	}
}
