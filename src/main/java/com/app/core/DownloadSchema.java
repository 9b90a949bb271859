/*
 * Describes a Downloads table for a code generator and then runs the generator. createSchema makes
 * an EntityBuilder with version 126 and the com.melrevik.os.download.dao package, and marks it
 * dirty. It then lets defineDownloadColumns add an autoincrement id, the remaining columns and
 * three imports. Finally it hands the builder to the ProjectConfig given to the constructor, which
 * generates into app/src/main/java. Many columns pass documentation prose through dbType.
 */
package com.app.core;

public class DownloadSchema {
   /**
    * Same string that defineDownloadColumns passes to addEntity.
    */
   private static final String TABLE_NAME = "Downloads";
   /**
    * Same package string that createSchema passes as a literal to the EntityBuilder constructor.
    */
   private static final String AUTHORITY = "com.melrevik.os.download.dao";
   /**
    * Same value as the version literal 126 that createSchema passes to the EntityBuilder
    * constructor.
    */
   private static final int PROVIDER_VERSION = 126;
   /**
    * Receives the finished builder in createSchema; it is the only collaborator this class holds.
    */
   private final ProjectConfig dbHelper;

   /**
    * Adds the Downloads entity to the given builder. Each property name is passed exactly as
    * written, mixing camelCase and snake_case, so renaming one here changes the name the generator
    * receives.
    */
   private void defineDownloadColumns(EntityBuilder entity) {
      ComponentInfo info = entity.addEntity("Downloads");
      // The id property is added first and set to autoincrement, before every other column.
      info.addIdProperty().autoincrement();
      info.addStringProperty("uri").dbType("The name of the column containing the URI of the data being downloaded.\n<P>Type: TEXT</P>\n<P>Owner can Init/Read</P>");
      info.addStringProperty("appEntity").dbType("The name of the column containing application-specific data.\n<P>Type: TEXT</P>\n<P>Owner can Init/Read/Write</P>");
      info.addIntProperty("delete_file");
      info.addIntProperty("downPartial");
      info.addIntProperty("targetSize");
      info.addStringProperty("fileName").dbType("The name of the column containing the filename where the downloaded data\nwas actually stored.\n<P>Type: TEXT</P>\n<P>Owner can Read</P>");
      info.addStringProperty("mimetype").dbType("The name of the column containing the MIME type of the downloaded data.\n<P>Type: TEXT</P>\n<P>Owner can Init/Read</P>");
      info.addIntProperty("mNumFailed");
      info.addIntProperty("signatureError");
      info.addIntProperty("isUpdate");
      info.addIntProperty("status").dbType("The name of the column containing the current status of the download.\nApplications can read this to follow the progress of each download. See\nthe STATUS_* constants for a list of legal values.\n<P>Type: INTEGER</P>\n<P>Owner can Read</P>");
      info.addIntProperty("allowed_network_types").dbType("The name of the column holding a bitmask of allowed network types.  This is only used for\npublic API downloads.\n<P>Type: INTEGER</P>\n<P>Owner can Init/Read</P>");
      info.addStringProperty("certMd5").dbType("The name of the column containing the package name of the application\nthat initiating the download. The download manager will send\nnotifications to a component in this package when the download completes.\n<P>Type: TEXT</P>\n<P>Owner can Init/Read</P>");
      // lastModified is the only long column; every other numeric column, total_bytes and
      // current_bytes included, is an int.
      info.addLongProperty("lastModified");
      info.addStringProperty("useragent").dbType("The name of the column containing the user agent that the initiating\napplication wants the download manager to use for this download.\n<P>Type: TEXT</P>\n<P>Owner can Init</P>");
      info.addIntProperty("total_bytes").dbType("The name of the column containing the total size of the file being\ndownloaded.\n<P>Type: INTEGER</P>\n<P>Owner can Read</P>");
      info.addIntProperty("current_bytes").dbType("The name of the column containing the size of the part of the file that\nhas been downloaded so far.\n<P>Type: INTEGER</P>\n<P>Owner can Read</P>");
      info.addStringProperty("etag").dbType("The column that is used for the downloads's ETag");
      info.addStringProperty("title").dbType("The name of the column where the initiating application can provided the\ntitle of this download. The title will be displayed ito the user in the\nlist of downloads.\n<P>Type: TEXT</P>\n<P>Owner can Init/Read/Write</P>");
      info.addStringProperty("description").dbType("The name of the column where the initiating application can provide the\ndescription of this download. The description will be displayed to the\nuser in the list of downloads.\n<P>Type: TEXT</P>\n<P>Owner can Init/Read/Write</P>");
      info.addStringProperty("packageName");
      info.addStringProperty("versionName");
      info.addStringProperty("sid");
      info.addStringProperty("iconUrl");
      info.addIntProperty("speed");
      info.addStringProperty("patchUrl");
      info.addIntProperty("patchSize");
      info.addStringProperty("lowMD5");
      info.addIntProperty("versionCode");
      info.addStringProperty("firstMD5");
      info.addStringProperty("platform");
      info.addStringProperty("shadowUrl");
      info.addStringProperty("extraInfo");
      // The sourcefrom text warns against changing the value after a download has been triggered
      // and defers to SwapUtil for the rules.
      info.addIntProperty("sourcefrom").dbType("A column records download sources like {@link DownloadReport#SOURCEFROM_NORMAL},\n{@link DownloadReport#SOURCEFROM_LM} and so on. It also records download source from inside probably.\n<p><b>So</b>, if you wanna make change after download action had been triggered, you should be careful!\nRegulations are listed in {@link SwapUtil} </p>");
      info.addIntProperty("minSDK");
      info.addIntProperty("startInstall");
      info.addIntProperty("hijackTime");
      info.addStringProperty("redirectUrl");
      info.addIntProperty("typeId");
      info.addStringProperty("cateId");
      info.addStringProperty("cateTitle");
      info.addIntProperty("zsSoft");
      // Imports are added after all columns; DownloadReport and SwapUtil are the types named by
      // the sourcefrom text, and DownloadService is added alongside them.
      info.addImport("com.melrevik.os.download.DownloadService");
      info.addImport("com.melrevik.os.download.logreport.dao.DownloadReport");
      info.addImport("com.melrevik.util.SwapUtil");
   }

   public DownloadSchema(ProjectConfig dbHelper) {
      this.dbHelper = dbHelper;
   }

   /**
    * Runs build, mark dirty, define columns and generate in that order; any exception from the
    * generator propagates to the caller.
    */
   public void createSchema() throws Exception {
      EntityBuilder entity = new EntityBuilder(126, "com.melrevik.os.download.dao");
      entity.setDirty();
      this.defineDownloadColumns(entity);
      this.dbHelper.generate(entity, "app/src/main/java");
   }
}
