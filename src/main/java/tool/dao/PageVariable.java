/*
 * Carries one page request and its outcome: callers set npage and the page size, and
 * QueryFactory's paged run fills rowcount, totalpage, the record range and the previous/next
 * flags. copy brings all of them back from a cached instance.
 */
package tool.dao;

/**
 * 分页状态：npage（从 0 开始）和页大小是输入，其余由分页查询填写。
 */
public class PageVariable implements java.io.Serializable {
	public int npage, rowcount, totalpage, startrecord, endrecord;
	public boolean hasPreviousPage, hasNextPage;
	private int psize;

	public PageVariable(int pagesize) {
		psize = pagesize;
	}

	public int getPsize() {
		return psize;
	}

	public void setPsize(int p) {
		psize = p;
	}

	public int getPagesize() {
		return psize;
	}

	public int getNpage() {
		return npage;
	}

	public int getRowcount() {
		return rowcount;
	}

	public int getTotalpage() {
		return totalpage;
	}

	/** 从缓存中的分页状态恢复 */
	public void copy(PageVariable o) {
		npage = o.npage;
		psize = o.psize;
		rowcount = o.rowcount;
		totalpage = o.totalpage;
		startrecord = o.startrecord;
		endrecord = o.endrecord;
		hasPreviousPage = o.hasPreviousPage;
		hasNextPage = o.hasNextPage;
	}

	/** 列表缓存的 key 的一部分 */
	public String toString() {
		// E.g. npage 2 with size 20 gives page2x20.
		return "page" + npage + "x" + psize;
	}
}
