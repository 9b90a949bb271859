/*
 * Describes a download report table and passes the description to a ProjectConfig, which generates
 * code from it. export creates an EntityBuilder with the schema version and target package and
 * marks it dirty. It then has defineColumns add the DownloadReport entity with its columns and a
 * composite index, and finally calls generate with the output source root. The entity is fully
 * defined on the builder before generate runs, so the generated code covers every column and the
 * index.
 */
package com.app.core;

public class DownloadReportTable {

    private static final int DAO_VERSION = 12;
    private static final String DAO_PACKAGE = "com.melrevik.os.download.logreport.dao";

    private static final String TABLE_NAME = "DownloadReport";
    /**
     * Receives the finished schema in export and is set once in the constructor.
     */
    private final ProjectConfig writer;

    public DownloadReportTable(ProjectConfig writer) {
        this.writer = writer;
    }

    /**
     * Adds an auto-increment id and the report columns. It keeps the built properties for
     * download_id and type because the index at the end refers to them.
     */
    private void defineColumns(EntityBuilder schema) {
        ComponentInfo entity = schema.addEntity(TABLE_NAME);
        entity.addIdProperty().autoincrement();
        // download_id is unique on its own and is also the first column of the composite index
        // below.
        EntityProperty downloadId = entity.property("download_id").dbType("download id").unique().build();
        entity.property("soft_id").dbType("Soft id");
        entity.property("mac");
        entity.property("imei");
        entity.property("android_id").dbType("Android ID");
        entity.property("imsi");
        entity.property("platform");
        entity.property("extraInfo").dbType("Data from server");
        entity.property("version");
        entity.requiredProperty("vercode");
        entity.property("channel");
        entity.property("softName");
        entity.requiredProperty("sourceFrom").dbType("Possibile values: {@link #SOURCEFROM_NORMAL},{@link #SOURCEFROM_LM},{@link #SOURCEFROM_NORMAL_TO_LM}");
        entity.requiredProperty("is_update").dbType("Possibile values: {@link Impl#DOWN_TYPE_DOWN},{@link Impl#DOWN_TYPE_UPDATE}");
        // type is the second column of the composite index.
        EntityProperty type = entity.requiredProperty("type").build();
        entity.requiredProperty("reported").dbType("Is ever reported, 0 means false, 1 means true");

        entity.property("fileMd5").dbType("Apk file MD5");
        entity.requiredProperty("softVercode").dbType("Apk file version code");
        entity.property("packageName");
        entity.requiredProperty("appVercode").dbType("app version code");
        entity.property("appVersion").dbType("app version name");
        entity.requiredProperty("typeId").dbType("app type: soft  or  game");
        entity.property("cateId").dbType("app cate");
        entity.property("cateTitle");
        entity.requiredProperty("isMd5Changed").dbType("0 means unchanged, 1 means changed");
        entity.property("downloadUuid");
        entity.property("userId");
        entity.property("passId");
        entity.property("title");
        entity.property("iconUrl");

        entity.requiredProperty("isAd");
        entity.requiredProperty("yybAd");

        // The index is labelled download_report_unique and covers download_id, then type. It is
        // flagged and given the contract class named in setContract.
        ScanOptions indexOptions = new ScanOptions();
        indexOptions.withLabel("download_report_unique");
        indexOptions.addColumn(downloadId);
        indexOptions.addColumn(type);
        indexOptions.markFlagged();
        entity.addIndex(indexOptions).setContract("com.melrevik.os.download.DownloadsContract.Impl");
    }

    public void export() throws Exception {
        EntityBuilder schema = new EntityBuilder(DAO_VERSION, DAO_PACKAGE);
        schema.setDirty();
        defineColumns(schema);
        writer.generate(schema, "app/src/main/java");
    }

}
