/*
 * Turns a registration response JSON string into a RegisterResult, and on code "00" first stores
 * name, identity, API server and barcode limit through TelviTroApplication.saveAll. Other codes
 * keep only the code and "msg". An empty string, a missing "code" key or any exception yields
 * null, so callers must null-check before using getCode, getName or getMessage.
 */
package tw.com.telvitro.parser;

import org.json.JSONObject;

import tw.com.telvitro.TelviTroApplication;

public final class RegisterResult {

	private final String code;
	private final String message;
	private final String name;

	private RegisterResult(String code, String message, String name) {
		this.code = code;
		this.message = message;
		this.name = name;
	}

	/**
	 * jsonResult must be non-null because length() is called on it. Example:
	 * {"code":"00","name":"A"} saves name "A", empty identity and server, limit "500", and returns
	 * name "A" with message "".
	 */
	public static RegisterResult parse(String masterId, String jsonResult) {
		RegisterResult registerResult = null;
		if (jsonResult.length() > 0) {
			try {
				JSONObject jsonData = new JSONObject(jsonResult);
				String code = jsonData.has("code") ? jsonData.getString("code")
						: null;
				if (code != null) {
					if (code.equals("00")) {
						// Register Result
						String name = jsonData.has("name") ? jsonData
								.getString("name").toString() : "";
						String apiServer = jsonData.has("apiserver") ? jsonData
								.getString("apiserver").toString() : "";
						JSONObject settingObject = jsonData
								.has("setting") ? jsonData
								.getJSONObject("setting") : null;
						// Falls back to 500 when "setting" or "barcode_max_count" is absent.
						String barcodeMaxCount = "500";
						if (settingObject != null) {
							barcodeMaxCount = settingObject
									.has("barcode_max_count") ? settingObject
									.getString("barcode_max_count").toString()
									: "500";
						}
						String identity = jsonData.has("identity") ? jsonData
								.getString("identity").toString() : "";
						// Every field is read before this call, so a malformed field never leaves
						// a partial save. An exception from saveAll itself is caught and gives
						// null.
						TelviTroApplication.getInstance().saveAll(masterId,
								name, identity, apiServer, barcodeMaxCount);

						registerResult = new RegisterResult(code, "", name);
					} else {
						String msg = jsonData.has("msg") ? jsonData
								.getString("msg").toString() : "";
						registerResult = new RegisterResult(code, msg, "");
					}
				}
			} catch (Exception e) {
			}
		}
		return registerResult;
	}

	public final String getName() {
		return this.name;
	}

	public final String getMessage() {
		return this.message;
	}

	public final String getCode() {
		return this.code;
	}

}
