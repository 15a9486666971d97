/*
 * Provides top-level extension and helper functions, exposed to Java under the class name
 * ExtensionsKt. They cover locale number formatting, skill experience and level arithmetic that
 * can also move linked characteristic values, theme color lookup, activity transitions, view
 * listeners and fade animations, RxJava scheduling helpers, and duplication of tasks, skills and
 * characteristics. Each duplication helper zips several repository streams, takes the first
 * combined value, writes the copy and its links back through the repositories, and passes the
 * result to a callback on the main thread. duplicateForPeriod is built on createRecurrentTaskCopy,
 * which is built on duplicateTask.
 */
@file:JvmName("ExtensionsKt")

package com.brasaria.liferpgtasks

import android.animation.Animator
import android.app.Activity
import android.app.ActivityOptions
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.PorterDuff
import android.text.Editable
import android.text.TextWatcher
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import androidx.annotation.AttrRes
import androidx.annotation.ColorInt
import androidx.core.content.ContextCompat
import com.brasaria.liferpgtasks.controllers.CharacteristicRepository
import com.brasaria.liferpgtasks.controllers.DefaultsRepository
import com.brasaria.liferpgtasks.controllers.ItemImagesInteractor
import com.brasaria.liferpgtasks.controllers.SkillRepository
import com.brasaria.liferpgtasks.controllers.TaskGroupRepository
import com.brasaria.liferpgtasks.controllers.TaskUseCase
import com.brasaria.liferpgtasks.features.selection.EnclosingTasksGroup
import com.brasaria.liferpgtasks.features.selection.SelectableTask
import com.brasaria.liferpgtasks.features.tasks.editTask.EditTaskActivity
import com.brasaria.liferpgtasks.model.Effect
import com.brasaria.liferpgtasks.model.Identifiable
import com.brasaria.liferpgtasks.model.Skill
import com.brasaria.liferpgtasks.model.Characteristic
import com.brasaria.liferpgtasks.model.Task2
import com.brasaria.liferpgtasks.model.TaskExecution
import com.brasaria.liferpgtasks.model.TaskIcon
import com.brasaria.liferpgtasks.model.TaskList
import com.brasaria.liferpgtasks.model.TaskToSkillRelation
import com.brasaria.liferpgtasks.util.CharacteristicUtils
import com.brasaria.liferpgtasks.util.DatePeriod
import com.brasaria.liferpgtasks.util.DebouncedClickListener
import com.brasaria.liferpgtasks.util.Formats
import com.brasaria.liferpgtasks.view.activities.EditCharacteristicActivity
import com.brasaria.liferpgtasks.view.activities.EditSkillActivity
import rx.Observable
import rx.Scheduler
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import timber.log.Timber
import java.text.NumberFormat
import java.util.Calendar
import java.util.Date
import java.util.UUID
import java.util.concurrent.TimeUnit
import org.joda.time.LocalDate

/**
 * Masks out the night bits of uiMode, so only an explicit night mode counts; an undefined night
 * mode returns false.
 */
fun Context.isDarkTheme(): Boolean {
    return (this.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES
}

/**
 * Uses the default-locale NumberFormat, so grouping and decimal separators follow the device
 * locale, and at most three fraction digits are shown.
 */
fun Double.formatDouble(): String {
    return NumberFormat.getInstance().format(this)
}

fun Double.formatDecimal(): String {
    return Formats.preciseFormat.format(this)
}

fun Int.formatInt(): String {
    return NumberFormat.getInstance().format(this)
}

fun Long.formatLong(): String {
    return NumberFormat.getInstance().format(this)
}

/**
 * Each level costs as many points as the current level number. Example: level 3 with 2 points
 * gains 5, giving 7; 7 >= 3 leaves 4 at level 4, then 4 >= 4 leaves 0 at level 5, and the loop
 * stops because 0 < 5. Each level crossed raises every key characteristic once, with the gain
 * computed for the new level.
 */
fun Skill.addExperienceToSkill(experience: Double, characteristicsPool: Collection<Characteristic>){
    points += experience
    while (points >= level) {
        points -= level
        level++
        // With the default empty pool, levels are gained without touching any characteristic.
        if (characteristicsPool.isNotEmpty()) {
            this.keyCharacteristicsMap.forEach {
                // first() throws NoSuchElementException if a non-empty pool lacks a key
                // characteristic of this skill; a null weight counts as 100.
                val characteristicToModify = characteristicsPool.first { characteristic -> characteristic.id == it.key.id }
                CharacteristicUtils.addCharacteristicValue(characteristicToModify, CharacteristicUtils.computeValueGain(it.value ?: 100, level))
            }
        }
        if (points < level) {
            break
        }
    }
}

/**
 * Undoes addExperienceToSkill, one level at a time, while points are negative and the level is
 * above 1. Example: level 5 with 1 point loses 4, giving -3; the level drops to 4 and 4 points are
 * added back, leaving 1, which ends the loop.
 */
fun Skill.removeExperienceFromSkill(experience: Double, characteristicsPool: Collection<Characteristic> = listOf()){
    points -= experience
    while (points < 0 && level > 1) {
        if (characteristicsPool.isNotEmpty()) {
            this.keyCharacteristicsMap.forEach {
                val characteristicToModify = characteristicsPool.first { characteristic -> characteristic.id == it.key.id }
                // The loss is computed with the level before it drops, which mirrors the gain
                // computed with the level reached in addExperienceToSkill.
                CharacteristicUtils.addCharacteristicValue(characteristicToModify, -CharacteristicUtils.computeValueGain(it.value ?: 100, level))
            }
        }
        level--
        points += level
        // Reaching level 1 with a deficit clamps the skill to level 1 with 0 points, so experience
        // never goes below the first level.
        if (points < 0 && level <= 1) {
            points = 0.0
            level = 1
        }
        if (points >= 0) {
            break
        }
    }
    // Covers a skill that already starts at level 1, where the loop never runs.
    if (points < 0) {
        points = 0.0
    }
}

/**
 * Applies a signed xp change: a gain goes through addExperienceToSkill, a loss through
 * removeExperienceFromSkill.
 */
@JvmOverloads
fun Skill.applyChange(change: Double, characteristicsPool: Collection<Characteristic> = listOf()) {
    // A change of exactly zero takes the gain branch and adds nothing, so the level only moves if
    // the points already reached the level.
    if (change >= 0) addExperienceToSkill(change, characteristicsPool) else removeExperienceFromSkill(-change, characteristicsPool)
}

@ColorInt
fun Activity.getNormalTextColor(): Int {
    return this.resolveActivityThemeColor(R.attr.textColorNormal)
}

@ColorInt
fun Activity.getAccentColor(): Int {
    return this.resolveActivityThemeColor(R.attr.colorAccent)
}

@ColorInt
fun Activity.resolveActivityThemeColor(@AttrRes attr: Int): Int {
    // resolveRefs is true, so attributes that point to other resources are followed. The boolean
    // result is ignored, so an attribute that does not resolve yields the fresh TypedValue's data
    // of 0.
    val typedValue = TypedValue().also { theme.resolveAttribute(attr, it, true) }
    return typedValue.data
}

@ColorInt
fun Context.resolveContextThemeColor(@AttrRes attr: Int): Int {
    val typedValue = TypedValue().also { theme.resolveAttribute(attr, it, true) }
    return typedValue.data
}

val String?.nullToEmpty: String
    get(){
        return this ?: ""
    }

fun millisToDate(millis: Long): Date {
    return Date(millis)
}

/**
 * Uses the default time zone and locale of the device.
 */
fun Date.dateToCalendar(): Calendar {
    val calendar = Calendar.getInstance()
    calendar.time = this
    return calendar
}

fun <T> ArrayList<T>?.orEmptyList(): ArrayList<T>{
    return this ?: arrayListOf()
}

/**
 * Timber.tag sets the tag only for the next log call on the returned tree.
 */
fun Any.createLogTag(): Timber.Tree{
    return Timber.tag(this.javaClass.simpleName)
}

fun List<Identifiable>.extractUuids(): List<UUID>{
    return this.map { it.id }
}

/**
 * Both bounds are exclusive: a date equal to start or end returns false.
 */
fun Date.isDateBetween(start: Date, end: Date): Boolean {
    return this.after(start) && this.before(end)
}

fun runDelayedOnScheduler(scheduler: Scheduler = Schedulers.io(), delayMillis: Long = 0L, block: () -> Unit){
    // The Subscription is discarded, so a scheduled block cannot be cancelled once started.
    Observable.just(1).delay(delayMillis, TimeUnit.MILLISECONDS).subscribeOn(scheduler).map { block() }.subscribe()
}

fun Context.startActivityWithAnimation(intent: Intent){
    val options = ActivityOptions.makeCustomAnimation(this, R.anim.enter_end, R.anim.exit_start)
    startActivity(intent, options.toBundle())
}

fun Activity.startActivityForResultWithAnimation(intent: Intent, requestCode: Int){
    val options = ActivityOptions.makeCustomAnimation(this, R.anim.enter_end, R.anim.exit_start)
    startActivityForResult(intent, requestCode, options.toBundle())
}

fun Activity.finishActivityWithTransition(){
    this.finish()
    this.overridePendingTransition(R.anim.enter_start, R.anim.exit_end)
}

fun Activity.finishActivityToBottom(){
    this.finish()
    this.overridePendingTransition(0, R.anim.exit_bottom_fast)
}

fun Activity.finishActivityWithoutAnimation() {
    this.finish()
    this.overridePendingTransition(0, 0)
}

/**
 * The watcher is returned so that the caller can later pass it to removeTextChangedListener.
 */
fun EditText.addAfterTextChangedListener(afterTextChanged: (String) -> Unit): TextWatcher {
    val watcher = object : TextWatcher {
        override fun afterTextChanged(s: Editable?) {
            afterTextChanged.invoke(s.toString())
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    }
    this.addTextChangedListener(watcher)
    return watcher
}

fun View.setEnabledRecursively(isEnabled: Boolean) {
    this.isEnabled = isEnabled

    if (this is ViewGroup) {
        // The range is empty when childCount is 0, so leaf groups stop the recursion.
        for (idx in 0..childCount.dec()) {
            getChildAt(idx).setEnabledRecursively(isEnabled)
        }
    }
}

fun SeekBar.setOnProgressChangedListener(block: (Int, Boolean) -> Unit){
    this.setOnSeekBarChangeListener( object : SeekBar.OnSeekBarChangeListener{
        override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
            block(progress, fromUser)
        }

        override fun onStartTrackingTouch(seekBar: SeekBar?) {}
        override fun onStopTrackingTouch(seekBar: SeekBar?) {}
    } )
}

/**
 * Returns early only when already VISIBLE, so both INVISIBLE and GONE views are shown.
 */
fun View.fadeInAndVisible(animated: Boolean = false){
    if (this.visibility == View.VISIBLE){
        return
    }
    if (animated){
        // Alpha is set to 0 before the view becomes visible, so the first frame does not flash at
        // full opacity.
        this.alpha = 0f
        this.visibility = View.VISIBLE
        this.animate().alpha(1f).setDuration(300)
                .setListener( object : Animator.AnimatorListener{
                    override fun onAnimationRepeat(animation: Animator) {}

                    override fun onAnimationEnd(animation: Animator) {
                        this@fadeInAndVisible.visibility = View.VISIBLE
                        this@fadeInAndVisible.alpha = 1f
                    }

                    override fun onAnimationCancel(animation: Animator) {}
                    override fun onAnimationStart(animation: Animator) {}

                } )

    } else {
        this.visibility = View.VISIBLE
    }
}

fun View.fadeOutAndGone(animated: Boolean = false){
    if (this.visibility == View.GONE){
        return
    }
    // The view stays visible for the 300 ms fade and becomes GONE only in onAnimationEnd. Alpha is
    // left at 0 afterwards; only the animated fadeInAndVisible sets it back to 1.
    if (animated){
        this.alpha = 1f
        this.animate().alpha(0f).setDuration(300)
                .setListener(object : Animator.AnimatorListener{

                    override fun onAnimationRepeat(animation: Animator) {}

                    override fun onAnimationEnd(animation: Animator) {
                        this@fadeOutAndGone.visibility = View.GONE
                    }

                    override fun onAnimationCancel(animation: Animator) {}
                    override fun onAnimationStart(animation: Animator) {}

                })

    } else {
        this.visibility = View.GONE
    }
}

/**
 * Behaves like fadeOutAndGone, but the view keeps its layout space because it ends INVISIBLE
 * instead of GONE.
 */
fun View.fadeOutAndInvisible(animated: Boolean = false){
    if (this.visibility == View.INVISIBLE){
        return
    }
    if (animated){
        this.alpha = 1f
        this.animate().alpha(0f).setDuration(300)
                .setListener(object : Animator.AnimatorListener{

                    override fun onAnimationRepeat(animation: Animator) {}

                    override fun onAnimationEnd(animation: Animator) {
                        this@fadeOutAndInvisible.visibility = View.INVISIBLE
                    }

                    override fun onAnimationCancel(animation: Animator) {}
                    override fun onAnimationStart(animation: Animator) {}

                })

    } else {
        this.visibility = View.INVISIBLE
    }
}

fun ImageView.bindItemImage(itemImage: TaskIcon, @ColorInt defaultColor: Int){
    this.setImageResource(itemImage.image.getImageResource())
    val colorResource = itemImage.color.getColorResource()
    // A color resource id of 0 or less means no icon color, so the given default tint is used.
    // Resource colors are resolved against the application context, not this view's theme.
    if (colorResource > 0) {
        this.setColorFilter(ContextCompat.getColor(DoItNowApp.getAppContext(), colorResource), PorterDuff.Mode.SRC_ATOP)
    } else {
        this.setColorFilter(defaultColor, PorterDuff.Mode.SRC_ATOP)
    }
}

fun ImageView.bindItemImageThemed(itemImage: TaskIcon, activity: Activity) {
    this.bindItemImage(itemImage, activity.resolveActivityThemeColor(R.attr.textColorNormal))
}

fun ImageView.tintWithNormalTextColor(activity: Activity) {
    this.setColorFilter(activity.getNormalTextColor(), PorterDuff.Mode.SRC_ATOP)
}

fun String.parseDoubleOrZero(): Double {
    val onlyDecimalSeparator = this.length == 1 && this.matches(Regex(pattern = "[.,]"))
    return if (onlyDecimalSeparator) 0.0 else toDouble()
}

/**
 * Throws IllegalArgumentException for text that is not in UUID form.
 */
fun String.parseUuid(): UUID = UUID.fromString(this)

fun Context.dpToPixels(dp: Float): Float {
    val px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
        resources.displayMetrics)
    return px
}

fun View.setOnClickAction(action: (v: View) -> Unit) = setOnClickListener(DebouncedClickListener(action))

fun View.setKeyboardVisible(isVisible: Boolean){
    val mInputMethodManager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    if (isVisible) {
        mInputMethodManager.showSoftInput(this, 0)
    } else {
        mInputMethodManager.hideSoftInputFromWindow(windowToken, 0)
    }
}

fun Context.showProgressDialog(message: String? = null): AlertDialog{
    val view = View.inflate(this, R.layout.simple_progress_view, null)
    // The !! throws if the inflated layout has no view with id message.
    message?.let { view.findViewById<TextView>(R.id.message)!!.text = it }
    // The dialog cannot be cancelled by the user, so the caller must dismiss the returned dialog.
    val alert = AlertDialog.Builder(this)
            .setView(view)
            .setCancelable(false)
            .create()

    alert.show()
    return alert
}

fun Task2.asSelectableTask(parentGroup: EnclosingTasksGroup? = null): SelectableTask{
    return SelectableTask(this, parentGroup)
}

fun Effect.formatSignedValue(): String{
    // The when covers all three effect kinds, so adding a new kind requires a branch here.
    val value = when(this){
        is Effect.PlainEffect -> this.amount
        is Effect.SkillEffect -> this.amount
        is Effect.CharacteristicEffect -> this.amount
    }
    // Zero and positive values get an explicit "+", and negative values keep the formatter's minus
    // sign. For example, 2.5 becomes "+" followed by the formatted 2.5.
    return "${if(value >= 0) "+" else ""}${Formats.preciseFormat.format(value)}"
}

fun <T> Observable<T>.applySchedulers(schedulerProvider: SchedulerProvider): Observable<T> {
    // subscribeOn applies to the upstream no matter where it appears in the chain, so work starts
    // on io() and results arrive on ui().
    return this.observeOn(schedulerProvider.ui()).subscribeOn(schedulerProvider.io())
}

/**
 * The default onError only logs, so an error ends the stream without being thrown back to the
 * caller.
 */
fun <T> Observable<T>.subscribeWithCallbacks(onError: (Throwable) -> Unit = { Timber.e(it) }, onComplete: () -> Unit = {}, onNext: (T) -> Unit = {}): Subscription{
    return this.subscribe({ onNext(it) }, { onError(it) }, { onComplete() })
}

/**
 * Builds an unsaved task from an execution record, using the recurrence period as its dates, and
 * passes it to the callback; nothing is persisted here.
 */
fun createTaskFromExecution(taskExecution: TaskExecution, recurrenceDatePeriod: DatePeriod, onFinishedAction: (Task2) -> Unit) {
    val newTask = Task2(taskExecution.taskTitle, taskExecution.taskId)
    newTask.status = 1
    newTask.periodType = 4
    newTask.progress = 2
    newTask.startDate = recurrenceDatePeriod.startDate
    newTask.endDate = recurrenceDatePeriod.endDate
    newTask.failedCount = 0
    newTask.isActive = false
    newTask.fixedValue = taskExecution.gainedXp
    newTask.rating = taskExecution.gainedGold.toDouble()
    newTask.friendsGroupId = taskExecution.friendsGroupId
    newTask.friendName = taskExecution.creatorId
    newTask.sharedTaskId = taskExecution.assigneeId
    onFinishedAction(newTask)
}

/**
 * Loads the task, the tasks returned by loadSubtaskTasks, the custom groups, the task's image and
 * the defaults, and zips their first values. The !! throws if the task cannot be loaded. The
 * default callback opens EditTaskActivity only when a context is given.
 */
@JvmOverloads
fun duplicateTask(context: Context? = null, taskId: UUID, onFinishedAction: (newTask: Task2, originalTask: Task2) -> Unit = { newTask, _ -> context?.let { EditTaskActivity.start(it, newTask.id) } }) {
    val tasksUseCase = TaskUseCase()
    val tasksGroupsUseCase = TaskGroupRepository()
    val itemImagesUseCase = ItemImagesInteractor()
    Observable.zip(tasksUseCase.loadTaskById(taskId, true, true).take(1),
            tasksUseCase.loadSubtaskTasks(taskId).take(1),
            tasksGroupsUseCase.getCustomGroups().take(1),
            itemImagesUseCase.observeImage(taskId),
            DefaultsRepository().getDefaults(),
            { originalTask, tasks, tasksGroups, image, defaultValues -> DuplicateTaskInfo(originalTask!!, tasks, tasksGroups, image, defaultValues) })
            .take(1)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                val originalTask = it.originalTask
                val parentTasks = it.parentTasks
                val groups = it.groups
                val image = it.image
                val defaultValues = it.defaultValues
                Timber.d("Duplicating task: ${originalTask.name}")
                val duplicatedTask = originalTask.createNextInstance()
                // A finished original gives a copy whose repeat and date settings come from the
                // defaults, not from the original.
                if (originalTask.isFinished) {
                    duplicatedTask.status = defaultValues.defaultRepeats.getRepeatebility()
                    duplicatedTask.periodType = defaultValues.defaultRepeats.getRepeatMode()
                    duplicatedTask.progress = defaultValues.defaultDate.getDateMode()
                    val daysDiff = defaultValues.defaultDate.getDaysDiffWithToday()
                    // A non-positive day offset starts the copy 10 minutes from now (600000 ms).
                    // Otherwise it starts at local midnight that many days ahead, for example
                    // today plus 2 days when the offset is 2. The end date equals the start date.
                    duplicatedTask.startDate = if (daysDiff <= 0) Date(System.currentTimeMillis() + 10 * 60 * 1000) else LocalDate().plusDays(daysDiff).toDate()
                    duplicatedTask.endDate = duplicatedTask.startDate
                }
                // The copy is saved first, and only then linked into the other tasks and the
                // groups.
                tasksUseCase.saveTasks(listOf(duplicatedTask), false)
                // Each task from loadSubtaskTasks gets the copy added as a subtask, and all of
                // them are written back in one update.
                parentTasks.forEach { it.addSubtask(duplicatedTask) }
                tasksUseCase.updateTasks(parentTasks)
                val containingGroups = mutableListOf<TaskList>()
                // Only groups that contain the original receive the copy, but every custom group
                // is saved afterwards.
                groups.forEach {
                    if (it.tasks.contains(originalTask)) {
                        containingGroups += it
                    }
                }
                containingGroups.forEach { it.includeTask(duplicatedTask) }
                tasksGroupsUseCase.saveGroups(groups)
                // The icon is copied under the new task's id. A task without an image gets none.
                image?.let { itemImagesUseCase.saveItemImage(TaskIcon(duplicatedTask.id, it.image, it.color)) }
                onFinishedAction(duplicatedTask, originalTask)
            }
}

/**
 * Copies the skill and its icon. Every task that affects the original skill gains an identical
 * effect on the copy, using the same increase flag and impact, so those tasks now affect both
 * skills. The callback receives the copy's id on the main thread; by default it opens the copy in
 * EditSkillActivity.
 */
@JvmOverloads
fun duplicateSkill(context: Context, skillId: UUID, onFinishedAction: (UUID) -> Unit = { EditSkillActivity.start(context, it) }) {
    val skillUseCase = SkillRepository()
    val itemImageUseCase = ItemImagesInteractor()
    val tasksUseCase = TaskUseCase()
    // The !! on the loaded skill throws if it is missing. The writes in map run on whatever thread
    // the zipped sources emit on.
    Observable.zip(skillUseCase.getSkill(skillId, true),
            itemImageUseCase.observeImage(skillId),
            tasksUseCase.loadTasksBySkill(skillId, true),
            { originalSkill, image, tasks -> Triple(originalSkill, image, tasks) })
            .take(1)
            .map {
                val originalSkill = it.component1()
                val image = it.component2()
                val tasks = it.component3()
                val duplicatedSkill = originalSkill!!.duplicate()
                skillUseCase.addSkill(duplicatedSkill)
                image?.let { itemImageUseCase.saveItemImage(TaskIcon(duplicatedSkill.id, it.image, it.color)) }
                if (tasks.isNotEmpty()) {
                    tasks.forEach { task ->
                        val oldEffect: TaskToSkillRelation? = task.effects.firstOrNull { it.skillEntity.id == skillId }
                        if (oldEffect != null) {
                            task.addEffect(duplicatedSkill, oldEffect.isIncreasingFlag, oldEffect.impactValue)
                        }
                    }
                    tasksUseCase.updateTasks(tasks)
                }
                duplicatedSkill.id
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { onFinishedAction(it) }
}

/**
 * Copies the characteristic and its icon. Every skill weighted by the original is given the copy
 * as a perk with the same percentage. The callback receives the copy's id on the main thread; by
 * default it opens EditCharacteristicActivity.
 */
@JvmOverloads
fun duplicateCharacteristic(context: Context, characteristicId: UUID, onFinishedAction: (UUID) -> Unit = { EditCharacteristicActivity.start(context, it) }) {
    val skillUseCase = SkillRepository()
    val itemImageUseCase = ItemImagesInteractor()
    val characteristicsUseCase = CharacteristicRepository()
    Observable.zip(characteristicsUseCase.getCharacteristic(characteristicId),
            itemImageUseCase.observeImage(characteristicId),
            skillUseCase.getSkillsByCharacteristicId(characteristicId),
            { originalCharacteristic, image, skills -> Triple(originalCharacteristic, image, skills) })
            .take(1)
            .map {
                val originalCharacteristic = it.component1()
                val image = it.component2()
                val skillList = it.component3()
                val duplicatedCharacteristic = originalCharacteristic.createDuplicate()
                characteristicsUseCase.addCharacteristic(duplicatedCharacteristic)
                image?.let { itemImageUseCase.saveItemImage(TaskIcon(duplicatedCharacteristic.id, it.image, it.color)) }
                if (skillList.isNotEmpty()) {
                    skillList.forEach { skill ->
                        val newPerkPercentage = skill.keyCharacteristicsMap[originalCharacteristic]
                        newPerkPercentage?.let { skill.addPerk(duplicatedCharacteristic, it) }
                    }
                    skillUseCase.updateSkills(skillList)
                }
                duplicatedCharacteristic.id
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { onFinishedAction(it) }
}

/**
 * Splits one period out of a recurring task as its own instance. The instance inherits the
 * original's id link through createRecurrentTaskCopy, and then both tasks are saved together.
 */
fun duplicateForPeriod(originalTask: Task2, recurrenceDatePeriod: DatePeriod, onFinishedAction: (newInstance: Task2) -> Unit) {
    createRecurrentTaskCopy(null, originalTask.id, recurrenceDatePeriod) { newTask ->
        if (originalTask.endDate == recurrenceDatePeriod.endDate) {
            // When the split period is the original's current one, the original advances to its
            // next period. Any other period is recorded as a skipped end date instead.
            originalTask.moveToNextPeriod()
        } else {
            originalTask.skippedDates.add(recurrenceDatePeriod.endDate)
        }
        TaskUseCase().updateTasks(listOf(newTask, originalTask))
        onFinishedAction(newTask)
    }
}

/**
 * Passes its own callback to duplicateTask, which replaces the default one, so the context has no
 * effect here.
 */
fun createRecurrentTaskCopy(context: Context? = null, taskId: UUID, recurrenceDatePeriod: DatePeriod, onFinishedAction: (newInstance: Task2) -> Unit) {
    duplicateTask(context, taskId) { newTask, originalTask ->
        newTask.status = 1
        newTask.periodType = 4
        newTask.progress = 2
        newTask.startDate = recurrenceDatePeriod.startDate
        newTask.endDate = recurrenceDatePeriod.endDate
        newTask.failedCount = 0
        // The original's name is copied onto the instance after the other fields are overwritten.
        newTask.name = originalTask.name
        onFinishedAction(newTask)
    }
}
