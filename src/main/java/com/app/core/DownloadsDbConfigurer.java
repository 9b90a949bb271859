/*
 * Describes a schema with one DownloadsExtra entity and hands it to ProjectConfig to generate code
 * under app/src/main/java. The entity has an autoincrement id, a string deeplink and long columns
 * downloadId, autoOpen, isAd and yybAd. generateSchema builds it at version 2 in the DAO package,
 * marks it dirty, then adds the table and generates.
 */
package com.app.core;

public class DownloadsDbConfigurer {
    private static final String DAO_PACKAGE = "com.melrevik.os.download.dao.extra";
    private static final String EXTRA_TABLE = "DownloadsExtra";
    private final ProjectConfig projectConfig;
    private static final int DB_VERSION = 2;

    public DownloadsDbConfigurer(ProjectConfig config) {
        projectConfig = config;
    }

    private void defineExtraTable(EntityBuilder builder) {
        ComponentInfo downloadInfo = builder.addEntity(EXTRA_TABLE);
        downloadInfo.addIdProperty().autoincrement();
        downloadInfo.addLongProperty("downloadId");
        downloadInfo.addLongProperty("autoOpen");
        downloadInfo.addStringProperty("deeplink");
        downloadInfo.addLongProperty("isAd");
        downloadInfo.addLongProperty("yybAd");
    }

    public void generateSchema() throws Exception {
        EntityBuilder schemaBuilder = new EntityBuilder(DB_VERSION, DAO_PACKAGE);
        schemaBuilder.setDirty();
        defineExtraTable(schemaBuilder);
        projectConfig.generate(schemaBuilder, "app/src/main/java");
    }
}
