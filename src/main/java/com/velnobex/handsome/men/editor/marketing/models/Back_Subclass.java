/*
 * Data holder for one list entry, filled by Gson from the JSON keys image, appname and link;
 * @Expose keeps the fields read when Gson only takes exposed fields.
 */
package com.velnobex.handsome.men.editor.marketing.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/** One entry of the "more apps" list. */
public class Back_Subclass {

    @SerializedName("image")
    @Expose
    private String image;

    @SerializedName("appname")
    @Expose
    private String appname;

    @SerializedName("link")
    @Expose
    private String link;

    public String getImage() {
        return image;
    }

    public String getAppname() {
        return appname;
    }

    public String getLink() {
        return link;
    }
}
