/*
 * Circular user avatar with two optional badges: a premium icon and a staff icon for admins or
 * moderators. The picture is loaded through Glide. The two badge setters call each other so that
 * whichever is called later hides the other badge, which keeps the premium icon and a staff shield
 * from showing together.
 */
package com.brasaria.liferpgtasks.view.customViews;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Glide;
import com.brasaria.liferpgtasks.ExtensionsKt;
import com.brasaria.liferpgtasks.R;
import com.brasaria.liferpgtasks.binding.AvatarBinding;

public final class AvatarView extends ConstraintLayout {
    private final AttributeSet attributeSet;

    public AvatarView(Context ctx, AttributeSet attributeSet) {
        this(ctx, attributeSet, 0);
    }

    public AvatarView(Context ctx, AttributeSet attributeSet, int defStyleAttr) {
        super(ctx, attributeSet, defStyleAttr);
        this.attributeSet = attributeSet;
        binding = AvatarBinding.inflate(LayoutInflater.from(ctx), this);
    }

    public final AttributeSet getAttributeSet() {
        return attributeSet;
    }

    /**
     * A null string is passed on as a null Uri instead of being parsed.
     */
    public final void setAvatarUri(String uri) {
        setAvatarUri(uri == null ? null : Uri.parse(uri));
    }

    /**
     * The same account-circle drawable is passed to both placeholder and error.
     */
    public final void setAvatarUri(Uri uri) {
        Glide.with(getContext()).load(uri)
                .placeholder(R.drawable.ic_account_circle_black_36dp)
                .error(R.drawable.ic_account_circle_black_36dp)
                .into(binding.userIconImageView);
    }

    /**
     * Showing premium resets the staff badge to REGULAR, and that branch only hides the staff icon
     * without calling back here, so the two setters cannot recurse.
     */
    public final void setIsPremium(boolean isPremium) {
        if (isPremium) {
            ExtensionsKt.fadeInAndVisible(binding.profilePremiumIcon, false);
            setUserTypeBadge(UserType.REGULAR);
        } else ExtensionsKt.fadeOutAndGone(binding.profilePremiumIcon, false);
    }

    /**
     * ADMIN and MODERATOR differ only in their shield drawable, and both clear the premium icon;
     * REGULAR just hides the staff icon.
     */
    public final void setUserTypeBadge(UserType badge) {
        switch (badge) {
            case REGULAR:
                ExtensionsKt.fadeOutAndGone(binding.userTypeIcon, false);
                break;
            case ADMIN: {
                binding.userTypeIcon.setImageResource(R.drawable.ic_shield_star);
                ExtensionsKt.fadeInAndVisible(binding.userTypeIcon, false);
                setIsPremium(false);
                break;
            }
            case MODERATOR: {
                binding.userTypeIcon.setImageResource(R.drawable.ic_shield);
                ExtensionsKt.fadeInAndVisible(binding.userTypeIcon, false);
                setIsPremium(false);
                break;
            }
        }
    }

    public enum UserType {
        REGULAR,
        ADMIN,
        MODERATOR
    }

    /**
     * Assigned in the constructor by inflating the avatar layout into this view, and read by every
     * setter.
     */
    private AvatarBinding binding;
}
