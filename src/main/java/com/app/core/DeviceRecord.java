/*
 * Mutable holder of one record: a Long id plus strings and boxed Integer counters, set through the
 * all-argument constructor or one setter per field and read back through getters. Getters are not
 * paired with fields by name, so a stored value can come back from a differently named getter:
 * setCookie is read by getSourcePath and setLanguage by getCookie. Nothing validates, copies or
 * defaults values, so a field that was never set reads as null.
 */
package com.app.core;

public class DeviceRecord {

    /**
     * Boxed, so it stays null after the no-argument constructor until setId or another constructor
     * supplies it.
     */
    private Long id;

    private String cookie;
    private String hash;
    private String version;
    private String sourceName;
    private String sourceUrl;
    private String sourceType;
    private String sourcePath;
    private String sourceLabel;
    private String rawPath;
    private Integer code1;
    private String name;
    private String token;
    private Integer count1;
    private Integer count2;
    private Integer count3;
    private Integer count4;
    private String label;
    private Integer count5;
    private String typeName;
    private Integer count6;
    private String category;
    private Integer count7;
    private String extra;
    private String kind;
    private Integer count8;
    private String mode;
    private String alias;
    private String path;
    private String language;
    private String region;
    private Integer count9;
    private Integer count10;

    /**
     * Expected sourceName values; setSourceName accepts any string, so callers compare with equals
     * themselves.
     */
    public static final String SOURCE_NAME_MAPI = "mapi";
    public static final String SOURCE_NAME_MAPI_WIFI = "mapi_wifi";
    /**
     * These are ints while sourceType is a String, so a comparison needs a conversion:
     * String.valueOf(SOURCE_TYPE_2) gives "2".
     */
    public static final int SOURCE_TYPE_1 = 1;
    public static final int SOURCE_TYPE_2 = 2;
    public static final int SOURCE_TYPE_3 = 3;
    public static final int SOURCE_TYPE_4 = 4;
    /**
     * Also ints while mode is a String; compare the same way, e.g. "1".equals(getMode()) for
     * MODE_1.
     */
    public static final int MODE_0 = 0;
    public static final int MODE_1 = 1;

    public DeviceRecord() {
    }

    /**
     * Only id is set; every other field stays null.
     */
    public DeviceRecord(Long id) {
        this.id = id;
    }

    /**
     * Arguments are assigned by position to the field of the same name; many neighbours share a
     * type (String or Integer), so two swapped arguments still compile.
     */
    public DeviceRecord(Long id, String cookie, String hash, String version, String sourceName, String sourceUrl, String sourceType,
            String sourcePath, String sourceLabel, String rawPath, Integer code1, String name, String token, Integer count1, Integer count2, Integer count3, Integer count4, String label,
            Integer count5, String typeName, Integer count6, String category, Integer count7, String extra, String kind, Integer count8, String mode, String alias, String path, String language,
            String region, Integer count9, Integer count10) {
        this.id = id;
        this.cookie = cookie;
        this.hash = hash;
        this.version = version;
        this.sourceName = sourceName;
        this.sourceUrl = sourceUrl;
        this.sourceType = sourceType;
        this.sourcePath = sourcePath;
        this.sourceLabel = sourceLabel;
        this.rawPath = rawPath;
        this.code1 = code1;
        this.name = name;
        this.token = token;
        this.count1 = count1;
        this.count2 = count2;
        this.count3 = count3;
        this.count4 = count4;
        this.label = label;
        this.count5 = count5;
        this.typeName = typeName;
        this.count6 = count6;
        this.category = category;
        this.count7 = count7;
        this.extra = extra;
        this.kind = kind;
        this.count8 = count8;
        this.mode = mode;
        this.alias = alias;
        this.path = path;
        this.language = language;
        this.region = region;
        this.count9 = count9;
        this.count10 = count10;
    }

    public String getSourceLabel() {
        return sourceLabel;
    }

    public String getSourceUrl() {
        return sourceUrl;
    }

    /**
     * Returns the boxed value; unboxing it into an int throws NullPointerException when it was
     * never set.
     */
    public Integer getCount6() {
        return count6;
    }

    public String getCategory() {
        return category;
    }

    public String getExtra() {
        return extra;
    }

    public String getName() {
        return name;
    }

    public String getKind() {
        return kind;
    }

    public String getMode() {
        return mode;
    }

    /**
     * Returns cookie, the value stored by setCookie, not the one from setSourcePath.
     */
    public String getSourcePath() {
        return cookie;
    }

    /**
     * Returns label, written only by setLabel and the full constructor; the value from setRawPath
     * comes back through getAlias.
     */
    public String getRawPath() {
        return label;
    }

    public String getRegion() {
        return region;
    }

    public Long getId() {
        return this.id;
    }

    public String getSourceType() {
        return this.sourceType;
    }

    public String getSourceName() {
        return this.sourceName;
    }

    public Integer getCount9() {
        return count9;
    }

    public Integer getCount8() {
        return count8;
    }

    public String getVersion() {
        return this.version;
    }

    /**
     * Returns count2, written by setCount2; count10 is read through getCount11.
     */
    public Integer getCount10() {
        return count2;
    }

    public String getTypeName() {
        return typeName;
    }

    public Integer getCount5() {
        return count5;
    }

    /**
     * Returns sourcePath, the value stored by setSourcePath.
     */
    public String getSourceAlias() {
        return sourcePath;
    }

    /**
     * Returns path, stored by setPath; the language field is read through getCookie.
     */
    public String getLanguage() {
        return path;
    }

    public Integer getCount4() {
        return count4;
    }

    public String getToken() {
        return this.token;
    }

    /**
     * Returns count1 from setCount1; count7 is read through getCount3.
     */
    public Integer getCount7() {
        return count1;
    }

    public String getHash() {
        return this.hash;
    }
    /**
     * Returns language, the value stored by setLanguage.
     */
    public String getCookie() {
        return language;
    }

    /**
     * Returns count7, stored by setCount7.
     */
    public Integer getCount3() {
        return count7;
    }

    /**
     * Returns count3, stored by setCount3.
     */
    public Integer getCount2() {
        return count3;
    }

    /**
     * Returns alias, stored by setAlias.
     */
    public String getPathAlias() {
        return alias;
    }

    /**
     * Returns code1, stored by setCode1; count1 is read through getCount7.
     */
    public Integer getCount1() {
        return code1;
    }

    /**
     * Returns rawPath, stored by setRawPath.
     */
    public String getAlias() {
        return this.rawPath;
    }

    /**
     * Returns count10, stored by setCount10.
     */
    public Integer getCount11() {
        return count10;
    }

    public void setSourceLabel(String value){
        sourceLabel = value;

    }

    public void setCount6(Integer value){
        count6 = value;
    }

    public void setSourceUrl(String value) {
        sourceUrl = value;
    }

    public void setCategory(String value) {
        category = value;
    }

    public void setExtra(String value) {
        extra = value;
    }

    public void setName(String value) {
        name = value;
    }

    public void setKind(String value) {
        kind = value;
    }

    public void setMode(String value) {
        mode = value;
    }

    public void setCookie(String value) {
        cookie = value;
    }

    public void setSourceName(String value) {
        sourceName = value;
    }

    public void setRegion(String value) {
        region = value;
    }

    /**
     * label has no getter of its own name; read it back with getRawPath.
     */
    public void setLabel(String value) {
        label = value;
    }

    public void setId(Long value) {
        id = value;
    }

    public void setSourceType(String value) {
        sourceType = value;
    }

    public void setCount8(Integer value) {
        count8 = value;
    }

    public void setCount2(Integer value) {
        count2 = value;
    }

    public void setVersion(String value) {
        version = value;
    }

    public void setTypeName(String value) {
        typeName = value;
    }

    /**
     * The stored path is read back through getLanguage.
     */
    public void setPath(String value) {
        path = value;
    }

    public void setSourcePath(String value) {
        sourcePath = value;
    }

    public void setCount4(Integer value) {
        count4 = value;
    }

    public void setToken(String value) {
        token = value;
    }

    public void setCount5(Integer value) {
        count5 = value;
    }

    public void setHash(String value) {
        hash = value;
    }

    public void setLanguage(String value) {
        language = value;
    }

    public void setCount1(Integer value) {
        count1 = value;
    }

    public void setCount3(Integer value) {
        count3 = value;
    }

    public void setCount7(Integer value) {
        count7 = value;
    }

    public void setCount9(Integer value) {
        count9 = value;
    }

    public void setRawPath(String value) {
        rawPath = value;
    }

    public void setCount10(Integer value) {
        count10 = value;
    }

    public void setAlias(String value) {
        alias = value;
    }

    public void setCode1(Integer value) {
        code1 = value;
    }
}
