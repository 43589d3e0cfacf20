package qs921.deepsea.api;

/**
 * Where the forced update's file is and the signature MD5 it must carry.
 */
public class UpdateConfig {
    private String url;
    /**
     * The signing-certificate MD5 that the downloaded file must carry.
     */
    private String md5;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }
}
