/*
 * Shows a grid of PNG avatar assets for the hero to pick from. start passes the hero level as an
 * extra, and onCreate reads it before setupIconGrid because the adapter captures heroLevel when it
 * is built. setupIconGrid lists the asset directory, turns the names into asset paths and sizes
 * icons from the screen width and column count. Each holder decodes a scaled bitmap tinted with
 * the theme text color. A tap saves the avatar through HeroStatusManager, logs an analytics event
 * and closes the activity.
 */
package com.brasaria.liferpgtasks.view.activities

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.PorterDuff
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.brasaria.liferpgtasks.R
import com.brasaria.liferpgtasks.analytics.BackupManager
import com.brasaria.liferpgtasks.analytics.AnalyticsTracker
import com.brasaria.liferpgtasks.controllers.HeroStatusManager
import com.brasaria.liferpgtasks.finishActivityWithTransition
import com.brasaria.liferpgtasks.createLogTag
import com.brasaria.liferpgtasks.model.HeroAvatar
import com.brasaria.liferpgtasks.startActivityWithAnimation
import com.brasaria.liferpgtasks.util.BitmapUtils
import java.io.IOException

class EditHeroIconActivity : ThemedActivity() {

    /**
     * Stays 0 until onCreate reads the extra.
     */
    private var heroLevel = 0

    private fun setupIconGrid() {
        val icons = try {
            // Every slash is stripped from imageDirectory for the listing, which returns bare file
            // names.
            assets.list(HeroAvatar.imageDirectory.replace("/", ""))?.toList()
        } catch (e: IOException) {
            createLogTag().e(e, "Could not list assets")
            // A failed listing becomes null, which turns into an empty grid below.
            null
        }

        val metrics = DisplayMetrics()
        @Suppress("DEPRECATION")
        windowManager.defaultDisplay.getMetrics(metrics)

        val screenWidth = metrics.widthPixels
        val columnsCount = resources.getInteger(R.integer.avatars_columns_number)
        // Integer division comes first, so 1080 px over 4 columns gives 270, times 0.85 is 229.5,
        // truncated to 229.
        val imageWidth = screenWidth / columnsCount * 0.85

        // Names are appended directly to imageDirectory, so the paths resolve in assets.open only
        // if imageDirectory ends with a separator.
        val absoluteUrls = icons?.filter { it.endsWith(".png") }
            ?.map { HeroAvatar.imageDirectory + it } ?: emptyList()

        val iconsList = findViewById<RecyclerView>(R.id.recyclerView)!!
        iconsList.adapter = IconAdapter(
            names = absoluteUrls,
            context = this,
            tintColor = this.resolveThemeColor(R.attr.textColorNormal),
            iconSize = imageWidth.toInt(),
            heroLevel = heroLevel,
            onIconSelected = { finishActivityWithTransition() }
        )
        // Uses the same columnsCount that sized the icons, so each icon fits its column.
        findViewById<RecyclerView>(R.id.recyclerView)!!.layoutManager = GridLayoutManager(this, columnsCount)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_edit_hero_icon)

        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.title = getString(R.string.edit_hero_fragment_title)

        // Throws if the activity is started without extras; start always supplies
        // HERO_LEVEL_EXTRA.
        val extras = intent.extras!!
        heroLevel = extras.getInt("HERO_LEVEL_EXTRA")

        setupIconGrid()

        createLogTag().i("Created")
    }

    override fun onResume() {
        super.onResume()
        createLogTag().i("Resumed")
    }

    private inner class IconViewHolder(
        root: View,
        private val iconSize: Int,
        private val heroLevel: Int,
    ) : RecyclerView.ViewHolder(root) {

        /**
         * Holds the last decoded bitmap so a rebind can recycle it before decoding the next one.
         */
        private var currentBitmap: Bitmap? = null
        private val imageView: ImageView = itemView.findViewById(R.id.change_hero_image_item)!!

        fun bind(name: String, tintColor: Int, onIconSelected: () -> Unit) {
            try {
                val open = assets.open(name)
                currentBitmap?.recycle()

                currentBitmap = BitmapUtils.decodeScaledBitmap(open, iconSize)
                val filter = BitmapDrawable(resources, currentBitmap)
                filter.setColorFilter(tintColor, PorterDuff.Mode.SRC_ATOP)

                imageView.setImageDrawable(filter)

            } catch (e: IOException) {
                // If the scaled decode throws, the asset is reopened and decoded at full size. If
                // that also fails, the view keeps whatever it showed before.
                try {
                    val open = assets.open(name)
                    val drawable = Drawable.createFromStream(open, null)

                    // createFromStream can return null, and then the tint is skipped and the image
                    // cleared.
                    drawable?.setColorFilter(tintColor, PorterDuff.Mode.SRC_ATOP)
                    imageView.setImageDrawable(drawable)

                } catch (e1: IOException) {
                    e1.printStackTrace()
                }
            }

            // The listener is replaced on every bind so it always refers to the currently bound
            // asset path.
            imageView.setOnClickListener {
                HeroStatusManager().updateHeroIcon(HeroAvatar(name, 1, ""), heroLevel)
                // Logs the change under the "appIcon" label together with the chosen path.
                BackupManager.getInstance().tracker.logEvent(AnalyticsTracker.Event.HeroIconChanged("appIcon", name))
                onIconSelected.invoke()
            }
        }
    }

    private inner class IconAdapter(
        private val names: List<String>,
        private val context: Context,
        private val tintColor: Int,
        private val iconSize: Int,
        private val heroLevel: Int,
        private val onIconSelected: () -> Unit,
    ) : RecyclerView.Adapter<IconViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): IconViewHolder {
            val inflater = LayoutInflater.from(context)
            val itemView = inflater
                .inflate(R.layout.recycler_view_item_change_image, parent, false)
            // Every holder gets the adapter's icon size and hero level, while the tint and
            // callback arrive per bind.
            return IconViewHolder(itemView, iconSize, heroLevel)
        }

        override fun onBindViewHolder(holder: IconViewHolder, position: Int) {
            holder.bind(names[position], tintColor, onIconSelected)
        }

        override fun getItemCount(): Int = names.size
    }

    companion object {

        /**
         * The extra key must match the one read in onCreate.
         */
        fun start(context: Context, heroLevel: Int) {
            Intent(context, EditHeroIconActivity::class.java).apply {
                putExtra("HERO_LEVEL_EXTRA", heroLevel)
                context.startActivityWithAnimation(this)
            }
        }
    }
}
