/*
 * Zero-argument Kotlin function object that, when invoked, runs the inventory item's image-click
 * callback if one is set and returns Unit.
 */
package com.brasaria.liferpgtasks.features.inventory;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class ImageClickAction extends Lambda implements Function0 {
	final InventoryListItem item;

	ImageClickAction(InventoryListItem item) {
		super(0);
		this.item = item;
	}

	public final void invokeAction() {
		Function0<Unit> onImageClicked = item.getOnImageClicked();
		if (onImageClicked != null) {
			onImageClicked.invoke();
		}
	}

	@Override
	public Object invoke() {
		invokeAction();
		return Unit.INSTANCE;
	}
}
