/*
 * Plain holder of public string fields that describe one failed network request; it has no
 * behavior of its own.
 */
package com.pelvivia.model;

public class NetInfoData {

    public String errorType;

    public String requestUrl;
    public String requestUrlFunction;


    public String responseTime;

    public String errorContent;
    public String pid;
    public String userId;

    public String mobile;
}
