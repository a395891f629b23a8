/*
 * Wraps one Pattern together with the UnionPattern it belongs to, and tests whether a string ends
 * with the pattern's text, ignoring case.
 */
package tool.util;

/**
 * 此为数值匹配最小模型，为联合模型服务，作为次属性而存在的
 * 作用为完成原子化的匹配任务
 * 
 * */
class AtomicPattern {

	private Pattern pattern; //次属性
	public UnionPattern belongUnionPattern;  //次属性所属的联合模型

	/**
	 * Returns false when the pattern text is longer than str. Otherwise it compares only the last
	 * pattern.str.length() characters, so pattern "abc" matches "xxABC" but not "abcx".
	 */
	public boolean findMatchInString(String str) {  //从字符串的尾部匹配
		if (pattern.str.length() > str.length()) {
			return false;
		} else {
			int beginIndex = str.length() - pattern.str.length();
			String eqaulLengthStr = str.substring(beginIndex);
			if (pattern.str.equalsIgnoreCase(eqaulLengthStr)) {
				return true;
			}
		}
		return false;
	}

	AtomicPattern(Pattern pattern) {
		this.pattern = pattern;
	}

	public UnionPattern getBelongUnionPattern() {
		return belongUnionPattern;
	}

	public void setBelongUnionPattern(UnionPattern belongUnionPattern) {
		this.belongUnionPattern = belongUnionPattern;
	}

	public Pattern getPattern() {
		return pattern;
	}

	public void setPattern(Pattern pattern) {
		this.pattern = pattern;
	}

}
