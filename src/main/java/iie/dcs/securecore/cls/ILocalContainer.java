/*
 * Operations on an opened container: checking, generating and importing key pairs, ECC signing and
 * decryption, certificate and public key import and export, and ECC key agreement that yields
 * session keys. Methods that return byte arrays or objects declare SecureCoreException, whereas
 * the others return a ResultCode.
 */
package iie.dcs.securecore.cls;

import iie.dcs.securecore.blob.ECCCipherBlob;
import iie.dcs.securecore.blob.ECCPublicKeyBlob;
import iie.dcs.securecore.blob.ECCSignatureBlob;
import iie.dcs.securecore.blob.EnvelopedKeyBlob;
import iie.dcs.securecore.data.ResultCode;
import iie.dcs.securecore.excep.SecureCoreException;

public interface ILocalContainer extends IContainer{
	public ResultCode SKF_CheckKeyPairExistence(boolean bSign);
	public ResultCode SKF_CloseContainer();
	public byte[] SKF_ECCDecrypt(String keyName, ECCCipherBlob ciper) throws SecureCoreException;
	public byte[] SKF_ECCDecryptBySignKeyPair(String keyName, ECCCipherBlob cipherBlob) throws SecureCoreException;
	public ResultCode SKF_ECCHashAndSignData(String keyName, byte[] data, ECCSignatureBlob sign);
	public ResultCode SKF_ECCSignData(String keyName, byte[] data, ECCSignatureBlob sign);
	public byte[] SKF_ExportCertificate(boolean certType) throws SecureCoreException;
	public byte[] SKF_ExportPublicKey(boolean keyType) throws SecureCoreException;
	public ResultCode SKF_GenECCKeyPair(long algID, ECCPublicKeyBlob pubKeyBlob );
	/**
	 * Takes both sides' public keys and IDs, plus the sender's temporary public key, and returns
	 * the resulting key as an ISessionKey.
	 */
	public ISessionKey SKF_GenerateAgreementDataAndKeyWithECC(String keyName, long algID,
				ECCPublicKeyBlob senderPubKey, ECCPublicKeyBlob senderTmpPubKey,
				ECCPublicKeyBlob responderPubKey, byte[] senderId, byte[] responderId) throws SecureCoreException;
	/**
	 * Returns an ILocalAgreement rather than a key; SKF_GenerateAgreementDataAndKeyWithECC is the
	 * call that yields an ISessionKey.
	 */
	public ILocalAgreement SKF_GenerateAgreementDataWithECC(long algID, ECCPublicKeyBlob ECCPubKeyBlob, byte[] senderId) throws SecureCoreException;
	public ResultCode SKF_ImportCertificate(boolean type, byte[] cert);
	public ResultCode SKF_ImportECCKeyPair(String appName, EnvelopedKeyBlob envelopedKeyBlob);
	public ISessionKey SKF_ImportSessionKey(String skfKey, long cipherAlgID, byte[] cipher) throws SecureCoreException;
}
