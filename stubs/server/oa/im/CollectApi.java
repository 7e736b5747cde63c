/*
 * Stand-in for the error collection service that the IM client posts its send errors to
 * (IMSubmitLogJob: /mobile/collect/api/apisubmitpost on the collect host). Posts are kept in memory.
 */
package oa.im;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import oa.OaReply;
import oa.OaRequest;
import oa.OaStubServer;

public final class CollectApi {
    static final String HOST = System.getProperty("oa.stub.collecthost", "collect.company.example");
    static final String[] FIELDS = {"puserid", "userid", "entid", "romno", "mieino", "mobilemodel", "oaversion",
            "errorcontent", "createtime"};

    private final OaStubServer server;
    private final List<Map<String, String>> posts = new ArrayList<Map<String, String>>();

    public CollectApi(OaStubServer server) {
        this.server = server;
    }

    public void register() {
        server.route(HOST, "/mobile/collect/api/apisubmitpost", this::submit);
    }

    /** The error reports received so far, each field by name. */
    public synchronized List<Map<String, String>> posts() {
        return new ArrayList<Map<String, String>>(posts);
    }

    private synchronized OaReply submit(OaRequest req) {
        Map<String, String> post = new LinkedHashMap<String, String>();
        for (String field : FIELDS) {
            post.put(field, req.param(field));
        }
        if (post.get("errorcontent").isEmpty()) {
            return OaReply.failure("errorcontent is empty");
        }
        posts.add(post);
        return OaReply.success("");
    }
}
