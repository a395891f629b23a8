/*
 * Holds one public, mutable age field starting at 1.
 */
package sand.actionhandler.basic;

public class Sheep {

       // 定义变量用来记录羊的年纪
       public int age = 1;
}
