/*
 * Immutable friend record holding an email, a nickname, a friend-request status, a photo URL and a
 * username, which can be passed between Android components as a Parcelable. getDisplayName picks a
 * readable label from these fields, and toMember turns the friend into a group member keyed by
 * email. writeToParcel and CREATOR must keep the same field order: email, nickname, status by enum
 * name, photo URL, username. The Companion builds placeholder friends that carry only an email.
 */
package com.brasaria.liferpgtasks.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

import kotlin.text.StringsKt;

public final class FriendModel implements Parcelable {
    /**
     * Single holder for the factory methods; its constructor is private, so this field is the only
     * instance.
     */
    public static final Companion Companion = new Companion();

    private final String email;
    private final String nickName;
    /**
     * Compared with == in isAccepted, isSameAs and equals, which is correct because each enum
     * constant is a single instance.
     */
    private final FriendRequestStatus friendRequestStatus;
    private final String photoUrl;
    private final String username;

    public FriendModel(String email, String nickName, FriendRequestStatus friendRequestStatus, String photoUrl, String username) {
        this.email = email;
        this.nickName = nickName;
        this.friendRequestStatus = friendRequestStatus;
        this.photoUrl = photoUrl;
        this.username = username;
    }

    public final FriendModel copy(String email, String nickName, FriendRequestStatus friendRequestStatus, String photoUrl, String username) {
        return new FriendModel(email, nickName, friendRequestStatus, photoUrl, username);
    }

    public final String getEmail() {
        return email;
    }

    public final String getNickName() {
        return nickName;
    }

    public final FriendRequestStatus getFriendRequestStatus() {
        return friendRequestStatus;
    }

    public final String getPhotoUrl() {
        return photoUrl;
    }

    public final String getUsername() {
        return username;
    }

    public final boolean isAccepted() {
        return friendRequestStatus == FriendRequestStatus.ACCEPTED;
    }

    // Nickname first, then username, then email as the last fallback.
    public final String getDisplayName() {
        // isBlank treats empty and whitespace-only strings as absent, so a nickName of "  " falls
        // through to the username.
        if (!StringsKt.isBlank(nickName)) {
            return nickName;
        }
        return username != null && !StringsKt.isBlank(username) ? username : email;
    }

    public final FriendsGroup.Member toMember() {
        // The member id is the email, and the nickname is the resolved display name rather than
        // the raw nickName field.
        return new FriendsGroup.Member(email, getDisplayName());
    }

    /**
     * Checks the same five fields as equals, but takes a FriendModel directly instead of an
     * Object.
     */
    public final boolean isSameAs(FriendModel second) {
        return Objects.equals(email, second.email) && Objects.equals(nickName, second.nickName) && Objects.equals(username, second.username) &&
            Objects.equals(photoUrl, second.photoUrl) && friendRequestStatus == second.friendRequestStatus;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof FriendModel)) {
            return false;
        }
        FriendModel that = (FriendModel) other;
        return Objects.equals(email, that.email) &&
            Objects.equals(nickName, that.nickName) &&
            friendRequestStatus == that.friendRequestStatus &&
            Objects.equals(photoUrl, that.photoUrl) &&
            Objects.equals(username, that.username);
    }

    @Override
    public int hashCode() {
        // Combines the fields in declaration order with the multiplier 31; photoUrl and username
        // add 0 when null.
        int result = email.hashCode();
        result = 31 * result + nickName.hashCode();
        result = 31 * result + friendRequestStatus.hashCode();
        result = 31 * result + (photoUrl == null ? 0 : photoUrl.hashCode());
        result = 31 * result + (username == null ? 0 : username.hashCode());
        return result;
    }

    @Override
    public String toString() {
        return "FriendModel(email=" + email + ", nickName=" + nickName + ", friendRequestStatus=" + friendRequestStatus
            + ", photoUrl=" + photoUrl + ", username=" + username + ")";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int i) {
        out.writeString(email);
        out.writeString(nickName);
        // The status is written as its constant name so that createFromParcel can recover it with
        // valueOf; renaming a constant makes parcels written under the old name fail to read.
        out.writeString(friendRequestStatus.name());
        out.writeString(photoUrl);
        out.writeString(username);
    }

    public static final Creator<FriendModel> CREATOR = new Creator<FriendModel>() {
        @Override
        public FriendModel createFromParcel(Parcel parcel) {
            // Java evaluates arguments left to right, so the reads run in the same order that
            // writeToParcel wrote the fields; reordering the arguments here would swap fields.
            return new FriendModel(
                    parcel.readString(),
                    parcel.readString(),
                    FriendRequestStatus.valueOf(parcel.readString()),
                    parcel.readString(),
                    parcel.readString()
            );
        }

        @Override
        public FriendModel[] newArray(int i) {
            return new FriendModel[i];
        }
    };

    public enum FriendRequestStatus {
        REQUESTED_FROM_FRIEND,
        REQUESTED_FROM_CURRENT_USER,
        ACCEPTED,
        DECLINED,
        UNKNOWN
    };

    public static final class Companion {
        private Companion() {
        }

        public final FriendModel createDeclined(String email) {
            // Empty nickname with no photo or username, so getDisplayName returns the email, and
            // the DECLINED status makes isAccepted false.
            return new FriendModel(email, "", FriendRequestStatus.DECLINED, null, null);
        }

        // A friend known only by email, e.g. the sender of a push message who is not among the friends.
        public final FriendModel createFromEmail(String email) {
            // UNKNOWN matches no request state, so isAccepted is false for friends built this way.
            return new FriendModel(email, "", FriendRequestStatus.UNKNOWN, null, null);
        }
    }
}
