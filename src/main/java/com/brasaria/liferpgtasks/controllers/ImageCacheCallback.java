/*
 * Receives the task icons loaded by loadGroupTaskImages during GroupRepository.fetchGroup and
 * saves them all to ItemImageDao in one call.
 */
package com.brasaria.liferpgtasks.controllers;

import com.brasaria.liferpgtasks.dao.ItemImageDao;
import com.brasaria.liferpgtasks.model.TaskIcon;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import java.util.List;

final class ImageCacheCallback extends Lambda implements Function1 {
    final GroupRepository repository;

    ImageCacheCallback(GroupRepository repository) {
        super(1);
        this.repository = repository;
    }

    public final void cacheImages(List<? extends TaskIcon> images) {
        ItemImageDao.INSTANCE.saveAll(images);
    }

    /**
     * Function1 entry point: casts the argument to a list of icons and returns Unit.
     */
    @Override
    public Object invoke(Object obj) {
        cacheImages((List) obj);
        return Unit.INSTANCE;
    }
}
