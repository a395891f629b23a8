package tool.util;

/**
 * 联合模型：由多个原子模型组成
 */
class UnionPattern {
}
