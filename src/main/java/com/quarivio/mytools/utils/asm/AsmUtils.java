package com.quarivio.mytools.utils.asm;

import com.quarivio.mytools.utils.CodeRuntimeClassLoader;

import java.io.PrintWriter;
import java.lang.reflect.InvocationTargetException;

import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.util.TraceClassVisitor;

/**
 * ASM构造器: builds one class at run time and loads it through CodeRuntimeClassLoader.
 */
public class AsmUtils {

	private final ClassWriter writer = new ClassWriter(ClassWriter.COMPUTE_FRAMES);

	private final ClassVisitor visitor;

	private String name;

	private CreateClass createClass;

	/**
	 * With debug, the finished class is printed to standard output as a readable listing.
	 */
	public AsmUtils(boolean debug) {
		this.visitor = debug ? new TraceClassVisitor(this.writer, new PrintWriter(System.out)) : this.writer;
	}

	/**
	 * 创建类: a public class of that name extending Object, with a public no-argument constructor.
	 */
	public CreateClass createClass(String name) {
		this.name = name;
		this.createClass = new CreateClass(this.visitor, name);
		return this.createClass;
	}

	/**
	 * Finishes the class, registers its bytes with CodeRuntimeClassLoader and returns a new
	 * instance loaded through it.
	 */
	public Object newInstance() throws ClassNotFoundException, InstantiationException, IllegalAccessException,
			InvocationTargetException, NoSuchMethodException {
		this.createClass.end();
		CodeRuntimeClassLoader.set(this.name, this.writer.toByteArray());
		return Class.forName(this.name, false, CodeRuntimeClassLoader.getInstace()).getConstructor().newInstance();
	}

}
