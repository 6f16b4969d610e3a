/*
 * Abstract component base that declares no members and adds nothing to ComponentBase.
 */
package app.base;

import app.device.ComponentBase;

public abstract class BaseProvider extends ComponentBase { }
