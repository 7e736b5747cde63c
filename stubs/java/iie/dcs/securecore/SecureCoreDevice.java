/*
 * Stand-in for the secure core device: the native library "sc-lib" behind CoreLib (and the
 * cooperation server it splits its keys with), which is not available here. It is an SKF-style
 * (GM/T 0016) soft device in pure Java over spongycastle: device -> applications -> containers
 * holding an SM2 sign key pair and its certificate, SM3 hashing with the SM2 Z value, SM2
 * signatures. It never loads sc-lib and never calls CoreLib or ServerCooperation.
 *
 * State lives under the app's files: <filesDir>/securecore/rootkey (salt and SM3 of the PIN, made
 * by GenerateRootKey), apps/<application>/containers/<container>/sign.key (the private key d, hex)
 * and sign.cer (the installed certificate), apps/<application>/files/<name>. Signing asks for the
 * PIN in the key-name argument, as every caller passes it; a wrong PIN gives SAR_PINERR.
 * Decryption, key agreement and key/session-key import are not offered by this stand-in (nothing
 * in the app uses them): they fail with SAR_FAIL or a SecureCoreException.
 */
package iie.dcs.securecore;

import android.content.Context;

import iie.dcs.securecore.blob.ECCCipherBlob;
import iie.dcs.securecore.blob.ECCPublicKeyBlob;
import iie.dcs.securecore.blob.ECCSignatureBlob;
import iie.dcs.securecore.blob.EnvelopedKeyBlob;
import iie.dcs.securecore.cls.IHash;
import iie.dcs.securecore.cls.ILocalAgreement;
import iie.dcs.securecore.cls.ILocalApplication;
import iie.dcs.securecore.cls.ILocalContainer;
import iie.dcs.securecore.cls.ILocalDevice;
import iie.dcs.securecore.cls.ISessionKey;
import iie.dcs.securecore.data.ResultCode;
import iie.dcs.securecore.data.SMAlgorithm;
import iie.dcs.securecore.excep.SecureCoreException;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

import org.spongycastle.asn1.gm.GMNamedCurves;
import org.spongycastle.asn1.x9.X9ECParameters;
import org.spongycastle.crypto.digests.SM3Digest;
import org.spongycastle.math.ec.ECPoint;
import org.spongycastle.util.BigIntegers;
import org.spongycastle.util.encoders.Hex;

public final class SecureCoreDevice extends BaseElement implements ILocalDevice {
	/** The user ID of the SM2 Z value when the caller gives none (GM/T 0009 default). */
	static final byte[] DEFAULT_ID = "1234567812345678".getBytes();
	static final X9ECParameters SM2 = GMNamedCurves.getByName("sm2p256v1");

	private static final AtomicLong sHandles = new AtomicLong(0);
	private static final SecureRandom sRandom = new SecureRandom();
	private static SecureCoreDevice sInstance = null;

	/** <filesDir>/securecore, set by Initialize. */
	private File mRoot = null;

	private SecureCoreDevice() {
		super(null, sHandles.incrementAndGet(), "SecureCore");
	}

	public static synchronized ILocalDevice getInstance() {
		if (sInstance == null) {
			sInstance = new SecureCoreDevice();
		}
		return sInstance;
	}

	@Override
	public synchronized ResultCode Initialize(Context context) {
		if (context == null) {
			return ResultCode.SAR_FAIL;
		}
		File root = new File(context.getFilesDir(), "securecore");
		if (!new File(root, "apps").isDirectory() && !new File(root, "apps").mkdirs()) {
			return ResultCode.SAR_FILEERR;
		}
		mRoot = root;
		return ResultCode.SAR_OK;
	}

	@Override
	public synchronized ResultCode CheckRootKeyExistence() {
		return mRoot != null && new File(mRoot, "rootkey").isFile() ? ResultCode.SAR_OK : ResultCode.SAR_KEYNOTFOUNDERR;
	}

	/**
	 * Makes (or makes again) the root key for pin: the PIN every later signature must give.
	 */
	@Override
	public synchronized ResultCode GenerateRootKey(String pin) {
		if (mRoot == null) {
			return ResultCode.SAR_FAIL;
		}
		if (pin == null || pin.length() == 0) {
			return ResultCode.SAR_PINERR;
		}
		byte[] salt = new byte[16];
		sRandom.nextBytes(salt);
		try {
			write(new File(mRoot, "rootkey"), concat(salt, pinHash(salt, pin)));
			return ResultCode.SAR_OK;
		} catch (IOException e) {
			return ResultCode.SAR_FILEERR;
		}
	}

	synchronized boolean checkPin(String pin) {
		try {
			byte[] stored = read(new File(mRoot, "rootkey"));
			byte[] salt = Arrays.copyOf(stored, 16);
			return pin != null && Arrays.equals(Arrays.copyOfRange(stored, 16, stored.length), pinHash(salt, pin));
		} catch (IOException | RuntimeException e) {
			return false;
		}
	}

	@Override
	public synchronized ResultCode SKF_EnumApplication(List<String> appNames) {
		if (mRoot == null) {
			return ResultCode.SAR_FAIL;
		}
		return listDirs(new File(mRoot, "apps"), appNames);
	}

	@Override
	public synchronized ILocalApplication SKF_CreateApplication(String appName) throws SecureCoreException {
		File dir = appDir(appName);
		if (dir.exists()) {
			throw new SecureCoreException("application " + appName + " already exists");
		}
		if (!new File(dir, "containers").mkdirs() || !new File(dir, "files").mkdirs()) {
			throw new SecureCoreException("cannot create application " + appName);
		}
		return new Application(this, appName, dir);
	}

	@Override
	public synchronized ILocalApplication SKF_OpenApplication(String appName) throws SecureCoreException {
		File dir = appDir(appName);
		if (!dir.isDirectory()) {
			throw new SecureCoreException("application " + appName + " not found");
		}
		return new Application(this, appName, dir);
	}

	@Override
	public IHash SKF_DigestInit(long algID, ECCPublicKeyBlob pubKey, byte[] id) throws SecureCoreException {
		if (algID != SMAlgorithm.SGD_SM3.value()) {
			throw new SecureCoreException("unsupported hash algorithm 0x" + Long.toHexString(algID));
		}
		byte[] z = null;
		if (pubKey != null && pubKey.getXCoordinate() != null && pubKey.getYCoordinate() != null) {
			ECPoint q = SM2.getCurve().createPoint(new BigInteger(1, pubKey.getXCoordinate()),
					new BigInteger(1, pubKey.getYCoordinate()));
			z = userZ(id == null ? DEFAULT_ID : id, q);
		}
		return new Hash(this, z);
	}

	/** The stand-in has no cooperation server to authenticate the app against. */
	@Override
	public void SetAppAuthInfo(String appName, String authInfo) {
	}

	/** The device itself stays open for the life of the process. */
	@Override
	public ResultCode SKF_CloseHandle() {
		return ResultCode.SAR_OK;
	}

	private File appDir(String appName) throws SecureCoreException {
		if (mRoot == null) {
			throw new SecureCoreException("device not initialized");
		}
		return new File(new File(mRoot, "apps"), appName);
	}

	// ---- SM2 / SM3 ----

	/** Z = SM3(ENTL || ID || a || b || xG || yG || xA || yA) of GM/T 0003. */
	static byte[] userZ(byte[] id, ECPoint q) {
		SM3Digest d = new SM3Digest();
		int bits = id.length * 8;
		d.update((byte) (bits >> 8));
		d.update((byte) bits);
		d.update(id, 0, id.length);
		ECPoint g = SM2.getG().normalize();
		q = q.normalize();
		for (byte[] v : new byte[][]{SM2.getCurve().getA().getEncoded(), SM2.getCurve().getB().getEncoded(),
				g.getAffineXCoord().getEncoded(), g.getAffineYCoord().getEncoded(),
				q.getAffineXCoord().getEncoded(), q.getAffineYCoord().getEncoded()}) {
			d.update(v, 0, v.length);
		}
		byte[] z = new byte[32];
		d.doFinal(z, 0);
		return z;
	}

	static byte[] sm3(byte[]... parts) {
		SM3Digest d = new SM3Digest();
		for (byte[] p : parts) {
			if (p != null) {
				d.update(p, 0, p.length);
			}
		}
		byte[] out = new byte[32];
		d.doFinal(out, 0);
		return out;
	}

	/** SM2 signature of the digest e with private key d; r and s as 32-byte unsigned values. */
	static void sign(BigInteger d, byte[] e, ECCSignatureBlob sig) {
		BigInteger n = SM2.getN();
		BigInteger ev = new BigInteger(1, e);
		BigInteger r, s;
		do {
			BigInteger k;
			do {
				k = BigIntegers.createRandomInRange(BigInteger.ONE, n.subtract(BigInteger.ONE), sRandom);
				r = ev.add(SM2.getG().multiply(k).normalize().getAffineXCoord().toBigInteger()).mod(n);
			} while (r.signum() == 0 || r.add(k).equals(n));
			s = d.add(BigInteger.ONE).modInverse(n).multiply(k.subtract(r.multiply(d))).mod(n);
		} while (s.signum() == 0);
		sig.setR(BigIntegers.asUnsignedByteArray(32, r));
		sig.setS(BigIntegers.asUnsignedByteArray(32, s));
	}

	private static byte[] pinHash(byte[] salt, String pin) {
		try {
			return sm3(salt, pin.getBytes("UTF-8"));
		} catch (java.io.UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	// ---- files ----

	static ResultCode listDirs(File parent, List<String> names) {
		File[] dirs = parent.listFiles();
		if (dirs == null) {
			return ResultCode.SAR_FILEERR;
		}
		Arrays.sort(dirs);
		for (File f : dirs) {
			if (f.isDirectory()) {
				names.add(f.getName());
			}
		}
		return ResultCode.SAR_OK;
	}

	static byte[] read(File f) throws IOException {
		InputStream in = new FileInputStream(f);
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			return out.toByteArray();
		} finally {
			in.close();
		}
	}

	static void write(File f, byte[] data) throws IOException {
		OutputStream out = new FileOutputStream(f);
		try {
			out.write(data);
		} finally {
			out.close();
		}
	}

	static byte[] concat(byte[] a, byte[] b) {
		byte[] out = Arrays.copyOf(a, a.length + b.length);
		System.arraycopy(b, 0, out, a.length, b.length);
		return out;
	}

	static long nextHandle() {
		return sHandles.incrementAndGet();
	}

	// ---- application ----

	static final class Application extends BaseElement implements ILocalApplication {
		private final SecureCoreDevice mDevice;
		private final File mDir;

		Application(SecureCoreDevice device, String name, File dir) {
			super(device, nextHandle(), name);
			mDevice = device;
			mDir = dir;
		}

		@Override
		public ResultCode SKF_CloseApplication() {
			return ResultCode.SAR_OK;
		}

		@Override
		public ResultCode SKF_CloseHandle() {
			return SKF_CloseApplication();
		}

		@Override
		public ResultCode SKF_EnumContainer(List<String> containerNames) {
			return listDirs(new File(mDir, "containers"), containerNames);
		}

		@Override
		public ILocalContainer SKF_CreateContainer(String containerName) throws SecureCoreException {
			File dir = new File(new File(mDir, "containers"), containerName);
			if (dir.exists()) {
				throw new SecureCoreException("container " + containerName + " already exists");
			}
			if (!dir.mkdirs()) {
				throw new SecureCoreException("cannot create container " + containerName);
			}
			return new Container(mDevice, this, containerName, dir);
		}

		@Override
		public ILocalContainer SKF_OpenContainer(String containerName) throws SecureCoreException {
			File dir = new File(new File(mDir, "containers"), containerName);
			if (!dir.isDirectory()) {
				throw new SecureCoreException("container " + containerName + " not found");
			}
			return new Container(mDevice, this, containerName, dir);
		}

		@Override
		public byte[] SKF_ReadFile(String apppName, String fileName, long offset, long size) throws SecureCoreException {
			try {
				byte[] data = read(new File(new File(mDir, "files"), fileName));
				int from = (int) Math.min(offset, data.length);
				return Arrays.copyOfRange(data, from, (int) Math.min(data.length, from + size));
			} catch (IOException e) {
				throw new SecureCoreException("cannot read file " + fileName + ": " + e.getMessage());
			}
		}

		@Override
		public ResultCode SKF_WriteFile(String appName, String fileName, long offset, byte[] data, long size) {
			File f = new File(new File(mDir, "files"), fileName);
			try {
				byte[] old = f.exists() ? read(f) : new byte[0];
				byte[] out = Arrays.copyOf(old, (int) Math.max(old.length, offset + size));
				System.arraycopy(data, 0, out, (int) offset, (int) size);
				write(f, out);
				return ResultCode.SAR_OK;
			} catch (IOException | RuntimeException e) {
				return ResultCode.SAR_FILEERR;
			}
		}
	}

	// ---- container ----

	static final class Container extends BaseElement implements ILocalContainer {
		private final SecureCoreDevice mDevice;
		private final File mDir;

		Container(SecureCoreDevice device, Application app, String name, File dir) {
			super(app, nextHandle(), name);
			mDevice = device;
			mDir = dir;
		}

		private File keyFile(boolean sign) {
			return new File(mDir, sign ? "sign.key" : "enc.key");
		}

		private File certFile(boolean sign) {
			return new File(mDir, sign ? "sign.cer" : "enc.cer");
		}

		private BigInteger signKey() {
			try {
				return new BigInteger(1, Hex.decode(read(keyFile(true))));
			} catch (IOException e) {
				return null;
			}
		}

		@Override
		public ResultCode SKF_CheckKeyPairExistence(boolean bSign) {
			return keyFile(bSign).isFile() ? ResultCode.SAR_OK : ResultCode.SAR_KEYNOTFOUNDERR;
		}

		@Override
		public ResultCode SKF_CloseContainer() {
			return ResultCode.SAR_OK;
		}

		@Override
		public ResultCode SKF_CloseHandle() {
			return SKF_CloseContainer();
		}

		/**
		 * Makes a new SM2 sign key pair; a certificate installed for the previous key pair no
		 * longer belongs to this container's key and is removed.
		 */
		@Override
		public ResultCode SKF_GenECCKeyPair(long algID, ECCPublicKeyBlob pubKeyBlob) {
			if (algID != SMAlgorithm.SGD_SM2_1.value()) {
				return ResultCode.SAR_FAIL;
			}
			BigInteger d = BigIntegers.createRandomInRange(BigInteger.ONE, SM2.getN().subtract(BigInteger.ONE), sRandom);
			try {
				write(keyFile(true), Hex.encode(BigIntegers.asUnsignedByteArray(32, d)));
			} catch (IOException e) {
				return ResultCode.SAR_FILEERR;
			}
			certFile(true).delete();
			ECPoint q = SM2.getG().multiply(d).normalize();
			pubKeyBlob.setXCoordinate(q.getAffineXCoord().getEncoded());
			pubKeyBlob.setYCoordinate(q.getAffineYCoord().getEncoded());
			return ResultCode.SAR_OK;
		}

		/** @return X || Y, 32 bytes each */
		@Override
		public byte[] SKF_ExportPublicKey(boolean keyType) throws SecureCoreException {
			BigInteger d = keyType ? signKey() : null;
			if (d == null) {
				throw new SecureCoreException("key pair not found");
			}
			ECPoint q = SM2.getG().multiply(d).normalize();
			return concat(q.getAffineXCoord().getEncoded(), q.getAffineYCoord().getEncoded());
		}

		/** keyName carries the user's PIN. Signs SM3(Z || data) with the default user ID. */
		@Override
		public ResultCode SKF_ECCHashAndSignData(String keyName, byte[] data, ECCSignatureBlob sign) {
			BigInteger d = signKey();
			if (d == null) {
				return ResultCode.SAR_KEYNOTFOUNDERR;
			}
			if (!mDevice.checkPin(keyName)) {
				return ResultCode.SAR_PINERR;
			}
			sign(d, sm3(userZ(DEFAULT_ID, SM2.getG().multiply(d)), data), sign);
			return ResultCode.SAR_OK;
		}

		/** keyName carries the user's PIN. Signs data as the ready digest e. */
		@Override
		public ResultCode SKF_ECCSignData(String keyName, byte[] data, ECCSignatureBlob sign) {
			BigInteger d = signKey();
			if (d == null) {
				return ResultCode.SAR_KEYNOTFOUNDERR;
			}
			if (!mDevice.checkPin(keyName)) {
				return ResultCode.SAR_PINERR;
			}
			sign(d, data, sign);
			return ResultCode.SAR_OK;
		}

		@Override
		public ResultCode SKF_ImportCertificate(boolean type, byte[] cert) {
			if (cert == null || cert.length == 0) {
				return ResultCode.SAR_FAIL;
			}
			try {
				write(certFile(type), cert);
				return ResultCode.SAR_OK;
			} catch (IOException e) {
				return ResultCode.SAR_FILEERR;
			}
		}

		@Override
		public byte[] SKF_ExportCertificate(boolean certType) throws SecureCoreException {
			try {
				return read(certFile(certType));
			} catch (IOException e) {
				throw new SecureCoreException("certificate not found");
			}
		}

		@Override
		public byte[] SKF_ECCDecrypt(String keyName, ECCCipherBlob ciper) throws SecureCoreException {
			throw new SecureCoreException("SKF_ECCDecrypt is not offered by this device");
		}

		@Override
		public byte[] SKF_ECCDecryptBySignKeyPair(String keyName, ECCCipherBlob cipherBlob) throws SecureCoreException {
			throw new SecureCoreException("SKF_ECCDecryptBySignKeyPair is not offered by this device");
		}

		@Override
		public ISessionKey SKF_GenerateAgreementDataAndKeyWithECC(String keyName, long algID,
				ECCPublicKeyBlob senderPubKey, ECCPublicKeyBlob senderTmpPubKey,
				ECCPublicKeyBlob responderPubKey, byte[] senderId, byte[] responderId) throws SecureCoreException {
			throw new SecureCoreException("key agreement is not offered by this device");
		}

		@Override
		public ILocalAgreement SKF_GenerateAgreementDataWithECC(long algID, ECCPublicKeyBlob ECCPubKeyBlob, byte[] senderId) throws SecureCoreException {
			throw new SecureCoreException("key agreement is not offered by this device");
		}

		@Override
		public ResultCode SKF_ImportECCKeyPair(String appName, EnvelopedKeyBlob envelopedKeyBlob) {
			return ResultCode.SAR_FAIL;
		}

		@Override
		public ISessionKey SKF_ImportSessionKey(String skfKey, long cipherAlgID, byte[] cipher) throws SecureCoreException {
			throw new SecureCoreException("session keys are not offered by this device");
		}
	}

	// ---- hash ----

	static final class Hash extends BaseElement implements IHash {
		private final byte[] mZ;

		Hash(SecureCoreDevice device, byte[] z) {
			super(device, nextHandle(), "SM3");
			mZ = z;
		}

		/** @return SM3(Z || data), or SM3(data) when the session was opened without a public key */
		@Override
		public byte[] SKF_Digest(byte[] data) throws SecureCoreException {
			if (data == null) {
				throw new SecureCoreException("no data to hash");
			}
			return sm3(mZ, data);
		}

		@Override
		public ResultCode SKF_CloseHandle() {
			return ResultCode.SAR_OK;
		}
	}
}
