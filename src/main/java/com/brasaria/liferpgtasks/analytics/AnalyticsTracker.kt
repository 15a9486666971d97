/*
 * Sends named app events to both Firebase Analytics and Amplitude, and sets user properties in
 * Amplitude only. Callers use the lazily built singleton and pass an Event or UserProperty
 * subclass; each subclass fixes the event or property name and its parameters. logEvent turns the
 * parameters into a Bundle for Firebase and a JSONObject for Amplitude. setUserProperty builds an
 * Amplitude Identify from one key/value pair. Both SDK clients are obtained when the singleton is
 * built, and the Amplitude client is initialized then too.
 */
package com.brasaria.liferpgtasks.analytics

import android.os.Bundle
import com.amplitude.api.Amplitude
import com.amplitude.api.AmplitudeClient
import com.amplitude.api.Identify
import com.google.firebase.analytics.FirebaseAnalytics
import com.brasaria.liferpgtasks.DoItNowApp
import com.brasaria.liferpgtasks.createLogTag
import org.json.JSONObject

/**
 * A wrapper allowing to report events to both the event tracker and Firebase Analytics
 */
class AnalyticsTracker private constructor() {
    
    /**
     * Obtained with the application instance from DoItNowApp, so that instance must already exist
     * when the singleton is first accessed.
     */
    private val firebaseAnalytics: FirebaseAnalytics = FirebaseAnalytics.getInstance(DoItNowApp.getInstance())
    /**
     * Declared above the init block on purpose: Kotlin runs property initializers and init blocks
     * in source order, so init would find this unset if it came first.
     */
    private val tracker: AmplitudeClient = Amplitude.getInstance()

    /**
     * Gates only the Amplitude calls (events and identify); Firebase events are sent whatever its
     * value.
     */
    private val enabled: Boolean = true
    
    companion object {
        /**
         * The `by lazy` delegate defaults to synchronized initialization, so the constructor and
         * the init block below run once, on first access, even when several threads reach it.
         */
        val instance: AnalyticsTracker by lazy { AnalyticsTracker() }
    }

    init {
        // Amplitude must be initialized with a context and key before logEvent or identify calls
        // on this client.
        tracker.initialize(DoItNowApp.getInstance(), "YOUR_ANALYTICS_API_KEY")
        tracker.disableLocationListening()

        tracker.enableForegroundTracking(DoItNowApp.getInstance())
    }
    
    /**
     * Amplitude leg of logEvent; params is null for events with no parameters.
     */
    private fun sendAmplitudeEvent(name: String, params: JSONObject?) {
        if (enabled) {
            tracker.logEvent(name, params)
        }
    }
    
    private fun sendFirebaseEvent(name: String, params: Bundle?) {
        firebaseAnalytics.logEvent(name, params)
    }
    
    /**
     * Each parameter is copied into both a Bundle and a JSONObject, so the two services receive
     * the same keys.
     */
    fun logEvent(action: Event) {
        // Events declared without parameters have an empty vararg array, so both services get a
        // null payload rather than an empty one.
        if (action.params.isEmpty()) {
            sendFirebaseEvent(action.name, null)
            sendAmplitudeEvent(action.name, null)
        } else {
            val paramsBundle = Bundle()
            val paramsJson = JSONObject()
            for ((key, value) in action.params) {
                // Only these six types reach the Bundle. A value of any other type is left out of
                // the Firebase payload but still goes into the JSON. With the events defined below
                // only String and Int occur. For example, AppRatedInitially(5) yields
                // putInt("rate", 5).
                when (value) {
                    is String -> paramsBundle.putString(key, value)
                    is Int -> paramsBundle.putInt(key, value)
                    is Long -> paramsBundle.putLong(key, value)
                    is Float -> paramsBundle.putFloat(key, value)
                    is Double -> paramsBundle.putDouble(key, value)
                    is Boolean -> paramsBundle.putBoolean(key, value)
                }
                // Runs for every pair, outside the when, so Amplitude receives each parameter
                // whatever its type.
                paramsJson.put(key, value)
            }

            sendFirebaseEvent(action.name, paramsBundle)
            sendAmplitudeEvent(action.name, paramsJson)
        }
    }
    
    /**
     * Only Amplitude gets the property; nothing is sent to Firebase here. The log line is written
     * even when sending is disabled.
     */
    fun setUserProperty(property: UserProperty) {
        // keyValue is a Pair, so destructuring gives the property name and its raw value.
        val (key, value) = property.keyValue
        val prop = Identify()
        
        // A value of a type not listed leaves the Identify with no operation, yet it is still
        // passed to identify below.
        when (value) {
            is String -> prop.set(key, value)
            is Int -> prop.set(key, value)
            is Long -> prop.set(key, value)
            is Float -> prop.set(key, value)
            is Double -> prop.set(key, value)
            is Boolean -> prop.set(key, value)
            is List<*> -> {
                // Non-String elements are dropped before conversion. For example, listOf("a", 1,
                // "b") becomes the array ["a", "b"]. PurchasedSkuListProperty only ever supplies
                // List<String>, so nothing is lost there.
                prop.set(key, value.filterIsInstance<String>().toTypedArray())
            }
        }
        
        if (enabled) {
            tracker.identify(prop)
        }
        
        // Logs the value before any filtering, so a list shows with its original contents.
        createLogTag().i("Set user property '$key' to '$value'")
    }

    /**
     * Each subclass fixes a property key and wraps one constructor argument as its value, giving a
     * single key/value pair per property.
     */
    sealed class UserProperty(val keyValue: Pair<String, Any>) {
        class PurchasedAtLeastOnceProperty(purchasedAtLeastOnce: Boolean) : UserProperty("has_purchased_at_least_once" to purchasedAtLeastOnce)
        class PremiumUserProperty(premium: Boolean) : UserProperty("is_premium_user" to premium)
        class PurchasedSkuListProperty(skuList: List<String>) : UserProperty("purchased_sku_list" to skuList)
    }
    
    /**
     * The parameters are stored as a vararg array of name-to-value pairs. Subclasses declared as
     * objects pass none, so their params is empty and logEvent takes its null-payload path.
     */
    sealed class Event(val name: String, vararg val params: Pair<String, Any>) {

        /**
         * For example, PurchaseStarted(t, n, g) is sent as "purchase_started" with three String
         * parameters: type=t, item_name=n and trigger=g.
         */
        class PurchaseStarted(type: String, itemName: String, trigger: String) : Event("purchase_started", "type" to type, "item_name" to itemName, "trigger" to trigger)
        class PurchaseSuccess(type: String, itemName: String, trigger: String) : Event("purchase_success", "type" to type, "item_name" to itemName, "trigger" to trigger)

        class NewTaskAdded(itemName: String) : Event("new_task_added", "item_name" to itemName)

        class NewSkillAdded(itemName: String) : Event("new_skill_added", "item_name" to itemName)
        class NewCharacteristicAdded(itemName: String) : Event("new_characteristic_added", "item_name" to itemName)
        class NewRewardAdded(itemName: String) : Event("new_reward_added", "item_name" to itemName)
        class NewInventoryItemAdded(itemName: String) : Event("new_inventory_item_added", "item_name" to itemName)
        class NewCustomGroupAdded(itemName: String) : Event("new_custom_group_added", "item_name" to itemName)
        class NewSmartGroupAdded(itemName: String) : Event("new_smart_group_added", "item_name" to itemName)

        /**
         * The parameter is named icon_type, not type as in the purchase events.
         */
        class HeroIconChanged(type: String, itemName: String) : Event("hero_icon_changed", "icon_type" to type, "item_name" to itemName)

        class ThemePreviewShown(itemName: String) : Event("theme_preview_shown", "item_name" to itemName)
        class ThemeChanged(itemName: String) : Event("theme_changed", "item_name" to itemName)
        class LanguageChanged(itemName: String) : Event("language_changed", "item_name" to itemName)
        class InvItemUsed(itemName: String) : Event("inv_item_used", "item_name" to itemName)
        class SoundSelected(itemName: String) : Event("sound_selected", "item_name" to itemName)

        /**
         * The only event here whose parameter is an Int, so it is stored with putInt in the
         * Bundle.
         */
        class AppRatedInitially(rate: Int) : Event("app_rated_initially", "rate" to rate)
        /**
         * Declared as a class with no parameters, so each call site creates a new instance. It is
         * sent exactly like the object events.
         */
        class AppRateLeaveFeedbackClick : Event("app_rate_leave_feedback_click")
        class AppRateNoGooglePlayClick : Event("app_rate_no_google_play_click")

        class Login(method: String) : Event("login", "method" to method)

        class SelectedItemImage(categoryName: String, itemName: String) : Event("selected_item_image", "item_category" to categoryName, "item_name" to itemName)

        /**
         * Singleton objects carry no parameters and can be passed to logEvent directly, for
         * example logEvent(Event.TaskPerformed).
         */
        object TaskPerformed : Event("task_performed")
        object TaskFailed : Event("task_failed")
        object TaskSkipped : Event("task_skipped")
        object TaskFinished : Event("task_finished")
        object RewardPurchase : Event("reward_purchase")

        object AdShown : Event("ad_shown")

        object ShareInExecutionDialogPressed : Event("share_in_execution_dialog_pressed")
        object ShareInSkillsDialogPressed : Event("share_in_skills_dialog_pressed")
        object ShareInCharsDialogPressed : Event("share_in_chars_dialog_pressed")
        object DisplayUndoTaskDialog : Event("display_undo_task_dialog")

        object HelpTranslatePressed : Event("help_translate_pressed")

        class FriendsSectionOpen(source: String) : Event("friends_section_open", "source" to source)

        class AddTaskBtnPressed(source: String) : Event("add_task_btn_pressed", "source" to source)
        object EditTaskOpenFabMenuPressed : Event("edit_task_open_fab_menu_pressed")
        object EditTaskDateRepeatsPressed : Event("edit_task_date_repeats_pressed")
        object EditTaskXpRewardPressed : Event("edit_task_xp_reward_pressed")
        object EditTaskIncrSkillPressed : Event("edit_task_incr_skill_pressed")
        object EditTaskDecrSkillPressed : Event("edit_task_decr_skill_pressed")
        object EditTaskFailSkipFieldPressed : Event("edit_task_fail_skip_field_pressed")
        object EditTaskHabitFieldPressed : Event("edit_task_habit_field_pressed")
        object EditTaskGroupsFieldPressed : Event("edit_task_groups_field_pressed")
        object EditTaskSubtasksFieldPressed : Event("edit_task_subtasks_field_pressed")
        object EditTaskInvItemsFieldPressed : Event("edit_task_inv_items_field_pressed")
        object EditTaskAutoFailFabPressed : Event("edit_task_auto_fail_fab_pressed")
        object EditTaskAutoSkipFabPressed : Event("edit_task_auto_skip_fab_pressed")
        object EditTaskHabitFabPressed : Event("edit_task_habit_fab_pressed")
        object EditTaskGroupsFabPressed : Event("edit_task_groups_fab_pressed")
        object EditTaskSubtasksFabPressed : Event("edit_task_subtasks_fab_pressed")
        object EditTaskInvItemsFabPressed : Event("edit_task_inv_items_fab_pressed")
        object EditTaskDrDateScreenModePressed : Event("edit_task_dr_date_screen_mode_pressed")
        object EditTaskDrDurationScreenModePressed : Event("edit_task_dr_duration_screen_mode_pressed")
        object EditTaskDrTermlessPressed : Event("edit_task_dr_termless_pressed")
        object EditTaskDrWholeDayPressed : Event("edit_task_dr_whole_day_pressed")
        object EditTaskDrStartDatePressed : Event("edit_task_dr_start_date_pressed")
        object EditTaskDrStartTimePressed : Event("edit_task_dr_start_time_pressed")
        object EditTaskDrEndDatePressed : Event("edit_task_dr_end_date_pressed")
        object EditTaskDrEndTimePressed : Event("edit_task_dr_end_time_pressed")
        object EditTaskDrDatePressed : Event("edit_task_dr_date_pressed")
        object EditTaskDrTimePressed : Event("edit_task_dr_time_pressed")
        object EditTaskDrRepeatModePressed : Event("edit_task_dr_repeat_mode_pressed")
        object EditTaskDrRepeatsPressed : Event("edit_task_dr_repeats_pressed")
        object EditTaskDrReminderPressed : Event("edit_task_dr_reminder_pressed")

        object AddFriendBtnPressed : Event("add_friend_btn_pressed")
        /**
         * errorType is sent unchanged as a String under error_type.
         */
        class AddFriendErrorShown(errorType: String) : Event("add_friend_error_shown", "error_type" to errorType)
        
        object FriendRequestSend : Event("friend_request_send")
        object FriendRequestAccepted : Event("friend_request_accepted")
        object FriendRequestDeclined : Event("friend_request_declined")

        /**
         * The wire name reads "new_task_assigned_to_a_friend", which differs from the class name;
         * the string is what both services record.
         */
        object NewTaskAssignedToFriend : Event("new_task_assigned_to_a_friend")

        object UsernameChanged : Event("username_changed")
        object DisplayNameChanged : Event("display_name_changed")
        class EditHeroScreenOpened(source: String) : Event("edit_hero_screen_opened", "source" to source)

        object NewFriendsGroupCreated : Event("new_friends_group_created")
        object NewTaskInFriendsGroupCreated : Event("new_task_in_friends_group_created")
        object UserAddedToFriendsGroup : Event("user_added_to_friends_group")

        object TaskAssignedToOtherUser : Event("task_assigned_to_other_user")
        object TaskAssignedToCurrentUser : Event("task_assigned_to_current_user")

        object TaskInFriendsGroupPerformed : Event("task_in_friends_group_performed")
        object TaskInFriendsGroupFailed : Event("task_in_friends_group_failed")

        /**
         * trigger is sent under the same key as in the purchase events.
         */
        class PremiumScreenView(trigger: String) : Event("premium_screen_view", "trigger" to trigger)

        object IconSelectionView : Event("icon_selection_view")
        /**
         * The last Event subtype. Because Event is sealed, a `when` over it must cover this type
         * and every other one.
         */
        object IconSelectionLockedIconClick : Event("icon_selection_locked_icon_click")
    }
}
