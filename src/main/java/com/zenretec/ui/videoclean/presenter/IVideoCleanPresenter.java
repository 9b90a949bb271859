package com.zenretec.ui.videoclean.presenter;

/**
 * What the short-video clean screen asks of its presenter.
 */
public interface IVideoCleanPresenter {
    void onChildSelectedClick(int groupPosition, int childPosition, int childRealPosition);

    void onCleanStart();

    void onCreateView();

    void onDestroy();

    void onGroupExpandedClick(int position);

    void onGroupSelectedClick(int position);
}
