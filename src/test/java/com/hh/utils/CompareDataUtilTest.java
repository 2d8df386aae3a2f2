/*
 * Runs CompareDataUtil.main as a command-line tool on two CSV files and checks what it prints. The
 * first argument is the standard data file and the second is the comparison data file. Each test
 * writes its inputs into a temporary folder and calls main through a helper that captures standard
 * output. It then asserts which sections, rows and error messages appear in the text.
 */
package com.hh.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CompareDataUtilTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Writes each line plus a line separator in UTF-8 and returns the path for use as a main
	 * argument. The rule deletes the file after each test.
	 */
	private String csv(String name, String... lines) throws Exception {
		File file = folder.newFile(name);
		Files.write(file.toPath(), Arrays.asList(lines), StandardCharsets.UTF_8);
		return file.getPath();
	}

	/**
	 * Restoring System.out in finally keeps later tests printing normally even if main throws.
	 * CRLF is turned into LF so the "\n" in assertions also match on Windows.
	 */
	private String run(String... args) throws Exception {
		PrintStream original = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		System.setOut(new PrintStream(out, true, "UTF-8"));
		try {
			CompareDataUtil.main(args);
		} finally {
			System.setOut(original);
		}
		return new String(out.toByteArray(), StandardCharsets.UTF_8).replace("\r\n", "\n");
	}

	@Test
	public void comparePrintsExtraMissingAndOtherDifferences() throws Exception {
		String output = run(csv("normal.csv", "a1,x", "b1,y", "c1,z"), csv("compare.csv", "a1,x", "c1,w", "d1,v"));

		// Row a1,x is identical in both files, so it must appear in no section.
		assertFalse(output, output.contains("a1,x"));
		assertTrue(output, output.contains("对比数据中多余的数据是：\nd1,v\n"));
		assertTrue(output, output.contains("对比数据中缺少的数据是：\nb1,y\n"));
		assertTrue(output, output.contains("标准数据中其余不同的内容是:\nc1,z\n"));
		assertTrue(output, output.contains("对比数据中其余不同的内容是:\nc1,w\n"));
	}

	@Test
	public void mergeReportsOnlyGroupsCoveringAllDigits() throws Exception {
		List<String> lines = new ArrayList<String>();
		List<String> underscoreLines = new ArrayList<String>();
		for (int digit = 0; digit <= 9; digit++) {
			lines.add("ab" + digit + ",x");
			underscoreLines.add("e_f" + digit + ",g_h");
			// The ab prefix gets all ten digits 0 to 9, but cd stops at 8. So only ab may merge,
			// as checked below.
			if (digit < 9) {
				lines.add("cd" + digit + ",y");
			}
		}
		String output = run(csv("normal.csv", lines.toArray(new String[0])), csv("compare.csv", underscoreLines.toArray(new String[0])));

		assertTrue(output, output.contains("标准数据可以合并的内容 【1】\n"));
		assertTrue(output, output.contains("ab3,x\n"));
		assertTrue(output, output.contains("合并的结果为：ab,x\n"));
		assertFalse(output, output.contains("【2】"));
		assertFalse(output, output.contains("cd,y"));
		assertTrue(output, output.contains("对比数据可以合并的内容 【1】\ne_f"));
		assertTrue(output, output.contains("合并的结果为：e_f,g_h\n"));
	}

	@Test
	public void badInputIsRefusedWithItsMessage() throws Exception {
		String good = csv("good.csv", "a1,x");

		assertTrue(run(good).contains("参数不正确"));
		assertTrue(run("normal.txt", good).contains("请检查标准数据文件路径是否正确！"));
		assertTrue(run(good, "compare.txt").contains("请检查对比数据文件路径是否正确！"));
		assertTrue(run(csv("empty.csv"), good).contains("标准数据文件 或 对比数据文件 无数据"));
		assertTrue(run(csv("single.csv", "a1"), good).contains("标准数据结构不正确"));
		// The name ends in .csv but the file was never created.
		assertTrue(run(new File(folder.getRoot(), "missing.csv").getPath(), good).contains("对比异常"));
	}
}
