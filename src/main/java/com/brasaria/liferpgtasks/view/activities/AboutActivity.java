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
import com.brasaria.liferpgtasks.ViewIds;
import com.brasaria.liferpgtasks.util.AppUtils;

import g.c0.d.g_2;
import g.c0.d.l;
import g.w;

import java.util.List;
import java.util.ListIterator;

public final class AboutActivity extends ThemedActivity {
    public static final Companion Companion = new Companion(null);

    /**
     * Static entry points forwarding to the private handlers. The click listeners below call
     * these.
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
        // No handler is caught here, so with no matching activity startActivity throws.
        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{getString(R.string.app_email)});
        emailIntent.setType("text/plain");

        //Prefer a gmail client when one is available, taking the last match
        PackageManager pm = getPackageManager();
        List<ResolveInfo> matches = pm.queryIntentActivities(emailIntent, 0);
        ResolveInfo best = null;
        // Walks the list from the end and stops at the first hit, so the last matching entry wins.
        // With no match, the intent stays unbound and the system chooses a client.
        ListIterator<ResolveInfo> iterator = matches.listIterator(matches.size());
        while (iterator.hasPrevious()){
            ResolveInfo info = iterator.previous();
            if (info.activityInfo.packageName.endsWith(".gm") || info.activityInfo.name.toLowerCase().contains("gmail")) {
                best = info;
                break;
            }
        }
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

    private final void openInstagramPage() {
        String url = getString(R.string.app_address_on_instagram);
        l.h(url, "getString(R.string.app_address_on_instagram)");
        String appUrl = getString(R.string.app_address_on_instagram_app);
        l.h(appUrl, "getString(R.string.app_address_on_instagram_app)");
        // The app-specific link is restricted to the Instagram package first. If that app is
        // missing, ActivityNotFoundException falls back to opening the web address.
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(appUrl));
        browserIntent.setPackage("com.instagram.android");
        try {
            startActivity(browserIntent);
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        }
    }

    private final void openGooglePlayPage() {
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.app_address_on_market)));
        startActivity(browserIntent);
    }

    private final void rateApp() {
        showRateAppDialog();
    }

    private final void openSubredditPage() {
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.subreddit_link)));
        startActivity(browserIntent);
    }

    /**
     * Each listener's invoke forwards to its onClick.
     */
    private final void setupClickListeners() {
        RelativeLayout contactLayout = (RelativeLayout) findViewById(ViewIds.contactLayoutId);
        l.h(contactLayout, "contactLayout");
        ExtensionsKt.setOnClickAction(contactLayout, new g.c0.c.l() {
            public final void onClick(View view) {
                l.i(view, "it");
                AboutActivity.sendEmailAction(AboutActivity.this);
            }

            @Override
            public Object invoke(Object o) {
                onClick((View) o);
                return w.a;
            }
        });

        RelativeLayout appOnGooglePlayLayout = (RelativeLayout) findViewById(ViewIds.appOnGooglePlayLayoutId);
        l.h(appOnGooglePlayLayout, "appOnGooglePlayLayout");
        ExtensionsKt.setOnClickAction(appOnGooglePlayLayout, new g.c0.c.l() {
            public final void onClick(View view) {
                l.i(view, "it");
                AboutActivity.openGooglePlayAction(AboutActivity.this);
            }

            @Override
            public Object invoke(Object o) {
                onClick((View) o);
                return w.a;
            }
        });

        RelativeLayout appOnFacebookLayout = (RelativeLayout) findViewById(ViewIds.appOnFacebookLayoutId);
        l.h(appOnFacebookLayout, "appOnFacebookLayout");
        ExtensionsKt.setOnClickAction(appOnFacebookLayout, new g.c0.c.l() {
            public final void onClick(View view) {
                l.i(view, "it");
                AboutActivity.openFacebookAction(AboutActivity.this);
            }

            @Override
            public Object invoke(Object o) {
                onClick((View) o);
                return w.a;
            }
        });

        RelativeLayout appOnInstagramLayout = (RelativeLayout) findViewById(ViewIds.appOnInstagramLayoutId);
        l.h(appOnInstagramLayout, "appOnInstagramLayout");
        ExtensionsKt.setOnClickAction(appOnInstagramLayout, new g.c0.c.l() {
            public final void onClick(View view) {
                l.i(view, "it");
                AboutActivity.openInstagramAction(AboutActivity.this);
            }

            @Override
            public Object invoke(Object o) {
                onClick((View) o);
                return w.a;
            }
        });

        RelativeLayout redditLayout = (RelativeLayout) findViewById(ViewIds.redditLayoutId);
        l.h(redditLayout, "redditLayout");
        ExtensionsKt.setOnClickAction(redditLayout, new g.c0.c.l() {
            public final void onClick(View view) {
                l.i(view, "it");
                AboutActivity.openSubredditAction(AboutActivity.this);
            }

            @Override
            public Object invoke(Object o) {
                onClick((View) o);
                return w.a;
            }
        });

        RelativeLayout forPdaLayout = (RelativeLayout) findViewById(ViewIds.forPdaLayoutId);
        l.h(forPdaLayout, "forPdaLayout");
        ExtensionsKt.setOnClickAction(forPdaLayout, new g.c0.c.l() {
            public final void onClick(View view) {
                l.i(view, "it");
                AboutActivity.openForPdaAction(AboutActivity.this);
            }

            @Override
            public Object invoke(Object o) {
                onClick((View) o);
                return w.a;
            }
        });

        RelativeLayout whatsNewLayout = (RelativeLayout) findViewById(ViewIds.whatsNewLayoutId);
        l.h(whatsNewLayout, "whatsNewLayout");
        ExtensionsKt.setOnClickAction(whatsNewLayout, new g.c0.c.l() {
            public final void onClick(View view) {
                l.i(view, "it");
                AboutActivity.showWhatsNewAction(AboutActivity.this);
            }

            @Override
            public Object invoke(Object o) {
                onClick((View) o);
                return w.a;
            }
        });

        RelativeLayout rateUsLayout = (RelativeLayout) findViewById(ViewIds.rateUsLayoutId);
        l.h(rateUsLayout, "rateUsLayout");
        ExtensionsKt.setOnClickAction(rateUsLayout, new g.c0.c.l() {
            public final void onClick(View view) {
                l.i(view, "it");
                AboutActivity.rateAppAction(AboutActivity.this);
            }

            @Override
            public Object invoke(Object o) {
                onClick((View) o);
                return w.a;
            }
        });

        RelativeLayout privacyLayout = (RelativeLayout) findViewById(ViewIds.privacyLayoutId);
        l.h(privacyLayout, "privacyLayout");
        ExtensionsKt.setOnClickAction(privacyLayout, new g.c0.c.l() {
            public final void onClick(View view) {
                // The link is kept Base64-encoded and decoded only when clicked. It is started
                // from the view's context.
                String url = "aHR0cHM6Ly90Lm1lL2FsZXhzdHJhbm5pa2xpdGU=";

                byte[] url2 = Base64.decode(url, 0);

                Uri uri = Uri.parse(new String(url2));

                Intent intent = new Intent("android.intent.action.VIEW").setData(uri);
                intent.addFlags(268435456);
                view.getContext().startActivity(intent);
            }

            @Override
            public Object invoke(Object o) {
                onClick((View) o);
                return w.a;
            }
        });

        RelativeLayout termsLayout = (RelativeLayout) findViewById(ViewIds.termsLayoutId);
        l.h(termsLayout, "termsLayout");
        ExtensionsKt.setOnClickAction(termsLayout, new g.c0.c.l() {
            public final void onClick(View view) {
                l.i(view, "it");
                startActivity(new Intent("android.intent.action.VIEW", Uri.parse(AppUtils.getTermsAndConditionsUrl())));
            }

            @Override
            public Object invoke(Object o) {
                onClick((View) o);
                return w.a;
            }
        });
    }

    private final void showWhatsNew() {
        showWhatsNewIfUpdated(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        p2((Toolbar) findViewById(ViewIds.toolbarId));
        androidx.appcompat.app.a actionBar = h2();
        if (actionBar != null) {
            actionBar.r(true);
        }
        actionBar = h2();
        if (actionBar != null) {
            actionBar.u(getString(R.string.about));
        }
        try {
            if (false) {
                throw (PackageManager.NameNotFoundException) null;
            }
            String version = "22.1.0";
            // The label reads "v." followed by the version name and then the build number in
            // parentheses.
            StringBuilder builder = new StringBuilder();
            builder.append("v.");
            builder.append(version);
            builder.append(" (");
            builder.append(2402337);
            builder.append(')');
            ((TextView) findViewById(ViewIds.versionTextViewId)).setText(builder.toString());
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Listeners are attached only after setContentView, so findViewById can resolve the
        // layouts.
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

        public Companion(g_2 marker) {
            this();
        }

        public final void start(Context context) {
            l.i(context, "context");
            ExtensionsKt.startActivityWithAnimation(context, new Intent(context, AboutActivity.class));
        }
    }
}
