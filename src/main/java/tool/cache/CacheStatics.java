/*
 * Holds four public int counters of hits and misses, each starting at zero.
 */
package tool.cache;

public class CacheStatics
{
	public int bizhit = 0;
	public int bizmiss = 0;
	public int qryhit = 0;
	public int qrymiss = 0;
}
