/*
 * Runs the screen that creates or edits an achievement, held as a Quest with a title, description,
 * prize text, XP and gold rewards, an item image and unlock conditions. An id passed to start
 * opens edit mode: the Quest and its image load asynchronously, and any saved bundle is then
 * reapplied over them. Without an id, a blank Quest is built. onSaveInstanceState writes the
 * fields and conditions as parallel id and number arrays, and restoreState resolves those ids back
 * to objects through repositories. OK saves only when some condition exists, and remove deletes
 * after the user confirms.
 */
package com.brasaria.liferpgtasks.view.activities.achievements

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.widget.EditText
import android.widget.ImageView
import androidx.appcompat.widget.Toolbar
import com.brasaria.liferpgtasks.R
import com.brasaria.liferpgtasks.bindItemImageThemed
import com.brasaria.liferpgtasks.createLogTag
import com.brasaria.liferpgtasks.finishActivityWithTransition
import com.brasaria.liferpgtasks.model.Quest
import com.brasaria.liferpgtasks.model.TaskIcon
import com.brasaria.liferpgtasks.parseUuid
import com.brasaria.liferpgtasks.startActivityWithAnimation
import com.brasaria.liferpgtasks.controllers.AchievementManager
import com.brasaria.liferpgtasks.controllers.CharacteristicRepository
import com.brasaria.liferpgtasks.controllers.ItemImagesInteractor
import com.brasaria.liferpgtasks.controllers.SkillRepository
import com.brasaria.liferpgtasks.controllers.TaskUseCase
import com.brasaria.liferpgtasks.util.ToastUtils
import com.brasaria.liferpgtasks.view.activities.ThemedActivity
import com.brasaria.liferpgtasks.view.customViews.MultiInputNumberView
import com.brasaria.liferpgtasks.view.fragments.achievements.editViews.CharacteristicLevelView
import com.brasaria.liferpgtasks.view.fragments.achievements.editViews.HeroLevelConditionView
import com.brasaria.liferpgtasks.view.fragments.achievements.editViews.NewAchievementConditionView
import com.brasaria.liferpgtasks.view.fragments.achievements.editViews.SkillLevelView
import com.brasaria.liferpgtasks.view.fragments.achievements.editViews.TaskExecutionsView
import rx.android.schedulers.AndroidSchedulers
import java.util.UUID

class EditAchievementActivity : ThemedActivity() {

    companion object {

        /**
         * Intent extra holding the achievement id as a string; its presence alone switches
         * onCreate into edit mode.
         */
        private const val achievementIdTagKey = "ACHIEVEMENT_ID_TAG"

        /**
         * Bundle keys used by saveState and restoreState; each key written in one must be read
         * under the same name in the other.
         */
        private const val titleKey = "TITLE"
        private const val descriptionKey = "DESCRIPTION"
        private const val prizeKey = "PRIZE"
        private const val xpPrizeKey = "XP_PRIZE"
        private const val goldPrizeKey = "GOLD_PRIZE"

        private const val achievementIdKey = "ACHIEVEMENT_ID"
        private const val itemImageKey = "ITEM_IMAGE"
        private const val tasksKey = "TASKS"
        private const val taskExecutionsKey = "TASKS_EXECUTIONS"
        private const val skillsKey = "SKILLS"
        private const val skillsLevelsKey = "SKILLS_LEVELS"
        private const val characteristicsKey = "CHARACTERISTICS"
        private const val characteristicsLevelsKey = "CHARACTERISTICS_LEVELS"
        private const val heroLevelKey = "HERO_LEVEL"


        /**
         * A null id leaves the extra unset, so the screen opens in create mode; a given id is
         * stored as text and parsed back with parseUuid in onCreate.
         */
        fun start(context: Context, achievementId: UUID?) {
            val intent = Intent(context, EditAchievementActivity::class.java)
            achievementId?.apply {
                intent.putExtra(achievementIdTagKey, achievementId.toString())
            }
            context.startActivityWithAnimation(intent)
        }
    }

    private val achievementsRepository = AchievementManager.getInstance()
    /**
     * Decides whether the remove item is visible and whether saving updates an existing
     * achievement or adds a new one.
     */
    private var isEditMode = false
    /**
     * Starts as a random id for create mode; onCreate or restoreState replace it with the extra or
     * saved value. It also keys the item image selection.
     */
    private var achievementId: UUID = UUID.randomUUID()
    /**
     * Must be assigned by setCurrentAchievement before saveState, restoreState, the menu actions
     * or checkConditionsAdded read it; in edit mode that happens only when the load emits.
     */
    private lateinit var currentAchievement: Quest
    /**
     * Kept so the asynchronous loads in edit mode can reapply the user's unsaved edits after
     * stored data arrives, rather than the stored data overwriting them.
     */
    private var savedInstanceBundle: Bundle? = null
    /**
     * Null until an image is loaded, picked or restored; while null the default icon shows and
     * nothing is saved for the image.
     */
    private var itemImage: TaskIcon? = null
    private val characteristicsRepository: CharacteristicRepository = CharacteristicRepository()
    private val skillsRepository: SkillRepository = SkillRepository()
    private val itemImageRepository = ItemImagesInteractor()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_edit_achievement)
        applyStatusBarColor()
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar)!!)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // Placeholder title; both branches below always replace it with the edit or new title.
        supportActionBar?.title = getString(R.string.about)
        savedInstanceBundle = savedInstanceState

        // Both reward inputs accept 0 to 9999 and start at 0.
        findViewById<MultiInputNumberView>(R.id.xpMultiInputView)!!.apply {
            setMaxValue(9999)
            setDefaultValue(0)
            setTitle("${getString(R.string.XP)}:")
        }

        findViewById<MultiInputNumberView>(R.id.goldMultiInputView)!!.apply {
            setMaxValue(9999)
            setDefaultValue(0)
            setTitle("${getString(R.string.reward)}:")
            setTitleImage(R.drawable.gold_coin_icon)
        }

        // The default icon is bound first so the view shows something while the stored image
        // loads, or when none exists.
        val itemImageView = findViewById<ImageView>(R.id.achievementItemImageView)!!
        val defaultIcon = TaskIcon.newAchievement()
        itemImageView.bindItemImageThemed(defaultIcon, this)

        val achievementIdTag = intent.extras?.getString(achievementIdTagKey)
        if (achievementIdTag != null) {
            isEditMode = true
            supportActionBar?.title = getString(R.string.edit_achievement)
            achievementId = achievementIdTag.parseUuid()
            // The two loads run independently; each reapplies only its own part of the saved
            // bundle, so their completion order does not matter.
            loadAchievement(achievementId)
            loadAchievementItemImage(achievementId)
        } else {
            isEditMode = false
            supportActionBar?.title = getString(R.string.new_achievement)
            // Create mode uses the freshly generated random id, or the one saved before the screen
            // was recreated. currentAchievement must be set before restoreFromBundle, because
            // restoreState clears its condition maps.
            savedInstanceState?.getString(achievementIdKey)?.let { achievementId = it.parseUuid() }
            // An empty title and no conditions; the user must add at least one condition before
            // saving succeeds.
            setCurrentAchievement(Quest("", achievementId))
            // Rewards are zeroed explicitly so a restored bundle below is the only source of
            // nonzero values.
            findViewById<MultiInputNumberView>(R.id.xpMultiInputView)!!.currentValue = 0
            findViewById<MultiInputNumberView>(R.id.goldMultiInputView)!!.currentValue = 0
            savedInstanceState?.apply {
                restoreFromBundle(this)
            }
        }

        itemImageView.setOnClickListener {
            // Without a chosen image the new achievement icon is offered, and the color is passed
            // as null.
            val imageId = itemImage?.image ?: TaskIcon.newAchievement().image
            showItemImageSelection(achievementId, imageId, itemImage?.color)
        }

        createLogTag().d("Created")
    }

    private fun loadAchievement(uuid: UUID) {
        // A null result, such as an achievement deleted elsewhere, closes the screen. Otherwise
        // the stored Quest fills the views first, and restoreState then overwrites them with the
        // saved edits.
        subscriptions.add(achievementsRepository.loadAchievement(uuid)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { maybeAchievement ->
                    if (maybeAchievement == null) {
                        finishActivityWithTransition()
                    } else {
                        setCurrentAchievement(maybeAchievement)
                        savedInstanceBundle?.apply {
                            restoreState(this)
                        }
                    }
                })
    }

    private fun loadAchievementItemImage(uuid: UUID) {
        // take(1) reads the stored image once, so later storage changes cannot replace the user's
        // pick. The saved image is restored after it so a picked but unsaved image wins; a null
        // result keeps the default icon.
        subscriptions.add(itemImageRepository.observeImage(uuid)
            .observeOn(AndroidSchedulers.mainThread())
            .take(1)
            .subscribe { image ->
                if (image != null) {
                    setItemImage(image)
                    savedInstanceBundle?.let(::restoreItemImage)
                }
            })
    }

    /**
     * Only updates the in-memory image and view; it is persisted when saveAchievement runs.
     */
    override fun onItemImageReceived(itemImage: TaskIcon) {
        setItemImage(itemImage)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menu.clear()
        menuInflater.inflate(R.menu.menu_edit_achievement, menu)
        // Removal is offered only in edit mode; setCurrentAchievement calls invalidateOptionsMenu,
        // so this runs again once the Quest is set.
        menu.findItem(R.id.remove_menu_item).isVisible = isEditMode
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Both custom items return true, including when saving is refused, so the event counts as
        // handled.
        return when (item.itemId) {
            R.id.remove_menu_item -> {
                confirmRemoval()
            }
            R.id.ok_menu_item -> {
                saveAchievement()
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onResume() {
        super.onResume()
        createLogTag().d("Resumed")
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        outState.apply {
            // The text fields are read from the views, because currentAchievement's own title and
            // rewards are only updated from them in saveAchievement.
            saveState(this, currentAchievement)
        }
    }

    /**
     * Copies the Quest's fields into the views and then redraws every condition view from it.
     */
    private fun setCurrentAchievement(achievement: Quest) {
        this.currentAchievement = achievement
        invalidateOptionsMenu()
        findViewById<EditText>(R.id.titleEditText)!!.setText(currentAchievement.title)
        findViewById<EditText>(R.id.descriptionEditText)!!.setText(currentAchievement.description)
        findViewById<EditText>(R.id.prizeEditText)!!.setText(currentAchievement.prize)
        findViewById<MultiInputNumberView>(R.id.xpMultiInputView)!!.currentValue = currentAchievement.xpPrize
        findViewById<MultiInputNumberView>(R.id.goldMultiInputView)!!.currentValue = currentAchievement.goldPrize
        updateConditions()
    }

    private fun setItemImage(image: TaskIcon) {
        itemImage = image
        val itemImageView = findViewById<ImageView>(R.id.achievementItemImageView)!!
        itemImageView.bindItemImageThemed(itemImage!!, this)
    }

    /**
     * Each of the five condition views gets the same Quest and this method as its callback, so a
     * change reported by one view redraws all five.
     */
    private fun updateConditions() {
        findViewById<TaskExecutionsView>(R.id.taskExecutionsView)!!.setAchievementData(currentAchievement, supportFragmentManager, {updateConditions()})
        findViewById<SkillLevelView>(R.id.skillLevelView)!!.setAchievementData(currentAchievement, supportFragmentManager, {updateConditions()})
        findViewById<CharacteristicLevelView>(R.id.characteristicLevelView)!!.setAchievementData(currentAchievement, supportFragmentManager, {updateConditions()})
        findViewById<HeroLevelConditionView>(R.id.heroLevelConditionView)!!.setAchievementData(currentAchievement, supportFragmentManager, {updateConditions()})
        findViewById<NewAchievementConditionView>(R.id.newAchievementConditionView)!!.setAchievementData(currentAchievement, supportFragmentManager, {updateConditions()})
    }

    private fun saveState(outState: Bundle, achievement: Quest) {
        outState.apply {
            putString(titleKey, findViewById<EditText>(R.id.titleEditText)!!.text.toString())
            putString(descriptionKey, findViewById<EditText>(R.id.descriptionEditText)!!.text.toString())
            putString(prizeKey, findViewById<EditText>(R.id.prizeEditText)!!.text.toString())
            putString(achievementIdKey, achievementId.toString())

            putInt(xpPrizeKey, findViewById<MultiInputNumberView>(R.id.xpMultiInputView)!!.currentValue)
            putInt(goldPrizeKey, findViewById<MultiInputNumberView>(R.id.goldMultiInputView)!!.currentValue)

            itemImage?.apply {
                putParcelable(itemImageKey, itemImage)
            }

            // Keys and values come from two passes over the same map, so index i in the id array
            // matches index i in the number array. For example, tasks {A→3, B→5} become ["A","B"]
            // and [3,5].
            val taskIds = achievement.taskExecutions.map { it.key.uuid.toString() }.toTypedArray()
            val taskExecutions = achievement.taskExecutions.map { it.value }.toIntArray()
            putStringArray(tasksKey, taskIds)
            putIntArray(taskExecutionsKey, taskExecutions)


            val skillIds = achievement.skillsLevels.map { it.key.uuid.toString() }.toTypedArray()
            val skillsLevels = achievement.skillsLevels.map { it.value }.toIntArray()
            putStringArray(skillsKey, skillIds)
            putIntArray(skillsLevelsKey, skillsLevels)


            val characteristicsIds = achievement.characteristicsLevels.map { it.key.uuid.toString() }.toTypedArray()
            val characteristicsLevels = achievement.characteristicsLevels.map { it.value }.toIntArray()
            putStringArray(characteristicsKey, characteristicsIds)
            putIntArray(characteristicsLevelsKey, characteristicsLevels)
            // The hero level is a plain int, so it needs no lookup when restored.
            putInt(heroLevelKey, achievement.heroLevel)
        }
    }

    private fun restoreFromBundle(bundle: Bundle) {
        // The image is restored before the rest of the state; the two do not depend on each other.
        restoreItemImage(bundle)
        restoreState(bundle)
    }

    private fun restoreItemImage(bundle: Bundle) {
        // A missing image key leaves the current image untouched.
        bundle.getParcelable<TaskIcon>(itemImageKey)?.also { image ->
            setItemImage(image)
        }
    }

    private fun restoreState(bundle: Bundle) {
        findViewById<EditText>(R.id.titleEditText)!!.setText(bundle.getString(titleKey))
        findViewById<EditText>(R.id.descriptionEditText)!!.setText(bundle.getString(descriptionKey))
        findViewById<EditText>(R.id.prizeEditText)!!.setText(bundle.getString(prizeKey))

        findViewById<MultiInputNumberView>(R.id.xpMultiInputView)!!.currentValue = bundle.getInt(xpPrizeKey)
        findViewById<MultiInputNumberView>(R.id.goldMultiInputView)!!.currentValue = bundle.getInt(goldPrizeKey)

        // The !! requires the id key; saveState always writes it, so any bundle produced here has
        // it.
        achievementId = bundle.getString(achievementIdKey)!!.parseUuid()
        // The hero level is set at once; the other conditions are cleared and refilled
        // asynchronously below. Until each load finishes, that section shows as empty.
        currentAchievement.apply {
            taskExecutions.clear()
            skillsLevels.clear()
            characteristicsLevels.clear()
            setHeroLevel(bundle.getInt(heroLevelKey))
        }

        val taskIdStrings = bundle.getStringArray(tasksKey) ?: arrayOf()
        val taskIds = Array(taskIdStrings.size) { idx -> taskIdStrings[idx].parseUuid() }.toList()
        // The !! requires the number array, which saveState always writes alongside the id array.
        val taskExecutions = bundle.getIntArray(taskExecutionsKey)!!
        // Only the listed tasks are loaded, and each is matched to its saved count by its position
        // in the id list: with ids [A,B] and counts [3,5], task B gets 5. The map is written in
        // doOnNext, before the switch to the main thread.
        TaskUseCase().loadTasksByIdList(taskIds, false)
                .take(1)
                .doOnNext {
                    it.forEach { task ->
                        val index = taskIds.indexOf(task.uuid)
                        currentAchievement.taskExecutions[task] = taskExecutions[index]
                    }
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    updateConditions()
                }


        val skillsIdsStrings = bundle.getStringArray(skillsKey) ?: arrayOf()
        val skillsIds = Array(skillsIdsStrings.size) { idx -> skillsIdsStrings[idx].parseUuid() }.toList()
        val skillsLevels = bundle.getIntArray(skillsLevelsKey)!!
        // All skills are loaded and filtered down to the saved ids; a skill not in storage any
        // more is dropped with its level. With ids [S1,S2] and levels [2,4], S2 gets level 4.
        skillsRepository.getAllSkills(false)
                .take(1)
                .doOnNext {
                    it.filter {
                        skillsIds.contains(it.uuid)
                    }.forEach { skill ->
                        val index = skillsIds.indexOf(skill.uuid)
                        currentAchievement.skillsLevels[skill] = skillsLevels[index]
                    }
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    updateConditions()
                }


        val characteristicsIdsStrings = bundle.getStringArray(characteristicsKey) ?: arrayOf()
        val characteristicsIds = Array(characteristicsIdsStrings.size) { idx -> characteristicsIdsStrings[idx].parseUuid() }.toList()
        val characteristicsLevels = bundle.getIntArray(characteristicsLevelsKey)!!

        // Same id-to-level matching as for skills, applied to all characteristics.
        characteristicsRepository.getAllCharacteristics()
                .take(1)
                .doOnNext {
                    it.filter {
                        characteristicsIds.contains(it.uuid)
                    }.forEach { characteristic ->
                        val index = characteristicsIds.indexOf(characteristic.uuid)
                        currentAchievement.characteristicsLevels[characteristic] = characteristicsLevels[index]
                    }
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    updateConditions()
                }
    }

    /**
     * Refuses to save without a condition and keeps the screen open. Otherwise it copies the view
     * values into the Quest, updates or adds it depending on isEditMode, stores the image if one
     * is set, and closes the screen.
     */
    private fun saveAchievement(): Boolean {
        if (checkConditionsAdded()) {
            currentAchievement.apply {
                title = findViewById<EditText>(R.id.titleEditText)!!.text.toString()
                description = findViewById<EditText>(R.id.descriptionEditText)!!.text.toString()
                prize = findViewById<EditText>(R.id.prizeEditText)!!.text.toString()
                xpPrize = findViewById<MultiInputNumberView>(R.id.xpMultiInputView)!!.currentValue
                goldPrize = findViewById<MultiInputNumberView>(R.id.goldMultiInputView)!!.currentValue
            }

            if (isEditMode) {
                achievementsRepository.saveAchievement(currentAchievement)
            } else {
                achievementsRepository.addAchievement(currentAchievement)
            }

            // Saved only when an image was loaded, picked or restored; the default icon is never
            // written.
            itemImage?.let { itemImageRepository.saveItemImage(it) }
            finishActivityWithTransition()
        }
        return true
    }

    /**
     * Deletes by id only when Yes is tapped; No dismisses the dialog and leaves the screen open.
     */
    private fun confirmRemoval(): Boolean {
        val alertDialogBuilder = AlertDialog.Builder(this)
        alertDialogBuilder
                .setTitle(currentAchievement.title)
                .setMessage(R.string.removing_achievement_message)
                .setPositiveButton(R.string.yes) { _, _ ->
                    currentAchievement.id.apply {
                        achievementsRepository.deleteAchievement(this)
                    }
                    finishActivityWithTransition()
                }
                .setNegativeButton(R.string.no, null)
                .show()
        return true
    }

    private fun checkConditionsAdded(): Boolean {
        // An achievement needs at least one task, skill or characteristic condition, or a hero
        // level above 0. Empty maps with hero level 0 show the toast and return false.
        if (currentAchievement.taskExecutions.isEmpty() &&
                currentAchievement.skillsLevels.isEmpty() &&
                currentAchievement.characteristicsLevels.isEmpty() &&
                currentAchievement.heroLevel <= 0) {
            ToastUtils.showToast(R.string.no_conditions_added_error)
            return false
        }
        return true
    }
}
