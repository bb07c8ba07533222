/*
 * Groups a red-packet query result: details of the received and sent packets, the count not yet
 * received (kept as a string), the per-contact receive list and the receive time. The accessors
 * only store and return values, with no null defaults, so the list may be null.
 */
package com.dalvotor.sys.pojo;

import java.util.List;

public class ContactOfRedPacketResponse {

    public ReceiveRedDetail getReceiveRedDetail() {
        return receiveRedDetail;
    }

    public void setReceiveRedDetail(ReceiveRedDetail receiveRedDetail) {
        this.receiveRedDetail = receiveRedDetail;
    }

    ReceiveRedDetail receiveRedDetail;

    public String getNotReceiveNumber() {
        return notReceiveNumber;
    }

    public void setNotReceiveNumber(String notReceiveNumber) {
        this.notReceiveNumber = notReceiveNumber;
    }

    String notReceiveNumber;

    public SendRedDetail getSendRedDetail() {
        return sendRedDetail;
    }

    public void setSendRedDetail(SendRedDetail sendRedDetail) {
        this.sendRedDetail = sendRedDetail;
    }

    SendRedDetail sendRedDetail;

    List<ContactOfRedPacket> receiveList;

    String receiveTime;

    public List<ContactOfRedPacket> getReceiveList() {
        return receiveList;
    }

    public void setReceiveList(List<ContactOfRedPacket> receiveList) {
        this.receiveList = receiveList;
    }

    public String getReceiveTime() {
        return receiveTime;
    }

    public void setReceiveTime(String receiveTime) {
        this.receiveTime = receiveTime;
    }


}
