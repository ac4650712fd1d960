/*
 * JUnit tests for Tuple and NamedTuple. They cover building tuples, indexed and named access, type
 * names, text form, equality, parsing text, building from a list, copying into an object and the
 * debug listing. One test changes System.out and the static CommonUtils.isDedug, and restores both
 * afterwards.
 */
package com.quarivio.mytools.lang;

import static org.junit.Assert.*;

import com.quarivio.mytools.exception.UnrealizedException;
import com.quarivio.mytools.utils.CommonUtils;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class TupleTest {

	/**
	 * The test expects the first tuple element in x and the second in y.
	 */
	public static class Point {
		private Integer x;
		private Integer y;
	}

	@Test
	public void makesAndReadsTuple() throws Exception {
		Tuple t = new Tuple(1, "ab", 2.5);
		assertEquals(3, t.length());
		assertEquals("ab", t.get(1));
		// getType reports the simple class name of each element.
		assertEquals(Arrays.asList("Integer", "String", "Double"), t.getType());
		assertEquals(Arrays.asList(1, "ab", 2.5), t.toList());
		// Strings are quoted and no spaces follow the commas.
		assertEquals("(1,\"ab\",2.5)", t.toString());
		try {
			new Tuple(1, "a").get(2);
			fail();
		} catch (ArrayIndexOutOfBoundsException e) {
		}
		// Element classes with one simple name each get their own generated class.
		new Tuple(new java.util.Date(0));
		// Both Date classes share the simple name "Date". This checks that the second one still
		// holds a java.sql.Date.
		assertEquals(java.sql.Date.class, new Tuple(new java.sql.Date(0)).get(0).getClass());
	}

	@Test
	public void comparesTuples() throws Exception {
		Tuple a = new Tuple(1, "a");
		assertEquals(a, new Tuple(1, "a"));
		assertEquals(a.hashCode(), new Tuple(1, "a").hashCode());
		assertNotEquals(a, new Tuple(2, "a"));
		// The values are the same, yet the named tuple must not equal the plain one.
		assertNotEquals(new NamedTuple("P", "x,y").build(1, "a"), a);
	}

	@Test
	public void parsesTupleText() throws Exception {
		Tuple t = Tuple.fromString("(1,\"ab\",[2,3],(4.5,6))");
		// A nested list prints as a List with ", " between items, while the tuple itself uses ",".
		assertEquals("(1,\"ab\",[2, 3],(4.5,6))", t.toString());
		assertEquals(Arrays.asList(2, 3), t.get(2));
		assertEquals(new Tuple(4.5, 6), t.get(3));
		// A one-character quoted string parses to a Character, not a String.
		assertEquals('a', Tuple.fromString("(\"a\",1)").get(0));
		assertEquals(new Tuple(-1, "", -4.5), Tuple.fromString("(-1,\"\",-4.5)"));
		try {
			// The closing parenthesis is missing, so parsing should fail with EOFException.
			Tuple.fromString("(1,2");
			fail();
		} catch (EOFException e) {
			assertTrue(e.getMessage().startsWith("格式错误: "));
		}
	}

	@Test
	public void makesTupleFromList() throws Exception {
		List<Object> data = new ArrayList<>(Arrays.asList(1, "ab", 2.5));
		assertEquals(new Tuple(1, "ab", 2.5), Tuple.fromTuple(data));
		// The test expects fromTuple to remove the first element from the given list.
		assertEquals(Arrays.asList("ab", 2.5), data);
		assertEquals(new Tuple(7), Tuple.fromTuple(new ArrayList<>(Arrays.asList(7))));
		assertNull(Tuple.fromTuple(null));
		// Both null and an empty list give null, not an empty tuple.
		assertNull(Tuple.fromTuple(new ArrayList<>()));
	}

	@Test
	public void fillsObjectFromTuple() throws Exception {
		Point p = new Tuple(3, 4).get(Point.class);
		assertEquals(Integer.valueOf(3), p.x);
		assertEquals(Integer.valueOf(4), p.y);
	}

	@Test
	public void readsElementsByName() throws Exception {
		Tuple p = new NamedTuple("Point", "x,y").build(1, 2);
		assertEquals(1, p.get("x"));
		assertEquals(2, p.get("y"));
		assertNull(p.get("z"));
		Tuple plain = new Tuple(1, 2);
		try {
			// A plain tuple has no names, so named access throws UnrealizedException.
			plain.get("x");
			fail();
		} catch (UnrealizedException e) {
		}
		try {
			plain.build(1);
			fail();
		} catch (Exception e) {
		}
	}

	@Test
	public void printsGeneratedClassOnlyInDebug() throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		try {
			new Tuple(1L);
			assertEquals("", printed.toString());
			CommonUtils.isDedug = true;
			new Tuple((short) 1);
			// With the flag set, the listing that is printed includes the getter written for arg0.
			assertTrue(printed.toString().contains("getArg0()Ljava/lang/Short;"));
		} finally {
			// The static flag and System.out are shared by all tests, so they are reset even if an
			// assertion fails.
			CommonUtils.isDedug = false;
			System.setOut(out);
		}
	}
}
