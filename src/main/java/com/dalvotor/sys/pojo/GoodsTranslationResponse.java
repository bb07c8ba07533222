/*
 * Holds two lists of GoodsTranslation, and each getter tags its items with a type before returning
 * them: 1 for month items and 2 for chars items. Tagging runs on every call and changes the shared
 * objects.
 */
package com.dalvotor.sys.pojo;

import java.io.Serializable;
import java.util.List;

public class GoodsTranslationResponse implements Serializable {

    List<GoodsTranslation> month;

    List<GoodsTranslation> chars;

    public List<GoodsTranslation> getMonth() {
        if (month != null) {
            // The tag is written into the objects themselves, so an item in both lists keeps the
            // type from whichever getter ran last.
            for (GoodsTranslation goodsTranslation : month) {
                goodsTranslation.setType(1);
            }
        }
        return month;
    }

    public void setMonth(List<GoodsTranslation> month) {
        this.month = month;
    }

    public List<GoodsTranslation> getChars() {
        if (chars != null) {
            for (GoodsTranslation goodsTranslation : chars) {
                goodsTranslation.setType(2);
            }
        }
        return chars;
    }

    public void setChars(List<GoodsTranslation> chars) {
        this.chars = chars;
    }
}
