/*
 * Reflection helpers that read a superclass's type argument, create an object from a class name,
 * and copy field values between objects. Failures turn into Object.class or null, except copy,
 * which passes IllegalAccessException on to the caller.
 */
package com.zalvonix.carclub.utils;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public class ReflectUtil {

	/**
	 * 取得类的(最近的)泛型父类中第index个泛型参数的类型, 找不到时返回Object.class
	 */
	public static Class<?> getClassGenricType(Class<?> clazz, int index) {
		// Climbs until the first parameterized superclass and stops there; e.g. class A extends
		// B<String, Integer> with index 1 gives Integer.class.
		for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
			Type type = c.getGenericSuperclass();
			if (type instanceof ParameterizedType) {
				Type[] params = ((ParameterizedType) type).getActualTypeArguments();
				// An index out of range, or an argument that is a type variable or itself
				// parameterized (such as List<String>), also gives Object.class.
				if (index >= 0 && index < params.length && params[index] instanceof Class) {
					return (Class<?>) params[index];
				}
				return Object.class;
			}
		}
		return Object.class;
	}

	/**
	 * 按类名以无参构造创建实例, 失败时返回null
	 */
	public static Object createInstance(String className) {
		if (className == null) {
			return null;
		}
		try {
			// Needs an accessible no-argument constructor; any exception, including a class not
			// found, yields null.
			return Class.forName(className).newInstance();
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * 把src的所有非静态字段(含父类声明的)的值复制到dest中
	 */
	public static void copy(Object src, Object dest) throws IllegalAccessException {
		if (src == null || dest == null) {
			return;
		}
		for (Class<?> c = src.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
			// Levels that dest is not an instance of are skipped; e.g. copying a Sub into a Base
			// sets only the fields Base declares.
			if (!c.isInstance(dest)) {
				continue;
			}
			for (Field f : c.getDeclaredFields()) {
				int mod = f.getModifiers();
				// Static and final fields are left as they are in dest.
				if (Modifier.isStatic(mod) || Modifier.isFinal(mod)) {
					continue;
				}
				// Needed so private and protected fields can be read and written.
				f.setAccessible(true);
				f.set(dest, f.get(src));
			}
		}
	}
}
