/*
 * Stand-in for the Umeng push SDK's message entity (com.umeng.message.entity): the fields of a push
 * message that the app reads.
 */
package com.umeng.message.entity;

public class UMessage {
    public String title;
    public String text;
    public String ticker;
    public String img;
    public String custom;
}
