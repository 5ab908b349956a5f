/*
 * Creates instances by reflection from a class: with no arguments, with a Context, or with a
 * Context and a Handler. Each overload loads the class by name, finds the matching constructor,
 * and wraps any failure in a RuntimeException.
 */
package com.lanvidor.util;

import android.content.Context;
import android.os.Handler;

import java.lang.reflect.Constructor;

public class FragmentFactory {

	
	public static <T> T create(final Class<T> type) {
		T object = null;
		try {
			Class<?> cls = Class.forName(type.getName());
			// newInstance needs an accessible no-argument constructor.
			object = (T) cls.newInstance();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		return object;
	}

	public static <T> T create(final Class<T> type, final Context context) {
		T object = null;
		try {
			Class<?> cls = Class.forName(type.getName());
			processTransactional(cls);

			Class<?>[] argsType = { Context.class };
			Object[] args = { context };

			// getConstructor finds only a public constructor with exactly these parameter types,
			// such as (Context) and not (Activity).
			Constructor<?> con = cls.getConstructor(argsType);
			object = (T) con.newInstance(args);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		return object;
	}
	
	public static <T> T create(final Class<T> type,
			final Context context, final Handler handler) {
		T object = null;
		try {
			Class<?> cls = Class.forName(type.getName());

			Class<?>[] argsType = { Context.class, Handler.class };
			Object[] args = { context, handler };

			Constructor<?> con = cls.getConstructor(argsType);
			object = (T) con.newInstance(args);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		return object;
	}
	
	
	private static void processTransactional(Class<?> cls) {
	}
}
