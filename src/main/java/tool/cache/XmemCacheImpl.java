/*
 * Subclass of SandCacheFlue that adds no fields or methods.
 */
package tool.cache;

public class XmemCacheImpl extends SandCacheFlue {

}
