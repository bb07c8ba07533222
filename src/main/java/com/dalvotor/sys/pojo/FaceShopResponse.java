/*
 * Wraps a list of FaceShop entries; when the list is null the getter returns a new empty list that
 * is not stored, so items added to it are lost.
 */
package com.dalvotor.sys.pojo;

import java.util.ArrayList;
import java.util.List;

public class FaceShopResponse {

    List<FaceShop> facebag;

    public List<FaceShop> getFacebag() {
        return facebag == null ? new ArrayList<FaceShop>() : facebag;
    }

    public void setFacebag(List<FaceShop> facebag) {
        this.facebag = facebag;
    }

}
