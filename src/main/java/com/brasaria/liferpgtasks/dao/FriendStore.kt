/*
 * Caches the user's friends in the friends table and exposes Rx queries over them. Writes go
 * through saveFriend, which inserts with CONFLICT_REPLACE, so a row that clashes on a unique or
 * key column is overwritten instead of failing. saveAll and replaceAll wrap many of these writes
 * in one transaction; replaceAll first empties the table. readFriend maps rows back to
 * FriendModel.
 */
package com.brasaria.liferpgtasks.dao

import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.text.TextUtils
import com.brasaria.liferpgtasks.database.RealLifeDatabaseHelper
import com.brasaria.liferpgtasks.model.FriendModel
import com.brasaria.liferpgtasks.model.FriendModel.FriendRequestStatus
import rx.Observable

object FriendStore {

    private fun toContentValues(friend: FriendModel) = ContentValues().apply {
        put("email", friend.email)
        put("nick_name", friend.nickName)
        put("friend_request_status", friend.friendRequestStatus.toString())
        put("photo_url", friend.photoUrl)
        put("username", friend.username)
    }

    private fun readFriend(cursor: Cursor): FriendModel {
        val email = cursor.getString(cursor.getColumnIndex("email"))
        val name = cursor.getString(cursor.getColumnIndex("nick_name"))
        val statusStr = cursor.getString(cursor.getColumnIndex("friend_request_status"))
        val photoUrl = cursor.getString(cursor.getColumnIndex("photo_url"))
        val username = cursor.getString(cursor.getColumnIndex("username"))

        // The name is checked first because valueOf throws on a string that is not an enum name.
        // Any stored status missing from FriendRequestStatus therefore reads back as DECLINED.
        val status = if (FriendRequestStatus.values().map { it.name }.any { it == statusStr })
            FriendRequestStatus.valueOf(statusStr)
        else FriendRequestStatus.DECLINED

        return FriendModel(
                email,
                name,
                status,
                photoUrl,
                username
        )
    }

    fun saveFriend(friend: FriendModel) {
        val v = toContentValues(friend)

        RealLifeDatabaseHelper.getBriteDatabase().insert("friends", v, SQLiteDatabase.CONFLICT_REPLACE)
    }

    fun saveAll(friends: Collection<FriendModel>) {
        val db = RealLifeDatabaseHelper.getBriteDatabase()
        val transaction = db.newTransaction()
        try {
            // Each saveFriend call runs inside this transaction, so either all the friends are
            // written or none are.
            friends.forEach { saveFriend(it) }
            transaction.markSuccessful()
        } finally {
            transaction.end()
        }
    }

    /**
     * The delete and the inserts share one transaction, so a failure partway through also rolls
     * back the delete and leaves the old rows in place.
     */
    fun replaceAll(friends: Collection<FriendModel>) {
        val db = RealLifeDatabaseHelper.getBriteDatabase()
        val transaction = db.newTransaction()
        try {
            RealLifeDatabaseHelper.getBriteDatabase().delete("friends", null)
            friends.forEach { saveFriend(it) }
            transaction.markSuccessful()
        } finally {
            transaction.end()
        }
    }

    fun observeAllFriends() =
            RealLifeDatabaseHelper.getBriteDatabase()
                    .createQuery("friends", "SELECT * FROM friends")
                    .mapToList { readFriend(it) }

    /**
     * Emits null, the mapToOneOrDefault default, when no row has this email.
     */
    fun observeByEmail(friendEmail: String): Observable<FriendModel> {
        return RealLifeDatabaseHelper.getBriteDatabase()
                .createQuery("friends", "SELECT * FROM friends WHERE email = ? LIMIT 1", friendEmail)
                .mapToOneOrDefault({ readFriend(it) }, null)
    }

    /**
     * Builds one ? per email so the values are bound as arguments rather than written into the SQL
     * text; two emails give "in (?,?)".
     */
    fun observeByEmails(emailsList: MutableList<String>): Observable<MutableList<FriendModel>> {
        val args = mutableListOf<String>()
        val placeholders = mutableListOf<String>()
        emailsList.forEach { stringId ->
            args.add(stringId)
            placeholders.add("?")
        }
        val query = "SELECT * FROM friends WHERE email in" +
                " (${TextUtils.join(",", placeholders)})"

        return RealLifeDatabaseHelper.getBriteDatabase().createQuery("friends", query, *args.toTypedArray())
                .mapToList { readFriend(it) }
    }

    fun deleteAll() {
        RealLifeDatabaseHelper.getBriteDatabase().delete("friends", null)
    }

    fun deleteByEmail(friendEmail: String) {
        RealLifeDatabaseHelper.getBriteDatabase().delete("friends", "email = ?", friendEmail)
    }

}
