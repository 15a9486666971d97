package com.brasaria.liferpgtasks.controllers;

import com.brasaria.liferpgtasks.dao.ItemImageDao;
import com.brasaria.liferpgtasks.model.TaskIcon;

import g.c0.c.l;
import g.c0.d.m;

import java.util.List;

/**
 * Receives the task images loaded for a group and saves all of them in one ItemImageDao call.
 */
final class ImageCacheCallback extends m implements l {
    final GroupRepository repository;

    ImageCacheCallback(GroupRepository repository) {
        super(1);
        this.repository = repository;
    }

    public final void cacheImages(List<? extends TaskIcon> images) {
        ItemImageDao.saveAll(images);
    }

    @Override
    public Object invoke(Object obj) {
        cacheImages((List) obj);
        return g.w.a;
    }
}
