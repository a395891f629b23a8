/*
 * Declares an empty public class with no fields or methods.
 */
package tool.buflow.service;

public class PointRoleBuService {
	
}
