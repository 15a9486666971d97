/*
 * Immutable friends group with a title, id, admin, creation date, members, moderator ids and task
 * ids, passed between Android components as a Parcelable. isAdmin compares adminId with a user's
 * email, and containsUser looks only at the admin and moderator ids. The nested Member pairs an id
 * with a nickname and converts to and from a map and a ";;"-joined string. Writing to and reading
 * from a parcel must stay in lockstep: three strings, the date, the member count followed by each
 * member, then the moderator and task id lists.
 */
package com.brasaria.liferpgtasks.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import kotlin.TuplesKt;
import kotlin.collections.MapsKt;
import kotlin.text.StringsKt;

public final class FriendsGroup implements Parcelable {
    /**
     * Holder with no members; its private constructor leaves this field as the only instance.
     */
    public static final Companion Companion = new Companion();

    private final String title;
    private final String id;
    private final String adminId;
    private final Date createdAt;
    /**
     * The constructor stores the caller's list itself, so later changes to that list show through
     * getMembers and affect equals and hashCode.
     */
    private final List<Member> members;
    private final List<String> moderatorsIds;
    private final List<String> tasksIds;

    public FriendsGroup(
        String title,
        String id,
        String adminId,
        Date createdAt,
        List<Member> members,
        List<String> moderatorsIds,
        List<String> tasksIds
    ) {
        this.title = title;
        this.id = id;
        this.adminId = adminId;
        this.createdAt = createdAt;
        this.members = members;
        this.moderatorsIds = moderatorsIds;
        this.tasksIds = tasksIds;
    }

    public final FriendsGroup copy(
        String title,
        String id,
        String adminId,
        Date createdAt,
        List<Member> members,
        List<String> moderatorsIds,
        List<String> tasksIds
    ) {
        return new FriendsGroup(title, id, adminId, createdAt, members, moderatorsIds, tasksIds);
    }

    public final String getAdminId() {
        return adminId;
    }

    public final Date getCreatedAt() {
        return createdAt;
    }

    public final String getId() {
        return id;
    }

    public final List<Member> getMembers() {
        return members;
    }

    public final List<String> getModeratorsIds() {
        return moderatorsIds;
    }

    public final List<String> getTasksIds() {
        return tasksIds;
    }

    public final String getTitle() {
        return title;
    }

    public final boolean containsUser(String userId) {
        // True when userId equals the admin id or appears in moderatorsIds; an id found only in
        // members returns false.
        return Objects.equals(adminId, userId) || moderatorsIds.contains(userId);
    }

    public final boolean isAdmin(User user) {
        // The admin id is compared with the user's email, so adminId holds an email address.
        return Objects.equals(adminId, user.getEmail());
    }

    public final boolean isNotAllFriendsGroup() {
        // Returns false only for the group whose id is the literal "allFriendsGroupId".
        return !Objects.equals(id, "allFriendsGroupId");
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof FriendsGroup)) {
            return false;
        }
        FriendsGroup that = (FriendsGroup) other;
        return Objects.equals(title, that.title) &&
            Objects.equals(id, that.id) &&
            Objects.equals(adminId, that.adminId) &&
            Objects.equals(createdAt, that.createdAt) &&
            Objects.equals(members, that.members) &&
            Objects.equals(moderatorsIds, that.moderatorsIds) &&
            Objects.equals(tasksIds, that.tasksIds);
    }

    @Override
    public int hashCode() {
        // Folds all seven fields in declaration order with the multiplier 31, matching the fields
        // equals compares.
        int result = title.hashCode();
        result = 31 * result + id.hashCode();
        result = 31 * result + adminId.hashCode();
        result = 31 * result + createdAt.hashCode();
        result = 31 * result + members.hashCode();
        result = 31 * result + moderatorsIds.hashCode();
        result = 31 * result + tasksIds.hashCode();
        return result;
    }

    @Override
    public String toString() {
        return "FriendsGroup(title=" + title + ", id=" + id + ", adminId=" + adminId + ", createdAt=" + createdAt
            + ", members=" + members + ", moderatorsIds=" + moderatorsIds + ", tasksIds=" + tasksIds + ")";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int i) {
        out.writeString(title);
        out.writeString(id);
        out.writeString(adminId);
        // The date goes in as a Serializable; createFromParcel reads it back with readSerializable
        // and casts it to Date.
        out.writeSerializable(createdAt);
        // Member's parcel format has no length of its own, so the count is written first;
        // createFromParcel reads this count to know how many members follow.
        out.writeInt(members.size());
        for (Member member : members) {
            member.writeToParcel(out, i);
        }
        out.writeStringList(moderatorsIds);
        out.writeStringList(tasksIds);
    }

    public static final Creator<FriendsGroup> CREATOR = new Creator<FriendsGroup>() {
        @Override
        public FriendsGroup createFromParcel(Parcel parcel) {
            String title = parcel.readString();
            String id = parcel.readString();
            String adminId = parcel.readString();
            Date createdAt = (Date) parcel.readSerializable();
            int size = parcel.readInt();
            List<Member> members = new ArrayList<>(size);
            // Runs exactly size times, each pass reading one id and one nickname, e.g. size 2
            // consumes four strings before the moderator list.
            for (int i = 0; i != size; ++i) {
                members.add(Member.CREATOR.createFromParcel(parcel));
            }
            // createStringArrayList is the reading counterpart of writeStringList, in the same
            // order: moderators, then tasks.
            List<String> moderatorsIds = parcel.createStringArrayList();
            List<String> tasksIds = parcel.createStringArrayList();

            return new FriendsGroup(title, id, adminId, createdAt, members, moderatorsIds, tasksIds);
        }

        @Override
        public FriendsGroup[] newArray(int i) {
            return new FriendsGroup[i];
        }
    };

    public static final class Companion {
        private Companion() {
        }
    }

    public static final class Member implements Parcelable {
        /**
         * Holder for the map and string factories; its private constructor leaves this field as
         * the only instance.
         */
        public static final Companion Companion = new Companion();

        private final String id;
        private final String nickname;

        public Member(String id, String nickname) {
            this.id = id;
            this.nickname = nickname;
        }

        /**
         * Static shortcut so Java callers can write Member.fromMap without going through
         * Companion.
         */
        public static Member fromMap(Map<String, String> map) {
            return Companion.fromMap(map);
        }

        public final Member copy(String id, String nickname) {
            return new Member(id, nickname);
        }

        public final String getId() {
            return id;
        }

        public final String getNickname() {
            return nickname;
        }

        @Override
        public boolean equals(Object other) {
            if (this == other) {
                return true;
            }
            if (!(other instanceof Member)) {
                return false;
            }
            Member that = (Member) other;
            return Objects.equals(id, that.id) && Objects.equals(nickname, that.nickname);
        }

        @Override
        public int hashCode() {
            // id is multiplied by 31 before nickname is added, so swapping the two values usually
            // changes the hash.
            return id.hashCode() * 31 + nickname.hashCode();
        }

        @Override
        public String toString() {
            return "Member(id=" + id + ", nickname=" + nickname + ")";
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel out, int i) {
            out.writeString(id);
            out.writeString(nickname);
        }

        public static final Creator<Member> CREATOR = new Creator<Member>() {
            @Override
            public Member createFromParcel(Parcel parcel) {
                // Reads id, then nickname, the same order writeToParcel writes them.
                return new Member(parcel.readString(), parcel.readString());
            }

            @Override
            public Member[] newArray(int size) {
                return new Member[size];
            }
        };

        public static final class Companion {
            private Companion() {
            }

            public final Member fromMap(Map<String, String> map) {
                // Missing keys become "" instead of null, e.g. a map holding only "id" gives a
                // member with nickname "".
                String id = map.get("id");
                String nickname = map.get("nickname");
                return new Member(
                    id != null ? id : "",
                    nickname != null ? nickname : ""
                );
            }

            // Parses the "id;;nickname" form produced by toSerializedString().
            public final Member fromSerializedString(String string) {
                // A limit of 0 means no limit, so "abc;;Bob" gives ["abc", "Bob"]; only parts 0
                // and 1 are used, so "a;;b;;c" gives nickname "b", and a string without ";;"
                // yields one part, making get(1) throw IndexOutOfBoundsException.
                List<String> parts = StringsKt.split(string, new String[]{";;"}, false, 0);
                return new Member(
                    parts.get(0),
                    parts.get(1)
                );
            }
        }

        public final Map<String, String> toMap() {
            // The keys "id" and "nickname" are the ones fromMap reads, so toMap followed by
            // fromMap keeps both values.
            return MapsKt.mapOf(TuplesKt.to("id", id), TuplesKt.to("nickname", nickname));
        }

        public final String toSerializedString() {
            // The ";;" separator is the one fromSerializedString splits on.
            return id + ";;" + nickname;
        }
    }
}
