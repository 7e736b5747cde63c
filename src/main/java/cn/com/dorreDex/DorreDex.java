/*
 * Reads a PKCS12 (.pfx) key store and uses its first entry to expose the certificate, subject DN
 * and OU value, to sign text, to change the store password and to check a password. It also
 * verifies signatures against a Base64 certificate and builds PKCS12 bytes in memory through
 * BouncyCastle. The two-argument constructor loads the store from a file, or else from a classpath
 * resource, and caches the private key, certificate and public key of the first alias. Each
 * path-based instance method checks its arguments, builds a fresh DorreDex from path, name and
 * password, then reads from that object. Most failures become RuntimeExceptions whose message
 * begins with a number equal to a DorreDexErrorCode constant.
 */
package cn.com.dorreDex;

import android.util.Base64;

import cn.oa.android.app.component.util.base64.sun.misc.BASE64Decoder;
import cn.oa.android.app.component.util.base64.sun.misc.BASE64Encoder;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Security;
import java.security.Signature;
import java.security.SignatureException;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.spec.InvalidKeySpecException;
import java.util.Enumeration;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.bouncycastle.jce.provider.BouncyCastleProvider;

public class DorreDex {
	
	private static final Log LOG = LogFactory.getLog(DorreDex.class);

	/**
	 * Set only by the two-argument constructor from the first alias in the store; they stay null
	 * when the store has no aliases.
	 */
	private KeyStore keyStore;
	/**
	 * Kept so the constructor can unlock the key entry with the same password that opened the
	 * store.
	 */
	private String keyStorePwd;
	private String alias;
	private PrivateKey privateKey;
	private X509Certificate publicCertificate;
	private PublicKey publicKey;
	//算法
	private String algorithm = "SHA1withRSA";
	//加密模块
	private String provider = "BC";

	/**
	 * Leaves every key field null; such an instance is still usable for the path-based methods and
	 * verifySignature, which do not read the cached keys.
	 */
	public DorreDex() {
	}

	/**
	 * 将传入值用base64进行编码
	 */
	public static String base64Encode(byte[] base64KeyBytes){
		// Base64.DEFAULT wraps output at 76 characters and adds line breaks, so long signatures
		// come back as several lines.
		return new String(Base64.encode(base64KeyBytes,Base64.DEFAULT));
	}

	/**
	 * 创建密钥愿文件
	 */
	public static KeyStore createPkcs12KeyStore(final String alias, final PrivateKey privateKey,
            final X509Certificate publicCertificate)
            throws KeyStoreException, NoSuchProviderException,
            NoSuchAlgorithmException, CertificateException, IOException {
		String provider = BouncyCastleProvider.PROVIDER_NAME;
        // Registers BouncyCastle so the PKCS12 lookup by provider name below can succeed;
        // Security.addProvider does nothing if a provider with that name is already installed.
        Security.addProvider(new BouncyCastleProvider());

        final KeyStore keyStore = KeyStore.getInstance("PKCS12", provider);
        // Loading with a null stream creates an empty store, which is required before setKeyEntry;
        // the key entry is then added with no key password and a one-certificate chain.
        keyStore.load(null, null);
        //创建密钥愿文件
        keyStore.setKeyEntry(alias, privateKey, null,
                new Certificate[] { publicCertificate });
        return keyStore;
    }

	/**
	 * 创建PKCS12证书文件(可指定别名)
	 */
	public static byte[] generatePfxEncoded(final String alias, 
											final PrivateKey privateKey, 
											final X509Certificate publicCertificate, 
											final String password) throws KeyStoreException, 
																		  NoSuchProviderException, 
																		  NoSuchAlgorithmException, 
																		  CertificateException, 
																		  IOException { 
		//产生一个密钥愿文件
		KeyStore keyStore = createPkcs12KeyStore(alias, privateKey,publicCertificate);
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        //用密码保存为PKCS12格式
        keyStore.store(stream, password.toCharArray());
        stream.close();
        // Closing a ByteArrayOutputStream has no effect, so toByteArray still returns the full
        // encoding.
        return stream.toByteArray();
    }

	/**
	 * 返回证书属性cer证书
	 *
	 * @param String path pfx证书目录路径
	 * @param String pfxName pfx证书名字
	 * @param String pwd  证书访问密码
	 *
	 * */
	public String certPropertity(String path,String pfxName,String pwd) throws CertificateEncodingException{
		LOG.debug("certPropertity - start");
		DorreDex dorredex = null;
		String certificate = "";
		// The name is checked before the path; the message code matches
		// DorreDexErrorCode.PFX_NOT_NULL.
		if(pfxName==null || "".equals(pfxName)){
			LOG.error("pfxName证书名字不能为空");
			throw new RuntimeException("1342181378证书名字不能为空");
		}else{
			if(path==null || "".equals(path)){
				LOG.error("path证书路径不能为空");
				throw new RuntimeException("1342181381证书路径不能为空");
			}else{
				// The two parts are joined with a double separator; java.io.File treats repeated
				// separators as one when the file is looked up on disk.
				String pfx = path + "//" + pfxName;
				LOG.info("证书路径" + pfx);
				if(pwd==null || "".equals(pwd)){
					//密码为空时,设置初始密码111111
					LOG.info("证书密码为111111");
					// A null or empty password is replaced by a fixed default before the store is
					// opened.
					pwd = "111111";
				}
				try{
					// Any failure here, such as a missing file, a wrong password, a bad format or
					// the constructor's own not-found exception, is replaced by one exception
					// carrying the PRO_PFX_FAILED_ERROR code.
					dorredex = new DorreDex(pfx, pwd);
				}catch(Exception ee){
					LOG.error("解析pfx证书失败");
					throw new  RuntimeException("1342181392解析pfx证书失败");
				}
				// Null when the loaded store has no aliases, which leads to the GET_CER_CERT_ERROR
				// exception below.
				X509Certificate puCert=dorredex.getPublicCertificate();
				//获取cer证书
				if(!"".equals(puCert)&&puCert!=null){
					//转化成BASE64编码
					certificate=new BASE64Encoder().encode(puCert.getEncoded());
					LOG.debug("证书cer"+certificate);
				}
				else{
					LOG.error("获取cer证书失败");
					throw new RuntimeException("1342181383获取cer证书失败");
				}
			}
		}
        LOG.debug("certPropertity - end");
        return certificate;
	}

	/**
	 * 修改pfx证书访问密码
	 *
	 * @param String path pfx证书目录路径
	 * @param String pfxName pfx证书名字
	 * @param String pwd  证书访问密码
	 * @param String pwdNew  证书新访问密码
	 *
	 * @return boolean
	 * @throws GeneralSecurityException
	 * */
	public boolean changePwd(String path,String pfxName,String pwd,String pwdNew) throws GeneralSecurityException{
		DorreDex dorredex = null;
		byte[] bytes = null;
		if(pfxName==null || "".equals(pfxName)){
			LOG.error("pfxName证书名字不能为空");
			throw new RuntimeException("1342181378证书名字不能为空");
		}else{
			if(path==null || "".equals(path)){
				LOG.error("path证书路径不能为空");
				throw new RuntimeException("1342181381证书路径不能为空");
			}else{
				// Unlike the other methods, this one joins with a single separator; saveFiles
				// later writes to the same path and name.
				String pfx=path+"/"+pfxName;
				LOG.info("证书路径"+pfx);
				if(pwd==null || "".equals(pwd)){
					//密码为空时,设置初始密码111111
					LOG.info("证书密码为111111");
					pwd="111111";
				}
				// The old password may fall back to the default, but a new password is required.
				if(pwdNew==null || "".equals(pwdNew)){
					LOG.error("新密码不能为空");
					throw new RuntimeException("1342181394新密码不能为空");
				}else{
					try{
						dorredex = new DorreDex(pfx, pwd);
					}catch(Exception ee){
						LOG.error("解析pfx证书失败");
						throw new  RuntimeException("1342181392解析pfx证书失败");
					}
				}
            }
		}
            // dorredex is non-null here because every branch that leaves it null has already
            // thrown.
            X509Certificate publicCertificate = dorredex.getPublicCertificate();
            if(publicCertificate==null||"".equals(publicCertificate)){
            	LOG.error("获取cer证书失败");
				throw new RuntimeException("1342181383获取cer证书失败");
            }else{
            	  PrivateKey privadeKey=dorredex.getPrivateKey();
                  if(privadeKey==null||"".equals(privadeKey)){
                	  LOG.error("获取私钥失败");
      				  throw new RuntimeException("1342181393获取私钥失败");
                  }
            	  try {
						// The store is rebuilt under alias "" through the static helper, so the
						// original alias is not carried into the rewritten file.
						bytes = dorredex.generatePfxEncoded(privadeKey,publicCertificate,pwdNew);
						LOG.info("修改密码成功");
					} catch (IOException e) {
						// Only IOException is turned into the CHANGE_PWD_ERROR exception; other
						// GeneralSecurityExceptions propagate to the caller.
						throw new RuntimeException("1342181395修改密码失败");
					}
            }
            try {
				// Overwrites the original file with the re-encoded store; false means the write
				// failed after saveFiles may already have deleted the old file.
				saveFiles(pfxName,bytes,path);
			} catch (IOException e) {
				return false;
			}
			return true;
	}

	/**
	 * 返回证书DN项
	 *
	 * @param String path pfx证书目录路径
	 * @param String pfxName pfx证书名字
	 * @param String pwd  证书访问密码
	 *
	 * @return String dn
	 * */
	public String dnPropertity(String path,String pfxName,String pwd) throws IOException, CertificateException{
		LOG.debug("dnPropertity - start");
		X509Certificate cerCert;
		// Here the password default is applied before the name and path checks.
		if(pwd==null || "".equals(pwd)){
			LOG.info("PKCS12证书密码位111111");
			pwd="111111";
		}
		if(pfxName==null || "".equals(pfxName)){
			LOG.error("pfxName证书名称不能为空");
			throw new RuntimeException("1342181378pfxName证书名称不能为空");
		}else{
			if(path==null || "".equals(path)){
				LOG.error("path 证书路径不能为空");
				throw new RuntimeException("1342181381path证书路径不能为空");
			}else{
				String pfx=path+"//"+pfxName;
				LOG.info("PKCS12证书完整路径"+pfx);
				DorreDex oraEnroll;
				try {
					oraEnroll = new DorreDex(pfx, pwd);
				} catch (Exception e) {
					LOG.error("解析PKCS12证书失败");
					throw new  RuntimeException("1342181392解析PKCS12证书失败");
				}
				cerCert=oraEnroll.getPublicCertificate();
				if("".equals(cerCert)||null==cerCert){
					LOG.error("获取PKCS12证书cer格式失败！");
					throw new RuntimeException("1342181383获取PKCS12证书cer格式失败");
				}else{
					LOG.debug("cerCert PKCS12证书的cer格式"+cerCert);
					//获取DN项
					String dn=cerCert.getSubjectDN().toString();
					if("".equals(dn)){
						LOG.error("获取证书DN项失败");
						throw new RuntimeException("1342181382获取证书DN项失败");
					}else{
						// Quotes added around values that hold special characters are removed,
						// e.g. CN="a,b",O=x becomes CN=a,b,O=x.
						if(dn.contains("\"")){
							dn=dn.replaceAll("\"", "");
						}
						LOG.debug("证书DN项"+dn);
						LOG.debug("dnPropertity - end");
						return dn;
					}
				}
			}
		}
	}
	/**
	*	获取私钥
	*
	*	@return PrivateKey
	*/
	public PrivateKey getPrivateKey() {
		return privateKey;
	}

	/**
	 * 获取公钥证书 
	 *
	 * @return X509Certificate
	 */
	public X509Certificate getPublicCertificate() {
		return publicCertificate;
	}

	/**
	 *	获取公钥 
	 *
	 *	@return PublicKey
	 *
	 */
	public PublicKey getPublicKey() {
		return publicKey;
	}

	/**
	 * 获取OU项
	 *
	 * @param String path pfx证书目录路径
	 * @param String pfxName pfx证书名字
	 * @param String pwd  证书访问密码
	 *
	 * @return String peculiarityCert
	 *
	 * */
    public String oUpropertity(String path,String pfxName,String pwd) {
		LOG.debug("oUpropertity - start");
		X509Certificate cerCert;
		DorreDex oraEnroll = null;
		String peculiarityCert = "";
		if(pfxName==null || "".equals(pfxName)){
			LOG.error("证书名称不能为空");
			throw new RuntimeException("1342181378证书名称不能为空");
		}else{
			if(path==null || "".equals(path)){
				LOG.error("证书路径不能为空");
				throw new RuntimeException("1342181381证书路径不能为空");
			}else{
				String pfx=path+"//"+pfxName;
				LOG.info("证书完整路径"+pfx);
				if(pwd==null || "".equals(pwd)){
					LOG.info("证书使用密码为111111");
					pwd="111111";
				}
				try {
					oraEnroll = new DorreDex(pfx, pwd);
				} catch (Exception e) {
					LOG.error("解析证书失败");
					throw new RuntimeException("1342181392解析证书失败");
				}
            }
			// oraEnroll is non-null here because every branch that leaves it null has thrown.
			cerCert=oraEnroll.getPublicCertificate();
			if("".equals(cerCert)||cerCert==null){
				LOG.error("获取PKCS12证书cer格式失败！");
				throw new RuntimeException("1342181383获取证书cer格式失败");
			}else{
				LOG.debug("证书cer"+cerCert);
				String dn=cerCert.getSubjectDN().toString();
				//获取证书DN项
				if("".equals(dn)||dn==null){
					LOG.error("获取证书DN项失败");
					throw new RuntimeException("1342181382获取证书DN项失败");
				}else{
					// Every space is removed, not only those after commas, e.g. "CN=Li Si, OU=Dept
					// A" becomes "CN=LiSi,OU=DeptA".
					dn=dn.replaceAll(" ", "");
					int OU=dn.indexOf("OU=");
					//判断是否存在证书标识项
					if(OU==-1){
						LOG.debug("证书中没有证书标识项");
						throw new RuntimeException("1342181384证书中没有证书标识项");
					}else{
						// Takes the text after the first "OU=" up to the next comma, e.g.
						// "CN=x,OU=abc,O=y" gives "abc"; only the first OU is read when there are
						// several.
						String charAt = dn.split("OU=")[1].split(",")[0];
						// Only a quoted value is checked for emptiness after its quotes are
						// removed, so OU="" gives the GET_OU_ERROR exception.
						if(charAt.contains("\"")){
							charAt=charAt.replaceAll("\"", "");
							if("".equals(charAt)){
								LOG.error("获取证书OU项失败");
								throw new RuntimeException("1342181385获取证书OU项失败");
							}else{
								peculiarityCert=charAt;
							}
						}else{
							peculiarityCert=charAt;
						}
					}
				}
				LOG.debug("证书标识项"+peculiarityCert);
			}
		}
        LOG.debug("oUpropertity - end");
        return peculiarityCert;
    }

	/**
	*	将byte[] 写入到文件中
	*
	*	@param String name
	*	@param byte[] bytes
	*	@param String path
	*/
	public void saveFiles(String name, byte[] bytes,String path) throws IOException {
		// Resolves name as a child of the path directory.
		File file = new File(path, name);
        if(file.exists()) {
        	// The old file is removed before the new stream is opened; FileOutputStream would
        	// otherwise truncate it.
        	file.delete();
        }
        FileOutputStream os = new FileOutputStream(file);
        os.write(bytes);
        os.close();
    }

	/**
	 * 对原文签名，返回BASE64编码的签名值
	 *
	 * @param String plaintext 要签名的原始数据
	 * @param String path    证书路径
	 * @param String pfxName 证书名字
	 * @param String pwd     密码
	 *
	 * @throws NoSuchAlgorithmException
	 * @throws InvalidKeyException
	 * @throws SignatureException
	 *
	 * */
	public String signSignature(String plaintext,String path,String pfxName,String pwd) throws NoSuchAlgorithmException, InvalidKeyException, SignatureException {
		LOG.debug("signSignature - start");
		String signature = "";
		// Only null text is rejected; an empty string is signed like any other.
		if(plaintext==null){
			LOG.error("plaintext原文为空");
			throw new RuntimeException("1342181380原文为空");
		}else{
			if(pfxName==null || "".equals(pfxName)){
				LOG.error("pfxName为空 ");
				throw new RuntimeException("1342181378证书名称不能为空");
			}else{
				if(path==null || "".equals(path)){
					LOG.error("path证书路径不能为空");
					throw new RuntimeException("1342181381证书路径不能为空");
				}else{
					String pfx=path+"//"+pfxName;
					LOG.info("PKCS12证书完整路径"+pfx);
					// Locking on the class keeps two callers from interleaving the remove and add.
					// A provider registered as "BC" that is not this BouncyCastleProvider class,
					// such as another BouncyCastle build, is replaced. Its position in the
					// provider list does not matter, because getInstance below names the provider.
					synchronized (DorreDex.class) {
						if (!(Security.getProvider(provider) instanceof BouncyCastleProvider)) {
							Security.removeProvider(provider);
							Security.addProvider(new org.bouncycastle.jce.provider.BouncyCastleProvider());
						}
					}
					DorreDex oraEnroll;
					if(pwd==null||"".equals(pwd)){
						LOG.info("PKCS12证书密码为111111");
						pwd="111111";
					}
					try {
						oraEnroll = new DorreDex(pfx, pwd);
					} catch (Exception e) {
						LOG.error("解析PKCS12证书失败");
						throw new RuntimeException("1342181392解析PKCS12证书失败");
					}
					try {
						Signature sig = Signature.getInstance(algorithm, provider);
						// Signs with the private key of the first alias; it is null if the store
						// had no aliases.
						sig.initSign(oraEnroll.getPrivateKey());
			            // getBytes uses the platform default charset, so verifySignature must run
			            // with the same encoding for the bytes to match.
			            sig.update(plaintext.getBytes());
			            signature = base64Encode(sig.sign());
			            LOG.info("签名值"+signature);
					} catch (NoSuchProviderException e) {
						LOG.error("NoSuchProviderException 找不到provider");
						throw new RuntimeException("NoSuchProviderException 找不到provider");
					}
					
				}
			}
		}
        LOG.debug("signSignature - end");
		return signature;
	}

	/**
	 * 验证证书密码
	 * @param String path pfx证书目录路径
	 * @param String pfxName pfx证书名字
	 * @param String pwd  证书访问密码
	 *
	 * @return boolean
	 * */
	public boolean verifyPwd(String path,String pfxName,String pwd) {
		LOG.debug("verifyPwd - start");
		// Unlike the other methods, bad input returns false instead of throwing, and the path is
		// checked before the name.
		if(path==null || "".equals(path)){
			LOG.error("证书路径不能为空");
			return false;
		}else{
			if(pfxName==null || "".equals(pfxName)){
				LOG.error("证书名称不能为空");
				return false;
			}else{
				String pfx=path+"//"+pfxName;
				LOG.info("证书完整路径"+pfx);
				try {
					// Success only means the store and its key opened with this password. No
					// default is applied here, so a null password fails on toCharArray and gives
					// false, as a missing file or a wrong password does.
					new DorreDex(pfx, pwd);
				} catch (Exception e) {
					LOG.error("验证密码失败");
					return false;
				}
				return true;
			}
		}
	}

	/**
	 * 验证签名
	 *
	 * @param String cerCert     cer证书
	 * @param String plaintext   原文
	 * @param String signature   BASE64编码后的签名值
	 *
	 * @throws NoSuchAlgorithmException
	 * @throws NoSuchProviderException
	 * @throws InvalidKeyException
	 * @throws SignatureException
	 * @throws IOException
	 * @throws CertificateException
	 * @throws InvalidKeySpecException
	 *
	 * */
	public boolean verifySignature(String cerCert,String plaintext,String signature) 
						throws NoSuchAlgorithmException, 
							   NoSuchProviderException, 
							   InvalidKeyException, 
							   SignatureException, 
							   IOException, 
							   CertificateException, 
							   InvalidKeySpecException {
		LOG.debug("verifySignature - start");
		// Only an empty certificate string is rejected here; null passes this check.
		if("".equals(cerCert)){
			LOG.error("cerCert cer证书为空");
			return false;
		}else{
			if(plaintext==null){
				LOG.error("plaintext 原文不能为空");
				return false;
			}else{
				if(signature==null||"".equals(signature)){
					LOG.error("signature 签名值不能为空");
					return false;
				}else{
					LOG.debug("原文"+plaintext);
					byte[] dataBytes = plaintext.getBytes();
					LOG.debug("签名值"+signature);
					byte[] sigBytes = new BASE64Decoder().decodeBuffer(signature);
					// Needs a provider named "BC" to be installed; if it is not,
					// NoSuchProviderException reaches the caller rather than a false result.
					Signature sig = Signature.getInstance(algorithm, provider);
					LOG.debug("cer证书"+cerCert);
					byte[] encoded= new BASE64Decoder().decodeBuffer(cerCert);
					ByteArrayInputStream byain=new ByteArrayInputStream(encoded);
					CertificateFactory certificatefactory = CertificateFactory
		                    .getInstance("X.509");
					X509Certificate cerCert_=null;
					// A certificate that fails to parse gives false instead of an exception.
					try {
						cerCert_ =(X509Certificate) certificatefactory.generateCertificate(byain);
						LOG.debug("cer证书"+cerCert_);
					} catch (Exception e) {
						LOG.error("获取X509证书失败");
						return false;
					}
					// The signature is checked with the public key inside the decoded certificate.
					sig.initVerify(cerCert_);
			        sig.update(dataBytes);
			        LOG.debug("verifySignature - end");
			        // A mismatch returns false, but signature bytes that cannot be parsed may
			        // throw SignatureException.
			        return sig.verify(sigBytes);
				}
			}
		}
	}

	public DorreDex (String pfx, 
						String pwd) throws KeyStoreException, 
										   NoSuchAlgorithmException, 
										   CertificateException, 
										   UnrecoverableKeyException, 
										   IOException {
		keyStorePwd = pwd;
		 //PKCS12算法
		this.keyStore = KeyStore.getInstance("PKCS12");
		//读取pfx文件
		InputStream is;
		File trustStoreFile = new File(pfx);
		// The filesystem is tried first; otherwise pfx is read as a classpath resource, resolved
		// against this class's package unless it starts with "/".
		if(trustStoreFile.exists()) {
			is = new FileInputStream(trustStoreFile);
		}else {
			is = DorreDex.class.getResourceAsStream(pfx);
			if(is == null) {
				 // The message is the numeric code only, e.g. "1342181379" for
				 // PFX_NOT_FOUND_ERROR.
				 throw new RuntimeException(String.valueOf(DorreDexErrorCode.PFX_NOT_FOUND_ERROR));
			}
		}
		 //加载并解析证书
		try {
			// A wrong password makes PKCS12 loading fail with IOException, and the finally block
			// still closes the stream.
			this.keyStore.load(is, pwd.toCharArray());
		} finally {
			is.close();
		}
		// Only the first alias is used and any others are ignored; an empty store leaves every key
		// field null without an error.
		Enumeration<String> enumeration = this.keyStore.aliases();
		if(enumeration.hasMoreElements()) {
			alias = enumeration.nextElement();
			//获取私钥
			this.privateKey = (PrivateKey) this.keyStore.getKey(alias, keyStorePwd.toCharArray());
			//获取证书
			this.publicCertificate = (X509Certificate) this.keyStore.getCertificate(alias);
			//获取公钥
			this.publicKey = this.publicCertificate.getPublicKey();
		}
	}


	 // 产生密钥愿文件
    public static KeyStore createPkcs12KeyStore(final PrivateKey privateKey, final X509Certificate publicCertificate)
    	throws KeyStoreException, NoSuchProviderException,NoSuchAlgorithmException, CertificateException, IOException {
			// Delegates with alias "" for callers that have no alias to give.
			return createPkcs12KeyStore("", privateKey, publicCertificate);
	}

	public static byte[] generatePfxEncoded(final PrivateKey privateKey, X509Certificate publicCertificate, final String password) throws KeyStoreException, 
																																		  NoSuchProviderException, 
																																		  NoSuchAlgorithmException, 
																																	      CertificateException,
																																	 	  IOException {
		// Produces PKCS12 bytes with a single entry under alias ""; changePwd relies on this
		// overload.
		return generatePfxEncoded("", privateKey, publicCertificate, password);
	}
}
