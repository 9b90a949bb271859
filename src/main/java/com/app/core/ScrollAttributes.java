/*
 * Holds one record of six optional values: a timestamp, a width and height, a label, and an offset
 * and length, exposed through plain getters and setters. Each field is a boxed type, so null means
 * unset. The no-argument constructor leaves all six null, and the one-argument constructor sets
 * only the timestamp. Nothing checks the values or relates them to each other.
 */
package com.app.core;

public class ScrollAttributes {
    private Long timestamp;
    private Integer width;
    private Integer height;
    private String label;

    private Integer offset;
    private Integer length;

    public ScrollAttributes() {

    }

    public void setWidth(Integer width) {
        this.width = width;
    }

    public Integer getHeight() {
        return height;
    }

    public String getLabel() {
        return label;
    }

    public Integer getWidth() {
        return width;
    }

    public Long getTimestamp() {
        return timestamp;
    }

    public Integer getLength() {
        return length;
    }

    public Integer getOffset() {
        return offset;
    }

    public void setHeight(Integer height) {
        this.height = height;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
    }

    public void setOffset(Integer offset) {
        this.offset = offset;
    }

    public void setLength(Integer length) {
        this.length = length;
    }

    public ScrollAttributes(Long timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * Assigns the arguments in order with no checks, so nulls are stored as given.
     */
    public ScrollAttributes(Long timestamp, Integer width, Integer height, String label, Integer offset, Integer length) {
        this.timestamp = timestamp;
        this.width = width;
        this.height = height;
        this.label = label;
        this.offset = offset;
        this.length = length;
    }
}
