package tool.dao;

import java.util.List;

/** 对象缓存和查询列表缓存，由 tool.cache.SandCacheFlue 与 tool.memcached.BizMemCache 实现 */
public interface BizCache {
	QueryFactory getQF();

	void setQF(QueryFactory qf);

	BizObject getObj(String id);

	BizObject loadObject(String id);

	/** type: "a" 精确查询, "m" 模糊查询 */
	List getlist(BizObject example, PageVariable page, String type);

	void removeObj(String id);

	void removeObj(BizObject bo);

	void removeList(BizObject bo);

	void removeAllObj(BizObject bo);
}
