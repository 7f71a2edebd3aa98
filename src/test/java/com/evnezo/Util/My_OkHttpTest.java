/*
 * Checks that My_OkHttp.getString2Post form-encodes names and values in the media type's charset,
 * sends them as a POST and returns the server's body.
 */
package com.evnezo.Util;

import static org.junit.Assert.assertEquals;

import com.evnezo.mobile.Bean.NameCode_Bean;
import com.evnezo.mobile.TestSupport;

import java.util.ArrayList;
import java.util.Collections;

import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Test;

public class My_OkHttpTest {

    private MockWebServer server;

    @After
    public void tearDown() throws Exception {
        if (server != null) server.shutdown();
    }

    @Test
    public void postSendsFormEncodedInEucKrAndReturnsTheBody() throws Exception {
        server = TestSupport.server(Collections.singletonMap("/app/form.html", "ok"));
        ArrayList<NameCode_Bean> params = new ArrayList<NameCode_Bean>();
        params.add(new NameCode_Bean("이름", "한글"));
        // A null code is sent as an empty value, which the expected body shows as "none=".
        params.add(new NameCode_Bean("none", null));
        assertEquals("ok", new My_OkHttp().getString2Post("http://m.portal.example/app/form.html", params, My_OkHttp.MEDIA_TYPE_TEXT_EUC_KR));
        RecordedRequest request = server.takeRequest();
        assertEquals("POST", request.getMethod());
        // The header carries no charset: FormBody's content type stays the same whichever charset
        // encodes the fields.
        assertEquals("application/x-www-form-urlencoded", request.getHeader("Content-Type"));
        // The expected escapes are the EUC-KR bytes of the Korean name and value, not their UTF-8
        // bytes.
        assertEquals("%C0%CC%B8%A7=%C7%D1%B1%DB&none=", request.getBody().readUtf8());
    }
}
