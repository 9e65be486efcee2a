package com.zaldavan.ylql.color.account;

import com.zaldavan.ylql.color.loginAndVip.model.AdConfigModel;

import java.util.Map;

import k.f.i.r;
import k.f.i.t;

/**
 * The customer service QQ number that the about page and the web pages show.
 */
public final class CustomerServiceConfig {

    /**
     * Null until fetchServiceQq has had an answer with a "qq" entry.
     */
    public static volatile String serviceQq;

    /**
     * Asks the server for the app's configuration (api/queryConfigByKey with this app's key, as the
     * launcher does) and keeps its "qq" entry. A failed request or an answer without one leaves
     * serviceQq as it was.
     */
    public static void fetchServiceQq() {
        t params = r.p("api/queryConfigByKey");
        params.s("key", "com.zaldavan.ylql.color");
        params.b(AdConfigModel.class).subscribe(model -> {
            if (model.getCode() == AdConfigModel.SUCCESSCODE) {
                Map<String, String> data = model.getObj();
                if (data != null && data.get("qq") != null) {
                    serviceQq = data.get("qq");
                }
            }
        }, error -> {
            // Keep the previous value; the pages show what is known.
        });
    }
}
