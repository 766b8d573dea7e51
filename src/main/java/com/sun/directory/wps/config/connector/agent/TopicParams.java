/*
 * Carries a topic name and its key as a plain serializable pair; the setters store whatever they
 * are given, without checks.
 */
package com.sun.directory.wps.config.connector.agent;

import java.io.Serializable;

/**
 * A message topic: its name and the clear text of its key.
 */
public class TopicParams implements Serializable {

    private static final long serialVersionUID = 1L;

    private String topicName;
    private String topicKey;

    public String getTopicName() {
        return topicName;
    }

    public void setTopicName(String topicName) {
        this.topicName = topicName;
    }

    public String getTopicKey() {
        return topicKey;
    }

    public void setTopicKey(String topicKey) {
        this.topicKey = topicKey;
    }

    /**
     * Leaves the key out, so printing the object shows only the name.
     */
    public String toString() {
        return "TopicParams[" + topicName + "]";
    }
}
