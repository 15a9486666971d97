/*
 * Keeps the signed-in user's referral store unlocks in step between one Firestore document,
 * users/<uid>/data/referralInfo, and local storage. fetchReferralInfo reads that document
 * asynchronously and hands the result to onReferralInfoFetched, which either stores default states
 * locally or turns the fields into a ReferralStoreItemsStates through applyReferralInfo.
 * saveReferralInfo writes states back through toFirestoreMap. Both public calls do nothing when no
 * user is signed in, and the field keys in applyReferralInfo and toFirestoreMap must stay
 * identical.
 */
package com.brasaria.liferpgtasks.firestore

import com.google.android.gms.tasks.Task
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.FirebaseFirestore
import com.brasaria.liferpgtasks.createLogTag
import com.brasaria.liferpgtasks.controllers.StatesInteractor
import com.brasaria.liferpgtasks.dao.ReferralInfoDao
import com.brasaria.liferpgtasks.firebase.AuthManager
import com.brasaria.liferpgtasks.model.ReferralStoreItemsStates

object ReferralInfoRepository {

    fun fetchReferralInfo() {
        if (AuthManager.isSignedIn()) {
            // The !! assumes currentUser is non-null whenever AuthManager.isSignedIn() returns
            // true.
            FirebaseFirestore
                .getInstance()
                .document(
                    String.format(
                        "users/%1s/data/referralInfo",
                        FirebaseAuth.getInstance().currentUser!!.uid
                    )
                )
                .get()
                .addOnCompleteListener(::onReferralInfoFetched)
        }
    }

    fun saveReferralInfo(states: ReferralStoreItemsStates) {
        if (AuthManager.isSignedIn()) {
            // set() without merge options replaces the whole document, so every field comes from
            // the given states.
            FirebaseFirestore
                .getInstance()
                .document(
                    String.format(
                        "users/%1s/data/referralInfo",
                        FirebaseAuth.getInstance().currentUser!!.uid
                    )
                )
                .set(states.toFirestoreMap())
        }
    }

    private fun onReferralInfoFetched(task: Task<DocumentSnapshot>) {
        // A failed fetch is ignored, so the local states stay as they were.
        if (task.isSuccessful) {
            val referralInfoSnapshot = task.result
            if (referralInfoSnapshot == null || !referralInfoSnapshot.exists()) {
                this.createLogTag().i("Referral info document don't exist")
                // With no remote document, default-constructed states are saved locally instead of
                // keeping stale ones.
                StatesInteractor().saveLocalStates(ReferralStoreItemsStates())
            } else {
                this.createLogTag().i("Fetched referral info object")
                applyReferralInfo(referralInfoSnapshot)
            }
        }
    }

    private fun applyReferralInfo(snapshot: DocumentSnapshot) {
        // isInventoryBought, themes and iconSets are read with hard casts, so the document is
        // expected to hold them with these types.
        val unlimitedInventoryBought: Boolean = snapshot["isInventoryBought"] as Boolean
        // getBoolean returns null for an absent field, and the elvis turns that into false, so an
        // older document without this flag reads as locked.
        val customSoundsBought: Boolean = snapshot.getBoolean("isCustomSoundsBought") ?: false
        val upTo5RemindersBought: Boolean = snapshot.getBoolean("isMultipleRemindersBought") ?: false
        val smartGroupsUnlocked: Boolean = snapshot.getBoolean("isSmartGroupsUnlocked") ?: false
        val calendarUnlocked: Boolean = snapshot.getBoolean("isCalendarUnlocked") ?: false
        val assigningTasksUnlocked: Boolean = snapshot.getBoolean("isAssigningTasksUnlocked") ?: false
        val editingHeroLevelRequirementUnlocked: Boolean = snapshot.getBoolean("isEditingOfHeroLevelRequirementsUnlocked") ?: false
        val noAdsUnlocked: Boolean = snapshot.getBoolean("isNoAdsUnlocked") ?: false
        val taskDurationUnlocked: Boolean = snapshot.getBoolean("isTaskDurationUnlocked") ?: false
        val boughtThemesString: String = snapshot["themes"] as String
        val boughtCategoriesString: String = snapshot["iconSets"] as String
        // Themes and icon categories are stored as single strings and parsed back here.
        val boughtThemes = ReferralStoreItemsStates.parseThemesIds(boughtThemesString)
        val boughtCategories = ReferralStoreItemsStates.parseIconsCategories(boughtCategoriesString)
        // Arguments are positional, so their order must match the constructor's parameter order.
        val states = ReferralStoreItemsStates(
            unlimitedInventoryBought,
            customSoundsBought,
            upTo5RemindersBought,
            boughtThemes,
            boughtCategories,
            smartGroupsUnlocked,
            calendarUnlocked,
            assigningTasksUnlocked,
            editingHeroLevelRequirementUnlocked,
            noAdsUnlocked,
            taskDurationUnlocked
        )
        // The states are stored through the DAO before SyncManager.enableSyncState() is called.
        ReferralInfoDao.INSTANCE.saveReferralStates(states)
        SyncManager.enableSyncState()
    }

    /**
     * The key names here must match the ones read in applyReferralInfo. For example,
     * isUpTo5RemindersBought is stored under isMultipleRemindersBought.
     */
    private fun ReferralStoreItemsStates.toFirestoreMap(): Map<String, Any> {
        val map = HashMap<String, Any>()
        map["isInventoryBought"] = isUnlimitedInventoryBought
        map["isCustomSoundsBought"] = isCustomSoundsBought
        map["isMultipleRemindersBought"] = isUpTo5RemindersBought
        map["themes"] = boughtThemesIdsString
        map["iconSets"] = boughtItemCategoriesString
        map["isSmartGroupsUnlocked"] = isSmartGroupsUnlocked
        map["isCalendarUnlocked"] = isCalendarUnlocked
        map["isAssigningTasksUnlocked"] = isAssigningTasksUnlocked
        map["isEditingOfHeroLevelRequirementsUnlocked"] = isEditingHeroLevelRequirementUnlocked
        map["isNoAdsUnlocked"] = isNoAdsUnlocked
        map["isTaskDurationUnlocked"] = isTaskDurationUnlocked
        return map
    }

}
