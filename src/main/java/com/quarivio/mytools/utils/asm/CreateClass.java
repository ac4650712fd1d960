/*
 * Generates one class through an ASM ClassVisitor. The constructor writes the class header and a
 * no-argument constructor. Each createPrivateField call adds a field with its getter and setter
 * and records the field's name and descriptor. end then reads that list to write equals and
 * hashCode, and closes the class, so every field must be created before end is called.
 */
package com.quarivio.mytools.utils.asm;

import static org.objectweb.asm.Opcodes.*;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.Label;
import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.Type;

/**
 * 类构造器: writes one public class whose private fields each get a public getter and setter.
 * equals and hashCode compare and hash the fields by value.
 */
public class CreateClass {

	private final ClassVisitor visitor;

	private final String internalName;

	/**
	 * Field names and descriptors, in the order they were created.
	 */
	private final List<String[]> fields = new ArrayList<>();

	CreateClass(ClassVisitor visitor, String name) {
		this.visitor = visitor;
		// ASM wants the internal form with slashes, e.g. "a.b.Point" becomes "a/b/Point".
		this.internalName = name.replace('.', '/');
		visitor.visit(V1_8, ACC_PUBLIC | ACC_SUPER, this.internalName, null, "java/lang/Object", null);
		MethodVisitor mv = visitor.visitMethod(ACC_PUBLIC, "<init>", "()V", null, null);
		mv.visitCode();
		// Every constructor must call a superclass constructor on this before it returns, so this
		// loads this and calls Object's constructor.
		mv.visitVarInsn(ALOAD, 0);
		mv.visitMethodInsn(INVOKESPECIAL, "java/lang/Object", "<init>", "()V", false);
		mv.visitInsn(RETURN);
		// The zeros are placeholders: a ClassWriter built with COMPUTE_FRAMES, as AsmUtils uses,
		// works out the stack and local sizes itself.
		mv.visitMaxs(0, 0);
		mv.visitEnd();
	}

	/**
	 * 创建私有字段: e.g. arg0 of type Integer gets getArg0() and setArg0(Integer).
	 */
	public void createPrivateField(String name, Class<?> type) {
		// E.g. Integer.class gives "Ljava/lang/Integer;", which is used for the field and for both
		// accessor signatures.
		String desc = Type.getDescriptor(type);
		this.visitor.visitField(ACC_PRIVATE, name, desc, null, null).visitEnd();
		String suffix = StringUtils.capitalize(name);
		createAccessor("get" + suffix, "()" + desc, name, desc, false);
		createAccessor("set" + suffix, "(" + desc + ")V", name, desc, true);
		// The order of this list fixes the order in which equals compares the fields and hashCode
		// hashes them.
		this.fields.add(new String[] { name, desc });
	}

	private void createAccessor(String method, String methodDesc, String field, String desc, boolean setter) {
		MethodVisitor mv = this.visitor.visitMethod(ACC_PUBLIC, method, methodDesc, null, null);
		mv.visitCode();
		mv.visitVarInsn(ALOAD, 0);
		if (setter) {
			// Slot 0 holds this and slot 1 holds the setter's only argument.
			mv.visitVarInsn(ALOAD, 1);
		}
		mv.visitFieldInsn(setter ? PUTFIELD : GETFIELD, this.internalName, field, desc);
		mv.visitInsn(setter ? RETURN : ARETURN);
		mv.visitMaxs(0, 0);
		mv.visitEnd();
	}

	/**
	 * Writes equals (null-safe, field by field) and hashCode (Objects.hash of the fields), then
	 * closes the class.
	 */
	void end() {
		MethodVisitor eq = this.visitor.visitMethod(ACC_PUBLIC, "equals", "(Ljava/lang/Object;)Z", null, null);
		eq.visitCode();
		Label notEqual = new Label();
		eq.visitVarInsn(ALOAD, 1);
		// INSTANCEOF pushes 0 for null or for another class, so IFEQ returns false in both cases.
		eq.visitTypeInsn(INSTANCEOF, this.internalName);
		eq.visitJumpInsn(IFEQ, notEqual);
		for (String[] field : this.fields) {
			eq.visitVarInsn(ALOAD, 0);
			eq.visitFieldInsn(GETFIELD, this.internalName, field[0], field[1]);
			eq.visitVarInsn(ALOAD, 1);
			// The parameter is typed Object, so it must be cast before GETFIELD can read this
			// class's field.
			eq.visitTypeInsn(CHECKCAST, this.internalName);
			eq.visitFieldInsn(GETFIELD, this.internalName, field[0], field[1]);
			// Objects.equals treats two nulls as equal.
			eq.visitMethodInsn(INVOKESTATIC, "java/util/Objects", "equals",
					"(Ljava/lang/Object;Ljava/lang/Object;)Z", false);
			eq.visitJumpInsn(IFEQ, notEqual);
		}
		// This is reached only if no field differed, so a class with no fields is equal to any
		// instance of itself.
		eq.visitInsn(ICONST_1);
		eq.visitInsn(IRETURN);
		eq.visitLabel(notEqual);
		eq.visitInsn(ICONST_0);
		eq.visitInsn(IRETURN);
		eq.visitMaxs(0, 0);
		eq.visitEnd();

		MethodVisitor hash = this.visitor.visitMethod(ACC_PUBLIC, "hashCode", "()I", null, null);
		hash.visitCode();
		hash.visitLdcInsn(this.fields.size());
		hash.visitTypeInsn(ANEWARRAY, "java/lang/Object");
		for (int i = 0; i < this.fields.size(); i++) {
			// Worked trace for field 0: [arr] becomes [arr, arr, 0, value], and AASTORE leaves
			// [arr] for the next field.
			hash.visitInsn(DUP);
			hash.visitLdcInsn(i);
			hash.visitVarInsn(ALOAD, 0);
			hash.visitFieldInsn(GETFIELD, this.internalName, this.fields.get(i)[0], this.fields.get(i)[1]);
			hash.visitInsn(AASTORE);
		}
		// The result matches Objects.hash called with the field values in the order they were
		// created.
		hash.visitMethodInsn(INVOKESTATIC, "java/util/Objects", "hash", "([Ljava/lang/Object;)I", false);
		hash.visitInsn(IRETURN);
		hash.visitMaxs(0, 0);
		hash.visitEnd();
		this.visitor.visitEnd();
	}

}
