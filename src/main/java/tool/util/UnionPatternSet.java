/*
 * Wraps a list of UnionPattern objects with add, clear and a getter that returns the live list
 * itself, not a copy.
 */
package tool.util;

import java.util.ArrayList;

/**
 * 将所有的原子模型中child相同的多个模型合并
 * 
 *
 */

class UnionPatternSet {
	public ArrayList<UnionPattern> unionPatternSet;
	public UnionPatternSet(){
	  unionPatternSet=new ArrayList<UnionPattern>();
	}
	public void addNewUnionPattrn(UnionPattern up){
		unionPatternSet.add(up);
	}
	public ArrayList<UnionPattern> getSet(){
		return unionPatternSet;
	}
	public void clear(){
		unionPatternSet.clear();
	}
}
