package com.brasaria.liferpgtasks.dao;

import com.brasaria.liferpgtasks.model.FriendsGroup;

import g.c0.c.l;
import g.c0.d.m;

/**
 * Turns each member into its stored text. Member.Companion.parse in FriendsGroupDao.readGroup must
 * accept this output.
 */
final class MemberIdFormatter extends m<CharSequence> implements l<FriendsGroup.Member, CharSequence> {
    public static final MemberIdFormatter INSTANCE = new MemberIdFormatter();

    MemberIdFormatter() {
        super(1);
    }

    @Override
    public final CharSequence invoke(FriendsGroup.Member member) {
        return member.toSerializedString();
    }
}
