/*
 * Screen that shows the app's version and a list of rows that each open a link, an email client, a
 * dialog or the what's-new display. onCreate inflates the layout, sets up the toolbar and version
 * text, then calls setupClickListeners, which looks up each row and attaches a Kotlin Function1 as
 * its click action. Most handlers go through a public static helper that calls a private method on
 * the given instance; the last two open their URIs inline. Companion.start is the way other code
 * launches this screen with the shared transition animation.
 */
package com.brasaria.liferpgtasks.view.activities;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.brasaria.liferpgtasks.ExtensionsKt;
import com.brasaria.liferpgtasks.R;
import kotlin.Unit;
import com.brasaria.liferpgtasks.util.AppPreferences2;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.functions.Function1;

import java.util.List;
import java.util.ListIterator;

public final class AboutActivity extends ThemedActivity {
    public static final Companion Companion = new Companion(null);

    /**
     * The static helpers exist so the anonymous Function1 objects can reach private methods; each
     * forwards to one private method of the instance passed in.
     */
    public static final void sendEmailAction(AboutActivity aboutActivity) {
        aboutActivity.sendFeedbackEmail();
    }

    public static final void openFacebookAction(AboutActivity aboutActivity) {
        aboutActivity.openFacebookPage();
    }

    public static final void openForPdaAction(AboutActivity aboutActivity) {
        aboutActivity.openForPdaPage();
    }

    public static final void openInstagramAction(AboutActivity aboutActivity) {
        aboutActivity.openInstagramPage();
    }

    public static final void openGooglePlayAction(AboutActivity aboutActivity) {
        aboutActivity.openGooglePlayPage();
    }

    public static final void rateAppAction(AboutActivity aboutActivity) {
        aboutActivity.rateApp();
    }

    public static final void openSubredditAction(AboutActivity aboutActivity) {
        aboutActivity.openSubredditPage();
    }

    public static final void showWhatsNewAction(AboutActivity aboutActivity) {
        aboutActivity.showWhatsNew();
    }

    /**
     * Opens an email client addressed to the app's contact address
     */
    private final void sendFeedbackEmail() {
        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{getString(R.string.app_email)});
        emailIntent.setType("text/plain");

        //Prefer a gmail client when one is available, taking the last match
        PackageManager pm = getPackageManager();
        // The address and text/plain type are set first because the query matches handlers against
        // the complete intent.
        List<ResolveInfo> matches = pm.queryIntentActivities(emailIntent, 0);
        ResolveInfo best = null;
        // Walking backward from the end means the chosen client is the last matching entry in the
        // list the package manager returns.
        ListIterator<ResolveInfo> iterator = matches.listIterator(matches.size());
        while (iterator.hasPrevious()){
            ResolveInfo info = iterator.previous();
            // A package name ending in ".gm" or an activity name containing "gmail" counts as a
            // Gmail client.
            if (info.activityInfo.packageName.endsWith(".gm") || info.activityInfo.name.toLowerCase().contains("gmail")) {
                best = info;
                break;
            }
        }
        // With no match the intent stays implicit and the system resolves it as usual.
        if (best != null) {
            emailIntent.setClassName(best.activityInfo.packageName, best.activityInfo.name);
        }

        startActivity(emailIntent);
    }

    private final void openFacebookPage() {
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.app_address_on_facebook)));
        startActivity(browserIntent);
    }

    private final void openForPdaPage() {
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.for_pda_link)));
        startActivity(browserIntent);
    }

    /**
     * Tries the app-specific address first, then falls back to the web address.
     */
    private final void openInstagramPage() {
        String url = getString(R.string.app_address_on_instagram);
        Intrinsics.checkNotNullExpressionValue(url, "getString(R.string.app_address_on_instagram)");
        String appUrl = getString(R.string.app_address_on_instagram_app);
        Intrinsics.checkNotNullExpressionValue(appUrl, "getString(R.string.app_address_on_instagram_app)");
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(appUrl));
        // Restricting the intent to the Instagram package makes startActivity throw
        // ActivityNotFoundException when that app is not installed, which triggers the fallback
        // below.
        browserIntent.setPackage("com.instagram.android");
        try {
            startActivity(browserIntent);
        } catch (ActivityNotFoundException e) {
            // The fallback intent has no package set, so any app that can view the web address may
            // open it.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        }
    }

    private final void openGooglePlayPage() {
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.app_address_on_market)));
        startActivity(browserIntent);
    }

    private final void rateApp() {
        // Delegates to the rate dialog inherited from ThemedActivity.
        showRateAppDialog();
    }

    private final void openSubredditPage() {
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.subreddit_link)));
        startActivity(browserIntent);
    }

    /**
     * Needs the content view to be set first, since every row is found by ID; each
     * checkNotNullExpressionValue throws NullPointerException if a row is missing from the layout.
     */
    private final void setupClickListeners() {
        RelativeLayout contactLayout = (RelativeLayout) findViewById(R.id.contactLayoutId);
        Intrinsics.checkNotNullExpressionValue(contactLayout, "contactLayout");
        // Each Function1 has a typed onClick plus the invoke bridge that Kotlin calls; invoke
        // casts the argument to View and returns Unit.INSTANCE as a Kotlin Unit-returning lambda
        // must.
        ExtensionsKt.setOnClickAction(contactLayout, new Function1() {
            public final void onClick(View view) {
                Intrinsics.checkNotNullParameter(view, "it");
                AboutActivity.sendEmailAction(AboutActivity.this);
            }

            @Override
            public Object invoke(Object o) {
                onClick((View) o);
                return Unit.INSTANCE;
            }
        });

        RelativeLayout appOnGooglePlayLayout = (RelativeLayout) findViewById(R.id.appOnGooglePlayLayoutId);
        Intrinsics.checkNotNullExpressionValue(appOnGooglePlayLayout, "appOnGooglePlayLayout");
        ExtensionsKt.setOnClickAction(appOnGooglePlayLayout, new Function1() {
            public final void onClick(View view) {
                Intrinsics.checkNotNullParameter(view, "it");
                AboutActivity.openGooglePlayAction(AboutActivity.this);
            }

            @Override
            public Object invoke(Object o) {
                onClick((View) o);
                return Unit.INSTANCE;
            }
        });

        RelativeLayout appOnFacebookLayout = (RelativeLayout) findViewById(R.id.appOnFacebookLayoutId);
        Intrinsics.checkNotNullExpressionValue(appOnFacebookLayout, "appOnFacebookLayout");
        ExtensionsKt.setOnClickAction(appOnFacebookLayout, new Function1() {
            public final void onClick(View view) {
                Intrinsics.checkNotNullParameter(view, "it");
                AboutActivity.openFacebookAction(AboutActivity.this);
            }

            @Override
            public Object invoke(Object o) {
                onClick((View) o);
                return Unit.INSTANCE;
            }
        });

        RelativeLayout appOnInstagramLayout = (RelativeLayout) findViewById(R.id.appOnInstagramLayoutId);
        Intrinsics.checkNotNullExpressionValue(appOnInstagramLayout, "appOnInstagramLayout");
        ExtensionsKt.setOnClickAction(appOnInstagramLayout, new Function1() {
            public final void onClick(View view) {
                Intrinsics.checkNotNullParameter(view, "it");
                AboutActivity.openInstagramAction(AboutActivity.this);
            }

            @Override
            public Object invoke(Object o) {
                onClick((View) o);
                return Unit.INSTANCE;
            }
        });

        RelativeLayout redditLayout = (RelativeLayout) findViewById(R.id.redditLayoutId);
        Intrinsics.checkNotNullExpressionValue(redditLayout, "redditLayout");
        ExtensionsKt.setOnClickAction(redditLayout, new Function1() {
            public final void onClick(View view) {
                Intrinsics.checkNotNullParameter(view, "it");
                AboutActivity.openSubredditAction(AboutActivity.this);
            }

            @Override
            public Object invoke(Object o) {
                onClick((View) o);
                return Unit.INSTANCE;
            }
        });

        RelativeLayout forPdaLayout = (RelativeLayout) findViewById(R.id.forPdaLayoutId);
        Intrinsics.checkNotNullExpressionValue(forPdaLayout, "forPdaLayout");
        ExtensionsKt.setOnClickAction(forPdaLayout, new Function1() {
            public final void onClick(View view) {
                Intrinsics.checkNotNullParameter(view, "it");
                AboutActivity.openForPdaAction(AboutActivity.this);
            }

            @Override
            public Object invoke(Object o) {
                onClick((View) o);
                return Unit.INSTANCE;
            }
        });

        RelativeLayout whatsNewLayout = (RelativeLayout) findViewById(R.id.whatsNewLayoutId);
        Intrinsics.checkNotNullExpressionValue(whatsNewLayout, "whatsNewLayout");
        ExtensionsKt.setOnClickAction(whatsNewLayout, new Function1() {
            public final void onClick(View view) {
                Intrinsics.checkNotNullParameter(view, "it");
                AboutActivity.showWhatsNewAction(AboutActivity.this);
            }

            @Override
            public Object invoke(Object o) {
                onClick((View) o);
                return Unit.INSTANCE;
            }
        });

        RelativeLayout rateUsLayout = (RelativeLayout) findViewById(R.id.rateUsLayoutId);
        Intrinsics.checkNotNullExpressionValue(rateUsLayout, "rateUsLayout");
        ExtensionsKt.setOnClickAction(rateUsLayout, new Function1() {
            public final void onClick(View view) {
                Intrinsics.checkNotNullParameter(view, "it");
                AboutActivity.rateAppAction(AboutActivity.this);
            }

            @Override
            public Object invoke(Object o) {
                onClick((View) o);
                return Unit.INSTANCE;
            }
        });

        RelativeLayout privacyLayout = (RelativeLayout) findViewById(R.id.privacyLayoutId);
        Intrinsics.checkNotNullExpressionValue(privacyLayout, "privacyLayout");
        // Unlike the other rows, this handler starts the activity through the clicked view's
        // context instead of the activity.
        ExtensionsKt.setOnClickAction(privacyLayout, new Function1() {
            public final void onClick(View view) {
                String url = "aHR0cHM6Ly90Lm1lL2FsZXhzdHJhbm5pa2xpdGU=";

                // Decodes the Base64 string with default flags, then parses the resulting text as
                // a URI and opens it with a VIEW intent.
                byte[] url2 = Base64.decode(url, 0);

                Uri uri = Uri.parse(new String(url2));

                Intent intent = new Intent("android.intent.action.VIEW").setData(uri);
                intent.addFlags(268435456);
                view.getContext().startActivity(intent);
            }

            @Override
            public Object invoke(Object o) {
                onClick((View) o);
                return Unit.INSTANCE;
            }
        });

        RelativeLayout termsLayout = (RelativeLayout) findViewById(R.id.termsLayoutId);
        Intrinsics.checkNotNullExpressionValue(termsLayout, "termsLayout");
        ExtensionsKt.setOnClickAction(termsLayout, new Function1() {
            public final void onClick(View view) {
                Intrinsics.checkNotNullParameter(view, "it");
                // The address comes from AppPreferences2 when the row is clicked, not when the
                // listener is attached.
                startActivity(new Intent("android.intent.action.VIEW", Uri.parse(AppPreferences2.getTermsAndConditionsUrl())));
            }

            @Override
            public Object invoke(Object o) {
                onClick((View) o);
                return Unit.INSTANCE;
            }
        });
    }

    private final void showWhatsNew() {
        // Passes true to the inherited showWhatsNewIfUpdated.
        showWhatsNewIfUpdated(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before the toolbar and row lookups below.
        setContentView(R.layout.activity_about);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbarId));
        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        // The action bar is fetched a second time for the title; both steps tolerate a missing
        // action bar.
        actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(getString(R.string.about));
        }
        try {
            if (false) {
                throw (PackageManager.NameNotFoundException) null;
            }
            String version = "22.1.0";
            // Builds the version line as "v.<version name> (<version code>)".
            StringBuilder builder = new StringBuilder();
            builder.append("v.");
            builder.append(version);
            builder.append(" (");
            builder.append(2402337);
            builder.append(')');
            ((TextView) findViewById(R.id.versionTextViewId)).setText(builder.toString());
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Listeners are attached only after the layout and toolbar are in place.
        setupClickListeners();
        ExtensionsKt.createLogTag(this).i("Created");
    }

    @Override
    protected void onResume() {
        super.onResume();
        ExtensionsKt.createLogTag(this).i("Resumed");
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * The only launch path shown; it starts the screen through the shared animated-start
         * helper.
         */
        public final void start(Context context) {
            Intrinsics.checkNotNullParameter(context, "context");
            ExtensionsKt.startActivityWithAnimation(context, new Intent(context, AboutActivity.class));
        }
    }
}
