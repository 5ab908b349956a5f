/*
 * Holds one process-wide factory that owns the database helper and builds each data service
 * lazily. getInstance must be called first. Each create method then wraps the matching DAO from
 * the helper and caches the resulting service.
 */
package com.lanvidor.sqlite;

import android.content.Context;

import com.j256.ormlite.android.apptools.OpenHelperManager;

import java.sql.SQLException;

public class ServiceFactory {
	private static ServiceFactory mFactory;
	private DatabaseHelper mHelper;

	private CategoryService categoryService;
	private ForumCategoryService forumCategoryService;
	private UserDBService userService;

	/**
	 * The helper comes from OpenHelperManager, using the context given on the first getInstance
	 * call.
	 */
	private ServiceFactory(Context context) {
		mHelper = OpenHelperManager.getHelper(context, DatabaseHelper.class);
	}

	/**
	 * Clears only the static reference, so the next getInstance builds a new factory and fetches a
	 * helper again.
	 */
	public void release() {
		mFactory = null;
	}

	/**
	 * A context passed after the first call is ignored while the instance exists.
	 */
	public static ServiceFactory getInstance(Context context) {
		if (mFactory == null) {
			mFactory = new ServiceFactory(context);
		}
		return mFactory;
	}

	/**
	 * If getting the DAO throws, this returns null and leaves the field empty, so the next call
	 * tries again. The other two create methods work the same way.
	 */
	public CategoryService createCategoryService() {
		if (categoryService == null) {
			try {
				categoryService = new CategoryService(mHelper.getCategoryDao());
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return categoryService;
	}

	public ForumCategoryService createForumCategoryService() {
		if (forumCategoryService == null) {
			try {
				forumCategoryService = new ForumCategoryService(mHelper.getForumCategoryDao());
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return forumCategoryService;
	}
	
	public UserDBService createUserService() {
		if (userService == null) {
			try {
				userService = new UserDBService(mHelper.getUserDao());
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return userService;
	}
}
