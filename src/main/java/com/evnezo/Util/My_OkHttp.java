package com.evnezo.Util;

import com.evnezo.mobile.Bean.NameCode_Bean;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The app's HTTP client. Requests go through OkHttp's default proxy selection, so the JVM's
 * http.proxyHost / http.proxyPort settings apply.
 */
public class My_OkHttp {

	// 서버와 주고받는 문자열의 Charset : EUC-KR
	public static final MediaType MEDIA_TYPE_TEXT_EUC_KR = MediaType.parse("text/plain; charset=EUC-KR");

	private static final OkHttpClient client = new OkHttpClient();

	//============================================================================================================
	// GET 요청 후 응답 본문을 문자열로 반환
	//============================================================================================================
	public String getString2Get(String url) throws IOException {
		Request request = new Request.Builder().url(url).build();
		return execute(request);
	}

	//============================================================================================================
	// 파라미터를 Form 으로 POST 요청 후 응답 본문을 문자열로 반환 (이름과 값은 mediaType 의 Charset 으로 인코딩)
	//============================================================================================================
	public String getString2Post(String url, ArrayList<NameCode_Bean> params, MediaType mediaType) throws IOException {
		FormBody.Builder form = new FormBody.Builder(mediaType.charset());
		for (NameCode_Bean param : params) {
			form.add(param.getName(), param.getCode() == null ? "" : param.getCode());
		}
		Request request = new Request.Builder().url(url).post(form.build()).build();
		return execute(request);
	}

	private String execute(Request request) throws IOException {
		try (Response response = client.newCall(request).execute()) {
			return response.body().string();
		}
	}
}
