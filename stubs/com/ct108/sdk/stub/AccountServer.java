/*
 * Answers each POST on a loopback port from binds. The path names the method, a code is an account
 * name, and its owner is whichever user has that account bound under the same type.
 */
package com.ct108.sdk.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the account server (a sign-in service, not rebuilt), on 127.0.0.1. It keeps which
 * third-party account each user has bound, by user type, and answers from that.
 */
public class AccountServer implements HttpHandler {
	/** Bound account, by "userType_userId". */
	public final HashMap<String, String> binds = new HashMap<String, String>();

	/** Starts on a free port and gives the URL to hand to the SDK. */
	public String start() throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this);
		server.start();
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		byte[] body;
		try {
			JSONObject request = new JSONObject(new String(exchange.getRequestBody().readAllBytes(), "UTF-8"));
			body = answer(exchange.getRequestURI().getPath().substring(1), request.optInt("UserType"), request.optString("UserID"), request.optString("Code")).toString().getBytes("UTF-8");
		} catch (JSONException e) {
			throw new IOException(e);
		}
		exchange.sendResponseHeaders(200, body.length);
		exchange.getResponseBody().write(body);
		exchange.close();
	}

	private synchronized JSONObject answer(String method, int type, String user, String code) throws JSONException {
		String prefix = type + "_";
		String key = prefix + user;
		String bound = binds.get(key);
		String owner = null;
		for (Map.Entry<String, String> bind : binds.entrySet()) {
			if (bind.getKey().startsWith(prefix) && bind.getValue().equals(code)) {
				owner = bind.getKey().substring(prefix.length());
			}
		}
		JSONObject data = new JSONObject().put("UserType", type);
		JSONObject answer = new JSONObject().put("StatusCode", 0).put("Message", "成功").put("Data", data);
		if (method.equals("IsBindThirdAccount")) {
			data.put("IsBind", bound != null);
		} else if (method.equals("LoginByAuthInfo")) {
			if (owner == null) {
				answer.put("StatusCode", 1).put("Message", "账号未绑定");
			} else {
				data.put("UserID", Integer.parseInt(owner));
			}
		} else if (method.equals("GetThirdUserInfo") && bound == null) {
			answer.put("StatusCode", 1).put("Message", "未绑定该账号");
		} else if (!method.equals("GetThirdUserInfo") && code.isEmpty()) {
			answer.put("StatusCode", 1).put("Message", "授权失败");
		} else if (method.equals("BindThirdAccount") && owner != null && !owner.equals(user)) {
			answer.put("StatusCode", 32207).put("Message", "账号已被绑定");
		} else if (method.equals("UpdateAuthInfo") && !code.equals(bound)) {
			answer.put("StatusCode", 32701).put("Message", "账号不一致");
		} else {
			if (method.equals("BindThirdAccount")) {
				binds.put(key, bound = code);
			}
			data.put("ThirdUserID", bound).put("NickName", bound);
		}
		return answer;
	}
}
