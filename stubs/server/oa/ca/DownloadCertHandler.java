/*
 * Stand-in for the CA web service's DownloadCert endpoint: takes {businessNum, name, p10, sn,
 * verifyCode}, checks sn's verification code and the SM2 PKCS#10 request, and answers
 * {"BusinessNum","ErrorCode":"0","ErrorMsg","P7b":Base64 of the DER certificate issued for the
 * request's key}, or ErrorCode "1" with the reason.
 */
package oa.ca;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.Base64;

public final class DownloadCertHandler implements HttpHandler {
    private final CertAuthority ca;

    public DownloadCertHandler(CertAuthority ca) {
        this.ca = ca;
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        if (!"POST".equalsIgnoreCase(ex.getRequestMethod())) {
            CertAuthority.reply(ex, 405, CertAuthority.result("", "1", "只接受POST请求"));
            return;
        }
        JsonObject req = CertAuthority.readJson(ex);
        String businessNum = CertAuthority.field(req, "businessNum");
        JsonObject resp;
        try {
            byte[] cert = ca.download(CertAuthority.field(req, "sn"), CertAuthority.field(req, "name"),
                    CertAuthority.field(req, "verifyCode"), CertAuthority.field(req, "p10"));
            resp = CertAuthority.result(businessNum, "0", "");
            resp.addProperty("P7b", Base64.getEncoder().encodeToString(cert));
        } catch (CertAuthority.CaException e) {
            resp = CertAuthority.result(businessNum, "1", e.getMessage());
        }
        CertAuthority.reply(ex, 200, resp);
    }
}
