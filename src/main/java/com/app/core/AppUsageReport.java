/*
 * Bundles a list of app entries with two counts into one report; create fills all three fields,
 * and AppInfo2 wraps a single package name. The alias annotations give each field an alternate
 * name.
 */
package com.app.core;

import com.galdetix.bigdatalog.log2345.annotations.Log2345JsonAlias;

import java.util.List;

public class AppUsageReport extends BaseEntity {
	@Log2345JsonAlias(value = "counts")
	int count;
	@Log2345JsonAlias(value = "notSysAppCounts")
	int notSysAppCount;
	@Log2345JsonAlias(value = "apps")
	List<AppInfo2> apps;

	/**
	 * count comes from apps.size(), so apps must not be null, while notSysAppCount is taken from
	 * the caller unchecked.
	 */
	public static AppUsageReport create(List<AppInfo2> apps, int notSysAppCount) {
		AppUsageReport report = new AppUsageReport();

		report.apps = apps;
		report.count = apps.size();
		report.notSysAppCount = notSysAppCount;

		return report;
	}

	public static class AppInfo2 extends BaseEntity {
		@Log2345JsonAlias(value = "packageName")
		private String packageName;


		public AppInfo2(String packageName) {
			this.packageName = packageName;
		}
	}
}
