/*
 * Plain mutable holder for media and request metadata: dimensions, timing, encoding, descriptive
 * text, paging values and connection fields. Every field uses a boxed type, so null means "not
 * set". No constructor assigns schemaVersion, so it starts at 1 unless setSchemaVersion changes
 * it. Accessors and setters copy values in and out with no checks or conversion. The class has no
 * equals, hashCode or synchronization.
 */
package com.app.core;

public class MediaMetadata {

  /**
   * Starts at 1 in every constructor and is changed only by setSchemaVersion, which may also set
   * it to null.
   */
  private Integer schemaVersion = 1;

  public Integer getHeight() {
    // May return null; unboxing it into an int throws NullPointerException.
    return height;
  }

  public Integer getBitrate() {
    return bitrate;
  }

  public String getName() {
    return name;
  }

  public String getHost() {
    return host;
  }

  public String getToken() {
    return token;
  }

  public Integer getChannels() {
    return channels;
  }

  public String getMimeType() {
    return mimeType;
  }

  public Integer getWidth() {
    return width;
  }

  public String getArtist() {
    return artist;
  }

  public String getAuthor() {
    return author;
  }

  public String getSource() {
    return source;
  }

  public String getUrl() {
    return url;
  }

  public Integer getSchemaVersion() {
    return schemaVersion;
  }

  public String getLabel() {
    return label;
  }

  public Integer getLimit() {
    return limit;
  }

  public String getCategory() {
    return category;
  }

  public Integer getOrientation() {
    return orientation;
  }

  /**
   * Long rather than Integer; null when the no-argument constructor was used and no setter was
   * called.
   */
  public Long getTimestamp() {
    return timestamp;
  }

  /**
   * Long, so sizes above Integer.MAX_VALUE fit; null when unset.
   */
  public Long getSize() {
    return size;
  }

  public String getGenre() {
    return genre;
  }

  public Integer getDuration() {
    return duration;
  }

  public String getRegion() {
    return region;
  }

  public String getPath() {
    return path;
  }

  public Integer getDepth() {
    return depth;
  }

  public String getLanguage() {
    return language;
  }

  public Integer getOrder() {
    return order;
  }

  public String getComment() {
    return comment;
  }

  public String getCopyright() {
    return copyright;
  }

  public String getTag() {
    return tag;
  }

  public String getSummary() {
    return summary;
  }

  public Integer getRotation() {
    return rotation;
  }

  public Integer getPriority() {
    return priority;
  }

  public Integer getDensity() {
    return density;
  }

  public Integer getLevel() {
    return level;
  }

  public Integer getSampleRate() {
    return sampleRate;
  }

  public Integer getOffset() {
    return offset;
  }

  public Integer getQuality() {
    return quality;
  }

  public String getAlbum() {
    return album;
  }

  public Integer getCount() {
    return count;
  }

  public Integer getFrameCount() {
    return frameCount;
  }

  public String getTitle() {
    return title;
  }

  public String getCodec() {
    return codec;
  }

  public Integer getRetries() {
    return retries;
  }

  public String getDescription() {
    return description;
  }

  /**
   * Fields keep their declaration order, which is also the parameter order of the full
   * constructor. A new field must be added in the same place there to keep positional calls
   * correct.
   */
  private Long timestamp;
  private String title;
  private String name;
  private Integer width;
  private Integer height;
  private Integer quality;
  private String url;
  private String path;
  private Integer duration;
  private Integer rotation;
  private Integer orientation;
  private Integer density;
  private Integer bitrate;
  private String mimeType;
  private Long size;
  private String codec;
  private Integer frameCount;
  private Integer channels;
  private String author;
  private String album;
  private String artist;
  private String genre;
  private String description;
  private String summary;
  private String category;
  private Integer sampleRate;
  private String language;
  private Integer order;
  private String region;
  private Integer priority;
  private String label;
  private String comment;
  private String copyright;
  private String source;
  private Integer level;
  private Integer depth;
  private Integer offset;
  private Integer limit;
  private String tag;
  private Integer count;
  private String host;
  private String token;
  private Integer retries;

  /**
   * Setters store the argument as given, with no range or null checks; passing null clears the
   * value.
   */
  public void setName(String name) {
    this.name = name;
  }

  public void setBitrate(Integer bitrate) {
    this.bitrate = bitrate;
  }

  public void setHost(String host) {
    this.host = host;
  }

  public void setMimeType(String mimeType) {
    this.mimeType = mimeType;
  }

  public void setChannels(Integer channels) {
    this.channels = channels;
  }

  public void setWidth(Integer width) {
    this.width = width;
  }

  public void setArtist(String artist) {
    this.artist = artist;
  }

  public void setHeight(Integer height) {
    this.height = height;
  }

  public void setAuthor(String author) {
    this.author = author;
  }

  public void setSource(String source) {
    this.source = source;
  }

  public void setUrl(String url) {
    this.url = url;
  }

  public void setLabel(String label) {
    this.label = label;
  }

  /**
   * Unlike the others, this field starts at 1, so calling this with null clears a default rather
   * than an unset value.
   */
  public void setSchemaVersion(Integer schemaVersion) {
    this.schemaVersion = schemaVersion;
  }

  public void setCategory(String category) {
    this.category = category;
  }

  public void setLimit(Integer limit) {
    this.limit = limit;
  }

  public void setTimestamp(Long timestamp) {
    this.timestamp = timestamp;
  }

  public void setOrientation(Integer orientation) {
    this.orientation = orientation;
  }

  public void setCodec(String codec) {
    this.codec = codec;
  }

  public void setFrameCount(Integer frameCount) {
    this.frameCount = frameCount;
  }

  public void setCount(Integer count) {
    this.count = count;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public void setDescription(String description) {
    this.description = description;
  }

  public void setPriority(Integer priority) {
    this.priority = priority;
  }

  public void setRetries(Integer retries) {
    this.retries = retries;
  }

  public void setAlbum(String album) {
    this.album = album;
  }

  public void setToken(String token) {
    this.token = token;
  }

  public void setDuration(Integer duration) {
    this.duration = duration;
  }

  public void setPath(String path) {
    this.path = path;
  }

  public void setDepth(Integer depth) {
    this.depth = depth;
  }

  public void setGenre(String genre) {
    this.genre = genre;
  }

  public void setTag(String tag) {
    this.tag = tag;
  }

  public void setComment(String comment) {
    this.comment = comment;
  }

  public void setOrder(Integer order) {
    this.order = order;
  }

  public void setQuality(Integer quality) {
    this.quality = quality;
  }

  public void setOffset(Integer offset) {
    this.offset = offset;
  }

  public void setLevel(Integer level) {
    this.level = level;
  }

  public void setSampleRate(Integer sampleRate) {
    this.sampleRate = sampleRate;
  }

  public void setSize(Long size) {
    this.size = size;
  }

  public void setCopyright(String copyright) {
    this.copyright = copyright;
  }

  public void setSummary(String summary) {
    this.summary = summary;
  }

  public void setRotation(Integer rotation) {
    this.rotation = rotation;
  }

  public void setLanguage(String language) {
    this.language = language;
  }

  public void setDensity(Integer density) {
    this.density = density;
  }

  public void setRegion(String region) {
    this.region = region;
  }

  /**
   * Leaves every field null except schemaVersion, which is 1.
   */
  public MediaMetadata() {
  }

  /**
   * Takes all 43 values positionally in declaration order, with schemaVersion excluded. Several
   * neighbours share a type, such as width, height and quality as Integer. Swapped arguments
   * therefore compile without error and are stored silently.
   */
  public MediaMetadata(
    Long timestamp,
    String title,
    String name,
    Integer width,
    Integer height,
    Integer quality,
    String url,
    String path,
    Integer duration,
    Integer rotation,
    Integer orientation,
    Integer density,
    Integer bitrate,
    String mimeType,
    Long size,
    String codec,
    Integer frameCount,
    Integer channels,
    String author,
    String album,
    String artist,
    String genre,
    String description,
    String summary,
    String category,
    Integer sampleRate,
    String language,
    Integer order,
    String region,
    Integer priority,
    String label,
    String comment,
    String copyright,
    String source,
    Integer level,
    Integer depth,
    Integer offset,
    Integer limit,
    String tag,
    Integer count,
    String host,
    String token,
    Integer retries
  ) {
    // Each argument is stored as is, so null arguments leave the matching fields unset.
    this.timestamp = timestamp;
    this.title = title;
    this.name = name;
    this.width = width;
    this.height = height;
    this.quality = quality;
    this.url = url;
    this.path = path;
    this.duration = duration;
    this.rotation = rotation;
    this.orientation = orientation;
    this.density = density;
    this.bitrate = bitrate;
    this.mimeType = mimeType;
    this.size = size;
    this.codec = codec;
    this.frameCount = frameCount;
    this.channels = channels;
    this.author = author;
    this.album = album;
    this.artist = artist;
    this.genre = genre;
    this.description = description;
    this.summary = summary;
    this.category = category;
    this.sampleRate = sampleRate;
    this.language = language;
    this.order = order;
    this.region = region;
    this.priority = priority;
    this.label = label;
    this.comment = comment;
    this.copyright = copyright;
    this.source = source;
    this.level = level;
    this.depth = depth;
    this.offset = offset;
    this.limit = limit;
    this.tag = tag;
    this.count = count;
    this.host = host;
    this.token = token;
    this.retries = retries;
  }

  /**
   * Sets only the timestamp; every other field stays null except schemaVersion, which is 1.
   */
  public MediaMetadata(Long timestamp) {
    this.timestamp = timestamp;
  }
}
