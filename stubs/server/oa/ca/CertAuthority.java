/*
 * Stand-in for the certificate authority behind the CA web service that the certificate screens
 * call (YDKeyService ApplyCert/DownloadCert), and the certificate checks of the OA login.
 * It keeps, in memory, its own SM2 issuing key and the verification codes it has sent (by the
 * applicant's sn); it issues real X.509 v3 certificates signed SM2-with-SM3 by that key, for the
 * SM2 key of a PKCS#10 request or for an RSA key it makes into a password-protected PKCS#12 file.
 * Everything is computed from the request: nothing is canned.
 */
package oa.ca;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateFactory;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.spongycastle.asn1.ASN1EncodableVector;
import org.spongycastle.asn1.ASN1Encoding;
import org.spongycastle.asn1.ASN1Integer;
import org.spongycastle.asn1.ASN1Primitive;
import org.spongycastle.asn1.ASN1Sequence;
import org.spongycastle.asn1.DERBitString;
import org.spongycastle.asn1.DERSequence;
import org.spongycastle.asn1.gm.GMObjectIdentifiers;
import org.spongycastle.asn1.pkcs.CertificationRequest;
import org.spongycastle.asn1.pkcs.CertificationRequestInfo;
import org.spongycastle.asn1.x500.X500Name;
import org.spongycastle.asn1.x500.X500NameBuilder;
import org.spongycastle.asn1.x500.style.BCStyle;
import org.spongycastle.asn1.x509.AlgorithmIdentifier;
import org.spongycastle.asn1.x509.Certificate;
import org.spongycastle.asn1.x509.SubjectPublicKeyInfo;
import org.spongycastle.asn1.x509.TBSCertificate;
import org.spongycastle.asn1.x509.Time;
import org.spongycastle.asn1.x509.V3TBSCertificateGenerator;
import org.spongycastle.asn1.x9.X9ECParameters;
import org.spongycastle.asn1.x9.X9ObjectIdentifiers;
import org.spongycastle.crypto.params.ECDomainParameters;
import org.spongycastle.crypto.params.ECPrivateKeyParameters;
import org.spongycastle.crypto.params.ECPublicKeyParameters;
import org.spongycastle.crypto.params.ParametersWithID;
import org.spongycastle.crypto.params.ParametersWithRandom;
import org.spongycastle.crypto.signers.SM2Signer;
import org.spongycastle.asn1.gm.GMNamedCurves;
import org.spongycastle.math.ec.ECPoint;
import org.spongycastle.util.BigIntegers;

public final class CertAuthority {
    /** Paths of the CA web service, as the client posts them. */
    public static final String APPLY_CERT_PATH = "/YDKeyService/services/ApplyCert";
    public static final String DOWNLOAD_CERT_PATH = "/YDKeyService/services/DownloadCert";

    /** User ID of the SM2 signatures (GM/T 0009 default), as the client signs. */
    static final byte[] SM2_ID = "1234567812345678".getBytes(StandardCharsets.US_ASCII);
    private static final X9ECParameters SM2 = GMNamedCurves.getByName("sm2p256v1");
    private static final ECDomainParameters DOMAIN =
            new ECDomainParameters(SM2.getCurve(), SM2.getG(), SM2.getN(), SM2.getH());
    private static final AlgorithmIdentifier SM3_WITH_SM2 = new AlgorithmIdentifier(GMObjectIdentifiers.sm2sign_with_sm3);
    private static final long DAY = 24L * 3600 * 1000;

    /** Thrown when a request cannot be served; the message is the reply's ErrorMsg. */
    public static final class CaException extends Exception {
        public CaException(String message) {
            super(message);
        }
    }

    private final SecureRandom random = new SecureRandom();
    private final X500Name name;
    private final BigInteger caKey;
    private final ECPoint caPublic;
    /** sn -> the last verification code sent for it. */
    private final Map<String, String> codes = new HashMap<>();

    public CertAuthority() {
        this("OA Stub CA");
    }

    public CertAuthority(String commonName) {
        name = new X500NameBuilder(BCStyle.INSTANCE).addRDN(BCStyle.C, "CN").addRDN(BCStyle.O, "OA")
                .addRDN(BCStyle.CN, commonName).build();
        caKey = BigIntegers.createRandomInRange(BigInteger.ONE, SM2.getN().subtract(BigInteger.ONE), random);
        caPublic = SM2.getG().multiply(caKey).normalize();
    }

    /** Registers the ApplyCert and DownloadCert handlers on server. */
    public void register(HttpServer server) {
        server.createContext(APPLY_CERT_PATH, new ApplyCertHandler(this));
        server.createContext(DOWNLOAD_CERT_PATH, new DownloadCertHandler(this));
    }

    // ---- ApplyCert / DownloadCert ----

    /** Sends (keeps) a new six-digit verification code for sn and returns it. */
    public synchronized String applyCode(String sn) {
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(sn, code);
        return code;
    }

    /** The code last sent for sn (what the SMS would carry), or null. */
    public synchronized String codeFor(String sn) {
        return codes.get(sn);
    }

    /**
     * Checks sn's verification code and the PKCS#10 request (an SM2 key, signed SM3-with-SM2 by
     * that key) and issues a certificate for its key, subject C=CN, OU=sn, CN=name.
     *
     * @return the DER certificate
     */
    public byte[] download(String sn, String name, String verifyCode, String p10Base64) throws CaException {
        synchronized (this) {
            String code = codes.get(sn);
            if (code == null || !code.equals(verifyCode)) {
                throw new CaException("验证码错误");
            }
        }
        SubjectPublicKeyInfo spki = checkP10(p10Base64);
        synchronized (this) {
            codes.remove(sn);
        }
        return issue(subject(name, sn), spki);
    }

    /** @return the request's SM2 public key when its structure and signature are right */
    static SubjectPublicKeyInfo checkP10(String p10Base64) throws CaException {
        try {
            byte[] der = Base64.getMimeDecoder().decode(p10Base64);
            ASN1Sequence seq = ASN1Sequence.getInstance(ASN1Primitive.fromByteArray(der));
            CertificationRequest req = CertificationRequest.getInstance(seq);
            CertificationRequestInfo info = req.getCertificationRequestInfo();
            SubjectPublicKeyInfo spki = info.getSubjectPublicKeyInfo();
            if (!GMObjectIdentifiers.sm2sign_with_sm3.equals(req.getSignatureAlgorithm().getAlgorithm())
                    || !X9ObjectIdentifiers.id_ecPublicKey.equals(spki.getAlgorithm().getAlgorithm())
                    || !GMObjectIdentifiers.sm2p256v1.equals(spki.getAlgorithm().getParameters())) {
                throw new CaException("证书申请不是SM2申请");
            }
            byte[] signed = seq.getObjectAt(0).toASN1Primitive().getEncoded(ASN1Encoding.DER);
            if (!verify(sm2Point(spki), signed, req.getSignature().getOctets())) {
                throw new CaException("证书申请签名错误");
            }
            return spki;
        } catch (CaException e) {
            throw e;
        } catch (Exception e) {
            throw new CaException("证书申请格式错误");
        }
    }

    static X500Name subject(String commonName, String unit) {
        X500NameBuilder b = new X500NameBuilder(BCStyle.INSTANCE).addRDN(BCStyle.C, "CN");
        if (unit != null && unit.length() > 0) {
            b.addRDN(BCStyle.OU, unit);
        }
        return b.addRDN(BCStyle.CN, commonName == null || commonName.isEmpty() ? "user" : commonName).build();
    }

    /** Issues a two-year certificate for spki, signed SM3-with-SM2 by this CA. */
    public byte[] issue(X500Name subject, SubjectPublicKeyInfo spki) {
        try {
            long now = System.currentTimeMillis();
            V3TBSCertificateGenerator g = new V3TBSCertificateGenerator();
            g.setSerialNumber(new ASN1Integer(new BigInteger(63, random).add(BigInteger.ONE)));
            g.setIssuer(name);
            g.setSubject(subject);
            g.setStartDate(new Time(new Date(now - DAY)));
            g.setEndDate(new Time(new Date(now + 730 * DAY)));
            g.setSubjectPublicKeyInfo(spki);
            g.setSignature(SM3_WITH_SM2);
            TBSCertificate tbs = g.generateTBSCertificate();
            byte[] sig = sign(tbs.getEncoded(ASN1Encoding.DER));
            ASN1EncodableVector v = new ASN1EncodableVector();
            v.add(tbs);
            v.add(SM3_WITH_SM2);
            v.add(new DERBitString(sig));
            return Certificate.getInstance(new DERSequence(v)).getEncoded(ASN1Encoding.DER);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** @return whether der is a certificate this CA signed and that is valid now */
    public boolean issuedHere(byte[] der) {
        try {
            Certificate c = Certificate.getInstance(ASN1Primitive.fromByteArray(der));
            Date now = new Date();
            return SM3_WITH_SM2.equals(c.getSignatureAlgorithm()) && name.equals(c.getIssuer())
                    && verify(caPublic, c.getTBSCertificate().getEncoded(ASN1Encoding.DER), c.getSignature().getOctets())
                    && !now.before(c.getStartDate().getDate()) && !now.after(c.getEndDate().getDate());
        } catch (Exception e) {
            return false;
        }
    }

    /** certdata as the login sends it: Base64 of the DER certificate, with or without line breaks. */
    public boolean issuedHere(String certdata) {
        try {
            return issuedHere(Base64.getMimeDecoder().decode(certdata));
        } catch (RuntimeException e) {
            return false;
        }
    }

    // ---- login ----

    /**
     * Checks an SM2 certificate login: certdata is a certificate issued here, and extdata's
     * "signature" (DER SEQUENCE{r,s}, Base64) is the SM2 signature, by that certificate's key, of
     * the bytes that extdata's "randomString" (Base64) carries; "resultCodes" is "SUCCESS".
     */
    public boolean verifySm2Login(String certdata, String extdata) {
        try {
            byte[] cert = Base64.getMimeDecoder().decode(certdata);
            if (!issuedHere(cert)) {
                return false;
            }
            JsonObject ext = JsonParser.parseString(extdata).getAsJsonObject();
            if (!ext.has("resultCodes") || !"SUCCESS".equals(ext.get("resultCodes").getAsString())
                    || !ext.has("randomString") || !ext.has("signature")) {
                return false;
            }
            byte[] data = Base64.getMimeDecoder().decode(ext.get("randomString").getAsString());
            byte[] sig = Base64.getMimeDecoder().decode(ext.get("signature").getAsString());
            SubjectPublicKeyInfo spki = Certificate.getInstance(ASN1Primitive.fromByteArray(cert)).getSubjectPublicKeyInfo();
            return verify(sm2Point(spki), data, sig);
        } catch (Exception e) {
            return false;
        }
    }

    // ---- PKCS#12 ----

    /**
     * Makes a PKCS#12 file, protected by password, holding a new RSA-2048 key and its certificate
     * issued here with subject C=CN, OU=account, CN=name; the entry's alias is account.
     */
    public byte[] makePfx(String account, String name, String password) {
        try {
            KeyPairGenerator kpg = KeyPairGenerator.getInstance("RSA");
            kpg.initialize(2048, random);
            KeyPair kp = kpg.generateKeyPair();
            byte[] der = issue(subject(name, account), SubjectPublicKeyInfo.getInstance(kp.getPublic().getEncoded()));
            java.security.cert.Certificate cert = CertificateFactory.getInstance("X.509")
                    .generateCertificate(new ByteArrayInputStream(der));
            KeyStore ks = KeyStore.getInstance("PKCS12");
            ks.load(null, null);
            ks.setKeyEntry(account, kp.getPrivate(), password.toCharArray(), new java.security.cert.Certificate[]{cert});
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ks.store(out, password.toCharArray());
            return out.toByteArray();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- SM2 ----

    static ECPoint sm2Point(SubjectPublicKeyInfo spki) {
        return SM2.getCurve().decodePoint(spki.getPublicKeyData().getBytes()).normalize();
    }

    /** SM3-with-SM2 signature (ID 1234567812345678) of data by this CA, as DER SEQUENCE{r,s}. */
    private byte[] sign(byte[] data) throws IOException {
        SM2Signer s = new SM2Signer();
        s.init(true, new ParametersWithID(new ParametersWithRandom(new ECPrivateKeyParameters(caKey, DOMAIN), random), SM2_ID));
        BigInteger[] rs = s.generateSignature(data);
        return new DERSequence(new ASN1Integer[]{new ASN1Integer(rs[0]), new ASN1Integer(rs[1])}).getEncoded(ASN1Encoding.DER);
    }

    /** Verifies an SM3-with-SM2 signature (DER SEQUENCE{r,s}, ID 1234567812345678) of data by q. */
    static boolean verify(ECPoint q, byte[] data, byte[] derSig) {
        try {
            ASN1Sequence rs = ASN1Sequence.getInstance(ASN1Primitive.fromByteArray(derSig));
            SM2Signer s = new SM2Signer();
            s.init(false, new ParametersWithID(new ECPublicKeyParameters(q, DOMAIN), SM2_ID));
            return s.verifySignature(data, ASN1Integer.getInstance(rs.getObjectAt(0)).getValue(),
                    ASN1Integer.getInstance(rs.getObjectAt(1)).getValue());
        } catch (Exception e) {
            return false;
        }
    }

    // ---- HTTP ----

    /** The request body as a JSON object (the client posts JSON whatever its Content-Type says). */
    static JsonObject readJson(HttpExchange ex) throws IOException {
        InputStream in = ex.getRequestBody();
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        int n;
        while ((n = in.read(b)) != -1) {
            buf.write(b, 0, n);
        }
        try {
            return JsonParser.parseString(new String(buf.toByteArray(), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (RuntimeException e) {
            return new JsonObject();
        }
    }

    static String field(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString().trim() : "";
    }

    static void reply(HttpExchange ex, int status, JsonObject body) throws IOException {
        byte[] out = body.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        ex.sendResponseHeaders(status, out.length);
        OutputStream os = ex.getResponseBody();
        os.write(out);
        os.close();
    }

    /** A CA reply: BusinessNum echoed, ErrorCode "0" for success, ErrorMsg. */
    static JsonObject result(String businessNum, String errorCode, String errorMsg) {
        JsonObject o = new JsonObject();
        o.addProperty("BusinessNum", businessNum);
        o.addProperty("ErrorCode", errorCode);
        o.addProperty("ErrorMsg", errorMsg);
        return o;
    }
}
