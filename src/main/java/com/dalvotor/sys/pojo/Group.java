/*
 * Serializable group record with identifiers, names, avatar, membership and state fields. Most
 * string getters turn null into "" so callers can use the values without checks, and getIsJoin
 * substitutes Common.NOT_JOIN when the stored value is empty. The int fields default to 0, so a
 * group that was never filled in reports type 0, state 0 and no members.
 */
package com.dalvotor.sys.pojo;

import com.dalvotor.sys.common.Common;
import com.dalvotor.sys.util.StringUtil;

import java.io.Serializable;

/**
 * 群组信息
 */
public class Group implements Serializable {
    String gagaId; //群组id

    int type;// （0：群Id 1：gagaId）

    public String getGagaId() {
        return gagaId == null ? "" : gagaId;
    }

    public void setGagaId(String gagaId) {
        this.gagaId = gagaId;
    }

    String nickName; //创建人

    public String getNickName() {
        return nickName == null ? "" : nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    String isJoin;// 是否加入

    public String getIsJoin() {
        // StringUtil.isEmpty decides the fallback, so a missing flag reads as Common.NOT_JOIN
        // rather than "".
        return StringUtil.isEmpty(isJoin) ? Common.NOT_JOIN : isJoin;
    }

    public void setIsJoin(String isJoin) {
        this.isJoin = isJoin;
    }

    String joinTime; //加入时间

    public String getJoinTime() {
        return joinTime == null ? "" : joinTime;
    }

    public void setJoinTime(String joinTime) {
        this.joinTime = joinTime;
    }

    String groupDes;

    public String getGroupDes() {
        return groupDes == null ? "" : groupDes;
    }

    public void setGroupDes(String groupDes) {
        this.groupDes = groupDes;
    }

    String time;

    public String getTime() {
        return time == null ? "" : time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getGroupName() {
        return groupName == null ? "" : groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getGroupHXId() {
        return groupHXId == null ? "" : groupHXId;
    }

    public void setGroupHXId(String groupHXId) {
        this.groupHXId = groupHXId;
    }

    public String getGroupAvatar() {
        return groupAvatar == null ? "" : groupAvatar;
    }

    public void setGroupAvatar(String groupAvatar) {
        this.groupAvatar = groupAvatar;
    }

    public String getGmHXId() {
        return gmHXId == null ? "" : gmHXId;
    }

    public void setGmHXId(String gmHXId) {
        this.gmHXId = gmHXId;
    }

    /**
     * groupName, groupHXId, groupAvatar and gmHXId are read through getters that return "" for
     * null; groupHXId is a separate id from gagaId.
     */
    String groupName; //群组名称

    String groupHXId;//环信群组id

    String groupAvatar; //群组头像

    String gmHXId;//创建人环信id

    public String getIsBlock() {
        return isBlock == null ? "" : isBlock;
    }

    public void setIsBlock(String isBlock) {
        this.isBlock = isBlock;
    }

    /**
     * Kept as a string, and read back as "" when unset.
     */
    String isBlock;

    /**
     * Set directly from outside; nothing in this class counts members, and it is separate from
     * joinMembers.
     */
    int groupMembers; //群成员计数

    /**
     * With the default of 0, a group whose state was never set reads as normal.
     */
    int groupState; //0:正常（有效状态）、1：被锁定、2：即将过期、3：已过期
// 群基本信息显示5个字段，其他为群设置字段显示
//（NickName,JoinTime,Time,Groupname,count(GaGaID) as GroupMembers）

    public int getGroupMembers() {
        return groupMembers;
    }

    public void setGroupMembers(int groupMembers) {
        this.groupMembers = groupMembers;
    }

    public int getGroupState() {
        return groupState;
    }

    public void setGroupState(int groupState) {
        this.groupState = groupState;
    }

    String groupNo;

    public String getGroupNo() {
        return groupNo == null ? "" : groupNo;
    }

    public void setGroupNo(String groupNo) {
        this.groupNo = groupNo;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }


    /**
     * A separate count from groupMembers; neither value is derived from the other here.
     */
    int joinMembers;

    /**
     * Separate from nickName, which the field comment calls the creator; the getter maps null to
     * "".
     */
    private String groupNickName;

    public int getJoinMembers() {
        return joinMembers;
    }

    public void setJoinMembers(int joinMembers) {
        this.joinMembers = joinMembers;
    }

    public String getGroupNickName() {
        return groupNickName == null ? "" : groupNickName;
    }

    public void setGroupNickName(String groupNickName) {
        this.groupNickName = groupNickName;
    }
}
