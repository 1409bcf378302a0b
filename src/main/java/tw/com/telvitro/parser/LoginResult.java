/*
 * Turns a login response JSON string into a LoginResult, and on code "00" first stores the account
 * fields through TelviTroApplication.saveAll. parse is the only way to build one. The result
 * carries the code, plus the server message on failure or the name on success. An empty string, a
 * missing "code" key or any exception during parsing gives null, so callers must check for null
 * before reading getCode.
 */
package tw.com.telvitro.parser;

import org.json.JSONObject;

import tw.com.telvitro.TelviTroApplication;

public final class LoginResult {

	private final String code;
	private final String message;
	private final String name;

	private LoginResult(String code, String message, String name) {
		this.code = code;
		this.message = message;
		this.name = name;
	}

	/**
	 * jsonResult must be non-null because length() is called on it; masterId is handed to saveAll
	 * unchanged. Example: {"code":"01","msg":"bad"} yields code "01", message "bad", name "".
	 */
	public static LoginResult parse(String masterId, String jsonResult) {
		LoginResult loginResult = null;
		if (jsonResult.length() > 0) {
			try {
				JSONObject jsonData = new JSONObject(jsonResult);
				String code = jsonData.has("code") ? jsonData.getString("code")
						: null;
				if (code != null) {
					if (code.equals("00")) {
						String name = jsonData.has("name") ? jsonData
								.getString("name").toString() : "";
						String apiServer = jsonData.has("apiserver") ? jsonData
								.getString("apiserver").toString() : "";
						String identity = jsonData.has("identity") ? jsonData
								.getString("identity").toString() : "";
						JSONObject settingObject = jsonData
								.has("setting") ? jsonData
								.getJSONObject("setting") : null;
						// 500 is kept when "setting" or its "barcode_max_count" key is absent; the
						// value stays a string.
						String barcodeMaxCount = "500";
						if (settingObject != null) {
							barcodeMaxCount = settingObject
									.has("barcode_max_count") ? settingObject
									.getString("barcode_max_count").toString()
									: "500";
						}
						// Runs before the result is built, so an exception here is caught below
						// and the call returns null.
						TelviTroApplication.getInstance().saveAll(masterId,
								name, identity, apiServer, barcodeMaxCount);

						loginResult = new LoginResult(code, "", name);
					} else {
						String msg = jsonData.has("msg") ? jsonData
								.getString("msg").toString() : "";
						loginResult = new LoginResult(code, msg, "");
					}
				}
			} catch (Exception e) {
			}
		}
		// Null here means empty input, no "code" key, or a swallowed exception.
		return loginResult;
	}

	private String getName() {
		return this.name;
	}

	public final String getCode() {
		return this.code;
	}

	public final String getMessage() {
		return this.message;
	}
}
