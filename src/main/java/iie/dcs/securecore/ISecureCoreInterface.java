/*
 * Declares a Binder contract of 67 calls, every one returning a long except GetDeviceInfo,
 * together with the Stub and Proxy classes that carry those calls between processes. A client
 * turns an IBinder into this interface with Stub.asInterface. Inside the service's own process
 * that yields the Stub itself, and calls run directly. Elsewhere it yields a Proxy, which writes
 * the arguments into a Parcel, sends them with transact under a numeric code, and decodes the
 * reply. On the service side, Stub.onTransact picks the case for that code, rebuilds the arguments
 * in the same order, calls the abstract method a concrete subclass supplies, and writes back the
 * result and any in/out objects. Proxy and onTransact must agree on every code and on the field
 * order of every call.
 */
package iie.dcs.securecore;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import iie.dcs.securecore.blob.BlockCipherParam;
import iie.dcs.securecore.blob.ECCCipherBlob;
import iie.dcs.securecore.blob.ECCPublicKeyBlob;
import iie.dcs.securecore.blob.ECCSignatureBlob;
import iie.dcs.securecore.blob.EnvelopedKeyBlob;
import iie.dcs.securecore.blob.RSAPublicKeyBlob;
import iie.dcs.securecore.data.ByteArray;
import iie.dcs.securecore.data.DeviceInfo;
import iie.dcs.securecore.data.FileAttribute;
import iie.dcs.securecore.data.Handle;
import iie.dcs.securecore.data.PINInfo;
import iie.dcs.securecore.data.PLong;

import java.util.ArrayList;
import java.util.List;

/**
 * Results other than the long come back through mutable arguments such as Handle, PLong,
 * ByteArray, the blob types, lists and byte arrays, but only where the Stub writes them back, as
 * noted per method. Every method can throw RemoteException when the Binder call itself fails.
 */
public abstract interface ISecureCoreInterface
		extends IInterface {
	/**
	 * Sends nothing but the interface token, and reads back a single long.
	 */
	public abstract long Register()
			throws RemoteException;

	/**
	 * This is the only call that returns an object instead of a long. A null from the
	 * implementation is sent as a 0 flag and reaches the caller as null.
	 */
	public abstract DeviceInfo GetDeviceInfo()
			throws RemoteException;

	/**
	 * identity goes out as a whole byte array, and the service works on its own copy. Anything the
	 * service writes into it is not sent back.
	 */
	public abstract long ChangeDevAuthKey(byte[] identity)
			throws RemoteException;

	/**
	 * Both strings are sent in the order user, then secret, and either may be null because Parcel
	 * strings can carry null.
	 */
	public abstract long DevAuth(String user, String secret)
			throws RemoteException;

	/**
	 * application is an in/out holder. If it is non-null, its state is sent and then refilled in
	 * place from the reply. If it is null, the service receives null and the caller gets no handle
	 * back.
	 */
	public abstract long CreateApplication(String app, Handle application)
			throws RemoteException;

	/**
	 * apps is sent to the service. The list the service fills is then written back into this same
	 * List object, replacing its contents, so the caller must pass a list instead of null.
	 */
	public abstract long EnumApplications(List<String> apps)
			throws RemoteException;

	/**
	 * Sends only the name string, and nothing but the long comes back.
	 */
	public abstract long DeleteApplication(String app)
			throws RemoteException;

	/**
	 * Works like CreateApplication on the wire. Pass a Handle object to receive the value, because
	 * a null argument gets nothing back.
	 */
	public abstract long OpenApplication(String app, Handle application)
			throws RemoteException;

	/**
	 * The application is identified by a plain long value here, not a Handle object.
	 */
	public abstract long CloseApplication(long application)
			throws RemoteException;

	/**
	 * Sends four values, then an optional retryCount. When the caller passes a PLong, the object
	 * is refilled from the reply, so the count the service sets is visible after the call.
	 */
	public abstract long ChangePIN(long application, long pinType, String userPIN, String newPIN, PLong retryCount)
			throws RemoteException;

	/**
	 * pinInfo is refilled in place from the reply. A caller that passes null gets no information
	 * back, only the long result.
	 */
	public abstract long GetPINInfo(long application, long pinType, PINInfo pinInfo)
			throws RemoteException;

	/**
	 * Same layout as ChangePIN without the second string. retryCount is again in/out and only
	 * refilled when non-null.
	 */
	public abstract long VerifyPIN(long application, long pinType, String userPIN, PLong retryCount)
			throws RemoteException;

	/**
	 * Has no pinType argument. The two strings follow the application value directly, then the
	 * optional retryCount holder.
	 */
	public abstract long UnlockPIN(long application, String adminPIN, String newPIN, PLong retryCount)
			throws RemoteException;

	/**
	 * Sends only the application value, and nothing but the result comes back.
	 */
	public abstract long ClearSecureState(long application)
			throws RemoteException;

	/**
	 * The container's Handle comes back through handle, which the caller must supply as an object
	 * for the value to be filled.
	 */
	public abstract long CreateContainer(long application, String container, Handle handle)
			throws RemoteException;

	/**
	 * Sends the application value and the container name; the call has no out-parameter.
	 */
	public abstract long DeleteContainer(long application, String container)
			throws RemoteException;

	/**
	 * Same list round trip as EnumApplications. containers is overwritten with the names the
	 * service returns.
	 */
	public abstract long EnumContainers(long application, List<String> containers)
			throws RemoteException;

	/**
	 * Mirrors CreateContainer on the wire. handle is the only value written back besides the
	 * result.
	 */
	public abstract long OpenContainer(long application, String container, Handle handle)
			throws RemoteException;

	/**
	 * The container is addressed by its long value alone.
	 */
	public abstract long CloseContainer(long container)
			throws RemoteException;

	/**
	 * type is a PLong holder. It is refilled from the reply when the caller passes one.
	 */
	public abstract long GetContainerType(long container, PLong type)
			throws RemoteException;

	/**
	 * signingFlag is carried as an int, 1 or 0. cert is sent as a byte array and is not returned.
	 */
	public abstract long ImportCertificate(long container, boolean signingFlag, byte[] cert)
			throws RemoteException;

	/**
	 * cert is an in/out ByteArray that the Proxy refills from the reply. signingFlag is sent
	 * exactly as in ImportCertificate.
	 */
	public abstract long ExportCertificate(long container, boolean signingFlag, ByteArray cert)
			throws RemoteException;

	/**
	 * Five values go out in declaration order, the file name between the application value and the
	 * three longs. No output object is involved.
	 */
	public abstract long CreateFile(long application, String fileName, long size, long readRights, long writeRights)
			throws RemoteException;

	/**
	 * Sends the application value and the file name; only the long comes back.
	 */
	public abstract long DeleteFile(long application, String fileName)
			throws RemoteException;

	/**
	 * fileNames follows the same replace-in-place list rule as EnumApplications.
	 */
	public abstract long EnumFiles(long application, List<String> fileNames)
			throws RemoteException;

	/**
	 * offset and length are plain longs. buf is the holder the Proxy refills with what the service
	 * puts into it.
	 */
	public abstract long ReadFile(long application, String fileName, long offset, long length, ByteArray buf)
			throws RemoteException;

	/**
	 * buf and bufLen are sent separately, array first and length after it, so the service receives
	 * both exactly as the caller gave them.
	 */
	public abstract long WriteFile(long application, String fileName, long offset, byte[] buf, long bufLen)
			throws RemoteException;

	/**
	 * info is an in/out FileAttribute, refilled from the reply when non-null.
	 */
	public abstract long GetFileInfo(long application, String fileName, FileAttribute info)
			throws RemoteException;

	/**
	 * rand is both input and output. Its length is sent, and the bytes the service returns are
	 * copied back into this same array.
	 */
	public abstract long GenRandom(byte[] rand)
			throws RemoteException;

	/**
	 * pubKey is refilled from the reply, so the caller gets whatever the service stored in the
	 * RSAPublicKeyBlob.
	 */
	public abstract long GenRSAKeyPair(long container, long nBits, RSAPublicKeyBlob pubKey)
			throws RemoteException;

	/**
	 * Two byte arrays go out after the container and nBits values, the public one first. Neither
	 * is returned.
	 */
	public abstract long ImportRSAKeyPair(long container, long nBits, byte[] encPubKey, byte[] encPrivKey)
			throws RemoteException;

	/**
	 * data is input only. sign is the ByteArray holder refilled from the reply.
	 */
	public abstract long RSASignData(long container, byte[] data, ByteArray sign)
			throws RemoteException;

	/**
	 * All three arguments are input only, and the long is the sole result.
	 */
	public abstract long RSAVerify(RSAPublicKeyBlob pubKey, byte[] data, byte[] sign)
			throws RemoteException;

	/**
	 * Two values come back: encSessionKey is copied back into the caller's array, and
	 * sessionKeyHandle is refilled in place. pubKey is sent but not returned.
	 */
	public abstract long RSAExportSessionKey(long container, long keyUsage, RSAPublicKeyBlob pubKey, byte[] encSessionKey, Handle sessionKeyHandle)
			throws RemoteException;

	/**
	 * pubKey is refilled from the reply, like the RSA variant.
	 */
	public abstract long GenECCKeyPair(long container, long nBits, ECCPublicKeyBlob pubKey)
			throws RemoteException;

	/**
	 * envelopedKeyBlob is sent as an optional object and is never read back.
	 */
	public abstract long ImportECCKeyPair(long container, EnvelopedKeyBlob envelopedKeyBlob)
			throws RemoteException;

	/**
	 * data is input. sign is refilled in place from the reply.
	 */
	public abstract long ECCSignData(long container, byte[] data, ECCSignatureBlob sign)
			throws RemoteException;

	/**
	 * Same wire layout as ECCSignData under its own transaction code.
	 */
	public abstract long ECCHashAndSignData(long container, byte[] data, ECCSignatureBlob sign)
			throws RemoteException;

	/**
	 * pubKey, data and sign are all input only. The long result is the only reply value.
	 */
	public abstract long ECCVerify(ECCPublicKeyBlob pubKey, byte[] data, ECCSignatureBlob sign)
			throws RemoteException;

	/**
	 * Same wire layout as ECCVerify under its own transaction code.
	 */
	public abstract long ECCHashAndVerify(ECCPublicKeyBlob pubKey, byte[] data, ECCSignatureBlob sign)
			throws RemoteException;

	/**
	 * cipherBlob is input only. result is the ByteArray holder refilled from the reply.
	 */
	public abstract long ECCDecrypt(long container, ECCCipherBlob cipherBlob, ByteArray result)
			throws RemoteException;

	/**
	 * Same layout as ECCDecrypt. Only result and the long come back.
	 */
	public abstract long ECCDecryptBySignKeyPair(long container, ECCCipherBlob cipherBlob, ByteArray result)
			throws RemoteException;

	/**
	 * encSessionKey and sessionKeyHandle are both refilled from the reply, in that order. pubKey
	 * is input only.
	 */
	public abstract long ECCExportSessionKey(long container, long keyUsage, ECCPublicKeyBlob pubKey, ECCCipherBlob encSessionKey, Handle sessionKeyHandle)
			throws RemoteException;

	/**
	 * out is the ECCCipherBlob holder refilled from the reply. pubKey and plain are input.
	 */
	public abstract long ExtECCEncrypt(ECCPublicKeyBlob pubKey, byte[] plain, ECCCipherBlob out)
			throws RemoteException;

	/**
	 * Here pubKey is in/out. The Proxy refills both pubKey and agreementHandle from the reply.
	 */
	public abstract long GenerateAgreementDataWithECC(long container, long keyUsage, ECCPublicKeyBlob pubKey, byte[] id, Handle agreementHandle)
			throws RemoteException;

	/**
	 * Only outPubKey and agreementKeyHandle are refilled. pubKey, tmpPubKey, id and outId are
	 * sent, but changes the service makes to them do not reach the caller.
	 */
	public abstract long GenerateAgreementDataAndKeyWithECC(long container, long keyUsage, ECCPublicKeyBlob pubKey, ECCPublicKeyBlob tmpPubKey, ECCPublicKeyBlob outPubKey, byte[] id, byte[] outId, Handle agreementKeyHandle)
			throws RemoteException;

	/**
	 * Only agreementKeyHandle is refilled. tmpPubKey, outPubKey and outId are sent to the service
	 * but not read back.
	 */
	public abstract long GenerateKeyWithECC(long container, ECCPublicKeyBlob tmpPubKey, ECCPublicKeyBlob outPubKey, byte[] outId, Handle agreementKeyHandle)
			throws RemoteException;

	/**
	 * pubKey is a ByteArray holder refilled from the reply. signingFlag travels as 1 or 0.
	 */
	public abstract long ExportPublicKey(long container, boolean signingFlag, ByteArray pubKey)
			throws RemoteException;

	/**
	 * Sends the container value and the flag, and the long is the only result.
	 */
	public abstract long CheckKeyPairExistence(long container, boolean signingFlag)
			throws RemoteException;

	/**
	 * encSessionKey is input only. sessionKeyHandle is refilled from the reply when supplied.
	 */
	public abstract long ImportSessionKey(long container, long keyUsage, byte[] encSessionKey, Handle sessionKeyHandle)
			throws RemoteException;

	/**
	 * Takes the key as a long and cipherParam as an optional object. The service's changes to
	 * cipherParam are not returned.
	 */
	public abstract long EncryptInit(long sessionKey, BlockCipherParam cipherParam)
			throws RemoteException;

	/**
	 * plain is input. cipher is the ByteArray refilled with the service's output.
	 */
	public abstract long Encrypt(long application, byte[] plain, ByteArray cipher)
			throws RemoteException;

	/**
	 * Same layout as Encrypt under a separate code. outputData is the in/out holder.
	 */
	public abstract long EncryptUpdate(long application, byte[] plain, ByteArray outputData)
			throws RemoteException;

	/**
	 * Sends no data array, only the value and the out holder.
	 */
	public abstract long EncryptFinal(long application, ByteArray out)
			throws RemoteException;

	/**
	 * Same wire layout as EncryptInit under its own code.
	 */
	public abstract long DecryptInit(long sessionKey, BlockCipherParam cipherParam)
			throws RemoteException;

	/**
	 * input is sent. out is refilled from the reply.
	 */
	public abstract long Decrypt(long application, byte[] input, ByteArray out)
			throws RemoteException;

	/**
	 * outputData is the refilled holder, as in EncryptUpdate.
	 */
	public abstract long DecryptUpdate(long application, byte[] input, ByteArray outputData)
			throws RemoteException;

	/**
	 * Mirrors EncryptFinal: the long value plus an optional out holder.
	 */
	public abstract long DecryptFinal(long application, ByteArray out)
			throws RemoteException;

	/**
	 * pubKey and id are input. hashHandle is refilled from the reply.
	 */
	public abstract long DigestInit(long application, ECCPublicKeyBlob pubKey, byte[] id, Handle hashHandle)
			throws RemoteException;

	/**
	 * digestData is refilled in place from the reply.
	 */
	public abstract long Digest(long application, byte[] input, ByteArray digestData)
			throws RemoteException;

	/**
	 * Has no output object; only the long comes back.
	 */
	public abstract long DigestUpdate(long application, byte[] input)
			throws RemoteException;

	/**
	 * digestData is the only value returned besides the long.
	 */
	public abstract long DigestFinal(long application, ByteArray digestData)
			throws RemoteException;

	/**
	 * cipherParam is input only. macHandle is refilled from the reply.
	 */
	public abstract long MacInit(long sessionKey, BlockCipherParam cipherParam, Handle macHandle)
			throws RemoteException;

	/**
	 * macData is the ByteArray refilled by the reply.
	 */
	public abstract long Mac(long application, byte[] input, ByteArray macData)
			throws RemoteException;

	/**
	 * Like DigestUpdate: input goes out and only the long comes back.
	 */
	public abstract long MacUpdate(long application, byte[] input)
			throws RemoteException;

	/**
	 * macData is refilled in place, the same as DigestFinal.
	 */
	public abstract long MacFinal(long application, ByteArray macData)
			throws RemoteException;

	/**
	 * Both longs are sent in order, application first, then handle.
	 */
	public abstract long CloseHandle(long application, long handle)
			throws RemoteException;

	/**
	 * Service-side base class. A concrete subclass supplies the 67 abstract methods, and the
	 * Binder runtime hands each incoming Parcel to onTransact, which calls one of them with
	 * arguments rebuilt from the Parcel.
	 */
	public static abstract class Stub
			extends Binder
			implements ISecureCoreInterface {
		/**
		 * Interface token. The same text appears as a literal in the constructor, asInterface,
		 * onTransact and every Proxy call, so a rename has to change each copy.
		 */
		private static final String DESCRIPTOR = "iie.dcs.securecore.ISecureCoreInterface";
		/**
		 * Transaction codes number the methods from 1 to 67 in declaration order. onTransact's
		 * cases and the Proxy's transact calls use the same numbers as literals, and both sides
		 * must stay equal to these constants.
		 */
		static final int TRANSACTION_Register = 1;
		static final int TRANSACTION_GetDeviceInfo = 2;
		static final int TRANSACTION_ChangeDevAuthKey = 3;
		static final int TRANSACTION_DevAuth = 4;
		static final int TRANSACTION_CreateApplication = 5;
		static final int TRANSACTION_EnumApplications = 6;
		static final int TRANSACTION_DeleteApplication = 7;
		static final int TRANSACTION_OpenApplication = 8;
		static final int TRANSACTION_CloseApplication = 9;
		static final int TRANSACTION_ChangePIN = 10;
		static final int TRANSACTION_GetPINInfo = 11;
		static final int TRANSACTION_VerifyPIN = 12;
		static final int TRANSACTION_UnlockPIN = 13;
		static final int TRANSACTION_ClearSecureState = 14;
		static final int TRANSACTION_CreateContainer = 15;
		static final int TRANSACTION_DeleteContainer = 16;
		static final int TRANSACTION_EnumContainers = 17;
		static final int TRANSACTION_OpenContainer = 18;
		static final int TRANSACTION_CloseContainer = 19;
		static final int TRANSACTION_GetContainerType = 20;
		static final int TRANSACTION_ImportCertificate = 21;
		static final int TRANSACTION_ExportCertificate = 22;
		static final int TRANSACTION_CreateFile = 23;
		static final int TRANSACTION_DeleteFile = 24;
		static final int TRANSACTION_EnumFiles = 25;
		static final int TRANSACTION_ReadFile = 26;
		static final int TRANSACTION_WriteFile = 27;
		static final int TRANSACTION_GetFileInfo = 28;
		static final int TRANSACTION_GenRandom = 29;
		static final int TRANSACTION_GenRSAKeyPair = 30;
		static final int TRANSACTION_ImportRSAKeyPair = 31;
		static final int TRANSACTION_RSASignData = 32;
		static final int TRANSACTION_RSAVerify = 33;
		static final int TRANSACTION_RSAExportSessionKey = 34;
		static final int TRANSACTION_GenECCKeyPair = 35;
		static final int TRANSACTION_ImportECCKeyPair = 36;
		static final int TRANSACTION_ECCSignData = 37;
		static final int TRANSACTION_ECCHashAndSignData = 38;
		static final int TRANSACTION_ECCVerify = 39;
		static final int TRANSACTION_ECCHashAndVerify = 40;
		static final int TRANSACTION_ECCDecrypt = 41;
		static final int TRANSACTION_ECCDecryptBySignKeyPair = 42;
		static final int TRANSACTION_ECCExportSessionKey = 43;
		static final int TRANSACTION_ExtECCEncrypt = 44;
		static final int TRANSACTION_GenerateAgreementDataWithECC = 45;
		static final int TRANSACTION_GenerateAgreementDataAndKeyWithECC = 46;
		static final int TRANSACTION_GenerateKeyWithECC = 47;
		static final int TRANSACTION_ExportPublicKey = 48;
		static final int TRANSACTION_CheckKeyPairExistence = 49;
		static final int TRANSACTION_ImportSessionKey = 50;
		static final int TRANSACTION_EncryptInit = 51;
		static final int TRANSACTION_Encrypt = 52;
		static final int TRANSACTION_EncryptUpdate = 53;
		static final int TRANSACTION_EncryptFinal = 54;
		static final int TRANSACTION_DecryptInit = 55;
		static final int TRANSACTION_Decrypt = 56;
		static final int TRANSACTION_DecryptUpdate = 57;
		static final int TRANSACTION_DecryptFinal = 58;
		static final int TRANSACTION_DigestInit = 59;
		static final int TRANSACTION_Digest = 60;
		static final int TRANSACTION_DigestUpdate = 61;
		static final int TRANSACTION_DigestFinal = 62;
		static final int TRANSACTION_MacInit = 63;
		static final int TRANSACTION_Mac = 64;
		static final int TRANSACTION_MacUpdate = 65;
		static final int TRANSACTION_MacFinal = 66;
		static final int TRANSACTION_CloseHandle = 67;

		/**
		 * Registers this object under the descriptor, so that queryLocalInterface in the same
		 * process returns it instead of a Proxy being built.
		 */
		public Stub() {
			attachInterface(this, "iie.dcs.securecore.ISecureCoreInterface");
		}


		/**
		 * Returns null for a null binder, and the local object when the binder lives in this
		 * process and implements the interface. Otherwise it wraps the binder in a new Proxy. The
		 * descriptor is checked on the service side when each call arrives, not here.
		 */
		public static ISecureCoreInterface asInterface(IBinder obj) {
			if (obj == null) {
				return null;
			}
			IInterface iin = obj.queryLocalInterface("iie.dcs.securecore.ISecureCoreInterface");
			// Only an object that actually implements this interface is returned directly.
			// Anything else registered under the descriptor falls through to a Proxy.
			if ((iin != null) && ((iin instanceof ISecureCoreInterface))) {
				return (ISecureCoreInterface) iin;
			}
			return new ISecureCoreInterface.Stub.Proxy(obj);
		}


		/**
		 * The Stub is its own Binder, so asBinder on the local object returns the same instance.
		 */
		public IBinder asBinder() {
			return this;
		}


		/**
		 * Each case reads arguments in exactly the order the matching Proxy method wrote them,
		 * calls the implementation, then writes writeNoException, the long result and, for each
		 * in/out object, a presence flag followed by the object. Returning true tells Binder the
		 * code was handled.
		 */
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
				throws RemoteException {
			// Scratch locals shared by several cases. They are fresh and null at the start of each
			// transaction, and a case leaves its object null when the presence flag it reads is 0.
			ECCPublicKeyBlob pubKeyBlob = null;
			EnvelopedKeyBlob envelopedKeyBlob = null;
			ECCPublicKeyBlob eccKeyPairBlob = null;
			FileAttribute fileAttribute = null;
			BlockCipherParam cipherParam = null;
			RSAPublicKeyBlob rsaPubKey = null;
			ECCSignatureBlob signature = null;
			ECCCipherBlob cipherBlob = null;
			Handle sessionKeyHandle = null;
			ByteArray publicKeyOut = null;
			PLong containerType = null;
			ByteArray output = null;
			ByteArray certOut = null;
			// The switch body is one scope. Names such as _result, handleValue, longArg,
			// firstString, thirdLong and sessionHandle are declared in the first case that needs
			// them and reassigned in later ones. Moving or removing that first case breaks the
			// later ones at compile time.
			switch (code) {
				// This value matches IBinder.INTERFACE_TRANSACTION. The reply is only the
				// descriptor string, without a token check or a writeNoException header.
				case 1598968902:
					reply.writeString("iie.dcs.securecore.ISecureCoreInterface");
					return true;
				case 1:
					// enforceInterface reads the token the Proxy wrote first. If the token does
					// not match, it throws SecurityException before any argument is read or the
					// implementation runs.
					data.enforceInterface("iie.dcs.securecore.ISecureCoreInterface");
					long _result = Register();
					// The exception header must come before the result, because the Proxy calls
					// readException first and only then readLong.
					reply.writeNoException();
					reply.writeLong(_result);
					return true;
				case 2:
					data.enforceInterface("iie.dcs.securecore.ISecureCoreInterface");
					DeviceInfo deviceInfo = GetDeviceInfo();
					reply.writeNoException();
					// A null DeviceInfo goes out as a single 0, which the Proxy turns back into
					// null. Otherwise a 1 precedes the object's fields.
					if (deviceInfo != null) {
						reply.writeInt(1);
						// Flag 1 here is Parcelable.PARCELABLE_WRITE_RETURN_VALUE, which marks the
						// object as a reply value. The Proxy writes its arguments with 0.
						deviceInfo.writeToParcel(reply, 1);
					} else {
						reply.writeInt(0);
					}
					return true;
				case 3:
					data.enforceInterface("iie.dcs.securecore.ISecureCoreInterface");
					// createByteArray returns a new array, or null when the Proxy wrote a null
					// array.
					byte[] authKey = data.createByteArray();
					_result = ChangeDevAuthKey(authKey);
					reply.writeNoException();
					reply.writeLong(_result);
					return true;
				case 4:
					data.enforceInterface("iie.dcs.securecore.ISecureCoreInterface");
					String user = data.readString();
					String secret = data.readString();

					_result = DevAuth(user, secret);
					reply.writeNoException();
					reply.writeLong(_result);
					return true;
				case 5:
					data.enforceInterface("iie.dcs.securecore.ISecureCoreInterface");
					String appName = data.readString();
					Handle appHandle = null;
					// Presence flag: nonzero means the caller passed a Handle and its state
					// follows. Zero leaves appHandle null, and the implementation then receives
					// null.
					if (data.readInt() != 0) {
						appHandle = Handle.CREATOR.createFromParcel(data);
					}
					_result = CreateApplication(appName, appHandle);
					reply.writeNoException();
					reply.writeLong(_result);
					// The same Handle object is written back with whatever the implementation
					// stored in it, and the Proxy copies that state into the caller's Handle.
					if (appHandle != null) {
						reply.writeInt(1);
						appHandle.writeToParcel(reply, 1);
					} else {
						reply.writeInt(0);
					}
					return true;
				case 6:
					data.enforceInterface("iie.dcs.securecore.ISecureCoreInterface");
					// The caller's list arrives as a fresh ArrayList. After the call, its entire
					// contents, as left by the implementation, are written back.
					ArrayList<String> apps = data.createStringArrayList();

					_result = EnumApplications(apps);
					reply.writeNoException();
					reply.writeLong(_result);
					reply.writeStringList(apps);
					return true;
				case 7:
					data.enforceInterface("iie.dcs.securecore.ISecureCoreInterface");
					// Reuses appName from case 5, since the switch shares one scope.
					appName = data.readString();

					_result = DeleteApplication(appName);
					reply.writeNoException();
					reply.writeLong(_result);
					return true;
				case 8:
					data.enforceInterface("iie.dcs.securecore.ISecureCoreInterface");
					appName = data.readString();
					// Same optional Handle round trip as case 5: the Handle is read only when
					// flagged, and written back only if it was read.
					Handle openedAppHandle = null;
					if (data.readInt() != 0) {
						openedAppHandle = Handle.CREATOR.createFromParcel(data);
					}
					_result = OpenApplication(appName, openedAppHandle);
					reply.writeNoException();
					reply.writeLong(_result);
					if (openedAppHandle != null) {
						reply.writeInt(1);
						openedAppHandle.writeToParcel(reply, 1);
					} else {
						reply.writeInt(0);
					}
					return true;
				case 9:
					data.enforceInterface("iie.dcs.securecore.ISecureCoreInterface");
					// Handles arrive as plain long values, so the implementation gets the number
					// alone.
					long handleValue = data.readLong();

					_result = CloseApplication(handleValue);
					reply.writeNoException();
					reply.writeLong(_result);
					return true;
				case 10:
					data.enforceInterface("iie.dcs.securecore.ISecureCoreInterface");
					handleValue = data.readLong();
					// The read order is handle, pinType, first PIN string, second PIN string, then
					// the optional PLong, matching the Proxy. Reordering one side alone shifts
					// every field after it.
					long longArg = data.readLong();
					String firstString = data.readString();
					String secondString = data.readString();

					PLong retryCount = null;
					if (data.readInt() != 0) {
						retryCount = PLong.CREATOR.createFromParcel(data);
					}
					_result = ChangePIN(handleValue, longArg, firstString, secondString, retryCount);
					reply.writeNoException();
					reply.writeLong(_result);
					// retryCount is echoed only when the caller supplied one. As a result, the
					// Proxy's readFromParcel is only reached for a non-null argument.
					if (retryCount != null) {
						reply.writeInt(1);
						retryCount.writeToParcel(reply, 1);
					} else {
						reply.writeInt(0);
					}
					return true;
				case 11:
					data.enforceInterface("iie.dcs.securecore.ISecureCoreInterface");
					handleValue = data.readLong();
					longArg = data.readLong();

					PINInfo pinInfo = null;
					if (data.readInt() != 0) {
						pinInfo = PINInfo.CREATOR.createFromParcel(data);
					}
					// pinInfo may be null here when the caller passed none. The implementation
					// then has nowhere to put its information, and nothing but the result returns.
					_result = GetPINInfo(handleValue, longArg, pinInfo);
					reply.writeNoException();
					reply.writeLong(_result);
					if (pinInfo != null) {
						reply.writeInt(1);
						pinInfo.writeToParcel(reply, 1);
					} else {
						reply.writeInt(0);
					}
					return true;
				case 12:
					data.enforceInterface("iie.dcs.securecore.ISecureCoreInterface");
					handleValue = data.readLong();
					longArg = data.readLong();
					// Only one string is read here, compared with two in case 10.
					String userPIN = data.readString();

					PLong verifyRetryCount = null;
					if (data.readInt() != 0) {
						verifyRetryCount = PLong.CREATOR.createFromParcel(data);
					}
					_result = VerifyPIN(handleValue, longArg, userPIN, verifyRetryCount);
					reply.writeNoException();
					reply.writeLong(_result);
					if (verifyRetryCount != null) {
						reply.writeInt(1);
						verifyRetryCount.writeToParcel(reply, 1);
					} else {
						reply.writeInt(0);
					}
					return true;
				case 13:
					data.enforceInterface("iie.dcs.securecore.ISecureCoreInterface");
					// No pinType long is read here. The two strings follow the handle directly,
					// then the optional PLong.
					handleValue = data.readLong();
					firstString = data.readString();
					secondString = data.readString();

					PLong unlockRetryCount = null;
					if (data.readInt() != 0) {
						unlockRetryCount = PLong.CREATOR.createFromParcel(data);
					}
					_result = UnlockPIN(handleValue, firstString, secondString, unlockRetryCount);
					reply.writeNoException();
					reply.writeLong(_result);
					if (unlockRetryCount != null) {
						reply.writeInt(1);
						unlockRetryCount.writeToParcel(reply, 1);
					} else {
						reply.writeInt(0);
					}
					return true;
				case 14:
					data.enforceInterface("iie.dcs.securecore.ISecureCoreInterface");
					handleValue = data.readLong();

					// A single long in, a single long out.
					_result = ClearSecureState(handleValue);
					reply.writeNoException();
					reply.writeLong(_result);
					return true;
				case 15:
					data.enforceInterface("iie.dcs.securecore.ISecureCoreInterface");
					handleValue = data.readLong();
					firstString = data.readString();

					// Same optional Handle round trip as case 5, preceded by the handle value and
					// the container name.
					Handle containerHandle = null;
					if (data.readInt() != 0) {
						containerHandle = Handle.CREATOR.createFromParcel(data);
					}
					_result = CreateContainer(handleValue, firstString, containerHandle);
					reply.writeNoException();
					reply.writeLong(_result);
					if (containerHandle != null) {
						reply.writeInt(1);
						containerHandle.writeToParcel(reply, 1);
					} else {
						reply.writeInt(0);
					}
					return true;
				case 16:
					data.enforceInterface("iie.dcs.securecore.ISecureCoreInterface");
					handleValue = data.readLong();
					firstString = data.readString();

					// Two inputs and no out object.
					_result = DeleteContainer(handleValue, firstString);
					reply.writeNoException();
					reply.writeLong(_result);
					return true;
				case 17:
					data.enforceInterface("iie.dcs.securecore.ISecureCoreInterface");
					handleValue = data.readLong();
					// Same list round trip as case 6, with the application value read first.
					ArrayList<String> containers = data.createStringArrayList();

					_result = EnumContainers(handleValue, containers);
					reply.writeNoException();
					reply.writeLong(_result);
					reply.writeStringList(containers);
					return true;
				case 18:
					data.enforceInterface("iie.dcs.securecore.ISecureCoreInterface");
					handleValue = data.readLong();
					firstString = data.readString();

					// Matches case 15's layout under a different transaction code.
					Handle openedContainerHandle = null;
					if (data.readInt() != 0) {
						openedContainerHandle = Handle.CREATOR.createFromParcel(data);
					}
					_result = OpenContainer(handleValue, firstString, openedContainerHandle);
					reply.writeNoException();
					reply.writeLong(_result);
					if (openedContainerHandle != null) {
						reply.writeInt(1);
						openedContainerHandle.writeToParcel(reply, 1);
					} else {
						reply.writeInt(0);
					}
					return true;
				case 19:
					data.enforceInterface("iie.dcs.securecore.ISecureCoreInterface");
					handleValue = data.readLong();

					// Only the container value is read.
					_result = CloseContainer(handleValue);
					reply.writeNoException();
					reply.writeLong(_result);
					return true;
				case 20:
					data.enforceInterface("iie.dcs.securecore.ISecureCoreInterface");
					handleValue = data.readLong();

					// The PLong is read only when the flag is set, and written back under the same
					// condition.
					containerType = null;
					if (data.readInt() != 0) {
						containerType = PLong.CREATOR.createFromParcel(data);
					}
					_result = GetContainerType(handleValue, containerType);
					reply.writeNoException();
					reply.writeLong(_result);
					if (containerType != null) {
						reply.writeInt(1);
						containerType.writeToParcel(reply, 1);
					} else {
						reply.writeInt(0);
					}
					return true;
				case 21:
					data.enforceInterface("iie.dcs.securecore.ISecureCoreInterface");
					handleValue = data.readLong();
					// Booleans travel as ints, and any nonzero int counts as true. The Proxy sends
					// 1 or 0.
					boolean signFlag = data.readInt() != 0;
					// The certificate bytes follow the flag and are not written back.
					byte[] cert = data.createByteArray();

					_result = ImportCertificate(handleValue, signFlag, cert);
					reply.writeNoException();
					reply.writeLong(_result);
					return true;
				case 22:
					data.enforceInterface("iie.dcs.securecore.ISecureCoreInterface");
					handleValue = data.readLong();
					signFlag = data.readInt() != 0;

					// certOut follows the same presence-flag round trip as the Handle objects.
					certOut = null;
					if (data.readInt() != 0) {
						certOut = ByteArray.CREATOR.createFromParcel(data);
					}
					_result = ExportCertificate(handleValue, signFlag, certOut);
					reply.writeNoException();
					reply.writeLong(_result);
					if (certOut != null) {
						reply.writeInt(1);
						certOut.writeToParcel(reply, 1);
					} else {
						reply.writeInt(0);
					}
					return true;
				case 23:
					data.enforceInterface("iie.dcs.securecore.ISecureCoreInterface");
					handleValue = data.readLong();
					firstString = data.readString();
					// size, readRights and writeRights are read as three longs after the name, the
					// same order the Proxy writes them.
					longArg = data.readLong();
					long thirdLong = data.readLong();
					long fourthLong = data.readLong();
					_result = CreateFile(handleValue, firstString, longArg, thirdLong, fourthLong);
					reply.writeNoException();
					reply.writeLong(_result);
					// CreateFile returns nothing but the result.
					return true;
				case 24:
					data.enforceInterface("iie.dcs.securecore.ISecureCoreInterface");
					handleValue = data.readLong();
					firstString = data.readString();

					// Same two inputs as DeleteContainer, under code 24.
					_result = DeleteFile(handleValue, firstString);
					reply.writeNoException();
					reply.writeLong(_result);
					return true;
				case 25:
					data.enforceInterface("iie.dcs.securecore.ISecureCoreInterface");
					handleValue = data.readLong();
					// Same list round trip as cases 6 and 17.
					ArrayList<String> fileNames = data.createStringArrayList();

					_result = EnumFiles(handleValue, fileNames);
					reply.writeNoException();
					reply.writeLong(_result);
					reply.writeStringList(fileNames);
					return true;
				case 26:
					data.enforceInterface("iie.dcs.securecore.ISecureCoreInterface");
					handleValue = data.readLong();
					firstString = data.readString();
					longArg = data.readLong();
					// offset then length are read after the name, and the ByteArray holder comes
					// last.
					thirdLong = data.readLong();

					output = null;
					if (data.readInt() != 0) {
						output = ByteArray.CREATOR.createFromParcel(data);
					}
					_result = ReadFile(handleValue, firstString, longArg, thirdLong, output);
					reply.writeNoException();
					reply.writeLong(_result);
					if (output != null) {
						reply.writeInt(1);
						output.writeToParcel(reply, 1);
					} else {
						reply.writeInt(0);
					}
					return true;
				case 27:
					data.enforceInterface("iie.dcs.securecore.ISecureCoreInterface");
					handleValue = data.readLong();
					firstString = data.readString();
					longArg = data.readLong();
					// The array is read before the trailing length. bufLen is passed through
					// unchanged and is not compared with fileData.length here.
					byte[] fileData = data.createByteArray();
					fourthLong = data.readLong();
					_result = WriteFile(handleValue, firstString, longArg, fileData, fourthLong);
					reply.writeNoException();
					reply.writeLong(_result);
					return true;
				case 28:
					data.enforceInterface("iie.dcs.securecore.ISecureCoreInterface");
					handleValue = data.readLong();
					firstString = data.readString();

					// fileAttribute starts as null at each call and is set only when the caller
					// sent one.
					if (data.readInt() != 0) {
						fileAttribute = FileAttribute.CREATOR.createFromParcel(data);
					}
					_result = GetFileInfo(handleValue, firstString, fileAttribute);
					reply.writeNoException();
					reply.writeLong(_result);
					if (fileAttribute != null) {
						reply.writeInt(1);
						fileAttribute.writeToParcel(reply, 1);
					} else {
						reply.writeInt(0);
					}
					return true;
				case 29:
					data.enforceInterface("iie.dcs.securecore.ISecureCoreInterface");
					// The array is both input and output. Its length comes from the caller, the
					// implementation fills it, and the whole array is written back for the Proxy
					// to copy into the caller's array.
					byte[] random = data.createByteArray();

					_result = GenRandom(random);
					reply.writeNoException();
					reply.writeLong(_result);
					reply.writeByteArray(random);
					return true;
				case 30:
					data.enforceInterface("iie.dcs.securecore.ISecureCoreInterface");
					handleValue = data.readLong();
					longArg = data.readLong();

					if (data.readInt() != 0) {
						// The RSA public key holder is optional. When present, it is echoed after
						// the call.
						rsaPubKey = RSAPublicKeyBlob.CREATOR.createFromParcel(data);
					}
					_result = GenRSAKeyPair(handleValue, longArg, rsaPubKey);
					reply.writeNoException();
					reply.writeLong(_result);
					if (rsaPubKey != null) {
						reply.writeInt(1);
						rsaPubKey.writeToParcel(reply, 1);
					} else {
						reply.writeInt(0);
					}
					return true;
				case 31:
					data.enforceInterface("iie.dcs.securecore.ISecureCoreInterface");
					handleValue = data.readLong();
					longArg = data.readLong();
					byte[] pubKeyData = data.createByteArray();
					byte[] privKeyData = data.createByteArray();
					// The two arrays are read in the order the Proxy sent them, public then
					// private.
					_result = ImportRSAKeyPair(handleValue, longArg, pubKeyData, privKeyData);
					reply.writeNoException();
					reply.writeLong(_result);
					return true;
				case 32:
					data.enforceInterface("iie.dcs.securecore.ISecureCoreInterface");
					handleValue = data.readLong();
					// The input bytes come before the optional signature holder.
					byte[] signInput = data.createByteArray();

					output = null;
					if (data.readInt() != 0) {
						output = ByteArray.CREATOR.createFromParcel(data);
					}
					_result = RSASignData(handleValue, signInput, output);
					reply.writeNoException();
					reply.writeLong(_result);
					if (output != null) {
						reply.writeInt(1);
						output.writeToParcel(reply, 1);
					} else {
						reply.writeInt(0);
					}
					return true;
				case 33:
					data.enforceInterface("iie.dcs.securecore.ISecureCoreInterface");
					// Here the optional key is the first value after the token, ahead of the data
					// and signature arrays. Nothing but the result is written back.
					if (data.readInt() != 0) {
						rsaPubKey = RSAPublicKeyBlob.CREATOR.createFromParcel(data);
					}
					byte[] verifyData = data.createByteArray();
					byte[] verifySign = data.createByteArray();
					_result = RSAVerify(rsaPubKey, verifyData, verifySign);
					reply.writeNoException();
					reply.writeLong(_result);
					return true;
				case 34:
					data.enforceInterface("iie.dcs.securecore.ISecureCoreInterface");
					handleValue = data.readLong();
					longArg = data.readLong();

					if (data.readInt() != 0) {
						rsaPubKey = RSAPublicKeyBlob.CREATOR.createFromParcel(data);
					}
					// The byte array sits between the key and the handle. It is written back in
					// full before the handle flag, matching the Proxy's read order of
					// readByteArray, then readInt.
					byte[] encSessionKey = data.createByteArray();

					if (data.readInt() != 0) {
						sessionKeyHandle = Handle.CREATOR.createFromParcel(data);
					}
					_result = RSAExportSessionKey(handleValue, longArg, rsaPubKey, encSessionKey, sessionKeyHandle);
					reply.writeNoException();
					reply.writeLong(_result);
					// This write has no presence flag. A null array is written as a null array,
					// and the Proxy reads it back into the caller's array.
					reply.writeByteArray(encSessionKey);
					if (sessionKeyHandle != null) {
						reply.writeInt(1);
						sessionKeyHandle.writeToParcel(reply, 1);
					} else {
						reply.writeInt(0);
					}
					return true;
				case 35:
					data.enforceInterface("iie.dcs.securecore.ISecureCoreInterface");
					handleValue = data.readLong();
					longArg = data.readLong();

					if (data.readInt() != 0) {
						// Same optional-object round trip for the ECC public key blob.
						eccKeyPairBlob = ECCPublicKeyBlob.CREATOR.createFromParcel(data);
					}
					_result = GenECCKeyPair(handleValue, longArg, eccKeyPairBlob);
					reply.writeNoException();
					reply.writeLong(_result);
					if (eccKeyPairBlob != null) {
						reply.writeInt(1);
						eccKeyPairBlob.writeToParcel(reply, 1);
					} else {
						reply.writeInt(0);
					}
					return true;
				case 36:
					data.enforceInterface("iie.dcs.securecore.ISecureCoreInterface");
					handleValue = data.readLong();

					// The enveloped blob is input only, and no object is echoed back.
					if (data.readInt() != 0) {
						envelopedKeyBlob = EnvelopedKeyBlob.CREATOR.createFromParcel(data);
					}
					_result = ImportECCKeyPair(handleValue, envelopedKeyBlob);
					reply.writeNoException();
					reply.writeLong(_result);
					return true;
				case 37:
					data.enforceInterface("iie.dcs.securecore.ISecureCoreInterface");
					handleValue = data.readLong();
					byte[] inputData = data.createByteArray();

					// signature is read only if flagged and written back only if read.
					if (data.readInt() != 0) {
						signature = ECCSignatureBlob.CREATOR.createFromParcel(data);
					}
					_result = ECCSignData(handleValue, inputData, signature);
					reply.writeNoException();
					reply.writeLong(_result);
					if (signature != null) {
						reply.writeInt(1);
						signature.writeToParcel(reply, 1);
					} else {
						reply.writeInt(0);
					}
					return true;
				case 38:
					data.enforceInterface("iie.dcs.securecore.ISecureCoreInterface");
					handleValue = data.readLong();
					inputData = data.createByteArray();

					// Identical to case 37 apart from the method called.
					if (data.readInt() != 0) {
						signature = ECCSignatureBlob.CREATOR.createFromParcel(data);
					}
					_result = ECCHashAndSignData(handleValue, inputData, signature);
					reply.writeNoException();
					reply.writeLong(_result);
					if (signature != null) {
						reply.writeInt(1);
						signature.writeToParcel(reply, 1);
					} else {
						reply.writeInt(0);
					}
					return true;
				case 39:
					data.enforceInterface("iie.dcs.securecore.ISecureCoreInterface");
					// The order is key blob, data bytes, signature blob, each blob with its own
					// flag. Only the result returns.
					if (data.readInt() != 0) {
						pubKeyBlob = ECCPublicKeyBlob.CREATOR.createFromParcel(data);
					}
					inputData = data.createByteArray();

					if (data.readInt() != 0) {
						signature = ECCSignatureBlob.CREATOR.createFromParcel(data);
					}
					_result = ECCVerify(pubKeyBlob, inputData, signature);
					reply.writeNoException();
					reply.writeLong(_result);
					return true;
				case 40:
					data.enforceInterface("iie.dcs.securecore.ISecureCoreInterface");
					// Same layout as case 39, calling a different method.
					if (data.readInt() != 0) {
						pubKeyBlob = ECCPublicKeyBlob.CREATOR.createFromParcel(data);
					}
					inputData = data.createByteArray();

					if (data.readInt() != 0) {
						signature = ECCSignatureBlob.CREATOR.createFromParcel(data);
					}
					_result = ECCHashAndVerify(pubKeyBlob, inputData, signature);
					reply.writeNoException();
					reply.writeLong(_result);
					return true;
				case 41:
					data.enforceInterface("iie.dcs.securecore.ISecureCoreInterface");
					handleValue = data.readLong();
					// The cipher blob is input only. The output holder that follows is the one
					// echoed back.
					ECCCipherBlob decryptBlob = null;
					if (data.readInt() != 0) {
						decryptBlob = ECCCipherBlob.CREATOR.createFromParcel(data);
					}
					output = null;
					if (data.readInt() != 0) {
						output = ByteArray.CREATOR.createFromParcel(data);
					}
					_result = ECCDecrypt(handleValue, decryptBlob, output);
					reply.writeNoException();
					reply.writeLong(_result);
					if (output != null) {
						reply.writeInt(1);
						output.writeToParcel(reply, 1);
					} else {
						reply.writeInt(0);
					}
					return true;
				case 42:
					data.enforceInterface("iie.dcs.securecore.ISecureCoreInterface");
					handleValue = data.readLong();
					ECCCipherBlob signKeyDecryptBlob = null;
					if (data.readInt() != 0) {
						signKeyDecryptBlob = ECCCipherBlob.CREATOR.createFromParcel(data);
					}
					// The output holder starts as the shared null local, because this case does
					// not reset it itself.
					if (data.readInt() != 0) {
						output = ByteArray.CREATOR.createFromParcel(data);
					}
					_result = ECCDecryptBySignKeyPair(handleValue, signKeyDecryptBlob, output);
					reply.writeNoException();
					reply.writeLong(_result);
					if (output != null) {
						reply.writeInt(1);
						output.writeToParcel(reply, 1);
					} else {
						reply.writeInt(0);
					}
					return true;
				case 43:
					data.enforceInterface("iie.dcs.securecore.ISecureCoreInterface");
					handleValue = data.readLong();
					longArg = data.readLong();
					// Three optional objects follow the two longs: public key, cipher blob,
					// handle.
					ECCPublicKeyBlob exportPubKey = null;
					if (data.readInt() != 0) {
						exportPubKey = ECCPublicKeyBlob.CREATOR.createFromParcel(data);
					}
					cipherBlob = null;
					if (data.readInt() != 0) {
						cipherBlob = ECCCipherBlob.CREATOR.createFromParcel(data);
					}
					Handle exportHandle = null;
					if (data.readInt() != 0) {
						exportHandle = Handle.CREATOR.createFromParcel(data);
					}
					_result = ECCExportSessionKey(handleValue, longArg, exportPubKey, cipherBlob, exportHandle);
					reply.writeNoException();
					reply.writeLong(_result);
					// Only the cipher blob and then the handle are written back, in that order.
					// The public key read above is input only.
					if (cipherBlob != null) {
						reply.writeInt(1);
						cipherBlob.writeToParcel(reply, 1);
					} else {
						reply.writeInt(0);
					}
					if (exportHandle != null) {
						reply.writeInt(1);
						exportHandle.writeToParcel(reply, 1);
					} else {
						reply.writeInt(0);
					}
					return true;
				case 44:
					data.enforceInterface("iie.dcs.securecore.ISecureCoreInterface");
					ECCPublicKeyBlob encryptPubKey = null;
					if (data.readInt() != 0) {
						encryptPubKey = ECCPublicKeyBlob.CREATOR.createFromParcel(data);
					}
					// The plaintext bytes sit between the key blob and the output cipher blob.
					byte[] plain = data.createByteArray();

					cipherBlob = null;
					if (data.readInt() != 0) {
						cipherBlob = ECCCipherBlob.CREATOR.createFromParcel(data);
					}
					_result = ExtECCEncrypt(encryptPubKey, plain, cipherBlob);
					reply.writeNoException();
					reply.writeLong(_result);
					if (cipherBlob != null) {
						reply.writeInt(1);
						cipherBlob.writeToParcel(reply, 1);
					} else {
						reply.writeInt(0);
					}
					return true;
				case 45:
					data.enforceInterface("iie.dcs.securecore.ISecureCoreInterface");
					handleValue = data.readLong();
					longArg = data.readLong();

					ECCPublicKeyBlob agreementPubKey = null;
					if (data.readInt() != 0) {
						agreementPubKey = ECCPublicKeyBlob.CREATOR.createFromParcel(data);
					}
					byte[] agreementId = data.createByteArray();

					Handle agreementHandle = null;
					if (data.readInt() != 0) {
						agreementHandle = Handle.CREATOR.createFromParcel(data);
					}
					_result = GenerateAgreementDataWithECC(handleValue, longArg, agreementPubKey, agreementId, agreementHandle);
					reply.writeNoException();
					reply.writeLong(_result);
					// The public key is echoed as well as the handle. The Proxy reads the key
					// first, then the handle.
					if (agreementPubKey != null) {
						reply.writeInt(1);
						agreementPubKey.writeToParcel(reply, 1);
					} else {
						reply.writeInt(0);
					}
					if (agreementHandle != null) {
						reply.writeInt(1);
						agreementHandle.writeToParcel(reply, 1);
					} else {
						reply.writeInt(0);
					}
					return true;
				case 46:
					data.enforceInterface("iie.dcs.securecore.ISecureCoreInterface");
					handleValue = data.readLong();
					longArg = data.readLong();

					ECCPublicKeyBlob keyAgreePubKey = null;
					if (data.readInt() != 0) {
						keyAgreePubKey = ECCPublicKeyBlob.CREATOR.createFromParcel(data);
					}
					ECCPublicKeyBlob keyAgreeTmpPubKey = null;
					if (data.readInt() != 0) {
						keyAgreeTmpPubKey = ECCPublicKeyBlob.CREATOR.createFromParcel(data);
					}
					ECCPublicKeyBlob keyAgreeOutPubKey = null;
					if (data.readInt() != 0) {
						keyAgreeOutPubKey = ECCPublicKeyBlob.CREATOR.createFromParcel(data);
					}
					// The two byte arrays are read after the three key blobs and before the
					// handle, id first.
					byte[] keyAgreeId = data.createByteArray();

					byte[] keyAgreeOutId = data.createByteArray();

					Handle keyAgreeHandle = null;
					if (data.readInt() != 0) {
						keyAgreeHandle = Handle.CREATOR.createFromParcel(data);
					}
					_result = GenerateAgreementDataAndKeyWithECC(handleValue, longArg, keyAgreePubKey, keyAgreeTmpPubKey, keyAgreeOutPubKey, keyAgreeId, keyAgreeOutId, keyAgreeHandle);
					reply.writeNoException();
					reply.writeLong(_result);
					// Only the output key and the handle are returned. keyAgreeOutId is read from
					// the request but not written to the reply.
					if (keyAgreeOutPubKey != null) {
						reply.writeInt(1);
						keyAgreeOutPubKey.writeToParcel(reply, 1);
					} else {
						reply.writeInt(0);
					}
					if (keyAgreeHandle != null) {
						reply.writeInt(1);
						keyAgreeHandle.writeToParcel(reply, 1);
					} else {
						reply.writeInt(0);
					}
					return true;
				case 47:
					data.enforceInterface("iie.dcs.securecore.ISecureCoreInterface");
					handleValue = data.readLong();

					ECCPublicKeyBlob genTmpPubKey = null;
					if (data.readInt() != 0) {
						genTmpPubKey = ECCPublicKeyBlob.CREATOR.createFromParcel(data);
					}
					ECCPublicKeyBlob genOutPubKey = null;
					if (data.readInt() != 0) {
						genOutPubKey = ECCPublicKeyBlob.CREATOR.createFromParcel(data);
					}
					byte[] genOutId = data.createByteArray();

					Handle genKeyHandle = null;
					if (data.readInt() != 0) {
						genKeyHandle = Handle.CREATOR.createFromParcel(data);
					}
					_result = GenerateKeyWithECC(handleValue, genTmpPubKey, genOutPubKey, genOutId, genKeyHandle);
					reply.writeNoException();
					reply.writeLong(_result);
					// Only the handle is returned. genOutPubKey and genOutId stay on the service
					// side.
					if (genKeyHandle != null) {
						reply.writeInt(1);
						genKeyHandle.writeToParcel(reply, 1);
					} else {
						reply.writeInt(0);
					}
					return true;
				case 48:
					data.enforceInterface("iie.dcs.securecore.ISecureCoreInterface");
					handleValue = data.readLong();
					signFlag = data.readInt() != 0;

					// publicKeyOut follows the boolean flag and is the only object echoed.
					publicKeyOut = null;
					if (data.readInt() != 0) {
						publicKeyOut = ByteArray.CREATOR.createFromParcel(data);
					}
					_result = ExportPublicKey(handleValue, signFlag, publicKeyOut);
					reply.writeNoException();
					reply.writeLong(_result);
					if (publicKeyOut != null) {
						reply.writeInt(1);
						publicKeyOut.writeToParcel(reply, 1);
					} else {
						reply.writeInt(0);
					}
					return true;
				case 49:
					data.enforceInterface("iie.dcs.securecore.ISecureCoreInterface");
					handleValue = data.readLong();
					// Same 0-or-nonzero boolean decoding as case 21, written as an if.
					boolean checkFlag = false;
					if (data.readInt() != 0) {
						checkFlag = true;
					}
					_result = CheckKeyPairExistence(handleValue, checkFlag);
					reply.writeNoException();
					reply.writeLong(_result);
					return true;
				case 50:
					data.enforceInterface("iie.dcs.securecore.ISecureCoreInterface");
					handleValue = data.readLong();
					longArg = data.readLong();
					byte[] importedKey = data.createByteArray();

					// The imported key bytes are input only, and the handle is the only echoed
					// object.
					Handle importedKeyHandle = null;
					if (data.readInt() != 0) {
						importedKeyHandle = Handle.CREATOR.createFromParcel(data);
					}
					_result = ImportSessionKey(handleValue, longArg, importedKey, importedKeyHandle);
					reply.writeNoException();
					reply.writeLong(_result);
					if (importedKeyHandle != null) {
						reply.writeInt(1);
						importedKeyHandle.writeToParcel(reply, 1);
					} else {
						reply.writeInt(0);
					}
					return true;
				case 51:
					data.enforceInterface("iie.dcs.securecore.ISecureCoreInterface");
					handleValue = data.readLong();

					// The cipher parameters are read but not written back, so changes the
					// implementation makes to them stay on the service side.
					cipherParam = null;
					if (data.readInt() != 0) {
						cipherParam = BlockCipherParam.CREATOR.createFromParcel(data);
					}
					_result = EncryptInit(handleValue, cipherParam);
					reply.writeNoException();
					reply.writeLong(_result);
					return true;
				case 52:
					data.enforceInterface("iie.dcs.securecore.ISecureCoreInterface");
					handleValue = data.readLong();
					byte[] plainInput = data.createByteArray();

					output = null;
					if (data.readInt() != 0) {
						output = ByteArray.CREATOR.createFromParcel(data);
					}
					// plain bytes in; the output ByteArray holder carries the result back.
					_result = Encrypt(handleValue, plainInput, output);
					reply.writeNoException();
					reply.writeLong(_result);
					if (output != null) {
						reply.writeInt(1);
						output.writeToParcel(reply, 1);
					} else {
						reply.writeInt(0);
					}
					return true;
				case 53:
					data.enforceInterface("iie.dcs.securecore.ISecureCoreInterface");
					handleValue = data.readLong();
					plainInput = data.createByteArray();

					output = null;
					if (data.readInt() != 0) {
						output = ByteArray.CREATOR.createFromParcel(data);
					}
					// Same layout as case 52 under code 53.
					_result = EncryptUpdate(handleValue, plainInput, output);
					reply.writeNoException();
					reply.writeLong(_result);
					if (output != null) {
						reply.writeInt(1);
						output.writeToParcel(reply, 1);
					} else {
						reply.writeInt(0);
					}
					return true;
				case 54:
					data.enforceInterface("iie.dcs.securecore.ISecureCoreInterface");
					handleValue = data.readLong();

					output = null;
					if (data.readInt() != 0) {
						output = ByteArray.CREATOR.createFromParcel(data);
					}
					// Has no input array, only the value and the output holder.
					_result = EncryptFinal(handleValue, output);
					reply.writeNoException();
					reply.writeLong(_result);
					if (output != null) {
						reply.writeInt(1);
						output.writeToParcel(reply, 1);
					} else {
						reply.writeInt(0);
					}
					return true;
				case 55:
					data.enforceInterface("iie.dcs.securecore.ISecureCoreInterface");
					handleValue = data.readLong();

					cipherParam = null;
					if (data.readInt() != 0) {
						cipherParam = BlockCipherParam.CREATOR.createFromParcel(data);
					}
					// Mirrors case 51 for the decrypt side.
					_result = DecryptInit(handleValue, cipherParam);
					reply.writeNoException();
					reply.writeLong(_result);
					return true;
				case 56:
					data.enforceInterface("iie.dcs.securecore.ISecureCoreInterface");
					handleValue = data.readLong();
					byte[] cipherInput = data.createByteArray();

					output = null;
					if (data.readInt() != 0) {
						output = ByteArray.CREATOR.createFromParcel(data);
					}
					// Same layout as case 52 with the decrypt method.
					_result = Decrypt(handleValue, cipherInput, output);
					reply.writeNoException();
					reply.writeLong(_result);
					if (output != null) {
						reply.writeInt(1);
						output.writeToParcel(reply, 1);
					} else {
						reply.writeInt(0);
					}
					return true;
				case 57:
					data.enforceInterface("iie.dcs.securecore.ISecureCoreInterface");
					handleValue = data.readLong();
					cipherInput = data.createByteArray();

					output = null;
					if (data.readInt() != 0) {
						output = ByteArray.CREATOR.createFromParcel(data);
					}
					// Same layout as case 53 for the decrypt update.
					_result = DecryptUpdate(handleValue, cipherInput, output);
					reply.writeNoException();
					reply.writeLong(_result);
					if (output != null) {
						reply.writeInt(1);
						output.writeToParcel(reply, 1);
					} else {
						reply.writeInt(0);
					}
					return true;
				case 58:
					data.enforceInterface("iie.dcs.securecore.ISecureCoreInterface");
					handleValue = data.readLong();

					output = null;
					if (data.readInt() != 0) {
						output = ByteArray.CREATOR.createFromParcel(data);
					}
					// Mirrors case 54.
					_result = DecryptFinal(handleValue, output);
					reply.writeNoException();
					reply.writeLong(_result);
					if (output != null) {
						reply.writeInt(1);
						output.writeToParcel(reply, 1);
					} else {
						reply.writeInt(0);
					}
					return true;
				case 59:
					data.enforceInterface("iie.dcs.securecore.ISecureCoreInterface");
					// From here on, the first long is named sessionHandle, while the Proxy calls
					// it application or sessionKey. Only its position on the wire matters.
					long sessionHandle = data.readLong();

					ECCPublicKeyBlob digestPubKey = null;
					if (data.readInt() != 0) {
						digestPubKey = ECCPublicKeyBlob.CREATOR.createFromParcel(data);
					}
					// The id bytes come between the optional key blob and the optional handle.
					byte[] digestId = data.createByteArray();

					Handle digestHandle = null;
					if (data.readInt() != 0) {
						digestHandle = Handle.CREATOR.createFromParcel(data);
					}
					_result = DigestInit(sessionHandle, digestPubKey, digestId, digestHandle);
					reply.writeNoException();
					reply.writeLong(_result);
					if (digestHandle != null) {
						reply.writeInt(1);
						digestHandle.writeToParcel(reply, 1);
					} else {
						reply.writeInt(0);
					}
					return true;
				case 60:
					data.enforceInterface("iie.dcs.securecore.ISecureCoreInterface");
					sessionHandle = data.readLong();
					byte[] digestInput = data.createByteArray();

					output = null;
					if (data.readInt() != 0) {
						output = ByteArray.CREATOR.createFromParcel(data);
					}
					// The input bytes are followed by the digest output holder.
					_result = Digest(sessionHandle, digestInput, output);
					reply.writeNoException();
					reply.writeLong(_result);
					if (output != null) {
						reply.writeInt(1);
						output.writeToParcel(reply, 1);
					} else {
						reply.writeInt(0);
					}
					return true;
				case 61:
					data.enforceInterface("iie.dcs.securecore.ISecureCoreInterface");
					sessionHandle = data.readLong();
					byte[] digestUpdateInput = data.createByteArray();

					// Has no output object, so the reply carries only the header and the result.
					_result = DigestUpdate(sessionHandle, digestUpdateInput);
					reply.writeNoException();
					reply.writeLong(_result);
					return true;
				case 62:
					data.enforceInterface("iie.dcs.securecore.ISecureCoreInterface");
					sessionHandle = data.readLong();

					output = null;
					if (data.readInt() != 0) {
						output = ByteArray.CREATOR.createFromParcel(data);
					}
					_result = DigestFinal(sessionHandle, output);
					reply.writeNoException();
					reply.writeLong(_result);
					if (output != null) {
						reply.writeInt(1);
						output.writeToParcel(reply, 1);
					} else {
						reply.writeInt(0);
					}
					return true;
				case 63:
					data.enforceInterface("iie.dcs.securecore.ISecureCoreInterface");
					sessionHandle = data.readLong();

					// Two optional objects in order: cipher parameters, then the handle. Only the
					// handle is echoed.
					BlockCipherParam macParam = null;
					if (data.readInt() != 0) {
						macParam = BlockCipherParam.CREATOR.createFromParcel(data);
					}
					Handle macHandle = null;
					if (data.readInt() != 0) {
						macHandle = Handle.CREATOR.createFromParcel(data);
					}
					_result = MacInit(sessionHandle, macParam, macHandle);
					reply.writeNoException();
					reply.writeLong(_result);
					if (macHandle != null) {
						reply.writeInt(1);
						macHandle.writeToParcel(reply, 1);
					} else {
						reply.writeInt(0);
					}
					return true;
				case 64:
					data.enforceInterface("iie.dcs.securecore.ISecureCoreInterface");
					sessionHandle = data.readLong();
					byte[] macInput = data.createByteArray();

					output = null;
					if (data.readInt() != 0) {
						output = ByteArray.CREATOR.createFromParcel(data);
					}
					_result = Mac(sessionHandle, macInput, output);
					reply.writeNoException();
					reply.writeLong(_result);
					if (output != null) {
						reply.writeInt(1);
						output.writeToParcel(reply, 1);
					} else {
						reply.writeInt(0);
					}
					return true;
				case 65:
					data.enforceInterface("iie.dcs.securecore.ISecureCoreInterface");
					sessionHandle = data.readLong();
					byte[] macUpdateInput = data.createByteArray();

					// Like case 61, input only.
					_result = MacUpdate(sessionHandle, macUpdateInput);
					reply.writeNoException();
					reply.writeLong(_result);
					return true;
				case 66:
					data.enforceInterface("iie.dcs.securecore.ISecureCoreInterface");
					sessionHandle = data.readLong();

					output = null;
					if (data.readInt() != 0) {
						output = ByteArray.CREATOR.createFromParcel(data);
					}
					// Mirrors case 62 for MAC output.
					_result = MacFinal(sessionHandle, output);
					reply.writeNoException();
					reply.writeLong(_result);
					if (output != null) {
						reply.writeInt(1);
						output.writeToParcel(reply, 1);
					} else {
						reply.writeInt(0);
					}
					return true;
				case 67:
					data.enforceInterface("iie.dcs.securecore.ISecureCoreInterface");
					sessionHandle = data.readLong();
					// The second long is the handle to close, read after the first, matching the
					// Proxy's write order.
					long handleToClose = data.readLong();

					_result = CloseHandle(sessionHandle, handleToClose);
					reply.writeNoException();
					reply.writeLong(_result);
					return true;
			}
			// Codes without a case go to Binder.onTransact, which handles the platform's own
			// transactions and returns false for the rest.
			return super.onTransact(code, data, reply, flags);
		}

		/**
		 * Client side: each method becomes one synchronous transaction on mRemote, and the reply
		 * is unpacked into the return value and the caller's in/out objects.
		 */
		private static class Proxy
				implements ISecureCoreInterface {
			/**
			 * Binder of the service, usually in another process. Every call below goes through it.
			 */
			private IBinder mRemote;

			Proxy(IBinder remote) {
				// The binder is kept as given; asInterface only constructs a Proxy for a non-null
				// binder.
				this.mRemote = remote;
			}


			/**
			 * Returns the wrapped remote binder, not this Proxy.
			 */
			public IBinder asBinder() {
				return this.mRemote;
			}


			/**
			 * Returns the descriptor string the Stub enforces on each incoming call.
			 */
			public String getInterfaceDescriptor() {
				return "iie.dcs.securecore.ISecureCoreInterface";
			}


			public long Register()
					throws RemoteException {
				// Both parcels come from Parcel's pool and are returned to it in finally, even
				// when transact or readException throws.
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					// The token must be written first, because the Stub's enforceInterface reads
					// it before any argument.
					_data.writeInterfaceToken("iie.dcs.securecore.ISecureCoreInterface");
					// Flag 0 makes the call synchronous: transact blocks until the service has
					// produced the reply.
					mRemote.transact(1, _data, _reply, 0);
					// Rethrows an exception the service reported in the reply header, before any
					// result is read.
					_reply.readException();
					// The result is read before the finally block recycles the reply.
					return _reply.readLong();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}


			public DeviceInfo GetDeviceInfo()
					throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken("iie.dcs.securecore.ISecureCoreInterface");
					mRemote.transact(2, _data, _reply, 0);
					_reply.readException();
					DeviceInfo _result;
					// A 0 flag means the service returned null. Otherwise a new DeviceInfo is
					// built from the reply through CREATOR.
					if (_reply.readInt() != 0) {
						_result = DeviceInfo.CREATOR.createFromParcel(_reply);
					} else {
						_result = null;
					}
					return _result;
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}


			public long ChangeDevAuthKey(byte[] identity)
					throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken("iie.dcs.securecore.ISecureCoreInterface");
					// A null identity is written as a null array and reaches the service as null.
					_data.writeByteArray(identity);
					mRemote.transact(3, _data, _reply, 0);
					_reply.readException();
					return _reply.readLong();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}


			public long DevAuth(String user, String secret)
					throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken("iie.dcs.securecore.ISecureCoreInterface");
					_data.writeString(user);
					_data.writeString(secret);
					mRemote.transact(4, _data, _reply, 0);
					_reply.readException();
					return _reply.readLong();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}


			public long CreateApplication(String app, Handle application)
					throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken("iie.dcs.securecore.ISecureCoreInterface");
					_data.writeString(app);
					// Flag 1 plus the Handle's state tells the Stub to build a Handle for the
					// implementation. Flag 0 makes the Stub pass null.
					if (application != null) {
						_data.writeInt(1);
						application.writeToParcel(_data, 0);
					} else {
						_data.writeInt(0);
					}
					mRemote.transact(5, _data, _reply, 0);
					_reply.readException();
					long _result = _reply.readLong();
					// The reply flag can only be nonzero when the Stub received a Handle, so
					// application is non-null here. Handle's readFromParcel must read fields in
					// the order its writeToParcel writes them.
					if (_reply.readInt() != 0) {
						application.readFromParcel(_reply);
					}
					return _result;
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}


			public long EnumApplications(List<String> apps)
					throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken("iie.dcs.securecore.ISecureCoreInterface");
					// The current list contents go to the service.
					_data.writeStringList(apps);
					mRemote.transact(6, _data, _reply, 0);
					_reply.readException();
					long _result = _reply.readLong();
					// Overwrites the caller's list with the list in the reply, after the long
					// result, matching the Stub's write order.
					_reply.readStringList(apps);
					return _result;
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}


			public long DeleteApplication(String app)
					throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken("iie.dcs.securecore.ISecureCoreInterface");
					_data.writeString(app);
					mRemote.transact(7, _data, _reply, 0);
					_reply.readException();
					return _reply.readLong();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}


			public long OpenApplication(String app, Handle application)
					throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken("iie.dcs.securecore.ISecureCoreInterface");
					// Same wire layout as CreateApplication, under code 8.
					_data.writeString(app);
					if (application != null) {
						_data.writeInt(1);
						application.writeToParcel(_data, 0);
					} else {
						_data.writeInt(0);
					}
					mRemote.transact(8, _data, _reply, 0);
					_reply.readException();
					long _result = _reply.readLong();
					if (_reply.readInt() != 0) {
						application.readFromParcel(_reply);
					}
					return _result;
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}


			public long CloseApplication(long application)
					throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken("iie.dcs.securecore.ISecureCoreInterface");
					// Only the long value is sent.
					_data.writeLong(application);
					mRemote.transact(9, _data, _reply, 0);
					_reply.readException();
					return _reply.readLong();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}


			public long ChangePIN(long application, long pinType, String userPIN, String newPIN, PLong retryCount)
					throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken("iie.dcs.securecore.ISecureCoreInterface");
					_data.writeLong(application);
					// pinType follows the application value and precedes the two strings. Case 10
					// in onTransact reads in this exact order.
					_data.writeLong(pinType);
					_data.writeString(userPIN);
					_data.writeString(newPIN);
					if (retryCount != null) {
						_data.writeInt(1);
						retryCount.writeToParcel(_data, 0);
					} else {
						_data.writeInt(0);
					}
					mRemote.transact(10, _data, _reply, 0);
					_reply.readException();
					long _result = _reply.readLong();
					// Refills the caller's PLong only when the service echoed it, which happens
					// only if one was sent.
					if (_reply.readInt() != 0) {
						retryCount.readFromParcel(_reply);
					}
					return _result;
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}


			public long GetPINInfo(long application, long pinType, PINInfo pinInfo)
					throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken("iie.dcs.securecore.ISecureCoreInterface");
					_data.writeLong(application);
					_data.writeLong(pinType);
					// A null pinInfo sends flag 0, and nothing will be returned for it.
					if (pinInfo != null) {
						_data.writeInt(1);
						pinInfo.writeToParcel(_data, 0);
					} else {
						_data.writeInt(0);
					}
					mRemote.transact(11, _data, _reply, 0);
					_reply.readException();
					long _result = _reply.readLong();
					if (_reply.readInt() != 0) {
						pinInfo.readFromParcel(_reply);
					}
					return _result;
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}


			public long VerifyPIN(long application, long pinType, String userPIN, PLong retryCount)
					throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken("iie.dcs.securecore.ISecureCoreInterface");
					_data.writeLong(application);
					_data.writeLong(pinType);
					_data.writeString(userPIN);
					if (retryCount != null) {
						_data.writeInt(1);
						retryCount.writeToParcel(_data, 0);
					} else {
						_data.writeInt(0);
					}
					mRemote.transact(12, _data, _reply, 0);
					_reply.readException();
					long _result = _reply.readLong();
					// Same refill rule as ChangePIN.
					if (_reply.readInt() != 0) {
						retryCount.readFromParcel(_reply);
					}
					return _result;
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}


			public long UnlockPIN(long application, String adminPIN, String newPIN, PLong retryCount)
					throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken("iie.dcs.securecore.ISecureCoreInterface");
					_data.writeLong(application);
					// The admin PIN string directly follows the application value; no type long is
					// written.
					_data.writeString(adminPIN);
					_data.writeString(newPIN);
					if (retryCount != null) {
						_data.writeInt(1);
						retryCount.writeToParcel(_data, 0);
					} else {
						_data.writeInt(0);
					}
					mRemote.transact(13, _data, _reply, 0);
					_reply.readException();
					long _result = _reply.readLong();
					if (_reply.readInt() != 0) {
						retryCount.readFromParcel(_reply);
					}
					return _result;
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}


			public long ClearSecureState(long application)
					throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken("iie.dcs.securecore.ISecureCoreInterface");
					_data.writeLong(application);
					mRemote.transact(14, _data, _reply, 0);
					_reply.readException();
					return _reply.readLong();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}


			public long CreateContainer(long application, String container, Handle handle)
					throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken("iie.dcs.securecore.ISecureCoreInterface");
					_data.writeLong(application);
					// The container name sits between the application value and the optional
					// Handle.
					_data.writeString(container);
					if (handle != null) {
						_data.writeInt(1);
						handle.writeToParcel(_data, 0);
					} else {
						_data.writeInt(0);
					}
					mRemote.transact(15, _data, _reply, 0);
					_reply.readException();
					long _result = _reply.readLong();
					// handle is refilled only if the Stub echoed it.
					if (_reply.readInt() != 0) {
						handle.readFromParcel(_reply);
					}
					return _result;
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}


			public long DeleteContainer(long application, String container)
					throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken("iie.dcs.securecore.ISecureCoreInterface");
					_data.writeLong(application);
					_data.writeString(container);
					mRemote.transact(16, _data, _reply, 0);
					_reply.readException();
					return _reply.readLong();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}


			public long EnumContainers(long application, List<String> containers)
					throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken("iie.dcs.securecore.ISecureCoreInterface");
					_data.writeLong(application);
					// Same list round trip as EnumApplications.
					_data.writeStringList(containers);
					mRemote.transact(17, _data, _reply, 0);
					_reply.readException();
					long _result = _reply.readLong();
					// Replaces the caller's list contents with the returned names.
					_reply.readStringList(containers);
					return _result;
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}


			public long OpenContainer(long application, String container, Handle handle)
					throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken("iie.dcs.securecore.ISecureCoreInterface");
					_data.writeLong(application);
					_data.writeString(container);
					if (handle != null) {
						_data.writeInt(1);
						handle.writeToParcel(_data, 0);
					} else {
						_data.writeInt(0);
					}
					mRemote.transact(18, _data, _reply, 0);
					_reply.readException();
					long _result = _reply.readLong();
					if (_reply.readInt() != 0) {
						handle.readFromParcel(_reply);
					}
					return _result;
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}


			public long CloseContainer(long container)
					throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken("iie.dcs.securecore.ISecureCoreInterface");
					// Only the container value is sent.
					_data.writeLong(container);
					mRemote.transact(19, _data, _reply, 0);
					_reply.readException();
					return _reply.readLong();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}


			public long GetContainerType(long container, PLong type)
					throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken("iie.dcs.securecore.ISecureCoreInterface");
					_data.writeLong(container);
					// The PLong holder is sent only when non-null, and is refilled under the same
					// condition.
					if (type != null) {
						_data.writeInt(1);
						type.writeToParcel(_data, 0);
					} else {
						_data.writeInt(0);
					}
					mRemote.transact(20, _data, _reply, 0);
					_reply.readException();
					long _result = _reply.readLong();
					if (_reply.readInt() != 0) {
						type.readFromParcel(_reply);
					}
					return _result;
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}


			public long ImportCertificate(long container, boolean signingFlag, byte[] cert)
					throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken("iie.dcs.securecore.ISecureCoreInterface");
					_data.writeLong(container);
					// true is written as 1 and false as 0. The Stub treats any nonzero value as
					// true.
					_data.writeInt(signingFlag ? 1 : 0);
					_data.writeByteArray(cert);
					mRemote.transact(21, _data, _reply, 0);
					_reply.readException();
					return _reply.readLong();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}


			public long ExportCertificate(long container, boolean signingFlag, ByteArray cert)
					throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken("iie.dcs.securecore.ISecureCoreInterface");
					_data.writeLong(container);
					_data.writeInt(signingFlag ? 1 : 0);
					// The cert holder follows the boolean int, as case 22 expects.
					if (cert != null) {
						_data.writeInt(1);
						cert.writeToParcel(_data, 0);
					} else {
						_data.writeInt(0);
					}
					mRemote.transact(22, _data, _reply, 0);
					_reply.readException();
					long _result = _reply.readLong();
					// Copies the returned certificate bytes into the caller's ByteArray.
					if (_reply.readInt() != 0) {
						cert.readFromParcel(_reply);
					}
					return _result;
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}


			public long CreateFile(long application, String fileName, long size, long readRights, long writeRights)
					throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken("iie.dcs.securecore.ISecureCoreInterface");
					_data.writeLong(application);
					_data.writeString(fileName);
					// size, readRights and writeRights follow the name in this order, matching
					// case 23.
					_data.writeLong(size);
					_data.writeLong(readRights);
					_data.writeLong(writeRights);
					mRemote.transact(23, _data, _reply, 0);
					_reply.readException();
					return _reply.readLong();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}


			public long DeleteFile(long application, String fileName)
					throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken("iie.dcs.securecore.ISecureCoreInterface");
					_data.writeLong(application);
					_data.writeString(fileName);
					mRemote.transact(24, _data, _reply, 0);
					_reply.readException();
					return _reply.readLong();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}


			public long EnumFiles(long application, List<String> fileNames)
					throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken("iie.dcs.securecore.ISecureCoreInterface");
					_data.writeLong(application);
					// Same list round trip as EnumApplications.
					_data.writeStringList(fileNames);
					mRemote.transact(25, _data, _reply, 0);
					_reply.readException();
					long _result = _reply.readLong();
					_reply.readStringList(fileNames);
					return _result;
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}


			public long ReadFile(long application, String fileName, long offset, long length, ByteArray buf)
					throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken("iie.dcs.securecore.ISecureCoreInterface");
					_data.writeLong(application);
					_data.writeString(fileName);
					// offset and length must stay in this order, because case 26 reads them as its
					// second and third longs.
					_data.writeLong(offset);
					_data.writeLong(length);
					if (buf != null) {
						_data.writeInt(1);
						buf.writeToParcel(_data, 0);
					} else {
						_data.writeInt(0);
					}
					mRemote.transact(26, _data, _reply, 0);
					_reply.readException();
					long _result = _reply.readLong();
					if (_reply.readInt() != 0) {
						// The bytes the service placed in the holder arrive in the caller's
						// ByteArray.
						buf.readFromParcel(_reply);
					}
					return _result;
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}


			public long WriteFile(long application, String fileName, long offset, byte[] buf, long bufLen)
					throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken("iie.dcs.securecore.ISecureCoreInterface");
					_data.writeLong(application);
					_data.writeString(fileName);
					_data.writeLong(offset);
					// The array goes before its length. The Stub reads them in that order and
					// passes both through as sent.
					_data.writeByteArray(buf);
					_data.writeLong(bufLen);
					mRemote.transact(27, _data, _reply, 0);
					_reply.readException();
					return _reply.readLong();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}


			public long GetFileInfo(long application, String fileName, FileAttribute info)
					throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken("iie.dcs.securecore.ISecureCoreInterface");
					_data.writeLong(application);
					_data.writeString(fileName);
					if (info != null) {
						_data.writeInt(1);
						info.writeToParcel(_data, 0);
					} else {
						_data.writeInt(0);
					}
					mRemote.transact(28, _data, _reply, 0);
					_reply.readException();
					long _result = _reply.readLong();
					if (_reply.readInt() != 0) {
						info.readFromParcel(_reply);
					}
					return _result;
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}


			public long GenRandom(byte[] rand)
					throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken("iie.dcs.securecore.ISecureCoreInterface");
					// The contents and length of rand go out. readByteArray below copies the reply
					// back into this same array and throws a RuntimeException if the service
					// returned a different length.
					_data.writeByteArray(rand);
					mRemote.transact(29, _data, _reply, 0);
					_reply.readException();
					long _result = _reply.readLong();
					// Read after the long result, matching the order case 29 writes them.
					_reply.readByteArray(rand);
					return _result;
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}


			public long GenRSAKeyPair(long container, long nBits, RSAPublicKeyBlob pubKey)
					throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken("iie.dcs.securecore.ISecureCoreInterface");
					_data.writeLong(container);
					_data.writeLong(nBits);
					if (pubKey != null) {
						_data.writeInt(1);
						pubKey.writeToParcel(_data, 0);
					} else {
						_data.writeInt(0);
					}
					mRemote.transact(30, _data, _reply, 0);
					_reply.readException();
					long _result = _reply.readLong();
					if (_reply.readInt() != 0) {
						// Refills the caller's RSA public key blob with the service's output.
						pubKey.readFromParcel(_reply);
					}
					return _result;
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}


			public long ImportRSAKeyPair(long container, long nBits, byte[] encPubKey, byte[] encPrivKey)
					throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken("iie.dcs.securecore.ISecureCoreInterface");
					_data.writeLong(container);
					_data.writeLong(nBits);
					// The public array is written first, then the private array, as case 31 reads
					// them.
					_data.writeByteArray(encPubKey);
					_data.writeByteArray(encPrivKey);
					mRemote.transact(31, _data, _reply, 0);
					_reply.readException();
					return _reply.readLong();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}


			public long RSASignData(long container, byte[] data, ByteArray sign)
					throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken("iie.dcs.securecore.ISecureCoreInterface");
					_data.writeLong(container);
					_data.writeByteArray(data);
					// The signature holder follows the data bytes.
					if (sign != null) {
						_data.writeInt(1);
						sign.writeToParcel(_data, 0);
					} else {
						_data.writeInt(0);
					}
					mRemote.transact(32, _data, _reply, 0);
					_reply.readException();
					long _result = _reply.readLong();
					if (_reply.readInt() != 0) {
						sign.readFromParcel(_reply);
					}
					return _result;
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}


			public long RSAVerify(RSAPublicKeyBlob pubKey, byte[] data, byte[] sign)
					throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken("iie.dcs.securecore.ISecureCoreInterface");
					// The key blob is written first, ahead of the data and signature arrays.
					if (pubKey != null) {
						_data.writeInt(1);
						pubKey.writeToParcel(_data, 0);
					} else {
						_data.writeInt(0);
					}
					_data.writeByteArray(data);
					_data.writeByteArray(sign);
					mRemote.transact(33, _data, _reply, 0);
					_reply.readException();
					return _reply.readLong();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}


			public long RSAExportSessionKey(long container, long keyUsage, RSAPublicKeyBlob pubKey, byte[] encSessionKey, Handle sessionKeyHandle)
					throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken("iie.dcs.securecore.ISecureCoreInterface");
					_data.writeLong(container);
					_data.writeLong(keyUsage);
					if (pubKey != null) {
						_data.writeInt(1);
						pubKey.writeToParcel(_data, 0);
					} else {
						_data.writeInt(0);
					}
					// The array goes between the key blob and the handle, and is read back before
					// the handle flag.
					_data.writeByteArray(encSessionKey);
					if (sessionKeyHandle != null) {
						_data.writeInt(1);
						sessionKeyHandle.writeToParcel(_data, 0);
					} else {
						_data.writeInt(0);
					}
					mRemote.transact(34, _data, _reply, 0);
					_reply.readException();
					long _result = _reply.readLong();
					// The same length rule as GenRandom applies: the caller's encSessionKey must
					// match the length the service writes back.
					_reply.readByteArray(encSessionKey);
					if (_reply.readInt() != 0) {
						sessionKeyHandle.readFromParcel(_reply);
					}
					return _result;
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}


			public long GenECCKeyPair(long container, long nBits, ECCPublicKeyBlob pubKey)
					throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken("iie.dcs.securecore.ISecureCoreInterface");
					_data.writeLong(container);
					_data.writeLong(nBits);
					if (pubKey != null) {
						_data.writeInt(1);
						pubKey.writeToParcel(_data, 0);
					} else {
						_data.writeInt(0);
					}
					mRemote.transact(35, _data, _reply, 0);
					_reply.readException();
					long _result = _reply.readLong();
					if (_reply.readInt() != 0) {
						// Refills the ECC public key blob from the reply.
						pubKey.readFromParcel(_reply);
					}
					return _result;
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}


			public long ImportECCKeyPair(long container, EnvelopedKeyBlob envelopedKeyBlob)
					throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken("iie.dcs.securecore.ISecureCoreInterface");
					_data.writeLong(container);
					// The enveloped blob is sent optionally, and no reply object is read for it.
					if (envelopedKeyBlob != null) {
						_data.writeInt(1);
						envelopedKeyBlob.writeToParcel(_data, 0);
					} else {
						_data.writeInt(0);
					}
					mRemote.transact(36, _data, _reply, 0);
					_reply.readException();
					return _reply.readLong();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}


			public long ECCSignData(long container, byte[] data, ECCSignatureBlob sign)
					throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken("iie.dcs.securecore.ISecureCoreInterface");
					_data.writeLong(container);
					_data.writeByteArray(data);
					if (sign != null) {
						_data.writeInt(1);
						sign.writeToParcel(_data, 0);
					} else {
						_data.writeInt(0);
					}
					mRemote.transact(37, _data, _reply, 0);
					_reply.readException();
					long _result = _reply.readLong();
					if (_reply.readInt() != 0) {
						// Copies the returned signature into the caller's ECCSignatureBlob.
						sign.readFromParcel(_reply);
					}
					return _result;
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}


			public long ECCHashAndSignData(long container, byte[] data, ECCSignatureBlob sign)
					throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken("iie.dcs.securecore.ISecureCoreInterface");
					_data.writeLong(container);
					_data.writeByteArray(data);
					if (sign != null) {
						_data.writeInt(1);
						sign.writeToParcel(_data, 0);
					} else {
						_data.writeInt(0);
					}
					mRemote.transact(38, _data, _reply, 0);
					_reply.readException();
					long _result = _reply.readLong();
					if (_reply.readInt() != 0) {
						// Same refill as ECCSignData, under code 38.
						sign.readFromParcel(_reply);
					}
					return _result;
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}


			public long ECCVerify(ECCPublicKeyBlob pubKey, byte[] data, ECCSignatureBlob sign)
					throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken("iie.dcs.securecore.ISecureCoreInterface");
					// Key blob, data bytes and signature blob are written in that order, each blob
					// behind its own flag.
					if (pubKey != null) {
						_data.writeInt(1);
						pubKey.writeToParcel(_data, 0);
					} else {
						_data.writeInt(0);
					}
					_data.writeByteArray(data);
					if (sign != null) {
						_data.writeInt(1);
						sign.writeToParcel(_data, 0);
					} else {
						_data.writeInt(0);
					}
					mRemote.transact(39, _data, _reply, 0);
					_reply.readException();
					return _reply.readLong();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}


			public long ECCHashAndVerify(ECCPublicKeyBlob pubKey, byte[] data, ECCSignatureBlob sign)
					throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken("iie.dcs.securecore.ISecureCoreInterface");
					// Same request layout as ECCVerify.
					if (pubKey != null) {
						_data.writeInt(1);
						pubKey.writeToParcel(_data, 0);
					} else {
						_data.writeInt(0);
					}
					_data.writeByteArray(data);
					if (sign != null) {
						_data.writeInt(1);
						sign.writeToParcel(_data, 0);
					} else {
						_data.writeInt(0);
					}
					mRemote.transact(40, _data, _reply, 0);
					_reply.readException();
					return _reply.readLong();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}


			public long ECCDecrypt(long container, ECCCipherBlob cipherBlob, ByteArray result)
					throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken("iie.dcs.securecore.ISecureCoreInterface");
					_data.writeLong(container);
					if (cipherBlob != null) {
						_data.writeInt(1);
						cipherBlob.writeToParcel(_data, 0);
					} else {
						_data.writeInt(0);
					}
					// The result holder is sent after the cipher blob. Only this holder is
					// refilled.
					if (result != null) {
						_data.writeInt(1);
						result.writeToParcel(_data, 0);
					} else {
						_data.writeInt(0);
					}
					mRemote.transact(41, _data, _reply, 0);
					_reply.readException();
					long _result = _reply.readLong();
					if (_reply.readInt() != 0) {
						result.readFromParcel(_reply);
					}
					return _result;
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}


			public long ECCDecryptBySignKeyPair(long container, ECCCipherBlob cipherBlob, ByteArray result)
					throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken("iie.dcs.securecore.ISecureCoreInterface");
					_data.writeLong(container);
					if (cipherBlob != null) {
						_data.writeInt(1);
						cipherBlob.writeToParcel(_data, 0);
					} else {
						_data.writeInt(0);
					}
					if (result != null) {
						_data.writeInt(1);
						result.writeToParcel(_data, 0);
					} else {
						_data.writeInt(0);
					}
					mRemote.transact(42, _data, _reply, 0);
					_reply.readException();
					long _result = _reply.readLong();
					// Same refill as ECCDecrypt, under code 42.
					if (_reply.readInt() != 0) {
						result.readFromParcel(_reply);
					}
					return _result;
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}


			public long ECCExportSessionKey(long container, long keyUsage, ECCPublicKeyBlob pubKey, ECCCipherBlob encSessionKey, Handle sessionKeyHandle)
					throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken("iie.dcs.securecore.ISecureCoreInterface");
					_data.writeLong(container);
					_data.writeLong(keyUsage);
					if (pubKey != null) {
						_data.writeInt(1);
						pubKey.writeToParcel(_data, 0);
					} else {
						_data.writeInt(0);
					}
					// The cipher blob holder is sent between the public key and the handle.
					if (encSessionKey != null) {
						_data.writeInt(1);
						encSessionKey.writeToParcel(_data, 0);
					} else {
						_data.writeInt(0);
					}
					if (sessionKeyHandle != null) {
						_data.writeInt(1);
						sessionKeyHandle.writeToParcel(_data, 0);
					} else {
						_data.writeInt(0);
					}
					mRemote.transact(43, _data, _reply, 0);
					_reply.readException();
					long _result = _reply.readLong();
					// The cipher blob is read back before the handle because the Stub writes them
					// in that order. Each has its own presence flag.
					if (_reply.readInt() != 0) {
						encSessionKey.readFromParcel(_reply);
					}
					if (_reply.readInt() != 0) {
						sessionKeyHandle.readFromParcel(_reply);
					}
					return _result;
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}


			public long ExtECCEncrypt(ECCPublicKeyBlob pubKey, byte[] plain, ECCCipherBlob out)
					throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken("iie.dcs.securecore.ISecureCoreInterface");
					if (pubKey != null) {
						_data.writeInt(1);
						pubKey.writeToParcel(_data, 0);
					} else {
						_data.writeInt(0);
					}
					_data.writeByteArray(plain);
					// The output cipher blob is sent last, after the plaintext array.
					if (out != null) {
						_data.writeInt(1);
						out.writeToParcel(_data, 0);
					} else {
						_data.writeInt(0);
					}
					mRemote.transact(44, _data, _reply, 0);
					_reply.readException();
					long _result = _reply.readLong();
					// Copies the ciphertext the service produced into the caller's blob.
					if (_reply.readInt() != 0) {
						out.readFromParcel(_reply);
					}
					return _result;
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}


			public long GenerateAgreementDataWithECC(long container, long keyUsage, ECCPublicKeyBlob pubKey, byte[] id, Handle agreementHandle)
					throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken("iie.dcs.securecore.ISecureCoreInterface");
					_data.writeLong(container);
					_data.writeLong(keyUsage);
					if (pubKey != null) {
						_data.writeInt(1);
						pubKey.writeToParcel(_data, 0);
					} else {
						_data.writeInt(0);
					}
					// The id array goes between the public key blob and the handle.
					_data.writeByteArray(id);
					if (agreementHandle != null) {
						_data.writeInt(1);
						agreementHandle.writeToParcel(_data, 0);
					} else {
						_data.writeInt(0);
					}
					mRemote.transact(45, _data, _reply, 0);
					_reply.readException();
					long _result = _reply.readLong();
					// pubKey is refilled here before the handle, because case 45 echoes both.
					if (_reply.readInt() != 0) {
						pubKey.readFromParcel(_reply);
					}
					if (_reply.readInt() != 0) {
						agreementHandle.readFromParcel(_reply);
					}
					return _result;
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}


			public long GenerateAgreementDataAndKeyWithECC(long container, long keyUsage, ECCPublicKeyBlob pubKey, ECCPublicKeyBlob tmpPubKey, ECCPublicKeyBlob outPubKey, byte[] id, byte[] outId, Handle agreementKeyHandle)
					throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken("iie.dcs.securecore.ISecureCoreInterface");
					_data.writeLong(container);
					_data.writeLong(keyUsage);
					if (pubKey != null) {
						_data.writeInt(1);
						pubKey.writeToParcel(_data, 0);
					} else {
						_data.writeInt(0);
					}
					if (tmpPubKey != null) {
						_data.writeInt(1);
						tmpPubKey.writeToParcel(_data, 0);
					} else {
						_data.writeInt(0);
					}
					if (outPubKey != null) {
						_data.writeInt(1);
						outPubKey.writeToParcel(_data, 0);
					} else {
						_data.writeInt(0);
					}
					// id is written before outId. Case 46 reads them in the same order after the
					// three key blobs.
					_data.writeByteArray(id);
					_data.writeByteArray(outId);
					if (agreementKeyHandle != null) {
						_data.writeInt(1);
						agreementKeyHandle.writeToParcel(_data, 0);
					} else {
						_data.writeInt(0);
					}
					mRemote.transact(46, _data, _reply, 0);
					_reply.readException();
					long _result = _reply.readLong();
					// The reply carries outPubKey, then agreementKeyHandle. pubKey, tmpPubKey, id
					// and outId are not updated.
					if (_reply.readInt() != 0) {
						outPubKey.readFromParcel(_reply);
					}
					if (_reply.readInt() != 0) {
						agreementKeyHandle.readFromParcel(_reply);
					}
					return _result;
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}


			public long GenerateKeyWithECC(long container, ECCPublicKeyBlob tmpPubKey, ECCPublicKeyBlob outPubKey, byte[] outId, Handle agreementKeyHandle)
					throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken("iie.dcs.securecore.ISecureCoreInterface");
					_data.writeLong(container);
					if (tmpPubKey != null) {
						_data.writeInt(1);
						tmpPubKey.writeToParcel(_data, 0);
					} else {
						_data.writeInt(0);
					}
					if (outPubKey != null) {
						_data.writeInt(1);
						outPubKey.writeToParcel(_data, 0);
					} else {
						_data.writeInt(0);
					}
					// outId is written after both key blobs and before the handle, as case 47
					// reads it.
					_data.writeByteArray(outId);
					if (agreementKeyHandle != null) {
						_data.writeInt(1);
						agreementKeyHandle.writeToParcel(_data, 0);
					} else {
						_data.writeInt(0);
					}
					mRemote.transact(47, _data, _reply, 0);
					_reply.readException();
					long _result = _reply.readLong();
					// Only the handle is refilled. The other arguments keep the values the caller
					// passed.
					if (_reply.readInt() != 0) {
						agreementKeyHandle.readFromParcel(_reply);
					}
					return _result;
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}


			public long ExportPublicKey(long container, boolean signingFlag, ByteArray pubKey)
					throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken("iie.dcs.securecore.ISecureCoreInterface");
					_data.writeLong(container);
					// The boolean precedes the public key holder, matching case 48.
					_data.writeInt(signingFlag ? 1 : 0);
					if (pubKey != null) {
						_data.writeInt(1);
						pubKey.writeToParcel(_data, 0);
					} else {
						_data.writeInt(0);
					}
					mRemote.transact(48, _data, _reply, 0);
					_reply.readException();
					long _result = _reply.readLong();
					// Copies the exported key bytes into the caller's ByteArray.
					if (_reply.readInt() != 0) {
						pubKey.readFromParcel(_reply);
					}
					return _result;
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}


			public long CheckKeyPairExistence(long container, boolean signingFlag)
					throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken("iie.dcs.securecore.ISecureCoreInterface");
					_data.writeLong(container);
					// The only payload after the container value is the 1 or 0 flag.
					_data.writeInt(signingFlag ? 1 : 0);
					mRemote.transact(49, _data, _reply, 0);
					_reply.readException();
					return _reply.readLong();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}


			public long ImportSessionKey(long container, long keyUsage, byte[] encSessionKey, Handle sessionKeyHandle)
					throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken("iie.dcs.securecore.ISecureCoreInterface");
					_data.writeLong(container);
					_data.writeLong(keyUsage);
					// The key bytes go before the optional handle, as case 50 expects.
					_data.writeByteArray(encSessionKey);
					if (sessionKeyHandle != null) {
						_data.writeInt(1);
						sessionKeyHandle.writeToParcel(_data, 0);
					} else {
						_data.writeInt(0);
					}
					mRemote.transact(50, _data, _reply, 0);
					_reply.readException();
					long _result = _reply.readLong();
					// Refills the caller's Handle with the session key handle the service
					// produced.
					if (_reply.readInt() != 0) {
						sessionKeyHandle.readFromParcel(_reply);
					}
					return _result;
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}


			public long EncryptInit(long sessionKey, BlockCipherParam cipherParam)
					throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken("iie.dcs.securecore.ISecureCoreInterface");
					// The key value is followed by the optional parameters. Only the long is read
					// back, so cipherParam is never updated by the service.
					_data.writeLong(sessionKey);
					if (cipherParam != null) {
						_data.writeInt(1);
						cipherParam.writeToParcel(_data, 0);
					} else {
						_data.writeInt(0);
					}
					mRemote.transact(51, _data, _reply, 0);
					_reply.readException();
					return _reply.readLong();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}


			public long Encrypt(long application, byte[] plain, ByteArray cipher)
					throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken("iie.dcs.securecore.ISecureCoreInterface");
					_data.writeLong(application);
					_data.writeByteArray(plain);
					if (cipher != null) {
						_data.writeInt(1);
						cipher.writeToParcel(_data, 0);
					} else {
						_data.writeInt(0);
					}
					mRemote.transact(52, _data, _reply, 0);
					_reply.readException();
					long _result = _reply.readLong();
					// Copies the service's output bytes into the caller's cipher holder.
					if (_reply.readInt() != 0) {
						cipher.readFromParcel(_reply);
					}
					return _result;
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}


			public long EncryptUpdate(long application, byte[] plain, ByteArray outputData)
					throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken("iie.dcs.securecore.ISecureCoreInterface");
					_data.writeLong(application);
					_data.writeByteArray(plain);
					if (outputData != null) {
						_data.writeInt(1);
						outputData.writeToParcel(_data, 0);
					} else {
						_data.writeInt(0);
					}
					mRemote.transact(53, _data, _reply, 0);
					_reply.readException();
					long _result = _reply.readLong();
					// Same refill as Encrypt, under code 53.
					if (_reply.readInt() != 0) {
						outputData.readFromParcel(_reply);
					}
					return _result;
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}


			public long EncryptFinal(long application, ByteArray out)
					throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken("iie.dcs.securecore.ISecureCoreInterface");
					_data.writeLong(application);
					if (out != null) {
						_data.writeInt(1);
						out.writeToParcel(_data, 0);
					} else {
						_data.writeInt(0);
					}
					mRemote.transact(54, _data, _reply, 0);
					_reply.readException();
					long _result = _reply.readLong();
					if (_reply.readInt() != 0) {
						// The output holder is the only thing sent after the value, and the only
						// object read back.
						out.readFromParcel(_reply);
					}
					return _result;
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}


			public long DecryptInit(long sessionKey, BlockCipherParam cipherParam)
					throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken("iie.dcs.securecore.ISecureCoreInterface");
					// Same request layout as EncryptInit, under code 55.
					_data.writeLong(sessionKey);
					if (cipherParam != null) {
						_data.writeInt(1);
						cipherParam.writeToParcel(_data, 0);
					} else {
						_data.writeInt(0);
					}
					mRemote.transact(55, _data, _reply, 0);
					_reply.readException();
					return _reply.readLong();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}


			public long Decrypt(long application, byte[] input, ByteArray out)
					throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken("iie.dcs.securecore.ISecureCoreInterface");
					_data.writeLong(application);
					_data.writeByteArray(input);
					if (out != null) {
						_data.writeInt(1);
						out.writeToParcel(_data, 0);
					} else {
						_data.writeInt(0);
					}
					mRemote.transact(56, _data, _reply, 0);
					_reply.readException();
					long _result = _reply.readLong();
					// Copies decrypted bytes into the caller's holder.
					if (_reply.readInt() != 0) {
						out.readFromParcel(_reply);
					}
					return _result;
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}


			public long DecryptUpdate(long application, byte[] input, ByteArray outputData)
					throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken("iie.dcs.securecore.ISecureCoreInterface");
					_data.writeLong(application);
					_data.writeByteArray(input);
					if (outputData != null) {
						_data.writeInt(1);
						outputData.writeToParcel(_data, 0);
					} else {
						_data.writeInt(0);
					}
					mRemote.transact(57, _data, _reply, 0);
					_reply.readException();
					long _result = _reply.readLong();
					// Same refill as Decrypt, under code 57.
					if (_reply.readInt() != 0) {
						outputData.readFromParcel(_reply);
					}
					return _result;
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}


			public long DecryptFinal(long application, ByteArray out)
					throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken("iie.dcs.securecore.ISecureCoreInterface");
					_data.writeLong(application);
					if (out != null) {
						_data.writeInt(1);
						out.writeToParcel(_data, 0);
					} else {
						_data.writeInt(0);
					}
					mRemote.transact(58, _data, _reply, 0);
					_reply.readException();
					long _result = _reply.readLong();
					if (_reply.readInt() != 0) {
						// Mirrors EncryptFinal under code 58.
						out.readFromParcel(_reply);
					}
					return _result;
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}


			public long DigestInit(long application, ECCPublicKeyBlob pubKey, byte[] id, Handle hashHandle)
					throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken("iie.dcs.securecore.ISecureCoreInterface");
					_data.writeLong(application);
					if (pubKey != null) {
						_data.writeInt(1);
						pubKey.writeToParcel(_data, 0);
					} else {
						_data.writeInt(0);
					}
					// The id bytes go between the optional public key and the optional handle, as
					// case 59 reads them.
					_data.writeByteArray(id);
					if (hashHandle != null) {
						_data.writeInt(1);
						hashHandle.writeToParcel(_data, 0);
					} else {
						_data.writeInt(0);
					}
					mRemote.transact(59, _data, _reply, 0);
					_reply.readException();
					long _result = _reply.readLong();
					if (_reply.readInt() != 0) {
						// Refills hashHandle with the handle the service stored.
						hashHandle.readFromParcel(_reply);
					}
					return _result;
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}


			public long Digest(long application, byte[] input, ByteArray digestData)
					throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken("iie.dcs.securecore.ISecureCoreInterface");
					_data.writeLong(application);
					_data.writeByteArray(input);
					if (digestData != null) {
						_data.writeInt(1);
						digestData.writeToParcel(_data, 0);
					} else {
						_data.writeInt(0);
					}
					mRemote.transact(60, _data, _reply, 0);
					_reply.readException();
					long _result = _reply.readLong();
					if (_reply.readInt() != 0) {
						// Copies the digest into the caller's holder.
						digestData.readFromParcel(_reply);
					}
					return _result;
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}


			public long DigestUpdate(long application, byte[] input)
					throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken("iie.dcs.securecore.ISecureCoreInterface");
					_data.writeLong(application);
					// Only the input array follows the value, and only the long comes back.
					_data.writeByteArray(input);
					mRemote.transact(61, _data, _reply, 0);
					_reply.readException();
					return _reply.readLong();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}


			public long DigestFinal(long application, ByteArray digestData)
					throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken("iie.dcs.securecore.ISecureCoreInterface");
					_data.writeLong(application);
					if (digestData != null) {
						_data.writeInt(1);
						digestData.writeToParcel(_data, 0);
					} else {
						_data.writeInt(0);
					}
					mRemote.transact(62, _data, _reply, 0);
					_reply.readException();
					long _result = _reply.readLong();
					if (_reply.readInt() != 0) {
						// Same refill as Digest, under code 62.
						digestData.readFromParcel(_reply);
					}
					return _result;
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}


			public long MacInit(long sessionKey, BlockCipherParam cipherParam, Handle macHandle)
					throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken("iie.dcs.securecore.ISecureCoreInterface");
					_data.writeLong(sessionKey);
					if (cipherParam != null) {
						_data.writeInt(1);
						cipherParam.writeToParcel(_data, 0);
					} else {
						_data.writeInt(0);
					}
					// The MAC handle holder follows the cipher parameters and is the only object
					// read back.
					if (macHandle != null) {
						_data.writeInt(1);
						macHandle.writeToParcel(_data, 0);
					} else {
						_data.writeInt(0);
					}
					mRemote.transact(63, _data, _reply, 0);
					_reply.readException();
					long _result = _reply.readLong();
					if (_reply.readInt() != 0) {
						// macHandle is refilled only if the caller sent one, because the Stub
						// echoes only what it received.
						macHandle.readFromParcel(_reply);
					}
					return _result;
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}


			public long Mac(long application, byte[] input, ByteArray macData)
					throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken("iie.dcs.securecore.ISecureCoreInterface");
					_data.writeLong(application);
					_data.writeByteArray(input);
					if (macData != null) {
						_data.writeInt(1);
						macData.writeToParcel(_data, 0);
					} else {
						_data.writeInt(0);
					}
					mRemote.transact(64, _data, _reply, 0);
					_reply.readException();
					long _result = _reply.readLong();
					if (_reply.readInt() != 0) {
						// Copies the MAC bytes into the caller's holder.
						macData.readFromParcel(_reply);
					}
					return _result;
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}


			public long MacUpdate(long application, byte[] input)
					throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken("iie.dcs.securecore.ISecureCoreInterface");
					_data.writeLong(application);
					// Same request shape as DigestUpdate, under code 65.
					_data.writeByteArray(input);
					mRemote.transact(65, _data, _reply, 0);
					_reply.readException();
					return _reply.readLong();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}


			public long MacFinal(long application, ByteArray macData)
					throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken("iie.dcs.securecore.ISecureCoreInterface");
					_data.writeLong(application);
					if (macData != null) {
						_data.writeInt(1);
						macData.writeToParcel(_data, 0);
					} else {
						_data.writeInt(0);
					}
					mRemote.transact(66, _data, _reply, 0);
					_reply.readException();
					long _result = _reply.readLong();
					if (_reply.readInt() != 0) {
						// Same refill as Mac, under code 66.
						macData.readFromParcel(_reply);
					}
					return _result;
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}


			public long CloseHandle(long application, long handle)
					throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken("iie.dcs.securecore.ISecureCoreInterface");
					_data.writeLong(application);
					// The second value is the handle to close. Case 67 reads it after the first
					// long.
					_data.writeLong(handle);
					mRemote.transact(67, _data, _reply, 0);
					_reply.readException();
					return _reply.readLong();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}
		}
	}
}
