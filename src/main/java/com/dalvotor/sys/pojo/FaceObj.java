/*
 * Describes one emoticon package as a Serializable value: its id, names, details, price as a
 * string, display image, purchase flag and list of emotions. Accessors store and return fields
 * unchanged, with no defaults.
 */
package com.dalvotor.sys.pojo;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class FaceObj implements Serializable {

    /**
     * Java serialization checks this id; changing it, or the fields incompatibly, stops previously
     * serialized instances from being read back.
     */
    private static final long serialVersionUID = 1L;
    private String details;
    private String packageid;
    private String packagename;
    private String enpackagename;
    /**
     * Stored as text; nothing here parses it into a number.
     */
    private String gold;
    private String displayimg;
    private boolean isbuy;
    /**
     * Each element is a string-to-string map whose keys are not fixed by this class; the getter
     * may return null.
     */
    private List<Map<String, String>> emotionList;// 表情集合

    public String getEnpackagename() {
        return enpackagename;
    }

    public void setEnpackagename(String enpackagename) {
        this.enpackagename = enpackagename;
    }

    public List<Map<String, String>> getEmotionList() {
        return emotionList;
    }

    public void setEmotionList(List<Map<String, String>> emotionList) {
        this.emotionList = emotionList;
    }

    public String getDetails() {
        return details;
    }

    public void setDetails(String details) {
        this.details = details;
    }

    public String getPackageid() {
        return packageid;
    }

    public void setPackageid(String packageid) {
        this.packageid = packageid;
    }

    public String getPackagename() {
        return packagename;
    }

    public void setPackagename(String packagename) {
        this.packagename = packagename;
    }

    public String getGold() {
        return gold;
    }

    public void setGold(String gold) {
        this.gold = gold;
    }

    public String getDisplayimg() {
        return displayimg;
    }

    public void setDisplayimg(String displayimg) {
        this.displayimg = displayimg;
    }

    public boolean isIsbuy() {
        return isbuy;
    }

    public void setIsbuy(boolean isbuy) {
        this.isbuy = isbuy;
    }

}
