/*
 * Holds string constants: one product-level code and five version-state codes running from "0" to
 * "4".
 */
package sand.depot.business.product;

public class ProductParam {
	public static final String  PRODUCT_TYPE_ONE="1";//一级
	public static final String VERSION_STATE_DRAFT = "0";//草稿
	public static final String VERSION_STATE_SUMMIT = "1";//提交
	public static final String VERSION_STATE_VERIFY = "2";//验证
	public static final String VERSION_STATE_CANLE = "3";//撤销
	public static final String VERSION_STATE_RELE = "4";
}
