/*
 * Holds a redirect target and a game list version string, each set and read through its own
 * accessor pair.
 */
package com.lordavio.qujingcai.bean;

/**
 * 跳转信息
 */
public class RedirectInfo {

    String redirect;
    String gameListVersion;
    public void setRedirect(String redirect) {
        this.redirect = redirect;
    }

    public String getRedirect() {
        return redirect;
    }

    public void setGameListVersion(String gameListVersion) {
        this.gameListVersion = gameListVersion;
    }

    public String getGameListVersion() {
        return gameListVersion;
    }
}
