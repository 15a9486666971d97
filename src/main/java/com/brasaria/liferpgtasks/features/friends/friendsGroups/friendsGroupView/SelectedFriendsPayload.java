/*
 * Parcelable wrapper that carries a list of friend models between Android components. The parcel
 * layout is a count followed by each friend written with its own writeToParcel, and CREATOR reads
 * them back in that same order. Equality, hashing and the text form all delegate to the list.
 */
package com.brasaria.liferpgtasks.features.friends.friendsGroups.friendsGroupView;

import android.os.Parcel;
import android.os.Parcelable;

import com.brasaria.liferpgtasks.model.FriendModel;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.List;

public final class SelectedFriendsPayload implements Parcelable {

    public static final Creator<SelectedFriendsPayload> CREATOR = new Creator<SelectedFriendsPayload>() {
        @Override
        public SelectedFriendsPayload createFromParcel(Parcel in) {
            // The leading int is the element count written by writeToParcel; two friends, for
            // example, give 2, followed by two FriendModel records that are read in turn.
            int size = in.readInt();
            List<FriendModel> models = new ArrayList<>(size);
            for (int i = 0; i != size; ++i) {
                models.add(FriendModel.CREATOR.createFromParcel(in));
            }
            return new SelectedFriendsPayload(models);
        }

        @Override
        public SelectedFriendsPayload[] newArray(int size) {
            return new SelectedFriendsPayload[size];
        }
    };

    private final List<FriendModel> friends;

    public SelectedFriendsPayload(List<FriendModel> friends) {
        // Stores the caller's list as given, and getFriends hands back that same instance.
        this.friends = friends;
    }

    public final List<FriendModel> getFriends() {
        return friends;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof SelectedFriendsPayload)) return false;

        SelectedFriendsPayload that = (SelectedFriendsPayload) other;

        if (!Intrinsics.areEqual(friends, that.friends)) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Requires a non-null list; equal lists give equal hashes, which matches equals.
        return friends.hashCode();
    }

    @Override
    public String toString() {
        return "SelectedFriendsPayload(friends=" + friends + ")";
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        List<FriendModel> models = friends;
        // The count must be written first so that createFromParcel knows how many records to read.
        out.writeInt(models.size());
        for (FriendModel friendModel : models) {
            friendModel.writeToParcel(out, flags);
        }
    }
}
