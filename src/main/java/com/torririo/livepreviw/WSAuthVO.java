package com.torririo.livepreviw;

import android.text.TextUtils;

import com.hiddenbrains.lib.utils.common.CommonUtils;

import java.util.LinkedHashMap;

import org.json.JSONObject;

/**
 * Holds web service authentication settings. All flags start false.
 */
public class WSAuthVO {

	private boolean isTokenAuthEnable;
	private boolean isChecksumAuthEnable;
	private boolean isDataEncryptEnable;
	private String wsCreateToken;
	private String encryptionKey;

	public String getEncryptionKey() {
		// Never returns null: a null key is stored back as "".
		if(TextUtils.isEmpty(encryptionKey)) {
			encryptionKey = "";
		}
		return encryptionKey;
	}

	public void setEncryptionKey(String encryptionKey) {
		this.encryptionKey = encryptionKey;
	}

	public boolean isTokenAuthEnable() {
		return isTokenAuthEnable;
	}

	public void setTokenAuthEnable(boolean isTokenAuthEnable) {
		this.isTokenAuthEnable = isTokenAuthEnable;
	}

	public boolean isChecksumAuthEnable() {
		return isChecksumAuthEnable;
	}

	public void setChecksumAuthEnable(boolean isChecksumAuthEnable) {
		this.isChecksumAuthEnable = isChecksumAuthEnable;
	}

	public boolean isDataEncryptEnable() {
		return isDataEncryptEnable;
	}

	public void setDataEncryptEnable(boolean isDataEncryptEnable) {
		this.isDataEncryptEnable = isDataEncryptEnable;
	}

	public String getWsCreateToken() {
		// Falls back to the default token path only when the stored value is null or empty.
		if (TextUtils.isEmpty(wsCreateToken)) {
			wsCreateToken = "create_token/?ws_preview_type=android";
		}
		return wsCreateToken;
	}

	/**
	 * "login" becomes "WS/login/?ws_preview_type=android" and "WS/login" keeps its prefix. The
	 * prefix check uses the trimmed value, but the untrimmed value is stored. An empty input gives
	 * "/?ws_preview_type=android", which is non-empty, so the getter's default is not used.
	 */
	public void setWsCreateToken(String wsCreateToken) {
		wsCreateToken = TextUtils.isEmpty(wsCreateToken) ? wsCreateToken : wsCreateToken.trim().startsWith("WS/") ? wsCreateToken : "WS/" + wsCreateToken;
		this.wsCreateToken = wsCreateToken + "/?ws_preview_type=android";
	}

	/**
	 * Resets all three flags to false.
	 */
	public void init() {
		setEncryptionKey("<encryption-key>");
		setTokenAuthEnable(false);
		setChecksumAuthEnable(false);
		setDataEncryptEnable(false);
	}
	/**
	 * Parse authentication related configuration from argument.
	 * 
	 * @param baseURLConfiguration
	 *            - Map of Authentication related configuration.
	 * @return - WSAuthVO object
	 */
	public static WSAuthVO getFromConfiguration(LinkedHashMap<String, Object> baseURLConfiguration) {
		WSAuthVO wsAuthVO = new WSAuthVO();
		try {
			JSONObject mapResponse = new JSONObject(baseURLConfiguration);
			// optString returns "" for missing keys, so a flag is true only for "YES" in any
			// letter case.
			wsAuthVO.setDataEncryptEnable(mapResponse.optString("DATA_ENCRIPTION").equalsIgnoreCase("YES"));
			wsAuthVO.setChecksumAuthEnable(mapResponse.optString("CHECKSUM_AUTHENTICATION").equalsIgnoreCase("YES"));
			wsAuthVO.setTokenAuthEnable(mapResponse.optString("TOKEN_AUTHENTICATION").equalsIgnoreCase("YES"));
			wsAuthVO.setWsCreateToken(mapResponse.optString("WS_CREATE_TOKEN"));
			wsAuthVO.setEncryptionKey(mapResponse.optString("ENCRYPTION_KEY"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return wsAuthVO;
	}

	/**
	 * Returns authentication vo of web service based on argument passed
	 * @param isDataEncryption - Whether web service data is encrypted
	 * @param isChecksum - Whether checksum is enable with each request
	 * @param isTokenAuth - Whether token authentication is enable with each request
	 * @param wsCreateToken - Web service name of the web service which used to generate token 
	 * @param encryptionKey - encryption key which used for data encryption
	 * @return -Web WSAuthVO object
	 */
	public static WSAuthVO getAuthVO(String isDataEncryption, String isChecksum, String isTokenAuth, String wsCreateToken, String encryptionKey) {
		WSAuthVO wsAuthVO = new WSAuthVO();
		try {
			wsAuthVO.setDataEncryptEnable(CommonUtils.getBooleanValue(isDataEncryption));
			wsAuthVO.setChecksumAuthEnable(CommonUtils.getBooleanValue(isChecksum));
			wsAuthVO.setTokenAuthEnable(CommonUtils.getBooleanValue(isTokenAuth));
			wsAuthVO.setWsCreateToken(wsCreateToken);
			wsAuthVO.setEncryptionKey(encryptionKey);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return wsAuthVO;
	}
}
