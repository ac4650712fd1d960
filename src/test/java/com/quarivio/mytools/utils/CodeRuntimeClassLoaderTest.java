/*
 * Checks that CodeRuntimeClassLoader defines classes from bytes registered with set and rejects
 * names that are not registered. Also checks that creating a Tuple sets the thread's context
 * loader to the shared instance.
 */
package com.quarivio.mytools.utils;

import static org.junit.Assert.*;

import com.quarivio.mytools.lang.Tuple;

import org.junit.Test;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.Opcodes;

public class CodeRuntimeClassLoaderTest {

	@Test
	public void loadsRegisteredBytecode() throws Exception {
		ClassWriter cw = new ClassWriter(0);
		cw.visit(Opcodes.V1_8, Opcodes.ACC_PUBLIC, "Loaded", null, "java/lang/Object", null);
		cw.visitEnd();
		CodeRuntimeClassLoader.set("Loaded", cw.toByteArray());
		CodeRuntimeClassLoader loader = CodeRuntimeClassLoader.getInstace();
		assertSame(loader, loader.loadClass("Loaded").getClassLoader());
		try {
			loader.loadClass("NotRegistered");
			fail();
		} catch (ClassNotFoundException e) {
		}
		// Clearing the context loader shows that the Tuple constructor sets it again.
		Thread.currentThread().setContextClassLoader(null);
		new Tuple(1);
		assertSame(loader, Thread.currentThread().getContextClassLoader());
	}
}
