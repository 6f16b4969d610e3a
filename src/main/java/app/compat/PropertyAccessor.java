/*
 * Contract for reading and writing one typed value that may be constant.
 */
package app.compat;

public interface PropertyAccessor {
	boolean isConstant();
	Class getType();
	
	Object getValue();
	void setValue(Object value);
}
