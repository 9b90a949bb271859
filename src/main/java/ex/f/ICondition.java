/*
 * Declares the hooks a prompt condition supplies: switches, last show time, daily limit, time gap,
 * active days and group match.
 */
package ex.f;


public interface ICondition {
    boolean isCloudSwitchOpened();

    long getLastShowTimeMs();

    int getMaxTimesInOneDay();

    boolean isCustomConditionMeet();

    boolean abGroupMatched();

    int getActiveDays();

    long getShowTimeMsGap();

    String getShowedCountKey();

    boolean isLocalSwitchModify();

    boolean isLocalSwitchOpened();
}
