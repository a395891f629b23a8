/*
 * Keeps one keyword as a string and has no other behavior.
 */
package tool.util;

/**
 * 匹配模型：一个关键字
 */
class Pattern {

	String str;

	Pattern(String str) {
		this.str = str;
	}
}
