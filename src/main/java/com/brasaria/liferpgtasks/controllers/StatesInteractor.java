/*
 * Streams and stores referral store item states. saveRemoteStates and clearRemoteStates go to
 * ReferralInfoDao, and observeStates reads from it. saveLocalStates calls
 * ReferralInfoRepository.saveReferralInfo, and clearLocalStates calls the repository's
 * fetchReferralInfo. Each method touches exactly one of the two.
 */
package com.brasaria.liferpgtasks.controllers;

import com.brasaria.liferpgtasks.dao.ReferralInfoDao;
import com.brasaria.liferpgtasks.firestore.ReferralInfoRepository;
import com.brasaria.liferpgtasks.model.ReferralStoreItemsStates;

import kotlin.jvm.internal.Intrinsics;

import rx.Observable;

public final class StatesInteractor {

    public final Observable<ReferralStoreItemsStates> observeStates() {
        return ReferralInfoDao.INSTANCE.observeReferralStates();
    }

    public final void saveLocalStates(ReferralStoreItemsStates states) {
        Intrinsics.checkNotNullParameter(states, "states");
        ReferralInfoRepository.INSTANCE.saveReferralInfo(states);
    }

    public final void saveRemoteStates(ReferralStoreItemsStates states) {
        Intrinsics.checkNotNullParameter(states, "states");
        ReferralInfoDao.INSTANCE.saveReferralStates(states);
    }

    public final void clearRemoteStates() {
        ReferralInfoDao.INSTANCE.clearReferralInfo();
    }

    public final void clearLocalStates() {
        ReferralInfoRepository.INSTANCE.fetchReferralInfo();
    }
}
