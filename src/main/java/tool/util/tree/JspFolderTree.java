/*
 * Contract for a tree rendered into a page: two fixed script fragments, the menu content, and
 * setters for images, menu style, indent and link target.
 */
package tool.util.tree;

/**
 * 可以根据实际需要来实现不同的树
 *
 */
public interface JspFolderTree{
	public String getHeadScript();
	public String getAppendScript(); 
	public String getTreeContent();
	
	public void setPlusImgPath(String imgPath);
	public void setMinusImgPath(String imgPath);
	public void setBlankImgPath(String imgPath);
		
	public  void setMenuIndent(String indent);
	public void setMenuClass(String className);
	public void setMenuName(String newName);
	public void setTarget(String target);
}
