/*
 * Holds one group of AtomicPattern objects in a public list that starts empty.
 */
package tool.util;

import java.util.ArrayList;

/**
 * 单个节点的所有原子模型被分成多个小模型集
 * 
 *
 */

class SameAtomicPatternSet {
	//保存同一组的AtomicPattern
	public ArrayList<AtomicPattern> SAPS;
	public SameAtomicPatternSet(){
	  SAPS=new ArrayList<AtomicPattern>();
	}
}
