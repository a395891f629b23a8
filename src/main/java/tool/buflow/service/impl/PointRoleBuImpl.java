/*
 * Declares PointRoleBuImpl, a class with no fields or methods.
 */
package tool.buflow.service.impl;

public class PointRoleBuImpl{
}
