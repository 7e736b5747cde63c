/*
 * Stand-in for the CA web service's ApplyCert endpoint: takes {businessNum, name, sn, phone}, keeps
 * a new verification code for sn in the CertAuthority (the code an SMS would carry; read it with
 * CertAuthority.codeFor(sn)) and answers {"BusinessNum","ErrorCode":"0","ErrorMsg"}.
 */
package oa.ca;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;

public final class ApplyCertHandler implements HttpHandler {
    private final CertAuthority ca;

    public ApplyCertHandler(CertAuthority ca) {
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
        String name = CertAuthority.field(req, "name");
        String sn = CertAuthority.field(req, "sn");
        String phone = CertAuthority.field(req, "phone");
        if (name.isEmpty() || sn.isEmpty() || phone.isEmpty()) {
            CertAuthority.reply(ex, 200, CertAuthority.result(businessNum, "1", "请填写姓名、证件号和手机号"));
            return;
        }
        ca.applyCode(sn);
        CertAuthority.reply(ex, 200, CertAuthority.result(businessNum, "0", "验证码已发送至" + phone));
    }
}
