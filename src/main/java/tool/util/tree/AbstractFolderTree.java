/*
 * Builds a JavaScript folding menu for a tree that a subclass supplies. getTreeContent asks for a
 * root (prepareRoot), has the subclass fill its children (prepareTree), walks the tree depth-first
 * into a menu array of "level+text|url" strings, and wraps that array in a script block with the
 * menu settings. The result is cached by root id and URL in a map shared by every instance.
 * headScript and appendScript are fixed page fragments that callers place around the tree. Setters
 * must run before the first build for a key, because a cached result is returned unchanged.
 */
package tool.util.tree;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class AbstractFolderTree implements JspFolderTree {
	/**
	 * Shared across all instances and subclasses and keyed by "rootid.url", so two trees with the
	 * same root id and URL share one entry; nothing here removes entries.
	 */
	public static Map staticContent = new HashMap();
	public String getHeadScript() {
		return headScript;
	}
	public String getAppendScript() {
		return appendScript;
	}
	
    /**
     * When false, getTreeContent rebuilds on each call and neither reads nor writes the shared
     * cache.
     */
    boolean cacheable = true;
	String plusImgPath;
	String minusImgPath;
	String blankImgPath;
		
	/**
	 * Defaults written into the generated script; menuIndent is emitted without quotes, so it must
	 * be a valid JavaScript number.
	 */
	String menuName = " ";
	String menuClass = "altmenustyle";
	String menuIndent = "8";
	String target = "_self";
	
	public void setPlusImgPath(String imgPath){
		this.plusImgPath = imgPath;
	}
	public void setMinusImgPath(String imgPath){
		this.minusImgPath = imgPath;
	}
	public void setBlankImgPath(String imgPath){
		this.blankImgPath = imgPath;
	}
	
	public void setMenuIndent(String indent){
		this.menuIndent = indent;
	}
	public void setMenuClass(String className){
		this.menuClass = className;
	}
	public void setMenuName(String newName){
		this.menuName = newName;
	}
	public void setTarget(String target){
		this.target = target;
	}
	public String getTarget(){
		return this.target;
	}
	public String getTreeContent() {
		// With the defaults rootid "basic" and url "", the key is "basic."; setting url to
		// "team.jsp" gives "basic.team.jsp".
		String key = this.getRootid()+"."+this.getUrl();
		if(cacheable && staticContent.get(key)!=null){
			return (String)staticContent.get(key).toString();
		}
		TreeItem root = prepareRoot();
		prepareTree(root);
		// Assigning treeContent here discards output from an earlier build, since drawTree only
		// appends. The settings go into double-quoted JavaScript literals as they are, so they
		// must not contain double quotes or line breaks.
		this.treeContent = "<script> \n" +
				"manuname=\""+this.menuName+"\"\n" +
				"menuclass=\""+this.menuClass+"\"\n" +
				"menutarget=\""+this.target+"\"\n" +
				"menuindent="+this.menuIndent+"\n" +
				"menuplusimg=\""+this.plusImgPath+"\" \n" +
				"menuminusimg=\""+this.minusImgPath+"\" \n" +
				"menublankimg=\""+this.blankImgPath+"\" \n" +
				"menuexpand=\"Expand\"\n" +
				"menucollapse=\"Collapse\"\n" +
				"menu=[ ";
		// The root is written without a leading comma and every later item with one, so the
		// entries form a valid array literal.
		this.drawTree(root,0);
		// clean detaches the whole subtree, so the tree built for this call cannot be drawn again.
		root.clean();
		this.treeContent += "];\n menuwrite(); \n </script>";
		// Stored only after the closing script is appended, so the cache never holds a partial
		// build.
		if(cacheable)staticContent.put(key,this.treeContent);
		root.clean();
		return this.treeContent;
	}
	/**
	 * Must return the root node; its toString text and getUrl fill the first menu entry.
	 */
	abstract public TreeItem prepareRoot();
	/**
	 * Called once per build with the root; it must attach children and mark folders, since
	 * drawTree descends only into nodes whose isFolder is true.
	 */
	abstract public void prepareTree(TreeItem node);
	
	/**
	 * Build buffer kept as instance state because drawTree appends to it while recursing.
	 */
	String treeContent = " ";
	/**
	 * Preorder walk: each node writes "level+text|url" and then its children in list order at
	 * level+1. A root with text R and url "", whose child A links to a.jsp, gives "0+R|" then
	 * "1+A|a.jsp". Text that was never set prints as "null".
	 */
	private void drawTree(TreeItem node,int level){

		List subs = node.getSubItems();
		if(level==0){
			treeContent += "\n"+"\"" + level+"+"+node + "|" + node.getUrl()+"\"";
		}
		else{	
			treeContent += ",\n"+"\"" + level+"+"+node + "|" + node.getUrl()+"\"";
		}
		// A node not marked as a folder is written as a leaf even if it still has sub items.
		if(node.isFolder()){
			for(int i = 0; i < subs.size();i++){
				TreeItem sub = (TreeItem)subs.get(i);
				int nextLevel = level+1;
				drawTree(sub,nextLevel);
			}
		}
	}
	
	/**
	 * Page script placed after the menu. On load it reopens the lists whose indexes are saved in a
	 * cookie named after the page path, and on unload it saves the indexes of the open lists to
	 * that cookie. It relies on document.all and on a page collection named foldinglist.
	 */
	private String appendScript = 
		"<script language=\"JavaScript1.2\"> \n" +
		"\t<!--  \n" +
		"\t/**\t\n" +
		"\t* Get cookie routine by Jane Doe \t\t\n" +
		"\t* (jane.doe@mail.example)\t\t\n" +
		"\t*/\t\t\n" +
		"\tfunction get_cookie(Name) {\t\t\n" +
		"\tvar search = Name + \"=\"\t\t\n" +
		"\tvar returnvalue = \"\";\t\t\n" +
		"\tif (document.cookie.length > 0) {\t\t\n" +
		"\toffset = document.cookie.indexOf(search)\t\t\n" +
		"\t// if cookie exists\t\t\n" +
		"\tif (offset != -1) { \t\t\n" +
		"\toffset += search.length\t\t\n" +
		"\t// set index of beginning of value\t\t\n" +
		"\tend = document.cookie.indexOf(\";\", offset);\t\t\n" +
		"\t// set index of end of cookie value\t\t\n" +
		"\tif (end == -1) end = document.cookie.length;\t\t\n" +
		"\treturnvalue=unescape(document.cookie.substring(offset, end))\t\t\n" +
		"\t}\t\t\n" +
		"\t}\t\t\n" +
		"\treturn returnvalue;\t\t\n" +
		"\t}\t\t\n" +
		"\t\t\n" +
		"\tif (get_cookie(window.location.pathname) != ''){\t\t\n" +
		"\tvar openresults=get_cookie(window.location.pathname).split(\" \")\t\t\n" +
		"\tfor (i=0 ; i < openresults.length ; i++){\t\t\n" +
		"\tfoldinglist[openresults[i]].style.display=''\t\t\n" +
		"\tdocument.all[foldinglist[openresults[i]].sourceIndex -\t\t\n" +
		"\t1].style.listStyleImage=\"url(open.gif)\"\t\t\n" +
		"\t}\t\t\n" +
		"\t}\t\t\n" +
		"\t\t\t\n" +
		"\tif (document.all){\t\t\n" +
		"\tvar nodelength=foldinglist.length-1\t\t\n" +
		"\tvar nodes=new Array(nodelength)\t\t\n" +
		"\tvar openones=''\t\t\n" +
		"\t}\t\t\n" +
		"\t\t\t\t\n" +
		"\tfunction check(){\t\t\n" +
		"\tfor (i=0 ; i <= nodelength ; i++){\t\t\n" +
		"\tif (foldinglist[i].style.display=='')\t\t\n" +
		"\topenones=openones + \" \" + i\t\t\n" +
		"\t}\t\t\n" +
		"\tdocument.cookie=window.location.pathname+\"=\"+openones\t\t\n" +
		"\t}\t\t\n" +
		"\t\t\n" +
		"\tif (document.all)\t\t\n" +
		"\tdocument.body.onunload=check\t\t\n" +
		"\t//-->\t\t\n" +
		"\t</script>\t\t\n" ;
	/**
	 * Head style and script: a click on an element with id foldheader toggles the display of the
	 * next element in document order and swaps its list image between fold.gif and open.gif.
	 */
	private String headScript = 
		"<style>    \n" +
		"\t<!--    \n" +
		"\t#foldheader{cursor:hand ; font-weight:bold ;    \n" +
		"\tlist-style-image:     url(fold.gif)}    \n" +
		"\t#foldinglist{list-style-image:    url(list.gif)}    \n" +
		"\t//-->    \n" +
		"\t</style>    \n" +
		"\t<script language=\"JavaScript1.2\">    \n" +
		"\t<!--    \n" +
		"\t/**     \n" +
		"\t* Based on Folding Menu Tree     \n" +
		"\t* Dynamic Drive (www.dynamicdrive.com)    \n" +
		"\t* For full source code, installation instructions,    \n" +
		"\t* 100's more DHTML scripts, and Terms Of    \n" +
		"\t* Use, visit dynamicdrive.com    \n" +
		"\t*    \n" +
		"\t* Updated to support arbitrarily nested lists    \n" +
		"\t* by John Roe (john.roe@mail.example) November 2nd 1998    \n" +
		"\t*/    \n" +
		"    \n" +
		"\tvar head=\"display:''\"    \n" +
		"\timg1=new Image()    \n" +
		"\timg1.src=\"fold.gif\"    \n" +
		"\timg2=new Image()    \n" +
		"\timg2.src=\"open.gif\"    \n" +
		"    \n" +
		"\tfunction change(){    \n" +
		"\tif(!document.all)    \n" +
		"\treturn    \n" +
		"\tif (event.srcElement.id==\"foldheader\") {    \n" +
		"\tvar srcIndex = event.srcElement.sourceIndex    \n" +
		"\tvar nested = document.all[srcIndex+1]    \n" +
		"\tif (nested.style.display==\"none\") {    \n" +
		"\tnested.style.display=''    \n" +
		"\tevent.srcElement.style.listStyleImage=\"url(open.gif)\"    \n" +
		"\t}    \n" +
		"\telse {    \n" +
		"\tnested.style.display=\"none\"    \n" +
		"\tevent.srcElement.style.listStyleImage=\"url(fold.gif)\"    \n" +
		"\t}    \n" +
		"\t}    \n" +
		"\t}    \n" +
		"    \n" +
		"\tdocument.onclick=change    \n" +
		"    \n" +
		"\t//-->    \n" +
		"\t</script>    " ;
	
    /**
     * Together with rootid, forms the cache key for the built content.
     */
    protected String url = "";
    protected String rootid = "basic";
    public AbstractFolderTree()
    {
    	
    }
    

    public boolean isCacheable() {
		return cacheable;
	}
	public void setCacheable(boolean cacheable) {
		this.cacheable = cacheable;
	}
    /**
     * Returns the same result as getTreeContent, cache included.
     */
    public String getTreeContent2(){
    	String result = getTreeContent();
    	return result;
    }
	public String getRootid() {
		return this.rootid;
	}

	public void setRootid(String rootid) {
		this.rootid = rootid;
	}

	public String getUrl() {
		return this.url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
	
	
}
