/*
 * Common contract for elements: each exposes its handle, name, type and parent, and can be copied
 * or closed.
 */
package iie.dcs.securecore.cls;

import iie.dcs.securecore.data.ElementType;
import iie.dcs.securecore.data.ResultCode;

public interface IElement extends IClose{
	public ResultCode SKF_CloseHandle();
	public IElement copy();
	public long getHandle();
	public String getName();
	public IElement getParent();
	public ElementType getType();
}
