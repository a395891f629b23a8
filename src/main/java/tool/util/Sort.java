/*
 * Sorts the tokens of a delimited string and joins them back with the same delimiter; main runs it
 * on a sample and discards the result.
 */
package tool.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.StringTokenizer;

public class Sort {
	 public void Sort(){
	 }
	 
/**
 * 将p_SortDataStr按分隔符拆分后排序，再用分隔符拼接返回
 * @param p_SortDataStr 要排序的字符串值，形如：id01,id02,id03..
 * @param p_Delimiter 分隔符
 * @return 排序后的字符串，参数为null或出错时返回null
 */
public static String sortData(String p_SortDataStr,String p_Delimiter){
	//存放排序后的结果
	String result = null;
	List sortDataArray = new ArrayList();//存放要排序的值。
	String temp="";
	try
	{
		if(p_SortDataStr !=null && p_Delimiter!=null){
		 // StringTokenizer treats each character of p_Delimiter as a separator and skips empty
		 // tokens, so "b,,a" with "," gives "a,b".
		 StringTokenizer sortDataToken=new StringTokenizer(p_SortDataStr,p_Delimiter);
		 while(sortDataToken.hasMoreTokens()){
			 sortDataArray.add(sortDataToken.nextToken());
		 }
		 // Natural String order compares UTF-16 code units, so the sample in main becomes
		 // "100b01,101c01,200b01,200b02,200b中2", because '0' sorts before '中'.
		 Collections.sort(sortDataArray);
		 // With no tokens, temp stays the empty string, and that is returned rather than null.
		 for(int i= 0;i<sortDataArray.size();i++){
			 if(i==0)
				 temp=(String)sortDataArray.get(i);
			 else
			  temp+=p_Delimiter+(String)sortDataArray.get(i);
		 }
		 result=temp;
		}
	} catch (Exception e) {
		result =null;
		e.printStackTrace();
	}
	return result;
}
	
	public static void main(String[] args) {
		try{
			String sortDataStr="101c01,200b01,200b中2,100b01,200b02";
			Sort sort=new Sort();
			sort.sortData(sortDataStr,",");
		}catch(Exception e){
			 e.printStackTrace();
		}
	}

}
