package iie.dcs.securecore.cls;

import android.content.Context;

import iie.dcs.securecore.data.ResultCode;

/**
 * The secure core device; it must be initialised with the calling app's context before use.
 */
public interface IDevice extends IElement {
	public ResultCode Initialize(Context context);
}
