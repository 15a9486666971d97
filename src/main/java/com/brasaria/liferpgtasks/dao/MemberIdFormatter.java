package com.brasaria.liferpgtasks.dao;

import com.brasaria.liferpgtasks.model.FriendsGroup;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

/**
 * Turns each member into its stored text. Member.Companion.fromSerializedString in FriendsGroupDao.readGroup must
 * accept this output.
 */
final class MemberIdFormatter extends Lambda<CharSequence> implements Function1<FriendsGroup.Member, CharSequence> {
    public static final MemberIdFormatter INSTANCE = new MemberIdFormatter();

    MemberIdFormatter() {
        super(1);
    }

    @Override
    public final CharSequence invoke(FriendsGroup.Member member) {
        return member.toSerializedString();
    }
}
