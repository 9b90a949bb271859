package com.zenretec.ui.dumpclean.images.back;

import com.zenretec.ui.dumpclean.main.MainCleanView;

/**
 * The image retrieve screen as ImageBackPresenter drives it: the same calls as a clean screen.
 */
public interface ImageBackView extends MainCleanView {
}
