/*
 * Wraps an ORMLite DAO keyed by Integer with basic create, update, query-all and delete calls.
 * Every call catches SQLException and logs it, so callers never see the exception.
 */
package com.lanvidor.sqlite;

import android.util.Log;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.List;

public abstract class AbstractService<T> {
	public Dao<T, Integer> dao;

	public AbstractService(Dao<T, Integer> dao) {
		this.dao = dao;
	}

	/**
	 * Returns the row count from dao.create. It stays 0 when the create throws, so a result of 0
	 * means failure.
	 */
	public int insert(T t) {
		int ret = 0;
		try {
			ret = dao.create(t);
		} catch (SQLException e) {
			Log.e("TAG", e.getMessage() + ret);
		}
		return ret;
	}

	public int update(T t) {
		int ret = 0;
		try {
			ret = dao.update(t);
		} catch (SQLException e) {
			Log.e("TAG", e.getMessage());
		}
		return ret;
	}

	/**
	 * Runs a query builder with no conditions, so every row comes back. The result is null if the
	 * query fails.
	 */
	public List<T> queryAll() {
		List<T> result = null;
		try {
			QueryBuilder<T, Integer> queryBuilder = dao.queryBuilder();
			result = queryBuilder.query();
		} catch (SQLException e) {
			Log.e("TAG", e.getMessage());
		}
		return result;
	}

	public int delete(T t) {
		int ret = 0;
		try {
			ret = dao.delete(t);
		} catch (SQLException e) {
			Log.e("TAG", e.getMessage());
		}
		return ret;
	}
}
