/*
 * Single class loader that defines classes from bytecode registered by name. set stores the bytes
 * in a static map, and findClass defines a class from them when the loader is asked for that name.
 * Names that were never registered fall through to the standard ClassLoader lookup.
 */
package com.quarivio.mytools.utils;

import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.ConcurrentSkipListMap;

/**
 * 代码运行时类加载器
 */
public final class CodeRuntimeClassLoader extends ClassLoader {

	private static final CodeRuntimeClassLoader INSTANCE = new CodeRuntimeClassLoader();

	/**
	 * Class name to bytecode, shared through the static set method.
	 */
	private static final ConcurrentMap<String, byte[]> CLASSES = new ConcurrentSkipListMap<>();

	private CodeRuntimeClassLoader() {
		super();
	}

	public static CodeRuntimeClassLoader getInstace() {
		return INSTANCE;
	}

	/**
	 * 载入class字节码
	 */
	public static void set(String name, byte[] classBytes) {
		CLASSES.put(name, classBytes);
	}

	@Override
	protected Class<?> findClass(String name) throws ClassNotFoundException {
		if (CLASSES.containsKey(name)) {
			byte[] bytes = CLASSES.get(name);
			// Runs only when loadClass finds no already-loaded class with that name.
			return this.defineClass(name, bytes, 0, bytes.length);
		}
		// The default ClassLoader.findClass throws ClassNotFoundException.
		return super.findClass(name);
	}

}
