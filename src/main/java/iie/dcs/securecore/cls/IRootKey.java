package iie.dcs.securecore.cls;

import iie.dcs.securecore.data.ResultCode;

/**
 * The device's root key, made from the user's PIN; the keys of the containers stand under it.
 */
public interface IRootKey {
	/**
	 * @return SAR_OK when a root key has been made on this device
	 */
	public ResultCode CheckRootKeyExistence();
	public ResultCode GenerateRootKey(String pin);
}
