/*
 * Declares an empty subclass of SandCacheFlue with no members of its own.
 */
package tool.cache;

public class JcsCacheImpl extends SandCacheFlue
{
}
