/*
 * Manages stored user rows keyed by the _id column. It covers bulk deletes, insert-or-update by
 * _id, and reads that return a list, a single row or null. Every method catches its exceptions and
 * prints them.
 */
package com.lanvidor.sqlite;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.lanvidor.entity.UserEntity;

import java.sql.SQLException;
import java.util.List;

public class UserDBService extends AbstractService<UserEntity> {

	public UserDBService(Dao<UserEntity, Integer> dao) {
		super(dao);
	}

	/**
	 * A delete builder with no where clause removes every row in the table.
	 */
	public void clearaAllData() {
		try {
			DeleteBuilder<UserEntity, Integer> deleteBuilder = dao
					.deleteBuilder();
			deleteBuilder.delete();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Keeps only the user whose _id equals id and deletes all others.
	 */
	public void clearaUpUnUseData(String id) {
		try {
			DeleteBuilder<UserEntity, Integer> deleteBuilder = dao
					.deleteBuilder();
			Where<UserEntity, Integer> where = deleteBuilder.where();
			where.ne("_id", id);
			deleteBuilder.delete();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Looks up rows with the same _id first. If none match it inserts, otherwise it updates the
	 * whole entity. Any exception, including one from a null user, is caught and printed.
	 */
	public void smartInsertUser(UserEntity user) {
		try {
			QueryBuilder<UserEntity, Integer> query = dao.queryBuilder();
			query.where().eq("_id", user.getId());
			List<UserEntity> infos = query.query();
			if (infos.size() == 0) {
				insert(user);
			} else {
				update(user);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the first row whose _id matches, or null when nothing matches or the query fails.
	 */
	public UserEntity getAccountByID(String id) {
		List<UserEntity> list = null;
		try {
			QueryBuilder<UserEntity, Integer> query = dao.queryBuilder();
			query.where().eq("_id", id);
			list = query.query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return list != null && list.size() > 0 ? list.get(0) : null;
	}

	/**
	 * Returns every user row, or null if the query throws.
	 */
	public List<UserEntity> getAllData() {
		List<UserEntity> infos = null;
		try {
			QueryBuilder<UserEntity, Integer> query = dao.queryBuilder();
			infos = query.query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return infos;
	}

	/**
	 * Takes the first row of an unordered query. When the table is empty, get(0) throws
	 * IndexOutOfBoundsException, which is caught, so the method returns null.
	 */
	public UserEntity getLatestUser() {
		UserEntity entity = null;
		try {
			QueryBuilder<UserEntity, Integer> queryBuilder = dao
					.queryBuilder();
			List<UserEntity> result = queryBuilder
					.query();
			entity = result.get(0);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return entity;
	}
}
