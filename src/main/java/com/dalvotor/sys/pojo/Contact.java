/*
 * Holds one contact's profile, personal-space and chat state, and carries it between Android
 * components as a Parcelable. writeToParcel and the Parcel constructor must handle the same fields
 * in the same order with matching types, so a new field has to be added at the same position in
 * both. Many string getters return "" instead of null, and the two list getters create and store
 * an empty list on first use. The sort key comes from the note name when it is non-empty,
 * otherwise from the nickname. Equality and hashing both use the resolved id from getGagaId.
 */
package com.dalvotor.sys.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import com.dalvotor.sys.util.StringUtil;
import com.dalvotor.sys.util.Util;

import java.util.ArrayList;
import java.util.List;

public class Contact implements Parcelable {
    String isOpenAge;

    String gagaId;// GaGaid

    String fGagaId;// 朋友的GaGa号

    String nickname;// 昵称

    String noteName;// 谦名

    String countryId;// 国家id

    String backgroundUrl;// 背景图片

    String avatarUrl;// 头像

    String genderId;// 性别

    String countryName;// 国家Name

    String langId;// 语言id

    String birthday;// 生日

    String locationcode;// 手机区号

    String mobileNumber;// 电话号码

    String email;// 邮箱

    String imUser;// 环信id

    int isimmsg;// 是否接收好友信息

    String job;// 工作

    int height;

    int weight;

    int lang;

    String interest;

    String signature;// 个性签名

    int isLiked;// 在你空间点"赞"并且发布

    int isBlocked;// 屏蔽好友

    int zoneCount;// 空间说说数

    int giftCount;// 空间礼物袋数量

    String lastZoneThumbnailUrl;// 最后一条空间缩略图

    String lastZoneContent;// 最后一条空间内容

    int imageCount;// 空间相册数量

    /**
     * A null list is created lazily by getImages; when parceled, a null list comes back as null,
     * not as an empty list.
     */
    List<String> images;// 最后三条图片

    int isFriend;// 是好友问题

    int contacttype; // 联系人类型

    int commonFriend;// 共同好友

    int invited;// 邀请

    boolean autotranslate;// 自动翻译(中-英)

    boolean isshield;// 消息提示屏蔽

    String news;// 资讯

    String album;// 相册

    List<String> gifts;// 礼品

    /**
     * Stored by setSortKey and setNickname and written to the parcel, but getSortKey recomputes
     * the key from noteName or nickname and does not read this field.
     */
    String sortKey;// 排序参数

    private String mark;

    /**
     * Kept apart from imUser: each has its own accessors and parcel slot, and getUsername returns
     * the raw value, null included.
     */
    private String username;// 环信id

    private int unreadMsgCount;

    String lastMsgId;

    int isOnChat; // 1： 在线聊天、0：离线聊天

    int lastVistTime;

    String vistTime;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getVistTime() {
        return vistTime;
    }

    public void setVistTime(String vistTime) {
        this.vistTime = vistTime;
    }

    public int getLastVistTime() {
        return lastVistTime;
    }

    public void setLastVistTime(int lastVistTime) {
        this.lastVistTime = lastVistTime;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getCountryName() {
        return countryName;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    /**
     * Falls back to getfGagaId, which turns null into "", so the result is never null. Example:
     * gagaId null and fGagaId "abc" gives "abc"; both null gives "". hashCode depends on this.
     */
    public String getGagaId() {
        return gagaId == null ? getfGagaId() : gagaId;
    }

    public String getLangId() {
        return langId;
    }

    public void setLangId(String langId) {
        this.langId = langId;
    }

    public String getImUser() {
        return imUser == null ? "" : imUser;
    }

    public void setImUser(String imUser) {
        this.imUser = imUser;
    }

    public int getIsBlocked() {
        return isBlocked;
    }

    public void setIsBlocked(int isBlocked) {
        this.isBlocked = isBlocked;
    }

    public int getZoneCount() {
        return zoneCount;
    }

    public void setZoneCount(int zoneCount) {
        this.zoneCount = zoneCount;
    }

    public int getGiftCount() {
        return giftCount;
    }

    public void setGiftCount(int giftCount) {
        this.giftCount = giftCount;
    }

    public String getLastZoneThumbnailUrl() {
        return lastZoneThumbnailUrl;
    }

    public void setLastZoneThumbnailUrl(String lastZoneThumbnailUrl) {
        this.lastZoneThumbnailUrl = lastZoneThumbnailUrl;
    }

    public String getLastZoneContent() {
        return lastZoneContent;
    }

    public void setLastZoneContent(String lastZoneContent) {
        this.lastZoneContent = lastZoneContent;
    }

    public int getImageCount() {
        return imageCount;
    }

    public void setImageCount(int imageCount) {
        this.imageCount = imageCount;
    }

    /**
     * The new list is stored in the field, so items a caller adds to it stay on this contact.
     */
    public List<String> getImages() {
        if (images == null) {
            images = new ArrayList<String>();
        }
        return images;
    }

    public void setImages(List<String> images) {
        this.images = images;
    }

    public void setGagaId(String gagaId) {
        this.gagaId = gagaId;
    }

    public String getNickname() {
        return nickname == null ? "" : nickname;
    }

    /**
     * The sort key is computed before the field is assigned, but it uses the nickname parameter,
     * so the new value counts. A non-empty noteName takes priority. setNoteName does not refresh
     * this stored key.
     */
    public void setNickname(String nickname) {
        if (!StringUtil.isEmpty(noteName)) {
            setSortKey(Util.getSortKey(noteName));
        } else {
            setSortKey(Util.getSortKey(nickname));
        }
        this.nickname = nickname;
    }

    public String getAvatarUrl() {
        return avatarUrl == null ? "" : avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getGenderId() {
        return genderId;
    }

    public void setGenderId(String genderId) {
        this.genderId = genderId;
    }

    public String getCountryId() {
        return countryId == null ? "" : countryId;
    }

    public void setCountryId(String countryId) {
        this.countryId = countryId;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(long birthday) {

    }

    public String getLocationcode() {
        return locationcode;
    }

    public void setLocationcode(String locationcode) {
        this.locationcode = locationcode;
    }

    /**
     * Reads the same field as getMobileNumber, but maps null to "", while getMobileNumber returns
     * it unchanged.
     */
    public String getMobilenumber() {
        return mobileNumber == null ? "" : mobileNumber;
    }

    public void setMobilenumber(String mobilenumber) {
        this.mobileNumber = mobilenumber;
    }

    public String getEmail() {
        return email == null ? "" : email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public int getIsimmsg() {
        return isimmsg;
    }

    public void setIsimmsg(int isimmsg) {
        this.isimmsg = isimmsg;
    }

    public String getBackgroundUrl() {
        return backgroundUrl;
    }

    public void setBackgroundUrl(String backgroundUrl) {
        this.backgroundUrl = backgroundUrl;
    }

    public String getJob() {
        return job;
    }

    public void setJob(String job) {
        this.job = job;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public int getLang() {
        return lang;
    }

    public void setLang(int lang) {
        this.lang = lang;
    }

    public String getInterest() {
        return interest;
    }

    public void setInterest(String interest) {
        this.interest = interest;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public int getIsLiked() {
        return isLiked;
    }

    public void setIsLiked(int isLiked) {
        this.isLiked = isLiked;
    }

    public int getContacttype() {
        return contacttype;
    }

    public int getIsFriend() {
        return isFriend;
    }

    public void setIsFriend(int isFriend) {
        this.isFriend = isFriend;
    }

    public void setContacttype(int contacttype) {
        this.contacttype = contacttype;
    }

    public int getCommonFriend() {
        return commonFriend;
    }

    public void setCommonFriend(int commonFriend) {
        this.commonFriend = commonFriend;
    }

    public boolean isAutotranslate() {
        return autotranslate;
    }

    public void setAutotranslate(boolean autotranslate) {
        this.autotranslate = autotranslate;
    }

    public boolean isIsshield() {
        return isshield;
    }

    public void setIsshield(boolean isshield) {
        this.isshield = isshield;
    }

    public String getNews() {
        return news;
    }

    public void setNews(String news) {
        this.news = news;
    }

    public String getAlbum() {
        return album;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public List<String> getGifts() {
        if (gifts == null) {
            gifts = new ArrayList<String>();
        }
        return gifts;
    }

    public void setGifts(List<String> gifts) {
        this.gifts = gifts;
    }

    public String getSortKey() {
        // Recomputed on every call. Example: noteName "Bob" and nickname "Alice" gives the key for
        // "Bob"; an empty noteName gives the key for "Alice".
        return !StringUtil.isEmpty(noteName) ? Util.getSortKey(noteName) : Util.getSortKey(nickname);
    }

    public void setSortKey(String sortKey) {
        this.sortKey = sortKey;
    }

    public int getUnreadMsgCount() {
        return unreadMsgCount;
    }

    public void setUnreadMsgCount(int unreadMsgCount) {
        this.unreadMsgCount = unreadMsgCount;
    }

    public String getLastMsgId() {
        return lastMsgId;
    }

    public void setLastMsgId(String lastMsgId) {
        this.lastMsgId = lastMsgId;
    }

    public int getIsOnChat() {
        return isOnChat;
    }

    public void setIsOnChat(int isOnChat) {
        this.isOnChat = isOnChat;
    }

    public int getInvited() {
        return invited;
    }

    public void setInvited(int invited) {
        this.invited = invited;
    }

    public String getIsOpenAge() {
        return isOpenAge;
    }

    public void setIsOpenAge(String isOpenAge) {
        this.isOpenAge = isOpenAge;
    }

    public String getMobileNumber() {
        return mobileNumber;
    }

    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }

    public static final int LEFT = 0;
    public static final int RIGHT = 1;

    public static int getLeft() {
        return LEFT;
    }

    public static int getRight() {
        return RIGHT;
    }

    public String getfGagaId() {
        return fGagaId == null ? "" : fGagaId;
    }

    public void setfGagaId(String fGagaId) {
        this.fGagaId = fGagaId;
    }


    public String getNoteName() {
        return noteName == null ? "" : noteName;
    }

    public void setNoteName(String noteName) {
        this.noteName = noteName;
    }


    public String getMark() {
        return mark == null ? "" : mark;
    }


    public void setMark(String mark) {
        this.mark = mark;
    }

    @Override
    public int describeContents() {
        // Returning 0 reports that the parcel holds no special objects such as file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is the wire format; the Parcel constructor below reads the fields back
        // in exactly this order.
        dest.writeString(this.isOpenAge);
        dest.writeString(this.gagaId);
        dest.writeString(this.fGagaId);
        dest.writeString(this.nickname);
        dest.writeString(this.noteName);
        dest.writeString(this.countryId);
        dest.writeString(this.backgroundUrl);
        dest.writeString(this.avatarUrl);
        dest.writeString(this.genderId);
        dest.writeString(this.countryName);
        dest.writeString(this.langId);
        dest.writeString(this.birthday);
        dest.writeString(this.locationcode);
        dest.writeString(this.mobileNumber);
        dest.writeString(this.email);
        dest.writeString(this.imUser);
        dest.writeInt(this.isimmsg);
        dest.writeString(this.job);
        dest.writeInt(this.height);
        dest.writeInt(this.weight);
        dest.writeInt(this.lang);
        dest.writeString(this.interest);
        dest.writeString(this.signature);
        dest.writeInt(this.isLiked);
        dest.writeInt(this.isBlocked);
        dest.writeInt(this.zoneCount);
        dest.writeInt(this.giftCount);
        dest.writeString(this.lastZoneThumbnailUrl);
        dest.writeString(this.lastZoneContent);
        dest.writeInt(this.imageCount);
        dest.writeStringList(this.images);
        dest.writeInt(this.isFriend);
        dest.writeInt(this.contacttype);
        dest.writeInt(this.commonFriend);
        dest.writeInt(this.invited);
        // Booleans go out as one byte, 1 or 0, and are read back as "not equal to 0".
        dest.writeByte(this.autotranslate ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isshield ? (byte) 1 : (byte) 0);
        dest.writeString(this.news);
        dest.writeString(this.album);
        dest.writeStringList(this.gifts);
        dest.writeString(this.sortKey);
        dest.writeInt(this.unreadMsgCount);
        dest.writeString(this.lastMsgId);
        dest.writeInt(this.isOnChat);
        dest.writeInt(this.lastVistTime);
        dest.writeString(this.vistTime);
        dest.writeString(this.username);
        dest.writeString(this.mark);
    }

    public Contact() {
    }

    /**
     * Each read must match the type and position of the matching write in writeToParcel, or every
     * field after the mismatch is restored wrongly.
     */
    protected Contact(Parcel in) {
        this.isOpenAge = in.readString();
        this.gagaId = in.readString();
        this.fGagaId = in.readString();
        this.nickname = in.readString();
        this.noteName = in.readString();
        this.countryId = in.readString();
        this.backgroundUrl = in.readString();
        this.avatarUrl = in.readString();
        this.genderId = in.readString();
        this.countryName = in.readString();
        this.langId = in.readString();
        this.birthday = in.readString();
        this.locationcode = in.readString();
        this.mobileNumber = in.readString();
        this.email = in.readString();
        this.imUser = in.readString();
        this.isimmsg = in.readInt();
        this.job = in.readString();
        this.height = in.readInt();
        this.weight = in.readInt();
        this.lang = in.readInt();
        this.interest = in.readString();
        this.signature = in.readString();
        this.isLiked = in.readInt();
        this.isBlocked = in.readInt();
        this.zoneCount = in.readInt();
        this.giftCount = in.readInt();
        this.lastZoneThumbnailUrl = in.readString();
        this.lastZoneContent = in.readString();
        this.imageCount = in.readInt();
        this.images = in.createStringArrayList();
        this.isFriend = in.readInt();
        this.contacttype = in.readInt();
        this.commonFriend = in.readInt();
        this.invited = in.readInt();
        this.autotranslate = in.readByte() != 0;
        this.isshield = in.readByte() != 0;
        this.news = in.readString();
        this.album = in.readString();
        this.gifts = in.createStringArrayList();
        this.sortKey = in.readString();
        this.unreadMsgCount = in.readInt();
        this.lastMsgId = in.readString();
        this.isOnChat = in.readInt();
        this.lastVistTime = in.readInt();
        this.vistTime = in.readString();
        this.username = in.readString();
        this.mark = in.readString();
    }

    /**
     * Android finds this factory by the public static field name CREATOR when it rebuilds a
     * Contact from a Parcel.
     */
    public static final Creator<Contact> CREATOR = new Creator<Contact>() {
        public Contact createFromParcel(Parcel source) {
            return new Contact(source);
        }

        public Contact[] newArray(int size) {
            return new Contact[size];
        }
    };

    @Override
    public boolean equals(Object o) {
        // Two contacts are equal when their resolved ids match, so one with only fGagaId "x"
        // equals one with gagaId "x". Any non-Contact falls to Object's identity check, which is
        // false.
        if (o instanceof Contact) {
            return StringUtil.equals(this.getGagaId(), ((Contact) o).getGagaId());
        }
        return super.equals(o);
    }

    @Override
    public int hashCode() {
        // Uses the same resolved id as equals, so the two stay consistent. Changing either id
        // after the contact is put in a hash-based collection leaves it in the wrong bucket.
        return getGagaId().hashCode();
    }
}
