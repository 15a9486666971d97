package com.brasaria.liferpgtasks.view.customViews;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.b_2;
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
     * A null string maps to a null Uri and is not parsed.
     */
    public final void setAvatarUri(String uri) {
        setAvatarUri(uri == null ? null : Uri.parse(uri));
    }

    /**
     * The same account-circle drawable is passed to both U and h.
     */
    public final void setAvatarUri(Uri uri) {
        b_2.t(getContext()).q(uri)
                .U(R.drawable.ic_account_circle_black_36dp)
                .h(R.drawable.ic_account_circle_black_36dp)
                .z0(binding.userIconImageView);
    }

    /**
     * Premium and the ADMIN/MODERATOR badge exclude each other, because each path clears the
     * other. The calls do not loop, because REGULAR and setIsPremium(false) call nothing back.
     */
    public final void setIsPremium(boolean isPremium) {
        if (isPremium) {
            ExtensionsKt.fadeInAndVisible(binding.profilePremiumIcon, false, 1, null);
            setUserTypeBadge(UserType.REGULAR);
        } else ExtensionsKt.fadeOutAndGone(binding.profilePremiumIcon, false, 1, null);
    }

    /**
     * REGULAR only hides the badge icon. It leaves the premium icon as it is.
     */
    public final void setUserTypeBadge(UserType badge) {
        switch (badge) {
            case REGULAR:
                ExtensionsKt.fadeOutAndGone(binding.userTypeIcon, false, 1, null);
                break;
            case ADMIN: {
                binding.userTypeIcon.setImageResource(R.drawable.ic_shield_star);
                ExtensionsKt.fadeInAndVisible(binding.userTypeIcon, false, 1, null);
                setIsPremium(false);
                break;
            }
            case MODERATOR: {
                binding.userTypeIcon.setImageResource(R.drawable.ic_shield);
                ExtensionsKt.fadeInAndVisible(binding.userTypeIcon, false, 1, null);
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

    private AvatarBinding binding;
}
