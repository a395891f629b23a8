/*
 * Builds a message string from a vector of string values using a colon-separated format. Tokens
 * starting with S are copied as literals, and every other token takes the next value and passes it
 * through SocketDataUtils.steadyLength. Instance fields act as scratch state shared by successive
 * calls.
 */
package tool.socket;

import java.util.StringTokenizer;
import java.util.Vector;

/**
 * 报文打包类
 * 输出字符串
 */
public class Pack {
	private boolean debug = false;
	private String tempStr;
	private int destinateLength;
	private String addSign;
	private String appendStr;
	private String mode;
	private StringBuffer pack = new StringBuffer();

/**
 * 报文打包方法
 * 输入参数：
 *   本次打包所需的数据
 * 				数据 Vector 格式,均为字符串
 *   打包方式
 *          打包方式 String 格式，以":"分隔。
 *				以S开头的为固定内容（结尾B表示空格）；
 *				其余为：第2-4位长度，第5位补位方式，第6位补位字符（B表示空格）
 * 输出参数：
 *   打包后的数据串 String
 */
public String packData(Vector sourDataVec, String packMode) {
	if(debug) System.out.println("************* start packBean:packData(x,x)");
	if(debug) System.out.println("sourDataVec: "+ sourDataVec);
	if(debug) System.out.println("packMode: "+ packMode);
    tempStr = "";
    try {
		try {
		StringTokenizer packToken = new StringTokenizer(packMode, ":");
		int len = packToken.countTokens();
		// j indexes the data vector; decrementing it for literal tokens means only format tokens
		// consume values.
		for(int i=0,j=0; i<len; i++,j++) {
			mode = packToken.nextToken();
			if(mode.startsWith("S")) {
				if(mode.endsWith("B")) {
					// A literal ending in B loses that B and gets one space, e.g. SABCB gives "ABC
					// ".
					pack.append(mode.substring(1, mode.length()-1));
					pack.append(" ");
				}
				else
					pack.append(mode.substring(1));
				j--;
			}
			else {
				tempStr = (String) sourDataVec.elementAt(j); 
				// A token such as X005L0 gives length 5, mode L and pad character 0, while pad B
				// means a space.
				destinateLength = Integer.parseInt(mode.substring(1, 4));
				addSign = mode.substring(4, 5);
				appendStr = mode.substring(5, 6);
				if(appendStr.equals("B"))
					appendStr = " ";
				pack.append(SocketDataUtils.steadyLength(tempStr, appendStr, destinateLength, addSign));
			}
		}
		tempStr = pack.toString();
		// The buffer is cleared so the next call on this instance starts empty.
		pack.setLength(0);
		} catch (Exception e) {
			if(debug) e.printStackTrace();
		}
	} catch (Throwable e) {
	}
	if(debug) System.out.println("tempStr: *"+ tempStr+ "*");
	if(debug) System.out.println("************* end packBean:packData(x,x)");
	return tempStr;
}



}
