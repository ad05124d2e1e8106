package com.teldavo.apicall.utils;

import java.util.List;

/**
 * Security settings of one request: AES encryption of the parameters and of the answer, a
 * checksum parameter, and a token parameter that is fetched from tokenURL when none is known and
 * renewed when the server answers one of the expired-token codes.
 */
public class EncryptionVO {
    private boolean dataEncryptEnable;
    private String encryptionKey;
    private boolean checksumAuthEnable;
    private String checksumKey;
    private boolean tokenAuthEnable;
    private String tokenURL;
    private String token;
    private String tokenKey;
    private List<Integer> tokenExpiredCode;
    private int tokenRetryCount;

    public boolean isDataEncryptEnable() {
        return dataEncryptEnable;
    }

    public void setDataEncryptEnable(boolean dataEncryptEnable) {
        this.dataEncryptEnable = dataEncryptEnable;
    }

    public String getEncryptionKey() {
        return encryptionKey;
    }

    public void setEncryptionKey(String encryptionKey) {
        this.encryptionKey = encryptionKey;
    }

    public boolean isChecksumAuthEnable() {
        return checksumAuthEnable;
    }

    public void setChecksumAuthEnable(boolean checksumAuthEnable) {
        this.checksumAuthEnable = checksumAuthEnable;
    }

    public String getChecksumKey() {
        return checksumKey;
    }

    public void setChecksumKey(String checksumKey) {
        this.checksumKey = checksumKey;
    }

    public boolean isTokenAuthEnable() {
        return tokenAuthEnable;
    }

    public void setTokenAuthEnable(boolean tokenAuthEnable) {
        this.tokenAuthEnable = tokenAuthEnable;
    }

    public String getTokenURL() {
        return tokenURL;
    }

    public void setTokenURL(String tokenURL) {
        this.tokenURL = tokenURL;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getTokenKey() {
        return tokenKey;
    }

    public void setTokenKey(String tokenKey) {
        this.tokenKey = tokenKey;
    }

    public List<Integer> getTokenExpiredCode() {
        return tokenExpiredCode;
    }

    public void setTokenExpiredCode(List<Integer> tokenExpiredCode) {
        this.tokenExpiredCode = tokenExpiredCode;
    }

    public int getTokenRetryCount() {
        return tokenRetryCount;
    }

    public void setTokenRetryCount(int tokenRetryCount) {
        this.tokenRetryCount = tokenRetryCount;
    }
}
