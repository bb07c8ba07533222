/*
 * Process-wide singleton holding one set of string and coordinate values, created lazily on the
 * first getInstance call. The setters for EID, SV, CV, CL, GID and PT store null whenever
 * StringUtil.isBlank accepts the input. AR is stored exactly as given, and PX and PY default to
 * 0.0.
 */
package com.dalvotor.sys.pojo;

import com.dalvotor.sys.util.StringUtil;

public class BaseData {
    private String EID;
    private String SV;
    private String CV;
    private String CL;
    private String GID;
    private String PT;
    private double PX;
    private double PY;
    private String AR;

    /**
     * The private constructor forces every caller through getInstance, so all of them share one
     * object.
     */
    private BaseData() {
    }

    public static BaseData getInstance()
    {
        return BaseDataCollectionHolder.instance;
    }

    public void setEID(String eid) {
        // Blank input is normalized to null, so getters never return a blank value for this field.
        if(StringUtil.isBlank(eid)) EID = null;
        else this.EID = eid;
    }

    public void setSV(String sv) {
        if(StringUtil.isBlank(sv)) SV = null;
        else this.SV = sv;
    }

    public void setCV(String cv) {
        if(StringUtil.isBlank(cv)) CV = null;
        else this.CV = cv;
    }

    public void setCL(String cl) {
        if(StringUtil.isBlank(cl)) CL = null;
        else this.CL = cl;
    }

    public void setGID(String gid) {
        if(StringUtil.isBlank(gid))GID = null;
        else this.GID = gid;
    }

    public void setPX(double px) {
        this.PX = px;
    }

    public void setPY(double py) {
        this.PY = py;
    }

    /**
     * Unlike the string setters above, no blank check is done here, so an empty string is kept.
     */
    public void setAR(String ar) {
        this.AR = ar;
    }

    public String getEID() {
        return EID;
    }

    public String getSV() {
        return SV;
    }

    public String getCV() {
        return CV;
    }

    public String getCL() {
        return CL;
    }

    public String getGID() {
        return GID;
    }

    public double getPX() {
        return PX;
    }

    public double getPY() {
        return PY;
    }

    public String getAR() {
        return AR;
    }

    public String getPT(){
        return PT;
    }

    public void setPT(String PT) {
        if(StringUtil.isBlank(PT))this.PT = null;
        else this.PT = PT;
    }

    /**
     * The holder class is initialized on first access to instance, and JVM class initialization
     * runs once, so exactly one BaseData is created.
     */
    private static class BaseDataCollectionHolder {
        private static BaseData instance = new BaseData();
    }
}
