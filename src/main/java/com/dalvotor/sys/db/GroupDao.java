package com.dalvotor.sys.db;

import android.content.Context;

import com.dalvotor.sys.common.GaGaApplication;
import com.dalvotor.sys.pojo.Group;
import com.dalvotor.sys.pojo.GroupMember;

import java.util.ArrayList;
import java.util.List;

/**
 * 群组db操作
 *
 */
public class GroupDao {
	public GroupDao(Context context) {
		// Every new GroupDao re-initialises the shared GaGaDBManager with this context. All
		// methods below delegate to that singleton.
		GaGaDBManager.getInstance().onInit(context);
	}

	/**
	 * 保存群组列表
	 * @param groupList
	 */
	public void saveGroupList(List<Group> groupList){
		GaGaDBManager.getInstance().saveGroupList(groupList);
	}
	/**
	 * 保存群组
	 * @param group
	 */
	public void saveGroup(Group group){
		GaGaDBManager.getInstance().saveGroup(group);

	}

	/**
	 * 获取群组列表
	 *
	 * @return
	 */
	public List<Group> getGroupList() {
		List<Group> groupList = GaGaDBManager.getInstance().getGroupList();
		// This method never returns null. A null result from the manager becomes an empty list.
		if (groupList == null) {
			groupList = new ArrayList<Group>();
		}
		return groupList;
	}

	/**
	 * 删除群组
	 *
	 * @param groupId
	 */
	public void deleteGroup(String groupId){
		GaGaDBManager.getInstance().deleteGroup(groupId);
	}

	public Group getGroupFromDB(String groupNo){
		return GaGaDBManager.getInstance().getGroupFromDB(groupNo);
	}
	
	public Group getGroupUseHXId(String groupHXId) {
		return GaGaDBManager.getInstance().getGroupUseHXId(groupHXId);
	}

	/**
	 * 获取群组状态
	 * @param groupNo
	 * @return
	 */
	public int getGroupState(String groupNo){
		return GaGaDBManager.getInstance().getGroupState(groupNo);
	}

	/**
	 * 获取群组
	 * @param groupHxId
	 * @return
	 */
	public Group getGroupByHxId(String groupHxId){
		// This calls the manager's getGroupById, not getGroupUseHXId, although both methods here
		// take a group HX id.
		return GaGaDBManager.getInstance().getGroupById(groupHxId);
	}

	/**
	 * 获取自己在群里的昵称
	 * @param groupNo
	 * @return
	 */
	public String getSelfGroupNickName(String groupNo){
		// The current user's gagaId comes from GaGaApplication, so this depends on a logged-in
		// user being set.
		return getGroupNickName(groupNo, GaGaApplication.getInstance().getUser_2().getGagaId());
	}

	/**
	 * 获取在群里的昵称
	 * @param groupNo
	 * @param gagaId
	 * @return
	 */
	private String getGroupNickName(String groupNo, String gagaId) {
		return GaGaDBManager.getInstance().getGroupNickName(groupNo, gagaId);
	}
	
	/**
	 * 设置在群里的昵称
	 * @param groupNo
	 * @param gagaId
	 * @param groupNickName
	 */
	public void setGroupNickName(String groupNo, String gagaId, String groupNickName){
		GaGaDBManager.getInstance().setGroupNickName(groupNo, gagaId, groupNickName);
	}
	
	/**
	 * 更新群组
	 * @param group
	 */
	public boolean updateGroup(Group group) {
		return GaGaDBManager.getInstance().updateGroup(group);
	}
	
	/**
	 * 获取群成员列表
	 * @param groupNo
	 * @return
	 */
	public List<GroupMember> getGroupMemberList(String groupNo){
		return GaGaDBManager.getInstance().getGroupMemberList(groupNo);
	}
	
	/**
	 * 保存群成员列表
	 * @param groupMemberList
	 * @param groupNo
	 */
	public void saveGroupMemberList(List<GroupMember> groupMemberList, String groupNo){
		GaGaDBManager.getInstance().saveGroupMembers(groupMemberList, groupNo);
	}
	/**
	 * 保存群成员
	 * @param groupMember
	 * @param groupNo
	 */
	public void saveGroupMember(GroupMember groupMember, String groupNo){
		GaGaDBManager.getInstance().saveGroupMember(groupMember, groupNo);
	}
	
	public void removeGroupMember(String groupNo,String gagaId){
		// deleteGroupMember takes gagaId before groupNo, the reverse of this method's parameters.
		// Keep this order when editing the call.
		GaGaDBManager.getInstance().deleteGroupMember(gagaId, groupNo);
	}

	/**
	 * 设置群消息被屏蔽状态
	 * @param groupNo
	 * @param isBlock
	 */
	public void setGroupBlockState(String groupNo,String isBlock){
		GaGaDBManager.getInstance().setGroupBlockState(groupNo, isBlock);
	}

	/**
	 * 更改一个群的状态
	 * @param groupNo
	 * @param state
	 */
	public void changeGroupState(String groupNo,int state){
		GaGaDBManager.getInstance().changeGroupState(groupNo, state);
	}

	/**
	 * 更改群名称
	 * @param groupNo
	 * @param groupName
	 */
	public void changeGroupName(String groupNo,String groupName){
		GaGaDBManager.getInstance().changeGroupName(groupNo, groupName);
	}

	/**
	 * 更改群公告
	 * @param groupNo
	 * @param groupDes
	 */
	public void changeGroupDes(String groupNo,String groupDes){
		GaGaDBManager.getInstance().changeGroupDes(groupNo, groupDes);
	}
}
