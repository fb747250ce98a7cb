package com.prisalor.common.entities;

/**
 * The data sent with an analytics action: its type name and value.
 */
public class AnalyticEntity {
    public String dataType;
    public String data;
}
