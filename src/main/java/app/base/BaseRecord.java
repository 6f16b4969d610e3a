/*
 * Abstract component that is also a DataSource and declares no members of its own.
 */
package app.base;

import app.data.DataSource;
import app.device.ComponentBase;

public abstract class BaseRecord extends ComponentBase implements DataSource { }
