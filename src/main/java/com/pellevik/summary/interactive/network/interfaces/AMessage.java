/*
 * Base for transported messages: a type from a small enum plus an untyped contents object, both
 * null until set. The socket parser only writes contents that implement AInteractive, so other
 * payloads cannot be sent that way.
 */
package com.pellevik.summary.interactive.network.interfaces;

/**
 *  传输对象基类
 */
public abstract class AMessage {

    /**
     * 消息类型
     */
    public static enum AMessageType {
        NORMAL, ERROR, STATUS
    }

    /**
     * 消息分类
     */
    public static enum AMessageCategory {
        WEB_REQUEST, WEB_UPLOAD
    }

    /**
     *  消息类型
     */
    private AMessageType mType;

    /**
     * 消息内容
     */
    private Object mObject;

    /**
     * 获取类型
     */
    public AMessageType getType() {
        return mType;
    }

    /**
     * 设置类型
     */
    public void setType(AMessageType type) {
        this.mType = type;
    }

    /**
     * 获取内容
     */
    public Object getContents() {
        return mObject;
    }

    /**
     *  设置内容
     */
    public void setContents(Object mObject) {
        this.mObject = mObject;
    }
}
