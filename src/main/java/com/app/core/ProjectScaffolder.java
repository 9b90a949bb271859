/*
 * Holds a source-root path and three private steps. Each step builds a helper from a ProjectConfig
 * and runs it: downloads-database schema generation, download schema creation, or report-table
 * export. main constructs a ProjectConfig.
 */
package com.app.core;

public class ProjectScaffolder {
    public static final String SOURCE_ROOT = "app/src/main/java";

    public static void main(String[] args) throws Exception {
        new ProjectConfig();
    }

    /**
     * Any exception from the helper reaches the caller, since nothing here catches it.
     */
    private static void configureDownloadsDb(ProjectConfig config) throws Exception {
        DownloadsDbConfigurer dbConfigurer = new DownloadsDbConfigurer(config);
        dbConfigurer.generateSchema();
    }

    private static void createDownloadSchema(ProjectConfig config) throws Exception {
        DownloadSchema schema = new DownloadSchema(config);
        schema.createSchema();
    }

    private static void exportDownloadReportTable(ProjectConfig config) throws Exception {
        DownloadReportTable downloadReportTable = new DownloadReportTable(config);
		downloadReportTable.export();
    }
}
