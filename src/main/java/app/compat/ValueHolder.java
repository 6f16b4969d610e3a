/*
 * Mutable PropertyAccessor over public type and value fields. The kind is stored, but each method
 * acts the same for any kind, and isConstant returns false.
 */
package app.compat;

public final class ValueHolder implements PropertyAccessor {
	public final int kind;
	/**
	 * No method here writes type, so getType returns whatever was assigned to the field directly,
	 * or null.
	 */
	public Class type;
	public Object value;
	
	public ValueHolder(int kind) {
		this.kind = kind;
	}
	
	@Override
	public boolean isConstant() {
		switch (kind) {
			case 0: return false;
			default: return false;
		}
	}
	
	@Override
	public Class getType() {
		switch (kind) {
			case 0: return type;
			default: return type;
		}
	}
	
	@Override
	public Object getValue() {
		switch (kind) {
			case 0: return value;
			default: return value;
		}
	}
	
	@Override
	public void setValue(Object value) {
		switch (kind) {
			case 0: this.value = value;
			default: this.value = value;
		}
	}
}
