/*
 * Edits one characteristic's title and image. When started with an id, onCreate loads the stored
 * characteristic and its image once and fills the title field. Without an id, the random
 * characteristicId stays and OK creates a new characteristic. The image view shows the picked or
 * loaded image, else a default icon built from the id. A pick starts in showItemImageSelection and
 * comes back through onItemImageReceived.
 */
package com.brasaria.liferpgtasks.view.activities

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
import com.brasaria.liferpgtasks.controllers.CharacteristicRepository
import com.brasaria.liferpgtasks.controllers.ItemImagesInteractor
import com.brasaria.liferpgtasks.finishActivityWithTransition
import com.brasaria.liferpgtasks.model.Characteristic
import com.brasaria.liferpgtasks.model.TaskIcon
import com.brasaria.liferpgtasks.parseUuid
import com.brasaria.liferpgtasks.startActivityWithAnimation
import com.brasaria.liferpgtasks.util.ToastUtils
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.lang.kotlin.addTo
import java.util.UUID

/**
 * The characteristic editor: title and image of the characteristic the callers open it with, or of a
 * new one (level 1). OK stores it; an empty title is refused with a toast.
 */
class EditCharacteristicActivity : ThemedActivity() {

    private val characteristicRepository = CharacteristicRepository()
    private val itemImagesInteractor = ItemImagesInteractor()
    /**
     * Null while creating a new characteristic, or when no stored one was found for the id; OK
     * then adds instead of updating.
     */
    private var characteristic: Characteristic? = null
    /** The id a new characteristic and its image are stored under. */
    private var characteristicId = UUID.randomUUID()
    /**
     * Holds only a picked or loaded image; the default icon is never kept here.
     */
    private var itemImage: TaskIcon? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_edit_characteristic)
        applyStatusBarColor()
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        findViewById<ImageView>(R.id.itemImageView)!!.setOnClickListener {
            // The id is passed so the picked image belongs to this characteristic; image and color
            // are null until an image is picked or loaded.
            showItemImageSelection(characteristicId, itemImage?.image, itemImage?.color)
        }
        intent.getStringExtra(CHARACTERISTIC_ID_TAG)?.parseUuid()?.let { id ->
            characteristicId = id
            // take(1) loads only once, so later changes in storage do not overwrite what is being
            // typed. The pair waits until both the characteristic and the image source have
            // emitted.
            Observable.combineLatest(characteristicRepository.getCharacteristic(id), itemImagesInteractor.observeImage(id)) { loaded, image -> loaded to image }
                    .take(1).observeOn(AndroidSchedulers.mainThread())
                    .subscribe { (loaded, image) ->
                        characteristic = loaded
                        if (image != null) itemImage = image
                        if (loaded != null) {
                            supportActionBar?.title = loaded.title
                            findViewById<EditText>(R.id.titleEditText)!!.setText(loaded.title)
                        }
                        showImage()
                    }.addTo(subscriptions)
        }
        // Shows the default icon at once, before any load finishes.
        showImage()
    }

    private fun showImage() {
        findViewById<ImageView>(R.id.itemImageView)!!.bindItemImageThemed(itemImage ?: TaskIcon.brainWithId(characteristicId), this)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_with_ok_button, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId != R.id.ok_button) return super.onOptionsItemSelected(item)
        val title = findViewById<EditText>(R.id.titleEditText)!!.text.toString()
        // Only an empty title is refused; a title made of spaces passes.
        if (title.isEmpty()) {
            ToastUtils.showToast(R.string.empty_title_error)
            return true
        }
        val existing = characteristic
        if (existing == null) {
            characteristicRepository.addCharacteristic(Characteristic(title, 1.0, characteristicId))
        } else {
            // The loaded object is changed in place and then stored, keeping its other fields.
            existing.title = title
            characteristicRepository.updateCharacteristic(existing)
        }
        // With no picked or loaded image nothing is stored, so the default icon stays a display
        // fallback.
        itemImage?.let { itemImagesInteractor.saveItemImage(it) }
        finishActivityWithTransition()
        return true
    }

    /** The picked image is kept and stored with the characteristic. */
    override fun onItemImageReceived(itemImage: TaskIcon) {
        this.itemImage = itemImage
        showImage()
    }

    companion object {
        private const val CHARACTERISTIC_ID_TAG = "CHARACTERISTIC_ID_TAG"

        @JvmStatic
        @JvmOverloads
        fun start(context: Context, characteristicId: UUID? = null) {
            val intent = Intent(context, EditCharacteristicActivity::class.java)
            intent.putExtra(CHARACTERISTIC_ID_TAG, characteristicId?.toString())
            context.startActivityWithAnimation(intent)
        }
    }
}
