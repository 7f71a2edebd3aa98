/*
 * Checks on a background thread whether the server's version document names a newer version than
 * the installed app, and reports the outcome to an UpdateCheckerResult on the main thread. The
 * constructor stores the activity and the result in static fields, so it must run before
 * startUpdateCheck, which copies both when the check starts. readUpdateUrl fetches and parses the
 * document, childText reads its child elements and compareVersion orders the two versions. Any
 * exception along that path ends as "no update".
 */
package com.evnezo.UpdateChecker;

import android.app.Activity;
import android.os.AsyncTask;

import com.evnezo.Util.Logging;
import com.evnezo.Util.My_OkHttp;
import com.evnezo.mobile.My_Application;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Reads the server's version document and compares its version with the installed one.
 * The element named by the tag holds a "version" and a "url" element.
 */
public class UpdateChecker {

	private static final String TAG = UpdateChecker.class.getSimpleName();

	/**
	 * Static and shared by every check; a later constructor call replaces both only for checks
	 * started after it.
	 */
	private static Activity act;
	private static UpdateCheckerResult result;

	public UpdateChecker(Activity act, UpdateCheckerResult result) {
		UpdateChecker.act = act;
		UpdateChecker.result = result;
	}

	public static void startUpdateCheck(String url, final String tag) {
		// Copied into locals so that a check already running still reports to the activity and
		// result it started with, even if the constructor runs again meanwhile.
		final Activity checkAct = act;
		final UpdateCheckerResult checkResult = result;
		new AsyncTask<String, Void, String>() {
			@Override
			protected String doInBackground(String... params) {
				return readUpdateUrl(params[0], tag, My_Application.getAppVersion(checkAct));
			}

			@Override
			protected void onPostExecute(String update_url) {
				// An activity closed meanwhile gets no result
				if (checkAct.isFinishing() || checkAct.isDestroyed()) {
					return;
				}
				if (update_url != null) {
					checkResult.returnUpdatable(update_url);
				} else {
					checkResult.returnPassUpdate();
				}
			}
		}.execute(url);
	}

	//============================================================================================================
	// 서버 버전이 설치된 버전보다 높으면 업데이트 URL, 아니면(또는 읽지 못하면) null
	//============================================================================================================
	private static String readUpdateUrl(String url, String tag, String installed) {
		try {
			String document = new My_OkHttp().getString2Get(url);
			// When the tag is absent, item(0) is null, so childText throws and the catch below
			// turns that into null.
			Element item = (Element) DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(new ByteArrayInputStream(document.trim().getBytes(StandardCharsets.UTF_8)))
					.getElementsByTagName(tag).item(0);
			// A missing version element gives "", and parsing that part as a number throws, which
			// also ends as null.
			String version = childText(item, "version");
			if (compareVersion(version, installed) > 0) {
				return childText(item, "url");
			}
		} catch (Exception e) {
			Logging.e(TAG, "Version check failed : ", e);
		}
		return null;
	}

	private static String childText(Element item, String name) {
		NodeList nodes = item.getElementsByTagName(name);
		return nodes.getLength() > 0 ? nodes.item(0).getTextContent().trim() : "";
	}

	// 점으로 나뉜 숫자를 앞에서부터 비교 (1.10 > 1.9), 없는 자리는 0
	static int compareVersion(String a, String b) {
		String[] pa = a.split("\\.");
		String[] pb = b.split("\\.");
		for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
			// An empty or non-numeric part throws NumberFormatException, which readUpdateUrl
			// catches. Example: "1.0" against "1" pads the missing second part with 0, both parts
			// tie, and the result is 0.
			int na = i < pa.length ? Integer.parseInt(pa[i].trim()) : 0;
			int nb = i < pb.length ? Integer.parseInt(pb[i].trim()) : 0;
			if (na != nb) {
				return na < nb ? -1 : 1;
			}
		}
		return 0;
	}
}
