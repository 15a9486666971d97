package com.brasaria.liferpgtasks.controllers;

import com.brasaria.liferpgtasks.dao.ReferralInfoDao;
import com.brasaria.liferpgtasks.firestore.ReferralInfoRepository;
import com.brasaria.liferpgtasks.model.ReferralStoreItemsStates;

import g.c0.d.l;

import j.e_2;

/**
 * Moves referral store item states between ReferralInfoDao and ReferralInfoRepository. Observing
 * reads only from ReferralInfoDao.
 */
public final class StatesInteractor {

    public final e_2<ReferralStoreItemsStates> observeStates() {
        return ReferralInfoDao.INSTANCE.observeReferralStates();
    }

    public final void saveLocalStates(ReferralStoreItemsStates states) {
        l.i(states, "states");
        ReferralInfoRepository.INSTANCE.saveReferralInfo(states);
    }

    public final void saveRemoteStates(ReferralStoreItemsStates states) {
        l.i(states, "states");
        ReferralInfoDao.INSTANCE.saveReferralStates(states);
    }

    public final void clearRemoteStates() {
        ReferralInfoDao.INSTANCE.clearReferralInfo();
    }

    public final void clearLocalStates() {
        ReferralInfoRepository.INSTANCE.fetchReferralInfo();
    }
}
