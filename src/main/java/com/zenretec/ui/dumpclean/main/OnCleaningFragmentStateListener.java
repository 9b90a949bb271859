package com.zenretec.ui.dumpclean.main;

public interface OnCleaningFragmentStateListener {
}
