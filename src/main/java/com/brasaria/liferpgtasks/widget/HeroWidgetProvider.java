/*
 * Renders a home-screen widget for the current hero, showing name, status text, level, gold, an XP
 * progress bar and the avatar icon, and opens the app's splash screen when tapped. onUpdate calls
 * updateWidget once per widget id. updateWidget combines the hero, the current level status and a
 * 60 dp icon drawable into one Triple, takes the first one and hands it to setupWidget on the main
 * thread, which builds the RemoteViews and pushes them. Because this is asynchronous, onUpdate
 * returns before the widget is redrawn. A tap sends a broadcast carrying the widget id back to
 * this provider, and onReceive turns it into an activity launch.
 */
package com.brasaria.liferpgtasks.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.RemoteViews;

import androidx.core.content.ContextCompat;

import com.brasaria.liferpgtasks.ExtensionsKt;
import com.brasaria.liferpgtasks.R;
import com.brasaria.liferpgtasks.analytics.ThemeManager;
import com.brasaria.liferpgtasks.controllers.HeroController;
import com.brasaria.liferpgtasks.controllers.HeroStatusManager;
import com.brasaria.liferpgtasks.heroavatar.HeroStatus;
import com.brasaria.liferpgtasks.model.Hero;
import com.brasaria.liferpgtasks.model.HeroIconDrawable;
import com.brasaria.liferpgtasks.util.BitmapUtils;
import com.brasaria.liferpgtasks.util.Formats;
import com.brasaria.liferpgtasks.view.activities.SplashActivity;

import kotlin.Triple;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import timber.log.Timber;

public final class HeroWidgetProvider extends AppWidgetProvider {

    /**
     * Holds no state; Companion has only a private constructor.
     */
    public static final Companion companion = new Companion();

    /**
     * Marks broadcasts built by createPendingIntent so onReceive can tell a widget tap from the
     * system broadcasts this receiver also gets.
     */
    private static final String ACTION_HERO_WIDGET_CLICKED = "action_hero_widget_clicked";

    private static final String TAG = "SingleTaskWidgetProv";

    /**
     * Targets this provider, not an activity, so a tap arrives in onReceive. The widget id is used
     * as the request code because PendingIntent matching ignores extras, so each widget instance
     * keeps its own PendingIntent and its own EXTRA_APPWIDGET_ID.
     */
    private PendingIntent createPendingIntent(Context context, int appWidgetId) {
        Intent selfIntent = new Intent(context, HeroWidgetProvider.class);
        selfIntent.setAction(ACTION_HERO_WIDGET_CLICKED);
        selfIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        return PendingIntent.getBroadcast(context, appWidgetId, selfIntent, 0);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // Each id gets its own independent subscription and redraw.
        for (int appWidgetId : appWidgetIds) {
            updateWidget(context, appWidgetManager, appWidgetId);
        }
        // The base implementation is still called after the per-widget updates have been started.
        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle extras = intent.getExtras();
        if(extras != null) {
            // -1 is the "absent" marker, so broadcasts without a widget id skip click handling
            // entirely.
            int appWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
            if (appWidgetId != -1) {
                // Only the tap action launches the app; update and delete broadcasts fall through
                // to super.onReceive, which routes them to onUpdate and the other callbacks.
                if (ACTION_HERO_WIDGET_CLICKED.equals(intent.getAction())) {
                    // NEW_TASK is required to start an activity from a receiver context, and
                    // CLEAR_TASK drops any existing task so the app always restarts at the splash
                    // screen.
                    context.startActivity(new Intent(context, SplashActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                }
            }
        }

        // Always reached, so AppWidgetProvider's own dispatching still happens for every
        // broadcast, including tap broadcasts.
        super.onReceive(context, intent);
    }

    private void updateWidget(Context context, AppWidgetManager appWidgetManager, int widgetId) {
        Timber.d("Updating hero widget");
        // The avatar size in pixels for this device; for example, 60 dp at density 2.0 gives 120
        // px. It is passed to the icon observable.
        final float size = ExtensionsKt.dpToPixels(context, 60.0F);

        // combineLatest emits nothing until all three sources have emitted at least once. After
        // that, every emission from any source produces a new Triple.
        final Observable<Triple<Hero, HeroStatus, HeroIconDrawable>> observable = Observable.combineLatest(
                new HeroController().observeHeroes(),
                new HeroStatusManager().observeCurrentHeroLevelStatus(),
                new HeroStatusManager().observeStatusForLevel(size),
                (hero, heroStatus, iconDrawable) -> new Triple<>(hero, heroStatus, iconDrawable));

        // take(1) renders a single snapshot and then ends the subscription, so the widget does not
        // keep listening. observeOn moves setupWidget onto the main thread.
        observable
                .take(1)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(heroHeroStatusHeroIconDrawable -> setupWidget(context, appWidgetManager, heroHeroStatusHeroIconDrawable, widgetId));
    }

    private void setupWidget(Context context, AppWidgetManager appWidgetManager, Triple<Hero, HeroStatus, HeroIconDrawable> hero, int widgetId) {
        // Both values are truncated to int. For example, exp 45.7 with 100.0 needed gives the XP
        // string resource followed by " : 45/100".
        final String xpText = context.getString(R.string.XP) + " : " + ((int) hero.getFirst().getExp()) + "/" + ((int) hero.getFirst().getExpForCurrentLevel());

        // The layout comes from the current theme, so every theme layout must contain all the view
        // ids set below.
        final RemoteViews remoteViews = new RemoteViews(context.getPackageName(), ThemeManager.Companion.getCurrentHeroLayout());
        remoteViews.setTextViewText(R.id.heroNameTextView, hero.getFirst().getName());
        remoteViews.setTextViewText(R.id.heroStatusTextView, hero.getSecond().getStatus());
        remoteViews.setTextViewText(R.id.heroLevelTextView, context.getString(R.string.hero_level) + " " + hero.getFirst().getLevel());
        remoteViews.setTextViewText(R.id.goldTextView, Formats.preciseFormat.format(hero.getFirst().getGold()));
        remoteViews.setTextViewText(R.id.xpProgressTextView, xpText);

        // The maximum is the XP needed for the level and the progress is the current XP, both
        // truncated. For example, 45 of 100 fills 45% of the bar.
        remoteViews.setProgressBar(R.id.xpProgress,
                (int) hero.getFirst().getExpForCurrentLevel(),
                (int) hero.getFirst().getExp(), false);

        // This is a color resource id, not a color value; ContextCompat.getColor resolves it for
        // each view.
        int textColor = ThemeManager.Companion.getCurrentTextColor();
        remoteViews.setTextColor(R.id.heroNameTextView, ContextCompat.getColor(context, textColor));
        remoteViews.setTextColor(R.id.heroStatusTextView, ContextCompat.getColor(context, textColor));
        remoteViews.setTextColor(R.id.heroLevelTextView, ContextCompat.getColor(context, textColor));
        remoteViews.setTextColor(R.id.goldTextView, ContextCompat.getColor(context, textColor));
        remoteViews.setTextColor(R.id.xpProgressTextView, ContextCompat.getColor(context, textColor));

        Bitmap bitmap = BitmapUtils.loadBitmap(hero.getThird().getIcon());
        // icons in mode 1 are tinted with the theme's text color
        if(hero.getThird().getMode() == 1) {
            // The tint uses the same resolved text color as the labels, so the icon matches the
            // theme.
            Bitmap tintedBitmap = BitmapUtils.applyTint(bitmap, ContextCompat.getColor(context, textColor));
            remoteViews.setImageViewBitmap(R.id.heroImageImageView, tintedBitmap);
        } else {
            remoteViews.setImageViewBitmap(R.id.heroImageImageView, bitmap);
        }

        // The tap target is heroInfoView, and its PendingIntent is unique to this widget id.
        remoteViews.setOnClickPendingIntent(R.id.heroInfoView, createPendingIntent(context, widgetId));
        // Replaces the entire view hierarchy for this one widget instance.
        appWidgetManager.updateAppWidget(widgetId, remoteViews);
    }

    public static final class Companion {
        private Companion() {}
    }

}
