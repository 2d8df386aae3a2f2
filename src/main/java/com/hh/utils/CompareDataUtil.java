/*
 * Compares two CSV files line by line and prints their differences to standard output. main checks
 * two ".csv" paths and loads each file into a map keyed by the whole line. It then reports groups
 * of lines that can be merged, removes lines present in both files, reports lines in either file
 * with no partial match in the other, and prints whatever remains. clearSameData and
 * findIncreaseAndDecrease change both maps in place, so the merge report is built before any
 * removal and the final listing shows only lines the earlier steps left.
 */
package com.hh.utils;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.apache.commons.lang3.StringUtils;

/**
 * 对比脚本
 */
public class CompareDataUtil {
	
	/**
	 * Prefix added to error and status messages.
	 */
	public static String log = "====脚本日志====";
	
	/**
	 * Invalid input prints a message and returns, without an exit code.
	 */
	public static void main(String[] args) {
		String    normalMergeText = null;
		String    compareMergeText = null;
		
		//第一个参数是标准数据文件，第二个参数是对比数据文件
		if ( ( null == args ) || (args.length != 2)) {
			System.out.println(log + "参数不正确，请传入 标准数据文件路径 和  对比数据文件路径  两个参数");
			return;
		} 
		
		String  normalFileUrl = args[0];//标准数据文件路径
		String  compareFileUrl = args[1];//对比数据文件路径
		
		if (( StringUtils.isEmpty(normalFileUrl)) || ( ! normalFileUrl.endsWith(".csv"))) {
			System.out.println(log + "请检查标准数据文件路径是否正确！");
			return;
		}
		if (( StringUtils.isEmpty(compareFileUrl)) || ( ! compareFileUrl.endsWith(".csv"))) {
			System.out.println(log + "请检查对比数据文件路径是否正确！");
			return;
		}
		try {
			// Identical lines collapse into one entry, because the whole line is the key.
			Map<String, String> normalMap = fileToMap(normalFileUrl);//标准数据
			Map<String, String> compareMap = fileToMap(compareFileUrl);//对比数据  
			
			if ((normalMap.isEmpty()) || (compareMap.isEmpty())) {
				System.out.println(log + "标准数据文件 或 对比数据文件 无数据");
				return;
			}
			//合并检测规则
			try {
				// Runs on the full maps before clearSameData, so lines shared by both files still
				// count towards merges.
				normalMergeText = mergeContent(normalMap, "标准数据");
				compareMergeText = mergeContent(compareMap, "对比数据");
			} catch(Exception e) {
				System.out.println(log + e.getMessage());
				return;
			}
			//清理相同的数据，对标准数据和对比数据取差集
			clearSameData(normalMap, compareMap);
			
			if ( ! StringUtils.isEmpty(normalMergeText)) {
				System.out.println(normalMergeText);
			}
			if ( ! StringUtils.isEmpty(compareMergeText)) {
				System.out.println(compareMergeText);
			}
			//查找增加 和 减少的项目
			String  increaseAndDecreaseText = findIncreaseAndDecrease(normalMap, compareMap);
			if ( ! StringUtils.isEmpty(increaseAndDecreaseText)) {
				System.out.println(increaseAndDecreaseText);
			}
	
			// What remains here are lines whose first or second field matches some remaining line
			// on the other side.
			if (!normalMap.isEmpty()) {
				System.out.println("标准数据中其余不同的内容是:");
				for (String value : normalMap.values()) {
					System.out.println(value);
				}
			}
			if (!compareMap.isEmpty()) {
				System.out.println("对比数据中其余不同的内容是:");
				for (String value : compareMap.values()) {
					System.out.println(value);
				}
			}
		}catch (Exception e) {
			e.printStackTrace();
			System.out.println(log + "对比异常");
		}
	}

	/**
	 * 文件转换成map,方便对比
	 */
	private static Map<String, String> fileToMap(String fileName) throws IOException {
		// A HashMap, so the order of printed lines is unspecified.
		Map<String, String> map = new HashMap<String, String>();
		String str = "";
		try (BufferedReader in = new BufferedReader(new FileReader(fileName));) {
			while ((str = in.readLine()) != null) {
				// Key and value are the same line, so the map works as a set of lines.
				map.put(str, str);
			}
		}
		return map;
	}
	
	/**
	* 合并文件中第一列除末位外相同且第二列相同的规则
	 */
	private static String mergeContent(Map<String, String> map, String type) throws Exception {
		Map<String, List<String>>   mergeMap    = new HashMap<String, List<String>>();
		for (String value : map.values()) {
			String[] items = value.split(",");
			// An empty first field makes substring throw here, before the check below; main's
			// inner catch prints that message.
			String preKey = items[0].substring(0, items[0].length() - 1);
			// split drops trailing empty strings, so both "ab3" and "ab3," give one item.
			if (items.length == 1) {
				throw new Exception(type + "结构不正确");
			}
			// The key is the first field without its last character, then ",", then the second
			// field. For example "ab3,x" gives key "ab,x" and value "3".
			String key = preKey + "," + items[1];
			String val = items[0].substring(items[0].length() - 1);
			if (mergeMap.containsKey(key)) {
				mergeMap.get(key).add(val);
			} else {
				List<String> list = new ArrayList<String>();
				list.add(val);
				mergeMap.put(key, list);
			}
		}
		StringBuilder sb = new StringBuilder();
		int i = 0;
		for (Entry<String, List<String>> entry : mergeMap.entrySet()) {
			String mapKey = entry.getKey();
			List<String> mergeList = entry.getValue();
			// A group is reported only when all ten digits 0 to 9 appear as last characters.
			if (mergeList.contains("0") && mergeList.contains("1") && mergeList.contains("2") && mergeList.contains("3")
					&& mergeList.contains("4") && mergeList.contains("5") && mergeList.contains("6")
					&& mergeList.contains("7") && mergeList.contains("8") && mergeList.contains("9")) {
				i = i + 1;
				sb.append(type + "可以合并的内容 " + "【" + i + "】").append('\n');
				for (String str : mergeList) {
					// Putting the digit back in, "ab,x" with "3" becomes "ab3,x". The merged form
					// is "ab,x".
					sb.append(mapKey.replace(",", str + ",")).append('\n');
				}
				// For example, "ab0,x" through "ab9,x" merge to "ab,x".
				sb.append("合并的结果为：" + mapKey).append('\n');
			}
		}
		// Empty when nothing merges, and then main prints nothing.
		return sb.toString();
	}
	
	/**
	* 清理相同的数据
	 */
	private static void clearSameData(Map<String, String> normalMap, Map<String, String> compareMap) throws Exception {
		//清理相同的数据，对标准数据和对比数据取差集
		Iterator<Entry<String, String>>  ite = normalMap.entrySet().iterator();
		while (ite.hasNext()) {
			Entry<String, String>  entry = ite.next();
			// Removal from normalMap must go through the iterator to avoid
			// ConcurrentModificationException, while compareMap is a different map and can be
			// changed directly.
			if (compareMap.containsKey(entry.getKey())) {
				ite.remove();
				compareMap.remove(entry.getKey());
			}
		}
	}
	
	/**
	* 查找对比数据中多余和缺少的项目
	 */
	private static String findIncreaseAndDecrease(Map<String, String> normalMap, Map<String, String> compareMap) {
		//对比数据中多余的，标准数据中没有的项目
		Iterator<Entry<String, String>>  ite = compareMap.entrySet().iterator();
		StringBuilder   increaseSb = new StringBuilder();
		
		while (ite.hasNext()) {
			Entry<String, String>  entry = ite.next();
			// items[1] is safe because mergeContent has already rejected lines without a second
			// field.
			String[] items = entry.getValue().split(",");
			boolean    increaseFlag = false;
			for (String value : normalMap.values()) {
				String[] otherItems = value.split(",");
				// A compare line is extra only if no normal line shares its first field or its
				// second field. "a,1" against {"b,2"} is extra, but against {"a,9"} it is not. If
				// normalMap is empty, the flag stays false.
				if ((items[0].equals(otherItems[0])) || (items[1].equals(otherItems[1]))) {
					increaseFlag = false;
					break;
				} else {
					increaseFlag = true;
				}
			}
			if (increaseFlag) {
				increaseSb.append(entry.getValue()).append('\n');
				// Removed lines are excluded from the second pass, which only checks the compare
				// lines that remain.
				ite.remove();
			}
		}
		if (0 != increaseSb.length()) {
			increaseSb.insert(0, "对比数据中多余的数据是：\n");
		}
		
		//标准数据中多余的，对比数据中没有的项目
		Iterator<Entry<String, String>> reverseIte = normalMap.entrySet().iterator();
		StringBuilder  decreaseSb = new StringBuilder();
		// This mirrors the first pass: normal lines with no field match among the remaining
		// compare lines are reported as missing.
		while (reverseIte.hasNext()) {
			Entry<String, String>  entry = reverseIte.next();
			String[] items = entry.getValue().split(",");
			boolean   decreaseFlag = false;
			for (String value : compareMap.values()) {
				String[]  otherItems = value.split(",");
				if ((items[0].equals(otherItems[0])) || (items[1].equals(otherItems[1]))) {
					decreaseFlag = false;
					break;
				} else {
					decreaseFlag = true;
				}
			}
			if (decreaseFlag) {
				decreaseSb.append(entry.getValue()).append('\n');
				reverseIte.remove();
			}
		}
		if ( 0 != decreaseSb.length()) {
			decreaseSb.insert(0, "对比数据中缺少的数据是：\n");
		}
		// The extra section comes first, followed by the missing section.
		return increaseSb.append(decreaseSb).toString();
	}
}
