/*
 * Device-level entry point that also extends IRootKey: it creates, lists and opens applications by
 * name. SKF_DigestInit starts a hash from an algorithm ID, a public key and an ID, and
 * SetAppAuthInfo takes auth info for an application name.
 */
package iie.dcs.securecore.cls;

import iie.dcs.securecore.blob.ECCPublicKeyBlob;
import iie.dcs.securecore.data.ResultCode;
import iie.dcs.securecore.excep.SecureCoreException;

import java.util.List;

public interface ILocalDevice extends IDevice, IRootKey{
	public ILocalApplication SKF_CreateApplication(String appName) throws SecureCoreException;
	public IHash SKF_DigestInit(long algID, ECCPublicKeyBlob pubKey, byte[] id) throws SecureCoreException;
	public ResultCode SKF_EnumApplication(List<String> appNames);
	public ILocalApplication SKF_OpenApplication(String appName) throws SecureCoreException;
	public void SetAppAuthInfo(String appName, String authInfo);
}
