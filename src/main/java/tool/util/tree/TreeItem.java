/*
 * Node of a mutable tree holding a value, display text, a URL, a folder flag, and an ordered list
 * of children with links back to their parent. The child-editing methods set isLast on the final
 * child and clear it on the child that was last before. Children can be added only while the node
 * is a folder. setToNode and clean discard the subtree recursively and clear the parent links.
 */
package tool.util.tree;

import java.util.ArrayList;
import java.util.List;

public class TreeItem {

	private int index;
	private String value = "";
	private boolean isFolder = false;
	/**
	 * Set by the parent as children change; switchOpenStatus also flips it.
	 */
	private boolean isLast = false;
	private List subItems = new ArrayList();
	private TreeItem parent = null;
	private String url;
	private String text;
	public TreeItem(){
		
	}
	/**
	 * Uses the value as the URL as well.
	 */
	public TreeItem(String value){
		this(value,value);
	}
	public TreeItem(String value,String url){
		this();
		this.value = value;
		this.url = url;
	}
	/**
	 * Starts with an empty value and URL.
	 */
	public TreeItem(boolean folder){
		this("","",folder);
	}
	
	public TreeItem(String value, String url, boolean folder) {
		this(value,url);	
		this.isFolder = folder;
	}
	
	public TreeItem getParent(){
		return this.parent;
	}
	public void setParent(TreeItem it){
		this.parent = it;
	}
	public void setText(String text){
		this.text = text;
	}
	public String getText(){
		return this.text;
	}
	public void setToFolder(){
		this.isFolder = true;

	}
	
	public String getUrl(){
		return this.url;
	}

	public void setUrl(String newurl){
		this.url = newurl;
	}
	/**
	 * Turns the node into a leaf and cleans and drops every child first.
	 */
	public void setToNode(){
		this.isFolder = false;
		for(int i=0; i<subItems.size();i++){
			TreeItem ti = (TreeItem)subItems.get(i);
			ti.clean();
		}
		subItems.clear();
		subItems = new ArrayList();
	}
	
	/**
	 * Returns the display text that AbstractFolderTree writes into the menu; it is null until
	 * setText is called.
	 */
	public String toString(){
		return text;
	}
	public void setStringValue(String obj){
		this.value = obj;
	}
	public String getStringValue(){
		return value;
	}

	/**
	 * Flips isLast and returns the new value.
	 */
	public boolean switchOpenStatus(){
		isLast = !isLast;
		return isLast;
	}

	public List getSubItems(){
		return this.subItems;
	}
	
	/**
	 * Ignored unless the node is a folder, so setToFolder must come first. Adding A and then B
	 * leaves A with isLast false and B with isLast true.
	 */
	public void addSubItem(TreeItem item){
		if(isFolder){
			if(subItems.size()>0){
				TreeItem temp = (TreeItem)subItems.get(subItems.size()-1);
				temp.setLast(false);
			}
			item.setParent(this);
			item.setLast(true);
			subItems.add(item);
		}
	}

	/**
	 * index follows List.add, so 0 puts the item first and size puts it last; the isLast flag is
	 * then set on whichever child ends up last.
	 */
	public void insertSubItem(TreeItem item,int index){
		if(isFolder){
			TreeItem temp = (TreeItem)subItems.get(subItems.size()-1);
			temp.setLast(false);
			item.setParent(this);
			subItems.add(index,item);
			temp = (TreeItem)subItems.get(subItems.size()-1);
			temp.setLast(true);
		}
	}

	/**
	 * Acts only on indexes before the final child; the removed child is cleaned first and loses
	 * its subtree.
	 */
	public void removeItem(int index){
		if(index < subItems.size()-1){
			TreeItem temp = (TreeItem)subItems.get(subItems.size()-1);
			temp.setLast(false);
			TreeItem toRemove = (TreeItem)subItems.get(index);
			toRemove.clean();
			subItems.remove(index);
			temp = (TreeItem)subItems.get(subItems.size()-1);
			temp.setLast(true);
		}
	}

	public void setItem(int index,TreeItem item){
		if(index < subItems.size()-1){
			TreeItem temp = (TreeItem)subItems.get(subItems.size()-1);
			temp.setLast(false);
			item.setParent(this);
			subItems.set(index,item);
			temp = (TreeItem)subItems.get(subItems.size()-1);
			temp.setLast(true);
		}
	}
	
	public int getDirectSubSize(){
		return subItems.size();
	}
	
	public TreeItem getSubItem(int index){
		if(index < subItems.size()-1){
			return (TreeItem)subItems.get(index);			
		}else{
			return null;
		}
	}

	/**
	 * Counts this node and all its descendants, so a root with two leaf children gives 3.
	 */
	public int size(){	
		int s = 1;
		for(int i=0; i<subItems.size();i++){
			TreeItem ti = (TreeItem)subItems.get(i);
			s += ti.size();
		}
		return s;
	}

	public int indexOf(TreeItem it){
		return subItems.indexOf(it);
	}

	/**
	 * Recursively detaches and empties the whole subtree; the node keeps its value, text and URL.
	 */
	public void clean(){
		this.parent = null;
		for(int i=0; i<subItems.size();i++){
			TreeItem ti = (TreeItem)subItems.get(i);
			ti.clean();
		}
		subItems.clear();
	}
	
	public boolean isFolder(){
		return this.isFolder;
	}
	public void setLast(boolean b){
			isLast = b;
	}
	public boolean isLast(){
		return isLast;
	}
	public int getIndex() {
		return index;
	}
	public void setIndex(int index) {
		this.index = index;
	}
}
