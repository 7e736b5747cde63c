/*
 * Operations on an opened application: closing it, creating, listing and opening containers, and
 * reading or writing files by offset and size. Calls that return an object or bytes declare
 * SecureCoreException, while the rest report through a ResultCode.
 */
package iie.dcs.securecore.cls;

import iie.dcs.securecore.data.ResultCode;
import iie.dcs.securecore.excep.SecureCoreException;

import java.util.List;

public interface ILocalApplication extends IApplication{
	public ResultCode SKF_CloseApplication();
	public ILocalContainer SKF_CreateContainer(String containerName) throws SecureCoreException;
	public ResultCode SKF_EnumContainer(List<String> containerNames);
	public ILocalContainer SKF_OpenContainer(String containerName) throws SecureCoreException;
	public byte[] SKF_ReadFile(String apppName, String fileName, long offset, long size) throws SecureCoreException;
	public ResultCode SKF_WriteFile(String appName, String fileName, long offset, byte[] data, long size);
}
