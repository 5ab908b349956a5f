/*
 * Stores and reads category entities. Each row is keyed by the pair of category ID and category
 * type, and reads return rows sorted by _sortId in ascending order.
 */
package com.lanvidor.sqlite;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.lanvidor.entity.CommonEntity;

import java.sql.SQLException;
import java.util.List;

public class CategoryService extends AbstractService<CommonEntity> {

	public CategoryService(Dao<CommonEntity, Integer> dao) {
		super(dao);
	}

	/**
	 * Makes one update-or-insert round trip per entity. An empty list does nothing, and a null
	 * list throws NullPointerException.
	 */
	public void insertOrUpdateAll(List<CommonEntity> categories) {
		for (CommonEntity entity : categories){
			insertOrUpdate(entity);
		}
	}

	/**
	 * Updates only _categoryName on rows that match both ID and type, so other fields of an
	 * existing row are left as they are. If no row matches, for example ID 5 with type "news" not
	 * yet stored, update returns 0 and the whole entity is inserted instead.
	 */
	public void insertOrUpdate(CommonEntity category) {
		UpdateBuilder<CommonEntity, Integer> updateBuilder = dao
				.updateBuilder();
		try {
			updateBuilder.where()
					.eq("_categoryID",
							category.getCategoryID())
					.and()
					.eq("_categoryType",
							category.getCategoryType());
			updateBuilder.updateColumnValue("_categoryName",
					category.getCategoryName());
			int update = updateBuilder.update();
			if (update == 0) {
				insert(category);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the categories of one type in _sortId order, or null if the query throws.
	 */
	public List<CommonEntity> queryCategory(String contentType) {
		List<CommonEntity> result = null;
		QueryBuilder<CommonEntity, Integer> queryBuilder = dao
				.queryBuilder().orderBy("_sortId", true);
		try {
			result = queryBuilder.where()
					.eq("_categoryType", contentType).query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Filters on both the _isShow flag and the type, ordered by _sortId.
	 */
	public List<CommonEntity> queryCategoryForShow(String contentType,
			boolean isShow) {
		List<CommonEntity> result = null;
		QueryBuilder<CommonEntity, Integer> queryBuilder = dao
				.queryBuilder().orderBy("_sortId", true);
		try {
			result = queryBuilder.where().eq("_isShow", isShow)
					.and().eq("_categoryType", contentType).query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Concatenates two result lists: rows of contentType first, then rows of contentType2. If the
	 * first query throws, the result is null.
	 */
	public List<CommonEntity> queryCategoryForShow(String contentType,
			String contentType2, boolean isShow) {
		QueryBuilder<CommonEntity, Integer> queryBuilder = dao
				.queryBuilder().orderBy("_sortId", true);
		List<CommonEntity> result = null;
		try {
			result = queryBuilder.where().eq("_isShow", isShow)
					.and().eq("_categoryType", contentType)
					.query();
			result.addAll(queryBuilder.where()
					.eq("_isShow", isShow).and()
					.eq("_categoryType", contentType2).query());
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return result;
	}
}
