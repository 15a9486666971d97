/*
 * Edits one skill, either loaded by the id passed to start or created under a fresh random id.
 * onCreate loads the skill and its image once, or seeds one related characteristic, into the
 * fields skill, skillDecay, itemImage and relatedCharacteristics, which updateViews renders. The
 * characteristic, decay and image pickers write back into those same fields through
 * onActivityResult and onItemImageReceived. saveSkill builds a Skill from the fields and adds or
 * updates it, while a decay picked for an existing skill is stored at once.
 * getSkillDecayDescription and getDecayIntervalDescription are public static helpers that turn a
 * decay into text.
 */
package com.brasaria.liferpgtasks.view.activities

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import butterknife.ButterKnife
import com.brasaria.liferpgtasks.R
import com.brasaria.liferpgtasks.bindItemImageThemed
import com.brasaria.liferpgtasks.controllers.CharacteristicRepository
import com.brasaria.liferpgtasks.controllers.ItemImagesInteractor
import com.brasaria.liferpgtasks.controllers.SkillRepository
import com.brasaria.liferpgtasks.features.multiSelection.MultiSelectionActivity
import com.brasaria.liferpgtasks.features.multiSelection.MultiSelectionItem
import com.brasaria.liferpgtasks.finishActivityWithTransition
import com.brasaria.liferpgtasks.formatDouble
import com.brasaria.liferpgtasks.model.Skill
import com.brasaria.liferpgtasks.model.SkillDecay
import com.brasaria.liferpgtasks.model.TaskIcon
import com.brasaria.liferpgtasks.parseUuid
import com.brasaria.liferpgtasks.setKeyboardVisible
import com.brasaria.liferpgtasks.startActivityWithAnimation
import com.brasaria.liferpgtasks.util.ConfirmDialogs
import com.brasaria.liferpgtasks.util.ToastUtils
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.lang.kotlin.addTo
import java.util.TreeMap
import java.util.UUID

/**
 * The skill editor (the click targets of EditSkillActivity_ViewBinding): title, image, related
 * characteristics with their impact (picked on MultiSelectionActivity) and decay (SkillDecayActivity,
 * stored at once on an existing skill). OK stores a new skill or updates the loaded one; an empty
 * title is refused with a toast.
 */
class EditSkillActivity : ThemedActivity() {

    /**
     * Null for a new skill; it is set only from the start intent, and both the skill and its image
     * are then loaded under this id.
     */
    private var skillId: UUID? = null
    /**
     * The decay being edited; it is taken from the loaded skill's group and written back to group
     * on save, or at once after the decay picker.
     */
    private var skillDecay: SkillDecay? = null
    private val skillRepository = SkillRepository()
    private val characteristicRepository = CharacteristicRepository()
    private val itemImagesInteractor = ItemImagesInteractor()
    /** The id a new skill and its image are stored under. */
    private val newSkillId = UUID.randomUUID()
    /**
     * Null until loading finishes, and for a new skill; when it is set, the remove item is shown
     * and saveSkill updates instead of adding.
     */
    private var skill: Skill? = null
    /**
     * When this is null, updateViews shows the default icon and saveSkill stores no image.
     */
    private var itemImage: TaskIcon? = null
    /**
     * Each item's id is a characteristic UUID as a string, and its impactValue is a percentage.
     */
    private var relatedCharacteristics = ArrayList<MultiSelectionItem>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_edit_skill)
        ButterKnife.bind(this)
        applyStatusBarColor()
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.title = getString(R.string.add_new_skill)
        // A missing extra gives null, so start without a skill id opens an empty editor.
        skillId = intent.getStringExtra(SKILL_ID_TAG)?.parseUuid()
        // combineLatest waits until both the skill and its image have emitted, and take(1) keeps
        // only that first pair, so later changes in storage do not overwrite edits on screen; a
        // null skill leaves the editor empty.
        skillId?.let { id ->
            Observable.combineLatest(skillRepository.getSkill(id, true), itemImagesInteractor.observeImage(id)) { loaded, image -> loaded to image }
                    .take(1).observeOn(AndroidSchedulers.mainThread())
                    .subscribe { (loaded, image) -> if (loaded != null) showSkill(loaded, image) }.addTo(subscriptions)
        }
        // A skill added from a characteristic's details starts tied to it with a full impact.
        intent.getStringExtra(CHARACTERISTIC_ID_TAG)?.parseUuid()?.let { id ->
            characteristicRepository.getCharacteristic(id).take(1).observeOn(AndroidSchedulers.mainThread())
                    .subscribe { characteristic ->
                        if (characteristic != null) relatedCharacteristics = arrayListOf(MultiSelectionItem(characteristic.title, id.toString(), 100, true))
                        // This runs even when the characteristic is not found, and then only
                        // re-renders the unchanged views.
                        updateViews()
                    }.addTo(subscriptions)
        }
        // Renders the default image and empty texts right away; the loads above render again when
        // they emit.
        updateViews()
    }

    private fun showSkill(loaded: Skill, image: TaskIcon?) {
        skill = loaded
        // The skill keeps its decay in its group property.
        skillDecay = loaded.group
        // A null image keeps whatever itemImage already holds.
        if (image != null) itemImage = image
        // Each map entry, for example a characteristic with impact 50, becomes a selected item
        // that the summary shows as title(50%).
        relatedCharacteristics = ArrayList(loaded.keyCharacteristicsMap.map { (characteristic, impact) ->
            MultiSelectionItem(characteristic.title, characteristic.id.toString(), impact, true)
        })
        supportActionBar?.title = loaded.title2
        findViewById<EditText>(R.id.titleEditText)!!.setText(loaded.title2)
        updateViews()
        // Rebuilds the menu so that onCreateOptionsMenu now shows remove.
        invalidateOptionsMenu()
    }

    private fun updateViews() {
        // Without an image, the default icon is built for the same id the skill is, or will be,
        // stored under.
        findViewById<ImageView>(R.id.skillImageView)!!.bindItemImageThemed(itemImage ?: TaskIcon.criticalThinkingWithId(skillId ?: newSkillId), this)
        // With two items the text is the label followed by pairs joined with commas, for example
        // A(100%), B(50%).
        findViewById<TextView>(R.id.relatedCharacteristicsContainer)!!.text = if (relatedCharacteristics.isEmpty()) getString(R.string.key_characteristic_empty)
                else "${getString(R.string.key_characteristic)} " + relatedCharacteristics.joinToString { "${it.title}(${it.impactValue}%)" }
        val decay = skillDecay
        // The decay is described only when nextDecayTime is positive; otherwise only the label
        // shows.
        findViewById<TextView>(R.id.decay_layout)!!.text = if (decay != null && decay.nextDecayTime > 0) "${getString(R.string.skill_decay)}: ${getSkillDecayDescription(this, decay)}"
                else getString(R.string.skill_decay)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_edit_skill, menu)
        // Remove is offered only for a loaded skill, which is why the remove branch below can
        // assert that skill is non-null.
        menu.findItem(R.id.remove).isVisible = skill != null
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.ok_menu_item -> saveSkill()
            // finishActivityWithTransition is passed to the dialog as its callback rather than
            // called here.
            R.id.remove -> ConfirmDialogs.confirmDeleteSkill(this, skill!!) { finishActivityWithTransition() }
            else -> return super.onOptionsItemSelected(item)
        }
        return true
    }

    /**
     * The characteristics are read back by id, then a new skill is added or the loaded one
     * updated; the screen closes at once.
     */
    private fun saveSkill() {
        // The text is not trimmed, so a title made only of spaces passes the empty check.
        val title = findViewById<EditText>(R.id.titleEditText)!!.text.toString()
        if (title.isEmpty()) {
            ToastUtils.showToast(R.string.empty_title_error)
            return
        }
        // Keyed by UUID; if two items share an id, the later impact wins.
        val impacts = relatedCharacteristics.associate { it.id.parseUuid() to it.impactValue }
        val image = itemImage
        // The fields are copied to locals, so the asynchronous callback uses the values from the
        // moment OK was tapped.
        val existingSkill = skill
        characteristicRepository.getCharacteristics(impacts.keys.toMutableList()).take(1).subscribe { characteristics ->
            val saved = existingSkill ?: Skill(title, newSkillId)
            saved.title = title
            saved.group = skillDecay
            // getValue cannot miss here, since every requested id is a key of impacts; the TreeMap
            // orders entries by the characteristics' own comparison.
            saved.keyCharacteristicsMap = TreeMap(characteristics.associateWith { impacts.getValue(it.id) })
            if (existingSkill == null) skillRepository.addSkill(saved) else skillRepository.updateSkill(saved)
            if (image != null) itemImagesInteractor.saveItemImage(image)
        }
        finishActivityWithTransition()
    }

    /**
     * A decay set on SkillDecayActivity is kept for the skill and stored on an existing skill; the
     * characteristics picked on MultiSelectionActivity replace the related ones.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled pickers and results without data change nothing.
        if (resultCode != Activity.RESULT_OK || data == null) return
        if (requestCode == CHARACTERISTICS_REQUEST_CODE) {
            // The whole list is replaced, so characteristics that were unselected drop out.
            relatedCharacteristics = MultiSelectionActivity.LAUNCHER.readItems(data.extras)
            updateViews()
        }
        // The characteristics branch also reaches this line, which is why the request code is
        // checked again.
        if (requestCode != DECAY_REQUEST_CODE) return
        // The current decay is passed along with the result.
        val decay = SkillDecayActivity.readResult(data, skillDecay)
        skillDecay = decay
        updateViews()
        // A fresh copy of the stored skill gets only the new decay, so unsaved title or
        // characteristic edits are not stored here; a new skill keeps the decay only in skillDecay
        // until saveSkill.
        skillId?.let { id ->
            skillRepository.getSkill(id, true).take(1).subscribe { skill ->
                if (skill != null) {
                    skill.group = decay
                    skillRepository.updateSkill(skill)
                }
            }.addTo(subscriptions)
        }
    }

    /** The picked image is kept and stored with the skill. */
    override fun onItemImageReceived(itemImage: TaskIcon) {
        this.itemImage = itemImage
        updateViews()
    }

    fun onRelatedCharsClicked(view: View) {
        MultiSelectionActivity.LAUNCHER.start(this, CHARACTERISTICS_REQUEST_CODE, relatedCharacteristics,
                MultiSelectionActivity.ItemsType.CHARACTERISTIC, true, null, null)
    }

    fun onSkillImageClick() {
        // Uses the same id rule as updateViews, so a picked image is tied to the skill's id even
        // before the skill exists.
        showItemImageSelection(skillId ?: newSkillId, itemImage?.image, itemImage?.color)
    }

    fun decayClicked() {
        SkillDecayActivity.startForResult(this, DECAY_REQUEST_CODE, skillDecay)
    }

    fun onTitleFocused(view: View, hasFocus: Boolean) {
        // Hides the keyboard when the title loses focus.
        if (!hasFocus) view.setKeyboardVisible(false)
    }

    companion object {
        /**
         * The extras carry ids as strings, which onCreate reads back with parseUuid.
         */
        private const val SKILL_ID_TAG = "SKILL_ID_TAG"
        private const val CHARACTERISTIC_ID_TAG = "CHARACTERISTIC_ID_TAG"
        /**
         * The two codes differ, so onActivityResult can tell the decay picker from the
         * characteristics picker.
         */
        private const val DECAY_REQUEST_CODE = 9201
        private const val CHARACTERISTICS_REQUEST_CODE = 9202

        @JvmStatic
        @JvmOverloads
        fun start(context: Context, skillId: UUID? = null, characteristicId: UUID? = null) {
            val intent = Intent(context, EditSkillActivity::class.java)
            // A null id puts a null string extra, which onCreate treats as absent.
            intent.putExtra(SKILL_ID_TAG, skillId?.toString())
            intent.putExtra(CHARACTERISTIC_ID_TAG, characteristicId?.toString())
            context.startActivityWithAnimation(intent)
        }

        /**
         * The decay of a skill in words, for example "2 XP / 3 days" (the interval in whole weeks,
         * days or hours, whichever divides it).
         */
        @JvmStatic
        fun getSkillDecayDescription(context: Context, skillDecay: SkillDecay?): String {
            // A null decay gives an empty string.
            if (skillDecay == null) return ""
            return "${skillDecay.decayXp.formatDouble()} XP / ${getDecayIntervalDescription(context, skillDecay.decayInterval)}"
        }

        /**
         * An interval in whole weeks, days or hours, whichever divides it, for example "3 days".
         */
        @JvmStatic
        fun getDecayIntervalDescription(context: Context, decayInterval: Long): String {
            // Converts milliseconds to whole hours, truncating: 5_400_000 ms (1.5 h) gives 1.
            val hours = decayInterval / 3_600_000L
            return when {
                // Weeks are checked first: 336 hours gives 2 weeks rather than 14 days, while 72
                // hours fails the 168 test and passes the 24 test, giving 3 days.
                hours > 0 && hours % (24 * 7) == 0L -> "${hours / (24 * 7)} ${context.getString(R.string.notify_weeks)}"
                // Hours that are not whole days, such as 30, fall to the hours case, and so does
                // anything under an hour, which gives 0 hours.
                hours > 0 && hours % 24 == 0L -> "${hours / 24} ${context.getString(R.string.notify_days)}"
                else -> "$hours ${context.getString(R.string.notify_hours)}"
            }
        }
    }
}
