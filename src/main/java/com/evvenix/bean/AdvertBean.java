/*
 * Holds one banner entry parsed from JSON. Field and accessor names follow the answer's snake_case
 * keys, so renaming a getter or setter changes which key it maps to. Each value stays null when
 * its key is absent.
 */
package com.evvenix.bean;

/**
 * One banner: its image, and where a click leads (redirect_type, with redirect_data as the id or url).
 */
public class AdvertBean {

    private String image_url;
    private String redirect_type;
    private String redirect_data;

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public String getRedirect_type() {
        return redirect_type;
    }

    public void setRedirect_type(String redirect_type) {
        this.redirect_type = redirect_type;
    }

    public String getRedirect_data() {
        return redirect_data;
    }

    public void setRedirect_data(String redirect_data) {
        this.redirect_data = redirect_data;
    }
}
