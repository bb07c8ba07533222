/*
 * Callback pair telling a listener whether a deletion succeeded or failed.
 */
package com.dalvotor.gaga.find.peoplepage;

public interface DeleteListener {
    /**
     * 成功删除
     */
    void DeleteSucess();
    /**
     * 删除失败
     */
    void DeleteFail();
}
