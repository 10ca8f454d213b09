/*
 * Gson model of the app-list reply. The JSON array under the key "Handsome Men Editor Back"
 * becomes a list of Back_Subclass, which stays null when the key is absent.
 */
package com.velnobex.handsome.men.editor.marketing.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GetAppListBackData {

    @SerializedName("Handsome Men Editor Back")
    @Expose
    private List<Back_Subclass> backSubclass = null;

    public List<Back_Subclass> getBackSubclass() {
        return backSubclass;
    }

    public void setBackSubclass(List<Back_Subclass> backSubclass) {
        this.backSubclass = backSubclass;
    }

}
