/*
 * Builds tuples whose elements live in a class generated at runtime, with one private field per
 * element. The element classes form a key, and the static CACHE maps each key to a generated class
 * name, so tuples with the same element types reuse one class. Values are written and read
 * reflectively through setArgN and getArgN methods, and the length bounds every index. fromString
 * and fromTuple build tuples from text or a list, and get(Class) copies elements into a bean.
 */
package com.quarivio.mytools.lang;

import com.quarivio.mytools.exception.CodeRuntimeException;
import com.quarivio.mytools.exception.UnrealizedException;
import com.quarivio.mytools.utils.CodeRuntimeClassLoader;
import com.quarivio.mytools.utils.CommonUtils;
import com.quarivio.mytools.utils.asm.AsmUtils;
import com.quarivio.mytools.utils.asm.CreateClass;

import java.io.EOFException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;
import java.util.UUID;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;

public class Tuple {

	/**
	 * Generated class and its single instance that holds this tuple's values.
	 */
	private Class<?> tupleClass;

	private Object tupleInstance;

	/**
	 * Shared by every tuple: type-signature key to generated class name.
	 */
	private static final ConcurrentMap<String, String> CACHE = new ConcurrentHashMap<>();

	/**
	 * Number of elements; get and set check indexes against it.
	 */
	private long length = 0;

	public Tuple() {
		// Every construction points the current thread's context class loader at the shared
		// runtime loader.
		Thread.currentThread().setContextClassLoader(CodeRuntimeClassLoader.getInstace());
	}

	/**
	 * Elements must be non-null, because each one's getClass() gives its field type and its key
	 * part.
	 */
	public Tuple(Object arg0, Object... args) throws CodeRuntimeException {
		this();
		List<String> types = new ArrayList<>();
		types.add(arg0.getClass().getName());
		for (int i = 0; i < args.length; i++) {
			types.add(args[i].getClass().getName());
		}
		// The key is the joined full class names, e.g. (1, "a") gives
		// "java.lang.Integer,java.lang.String", so only equal element classes share a generated class.
		String key = StringUtils.join(types, ",");
		create(key, arg0, args);
	}

	/**
	 * 创建元组
	 */
	private void create(String key, Object arg0, Object... args) throws CodeRuntimeException {
		try {
			// The first tuple with this key generates a class; later ones load the cached name.
			if (!CACHE.containsKey(key)) {
				// 生成元组类名
				String name = String.format("Tuple%s", UUID.randomUUID().toString().replace("-", ""));
				// 创建ASM构造器
				AsmUtils autils = new AsmUtils(CommonUtils.isDedug);
				CreateClass cc = autils.createClass(name);

				// 创建字段
				cc.createPrivateField("arg0", arg0.getClass());
				// The length is set before the set calls below, because set rejects any index not
				// below it.
				this.length = 1;
				for (int i = 0; i < args.length; i++) {
					cc.createPrivateField(String.format("arg%d", i + 1), args[i].getClass());
				}
				this.length += args.length;
				this.tupleInstance = autils.newInstance();
				CACHE.put(key, name);
			} else {
				// The cached name is resolved through the shared loader, which defines classes
				// from bytes registered with its set method.
				this.tupleInstance = Class.forName(CACHE.get(key), false, CodeRuntimeClassLoader.getInstace())
						.newInstance();
				this.length = args.length + 1;
			}
			this.tupleClass = this.tupleInstance.getClass();
			// 赋值
			set(0, arg0);
			for (int i = 0; i < args.length; i++) {
				set(i + 1, args[i]);
			}
		} catch (InstantiationException | IllegalAccessException | ClassNotFoundException
				| ArrayIndexOutOfBoundsException | IllegalArgumentException | SecurityException
				| InvocationTargetException | NoSuchMethodException e) {
			// Every listed reflective or indexing failure reaches the caller wrapped in
			// CodeRuntimeException.
			throw new CodeRuntimeException(e);
		}
	}

	/**
	 * 获取Tuple的长度
	 */
	public long length() {
		return this.length;
	}

	public List<String> getType() {
		List<String> types = new ArrayList<>();
		for (int i = 0; i < this.length; i++) {
			// Simple class names, e.g. a tuple of 1 and "a" gives Integer and String.
			types.add(get(i).getClass().getSimpleName());
		}
		return types;
	}

	@Override
	public String toString() {
		// String elements are wrapped in double quotes and others use their own toString, so 1 and
		// "a" print as (1,"a").
		List<Object> objlist = new ArrayList<>();
		for (int i = 0; i < this.length; i++) {
			Object value = get(i);
			if (value instanceof String) {
				objlist.add(String.format("\"%s\"", get(i)));
			} else {
				objlist.add(get(i));
			}
		}
		return String.format("(%s)", StringUtils.join(objlist.toArray(), ","));
	}

	/**
	 * Reads one character at a time. "(" and "[" push markers. A digit or "-" starts a number that runs
	 * to the next ",", ")" or "]", and is a Double if it has a "." and an Integer otherwise. A
	 * quote reads up to the next quote. Other characters are skipped. For example, (1,"ab",[2,3])
	 * gives a tuple of 1, "ab" and a list of 2 and 3.
	 */
	public static Tuple fromString(String value) throws EOFException, CodeRuntimeException {
		Stack<Object> tempStack = new Stack<>();
		// Splitting on the empty string gives one-character strings.
		String[] values = value.split("");
		for (int i = 0; i < values.length; i++) {
			String val = values[i];
			if (val.equals("(")) {
				tempStack.push("(");
			} else if (val.equals("[")) {
				tempStack.push("[");
			} else if (Character.isDigit(val.charAt(0)) || val.equals("-")) {
				StringBuffer temp = new StringBuffer(val);
				while (i + 1 < values.length && !values[i + 1].equals(",") && !values[i + 1].equals(")")
						&& !values[i + 1].equals("]")) {
					i++;
					temp.append(values[i]);
				}
				String newVal = temp.toString();
				if (newVal.contains(".")) {
					tempStack.push(Double.parseDouble(newVal));
				} else {
					tempStack.push(Integer.parseInt(newVal));
				}
			} else if (val.equals("\"")) {
				StringBuffer temp = new StringBuffer();
				while (i + 1 < values.length && !values[i + 1].equals("\"")) {
					i++;
					temp.append(values[i]);
				}
				// Steps past the closing quote and also past a comma right after it.
				i++;
				if (values[i].equals(",")) {
					i++;
				}
				// A one-character string is pushed as a Character, so "a" comes back as 'a'.
				tempStack.push(temp.toString().length() != 1 ? temp.toString() : temp.toString().charAt(0));
			} else {
				if (values[i].equals("]")) {
					// Pops items until the "[" marker, then reverses them, because the stack
					// returns them last-first.
					Object oval = tempStack.pop();
					List<Object> l = new Vector<>();
					while (true) {
						if (oval instanceof String) {
							if (oval.equals("[")) {
								Object[] templ = l.toArray();
								ArrayUtils.reverse(templ);
								l.clear();
								for (Object o : templ) {
									l.add(o);
								}
								tempStack.push(l);
								break;
							} else {
								l.add(oval);
							}
						} else {
							l.add(oval);
						}
						oval = tempStack.pop();
					}
				}else if (values[i].equals(")")) {
					// The same as for "]", but the collected items become a nested Tuple through
					// fromTuple.
					Object oval = tempStack.pop();
					List<Object> l = new Vector<>();
					while (true) {
						if (oval instanceof String) {
							if (oval.equals("(")) {
								Object[] templ = l.toArray();
								ArrayUtils.reverse(templ);
								l.clear();
								for (Object o : templ) {
									l.add(o);
								}
								tempStack.push(fromTuple(l));
								break;
							} else {
								l.add(oval);
							}
						} else {
							l.add(oval);
						}
						oval = tempStack.pop();
					}
				}
			}
		}
		// More than one item left means an opening mark was never closed, or there were several
		// top-level values.
		if (tempStack.size() > 1) {
			throw new EOFException("格式错误: " + tempStack.toString());
		} else {
			return (Tuple) tempStack.pop();
		}
	}

	public List<Object> toList() {
		List<Object> values = new Vector<>();
		for (int j = 0; j < this.length; j++) {
			values.add(get(j));
		}
		return values;
	}

	/**
	 * Removes the first element from the caller's list; a null or empty list gives null.
	 */
	public static Tuple fromTuple(List<Object> data) throws CodeRuntimeException {
		if (data != null && data.size() > 0) {
			Object arg0 = data.get(0);
			data.remove(0);
			if (data.size() > 0) {
				Object[] args = data.toArray();
				return new Tuple(arg0, args);
			} else {
				return new Tuple(arg0);
			}
		}
		return null;
	}

	public <T> T get(Class<T> clazz)
			throws ArrayIndexOutOfBoundsException, InstantiationException, IllegalAccessException {
		Field[] fields = clazz.getDeclaredFields();
		// The class needs an accessible no-argument constructor; its jth declared field gets
		// element j, and extra fields cause ArrayIndexOutOfBoundsException.
		T dest = clazz.newInstance();
		for (int j = 0; j < fields.length; j++) {
			Field f = fields[j];
			f.setAccessible(true);
			Object value = get(j);
			f.set(dest, value);
		}
		return dest;
	}

	/**
	 * 获取对应值
	 */
	public Object get(String name) throws UnrealizedException {
		// Base tuples have no names; NamedTuple overrides this.
		throw new UnrealizedException("function unrealized");
	}

	/**
	 * Only subclasses such as NamedTuple can build from a template.
	 */
	public Tuple build(Object arg0, Object... args) throws Exception {
		throw new Exception();
	}

	/**
	 * 获取对应值
	 */
	public Object get(int i) throws ArrayIndexOutOfBoundsException {
		if (i < 0 || i >= this.length) {
			throw new ArrayIndexOutOfBoundsException(i);
		} else {
			try {
				// Index 2 calls getArg2 on the generated instance.
				return this.tupleClass.getMethod(String.format("getArg%d", i)).invoke(this.tupleInstance);
			} catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException
					| NoSuchMethodException | SecurityException e) {
				// A reflective failure here prints the stack trace and returns null instead of
				// throwing.
				e.printStackTrace();
				return null;
			}
		}
	}

	private void set(int i, Object value)
			throws ArrayIndexOutOfBoundsException, IllegalAccessException, IllegalArgumentException,
			InvocationTargetException, NoSuchMethodException, SecurityException {
		if (i >= this.length) {
			throw new ArrayIndexOutOfBoundsException(i);
		}
		// The setter is looked up by the value's exact runtime class, e.g. setArg1(String) for
		// "a".
		this.tupleClass.getMethod(String.format("setArg%d", i), value.getClass()).invoke(this.tupleInstance, value);
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Combines the length, the generated class and the instance, the same three things equals
		// compares.
		result = prime * result + (int) (this.length ^ (this.length >>> 32));
		result = prime * result + ((this.tupleClass == null) ? 0 : this.tupleClass.hashCode());
		result = prime * result + ((this.tupleInstance == null) ? 0 : this.tupleInstance.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Equal tuples must have the same Java class, so a Tuple never equals a NamedTuple.
		if (this.getClass() != obj.getClass())
			return false;
		Tuple other = (Tuple) obj;
		if (this.length != other.length)
			return false;
		if (this.tupleClass == null) {
			if (other.tupleClass != null)
				return false;
		} else if (!this.tupleClass.equals(other.tupleClass))
			return false;
		if (this.tupleInstance == null) {
			if (other.tupleInstance != null)
				return false;
		} else if (!this.tupleInstance.equals(other.tupleInstance))
			return false;
		return true;
	}
}
