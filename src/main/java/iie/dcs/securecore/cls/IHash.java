package iie.dcs.securecore.cls;

import iie.dcs.securecore.excep.SecureCoreException;

/**
 * A hash session opened by SKF_DigestInit.
 */
public interface IHash extends IClose {
	public byte[] SKF_Digest(byte[] data) throws SecureCoreException;
}
