package iie.dcs.securecore;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.util.Base64;

import com.calrefen.com.securecoreapi.ResultCodes;
import com.calrefen.com.securecoreapi.securecoreapi;

import java.io.ByteArrayInputStream;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Arrays;

import oa.ca.CertAuthority;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.spongycastle.asn1.ASN1Encoding;
import org.spongycastle.asn1.ASN1Integer;
import org.spongycastle.asn1.ASN1Primitive;
import org.spongycastle.asn1.ASN1Sequence;
import org.spongycastle.asn1.gm.GMNamedCurves;
import org.spongycastle.asn1.gm.GMObjectIdentifiers;
import org.spongycastle.asn1.pkcs.CertificationRequest;
import org.spongycastle.asn1.x500.X500Name;
import org.spongycastle.asn1.x509.Certificate;
import org.spongycastle.asn1.x509.SubjectPublicKeyInfo;
import org.spongycastle.asn1.x9.X9ECParameters;
import org.spongycastle.asn1.x9.X9ObjectIdentifiers;
import org.spongycastle.crypto.params.ECDomainParameters;
import org.spongycastle.crypto.params.ECPublicKeyParameters;
import org.spongycastle.crypto.params.ParametersWithID;
import org.spongycastle.crypto.signers.SM2Signer;

/** The secure core's rules, through securecoreapi as the certificate screens call it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = cn.oa.android.support.app.FoundationTestApp.class)
public class SecureCoreRulesTest {

    private static final String PIN = "147258";
    private static final X9ECParameters SM2 = GMNamedCurves.getByName("sm2p256v1");

    /** A device with a root key and an SM2 key pair, as RegisterCertificateActivity leaves it before the P10. */
    private static securecoreapi enrolledCore() {
        Context ctx = RuntimeEnvironment.getApplication();
        securecoreapi core = new securecoreapi();
        assertEquals(ResultCodes.RootKey_Not_Found, core.initDevice(ctx));
        assertEquals(ResultCodes.SUCCESS, core.CreateRootKey(PIN));
        assertEquals(ResultCodes.SUCCESS, core.OpenDevice());
        assertEquals(ResultCodes.SUCCESS, core.GenerateEccKeyPair());
        return core;
    }

    /** SM3-with-SM2 (ID 1234567812345678) check of a DER SEQUENCE{r,s} signature. */
    private static boolean verifies(SubjectPublicKeyInfo spki, byte[] data, byte[] derSig) {
        ASN1Sequence rs = ASN1Sequence.getInstance(derSig);
        SM2Signer v = new SM2Signer();
        v.init(false, new ParametersWithID(new ECPublicKeyParameters(
                SM2.getCurve().decodePoint(spki.getPublicKeyData().getBytes()),
                new ECDomainParameters(SM2.getCurve(), SM2.getG(), SM2.getN(), SM2.getH())),
                "1234567812345678".getBytes()));
        return v.verifySignature(data, ASN1Integer.getInstance(rs.getObjectAt(0)).getValue(),
                ASN1Integer.getInstance(rs.getObjectAt(1)).getValue());
    }

    /** P10: fixed subject, the device's SM2 key, empty attributes, SM2-with-SM3 signature by that key. */
    @Test
    public void p10IsAnSm2RequestSignedByTheDeviceKey() throws Exception {
        securecoreapi core = enrolledCore();
        assertEquals(ResultCodes.SUCCESS, core.CreateP10(true, PIN));

        CertificationRequest req = CertificationRequest.getInstance(Base64.decode(core.getP10(), Base64.NO_WRAP));
        SubjectPublicKeyInfo spki = req.getCertificationRequestInfo().getSubjectPublicKeyInfo();
        assertEquals(new X500Name("C=cn,O=jit,CN=test"), req.getCertificationRequestInfo().getSubject());
        assertEquals(X9ObjectIdentifiers.id_ecPublicKey, spki.getAlgorithm().getAlgorithm());
        assertEquals(GMObjectIdentifiers.sm2p256v1, spki.getAlgorithm().getParameters());
        byte[] point = spki.getPublicKeyData().getBytes();
        assertEquals(65, point.length);
        assertArrayEquals(core.getSecureCore().SKF_OpenApplication(core.getAppName())
                .SKF_OpenContainer(core.getContainerName()).SKF_ExportPublicKey(true), Arrays.copyOfRange(point, 1, 65));
        assertEquals(0, req.getCertificationRequestInfo().getAttributes().size());
        assertEquals(GMObjectIdentifiers.sm2sign_with_sm3, req.getSignatureAlgorithm().getAlgorithm());
        assertTrue(verifies(spki, req.getCertificationRequestInfo().getEncoded(ASN1Encoding.DER),
                req.getSignature().getOctets()));
    }

    /** Signatures verify with the installed certificate's key (R/S kept positive); a wrong PIN cannot sign. */
    @Test
    public void signatureVerifiesWithInstalledCertificateAndWrongPinFails() throws Exception {
        securecoreapi core = enrolledCore();
        assertEquals(ResultCodes.SUCCESS, core.CreateP10(true, PIN));
        SubjectPublicKeyInfo p10Key = CertificationRequest.getInstance(Base64.decode(core.getP10(), Base64.NO_WRAP))
                .getCertificationRequestInfo().getSubjectPublicKeyInfo();
        byte[] issued = new CertAuthority().issue(new X500Name("C=CN,CN=张三"), p10Key);
        core.setP7b(Base64.encodeToString(issued, Base64.NO_WRAP));
        assertEquals(ResultCodes.SUCCESS, core.InstallSignCert());

        securecoreapi login = new securecoreapi();
        assertEquals(ResultCodes.SUCCESS, login.initDevice(RuntimeEnvironment.getApplication()));
        assertEquals(ResultCodes.SUCCESS, login.OpenDevice());
        assertEquals(ResultCodes.SUCCESS, login.ExportCertificate(true));
        byte[] der = Base64.decode(login.getCertificate(), Base64.NO_WRAP);
        assertArrayEquals(issued, der);
        X509Certificate x509 = (X509Certificate) CertificateFactory.getInstance("X.509")
                .generateCertificate(new ByteArrayInputStream(der));
        SubjectPublicKeyInfo certKey = Certificate.getInstance(ASN1Primitive.fromByteArray(x509.getEncoded()))
                .getSubjectPublicKeyInfo();
        for (int i = 0; i < 8; i++) {
            byte[] data = ("R" + i + "NDOM").getBytes();
            assertEquals(ResultCodes.SUCCESS, login.EccSignWithSM3(data, PIN));
            byte[] sig = Base64.decode(login.getSignature(), Base64.NO_WRAP);
            ASN1Sequence rs = ASN1Sequence.getInstance(sig);
            assertTrue(ASN1Integer.getInstance(rs.getObjectAt(0)).getValue().signum() > 0);
            assertTrue(ASN1Integer.getInstance(rs.getObjectAt(1)).getValue().signum() > 0);
            assertTrue("signature " + i, verifies(certKey, data, sig));
        }
        assertEquals(ResultCodes.GenerateSignature_Failed, login.EccSignWithSM3("ABCD1234".getBytes(), PIN + "0"));
    }
}
