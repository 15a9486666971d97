/*
 * Shows a two-button prompt inviting the user to join the Reddit or Facebook community, and opens
 * that community's page if they accept. The single shared INSTANCE builds the dialog in
 * showJoinDialog. Accepting passes the same CommunityType through onJoinConfirmed to openLink, so
 * the message and the opened link always match.
 */
package com.brasaria.liferpgtasks.view.dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.brasaria.liferpgtasks.R;
import com.brasaria.liferpgtasks.util.AppPreferences2;

public final class CommunityJoinDialog {
    /**
     * Shared singleton; the private constructor means this is the only instance.
     */
    public static final CommunityJoinDialog INSTANCE = new CommunityJoinDialog();

    private CommunityJoinDialog() {}

    public final void showJoinDialog(final Context context,
                                     final CommunityType type){
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.join_us_title);
        String communityName;
        if (type == CommunityType.REDDIT) {
            // The "shown" preference is recorded as soon as the dialog is built, whichever button
            // the user later presses. Any type other than REDDIT takes the Facebook branch.
            AppPreferences2.setJoinRedditShown(true);
            communityName = context.getString(R.string.reddit);
        }else{
            AppPreferences2.setJoinFacebookShown(true);
            communityName = context.getString(R.string.facebook);
        }
        builder.setMessage(context.getString(R.string.join_us_message, communityName));
        builder.setPositiveButton(R.string.action_join,
                (dialog, which) -> onJoinConfirmed(context, type, dialog, which)
        );
        // A null listener still closes the dialog, because AlertDialog buttons dismiss it on click
        // by default.
        builder.setNegativeButton(R.string.close, null);
        builder.show();
    }

    private void onJoinConfirmed(Context context, CommunityType type, DialogInterface dialog, int which) {
        openLink(context, type);
    }

    private void openLink(Context context,
                          CommunityType type) {
        Intent intent;
        if (type == CommunityType.REDDIT) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(context.getString(R.string.subreddit_link)));
        } else {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(context.getString(R.string.app_address_on_facebook)));
        }
        // The link opens in whatever app handles an ACTION_VIEW intent for that URI.
        context.startActivity(intent);
    }

    public enum CommunityType {
        REDDIT,
        FACEBOOK
    }
}
