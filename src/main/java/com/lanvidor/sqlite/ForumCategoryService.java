/*
 * Binds the shared AbstractService operations to ForumCategoryEntity rows, whose Dao key type
 * Integer matches the int fid.
 */
package com.lanvidor.sqlite;

import com.j256.ormlite.dao.Dao;
import com.lanvidor.entity.ForumCategoryEntity;

public class ForumCategoryService extends AbstractService<ForumCategoryEntity> {

	public ForumCategoryService(Dao<ForumCategoryEntity, Integer> dao) {
		super(dao);
	}
}
