/*
 * Parcelable record for one comment: the commenter, the person commented on, the text and two
 * translation strings. Fields are public and also have getters and setters. writeToParcel writes
 * all eight strings in a fixed order. CREATOR rebuilds an object through the protected Parcel
 * constructor, which reads them back in that same order. Only getNickname and getCommentContent
 * replace null with an empty string. Parcelling stores the raw fields, so nulls survive a round
 * trip unchanged.
 */
package com.dalvotor.sys.pojo;

import android.os.Parcel;
import android.os.Parcelable;

public class Comment implements Parcelable {

    public String commentId;
    public String gagaId;
    public String nickname;
    public String commentedGagaId;
    public String commentedNickname;
    public String commentContent;

    public String translationConmmentFinished;
    public String translationConmment;

    /**
     * Android looks up this static CREATOR to unmarshal Comment objects and arrays of them from a
     * Parcel.
     */
    public static final Creator<Comment> CREATOR = new Creator<Comment>() {
        @Override
        public Comment createFromParcel(Parcel source) {
            return new Comment(source);
        }

        @Override
        public Comment[] newArray(int size) {
            return new Comment[size];
        }
    };

    //--------------Getter&Setter--------------
    public String getCommentId() {
        return commentId;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    public String getGagaId() {
        return gagaId;
    }

    public void setGagaId(String gagaId) {
        this.gagaId = gagaId;
    }

    public String getNickname() {
        // Null becomes "" for display; the field itself stays null and is parcelled as null.
        return nickname == null ? "" : nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getCommentedGagaId() {
        return commentedGagaId;
    }

    public void setCommentedGagaId(String commentedGagaId) {
        this.commentedGagaId = commentedGagaId;
    }

    public String getCommentedNickname() {
        return commentedNickname;
    }

    public void setCommentedNickname(String commentedNickname) {
        this.commentedNickname = commentedNickname;
    }

    public String getCommentContent() {
        // Same null-to-empty rule as the nickname; the other getters return null as stored.
        return commentContent == null ? "" : commentContent;
    }

    public void setCommentContent(String commentContent) {
        this.commentContent = commentContent;
    }

    public String getTranslationConmmentFinished() {
        return translationConmmentFinished;
    }

    public void setTranslationConmmentFinished(
            String translationConmmentFInished) {
        this.translationConmmentFinished = translationConmmentFInished;
    }

    public String getTranslationConmment() {
        return translationConmment;
    }

    public void setTranslationConmment(String translationConmment) {
        this.translationConmment = translationConmment;
    }

    @Override
    public int describeContents() {
        // Returns 0 because only strings are written, with no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must exactly match the read order in the Parcel constructor. A new field
        // has to be added at the same position in both, or every later field shifts.
        dest.writeString(this.commentId);
        dest.writeString(this.gagaId);
        dest.writeString(this.nickname);
        dest.writeString(this.commentedGagaId);
        dest.writeString(this.commentedNickname);
        dest.writeString(this.commentContent);
        dest.writeString(this.translationConmmentFinished);
        dest.writeString(this.translationConmment);
    }

    /**
     * No-argument constructor for building a comment by hand; all fields start null.
     */
    public Comment() {
    }

    /**
     * Reads the strings in the order writeToParcel wrote them, so the two lists must change
     * together.
     */
    protected Comment(Parcel in) {
        this.commentId = in.readString();
        this.gagaId = in.readString();
        this.nickname = in.readString();
        this.commentedGagaId = in.readString();
        this.commentedNickname = in.readString();
        this.commentContent = in.readString();
        this.translationConmmentFinished = in.readString();
        this.translationConmment = in.readString();
    }
}
