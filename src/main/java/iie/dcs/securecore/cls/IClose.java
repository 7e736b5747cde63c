package iie.dcs.securecore.cls;

import iie.dcs.securecore.data.ResultCode;

/**
 * Something that holds a secure core handle and gives it back with SKF_CloseHandle.
 */
public interface IClose {
	public ResultCode SKF_CloseHandle();
}
