/*
 * Friend-list response holding ordinary friend contacts, service contacts and a long count field.
 * Getters return the lists unchanged, so either one may be null.
 */
package com.dalvotor.sys.pojo;

import java.util.List;

/**
 * 好友列表响应信息
 */
public class FriendListResponse {
    List<Contact> friends;

    List<Contact> service;

    public List<Contact> getFriends() {
        return friends;
    }

    public void setFriends(List<Contact> friends) {
        this.friends = friends;
    }

    public List<Contact> getService() {
        return service;
    }

    public void setService(List<Contact> service) {
        this.service = service;
    }

    long markNum;

    public long getMarkNum() {
        return markNum;
    }

    public void setMarkNum(long markNum) {
        this.markNum = markNum;
    }
}
